package com.prisarel.login;

public interface PacketConfig extends ValueSupplier {

    String getSecret();

    void clear();

    boolean isValid();
}
