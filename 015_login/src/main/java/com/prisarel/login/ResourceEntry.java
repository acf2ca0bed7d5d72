/*
 * Holds a named entry that pairs an AccountRecord kind with optional byte data and a replaceable
 * SignedProperty handler. The constructor keeps its own copy of the data array.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class ResourceEntry {

    final AccountRecord kind;
    final String name;
    /**
     * The only non-final field. It stays null until setHandler is called, because the constructor
     * does not set it.
     */
    SignedProperty handler;
    @Nullable final byte[] data;

    public AccountRecord getKind() {
        return kind;
    }

    public SignedProperty getHandler() {
        return handler;
    }

    public @Nullable byte[] getData() {
        return data;
    }

    public void setHandler(SignedProperty handler) {
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    public ResourceEntry(AccountRecord kind, String name, byte[] data) {
        this.kind = kind;
        this.name = name;
        byte[] copy;
        if (data != null) {
            // Cloning means later writes to the caller's array do not change this entry.
            copy = data.clone();
            "".length();
            if (StringDecoder7.A("\u011d\u011e", (byte) 63, 65).length()
                    > StringDecoder7.A("\u011d\u011e", (byte) 63, 65).length()) {
                throw null;
            }
        } else {
            // A null argument stays null rather than becoming an empty array.
            copy = null;
        }
        this.data = copy;
    }
}
