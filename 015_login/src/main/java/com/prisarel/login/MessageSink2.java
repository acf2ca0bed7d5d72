package com.prisarel.login;

/**
 * Nameable that can deliver a text message through send.
 */
public interface MessageSink2 extends Nameable {

  void send(String message);
}
