/*
 * Keeps per-account byte data and the set of authenticated names in BungeeResourceCache's shared
 * static tables. Both are keyed by the lowercased account name, so lookups ignore case.
 * Registering or unregistering first sends a message taken from the decoded string table, at an
 * index read from the integer constant table. The two init methods fill those tables and must run
 * in order: the integer table comes first, because the string table's size and every index into it
 * are read from it.
 */
package com.prisarel.login;

import com.prisarel.login.bungee.BungeeResourceCache;

import java.util.HashMap;
import java.util.Set;

public class ResourceCache2 {
    private static HashMap<String, byte[]> cache;
    private static Set<String> registeredNames;
    private static int[] intTable;
    private static String[] stringTable;
    private static String[] stringKeys;

    /**
     * A null accountName throws on toLowerCase, and an existing entry for the same lowercased name
     * is replaced.
     */
    public static void putBytes(String accountName, byte[] data) {
        BungeeResourceCache.byteEntries.put((accountName).toLowerCase(), data);
    }

    public static byte[] getBytes(String accountName) {
        return BungeeResourceCache.byteEntries.get((accountName).toLowerCase());
    }

    /**
     * This relies on both init methods having run, since the message text is read from the decoded
     * table.
     */
    public static void register(String accountName) {
        MessageSender.send(BungeeResourceCache.decodedStrings[BungeeResourceCache.intConstants[2]], accountName);
        BungeeResourceCache.authenticatedNames.add((accountName).toLowerCase());
    }

    /**
     * Removing the lowercased key from both stores ends authentication and drops the stored bytes
     * together.
     */
    public static void unregister(String accountName) {
        MessageSender.send(BungeeResourceCache.decodedStrings[BungeeResourceCache.intConstants[1]], accountName);
        String key = (accountName).toLowerCase();
        BungeeResourceCache.authenticatedNames.remove(key);
        BungeeResourceCache.byteEntries.remove(key);
    }

    // Fills the shared integer constant table used as indices into the string tables
    private static void initIntTable() {
        // The char literal gives thirteen slots, and some entries depend on decoded string
        // lengths, so their values are only known at run time.
        BungeeResourceCache.intConstants = new int['\r'];
        BungeeResourceCache.intConstants[0] = (0xe1 ^ 0x83 ^ (0x66 ^ 0x57))
                & (84 + 191 - 177 + 115 ^ 75 + 60 - 56 + 55
                ^ -StringDecoder20.decodeOffset127Alt("\u009f", (byte) 0x5a, 67).length());
        BungeeResourceCache.intConstants[1] = StringDecryptorAlt.decryptShift949Copy("\u03d5", (byte) 90, 69).length();
        BungeeResourceCache.intConstants[2] = StringDecoder6.unshiftBy1212Alt("\u04dc\u04dd", (byte) 90, 70).length();
        BungeeResourceCache.intConstants[3] = StringDecoder15.decodeWithOffset127Alt("\u009f\u00a0\u00a1", (byte) 0x5a, 65).length();
        BungeeResourceCache.intConstants[4] = 0x71 ^ 0x75;
        BungeeResourceCache.intConstants[5] = 0x2f ^ 0x56 ^ (0xd1 ^ 0xad);
        BungeeResourceCache.intConstants[6] = -StringDecoder14.decodeOffset1212Alt("\u04dc", (byte) 0x5a, 70).length();
        BungeeResourceCache.intConstants[7] = 0x76 ^ 0x32;
        BungeeResourceCache.intConstants[8] = 0x93 ^ 0xa6;
        BungeeResourceCache.intConstants[9] = 0xf9 ^ 0xb6 ^ StringDecryptor9.decryptShift127("\u009f\u00a0", (byte) 0x5a, 65).length();
        BungeeResourceCache.intConstants[10] = 0x3e ^ 0x6d;
        BungeeResourceCache.intConstants[11] = 0xc9 ^ 0x8c;
        BungeeResourceCache.intConstants[12] = 0x49 ^ 0x6c ^ (0x16 ^ 0x3b);
    }

    // Decrypts the encoded string pairs into the decoded string table, then drops the encoded data
    private static void initStringTable() {
        // Each decoded entry combines two encoded strings, chosen through the index table, with
        // its own long key.
        BungeeResourceCache.decodedStrings = new String[BungeeResourceCache.intConstants[3]];
        BungeeResourceCache.decodedStrings[BungeeResourceCache.intConstants[0]] = BungeeResourceCache.decrypt(
                BungeeResourceCache.encodedStrings[BungeeResourceCache.intConstants[0]],
                BungeeResourceCache.encodedStrings[BungeeResourceCache.intConstants[1]],
                6500902426893432148L);
        BungeeResourceCache.decodedStrings[BungeeResourceCache.intConstants[1]] = BungeeResourceCache.decrypt(
                BungeeResourceCache.encodedStrings[BungeeResourceCache.intConstants[2]],
                BungeeResourceCache.encodedStrings[BungeeResourceCache.intConstants[3]],
                -3353689222802364715L);
        BungeeResourceCache.decodedStrings[BungeeResourceCache.intConstants[2]] = BungeeResourceCache.decrypt(
                BungeeResourceCache.encodedStrings[BungeeResourceCache.intConstants[4]],
                BungeeResourceCache.encodedStrings[BungeeResourceCache.intConstants[5]],
                2780316121739097072L);
        // Once the encoded data is dropped, a second call would fail on the null array, so this
        // can run only once.
        BungeeResourceCache.encodedStrings = null;
    }
}
