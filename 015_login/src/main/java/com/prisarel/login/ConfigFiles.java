/*
 * Deletes leftover copies of the running plugin and old files from a subfolder. cleanupFolders
 * calls removeStaleFiles first. That method opens each candidate archive in a folder with JarFile,
 * reads a YAML entry through loadEntryMap and the shared yaml parser, and deletes the archive when
 * the declared name equals the plugin's own name. cleanupFolders then runs deleteStaleChildren on
 * a named child folder; it recurses through deleteIfStale and removes files older than 30 days.
 * Entry names, the file suffix, the map key, the folder name and the log messages all come back at
 * run time from the dynamicString methods, each linked lazily through CallLinkage and the
 * bootstrap method. The static initializer has to fill constants first, then the derived index and
 * key fields, the string slots and finally yaml, because each step reads what the step before it
 * stored.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.Yaml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Every member is static and the class keeps no instance state. The state it shares is the
 * constants table, the two string-slot arrays, the CallLinkage cells and one Yaml parser.
 */
public class ConfigFiles {
    /**
     * 2592000000 ms is 30 days (30 × 24 × 60 × 60 × 1000); passed to FileUtils3.isOlderThan as
     * the age limit.
     */
    private static final long staleAgeMillis = 2592000000L;
    /**
     * This field and the other constInt and constLong fields are written once in the static
     * initializer. The ints are used as list indexes, as a loop start and as the first argument to
     * the dynamicString methods. The longs, alone or XORed in pairs, are the second argument.
     */
    static long constLong1;
    static int constInt1;
    static int constInt2;
    static long constLong4;
    static int constInt3;
    static long constLong22;
    static int constInt4;
    static long constLong5;
    static int constInt5;
    static int constInt8;
    static int constInt11;
    static int constInt7;
    static int constInt9;
    static long constLong11;
    static long constLong6;
    static long constLong7;
    static int constInt10;
    static long constLong8;
    static int constInt21;
    static int constInt12;
    /**
     * Assigned at the start of initEncodedStrings, where it seeds the eight DES key bytes after
     * one XOR mask.
     */
    static long keySeed;
    static int constInt13;
    static long constLong30;
    static long constLong28;
    /**
     * Holds the Base64 text for each slot. initEncodedStrings fills it, and its length is
     * encodedCount.
     */
    static String[] encodedStrings;
    /**
     * Both counts are Integer.reverse(constants[32]). constants[32] works out to 0xC8000000, whose
     * set bits 31, 30 and 27 move to bits 0, 1 and 4, which gives 1 + 2 + 16 = 19.
     */
    static int decodedCount;
    static long constLong2;
    static long constLong14;
    static long constLong13;
    static long constLong29;
    static long constLong15;
    static long constLong16;
    static int constInt14;
    static int encodedCount;
    static long constLong12;
    static int constInt15;
    static long constLong17;
    static int constInt16;
    static int constInt17;
    static long constLong3;
    static long constLong20;
    static int constInt23;
    /**
     * Per-slot cache. A null entry means the slot has not been turned into plain text yet.
     * decryptString fills the entry on first use and returns the stored value on every later call.
     */
    static String[] decodedStrings;
    static long constLong21;
    static long constLong18;
    static int constInt18;
    static long constLong23;
    static int constInt19;
    /**
     * One parser, shared by every loadEntryMap call. It is created last in the static initializer.
     */
    static final Yaml yaml;
    static int constInt20;
    static long constLong24;
    static long constLong25;
    static int constInt6;
    static int constInt22;
    static long constLong26;
    static int constInt30;
    static long constLong9;
    static long constLong27;
    static long constLong59;
    /**
     * A table of 51 ints built by initConstants. Most entries serve as indexes, sizes and shift
     * counts. For example, constants[33] = 0x20 ^ 0x28 = 8 is the key and IV length, and
     * constants[34] = 0x1b ^ 0x23 = 56 is the top-byte shift.
     */
    static int[] constants;
    static int constInt24;
    static int constInt25;
    static int constInt26;
    static long constLong10;
    static int constInt27;
    static int constInt28;
    static int constInt29;
    static long constLong31;
    
    /**
     * Returns the YAML map stored under entryName inside the archive file. It returns null when
     * entryName is null, when the archive lacks that entry, or when the entry is an empty
     * document. The archive is opened only for a non-null entryName. The stream and the JarFile
     * are closed on both the normal path and the failure path. Any Throwable, including a checked
     * IOException from JarFile, leaves through rethrow unchanged, so callers see the original type
     * although nothing is declared.
     */
    @Nullable
    public static Map<String, Object> loadEntryMap(File file, String entryName) {
        try {
            if (entryName != null) {
                JarFile jarFile = new JarFile(file);
                // A labelled block: break entryLookup skips the read and falls through to the code
                // below the block, which closes the jar and returns null.
                entryLookup: {
                    Map<String, Object> map;
                    try {
                        // getJarEntry gives null when no entry has this exact name, and that takes
                        // the break path.
                        JarEntry entry = jarFile.getJarEntry(entryName);
                        if (entry == null) {
                            break entryLookup;
                        }
                        InputStream stream = jarFile.getInputStream(entry);
                        try {
                            // The erased cast checks only for Map. A top-level list or scalar
                            // throws ClassCastException here, which the catch below handles after
                            // closing the stream.
                            map = (Map<String, Object>) yaml.load(stream);
                        }
                        catch (Throwable streamError) {
                            // singletonList(x).get(i) returns x only for i = 0. constInt8 is
                            // Integer.reverse(constants[0]), and constants[0] is 0x4f & ~0x4f = 0,
                            // so this acts as a null check on stream before it is closed.
                            if (Collections.singletonList(stream).get(constInt8) != null) {
                                stream.close();
                            }
                            // The stream is closed before the error is rethrown, so a parse
                            // failure does not leave it open. The outer catch then closes the
                            // JarFile as well.
                            throw streamError;
                        }
                        // The same index-0 check: constInt27 rotates 0, which stays 0. The stream
                        // is closed only after the whole map has been built from it.
                        if (Collections.singletonList(stream).get(constInt27) != null) {
                            stream.close();
                        }
                    }
                    catch (Throwable jarError) {
                        // Any failure inside the lookup, including the parse error rethrown above,
                        // closes the JarFile before it propagates.
                        if (Collections.singletonList(jarFile).get(constInt3) != null) {
                            jarFile.close();
                        }
                        throw jarError;
                    }
                    // constInt2 is also Integer.reverse(0) = 0, so the jar is closed here before
                    // the map is handed back.
                    if (Collections.singletonList(jarFile).get(constInt2) != null) {
                        jarFile.close();
                    }
                    // Reached only when the entry existed. map can still be null if the YAML entry
                    // held no document.
                    return map;
                }
                // The missing-entry path closes the archive and then returns null, so callers
                // handle "no such entry" and "null entryName" the same way.
                if (Collections.singletonList(jarFile).get(constInt22) != null) {
                    jarFile.close();
                    "".length();
                    if (StringDecoder7.A("\u00a5\u00a6\u00a7", (byte)3, 65).length() <= 0) {
                        return null;
                    }
                }
            }
            return null;
        }
        catch (Throwable t) {
            // rethrow throws t itself. The throw keyword here only satisfies the compiler's flow
            // analysis.
            throw rethrow(t);
        }
    }
    
    /**
     * Scans directory for other copies of this plugin. It takes each plain file whose name differs
     * from the plugin's own file and ends with a run-time suffix, reads its descriptor through
     * loadEntryMap, and deletes the file when the descriptor's name value equals plugin.getName().
     * A failure on one file is reported when DebugFlags2.flagH is set and does not stop the scan.
     * A failure outside the per-file block prints a stack trace, sends a report and ends the scan.
     */
    static void removeStaleFiles(PlatformPlugin<?> plugin, File directory) {
        String descriptorEntry;
        // Each branch resolves a different string slot for the entry name; only the mode
        // SoftwareType.VELOCITY selects the first.
        if (plugin.getPlatformInfo().getKind() == SoftwareType.VELOCITY) {
            descriptorEntry = ConfigFiles.dynamicString0(constInt12, ConfigFiles.constLong31 ^ ConfigFiles.constLong25);
            "".length();
            if (StringDecoder7.D("\u0537\u0538", (byte)118, 68).length() > (StringDecoder7.A("\u018b\u018c\u018d", (byte)118, 65).length() ^ (0x69 ^ 0x6e))) {
                return;
            }
        }
        else {
            descriptorEntry = ConfigFiles.dynamicString1(constInt25, ConfigFiles.constLong16);
        }
        // The entry name chosen for this platform applies to every file in the scan.
        String entryName = descriptorEntry;
        // The plugin's own file name is excluded, so the running copy is never removed even though
        // its descriptor declares the same name.
        String ownFileName = plugin.getPluginSettings().getFile().getName();
        // The entry-name lookups above run before this try, so a failure there reaches the caller
        // instead of being reported.
        try {
            final File[] files = directory.listFiles();
            // listFiles returns null when directory is not a directory or cannot be listed. The
            // method then does nothing.
            if (files == null) {
                return;
            }
            final File[] fileList = files;
            int length = fileList.length;
            // constInt4 is Integer.reverse(0) = 0, so the loop visits each listed entry in array
            // order from the first one.
            int i = constInt4;
            while (i < length) {
                final File file = fileList[i];
                // Subdirectories are passed over, not searched.
                if (!file.isDirectory()) {
                    final String name = file.getName();
                    // Two filters apply. The name must differ from the plugin's own file, and it
                    // must end with a suffix string fetched at run time. That fetch sits outside
                    // the per-file try.
                    if (!ownFileName.equals(name) && name.endsWith(ConfigFiles.dynamicString2(constInt14, ConfigFiles.constLong4 ^ ConfigFiles.constLong13))) {
                        try {
                            // A null map leaves the file in place. That happens when the entry is
                            // missing or the YAML is empty.
                            final Map<String, Object> map = loadEntryMap(file, entryName);
                            if (map != null) {
                                // A missing key gives null, and equals(null) is false, so the file
                                // stays. A non-String value throws ClassCastException, which the
                                // per-file catch reports.
                                final String declaredName = (String) map.get(ConfigFiles.dynamicString3(constInt26 & constInt17, ConfigFiles.constLong21));
                                // Because && short-circuits, delete() runs only when the names
                                // match. The block below runs only when that delete returned
                                // false.
                                if (plugin.getName().equals(declaredName) && !file.delete()) {
                                    if (DebugFlags2.flagH) {
                                        plugin.sendInfo(new StringBuilder().append(ConfigFiles.dynamicString6(constInt1, ConfigFiles.constLong14 ^ ConfigFiles.constLong12)).append(plugin.getName()).append(ConfigFiles.dynamicString5(constInt29, ConfigFiles.constLong6 ^ ConfigFiles.constLong23)).append(name).append(ConfigFiles.dynamicString4(constInt20 & constInt10, ConfigFiles.constLong26)).toString());
                                    }
                                    // If the file could not be removed now, the JVM tries again
                                    // when it shuts down normally.
                                    file.deleteOnExit();
                                }
                            }
                        }
                        catch (Throwable t) {
                            // Per-file errors are reported only when DebugFlags2.flagH is set;
                            // otherwise they are dropped and the scan moves on. This includes I/O
                            // errors from a suffix-matching file that JarFile cannot open.
                            if (DebugFlags2.flagH) {
                                plugin.sendInfo(new StringBuilder().append(ConfigFiles.dynamicString10(constInt21, ConfigFiles.constLong17)).append(plugin.getName()).append(ConfigFiles.dynamicString9(constInt7, ConfigFiles.constLong3 ^ ConfigFiles.constLong18)).append(t.getMessage()).append(ConfigFiles.dynamicString8(constInt28, ConfigFiles.constLong30 ^ ConfigFiles.constLong22)).append(name).append(ConfigFiles.dynamicString7(constInt15, ConfigFiles.constLong10 ^ ConfigFiles.constLong8)).toString());
                            }
                        }
                    }
                }
                // The index is advanced by hand, so each skipped or failed file still moves the
                // loop forward.
                ++i;
                "".length();
                if (StringDecoder7.E("\u0552\u0553\u0554", (byte)118, 69).length() < 0) {
                    return;
                }
            }
        }
        catch (Exception ex) {
            // Catches Exceptions thrown inside the try but outside the per-file block, such as one
            // from the suffix lookup. Errors pass through uncaught.
            ex.printStackTrace();
            // Unlike the per-file reports, this one is sent whether or not DebugFlags2.flagH is
            // set.
            plugin.sendInfo(new StringBuilder().append(ConfigFiles.dynamicString12(constInt24, ConfigFiles.constLong11 ^ ConfigFiles.constLong27)).append(plugin.getName()).append(ConfigFiles.dynamicString11(constInt6, ConfigFiles.constLong9 ^ ConfigFiles.constLong28)).toString());
            return;
        }
        "".length();
        if (StringDecoder7.A("\u018b\u018c", (byte)118, 65).length() == -StringDecoder7.B("\u018b", (byte)118, 66).length()) {
            return;
        }
    }
    
    /**
     * Removes file when FileUtils3.isOlderThan reports it past staleAgeMillis (30 days).
     * Directories are never deleted here; only their contents are handled, through
     * deleteStaleChildren, so an emptied directory stays in place.
     */
    public static void deleteIfStale(PlatformPlugin<?> plugin, File file) throws IOException {
        // A directory is handed to deleteStaleChildren, which calls back into this method for each
        // child. Nesting depth is therefore limited only by the tree itself.
        if (file.isDirectory()) {
            deleteStaleChildren(plugin, file);
            return;
        }
        // The age test is delegated to FileUtils3.isOlderThan with the 30-day staleAgeMillis
        // limit.
        if (FileUtils3.isOlderThan(file, ConfigFiles.staleAgeMillis)) {
            // The message is sent before the delete, so it also appears for files whose removal is
            // later deferred.
            if (DebugFlags2.flagH) {
                plugin.sendInfo(new StringBuilder().append(ConfigFiles.dynamicString15(constInt16 & constInt5, ConfigFiles.constLong1)).append(plugin.getName()).append(ConfigFiles.dynamicString14(constInt9, ConfigFiles.constLong20 ^ ConfigFiles.constLong24)).append(file).append(ConfigFiles.dynamicString13(constInt18, ConfigFiles.constLong15)).toString());
            }
            // A failed delete is not reported. It is handed to deleteOnExit so the JVM can retry
            // at normal shutdown.
            if (!file.delete()) {
                file.deleteOnExit();
            }
        }
    }
    
    /**
     * Applies deleteIfStale to each entry of directory in listFiles order. Because subdirectories
     * recurse back here, stale files are pruned throughout the tree while every directory stays. A
     * null listing returns quietly. An IOException from any child propagates and stops the
     * remaining entries.
     */
    public static void deleteStaleChildren(PlatformPlugin<?> plugin, File directory) throws IOException {
        final File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (final File child : files) {
            // Each child may be a file or a directory, and deleteIfStale branches on that.
            deleteIfStale(plugin, child);
            if (StringDecoder7.F("\u0520\u0521", (byte)68, 70).length() <= StringDecoder7.A("\u0127", (byte)68, 65).length()) {
                break;
            }
        }
    }
    
    // Bootstrap for the string call sites; resolves the decrypting method and binds it to the requested type.
    static Object _1165078496(final MethodHandles.Lookup lookup, final String name, final MethodType mt) {
        try {
            // findStatic looks up a static method of ConfigFiles, taking its name and descriptor
            // from StringDecoder7 calls and loading descriptor types with this class's loader.
            // asType then adapts the handle to mt, the (int, long) -> String type each site asks
            // for. The name argument plays no part in the lookup, and a MutableCallSite holds the
            // adapted handle.
            return new MutableCallSite(lookup.findStatic(ConfigFiles.class, StringDecoder7.A("\u0160\u0163\u0160\u0160\u0168\u0166\u0164\u0166\u016b", (byte)86, 65), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u053a\u055c\u055e\u053e\u0562\u0581\u0579\u058f\u057b\u054a\u0588\u057e\u058c\u0586\u054f\u0574\u0596\u0595\u058d\u0593\u058d\u0562", (byte)86, 70), ConfigFiles.class.getClassLoader())).asType(mt));
        }
        catch (Exception ex) {
            // A failure in lookup or adaptation becomes a RuntimeException whose message carries
            // the site name and the requested type. CallLinkage.site wraps that again in a
            // BootstrapMethodError.
            throw new RuntimeException(new StringBuilder().append(StringDecoder7.E("\u0575\u0582\u0581\u0544\u0584\u0580\u057b\u0584\u058f\u057e\u054b\u0589\u058d\u0586\u0589\u058f\u0551\u08dc\u08dc\u08e6\u08de\u08cf\u08eb\u08de\u08ca\u08e0\u08cc\u08f0\u0568", (byte)86, 69)).append(name).append(StringDecoder7.F("\u054c", (byte)86, 70)).append(mt.toString()).toString(), ex);
        }
    }
    
    // Decrypts the encoded string at the given slot once and caches the result.
    private static String decryptString(final int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed masks before its bytes are used, so equal key
        // arguments always produce the same DES key.
        key ^= 0x7BL;
        key ^= 0x268BA5045B32AC6AL;
        // Work happens only for an empty slot. Once the slot is filled, the cached string is
        // returned without touching the cipher.
        if (ConfigFiles.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and SecretKeyFactory are created for each slot filled. If either
                // algorithm is missing, that becomes a RuntimeException.
                cipher = Cipher.getInstance(StringDecoder7.E("\u051e\u0520\u052f\u050c\u0521\u0521\u0523\u0510\u0532\u052e\u0527\u0538\u051b\u0537\u0549\u054d\u054e\u0554\u055a\u0554", (byte)30, 69));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("\u0453\u0455\u0464", (byte)30, 68));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("\u0472\u047f\u047e\u0441\u0481\u047d\u0478\u0481\u048c\u047b\u0448\u0486\u048a\u0483\u0486\u048c\u044e\u07d9\u07d9\u07e3\u07db\u07cc\u07e8\u07db\u07c7\u07dd\u07c9\u07ed", (byte)30, 67));
            }
            "".length();
            if (StringDecoder7.C("\u042f", (byte)30, 67).length() == ((0x44 ^ 0x1e) & ~(0x37 ^ 0x6d))) {
                return null;
            }
            // An 8-byte buffer (constants[33] = 8), the length DESKeySpec reads as a key.
            final byte[] keyBytes = new byte[ConfigFiles.constants[33]];
            // Byte 0 takes the top 8 bits of key, because the unsigned shift by constants[34] = 56
            // moves bits 63..56 to the bottom.
            keyBytes[ConfigFiles.constants[0]] = (byte)(key >>> ConfigFiles.constants[34]);
            for (int i = ConfigFiles.constants[4]; i < ConfigFiles.constants[33]; ++i) {
                // Each later byte shifts key left by 8·i and then right by 56, which isolates byte
                // i counted from the most significant end. For i = 2 the left shift is 16, so bits
                // 47..40 end up in the low byte.
                keyBytes[i] = (byte)(key << i * ConfigFiles.constants[33] >>> ConfigFiles.constants[34]);
                "".length();
                if (-StringDecoder7.D("\u042f\u0430\u0431", (byte)30, 68).length() >= 0) {
                    return null;
                }
            }
            // DESKeySpec reads the first 8 bytes of keyBytes. The key factory turns them into the
            // SecretKey passed to init.
            final DESKeySpec deskeySpec = new DESKeySpec(keyBytes);
            // The IV is a new array of the same 8-byte length as the key buffer.
            cipher.init(ConfigFiles.constants[35], keyFactory.generateSecret(deskeySpec), new IvParameterSpec(new byte[ConfigFiles.constants[33]]));
            // Base64-decodes the slot's stored text, runs it through the cipher and reads the
            // output as UTF-8. Cipher errors such as BadPaddingException or
            // IllegalBlockSizeException propagate as declared, and the slot stays empty.
            ConfigFiles.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ConfigFiles.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        // Returns the cache entry, whether it was just filled or filled earlier.
        return ConfigFiles.decodedStrings[index];
    }
    
    /**
     * Runs both cleanup passes. First removeStaleFiles scans scanDirectory. Then, if
     * parentDirectory holds a child directory with a run-time name, the 30-day prune runs over
     * that child. removeStaleFiles reports its own errors; an IOException from the prune is
     * printed, reported whatever DebugFlags2.flagH says, and ends the call.
     */
    public static void cleanupFolders(PlatformPlugin<?> plugin, File scanDirectory, File parentDirectory) {
        removeStaleFiles(plugin, scanDirectory);
        // new File does not touch the disk, so the existence check below decides whether the
        // second pass runs at all.
        final File childDirectory = new File(parentDirectory, ConfigFiles.dynamicString16(constInt11 & constInt30, ConfigFiles.constLong59));
        // If the child is missing, or is a plain file of that name, the prune is skipped without a
        // message.
        if (childDirectory.exists() && childDirectory.isDirectory()) {
            try {
                // Any stale file found under the child is deleted, or scheduled with deleteOnExit;
                // the directories themselves remain.
                deleteStaleChildren(plugin, childDirectory);
            }
            catch (IOException ex) {
                // The stack trace goes to standard error, and a shorter report goes through
                // plugin.sendInfo.
                ex.printStackTrace();
                plugin.sendInfo(new StringBuilder().append(ConfigFiles.dynamicString18(constInt19, ConfigFiles.constLong29)).append(plugin.getName()).append(ConfigFiles.dynamicString17(constInt13, ConfigFiles.constLong7 ^ ConfigFiles.constLong5)).toString());
                return;
            }
            "".length();
            if (StringDecoder7.F("\u051b\u051c", (byte)63, 70).length() == -StringDecoder7.A("\u011d", (byte)63, 65).length()) {
                return;
            }
        }
    }
    
    static {
        // initConstants must run first, because every assignment below indexes constants. Moving
        // it later would read from a null array.
        initConstants();
        // (x >>> n | x << -n) is a rotate right by n. Here x is constants[0] = 0, so constInt27 is
        // 0 whatever the shift, and masking with constants[2] cannot change that.
        constInt27 = (ConfigFiles.constants[0] >>> ConfigFiles.constants[1] | ConfigFiles.constants[0] << -ConfigFiles.constants[1]) & ConfigFiles.constants[2];
        // Integer.reverse(0) is 0, so constInt2, constInt8, constInt3, constInt4 and constInt16
        // all end up as 0. loadEntryMap uses three of them as singletonList indexes, and
        // removeStaleFiles uses constInt4 as its loop start.
        constInt2 = Integer.reverse(ConfigFiles.constants[0]);
        constInt8 = Integer.reverse(ConfigFiles.constants[0]);
        // Another rotate form applied to constants[0]. Its input is 0, so constInt22 is 0 as well.
        constInt22 = (ConfigFiles.constants[0] >>> ConfigFiles.constants[3] | ConfigFiles.constants[0] << (ConfigFiles.constants[3] ^ ConfigFiles.constants[2]) + ConfigFiles.constants[4]) & ConfigFiles.constants[2];
        constInt3 = Integer.reverse(ConfigFiles.constants[0]);
        // Each key part is Long.reverse of a literal. The same reversed literals recur below,
        // either alone or as one fixed XOR pair, so many dynamicString calls get equal key
        // arguments.
        constLong2 = Long.reverse(5486945274691584L);
        constInt16 = Integer.reverse(ConfigFiles.constants[0]);
        constInt5 = ConfigFiles.constants[2] >>> ConfigFiles.constants[5] | ConfigFiles.constants[2] << -ConfigFiles.constants[5];
        constLong1 = Long.reverse(1505375738379005686L);
        // Integer.MIN_VALUE has only bit 31 set, and reversing moves it to bit 0, so constInt9 is
        // 1.
        constInt9 = Integer.reverse(Integer.MIN_VALUE);
        constLong20 = Long.reverse(-3826886220427661578L);
        constLong24 = Long.reverse(-2449958197289549824L);
        constInt18 = Integer.reverse(ConfigFiles.constants[6]);
        constLong15 = Long.reverse(1505375738379005686L);
        constInt23 = (ConfigFiles.constants[0] >>> ConfigFiles.constants[7] | ConfigFiles.constants[0] << (ConfigFiles.constants[7] ^ ConfigFiles.constants[2]) + ConfigFiles.constants[4]) & ConfigFiles.constants[2];
        constInt11 = (ConfigFiles.constants[8] >>> ConfigFiles.constants[9] | ConfigFiles.constants[8] << (ConfigFiles.constants[9] ^ ConfigFiles.constants[2]) + ConfigFiles.constants[4]) & ConfigFiles.constants[2];
        constInt30 = (ConfigFiles.constants[2] >>> ConfigFiles.constants[10] | ConfigFiles.constants[2] << (ConfigFiles.constants[10] ^ ConfigFiles.constants[2]) + ConfigFiles.constants[4]) & ConfigFiles.constants[2];
        constLong59 = Long.reverse(1505375738379005686L);
        constInt19 = Integer.reverse(ConfigFiles.constants[11]);
        constLong29 = Long.reverse(1505375738379005686L);
        constInt13 = Integer.reverse(ConfigFiles.constants[12]);
        constLong7 = Long.reverse(-3826886220427661578L);
        constLong5 = Long.reverse(-2449958197289549824L);
        constInt12 = Integer.reverse(ConfigFiles.constants[13]);
        constLong31 = Long.reverse(-3826886220427661578L);
        constLong25 = Long.reverse(-2449958197289549824L);
        constInt25 = ConfigFiles.constants[14] >>> ConfigFiles.constants[15] | ConfigFiles.constants[14] << (ConfigFiles.constants[15] ^ ConfigFiles.constants[2]) + ConfigFiles.constants[4];
        constLong16 = Long.reverse(1505375738379005686L);
        constInt4 = Integer.reverse(ConfigFiles.constants[0]);
        constInt14 = Integer.reverse(ConfigFiles.constants[16]);
        constLong4 = Long.reverse(-3826886220427661578L);
        constLong13 = Long.reverse(-2449958197289549824L);
        constInt26 = Integer.reverse(ConfigFiles.constants[17]);
        constInt17 = ConfigFiles.constants[2] >>> ConfigFiles.constants[18] | ConfigFiles.constants[2] << -ConfigFiles.constants[18];
        constLong21 = Long.reverse(1505375738379005686L);
        constInt1 = Integer.reverse(ConfigFiles.constants[19]);
        constLong14 = Long.reverse(-3826886220427661578L);
        constLong12 = Long.reverse(-2449958197289549824L);
        constInt29 = Integer.reverse(ConfigFiles.constants[20]);
        constLong6 = Long.reverse(-3826886220427661578L);
        constLong23 = Long.reverse(-2449958197289549824L);
        constInt20 = Integer.reverse(ConfigFiles.constants[21]);
        constInt10 = ConfigFiles.constants[2] >>> ConfigFiles.constants[22] | ConfigFiles.constants[2] << -ConfigFiles.constants[22];
        constLong26 = Long.reverse(1505375738379005686L);
        constInt21 = (ConfigFiles.constants[23] >>> ConfigFiles.constants[24] | ConfigFiles.constants[23] << -ConfigFiles.constants[24]) & ConfigFiles.constants[2];
        constLong17 = Long.reverse(1505375738379005686L);
        constInt7 = Integer.reverse(ConfigFiles.constants[25]);
        constLong3 = Long.reverse(-3826886220427661578L);
        constLong18 = Long.reverse(-2449958197289549824L);
        constInt28 = Integer.reverse(ConfigFiles.constants[26]);
        constLong30 = Long.reverse(-3826886220427661578L);
        constLong22 = Long.reverse(-2449958197289549824L);
        constInt15 = (ConfigFiles.constants[27] >>> ConfigFiles.constants[28] | ConfigFiles.constants[27] << -ConfigFiles.constants[28]) & ConfigFiles.constants[2];
        constLong10 = Long.reverse(-3826886220427661578L);
        constLong8 = Long.reverse(-2449958197289549824L);
        constInt24 = Integer.reverse(ConfigFiles.constants[29]);
        constLong11 = Long.reverse(-3826886220427661578L);
        constLong27 = Long.reverse(-2449958197289549824L);
        constInt6 = ConfigFiles.constants[30] >>> ConfigFiles.constants[31] | ConfigFiles.constants[30] << -ConfigFiles.constants[31];
        constLong9 = Long.reverse(-3826886220427661578L);
        constLong28 = Long.reverse(-2449958197289549824L);
        // Both counts come from the same entry, which keeps the two arrays index-aligned: slot i
        // of decodedStrings caches the plain form of slot i of encodedStrings.
        ConfigFiles.decodedCount = Integer.reverse(ConfigFiles.constants[32]);
        ConfigFiles.encodedCount = Integer.reverse(ConfigFiles.constants[32]);
        // Both arrays are allocated before initEncodedStrings writes into them, and every cache
        // slot starts as null.
        ConfigFiles.decodedStrings = new String[ConfigFiles.decodedCount];
        ConfigFiles.encodedStrings = new String[ConfigFiles.encodedCount];
        // The encoded texts are stored after the arrays exist and after constants supplies their
        // slot numbers.
        initEncodedStrings();
        // The shared parser is created last, and nothing earlier in this block reads it.
        yaml = new Yaml();
    }
    
    /**
     * Fills the 51-entry table. Values come from small arithmetic and XOR expressions and from the
     * lengths of StringDecoder7 results. Everything else in the class reads this table, directly
     * or through the static fields derived from it.
     */
    static void initConstants() {
        ConfigFiles.constants = new int[51];
        // 0x5d ^ 0x12 and 0xe9 ^ 0xa6 are both 0x4f, so the AND with its own complement is 0. Slot
        // 0 and the zero loop starts come from here.
        ConfigFiles.constants[0] = (0x5d ^ 0x12) & ~(0xe9 ^ 0xa6);
        // 18 + 115 - 14 + 40 = 159 is the rotate distance for constInt27. An int shift uses only
        // the low 5 bits, so it acts as 31.
        ConfigFiles.constants[1] = 18 + 115 - 14 + 40;
        // This is minus the length of a StringDecoder7.D result, so it is zero or negative. It
        // serves as the mask in the rotate expressions above.
        ConfigFiles.constants[2] = -StringDecoder7.D("\u04f2", (byte)95, 68).length();
        ConfigFiles.constants[3] = 25 + 121 - 114 + 121;
        ConfigFiles.constants[4] = StringDecoder7.F("\u053b", (byte)95, 70).length();
        ConfigFiles.constants[5] = 0x23 ^ 0x15;
        ConfigFiles.constants[6] = ~0x73eb & 0x400073eb;
        ConfigFiles.constants[7] = 4 ^ 0x40;
        ConfigFiles.constants[8] = -(-(~0x4808 & 0x4df9) & (~0x220e & 0x400027fe));
        ConfigFiles.constants[9] = 58 + 137 - 144 + 107;
        ConfigFiles.constants[10] = 65 + 125 - 187 + 129;
        ConfigFiles.constants[11] = -(~0x1800 & 0x7bfa) & (~2 & 0x200063fb);
        ConfigFiles.constants[12] = -(~0x6306 & 0x60006306);
        ConfigFiles.constants[13] = -(~0x4b04 & 0x5fb5) & (~0x6006 & 0x600074b6);
        ConfigFiles.constants[14] = ~0x1749 & 0xe01749;
        ConfigFiles.constants[15] = 0x10 ^ 0x55 ^ (0x38 ^ 8);
        ConfigFiles.constants[16] = -(~0xa48 & 0x7f6f) & (~0x98 & 0x100075be);
        ConfigFiles.constants[17] = -(-(~0x800 & 0xe25) & (~0x6188 & 0x700067ac));
        ConfigFiles.constants[18] = 2 + 102 - 34 + 130;
        ConfigFiles.constants[19] = ~0x6d7 & 0x500006d7;
        ConfigFiles.constants[20] = -(-(~0x44 & 0x7f5c) & (~0x60 & 0x30007f77));
        ConfigFiles.constants[21] = ~0x7616 & 0x30007616;
        ConfigFiles.constants[22] = 0xf0 ^ 0xa6 ^ (0x6b ^ 0x64);
        ConfigFiles.constants[23] = -(~0x240 & 0x2ff5) & (~0x5002 & 0x68007db6);
        ConfigFiles.constants[24] = 36 + 142 - 161 + 138;
        ConfigFiles.constants[25] = -(~0x2010 & 0x75dc) & (~0x204 & 0x700057cf);
        ConfigFiles.constants[26] = -(~0x38c3 & 0x100038c3);
        ConfigFiles.constants[27] = -(~0x20 & 0x3fbd) & (~0x61 & 0x23ffd);
        ConfigFiles.constants[28] = 0xd4 ^ 0x99;
        ConfigFiles.constants[29] = -(-(~0x68c & 0x3eae) & (~0x1cc & 0x780039ed));
        ConfigFiles.constants[30] = ~0x1e24 & 0x25e24;
        ConfigFiles.constants[31] = 107 + 172 - 182 + 76;
        ConfigFiles.constants[32] = -(-(~0x638 & 0x1fbf) & (~0x2620 & 0x38003fa6));
        // 8: the key length and IV length in both decrypt routines, and slot 8 in
        // initEncodedStrings.
        ConfigFiles.constants[33] = 0x20 ^ 0x28;
        // 0x28 ^ 0x33 = 0x1b and 0x44 ^ 0x67 = 0x23, and 0x1b ^ 0x23 = 56 = 64 - 8. That is the
        // shift that brings a long's top byte to the bottom.
        ConfigFiles.constants[34] = 0x28 ^ 0x33 ^ (0x44 ^ 0x67);
        // constants[35] and [36] are lengths of StringDecoder7.C results. [35] serves as a slot
        // index and as the mode argument to cipher.init, and [36] as a slot index.
        ConfigFiles.constants[35] = StringDecoder7.C("\u04f2\u04f3", (byte)95, 67).length();
        ConfigFiles.constants[36] = StringDecoder7.C("\u04f2\u04f3\u04f4", (byte)95, 67).length();
        // constants[37] to [40] work out to 4 to 7, and [41] to [50] to 9 to 18, with [33] = 8
        // filling the gap. For example, [37] = 193 ^ 197 = 4 and [50] = 0x72 ^ 0x60 = 18.
        ConfigFiles.constants[37] = 115 + 160 - 244 + 162 ^ 10 + 19 - -90 + 78;
        ConfigFiles.constants[38] = 0xb2 ^ 0xb7;
        ConfigFiles.constants[39] = 34 + 92 - 24 + 42 ^ 21 + 38 - -1 + 90;
        ConfigFiles.constants[40] = 0x1a ^ 0x1d;
        ConfigFiles.constants[41] = 0x76 ^ 0x7f;
        ConfigFiles.constants[42] = 0x48 ^ 0x12 ^ (0x21 ^ 0x71);
        ConfigFiles.constants[43] = 0xcd ^ 0xc6;
        ConfigFiles.constants[44] = 0x4f ^ 0x43;
        ConfigFiles.constants[45] = 0x61 ^ 0x6c;
        ConfigFiles.constants[46] = 35 + 93 - 108 + 141 ^ 47 + 12 - -27 + 89;
        ConfigFiles.constants[47] = 0x38 ^ 0x37;
        ConfigFiles.constants[48] = 90 + 133 - 207 + 154 ^ 129 + 142 - 191 + 106;
        ConfigFiles.constants[49] = 0x45 ^ 0x54;
        ConfigFiles.constants[50] = 0xe5 ^ 0x97 ^ (0x78 ^ 0x18);
    }
    
    /**
     * Sets keySeed and builds a DES cipher from it the same way decryptString builds its key. It
     * then runs a switch loop that stores a StringDecoder7 result into encodedStrings slots. Any
     * failure leaves through rethrow unchanged, which aborts class initialization.
     */
    static void initEncodedStrings() {
        try {
            // A fixed seed, masked once below before its bytes are taken.
            ConfigFiles.keySeed = 8031688178644821843L;
            long key = ConfigFiles.keySeed;
            key ^= 0x268BA5045B32AC6AL;
            // Cipher and key factory names come from StringDecoder7 calls. A missing algorithm
            // throws, and the outer catch rethrows it.
            final Cipher cipher = Cipher.getInstance(StringDecoder7.C("\u0456\u0458\u0467\u0444\u0459\u0459\u045b\u0448\u046a\u0466\u045f\u0470\u0453\u046f\u0481\u0485\u0486\u048c\u0492\u048c", (byte)31, 67));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("\u0456\u0458\u0467", (byte)31, 68));
            final byte[] keyBytes = new byte[ConfigFiles.constants[33]];
            keyBytes[ConfigFiles.constants[0]] = (byte)(key >>> ConfigFiles.constants[34]);
            // The same byte split as decryptString: byte i is key << 8·i >>> 56.
            for (int i = ConfigFiles.constants[4]; i < ConfigFiles.constants[33]; ++i) {
                keyBytes[i] = (byte)(key << i * ConfigFiles.constants[33] >>> ConfigFiles.constants[34]);
            }
            final DESKeySpec deskeySpec = new DESKeySpec(keyBytes);
            cipher.init(ConfigFiles.constants[35], keyFactory.generateSecret(deskeySpec), new IvParameterSpec(new byte[ConfigFiles.constants[33]]));
            // i runs from constants[0] = 0 up to, but not including, constants[4]. The case chosen
            // by i decides which set of texts is written, and a later case overwrites slots that
            // an earlier case filled.
            for (int j = ConfigFiles.constants[4], i = ConfigFiles.constants[0]; i < j; ++i) {
                switch (i) {
                    // Case 0 fills 19 slots: 0, constants[4], constants[35], constants[36] and 4
                    // to 18. That count matches the array length of 19.
                    case 0: {
                        ConfigFiles.encodedStrings[ConfigFiles.constants[0]] = StringDecoder7.D("\u047f\u045a\u048b\u045e\u0477\u044c\u0459\u048a\u0461\u0465\u0452\u047e\u0494\u0489\u0481\u046b\u046d\u0488\u048a\u0466\u047a\u0468\u0465\u0466", (byte)31, 68);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[4]] = StringDecoder7.B("\u00f3\u012a\u0139\u00f8\u0132\u0110\u0125\u013b\u0128\u00fe\u013f\u00fc\u0117\u012d\u012c\u0100\u0106\u0136\u011d\u0100\u013b\u0141\u014b\u014b\u012a\u0144\u012e\u014a\u0144\u0111\u0113\u0154", (byte)31, 66);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[35]] = StringDecoder7.A("\u00f3\u0125\u0122\u0129\u0127\u0132\u0133\u012e\u0116\u012c\u011c\u0105", (byte)31, 65);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[36]] = StringDecoder7.A("\u0128\u010a\u010b\u0114\u0138\u0111\u00fa\u0133\u00f4\u0136\u0114\u0105", (byte)31, 65);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[37]] = StringDecoder7.B("\u00ee\u00f5\u012d\u00f1\u0110\u012f\u0115\u00f5\u0134\u00ff\u010c\u00fc\u00f4\u0141\u0136\u012d\u00f8\u00fe\u0147\u0118\u0106\u0123\u0110\u0111", (byte)31, 66);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[38]] = StringDecoder7.E("\u0530\u0535\u0556\u0514\u0555\u0549\u0525\u0549\u0556\u053a\u0518\u0516\u055c\u052d\u052c\u055f\u052c\u0554\u0538\u0555\u0566\u0521\u0561\u056c\u0540\u056c\u0527\u054f\u052c\u055e\u056b\u0567\u054e\u054e\u054c\u0532\u0575\u056f\u0532\u0564\u053a\u0572\u0579\u0558\u0558\u053b\u0575\u0550\u0584\u055d\u0553\u057c\u0572\u0577\u054e\u054f", (byte)31, 69);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[39]] = StringDecoder7.F("\u054e\u0554\u052c\u0544\u0542\u052f\u0557\u0537\u0557\u050f\u0546\u055e\u0517\u054d\u0533\u0539\u0522\u0550\u0556\u055f\u0528\u0531\u052e\u052f", (byte)31, 70);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[40]] = StringDecoder7.E("\u0525\u0527\u054b\u0515\u0524\u054d\u055a\u0552\u053c\u0555\u052d\u054a\u0538\u0552\u0522\u052f\u0551\u051c\u053c\u0550\u0546\u0557\u052e\u052f", (byte)31, 69);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[33]] = StringDecoder7.D("\u0466\u0463\u048e\u0481\u0490\u046f\u044d\u0467\u0468\u047c\u0471\u045a", (byte)31, 68);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[41]] = StringDecoder7.C("\u0461\u0479\u0475\u0457\u044f\u047a\u0481\u046e\u0491\u044c\u0475\u045a", (byte)31, 67);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[42]] = StringDecoder7.A("\u00ee\u00f5\u012d\u00f1\u0110\u012f\u0115\u00f5\u0134\u00ff\u010c\u00fc\u00f4\u0141\u0136\u012d\u00f8\u00fe\u0147\u0118\u0106\u0123\u0110\u0111", (byte)31, 65);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[43]] = StringDecoder7.D("\u0467\u046c\u048d\u044b\u048c\u0480\u045c\u0480\u048d\u0471\u044f\u044d\u0493\u0464\u0463\u0496\u0463\u048b\u046f\u048c\u049d\u045a\u045d\u046e\u04a3\u0464\u048f\u0462\u0481\u04a9\u049e\u0461\u0494\u048d\u0465\u0497\u04a8\u04a5\u0468\u0472\u047d\u04b1\u049d\u0476\u04b7\u0497\u04b4\u048d\u04b7\u0493\u0491\u04a6\u0495\u048b\u04a2\u04b6\u0497\u04ae\u048d\u0483\u04a1\u04c1\u04c3\u04bc\u048b\u04ba\u04b5\u0498\u04c5\u04a1\u04b0\u048f\u048d\u048f\u04bd\u04c9\u04b2\u04d2\u04b5\u04cf\u04b5\u04b6\u049c\u04cf\u04a8\u0492\u04d7\u04d9\u04d2\u04c4\u04e5\u04d8\u04a2\u04df\u04dd\u04e9\u04e1\u04ea\u04bf\u04bd\u04a7\u04db\u04c5\u04dc\u04f3\u04e8\u04ee\u04cd\u04b5\u04ef\u04b4\u04b8\u04f1\u04b4\u04d0\u04ff\u04dc\u04ee\u04c5\u04c6", (byte)31, 68);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[44]] = StringDecoder7.B("\u00f5\u0102\u0124\u0131\u0104\u0128\u0128\u00ef\u0135\u0112\u00ff\u0105", (byte)31, 66);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[45]] = StringDecoder7.B("\u00ee\u00f5\u012d\u00f1\u0110\u012f\u0115\u00f5\u0134\u00ff\u010c\u00fc\u00f4\u0141\u0136\u012d\u00f8\u00fe\u0147\u0118\u0106\u0123\u0110\u0111", (byte)31, 66);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[46]] = StringDecoder7.D("\u0467\u046c\u048d\u044b\u048c\u0480\u045c\u0480\u048d\u0471\u044f\u044d\u0493\u0464\u0463\u0496\u0463\u048b\u046f\u048c\u049d\u045a\u045d\u046e\u04a3\u0464\u048f\u0462\u0481\u04a9\u049e\u0461\u0494\u048d\u0465\u0497\u04a8\u04a5\u0468\u0472\u047d\u04b1\u049d\u0476\u04b7\u0497\u04b4\u048d\u04b7\u0493\u0491\u04a6\u0495\u0497\u04aa\u04bd\u0481\u0498\u04b7\u04a4\u047f\u049c\u04b9\u04a5", (byte)31, 68);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[47]] = StringDecoder7.E("\u054c\u0544\u0555\u0531\u0538\u0546\u0526\u0518\u0537\u0515\u0548\u054d\u0551\u054e\u052e\u051c\u0550\u0563\u0567\u0559\u0554\u0532\u0555\u0554\u0542\u0542\u0566\u055e\u055e\u0571\u054b\u052d\u0544\u0573\u054d\u0560\u0554\u054c\u055b\u0569\u0574\u0553\u057c\u0543", (byte)31, 69);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[48]] = StringDecoder7.B("\u00f5\u0102\u0124\u0131\u0104\u0128\u0128\u00ef\u0135\u0112\u00ff\u0105", (byte)31, 66);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[49]] = StringDecoder7.C("\u0443\u044a\u0482\u0446\u0465\u0484\u046a\u044a\u0489\u0454\u0461\u0451\u0449\u0496\u048b\u0482\u044d\u0453\u049c\u046d\u045b\u0478\u0465\u0466", (byte)31, 67);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[50]] = StringDecoder7.B("\u0112\u0117\u0138\u00f6\u0137\u012b\u0107\u012b\u0138\u011c\u00fa\u00f8\u013e\u010f\u010e\u0141\u010e\u0136\u011a\u0137\u0148\u0105\u0108\u0119\u014e\u010f\u013a\u010d\u012c\u0154\u0149\u010c\u013f\u0138\u0110\u0142\u0153\u0150\u0113\u011d\u0128\u015c\u0148\u0121\u0162\u0142\u015f\u0138\u0162\u013e\u013c\u0151\u0140\u013d\u0137\u0125\u015c\u0150\u0166\u0130\u0142\u0174\u0152\u0174", (byte)31, 66);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                    // Case 1 writes the same slot set with different texts, replacing whatever
                    // case 0 stored if the loop reaches it.
                    case 1: {
                        ConfigFiles.encodedStrings[ConfigFiles.constants[0]] = StringDecoder7.C("\u047f\u045a\u048b\u045e\u0477\u044c\u0459\u048a\u0461\u0465\u0452\u0460\u0452\u0488\u046e\u0498\u0486\u0467\u0474\u0467\u046c\u049a\u0469\u0492\u0476\u049c\u046d\u0494\u049c\u0467\u0463\u0460", (byte)31, 67);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[4]] = StringDecoder7.F("\u0511\u0548\u0557\u0516\u0550\u052e\u0543\u0559\u0546\u051c\u055d\u051a\u0535\u054b\u054a\u051e\u0524\u0554\u053b\u051e\u0559\u0563\u0559\u0564\u053b\u054e\u055d\u0565\u0528\u0561\u0553\u0533\u0530\u056f\u0560\u0556\u0550\u0571\u0578\u0552\u0537\u052f\u057c\u0543", (byte)31, 70);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[35]] = StringDecoder7.F("\u0513\u0535\u0522\u0548\u052f\u0526\u0518\u053a\u0513\u0555\u0550\u0523", (byte)31, 70);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[36]] = StringDecoder7.C("\u0464\u0458\u0461\u047d\u0449\u0489\u047e\u046d\u046d\u0453\u0450\u046f\u0453\u048e\u048d\u0465\u0464\u0468\u0469\u045b\u048d\u048e\u0465\u0466", (byte)31, 67);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[37]] = StringDecoder7.E("\u050c\u0513\u054b\u050f\u052e\u054d\u0533\u0513\u0552\u051d\u052a\u054c\u0554\u055a\u0534\u051f\u0532\u0559\u0557\u0532\u0557\u0531\u052e\u052f", (byte)31, 69);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[38]] = StringDecoder7.D("\u0467\u046c\u048d\u044b\u048c\u0480\u045c\u0480\u048d\u0471\u044f\u044d\u0493\u0464\u0463\u0496\u0463\u048b\u046f\u048c\u049d\u0458\u0498\u04a3\u0477\u04a3\u045e\u0486\u0463\u0495\u04a2\u049e\u0485\u0485\u0483\u0469\u04ac\u04a6\u0469\u049b\u0471\u04a9\u04b0\u04aa\u0480\u04a5\u0481\u04b9\u04a3\u04a9\u0487\u0470\u04b3\u0488\u0485\u0486", (byte)31, 68);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[39]] = StringDecoder7.E("\u054e\u0554\u052c\u0544\u0542\u052f\u0557\u0537\u0557\u050f\u0547\u0533\u053f\u0519\u0539\u0537\u0522\u0553\u054f\u0564\u055d\u0557\u052e\u052f", (byte)31, 69);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[40]] = StringDecoder7.B("\u0107\u0109\u012d\u00f7\u0106\u012f\u013c\u0134\u011e\u0137\u010e\u00f7\u0114\u010d\u012e\u00fc\u0134\u0131\u0119\u014a\u0105\u0139\u0110\u0111", (byte)31, 66);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[33]] = StringDecoder7.B("\u0101\u0120\u00ef\u0125\u0134\u0134\u00f5\u010b\u0136\u011b\u0136\u0105", (byte)31, 66);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[41]] = StringDecoder7.D("\u0441\u048c\u0463\u046e\u047e\u0449\u0481\u048a\u046c\u0481\u0493\u045a", (byte)31, 68);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[42]] = StringDecoder7.A("\u00ee\u00f5\u012d\u00f1\u0110\u012f\u0115\u00f5\u0134\u00ff\u010d\u0142\u0110\u0144\u00fb\u0124\u0105\u013a\u0144\u0137\u0146\u0113\u0110\u0111", (byte)31, 65);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[43]] = StringDecoder7.C("\u0467\u046c\u048d\u044b\u048c\u0480\u045c\u0480\u048d\u0471\u044f\u044d\u0493\u0464\u0463\u0496\u0463\u048b\u046f\u048c\u049d\u045a\u045d\u046e\u04a3\u0464\u048f\u0462\u0481\u04a9\u049e\u0461\u0494\u048d\u0465\u0497\u04a8\u04a5\u0468\u0472\u047d\u04b1\u049d\u0476\u04b7\u0497\u04b4\u048d\u04b7\u0493\u0491\u04a6\u0495\u048b\u04a2\u04b6\u0497\u04ae\u048d\u0483\u04a1\u04c1\u04c3\u04bc\u048b\u04ba\u04b5\u0498\u04c5\u04a1\u04b0\u048f\u048d\u048f\u04bd\u04c9\u04b2\u04d2\u04b5\u04cf\u04b5\u04b6\u049c\u04cf\u04a8\u0492\u04d7\u04d9\u04d2\u04c4\u04e5\u04d8\u04a2\u04df\u04dd\u04e9\u04e1\u04ea\u04bf\u04bd\u04a7\u04db\u04c5\u04dc\u04f3\u04e8\u04ed\u04d1\u04e7\u04b3\u04e7\u04ce\u04d8\u04d5\u04e7\u04f0\u04ed\u04cf\u04fd\u04ea\u04bc\u04bf\u04f8\u04f1\u0500\u04f8\u04e2\u0508", (byte)31, 67);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[44]] = StringDecoder7.A("\u0130\u0127\u00f0\u0117\u011b\u0126\u0132\u012e\u0111\u00fd\u0108\u0105", (byte)31, 65);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[45]] = StringDecoder7.D("\u0443\u044a\u0482\u0446\u0465\u0484\u046a\u044a\u0489\u0454\u0462\u0455\u046f\u0466\u0493\u0459\u0458\u049d\u0492\u049d\u0476\u0478\u0465\u0466", (byte)31, 68);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[46]] = StringDecoder7.D("\u0467\u046c\u048d\u044b\u048c\u0480\u045c\u0480\u048d\u0471\u044f\u044d\u0493\u0464\u0463\u0496\u0463\u048b\u046f\u048c\u049d\u045a\u045d\u046e\u04a3\u0464\u048f\u0462\u0481\u04a9\u049e\u0461\u0494\u048d\u0465\u0497\u04a8\u04a5\u0468\u0472\u047d\u04b1\u049d\u0476\u04b7\u0497\u04b4\u048d\u04b7\u0493\u0491\u04a6\u0495\u0489\u047a\u04bd\u04b6\u0490\u04c4\u04bf\u04a6\u0483\u0493\u0487\u04c3\u04b4\u04c6\u04a0\u04a7\u04a6\u048e\u0484\u048e\u04bd\u049d\u049a", (byte)31, 68);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[47]] = StringDecoder7.B("\u012e\u0126\u0137\u0113\u011a\u0128\u0108\u00fa\u0119\u00f7\u012a\u012f\u0133\u0130\u0110\u00fe\u0132\u0145\u0149\u013b\u0136\u0114\u0137\u0136\u0124\u0124\u0148\u0140\u0140\u0153\u012d\u010f\u0129\u0112\u014b\u013a\u0138\u0154\u0127\u011b\u013c\u0129\u0128\u0125", (byte)31, 66);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[48]] = StringDecoder7.D("\u0445\u046a\u047d\u045f\u047f\u0481\u0491\u0484\u0481\u0446\u0450\u045a", (byte)31, 68);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[49]] = StringDecoder7.E("\u050c\u0513\u054b\u050f\u052e\u054d\u0533\u0513\u0552\u051d\u052a\u0560\u0530\u0549\u0514\u052c\u0563\u054f\u053e\u051d\u0522\u0531\u052e\u052f", (byte)31, 69);
                        ConfigFiles.encodedStrings[ConfigFiles.constants[50]] = StringDecoder7.F("\u0530\u0535\u0556\u0514\u0555\u0549\u0525\u0549\u0556\u053a\u0518\u0516\u055c\u052d\u052c\u055f\u052c\u0554\u0538\u0555\u0566\u0523\u0526\u0537\u056c\u052d\u0558\u052b\u054a\u0572\u0567\u052a\u055d\u0556\u052e\u0560\u0571\u056e\u0531\u053b\u0546\u057a\u0566\u053f\u0580\u0560\u057d\u0556\u0580\u055c\u055a\u056f\u055e\u0554\u0546\u0589\u0582\u0582\u0561\u0548\u0580\u054b\u054f\u0586", (byte)31, 70);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                    // Case 2 replaces only slot 0.
                    case 2: {
                        ConfigFiles.encodedStrings[ConfigFiles.constants[0]] = StringDecoder7.C("\u0444\u0449\u0466\u0462\u0457\u046d\u0486\u0468\u0483\u046f\u0451\u0496\u0451\u0465\u0470\u0451\u0456\u048e\u047a\u0479\u0451\u048e\u0465\u0466", (byte)31, 67);
                        "".length();
                        if (((0x4b ^ 0x28 ^ (0x91 ^ 0xa4)) & (107 + 94 - 80 + 24 ^ 177 + 152 - 198 + 68 ^ -StringDecoder7.E("\u04fb", (byte)31, 69).length())) < 0) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        ConfigFiles.encodedStrings[ConfigFiles.constants[0]] = StringDecoder7.F("\u050a\u0522\u0514\u0552\u054b\u0547\u0544\u0525\u0526\u0525\u051a\u0532\u051f\u052d\u0519\u053e\u0535\u0545\u052e\u0545\u0559\u0557\u052e\u052f", (byte)31, 70);
                        // continue moves to the next i. Since this is the last case, it has the
                        // same effect as break.
                        continue;
                    }
                }
            }
            "".length();
            if (null != null) {
                return;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Unchecked rethrow: T is inferred as an unchecked type at the call site, so a checked
     * exception passes through without a throws clause. The cast is erased at run time, so the
     * original object is thrown unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable exception) throws T {
        throw (T)exception;
    }
    
    /**
     * Links call-site slot 0 on first use, then calls its target with (index, key) and returns the
     * String. The site is built by invoking the bootstrap handle with this class's lookup, a fixed
     * site name and the (int, long) -> String type. Used by removeStaleFiles for the descriptor
     * entry name on SoftwareType.VELOCITY.
     */
    private static String dynamicString0(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(0);
        if (callLinkage == null) {
            try {
                // If two threads link at once, keep stores only the first result and both threads
                // use that one.
                callLinkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1010074912", stringSiteType()), null);
            }
            catch (LinkageError ex) {
                // A failed link is cached as a LinkageError and never retried, so every later call
                // rethrows it from get().
                callLinkage = CallLinkage.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String shape. The int and long arguments
            // and the String cast must stay as written, or the call fails with
            // WrongMethodTypeException. Any throwable from the target passes out unchanged through
            // CallLinkage.pass.
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    /**
     * Resolves the static method _1165078496 once and caches its handle in slot 1. A reflective
     * failure is turned into the matching LinkageError by CallLinkage.failure and cached the same
     * way, so later calls rethrow it from get(). Every dynamicString method calls this before
     * building its own site.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage callLinkage = CallLinkage.cells.get(1);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(ConfigFiles.class, "_1165078496", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                // NoSuchMethodException, for example, becomes a NoSuchMethodError whose cause is
                // the original exception.
                callLinkage = CallLinkage.keep(1, null, CallLinkage.failure(ex));
            }
            catch (LinkageError ex) {
                callLinkage = CallLinkage.keep(1, null, ex);
            }
        }
        return (MethodHandle)callLinkage.get();
    }
    
    /**
     * (Lookup, String, MethodType) -> Object, the parameter shape of _1165078496. findStatic needs
     * an exact match, so changing either side alone breaks linking.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }
    
    /**
     * (int, long) -> String is the type each string site is created with. CallLinkage.site
     * compares the returned target's type against it.
     */
    private static MethodType stringSiteType() {
        final Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }
    
    /**
     * Same linking scheme as dynamicString0, but using slot 2. removeStaleFiles uses its result as
     * the descriptor entry name on every platform other than SoftwareType.VELOCITY.
     */
    private static String dynamicString1(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(2);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "153356474", stringSiteType()), null);
            }
            catch (LinkageError ex) {
                callLinkage = CallLinkage.keep(2, null, ex);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    /**
     * Slot 3. The result is the file-name suffix that removeStaleFiles requires before it opens a
     * candidate.
     */
    private static String dynamicString2(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(3);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "955075172", stringSiteType()), null);
            }
            catch (LinkageError ex) {
                callLinkage = CallLinkage.keep(3, null, ex);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    /**
     * Slot 4. The result is the map key whose value is compared with plugin.getName().
     */
    private static String dynamicString3(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(4);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "2006200719", stringSiteType()), null);
            }
            catch (LinkageError ex) {
                callLinkage = CallLinkage.keep(4, null, ex);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    /**
     * Slot 5. This supplies the closing text of the failed-delete message in removeStaleFiles.
     */
    private static String dynamicString4(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(5);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "244037186", stringSiteType()), null);
            }
            catch (LinkageError ex) {
                callLinkage = CallLinkage.keep(5, null, ex);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    /**
     * Slot 6. This supplies the text placed between the plugin name and the file name in the
     * failed-delete message.
     */
    private static String dynamicString5(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(6);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1907690156", stringSiteType()), null);
            }
            catch (LinkageError ex) {
                callLinkage = CallLinkage.keep(6, null, ex);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    /**
     * Slot 7. This supplies the opening text of the failed-delete message, before
     * plugin.getName().
     */
    private static String dynamicString6(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(7);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-683036757", stringSiteType()), null);
            }
            catch (LinkageError ex) {
                callLinkage = CallLinkage.keep(7, null, ex);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    /**
     * Slot 8. This supplies the final text of the per-file error message, after the file name.
     */
    private static String dynamicString7(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(8);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "104037891", stringSiteType()), null);
            }
            catch (LinkageError ex) {
                callLinkage = CallLinkage.keep(8, null, ex);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    /**
     * Slot 9. This supplies the text between the exception message and the file name in the
     * per-file error message.
     */
    private static String dynamicString8(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(9);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1122128574", stringSiteType()), null);
            }
            catch (LinkageError ex) {
                callLinkage = CallLinkage.keep(9, null, ex);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    /**
     * Slot 10. This supplies the text between the plugin name and t.getMessage() in the per-file
     * error message.
     */
    private static String dynamicString9(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(10);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "707085027", stringSiteType()), null);
            }
            catch (LinkageError ex) {
                callLinkage = CallLinkage.keep(10, null, ex);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    /**
     * Slot 11. This supplies the opening text of the per-file error message in removeStaleFiles.
     */
    private static String dynamicString10(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(11);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1937484893", stringSiteType()), null);
            }
            catch (LinkageError ex) {
                callLinkage = CallLinkage.keep(11, null, ex);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    /**
     * Slot 12. This supplies the closing text of the report sent when the whole scan in
     * removeStaleFiles fails.
     */
    private static String dynamicString11(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(12);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "315396566", stringSiteType()), null);
            }
            catch (LinkageError ex) {
                callLinkage = CallLinkage.keep(12, null, ex);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    /**
     * Slot 13. This supplies the opening text of that whole-scan failure report, before the plugin
     * name.
     */
    private static String dynamicString12(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(13);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "404115209", stringSiteType()), null);
            }
            catch (LinkageError ex) {
                callLinkage = CallLinkage.keep(13, null, ex);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    /**
     * Slot 14. This supplies the text after the file in the stale-file message of deleteIfStale.
     */
    private static String dynamicString13(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(14);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-257061791", stringSiteType()), null);
            }
            catch (LinkageError ex) {
                callLinkage = CallLinkage.keep(14, null, ex);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    /**
     * Slot 15. This supplies the text between the plugin name and the file in the stale-file
     * message.
     */
    private static String dynamicString14(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(15);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1195468835", stringSiteType()), null);
            }
            catch (LinkageError ex) {
                callLinkage = CallLinkage.keep(15, null, ex);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    /**
     * Slot 16. This supplies the opening text of the stale-file message, before plugin.getName().
     */
    private static String dynamicString15(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(16);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(16, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-737530263", stringSiteType()), null);
            }
            catch (LinkageError ex) {
                callLinkage = CallLinkage.keep(16, null, ex);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    /**
     * Slot 17. The result names the child of parentDirectory that cleanupFolders prunes.
     */
    private static String dynamicString16(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(17);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(17, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "172235757", stringSiteType()), null);
            }
            catch (LinkageError ex) {
                callLinkage = CallLinkage.keep(17, null, ex);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    /**
     * Slot 18. This supplies the closing text of the report sent when the prune in cleanupFolders
     * throws IOException.
     */
    private static String dynamicString17(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(18);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(18, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1380456496", stringSiteType()), null);
            }
            catch (LinkageError ex) {
                callLinkage = CallLinkage.keep(18, null, ex);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    /**
     * Slot 19, the last cell. This supplies the opening text of that prune-failure report.
     */
    private static String dynamicString18(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(19);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(19, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "169262469", stringSiteType()), null);
            }
            catch (LinkageError ex) {
                callLinkage = CallLinkage.keep(19, null, ex);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    // Holds the lazily linked value (or linkage failure) for each call-site slot.
    private static final class CallLinkage
    {
        /**
         * Twenty cells, indexed by a fixed slot number: slot 1 holds the bootstrap handle and
         * slots 0 and 2 to 19 hold the 19 string sites. Any index of 20 or more would throw
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallLinkage> cells;
        /**
         * A CallSite for string slots or a MethodHandle for slot 1. It is null whenever error is
         * set.
         */
        final Object value;
        /**
         * A non-null value marks a failed link, and get() rethrows this same object on every call.
         */
        final LinkageError error;
        
        CallLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet writes only while the slot is still empty, so the first outcome stored
         * wins. Reading the slot back returns that winner even when this call lost the race.
         */
        static CallLinkage keep(final int index, final Object value, final LinkageError error) {
            CallLinkage.cells.compareAndSet(index, null, new CallLinkage(value, error));
            return CallLinkage.cells.get(index);
        }
        
        /**
         * Callers cast the returned value to CallSite or MethodHandle according to their slot.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Invokes the bootstrap with (lookup, name, type) and checks the result. It must be a
         * CallSite, and its target type must equal args[2], the requested type. Errors pass
         * through as they are. Any other throwable, including the RuntimeException raised by
         * _1165078496, becomes a BootstrapMethodError, which the dynamicString methods catch as a
         * LinkageError and store.
         */
        static Object site(final MethodHandle methodHandle, final Object... args) {
            Object invokeWithArguments;
            try {
                invokeWithArguments = methodHandle.invokeWithArguments(args);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The comparison is against the MethodType passed in, so a bootstrap that skipped
                // asType would be rejected here.
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
            return invokeWithArguments;
        }
        
        /**
         * For a bootstrap that yields a constant. The handle must take at least two parameters
         * with Lookup first. It is invoked with args, and the result is passed through
         * MethodHandles.identity of the class in args[2], which converts or rejects it for that
         * type. Non-Error failures become BootstrapMethodError.
         */
        static Object constant(final MethodHandle methodHandle, final Object... args) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(methodHandle.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        
        /**
         * Maps a reflective exception to the LinkageError a JVM would raise. A LinkageError cause
         * is returned as it is. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their Error counterparts, and anything else maps to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError obj = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                obj = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                obj = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                obj = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is ex's own cause when there is one, otherwise ex itself.
            obj.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return obj;
        }
        
        /**
         * The same unchecked rethrow as ConfigFiles.rethrow. Callers write throw pass(t) so that
         * the compiler sees the path end.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable exception) throws T {
            throw (T)exception;
        }
        
        static {
            // Every cell starts as null, and null is what marks a slot as not yet linked.
            cells = new AtomicReferenceArray<CallLinkage>(20);
        }
    }
}
