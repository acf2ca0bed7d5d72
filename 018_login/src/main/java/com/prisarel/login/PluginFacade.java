package com.prisarel.login;

import java.io.File;

public interface PluginFacade<P> {

    P getPlugin();

    boolean isOnline();

    /**
     * Every default below goes through getAuthCore() on each call, so implementers supply only
     * that method and nothing is cached here.
     */
    default LabelMapper getConfigSection() {
        return getAuthCore().getCache();
    }

    default MessageCatalog getMessageCatalog() {
        return getAuthCore().getStateSource();
    }

    default TaskScheduler getScheduler() {
        return getAuthCore().getFirstTimer();
    }

    LoginService getService();

    String getName2();

    Object getSlot(int index);

    void refresh();

    AuthCore getAuthCore();

    MessageCodec getMessageCodec();

    default DynamicCallSites getCallSites() {
        return getAuthCore().getSecondHandler();
    }

    default ConnectionSource getConnectionSource() {
        return getAuthCore().getThirdHandler();
    }

    default AccountDataLoader getDataLoader() {
        return getAuthCore().getFirstHandler();
    }

    /**
     * The first command is a separate parameter, so a call with no commands will not compile.
     */
    default void broadcast(AbstractCommand2<?> firstCommand, AbstractCommand2<?>... commands) {
        getAuthCore().broadcast(firstCommand, commands);
    }

    default void publish(CommandPacketField firstCommand, CommandPacketField... commands) {
        getAuthCore().publish(firstCommand, commands);
    }

    PlayerRegistry getPlayerRegistry();

    LoginPluginApi getLogSink();

    String getVersion();

    File getFile();

    default File getFolder() {
        return getAuthCore().getFile();
    }

    /**
     * The caller picks T; a wrong type fails with ClassCastException where the result is assigned.
     */
    default <T extends DelegatingWrapper> T self() {
        return getAuthCore().getActive();
    }
}
