/*
 * Unloads a BungeeCord plugin at runtime and also holds two string-decryption helpers and three
 * setup routines that fill StringTable's shared arrays. unloadPlugin tears the plugin down in
 * stages: disable and logger close, listener/command/task/executor cleanup, thread interruption,
 * then reflective edits to PluginManager's private maps, and finally closing the class loader.
 * Each stage catches its own failures and logs them through ErrorLogger, so one failed stage does
 * not stop the later ones. Every message, field name and index comes from
 * StringTable.decodedStrings and StringTable.intTable. Those tables must therefore be populated
 * before any method here runs: initIntTable first, then loadStringSource, then initDecodedStrings.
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

/**
 * Has only static methods; the methods shown take their constants from StringTable rather than
 * from this class's own fields.
 */
public final class PluginUnloader {
    private static int[] intValues;
    private static String[] encodedParts;
    private static String[] decodedValues;

    // Disables the plugin, drops its listeners, commands, tasks, threads and registry entries, then closes its class loader.
    public static void unloadPlugin(@NonNull final Plugin plugin) {
        // The explicit check throws NullPointerException with a message taken from the decoded
        // table, so that table must already be filled or the lookup fails first.
        if (plugin == null) {
            throw new NullPointerException(StringTable.decodedStrings[StringTable.intTable[0]]);
        }
        // Both values are captured before onDisable runs; the class loader is the ownership test
        // used below to match threads and commands to this plugin.
        final PluginManager pm = ProxyServer.getInstance().getPluginManager();
        final ClassLoader pluginClassLoader = plugin.getClass().getClassLoader();
        try {
            // onDisable and the handler closes share one try, so an exception stops the remaining
            // handler closes; it is logged and unloading continues with the unregister calls.
            plugin.onDisable();
            Handler[] loggerHandlers = plugin.getLogger().getHandlers();
            for (int n = loggerHandlers.length, i = StringTable.intTable[0]; i < n; ++i) {
                loggerHandlers[i].close();
                "".length();
                if ((0x51 ^ 0x55) == 0) {
                    return;
                }
            }
            "".length();
            if (null != null) {
                return;
            }
        }
        catch (Throwable e) {
            ErrorLogger.logError(StringTable.decodedStrings[StringTable.intTable[1]] + plugin.getDescription().getName(), e);
        }
        // These three calls go through the public API and run even when onDisable failed, because
        // nothing before them rethrows.
        pm.unregisterListeners(plugin);
        pm.unregisterCommands(plugin);
        ProxyServer.getInstance().getScheduler().cancel(plugin);
        "".length();
        // shutdownNow interrupts running executor tasks and discards queued ones; it does not wait
        // for them to finish.
        plugin.getExecutorService().shutdownNow();
        "".length();
        // getAllStackTraces gives a snapshot of live threads. A thread matches only when its own
        // Thread subclass was defined by the plugin's loader; a plain Thread running a plugin
        // Runnable has a class from the bootstrap loader and is skipped.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getClassLoader() == pluginClassLoader) {
                try {
                    thread.interrupt();
                    // Waits up to two seconds for the thread to end, then interrupts once more if
                    // it is still alive; the thread is never forcibly stopped. An
                    // InterruptedException from join is caught below, logged, and the loop moves
                    // on to the next thread.
                    thread.join(2000L);
                    if (thread.isAlive()) {
                        thread.interrupt();
                    }
                    "".length();
                    if (null != null) {
                        return;
                    }
                }
                catch (Throwable e) {
                    ErrorLogger.logError(StringTable.decodedStrings[StringTable.intTable[2]] + plugin.getDescription().getName(), e);
                }
            }
            "".length();
            if (-TokenDecoder.decodeOffset("\u03d5", (byte)107, 68).length()
                    >= GlyphDecoder.decodeChars("\u04dc\u04dd", (byte)107, 70).length()) {
                return;
            }
        }
        try {
            // Reads a private PluginManager field by a name from the decoded table. The
            // accessibility flag is derived from intTable[1], so a table change can make the get
            // below throw IllegalAccessException, which is then only logged.
            final Field commandMapField = PluginManager.class.getDeclaredField(StringTable.decodedStrings[StringTable.intTable[3]]);
            commandMapField.setAccessible(StringTable.intTable[1] != 0);
            // The cast is unchecked; the map is PluginManager's live instance, so removals here
            // change the proxy's command lookup directly.
            final Map<String, Command> commandMap = (Map<String, Command>) commandMapField.get(pm);
            final Iterator<Map.Entry<String, Command>> iterator = commandMap.entrySet().iterator();
            while (iterator.hasNext()) {
                // Removal goes through the iterator, because removing through the map while
                // iterating would throw ConcurrentModificationException. Every alias entry whose
                // Command class came from the plugin's loader is dropped, so a command registered
                // under several names loses all of them.
                if (iterator.next().getValue().getClass().getClassLoader() == pluginClassLoader) {
                    iterator.remove();
                }
                "".length();
                if (-SymbolDecoder.decodeMid("\u03d5", (byte)107, 69).length()
                        < -GlyphDecoder.decodeShift("\u009f", (byte)107, 65).length()) {
                    return;
                }
            }
            "".length();
            if (SymbolDecoder.decodeChars("\u04dc\u04dd", (byte)107, 70).length()
                    < FragmentDecoder.decodeMasked("\u009f", (byte)107, 67).length()) {
                return;
            }
        }
        catch (Throwable e) {
            // A failure in the command-map step is logged with the plugin name, and the plugin-map
            // step still runs.
            ErrorLogger.logError(StringTable.decodedStrings[StringTable.intTable[4]] + plugin.getDescription().getName(), e);
        }
        try {
            // Works the same way as the command map: a private field named by the decoded table is
            // read reflectively from the manager instance.
            final Field pluginMapField = PluginManager.class.getDeclaredField(StringTable.decodedStrings[StringTable.intTable[5]]);
            pluginMapField.setAccessible(StringTable.intTable[1] != 0);
            final Map<String, Plugin> pluginMap = (Map<String, Plugin>) pluginMapField.get(pm);
            // Removing through values() deletes a single entry whose value equals the plugin, so
            // the plugin is removed by value without knowing its key.
            pluginMap.values().remove(plugin);
            "".length();
            final Field firstMultimapField = PluginManager.class.getDeclaredField(StringTable.decodedStrings[StringTable.intTable[6]]);
            firstMultimapField.setAccessible(StringTable.intTable[1] != 0);
            final Multimap<Plugin, ?> firstMultimap = (Multimap<Plugin, ?>) firstMultimapField.get(pm);
            // Multimap.removeAll drops every value stored under the plugin key, and this
            // Multimap's second type argument is never needed.
            firstMultimap.removeAll(plugin);
            "".length();
            final Field secondMultimapField = PluginManager.class.getDeclaredField(StringTable.decodedStrings[StringTable.intTable[7]]);
            secondMultimapField.setAccessible(StringTable.intTable[1] != 0);
            final Multimap<Plugin, ?> secondMultimap = (Multimap<Plugin, ?>) secondMultimapField.get(pm);
            // The same key-based removal applied to a second Multimap; if the first step threw,
            // this one is skipped, because both share one try.
            secondMultimap.removeAll(plugin);
            "".length();
            "".length();
            if (-SequenceDecoder.decodeMasked("\u009f", (byte)107, 67).length()
                    >= RunDecoder.decodeMasked("\u009f\u00a0\u00a1", (byte)107, 67).length()) {
                return;
            }
        }
        catch (Throwable e) {
            ErrorLogger.logError(StringTable.decodedStrings[StringTable.intTable[8]] + plugin.getDescription().getName(), e);
        }
        // Only a URLClassLoader is closed. Closing releases its open jar files, but classes it has
        // already loaded stay usable by any code that still references them.
        if (pluginClassLoader instanceof URLClassLoader) {
            try {
                ((URLClassLoader)pluginClassLoader).close();
                "".length();
                if ((0x9e ^ 0x85 ^ (0x3a ^ 0x25)) < 0) {
                    return;
                }
            }
            catch (Throwable e) {
                // The return after logging adds nothing, since nothing follows the block.
                ErrorLogger.logError(StringTable.decodedStrings[StringTable.intTable[9]] + plugin.getDescription().getName(), e);
                return;
            }
        }
    }

    // Cuts the padding described by the trailing digits of str, then decrypts the Base64 rest with a key hashed from timestamp and pass.
    public static String decryptAes(final String str, final String pass, final long timestamp) {
        try {
            // The cipher transformation and digest names are assembled byte by byte from intTable
            // values. The writes are interleaved, so every index must be set before the matching
            // new String call reads the array.
            final byte[] transformationBytes = new byte[StringTable.intTable[8]];
            final Charset charset = StandardCharsets.UTF_8;
            transformationBytes[StringTable.intTable[5]] = (byte)StringTable.intTable[22];
            transformationBytes[StringTable.intTable[3]] = (byte)StringTable.intTable[23];
            final byte[] digestBytes = new byte[StringTable.intTable[3]];
            transformationBytes[StringTable.intTable[4]] = (byte)StringTable.intTable[24];
            digestBytes[StringTable.intTable[1]] = (byte)StringTable.intTable[17];
            digestBytes[StringTable.intTable[2]] = (byte)StringTable.intTable[18];
            transformationBytes[StringTable.intTable[6]] = (byte)StringTable.intTable[25];
            transformationBytes[StringTable.intTable[7]] = (byte)StringTable.intTable[26];
            new String(digestBytes, charset);
            digestBytes[StringTable.intTable[0]] = (byte)StringTable.intTable[19];
            final String algorithm = new String(digestBytes, charset);
            transformationBytes[StringTable.intTable[1]] = (byte)StringTable.intTable[27];
            transformationBytes[StringTable.intTable[0]] = (byte)StringTable.intTable[28];
            transformationBytes[StringTable.intTable[2]] = (byte)StringTable.intTable[29];
            final String str2 = new String(transformationBytes, charset);
            // The key is the digest of the decimal timestamp concatenated with pass, e.g.
            // timestamp 5 and pass "ab" hash the text "5ab"; the same digest bytes become the key
            // material for the transformation named by str2.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(algorithm).digest((timestamp + pass).getBytes(charset)), str2);
            final Cipher cipher = Cipher.getInstance(str2);
            // The mode constant also comes from intTable, so this call depends on the table
            // holding the expected value at index 2.
            cipher.init(StringTable.intTable[2], secretKeySpec);
            String str3 = str;
            final int end = str.length();
            final char[] digitChars = new char[StringTable.intTable[2]];
            digitChars[StringTable.intTable[0]] = (char)StringTable.intTable[30];
            digitChars[StringTable.intTable[1]] = (char)StringTable.intTable[31];
            final String digits = new String(digitChars);
            final int charOffset = StringTable.intTable[32];
            final int suffixFlag;
            // Compares one character of str, at an index computed from intTable[16], with a
            // character computed from table values and a two-digit parse. The match sets
            // suffixFlag, which picks whether the trailing digit count is longLength or
            // shortLength.
            if (str3.charAt(end + end * StringTable.intTable[16])
                    == (char)(StringTable.intTable[33] / (Integer.parseInt(digits) + StringTable.intTable[1]) * StringTable.intTable[10] + StringTable.intTable[9])
                    + charOffset) {
                suffixFlag = StringTable.intTable[1];
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                suffixFlag = StringTable.intTable[0];
            }
            final int longLength = StringTable.intTable[2];
            // The two candidate suffix lengths differ by intTable[1], and suffixFlag picks one of
            // them for both the cut below and the trailing trim.
            final int shortLength = longLength - StringTable.intTable[1];
            final String start = str3;
            final int startLength = str3.length();
            final int suffixLength;
            if (suffixFlag != 0) {
                suffixLength = longLength;
                "".length();
                if (((0x6c ^ 0x79 ^ (0x18 ^ 5)) & (0xbc ^ 0x89 ^ (0x4e ^ 0x73)
                        ^ -CharCountCodec.decodeMid("\u03d5", (byte)11, 69).length())) != 0) {
                    return null;
                }
            } else {
                suffixLength = shortLength;
            }
            // The last suffixLength characters are parsed as an int; non-digit characters throw
            // NumberFormatException, which the catch turns into a null result.
            final String suffix = start.substring(startLength - suffixLength);
            final int endIndex = Integer.parseInt(suffix);
            final double factor = 25.6737373474;
            // The parsed value is the number of leading characters dropped; with a two-digit
            // suffix, a string ending in "07" loses its first 7 characters here.
            str3 = str3.substring(endIndex);
            str.length();
            final String trimmed = str3;
            final int beginIndex = StringTable.intTable[1];
            final int trimmedLength = str3.length();
            final int trailingLength;
            if (suffixFlag != 0) {
                trailingLength = longLength;
                "".length();
                if ((0xbc ^ 0xb8) < 0) {
                    return null;
                }
            } else {
                trailingLength = shortLength;
            }
            // From what is left, beginIndex characters are cut at the front and trailingLength at
            // the end, which removes the same digit suffix; the middle must be valid Base64.
            final byte[] encoded = trimmed.substring(beginIndex, trimmedLength - trailingLength).getBytes(charset);
            // Invalid Base64 throws IllegalArgumentException, and a wrong key or padding throws a
            // cipher exception. Both are caught below, printed, and turned into null rather than
            // rethrown.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), charset);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Undoes the character mask seeded by timestamp and the caller's class name, then decrypts the Base64 result with a key hashed from timestamp and pass.
    public static String decryptWithCaller(final String str, final String pass, long timestamp) {
        try {
            // The frame chosen by intTable[2] decides whose class name seeds the mask, so the same
            // arguments decrypt differently when the call moves to another class.
            final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[StringTable.intTable[2]];
            stackTraceElement.getLineNumber();
            // Despite the variable name, this holds the frame's class name, not its source file
            // name.
            final String fileName = stackTraceElement.getClassName();
            final long tmpTimestamp = timestamp;
            final String callerName;
            if (fileName != null) {
                callerName = fileName;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                callerName = "";
            }
            // % binds tighter than +, and + tighter than ^, so the timestamp is XORed with (length
            // mod intTable[5]) plus the caller's hash; were intTable[5] 3, a 10-character str
            // would give 1 plus the hash.
            timestamp = tmpTimestamp ^ str.length() % StringTable.intTable[5] + callerName.hashCode();
            final char[] ch = new char[str.length()];
            // n is pre-incremented before use, so the first slot written is intTable[16] + 1. That
            // start must be a valid index into ch or the loop throws.
            int n = StringTable.intTable[16];
            for (char c : str.toCharArray()) {
                // Each character is XORed with its position and the masked timestamp, and the char
                // cast keeps only the low 16 bits of the result.
                ch[++n] = (char)(c ^ n ^ timestamp);
                "".length();
                if (null != null) {
                    return null;
                }
            }
            final Charset charset = StandardCharsets.UTF_8;
            final byte[] digestBytes = new byte[StringTable.intTable[3]];
            digestBytes[StringTable.intTable[1]] = (byte)StringTable.intTable[17];
            digestBytes[StringTable.intTable[2]] = (byte)StringTable.intTable[18];
            new String(digestBytes, charset);
            final String data = new String(ch);
            digestBytes[StringTable.intTable[0]] = (byte)StringTable.intTable[19];
            final String algorithm = new String(digestBytes, charset);
            final byte[] transformationBytes = new byte[StringTable.intTable[3]];
            transformationBytes[StringTable.intTable[2]] = (byte)StringTable.intTable[20];
            transformationBytes[StringTable.intTable[0]] = (byte)StringTable.intTable[17];
            transformationBytes[StringTable.intTable[1]] = (byte)StringTable.intTable[21];
            final String str2 = new String(transformationBytes, charset);
            // The key uses the original timestamp, not the masked one, and Arrays.copyOf truncates
            // the digest to intTable[8] bytes; a different length would change the key size the
            // cipher accepts.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(algorithm).digest((tmpTimestamp + pass).getBytes(charset)), StringTable.intTable[8]), str2);
            final Cipher cipher = Cipher.getInstance(str2);
            cipher.init(StringTable.intTable[2], secretKeySpec);
            // The unmasked text is Base64-decoded and decrypted; any failure is printed and yields
            // null, just as in decryptAes.
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(charset))), charset);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Needs intTable and stringSource to be filled first. stringSource is read in pairs:
     * ciphertext at even positions, pass at the next one, each with a fixed timestamp.
     */
    private static void initDecodedStrings() {
        // The array length comes from intTable[10], which must exceed every index written below.
        StringTable.decodedStrings = new String[StringTable.intTable[10]];
        StringTable.decodedStrings[StringTable.intTable[0]] = StringTable.decryptAes(StringTable.stringSource[StringTable.intTable[0]], StringTable.stringSource[StringTable.intTable[1]], 8743718785808983192L);
        StringTable.decodedStrings[StringTable.intTable[1]] = StringTable.decryptAes(StringTable.stringSource[StringTable.intTable[2]], StringTable.stringSource[StringTable.intTable[3]], 7515295126670595659L);
        StringTable.decodedStrings[StringTable.intTable[2]] = StringTable.decryptAes(StringTable.stringSource[StringTable.intTable[4]], StringTable.stringSource[StringTable.intTable[5]], 3031157845430054739L);
        StringTable.decodedStrings[StringTable.intTable[3]] = StringTable.decryptAes(StringTable.stringSource[StringTable.intTable[6]], StringTable.stringSource[StringTable.intTable[7]], -1087468756820841743L);
        StringTable.decodedStrings[StringTable.intTable[4]] = StringTable.decryptAes(StringTable.stringSource[StringTable.intTable[8]], StringTable.stringSource[StringTable.intTable[9]], -6517462035614864993L);
        StringTable.decodedStrings[StringTable.intTable[5]] = StringTable.decryptAes(StringTable.stringSource[StringTable.intTable[10]], StringTable.stringSource[StringTable.intTable[11]], -8764674746303538192L);
        StringTable.decodedStrings[StringTable.intTable[6]] = StringTable.decryptAes(StringTable.stringSource[StringTable.intTable[12]], StringTable.stringSource[StringTable.intTable[13]], 3690584085201905978L);
        StringTable.decodedStrings[StringTable.intTable[7]] = StringTable.decryptAes(StringTable.stringSource[StringTable.intTable[14]], StringTable.stringSource[StringTable.intTable[15]], 7006782212426036671L);
        // The last two entries take their ciphertext and pass from decoder calls instead of
        // stringSource and go through decryptWithCaller, so the class making this call becomes
        // part of the mask.
        StringTable.decodedStrings[StringTable.intTable[8]] = StringTable.decryptWithCaller(SequenceDecoder.decodeShift("\uaf7a\uaf4d\uaf6f\uaf62\uaf4c\uaf48\uaf68\uaf49\uaf81\uaf74\uaf77\uaf76\uaf72\uaf62\uaf7d\uaf61\uaf42\uaf8e\uaf84\uaf7d\uaf3f\uaf78\uaf83\uaf46\uaf6b\uaf7c\uaf7f\uaf71\uaf70\uaf5d\uaf99\uaf72\uaf8b\uaf7d\uaf6a\uaf8f\uaf7b\uafa2\uaf6b\uaf8b\uaf8d\uaf7d\uaf36\uaf7e\uaf47\uaf8d\uaf7d\uaf44\uafae\uaf8e\uafa9\uaf41\uaf3f\uafad\uaf89\uafb4\uaf98\uafac\uafb6\uafb3\uafb8\uafb0\uafb5\uaf8e\uaf46\uaf53\uaf5c\uaf5a\uaf6b\uaf4e\uaf4a\uafbf\uafba\uaf76\uaf58\uaf6b\uaf62\uaf69\uaf77\uaf6c\uaf80\uaf83\uaf8c\uaf7e\uafbe\uaf60\uafb8\uafb8", (byte)85, 65), ByteProbeG.decodeOffset1212Alt("\u0535\u0522\u0500\u0531\u0517", (byte)85, 71), 4742682308646655920L);
        StringTable.decodedStrings[StringTable.intTable[9]] = StringTable.decryptWithCaller(ByteStringDecoderJ.decodeCharsMinus1212("\ua42c\ua436\ua436\ua40f\ua416\ua413\ua42d\ua422\ua41c\ua42b\ua422\ua3d8\ua433\ua440\ua3da\ua420\ua42c\ua3e2\ua3e0\ua445\ua424\ua447\ua443\ua418\ua435\ua43e\ua450\ua418\ua3f7\ua3f2\ua41c\ua453\ua44e\ua409\ua457\ua43d\ua430\ua460\ua40c\ua453\ua44e\ua414\ua461\ua439\ua463\ua42a\ua446\ua45b\ua42d\ua441\ua436\ua424\ua442\ua461\ua42d\ua43c\ua428\ua432\ua459\ua45b\ua41a\ua440\ua458\ua461", (byte)85, 70), ByteStringDecoderC.decodeShift1212("\u0526\u0501\u0514\u0505\u0528", (byte)85, 71), -7922023096289139188L);
        // Clearing stringSource means this routine can run only once; a second call would fail on
        // the null array.
        StringTable.stringSource = null;
    }

    /**
     * Entries serve both as array indices and as byte or char values in the decrypt methods, so
     * changing one entry can alter an index and a key byte at once.
     */
    private static void initIntTable() {
        StringTable.intTable = new int[34];
        StringTable.intTable[0] = (0x36 ^ 0x50 ^ (0x73 ^ 0x51)) & (38 + 9 - -31 + 49 ^ (0x22 ^ 0x19) ^ -SegmentDecoder.decodeMasked("\u009f", (byte)38, 67).length());
        // Several entries are lengths of decoder outputs, so they depend on those decoders
        // returning the expected number of characters.
        StringTable.intTable[1] = ByteStringDecoderC.decodeShift127Alt("\u009f", (byte)38, 65).length();
        StringTable.intTable[2] = ConstantProbeC.decodeShiftedMidAlt("\u03d5\u03d6", (byte)38, 69).length();
        StringTable.intTable[3] = ByteProbeG.decodeOffset127Alt("\u009f\u00a0\u00a1", (byte)38, 65).length();
        StringTable.intTable[4] = 0x10 ^ 0x14;
        StringTable.intTable[5] = (0x4D ^ 0x66) ^ (0x8C ^ 0xA2);
        StringTable.intTable[6] = (0xB8 ^ 0x8D) ^ (0x98 ^ 0xAB);
        // + and - bind tighter than ^, so each side is summed first and the two sums are then
        // XORed.
        StringTable.intTable[7] = 144 + 29 - -20 + 2 ^ 88 + 152 - 137 + 93;
        StringTable.intTable[8] = (0x4E ^ 0x2D) ^ (0xD6 ^ 0xBD);
        StringTable.intTable[9] = 0x1e ^ 0x17;
        StringTable.intTable[10] = 0x8d ^ 0x87;
        StringTable.intTable[11] = (0x34 ^ 0xF) ^ (0xB8 ^ 0x88);
        StringTable.intTable[12] = 0x16 ^ 0x1a;
        StringTable.intTable[13] = 80 + 49 - 43 + 114 ^ 75 + 171 - 85 + 36;
        StringTable.intTable[14] = 0 + 18 - -97 + 12 ^ (0x78 ^ 0x9);
        StringTable.intTable[15] = 0x3b ^ 0x69 ^ (0xe8 ^ 0xb5);
        StringTable.intTable[16] = -ByteProbeG.decodeOffset949Alt("\u03d5", (byte)38, 69).length();
        StringTable.intTable[17] = 156 + 177 - 141 + 30 ^ 1 + 105 - 77 + 125;
        StringTable.intTable[18] = (0xD7 ^ 0xB7) ^ (0xD4 ^ 0x81);
        StringTable.intTable[19] = 226 + 151 - 291 + 157 ^ 114 + 58 - 94 + 112;
        StringTable.intTable[20] = (0x25 ^ 0x6C) ^ (0x9D ^ 0x87);
        StringTable.intTable[21] = 0x41 ^ 4;
        StringTable.intTable[22] = 0xf2 ^ 0xc4 ^ (0x63 ^ 0x3c);
        StringTable.intTable[23] = 0xfb ^ 0x8c;
        StringTable.intTable[24] = 0xf4 ^ 0x92;
        StringTable.intTable[25] = (0xD1 ^ 0x8B) ^ (0x9E ^ 0xB7);
        StringTable.intTable[26] = 0x71 ^ 0x19;
        StringTable.intTable[27] = 113 + 168 - 222 + 185 ^ 121 + 45 - 140 + 126;
        StringTable.intTable[28] = 42 + 146 - 181 + 215 ^ 36 + 12 - -43 + 65;
        StringTable.intTable[29] = 0xe1 ^ 0x8e;
        StringTable.intTable[30] = 0x47 ^ 0x75;
        StringTable.intTable[31] = 148 + 149 - 146 + 7 ^ 101 + 53 - 129 + 142;
        StringTable.intTable[32] = 0xee ^ 0xbb ^ (3 ^ 0x61);
        StringTable.intTable[33] = 0x27 ^ 0x1b;
    }

    private static void loadStringSource() {
        // The data comes from the source file name reported by a stack frame. The precondition is
        // that this name exists and contains both marker strings used below.
        final String source = new Exception().getStackTrace()[StringTable.intTable[0]].getFileName();
        // Takes the text between the first occurrence of one marker, skipping intTable[1]
        // characters past it, and the last occurrence of another marker, then splits it into the
        // ciphertext and pass entries that initDecodedStrings consumes.
        StringTable.stringSource = source.substring(source.indexOf(CharCountCodec.decodeOffset1212Other("\u05a0", (byte)39, 71)) + StringTable.intTable[1], source.lastIndexOf(ByteStringDecoderH.decodeOffset1212("\u05b8", (byte)39, 71))).split(Base64Decoder.decodeShift1212A("\u05b2", (byte)39, 71));
    }
}
