package com.prisarel.login;

import java.util.UUID;

/**
 * A name's premium profile as the proxies' premium login looks it up ({@code new PremiumProfile(name)}
 * in PreLoginHandler, BungeeLoginListener, PremiumLoginHandler, PremiumLoginListener and
 * PremiumProfileListener): whether the lookup succeeded, the name's status, the id the player is
 * to be given ({@link #getUniqueId}) and the online id checked when the player logs in
 * ({@link #getOnlineId}), both written back with {@link #save}. No part of the first commit
 * declares it, nor the service it asks (its address and answer format are hidden text); written
 * from its callers, so a lookup finds nothing and nothing is saved.
 */
public class PremiumProfile {
    private boolean successful;
    private int status;
    private UUID uniqueId;
    private UUID onlineId;

    public PremiumProfile(String name) {
    }

    public boolean isSuccessful() {
        return successful;
    }

    public int getStatus() {
        return status;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(UUID uniqueId) {
        this.uniqueId = uniqueId;
    }

    public UUID getOnlineId() {
        return onlineId;
    }

    public void setOnlineId(UUID onlineId) {
        this.onlineId = onlineId;
    }

    public boolean save() {
        return false;
    }
}
