package com.prisarel.login;

/**
 * Extends ValueProvider3 with createTask; running the returned Runnable is left to the caller.
 */
public interface TaskProvider extends ValueProvider3 {
    /**
     * Retorna uma tarefa (Runnable) que pode ser executada.
     *
     * @return runnable
     */
    Runnable createTask();
}
