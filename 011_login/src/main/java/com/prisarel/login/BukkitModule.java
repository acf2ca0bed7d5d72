/*
 * Adapts an nLoginBukkit instance to LoginPlugin. Each getter wraps the same plugin in a new
 * helper object on every call. isEnabled runs EnableHandler.enable, and unload warns online
 * players before disabling and stopping tasks.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class BukkitModule implements LoginPlugin {

    /**
     * Both Integer.reverse(Integer.MIN_VALUE) flags move the sign bit to bit 0 and give 1, so
     * their "!= 0" tests are true.
     */
    private static final int listenerFlag;
    private static final int apiFlag;
    private static final int unloadFlag;

    static {
        listenerFlag = Integer.reverse(Integer.MIN_VALUE);
        apiFlag = Integer.reverse(Integer.MIN_VALUE);
        // Shift counts use only the low five bits: 32 >>> 165 shifts by 5 and gives 1, and 32 <<
        // -165 shifts by 27 and overflows to 0, so the result is 1.
        unloadFlag = 32 >>> 165 | 32 << ~165 + 1;
    }

    private final nLoginBukkit plugin;

    @Override
    public void load() {
    }

    @Override
    public void unload() {
        plugin.prepareShutdown();
        plugin.getPlayerManager().getOnlinePlayers().forEach(record ->
                record.sendMessage(MessageSender.format(MessageKey.UNLOAD_NOTICE, record, new Object[0]))
        );
        DisableHandler.disable(plugin, unloadFlag != 0);
        plugin.getTaskManager().shutdown();
    }

    @Override
    public ConfigProvider getDatabase() {
        return new PluginWrapper(plugin);
    }

    @Override
    public EncryptedStringsHandler getMessages() {
        return new EncryptedStringsHandler(plugin);
    }

    @Override
    public AuthManager getConfig2() {
        return new AirFilter((AuthPlugin) plugin.getPlatform(), plugin, apiFlag != 0);
    }

    @Override
    public nLoginAPI getApi() {
        return new PlayerHandleHolder(plugin);
    }

    @Override
    public boolean isEnabled() {
        return EnableHandler.enable(plugin, listenerFlag != 0);
    }

}
