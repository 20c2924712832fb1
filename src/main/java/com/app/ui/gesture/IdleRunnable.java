package com.app.ui.gesture;

/**
 * Work run when a looper goes idle (see CurrentThread.runOnIdle).
 */
public interface IdleRunnable {
    /**
     * Returns true to run again at the next idle, false when done.
     */
    boolean idleRun();
}
