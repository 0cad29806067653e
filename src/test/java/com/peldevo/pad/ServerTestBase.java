package com.peldevo.pad;

import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Runs a test class against the server stand-in, started afresh for the class on the hosts file's address, port 80. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class ServerTestBase {

    @BeforeClass
    public static void startServer() {
        StubServer.start(80);
    }

    /** Each test starts as a new process of the app would (see ProcessState). */
    @Before
    public void freshProcess() {
        ProcessState.reset();
        threadsBefore = Thread.getAllStackTraces().keySet();
    }

    private static Set<Thread> threadsBefore;

    /**
     * Waits until the background work that the test started (loader threads, tasks, image loads) has ended and
     * handed its results to the main looper. Each test ends so, as a late result would reach the next test's setup.
     */
    @After
    public void backgroundWorkEnds() {
        waitUntil(() -> Thread.getAllStackTraces().entrySet().stream()
                .noneMatch(e -> !threadsBefore.contains(e.getKey()) && busy(e.getKey(), e.getValue())));
    }

    /**
     * A thread running the app's code or a pool's task (not waiting for one), or just started (the native graphics'
     * render thread, a daemon, has no Java frames either).
     */
    private static boolean busy(Thread thread, StackTraceElement[] stack) {
        boolean poolTask = false;
        for (StackTraceElement f : stack) {
            boolean pool = f.getClassName().equals(ThreadPoolExecutor.class.getName());
            if (pool && f.getMethodName().equals("getTask")) {
                return false;
            }
            poolTask |= pool && f.getMethodName().equals("runWorker");
            if (f.getClassName().startsWith("com.peldevo.") || f.getClassName().startsWith("lib.xianguo.")) {
                return true;
            }
        }
        return poolTask || stack.length == 0 && !thread.isDaemon();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Runs the main looper until the condition holds (background work posts back to it), failing after 20 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
