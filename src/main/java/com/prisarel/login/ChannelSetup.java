package com.prisarel.login;

/**
 * The step of the Bukkit start between LoginSetup (with the debug settings) and LoginBootstrap.start
 * (nLogin calls it with the plugin and reads no result). No part of the first commit declares the
 * class, and it does nothing: the step's job is in no part. 017's Bukkit main, whose start runs in
 * the same order (LoginPluginBootstrap.enablePlugin as LoginSetup, LoginBootstrap2.start as
 * LoginBootstrap.start), has ModuleRegistrar.register and EventFlagHolder.initialize here, and 008
 * a ModuleRegistrar.setup(plugin, debug); no part declares these. The 017 start pieces that nothing
 * calls are jobs that 015 does elsewhere: PluginBootstrap.startPlugins (LoginBootstrap's
 * handlePluginConflicts and PluginHooks), ServerSetupChecks.init (CallSiteTable.init,
 * LoginManager.initialize, the two-factor start), the queue task (LoginPrimaryQueueTask.schedule);
 * the plugin channels are registered by nLogin right after (PluginChannelRegistrar.send) and by
 * PluginHooks. 010's main (CoreSetup, …, HookSetup) and 011, 016, 018, 020's module starts hold no
 * class for this step either; in 010's order the step is CommandSetup.register, and 015 registers
 * every Bukkit command the build holds in nLogin.registerServices, so no command, listener or
 * module of the build is left for it to start.
 */
public final class ChannelSetup {

    private ChannelSetup() {
    }

    public static void setup(nLogin plugin) {
    }
}
