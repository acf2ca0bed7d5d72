package com.prisarel.login;

import org.bukkit.entity.Player;

/**
 * What 010's login listeners ask of a joining player's account (010's AccountCache.getAccount(player)
 * .getAccountEntries(), its AccountInfo): whether it is a premium account and whether its skin is
 * cached, and (PremiumPropertyListener, its UserLookup's PlayerAccount) whether it is forced to the
 * premium login. Written from those callers (001 and 020 hold other classes named AccountInfo). The
 * build's Bukkit side keeps a premium player by name in PremiumCache's pending entries (015's premium
 * login puts them there; SkinPropertyListener reads them), so a premium account is one with such
 * an entry; it is forced when the entry's stored account is marked premium (AccountRecord.isValid,
 * state 1); the skin is cached when SkinCache holds the name.
 */
public class PlayerPremiumState {
    private final String name;

    PlayerPremiumState(String name) {
        this.name = name;
    }

    public static PlayerPremiumState of(Player player) {
        return new PlayerPremiumState(player.getName());
    }

    public boolean isPremium() {
        return entry() != null;
    }

    public boolean isForced() {
        ResourceEntry entry = entry();
        return entry != null && entry.getKind() != null && entry.getKind().isValid();
    }

    private ResourceEntry entry() {
        for (ResourceEntry entry : PremiumCache.getPending().values()) {
            if (entry.getName().equals(name)) {
                return entry;
            }
        }
        return null;
    }

    public boolean isSkinCached() {
        return SkinCache.skins.containsKey(name.toLowerCase());
    }
}
