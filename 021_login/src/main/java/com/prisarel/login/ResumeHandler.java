package com.prisarel.login;

@FunctionalInterface
public interface ResumeHandler {
    void resume(CipherStringTable outChannel);
}
