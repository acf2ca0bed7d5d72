package com.prisarel.login;

@FunctionalInterface
public interface ResumeCallback {

    /**
     * Single abstract method, so a lambda taking ChannelLoginData fits.
     */
    void resume(ChannelLoginData data);

}
