package com.prisarel.login;

public interface ActionHandler extends LoginValidator {
    default AuthSettings wrapAsync(AuthSession2 session) {
        return session.getOrCompute(SessionDataKeys.AUTH_SETTINGS, s -> AuthSettings.create());
    }
    @Override
    default boolean isAuthenticated() {
        return false;
    }
    @Override
    default boolean verify(AuthPluginHost ctx) {
        return ctx.getConfiguration().isEnabled();
    }
}
