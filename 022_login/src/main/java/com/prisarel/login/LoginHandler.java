/*
 * Runs one step of a chain of login steps for a player. The session store holds a cache object
 * that gives the next step: performLogin moves to it, removes the cache when no step remains, and
 * calls the next step's scheduleLogin. A DecryptingSettings step gets extra handling when the
 * chain moves to a step of another kind. If it is not confirmed, the login is dispatched again. If
 * it is confirmed, a cancel runs and a pending state becomes authenticated. scheduleLogin sends
 * the step's events to the player, either at once or after getDelay milliseconds.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;

import java.util.concurrent.TimeUnit;

public interface LoginHandler {

    /**
     * By default the action type is ignored and the call goes straight to performLogin; an
     * implementation can override this to use it.
     */
    default void handleLogin(CallSiteStrings plugin, LoginPlayer player, SessionStore session, ActionType type) {
        performLogin(plugin, player, session);
    }

    PluginHost getKind();

    /**
     * A delay of zero or less makes scheduleLogin send the events at once instead of scheduling
     * them.
     */
    default int getDelay() {
        return 0;
    }

    default void performLogin(CallSiteStrings plugin, LoginPlayer player, SessionStore session) {
        // The cache must already be in the session under CACHE; if it is missing, the method
        // throws with the player's name in the message.
        EncryptedStringCache2 cache = (EncryptedStringCache2) session.getValue(CacheKey.CACHE);
        if (cache == null) {
            throw new IllegalStateException(StringDecoder7.F("\u053f\u0561\u0567\u055d\u055b\u055f\u055a\u0559\u056d\u0563\u056a\u056a\u051d\u0571\u0564\u0573\u0574\u056b\u0572\u0572\u0525\u056f\u057a\u0528\u0577\u0579\u057f\u052c\u0579\u057d\u0570\u0574\u0576\u0576\u0533\u057a\u0584\u0588\u0537", (byte) 53, 70) + player.getName() + StringDecoder7.E("\u0512", (byte) 53, 69));
        }

        // next handler in the chain
        LoginHandler listener = cache.next(plugin, player, session);

        // A null next step ends the chain: the cache is removed and the completion message is
        // sent, unless this step is a confirmed DecryptingSettings.
        if (listener == null) {
            session.remove(CacheKey.CACHE);
            if (this instanceof DecryptingSettings && ((DecryptingSettings) this).isConfirmed()) {
                // skip
            } else {
                LoginMessages.send(player, MessageKeys.STEPS_COMPLETED);
            }
        }

        // Applies only when leaving a DecryptingSettings step for a step of another kind or for
        // the end of the chain.
        if (this instanceof DecryptingSettings && !(listener instanceof DecryptingSettings)) {
            DecryptingSettings settings = (DecryptingSettings) this;
            if (settings.isEnabled()) {
                session.remove(CacheKey.FLAG);
                session.remove(CacheKey.COUNTER);
                player.kick("");
            }
            if (!settings.isConfirmed()) {
                player.reset2();
                // This branch returns early, so the next step is not scheduled here; it is only
                // stored in the session under LISTENER.
                if (listener != null) {
                    session.put(CacheKey.LISTENER, listener);
                }
                plugin.getDispatcher().loginDispatcher().dispatch(session.getSession(), player, session, (LoginType) session.getValue(CacheKey.LOGIN_TYPE), (String) session.getValue(CacheKey.LOGIN_NAME));
                return;
            } else {
                plugin.getDispatcher().getCancelDispatcher().cancel(player, session);
                // Only a PENDING token is moved to AUTHENTICATED; any other state is left as it
                // is.
                if (session.getToken() == AuthState.PENDING) {
                    session.setState(AuthState.AUTHENTICATED, AuthState.PENDING);
                }
            }
        }

        // hand over to the next handler
        if (listener != null) {
            listener.scheduleLogin(plugin, player, session);
        }
    }

    default void scheduleLogin(CallSiteStrings plugin, LoginPlayer player, SessionStore session) {
        int delay = getDelay();
        if (delay > 0) {
            // The send is skipped when the timer fires if the player is no longer registered or
            // the current step's host differs from this kind. With a delay of 500, the events go
            // out 500 ms later.
            plugin.getScheduler().schedule(true, () -> {
                if (!player.isRegistered()) {
                    return;
                }
                EncryptedStringCache2 cache = (EncryptedStringCache2) session.getValue(CacheKey.CACHE);
                if (cache == null || cache.current().getHost() != getKind()) {
                    return;
                }
                MessageLogger.forPlayer(plugin, player).sendPacket(getKind().getIdentifier(), createEvents(plugin, player, session));
            }, delay, TimeUnit.MILLISECONDS);
        } else {
            MessageLogger.forPlayer(plugin, player).sendPacket(getKind().getIdentifier(), createEvents(plugin, player, session));
        }
    }

    boolean canLogin(CallSiteStrings plugin, LoginPlayer player, SessionStore session);

    EncryptedStringCache[] createEvents(CallSiteStrings plugin, LoginPlayer player, SessionStore session);
}
