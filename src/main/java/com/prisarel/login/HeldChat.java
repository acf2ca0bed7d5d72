package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

/**
 * The chat and system messages held back from a player who has not logged in (003's
 * ChatPacketGuard and SystemChatFilter keep them in his PlayerCache, PENDING_CHAT and
 * PENDING_MESSAGES, each capped by its caller), and their delivery once he has logged in
 * (PlayerStateManager.applySource). The parts keep the lists on the release's session
 * (computeAttribute) and deliver them in login handlers that the build does not hold; written from
 * those callers.
 */
public final class HeldChat {
    private HeldChat() {
    }

    /** The player's list under the key, made empty when he has none. */
    public static List<Component> queue(PlayerCache cache, AuthFlag key) {
        synchronized (cache) {
            List<Component> list = cache.get(key);
            if (list == null) {
                list = new ArrayList<>();
                cache.store(key, list);
            }
            return list;
        }
    }

    /** Sends the player what was held back from him, chat first, and forgets it. */
    public static void replay(Player player, PlayerCache cache) {
        for (AuthFlag key : new AuthFlag[] {AuthFlag.PENDING_CHAT, AuthFlag.PENDING_MESSAGES}) {
            List<Component> held = cache.get(key);
            if (held == null) {
                continue;
            }
            cache.evict(key);
            if (player != null && player.isOnline()) {
                for (Component line : held) {
                    player.sendMessage(LegacyComponents.serializeLegacy(line));
                }
            }
        }
    }
}
