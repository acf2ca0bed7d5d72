package com.prisarel.login;

public interface PacketConfig extends ValueProvider {

    String getSecret();

    void clear();

    boolean isValid();
}
