package com.prisarel.login;

import java.io.File;

/**
 * Adapter between a platform plugin and the shared LoginBootstrap. Every default method forwards
 * to getDelegate() at call time, so it returns whatever the delegate holds then.
 */
public interface PluginBridge<Plugin> {

    LoginBootstrap getDelegate();

    AuthCommands openConnection();

    default <T extends LoginBase> T getService() {
        return getDelegate().getService();
    }

    default File getFile() {
        return getDelegate().getDataDir();
    }

    File getDataFolder();

    String getPrefix();

    default SessionState getSession() {
        return getDelegate().getSession();
    }

    default PlayerManager enableScheduling() {
        return getDelegate().getPlayerManager();
    }

    Plugin getFilters();

    LogSink getTarget2();

    TaskScheduler getRegistry();

    default PluginInfo getStrategy() {
        return getDelegate().getResolved();
    }

    default PermissionChecker getDelay() {
        return getDelegate().getRuntime();
    }

    default AuthClient getCore() {
        return getDelegate().getAuthClient();
    }

    default LoginFileStore getWeight() {
        return getDelegate().getResource();
    }

    boolean isEnabled();

    void getNames();

    PayloadCodec initEncodedStrings();

    /**
     * The first parameter is required, so a call with no arguments does not compile; any extras
     * are passed along with it in order.
     */
    default void dispatch(AbstractAuthCommand event, AbstractAuthCommand... events) {
        getDelegate().dispatchAll(event, events);
    }

    default void dispatch(ResultConsumer<?> event, ResultConsumer<?>... events) {
        getDelegate().attachAll(event, events);
    }

    Object lookup(int index);

    String getLabel();

}
