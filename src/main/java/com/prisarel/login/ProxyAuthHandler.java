package com.prisarel.login;

import java.net.InetSocketAddress;
import java.util.UUID;

/**
 * The proxy's rule for letting a player in without his logging in first (016's
 * VelocityLoginListener asks it when the player's first server is chosen). No part of the first
 * commit declares it; written from that caller. The proxy's own rule for it is the premium login
 * (ProxyRegistry.LOGIN, PremiumLoginListener): a player whose account the game's session service
 * checked is let in.
 */
public class ProxyAuthHandler {

    public ProxyAuthHandler getPolicy() {
        return this;
    }

    public boolean check(InetSocketAddress address, UUID uniqueId, boolean onlineMode, AccessResult account) {
        return onlineMode && ProxyRegistry.LOGIN.isEnabled();
    }
}
