/*
 * Picks a destination server for a remote session and starts the connection, retrying after a
 * configured delay when a connection attempt reports failure. findConnectType walks the
 * ServerConnectType constants in declaration order and calls attemptConnect for each; each case
 * either returns UNRESOLVED so the next type is tried, or hands a target to connectWith. The
 * settings in RuntimeSettings gate each type, and the AttributeHolder carries per-session state
 * shared between the first attempt and its scheduled retries, such as the last entry, a saved
 * server name and the set of already-tried configured servers.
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
     * Supplies the scheduler that runs the delayed retry after a failed connection.
     */
    TaskScheduler getScheduler();

    /**
     * Tries each connect type in order and stops at the first resolved one.
     * Returns that type if it succeeded, otherwise null.
     **/
    @Nullable
    default ServerConnectType findConnectType(RemoteSession remoteSession, AttributeHolder attributeHolder) {
        // Order matters: a resolved but failed earlier type returns null at once, so later types
        // are never tried; only UNRESOLVED falls through to the next constant.
        for (ServerConnectType connectType : ServerConnectType.values()) {
            ConnectResult connectResult = attemptConnect(remoteSession, attributeHolder, connectType);

            if (connectResult.isResolved()) {
                return connectResult.isSuccess() ? connectType : null;
            }
        }
        return null;
    }

    boolean isAuthenticated(RemoteSession remoteSession);

    default boolean canConnect(RemoteSession remoteSession) {
        // A null server name from getServerName reaches isExcluded and yields false.
        return isExcluded(getServerName(remoteSession));
    }

    /**
     * Used as a filter on the last and platform targets before any connection is attempted.
     */
    boolean isValidName(String name);

    /**
     * Attempts to connect the user RemoteSession to the given server; the callback, if any, receives whether it worked.
     */
    ConnectResult connectWith(
            RemoteSession remoteSession,
            String serverName,
            ServerConnectType connectType,
            @Nullable ObjectListener<Boolean> callback
    );

    /**
     * May return null; both callers here check for that before comparing.
     */
    @Nullable String getServerName(RemoteSession remoteSession);

    MessageChannel getSessionManager();

    AuthPlugin getConfigManager();

    /**
     * Returns true if the given name matches any entry in the excluded servers list (case-insensitive).
     */
    default boolean isExcluded(String name) {
        // The null check comes first so the lambda never calls equalsIgnoreCase with a null name;
        // matching ignores case, so "Lobby" matches an entry "lobby".
        return name != null && RuntimeSettings.excludedNames.getValues().stream().anyMatch(n -> n.equalsIgnoreCase(name));
    }

    /**
     * Each case returns UNRESOLVED when its setting is off or no usable target exists, and
     * otherwise returns whatever connectWith reports, so a resolved result always comes from
     * connectWith.
     */
    default ConnectResult attemptConnect(RemoteSession remoteSession, AttributeHolder attributeHolder, ServerConnectType connectType) {
        switch (connectType) {
            case WITH_LAST_SERVER -> {
                if (!RuntimeSettings.lastServerSetting.isEnabled()) {
                    return ConnectResult.UNRESOLVED;
                }

                // Priority 1: reconnect to the last server the user was on
                String lastServer = (String) attributeHolder.getSettings().getSession().get(StringDecoder7.B("\u0139\u012f\u0142\u0144\u00fe\u0145\u0138\u0146\u014b\u013b\u0149", (byte) 39, 66));
                // The blocked-names check uses List.contains, so unlike isExcluded it is
                // case-sensitive.
                if (lastServer == null || isExcluded(lastServer) || !isValidName(lastServer) || RuntimeSettings.blockedNames.getValues().contains(lastServer)) {
                    return ConnectResult.UNRESOLVED;
                }

                int timeout = RuntimeSettings.timeoutSetting.getTimeoutMillis();
                // With a timeout of zero or less no callback is passed, so a failure is not
                // retried and the success steps below never run.
                ObjectListener<Boolean> doneCallback = timeout <= 0 ? null : result -> {
                    if (!result) {
                        // The retry re-enters attemptConnect with the same type, which builds a
                        // fresh callback, so each further failure schedules another retry after
                        // the same delay.
                        getScheduler().scheduleOnceMillis(true, () -> attemptConnect(remoteSession, attributeHolder, connectType), timeout);
                    } else {
                        // Removing the entry before applying it means it is applied at most once
                        // per session, even if a later connection succeeds again.
                        EntryValue lastEntry = (EntryValue) attributeHolder.removeAttribute(MessageKey.LAST_ENTRY);
                        if (lastEntry != null) {
                            lastEntry.apply(getConfigManager(), remoteSession, attributeHolder);
                        }
                        // The saved server name is also removed on success, so the notification is
                        // sent once.
                        String backupedServer = (String) attributeHolder.removeAttribute(MessageKey.SERVER_NAME);
                        if (backupedServer != null) {
                            CommandRunner.backupAndNotify(remoteSession, ErrorMessage.BACKUP_FAILED, backupedServer);
                        }
                    }
                };
                return connectWith(remoteSession, lastServer, ServerConnectType.WITH_LAST_SERVER, doneCallback);
            }

            case WITH_PLATFORM_SERVER -> {
                if (!RuntimeSettings.platformServerSetting.isEnabled()) {
                    return ConnectResult.UNRESOLVED;
                }

                // Priority 2: the platform server stored for the session
                String platformTarget = (String) attributeHolder.get(MessageKey.PLATFORM_SERVER);
                // Unlike the last-server case, the blocked-names list is not consulted here.
                if (platformTarget == null || isExcluded(platformTarget) || !isValidName(platformTarget)) {
                    return ConnectResult.UNRESOLVED;
                }

                int timeout = RuntimeSettings.timeoutSetting.getTimeoutMillis();
                // Same callback shape as the last-server case: retry this type on failure, apply
                // the stored entry and notify on success.
                ObjectListener<Boolean> doneCallback = timeout <= 0 ? null : result -> {
                    if (!result) {
                        getScheduler().scheduleOnceMillis(true, () -> attemptConnect(remoteSession, attributeHolder, connectType), timeout);
                    } else {
                        EntryValue lastEntry = (EntryValue) attributeHolder.removeAttribute(MessageKey.LAST_ENTRY);
                        if (lastEntry != null) {
                            lastEntry.apply(getConfigManager(), remoteSession, attributeHolder);
                        }
                        String backupedServer = (String) attributeHolder.removeAttribute(MessageKey.SERVER_NAME);
                        if (backupedServer != null) {
                            CommandRunner.backupAndNotify(remoteSession, ErrorMessage.BACKUP_FAILED, backupedServer);
                        }
                    }
                };
                return connectWith(remoteSession, platformTarget, ServerConnectType.WITH_PLATFORM_SERVER, doneCallback);
            }

            case WITH_CONFIGURED_SERVER -> {
                if (!RuntimeSettings.configuredServerSetting.isEnabled()) {
                    return ConnectResult.UNRESOLVED;
                }

                // Priority 3: fallback - connect to a random configured server from the list
                List<String> servers = RuntimeSettings.configuredServers.getValues();
                // An empty list must stop here, since nextInt(0) would throw
                // IllegalArgumentException.
                if (servers.isEmpty()) {
                    return ConnectResult.UNRESOLVED;
                }

                // If the user is currently on a configured server, let them stay there
                String currentServer = getServerName(remoteSession);
                // Staying on a configured server returns UNRESOLVED, so findConnectType moves on
                // to any later type, or returns null.
                if (currentServer != null && servers.stream().anyMatch(currentServer::equalsIgnoreCase)) {
                    return ConnectResult.UNRESOLVED;
                }

                // Get the set of used servers from the attribute holder, if it exists
                Set<String> usedServers = (Set<String>) attributeHolder.get(MessageKey.USED_SERVERS);

                // Filter out already-used servers so each retry picks a different one
                List<String> pool = servers;
                // Example: servers [a, b, c] with used {a} gives pool [b, c]; with used {a, b, c}
                // the filtered list is empty, so the tracker is dropped and the full list is used
                // again.
                if (usedServers != null) {
                    List<String> filtered = new ArrayList<>(servers);
                    // Locking on the set itself keeps this read from interleaving with an add made
                    // by a retry through the same set.
                    synchronized (usedServers) {
                        filtered.removeIf(usedServers::contains);
                    }

                    // If all servers have been used, reset the tracker and use the full list
                    if (filtered.isEmpty()) {
                        attributeHolder.removeAttribute(MessageKey.USED_SERVERS);
                        pool = servers;
                        // Nulling the local means the pick after a reset is not recorded, since
                        // the tracker no longer exists.
                        usedServers = null;
                    } else {
                        pool = filtered;
                    }
                }

                // Picks a uniform index in 0 to size minus 1 from the filtered or full pool.
                String chosen = pool.get(CryptoUtil.getRandom().nextInt(pool.size()));
                // Recording the pick before connecting makes the next retry skip it.
                if (usedServers != null) {
                    synchronized (usedServers) {
                        usedServers.add(chosen);
                    }
                }

                int timeout = RuntimeSettings.timeoutSetting.getTimeoutMillis();
                ObjectListener<Boolean> doneCallback = timeout <= 0 ? null : result -> {
                    if (!result) {
                        getScheduler().scheduleOnceMillis(true, () -> {
                            // Create the tracker set on the first failure
                            if (servers.size() > 1 && !attributeHolder.hasAttribute(MessageKey.USED_SERVERS)) {
                                Set<String> servers2 = new HashSet<>();
                                servers2.add(chosen);
                                attributeHolder.setAttribute(MessageKey.USED_SERVERS, servers2);
                            }

                            attemptConnect(remoteSession, attributeHolder, connectType);
                        }, timeout);
                    } else {
                        EntryValue lastEntry = (EntryValue) attributeHolder.removeAttribute(MessageKey.LAST_ENTRY);
                        if (lastEntry != null) {
                            lastEntry.apply(getConfigManager(), remoteSession, attributeHolder);
                        }
                        String backupedServer = (String) attributeHolder.removeAttribute(MessageKey.SERVER_NAME);
                        if (backupedServer != null) {
                            CommandRunner.backupAndNotify(remoteSession, ErrorMessage.BACKUP_FAILED, backupedServer);
                        }
                    }
                };
                // The result of this first attempt is returned; retries report only through their
                // own callbacks.
                return connectWith(remoteSession, chosen, ServerConnectType.WITH_CONFIGURED_SERVER, doneCallback);
            }

            // Any constant without a case throws IllegalArgumentException with the offending type
            // appended to the message.
            default -> throw new IllegalArgumentException(StringDecoder7.F("\u0538\u0552\u0558\u055b\u0557\u0558\u0558\u055c\u055f\u0551\u0551\u050e\u0562\u0555\u0563\u0568\u0558\u0566\u0515\u0559\u0566\u0566\u0567\u055f\u055e\u0570\u051d\u0572\u0578\u0570\u0566\u0523\u0523", (byte) 39, 70) + connectType);
        }
    }
}
