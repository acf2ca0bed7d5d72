package com.prisarel.login;

public interface TaskControl extends Unwrappable {

    boolean isCancelled();

    Runnable getRunnable();

    boolean isFinished();

    void execute();

}
