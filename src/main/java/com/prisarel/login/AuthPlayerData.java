package com.prisarel.login;

import java.nio.charset.StandardCharsets;

/**
 * The flag that 015's SelectionModeCommand reads and sets once its second subcommand has applied the
 * plugin's choice (isMarked, setMarked). No part of the first commit declares it; written from
 * that caller. It is kept in the plugin's data store (getConfiguration().getCache()), as 015's
 * LoginHandler3 keeps its flag there: "true" or "false" under a key. What stays hidden: the key,
 * held as an empty text.
 */
public final class AuthPlayerData {

    /** The data store's key of the flag: hidden text. */
    static final String MARK_KEY = new String(new byte[] {}, StandardCharsets.UTF_8);

    final EncryptedStore store;

    public AuthPlayerData(EncryptedStore store) {
        this.store = store;
    }

    public boolean isMarked() {
        return Boolean.parseBoolean(store.get(MARK_KEY));
    }

    public void setMarked(boolean marked) {
        store.put(MARK_KEY, String.valueOf(marked)).save();
    }
}
