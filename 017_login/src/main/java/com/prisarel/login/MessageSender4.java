package com.prisarel.login;

public interface MessageSender4 extends CommandSender3 {

    void send(String message);

}
