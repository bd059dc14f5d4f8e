// Stand-in for the CC component bus (com.billy.cc.core.component.IComponent), which no registry
// serves. A component is found by getName(); the app registers its components in
// META-INF/services/com.billy.cc.core.component.IComponent (read with java.util.ServiceLoader).
package com.billy.cc.core.component;

public interface IComponent {
    /** Name the callers pass to CC.obtainBuilder(name). */
    String getName();

    /**
     * Runs one call. Return true when the result is sent later with CC.sendCCResult(callId, ...);
     * return false when the result was already sent (or there is none).
     */
    boolean onCall(CC cc);
}
