package com.prisarel.login;

import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

public interface ModuleRegistry extends ValueProvider {

    Player2 findByNameExact(String name);

    default Player2 findByName(String name) {
        Player2 result = findByNameExact(name);
        if (result != null) {
            return result;
        }

        int min = Integer.MAX_VALUE;
        String lCname = name.toLowerCase(Locale.ENGLISH);
        for (Player2 player : getAll()) {
            String pname = player.getName();
            if (!pname.toLowerCase(Locale.ENGLISH).startsWith(lCname)) {
                continue;
            }

            int difLength = Math.abs(pname.length() - lCname.length());
            if (difLength < min) {
                min = difLength;
                result = player;
                if (difLength == 0) {
                    break;
                }
            }
        }
        return result;
    }

    @Nullable
    EncryptedMessage2 findEntry(String name);

    Player2 resolvePlayer(Object playerRef);

    PluginDescriptor[] getDescriptors();

    boolean containsName(String name);

    Player2 findByUniqueId(UUID uniqueId);

    Collection<Player2> getAll();

    void save();

    CommandSenderFacade getSender();

    TaskBuilder createTask(ModuleTask<?> runnable);
}
