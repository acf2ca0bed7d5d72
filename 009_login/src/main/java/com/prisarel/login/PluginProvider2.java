/*
 * Supplies AuthenticationFilter defaults: accepts a context only when its core is active, always
 * reports itself disabled, and gets AccountSettings through the formatter's keyP entry, falling
 * back to default settings.
 */
package com.prisarel.login;

public interface PluginProvider2 extends AuthenticationFilter {

    default AccountSettings createTask(ChatFormatter formatter) {
        return formatter.getOrCreate(ChatQueueKey.keyP, key -> AccountSettings.createDefault());
    }

    @Override
    default boolean accepts(PluginContext pluginCore) {
        return pluginCore.getCore().isActive();
    }

    @Override
    default boolean isEnabled() {
        return false;
    }
}
