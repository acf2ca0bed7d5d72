package com.prisarel.login;

/**
 * Callback invoked to resume with the given {@link StringCipherHelper}.
 */
@FunctionalInterface
public interface ResumeCallback {

    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void resume(StringCipherHelper cipher);
}
