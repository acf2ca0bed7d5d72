package com.prisarel.login;

import com.prisarel.login.tasks.limbo.PlayerLimboRestoreTask;

import org.bukkit.entity.Player;

/**
 * AuthGate's keeper of the player's state around a login: AuthGate.applyState, finishLogin and
 * applySource hand their calls to it. The state is the player's saved state (CallSiteText, which
 * keeps itself in the player's cache under PLAYER_STATE): {@link #applyState} saves the player's
 * state and puts the player in the state of one who has not logged in; once logged in
 * ({@link #applySource}, the last step of LoginCompletionHandler's login and RegisterHandler's register,
 * or {@link #finishLogin}), the player counts as authenticated and the saved state is restored on
 * the server thread (PlayerLimboRestoreTask), as other releases' state managers restore theirs. No
 * part of the first commit declares the class; written from AuthGate and the classes around it.
 * Nothing of it rests on hidden text beyond what CallSiteText holds.
 */
public class PlayerStateManager {
    final nLogin plugin;

    public PlayerStateManager(nLogin plugin) {
        this.plugin = plugin;
    }

    /**
     * Saves the player's state and applies the not-logged-in one; the flag is CallSiteText's: the
     * location to restore is the one its file kept from before.
     */
    public void applyState(Player player, PlayerCache cache, boolean restored) {
        if (!cache.has(AuthFlag.AUTHENTICATED)) {
            new CallSiteText(plugin, player, restored).scheduleRestore();
        }
    }

    /** The end of a login that AuthGate runs itself: the same last step, for an online player. */
    public void finishLogin(AccountRecord session, AuthPlayer account, Player player, PlayerCache cache,
                            LoginSource source, boolean requireOnline, boolean silent) {
        if (requireOnline && !player.isOnline()) {
            return;
        }
        applySource(session, cache, source);
    }

    /**
     * The player has logged in (by the given source): counts as authenticated, and the saved
     * state, if one is kept, is restored on the server thread.
     */
    public void applySource(AccountRecord session, PlayerCache cache, LoginSource source) {
        cache.store(AuthFlag.AUTHENTICATED, true);
        restoreState(cache);
        // the chat and system messages held back while he logged in (HeldChat)
        AuthPlayer account = session != null ? session.getProfile() : null;
        HeldChat.replay(account != null ? account.getValue() : null, cache);
    }

    /** The saved state, if one is kept, is restored on the server thread. */
    public void restoreState(PlayerCache cache) {
        CallSiteText state = cache.get(AuthFlag.PLAYER_STATE);
        if (state != null) {
            cache.evict(AuthFlag.PLAYER_STATE);
            plugin.getScheduler().schedule(false, new PlayerLimboRestoreTask(state::restore));
        }
    }
}
