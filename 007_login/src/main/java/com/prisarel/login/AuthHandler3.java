/*
 * Contract for an authentication handler: it checks registration, authenticates with an option to
 * skip the password, saves and resets state, locks or unlocks, and exposes related players,
 * settings, profiles, config and session objects.
 */
package com.prisarel.login;

public interface AuthHandler3 {

    boolean isRegistered(String user);

    void save();

    DelayedExecutor authenticate(boolean ignorePassword);

    void reset();

    void disconnect();

    PluginDescriptor2[] getPlayers();

    EncryptedStringTable5 getSettings();

    BungeeEventListener getProfile();

    BungeeEventListener getStoredProfile();

    void unlock();

    void lock();

    PacketCodec getConfig();

    CommandRegistry getSession();
}
