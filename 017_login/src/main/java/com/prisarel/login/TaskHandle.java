package com.prisarel.login;

public interface TaskHandle extends Unwrappable {

    int getId();

    void cancel();

    boolean isRunning();

    Runnable getRunnable();

}
