package com.prisarel.login;

@FunctionalInterface
public interface ResumeCallback {
    void resume(StringDecryptor8 information);
}
