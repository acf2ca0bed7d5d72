/*
 * Tracks which names are loaded and the bytes stored per name in static AuthCache collections, so
 * every caller shares one state. Names are lower-cased on each add, remove and lookup. The static
 * initialiser fills AuthCache's tables and creates empty collections before any method here runs.
 * decryptWithKey decodes in two stages, a character mix keyed by the caller's class and then
 * Base64 plus a block cipher.
 */
package com.prisarel.login;

import com.prisarel.login.bungee.AuthCache;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ResourceCache {

    public static void addLoaded(String line) {
        DebugLog.log(AuthCache.decodedStrings[AuthCache.intConstants[2]], line);

        // Adding "PlayerOne" stores "playerone", so a later getData or removeLoaded with any
        // casing matches it; a duplicate add leaves the set unchanged.
        AuthCache.authenticatedNames.add(line.toLowerCase());
        "".length();
    }

    public static void removeLoaded(String line) {
        DebugLog.log(AuthCache.decodedStrings[AuthCache.intConstants[1]], line);

        line = line.toLowerCase();
        AuthCache.authenticatedNames.remove(line);
        "".length();
        // Removing from both collections keeps them in step: afterwards getData for the name
        // returns null, and removing an absent name changes nothing.
        AuthCache.byteEntries.remove(line);
        "".length();
    }

    public static byte[] getData(String key) {
        return AuthCache.byteEntries.get(key.toLowerCase());
    }

    public static String decryptWithKey(String str, String secKey, long seed) {
        try {
            // The stack frame at index intConstants[2] picks whose class name keys the mix, so the
            // same input decodes differently when called from another class.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[AuthCache.intConstants[2]];
            caller.getLineNumber();
            String className = caller.getClassName();
            long initialSeed = seed;
            long baseSeed = seed;
            int lengthRemainder = str.length() % AuthCache.intConstants[5];
            String classKey;
            if (className != null) {
                classKey = className;
                "".length();
                if (GuardStrings.decodeSized("", (byte) 109, 70).length() < 0) {
                    return null;
                }
            } else {
                classKey = "";
            }
            // the seed is mixed with the calling class name
            seed = baseSeed ^ lengthRemainder + classKey.hashCode();

            char[] ss2 = new char[str.length()];
            // k is incremented before each write, so writes start at intConstants[6]+1; they fit
            // ss2 only when that start is 0, otherwise the catch below returns null.
            int k = AuthCache.intConstants[6];
            char[] source = str.toCharArray();
            int length = source.length;
            int index = AuthCache.intConstants[0];
            while (index < length) {
                char c = source[index];
                k++;
                // The cast keeps only the low 16 bits, so each character is XORed with the low
                // bits of its counter and seed.
                ss2[k] = (char) (int) (c ^ k ^ seed);
                index++;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] nameBytes = new byte[AuthCache.intConstants[3]];
            nameBytes[AuthCache.intConstants[1]] = (byte) AuthCache.intConstants[7];
            nameBytes[AuthCache.intConstants[2]] = (byte) AuthCache.intConstants[8];
            new String(nameBytes, charset);
            String cipherData = new String(ss2);
            nameBytes[AuthCache.intConstants[0]] = (byte) AuthCache.intConstants[9];
            String x3 = new String(nameBytes, charset);
            byte[] cipherNameBytes = new byte[AuthCache.intConstants[3]];
            cipherNameBytes[AuthCache.intConstants[2]] = (byte) AuthCache.intConstants[10];
            cipherNameBytes[AuthCache.intConstants[0]] = (byte) AuthCache.intConstants[7];
            cipherNameBytes[AuthCache.intConstants[1]] = (byte) AuthCache.intConstants[11];
            String x1 = new String(cipherNameBytes, charset);
            // The key is the digest of the original seed followed by secKey, cut or zero-padded to
            // intConstants[12] bytes; the class-mixed seed affects only the character stage.
            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance(x3)
                    .digest(String.valueOf(new StringBuilder().append(initialSeed).append(secKey)).getBytes(charset)),
                    AuthCache.intConstants[12]);
            SecretKeySpec key = new SecretKeySpec(keyBytes, x1);
            Cipher cipher = Cipher.getInstance(x1);
            cipher.init(AuthCache.intConstants[2], key);
            byte[] utf8 = cipherData.getBytes(charset);
            utf8 = Base64.getDecoder().decode(utf8);
            // Invalid Base64 or a digest, cipher or padding failure is printed and makes the
            // method return null.
            utf8 = cipher.doFinal(utf8);
            return new String(utf8, charset);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void initFromFileName() {
        // Keeps the text of a stack frame's file name between the prefix and suffix markers, split
        // into parts; a name without the suffix marker makes substring throw.
        String fileName = new Exception().getStackTrace()[AuthCache.intConstants[0]].getFileName();
        AuthCache.encodedStrings = fileName.substring(fileName.indexOf(PrefixStrings.decode("", (byte) 55, 67)) + AuthCache.intConstants[1],
                fileName.lastIndexOf(SuffixStrings.decode("", (byte) 55, 67)))
                .split(SeparatorStrings.decode("", (byte) 55, 67));
    }

    private static void initTables() {
        AuthCache.decodedStrings = new String[AuthCache.intConstants[3]];
        // Each decoded entry takes one encoded part as input, another as key and a fixed seed.
        AuthCache.decodedStrings[AuthCache.intConstants[0]] = AuthCache.decrypt(AuthCache.encodedStrings[AuthCache.intConstants[0]],
                AuthCache.encodedStrings[AuthCache.intConstants[1]], 6500902426893432148L);
        AuthCache.decodedStrings[AuthCache.intConstants[1]] = AuthCache.decrypt(AuthCache.encodedStrings[AuthCache.intConstants[2]],
                AuthCache.encodedStrings[AuthCache.intConstants[3]], -3353689222802364715L);
        AuthCache.decodedStrings[AuthCache.intConstants[2]] = AuthCache.decrypt(AuthCache.encodedStrings[AuthCache.intConstants[4]],
                AuthCache.encodedStrings[AuthCache.intConstants[5]], 2780316121739097072L);
        // With the parts dropped, a second call without reloading them throws
        // NullPointerException.
        AuthCache.encodedStrings = null;
    }

    private static void initIndices() {
        // All index lookups in this class go through these 13 slots, so they must be filled before
        // any table is built or read.
        AuthCache.intConstants = new int[13];
        AuthCache.intConstants[0] = (0xe1 ^ 0x83 ^ (0x66 ^ 0x57))
                & (84 + 191 - 177 + 115 ^ 75 + 60 - 56 + 55
                ^ -OffsetStrings.decode("", (byte) 51, 69).length());
        AuthCache.intConstants[1] = CountStrings.decode("", (byte) 51, 65).length();
        AuthCache.intConstants[2] = SizeStrings.decode("", (byte) 51, 67).length();
        AuthCache.intConstants[3] = PrefixStrings.decodeSized("", (byte) 51, 70).length();
        AuthCache.intConstants[4] = 0x71 ^ 0x75;
        AuthCache.intConstants[5] = 0x2f ^ 0x56 ^ (0xd1 ^ 0xad);
        AuthCache.intConstants[6] = -StartStrings.decode("", (byte) 51, 67).length();
        AuthCache.intConstants[7] = 0x76 ^ 0x32;
        AuthCache.intConstants[8] = 0x93 ^ 0xa6;
        AuthCache.intConstants[9] = 0xf9 ^ 0xb6 ^ SizeStrings.decodeSized("", (byte) 51, 70).length();
        AuthCache.intConstants[10] = 0x3e ^ 0x6d;
        AuthCache.intConstants[11] = 0xc9 ^ 0x8c;
        AuthCache.intConstants[12] = 0x49 ^ 0x6c ^ (0x16 ^ 0x3b);
    }

    private static HashMap<String, byte[]> dataByName;
    private static Set<String> loadedNames;
    private static int[] indexTable;
    private static String[] keyNames;
    private static String[] valueNames;
    
    static {
        // index table
        AuthCache.initConstants();

        // encoded string parts and their decoded values
        AuthCache.loadEncodedParts();
        AuthCache.initStrings();

        // initialize tables
        AuthCache.authenticatedNames = new HashSet<>();
        // These start empty on class initialisation; the methods above work on these AuthCache
        // fields, not on the private fields declared here.
        AuthCache.byteEntries = new HashMap<>();
        
    }
    
}
