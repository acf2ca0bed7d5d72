/*
 * Keeps a registry of string handlers and routes log messages to one of three places: a plugin's
 * message channel, a plugin's logger, or standard output, with an optional file copy. When the
 * class loads, it builds a table of integer constants first. It then takes fragments from the name
 * of a stack frame's source file and uses them to decrypt thirty text entries, which later serve
 * as prefixes, exception messages and lookup keys. Each public logging method builds a line from
 * table text, the lazily built plugin prefix and the message. For most levels, the line is also
 * appended to the log file when one is set. Handlers registered through setPlugin or addHandlers
 * are shared through one concurrent set, and dispatch hands messages to a WordFilter taken from
 * that set.
 */
package com.prisarel.login;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

public final class MessageLogger2 {

    /**
     * Holds every registered handler in a concurrent key set, so registration and dispatch may run
     * on different threads. Adding an equal handler a second time changes nothing.
     */
    static final Set<StringFilter5> handlers = ConcurrentHashMap.newKeySet();
    /**
     * While null, writeToFile does nothing, so every log method then only reaches the console, the
     * plugin or the logger.
     */
    static File logFile;
    /**
     * While null, sendLog prints to standard output. The warning and severe paths call
     * plugin.getSoftware() without a check, so they need setPlugin to have run first.
     */
    static PluginBridge6<?> plugin;
    /**
     * Fragments of the source file name, filled by initFileNameParts, read as ciphertext and key
     * material by initStringTable, then set to null when the table is complete.
     */
    static String[] fileNameParts;
    /**
     * Starts as stringTable[29] and is replaced by getPrefix with text built around the plugin
     * name, but only while it is empty and a plugin is set.
     */
    static String pluginPrefix;
    /**
     * Indexes 4 to 30 hold their own index, slots 31 to 48 hold fixed small values, and the rest
     * are lengths of decoder results computed in initConstants.
     */
    static int[] constants;
    /**
     * Thirty decrypted entries. An entry is null when its decryption threw, because both decrypt
     * methods return null on failure.
     */
    static String[] stringTable;
    /**
     * These five copy stringTable slots 24 to 28 once the table exists, so they keep whatever
     * decryption produced, null included.
     */
    static final String TABLE_TEXT_24;
    static final String TABLE_TEXT_25;
    static final String TABLE_TEXT_26;
    static final String TABLE_TEXT_27;
    static final String TABLE_TEXT_28;

    static {
        // The order is required: initFileNameParts indexes the stack trace and the file name with
        // constants, and initStringTable reads both constants and fileNameParts. Reading
        // stringTable slots earlier would fail, because the array is only allocated inside
        // initStringTable.
        MessageLogger2.initConstants();
        MessageLogger2.initFileNameParts();
        MessageLogger2.initStringTable();
        TABLE_TEXT_24 = MessageLogger2.stringTable[24];
        TABLE_TEXT_25 = MessageLogger2.stringTable[25];
        TABLE_TEXT_26 = MessageLogger2.stringTable[26];
        TABLE_TEXT_27 = MessageLogger2.stringTable[27];
        TABLE_TEXT_28 = MessageLogger2.stringTable[28];
        pluginPrefix = MessageLogger2.stringTable[29];
    }

    /**
     * The cast holds because dispatch only passes handlers that isCommandHandler accepted as
     * WordFilter instances. The message and the varargs array are forwarded unchanged to addWords.
     */
    private static void invokeHandler(String message, String[] args, StringFilter5 handler) {
        ((WordFilter)handler).addWords(message, args);
    }

    static void initFileNameParts() {
        // Reads the source file name of the stack frame at depth constants[1] of a freshly created
        // exception, so the result depends on the call depth at class initialization. It also
        // relies on that frame reporting a file name.
        String fileName = new Exception().getStackTrace()[MessageLogger2.constants[1]].getFileName();
        // Keeps the text after the first match of one decoded marker, shifted by constants[0], up
        // to the last match of a second decoded marker.
        fileName = fileName.substring(fileName.indexOf(StringDecoder13.decodeIndexed949Alt((String)"", (byte)71, (int)0x44)) + MessageLogger2.constants[0], fileName.lastIndexOf(StringDecoder12.decodeShift949Alt((String)"", (byte)71, (int)69)));
        // String.split treats the decoded separator as a regular expression. The number of parts
        // it yields must cover every fileNameParts index that initStringTable reads.
        MessageLogger2.fileNameParts = fileName.split(StringDecoder18.shiftDecode1212Alt((String)"", (byte)71, (int)71));
    }

    /**
     * Has the same content reach either the plugin channel or standard output, then always appends
     * it to the file.
     */
    public static void sendLog(@NonNull String message) {
        if (message == null) {
            throw new NullPointerException(MessageLogger2.stringTable[18]);
        }
        if (plugin == null) {
            // The console path passes the message through StringDecryptor28.stripPattern first.
            // The plugin path and the file copy get the message unchanged.
            System.out.println(StringDecryptor28.stripPattern(message));
            StringDecoder14.decodeOffset127((String)"", (byte)45, (int)67);
        } else {
            plugin.sendMessage(message);
        }
        MessageLogger2.writeToFile(message);
    }

    /**
     * Works in two layers. First, each character is XORed with its position and with a value
     * derived from offset, the caller's class name and the ciphertext length, which yields Base64
     * text. That text is then decoded and decrypted with a key derived from the original offset
     * and firstFragment. Any exception is printed, and null is returned.
     */
    public static String decryptSecret(String encrypted, String firstFragment, long offset) {
        try {
            String secondFragment;
            // The frame at depth constants[2] of the current thread's trace decides the caller
            // class, so the same ciphertext decodes differently when it is reached through a
            // different class or call depth.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[MessageLogger2.constants[2]];
            stackTraceElement.getLineNumber();
            String callerClass = stackTraceElement.getClassName();
            // The untouched offset is saved here because offset is reassigned below, while the
            // cipher key must be derived from the value passed in.
            long originalOffset = offset;
            long baseOffset = offset;
            // constants[5] is 5, so, for example, a 12-character ciphertext gives a remainder of
            // 2, which is added to the class-name hash before the XOR.
            int lengthRemainder = encrypted.length() % MessageLogger2.constants[5];
            // the calling class name is mixed into the character key
            if (callerClass != null) {
                secondFragment = callerClass;
                StringDecoder18.shiftDecode1212((String)"", (byte)6, (int)70);
            } else {
                secondFragment = "";
            }
            // Only the low 32 bits of this mixed value take part in the character XOR below,
            // through the int cast.
            offset = baseOffset ^ (long)(lengthRemainder + secondFragment.hashCode());
            char[] decoded = new char[encrypted.length()];
            // The index is incremented before each write, so the first character lands in slot
            // constants[45] plus one and each later one in the next slot.
            int index = MessageLogger2.constants[45];
            for (char c : encrypted.toCharArray()) {
                ++index;
                decoded[index] = (char)(c ^ index ^ (int)offset);
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestBytes = new byte[MessageLogger2.constants[3]];
            digestBytes[MessageLogger2.constants[0]] = (byte)68;
            digestBytes[MessageLogger2.constants[2]] = (byte)53;
            new String(digestBytes, charset);
            String base64Text = new String(decoded);
            digestBytes[MessageLogger2.constants[1]] = (byte)77;
            String digestName = new String(digestBytes, charset);
            byte[] cipherBytes = new byte[MessageLogger2.constants[3]];
            cipherBytes[MessageLogger2.constants[2]] = (byte)83;
            cipherBytes[MessageLogger2.constants[1]] = (byte)68;
            cipherBytes[MessageLogger2.constants[0]] = (byte)69;
            String cipherName = new String(cipherBytes, charset);
            // The digest input is the decimal text of the original offset followed by
            // firstFragment. Arrays.copyOf keeps only the first constants[8] bytes, which is 8, as
            // the key for the algorithm named by cipherName.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(originalOffset).append(firstFragment)).getBytes(charset)), MessageLogger2.constants[8]), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // Initializes the cipher with the mode number stored in constants[2], and that same
            // value also selects the stack depth and a byte slot above.
            cipher.init(MessageLogger2.constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64Text.getBytes(charset))), charset);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the same line to the file on both branches: through sendLog when the software reports
     * NO_LOGGER, otherwise directly. The plugin's logger receives only the bare message, without
     * the table text and prefix.
     */
    public static void logWarning(@NonNull String message) {
        if (message == null) {
            throw new NullPointerException(MessageLogger2.stringTable[5]);
        }
        String line = String.valueOf(new StringBuilder().append(MessageLogger2.stringTable[6]).append(MessageLogger2.getPrefix()).append(message));
        if (plugin.getSoftware() == ServerSoftware.NO_LOGGER) {
            MessageLogger2.sendLog(line);
            StringDecoder12.decodeShift1212Alt((String)"", (byte)43, (int)0x47);
        } else {
            plugin.getLogger().warning(message);
            MessageLogger2.writeToFile(line);
        }
    }

    /**
     * Each call creates a new method-reference handler and a new WordFilter and adds both to the
     * shared set before the plugin is stored. The WordFilter gets an empty concurrent set and a
     * words array of length constants[0] with one slot filled from the table.
     */
    public static void setPlugin(PluginBridge6<?> plugin) {
        StringFilter5 handler = MessageLogger2::isSupported;
        String[] words = new String[MessageLogger2.constants[0]];
        words[MessageLogger2.constants[1]] = MessageLogger2.stringTable[MessageLogger2.constants[1]];
        WordFilter handler2 = new WordFilter(ConcurrentHashMap.newKeySet(), words);
        handlers.add(handler);
        handlers.add(handler2);
        MessageLogger2.plugin = plugin;
    }

    public static File getLogFile() {
        return logFile;
    }

    /**
     * Must run before everything else in the static initializer. Slots 0 to 3 and 45 come from the
     * lengths of decoder results, so their values are fixed only when those decoders run.
     */
    static void initConstants() {
        MessageLogger2.constants = new int[49];
        MessageLogger2.constants[0] = StringDecoder18.shiftDecode127((String)"", (byte)63, (int)0x43).length();
        MessageLogger2.constants[1] = 44 & (44 ^ -ShiftDecoder.shiftBy949((String)"", (byte)63, (int)69).length());
        MessageLogger2.constants[2] = StringDecoder13.decodeIndexed127((String)"", (byte)63, (int)0x43).length();
        MessageLogger2.constants[3] = StringDecoder11.decodeOffset949((String)"", (byte)63, (int)0x44).length();
        MessageLogger2.constants[4] = 4;
        MessageLogger2.constants[5] = 5;
        MessageLogger2.constants[6] = 6;
        MessageLogger2.constants[7] = 7;
        MessageLogger2.constants[8] = 8;
        MessageLogger2.constants[9] = 9;
        MessageLogger2.constants[10] = 10;
        MessageLogger2.constants[11] = 11;
        MessageLogger2.constants[12] = 12;
        MessageLogger2.constants[13] = 13;
        MessageLogger2.constants[14] = 14;
        MessageLogger2.constants[15] = 15;
        MessageLogger2.constants[16] = 16;
        MessageLogger2.constants[17] = 17;
        MessageLogger2.constants[18] = 18;
        MessageLogger2.constants[19] = 19;
        MessageLogger2.constants[20] = 20;
        MessageLogger2.constants[21] = 21;
        MessageLogger2.constants[22] = 22;
        MessageLogger2.constants[23] = 23;
        MessageLogger2.constants[24] = 24;
        MessageLogger2.constants[25] = 25;
        MessageLogger2.constants[26] = 26;
        MessageLogger2.constants[27] = 27;
        MessageLogger2.constants[28] = 28;
        MessageLogger2.constants[29] = 29;
        MessageLogger2.constants[30] = 30;
        MessageLogger2.constants[31] = 105;
        MessageLogger2.constants[32] = 119;
        MessageLogger2.constants[33] = 102;
        MessageLogger2.constants[34] = 68;
        MessageLogger2.constants[35] = 53;
        MessageLogger2.constants[36] = 115;
        MessageLogger2.constants[37] = 104;
        MessageLogger2.constants[38] = 77;
        MessageLogger2.constants[39] = 108;
        MessageLogger2.constants[40] = 66;
        MessageLogger2.constants[41] = 111;
        MessageLogger2.constants[42] = 50;
        MessageLogger2.constants[43] = 57;
        MessageLogger2.constants[44] = 55;
        MessageLogger2.constants[45] = -StringDecoder8.shiftBack949Alt((String)"", (byte)63, (int)0x44).length();
        MessageLogger2.constants[46] = 60;
        MessageLogger2.constants[47] = 83;
        MessageLogger2.constants[48] = 69;
    }

    /**
     * Returns the live set itself, so callers that add or remove entries change what dispatch
     * sees.
     */
    public static Set<StringFilter5> getHandlers() {
        return handlers;
    }

    /**
     * Passing null turns file output off, because writeToFile checks for null before appending.
     */
    public static void setLogFile(File file) {
        logFile = file;
    }

    /**
     * With debug enabled, the line goes to the plugin or the console and also to the file through
     * sendLog. Otherwise it is only written to the file, which does nothing when no log file is
     * set.
     */
    public static void logIfEnabled(@NonNull String message) {
        if (message == null) {
            throw new NullPointerException(MessageLogger2.stringTable[3]);
        }
        message = String.valueOf(new StringBuilder().append(MessageLogger2.stringTable[4]).append(MessageLogger2.getPrefix()).append(message));
        if (MessageLogger2.isDebugEnabled()) {
            MessageLogger2.sendLog(message);
            StringDecoder22.decodeMid((String)"", (byte)84, (int)0x45).length();
        } else {
            MessageLogger2.writeToFile(message);
        }
    }

    /**
     * Same routing as logWarning. The difference is that a second table entry, stringTable[9], is
     * inserted between the prefix and the message in the file line.
     */
    public static void logPluginWarning(@NonNull String message) {
        if (message == null) {
            throw new NullPointerException(MessageLogger2.stringTable[7]);
        }
        String line = String.valueOf(new StringBuilder().append(MessageLogger2.stringTable[8]).append(MessageLogger2.getPrefix()).append(MessageLogger2.stringTable[9]).append(message));
        if (plugin.getSoftware() == ServerSoftware.NO_LOGGER) {
            MessageLogger2.sendLog(line);
        } else {
            plugin.getLogger().warning(message);
            MessageLogger2.writeToFile(line);
        }
    }

    /**
     * Adds the first handler and then every element of the varargs array to the shared set, where
     * duplicates collapse.
     */
    public static void addHandlers(StringFilter5 handler, StringFilter5... handlers) {
        MessageLogger2.handlers.add(handler);
        MessageLogger2.handlers.addAll(Arrays.asList(handlers));
    }

    /**
     * Uses only the first WordFilter the stream finds. Concurrent key sets have no defined
     * iteration order, so with several WordFilters registered the choice among them is not fixed.
     * If none is registered, the message is dropped.
     */
    public static void dispatch(@NonNull String message, String ... args) {
        if (message == null) {
            throw new NullPointerException(MessageLogger2.stringTable[20]);
        }
        handlers.stream().filter(MessageLogger2::isCommandHandler).findFirst().ifPresent(miscHandler -> MessageLogger2.invokeHandler(message, args, (StringFilter5)miscHandler));
    }

    /**
     * Fills all thirty slots in a fixed order. Slots 0 to 10 use fileNameParts pairs as ciphertext
     * and key fragment, and slots 11 to 29 use decoder outputs. decryptSecret and decryptText are
     * mixed per slot, and each has its own literal offset.
     */
    static void initStringTable() {
        MessageLogger2.stringTable = new String[30];
        // Slots 0 to 3 and the fragment indexes here depend on the decoder-derived constants, so
        // they must match the slots that getPrefix and setPlugin read later.
        MessageLogger2.stringTable[MessageLogger2.constants[1]] = MessageLogger2.decryptSecret(MessageLogger2.fileNameParts[MessageLogger2.constants[1]], MessageLogger2.fileNameParts[MessageLogger2.constants[0]], -5740392519242038441L);
        MessageLogger2.stringTable[MessageLogger2.constants[0]] = MessageLogger2.decryptSecret(MessageLogger2.fileNameParts[MessageLogger2.constants[2]], MessageLogger2.fileNameParts[MessageLogger2.constants[3]], 2428348727051659018L);
        MessageLogger2.stringTable[MessageLogger2.constants[2]] = MessageLogger2.decryptSecret(MessageLogger2.fileNameParts[MessageLogger2.constants[4]], MessageLogger2.fileNameParts[MessageLogger2.constants[5]], -4300301591357379955L);
        MessageLogger2.stringTable[MessageLogger2.constants[3]] = MessageLogger2.decryptSecret(MessageLogger2.fileNameParts[MessageLogger2.constants[6]], MessageLogger2.fileNameParts[MessageLogger2.constants[7]], -6491275533094600542L);
        MessageLogger2.stringTable[4] = MessageLogger2.decryptSecret(MessageLogger2.fileNameParts[MessageLogger2.constants[8]], MessageLogger2.fileNameParts[MessageLogger2.constants[9]], 6629961529428497307L);
        MessageLogger2.stringTable[5] = MessageLogger2.decryptText(MessageLogger2.fileNameParts[MessageLogger2.constants[10]], MessageLogger2.fileNameParts[MessageLogger2.constants[11]], 172855005120306265L);
        MessageLogger2.stringTable[6] = MessageLogger2.decryptText(MessageLogger2.fileNameParts[MessageLogger2.constants[12]], MessageLogger2.fileNameParts[MessageLogger2.constants[13]], 1642125407762891577L);
        MessageLogger2.stringTable[7] = MessageLogger2.decryptSecret(MessageLogger2.fileNameParts[MessageLogger2.constants[14]], MessageLogger2.fileNameParts[MessageLogger2.constants[15]], 417037877365133386L);
        MessageLogger2.stringTable[8] = MessageLogger2.decryptText(MessageLogger2.fileNameParts[MessageLogger2.constants[16]], MessageLogger2.fileNameParts[MessageLogger2.constants[17]], 2994022238084385277L);
        MessageLogger2.stringTable[9] = MessageLogger2.decryptSecret(MessageLogger2.fileNameParts[MessageLogger2.constants[18]], MessageLogger2.fileNameParts[MessageLogger2.constants[19]], 2800848259837561188L);
        MessageLogger2.stringTable[10] = MessageLogger2.decryptSecret(MessageLogger2.fileNameParts[MessageLogger2.constants[20]], MessageLogger2.fileNameParts[MessageLogger2.constants[21]], -4391163115287190855L);
        MessageLogger2.stringTable[11] = MessageLogger2.decryptText(StringDecoder20.decodeOffset127((String)"", (byte)100, (int)65), StringUnshifter.unshiftOffset127((String)"", (byte)100, (int)67), 2327105491025095872L);
        MessageLogger2.stringTable[12] = MessageLogger2.decryptText(StringDecoder.decodeWideA((String)"", (byte)100, (int)69), StringDecoderB.decodeBase((String)"", (byte)100, (int)65), 4859038482391535880L);
        MessageLogger2.stringTable[13] = MessageLogger2.decryptText(StringDecoder22.decodeWideAlt((String)"", (byte)100, (int)70), StringDecoder8.shiftBack1212Alt((String)"", (byte)100, (int)71), -8301477483455477581L);
        MessageLogger2.stringTable[14] = MessageLogger2.decryptSecret(StringDecoder8.shiftBack949((String)"", (byte)100, (int)69), StringCipherUtils.unshiftCharsBy127((String)"", (byte)100, (int)65), 2518258626870498066L);
        MessageLogger2.stringTable[15] = MessageLogger2.decryptText(StringDecoder22.decodeShort((String)"", (byte)100, (int)67), StringDecoder22.decodeMid((String)"", (byte)100, (int)69), 4852004705670722691L);
        MessageLogger2.stringTable[16] = MessageLogger2.decryptSecret(StringDecoder19.shiftBack1212((String)"", (byte)100, (int)0x46), StringDecoder6.unshiftBy1212((String)"", (byte)100, (int)71), 5056098791009016597L);
        MessageLogger2.stringTable[17] = MessageLogger2.decryptSecret(StringDecryptorAlt.decryptShift1212Copy((String)"", (byte)100, (int)71), StringDecoder5.decodeOffset1212((String)"", (byte)100, (int)70), 4006400219734073640L);
        MessageLogger2.stringTable[18] = MessageLogger2.decryptSecret(StringUnshifter.unshiftOffset949((String)"", (byte)100, (int)69), StringDecoder15.decodeWithOffset127((String)"", (byte)100, (int)67), -4194630107038038643L);
        MessageLogger2.stringTable[19] = MessageLogger2.decryptText(ShiftDecoder.shiftBy1212((String)"", (byte)100, (int)71), FallbackStringDecoder.decodeOffsetSmallAlt((String)"", (byte)100, (int)67), -1769946808628212630L);
        MessageLogger2.stringTable[20] = MessageLogger2.decryptText(StringDecoder.decodeAsciiA((String)"", (byte)100, (int)67), StringDecoder.decodeAsciiA((String)"", (byte)100, (int)67), -172055374835365891L);
        MessageLogger2.stringTable[21] = MessageLogger2.decryptText(StringDecryptor9.decryptShift127((String)"", (byte)100, (int)65), StringCipherUtils.unshiftCharsBy127((String)"", (byte)100, (int)65), 4890974276603645456L);
        MessageLogger2.stringTable[22] = MessageLogger2.decryptSecret(StringDecoder.decodeAsciiB((String)"", (byte)100, (int)65), ShiftDecoder.shiftBy127((String)"", (byte)100, (int)65), 9155682166913829282L);
        MessageLogger2.stringTable[23] = MessageLogger2.decryptSecret(StringDecoder13.decodeIndexed949((String)"", (byte)100, (int)69), CharShiftCipher.unshiftBytes949((String)"", (byte)100, (int)69), -3076843922907698729L);
        MessageLogger2.stringTable[24] = MessageLogger2.decryptText(StringDecoder6.unshiftBy949Alt((String)"", (byte)100, (int)0x44), LookupStringDecoder.shiftBack949((String)"", (byte)100, (int)69), 792483655308006365L);
        MessageLogger2.stringTable[25] = MessageLogger2.decryptText(StringDecoder8.shiftBack127((String)"", (byte)100, (int)0x43), StringDecoder.decodeHighB((String)"", (byte)100, (int)0x46), -4418827379613829373L);
        MessageLogger2.stringTable[26] = MessageLogger2.decryptSecret(StringDecoderA.decodeBase((String)"", (byte)100, (int)65), StringDecoderA.decodeBase((String)"", (byte)100, (int)65), -7838065668693255517L);
        MessageLogger2.stringTable[27] = MessageLogger2.decryptText(StringDecoder13.decodeIndexed1212((String)"", (byte)100, (int)0x47), FallbackStringDecoder.decodeOffsetSmall((String)"", (byte)100, (int)65), -8680240793936127084L);
        MessageLogger2.stringTable[28] = MessageLogger2.decryptSecret(StringDecoder19.shiftBack949Alt((String)"", (byte)100, (int)69), FallbackStringDecoder.decodeOffsetXL((String)"", (byte)100, (int)0x46), -2779324761013107448L);
        MessageLogger2.stringTable[29] = MessageLogger2.decryptSecret(StringDecoder4.decodeOffset1212((String)"", (byte)100, (int)0x46), StringDecryptor9.decryptShift1212Copy((String)"", (byte)100, (int)71), -5802184947679359597L);
        // Clears the fragments once every slot is filled, so nothing else in the class can read
        // them again.
        fileNameParts = null;
    }

    /**
     * Delegates to logWithSource with the table entry at constants[15] as the source text, so the
     * output goes through sendLog, including the file copy.
     */
    public static void logTagged(@NonNull String message) {
        if (message == null) {
            throw new NullPointerException(MessageLogger2.stringTable[14]);
        }
        MessageLogger2.logWithSource(message, MessageLogger2.stringTable[MessageLogger2.constants[15]]);
    }

    /**
     * The line puts one table entry before the prefix and another after it. The logger branch
     * passes only the raw message to severe, while the file still gets the full line.
     */
    public static void logSevere(@NonNull String message) {
        if (message == null) {
            throw new NullPointerException(MessageLogger2.stringTable[11]);
        }
        String line = String.valueOf(new StringBuilder().append(MessageLogger2.stringTable[MessageLogger2.constants[12]]).append(MessageLogger2.getPrefix()).append(MessageLogger2.stringTable[MessageLogger2.constants[13]]).append(message));
        if (plugin.getSoftware() == ServerSoftware.NO_LOGGER) {
            MessageLogger2.sendLog(line);
            StringDecrypter2.decodeShift127A((String)"", (byte)29, (int)0x41).length();
        } else {
            plugin.getLogger().severe(message);
            MessageLogger2.writeToFile(line);
        }
    }

    /**
     * Derives the key from the full digest of the offset followed by key, with no truncation, and
     * uses a cipher named by an eight-byte table. The ciphertext carries framing: a leading
     * marker, a trailing decimal skip count and junk text before the payload. That framing is
     * removed before the Base64 decode and the decryption. Any exception is printed, and null is
     * returned.
     */
    public static String decryptText(String encrypted, String key, long offset) {
        try {
            byte[] cipherBytes = new byte[MessageLogger2.constants[8]];
            Charset charset = StandardCharsets.UTF_8;
            cipherBytes[MessageLogger2.constants[5]] = (byte)105;
            cipherBytes[MessageLogger2.constants[3]] = (byte)119;
            byte[] digestBytes = new byte[MessageLogger2.constants[3]];
            cipherBytes[MessageLogger2.constants[4]] = (byte)102;
            digestBytes[MessageLogger2.constants[0]] = (byte)68;
            digestBytes[MessageLogger2.constants[2]] = (byte)53;
            cipherBytes[MessageLogger2.constants[6]] = (byte)115;
            cipherBytes[MessageLogger2.constants[7]] = (byte)104;
            new String(digestBytes, charset);
            digestBytes[MessageLogger2.constants[1]] = (byte)77;
            String digestName = new String(digestBytes, charset);
            cipherBytes[MessageLogger2.constants[0]] = (byte)108;
            cipherBytes[MessageLogger2.constants[1]] = (byte)66;
            cipherBytes[MessageLogger2.constants[2]] = (byte)111;
            String cipherName = new String(cipherBytes, charset);
            // Unlike decryptSecret, the whole digest output becomes the key, so the key length is
            // whatever the named digest produces.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(offset).append(key)).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(MessageLogger2.constants[2], secretKeySpec);
            String text = encrypted;
            int length = encrypted.length();
            char[] digits = new char[MessageLogger2.constants[2]];
            digits[MessageLogger2.constants[1]] = (char)50;
            digits[MessageLogger2.constants[0]] = (char)57;
            String divisorText = new String(digits);
            int markerBase = MessageLogger2.constants[44];
            int longSuffixFlag;
            // the first character tells whether the trailing skip count has two digits or one
            if (text.charAt(length + length * MessageLogger2.constants[45])
                    == (char)(MessageLogger2.constants[46] / (Integer.parseInt(divisorText) + MessageLogger2.constants[0]) * MessageLogger2.constants[10] + MessageLogger2.constants[9]) + markerBase) {
                longSuffixFlag = MessageLogger2.constants[0];
            } else {
                longSuffixFlag = MessageLogger2.constants[1];
            }
            // The two suffix widths differ by constants[0]. The flag set above picks the wider one
            // when the marker matched.
            int longSuffix = MessageLogger2.constants[2];
            int shortSuffix = longSuffix - MessageLogger2.constants[0];
            int textLength = text.length();
            int suffixLength;
            if (longSuffixFlag != 0) {
                suffixLength = longSuffix;
                StringDecoder5.decodeOffset949((String)"", (byte)118, (int)69).length();
                StringDecryptor9.decryptShift949Copy((String)"", (byte)118, (int)69).length();
            } else {
                suffixLength = shortSuffix;
            }
            String skipText = text.substring(textLength - suffixLength);
            // The trailing digits say how many leading characters to cut. For example, a count
            // reading 12 removes the first 12 characters.
            int skip = Integer.parseInt(skipText);
            double filler = 25.6737373474;
            // The cut happens before the trailing count is removed, so the length used for that
            // removal must be re-measured after this step.
            text = text.substring(skip);
            encrypted.length();
            int trimmedLength = text.length();
            int trailingLength;
            if (longSuffixFlag != 0) {
                trailingLength = longSuffix;
            } else {
                trailingLength = shortSuffix;
            }
            // drop the leading marker character and the trailing skip count
            byte[] data = text.substring(MessageLogger2.constants[0], trimmedLength - trailingLength).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), charset);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public static boolean isDebugEnabled() {
        // Looks up a flag named by stringTable[21] in the Settings singleton, so the answer can
        // change at runtime between calls.
        return Settings.getInstance().isEnabled(MessageLogger2.stringTable[21]);
    }

    /**
     * Uses the no-argument toLowerCase, which follows the default locale, and returns true only
     * when both table entries appear somewhere in the text, in any order.
     */
    static boolean isSupported(String content) {
        content = content.toLowerCase();
        return content.contains(MessageLogger2.stringTable[22]) && content.contains(MessageLogger2.stringTable[23]);
    }

    /**
     * The third argument to appendLine is computed from constants[0] and is the same for every
     * call.
     */
    public static void writeToFile(@NonNull String line) {
        if (line == null) {
            throw new NullPointerException(MessageLogger2.stringTable[19]);
        }
        if (logFile != null) {
            FileUtils2.appendLine(logFile, line, MessageLogger2.constants[0] != 0);
        }
    }

    /**
     * The source text comes first, then the prefix, then the message, and the result takes the
     * sendLog route, so it is also written to the file.
     */
    public static void logWithSource(@NonNull String message, @NonNull String source) {
        if (message == null) {
            throw new NullPointerException(MessageLogger2.stringTable[16]);
        }
        if (source == null) {
            throw new NullPointerException(MessageLogger2.stringTable[17]);
        }
        MessageLogger2.sendLog(String.valueOf(new StringBuilder().append(source).append(MessageLogger2.getPrefix()).append(message)));
    }

    /**
     * The throwable is printed to standard error before the message is logged at severe level, so
     * it must not be null.
     */
    public static void logError(@NonNull String message, Throwable throwable) {
        if (message == null) {
            throw new NullPointerException(MessageLogger2.stringTable[10]);
        }
        throwable.printStackTrace();
        MessageLogger2.logSevere(message);
    }

    /**
     * Builds the prefix at most once after a plugin is set, using table entries 0 and 2 around the
     * plugin name. Later name changes are not picked up, because the stored value is no longer
     * empty.
     */
    static String getPrefix() {
        if (pluginPrefix.isEmpty() && plugin != null) {
            pluginPrefix = String.valueOf(new StringBuilder().append(MessageLogger2.stringTable[MessageLogger2.constants[0]]).append(plugin.getName()).append(MessageLogger2.stringTable[MessageLogger2.constants[2]]));
        }
        return pluginPrefix;
    }

    /**
     * Supplies the filter that dispatch relies on, which is what keeps the cast in invokeHandler
     * from failing.
     */
    private static boolean isCommandHandler(StringFilter5 handler) {
        return handler instanceof WordFilter;
    }
}
