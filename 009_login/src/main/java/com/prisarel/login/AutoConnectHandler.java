/*
 * Picks a server for a player to be sent to automatically and starts the move. There are three
 * strategies: the server stored in the channel's cache, a server the platform put on the channel,
 * or a random server from the configured list. Each strategy checks its settings switch, the
 * ignore rules and isValidServer, then passes the chosen name to the abstract connect. When the
 * delay setting is positive, a failed move is retried through getScheduler.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.ServerConnectType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

public interface AutoConnectHandler {

    CallSiteLinks getSettings();

    LoginPlugin getServices();

    /**
     * Checks the server the player is currently on; a null server name counts as not ignored.
     */
    default boolean isIgnored(PlayerSession playerKey, ClientSession channel) {
        return isServerIgnored(channel, getServerName(playerKey));
    }

    boolean isValidServer(String name);

    boolean isAuthenticated(PlayerSession currentPlayer);

    @Nullable
    String getServerName(PlayerSession currentPlayer);

    @Nullable
    default ServerConnectType getConnectType(PlayerSession currentPlayer, ClientSession channel) {
        for (ServerConnectType type : ServerConnectType.values())
            if (connect(currentPlayer, channel, type).success) return type;
        return null;
    }

    ConnectResult connect(PlayerSession currentPlayer, String target, ServerConnectType type, @Nullable ResultCallback<Boolean> callback);

    /**
     * Returns ConnectResult.NONE when the chosen strategy is switched off or finds no usable
     * server.
     */
    default ConnectResult connect(PlayerSession localSession, ClientSession channel, ServerConnectType type) {
        switch (type) {
            case WITH_LAST_SERVER: {
                if (!ServerSettings.lastServerEnabled.isEnabled()) break;
                String lastServerName = (String) channel.getData().getCache().get(StringDecoder7.F("", (byte)64, 70));
                // The cached last server must also pass the ignore, validity and blocked-servers
                // checks. Only this case checks blocked servers.
                if (lastServerName != null && !this.isServerIgnored(channel, lastServerName) && this.isValidServer(lastServerName) && !ServerSettings.blockedServers.getValue().contains(lastServerName)) {
                    int connectDelay = ServerSettings.connectDelay.getInt();
                        // A callback is attached only when connectDelay is positive. On failure it
                        // reruns this whole strategy after connectDelay milliseconds, and on
                        // success it updates the session state with false. With a delay of 0 there
                        // is no retry.
                        return this.connect(localSession, lastServerName, ServerConnectType.WITH_LAST_SERVER, connectDelay <= 0 ? null : result -> {
                            if (!result) {
                                this.getScheduler().schedule(() -> this.connect(localSession, channel, type), (long)connectDelay);
                            } else {
                                this.getServices().getSessions().getStates().update(localSession, channel, false);
                            }
                        });
                }
                break;
            }
            case WITH_PLATFORM_SERVER: {
                if (!ServerSettings.platformServerEnabled.isEnabled()) break;
                // Same flow as the last-server case, but the name comes from the channel's
                // PLATFORM_SERVER entry and blocked servers are not checked.
                String platformServer = (String) channel.get(ChatQueueKey.PLATFORM_SERVER);
                if (platformServer != null && !this.isServerIgnored(channel, platformServer) && this.isValidServer(platformServer)) {
                    int connectDelay = ServerSettings.connectDelay.getInt();
                    return this.connect(localSession, platformServer, ServerConnectType.WITH_PLATFORM_SERVER, connectDelay <= 0 ? null : result -> {
                        if (!result) {
                            this.getScheduler().schedule(() -> this.connect(localSession, channel, type), (long)connectDelay);
                        } else {
                            this.getServices().getSessions().getStates().update(localSession, channel, false);
                        }
                    });
                }
                break;
            }
            case WITH_CONFIGURED_SERVER: {
                if (!ServerSettings.configuredServerEnabled.isEnabled()) break;
                List<String> configuredServers = ServerSettings.serverList.getValue();
                if (configuredServers.isEmpty()) {
                    break;
                }
                String currentServer = this.getServerName(localSession);
                // Nothing is done if the player is already on one of the configured servers,
                // compared ignoring case.
                if (currentServer != null && configuredServers.stream().anyMatch(currentServer::equalsIgnoreCase)) break;
                Set<String> configuredQueue = (Set<String>) channel.get(ChatQueueKey.CONFIGURED_QUEUE);
                List<String> servers = configuredServers;
                // The CONFIGURED_QUEUE set holds servers already picked, and they are dropped from
                // the candidates. Example: list [a, b, c] with queue {a} leaves [b, c]. With queue
                // {a, b, c} the list empties, so the queue is cleared and all three are candidates
                // again.
                if (configuredQueue != null) {
                    List<String> newList = new ArrayList<>(servers);
                    synchronized (configuredQueue) {
                        newList.removeIf(configuredQueue::contains);
                    }
                    if (newList.isEmpty()) {
                        // every configured server was already tried: start the queue over
                        channel.remove(ChatQueueKey.CONFIGURED_QUEUE);
                        configuredQueue = null;
                        servers = configuredServers;
                    } else {
                        servers = newList;
                    }
                }
                // A random candidate is picked and, when a queue exists, recorded in it so later
                // attempts skip it.
                String server = servers.get(StringCrypto.getRandom().nextInt(servers.size()));
                if (configuredQueue != null) {
                    synchronized (configuredQueue) {
                        configuredQueue.add(server);
                    }
                }
                int connectDelay = ServerSettings.connectDelay.getInt();
                List<String> finalConfiguredServers = configuredServers;
                return this.connect(localSession, server, ServerConnectType.WITH_CONFIGURED_SERVER, connectDelay <= 0 ? null : result -> {
                    if (!result) {
                        this.getScheduler().schedule(() -> {
                            // On failure, if there is more than one configured server and
                            // channel.isEmpty does not report the queue key as empty, the queue is
                            // replaced by a new set holding only the failed server before the
                            // strategy reruns.
                            if (finalConfiguredServers.size() > 1 && !channel.isEmpty(ChatQueueKey.CONFIGURED_QUEUE)) {
                                Set<String> queueSet = new HashSet<>();
                                queueSet.add(server);
                                channel.put(ChatQueueKey.CONFIGURED_QUEUE, queueSet);
                            }
                            this.connect(localSession, channel, type);
                        }, (long)connectDelay);
                    } else {
                        this.getServices().getSessions().getStates().update(localSession, channel, false);
                    }
                });
            }
            // Any type not handled above is rejected with an IllegalArgumentException whose
            // message ends with the type.
            default:
                throw new IllegalArgumentException(StringDecoder7.F("", (byte)64, 70) + type);
        }
        return ConnectResult.NONE;
    }
    /**
     * A null name is never ignored. The channel's own IGNORED_SERVER entry is matched exactly,
     * while the configured ignoredServers list is matched ignoring case.
     */
    default boolean isServerIgnored(ClientSession player, String serverName) {
        if (serverName == null) return false;
        if (serverName.equals(player.get(ChatQueueKey.IGNORED_SERVER))) {
            return true;
        }
        return ServerSettings.ignoredServers
                .getValue()
                .stream()
                .anyMatch(it -> it.equalsIgnoreCase(serverName));
    }

    TaskScheduler getScheduler();
}
