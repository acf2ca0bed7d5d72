/*
 * Declares argument-free lifecycle callbacks, a boolean check that takes an account string, and
 * getters that return collaborating component types, one of them an array of ProductInfo.
 */
package com.prisarel.login;

public interface AccountManager {

    TaskExecutor getSession();

    void reset();

    LoaderSettings getAccountStore();

    void save();

    void shutdown();

    EventRegistrar getLoginState();

    ProductInfo[] getListeners();

    PlayerProfileRegistry getConfig();

    void onConnect();

    ChannelListener getDatabase();

    EncryptedStrings getMessages();

    boolean hasAccount(String account);

    void onDisconnect();

    ChannelListener getCache();

}
