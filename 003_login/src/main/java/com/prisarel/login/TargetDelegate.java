package com.prisarel.login;

/**
 * Interface for delegation to {@link LoginModuleLoader}.
 */
public interface TargetDelegate {

    /**
     * Forwards the given module to the delegate.
     *
     * @param target The target module
     */
    default void sendTo(ModuleBase target) {
        getDelegate().sendTo(target);
    }

    LoginModuleLoader getDelegate();

    /**
     * Forwards the given index to the delegate.
     *
     * @param index The index to forward
     */
    default void sendIndex(int index) {
        getDelegate().sendIndex(index);
    }
}
