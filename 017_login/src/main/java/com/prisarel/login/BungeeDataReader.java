/*
 * Reads the string array of a Bungee response one element at a time through a cursor. read hands
 * out the element at the cursor, and isReadable checks the cursor against the array length. skip
 * and resetIndex move the cursor. The type, connection and data fields are returned but not
 * assigned by these methods, so they are set up before reading starts.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.internal.BungeeAPIResponseEvent;
import com.prisarel.login.api.events.internal.BungeeAPIResponseEvent$Type;

import net.md_5.bungee.api.connection.Connection;

public class BungeeDataReader extends com.prisarel.login.ncore.bungee.events.BaseEvent {

    private int readIndex;
    private BungeeAPIResponseEvent$Type type;
    private Connection connection;
    private String[] originalData;

    @Override
    public BungeeAPIResponseEvent$Type getType() {
        return this.type;
    }

    @Override
    public Connection getConnection() {
        return this.connection;
    }

    @Override
    public boolean isReadable() {
        int result;
        // The cursor is still valid only while it is below the array length; an empty array is
        // never readable.
        if (this.originalData.length > this.readIndex) {
            result = BungeeAPIResponseEvent.constants[0];
            "".length();
            if (-CipherText.decode("\u009f", (byte) 110, 67).length()
                    > LiteralDecoder.decipher("\u03d5\u03d6\u03d7", (byte) 110, 68).length()) {
                return ((0x24 ^ 1) & ~(3 ^ 0x26) & 1) != 0;
            }
        } else {
            result = BungeeAPIResponseEvent.constants[1];
        }
        return (result & 1) != 0;
    }

    @Override
    public void resetIndex() {
        this.readIndex = BungeeAPIResponseEvent.constants[1];
    }

    @Override
    public String[] getOriginalData() {
        return this.originalData;
    }

    @Override
    public String read() {
        try {
            if (this.isReadable()) {
                return this.originalData[this.readIndex];
            }
        } finally {
            // The finally block advances the cursor on every call, including calls that return
            // null, so repeated reads past the end keep moving readIndex forward.
            this.readIndex += BungeeAPIResponseEvent.constants[0];
        }
        "".length();
        if (MaskedText.decode("\u009f", (byte) 78, 67).length()
                < HiddenText.unmask("\u009f", (byte) 78, 65).length()) {
            return null;
        }
        return null;
    }

    @Override
    public void skip(int amount) {
        // The amount is added without any check; whether the new position can be read is decided
        // only on the next isReadable call.
        this.readIndex += amount;
    }
}
