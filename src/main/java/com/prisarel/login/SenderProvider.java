package com.prisarel.login;

/**
 * A switch of the plugin's settings (UpdateSource.getSenderProvider). No part of the first commit
 * declares it; written from its 015 caller LoginPacketTask.
 */
public interface SenderProvider {
    boolean isEnabled();
}
