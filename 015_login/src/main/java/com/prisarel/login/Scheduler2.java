/*
 * Declares lifecycle calls (start, pause, stop, close) plus getters for a task, state, listeners,
 * settings and scheduler.
 */
package com.prisarel.login;

public interface Scheduler2 {

    TaskHandle<?> getTask();

    void start();

    void stop();

    void pause();

    FileStore getState();

    StringFilter[] getListeners();

    ReverseWithNot getSettings();

    Scheduler1 getScheduler();

    void close();
}
