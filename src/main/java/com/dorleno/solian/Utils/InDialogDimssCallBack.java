/*
 * Declares a single no-argument callback, dissms, for implementers to be notified through.
 */
package com.dorleno.solian.Utils;

public interface InDialogDimssCallBack {
     void dissms();
}
