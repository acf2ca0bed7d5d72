package com.prisarel.login;

public interface AccountSettings {

    /**
     * Sends the packet. args may be empty when no extra values apply.
     */
    void sendPacket(Object packet, Object... args);
}
