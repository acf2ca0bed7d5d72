/*
 * Decides whether a login requirement applies to a player on an offline-mode provider, using a
 * name stored in the plugin context and two settings flags. The enabled and strict flags always
 * report false, the empty-result method sends a debug message and returns no results, and the
 * event callback does nothing.
 */
package com.prisarel.login;

public class AuthHandler implements LoginRequirement, AuthListener {

    private final PlayerAccount2 plugin;

    public AuthHandler(PlayerAccount2 plugin) {
        this.plugin = plugin;
    }

    @Override
    public PlayerAccount2 getPlugin() {
        return plugin;
    }

    @Override
    public boolean isEnabledFlag() {
        return false;
    }

    @Override
    public boolean isStrictMode() {
        return false;
    }

    @Override
    public boolean matchesAllowedPattern(AccountManager3 manager, PlatformPlayer player, PluginContext context) {
        // A missing name attribute means the requirement never matches for this context.
        String name = (String)context.getAttribute(ConfigKeys.KEY);
        if (name == null) {
            return false;
        }
        // Both settings must be active; if either one is off, the check fails before the provider
        // is consulted.
        if (!Settings.primary.isActive() || !Settings.secondary.isActive()) {
            return false;
        }
        ConfigSection provider = context.requireProvider();
        if (provider.isOffline()) {
            // This gives false only for an unverified provider whose name matches the login
            // pattern. Example: "abc" matching the pattern with no verification gives false, while
            // the same name with verification gives true.
            return !provider.isMojangVerified() && AccessChecker.getLoginPattern().matcher(name).matches() ? false : true;
        }
        return false;
    }

    @Override
    public EventResult[] createEmptyArray(AccountManager3 manager, PlatformPlayer player, PluginContext context) {
        DebugMode.dispatch(player, Messages.EMPTY, new Object[0]);
        return new EventResult[0];
    }

    @Override
    public void handleEvent(AccountManager3 manager, PlatformPlayer player, PluginContext context, LoginState state) {
    }
}
