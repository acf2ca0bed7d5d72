package com.prisarel.login;

import java.util.Collection;
import java.util.Objects;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.Server;

/**
 * Adapts a Bukkit Server to LoginPlugin; every call goes to the server passed to the constructor.
 */
public class BukkitPlatformAdapter implements LoginPlugin {

    private final Server server;

    @Override
    public Logger getLogger() {
        return server.getLogger();
    }

    @Override
    public void reload() {
        server.shutdown();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T original() {
        return (T) server;
    }

    @Override
    public Task getManager(AbstractCommand<?> instance) {
        return new LoginCommand6(instance);
    }

    @Override
    public TimedMessageSender findAccount(String search) {
        return BukkitUser.forPlayer(server.getPlayer(search));
    }

    @Override
    public SettingsSource getScheduler() {
        return ConsoleSender.getConsole();
    }

    public BukkitPlatformAdapter(Server server) {
        this.server = server;
    }

    @Override
    public Collection<TimedMessageSender> getAccounts() {
        // Builds a new list on each call; a null online-player collection throws
        // NullPointerException here.
        return Objects.requireNonNull(ServerUtils.getOnlinePlayers2()).stream().map(BukkitUser::forPlayer).collect(Collectors.toList());
    }

    @Override
    public TimedMessageSender getAccount(Object object) {
        return BukkitUser.forPlayer(object);
    }
}
