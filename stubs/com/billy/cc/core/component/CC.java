// Stand-in for the CC component bus (com.billy.cc.core.component.CC), which no registry serves.
// Written from the app's callers; it does the real work of the bus inside one process:
//
// - Components are found by name (IComponent.getName()) among the classes listed in
//   META-INF/services/com.billy.cc.core.component.IComponent, loaded once with
//   java.util.ServiceLoader. One instance per component serves every call.
// - obtainBuilder(name).setActionName(..).setContext(..).addParam(s)(..).build() makes a call with
//   its own callId. A call without a context gets the application context.
// - call() is synchronous: it runs onCall on the calling thread. If onCall returned false and sent
//   nothing, the caller gets an error result at once. If it returned true, call() waits for
//   sendCCResult(callId, ..) for at most DEFAULT_TIMEOUT_MS (real time) and answers an error
//   result when the time runs out. A result sent later than that is dropped. A component whose
//   onCall throws answers an error result (the exception is printed). An unknown name answers an
//   error result.
//   Waiting on the main thread: a component often sends its result from a main-looper message
//   (e.g. an HTTP reply delivered on the main looper), so a plain blocking wait there would stall
//   until the timeout. When call() runs on the main thread under Robolectric (where the main
//   looper is the test thread and is paused), the wait runs the main looper's due messages
//   (org.robolectric.shadows.ShadowLooper.idleMainLooper(), looked up by reflection, so nothing
//   here depends on Robolectric) between short waits, until the result arrives or the time runs
//   out. Everywhere else call() simply blocks; on a device a component that answers from the
//   main looper must therefore not be called with call() from the main thread.
// - callAsync(cb) runs the component on a worker thread; callAsyncCallbackOnMainThread(cb) posts
//   the component run to the main looper (so it never runs inside the caller's stack) and hands
//   the result to cb on the main looper. Pending async results time out like call().
package com.billy.cc.core.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class CC {
    /** How long a call whose component returned true waits for sendCCResult. */
    static final long DEFAULT_TIMEOUT_MS = 5000;

    private static final Map<String, CC> RUNNING = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong();
    private static Map<String, IComponent> components;
    private static ExecutorService worker;
    private static ScheduledExecutorService timer;
    private static Method mainLooperIdler;
    private static boolean idlerLooked;

    private final String componentName;
    private final String actionName;
    private final Context context;
    private final Map<String, Object> params;
    private final String callId;

    private final Object lock = new Object();
    private CCResult result;
    private IComponentCallback callback;
    private boolean callbackOnMainThread;

    private CC(Builder builder) {
        componentName = builder.componentName;
        actionName = builder.actionName;
        context = builder.context;
        params = builder.params;
        callId = componentName + ":" + NEXT_ID.incrementAndGet();
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    public static class Builder {
        private final String componentName;
        private String actionName;
        private Context context;
        private final Map<String, Object> params = new HashMap<>();

        private Builder(String componentName) {
            this.componentName = componentName;
        }

        public Builder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder addParams(Map<String, Object> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public CC build() {
            return new CC(this);
        }
    }

    public String getCallId() {
        return callId;
    }

    public String getActionName() {
        return actionName;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /** The context given to the builder, or the application context when none was given. */
    public Context getContext() {
        return context != null ? context : currentApplication();
    }

    /**
     * Hands the result of the call callId to its caller. Results for calls that already have one
     * (answered, timed out) or that are unknown are dropped.
     */
    public static void sendCCResult(String callId, CCResult result) {
        if (callId == null) {
            return;
        }
        CC cc = RUNNING.get(callId);
        if (cc != null) {
            cc.finish(result != null ? result : CCResult.error("null result"));
        }
    }

    /** Runs the component on this thread and returns its result (see the file comment). */
    public CCResult call() {
        if (runComponent()) {
            awaitResult();
        }
        synchronized (lock) {
            return result;
        }
    }

    /** Runs the component on a worker thread; the callback runs where the result is sent. */
    public void callAsync(IComponentCallback callback) {
        this.callback = callback;
        this.callbackOnMainThread = false;
        worker().execute(new Runnable() {
            @Override
            public void run() {
                runAsync();
            }
        });
    }

    /** Runs the component from the main looper and delivers the result on the main looper. */
    public void callAsyncCallbackOnMainThread(IComponentCallback callback) {
        this.callback = callback;
        this.callbackOnMainThread = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                runAsync();
            }
        });
    }

    private void runAsync() {
        if (runComponent()) {
            timer().schedule(new Runnable() {
                @Override
                public void run() {
                    finish(CCResult.error("timeout: " + componentName + "/" + actionName));
                }
            }, DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Registers the call and runs onCall. Returns true when the result is still to come.
     */
    private boolean runComponent() {
        RUNNING.put(callId, this);
        IComponent component = findComponent(componentName);
        if (component == null) {
            finish(CCResult.error("component not found: " + componentName));
            return false;
        }
        boolean later;
        try {
            later = component.onCall(this);
        } catch (RuntimeException e) {
            // A component that throws answers its caller with an error result.
            e.printStackTrace();
            finish(CCResult.error(e.toString()));
            return false;
        }
        if (isFinished()) {
            return false;
        }
        if (!later) {
            finish(CCResult.error("no result from " + componentName + "/" + actionName));
            return false;
        }
        return true;
    }

    private void awaitResult() {
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(DEFAULT_TIMEOUT_MS);
        Method idler = Looper.myLooper() == Looper.getMainLooper() ? mainLooperIdler() : null;
        while (true) {
            long left = deadline - System.nanoTime();
            if (isFinished()) {
                return;
            }
            if (left <= 0) {
                finish(CCResult.error("timeout: " + componentName + "/" + actionName));
                return;
            }
            long waitMs = Math.max(1, TimeUnit.NANOSECONDS.toMillis(left));
            if (idler != null) {
                runMainLooperMessages(idler);
                waitMs = Math.min(waitMs, 10);
            }
            synchronized (lock) {
                if (result == null) {
                    try {
                        lock.wait(waitMs);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        finish(CCResult.error("interrupted"));
                    }
                }
            }
        }
    }

    private boolean isFinished() {
        synchronized (lock) {
            return result != null;
        }
    }

    private void finish(final CCResult r) {
        synchronized (lock) {
            if (result != null) {
                return;
            }
            result = r;
            lock.notifyAll();
        }
        RUNNING.remove(callId);
        final IComponentCallback cb = callback;
        if (cb == null) {
            return;
        }
        if (callbackOnMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cb.onResult(CC.this, r);
                }
            });
        } else {
            cb.onResult(this, r);
        }
    }

    private static synchronized IComponent findComponent(String name) {
        if (components == null) {
            Map<String, IComponent> found = new HashMap<>();
            for (IComponent component : ServiceLoader.load(IComponent.class, CC.class.getClassLoader())) {
                found.put(component.getName(), component);
            }
            components = found;
        }
        return components.get(name);
    }

    private static synchronized ExecutorService worker() {
        if (worker == null) {
            worker = Executors.newCachedThreadPool(daemonThreads("cc-worker"));
        }
        return worker;
    }

    private static synchronized ScheduledExecutorService timer() {
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor(daemonThreads("cc-timeout"));
        }
        return timer;
    }

    private static ThreadFactory daemonThreads(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }

    /** ShadowLooper.idleMainLooper() when running under Robolectric, else null. */
    private static synchronized Method mainLooperIdler() {
        if (!idlerLooked) {
            idlerLooked = true;
            try {
                mainLooperIdler = Class.forName("org.robolectric.shadows.ShadowLooper", true,
                        CC.class.getClassLoader()).getMethod("idleMainLooper");
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                mainLooperIdler = null;
            }
        }
        return mainLooperIdler;
    }

    private static void runMainLooperMessages(Method idler) {
        try {
            idler.invoke(null);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
