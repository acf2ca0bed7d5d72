/*
 * Starts the plugin on a Bukkit server and holds two string decryption routines. initialize runs
 * its startup steps in a fixed order: it logs a message, starts a repeating timer, asks every
 * online player to log in, registers the auth gate and listeners, then adds values to the plugin's
 * metrics. Both decrypt methods follow one pattern: a digest of the seed joined with a label
 * becomes a cipher key, and Base64 text is run through that cipher. Indexes, sizes and text come
 * from LoginStartup's shared intConstants and decodedStrings tables, so those must be filled
 * before any method here runs.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Timer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

import static com.prisarel.login.LoginStartup.decodedStrings;
import static com.prisarel.login.LoginStartup.enabled;
import static com.prisarel.login.LoginStartup.intConstants;
import static com.prisarel.login.LoginStartup.requestPlayerLogin;
import static com.prisarel.login.PlatformDetector.getPlatform;
import static com.prisarel.login.PluginInfo.getPrefix;

public class Bootstrap {

    private static String[] encodedNames;
    private static String[] encodedKeys;

    public static void initialize(nLoginBukkit plugin) {
        ErrorLogger.logIfEnabled(decodedStrings[intConstants[0]]);

        Timer timer = new Timer();
        // Runs PeriodicTask at once and then every 60000 ms, one minute; a Timer built with the
        // no-argument constructor uses a non-daemon thread, which keeps running until the timer is
        // cancelled.
        timer.scheduleAtFixedRate(new PeriodicTask(plugin), 0L, 60000L);

        // Covers players who are already online when startup runs; each entry is cast to Player,
        // so a non-Player entry would throw here.
        OnlinePlayers.getAll().forEach(player -> requestPlayerLogin(plugin, (Player) player));

        AuthGate.registerAll(plugin);
        Listeners.enable(plugin);

        // Adds three metric entries in a chain: the version as text, the prefix, and the platform
        // enum constant's name in lower case.
        plugin.getMetrics().add(
                decodedStrings[intConstants[1]], String.valueOf(PluginVersion.get())).add(
                decodedStrings[intConstants[2]], getPrefix()).add(decodedStrings[intConstants[3]], getPlatform().name().toLowerCase());
    }

    /**
     * Reports LoginStartup's flag; no state is held in this class.
     */
    public static boolean isReady() {
        return enabled;
    }

    // splits the source file name of this class into its parts
    private static void initSourceName() {
        // The frame index comes from the table; the file name is cut between the first match of
        // one decoded delimiter, moved forward by intConstants[1] characters, and the last match
        // of another. A null file name would throw on the substring call.
        StackTraceElement first = new Exception().getStackTrace()[intConstants[0]];
        String id = first.getFileName();
        id = id.substring(id.indexOf(ByteStringDecoder2.decodeOffset127("\u0163", (byte) 62, 67)) + intConstants[1],
                id.lastIndexOf(ByteStringDecoder3.decode("\u017b", (byte) 62, 67)));
        LoginStartup.encodedStrings = id.split(ByteStringDecoder4.decode("\u0175", (byte) 62, 67));
    }

    /**
     * Builds the cipher and digest names byte by byte from the table, derives the key, strips a
     * padded wrapper from data and decrypts the Base64 body that remains.
     */
    public static String decryptWithDigest(String data, String keyLabel, long seedValue) {
        try {
            // algorithm names are assembled from the constant table
            byte[] cipherNameBytes = new byte[intConstants[8]];
            cipherNameBytes[intConstants[5]] = (byte) intConstants[9];
            cipherNameBytes[intConstants[3]] = (byte) intConstants[10];
            cipherNameBytes[intConstants[4]] = (byte) intConstants[11];
            cipherNameBytes[intConstants[6]] = (byte) intConstants[14];
            cipherNameBytes[intConstants[7]] = (byte) intConstants[15];
            cipherNameBytes[intConstants[1]] = (byte) intConstants[17];
            cipherNameBytes[intConstants[0]] = (byte) intConstants[18];
            cipherNameBytes[intConstants[2]] = (byte) intConstants[19];
            String cipherName = new String(cipherNameBytes, StandardCharsets.UTF_8);

            byte[] digestNameBytes = new byte[intConstants[3]];
            digestNameBytes[intConstants[1]] = (byte) intConstants[12];
            digestNameBytes[intConstants[2]] = (byte) intConstants[13];
            digestNameBytes[intConstants[0]] = (byte) intConstants[16];
            String digestName = new String(digestNameBytes, StandardCharsets.UTF_8);

            // seedValue plus keyLabel is string concatenation, so a seed of 42 and a label of "k"
            // hash the text "42k"; the whole digest is the key, so its length must suit the
            // cipher.
            SecretKeySpec spec = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(seedValue + keyLabel).getBytes(StandardCharsets.UTF_8)), cipherName);

            Cipher cipher = Cipher.getInstance(cipherName);
            // The cipher mode is read from the table rather than from Cipher's named constants.
            cipher.init(intConstants[2], spec);

            int length = data.length();
            char[] numberChars = new char[intConstants[2]];
            numberChars[intConstants[0]] = (char) intConstants[20];
            numberChars[intConstants[1]] = (char) intConstants[21];
            String rawSalt = new String(numberChars);

            // a marker character decides how long the trailing offset number is
            boolean marked = data.charAt(length + length * intConstants[23])
                    == (char) (intConstants[24] / (Integer.parseInt(rawSalt) + intConstants[1]) * intConstants[25]
                    + intConstants[26]) + intConstants[22];
            int suffixLength = marked ? intConstants[2] : intConstants[2] - intConstants[1];

            // The last suffixLength characters are read as a decimal count; that many characters
            // are dropped from the front, then intConstants[1] more from the front and the suffix
            // from the end, leaving the Base64 body. A bad number, a string too short or bad
            // Base64 throws and lands in the catch.
            int num = Integer.parseInt(data.substring(length - suffixLength));
            data = data.substring(num);
            data = data.substring(intConstants[1], data.length() - suffixLength);

            byte[] decodeBytes = Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8));

            return new String(cipher.doFinal(decodeBytes), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // Each failure prints its stack trace and the method returns null, so callers must
            // check for null.
            ex.printStackTrace();
        }
        return null;
    }

    public static String decryptWithClassKey(String input, String hint, long seed) {
        try {
            // The frame at intConstants[2] is taken as the caller; the key uses that class name's
            // hashCode, so moving a call into another class changes the output.
            StackTraceElement s = Thread.currentThread().getStackTrace()[intConstants[2]];
            s.getLineNumber();

            String caller = s.getClassName() != null ? s.getClassName() : "";
            // clKey mixes the seed with the input length modulo intConstants[5] and the caller
            // hash; each char is then XORed with its write index and with clKey cut to 16 bits by
            // the char cast.
            long clKey = seed ^ (input.length() % intConstants[5] + caller.hashCode());
            char[] out = new char[input.length()];
            int index = intConstants[23];

            for (char c : input.toCharArray()) {
                // Pre-increment: the first char goes to slot intConstants[23] plus one.
                out[++index] = (char) (c ^ index ^ clKey);
            }

            byte[] digestNameBytes = new byte[intConstants[3]];
            digestNameBytes[intConstants[1]] = (byte) intConstants[12];
            digestNameBytes[intConstants[2]] = (byte) intConstants[13];
            digestNameBytes[intConstants[0]] = (byte) intConstants[16];
            String digestName = new String(digestNameBytes, StandardCharsets.UTF_8);

            byte[] cipherNameBytes = new byte[intConstants[3]];
            cipherNameBytes[intConstants[2]] = (byte) intConstants[27];
            cipherNameBytes[intConstants[0]] = (byte) intConstants[12];
            cipherNameBytes[intConstants[1]] = (byte) intConstants[28];
            String cipherName = new String(cipherNameBytes, StandardCharsets.UTF_8);

            // Arrays.copyOf cuts the digest to intConstants[8] bytes, or pads it with zero bytes
            // if the digest is shorter.
            SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(seed + hint).getBytes(StandardCharsets.UTF_8)), intConstants[8]), cipherName);

            Cipher cipher = Cipher.getInstance(cipherName);

            cipher.init(intConstants[2], spec);

            byte[] decodeBytes = Base64.getDecoder().decode(new String(out).getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decodeBytes), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
