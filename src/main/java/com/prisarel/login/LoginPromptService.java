package com.prisarel.login;

import com.prisarel.login.tasks.LoginPrimaryQueueTask;

import org.bukkit.entity.Player;

/**
 * AuthGate's service for players who still have to log in: AuthGate.prompt and requestLogin hand
 * their calls to it (LoginBootstrap asks it for every player online at the start, the API for one
 * player). {@link #requestLogin} puts a player who has not logged in into the not-logged-in state
 * (AuthGate.applyState), into the login queue (LoginPrimaryQueueTask, which reminds the player and
 * times the login out) and prompts the player; {@link #prompt} shows the login or the register
 * title and, when asked, its chat message, chosen as the login queue chooses them; a player whose
 * password the login dialog took in the configuration phase (PendingDialog) is logged in or
 * registered with it instead. No part of the
 * first commit declares the class; written from AuthGate and the classes around it. The titles'
 * and messages' texts come from the language file, which is not in the first commit.
 */
public class LoginPromptService {
    final nLogin plugin;
    final AuthGate gate;
    final ConfigurationQueue configurationQueue = new ConfigurationQueue();

    public LoginPromptService(nLogin plugin, AuthGate gate) {
        this.plugin = plugin;
        this.gate = gate;
    }

    /** The queue that holds a connection's configuration phase (004's ConfigureJoinListener asks it). */
    public ConfigurationQueue getConfigurationQueue() {
        return configurationQueue;
    }

    public void prompt(Player player, boolean message) {
        PlayerCache cache = AccountManager.getSession(player);
        AccountRecord session = cache.getAccount();
        boolean loginMode = session != null
                && !(session.isRegistered() && (!session.isValid() || !cache.has(AuthFlag.BLOCKED)));
        if (CallSiteTable.isAvailable()) {
            MessageService.sendTitle(player, loginMode ? TitleKey.LOGIN : TitleKey.REGISTER);
        }
        if (message) {
            MessageService.send(player, loginMode ? MessageKey.LOGIN_MESSAGE : MessageKey.REGISTER_MESSAGE);
        }
    }

    public void requestLogin(Player player) {
        PlayerCache cache = AccountManager.getSession(player);
        if (!player.isOnline() || cache.has(AuthFlag.AUTHENTICATED)) {
            return;
        }
        gate.applyState(player, cache);
        String dialogPassword = cache.getString(AuthFlag.DIALOG_PASSWORD);
        if (dialogPassword != null) {
            // the password the login dialog took in the configuration phase (PendingDialog)
            cache.evict(AuthFlag.DIALOG_PASSWORD);
            AccountRecord account = cache.getAccount();
            if (account.isRegistered()) {
                gate.login(account, dialogPassword, false);
            } else {
                gate.register(account, dialogPassword, false);
            }
            return;
        }
        LoginPrimaryQueueTask.enqueue(player.getName());
        prompt(player, true);
    }
}
