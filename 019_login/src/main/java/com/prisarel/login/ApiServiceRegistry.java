/*
 * Starts a server connection for a player using one of three strategies: a last server read from
 * account metadata, a platform server stored in the channel registry, or a random pick from a
 * configured list. connectWith runs one strategy and returns ConnectResult.NONE when it does not
 * apply. getConnectType tries the strategies in enum declaration order. When a positive delay is
 * configured, a failed connection retries the same strategy after that delay, and a successful one
 * reports to the connect handler. The configured strategy shares a set of already tried names
 * through the registry under QueueState.CONFIGURED_SERVERS, locking on that set for each read or
 * write.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.ServerConnectType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

public interface ApiServiceRegistry {

    /**
     * Callers in this interface pass a null callback whenever the configured delay is zero or
     * less.
     */
    ConnectResult connectTo(Player2 player, String serverName, ServerConnectType reason, @Nullable CompletionCallback<Boolean> onCompletion);

    Settings getSettings();

    boolean isAuthenticated(Player2 player);

    @Nullable
    String getLastServer(Player2 player);

    boolean isValidServer(String serverName);

    BatchSender getBatchSender();

    TaskScheduler getScheduler();

    /**
     * Returns false for null. It returns true when the name exactly equals the registry's
     * LAST_SERVER entry, or when it matches any allowed name ignoring case, so allowed "Lobby"
     * accepts "lobby". connectWith skips every server this accepts.
     */
    default boolean isServerAllowed(ChannelRegistry registry, String serverName) {
        if (serverName == null) {
            return false;
        }
        if (serverName.equals(registry.get(QueueState.LAST_SERVER))) {
            return true;
        }
        return ConnectOptions.allowedNames.getValues().stream().anyMatch(str -> str.equalsIgnoreCase(serverName));
    }

    /**
     * A null last server makes isServerAllowed return false.
     */
    default boolean canConnectLastServer(Player2 player, ChannelRegistry channelRegistry) {
        return isServerAllowed(channelRegistry, getLastServer(player));
    }

    @Nullable
    default ServerConnectType getConnectType(Player2 player, ChannelRegistry channelRegistry) {
        // Each probe goes through connectWith, which calls connectTo for real, so finding a type
        // may already start a connection. Returns null when no strategy succeeds.
        for (ServerConnectType connectType : ServerConnectType.values()) {
            if (connectWith(player, channelRegistry, connectType).success) {
                return connectType;
            }
        }
        return null;
    }

    default ConnectResult connectWith(final Player2 player, final ChannelRegistry channelRegistry, ServerConnectType connectType) {
        // Assigned once in whichever branch reaches the connection step.
        final int delay;
        CompletionCallback<Boolean> onCompletion;
        switch (connectType) {
            case WITH_LAST_SERVER:
                if (ConnectOptions.lastServerEnabled.isEnabled()) {
                    // The metadata key is produced at runtime by StringDecoder7.D rather than
                    // written as plain text.
                    String lastServer = (String) channelRegistry.getAccount().getMetadata().get(StringDecoder7.D("\u04bd\u04b3\u04c6\u04c8\u0482\u04c9\u04bc\u04ca\u04cf\u04bf\u04cd", (byte) 52, 68));
                    // A missing value or one that isServerAllowed accepts ends this branch with
                    // ConnectResult.NONE.
                    if (lastServer != null && !isServerAllowed(channelRegistry, lastServer)) {
                        if (isValidServer(lastServer)) {
                            // The ignored-name check uses contains, so unlike the allowed-name
                            // check it is case-sensitive.
                            if (!ConnectOptions.ignoredNames.getValues().contains(lastServer)) {
                                delay = ConnectOptions.delayHolder.getDelay();
                                // With no callback there is no retry and no connectDone call from
                                // this path.
                                onCompletion = delay <= 0 ? null : success -> {
                                    if (!success) {
                                        // The retry re-enters connectWith and reads the metadata
                                        // again, so a later attempt uses whatever value is stored
                                        // then.
                                        getScheduler().submit(
                                                () -> connectWith(player, channelRegistry, connectType), delay);
                                    } else {
                                        getSettings().getScheduler()
                                                .getConnectHandler()
                                                .connectDone(player, channelRegistry, false);
                                    }
                                };
                                return connectTo(player, lastServer,
                                        ServerConnectType.WITH_LAST_SERVER, onCompletion);
                            }
                        }
                    }
                }
                break;
            // Same flow as the last-server branch, but the name comes from the registry and no
            // ignored-name check is applied.
            case WITH_PLATFORM_SERVER:
                if (ConnectOptions.platformServerEnabled.isEnabled()) {
                    String lastPlatformServer = (String) channelRegistry.get(QueueState.PLATFORM_SERVER);
                    if (lastPlatformServer != null && !isServerAllowed(channelRegistry, lastPlatformServer)) {
                        if (isValidServer(lastPlatformServer)) {
                            delay = ConnectOptions.delayHolder.getDelay();
                            onCompletion = delay <= 0 ? null : success -> {
                                if (!success) {
                                    getScheduler().submit(
                                            () -> connectWith(player, channelRegistry, connectType), delay);
                                } else {
                                    getSettings().getScheduler()
                                            .getConnectHandler()
                                            .connectDone(player, channelRegistry, false);
                                }
                            };
                            return connectTo(player, lastPlatformServer,
                                    ServerConnectType.WITH_PLATFORM_SERVER, onCompletion);
                        }
                    }
                }
                break;
            case WITH_CONFIGURED_SERVER:
                if (ConnectOptions.configuredEnabled.isEnabled()) {
                    final List<String> allConfiguredServers = ConnectOptions.configuredServers.getValues();
                    if (!allConfiguredServers.isEmpty()) {
                        final String lastServer = getLastServer(player);
                        // This branch is skipped when the player's last server already matches a
                        // configured one ignoring case. For example, configured ["A","B"] with
                        // last server "a" returns NONE.
                        if (lastServer == null || allConfiguredServers.stream().noneMatch(lastServer::equalsIgnoreCase)) {
                            Set<String> excludedServers = (Set<String>) channelRegistry.get(QueueState.CONFIGURED_SERVERS);
                            List<String> availableServers = allConfiguredServers;
                            if (excludedServers != null) {
                                // Filtering works on a copy, so the shared configured list is
                                // never modified.
                                List<String> nonExcludedServers = new ArrayList<>(allConfiguredServers);
                                synchronized (excludedServers) {
                                    nonExcludedServers.removeIf(excludedServers::contains);
                                }
                                // If every configured server was already tried, the set is dropped
                                // and the pick is made from the full list again. For example,
                                // configured [a,b] with tried {a,b} clears the key and may pick
                                // either.
                                if (nonExcludedServers.isEmpty()) {
                                    channelRegistry.remove(QueueState.CONFIGURED_SERVERS);
                                    excludedServers = null;
                                } else {
                                    availableServers = nonExcludedServers;
                                }
                            }
                            // The index is uniform in [0, size). The list cannot be empty here
                            // because an empty filtered result falls back to the non-empty full
                            // list.
                            final String lastConfidionServer = availableServers.get(RandomSource.get().nextInt(availableServers.size()));
                            // Recording the pick keeps the next attempt from choosing it again.
                            // After a reset the set is null, so nothing is recorded.
                            if (excludedServers != null) {
                                synchronized (excludedServers) {
                                    excludedServers.add(lastConfidionServer);
                                }
                            }
                            delay = ConnectOptions.delayHolder.getDelay();
                            onCompletion = delay <= 0 ? null : success -> {
                                if (!success) {
                                    getScheduler().submit(() -> {
                                        // The tried set is created only on the first failure and
                                        // only when more than one server is configured, seeded
                                        // with the server that failed. With a single configured
                                        // server no set is kept and every retry picks that server.
                                        if (allConfiguredServers.size() > 1
                                                && !channelRegistry.hasKey(QueueState.CONFIGURED_SERVERS)) {
                                            Set<String> triedServers = new HashSet<>();
                                            triedServers.add(lastConfidionServer);
                                            channelRegistry.put(
                                                    QueueState.CONFIGURED_SERVERS, triedServers);
                                        }
                                        connectWith(player, channelRegistry, connectType);
                                    }, delay);
                                } else {
                                    getSettings().getScheduler()
                                            .getConnectHandler()
                                            .connectDone(player, channelRegistry, false);
                                }
                            };
                            return connectTo(player, lastConfidionServer,
                                    ServerConnectType.WITH_CONFIGURED_SERVER, onCompletion);
                        }
                    }
                }
                break;
            default:
                // The message text is decoded at runtime and the unhandled constant is appended.
                // Any enum constant without a case here reaches this line.
                throw new IllegalArgumentException(StringDecoder7.A("\u013c\u0156\u015c\u015f\u015b\u015c\u015c\u0160\u0163\u0155\u0155\u0112\u0166\u0159\u0167\u016c\u015c\u016a\u0119\u015d\u016a\u016a\u016b\u0163\u0162\u0174\u0121\u0176\u017c\u0174\u016a\u0127\u0127", (byte) 52, 65) + connectType);
        }
        // Reached when the strategy is disabled or its conditions are not met.
        return ConnectResult.NONE;
    }

}
