/*
 * Abstract base for custom login events that a listener can cancel: the flag lives in the
 * protected cancelled field, and callEvt sets the inherited finished flag after the parent
 * dispatch runs. The static initializer fills an int table, takes this class's source file name
 * from a stack trace and splits part of it into pieces, then decrypts one log message from those
 * pieces with CancellableEvent.decryptString. setCancelled logs that message with the current
 * finished value before it stores the new flag.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;
import com.prisarel.login.ncore.bukkit.events.CancellableEvent;

import org.bukkit.event.Cancellable;

public abstract class CancellableLoginEvent4 extends AbstractCustomEvent implements Cancellable {
    /**
     * Every array index and flag in this class is read from this table instead of a literal, so it
     * must be filled before any other static step runs.
     */
    private static int[] intConstants;
    private static String[] decodedStrings;
    /**
     * Only needed during class initialization; it is set to null as soon as the log message has
     * been decrypted.
     */
    private static String[] fileNameParts;
    protected boolean cancelled;

    // Builds the obfuscated constant table and decodes the strings it needs.
    static {
        // Order matters: the two later steps index through intConstants, and initDecodedStrings
        // reads the fileNameParts that initSourceParts produces.
        initIntConstants();
        initSourceParts();
        initDecodedStrings();
    }

    @Override
    public void setCancelled(boolean value) {
        // Logging happens before the assignment, so the logged finished value is whatever the last
        // callEvt left, not the new cancel state.
        DebugLog.log(decodedStrings[intConstants[1]], finished);
        this.cancelled = value;
    }

    @Override
    public boolean callEvt() {
        // The parent's result is returned unchanged; finished is only updated after dispatch, so
        // code that runs during the call still sees the previous value.
        boolean finishedCall = super.callEvt();
        this.finished = intConstants[0] != 0;
        return finishedCall;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    private static void initIntConstants() {
        intConstants = new int[27];
        intConstants[0] = StringDecoder22.decodeThird("", (byte)69, 67).length();
        intConstants[1] = (0x6E ^ 0x62 ^ (0xE5 ^ 0xA3)) & (0xCB ^ 0xA4 ^ (0x4F ^ 0x6A) ^ -StringDecoder22.decodeFourth("", (byte)69, 68).length());
        intConstants[2] = 0x67 ^ 0x6F;
        intConstants[3] = 0x5E ^ 0x5B;
        intConstants[4] = 0xA8 ^ 0xC1;
        intConstants[5] = StringDecoder17.decodeSeventh("", (byte)69, 71).length();
        intConstants[6] = 0x72 ^ 0x5;
        intConstants[7] = 0x4F ^ 0x55 ^ (0x80 ^ 0x9E);
        intConstants[8] = 96 + 104 - 147 + 168 ^ 31 + 151 - 25 + 30;
        intConstants[9] = 182 + 168 - 285 + 148 ^ 87 + 86 - 88 + 60;
        intConstants[10] = StringDecoderA.decodeThird("", (byte)69, 67).length();
        intConstants[11] = 0x4A ^ 0x7F;
        intConstants[12] = 0xA9 ^ 0xA7 ^ (0x27 ^ 0x2F);
        intConstants[13] = 0xF5 ^ 0x88 ^ (0x49 ^ 0x47);
        intConstants[14] = 0x2B ^ 0x2C;
        intConstants[15] = 0x1B ^ 0x73;
        intConstants[16] = 112 + 171 - 150 + 63 ^ 133 + 100 - 96 + 0;
        intConstants[17] = 0x6C ^ 0xA ^ (0x74 ^ 0x7E);
        intConstants[18] = 98 + 173 - 223 + 192 ^ 152 + 153 - 165 + 38;
        intConstants[19] = 32 + 220 - 67 + 58 ^ 78 + 129 - 191 + 140;
        intConstants[20] = 10 + 125 - 86 + 90 ^ 161 + 59 - 119 + 84;
        intConstants[21] = 0xDF ^ 0x94 ^ (2 ^ 0x70);
        intConstants[22] = 0xB0 ^ 0x87;
        intConstants[23] = -StringDecoder5.decodeFifth("", (byte)69, 69).length();
        intConstants[24] = 0x93 ^ 0xAF;
        intConstants[25] = 0xB ^ 0x1;
        intConstants[26] = 0x6C ^ 0x65;
    }

    private static void initDecodedStrings() {
        // Only the entry at intConstants[1] is filled, so the array length from intConstants[0]
        // must be larger than that index.
        decodedStrings = new String[intConstants[0]];
        // The two file-name pieces and the fixed long key are the only inputs to the decryption.
        decodedStrings[intConstants[1]] = CancellableEvent.decryptString(
                fileNameParts[intConstants[1]],
                fileNameParts[intConstants[0]],
                6755104411754757637L
        );
        // After this, calling initDecodedStrings again would throw NullPointerException.
        fileNameParts = null;
    }

    private static void initSourceParts() {
        // The frame picked by intConstants[1] supplies the file name; if a marker is absent,
        // indexOf or lastIndexOf returns -1 and substring can throw, which fails class
        // initialization.
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        String sourceFileName = stackTrace[intConstants[1]]
                .getFileName();
        CancellableLoginEvent4.fileNameParts = sourceFileName
                .substring(
                        sourceFileName.indexOf(
                                StringCipherUtils.decodeSeventh("", (byte)8, 71)
                        ) + intConstants[0],
                        sourceFileName.lastIndexOf(
                                StringDecoder19.decodeFifth("", (byte)8, 69)
                        )
                )
                .split(
                        ShiftDecoder.decodeFourth("", (byte)8, 68)
                );
    }
}
