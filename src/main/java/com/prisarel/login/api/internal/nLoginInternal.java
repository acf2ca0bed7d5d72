package com.prisarel.login.api.internal;

import com.prisarel.login.api.SpawnType;
import com.prisarel.login.api.account.nLoginAccount;
import com.prisarel.login.api.events.LockableNewActionEvent;
import com.prisarel.login.api.nLoginAPI;

import java.util.Iterator;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * The Bukkit side of the plugin's API, as the Bukkit main class hands it to the API
 * ({@code nLoginInternalImpl} answers it). No part of the first commit declares it; written from
 * that implementer's overriding methods.
 */
public interface nLoginInternal {

    boolean isAvailable();

    String getVersion();

    nLoginAPI getApi();

    nLoginAccount getAccount(String account);

    Iterator<nLoginAccount> getAccounts();

    int getRemainingSeconds(String account);

    String getAddress(String account);

    void changePassword(String nickname, String password);

    boolean isRegistered(String account);

    boolean isAuthenticated(String account);

    String getHashedPassword(String account);

    boolean comparePassword(String username, String password);

    String getLanguage(String account);

    Location getSpawnLocation(SpawnType spawnType);

    void unregister(Player player);

    void forceLogin(Player player, boolean login2fa);

    String getEmail(String account);

    String getTwitter(String account);

    String getDiscord(String account);

    void requestLogin(Player player);

    void requestLogin(Player player, Plugin plugin);

    void lockableNewAction(LockableNewActionEvent<?> actionEvent);
}
