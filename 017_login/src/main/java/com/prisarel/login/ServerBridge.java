package com.prisarel.login;

import java.io.File;
import java.util.List;

/**
 * Bridge between the plugin and the server platform's files, values and messaging.
 */
public interface ServerBridge {

    File getDataFolder();
    void setValue(Object key, String value, Object identifier);
    Object getValue(Object key);
    List<?> listValues(Object key, String value, List<?> identifiers);
    void saveFile(Object playerId, File playerDir);

    /**
     * Implementations must override this to send messages, or every call throws.
     */
    default void sendMessage(Object identifier, String message) {
        throw new UnsupportedOperationException();
    }

    default <T> T getAs(Object identifier, Class<T> expectedType) {
        // The implementation must also be a PlatformAdapter, and the unwrapped object must match
        // expectedType, or a ClassCastException is thrown.
        return expectedType.cast(((PlatformAdapter) this).unwrap(identifier));
    }

}
