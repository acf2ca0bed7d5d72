/*
 * Chooses and starts a server connection for a player by trying each ServerConnectType in declared
 * order until one returns a result whose argCountG is set. Each type has its own setting switch
 * and its own target: a stored last server, a server attribute on the session, or a random pick
 * from a configured list. Every attempt goes through connectToServer. When the retry delay setting
 * is positive, a callback reschedules the same type on failure and hands the player to the login
 * service on success. The configured-list path keeps a tried-servers set on the session handle, so
 * that repeated attempts rotate through the list.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.ServerConnectType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

public interface HostContext {

    /**
     * The order of ServerConnectType.values() sets the priority. connectByType may already start a
     * connection, so an earlier type with a usable target acts before any later type is tried.
     * Returns null when no type reports argCountG.
     */
    @Nullable
    default ServerConnectType findConnectType(AuthPlayer player, SessionHandle sessionHandle) {
        for (ServerConnectType connectType : ServerConnectType.values()) {
            if (connectByType(player, sessionHandle, connectType).argCountG) {
                return connectType;
            }
        }
        return null;
    }

    boolean isServerAvailable(AuthPlayer player);

    @Nullable String getServerName(AuthPlayer player);

    LoginPlugin2 getPlayerState();

    /**
     * A null name is never blocked. Otherwise the name is blocked when it exactly equals the
     * session's excluded-server attribute, or when it matches any entry of the getMode list,
     * ignoring case.
     */
    default boolean isBlockedName(SessionHandle handle, String serverName) {
        if (serverName == null) {
            return false;
        }
        if (serverName.equals(handle.getAttribute(MessageKey.excludedServer))) {
            return true;
        }
        return ConnectSettings.getMode.asStringList(new Object[0]).stream().anyMatch(specialServerName -> specialServerName.equalsIgnoreCase(serverName));
    }

    BatchedPacketSender getConnectTasks();

    TaskScheduler getScheduler();

    default boolean isConnectable(AuthPlayer player, SessionHandle sessionHandle) {
        return isBlockedName(sessionHandle, getServerName(player));
    }

    ConnectResult connectToServer(AuthPlayer player, String server, ServerConnectType connectType, @Nullable Callback<Boolean> callback);

    boolean isValidServerName(String serverName);

    /**
     * Each case that is switched off or has no usable target breaks out of the switch and falls
     * through to ConnectResult.NONE, which lets findConnectType move on to the next type.
     */
    default ConnectResult connectByType(AuthPlayer player, SessionHandle handle, ServerConnectType connectType) {
        switch (connectType) {
            case WITH_LAST_SERVER: {
                if (!ConnectSettings.fitWithAffix.asBoolean()) {
                    break;
                }
                String lastServer = (String) handle.getSender().getData().get(StringDecoder7.D("\u0499\u048f\u04a2\u04a4\u045e\u04a5\u0498\u04a6\u04ab\u049b\u04a9", (byte)40, 68));
                // The last server is rejected if it is missing, blocked, not a valid name, or
                // listed in the ProxyHub setting.
                if (lastServer == null || isBlockedName(handle, lastServer) || !isValidServerName(lastServer) || ConnectSettings.ProxyHub.asStringList(new Object[0]).contains(lastServer)) {
                    break;
                }
                // A delay of zero or less means no callback, so a failed attempt is not retried
                // and login processing is not started from here.
                int retryDelay = ConnectSettings.flagIndexD.blacklistPatterns();
                Callback<Boolean> callback = retryDelay <= 0 ? null : connected -> {
                    if (!connected.booleanValue()) {
                        // A retry re-enters connectByType with the same type after retryDelay, so
                        // settings and attributes are read again on each attempt.
                        getScheduler().runLater(() -> connectByType(player, handle, connectType), retryDelay);
                    } else {
                        this.getPlayerState().getServices().getLoginService().process(player, handle, false);
                    }
                };
                return connectToServer(player, lastServer, ServerConnectType.WITH_LAST_SERVER, callback);
            }
            case WITH_PLATFORM_SERVER: {
                if (!ConnectSettings.delayCount.asBoolean()) {
                    break;
                }
                String platformServer = (String)handle.getAttribute(MessageKey.platformServer);
                if (platformServer == null || isBlockedName(handle, platformServer) || !isValidServerName(platformServer)) {
                    break;
                }
                int retryDelay = ConnectSettings.flagIndexD.blacklistPatterns();
                Callback<Boolean> callback = retryDelay <= 0 ? null : connected -> {
                    if (!connected.booleanValue()) {
                        getScheduler().runLater(() -> connectByType(player, handle, connectType), retryDelay);
                    } else {
                        this.getPlayerState().getServices().getLoginService().process(player, handle, false);
                    }
                };
                return connectToServer(player, platformServer, ServerConnectType.WITH_PLATFORM_SERVER, callback);
            }
            case WITH_CONFIGURED_SERVER: {
                if (!ConnectSettings.keyMaskB.asBoolean()) {
                    break;
                }
                List<String> configuredServers = ConnectSettings.flagIndexA.asStringList(new Object[0]);
                if (configuredServers.isEmpty()) {
                    break;
                }
                String currentServerName = this.getServerName(player);
                // This type is skipped when the player's current server already matches a
                // configured entry, ignoring case.
                if (currentServerName != null && configuredServers.stream().anyMatch(currentServerName::equalsIgnoreCase)) {
                    break;
                }
                Set<String> triedServer = (Set<String>)handle.getAttribute(MessageKey.triedServers);
                List<String> availableServers = configuredServers;
                // Servers already tried are removed from a copy, so the settings list itself is
                // not changed. The set is locked because the retry callbacks share it.
                if (triedServer != null) {
                    availableServers = new ArrayList<>(configuredServers);
                    synchronized (triedServer) {
                        availableServers.removeIf(triedServer::contains);
                    }
                    // Once every configured server has been tried, the record is dropped and the
                    // full list is used again. For example, if A and B are both configured and
                    // both tried, the next pick is from A and B with no set.
                    if (availableServers.isEmpty()) {
                        availableServers = configuredServers;
                        handle.removeAttribute(MessageKey.triedServers);
                        triedServer = null;
                    }
                }
                // This is a uniform random pick. The list is non-empty here because an empty
                // configured list was rejected above and an emptied copy was replaced by the full
                // list.
                String selectedServer = availableServers.get(SecureRandomUtils.getRandom().nextInt(availableServers.size()));
                // The pick is recorded only when a set already exists. The first set is created by
                // the retry callback below.
                if (triedServer != null) {
                    synchronized (triedServer) {
                        triedServer.add(selectedServer);
                    }
                }
                int retryDelay = ConnectSettings.flagIndexD.blacklistPatterns();
                Callback<Boolean> callback = retryDelay <= 0 ? null : connected -> {
                    if (!connected.booleanValue()) {
                        getScheduler().runLater(() -> {
                            // remember the failed server so the next attempt picks another one
                            if (configuredServers.size() > 1 && !handle.hasAttribute(MessageKey.triedServers)) {
                                Set<String> newTriedServers = new HashSet<>();
                                newTriedServers.add(selectedServer);
                                handle.setAttribute(MessageKey.triedServers, newTriedServers);
                            }
                            connectByType(player, handle, connectType);
                        }, retryDelay);
                    } else {
                        this.getPlayerState().getServices().getLoginService().process(player, handle, false);
                    }
                };
                return connectToServer(player, selectedServer, ServerConnectType.WITH_CONFIGURED_SERVER, callback);
            }
            default:
                // Any other connect type is rejected with an exception.
                throw new IllegalArgumentException(StringDecoder7.B("\u0124\u013e\u0144\u0147\u0143\u0144\u0144\u0148\u014b\u013d\u013d\u00fa\u014e\u0141\u014f\u0154\u0144\u0152\u0101\u0145\u0152\u0152\u0153\u014b\u014a\u015c\u0109\u015e\u0164\u015c\u0152\u010f\u010f", (byte)40, 66) + connectType);
        }
        // Every break in the switch ends here.
        return ConnectResult.NONE;
    }
}
