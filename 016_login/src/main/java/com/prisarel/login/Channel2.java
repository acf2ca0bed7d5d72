package com.prisarel.login;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

public interface Channel2 {

    default boolean isNameOnline(@Nullable String name) {
        // A null name is never online. Names are compared ignoring case against every auth server.
        return name != null && ServerGroups.authServers.getAll().stream().anyMatch(name::equalsIgnoreCase);
    }

    default boolean assignRandomName(LoginPlayer loginPlayer, LoginPlayerState loginPlayerState) {
        if (!ServerGroups.fallbackEnabled.isEnabled()) return false;
        List<String> possible = ServerGroups.fallbackServers.getAll();
        if (possible.isEmpty()) return false;
        String current = getName(loginPlayer);
        // A player already on any fallback server is left where they are, and no prompt is sent.
        if (current != null && possible.stream().anyMatch(current::equalsIgnoreCase)) return false;
        String choosen;
        Set<String> alreadyUsed = loginPlayerState.getValue(MessageKey2.USED_NAMES_KEY);
        List<String> selectFrom;
        if (alreadyUsed != null) {
            List<String> available = new ArrayList<>(possible);
            // The set is locked on itself for each access here, since a scheduled retry may also
            // reach it.
            synchronized (alreadyUsed) {
                available.removeIf(alreadyUsed::contains);
            }
            // Once every fallback has been tried, the record is dropped and the draw restarts from
            // the full list. With 3 fallbacks all used, the pick is again from all 3.
            if (available.isEmpty()) {
                loginPlayerState.removeValue(MessageKey2.USED_NAMES_KEY);
                alreadyUsed = null;
                selectFrom = possible;
            } else {
                selectFrom = available;
            }
        } else {
            selectFrom = possible;
        }
        // selectFrom is never empty here, because both possible and available were checked. The
        // index is 0 to size-1.
        int selected = RandomHolder.getRandom().nextInt(selectFrom.size());
        choosen = selectFrom.get(selected);
        if (alreadyUsed != null) {
            synchronized (alreadyUsed) {
                alreadyUsed.add(choosen);
            }
        }
        LoginPlayerSettings settings = loginPlayerState.getSettings();
        int delay = ServerGroups.joinDelay.get();
        // With a delay of zero or less no callback is passed. There is then no retry, no handler
        // join and no stored prompt sent.
        sendLoginPrompt(loginPlayer, choosen, delay <= 0 ? null : success -> {
            if (!success) {
                int length = possible.size();
                getScheduler().schedule(true, () -> {
                    // With one fallback no used set is kept, so the retry picks the same server
                    // again. The set is only created if absent; otherwise the name was already
                    // added above.
                    if (length > 1) {
                        if (!loginPlayerState.hasKey(MessageKey2.USED_NAMES_KEY)) {
                            Set<String> used = new HashSet<>();
                            used.add(choosen);
                            loginPlayerState.put(MessageKey2.USED_NAMES_KEY, used);
                        }
                    }
                    assignRandomName(loginPlayer, loginPlayerState);
                }, delay);
                return;
            }

            // Removing the handler and the prompt makes each run at most once per success.
            LoginHandler2 handler2 = loginPlayerState.removeValue(MessageKey2.HANDLER_KEY);
            if (handler2 != null) {
                handler2.scheduleJoin(this.getServer(), loginPlayer, loginPlayerState);
            }

            String pre = loginPlayerState.removeValue(MessageKey2.PROMPT_KEY);
            if (pre != null) {
                MessageSender.send(loginPlayer, MessageKey.LOGIN_PROMPT, pre);
            }
        });
        // True means a prompt was sent, not that it succeeded.
        return true;
    }

    default boolean autoLogin(LoginPlayer loginPlayer, LoginPlayerState loginPlayerState) {
        if (ServerGroups.targetEnabled.isEnabled()) {
            String name = loginPlayerState.getSettings().getConfig().getValue(StringDecoder7.A("\u00ff\u00f5\u0108\u010a\u00c4\u010b\u00fe\u010c\u0111\u0101\u010f", (byte) 10, 65));
            if (name != null && !isNameOnline(name) && isValidName(name)) {
                int delay = ServerGroups.joinDelay.get();
                sendLoginPrompt(loginPlayer, name, delay <= 0 ? null : success -> {
                    if (!success) {
                        // Failures retry after each delay for as long as they keep failing.
                        getScheduler().schedule(true, () -> autoLogin(loginPlayer, loginPlayerState), delay);
                        return;
                    }

                    LoginHandler2 handler2 = loginPlayerState.removeValue(MessageKey2.HANDLER_KEY);
                    if (handler2 != null) {
                        handler2.scheduleJoin(this.getServer(), loginPlayer, loginPlayerState);
                    }

                    String pre = loginPlayerState.removeValue(MessageKey2.PROMPT_KEY);
                    if (pre != null) {
                        MessageSender.send(loginPlayer, MessageKey.LOGIN_PROMPT, pre);
                    }
                });
                return true;
            }
        }
        return false;
    }

    boolean isRegistered(LoginPlayer loginPlayer);

    default boolean autoRegister(LoginPlayer loginPlayer, LoginPlayerState loginPlayerState) {
        if (ServerGroups.registerEnabled.isEnabled()) {
            LoginPlayerSettings settings = loginPlayerState.getSettings();
            String name = loginPlayerState.getValue(MessageKey2.USERNAME_KEY);
            if (name != null && !isNameOnline(name) && isValidName(name)) {
                int delay = ServerGroups.joinDelay.get();
                sendLoginPrompt(loginPlayer, name, delay <= 0 ? null : success -> {
                    if (!success) {
                        getScheduler().schedule(true, () -> autoRegister(loginPlayer, loginPlayerState), delay);
                        return;
                    }

                    LoginHandler2 handler2 = loginPlayerState.removeValue(MessageKey2.HANDLER_KEY);
                    if (handler2 != null) {
                        handler2.scheduleJoin(this.getServer(), loginPlayer, loginPlayerState);
                    }

                    String pre = loginPlayerState.removeValue(MessageKey2.PROMPT_KEY);
                    if (pre != null) {
                        MessageSender.send(loginPlayer, MessageKey.LOGIN_PROMPT, pre);
                    }
                });
                return true;
            }
        }
        return false;
    }

    void sendLoginPrompt(LoginPlayer loginPlayer, String name, @Nullable Callback<Boolean> callback);

    boolean isValidName(String name);

    LoginContext getServer();

    ServerMessenger getContext();

    CoreSessionWrapper getScheduler();

    @Nullable
    String getName(LoginPlayer loginPlayer);

    default boolean isPlayerOnline(LoginPlayer loginPlayer) {
        return isNameOnline(getName(loginPlayer));
    }
}
