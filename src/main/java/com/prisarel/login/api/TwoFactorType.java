package com.prisarel.login.api;

/**
 * The kinds of second factor that the two-factor events name.
 */
public enum TwoFactorType {
    DISCORD
}
