/*
 * Picks a server to send a logging-in user to, using one of three strategies chosen by
 * ServerConnectType: the last server read from the session marker, a platform server stored in the
 * session, or a random pick from the configured pool. Each strategy first checks its config
 * switch, the blacklist and name validity, then hands the chosen name to the abstract connect
 * overload. When a delay is configured, a callback either retries the same strategy through
 * getScheduler or sends time-left data through getContext. The session store holds state shared
 * between attempts, notably the set of configured servers already tried.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.ServerConnectType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

public interface AutoServerConnector {

    AuthContext getContext();

    /**
     * A null name means no server and is never blacklisted. A name exactly equal to the session's
     * LAST_SERVER entry counts as blacklisted (case-sensitive). Otherwise the configured blacklist
     * is matched ignoring case.
     */
    default boolean isBlacklisted(SessionStore session, @Nullable String serverName) {
        if (serverName == null) {
            return false;
        }

        Object lastServer = session.getObject(SessionKey.LAST_SERVER);
        if (serverName.equals(lastServer)) {
            return true;
        }

        return ServerConfig.blacklist.get().stream().anyMatch(entry -> entry.equalsIgnoreCase(serverName));
    }

    /**
     * Returns ConnectResult.UNKNOWN when the selected strategy is switched off or finds no usable
     * server. A null type throws NullPointerException at the switch.
     */
    default ConnectResult connect(LoginUser user, SessionStore session, ServerConnectType type) {
        switch (type) {
            case WITH_LAST_SERVER: {
                if (ServerConfig.lastServerEnabled.isEnabled()) {
                    @Nullable String lastServerName = (String) session.getSettings().getSessionMarker().getValue(StringDecoder7.B("\u0159\u014f\u0162\u0164\u011e\u0165\u0158\u0166\u016b\u015b\u0169", (byte) 55, 66));
                    // All four checks must pass: the name is present, not blacklisted, valid per
                    // the implementation, and not in recentNames, which is an exact contains
                    // check.
                    if (lastServerName != null && !isBlacklisted(session, lastServerName) && isValidServerName(lastServerName) && !ServerConfig.recentNames.get().contains(lastServerName)) {
                        int delay = ServerConfig.delay.get();
                        // A delay of zero or less gives no callback, so nothing is scheduled
                        // afterwards. Otherwise a false response reruns this same strategy after
                        // delay milliseconds, and a true response sends time-left data.
                        BooleanCallback<Boolean> callback = delay <= 0 ? null : (sendResponse) -> {
                            if (!sendResponse) {
                                getScheduler().schedule(() -> connect(user, session, type), delay);
                            } else {
                                getContext().getTimeLeft().getSender().apply(user, session, false);
                            }
                        };

                        return connect(user, lastServerName, ServerConnectType.WITH_LAST_SERVER, callback);
                    }
                }
                break;
            }
            case WITH_PLATFORM_SERVER: {
                if (ServerConfig.platformEnabled.isEnabled()) {
                    @Nullable String platformServer = (String) session.getObject(SessionKey.PLATFORM_SERVER);
                    // Unlike the last-server case, recentNames is not consulted here.
                    if (platformServer != null && !isBlacklisted(session, platformServer) && isValidServerName(platformServer)) {
                        int delay = ServerConfig.delay.get();
                        BooleanCallback<Boolean> callback = delay <= 0 ? null : (sendResponse) -> {
                            if (!sendResponse) {
                                getScheduler().schedule(() -> connect(user, session, type), delay);
                            } else {
                                getContext().getTimeLeft().getSender().apply(user, session, false);
                            }
                        };

                        return connect(user, platformServer, ServerConnectType.WITH_PLATFORM_SERVER, callback);
                    }
                }
                break;
            }
            case WITH_CONFIGURED_SERVER: {
                if (ServerConfig.configuredEnabled.isEnabled()) {
                    List<String> serverPool = ServerConfig.configuredServers.get();
                    // An empty pool would make nextInt(0) throw, so it is treated as nothing to
                    // do.
                    if (serverPool.isEmpty()) {
                        break;
                    }

                    @Nullable String currentServer = getStoredServer(user);
                    // If the user's stored server is already in the pool (any case), no new pick
                    // is made.
                    if (currentServer != null && serverPool.stream().anyMatch(currentServer::equalsIgnoreCase)) {
                        break;
                    }

                    // Skip servers already tried; start over once every server has been used
                    Set<String> usedServers = (Set<String>) session.getObject(SessionKey.USED_SERVERS);
                    List<String> newPool;
                    if (usedServers != null) {
                        newPool = new ArrayList<>(serverPool);
                        synchronized (usedServers) {
                            newPool.removeIf(usedServers::contains);
                        }

                        // Example: pool [a, b, c] with used {a, b} leaves [c]. With used {a, b, c}
                        // nothing is left, so the full pool is used again and the set is removed
                        // from the session. Later picks then go unrecorded until a failed retry
                        // creates a new set.
                        if (newPool.isEmpty()) {
                            newPool = serverPool;
                            usedServers = null;
                            session.removeEntry(SessionKey.USED_SERVERS);
                        }
                    } else {
                        newPool = serverPool;
                    }

                    // newPool is never empty at this point, so the bound given to nextInt is at
                    // least one.
                    String randomServer = newPool.get(RandomSource.getRandom().nextInt(newPool.size()));
                    if (usedServers != null) {
                        synchronized (usedServers) {
                            usedServers.add(randomServer);
                        }
                    }

                    int delay = ServerConfig.delay.get();
                    BooleanCallback<Boolean> callback = delay <= 0 ? null : (sendResponse) -> {
                        if (!sendResponse) {
                            getScheduler().schedule(() -> {
                                // The used set is created only on a failed attempt, only when
                                // there is more than one server to rotate through, and only if
                                // none exists yet. It starts with the server that just failed, so
                                // the rerun skips it.
                                if (serverPool.size() > 1 && !session.containsEntry(SessionKey.USED_SERVERS)) {
                                    Set<String> newUsedServers = new HashSet<>();
                                    newUsedServers.add(randomServer);
                                    session.putEntry(SessionKey.USED_SERVERS, newUsedServers);
                                }
                                connect(user, session, type);
                            }, delay);
                        } else {
                            getContext().getTimeLeft().getSender().apply(user, session, false);
                        }
                    };
                    return connect(user, randomServer, ServerConnectType.WITH_CONFIGURED_SERVER, callback);
                }
                break;
            }
            default: {
                throw new IllegalArgumentException(StringDecoder7.A("\u0142\u015c\u0162\u0165\u0161\u0162\u0162\u0166\u0169\u015b\u015b\u0118\u016c\u015f\u016d\u0172\u0162\u0170\u011f\u0163\u0170\u0170\u0171\u0169\u0168\u017a\u0127\u017c\u0182\u017a\u0170\u012d\u012d", (byte) 55, 65) + type);
            }
        }
        return ConnectResult.UNKNOWN;
    }

    /**
     * Returns the blacklist check for the user's stored server, which is false when none is
     * stored.
     */
    default boolean connectByStoredName(LoginUser user, SessionStore session) {
        return isBlacklisted(session, getStoredServer(user));
    }

    boolean isValidServerName(String serverName);

    /**
     * callback is null when the configured delay is zero or less.
     */
    ConnectResult connect(LoginUser user, String serverName, ServerConnectType type, @Nullable BooleanCallback<Boolean> callback);

    boolean hasStoredServer(LoginUser user);

    @Nullable
    default ServerConnectType findConnectType(LoginUser user, SessionStore session) {
        // Tries each type in enum declaration order and stops at the first success, returning null
        // if none succeeds. Each call can start a real connection and, for the configured pool,
        // record a used server.
        ServerConnectType[] values = ServerConnectType.values();
        for (ServerConnectType value : values) {
            if (connect(user, session, value).success) {
                return value;
            }
        }
        return null;
    }

    @Nullable String getStoredServer(LoginUser user);

    BootstrapStrings getConfig();

    TaskScheduler getScheduler();
}
