/*
 * Chooses and connects a player to a backend server after login, trying the last server, then the
 * platform server, then a configured server, depending on which features are enabled. The default
 * methods read session values through PlayerManager and the static ServerInfo2 settings. They
 * leave the lookup and the actual connection to the implementing class's abstract methods. When
 * the delay provider returns a positive delay, a failed connection is retried after that many
 * milliseconds, and a success clears the player's pending state.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.ServerConnectType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

public interface ServerConnectHandler {

    /**
     * Returns true when the stored last server is ignored, and false when there is none.
     */
    default boolean canConnectToLastServer(Sender sender, PlayerManager playerManager) {
        String last = getLastServer(sender);
        return isIgnoredServer(playerManager, last);
    }

    default boolean isIgnoredServer(PlayerManager playerManager, String serverName) {
        if (serverName == null) {
            return false;
        }

        // The excluded server must match exactly, while aliases below match ignoring case.
        if (serverName.equals(playerManager.getValue(SessionDataKeys.EXCLUDED_SERVER))) {
            return true;
        }

        return ServerInfo2.aliases.get(new Object[0]).stream().anyMatch(alias -> alias.equalsIgnoreCase(serverName));
    }

    /**
     * Types are tried in enum declaration order, and each try may already start a connection
     * through connectToServer, so calling this has side effects.
     */
    @Nullable
    default ServerConnectType resolveConnectType(Sender sender, PlayerManager playerManager) {
        ServerConnectType[] types = ServerConnectType.values();
        for (ServerConnectType type : types) {
            if (connectByType(sender, playerManager, type).success) {
                return type;
            }
        }
        return null;
    }

    /**
     * Returns NOT_HANDLED when the type's feature is off or no usable server is found, so the
     * caller can move on to the next type.
     */
    default ConnectResult connectByType(Sender sender, PlayerManager playerManager, ServerConnectType type) {
        switch (type) {
            case WITH_LAST_SERVER: {
                if (ServerInfo2.lastServerFeature.isEnabled()) {
                    // The last server here comes from the pipeline backend, not from
                    // getLastServer.
                    String lastServer = (String) playerManager.requirePipeline().getBackend().get(StringDecoder7.E("\u055c\u0552\u0565\u0567\u0521\u0568\u055b\u0569\u056e\u055e\u056c", (byte) 52, 69));
                    // The last server must not be ignored, must be known and must not be on the
                    // blocked list.
                    if (lastServer != null && !isIgnoredServer(playerManager, lastServer) && isKnownServer(lastServer) && !ServerInfo2.blockedServers.get(new Object[0]).contains(lastServer)) {
                        int delay = ServerInfo2.delayProvider.nextDelay();
                        // With a delay of zero or less no callback is passed, so a failure is not
                        // retried and pending is not cleared here.
                        ResultCallback<Boolean> callback = delay > 0 ? result -> {
                            if (!result) {
                                // The retry runs this same type again and re-reads all session
                                // values, so a server that became ignored or blocked is skipped.
                                getPlayerManager().scheduleMillis(() -> connectByType(sender, playerManager, type), delay);
                            } else {
                                getConnectionService().getSession().getManager().setPending(sender, playerManager, false);
                            }
                        } : null;
                        return connectToServer(sender, lastServer, ServerConnectType.WITH_LAST_SERVER, callback);
                    }
                }
                break;
            }
            case WITH_PLATFORM_SERVER: {
                if (ServerInfo2.platformServerFeature.isEnabled()) {
                    String platformServer = (String) playerManager.getValue(SessionDataKeys.PLATFORM_SERVER);
                    // Unlike the last-server case, the platform server is not checked against the
                    // blocked list.
                    if (platformServer != null && !isIgnoredServer(playerManager, platformServer) && isKnownServer(platformServer)) {
                        int delay = ServerInfo2.delayProvider.nextDelay();
                        ResultCallback<Boolean> callback = delay > 0 ? result -> {
                            if (!result) {
                                getPlayerManager().scheduleMillis(() -> connectByType(sender, playerManager, type), delay);
                            } else {
                                getConnectionService().getSession().getManager().setPending(sender, playerManager, false);
                            }
                        } : null;
                        return connectToServer(sender, platformServer, ServerConnectType.WITH_PLATFORM_SERVER, callback);
                    }
                }
                break;
            }
            case WITH_CONFIGURED_SERVER: {
                if (ServerInfo2.configuredServerFeature.isEnabled()) {
                    List<String> availableServers = ServerInfo2.configuredServers.get(new Object[0]);
                    // An empty list falls through to NOT_HANDLED, which also keeps nextInt below
                    // from receiving zero.
                    if (availableServers.isEmpty()) {
                        break;
                    }
                    String lastServer = getLastServer(sender);
                    // If the player's last server is already one of the configured ones, this type
                    // is skipped (case-insensitive).
                    if (lastServer != null && availableServers.stream().anyMatch(lastServer::equalsIgnoreCase)) {
                        break;
                    }

                    // Skip servers already tried; once all were tried, start over
                    List<String> targets;
                    // The set is locked on itself both here and when adding below.
                    Set<String> visitedServers = (Set<String>) playerManager.getValue(SessionDataKeys.VISITED_SERVERS);
                    if (visitedServers != null) {
                        targets = new ArrayList<>(availableServers);
                        synchronized (visitedServers) {
                            targets.removeIf(visitedServers::contains);
                        }
                        // For configured [a, b] and visited {a, b}, targets becomes empty, so the
                        // key is removed and all servers are offered again; visitedServers is
                        // cleared so this pick is not recorded.
                        if (targets.isEmpty()) {
                            visitedServers = null;
                            targets = availableServers;
                            playerManager.remove(SessionDataKeys.VISITED_SERVERS);
                        }
                    } else {
                        targets = availableServers;
                    }

                    // Targets is never empty here, so the random index is always valid.
                    String configuredServer = targets.get(StringVault2.random().nextInt(targets.size()));
                    if (visitedServers != null) {
                        synchronized (visitedServers) {
                            visitedServers.add(configuredServer);
                        }
                    }

                    int delay = ServerInfo2.delayProvider.nextDelay();
                    ResultCallback<Boolean> callback = delay > 0 ? result -> {
                        if (!result) {
                            getPlayerManager().scheduleMillis(() -> {
                                // The first failure creates the visited set, seeded with the
                                // failed server, only when there is more than one server. For [a,
                                // b, c] with a failing, the retry picks from b and c.
                                if (availableServers.size() > 1 && !playerManager.containsAttribute(SessionDataKeys.VISITED_SERVERS)) {
                                    Set<String> set = new HashSet<>();
                                    set.add(configuredServer);
                                    playerManager.putValue(SessionDataKeys.VISITED_SERVERS, set);
                                }
                                connectByType(sender, playerManager, type);
                            }, delay);
                        } else {
                            getConnectionService().getSession().getManager().setPending(sender, playerManager, false);
                        }
                    } : null;
                    return connectToServer(sender, configuredServer, ServerConnectType.WITH_CONFIGURED_SERVER, callback);
                }
                break;
            }
            default: {
                // Any enum constant other than these three throws, and resolveConnectType does not
                // catch it.
                throw new IllegalArgumentException(StringDecoder7.F("\u0545\u055f\u0565\u0568\u0564\u0565\u0565\u0569\u056c\u055e\u055e\u051b\u056f\u0562\u0570\u0575\u0565\u0573\u0522\u0566\u0573\u0573\u0574\u056c\u056b\u057d\u052a\u057f\u0585\u057d\u0573\u0530\u0530", (byte) 52, 70) + type);
            }
        }
        return ConnectResult.NOT_HANDLED;
    }

    boolean isAuthenticated(Sender sender);

    @Nullable
    String getLastServer(Sender sender);

    boolean isKnownServer(String serverName);

    /**
     * The callback may be null, and then no retry or pending update follows from this handler.
     */
    ConnectResult connectToServer(Sender sender, String serverName, ServerConnectType connectType, @Nullable ResultCallback<Boolean> callback);

    AuthPlugin getConnectionService();

    TaskScheduler2 getPlayerManager();

    ActionRunner getScheduler();
}
