package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;

import java.util.concurrent.TimeUnit;

/**
 * Interface defining the contract for one step of a player's authentication.
 * <p>
 * Processors are chained through a {@link SequenceCursor} stored in the session;
 * each one runs, notifies the client and hands over to the next processor.
 * </p>
 *
 */
public interface LoginProcessor {

    /**
     * Creates the actions to be sent to the client after this step.
     * <p>
     * The returned {@link DesStringCipher} instances are sent through the
     * session's {@link AuthStatusCallback} together with this processor's key id.
     * </p>
     *
     * @param api the plugin API for server operations
     * @param wrapper the player wrapper for communication
     * @param session the current authentication session
     * @param sender the message sender for client communication
     * @return array of actions to be executed
     */
    DesStringCipher[] buildActions(PluginHost2 api, AuthPlayer wrapper, SessionHandle session, AuthStatusCallback sender);

    /**
     * isSessionValid compares keys with ==, so this must return the same instance on every call.
     */
    AuthPluginContextPlaceholder getKey();

    /**
     * Attempts to authenticate the player using this processor.
     *
     * @param api the plugin API for server operations
     * @param wrapper the player wrapper containing account info
     * @param session the authentication session
     * @return true if authentication succeeded, false otherwise
     */
    boolean tryLogin(PluginHost2 api, AuthPlayer wrapper, SessionHandle session);

    /**
     * Notifies the client of this step immediately.
     * <p>
     * This is a convenience method that calls {@link #processLoginDelayed} with no delay.
     * </p>
     *
     * @param api the plugin API for server operations
     * @param wrapper the player wrapper
     * @param session the authentication session
     */
    default void handleLogin(PluginHost2 api, AuthPlayer wrapper, SessionHandle session) {
        // Passing false makes the default getDelay return 0, so the actions are sent on the
        // calling thread.
        processLoginDelayed(api, wrapper, session, false);
    }

    /**
     * Notifies the client of this step with optional delay.
     * <p>
     * The actions from {@link #buildActions} are sent either immediately or, if
     * {@link #getDelay} returns a positive value, after that many milliseconds.
     * </p>
     *
     * @param api the plugin API for server operations
     * @param wrapper the player wrapper
     * @param session the authentication session
     * @param async whether to delay the notification
     */
    default void processLoginDelayed(PluginHost2 api, AuthPlayer wrapper, SessionHandle session, boolean async) {
        AuthStatusCallback sender = session.getLazyHolder();
        // Runs before any delay, so it fires even when the delayed send below is later skipped.
        onLoginFinished(api, wrapper, session, sender);

        int millis = getDelay(async);
        if (millis > 0) {
            // With the default getDelay this is 1500 ms later, and the player or chain may have
            // changed by then.
            api.async(true).schedule(() -> {
                // Only a player who is authenticated when the task runs gets the actions.
                if (!wrapper.isAuthenticated()) {
                    return;
                }

                // Only the processor still current in the cursor may send, so a step the chain has
                // moved past stays silent.
                if (!isSessionValid(session)) {
                    // invalid or outdated session, skip handling
                    return;
                }

                sender.sendArray(getKey().getId(), buildActions(api, wrapper, session, sender));
            }, millis, TimeUnit.MILLISECONDS);
        } else {
            sender.sendArray(getKey().getId(), buildActions(api, wrapper, session, sender));
        }
    }

    /**
     * Advances the processor chain stored in the session.
     * <p>
     * This method:
     * <ol>
     *     <li>Gets the next processor from the session's cursor</li>
     *     <li>Sends the completion message if no processor is left</li>
     *     <li>Handles the transition away from an {@link AuthListener}</li>
     *     <li>Starts the next processor, if any</li>
     * </ol>
     * </p>
     *
     * @param api the plugin API for server operations
     * @param wrapper the player wrapper
     * @param session the authentication session containing the processor chain
     * @throws IllegalStateException if no cursor exists in the session
     */
    default void processLogin(PluginHost2 api, AuthPlayer wrapper, SessionHandle session) {
        // The cursor must be stored before the chain is advanced; without it this throws.
        SequenceCursor chain = (SequenceCursor) session.getValue(MessageKey.CURSOR);
        if (chain == null) {
            throw new IllegalStateException(StringDecoder7.A("\u0135\u0157\u015d\u0153\u0151\u0155\u0150\u014f\u0163\u0159\u0160\u0160\u0113\u0167\u015a\u0169\u016a\u0161\u0168\u0168\u011b\u016a\u016c\u0172\u011f\u016c\u0170\u0163\u0167\u0169\u0169\u0126\u016d\u0177\u017b\u012a", (byte) 52, 65) + wrapper.getName() + StringDecoder7.C("\u0472", (byte) 52, 67));
        }

        // A null result means the chain is exhausted, and this call then removes the cursor.
        LoginProcessor next = chain.advance(wrapper, session);
        if (next == null) {
            // there are no other authenticators
            session.removeAttribute(MessageKey.CURSOR);

            // notify if all processors has been executed
            if (!(this instanceof ChatHandlerImpl) && !(this instanceof AuthListener && ((AuthListener) this).accepts(api))) {
                // Skipped for ChatHandlerImpl and for an AuthListener whose accepts returns true.
                MessageSender.send(wrapper, ConfigHolder.LOGIN_COMPLETED);
            }
        }

        // Runs only when leaving an AuthListener for a non-listener or for the end of the chain.
        if (this instanceof AuthListener && !(next instanceof AuthListener)) {
            AuthListener listener = (AuthListener) this;
            if (listener.isEnabled()) {
                session.removeAttribute(MessageKey.PENDING);
                session.removeAttribute(MessageKey.LAST_LOGIN);
                wrapper.setEmail("");
            }

            // A refused listener disconnects the player and keeps the pending processor under
            // NEXT_PROCESSOR, so the chain is not lost.
            if (!listener.accepts(api)) {
                wrapper.disconnect();

                // store the next processor in the session
                if (next != null) {
                    session.setAttribute(MessageKey.NEXT_PROCESSOR, next);
                }

                api.getServices().getAuthService().startLogin(
                        session.getRootState(),
                        wrapper,
                        session,
                        (LoginType) session.getValue(MessageKey.LOGIN_TYPE),
                        (String) session.getValue(MessageKey.LOGIN_PASSWORD)
                );
                // Returning here means next.handleLogin below is not called.
                return;
            }

            // Permissions switch to AUTHENTICATED before the next processor starts.
            session.setSession(ChatPermissions.GUEST, ChatPermissions.AUTHENTICATED);
            api.getServices().getLoginService().handle(wrapper, session);
        }

        if (next != null) {
            next.handleLogin(api, wrapper, session);
        }

    }

    /**
     * Determines whether this processor is still the current one of the session's chain.
     *
     * @param session the authentication session
     * @return true if the session is still valid for this login attempt
     */
    default boolean isSessionValid(SessionHandle session) {
        SequenceCursor chain = (SequenceCursor) session.getValue(MessageKey.CURSOR);
        // The cursor's current key is compared by reference, and a missing cursor always yields
        // false.
        return chain != null && chain.current().copy() == getKey();
    }

    /**
     * Returns the delay in milliseconds before sending the login result.
     *
     * @param async whether the notification should be delayed
     * @return delay in milliseconds (0 for no delay)
     */
    default int getDelay(boolean async) {
        // Only async callers are delayed, by 1500 ms.
        return async ? 1500 : 0;
    }

    default void onLoginFinished(PluginHost2 api, AuthPlayer wrapper, SessionHandle session, AuthStatusCallback sender) {}

    /**
     * Called with the outcome of a login step; advances the processor chain.
     *
     * @param api the plugin API for server operations
     * @param wrapper the player wrapper
     * @param session the authentication session
     * @param sender the outbound message sender for the player
     * @param event the {@link SessionEventKind} describing the login outcome
     */
    default void notifyLoginResult(PluginHost2 api, AuthPlayer wrapper, SessionHandle session, AuthStatusCallback sender, SessionEventKind event) {
        // The default ignores sender and event, so every outcome advances the chain the same way.
        this.processLogin(api, wrapper, session);
    }

}
