package com.prisarel.login;

/**
 * The two-factor stages of the players by name. No part of the first commit declares it; written
 * from its one caller, DiscordPrimaryListener, which only sets a stage (to end a player's request),
 * so it holds nothing more than the last stage set for each name.
 */
public enum AuthStage {
    INSTANCE;

    final java.util.Map<String, AuthAction> stages = new java.util.concurrent.ConcurrentHashMap<>();

    public void setStage(String name, AuthAction action) {
        stages.put(name, action);
    }
}
