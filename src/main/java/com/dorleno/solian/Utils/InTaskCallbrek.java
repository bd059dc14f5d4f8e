/*
 * Declares a single no-argument callback, Update, for implementers to be notified through.
 */
package com.dorleno.solian.Utils;

public interface InTaskCallbrek {
     void Update();
}
