/*
 * Logging front end for a login plugin: each public log method joins a decoded level tag, a prefix
 * and the message, then prints through the plugin or standard output and writes the line to a log
 * file. A concurrent set of LogLineFilter handlers is kept, and setPlugin adds a content filter
 * and a KeywordFilter to it. Text constants are not stored as literals. The static block fills
 * keyTable, derives the keyInt and keyLong fields, sizes the caches and fills encryptedCache. Each
 * decodeXxx helper then links a call site once and calls it with an index and a key. setPlugin
 * must run before logWarning, logSevere or logTrace, which call methods on plugin.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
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
import java.util.Arrays;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class LoginLogger {

    /**
     * Concurrent key set, so registerListeners, setPlugin and dispatch may run on different
     * threads. Equal filters are stored once, and null elements are rejected with
     * NullPointerException.
     */
    static final Set<LogLineFilter> handlers;
    /**
     * When null, writeToFile skips writeLogFile and takes the second branch of its selection.
     */
    static File logFile;
    /**
     * Null until setPlugin runs; while null, print writes to standard output and getPrefix cannot
     * rebuild the prefix.
     */
    static PlatformPlugin<?> plugin;
    /**
     * Starts as the string decoded at class load; getPrefix replaces it only while it is empty.
     */
    static String prefix;

    /**
     * Assigned once in the static block from StringDecoder7, in the order shown.
     */
    static final String keyStringA;
    static final String keyStringB;
    static final String keyStringC;
    static final String keyStringD;
    static final String keyStringE;

    /**
     * 57 entries filled by initKeys; every derived keyInt, key-byte length and encryptedCache slot
     * below is read from it, so initKeys must run first.
     */
    static int[] keyTable;
    /**
     * Plaintext per index, filled lazily by decryptString; length keyInt35.
     */
    static String[] decryptedCache;
    /**
     * Base64 ciphertext per index, filled by initStrings; length keyInt06 and indexed like
     * decryptedCache.
     */
    static String[] encryptedCache;
    /**
     * Set in initStrings; XORed with a fixed mask to give the 64-bit value that DES key bytes are
     * cut from.
     */
    static long seedLong;

    /**
     * Each keyInt is set once in the static block, either as a rotation of keyTable entries or as
     * an Integer.reverse. They serve as indices, array lengths or one-bit flags.
     */
    static int keyInt01;
    static int keyInt02;
    static int keyInt03;
    static int keyInt04;
    static int keyInt05;
    static int keyInt06;
    static int keyInt07;
    static int keyInt08;
    static int keyInt09;
    static int keyInt10;
    static int keyInt11;
    static int keyInt12;
    static int keyInt13;
    static int keyInt14;
    static int keyInt15;
    static int keyInt16;
    static int keyInt17;
    static int keyInt18;
    static int keyInt19;
    static int keyInt20;
    static int keyInt21;
    static int keyInt22;
    static int keyInt23;
    static int keyInt24;
    static int keyInt25;
    static int keyInt26;
    static int keyInt27;
    static int keyInt28;
    static int keyInt29;
    static int keyInt30;
    static int keyInt31;
    static int keyInt32;
    static int keyInt33;
    static int keyInt34;
    static int keyInt35;
    static int keyInt36;
    static int keyInt37;

    /**
     * Each keyLong is Long.reverse of one of three constants; the helpers below receive either one
     * keyLong or two XORed together.
     */
    static long keyLong01;
    static long keyLong02;
    static long keyLong03;
    static long keyLong04;
    static long keyLong05;
    static long keyLong06;
    static long keyLong07;
    static long keyLong08;
    static long keyLong09;
    static long keyLong10;
    static long keyLong11;
    static long keyLong12;
    static long keyLong13;
    static long keyLong14;
    static long keyLong15;
    static long keyLong16;
    static long keyLong17;
    static long keyLong18;
    static long keyLong19;
    static long keyLong20;
    static long keyLong21;
    static long keyLong22;
    static long keyLong23;
    static long keyLong24;
    static long keyLong25;

    static {
        // initKeys comes first because every following assignment indexes keyTable.
        initKeys();
        keyStringA = StringDecoder7.D("", (byte) 1, 68);
        keyStringB = StringDecoder7.C("", (byte) 1, 67);
        keyStringC = StringDecoder7.F("", (byte) 1, 70);
        keyStringD = StringDecoder7.C("", (byte) 1, 67);
        keyStringE = StringDecoder7.B("", (byte) 1, 66);
        // (x >>> n) | (x << -n) is a right rotation by n, because Java uses only the low 5 bits of
        // an int shift count, so -n acts as 32 - n. With x = 1 and n = 1: 1 >>> 1 = 0 and 1 << -1
        // = 1 << 31 = 0x80000000, giving 0x80000000. The & then masks the rotated value.
        keyInt14 = ((keyTable[0] >>> keyTable[1]) | (keyTable[0] << -keyTable[1])) & keyTable[2];
        keyInt10 = ((keyTable[3] >>> keyTable[4]) | (keyTable[3] << -keyTable[4]));
        // Here the left shift uses a computed count instead of -n. Only the low 5 bits of that
        // count take effect.
        keyInt05 = ((keyTable[3] >>> keyTable[5]) | (keyTable[3] << ((keyTable[5] ^ keyTable[2]) + keyTable[6])));
        // Long.reverse mirrors the bit order; reversing twice restores the input. keyLong25 is
        // later XORed with keyLong17 in setPlugin.
        keyLong25 = Long.reverse(7608503053819307454L);
        keyLong17 = Long.reverse(7926335344172072960L);
        // Integer.reverse moves bit 31 to bit 0, so reversing Integer.MIN_VALUE gives 1. keyInt28,
        // keyInt36 and keyInt11 are computed the same way.
        keyInt26 = Integer.reverse(Integer.MIN_VALUE);
        keyInt07 = Integer.reverse(keyTable[2]);
        keyLong12 = Long.reverse(546858838102369726L);
        keyInt23 = Integer.reverse(keyTable[7]);
        keyLong23 = Long.reverse(546858838102369726L);
        keyInt25 = ((keyTable[8] >>> keyTable[9]) | (keyTable[8] << -keyTable[9]));
        keyLong01 = Long.reverse(7608503053819307454L);
        keyLong18 = Long.reverse(7926335344172072960L);
        keyInt19 = ((keyTable[6] >>> keyTable[10]) | (keyTable[6] << -keyTable[10]));
        keyInt04 = Integer.reverse(keyTable[2]);
        keyLong16 = Long.reverse(546858838102369726L);
        keyInt21 = ((keyTable[11] >>> keyTable[12]) | (keyTable[11] << -keyTable[12])) & keyTable[2];
        keyInt13 = ((keyTable[2] >>> keyTable[0]) | (keyTable[2] << ((keyTable[0] ^ keyTable[2]) + keyTable[6])));
        keyLong15 = Long.reverse(546858838102369726L);
        keyInt27 = Integer.reverse(keyTable[13]);
        keyInt15 = ((keyTable[2] >>> keyTable[14]) | (keyTable[2] << ((keyTable[14] ^ keyTable[2]) + keyTable[6])));
        keyLong04 = Long.reverse(546858838102369726L);
        keyInt08 = ((keyTable[15] >>> keyTable[16]) | (keyTable[15] << ((keyTable[16] ^ keyTable[2]) + keyTable[6])));
        keyLong06 = Long.reverse(546858838102369726L);
        keyInt29 = ((keyTable[17] >>> keyTable[0]) | (keyTable[17] << ((keyTable[0] ^ keyTable[2]) + keyTable[6])));
        keyInt16 = ((keyTable[2] >>> keyTable[18]) | (keyTable[2] << ((keyTable[18] ^ keyTable[2]) + keyTable[6])));
        keyLong09 = Long.reverse(546858838102369726L);
        keyInt24 = ((keyTable[19] >>> keyTable[20]) | (keyTable[19] << -keyTable[20]));
        keyLong20 = Long.reverse(7608503053819307454L);
        keyLong19 = Long.reverse(7926335344172072960L);
        keyInt28 = Integer.reverse(Integer.MIN_VALUE);
        // Same rotation pattern, applied to Integer.MIN_VALUE, whose only set bit is bit 31.
        keyInt34 = ((Integer.MIN_VALUE >>> keyTable[21]) | (Integer.MIN_VALUE << ((keyTable[21] ^ keyTable[2]) + keyTable[6])));
        keyInt02 = ((keyTable[3] >>> keyTable[22]) | (keyTable[3] << -keyTable[22])) & keyTable[2];
        keyInt37 = (keyTable[23] >>> keyTable[24]) | (keyTable[23] << -keyTable[24]);
        keyInt12 = Integer.reverse(keyTable[3]);
        keyInt31 = Integer.reverse(keyTable[25]);
        keyInt22 = ((keyTable[2] >>> keyTable[26]) | (keyTable[2] << ((keyTable[26] ^ keyTable[2]) + keyTable[6])));
        keyLong22 = Long.reverse(546858838102369726L);
        keyInt01 = ((keyTable[27] >>> keyTable[28]) | (keyTable[27] << ((keyTable[28] ^ keyTable[2]) + keyTable[6]))) & keyTable[2];
        keyLong07 = Long.reverse(7608503053819307454L);
        keyLong21 = Long.reverse(7926335344172072960L);
        keyInt32 = ((keyTable[29] >>> keyTable[30]) | (keyTable[29] << -keyTable[30])) & keyTable[2];
        keyLong14 = Long.reverse(7608503053819307454L);
        keyLong11 = Long.reverse(7926335344172072960L);
        keyInt36 = Integer.reverse(Integer.MIN_VALUE);
        keyInt30 = ((keyTable[3] >>> keyTable[31]) | (keyTable[3] << -keyTable[31]));
        keyInt09 = ((keyTable[3] >>> keyTable[32]) | (keyTable[3] << ((keyTable[32] ^ keyTable[2]) + keyTable[6]))) & keyTable[2];
        keyInt33 = Integer.reverse(keyTable[33]);
        keyLong02 = Long.reverse(7608503053819307454L);
        keyLong05 = Long.reverse(7926335344172072960L);
        keyInt18 = ((keyTable[34] >>> keyTable[35]) | (keyTable[34] << -keyTable[35]));
        keyLong03 = Long.reverse(7608503053819307454L);
        keyLong10 = Long.reverse(7926335344172072960L);
        keyInt20 = ((keyTable[36] >>> keyTable[37]) | (keyTable[36] << -keyTable[37]));
        keyLong13 = Long.reverse(7608503053819307454L);
        keyLong08 = Long.reverse(7926335344172072960L);
        keyInt11 = Integer.reverse(Integer.MIN_VALUE);
        keyInt17 = ((keyTable[3] >>> keyTable[38]) | (keyTable[3] << ((keyTable[38] ^ keyTable[2]) + keyTable[6])));
        keyInt35 = ((keyTable[39] >>> keyTable[40]) | (keyTable[39] << ((keyTable[40] ^ keyTable[2]) + keyTable[6]))) & keyTable[2];
        keyInt06 = Integer.reverse(keyTable[41]);
        keyInt03 = Integer.reverse(keyTable[42]);
        keyLong24 = Long.reverse(546858838102369726L);
        // Both caches must exist before initStrings writes encryptedCache and before any decode
        // helper reads decryptedCache.
        decryptedCache = new String[keyInt35];
        encryptedCache = new String[keyInt06];
        // Runs after the caches are allocated, since it stores into encryptedCache by keyTable
        // index.
        initStrings();
        // The handler set is created only here, so nothing during initStrings may reach it.
        handlers = ConcurrentHashMap.newKeySet();
        // Slot 0 call site; its result is the starting prefix.
        prefix = stringSiteDecode(keyInt03, keyLong24);
    }

    /**
     * first is added before the varargs; a null first or null element throws from the concurrent
     * set, and a null varargs array throws from Arrays.asList after first is already stored.
     */
    public static void registerListeners(LogLineFilter first, LogLineFilter... second) {
        handlers.add(first);
        handlers.addAll(Arrays.asList(second));
    }

    /**
     * In debug mode print shows the line and also writes the file; otherwise the line goes to the
     * file only, and nothing is written when logFile is null.
     */
    public static void logMessage(String message) {
        String log;
        log = decodeMessagePrefix(keyInt25, keyLong01 ^ keyLong18) + getPrefix() + message;
        if (isDebugMode()) print(log);
        else writeToFile(log);
    }

    public static void logWarning(String message) {
        // The head and tail come from slots 4 and 3, with their index arguments combined by &.
        String log = decodeWarningHead(keyInt21 & keyInt13, keyLong15) + getPrefix() + decodeWarningTail(keyInt27 & keyInt15, keyLong04) + message;
        // Non-Velocity platforms go through print. On Velocity the plugin logger gets only the raw
        // message, while the file gets the full line. A null plugin throws NullPointerException
        // here.
        if (plugin.getPlatformInfo().getKind() != SoftwareType.VELOCITY) {
            print(log);
        } else {
            plugin.getLog().warning(message);
            writeToFile(log);
        }
    }

    public static boolean writeToFile(String message) {
        // With logFile null the write is skipped and keyInt02 is chosen. The returned boolean is
        // the lowest bit of the chosen int, not the write result itself. As initialized, keyInt28
        // is 1, so writeLogFile gets compact = true.
        return ((logFile != null && writeLogFile(logFile, message, keyInt28 != 0) ? keyInt34 : keyInt02) & 1) != 0;
    }

    public static File getLogFile() {
        return logFile;
    }

    public static void setLogFile(File file) {
        logFile = file;
    }

    public static void setPlugin(PlatformPlugin<?> plugin) {
        // The method reference lets isSensitive act as a LogLineFilter.
        LogLineFilter sensitiveFilter = LoginLogger::isSensitive;
        // Array of length keyInt14 with one slot filled at keyInt10; other slots stay null for
        // KeywordFilter to receive.
        String[] keywords = new String[keyInt14];
        keywords[keyInt10] = decodeKeyword(keyInt05, keyLong25 ^ keyLong17);
        LogLineFilter keywordFilter = new KeywordFilter(ConcurrentHashMap.newKeySet(), keywords);
        // Filters are added before plugin is assigned, and each call adds another KeywordFilter
        // instance, so dispatch may find any of them.
        handlers.add(sensitiveFilter);
        handlers.add(keywordFilter);
        LoginLogger.plugin = plugin;
    }

    static String getPrefix() {
        // The prefix is built once, from a decoded head, the plugin name and a decoded tail. After
        // it becomes non-empty, a later setPlugin does not change it.
        if (prefix.isEmpty() && plugin != null)
            prefix = decodeNamePrefix(keyInt26 & keyInt07, keyLong12) + plugin.getName() + decodeNameSuffix(keyInt23, keyLong23);

        return prefix;
    }

    /**
     * info: {@link java.util.logging.Level#SEVERE}
     * @param message log message
     */
    public static void logSevere(String message) {
        // Same layout as logWarning but with the severe head and tail from slots 9 and 8.
        String log = decodeSevereHead(keyInt08, keyLong06) + getPrefix() + decodeSevereTail(keyInt29 & keyInt16, keyLong09) + message;
        // On Velocity the plugin logger receives the raw message at severe level and the file
        // receives the full line.
        if (plugin.getPlatformInfo().getKind() != SoftwareType.VELOCITY) {
            print(log);
        } else {
            plugin.getLog().severe(message);
            writeToFile(log);
        }
    }

    /**
     * Logs the exception with {@link Throwable#printStackTrace()}
     * log the message with the {@link java.util.logging.Level#SEVERE} level -> {@link LoginLogger#logSevere(String)}
     * @param message log message
     * @param throwable throwable
     */
    public static void logException(String message, Throwable throwable) {
        // The stack trace is printed before the message. A null throwable throws
        // NullPointerException before anything is logged.
        throwable.printStackTrace();
        logSevere(message);
    }

    /**
     * info: {@link java.util.logging.Level#WARNING}
     * @param message log message
     */
    public static void logTrace(String message) {
        // Like logWarning but with no tail; on Velocity the plugin logger still records it at
        // warning level.
        String log = decodeTraceHead(keyInt19 & keyInt04, keyLong16) + getPrefix() + message;
        if (plugin.getPlatformInfo().getKind() != SoftwareType.VELOCITY) {
            print(log);
        } else {
            plugin.getLog().warning(message);
            writeToFile(log);
        }
    }

    /**
     * Prints the tag, the prefix and the message.
     * @param message log message
     * @param tag text put before the prefix
     */
    public static void logWithTag(String message, String tag) {
        // Goes straight to print, so the plugin check and file write there apply.
        print(tag + getPrefix() + message);
    }

    public static void logTagged(String message) {
        // The tag comes from slot 17, keyed by keyLong20 ^ keyLong19.
        logWithTag(message, decodeTag(keyInt24, keyLong20 ^ keyLong19));
    }

    public static boolean isDebugMode() {
        // Boolean.getBoolean is true only when the system property with the decoded name equals
        // "true", ignoring case. A missing property gives false.
        return Boolean.getBoolean(decodeDebugKey(keyInt33, keyLong02 ^ keyLong05));
    }

    public static void dispatch(String message, String... args) {
        // Only the first KeywordFilter met in the set's iteration order receives the message. That
        // order is not fixed, and nothing happens when no KeywordFilter is registered.
        handlers.stream().filter(LoginLogger::isHandler).findFirst().ifPresent(debugHandler -> dispatchListener(message, args, debugHandler));
    }

    public static Set<LogLineFilter> getHandlers() {
        return handlers;
    }

    /**
     * Prints through the plugin when it is set, otherwise to the standard output,
     * then writes the message to the log file.
     * @param message log message
     */
    public static void print(String message) {
        // Without a plugin the line goes to standard output after Strings.decode. With a plugin
        // the raw message goes to sendInfo.
        if (plugin == null) {
            System.out.println(Strings.decode(message));
            // When the first decoded string is longer than the second, the method returns before
            // the file write.
            if (StringDecoder7.C("", (byte) 56, 67).length() > StringDecoder7.F("", (byte) 56, 70).length()) {
                return;
            }
        } else {
            plugin.sendInfo(message);
        }
        // Reached on the plugin path and on the fallthrough of the standard-output path, so a
        // printed line is normally also written to the file.
        writeToFile(message);
    }

    /**
     * @param file the file to write the log
     * @param message the message to be logged
     * @param compact whether the line is written with the header and the formatter's texts
     * @return the result of the write, or a fixed value if it failed with an {@link IOException}
     */
    public static boolean writeLogFile(File file, String message, boolean compact) {
        try {
            // Compact writes one assembled line: a decoded header, the formatter's first group, a
            // separator, the second group, a second separator, and the message after
            // Strings.decode.
            if (compact) {
                RelativeTimeFormatter formatter = new RelativeTimeFormatter();
                // Length keyInt37 with one entry set at keyInt12; any other slots stay null for
                // FileUtils.writeLines.
                String[] lines = new String[keyInt37];
                lines[keyInt12] = decodeLogHeader(keyInt31 & keyInt22, keyLong22) + formatter.getFirstGroupText() +
                        decodeLogSeparatorA(keyInt01, keyLong07 ^ keyLong21) + formatter.getSecondGroupText() +
                        decodeLogSeparatorB(keyInt32, keyLong14 ^ keyLong11) + Strings.decode(message);
                return FileUtils.writeLines(file, lines);
            }
            // keyInt36 is Integer.reverse(Integer.MIN_VALUE) = 1, so this array holds only the raw
            // message at keyInt30.
            String[] lines = new String[keyInt36];
            lines[keyInt30] = message;
            return FileUtils.writeLines(file, lines);
        } catch (IOException ignored) {
            // Only IOException is absorbed; its result is whether keyInt09 is non-zero, and other
            // exceptions propagate.
            return keyInt09 != 0;
        }
    }

    /**
     * Checks whether the lower-cased message contains both sensitive keywords
     * @param message message to be scanned
     * @return whether the message is sensitive
     */
    static boolean isSensitive(String message) {
        // toLowerCase() uses the default locale, so matching follows that locale's case rules.
        String content = message.toLowerCase();
        // Both decoded keywords must appear. On a match keyInt11, which is 1, is chosen, so the
        // result is true; otherwise the low bit of keyInt17 decides.
        return ((content.contains(decodeSensitiveA(keyInt18, keyLong03 ^ keyLong10))
                && content.contains(decodeSensitiveB(keyInt20, keyLong13 ^ keyLong08)) ? keyInt11 : keyInt17) & 1) != 0;
    }

    private static boolean isHandler(LogLineFilter filter) {
        // dispatch uses this to pick the KeywordFilter out of the handler set.
        return filter instanceof KeywordFilter;
    }

    private static void dispatchListener(String type, String[] args, LogLineFilter filter2) {
        ((KeywordFilter) filter2).addKeyword(type, args);
    }

    /**
     * Runs once from the static block after both caches exist; it builds a DES cipher and fills
     * encryptedCache slots by keyTable index.
     */
    static void initStrings() {
        try {
            seedLong = 9054481290952927638L;
            // The same mask is applied in decryptString, where it is also XORed with 118 and the
            // caller's key.
            long keyLong = seedLong ^ 0x5a0e924ca81a4d31L;
            Cipher c = Cipher.getInstance(StringDecoder7.E("", (byte) 100, 69));
            SecretKeyFactory k = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 100, 68));
            // DESKeySpec reads the first 8 bytes, so keyTable[0] must be at least 8 or the
            // constructor throws.
            byte[] keyBytes = new byte[keyTable[0]];
            // The first key byte is the top bits of keyLong, taken by an unsigned shift of
            // keyTable[43].
            keyBytes[keyTable[3]] = (byte) (keyLong >>> keyTable[43]);
            int position = keyTable[6];
            while (position < keyTable[0]) {
                // Each later byte shifts keyLong left by position times keyTable[0], then takes
                // the top bits with the same unsigned shift as the first byte.
                keyBytes[position] = (byte) ((keyLong << (position * keyTable[0])) >>> (keyTable[43]));
                position++;
                if (StringDecoder7.E("", (byte) 100, 69).length() == 0) {
                    return;
                }
            }
            // Mode comes from keyTable[44], with an all-zero IV of keyTable[0] bytes.
            c.init(keyTable[44], k.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[keyTable[0]]));
            // The loop bounds come from keyTable, and each case fills slots by keyTable index. A
            // later iteration overwrites what an earlier case wrote in the same slot.
            for (int i = keyTable[3]; i < keyTable[6]; i++) {
                switch (i) {
                    case 0:
                        encryptedCache[keyTable[3]] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedCache[keyTable[6]] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedCache[keyTable[44]] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedCache[keyTable[45]] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedCache[keyTable[46]] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedCache[keyTable[11]] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedCache[keyTable[47]] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedCache[keyTable[48]] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedCache[keyTable[0]] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedCache[keyTable[49]] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedCache[keyTable[50]] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedCache[keyTable[51]] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedCache[keyTable[52]] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedCache[keyTable[53]] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedCache[keyTable[54]] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedCache[keyTable[55]] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedCache[keyTable[56]] = StringDecoder7.F("", (byte) 100, 70);
                        // Returns early when the decoded string's length is zero, so later
                        // iterations do not run.
                        if (-StringDecoder7.A("", (byte) 100, 65).length() >= 0) {
                            return;
                        }
                        break;
                    case 1:
                        encryptedCache[keyTable[3]] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedCache[keyTable[6]] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedCache[keyTable[44]] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedCache[keyTable[45]] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedCache[keyTable[46]] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedCache[keyTable[11]] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedCache[keyTable[47]] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedCache[keyTable[48]] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedCache[keyTable[0]] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedCache[keyTable[49]] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedCache[keyTable[50]] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedCache[keyTable[51]] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedCache[keyTable[52]] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedCache[keyTable[53]] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedCache[keyTable[54]] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedCache[keyTable[55]] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedCache[keyTable[56]] = StringDecoder7.F("", (byte) 100, 70);
                        break;
                    case 2:
                        encryptedCache[keyTable[3]] = StringDecoder7.F("", (byte) 100, 70);
                        // Returns from the method when the decoded lengths satisfy this
                        // comparison.
                        if ((StringDecoder7.D("", (byte) 100, 68).length()
                                & (StringDecoder7.F("", (byte) 100, 70).length()
                                ^ -StringDecoder7.D("", (byte) 100, 68).length()))
                                >= StringDecoder7.B("", (byte) 100, 66).length()) {
                            return;
                        }
                        break;
                    case 4:
                        encryptedCache[keyTable[3]] = StringDecoder7.E("", (byte) 100, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unwrapped, including checked ones. Thrown from the
            // static block, a non-Error becomes ExceptionInInitializerError and the class cannot
            // be used.
            throw rethrow(thrown);
        }
    }

    /**
     * Slot 0 call site, used once in the static block to set the starting prefix; it links the
     * same way as decodeMessagePrefix.
     */
    private static String stringSiteDecode(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Decrypts the string at the given index once and caches it.
     */
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with the same mask as in initStrings and then with 118, so the
        // key bytes depend on each caller's key argument.
        long keyLong = key ^ 0x5a0e924ca81a4d31L ^ 118;
        // The cache is keyed by index alone. Once an index is filled, later keys for it are
        // ignored. Concurrent misses may both decrypt, and the last store wins.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 1, 69));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 1, 68));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked exception that
                // keeps no cause.
                throw new RuntimeException(StringDecoder7.A("", (byte) 1, 65));
            }
            // Returns null, without caching, when the first decoded string is longer than the
            // second.
            if (StringDecoder7.C("", (byte) 1, 67).length() > StringDecoder7.B("", (byte) 1, 66).length()) {
                return null;
            }
            byte[] keyBytes = new byte[keyTable[0]];
            keyBytes[keyTable[3]] = (byte) (keyLong >>> keyTable[43]);
            int position = keyTable[6];
            while (position < keyTable[0]) {
                byte b = (byte) ((keyLong << (position * keyTable[0])) >>> (keyTable[43]));
                keyBytes[position] = b;
                position++;
            }
            cipher.init(keyTable[44], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[keyTable[0]]));
            // A null encryptedCache entry throws NullPointerException in Base64.decode.
            // Undecodable Base64 throws IllegalArgumentException, and a wrong key or padding
            // throws BadPaddingException to the caller.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedCache[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Links a call site to the string decryption method.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class by a decoded name and descriptor, then adapts
            // it with asType to the requested type. A MutableCallSite is used so the target can be
            // swapped later.
            return new MutableCallSite(lookup.findStatic(LoginLogger.class, StringDecoder7.C("", (byte) 111, 67),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 111, 67),
                            LoginLogger.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The exception message names the requested name and type, and keeps the original
            // exception as its cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 111, 70) + name
                    + StringDecoder7.A("", (byte) 111, 65) + type.toString(), e);
        }
    }

    /**
     * Keeps the first linkage result of each call site, or the error it failed with.
     */
    private static final class CallLinkage {

        /**
         * 18 slots: 0 for stringSiteDecode, 1 for the bootstrap handle, 2 to 17 for the decode
         * helpers. A new helper needs a new slot and a larger array.
         */
        static final AtomicReferenceArray<CallLinkage> cells =
                new AtomicReferenceArray<>(18);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet from null keeps only the first result per slot. Racing threads all get
            // back the stored one, so a cached error is rethrown on every later call and linking
            // is never retried.
            cells.compareAndSet(slot, null, new CallLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                // A failed link is rethrown as the same LinkageError each time.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle target, Object... args) {
            try {
                // args are (lookup, name, type). The result must be a CallSite whose target type
                // equals the requested type, which follows the JVM's invokedynamic linkage checks.
                Object o = target.invokeWithArguments(args);
                if (!(o instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) o;
                if (!cs.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        static Object constant(MethodHandle target, Object... args) {
            try {
                // The bootstrap must take a Lookup first and have at least two parameters.
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object rawValue = target.invokeWithArguments(args);
                // identity on the requested class followed by invoke converts the raw result to
                // that type, boxing or unboxing as needed.
                MethodHandle boxedReturnType = java.lang.invoke.MethodHandles.identity((Class<?>) args[2]);
                return boxedReturnType.invoke(rawValue);
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: NoSuchMethodException gives
         * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and
         * IllegalAccessException gives IllegalAccessError. Any other becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError already present as the cause is returned as is.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the exception's own cause when present, otherwise the exception itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * T is inferred as RuntimeException at the call sites, so any Throwable, checked or not,
         * is rethrown unwrapped. It never returns; the return type only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle or the error from resolving it, and each decode
        // helper calls this before linking.
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(LoginLogger.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException x) {
                // Reflective failures are stored as the LinkageError built by failure, so later
                // calls rethrow it.
                linked = CallLinkage.keep(1, null, CallLinkage.failure(x));
            } catch (LinkageError e) {
                linked = CallLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match bootstrap's parameters (Lookup, String, MethodType) returning Object, or
        // findStatic fails.
        return MethodType.methodType(Object.class, new Class<?>[]{
            MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        // invokeExact requires this exact type, so callers pass an int and a long and cast the
        // result to String.
        return MethodType.methodType(String.class,
                new Class<?>[]{int.class, long.class});
    }

    /**
     * On first use it links slot 2 through bootstrapHandle and site, then stores either the
     * CallSite or the LinkageError. Each call invokes the site's current target with index and
     * key. Any throwable, checked or not, is rethrown unwrapped by pass.
     */
    private static String decodeMessagePrefix(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking as decodeMessagePrefix, on slot 3.
     */
    private static String decodeWarningTail(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking, on slot 4.
     */
    private static String decodeWarningHead(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking, on slot 5; setPlugin calls it for the KeywordFilter's keyword.
     */
    private static String decodeKeyword(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking, on slot 6.
     */
    private static String decodeNameSuffix(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking, on slot 7.
     */
    private static String decodeNamePrefix(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking, on slot 8.
     */
    private static String decodeSevereTail(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking, on slot 9.
     */
    private static String decodeSevereHead(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking, on slot 10.
     */
    private static String decodeTraceHead(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking, on slot 11; its result is the system property name read by isDebugMode.
     */
    private static String decodeDebugKey(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking, on slot 12.
     */
    private static String decodeLogSeparatorB(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking, on slot 13.
     */
    private static String decodeLogSeparatorA(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking, on slot 14.
     */
    private static String decodeLogHeader(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking, on slot 15.
     */
    private static String decodeSensitiveA(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking, on slot 16.
     */
    private static String decodeSensitiveB(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(16, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking, on slot 17, the last slot in cells.
     */
    private static String decodeTag(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(17, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    static void initKeys() {
        // Everything read from keyTable elsewhere must exist by the time this returns, so it is
        // called first in the static block.
        keyTable = new int[57];
        // Additive operators bind tighter than ^, so a + b ^ c + d means (a + b) ^ (c + d). For
        // example, 1 + 2 ^ 3 + 4 is 3 ^ 7, which is 4.
        keyTable[0] = 65 + 142 - 193 + 141 ^ 69 + 0 - -16 + 62;
        keyTable[1] = (0x7f ^ 0x2d) + (0xba ^ 0x9a) - (0x1a ^ 0x39) + (14 + 126 - 29 + 37);
        keyTable[2] = -StringDecoder7.E("", (byte) 59, 69).length();
        // ~ binds tightest, then &, then ^, then |. So ~a & b keeps the bits of b that are clear
        // in a.
        keyTable[3] = (0xc9 ^ 0x8f) & ~(0x2b ^ 0x6d);
        keyTable[4] = 0x7a ^ 0x6b ^ (7 ^ 0x65);
        keyTable[5] = (0x38 ^ 0x10) + (0xe0 ^ 0xb8) - (0x8a ^ 0xab) + (0x84 ^ 0xba);
        keyTable[6] = StringDecoder7.A("", (byte) 59, 65).length();
        keyTable[7] = ~0x5878 & 0x40005878;
        keyTable[8] = ~0x68aa & 0x6eaa;
        keyTable[9] = 0x9a ^ 0xab ^ (0x58 ^ 0);
        keyTable[10] = 0x68 ^ 0x16;
        keyTable[11] = 77 + 170 - 210 + 148 ^ 3 + 110 - -23 + 52;
        keyTable[12] = 0 + 59 - 0 + 69;
        keyTable[13] = ~0x330a & 0x6000330a;
        keyTable[14] = 119 + 81 - 145 + 88 + (0x96 ^ 0xbc) - (0xc4 ^ 0xa8) + (0xfe ^ 0x9d);
        keyTable[15] = ~0x4628 & 0x47e8;
        keyTable[16] = 166 + 133 - 243 + 183 ^ 62 + 90 - 145 + 162;
        keyTable[17] = ~0x632e & 0x6b2e;
        keyTable[18] = 23 + 87 - -24 + 101;
        keyTable[19] = -(~0x4589 & 0x77bf) & (~0x40 & 0x7a75);
        keyTable[20] = 166 + 152 - 290 + 141 ^ 41 + 185 - 97 + 65;
        keyTable[21] = (0x1d ^ 0x33) + (0xb7 ^ 0x8e) - -(0xdd ^ 0xbe) + (0x93 ^ 0xa6);
        keyTable[22] = (0x55 ^ 0x3a) + (0xe6 ^ 0xba) - (0x43 ^ 0x6c) + (0x15 ^ 0x5f);
        keyTable[23] = ~0x5207 & 0x25207;
        keyTable[24] = 6 ^ 0x75 ^ (0x5e ^ 0x3c);
        keyTable[25] = -(~8 & 0x5deb) & (~0x210 & 0x50005ff2);
        keyTable[26] = 29 + 23 - 14 + 109;
        keyTable[27] = -(~0x600 & 0x7f3f) & (~0x440 & 0x167d7e);
        keyTable[28] = (0xf0 ^ 0xb3) + (125 + 73 - 165 + 109) - (0x6e ^ 0x25) + (0x6e ^ 0x65);
        keyTable[29] = -(0x23 ^ 0x25) & (~0x29c8 & 0x300029cd);
        keyTable[30] = 45 + 3 - -55 + 121 ^ 9 + 13 - -144 + 20;
        keyTable[31] = 34 + 88 - 115 + 122 + (0xf ^ 0x7e) - (54 + 148 - 113 + 138) + (0xe1 ^ 0x92);
        keyTable[32] = 178 + 32 - 25 + 13;
        keyTable[33] = -(-(~0x48c8 & 0x6fef) & (~0x800 & 0x50002f26));
        keyTable[34] = ~0x6622 & 0x38006622;
        keyTable[35] = (0x2e ^ 0x26) + (0xa4 ^ 0x85) - (0x4a ^ 0x51) + (32 + 9 - -27 + 104);
        keyTable[36] = ~0x4390 & 0x7f90;
        keyTable[37] = (0x36 ^ 0x7c) + (0x47 ^ 8) - (0xc ^ 0x44) + (0x44 ^ 0x1d);
        keyTable[38] = 92 + 107 - 152 + 132 + (0xf9 ^ 0xb6) - (34 + 96 - 48 + 60) + (0x6c ^ 8);
        keyTable[39] = ~0x2687 & 0x44002687;
        keyTable[40] = (0xfb ^ 0x99) + (0xe ^ 0x55) - (90 + 77 - 20 + 4) + (0x1c ^ 0x68);
        keyTable[41] = -(~0x1113 & 0x78001113);
        keyTable[42] = ~0x3c3a & 0x8003c3a;
        keyTable[43] = 0x1d ^ 0x25;
        keyTable[44] = StringDecoder7.F("", (byte) 59, 70).length();
        keyTable[45] = StringDecoder7.B("", (byte) 59, 66).length();
        keyTable[46] = 0x70 ^ 0x3e ^ (0x5d ^ 0x17);
        keyTable[47] = 98 + 106 - 140 + 73 ^ 1 + 123 - -2 + 17;
        keyTable[48] = 10 + 112 - 58 + 135 ^ 165 + 53 - 129 + 103;
        keyTable[49] = 0x4f ^ 0xa ^ (0xe9 ^ 0xa5);
        keyTable[50] = 29 + 139 - 108 + 141 ^ 61 + 43 - -18 + 73;
        keyTable[51] = 0x2e ^ 0x25;
        keyTable[52] = 0xa6 ^ 0xaa;
        keyTable[53] = 0xb7 ^ 0xba;
        keyTable[54] = 0x53 ^ 0x74 ^ (0xbc ^ 0x95);
        keyTable[55] = 0x1f ^ 0x10;
        keyTable[56] = 0x7c ^ 0x6c;
    }

    /**
     * A sneaky throw: the unchecked cast lets a checked throwable leave initStrings, which
     * declares no checked exceptions.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
