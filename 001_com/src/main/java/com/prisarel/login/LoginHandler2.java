/*
 * Supplies Checkable defaults: handling follows the host's enabled setting, and PlayerStateFile
 * values come from the service.
 */
package com.prisarel.login;

public interface LoginHandler2 extends Checkable {

    @Override
    default boolean handle(PluginHost host) {
        return host.getSettings().isEnabled();
    }

    default PlayerStateFile createHandler(AuthService service) {
        return service.computeValue(ChatKey.key, k -> PlayerStateFile.create());
    }

    @Override
    default boolean isActive() {
        // Reports inactive unless an implementation overrides this.
        return false;
    }

}
