package com.prisarel.login;

import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

public interface SchedulerHandle extends ValueProvider {

    Collection<Sender> getAll();

    BuildInfo[] toArray();

    Sender findByName(String playerName);

    // Exact match first, otherwise the closest name starting with the given prefix.
    default Sender findByNameIgnoreCase(String playerName) {
        Sender sender = this.findByName(playerName);
        if (sender != null) return sender;

        int closest = Integer.MAX_VALUE;

        playerName = playerName.toLowerCase(Locale.ENGLISH);

        for (Sender p : this.getAll()) {
            String name = p.getName();
            if (!name.toLowerCase(Locale.ENGLISH).startsWith(playerName)) {
                continue;
            }

            int delta = Math.abs(name.length() - playerName.length());
            if (delta < closest) {
                sender = p;
                closest = delta;
            }

            if (closest == 0) {
                return sender;
            }
        }
        return sender;
    }

    CachedCommand findByCommand(CommandSettings<?> commandSettings);

    Sender findByUuid(UUID uuid);

    Sender findByObject(Object object);

    @Nullable
    ResourceStore findExtra(String name);

    CommandFacade getSettings();

    void reload();

    boolean contains(String name);

}
