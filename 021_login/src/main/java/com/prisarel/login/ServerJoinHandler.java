/*
 * Chooses the backend server a client is sent to after login by asking attemptConnect about each
 * ServerConnectType in declaration order. A type that is disabled or has no usable target yields
 * ConnectResult.UNHANDLED, so the next type is tried. When a positive delay is configured, a
 * failed connect is retried with the same type after that delay, and a successful one calls
 * setAuthenticated with false. Retries for configured servers share a PENDING_SERVERS set in the
 * session that records servers already tried.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.ServerConnectType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

public interface ServerJoinHandler {
    @Nullable
    String getPlayerName(ClientSession player);

    boolean checkPlayer(ClientSession player);

    /**
     * True when the name equals the session's USERNAME value exactly or matches any EXCLUDED_NAMES
     * entry ignoring case; a null name is never excluded. It is applied to player names and to
     * server names alike.
     */
    default boolean isExcludedName(LoginSessionCache session, String name) {
        if (name == null) {
            return false;
        }
        if (name.equals(session.getSessionValue(SessionKey.USERNAME))) {
            return true;
        }
        return ConnectOptions.EXCLUDED_NAMES.get().stream().anyMatch(candidate -> candidate.equalsIgnoreCase(name));
    }

    default boolean matchesSessionPlayer(ClientSession target, LoginSessionCache session) {
        return isExcludedName(session, getPlayerName(target));
    }

    TaskScheduler getScheduler();

    HostEngine getHostEngine();

    @Nullable
    default ServerConnectType resolveConnectType(ClientSession player, LoginSessionCache session) {
        for (ServerConnectType type : ServerConnectType.values()) {
            ConnectResult result = attemptConnect(player, session, type);
            if (result.handled) {
                return result.accepted ? type : null;
            }
        }
        return null;
    }

    boolean isValidServer(String server);

    default ConnectResult attemptConnect(ClientSession target, LoginSessionCache session, ServerConnectType type) {
        switch (type) {
            case WITH_LAST_SERVER: {
                if (!ConnectOptions.LAST_SERVER.isEnabled()) {
                    break;
                }
                // The last server comes from the account's data map, read under the key returned
                // by StringDecoder7.D.
                String lastServer = (String) session.getAccount().getData()
                        .get(StringDecoder7.D("\u04c3\u04b9\u04cc\u04ce\u0488\u04cf\u04c2\u04d0\u04d5\u04c5\u04d3",
                                (byte) 54, 68));
                if (lastServer == null) {
                    break;
                }
                // A stored name that is excluded, rejected by isValidServer or listed in
                // BLOCKED_SERVERS falls through to UNHANDLED.
                if (isExcludedName(session, lastServer)
                        || !isValidServer(lastServer)
                        || ConnectOptions.BLOCKED_SERVERS.get().contains(lastServer)) {
                    break;
                }
                int baseDelay = ConnectOptions.DELAY.getDelay();
                // Without a positive delay no callback is passed, so a failed connect is not
                // retried. Otherwise a failure reruns attemptConnect for the same type after
                // baseDelay, and the result of that later attempt is discarded.
                ResultCallback<Boolean> retry = baseDelay > 0 ? success -> {
                    if (!success) {
                        getScheduler().runLater(() -> {
                            attemptConnect(target, session, type);
                        }, baseDelay);
                    } else {
                        getHostEngine().getSessionManager().getHandler().setAuthenticated(target, session, false);
                    }
                } : null;
                return connect(target, lastServer, ServerConnectType.WITH_LAST_SERVER, retry);
            }
            case WITH_PLATFORM_SERVER: {
                if (!ConnectOptions.PLATFORM.isEnabled()) {
                    break;
                }
                String platformServer = (String) session.getSessionValue(SessionKey.PLATFORM_SERVER);
                if (platformServer == null) {
                    break;
                }
                // Unlike the last server, the platform server is not checked against
                // BLOCKED_SERVERS.
                if (isExcludedName(session, platformServer)
                        || !isValidServer(platformServer)) {
                    break;
                }
                int baseDelay = ConnectOptions.DELAY.getDelay();
                ResultCallback<Boolean> retry = baseDelay > 0 ? success -> {
                    if (!success) {
                        getScheduler().runLater(() -> {
                            attemptConnect(target, session, type);
                        }, baseDelay);
                    } else {
                        getHostEngine().getSessionManager().getHandler().setAuthenticated(target, session, false);
                    }
                } : null;
                return connect(target, platformServer, ServerConnectType.WITH_PLATFORM_SERVER, retry);
            }
            case WITH_CONFIGURED_SERVER: {
                if (!ConnectOptions.CONFIGURED_SERVER.isEnabled()) {
                    break;
                }
                List<String> configured = ConnectOptions.CONFIGURED_SERVERS.get();
                if (configured.isEmpty()) {
                    break;
                }
                String playerName = getPlayerName(target);
                // Skipped when the player's name equals a configured server name, ignoring case.
                if (playerName != null && configured.stream().anyMatch(playerName::equalsIgnoreCase)) {
                    break;
                }
                Set<String> pending = (Set<String>) session.getSessionValue(SessionKey.PENDING_SERVERS);
                List<String> serverList;
                // Servers already in PENDING_SERVERS are left out. Once every configured server
                // has been tried, the full list is used again and the tracking set is dropped.
                // Example: configured [a, b, c] with pending {a, c} leaves [b], while pending {a,
                // b, c} resets to all three and the pick is not recorded.
                if (pending != null) {
                    List<String> remaining = new ArrayList<>(configured);
                    // The shared set is synchronized on itself, both here and when the pick is
                    // recorded below.
                    synchronized (pending) {
                        remaining.removeIf(pending::contains);
                    }
                    if (remaining.isEmpty()) {
                        serverList = configured;
                        session.removeSessionValue(SessionKey.PENDING_SERVERS);
                        pending = null;
                    } else {
                        serverList = remaining;
                    }
                } else {
                    serverList = configured;
                }
                // The list is never empty here, so nextInt always gets a positive bound.
                String selected = serverList.get(SecureStrings.getRandom().nextInt(serverList.size()));
                if (pending != null) {
                    synchronized (pending) {
                        pending.add(selected);
                    }
                }
                int baseDelay = ConnectOptions.DELAY.getDelay();
                ResultCallback<Boolean> retry = baseDelay > 0 ? success -> {
                    if (!success) {
                        getScheduler().runLater(() -> {
                            // Tracking starts on the first failure when more than one server is
                            // configured, seeded with the server that just failed, so the next
                            // attempt picks a different one.
                            if (configured.size() > 1 && !session.hasValue(SessionKey.PENDING_SERVERS)) {
                                Set<String> tracked = new HashSet<>();
                                tracked.add(selected);
                                session.setSessionValue(SessionKey.PENDING_SERVERS, tracked);
                            }
                            attemptConnect(target, session, type);
                        }, baseDelay);
                    } else {
                        getHostEngine().getSessionManager().getHandler().setAuthenticated(target, session, false);
                    }
                } : null;
                return connect(target, selected, ServerConnectType.WITH_CONFIGURED_SERVER, retry);
            }
            default:
                // Any other connect type is rejected with an exception whose message ends with
                // that type.
                throw new IllegalArgumentException(StringDecoder7.F(
                        "\u0547\u0561\u0567\u056a\u0566\u0567\u0567\u056b\u056e\u0560\u0560\u051d\u0571\u0564\u0572\u0577\u0567\u0575\u0524\u0568\u0575\u0575\u0576\u056e\u056d\u057f\u052c\u0581\u0587\u057f\u0575\u0532\u0532",
                        (byte) 54,
                        70
                ) + type);
        }
        return ConnectResult.UNHANDLED;
    }

    PluginContext getContext();

    ConnectResult connect(ClientSession player, String server, ServerConnectType type,
            @Nullable ResultCallback<Boolean> callback);

}
