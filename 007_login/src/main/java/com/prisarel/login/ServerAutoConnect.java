/*
 * Picks a backend server for a player and passes it to the implementor's connect, using one of
 * three strategies: the stored last server, a server named in the locale context, or a random pick
 * from a configured list. Each strategy has its own ServerSettings switch and is skipped when the
 * candidate already counts as the player's current server. With a positive delay, a failed connect
 * schedules the same strategy again and a success updates the player's session. findConnectType
 * walks the types in enum order until one succeeds.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.ServerConnectType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

public interface ServerAutoConnect {

    CommandSender2 getContext();

    Entry getScheduler();

    Dispatcher getService();

    boolean isPending(Player2 player);

    @Nullable
    String getServerName(Player2 player);

    /**
     * Attempts to connect the player using the specified connection type.
     * When a delay is configured, a failed attempt is retried after that delay.
     *
     * @param player the target player
     * @param locale locale-related context
     * @param type   the preferred connection type
     * @return the result of the connection attempt, or {@link ConnectResult#NONE}
     * if the type is disabled or no suitable server was found
     */
    default ConnectResult tryConnect(Player2 player, LocaleManager locale, ServerConnectType type) {
        switch (type) {
            case WITH_LAST_SERVER: {
                // A disabled strategy breaks out of the switch and ends in ConnectResult.NONE.
                if (!ServerSettings.lastServerEnabled.isEnabled()) {
                    break;
                }

                SpiralFogLockStorage config = locale.getMessages().getConfig();
                String lastServer = config.get(StringDecoder7.E("\u059e\u0594\u05a7\u05a9\u0563\u05aa\u059d\u05ab\u05b0\u05a0\u05ae", (byte) 118, 69));
                // The candidate must exist, must not count as current, must pass the implementor's
                // name check and must not be in blockedServers; otherwise the result is NONE.
                if (lastServer != null && !isCurrentServer(locale, lastServer) && isValidServerName(lastServer) && !ServerSettings.blockedServers.get().contains(lastServer)) {
                    int delay = ServerSettings.delaySeconds.getDelay();
                    ResultCallback<Boolean> callback;
                    // With a delay of 0 or less no callback is passed, so a failed connect is
                    // neither retried nor followed by a session update.
                    if (delay > 0) {
                        callback = connected -> {
                            if (!connected) {
                                // The retry re-enters tryConnect with the same type and reads the
                                // last server and settings again, and each further failure
                                // schedules another attempt after the same delay.
                                getScheduler().schedule(() -> tryConnect(player, locale, type), delay);
                            } else {
                                getContext().getConnection().getSessions().updateSession(player, locale, false);
                            }
                        };
                    } else {
                        callback = null;
                    }

                    return connect(player, lastServer, ServerConnectType.WITH_LAST_SERVER, callback);
                }
                break;
            }
            case WITH_PLATFORM_SERVER: {
                if (!ServerSettings.platformServerEnabled.isEnabled()) {
                    break;
                }
                String platformServer = locale.get(CommandKeys.K);
                // Unlike the last-server case, this candidate is not checked against
                // blockedServers.
                if (platformServer != null && !isCurrentServer(locale, platformServer) && isValidServerName(platformServer)) {
                    int delay = ServerSettings.delaySeconds.getDelay();
                    ResultCallback<Boolean> callback;
                    if (delay > 0) {
                        callback = connected -> {
                            if (!connected) {
                                getScheduler().schedule(() -> tryConnect(player, locale, type), delay);
                            } else {
                                getContext().getConnection().getSessions().updateSession(player, locale, false);
                            }
                        };
                    } else {
                        callback = null;
                    }

                    return connect(player, platformServer, ServerConnectType.WITH_PLATFORM_SERVER, callback);
                }
                break;
            }
            case WITH_CONFIGURED_SERVER: {
                if (!ServerSettings.configuredServerEnabled.isEnabled()) {
                    break;
                }
                List<String> configuredServers = ServerSettings.configuredServers.get();
                if (configuredServers.isEmpty()) {
                    break;
                }
                String currentServer = getServerName(player);
                // A player already on one of the configured servers, compared ignoring case, is
                // not moved.
                if (currentServer != null && configuredServers.stream().anyMatch(currentServer::equalsIgnoreCase)) {
                    break;
                }
                List<String> serverList;

                // Set J holds configured servers already tried in the current retry cycle. For
                // example, with configured [a, b, c] and attempted {a}, the pick is from [b, c].
                // With {a, b, c} the filtered list is empty, so the full list is used again and J
                // is removed to start a new cycle.
                Set<String> attempted = locale.get(CommandKeys.J);
                if (attempted != null) {
                    serverList = new ArrayList<>(configuredServers);
                    // Both the filtering and the later add lock on the set object itself, so they
                    // do not interleave with each other.
                    synchronized (attempted) {
                        serverList.removeIf(attempted::contains);
                    }
                    if (serverList.isEmpty()) {
                        serverList = configuredServers;
                        attempted = null;
                        locale.remove(CommandKeys.J);
                    }
                } else {
                    serverList = configuredServers;
                }
                // The index is drawn from 0 up to size minus 1; the list cannot be empty here, so
                // nextInt never receives 0.
                String targetServer = serverList.get(KeyDecoder.getRandom().nextInt(serverList.size()));
                // A pick is recorded only when a tracking set already exists; the first failure is
                // recorded instead by the retry below, which creates the set.
                if (attempted != null) {
                    synchronized (attempted) {
                        attempted.add(targetServer);
                    }
                }

                int delay = ServerSettings.delaySeconds.getDelay();
                ResultCallback<Boolean> callback;
                if (delay > 0) {
                    callback = connected -> {
                        if (!connected) {
                            getScheduler().schedule(() -> {
                                // The set is created only when more than one server is configured,
                                // since with one server there is nothing to rotate to. For
                                // example, with [a, b]: a fails, so J becomes {a}; the retry picks
                                // b and adds it; if b also fails, the next call finds {a, b},
                                // resets, and starts over.
                                if (configuredServers.size() > 1 && !locale.containsKey(CommandKeys.J)) {
                                    Set<String> set = new HashSet<>();
                                    set.add(targetServer);
                                    locale.putValue(CommandKeys.J, set);
                                }
                                tryConnect(player, locale, type);
                            }, delay);
                        } else {
                            getContext().getConnection().getSessions().updateSession(player, locale, false);
                        }
                    };
                } else {
                    callback = null;
                }
                return connect(player, targetServer, ServerConnectType.WITH_CONFIGURED_SERVER, callback);
            }
            default: {
                // Any constant not handled above is rejected, with the type appended to the
                // message.
                throw new IllegalArgumentException(StringDecoder7.D("\u056c\u0586\u058c\u058f\u058b\u058c\u058c\u0590\u0593\u0585\u0585\u0542\u0596\u0589\u0597\u059c\u058c\u059a\u0549\u058d\u059a\u059a\u059b\u0593\u0592\u05a4\u0551\u05a6\u05ac\u05a4\u059a\u0557\u0557", (byte) 118, 68) + type);
            }
        }
        // Reached only through a break, meaning the strategy was disabled or had no usable
        // candidate.
        return ConnectResult.NONE;
    }

    ConnectResult connect(Player2 player, String server, ServerConnectType type, @Nullable ResultCallback<Boolean> callback);

    boolean isValidServerName(String servername);

    default boolean canConnect(Player2 player, LocaleManager locale) {
        // A player whose server name is null counts as not current, because isCurrentServer
        // returns false for null.
        return isCurrentServer(locale, getServerName(player));
    }

    // true if the server equals the stored location or matches any known server
    default boolean isCurrentServer(LocaleManager locale, String server) {
        if (server == null) {
            return false;
        }

        // E holds the stored last location; it is compared exactly and case-sensitively, while
        // knownServers below are compared ignoring case.
        Object lastLocation = locale.get(CommandKeys.E);
        if (server.equals(lastLocation)) {
            return true;
        }

        // Any server listed in knownServers counts as current for every player, so such a server
        // is never chosen as a target by tryConnect.
        return ServerSettings.knownServers.get().stream().anyMatch(knowServers -> knowServers.equalsIgnoreCase(server));
    }

    /**
     * Returns the first {@link ServerConnectType} whose connection attempt via
     * {@link #tryConnect(Player2, LocaleManager, ServerConnectType)} was successful.
     * Each type is actually attempted in order.
     *
     * @param player the player to connect
     * @param locale locale-related context
     * @return the first successful {@link ServerConnectType},
     * or {@code null} if none succeeded
     */
    @Nullable
    default ServerConnectType findConnectType(Player2 player, LocaleManager locale) {
        // Enum declaration order sets the priority. Each tryConnect may really start a connection,
        // so every earlier type is attempted before a later one; null comes back when none reports
        // success, including when all return NONE.
        for (ServerConnectType type : ServerConnectType.values()) {
            ConnectResult result = tryConnect(player, locale, type);
            if (result.successful) {
                return type;
            }
        }
        return null;
    }
}
