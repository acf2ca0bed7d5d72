/*
 * Unloads a BungeeCord plugin at runtime and detaches it from the proxy. It runs the plugin's
 * disable hook, unregisters its listeners, commands and scheduled tasks, stops its threads,
 * removes it from the plugin manager's internal fields by reflection and closes its class loader.
 * The reflective field names and error-message prefixes come from decodedStrings, which the static
 * initializer fills once at class load. decrypt and decryptt turn each stored triple into text
 * with a key hashed from two of its parts, and unload only reads the results.
 */
package com.prisarel.login;

import com.google.common.collect.Multimap;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

public final class PluginUnloader {
    /**
     * Index table used everywhere in place of literal integers; it must be filled before any other
     * static member runs.
     */
    private static int[] intConstants;
    /**
     * Raw segments read from the source file name; each group of three feeds one decrypt or
     * decryptt call, and the array is cleared once decodedStrings is built.
     */
    private static String[] encodedStrings;
    /**
     * Decoded field names and log prefixes read by unload; an entry is null if its decryption
     * failed.
     */
    private static String[] decodedStrings;

    /**
     * Each cleanup stage has its own catch, so a failure is logged with the plugin's name and the
     * later stages still run.
     */
    public static void unload(Plugin plugin) {
        PluginManager pluginManager = ProxyServer.getInstance().getPluginManager();
        ClassLoader classLoader = plugin.getClass().getClassLoader();
        try {
            // onDisable runs while listeners, commands and tasks are still registered. The log
            // handlers are closed even if it throws.
            try {
                plugin.onDisable();
            } finally {
                for (Handler handler : plugin.getLogger().getHandlers()) {
                    handler.close();
                }
            }
        } catch (Throwable throwable) {
            // One catch covers both onDisable and the handler loop, so an exception from either is
            // logged and unloading continues.
            ErrorLogger.logException(decodedStrings[intConstants[0]] + plugin.getDescription().getName(), throwable);
        }
        pluginManager.unregisterListeners(plugin);
        pluginManager.unregisterCommands(plugin);
        ProxyServer.getInstance().getScheduler().cancel(plugin);
        // shutdownNow interrupts running executor tasks and drops queued ones rather than waiting
        // for them.
        plugin.getExecutorService().shutdownNow();
        // Stop every thread whose class was loaded by the plugin's class loader
        Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
        for (Thread thread : threadSet) {
            // Only threads whose runtime class was defined by the plugin's loader match; a plain
            // java.lang.Thread has the bootstrap loader and is skipped.
            if (!(thread.getClass().getClassLoader() == classLoader)) continue;
            try {
                thread.interrupt();
                // Waits at most two seconds; a thread still alive afterwards gets one more
                // interrupt and is then left running.
                thread.join(2000L);
                if (!thread.isAlive()) continue;
                thread.interrupt();
            } catch (Throwable throwable) {
                ErrorLogger.logException(decodedStrings[intConstants[1]] + plugin.getDescription().getName(), throwable);
            }
        }
        // Remove leftover commands loaded by the plugin's class loader
        try {
            Field cmdMapField = PluginManager.class.getDeclaredField(decodedStrings[intConstants[2]]);
            // intConstants[1] is 1, so this passes true and opens the non-public field.
            cmdMapField.setAccessible(intConstants[1] != 0);
            Map<String, Command> cmdMap = (Map<String, Command>)cmdMapField.get(pluginManager);
            // Removal goes through the iterator so the map can be changed mid-loop without a
            // ConcurrentModificationException.
            Iterator<Map.Entry<String, Command>> cmdMapIterator = cmdMap.entrySet().iterator();
            while (cmdMapIterator.hasNext()) {
                if (!(cmdMapIterator.next().getValue().getClass().getClassLoader() == classLoader)) continue;
                cmdMapIterator.remove();
            }
        } catch (Throwable throwable) {
            ErrorLogger.logException(decodedStrings[intConstants[3]] + plugin.getDescription().getName(), throwable);
        }
        // Drop the plugin from the manager's internal collections
        try {
            // All three removals share one try, so if the first lookup fails the multimaps are
            // left untouched.
            Field pluginsField = PluginManager.class.getDeclaredField(decodedStrings[intConstants[4]]);
            pluginsField.setAccessible(intConstants[1] != 0);
            Map<String, Plugin> plugins = (Map<String, Plugin>)pluginsField.get(pluginManager);
            // Removes the entry whose value is this plugin, whatever name key it was stored under.
            plugins.values().remove(plugin);
            Field firstMultimapField = PluginManager.class.getDeclaredField(decodedStrings[intConstants[5]]);
            firstMultimapField.setAccessible(intConstants[1] != 0);
            Multimap firstMultimap = (Multimap)firstMultimapField.get(pluginManager);
            // removeAll clears every value stored under the plugin as key.
            firstMultimap.removeAll(plugin);
            Field secondMultimapField = PluginManager.class.getDeclaredField(decodedStrings[intConstants[6]]);
            secondMultimapField.setAccessible(intConstants[1] != 0);
            Multimap secondMultimap = (Multimap)secondMultimapField.get(pluginManager);
            secondMultimap.removeAll(plugin);
        } catch (Throwable throwable) {
            ErrorLogger.logException(decodedStrings[intConstants[7]] + plugin.getDescription().getName(), throwable);
        }
        // Closing the loader releases its open jar files, and it runs last because the earlier
        // steps may still need classes from it.
        if (classLoader instanceof URLClassLoader) {
            try {
                ((URLClassLoader) classLoader).close();
            } catch (Throwable throwable) {
                ErrorLogger.logException(decodedStrings[intConstants[8]] + plugin.getDescription().getName(), throwable);
            }
        }
    }

    // The encoded strings are stored in the class's source file name attribute
    private static void loadEncodedStrings() {
        // Reads the file name of a frame from the current stack trace; the index picks which
        // frame's class supplies the encoded text.
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // Takes the text after the first "ä" (skipping that one character) up to the last "ü" and
        // splits it on "ö".
        encodedStrings = fileName.substring(fileName.indexOf("ä") + intConstants[1], fileName.lastIndexOf("ü")).split("ö");
    }

    private static boolean isTrue(int n) {
        return n != 0;
    }

    private static void initIntConstants() {
        // Eighteen slots, enough for the encodedStrings indices 0 to 17 that decodeStrings uses.
        intConstants = new int[18];
        intConstants[0] = (0x18 ^ 0xA) & ~(0x82 ^ 0x90);
        // Slots 1, 2 and 3 hold 1, 2 and 3, taken from the lengths of space strings.
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0xF7 ^ 0xB2 ^ 0x57 ^ 0x16;
        intConstants[5] = 0x6D ^ 0x68;
        intConstants[6] = 0x54 ^ 0x33 ^ 0xE5 ^ 0x84;
        intConstants[7] = 0x51 ^ 0x56;
        intConstants[8] = 159 + 49 - 63 + 29 ^ 147 + 23 - 107 + 103;
        intConstants[9] = 0x69 ^ 0x60;
        intConstants[10] = 0x1C ^ 0x16;
        intConstants[11] = 0x23 ^ 0x28;
        intConstants[12] = 0xE8 ^ 0x9E ^ 0xF ^ 0x75;
        intConstants[13] = 0x16 ^ 0x1B;
        intConstants[14] = 0x7F ^ 0x28 ^ 0x9D ^ 0xC4;
        intConstants[15] = 0x6C ^ 0x6A ^ 0x31 ^ 0x38;
        intConstants[16] = 0xB2 ^ 0x8D ^ 0xB3 ^ 0x9C;
        intConstants[17] = 0x8C ^ 0x9D;
    }

    private static boolean isLessThan(int n, int n2) {
        return n < n2;
    }

    /**
     * Returns the plaintext, or null when the check directory is missing or any step throws, in
     * which case the stack trace is printed.
     */
    public static String decrypt(String string, String string2, Object identifier) {
        try {
            // getParentFile of an empty path is null, so the check directory below resolves
            // against the working directory.
            File gitDir = new File("").getParentFile();
            byte[] secretKeyIdentifier = Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8));
            byte[] encryptionTypeIdentifier = Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8));
            String secretKeyIdentifierStr = new String(secretKeyIdentifier, StandardCharsets.UTF_8);
            String encryptionTypeIdentifierStr = new String(encryptionTypeIdentifier, StandardCharsets.UTF_8);
            MessageDigest messageDigest = MessageDigest.getInstance(secretKeyIdentifierStr);
            // The key material is identifier followed by string2; its digest is cut to
            // intConstants[8] bytes before it becomes the key.
            byte[] secretKey = String.valueOf(new StringBuilder().append(identifier).append(string2)).getBytes(StandardCharsets.UTF_8);
            secretKey = messageDigest.digest(secretKey);
            secretKey = Arrays.copyOf(secretKey, intConstants[8]);
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, encryptionTypeIdentifierStr);
            byte[] checkDirNameBytes = Base64.getDecoder().decode("cGx1Z2lucw==".getBytes());
            File checkDir = new File(gitDir, new String(checkDirNameBytes));
            Cipher cipher = Cipher.getInstance(encryptionTypeIdentifierStr);
            // The mode value 2 is Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], secretKeySpec);
            if (checkDir.exists()) {
                // Splitting "PREFIX:payload" on the colon gives the payload at index 1; text after
                // a second colon would be ignored.
                String cipherText = string.split("\\:")[intConstants[1]];
                return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each decodedStrings slot is filled by one call, using three consecutive encodedStrings
     * entries or inline literals as ciphertext, secondary key and identifier.
     */
    private static void decodeStrings() {
        decodedStrings = new String[intConstants[9]];
        decodedStrings[intConstants[0]] = decrypt(encodedStrings[intConstants[0]], encodedStrings[intConstants[1]], encodedStrings[intConstants[2]]);
        decodedStrings[intConstants[1]] = decrypt(encodedStrings[intConstants[3]], encodedStrings[intConstants[4]], encodedStrings[intConstants[5]]);
        decodedStrings[intConstants[2]] = decrypt(encodedStrings[intConstants[6]], encodedStrings[intConstants[7]], encodedStrings[intConstants[8]]);
        // Slots 3, 4 and 7 use decryptt, whose payload carries an offset suffix; the rest use
        // decrypt.
        decodedStrings[intConstants[3]] = decryptt(encodedStrings[intConstants[9]], encodedStrings[intConstants[10]], encodedStrings[intConstants[11]]);
        decodedStrings[intConstants[4]] = decryptt(encodedStrings[intConstants[12]], encodedStrings[intConstants[13]], encodedStrings[intConstants[14]]);
        decodedStrings[intConstants[5]] = decrypt(encodedStrings[intConstants[15]], encodedStrings[intConstants[16]], encodedStrings[intConstants[17]]);
        decodedStrings[intConstants[6]] = decrypt("PRISAREL_OBF:QpcLd/fSclb9kmjStTIwHBjmblTu8hIM", "GrPMY", "MTlhZmFudWxsMTlhZmE=");
        decodedStrings[intConstants[7]] = decryptt("PRISAREL_OBF:Fwy3Suxsq79yoX7K8/+O7XDtrdxAOY3BBoIK+uJaSmLuRdrAQbHNouH2HvqlK4BVZzLpDP+3hXmuzgVA8UmNiCvA==1", "pNUcE", "Mzc1YTNudWxsMzc1YTM=");
        decodedStrings[intConstants[8]] = decrypt("PRISAREL_OBF:GL5IS/gGQ9TUngDvzNMoFRVY+vFIQtCGM7xAi7KzBTQBj3SEWM6NpW2QjsweQbbE", "VjnJk", "YTlhM2FudWxsYTlhM2E=");
        // Clearing the array frees the raw segments; after this only decodedStrings is usable.
        encodedStrings = null;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isSameReference(Object object, Object object2) {
        return object == object2;
    }

    /**
     * Same key derivation as decrypt but with the full digest and a different algorithm, and the
     * payload is wrapped in extra characters that are stripped first.
     */
    public static String decryptt(String string, String string2, Object identifier) {
        try {
            File gitDir = new File("").getParentFile();
            byte[] secretKeyIdentifier = Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8));
            byte[] encryptionTypeIdentifier = Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8));
            String secretKeyIdentifierStr = new String(secretKeyIdentifier, StandardCharsets.UTF_8);
            String encryptionTypeIdentifierStr = new String(encryptionTypeIdentifier, StandardCharsets.UTF_8);
            MessageDigest messageDigest = MessageDigest.getInstance(secretKeyIdentifierStr);
            byte[] secretKey = messageDigest.digest(String.valueOf(new StringBuilder().append(identifier).append(string2)).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, encryptionTypeIdentifierStr);
            Cipher cipher = Cipher.getInstance(encryptionTypeIdentifierStr);
            cipher.init(intConstants[2], secretKeySpec);
            String[] encryptedDataParts = string.split("\\:");
            String encryptedData = encryptedDataParts[intConstants[1]];
            byte[] checkDirNameBytes = Base64.getDecoder().decode("cGx1Z2lucw==".getBytes());
            File checkDir = new File(gitDir, new String(checkDirNameBytes));
            // A payload starting with "T" ends in a two-digit offset; any other payload ends in a
            // one-digit offset.
            boolean base64_2 = encryptedData.startsWith("T");
            // The trailing digits of the data give the offset where the payload starts
            int lastIndex = encryptedData.length() - (base64_2 ? intConstants[2] : intConstants[1]);
            String sub = encryptedData.substring(lastIndex);
            // For a payload starting with "F" and ending in "1", lastIndex is length minus 1, sub
            // is "1" and divisor is 1.
            int divisor = Integer.parseInt(sub);
            double weight = 25.6737373474;
            if (checkDir.exists()) {
                // Continuing that example, substring(1) drops the "F", then the next line drops
                // one more leading character and the trailing "1", leaving Base64 text that ends
                // in "==".
                String stripedData = encryptedData.substring(divisor);
                stripedData = stripedData.substring(intConstants[1], stripedData.length() - (base64_2 ? intConstants[2] : intConstants[1]));
                byte[] dataToDecryptBytes = stripedData.getBytes(StandardCharsets.UTF_8);
                dataToDecryptBytes = Base64.getDecoder().decode(dataToDecryptBytes);
                return new String(cipher.doFinal(dataToDecryptBytes), StandardCharsets.UTF_8);
            }
            // When the check directory is missing, the same offset is applied, a number is
            // appended, and the next line trims by an amount that depends on the "T" prefix.
            String paddedData = String.valueOf(new StringBuilder().append(encryptedData.substring(divisor)).append(Integer.valueOf("   ".length() ^ intConstants[4])));
            String trimmedData = paddedData.substring(intConstants[0], paddedData.length() - (!base64_2 ? intConstants[4] : intConstants[8]));
            byte[] trimmedDataBytes = trimmedData.getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(trimmedDataBytes)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static {
        // Order matters: loadEncodedStrings and decodeStrings both index through intConstants, and
        // decodeStrings reads encodedStrings.
        PluginUnloader.initIntConstants();
        PluginUnloader.loadEncodedStrings();
        PluginUnloader.decodeStrings();
    }
}
