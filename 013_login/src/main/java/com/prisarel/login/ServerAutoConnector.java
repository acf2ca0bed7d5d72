/*
 * Chooses a server for a player and starts the connection through the abstract connect method.
 * tryConnect handles one ServerConnectType: the last server from the session record, a platform
 * server stored in the session, or a random configured server; findConnectType tries the types in
 * enum order. With a positive configured delay, a callback retries the same type after a failure
 * and, on success, runs and clears the session's pending connect listener and warning. Session
 * attributes carry state between attempts, including the configured servers already tried.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.ServerConnectType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.annotation.Nullable;

public interface ServerAutoConnector {

    /**
     * Each case breaks out to the final NOT_HANDLED return when its config section is off or no
     * usable target exists; otherwise it returns whatever connect returns for the chosen server.
     */
    default ConnectResult tryConnect(Player2 player, PlayerSession session, ServerConnectType connectType) {
        switch (connectType) {
            case WITH_LAST_SERVER: {
                if (!Config.lastServer.isEnabled()) {
                    break;
                }
                // The record's address object is queried with a decoded key, and the cast assumes
                // the stored value is a String or null.
                String lastServer = (String) session.requireSessionRecord().getAddress2().lookup(StringDecoder7.F("\u057e\u0574\u0587\u0589\u0543\u058a\u057d\u058b\u0590\u0580\u058e", (byte) 86, 70));
                // Exclusion is matched ignoring case, but the blocked-last-server check is an
                // exact, case-sensitive List.contains.
                if (lastServer != null && !isExcluded(lastServer) && isValidName(lastServer) && !Config.blockedLastServers.getEntries().contains(lastServer)) {
                    int delay = Config.settings.getDelay();
                    // With a delay of zero or less no callback is passed, so a failed attempt is
                    // not retried and neither the connect listener nor the pending warning is
                    // handled here.
                    Callback<Boolean> callback = delay <= 0 ? null : success -> {
                        if (!success) {
                            // Retries the same connect type after delay milliseconds; a retry that
                            // fails schedules another, so retries continue until one succeeds.
                            getScheduler().scheduleDelayedRunnableMillis(true, () -> tryConnect(player, session, connectType), delay);
                        } else {
                            // Taking the listener and warning out of the session on success keeps
                            // a later success from running them again.
                            ConnectionListener listener = (ConnectionListener) session.removeAttribute(MessageType.CONNECT_LISTENER);
                            if (listener != null) {
                                listener.onAttempt(getNotifier(), player, session);
                            }
                            String warning = (String) session.removeAttribute(MessageType.PENDING_WARNING);
                            if (warning != null) {
                                Messenger2.sendMessageToPlayer(player, DisplayMode.WARNING, warning);
                            }
                        }
                    };
                    return connect(player, lastServer, ServerConnectType.WITH_LAST_SERVER, callback);
                }
                break;
            }
            case WITH_PLATFORM_SERVER: {
                if (!Config.platformServer.isEnabled()) {
                    break;
                }
                // The platform server is read without being removed, so it stays available to
                // every retry.
                String platformServer = (String) session.getAttribute(MessageType.PLATFORM_SERVER);
                if (platformServer != null && !isExcluded(platformServer) && isValidName(platformServer)) {
                    int delay = Config.settings.getDelay();
                    Callback<Boolean> callback = delay <= 0 ? null : success -> {
                        if (!success) {
                            getScheduler().scheduleDelayedRunnableMillis(true, () -> tryConnect(player, session, connectType), delay);
                        } else {
                            ConnectionListener listener = (ConnectionListener) session.removeAttribute(MessageType.CONNECT_LISTENER);
                            if (listener != null) {
                                listener.onAttempt(getNotifier(), player, session);
                            }
                            String warning = (String) session.removeAttribute(MessageType.PENDING_WARNING);
                            if (warning != null) {
                                Messenger2.sendMessageToPlayer(player, DisplayMode.WARNING, warning);
                            }
                        }
                    };
                    return connect(player, platformServer, ServerConnectType.WITH_PLATFORM_SERVER, callback);
                }
                break;
            }
            case WITH_CONFIGURED_SERVER: {
                if (!Config.configuredServer.isEnabled()) {
                    break;
                }
                List<String> entries = Config.serverList.getEntries();
                // An empty server list leaves this type unhandled rather than failing.
                if (entries.isEmpty()) {
                    break;
                }
                String currentServer = getServerName(player);
                // A player already on any listed server, compared ignoring case, is not moved; a
                // null current server never matches.
                if (currentServer != null && entries.stream().anyMatch(currentServer::equalsIgnoreCase)) {
                    break;
                }
                // Prefer servers not tried yet; once all were tried, start over with the full list
                Set<String> tried = (Set<String>) session.getAttribute(MessageType.TRIED_SERVERS);
                List<String> targets = entries;
                if (tried != null) {
                    // Example: entries [a, b, c] with tried {a} leave untried [b, c], and the pick
                    // comes from those two.
                    List<String> untried = new ArrayList<>(entries);
                    // Reads and writes of the tried set are done while holding the set's own lock,
                    // matching the add below.
                    synchronized (tried) {
                        untried.removeIf((Predicate<String>) tried::contains);
                    }
                    // When every entry was tried, for example tried {a, b, c}, the attribute is
                    // dropped and the pick comes from the full list; because tried is then null,
                    // that pick is not recorded.
                    if (untried.isEmpty()) {
                        session.removeAttribute(MessageType.TRIED_SERVERS);
                        tried = null;
                    } else {
                        targets = untried;
                    }
                }
                // The pick is uniform, and targets cannot be empty here because entries was
                // checked non-empty and untried replaces it only when non-empty.
                String targetServer = targets.get(RandomSource.getRandom().nextInt(targets.size()));
                if (tried != null) {
                    synchronized (tried) {
                        tried.add(targetServer);
                    }
                }
                int delay = Config.settings.getDelay();
                Callback<Boolean> callback = delay <= 0 ? null : success -> {
                    if (!success) {
                        getScheduler().scheduleDelayedRunnableMillis(true, () -> {
                            // The tried set is created only after a failure when there is more
                            // than one entry and no set yet; it starts with the server that just
                            // failed, and later picks are added to it above.
                            if (entries.size() > 1 && !session.hasAttribute(MessageType.TRIED_SERVERS)) {
                                Set<String> newTried = new HashSet<>();
                                newTried.add(targetServer);
                                session.setAttribute(MessageType.TRIED_SERVERS, newTried);
                            }
                            tryConnect(player, session, connectType);
                        }, delay);
                    } else {
                        ConnectionListener listener = (ConnectionListener) session.removeAttribute(MessageType.CONNECT_LISTENER);
                        if (listener != null) {
                            listener.onAttempt(getNotifier(), player, session);
                        }
                        String warning = (String) session.removeAttribute(MessageType.PENDING_WARNING);
                        if (warning != null) {
                            Messenger2.sendMessageToPlayer(player, DisplayMode.WARNING, warning);
                        }
                    }
                };
                return connect(player, targetServer, ServerConnectType.WITH_CONFIGURED_SERVER, callback);
            }
            default: {
                // Any other constant is rejected with a decoded message followed by the constant's
                // name.
                throw new IllegalArgumentException(StringDecoder7.A("\u0180\u019a\u01a0\u01a3\u019f\u01a0\u01a0\u01a4\u01a7\u0199\u0199\u0156\u01aa\u019d\u01ab\u01b0\u01a0\u01ae\u015d\u01a1\u01ae\u01ae\u01af\u01a7\u01a6\u01b8\u0165\u01ba\u01c0\u01b8\u01ae\u016b\u016b", (byte) 86, 65) + connectType);
            }
        }
        return ConnectResult.NOT_HANDLED;
    }

    default boolean isExcluded(String serverName) {
        // A null name is never excluded; otherwise the name must equal an excludedNames entry
        // ignoring case.
        return serverName != null && Config.excludedNames.getEntries().stream()
                .anyMatch(entry -> entry.equalsIgnoreCase(serverName));
    }

    ConnectResult connect(Player2 player, String server, ServerConnectType forcedConnectType, @Nullable Callback<Boolean> callback);

    @Nullable
    default ServerConnectType findConnectType(Player2 player, PlayerSession session) {
        // The first handled result decides: the type is returned on success, and null on a handled
        // failure without trying later types; null is also returned when no type handles it.
        for (ServerConnectType connectType : ServerConnectType.values()) {
            ConnectResult connectResult = tryConnect(player, session, connectType);
            if (connectResult.handled) {
                return connectResult.success ? connectType : null;
            }
        }
        return null;
    }

    Scheduler getScheduler();

    @Nullable
    String getServerName(Player2 player);

    default boolean isExcludedPlayer(Player2 player) {
        // A player whose server name is null counts as not excluded, since isExcluded returns
        // false for null.
        String currentServer = getServerName(player);
        return isExcluded(currentServer);
    }

    ServerSettings getSettings();

    boolean isValidName(String serverName);

    boolean isBlocked(Player2 player);

    AuthConfig getNotifier();
}
