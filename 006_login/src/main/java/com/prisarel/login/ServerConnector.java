/*
 * Picks a server for a player after authentication and starts the connection to it.
 * findConnectType runs tryConnect for each ServerConnectType in enum order. Each type checks its
 * own RoutingSettings switch and a candidate server before delegating to the abstract connect.
 * When RoutingSettings.timing gives a positive delay, a callback retries a failed attempt of the
 * same type after that delay, and on success it consumes the login handler and selected-server
 * entries held in the AuthState.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.ServerConnectType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

public interface ServerConnector {

    /**
     * A null name is never excluded, so callers can pass a stored server that may be missing.
     * Otherwise the name is compared case-insensitively against every excluded entry.
     */
    default boolean isExcludedName(String str) {
        return str != null
                && RoutingSettings.excludedNames.getEntries().stream().anyMatch(entry -> entry.equalsIgnoreCase(str));
    }

    boolean isServerAvailable(String server);

    @Nullable
    default ServerConnectType findConnectType(Player2 player, AuthState state) {
        // Only the first handled result decides the outcome, and later types are not tried. A
        // handled result whose connection failed yields null rather than falling through to the
        // next type. The call has side effects, because tryConnect itself starts the connection.
        for (ServerConnectType type : ServerConnectType.values()) {
            ConnectResult result = tryConnect(player, state, type);
            if (result.handled) {
                return result.connected ? type : null;
            }
        }
        return null;
    }

    /**
     * Each case either breaks, which ends at UNHANDLED, when its setting is off or no usable
     * server exists, or returns connect's result directly.
     */
    default ConnectResult tryConnect(Player2 player, AuthState state, ServerConnectType type) {
        ResultCallback<Boolean> callback;
        switch (type) {
            case WITH_LAST_SERVER: {
                if (!RoutingSettings.lastServerSettings.isEnabled()) {
                    break;
                }

                // The last server comes from the stored settings map under a fixed key. A
                // non-String value there would fail the cast.
                String lastServer = (String) state.getSettings().getMap().get(StringDecoder7.F("\u0568\u055e\u0571\u0573\u052d\u0574\u0567\u0575\u057a\u056a\u0578", (byte) 64, 70));
                if (lastServer == null || isExcludedName(lastServer) || !this.isServerAvailable(lastServer)) {
                    break;
                }

                // This is an exact, case-sensitive list check, unlike the case-insensitive
                // isExcludedName test above.
                if (RoutingSettings.lastServerExcluded.getEntries().contains(lastServer)) {
                    break;
                }

                int retryIn = RoutingSettings.timing.getDelay();
                // A delay of zero or less passes no callback. Failures are then not retried, and
                // the login handler and selected server stay in state. Otherwise a failure
                // reschedules this same type after retryIn.
                callback = !(retryIn <= 0) ? (connected) -> {
                    if (!connected) {
                        this.getScheduler().schedule(true, () -> this.tryConnect(player, state, type), retryIn);
                        return;
                    }

                    // Taking the handler out with removeValue makes the login scheduling and
                    // message happen at most once per stored entry.
                    LoginHandler2 loginHandler = (LoginHandler2) state.removeValue(MessageKey.LOGIN_HANDLER);
                    if (loginHandler != null) {
                        loginHandler.scheduleLogin(this.getEventDispatcher(), player, state);
                    }
                    String serverName = (String) state.removeValue(MessageKey.SELECTED_SERVER);
                    if (serverName != null) {
                        LanguageMessages.send(player, Messages.SERVER_SELECTED, serverName);
                    }
                } : null;

                return this.connect(player, lastServer, ServerConnectType.WITH_LAST_SERVER, callback);
            }
            case WITH_PLATFORM_SERVER: {
                if (!RoutingSettings.platformSettings.isEnabled()) {
                    break;
                }

                // Unlike the last server, this id is read from per-session state, not from stored
                // settings.
                String serverId = (String) state.getValue(MessageKey.PLATFORM_SERVER);
                if (serverId == null || isExcludedName(serverId) || !this.isServerAvailable(serverId)) {
                    break;
                }

                int retryIn = RoutingSettings.timing.getDelay();
                callback = !(retryIn <= 0) ? (connected) -> {
                    if (!connected) {
                        this.getScheduler().schedule(true, () -> this.tryConnect(player, state, type), retryIn);
                        return;
                    }

                    LoginHandler2 loginHandler = (LoginHandler2) state.removeValue(MessageKey.LOGIN_HANDLER);
                    if (loginHandler != null) {
                        loginHandler.scheduleLogin(this.getEventDispatcher(), player, state);
                    }
                    String serverName = (String) state.removeValue(MessageKey.SELECTED_SERVER);
                    if (serverName != null) {
                        LanguageMessages.send(player, Messages.SERVER_SELECTED, serverName);
                    }
                } : null;

                return this.connect(player, serverId, ServerConnectType.WITH_PLATFORM_SERVER, callback);
            }
            case WITH_CONFIGURED_SERVER: {
                if (!RoutingSettings.configuredSettings.isEnabled()) {
                    break;
                }

                List<String> configuredServerList = RoutingSettings.configuredServers.getEntries();
                if (configuredServerList.isEmpty()) {
                    break;
                }

                String currentServer = this.getStoredServer(player);
                // A player already on any configured server, compared case-insensitively, is not
                // rerouted.
                if (currentServer != null && configuredServerList.stream().anyMatch(currentServer::equalsIgnoreCase)) {
                    break;
                }

                // Skip servers already tried; start over once every configured server was tried
                List<String> serverList = configuredServerList;
                Set<String> triedSet = (Set<String>) state.getValue(MessageKey.TRIED_SERVERS);
                if (triedSet != null) {
                    // The filter works on a copy so the configured list itself is never modified.
                    serverList = new ArrayList<>(configuredServerList);

                    // All reads and writes of the tried set lock on the set itself, so they don't
                    // interleave with other locked updates.
                    synchronized (triedSet) {
                        serverList.removeIf(triedSet::contains);
                    }
                    // Example: with servers [a, b, c] and tried {a, b}, only c remains. With tried
                    // {a, b, c} the list empties, so all three become eligible again and the tried
                    // set is dropped.
                    if (serverList.isEmpty()) {
                        serverList = configuredServerList;
                        state.removeValue(MessageKey.TRIED_SERVERS);
                        triedSet = null;
                    }
                }

                // The list is non-empty here because empty configurations broke out above and an
                // emptied filter was reset, so nextInt gets a positive bound.
                String chosenServer = serverList.get(RandomSource.getRandom().nextInt(serverList.size()));
                // A pick is recorded only when a tried set already exists. The first pick is
                // recorded by the failure callback below.
                if (triedSet != null) {
                    synchronized (triedSet) {
                        triedSet.add(chosenServer);
                    }
                }

                int retryIn = RoutingSettings.timing.getDelay();
                callback = retryIn <= 0 ? null : (connected) -> {
                    if (!connected) {
                        this.getScheduler().schedule(true, () -> {
                            // The tried set is created on the first failure, holding just the
                            // failed server. With a single configured server no set is kept and
                            // that server is simply retried.
                            if (configuredServerList.size() > 1 && !state.hasValue(MessageKey.TRIED_SERVERS)) {
                                Set<String> newTriedSet = new HashSet<>();
                                newTriedSet.add(chosenServer);
                                state.setValue(MessageKey.TRIED_SERVERS, newTriedSet);
                            }

                            // Re-entering tryConnect applies the new tried set, so the next random
                            // pick avoids servers that already failed.
                            this.tryConnect(player, state, type);
                        }, retryIn);
                        return;
                    }

                    LoginHandler2 loginHandler = (LoginHandler2) state.removeValue(MessageKey.LOGIN_HANDLER);
                    if (loginHandler != null) {
                        loginHandler.scheduleLogin(this.getEventDispatcher(), player, state);
                    }
                    String serverName = (String) state.removeValue(MessageKey.SELECTED_SERVER);
                    if (serverName != null) {
                        LanguageMessages.send(player, Messages.SERVER_SELECTED, serverName);
                    }
                };

                return this.connect(player, chosenServer, ServerConnectType.WITH_CONFIGURED_SERVER, callback);
            }
            default:
                throw new IllegalArgumentException(StringDecoder7.A("\u0154\u016e\u0174\u0177\u0173\u0174\u0174\u0178\u017b\u016d\u016d\u012a\u017e\u0171\u017f\u0184\u0174\u0182\u0131\u0175\u0182\u0182\u0183\u017b\u017a\u018c\u0139\u018e\u0194\u018c\u0182\u013f\u013f", (byte) 64, 65) + type);
        }

        return ConnectResult.UNHANDLED;
    }

    /**
     * A player with no stored server is never excluded, because isExcludedName returns false for
     * null.
     */
    default boolean isPlayerExcluded(Player2 player) {
        return isExcludedName(getStoredServer(player));
    }

    @Nullable
    String getStoredServer(Player2 player);

    boolean canAutoConnect(Player2 player);

    /**
     * The callback may be null, in which case no retry or post-connect handling happens for that
     * attempt.
     */
    ConnectResult connect(Player2 player, String server, ServerConnectType type, @Nullable ResultCallback<Boolean> callback);

    PluginManager2 getScheduler();

    SessionBridge getSessionManager();

    PluginContext getEventDispatcher();
}
