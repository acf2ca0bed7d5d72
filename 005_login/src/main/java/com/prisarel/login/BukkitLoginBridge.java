/*
 * Adapts one Bukkit plugin to the login bridge, building new API, settings, session and
 * task-runner objects around it on every call, and shutting it down in a fixed order.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class BukkitLoginBridge implements NLoginBridge {

    /**
     * The one plugin every returned object wraps, set by the generated constructor.
     */
    private final nLoginBukkit plugin;

    @Override
    public nLoginAPI getApi() {
        return new BukkitLoginApi(plugin);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void shutdown() {
        // Tasks stop first, then pending requests are messaged and hooks run, and storage closes
        // last.
        plugin.stopTasks();
        // notify every pending request before the plugin goes down
        plugin.getRequestRegistry().getPendingRequests().forEach(request -> request.send(MessageSender.getMessage(MessageKeys.SHUTDOWN, request, new Object[0])));
        ShutdownHooks.run(plugin, !false);
        plugin.getStorage().close();
    }

    @Override
    public LoginSettings getSettings() {
        return new AuthManager((PluginHost2) plugin.getHost(), plugin, true);
    }

    @Override
    public SessionHandle getSessionManager() {
        return new BukkitSessionHandle(plugin);
    }

    public TaskRunner createTaskRunner() {
        return new TaskRunner(plugin);
    }

    @Override
    public PluginBase getConfig2() {
        // Builds a new task runner per call, like createTaskRunner.
        return createTaskRunner();
    }

    @Override
    public boolean isRegistered() {
        return RegistrationChecker.isRegistered(plugin, true);
    }
}
