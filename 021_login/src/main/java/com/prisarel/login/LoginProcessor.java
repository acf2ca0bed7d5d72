package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;

import java.util.concurrent.TimeUnit;

/**
 * One step in a login chain: the session stores a MessageCursor of processors, and each step sends
 * its packets under its router id before handing off to the next step.
 */
public interface LoginProcessor {

    Config getRouter();

    /**
     * Whether the player can be authenticated by this processor.
     */
    boolean canLogin(PluginHost2 pluginHost2, ClientSession clientSession, LoginSessionCache authSession);

    /**
     * Sends with the non-offline delay, which is 0 by default, so packets go out inline unless
     * getDelayMillis is overridden.
     */
    default void sendNow(
            PluginHost2 pluginHost2,
            ClientSession clientSession,
            LoginSessionCache authSession
    ) {
        scheduleLogin(pluginHost2, clientSession, authSession, false);
    }

    /**
     * onResult always runs at once, even when the packets are sent later.
     */
    default void scheduleLogin(
            PluginHost2 pluginHost2,
            ClientSession clientSession,
            LoginSessionCache authSession,
            boolean offlineDelay
    ) {
        // The sender is taken once here, so the delayed task uses the same sender as onResult.
        MessageSender2 messageSender = authSession.getScheduler();

        onResult(pluginHost2, clientSession, authSession, messageSender);

        int delayMillis = getDelayMillis(offlineDelay);
        if (delayMillis > 0) {
            // During the wait the player may leave or the cursor may move on, so both are checked
            // again before sending.
            pluginHost2.async(true).schedule(() -> {
                if (!clientSession.isOnline()) {
                    // player no longer online
                    return;
                }
                if (!isServiceReady(authSession)) {
                    // this processor is no longer at the head of the cursor
                    return;
                }
                messageSender.sendFormatted(
                        getRouter().getId(), buildPackets(
                                pluginHost2, clientSession, authSession, messageSender
                        )
                );
            }, delayMillis, TimeUnit.MILLISECONDS);
        } else {
            messageSender.sendFormatted(
                    getRouter().getId(), buildPackets(
                            pluginHost2, clientSession, authSession, messageSender
                    )
            );
        }
    }

    /**
     * The sender and mode are ignored; every stage just advances the chain.
     */
    default void handleStage(
            PluginHost2 pluginHost2,
            ClientSession clientSession,
            LoginSessionCache authSession,
            MessageSender2 messageSender,
            LoginMode2 mode
    ) {
        performLogin(pluginHost2, clientSession, authSession);
    }

    LoginEntry[] buildPackets(
            PluginHost2 pluginHost2,
            ClientSession clientSession,
            LoginSessionCache authSession,
            MessageSender2 messageSender
    );

    default int getDelayMillis(boolean offlineDelay) {
        // 1500 ms only when offlineDelay is true. A value of 0 or less sends without scheduling.
        return offlineDelay ? 1500 : 0;
    }

    default void onResult(
            PluginHost2 pluginHost2,
            ClientSession clientSession,
            LoginSessionCache authSession,
            MessageSender2 messageSender
    ) {
    }

    /**
     * Throws if no cursor is stored. When the cursor returns no next step, the cursor is removed
     * and NO_ACCESS is sent, except from a MessageDispatcher or an AccessChecker that allows the
     * player.
     */
    default void performLogin(PluginHost2 pluginHost2, ClientSession clientSession, LoginSessionCache authSession) {
        MessageCursor loginList = authSession.decodeSeedD2(SessionKey.CURSOR);
        if (loginList == null) {
            throw new IllegalStateException(
                    StringDecoder7.A("\u010f\u0131\u0137\u012d\u012b\u012f\u012a\u0129\u013d\u0133\u013a\u013a\u00ed\u0141\u0134\u0143\u0144\u013b\u0142\u0142\u00f5\u0144\u0146\u014c\u00f9\u0146\u014a\u013d\u0141\u0143\u0143\u0100\u0147\u0151\u0155\u0104", (byte) 33, 65) + clientSession.getName() + StringDecoder7.D("\u0439", (byte) 33, 68)
            );
        }
        LoginProcessor method = loginList.advance(clientSession, authSession);

        if (method == null) {
            authSession.removeEntry(SessionKey.CURSOR);

            if (this instanceof MessageDispatcher ||
                    this instanceof AccessChecker && ((AccessChecker) this).isAllowed(pluginHost2)
            ) {
                // no message needed
            } else {
                Messenger2.send(clientSession, MessageKey.NO_ACCESS);
            }
        }

        // Runs only when leaving an AccessChecker step for a non-AccessChecker step or for the end
        // of the chain.
        if (this instanceof AccessChecker && !(method instanceof AccessChecker)) {
            AccessChecker spigotMethod = (AccessChecker) this;
            if (spigotMethod.isAuthenticated()) {
                authSession.removeEntry(SessionKey.TOKEN);
                authSession.removeEntry(SessionKey.NONCE);
                clientSession.disconnect("");
            }
            if (!spigotMethod.isAllowed(pluginHost2)) {
                clientSession.close();
                if (method != null) {
                    authSession.setEntry(SessionKey.PROCESSOR, method);
                }
                pluginHost2.getLoginBackend()
                        .getAuthenticator()
                        .login(
                                authSession.getFactory(),
                                clientSession,
                                authSession,
                                authSession.decodeSeedD2(SessionKey.LOGIN_TYPE),
                                authSession.decodeSeedD2(SessionKey.SERVER_NAME)
                        );
                // This returns before sendNow, so the next step is only stored in PROCESSOR and is
                // not sent here.
                return;
            } else {
                authSession.setChecked(AuthPhase.UNCHECKED, AuthPhase.CHECKED);
                pluginHost2.getLoginBackend()
                        .getMessageHandler()
                        .execute(clientSession, authSession);
            }
        }

        if (method != null) {
            method.sendNow(pluginHost2, clientSession, authSession);
        }
    }

    default boolean isServiceReady(LoginSessionCache authSession) {
        // true while this processor's router is at the head of the cursor
        MessageCursor loginList = authSession.decodeSeedD2(SessionKey.CURSOR);
        // Routers are compared by identity, so the same router instance must be returned each
        // time.
        return (loginList != null) && (loginList.peek().getRouter() == getRouter());
    }
}
