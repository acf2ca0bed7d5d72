/*
 * Chooses a server for a player who has just authenticated and asks the implementation to connect
 * them. Depending on the requested type, the target is the session's last server, a server
 * supplied by the platform, or a random entry from the configured list. Each branch checks the
 * candidate with isIgnoredServer and isValidNickname, then calls the abstract four-argument
 * connectWith. Its callback reports the session state on success, or reschedules the same
 * selection after the configured delay on failure. Configured-server rotation remembers servers
 * already tried in a set stored on the session under CONFIGURED_SERVERS.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.ServerConnectType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

public interface AutoConnectHandler {

    PluginContext getLoginManager();

    TaskScheduler getScheduler();

    HandleRegistry getSettings();

    boolean isValidNickname(String nick);

    @Nullable
    String getConfiguredServer(AuthPlayer player);

    boolean isAllowed(AuthPlayer player);

    /**
     * The default overload passes a null callback when the configured delay is zero or less, so
     * those attempts are never retried from here.
     */
    ConnectResult connectWith(AuthPlayer player, String server, ServerConnectType type, @Nullable Callback<Boolean> callback);

    /**
     * Returns ConnectResult.NONE when the rule for the requested type is disabled or no usable
     * candidate remains; otherwise returns whatever the implementation's connectWith returns for
     * the chosen server.
     */
    default ConnectResult connectWith(AuthPlayer player, ServerSession session, ServerConnectType type) {
        switch (type) {
            case WITH_LAST_SERVER: {
                if (ConnectRules.lastServerRule.isEnabled()) {
                    // The last server is read from the session provider's accessor; a null result
                    // skips this branch.
                    String lastServer = session.getProvider().getAccessor().get(StringDecoder7.A("\u0133\u0129\u013c\u013e\u00f8\u013f\u0132\u0140\u0145\u0135\u0143", (byte) 36, 65));
                    // Besides the ignore and validity checks, the last server must not be in the
                    // blocked list, a check the platform branch does not make.
                    if (lastServer != null && !isIgnoredServer(session, lastServer) && isValidNickname(lastServer) && !ConnectRules.blockedServers.getValues().contains(lastServer)) {
                        int maxDelay = ConnectRules.delay.getDelay();
                        // A delay of zero or less yields no callback, so a failed attempt is not
                        // retried. Otherwise a failure re-enters this method with the same type
                        // after maxDelay, and a success sends the session state to the player.
                        Callback<Boolean> callback = maxDelay <= 0 ? null : success -> {
                            if (!success) {
                                getScheduler().scheduleDefault(() -> connectWith(player, session, type), maxDelay);
                            } else {
                                getLoginManager().getScheduler().getRegistry().sendSessionState(player, session, false);
                            }
                        };
                        return connectWith(player, lastServer, ServerConnectType.WITH_LAST_SERVER, callback);
                    }
                }
                break;
            }
            case WITH_PLATFORM_SERVER: {
                if (ConnectRules.platformRule.isEnabled()) {
                    // The platform server is stored as an Object and cast to String in the checks
                    // and the connect call below.
                    Object platformServer = session.get(SessionKey.PLATFORM_SERVER);
                    if (platformServer != null && !isIgnoredServer(session, (String) platformServer) && isValidNickname((String) platformServer)) {
                        int maxDelay = ConnectRules.delay.getDelay();
                        Callback<Boolean> callback = maxDelay <= 0 ? null : success -> {
                            if (!success) {
                                getScheduler().scheduleDefault(() -> connectWith(player, session, type), maxDelay);
                            } else {
                                getLoginManager().getScheduler().getRegistry().sendSessionState(player, session, false);
                            }
                        };
                        return connectWith(player, (String) platformServer, ServerConnectType.WITH_PLATFORM_SERVER, callback);
                    }
                }
                break;
            }
            case WITH_CONFIGURED_SERVER: {
                if (ConnectRules.configuredRule.isEnabled()) {
                    List<String> configuredServers = ConnectRules.configuredServers.getValues();
                    if (configuredServers.isEmpty()) {
                        break;
                    }
                    String lastServer = null;
                    String configuredServer = getConfiguredServer(player);
                    // If the player's own configured server matches any list entry, ignoring case,
                    // this branch connects nowhere and NONE is returned.
                    if (configuredServer != null && configuredServers.stream().anyMatch(configuredServer::equalsIgnoreCase)) {
                        break;
                    }
                    // These are the servers already tried in this rotation. The set is shared with
                    // the retry callbacks, so every read and write below synchronizes on it.
                    Set<String> usedServers = session.get(SessionKey.CONFIGURED_SERVERS);
                    List<String> serverList = configuredServers;
                    if (usedServers != null) {
                        // The filtering works on a copy, so the configured list itself is never
                        // modified.
                        serverList = new ArrayList<>(configuredServers);
                        synchronized (usedServers) {
                            serverList.removeIf(usedServers::contains);
                        }
                        // every configured server was already tried: start over with the full list
                        if (serverList.isEmpty()) {
                            session.remove(SessionKey.CONFIGURED_SERVERS);
                            serverList = configuredServers;
                            usedServers = null;
                        }
                    }
                    // Picks uniformly among the remaining servers. serverList cannot be empty
                    // here, because an empty configured list broke out above and an exhausted
                    // rotation was reset to the full list.
                    lastServer = serverList.get(SecureRandomSource.getRandom().nextInt(serverList.size()));
                    // After a reset usedServers is null, so the first pick of a new cycle is not
                    // recorded; a later failed retry recreates the set.
                    if (usedServers != null) {
                        synchronized (usedServers) {
                            usedServers.add(lastServer);
                        }
                    }
                    int maxDelay = ConnectRules.delay.getDelay();
                    String finalLastServer = lastServer;
                    List<String> finalConfiguredServers = configuredServers;
                    Callback<Boolean> callback = maxDelay <= 0 ? null : success -> {
                        if (!success) {
                            getScheduler().scheduleDefault(() -> {
                                // The first failure creates the tracking set holding the failed
                                // server, but only when there is more than one server to rotate
                                // through. Example: with a, b and c configured, picking b and
                                // failing stores {b}. The retry picks from a and c and adds its
                                // pick. Once all three are recorded, the next pass finds the list
                                // empty and starts over.
                                if (finalConfiguredServers.size() > 1 && !session.has(SessionKey.CONFIGURED_SERVERS)) {
                                    Set<String> usedServersSet = new HashSet<>();
                                    usedServersSet.add(finalLastServer);
                                    session.setAttribute(SessionKey.CONFIGURED_SERVERS, usedServersSet);
                                }
                                connectWith(player, session, type);
                            }, maxDelay);
                        } else {
                            getLoginManager().getScheduler().getRegistry().sendSessionState(player, session, false);
                        }
                    };
                    return connectWith(player, lastServer, ServerConnectType.WITH_CONFIGURED_SERVER, callback);
                }
                break;
            }
            default:
                // Any connect type without a case above is rejected, with the type appended to the
                // message.
                throw new IllegalArgumentException(StringDecoder7.F("\u0535\u054f\u0555\u0558\u0554\u0555\u0555\u0559\u055c\u054e\u054e\u050b\u055f\u0552\u0560\u0565\u0555\u0563\u0512\u0556\u0563\u0563\u0564\u055c\u055b\u056d\u051a\u056f\u0575\u056d\u0563\u0520\u0520", (byte) 36, 70) + type);
        }
        return ConnectResult.NONE;
    }

    /**
     * Tries every connect type in declaration order and returns the first whose result has
     * offsetInt36 set, or null if none does. Each probe calls connectWith, which may start a real
     * connection attempt.
     */
    @Nullable
    default ServerConnectType detectConnectType(AuthPlayer player, ServerSession session) {
        for (ServerConnectType value : ServerConnectType.values()) {
            if (connectWith(player, session, value).offsetInt36) {
                return value;
            }
        }
        return null;
    }

    /**
     * Returns true when the player's configured server is the session's current server or is on
     * the ignored list; a null configured server gives false.
     */
    default boolean matchesConnectType(AuthPlayer player, ServerSession session) {
        String configuredServer = getConfiguredServer(player);
        return isIgnoredServer(session, configuredServer);
    }

    /**
     * The server must match the current server exactly, but it matches the ignored list
     * case-insensitively.
     */
    default boolean isIgnoredServer(ServerSession session, String server) {
        if (server == null) {
            return false;
        }
        if (server.equals(session.get(SessionKey.CURRENT_SERVER))) {
            return true;
        }
        return ConnectRules.ignoredServers.getValues().stream().anyMatch(rule -> rule.equalsIgnoreCase(server));
    }

}
