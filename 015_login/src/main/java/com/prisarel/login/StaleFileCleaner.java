/*
 * Removes stale files at plugin startup in two passes, run by clean. First it scans the plugins
 * folder and deletes any other jar whose YAML descriptor declares the same plugin name as the
 * running plugin. Then it walks a subfolder of the data folder and deletes files that FileAge
 * reports as older than thirty days. Both passes use cleanDirectory and cleanFile recursing into
 * each other. All log text, file suffixes and YAML keys come from the encrypted string table by
 * index, decrypted lazily and cached.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.Yaml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.annotation.Nullable;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.SneakyThrows;

public class StaleFileCleaner {
    /**
     * One shared parser, built in the static block after the string table is filled, used only by
     * loadDescriptor.
     */
    private static final Yaml yaml;
    /**
     * Parallel to encryptedStrings by index, 0 to 18; an entry stays null until decryptString
     * first asks for it.
     */
    private static final String[] decryptedCache;
    private static final String[] encryptedStrings;
    /**
     * Thirty days in milliseconds: 30 * 24 * 60 * 60 * 1000 = 2,592,000,000.
     */
    private static final long thirtyDaysMillis = 2592000000L;
    // Key shared by every entry of the encrypted string table
    private static final long stringKey = Long.reverse(1505375738379005686L);

    static {
        decryptedCache = new String[19];
        encryptedStrings = new String[19];
        // The arrays must be allocated before this call fills them, and both must exist before any
        // decryptString call.
        initStringTable();
        yaml = new Yaml();
    }

    // Decrypts one entry of the string table with DES/CBC and caches the result
    @SneakyThrows
    private static String decryptString(int index, long key) {
        // The caller's key is mixed with two fixed constants to form the DES key, so every index
        // decrypts with the same effective key.
        long mixedKey = key ^ 0x7bL ^ 0x268ba5045b32ac6aL;
        // Each index is decrypted at most once while its cached value stays non-null; later calls
        // return the cached string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(u394u3a9u393u3b1u3c2u3c4u3a3u3b8u3c1.A("", (byte) 91, 65));
                keyFactory = SecretKeyFactory.getInstance(u3c1u3b6u3a6u3c0u3b6u3c3u3c1u3c0u3c7u3b4u394.F("", (byte) 91, 70));
            } catch (Exception e) {
                // A missing cipher or key factory is turned into an unchecked exception, so
                // callers see no checked exception.
                throw new RuntimeException(u3c0u3b7u3bau3b7u3c4u3a3u3c0u3b4u3b9.C("", (byte) 91, 67));
            }
            // Big-endian bytes of the mixed key
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then unsigned right by 56 isolates byte i from the top;
                // for i = 1 it keeps bits 55 to 48.
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            // The IV is a fixed eight-byte array, so the same ciphertext always decrypts to the
            // same text.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted, read as UTF-8 and stored in the cache.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initStringTable() {
        encryptedStrings[0] = u3bcu3a9u393u3a3u393u3b3u393u3c3u39bu3bdu3bcu3b4.A("", (byte) 0, 65);
        encryptedStrings[1] = u3beu3c7u3c4u3c8u3c1u3a0u3a6u3b1u3b5u3c0u3a0u3b4u3b8u3a8.F("", (byte) 0, 70);
        encryptedStrings[2] = u3b8u3c8u3bbu3b4u3c0u3b4u3b1u3c8u3b4u3c5.F("", (byte) 0, 70);
        encryptedStrings[3] = u3c9u3b3u3b6u3a8u393u3bcu3c9u3c9u3b5.E("", (byte) 0, 69);
        encryptedStrings[4] = u3b4u3bau3b1u3a8u3b2u3c2u3a8u3b4u394u39bu3a0u3b4u3c1u3b1.A("", (byte) 0, 65);
        encryptedStrings[5] = u3b4u3bau3b1u3a8u3b2u3c2u3a8u3b4u394u39bu3a0u3b4u3c1u3b1.D("", (byte) 0, 68);
        encryptedStrings[6] = u3c7u3c0u3c1u3a8u3bcu3c9u3c0u3c0u3b7u3bb.E("", (byte) 0, 69);
        encryptedStrings[7] = u3c4u3bdu3c0u3c5u3c5u3c0u3c5u3bcu3beu3b3u3a8.E("", (byte) 0, 69);
        encryptedStrings[8] = u3c9u3b3u3b6u3a8u393u3bcu3c9u3c9u3b5.E("", (byte) 0, 69);
        encryptedStrings[9] = u3bdu3b7u39bu3a3u3b3u3c3u3bau3b7u3b3u3b5.F("", (byte) 0, 70);
        encryptedStrings[10] = u394u3a9u393u3b1u3c2u3c4u3a3u3b8u3c1.D("", (byte) 0, 68);
        encryptedStrings[11] = u3c4u3a0u3c4u3a6u3c7u3a0u3b4u3b9u3b5u3beu3c4.C("", (byte) 0, 67);
        encryptedStrings[12] = u3c0u3b3u3b6u3b3u3b3u393u3b3u3c4u3b9u3b2u3b5u3c8u3a8.B("", (byte) 0, 66);
        encryptedStrings[13] = u3bdu3a8u3a9u3c3u3a6u3bfu3c5u3c0u3b2u3beu3a3u3b5u39bu3b5u3ba.A("", (byte) 0, 65);
        encryptedStrings[14] = u3c6u3beu3c0u3bcu393u3c6u3b4u3a9u3a0u394u3c2u3b6.A("", (byte) 0, 65);
        encryptedStrings[15] = u394u3a9u393u3b1u3c2u3c4u3a3u3b8u3c1.B("", (byte) 0, 66);
        encryptedStrings[16] = u3a6u39bu3c9u3b1u3bbu39bu3b1u3b6u3bcu3b5.D("", (byte) 0, 68);
        encryptedStrings[17] = u394u3a9u393u3b1u3c2u3c4u3a3u3b8u3c1.C("", (byte) 0, 67);
        encryptedStrings[18] = u3c1u3b6u3a6u3c0u3b6u3c3u3c1u3c0u3c7u3b4u394.D("", (byte) 0, 68);
    }

    public static void cleanDirectory(LoginPlugin<?> plugin, File folder) throws IOException {
        File[] files = folder.listFiles();
        // listFiles returns null when the path is not a readable directory; that case quietly does
        // nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // cleanFile calls back into this method for subdirectories, so the walk recurses
            // through the whole tree.
            cleanFile(plugin, file);
        }
    }

    // Reads a YAML entry from the given jar, or null if the entry is missing
    @Nullable
    @SneakyThrows
    public static Map<String, Object> loadDescriptor(File file, String entryName) {
        // A null entry name returns null without opening the jar.
        if (entryName != null) {
            try (JarFile jarFile = new JarFile(file)) {
                JarEntry jarEntry = jarFile.getJarEntry(entryName);
                if (jarEntry != null) {
                    try (InputStream inputStream = jarFile.getInputStream(jarEntry)) {
                        // The root YAML value is cast to Map without a check; a non-map root fails
                        // with a ClassCastException.
                        return (Map) yaml.load(inputStream);
                    }
                }
            }
        }
        return null;
    }

    public static void clean(LoginPlugin<?> plugin, File pluginsFolder, File dataFolder) {
        // Duplicate jars are handled before the data subfolder, and the two passes are
        // independent.
        removeDuplicateJars(plugin, pluginsFolder);
        File folder = new File(dataFolder, decryptString(3, stringKey));
        // The age-based pass runs only when the subfolder named by entry 3 exists and is a
        // directory.
        if (folder.exists() && folder.isDirectory()) {
            try {
                cleanDirectory(plugin, folder);
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException from the walk is printed and logged, not rethrown, so startup
                // continues.
                plugin.log(decryptString(4, stringKey) + plugin.getName() + decryptString(5, stringKey));
            }
        }
    }

    // Deletes other jars in the folder whose descriptor declares the same plugin name
    private static void removeDuplicateJars(LoginPlugin<?> plugin, File pluginsFolder) {
        String descriptorName;
        // The descriptor entry read from each jar depends on the server type: entry 6 on a proxy,
        // otherwise entry 7.
        if (plugin.getEnvironment().getServerType() == ServerType.PROXY) {
            descriptorName = decryptString(6, stringKey);
        } else {
            descriptorName = decryptString(7, stringKey);
        }
        // The running plugin's own jar is skipped by name, so it is never compared or deleted.
        String ownJarName = plugin.getBootstrap().getFile().getName();
        try {
            File[] files = pluginsFolder.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    continue;
                }
                String fileName = file.getName();
                // Only regular files whose names end with the suffix from entry 8 are inspected.
                if (ownJarName.equals(fileName) || !fileName.endsWith(decryptString(8, stringKey))) {
                    continue;
                }
                try {
                    Map map = loadDescriptor(file, descriptorName);
                    if (map != null) {
                        // The name is read under key 9; a non-string value throws and is caught
                        // below.
                        String name = (String) map.get(decryptString(9, stringKey));
                        // Because of short-circuiting, deletion is tried only when the names
                        // match; the block runs only when that delete fails.
                        if (plugin.getName().equals(name) && !file.delete()) {
                            if (Debug.ENABLED) {
                                plugin.log(decryptString(10, stringKey) + plugin.getName()
                                        + decryptString(11, stringKey) + fileName
                                        + decryptString(12, stringKey));
                            }
                            // A failed delete is retried when the JVM exits.
                            file.deleteOnExit();
                        }
                    }
                } catch (Throwable e) {
                    if (Debug.ENABLED) {
                        plugin.log(decryptString(13, stringKey) + plugin.getName()
                                + decryptString(14, stringKey) + e.getMessage()
                                + decryptString(15, stringKey) + fileName
                                + decryptString(16, stringKey));
                    }
                }
            }
        } catch (Exception e) {
            // This catches failures outside the per-file handler, such as listing the folder.
            e.printStackTrace();
            plugin.log(decryptString(17, stringKey) + plugin.getName() + decryptString(18, stringKey));
        }
    }

    public static void cleanFile(LoginPlugin<?> plugin, File file) throws IOException {
        if (file.isDirectory()) {
            cleanDirectory(plugin, file);
            return;
        }
        // Files that FileAge does not report as older than thirty days are kept.
        if (!FileAge.isOlderThan(file, thirtyDaysMillis)) {
            return;
        }
        if (Debug.ENABLED) {
            plugin.log(decryptString(0, stringKey) + plugin.getName() + decryptString(1, stringKey) + file
                    + decryptString(2, stringKey));
        }
        // When immediate deletion fails, the file is scheduled for deletion at JVM exit instead.
        if (!file.delete()) {
            file.deleteOnExit();
        }
    }
}
