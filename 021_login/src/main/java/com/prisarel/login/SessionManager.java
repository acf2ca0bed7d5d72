package com.prisarel.login;

import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

public interface SessionManager extends ValueSupplier3 {

    /**
     * Reloads.
     */
    void reload();

    /**
     * Gets the list of client session factories.
     *
     * @return the list of client session factories
     */
    PluginJarInfo[] getSessionFactories();

    /**
     * Gets a module by command.
     *
     * @param command the command
     * @return a module instance
     */
    CommandModule getModule(AbstractCommand2<?> command);

    /**
     * Gets a client session by UUID.
     *
     * @param uuid the UUID
     * @return the client session
     */
    ClientSession getByUuid(UUID uuid);

    /**
     * Gets a client session by a key.
     *
     * @param key the key
     * @return the client session
     */
    ClientSession getByKey(Object key);

    /**
     * Gets a collection of all online sessions.
     *
     * @return a collection of all online sessions
     */
    Collection<ClientSession> getAll();

    /**
     * Gets a client session by name.
     *
     * @param name the client name
     * @return the client session
     */
    ClientSession getByName(String name);

    /**
     * An exact name match wins first. Otherwise it picks the online name that starts with the
     * input, ignoring case, with the fewest extra characters. For "ste", "Steve" (2 extra) beats
     * "Stefan" (3). Ties keep the earlier entry from getAll. Returns null when nothing matches.
     */
    default ClientSession findByPrefix(String name) {
        ClientSession deltaBestClient = this.getByName(name);
        if(deltaBestClient == null) {
            // Starts at the int maximum so the first prefix match is always taken.
            int deltaBest = 2147483647;
            ClientSession currentBest = null;
            // A fixed locale keeps lowercasing the same on every server locale.
            String entryName = name.toLowerCase(Locale.ENGLISH);

            int nameDelta;
            for (ClientSession client : getAll()) {
                String clientName = client.getName();
                if(clientName.toLowerCase(Locale.ENGLISH).startsWith(entryName)) {
                    nameDelta = Math.abs(clientName.length() - entryName.length());
                    if(nameDelta < deltaBest) {
                        deltaBest = nameDelta;
                        currentBest = client;
                    }
                    // A difference of zero means the names match apart from case, and nothing can
                    // be closer.
                    if(nameDelta == 0) {
                        return client;
                    }
                }
            }

            return currentBest;
        } else {
            return deltaBestClient;
        }
    }

    /**
     * Finds an entry.
     * @param name the user name
     * @return the entry, or {@code null}
     */
    @Nullable
    PluginWrapper findEntry(String name);

    /**
     * Checks if the user is registered.
     *
     * @param name the username
     * @return true if the user is registered
     */
    boolean isRegistered(String name);

    /**
     * Gets the store.
     *
     * @return the store
     */
    Store getStore();
}
