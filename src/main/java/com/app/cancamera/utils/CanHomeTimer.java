package com.app.cancamera.utils;

/**
 * Timers keyed by an int id: startTimer schedules onTimer(id) after a delay, killTimer drops every
 * pending call with that id. Implemented by the pages that run timeouts and countdowns.
 */
public interface CanHomeTimer {

    void startTimer(int timerId, long delayMillis);

    void killTimer(int timerId);

    void onTimer(int timerId);
}
