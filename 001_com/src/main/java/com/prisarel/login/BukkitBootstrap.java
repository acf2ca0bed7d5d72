package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.Generated;

public class BukkitBootstrap implements LoginHost {

    private final nLoginBukkit bukkitPlugin;

    @Override
    public SenderState getSender() {
        return new SenderState(this.bukkitPlugin);
    }

    @Override
    public void reload() {
        bukkitPlugin.getCore();
        bukkitPlugin.getUserManager().getOnlineUsers()
                .forEach(user -> user.sendMessage(Messages.format(MessageKey.RELOAD, user, new Object[0])));
        SessionBootstrapper.bootstrap(this.bukkitPlugin, true);
        this.bukkitPlugin.getLoaderHandler().refresh();
    }

    @Override
    public PluginListener getStore() {
        return new BukkitLoginHook(bukkitPlugin);
    }

    @Override
    public void close() {
    }

    @Override
    public LoginContext getLoginContext() {
        return new LoginFilter((FilterSource) bukkitPlugin.getFilterSource(), bukkitPlugin, true);
    }

    @Override
    public nLoginAPI getApi() {
        return new LoginApiImpl(bukkitPlugin);
    }

    @Generated
    public BukkitBootstrap(nLoginBukkit bukkitPlugin) {
        this.bukkitPlugin = bukkitPlugin;
    }

    @Override
    public boolean isReady() {
        return ReadinessCheck.check(this.bukkitPlugin, true);
    }
}
