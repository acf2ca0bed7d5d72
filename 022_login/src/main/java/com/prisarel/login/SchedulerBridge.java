/*
 * EventListener that also exposes cancel, shutdown, its ListenerGroup and its PlayerAccounts.
 */
package com.prisarel.login;

public interface SchedulerBridge extends EventListener {
    void cancel();

    ListenerGroup getListenerGroup();

    PlayerAccounts getPlayerAccounts();

    void shutdown();
}
