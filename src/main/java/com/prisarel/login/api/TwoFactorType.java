package com.prisarel.login.api;

/**
 * The kinds of second factor that the two-factor events name.
 */
public enum TwoFactorType {
    DISCORD;

    /** The kind of a login's second-factor stage (PlayerLoginCommand names its stage by it). */
    public static TwoFactorType convert(com.prisarel.login.TwoFactorStage stage) {
        return valueOf(stage.name());
    }
}
