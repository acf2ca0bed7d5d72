package com.prisarel.login;

import com.prisarel.login.api.events.internal.BungeeAPIResponseEvent;
import com.prisarel.login.ncore.bungee.events.BaseEvent;

import net.md_5.bungee.api.connection.Connection;

/**
 * Event carrying one response from a BungeeCord connection: a response type, the connection and an
 * array of string fields that is read in order through a cursor. read returns the field at
 * readIndex while isReadable holds and moves the cursor by constants[0] on every call, even past
 * the end. skip moves the cursor by any step, and resetIndex returns it to constants[1]. The
 * static initializer fills both constants entries once, from helper results, when the class loads.
 */
public class ResponseDataReader extends BaseEvent {

    private static int[] constants;

    private BungeeAPIResponseEvent.Type type;
    private Connection connection;
    private String[] originalData;
    /**
     * Cursor into originalData; skip applies any step with no bounds check.
     */
    private int readIndex;

    static {
        initConstants();
    }

    @Override
    public int getReadIndex() {
        return this.readIndex;
    }

    @Override
    public void skip(int step) {
        readIndex += step;
    }

    @Override
    public void resetIndex() {
        this.readIndex = constants[1];
    }

    @Override
    public String read() {
        try {
            if (isReadable()) {
                return originalData[readIndex];
            }
        } finally {
            // The finally block advances the cursor whether or not a field was returned, so
            // repeated reads past the end keep moving it and return null.
            readIndex += constants[0];
        }
        if (SegmentCodec.convert("", (byte) 44, 67).length()
                < EntryCodec.filter("", (byte) 44, 70).length()) {
            return null;
        }
        return null;
    }

    @Override
    public boolean isReadable() {
        int readable;
        // Readable only while readIndex is below the array length, so an empty array is never
        // readable; the result comes from the low bit of the chosen flag.
        if (originalData.length > readIndex) {
            readable = constants[0];
            if (-RecordCodec.filter("", (byte) 65, 70).length()
                    > PieceCodec.filter("", (byte) 65, 70).length()) {
                return ((0x24 ^ 1) & ~(3 ^ 0x26) & 1) != 0;
            }
        } else {
            readable = constants[1];
        }
        return (readable & 1) != 0;
    }

    @Override
    public Connection getConnection() {
        return this.connection;
    }

    @Override
    public String[] getOriginalData() {
        return this.originalData;
    }

    @Override
    public BungeeAPIResponseEvent.Type getType() {
        return this.type;
    }

    /**
     * constants[0] is the step used by read and isReadable's true flag, and constants[1] is the
     * reset position and false flag; both depend on helper string lengths.
     */
    private static void initConstants() {
        constants = new int[2];
        constants[0] = StringDecoder.decodeWideB("", (byte) 3, 68).length();
        constants[1] = (25 + 31 - -7 + 77 ^ 19 + 91 - 70 + 96) & (0xf4 ^ 0x9b ^ (0xe6 ^ 0x8d)
                ^ -UnitCodec.scramble("", (byte) 3, 65).length());
    }
}
