/*
 * Starts the login plugin on a Bukkit server and holds the encrypted text that start needs. start
 * first deals with other loaded plugins found by name: a legacy one is disabled and its jar
 * deleted, another is disabled on the scheduler, and two more only raise warnings. It then
 * registers listeners, packet handlers and hooked event types, schedules tasks, asks players
 * already online to log in, writes four metadata entries and starts the licence timer. Every
 * plugin name, message and metadata key comes from a linkSite method, which links once through a
 * cached call site to a handle that takes an int and a long and returns text. The static
 * initialiser must fill constantTable before the derived fields are set, and must size both string
 * arrays before initStringTable writes into them.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.LoginPrimaryQueueTask;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class LoginBootstrap {
    // the start's flag that 017's licence status check (PeriodicTask) sets once; its release's info
    // command reads it, 015's (PluginInfoCommand) does not
    public static boolean enabled;
    /**
     * Each Index field and each Key field form the int and long pair that one linkSite call
     * receives. Where a KeyMask exists, it is XORed with the Key first, and where an IndexMask
     * exists, it is ANDed with the Index. All of these are set once in the static initialiser.
     */
    static long noticeLine16KeyMask;
    /**
     * Index at which start's loop over the OptionalListener values begins.
     */
    static int modeLoopStart;
    static long descriptionEntryKey;
    static int authStateEntryIndex;
    static long noticeLine2Key;
    static int noticeLine15Index;
    static long noticeLine7Key;
    static int descriptionEntryIndexMask;
    static long secondPluginMessageKeyMask;
    static int secondPluginMessageIndex;
    static long authModeEntryKey;
    static long thirdPluginMessageKeyMask;
    /**
     * Length of encryptedStrings, taken from constantTable before the array is created.
     */
    static int encryptedStringCount;
    static long noticeLine4Key;
    static int legacyPluginIndex;
    static long noticeLine10KeyMask;
    static long legacyFileKey;
    static long noticeLine14KeyMask;
    static long noticeLine1KeyMask;
    static long noticeLine14Key;
    static int versionEntryIndexMask;
    static long authStateEntryKeyMask;
    static long conflictingPluginKey;
    /**
     * Length of the fresh ObjectListener array passed as the second argument to each
     * registerListener call in start.
     */
    static int emptyListenerCount;
    static int noticeLine16Index;
    /**
     * Length of the decryptedStrings cache; an index at or past it makes decryptString throw
     * ArrayIndexOutOfBoundsException.
     */
    static int decryptedStringCount;
    static long thirdPluginKey;
    static long legacyPluginKey;
    static long noticeLine4KeyMask;
    static int noticeLine4Index;
    static long noticeLine5Key;
    static long noticeLine1Key;
    /**
     * Milliseconds that handlePluginConflicts sleeps after the debug notice lines, blocking
     * whatever thread runs start.
     */
    static long noticeDelay;
    static int noticeLine6Index;
    static long noticeLine15Key;
    static int descriptionEntryIndex;
    static int thirdPluginDebugIndex;
    static int noticeLine9Index;
    static long thirdPluginDebugKeyMask;
    static int versionEntryIndex;
    static long noticeLine8KeyMask;
    static int legacyFileIndexMask;
    static long noticeLine11Key;
    /**
     * Base64 text per slot, written by initStringTable and read by decryptString when a slot is
     * first decrypted.
     */
    static String[] encryptedStrings;
    static int noticeLine14Index;
    static long noticeLine3Key;
    /**
     * Set at the start of initStringTable and XORed there with the same mask that decryptString
     * uses, giving the 64-bit value the DES key bytes are cut from.
     */
    static long desKeySeed;
    static long noticeLine9Key;
    static int noticeLine5Index;
    static long secondPluginDebugKeyMask;
    static long noticeLine15KeyMask;
    static long noticeLine5KeyMask;
    static int noticeLine12Index;
    static int secondPluginIndex;
    static long noticeLine3KeyMask;
    static long noticeLine6KeyMask;
    static int noticeLine7Index;
    static int noticeLine1Index;
    /**
     * Ints built by initConstantTable and used throughout as array slots, shift counts, byte
     * lengths and the cipher mode. Reading any entry before initConstantTable runs would throw
     * NullPointerException, which is why the static initialiser calls it first.
     */
    static int[] constantTable;
    static long noticeLine6Key;
    static long authStateEntryKey;
    static long secondPluginKey;
    static long thirdPluginDebugKey;
    static long thirdPluginKeyMask;
    static int noticeLine11Index;
    static int noticeLine10Index;
    static long noticeLine11KeyMask;
    static int thirdPluginIndex;
    /**
     * Sleep in milliseconds after the third plugin's warning is logged.
     */
    static long thirdPluginDelay;
    static int secondPluginDebugIndex;
    /**
     * Sleep in milliseconds after the second plugin's warning is logged.
     */
    static long secondPluginDelay;
    static long thirdPluginMessageKey;
    static long noticeLine12Key;
    static int conflictingPluginIndex;
    static int thirdPluginMessageIndex;
    static long noticeLine12KeyMask;
    static long secondPluginMessageKey;
    static long noticeLine10Key;
    static long noticeLine13Key;
    /**
     * Cache of plain text by slot; a null entry means decryptString has not yet succeeded for that
     * slot.
     */
    static String[] decryptedStrings;
    static int noticeLine8Index;
    static long versionEntryKey;
    static long secondPluginDebugKey;
    static int noticeLine13IndexMask;
    static int noticeLine13Index;
    static int noticeLine2Index;
    static int noticeLine7IndexMask;
    static int authModeEntryIndex;
    static long noticeLine16Key;
    /**
     * Index at which start's loop over the ListenerType values begins.
     */
    static int listenerTypeLoopStart;
    static long conflictingPluginKeyMask;
    static long noticeLine8Key;
    static int legacyFileIndex;
    /**
     * Becomes the boolean first argument of the scheduler call that disables a conflicting plugin;
     * any non-zero value gives true.
     */
    static int disableTaskFlag;
    static int noticeLine3Index;

    static {
        // Must run first, because every line below reads constantTable.
        initConstantTable();
        // Integer.reverse flips the bit order, so bit 0 of the table entry becomes bit 31 of the
        // field. For example, Integer.reverse(1) is Integer.MIN_VALUE and
        // Integer.reverse(Integer.MIN_VALUE) is 1.
        modeLoopStart = Integer.reverse(constantTable[0]);
        emptyListenerCount = Integer.reverse(constantTable[0]);
        // ORs an unsigned right shift of one entry with a left shift of the same entry, the left
        // count built from entries 2 and 3, then masks the result with entry 2. The same shape
        // recurs for several index fields below.
        listenerTypeLoopStart = (constantTable[0] >>> constantTable[1]
                | constantTable[0] << (constantTable[1] ^ constantTable[2]) + constantTable[3])
                & constantTable[2];
        // x >>> n | x << -n rotates x right by n bits. Java uses only the low five bits of an int
        // shift count, so -n acts as 32 - n. Rotating 0x00000001 right by 4 gives 0x10000000.
        versionEntryIndex = constantTable[0] >>> constantTable[4] | constantTable[0] << -constantTable[4];
        versionEntryIndexMask = Integer.reverse(constantTable[2]);
        // Long.reverse flips all 64 bits of the literal. Only two distinct key literals and one
        // mask literal recur below, so many key fields share a value and differ only in the index
        // paired with them.
        versionEntryKey = Long.reverse(770542519294906425L);
        descriptionEntryIndex = (constantTable[5] >>> constantTable[6]
                | constantTable[5] << (constantTable[6] ^ constantTable[2]) + constantTable[3])
                & constantTable[2];
        descriptionEntryIndexMask = (constantTable[2] >>> constantTable[7]
                | constantTable[2] << -constantTable[7])
                & constantTable[2];
        descriptionEntryKey = Long.reverse(770542519294906425L);
        authModeEntryIndex = constantTable[8] >>> constantTable[9]
                | constantTable[8] << (constantTable[9] ^ constantTable[2]) + constantTable[3];
        authModeEntryKey = Long.reverse(770542519294906425L);
        authStateEntryIndex = Integer.reverse(constantTable[10]);
        // A key and its mask are stored apart and joined by XOR only where start passes them on,
        // so the link site receives authStateEntryKey ^ authStateEntryKeyMask.
        authStateEntryKey = Long.reverse(-8741059893711581127L);
        authStateEntryKeyMask = Long.reverse(-8358680908399640576L);
        conflictingPluginIndex = Integer.reverse(constantTable[11]);
        conflictingPluginKey = Long.reverse(-8741059893711581127L);
        conflictingPluginKeyMask = Long.reverse(-8358680908399640576L);
        disableTaskFlag = Integer.reverse(constantTable[0]);
        noticeLine1Index = (constantTable[12] >>> constantTable[13]
                | constantTable[12] << -constantTable[13])
                & constantTable[2];
        noticeLine1Key = Long.reverse(-8741059893711581127L);
        noticeLine1KeyMask = Long.reverse(-8358680908399640576L);
        noticeLine2Index = Integer.reverse(constantTable[14]);
        noticeLine2Key = Long.reverse(770542519294906425L);
        noticeLine3Index = Integer.reverse(constantTable[15]);
        noticeLine3Key = Long.reverse(-8741059893711581127L);
        noticeLine3KeyMask = Long.reverse(-8358680908399640576L);
        noticeLine4Index = (constantTable[16] >>> constantTable[17]
                | constantTable[16] << (constantTable[17] ^ constantTable[2]) + constantTable[3])
                & constantTable[2];
        noticeLine4Key = Long.reverse(-8741059893711581127L);
        noticeLine4KeyMask = Long.reverse(-8358680908399640576L);
        noticeLine5Index = Integer.reverse(constantTable[18]);
        noticeLine5Key = Long.reverse(-8741059893711581127L);
        noticeLine5KeyMask = Long.reverse(-8358680908399640576L);
        noticeLine6Index = (constantTable[19] >>> constantTable[20]
                | constantTable[19] << (constantTable[20] ^ constantTable[2]) + constantTable[3])
                & constantTable[2];
        noticeLine6Key = Long.reverse(-8741059893711581127L);
        noticeLine6KeyMask = Long.reverse(-8358680908399640576L);
        noticeLine7Index = Integer.reverse(constantTable[21]);
        noticeLine7IndexMask = Integer.reverse(constantTable[2]);
        noticeLine7Key = Long.reverse(770542519294906425L);
        noticeLine8Index = Integer.reverse(constantTable[22]);
        noticeLine8Key = Long.reverse(-8741059893711581127L);
        noticeLine8KeyMask = Long.reverse(-8358680908399640576L);
        noticeLine9Index = constantTable[23] >>> constantTable[24] | constantTable[23] << -constantTable[24];
        noticeLine9Key = Long.reverse(770542519294906425L);
        noticeLine10Index = Integer.reverse(constantTable[25]);
        noticeLine10Key = Long.reverse(-8741059893711581127L);
        noticeLine10KeyMask = Long.reverse(-8358680908399640576L);
        noticeLine11Index = (constantTable[26] >>> constantTable[27]
                | constantTable[26] << (constantTable[27] ^ constantTable[2]) + constantTable[3])
                & constantTable[2];
        noticeLine11Key = Long.reverse(-8741059893711581127L);
        noticeLine11KeyMask = Long.reverse(-8358680908399640576L);
        noticeLine12Index = Integer.reverse(constantTable[28]);
        noticeLine12Key = Long.reverse(-8741059893711581127L);
        noticeLine12KeyMask = Long.reverse(-8358680908399640576L);
        noticeLine13Index = constantTable[29] >>> constantTable[30] | constantTable[29] << -constantTable[30];
        noticeLine13IndexMask = constantTable[2] >>> constantTable[31] | constantTable[2] << -constantTable[31];
        noticeLine13Key = Long.reverse(770542519294906425L);
        noticeLine14Index = Integer.reverse(constantTable[32]);
        noticeLine14Key = Long.reverse(-8741059893711581127L);
        noticeLine14KeyMask = Long.reverse(-8358680908399640576L);
        noticeLine15Index = Integer.reverse(constantTable[33]);
        noticeLine15Key = Long.reverse(-8741059893711581127L);
        noticeLine15KeyMask = Long.reverse(-8358680908399640576L);
        noticeLine16Index = Integer.reverse(constantTable[34]);
        noticeLine16Key = Long.reverse(-8741059893711581127L);
        noticeLine16KeyMask = Long.reverse(-8358680908399640576L);
        // noticeDelay, secondPluginDelay and thirdPluginDelay all come from the same reversed
        // literal, so the three sleeps are equal.
        noticeDelay = Long.reverse(640637046993453056L);
        secondPluginIndex = Integer.reverse(constantTable[35]);
        secondPluginKey = Long.reverse(770542519294906425L);
        secondPluginDebugIndex = Integer.reverse(constantTable[36]);
        secondPluginDebugKey = Long.reverse(-8741059893711581127L);
        secondPluginDebugKeyMask = Long.reverse(-8358680908399640576L);
        secondPluginMessageIndex = Integer.reverse(constantTable[37]);
        secondPluginMessageKey = Long.reverse(-8741059893711581127L);
        secondPluginMessageKeyMask = Long.reverse(-8358680908399640576L);
        secondPluginDelay = Long.reverse(640637046993453056L);
        thirdPluginIndex = Integer.reverse(constantTable[38]);
        thirdPluginKey = Long.reverse(-8741059893711581127L);
        thirdPluginKeyMask = Long.reverse(-8358680908399640576L);
        thirdPluginDebugIndex = Integer.reverse(constantTable[39]);
        thirdPluginDebugKey = Long.reverse(-8741059893711581127L);
        thirdPluginDebugKeyMask = Long.reverse(-8358680908399640576L);
        thirdPluginMessageIndex = (constantTable[40] >>> constantTable[41]
                | constantTable[40] << (constantTable[41] ^ constantTable[2]) + constantTable[3])
                & constantTable[2];
        thirdPluginMessageKey = Long.reverse(-8741059893711581127L);
        thirdPluginMessageKeyMask = Long.reverse(-8358680908399640576L);
        thirdPluginDelay = Long.reverse(640637046993453056L);
        legacyPluginIndex = Integer.reverse(constantTable[42]);
        legacyPluginKey = Long.reverse(770542519294906425L);
        legacyFileIndex = Integer.reverse(constantTable[43]);
        legacyFileIndexMask = Integer.reverse(constantTable[2]);
        legacyFileKey = Long.reverse(770542519294906425L);
        decryptedStringCount = (constantTable[44] >>> constantTable[45]
                | constantTable[44] << (constantTable[45] ^ constantTable[2]) + constantTable[3])
                & constantTable[2];
        encryptedStringCount = Integer.reverse(constantTable[46]);
        // Both arrays must exist before initStringTable runs, since it stores straight into
        // encryptedStrings.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        // Runs last because it needs the arrays above and constantTable; a failure inside it
        // escapes class initialisation.
        initStringTable();
    }

    // Bootstrap for the link sites below: binds them to a static method of this class
    // that is looked up by an encoded name and descriptor.
    @SuppressWarnings("unused")
    static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target's name and descriptor are decoded here. The descriptor is parsed with
            // this class's loader so its parameter types resolve in the same class space.
            String decodeName = StringDecoder7.F("", (byte) 74, 70);
            MethodType decodeType = MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 74, 68), LoginBootstrap.class.getClassLoader());
            // asType adapts the found handle to the requested type, so the later invokeExact with
            // (int, long) and a String result matches exactly. LinkageCell.link checks that type
            // again.
            MethodHandle decodeHandle = lookup.findStatic(LoginBootstrap.class, decodeName, decodeType).asType(type);
            // A MutableCallSite would let the target be replaced; the linkSite methods only read
            // the target.
            return new MutableCallSite(decodeHandle);
        } catch (Exception e) {
            // Any lookup or parse failure becomes a RuntimeException whose message carries the
            // requested name and type, with the cause kept.
            throw new RuntimeException(StringDecoder7.D("", (byte) 74, 68) + name + StringDecoder7.E("", (byte) 74, 69) + type.toString(), e);
        }
    }

    // Fills the table of encrypted strings that decryptString reads from.
    static void initStringTable() {
        try {
            // The seed and a fixed mask give the 64-bit value the key bytes are cut from.
            // decryptString uses the same mask with its own key argument.
            desKeySeed = -7202918964045705887L;
            long keyBits = desKeySeed ^ 0x6d8df554c7042d9eL;
            // The cipher transformation and key factory names are decoded at run time. An unknown
            // name raises a checked exception, which is caught at the end and rethrown unchecked.
            Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 42, 66));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 42, 67));
            // The key array length comes from constantTable[47], the same entry that sizes the IV
            // array and scales each byte's shift.
            byte[] keyBytes = new byte[constantTable[47]];
            // Byte 0 takes keyBits shifted right, unsigned, by constantTable[48].
            keyBytes[constantTable[0]] = (byte) (keyBits >>> constantTable[48]);
            int i = constantTable[3];
            while (i < constantTable[47]) {
                // Byte i takes keyBits shifted left by i times constantTable[47], then right by
                // the same count used for byte 0, so each step brings a later slice of the 64 bits
                // into place. The cast keeps the low eight bits.
                keyBytes[i] = (byte) (keyBits << i * constantTable[47] >>> constantTable[48]);
                i++;
                "".length();
                if (StringDecoder7.E("", (byte) 42, 69).length()
                        <= ((0x50 ^ 0x31 ^ (0x54 ^ 0x78)) & (0xa6 ^ 0xc1 ^ (0x26 ^ 0xc)
                        ^ -StringDecoder7.D("", (byte) 42, 68).length()))) {
                    return;
                }
            }
            // Initialises the cipher with the mode in constantTable[49], a DES key built from
            // keyBytes, and an IV array of the key's length. DESKeySpec throws InvalidKeyException
            // when keyBytes is shorter than a DES key requires.
            cipher.init(constantTable[49], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantTable[47]]));
            // dataCount comes from constantTable[3], so only switch cases whose index is below it
            // run; the loop variable starts at constantTable[0].
            int dataCount = constantTable[3];
            int dataIndex = constantTable[0];
            while (dataIndex < dataCount) {
                // Each case writes Base64 text into slots named by table entries. A later case
                // that writes the same slot replaces the earlier text, so the order in which the
                // loop reaches the cases decides what stays.
                switch (dataIndex) {
                    case 0: {
                        encryptedStrings[constantTable[0]] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[constantTable[3]] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[constantTable[49]] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[constantTable[50]] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[constantTable[51]] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[constantTable[52]] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[constantTable[4]] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings[constantTable[53]] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[constantTable[47]] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[constantTable[54]] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[constantTable[55]] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[constantTable[56]] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[constantTable[57]] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[constantTable[58]] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[constantTable[59]] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[constantTable[45]] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[constantTable[60]] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[constantTable[61]] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[constantTable[62]] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings[constantTable[63]] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[constantTable[64]] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[constantTable[65]] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[constantTable[20]] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[constantTable[66]] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[constantTable[67]] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[constantTable[68]] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[constantTable[23]] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[constantTable[69]] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings[constantTable[70]] = StringDecoder7.B("", (byte) 42, 66);
                        "".length();
                        if (-StringDecoder7.F("", (byte) 42, 70).length()
                                > StringDecoder7.A("", (byte) 42, 65).length()) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encryptedStrings[constantTable[0]] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[constantTable[3]] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings[constantTable[49]] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[constantTable[50]] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings[constantTable[51]] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[constantTable[52]] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[constantTable[4]] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[constantTable[53]] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[constantTable[47]] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[constantTable[54]] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings[constantTable[55]] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[constantTable[56]] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[constantTable[57]] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[constantTable[58]] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[constantTable[59]] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[constantTable[45]] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[constantTable[60]] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[constantTable[61]] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[constantTable[62]] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[constantTable[63]] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[constantTable[64]] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[constantTable[65]] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[constantTable[20]] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[constantTable[66]] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[constantTable[67]] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[constantTable[68]] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[constantTable[23]] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[constantTable[69]] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[constantTable[70]] = StringDecoder7.A("", (byte) 42, 65);
                        "".length();
                        if (StringDecoder7.A("", (byte) 42, 65).length()
                                <= ((0x5e ^ 0x66) & ~(0x67 ^ 0x5f))) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        // Case 2 rewrites only slot constantTable[0] and leaves every other slot
                        // as case 1 wrote it.
                        encryptedStrings[constantTable[0]] = StringDecoder7.C("", (byte) 42, 67);
                        "".length();
                        if (((0xd ^ 0x1a) & ~(0x64 ^ 0x73))
                                >= StringDecoder7.D("", (byte) 42, 68).length()) {
                            return;
                        }
                        break;
                    }
                    case 4:
                        encryptedStrings[constantTable[0]] = StringDecoder7.C("", (byte) 42, 67);
                        break;
                    default:
                        break;
                }
                dataIndex++;
                "".length();
                if (StringDecoder7.F("", (byte) 42, 70).length()
                        <= -StringDecoder7.A("", (byte) 42, 65).length()) {
                    return;
                }
            }
            "".length();
            if (null != null) {
                return;
            }
        } catch (Throwable th) {
            // rethrow lets any checked exception from the cipher set-up leave without a throws
            // clause. Thrown from here, it stops class initialisation.
            throw rethrow(th);
        }
    }

    /**
     * Asks the login controller to begin a login for one player; start calls this for each player
     * already online.
     */
    private static void requestLoginFor(nLogin plugin, Player player) {
        plugin.getController().requestLogin(player);
    }

    static void initConstantTable() {
        // Creates 71 entries, enough for the highest slot read anywhere, constantTable[70]. Each
        // entry comes either from literal arithmetic or from the length of a decoded string.
        constantTable = new int[71];
        constantTable[0] = (0x4a ^ 0x52) & ~(0x7b ^ 0x63);
        constantTable[1] = 9 ^ 0x22;
        // Entries 2 and 3 depend on the length of a decoded string, so they change whenever
        // StringDecoder7's output changes. Entry 2 is that length negated.
        constantTable[2] = -StringDecoder7.B("", (byte) 52, 66).length();
        constantTable[3] = StringDecoder7.B("", (byte) 52, 66).length();
        constantTable[4] = 0x37 ^ 0x31;
        constantTable[5] = ~0x82c & 0x400082c;
        constantTable[6] = 49 + 158 - 71 + 42 + (0x42 ^ 0xe) - (88 + 15 - -20 + 26) + (0x16 ^ 0x47);
        constantTable[7] = 65 + 6 - 4 + 88 + (0x62 ^ 0x5a) - (0x3b ^ 6) + (2 ^ 5);
        constantTable[8] = ~0x18e4 & 0x2018e4;
        constantTable[9] = 0x8e ^ 0xba;
        constantTable[10] = -(-(~0x4010 & 0x5cb5) & (~0x6053 & 0x40007cf7));
        constantTable[11] = -(~4 & 0x371e) & (~0x4824 & 0x20007f3d);
        constantTable[12] = 111 + 77 - 78 + 50;
        constantTable[13] = (0xb9 ^ 0xc0) + (0xe9 ^ 0xbe) - (14 + 127 - 128 + 136) + (0xcb ^ 0x81);
        constantTable[14] = -(~0x2861 & 0x7ffd) & (~0x60 & 0x600057fb);
        constantTable[15] = -(~0x443b & 0x2000443b);
        constantTable[16] = ~0x4fb8 & 0x14fb8;
        constantTable[17] = 0x10 ^ 0x5d;
        constantTable[18] = -(~0x49e2 & 0x700049e2);
        constantTable[19] = ~0x5b3 & 0x28005b3;
        constantTable[20] = 0x56 ^ 0x40;
        constantTable[21] = -(~0x6ba & 0x300006ba);
        constantTable[22] = ~0x76e & 0x3000076e;
        constantTable[23] = 0x2c ^ 0x36;
        constantTable[24] = 215 + 50 - 57 + 17;
        constantTable[25] = -(~0xb46 & 0x7bd7) & (~0xa6b & 0x70007afb);
        constantTable[26] = -(-StringDecoder7.A("", (byte) 52, 65).length() & (~0 & 0x1fffffff));
        constantTable[27] = 0x67 ^ 0x3a;
        constantTable[28] = ~0x15b2 & 0x80015b2;
        constantTable[29] = ~0x24fa & 0x2224fa;
        constantTable[30] = 0x90 ^ 0xc1;
        constantTable[31] = (0xb0 ^ 0xbd) + (0x51 ^ 0x3a) - (0xbb ^ 0x8d) + (2 + 98 - 48 + 87);
        constantTable[32] = ~0x6346 & 0x48006346;
        constantTable[33] = -(-(~0x28d0 & 0x7fd7) & (~0x71 & 0x38005777));
        constantTable[34] = -(~0x800 & 0x7def) & (~0x211 & 0x280077ff);
        constantTable[35] = -(-(~0x16b1 & 0x3ff5) & (~0x1094 & 0x580039d7));
        constantTable[36] = -(~0x12c & 0x153d) & (~0x4884 & 0x68005c94);
        constantTable[37] = -(-(~0x814 & 0x5cf4) & (~0x800 & 0x18005cdf));
        constantTable[38] = ~0x3086 & 0x18003086;
        constantTable[39] = -(~0x3a6a & 0x68003a6a);
        constantTable[40] = -(~0x6986 & 0x7bef) & (~0x95 & 0x352fd);
        constantTable[41] = (0xc ^ 0x4a) + (0x95 ^ 0x80) - (0xfd ^ 0xc1) + (0x7e ^ 0x10);
        constantTable[42] = -(-(~0x4408 & 0x76fb) & (~0x4c01 & 0x28007ef3));
        constantTable[43] = -(~0x6022 & 0x7fa7) & (~0x405b & 0x38005fdf);
        constantTable[44] = -(~0x1082 & 0x77fb) & (~0x85 & 0xee7fd);
        constantTable[45] = 0x50 ^ 0x25 ^ (0x32 ^ 0x48);
        constantTable[46] = -(-(~0x21e8 & 0x3dff) & (~0x6348 & 0x48007f5e));
        constantTable[47] = 0x8c ^ 0x84;
        // Entries 48 to 50 also depend on decoded lengths. Entry 48 is the byte shift and entry 49
        // the cipher mode, and both key builders read them.
        constantTable[48] = StringDecoder7.C("", (byte) 52, 67).length() ^ (0x9f ^ 0xa4);
        constantTable[49] = StringDecoder7.D("", (byte) 52, 68).length();
        constantTable[50] = StringDecoder7.B("", (byte) 52, 66).length();
        constantTable[51] = 0x61 ^ 0x3b ^ (0x29 ^ 0x77);
        constantTable[52] = 0xc9 ^ 0x81 ^ (0xc5 ^ 0x88);
        constantTable[53] = 0xb ^ 0x15 ^ (0x62 ^ 0x7b);
        constantTable[54] = 0x2b ^ 0x22;
        constantTable[55] = 0xbe ^ 0xb4;
        constantTable[56] = 0x3b ^ 0x48 ^ (0x16 ^ 0x6e);
        constantTable[57] = 0x19 ^ 0x15;
        constantTable[58] = 0x5a ^ 0x57;
        constantTable[59] = 80 + 22 - 90 + 178 ^ 61 + 152 - 190 + 153;
        constantTable[60] = 0x29 ^ 0x39;
        constantTable[61] = 0xb8 ^ 0xa9;
        constantTable[62] = 32 + 59 - -30 + 62 ^ 97 + 145 - 145 + 68;
        constantTable[63] = 122 + 120 - 198 + 96 ^ 88 + 146 - 160 + 85;
        constantTable[64] = 0x1e ^ 0x4e ^ (0xf0 ^ 0xb4);
        constantTable[65] = 0xe3 ^ 0x87 ^ (0xf3 ^ 0x82);
        constantTable[66] = 0x87 ^ 0x90;
        constantTable[67] = 0x28 ^ 0x3d ^ (0x7b ^ 0x76);
        constantTable[68] = 0x73 ^ 0x6a;
        constantTable[69] = 3 ^ 0x18;
        constantTable[70] = 0x8d ^ 0x91;
    }

    /**
     * Handles other plugins by name, in a fixed order: legacy removal, then a plugin disabled on
     * the scheduler, then two plugins that only raise warnings. Each warning branch, and the first
     * branch when debug flags are on, sleeps the calling thread, so start is delayed for each
     * match.
     */
    static void handlePluginConflicts(nLogin plugin) {
        // Runs first, so the legacy plugin is disabled and its jar is gone before any later
        // lookup.
        removeLegacyPlugin(plugin);

        PluginManager pluginManager = plugin.getBukkitServer().getPluginManager();

        // Bukkit's getPlugin returns null when no plugin of that name is loaded, and the whole
        // block is then skipped.
        Plugin conflictingPlugin = pluginManager.getPlugin(linkSite0(conflictingPluginIndex, conflictingPluginKey ^ conflictingPluginKeyMask));
        conflictCheck: {
            if (conflictingPlugin != null) {
                // Disabling goes through this plugin's scheduler rather than happening at once.
                // disableIfEnabled checks isEnabled again when the task runs, in case the plugin
                // was disabled in the meantime.
                plugin.getScheduler().schedule(disableTaskFlag != 0, () -> disableIfEnabled(conflictingPlugin, plugin));
                "".length();
                // The sixteen notice lines, each from its own link site, are logged only when
                // debug flags are on. With them off, no delay follows either.
                if (DebugFlags.isEnabled()) {
                    LoginLogger.logTagged(linkSite1(noticeLine1Index, noticeLine1Key ^ noticeLine1KeyMask));
                    LoginLogger.logTagged(linkSite2(noticeLine2Index, noticeLine2Key));
                    LoginLogger.logTagged(linkSite3(noticeLine3Index, noticeLine3Key ^ noticeLine3KeyMask));
                    LoginLogger.logTagged(linkSite4(noticeLine4Index, noticeLine4Key ^ noticeLine4KeyMask));
                    LoginLogger.logTagged(linkSite5(noticeLine5Index, noticeLine5Key ^ noticeLine5KeyMask));
                    LoginLogger.logTagged(linkSite6(noticeLine6Index, noticeLine6Key ^ noticeLine6KeyMask));
                    LoginLogger.logTagged(linkSite7(noticeLine7Index & noticeLine7IndexMask, noticeLine7Key));
                    LoginLogger.logTagged(linkSite8(noticeLine8Index, noticeLine8Key ^ noticeLine8KeyMask));
                    LoginLogger.logTagged(linkSite9(noticeLine9Index, noticeLine9Key));
                    LoginLogger.logTagged(linkSite10(noticeLine10Index, noticeLine10Key ^ noticeLine10KeyMask));
                    LoginLogger.logTagged(linkSite11(noticeLine11Index, noticeLine11Key ^ noticeLine11KeyMask));
                    LoginLogger.logTagged(linkSite12(noticeLine12Index, noticeLine12Key ^ noticeLine12KeyMask));
                    LoginLogger.logTagged(linkSite13(noticeLine13Index & noticeLine13IndexMask, noticeLine13Key));
                    LoginLogger.logTagged(linkSite14(noticeLine14Index, noticeLine14Key ^ noticeLine14KeyMask));
                    LoginLogger.logTagged(linkSite15(noticeLine15Index, noticeLine15Key ^ noticeLine15KeyMask));
                    LoginLogger.logTagged(linkSite16(noticeLine16Index, noticeLine16Key ^ noticeLine16KeyMask));
                    try {
                        // Blocks the calling thread for noticeDelay milliseconds.
                        Thread.sleep(noticeDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // On an interrupt, the stack trace is printed and the labelled block ends,
                        // so the second plugin check still runs.
                        break conflictCheck;
                    }
                    "".length();
                    if (StringDecoder7.E("", (byte) 109, 69).length() >= (0x95 ^ 0x91)) {
                        return;
                    }
                }
            }
        }

        secondPluginCheck: {
            // Second plugin: its name comes from linkSite17 with an unmasked key.
            if (pluginManager.getPlugin(linkSite17(secondPluginIndex, secondPluginKey)) != null) {
                String message;
                // The debug flag picks which of two messages is logged. Either way it is logged as
                // a warning and the sleep follows.
                if (DebugFlags.isEnabled()) {
                    message = linkSite18(secondPluginDebugIndex, secondPluginDebugKey ^ secondPluginDebugKeyMask);
                    "".length();
                    if (((9 ^ 0x68) & ~(0x1c ^ 0x7d)) == StringDecoder7.B("", (byte) 109, 66).length()) {
                        return;
                    }
                } else {
                    message = linkSite19(secondPluginMessageIndex, secondPluginMessageKey ^ secondPluginMessageKeyMask);
                }
                LoginLogger.logWarning(message);
                try {
                    Thread.sleep(secondPluginDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt ends only this labelled block, so the third check still runs.
                    break secondPluginCheck;
                }
                "".length();
                if (StringDecoder7.B("", (byte) 109, 66).length()
                        > StringDecoder7.F("", (byte) 109, 70).length()) {
                    return;
                }
            }
        }

        // Third plugin, following the second plugin's pattern but with masked keys for its name
        // and both messages.
        if (pluginManager.getPlugin(linkSite20(thirdPluginIndex, thirdPluginKey ^ thirdPluginKeyMask)) != null) {
            String message;
            if (DebugFlags.isEnabled()) {
                message = linkSite21(thirdPluginDebugIndex, thirdPluginDebugKey ^ thirdPluginDebugKeyMask);
                "".length();
                if ((0x60 ^ 0x64) <= StringDecoder7.C("", (byte) 109, 67).length()) {
                    return;
                }
            } else {
                message = linkSite22(thirdPluginMessageIndex, thirdPluginMessageKey ^ thirdPluginMessageKeyMask);
            }
            LoginLogger.logWarning(message);
            try {
                Thread.sleep(thirdPluginDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Returning here skips nothing, since this check is the method's last step.
                return;
            }
            "".length();
            if (-(StringDecoder7.E("", (byte) 109, 69).length() ^ (5 ^ 2)) >= 0) {
                return;
            }
        }
    }

    public static void start(nLogin plugin) {
        // Conflicts are handled first, so a conflicting plugin is queued for disabling before any
        // of this plugin's listeners exist.
        handlePluginConflicts(plugin);

        // Registers the listener of each OptionalListener value that reports having one. A value
        // that reports a listener but returns null is passed over.
        OptionalListener[] modes = OptionalListener.values();
        int modeCount = modes.length;
        int i = modeLoopStart;
        while (i < modeCount) {
            OptionalListener mode = modes[i];
            if (!mode.hasListener()) {
                "".length();
                if (((0x5e ^ 0x4b ^ (0x96 ^ 0x87)) & (124 + 23 - 84 + 104 ^ 59 + 95 - 35 + 44
                        ^ -StringDecoder7.C("", (byte) 55, 67).length()))
                        > StringDecoder7.C("", (byte) 55, 67).length()) {
                    return;
                }
            } else {
                ObjectListener listener = mode.getListener();
                if (listener != null) {
                    plugin.registerListener(listener, new ObjectListener[emptyListenerCount]);
                }
            }
            i++;
            "".length();
            if (StringDecoder7.E("", (byte) 55, 69).length()
                    >= StringDecoder7.F("", (byte) 55, 70).length()) {
                return;
            }
        }

        // 003's player listener: holds back a player who has not logged in, asks one who joins to
        // log in and ends the session of one who quits (no part creates it; nothing keeps the auth
        // commands that another plugin cancels, so they are let through again)
        AirCheck authManager = new AirCheck(plugin);
        plugin.registerListener(new BukkitAuthListener(plugin, authManager, false), new ObjectListener[emptyListenerCount]);
        // 004's login checks (no part creates them): a second login of a name or id already online
        // is refused, and a login is checked against its connection's cached session (its check on)
        plugin.registerListener(new DuplicateLoginListener(plugin, authManager, false), new ObjectListener[emptyListenerCount]);
        // 004's pre-login: the connection cached for the name and address runs its close action
        plugin.registerListener(new LoginPreJoinListener(plugin), new ObjectListener[emptyListenerCount]);
        // 003's session listener: the player's wrapper (015's BukkitAuthPlayer) made at join, dropped at quit
        plugin.registerListener(new PlayerWrapperCacheListener(plugin, plugin.getBukkitServer()), new ObjectListener[emptyListenerCount]);
        // 017's answer listener: a player's answer to a clickable confirmation (ClickActionEvent)
        plugin.registerListener(new ClickActionListener(plugin), new ObjectListener[emptyListenerCount]);
        // the packet library's handlers by packet type (003's dialog login, 004's login start) behind
        // 020's router, which is registered with the library's event manager (PacketHandlers, as
        // 003's packet set-up does); the dialog login holds the configuration phase for 004's
        // ConfigureJoinListener (the login service's ConfigurationQueue)
        DialogBridge.load();
        // DialogBridge.load runs before PacketHandlers is built, and the handlers' dialogs are
        // then given to the login service's configuration queue.
        PacketHandlers packetHandlers = new PacketHandlers(plugin);
        plugin.getController().getLoginService().getConfigurationQueue().setDialogs(packetHandlers.dialogs);

        // Hooks each ListenerType's event class to its listener class, starting at
        // listenerTypeLoopStart.
        ListenerType[] types = ListenerType.values();
        int typeCount = types.length;
        int j = listenerTypeLoopStart;
        while (j < typeCount) {
            ListenerType type = types[j];
            try {
                LoginListenerHook.registerListener(plugin, type.getEventClass(), type.getListenerClass());
            } catch (IllegalAccessException e) {
                // An IllegalAccessException is thrown on unchecked, which ends start early: no
                // tasks, no login requests for online players and no metadata entries follow.
                throw rethrow(e);
            }
            j++;
            "".length();
            if (StringDecoder7.F("", (byte) 55, 70).length()
                    > StringDecoder7.F("", (byte) 55, 70).length()) {
                return;
            }
        }

        // Scheduling and account file migration run only after every listener above is in place.
        LoginPrimaryQueueTask.schedule(plugin);
        EncryptedStringHolder.migrateAccountFiles(plugin);

        // 017's licence status check, every minute on its own timer from now on, as 017's start runs it
        Timer licenceTimer = new Timer();
        licenceTimer.scheduleAtFixedRate(new PeriodicTask(plugin), 0L, 60000L);

        // Players already connected when the plugin starts get no join event, so each one is asked
        // to log in here. The cast expects every element to be a Player.
        BukkitPlayers.getOnlinePlayers().forEach(playerObject -> requestLoginFor(plugin, (Player) playerObject));
        // Tasks start next, and only then does the listener hook register its own listeners.
        AbstractPluginTask.startTasks(plugin);

        LoginListenerHook.registerListeners(plugin);

        // Writes four metadata entries whose keys come from link sites 23 to 26.
        MetadataStore storage = plugin.getMetadata();
        // The account count is stored as decimal text; for example, 42 accounts give "42".
        storage.put(linkSite23(versionEntryIndex & versionEntryIndexMask, versionEntryKey), Integer.toString(AccountRegistry.size()));
        storage.put(linkSite24(descriptionEntryIndex & descriptionEntryIndexMask, descriptionEntryKey), Environment.getDescription());
        // The auth mode's enum name is stored in lower case.
        storage.put(linkSite25(authModeEntryIndex, authModeEntryKey), CallSiteTable.getAuthMode().name().toLowerCase());
        // Boolean.toString stores the authenticated flag as "true" or "false".
        storage.put(linkSite26(authStateEntryIndex, authStateEntryKey ^ authStateEntryKeyMask), Boolean.toString(CallSiteTable.isAuthenticated()));
        // 010's licence message, once, on the licence check's timer (no part shows where its release
        // starts it; last: its class initialiser stops on its texts, hidden in its file's name)
        licenceTimer.schedule(new LicenseCheckTask(plugin.getValidator()), 0L);
    }

    // Decrypts the table entry at the given index once and caches the result.
    @SuppressWarnings("all")
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the argument XOR 0x31 XOR the mask that initStringTable uses. A caller
        // passing seed ^ 0x31 therefore gets the same key bits as initStringTable builds from
        // seed.
        long j2 = key ^ 0x31L ^ 0x6d8df554c7042d9eL;
        // Work happens only on the first call for a slot. Afterwards the cached text is returned
        // whatever key is passed, so a second call with the same index and a different key gives
        // the first result.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A fresh Cipher and key factory are made for each first-time decryption, so no
                // cipher state is shared between slots.
                cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 106, 69));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 106, 67));
            } catch (Exception e) {
                // Any failure to obtain them becomes a RuntimeException with a decoded message and
                // no cause.
                throw new RuntimeException(StringDecoder7.B("", (byte) 106, 66));
            }
            "".length();
            if (((0x6c ^ 0x78) & ~(0x5d ^ 0x49))
                    > StringDecoder7.B("", (byte) 106, 66).length()) {
                return null;
            }

            // The key bytes are cut exactly as in initStringTable, from j2 instead of keyBits.
            byte[] bs = new byte[constantTable[47]];
            bs[constantTable[0]] = (byte) (j2 >>> constantTable[48]);

            int i2 = constantTable[3];
            while (i2 < constantTable[47]) {
                bs[i2] = (byte) (j2 << i2 * constantTable[47] >>> constantTable[48]);
                i2++;
                "".length();
                if ((0x4f ^ 0x4a) == 0) {
                    return null;
                }
            }

            cipher.init(constantTable[49], keyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[constantTable[47]]));
            // The slot's text is Base64-decoded, run through the cipher in one doFinal call and
            // read as UTF-8. A padding or block-size error raises one of the declared checked
            // exceptions, the cache entry stays null, and the next call tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Runs later as the task that handlePluginConflicts schedules. The isEnabled check keeps a
     * plugin that is already disabled from being disabled a second time.
     */
    private static void disableIfEnabled(Plugin plugin, nLogin nLogin) {
        if (plugin.isEnabled()) {
            PluginManager pluginManager = nLogin.getBukkitServer().getPluginManager();
            pluginManager.disablePlugin(plugin);
        }
    }

    /**
     * Disables the legacy plugin if it is loaded and deletes its jar from the plugins folder.
     * Nothing happens when the plugin is not loaded, even if the jar exists.
     */
    static void removeLegacyPlugin(nLogin nLogin) {
        PluginManager pluginManager = nLogin.getBukkitServer().getPluginManager();

        Plugin legacyPlugin = pluginManager.getPlugin(linkSite27(legacyPluginIndex, legacyPluginKey));
        if (legacyPlugin != null) {
            pluginManager.disablePlugin(legacyPlugin);

            // The data folder stands in the same plugins folder as the plugin's jar.
            File file = nLogin.getDataFolder();

            // The jar's file name comes from its own link site, separate from the plugin name, so
            // the two can differ.
            String pluginName = linkSite28(legacyFileIndex & legacyFileIndexMask, legacyFileKey);
            // The file is resolved against the parent of this plugin's data folder.
            File legacyPluginFile = new File(file.getParentFile(), pluginName);
            // The file is only deleted when it exists.
            if (legacyPluginFile.exists()) {
                legacyPluginFile.delete();
                "".length();
            }
        }
    }

    /**
     * The type parameter is inferred as RuntimeException at each call, so the compiler accepts a
     * checked throwable without a throws clause. The RuntimeException return type lets callers
     * write throw rethrow(e), so the compiler sees that control ends there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast is erased at run time, so the throwable leaves unchanged.
        throw (T) throwable;
    }

    /**
     * Decodes the conflicting plugin's name. Its cell lives in slot 0. linkSite n, for n from 1 to
     * 28, uses slot n + 1, and slot 1 holds the bootstrap handle, so all 30 slots of
     * LinkageCell.cells are in use.
     */
    private static String linkSite0(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                // On the first call, the site links by invoking the bootstrap with this class's
                // lookup, a name argument and the (int, long) String type, then stores the call
                // site. A LinkageError is stored instead when linking fails, so every later call
                // rethrows that same error without linking again.
                cell = LinkageCell.store(0, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int, long) String. LinkageCell.link has
            // already checked that, so a mismatch fails at link time rather than here.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the target throws, checked or not, leaves unchanged through
            // rethrowUnchecked.
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Caches in slot 1 a handle to a static bootstrap of type bootstrapType; every linkSite
     * fetches it when it first links.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.store(1, MethodHandles.lookup().findStatic(LoginBootstrap.class, "",
                        LoginBootstrap.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure becomes the matching LinkageError and is stored, so later
                // calls throw it from cell.get().
                cell = LinkageCell.store(1, null, LinkageCell.toLinkageError(error));
            } catch (LinkageError error) {
                cell = LinkageCell.store(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, which is the shape of bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[3];
        types[0] = MethodHandles.Lookup.class;
        types[1] = String.class;
        types[2] = MethodType.class;
        return MethodType.methodType(Object.class, types);
    }

    /**
     * (int, long) returning String, which is the type each link site's target must have and also
     * the shape of decryptString.
     */
    private static MethodType decodeType() {
        Class<?>[] types = new Class<?>[2];
        types[0] = int.class;
        types[1] = long.class;
        return MethodType.methodType(String.class, types);
    }

    /**
     * Slot 2; gives the first of the sixteen notice lines logged in handlePluginConflicts when
     * debug flags are on.
     */
    private static String linkSite1(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.store(2, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    private static String linkSite2(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.store(3, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    private static String linkSite3(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.store(4, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    private static String linkSite4(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.store(5, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    private static String linkSite5(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.store(6, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    private static String linkSite6(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.store(7, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    private static String linkSite7(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.store(8, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    private static String linkSite8(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.store(9, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    private static String linkSite9(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.store(10, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    private static String linkSite10(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.store(11, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    private static String linkSite11(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.store(12, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    private static String linkSite12(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.store(13, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    private static String linkSite13(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(14);
        if (cell == null) {
            try {
                cell = LinkageCell.store(14, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    private static String linkSite14(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(15);
        if (cell == null) {
            try {
                cell = LinkageCell.store(15, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    private static String linkSite15(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(16);
        if (cell == null) {
            try {
                cell = LinkageCell.store(16, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 17; the last notice line, after which the thread sleeps for noticeDelay.
     */
    private static String linkSite16(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(17);
        if (cell == null) {
            try {
                cell = LinkageCell.store(17, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 18; the second plugin's name, passed to getPlugin.
     */
    private static String linkSite17(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(18);
        if (cell == null) {
            try {
                cell = LinkageCell.store(18, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 19; the second plugin's message when debug flags are on.
     */
    private static String linkSite18(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(19);
        if (cell == null) {
            try {
                cell = LinkageCell.store(19, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 20; the second plugin's warning when debug flags are off.
     */
    private static String linkSite19(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(20);
        if (cell == null) {
            try {
                cell = LinkageCell.store(20, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 21; the third plugin's name, passed to getPlugin.
     */
    private static String linkSite20(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(21);
        if (cell == null) {
            try {
                cell = LinkageCell.store(21, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 22; the third plugin's message when debug flags are on.
     */
    private static String linkSite21(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(22);
        if (cell == null) {
            try {
                cell = LinkageCell.store(22, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 23; the third plugin's warning when debug flags are off.
     */
    private static String linkSite22(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(23);
        if (cell == null) {
            try {
                cell = LinkageCell.store(23, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 24; the metadata key for the account count.
     */
    private static String linkSite23(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(24);
        if (cell == null) {
            try {
                cell = LinkageCell.store(24, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 25; the metadata key for the environment description.
     */
    private static String linkSite24(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(25);
        if (cell == null) {
            try {
                cell = LinkageCell.store(25, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 26; the metadata key for the lower-cased auth mode.
     */
    private static String linkSite25(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(26);
        if (cell == null) {
            try {
                cell = LinkageCell.store(26, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 27; the metadata key for the authenticated flag.
     */
    private static String linkSite26(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(27);
        if (cell == null) {
            try {
                cell = LinkageCell.store(27, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 28; the legacy plugin's name, looked up before anything else in start.
     */
    private static String linkSite27(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(28);
        if (cell == null) {
            try {
                cell = LinkageCell.store(28, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 29, the last slot; the legacy jar's file name.
     */
    private static String linkSite28(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(29);
        if (cell == null) {
            try {
                cell = LinkageCell.store(29, LinkageCell.link(LoginBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        LoginBootstrap.decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Holds one slot's link result: either a value or the LinkageError met while linking. The
     * shared array keeps only the first cell stored for each slot, even when several threads link
     * at once.
     */
    private static final class LinkageCell {
        /**
         * 30 slots, one for each of the 29 link sites plus one for the bootstrap handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(30);

        /**
         * Every store call sets exactly one of value and error, so value is null whenever error is
         * set.
         */
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell store(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first cell stored. A thread that lost the race discards its
            // own cell and returns the winner through get, so all callers see one result per slot.
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error on every call, so a slot that failed once fails the same way
         * each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and returns a call site whose target type
         * equals the requested type, arguments[2].
         */
        static Object link(MethodHandle bootstrapHandle, Object... arguments) {
            try {
                Object callSite = bootstrapHandle.invokeWithArguments(arguments);
                // A result that is not a CallSite, including null, fails with ClassCastException,
                // which the catch below wraps in BootstrapMethodError.
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the requested MethodType exactly, or the later
                // invokeExact could not match.
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                // Errors pass through as they are; only non-Error throwables are wrapped.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Calls a bootstrap for a constant and passes its result through an identity handle for
         * the class in arguments[2]. A bootstrap with fewer than two parameters, or without a
         * Lookup first, is refused.
         */
        static Object resolveConstant(MethodHandle bootstrapHandle, Object... arguments) {
            try {
                if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Invoking the identity handle converts the value to the requested class and
                // throws ClassCastException if it does not fit; that exception becomes
                // BootstrapMethodError.
                MethodHandle target = MethodHandles.identity((Class<?>) arguments[2]);
                Object value = bootstrapHandle.invokeWithArguments(arguments);
                return target.invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError the JVM raises for the same kind of
         * failure.
         */
        static LinkageError toLinkageError(ReflectiveOperationException exception) {
            // A cause that already is a LinkageError is returned as it is.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // IncompatibleClassChangeError is the default, and the three checks below replace it
            // by kind. The three exception types are distinct classes, so at most one check
            // matches; a ClassNotFoundException, for example, stays an
            // IncompatibleClassChangeError.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the exception's own cause when present, and otherwise the exception
            // itself. A NoSuchMethodException with no cause therefore yields a NoSuchMethodError
            // with the same message whose cause is that exception.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Uses the same erasure approach as rethrow, for throwables coming out of call site
         * targets.
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
