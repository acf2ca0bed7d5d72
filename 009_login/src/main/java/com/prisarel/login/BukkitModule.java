/*
 * Connects one Bukkit plugin instance to the login plugin contract: each factory method builds a
 * service around that same plugin, and disable shuts it down. The static int flags become booleans
 * at each call site, so a flag of 1 passes true.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class BukkitModule implements LoginPlugin2 {

    private static int serviceFlag;
    private static int legacyFlag = 1;
    private static int sessionFlag = 1;
    /**
     * Stays 0 after static init, so each shutdown notice gets an empty argument array.
     */
    private static int messageArgCount;

    static {
        serviceFlag = 1;
        messageArgCount = 0;
    }

    private final nLoginBukkit plugin;

    @Override
    public nLoginAPI createApi() {
        return new BukkitApiProvider(this.plugin);
    }

    @Override
    public PluginHook createPluginHook() {
        return new BukkitPluginHook(this.plugin);
    }

    @Override
    public boolean setupSession() {
        return SessionHelper2.setup(this.plugin, sessionFlag != 0);
    }

    @Override
    public StringDecryptor2 createStringDecryptor() {
        return new StringDecryptor2(this.plugin);
    }

    @Override
    public AccountService createAccountService() {
        // The cast throws ClassCastException if the storage is not an AccountRepository.
        return new BukkitAccountService((AccountRepository) this.plugin.getStorage(), this.plugin,
                serviceFlag != 0);
    }

    @Override
    public void disable() {
        this.plugin.cancelTasks();
        this.plugin.getPlatform().getOnlinePlayers().forEach((p) -> p.sendMessage(MessageSender.format(LoginMessage.SHUTDOWN_NOTICE, p, new Object[messageArgCount])));
        LegacyMigrator.migrate(this.plugin, legacyFlag != 0);
        // Closed only after the notices and the migration call have run.
        this.plugin.getDataSource().close();
    }

    @Override
    public void prepare() {
        // no required actions
    }
}
