package com.prisarel.login;

/**
 * The proxies' extended part: both proxy mains hand {@code ModuleLoader::new} to their platform
 * base, which builds it over the running plugin, and get it back with {@code getLogAs()}.
 * {@link #init} runs first in the main's enable; {@link #start} readies the premium login and
 * profile checks when either is switched on, and the main retries it after a pause when it
 * throws; {@link #isStandalone} tells the BungeeCord main to keep its own premium login;
 * {@link #handleMessage} takes what a backend server sends on the plugin's channel. No part of the
 * first commit declares it (nLoginBungee called it LoginCore, PluginMessageListener2 PlayerBridge);
 * written from its callers. What init and start set up, and the message format, are hidden text or
 * absent from the first commit, so they do nothing here.
 */
public class ModuleLoader extends DelegatingPlugin {

    public void init() {
    }

    public void start() throws Exception {
    }

    public boolean isStandalone() {
        return false;
    }

    public void handleMessage(byte[] data) {
    }
}
