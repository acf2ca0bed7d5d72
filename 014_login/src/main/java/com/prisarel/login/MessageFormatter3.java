/*
 * Picks and starts a server connection for a player after login, using one of three strategies:
 * the server saved in the account config, a platform-supplied server stored in the session, or a
 * random pick from a configured list. Implementers supply scheduling, the connect call and
 * server-name lookups, and the default methods build on them. connectWithType tries one strategy
 * and returns UNHANDLED when it does not apply, while findAvailableType walks the
 * ServerConnectType values in declaration order. When the delay setting is positive, a callback
 * retries the same strategy after that delay on failure; on success it takes the pending login
 * task and server name out of the session, schedules the task and messages the player.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.ServerConnectType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

public interface MessageFormatter3 {
    TaskScheduler getTaskScheduler();

    MessageDispatcher getServerSettings();

    PluginContext getLoginSession();

    ConnectResult connect(Player3 player, String server, ServerConnectType connectType, @Nullable Callback<Boolean> callback);

    boolean canJoin(Player3 player);

    boolean isValidServerName(String serverName);

    @Nullable String getServerName(Player3 player);

    default boolean isBlacklisted(String serverName) {
        // A null name is never blacklisted, and the comparison ignores case, so "Lobby" matches a
        // blacklist entry "lobby".
        return serverName != null && Settings.blacklistedServers.getValues().stream().anyMatch(server -> server.equalsIgnoreCase(serverName));
    }

    default boolean isServerBlacklisted(Player3 player) {
        // A player with no current server gets a null name, so this returns false.
        return isBlacklisted(getServerName(player));
    }

    /**
     * Each case either returns the result of connect or breaks to the UNHANDLED return at the end,
     * and an unlisted type throws.
     */
    default ConnectResult connectWithType(Player3 player, LoginSession session, ServerConnectType connectType) {
        switch (connectType) {
            case WITH_LAST_SERVER: {
                if (!Settings.lastServer.isEnabled()) {
                    break;
                }
                AccountConfig config = session.getAccountProfile().getConfig();
                // The stored value is cast to String, so a non-string value throws
                // ClassCastException here.
                String lastServer = (String) config.getString(StringDecoder7.B("\u01cf\u01c5\u01d8\u01da\u0194\u01db\u01ce\u01dc\u01e1\u01d1\u01df", (byte) 114, 66));
                if (lastServer != null && !isBlacklisted(lastServer) && isValidServerName(lastServer)) {
                    // An excluded server gives the same UNHANDLED result as a break, with no
                    // connection. This check is case-sensitive, unlike the blacklist.
                    if (Settings.excluded.getValues().contains(lastServer)) {
                        return ConnectResult.UNHANDLED;
                    }
                    int millis = Settings.delay.getDelay();
                    // With a delay of zero or less, no callback is passed, so there is no retry
                    // and no cleanup. Otherwise a failure reruns this method with the same type
                    // after the delay and re-reads the last server. Success removes TASK and
                    // SERVER_NAME, so each is handled once.
                    Callback<Boolean> callback = millis <= 0 ? null : success -> {
                        if (!success) {
                            getTaskScheduler().schedule(true, () -> {
                                this.connectWithType(player, session, connectType);
                            }, millis);
                        } else {
                            LoginTask task = (LoginTask) session.removeValue(DataKey.TASK);
                            if (task != null) {
                                task.scheduleLogin(this.getLoginSession(), player, session);
                            }
                            String server = (String) session.removeValue(DataKey.SERVER_NAME);
                            if (server != null) {
                                MessageSender.sendMessage(player, MessageKey.SERVER_SELECTED, server);
                            }
                        }
                    };
                    return this.connect(player, lastServer, ServerConnectType.WITH_LAST_SERVER, callback);
                }
                break;
            }
            case WITH_PLATFORM_SERVER: {
                if (!Settings.platformServer.isEnabled()) {
                    break;
                }
                // The platform server comes from the session rather than the account config.
                String source = (String) session.getObject(DataKey.PLATFORM_SERVER);
                if (source != null && !isBlacklisted(source) && isValidServerName(source)) {
                    int millis = Settings.delay.getDelay();
                    Callback<Boolean> callback = millis <= 0 ? null : success -> {
                        if (!success) {
                            getTaskScheduler().schedule(true, () -> {
                                this.connectWithType(player, session, connectType);
                            }, millis);
                        } else {
                            LoginTask task = (LoginTask) session.removeValue(DataKey.TASK);
                            if (task != null) {
                                task.scheduleLogin(this.getLoginSession(), player, session);
                            }
                            String server = (String) session.removeValue(DataKey.SERVER_NAME);
                            if (server != null) {
                                MessageSender.sendMessage(player, MessageKey.SERVER_SELECTED, server);
                            }
                        }
                    };
                    return this.connect(player, source, ServerConnectType.WITH_PLATFORM_SERVER, callback);
                }
                break;
            }
            case WITH_CONFIGURED_SERVER: {
                if (!Settings.configuredServer.isEnabled()) {
                    break;
                }
                List<String> servers = Settings.servers.getValues();
                // An empty configured list gives UNHANDLED, so there is never a random pick from
                // zero entries.
                if (servers.isEmpty()) {
                    break;
                }
                String serverName = this.getServerName(player);
                // If the player is already on a configured server (any case), no new connection is
                // made.
                if (serverName != null && servers.stream().anyMatch(serverName::equalsIgnoreCase)) {
                    break;
                }
                // servers already tried for this session are skipped until all have been used
                Set<String> usedServers = (Set<String>) session.getObject(DataKey.USED_SERVERS);
                // This aliases the settings list until a filtered copy is needed, and removeIf
                // runs only on the copy, so the settings list is left unchanged.
                List<String> copiedServers = servers;
                if (usedServers != null) {
                    copiedServers = new ArrayList<>(servers);
                    // The shared history set is locked on itself both here and where a pick is
                    // added.
                    synchronized (usedServers) {
                        copiedServers.removeIf(usedServers::contains);
                    }
                    // Once every server has been tried, the history is dropped and the full list
                    // is used again. For example, servers [a,b] with used {a,b} leave an empty
                    // copy, so the pick comes from [a,b] and USED_SERVERS is removed.
                    if (copiedServers.isEmpty()) {
                        copiedServers = servers;
                        session.removeValue(DataKey.USED_SERVERS);
                        usedServers = null;
                    }
                }
                // This is a uniform pick, and the list is non-empty here because either the
                // filtered copy had entries or the full list was restored.
                String selected = copiedServers.get(RandomStrings.getRandom().nextInt(copiedServers.size()));
                // A pick is recorded only when a history already exists; the first failed pick is
                // recorded by the retry task instead.
                if (usedServers != null) {
                    synchronized (usedServers) {
                        usedServers.add(selected);
                    }
                }
                int millis = Settings.delay.getDelay();
                String finalSelected = selected;
                Callback<Boolean> callback = millis <= 0 ? null : success -> {
                    if (!success) {
                        getTaskScheduler().schedule(true, () -> {
                            // On the first failure with more than one server, a history seeded
                            // with the failed pick is created so that the next attempt avoids it.
                            // For example, with [a,b], if a fails, USED_SERVERS becomes {a} and
                            // the retry picks b. With a single server no history is kept and the
                            // same server is retried.
                            if (servers.size() > 1 && !session.hasKey(DataKey.USED_SERVERS)) {
                                Set<String> finalUsedServersData = new HashSet<>();
                                finalUsedServersData.add(finalSelected);
                                session.putValue(DataKey.USED_SERVERS, finalUsedServersData);
                            }
                            this.connectWithType(player, session, connectType);
                        }, millis);
                    } else {
                        LoginTask task = (LoginTask) session.removeValue(DataKey.TASK);
                        if (task != null) {
                            task.scheduleLogin(this.getLoginSession(), player, session);
                        }
                        String server = (String) session.removeValue(DataKey.SERVER_NAME);
                        if (server != null) {
                            MessageSender.sendMessage(player, MessageKey.SERVER_SELECTED, server);
                        }
                    }
                };
                return this.connect(player, selected, ServerConnectType.WITH_CONFIGURED_SERVER, callback);
            }
            default: {
                // The message ends with the unrecognised type appended.
                throw new IllegalArgumentException(StringDecoder7.C("\u0560\u057a\u0580\u0583\u057f\u0580\u0580\u0584\u0587\u0579\u0579\u0536\u058a\u057d\u058b\u0590\u0580\u058e\u053d\u0581\u058e\u058e\u058f\u0587\u0586\u0598\u0545\u059a\u05a0\u0598\u058e\u054b\u054b", (byte) 114, 67) + connectType);
            }
        }
        // Every break in the switch reaches this return.
        return ConnectResult.UNHANDLED;
    }

    /**
     * Each call to connectWithType can start a real connection, so the types are tried in enum
     * order and the loop stops at the first matched result. That type is returned if allowed;
     * otherwise, or when nothing matches, the result is null.
     */
    default @Nullable ServerConnectType findAvailableType(Player3 player, LoginSession session) {
        for (ServerConnectType type : ServerConnectType.values()) {
            ConnectResult result = this.connectWithType(player, session, type);
            if (!result.matched) continue;
            return result.allowed ? type : null;
        }
        return null;
    }
}
