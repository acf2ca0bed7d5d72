/*
 * Unloads a proxy plugin at run time and holds the decrypted message and field-name strings this
 * needs. A static initializer fills intTable, reads a packed string list from the class's
 * source-file attribute, decrypts ten strings into decodedStrings, then drops the packed list.
 * That order is required because every later step indexes through intTable and the decryption
 * reads stringSource. unloadPlugin disables the plugin, closes its log handlers, unregisters its
 * listeners, commands and tasks, and stops threads tied to its class loader. It then strips the
 * plugin from PluginManager's private maps by reflection and closes its class loader; failures
 * inside the guarded stages are logged and the unload continues.
 */
package com.prisarel.login;

import com.google.common.collect.Multimap;

import java.lang.reflect.Field;
import java.net.URLClassLoader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Handler;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

public final class ConstantHolder3 {

    /**
     * Encrypted texts and keys, read in pairs by initDecodedStrings and set to null once it
     * finishes, so nothing may read it after class initialization.
     */
    static String[] stringSource;
    /**
     * Numeric constants used as indices, array sizes and byte values throughout the class; it must
     * be filled before either other initializer runs.
     */
    static int[] intTable;
    /**
     * Decrypted strings that unloadPlugin uses as error-message prefixes and as the names of
     * reflected PluginManager fields.
     */
    static String[] decodedStrings;

    static {
        initIntTable();
        loadStringSource();
        initDecodedStrings();
    }

    static void initDecodedStrings() {
        // The first eight slots pair a text and a key from consecutive stringSource entries with a
        // fixed salt each; the last two come from inline texts through decryptWithStackKey, whose
        // output also depends on the calling class.
        decodedStrings = new String[intTable[10]];
        decodedStrings[intTable[0]] = decryptAes(stringSource[intTable[0]], stringSource[intTable[1]], 8743718785808983192L);
        decodedStrings[intTable[1]] = decryptAes(stringSource[intTable[2]], stringSource[intTable[3]], 7515295126670595659L);
        decodedStrings[intTable[2]] = decryptAes(stringSource[intTable[4]], stringSource[intTable[5]], 3031157845430054739L);
        decodedStrings[intTable[3]] = decryptAes(stringSource[intTable[6]], stringSource[intTable[7]], -1087468756820841743L);
        decodedStrings[intTable[4]] = decryptAes(stringSource[intTable[8]], stringSource[intTable[9]], -6517462035614864993L);
        decodedStrings[intTable[5]] = decryptAes(stringSource[intTable[10]], stringSource[intTable[11]], -8764674746303538192L);
        decodedStrings[intTable[6]] = decryptAes(stringSource[intTable[12]], stringSource[intTable[13]], 3690584085201905978L);
        decodedStrings[intTable[7]] = decryptAes(stringSource[intTable[14]], stringSource[intTable[15]], 7006782212426036671L);
        decodedStrings[intTable[8]] = decryptWithStackKey(
                StringDecoder20.decodeOffset1212(
                        "\ub3b7\ub38a\ub3ac\ub39f\ub389\ub385\ub3a5\ub386\ub3be\ub3b1\ub3b4\ub3b3\ub3af\ub39f\ub3ba\ub39e\ub37f\ub3cb\ub3c1\ub3ba\ub37c\ub3b5\ub3c0\ub383\ub3a8\ub3b9\ub3bc\ub3ae\ub3ad\ub39a\ub3d6\ub3af\ub3c8\ub3ba\ub3a7\ub3cc\ub3b8\ub3df\ub3a8\ub3c8\ub3ca\ub3ba\ub373\ub3bb\ub384\ub3ca\ub3ba\ub381\ub3eb\ub3cb\ub3e6\ub37e\ub37c\ub3ea\ub3c6\ub3f1\ub3d5\ub3e9\ub3f3\ub3f0\ub3f5\ub3ed\ub3f2\ub3cb\ub383\ub390\ub399\ub397\ub3a8\ub38b\ub387\ub3fc\ub3f7\ub3b3\ub395\ub3a8\ub39f\ub3a6\ub3b4\ub3a9\ub3bd\ub3c0\ub3c9\ub3bb\ub3fb\ub39d\ub3f5\ub3f5",
                        (byte) 13, 71
                ),
                StringDecoder13.decodeIndexed1212("\u0535\u0522\u0500\u0531\u0517", (byte) 13, 71),
                4742682308646655920L
        );
        decodedStrings[intTable[9]] = decryptWithStackKey(
                StringDecoder10.decodeOffset127(
                        "\u9fef\u9ff9\u9ff9\u9fd2\u9fd9\u9fd6\u9ff0\u9fe5\u9fdf\u9fee\u9fe5\u9f9b\u9ff6\ua003\u9f9d\u9fe3\u9fef\u9fa5\u9fa3\ua008\u9fe7\ua00a\ua006\u9fdb\u9ff8\ua001\ua013\u9fdb\u9fba\u9fb5\u9fdf\ua016\ua011\u9fcc\ua01a\ua000\u9ff3\ua023\u9fcf\ua016\ua011\u9fd7\ua024\u9ffc\ua026\u9fed\ua009\ua01e\u9ff0\ua004\u9ff9\u9fe7\ua005\ua024\u9ff0\u9fff\u9feb\u9ff5\ua01c\ua01e\u9fdd\ua003\ua01b\ua024",
                        (byte) 13, 65
                ),
                LookupStringDecoder.shiftBack127("\u00e9\u00c4\u00d7\u00c8\u00eb", (byte) 13, 65),
                -7922023096289139188L
        );
        // Releases the packed list once every slot is filled; a later decryptAes call built on
        // stringSource would fail.
        stringSource = null;
    }

    // Reads the packed string table from this class's source file name attribute.
    static void loadStringSource() {
        // A fresh exception's stack trace supplies a frame of this class, and getFileName returns
        // the source-file attribute stored with the class.
        String string = new Exception().getStackTrace()[intTable[0]].getFileName();
        // Keeps the text after the first start marker (skipping intTable[1] characters) and before
        // the last end marker, then splits it on a separator; if a marker is missing, substring
        // can throw and class initialization fails.
        stringSource = string.substring(string.indexOf(StringDecoder4.decodeOffset127Block("\u0163", (byte) 66, 67)) + intTable[1], string.lastIndexOf(StringDecoder4.decodeOffset1212Block("\u05b8", (byte) 66, 71))).split(StringDecoder12.decodeShift949("\u04ab", (byte) 66, 68));
    }

    static void initIntTable() {
        intTable = new int[34];
        // Some entries are lengths of decoded strings, so their values depend on those decoder
        // methods returning strings of the expected length.
        intTable[0] = (54 ^ 80 ^ (115 ^ 81)) & (38 + 9 - -31 + 49 ^ (34 ^ 25) ^ -StringDecoder10.decodeOffset127("\u009f", (byte) 53, 65).length());
        intTable[1] = StringDecryptor9.decryptShift949("\u03d5", (byte) 53, 68).length();
        intTable[2] = StringDecoder8.shiftBack127Alt("\u009f\u00a0", (byte) 53, 65).length();
        intTable[3] = CharShiftCipher.unshiftChars1212("\u04dc\u04dd\u04de", (byte) 53, 70).length();
        intTable[4] = 16 ^ 20;
        intTable[5] = 77 ^ 102 ^ 140 ^ 162;
        intTable[6] = 184 ^ 141 ^ 152 ^ 171;
        intTable[7] = 144 + 29 - -20 + 2 ^ 88 + 152 - 137 + 93;
        intTable[8] = 78 ^ 45 ^ 214 ^ 189;
        intTable[9] = 30 ^ 23;
        intTable[10] = 141 ^ 135;
        intTable[11] = 52 ^ 15 ^ 184 ^ 136;
        intTable[12] = 22 ^ 26;
        intTable[13] = 80 + 49 - 43 + 114 ^ 75 + 171 - 85 + 36;
        intTable[14] = 0 + 18 - -97 + 12 ^ 120 ^ 9;
        intTable[15] = 59 ^ 105 ^ 232 ^ 181;
        intTable[16] = -StringDecoder.decodeAsciiA("\u009f", (byte) 53, 67).length();
        intTable[17] = 156 + 177 - 141 + 30 ^ 1 + 105 - 77 + 125;
        intTable[18] = 215 ^ 183 ^ 212 ^ 129;
        intTable[19] = 226 + 151 - 291 + 157 ^ 114 + 58 - 94 + 112;
        intTable[20] = 37 ^ 108 ^ 157 ^ 135;
        intTable[21] = 65 ^ 4;
        intTable[22] = 242 ^ 196 ^ 99 ^ 60;
        intTable[23] = 251 ^ 140;
        intTable[24] = 244 ^ 146;
        intTable[25] = 209 ^ 139 ^ 158 ^ 183;
        intTable[26] = 113 ^ 25;
        intTable[27] = 113 + 168 - 222 + 185 ^ 121 + 45 - 140 + 126;
        intTable[28] = 42 + 146 - 181 + 215 ^ 36 + 12 - -43 + 65;
        intTable[29] = 225 ^ 142;
        intTable[30] = 71 ^ 117;
        intTable[31] = 148 + 149 - 146 + 7 ^ 101 + 53 - 129 + 142;
        intTable[32] = 238 ^ 187 ^ 3 ^ 97;
        intTable[33] = 39 ^ 27;
    }

    public static void unloadPlugin(@NonNull Plugin plugin) {
        int handlerIndex;
        int handlerCount;
        if (plugin == null) {
            // The check runs before any stage, so a null argument leaves the proxy untouched; the
            // message is one of the decrypted strings.
            throw new NullPointerException(decodedStrings[intTable[0]]);
        }
        PluginManager pluginManager = ProxyServer.getInstance().getPluginManager();
        // Captured up front because later stages compare class loaders by identity to find the
        // plugin's threads and commands.
        ClassLoader classLoader = ((Object) plugin).getClass().getClassLoader();
        try {
            // onDisable runs before anything is unregistered; an exception from it or from closing
            // a handler ends the handler loop, is logged with the plugin's name, and the unload
            // goes on.
            plugin.onDisable();
            Handler[] handlerArray = plugin.getLogger().getHandlers();
            handlerCount = handlerArray.length;
            handlerIndex = intTable[0];
            while (handlerIndex < handlerCount) {
                Handler handler = handlerArray[handlerIndex];
                handler.close();
                ++handlerIndex;
                "".length();
                if ((0x51 ^ 0x55) != 0) continue;
                return;
            }
        }
        catch (Throwable throwable) {
            ErrorLogger.logError(decodedStrings[intTable[1]] + plugin.getDescription().getName(), throwable);
        }
        // These calls sit outside any try, so they run even when onDisable failed, but an
        // exception here is not caught and stops the remaining stages.
        pluginManager.unregisterListeners(plugin);
        pluginManager.unregisterCommands(plugin);
        ProxyServer.getInstance().getScheduler().cancel(plugin);
        // shutdownNow interrupts running tasks of the plugin's executor and discards queued ones.
        plugin.getExecutorService().shutdownNow();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only the class of the Thread object itself is compared, so this selects threads
            // built from classes the plugin's loader defined.
            if (thread.getClass().getClassLoader() == classLoader) {
                try {
                    thread.interrupt();
                    // Each matched thread gets an interrupt, up to 2000 ms to end, and a second
                    // interrupt if still alive; the caller blocks during each join.
                    thread.join(2000L);
                    if (thread.isAlive()) {
                        thread.interrupt();
                    }
                }
                catch (Throwable throwable) {
                    ErrorLogger.logError(decodedStrings[intTable[2]] + plugin.getDescription().getName(), throwable);
                }
            }
            "".length();
            if (-CharDecoder.decodeChars("\u009f", (byte) 116, 67).length() >= ShiftDecoder.decodeShifted("\u03d5\u03d6", (byte) 116, 68).length()) {
                return;
            }
        }
        try {
            // Reads a private command map by name; a renamed field makes getDeclaredField throw,
            // which is logged and skipped.
            Field field = PluginManager.class.getDeclaredField(decodedStrings[intTable[3]]);
            // The flag passed is intTable[1] != 0.
            field.setAccessible(intTable[1] != 0);
            Iterator iterator = ((Map) field.get(pluginManager)).entrySet().iterator();
            while (iterator.hasNext()) {
                Command command = (Command) ((Map.Entry) iterator.next()).getValue();
                if (command.getClass().getClassLoader() == classLoader) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the live map.
                    iterator.remove();
                }
                "".length();
                if (-StringDecoder4.decodeOffset1212Block("\u04dc", (byte) 116, 71).length() < -StringDecoder10.decodeBlock("\u009f", (byte) 116, 67).length()) {
                    return;
                }
            }
            "".length();
            if (StringDecoder8.shiftBack127Alt("\u009f\u00a0", (byte) 116, 65).length() < OffsetDecoder.decodeOffset("\u009f", (byte) 116, 65).length()) {
                return;
            }
        }
        catch (Throwable throwable) {
            ErrorLogger.logError(decodedStrings[intTable[4]] + plugin.getDescription().getName(), throwable);
        }
        try {
            Field field = PluginManager.class.getDeclaredField(decodedStrings[intTable[5]]);
            field.setAccessible(intTable[1] != 0);
            ((Map) field.get(pluginManager)).values().remove(plugin);
            "".length();
            field = PluginManager.class.getDeclaredField(decodedStrings[intTable[6]]);
            field.setAccessible(intTable[1] != 0);
            ((Multimap) field.get(pluginManager)).removeAll(plugin);
            "".length();
            field = PluginManager.class.getDeclaredField(decodedStrings[intTable[7]]);
            field.setAccessible(intTable[1] != 0);
            ((Multimap) field.get(pluginManager)).removeAll(plugin);
            "".length();
            if (-CharUnshifter.unshift("\u04dc", (byte) 116, 70).length() >= BackShiftDecoder.shiftBack("\u009f\u00a0\u00a1", (byte) 116, 65).length()) {
                return;
            }
        }
        catch (Throwable throwable) {
            ErrorLogger.logError(decodedStrings[intTable[8]] + plugin.getDescription().getName(), throwable);
        }
        if (classLoader instanceof URLClassLoader) {
            try {
                ((URLClassLoader)classLoader).close();
                "".length();
                if ((0x9e ^ 0x85 ^ (0x3a ^ 0x25)) < 0) return;
            }
            catch (Throwable throwable) {
                ErrorLogger.logError(decodedStrings[intTable[9]] + plugin.getDescription().getName(), throwable);
            }
        }
    }

    /**
     * Builds the digest and cipher names from intTable bytes, hashes String.valueOf(salt + key)
     * into the key, for example salt 5 with key "ab" hashes "5ab", and strips framing from text
     * before Base64-decoding and decrypting it. Any failure, such as a non-numeric length marker
     * or bad padding, prints the stack trace and returns null.
     */
    public static String decryptAes(String text, String key, long salt) {
        try {
            byte[] transformation = new byte[intTable[8]];
            Charset charset = StandardCharsets.UTF_8;
            transformation[intTable[5]] = (byte) intTable[22];
            transformation[intTable[3]] = (byte) intTable[23];
            byte[] algBytes = new byte[intTable[3]];
            transformation[intTable[4]] = (byte) intTable[24];
            algBytes[intTable[1]] = (byte) intTable[17];
            algBytes[intTable[2]] = (byte) intTable[18];
            transformation[intTable[6]] = (byte) intTable[25];
            transformation[intTable[7]] = (byte) intTable[26];
            new String(algBytes, charset);
            algBytes[intTable[0]] = (byte) intTable[19];
            String algo = new String(algBytes, charset);
            transformation[intTable[1]] = (byte) intTable[27];
            transformation[intTable[0]] = (byte) intTable[28];
            transformation[intTable[2]] = (byte) intTable[29];
            String algorithm = new String(transformation, charset);
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(algo).digest(String.valueOf(salt + key).getBytes(charset)), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(intTable[2], secretKey);
            String data = text;
            int dataLength = text.length();
            char[] source = new char[intTable[2]];
            source[intTable[0]] = (char) intTable[30];
            source[intTable[1]] = (char) intTable[31];
            String sourceString = new String(source);
            int result = intTable[32];
            // The first character selects how long the trailing length marker is.
            int doSwap;
            if (data.charAt(dataLength + dataLength * intTable[16]) == (char) (intTable[33] / (Integer.parseInt(sourceString) + intTable[1]) * intTable[10] + intTable[9]) + result) {
                doSwap = intTable[1];
            } else {
                doSwap = intTable[0];
            }
            int one = intTable[2];
            int shorter = one - intTable[1];
            String dataCopy = data;
            int dataLen = data.length();
            int offset;
            if (doSwap != 0) {
                offset = one;
                "".length();
                if (((0x6c ^ 0x79 ^ (0x18 ^ 5)) & (0xbc ^ 0x89 ^ (0x4e ^ 0x73) ^ -IndexedDecoder.decodeIndexed("\u04dc", (byte) 9, 71).length())) != 0) {
                    return null;
                }
            } else {
                offset = shorter;
            }
            // The trailing marker is a decimal count of leading characters to drop, and its width
            // is the longer or shorter one chosen from the first character.
            int cutLength = dataLen - offset;
            String cutString = dataCopy.substring(cutLength);
            int extractLength = Integer.parseInt(cutString);
            double filler = 25.6737373474;
            // With a marker of "12", the first 12 characters are dropped here; the substring below
            // then drops intTable[1] more from the front and the marker width from the end,
            // leaving the Base64 payload.
            data = data.substring(extractLength);
            String remainingData = data;
            int n = intTable[1];
            int remainingLength = data.length();
            int endTrim;
            if (doSwap != 0) {
                endTrim = one;
                "".length();
                if ((0xbc ^ 0xb8) < 0) {
                    return null;
                }
            } else {
                endTrim = shorter;
            }
            String extracted = remainingData.substring(n, remainingLength - endTrim);
            byte[] remaining = extracted.getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(remaining)), charset);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // The character mask depends on the calling class name, so only the intended caller decodes correctly.
    public static String decryptWithStackKey(String text, String key, long salt) {
        try {
            // The stack frame picked by intTable[2] supplies the class name that is mixed into the
            // character mask.
            StackTraceElement element = Thread.currentThread().getStackTrace()[intTable[2]];
            element.getLineNumber();
            String className = element.getClassName();
            long originalSalt = salt;
            long mixed = salt;
            int lengthMod = text.length() % intTable[5];
            String nonNullClass = className != null ? className : "";
            // Java precedence sums lengthMod and the hash as an int, which may wrap, then
            // sign-extends it to long before the XOR with salt.
            salt = mixed ^ lengthMod + nonNullClass.hashCode();
            char[] dataChars = new char[text.length()];
            int index = intTable[16];
            for (char c : text.toCharArray()) {
                // Each character is XORed with its position and the mixed salt; the char cast
                // keeps only the low 16 bits.
                dataChars[++index] = (char) (int) (c ^ index ^ salt);
            }
            byte[] fieldBytes = new byte[intTable[3]];
            Charset charset = StandardCharsets.UTF_8;
            fieldBytes[intTable[1]] = (byte) intTable[17];
            fieldBytes[intTable[2]] = (byte) intTable[18];
            new String(fieldBytes, charset);
            String encryptedData = new String(dataChars);
            fieldBytes[intTable[0]] = (byte) intTable[19];
            String keyAlgorithm = new String(fieldBytes, charset);
            byte[] algoBytes = new byte[intTable[3]];
            algoBytes[intTable[2]] = (byte) intTable[20];
            algoBytes[intTable[0]] = (byte) intTable[17];
            algoBytes[intTable[1]] = (byte) intTable[21];
            String algorithmName = new String(algoBytes, charset);
            // The key uses originalSalt, so only the character mask depends on the caller;
            // Arrays.copyOf cuts the digest to intTable[8] bytes or pads it with zeros.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(keyAlgorithm).digest(String.valueOf(originalSalt + key).getBytes(charset)), intTable[8]), algorithmName);
            Cipher cipher = Cipher.getInstance(algorithmName);
            cipher.init(intTable[2], secretKeySpec);
            // The unmasked characters must form valid Base64, so a different calling class usually
            // throws here and the method returns null.
            byte[] decoded = Base64.getDecoder().decode(encryptedData.getBytes(charset));
            return new String(cipher.doFinal(decoded), charset);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
