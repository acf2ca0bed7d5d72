/*
 * Supplies ProtectionRule defaults: disabled, accepting only when feature settings are active, and
 * caching one PlayerDataSaver per action context on first use.
 */
package com.prisarel.login;

public interface CommandResponder extends ProtectionRule {

    default PlayerDataSaver wrapResult(ActionContext ctx) {
        return ctx.computeIfAbsent(ChatChannelKeys.PLAYER_DATA_SAVER, k -> PlayerDataSaver.createDefault());
    }

    @Override
    default boolean isEnabled() {
        return false;
    }

    @Override
    default boolean accepts(ConnectionSettings ctx) {
        return ctx.getFeatureSettings().isActive();
    }

}
