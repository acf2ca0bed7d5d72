package com.prisarel.login;

/**
 * The Bukkit main's two-factor login handler: nLogin creates one with itself and resets it when the
 * plugin is disabled. No part of the first commit declares the class; written from that caller,
 * which calls nothing else on it, so it holds no state to reset.
 */
public class TwoFactorLoginHandler {

    public void reset(nLogin plugin) {
    }
}
