/*
 * Removes leftover copies of this plugin's jar from a plugin folder and deletes files past a fixed
 * age from a directory tree. It also supplies its log messages and entry names from an encrypted
 * table instead of literals. deleteStaleJars lists the folder and, for each other jar, reads a
 * YAML descriptor through readYamlEntry. It deletes the jar when the descriptor's name field
 * equals the account's plugin name. Every text value comes from a linkedStringN helper, which
 * links a cached MutableCallSite through CallSiteLinker and invokes it with an index and a key.
 * The static initializer must fill the key fields and the encrypted table before any public method
 * runs.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.LoaderOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.constructor.Constructor;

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
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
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

public class JarCleaner {

    /**
     * Thirty days in milliseconds: 30 × 24 × 3600 × 1000 = 2,592,000,000. deleteJarFiles uses it
     * as the age window.
     */
    private static final long thirtyDaysMillis = 2592000000L;
    /**
     * Set only inside loadEncryptedStrings, where it is XORed with a fixed constant to form an
     * 8-byte key.
     */
    private static long keySeed;
    // Key material passed to the encrypted string lookups.
    private static long keyBitsN;
    /**
     * Call sites pass keyBitsN ^ keyBitsM, so only the XOR of the two fields reaches the lookups.
     * Neither field is passed alone.
     */
    private static long keyBitsM;
    /**
     * Passed unchanged to some lookups in place of the XOR pair, so those entries are decrypted
     * under a different derived key.
     */
    private static long stringKey;
    /**
     * Cache parallel to encryptedStrings. A null slot means that index has not been decrypted yet.
     * Valid indices are 0–11.
     */
    private static String[] decryptedStrings;
    /**
     * Holds Base64 text that a decodes and decrypts on first use of each index.
     */
    private static String[] encryptedStrings;
    /**
     * One parser is shared by every readYamlEntry call. It is built last in the static block,
     * after the string tables.
     */
    private static final Yaml yaml;

    static {
        // Long.reverse mirrors the bit order, so each field holds the bit-reversal of its literal.
        // All three fields must be set before any lookup helper runs.
        keyBitsN = Long.reverse(6830689602001962962L);
        keyBitsM = Long.reverse(-9079256848778919936L);
        stringKey = Long.reverse(-2536797622928668718L);
        // Both arrays have twelve slots, matching the indices the helpers pass as their first
        // argument.
        decryptedStrings = new String[12];
        encryptedStrings = new String[12];
        // Fills encryptedStrings before the parser is created. A failure here escapes the static
        // initializer, so the class fails to initialize and later uses of it fail too.
        initEncryptedStrings();
        yaml = new Yaml(new Constructor(new LoaderOptions()));
    }

    /**
     * Returns null when entryName is null or the jar has no such entry. Any other failure, such as
     * an unreadable archive, an I/O error or malformed YAML, is rethrown unchanged through
     * rethrow. A checked IOException can therefore escape even though no throws clause is
     * declared.
     */
    @Nullable
    public static Map<String, Object> readYamlEntry(File file, String entryName) {
        if (entryName == null) return null;

        // try-with-resources closes the jar on every path, including the early null return.
        try (JarFile jarFile = new JarFile(file)) {
            JarEntry entry = jarFile.getJarEntry(entryName);
            if (entry == null) return null;

            try (InputStream inputStream = jarFile.getInputStream(entry)) {
                // SnakeYAML returns null for an empty document, so an empty entry reaches the
                // caller the same way as a missing one.
                return yaml.load(inputStream);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Deletes each other jar in pluginFolder whose descriptor names the same plugin as account.
     * The running jar is skipped by file name. Failures on single files are logged only in debug
     * mode and do not stop the scan.
     */
    public static void deleteStaleJars(Account<?> account, File pluginFolder) {
        // The data folder mode chooses which descriptor entry path is read. Both candidate paths
        // come from the string table.
        String pluginYmlPath = account.getPlatform().getMode() == DataFolderMode.ALTERNATE ? linkedString0(2, stringKey)
                : linkedString1(3, keyBitsN ^ keyBitsM);
        String currentJarName = account.getPlugin().getFile().getName();
        try {
            // listFiles returns null when the path is not a directory or cannot be read. In that
            // case there is nothing to clean.
            File[] files = pluginFolder.listFiles();
            if (files == null)
                return;

            for (File file : files) {
                if (file.isDirectory()) {
                    continue;
                }

                String fileName = file.getName();
                // Skips the running jar by exact name and any file whose name lacks the suffix
                // taken from the table.
                if (currentJarName.equals(fileName) || !fileName.endsWith(linkedString2(4, keyBitsN ^ keyBitsM))) {
                    continue;
                }

                try {
                    // readYamlEntry throws on unreadable archives. The catch below confines such
                    // failures to this one file.
                    Map<String, Object> yaml = readYamlEntry(file, pluginYmlPath);
                    if (yaml == null) {
                        continue;
                    }

                    // A missing key yields null, and equals then returns false, so the file is
                    // kept. A non-String value throws ClassCastException, which the per-file catch
                    // absorbs.
                    String pluginName = (String) yaml.get(linkedString3(5, keyBitsN ^ keyBitsM));
                    // Short-circuit order matters: delete is attempted only for a matching name. A
                    // successful delete ends the work for that file. Only a failed delete leads to
                    // the warning and the deferred removal.
                    if (account.getPluginName().equals(pluginName) && !file.delete()) {
                        if (RetryPolicy.isDebugEnabled()) {
                            Logger2.warn(linkedString4(6, keyBitsN ^ keyBitsM) + fileName + linkedString5(7, stringKey), new Object[0]);
                        }

                        // deleteOnExit schedules the file for removal when the JVM shuts down
                        // normally.
                        file.deleteOnExit();
                    }
                } catch (Throwable t) {
                    // Outside debug mode, per-file errors are dropped silently.
                    if (RetryPolicy.isDebugEnabled()) {
                        Logger2.error(linkedString6(8, keyBitsN ^ keyBitsM) + t.getMessage() + linkedString7(9, keyBitsN ^ keyBitsM) + fileName + linkedString8(10, stringKey), t, new Object[0]);
                    }
                }
            }
        } catch (Exception e) {
            // Reached for failures outside the per-file try block, for example a SecurityException
            // from listFiles or a failing suffix lookup. It ends the whole scan.
            Logger2.logException(e);
            Logger2.warn(linkedString9(11, stringKey), new Object[0]);
        }
    }

    /**
     * Recurses into directories and deletes every regular file older than thirtyDaysMillis,
     * whatever its extension. Directories themselves are never deleted.
     */
    public static void deleteJarFiles(Account<?> accounts, File file) throws IOException {
        if (file.isDirectory()) {
            deleteJarFilesIn(accounts, file);
            return;
        }

        // The age test is delegated to FileIo.isOlderThan with the thirty-day window.
        if (FileIo.isOlderThan(file, thirtyDaysMillis)) {
            if (RetryPolicy.isDebugEnabled()) Logger2.info(linkedString10(0, keyBitsN ^ keyBitsM) + file + linkedString11(1, stringKey), new Object[0]);
            // Same fallback as deleteStaleJars: if the immediate delete fails, removal is deferred
            // to JVM exit.
            if (!file.delete()) file.deleteOnExit();
        }
    }

    /**
     * Works in mutual recursion with deleteJarFiles, so stack depth grows with directory nesting.
     * An unreadable directory yields a null listing and is skipped.
     */
    private static void deleteJarFilesIn(Account<?> accounts, File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) return;

        for (File sub : files) {
            deleteJarFiles(accounts, sub);
        }
    }

    /**
     * Converts the checked GeneralSecurityException into something the static initializer can
     * call. rethrow propagates the original throwable without wrapping it.
     */
    private static void initEncryptedStrings() {
        try {
            loadEncryptedStrings();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Derives a DES key, initializes a cipher with it, then fills the twelve encrypted slots.
     */
    private static void loadEncryptedStrings() throws GeneralSecurityException {
        keySeed = 5467390035193942906L;
        long value = keySeed ^ 0xdd7d0c385c2c0fd8L;
        Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        // Big-endian split of the long into eight bytes. Byte i is (value << 8i) >>> 56, so
        // 0x0102030405060708 gives bytes 01, 02, …, 08.
        byte[] key = new byte[8];
        key[0] = (byte) (value >>> 56);
        for (int key1 = 1; key1 < 8; key1++) {
            key[key1] = (byte) (value << key1 * 8 >>> 56);
        }

        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
        // With n at 1 the body runs only for i = 0, so case 0 supplies the twelve entries that a
        // later decodes by index.
        for (int i = 0, n = 1; i < n; i++) {
            switch (i) {
                case 0: {
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 35, 66);
                    encryptedStrings[1] = StringDecoder7.C("", (byte) 35, 67);
                    encryptedStrings[2] = StringDecoder7.E("", (byte) 35, 69);
                    encryptedStrings[3] = StringDecoder7.D("", (byte) 35, 68);
                    encryptedStrings[4] = StringDecoder7.C("", (byte) 35, 67);
                    encryptedStrings[5] = StringDecoder7.B("", (byte) 35, 66);
                    encryptedStrings[6] = StringDecoder7.C("", (byte) 35, 67);
                    encryptedStrings[7] = StringDecoder7.C("", (byte) 35, 67);
                    encryptedStrings[8] = StringDecoder7.B("", (byte) 35, 66);
                    encryptedStrings[9] = StringDecoder7.C("", (byte) 35, 67);
                    encryptedStrings[10] = StringDecoder7.D("", (byte) 35, 68);
                    encryptedStrings[11] = StringDecoder7.E("", (byte) 35, 69);
                    break;
                }
                case 1: {
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 35, 68);
                    encryptedStrings[1] = StringDecoder7.B("", (byte) 35, 66);
                    encryptedStrings[2] = StringDecoder7.B("", (byte) 35, 66);
                    encryptedStrings[3] = StringDecoder7.D("", (byte) 35, 68);
                    encryptedStrings[4] = StringDecoder7.E("", (byte) 35, 69);
                    encryptedStrings[5] = StringDecoder7.D("", (byte) 35, 68);
                    encryptedStrings[6] = StringDecoder7.E("", (byte) 35, 69);
                    encryptedStrings[7] = StringDecoder7.B("", (byte) 35, 66);
                    encryptedStrings[8] = StringDecoder7.E("", (byte) 35, 69);
                    encryptedStrings[9] = StringDecoder7.E("", (byte) 35, 69);
                    encryptedStrings[10] = StringDecoder7.D("", (byte) 35, 68);
                    encryptedStrings[11] = StringDecoder7.C("", (byte) 35, 67);
                    break;
                }
                case 2: {
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 35, 68);
                    break;
                }
                case 4: {
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 35, 66);
                    break;
                }
                default:
                    break;
            }
        }
    }

    // Decrypts and caches the string at the given index; the call-site bootstrap looks this method up by its name.
    private static String a(int n, long value) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the caller's long, so sites passing stringKey and sites passing
        // keyBitsN ^ keyBitsM derive different DES keys.
        long key = value ^ 0x41L ^ 0xdd7d0c385c2c0fd8L;
        // An index outside 0–11 throws ArrayIndexOutOfBoundsException here. Access is
        // unsynchronized, so concurrent first calls may each decrypt the slot, and the later write
        // replaces the earlier one.
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exc) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, so callers see no checked exception from this step.
                throw new RuntimeException(StringDecoder7.F("", (byte) 4, 70));
            }

            // Same big-endian byte split as in loadEncryptedStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it and reads the bytes as UTF-8. The result is
            // stored so later calls for the same index skip the cipher work.
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    /**
     * Has the (Lookup, String, MethodType) shape of bootstrapType. It finds a static method of
     * this class, adapts it with asType to the requested site type, and wraps it in a
     * MutableCallSite. Lookup or adaptation failures are rethrown with the site name and type
     * appended to the message.
     */
    private static Object linkStringSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(JarCleaner.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 115, 67),
                            JarCleaner.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 115, 68) + name
                    + StringDecoder7.C("", (byte) 115, 67) + type.toString(), e);
        }
    }

    /**
     * Generic throw: T is inferred as RuntimeException at call sites, and the cast is erased at
     * runtime. The original checked throwable therefore propagates unwrapped with no throws
     * clause. The return type lets callers write throw rethrow(t) so the compiler sees that the
     * path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Each linkedStringN helper follows this pattern: link once, cache the result in its own
     * CallSiteLinker cell, then invoke the site's current target with (op, key). This helper uses
     * cell 0.
     */
    private static String linkedString0(int op, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        // Racing first callers may each build a site, but keep installs only one, and every caller
        // then uses that stored site.
        if (callSiteLinker == null) try {
            callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", JarCleaner.stringSiteType()), (LinkageError) null);
        } catch (LinkageError linkageError) {
            // A linkage failure is cached too, so later calls rethrow the same error instead of
            // retrying.
            callSiteLinker = CallSiteLinker.keep(0, (Object) null, linkageError);
        }
        try {
            // invokeExact needs the exact (int, long)String type. site() has already checked that
            // the target's type equals stringSiteType.
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(op, key);
        } catch (Throwable bootstrapMethodError) {
            // Whatever the target throws, including checked cipher exceptions from a, is rethrown
            // unchanged.
            throw CallSiteLinker.pass(bootstrapMethodError);
        }
    }

    /**
     * Resolves the bootstrap method once into cell 1, which every lookup helper shares.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) try {
            callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup()
                    .findStatic(JarCleaner.class, "", JarCleaner.bootstrapType()), (LinkageError) null);
        } catch (ReflectiveOperationException reflectiveOperationException) {
            // Reflective lookup failures are converted into the matching LinkageError before
            // caching.
            callSiteLinker = CallSiteLinker.keep(1, (Object) null,
                    CallSiteLinker.failure(reflectiveOperationException));
        } catch (LinkageError linkageError) {
            callSiteLinker = CallSiteLinker.keep(1, (Object) null, linkageError);
        }
        // If resolution failed, get throws the cached error on this call and on every later one.
        return (MethodHandle) callSiteLinker.get();
    }

    /**
     * Matches linkStringSite's parameter list (Lookup, String, MethodType) with an Object result.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class,
                String.class, MethodType.class});
    }

    /**
     * Matches a's parameter list, (int, long), with a String result.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Same pattern as linkedString0, using cell 2.
     */
    private static String linkedString1(int op, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) try {
            callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", JarCleaner.stringSiteType()), (LinkageError) null);
        } catch (LinkageError linkageError) {
            callSiteLinker = CallSiteLinker.keep(2, (Object) null, linkageError);
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(op, key);
        } catch (Throwable bootstrapMethodError) {
            throw CallSiteLinker.pass(bootstrapMethodError);
        }
    }

    /**
     * Same pattern, using cell 3. It supplies the file-name suffix tested in deleteStaleJars.
     */
    private static String linkedString2(int op, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) try {
            callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", JarCleaner.stringSiteType()), (LinkageError) null);
        } catch (LinkageError linkageError) {
            callSiteLinker = CallSiteLinker.keep(3, (Object) null, linkageError);
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(op, key);
        } catch (Throwable bootstrapMethodError) {
            throw CallSiteLinker.pass(bootstrapMethodError);
        }
    }

    /**
     * Same pattern, using cell 4. It supplies the descriptor key holding the plugin name.
     */
    private static String linkedString3(int op, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) try {
            callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", JarCleaner.stringSiteType()), (LinkageError) null);
        } catch (LinkageError linkageError) {
            callSiteLinker = CallSiteLinker.keep(4, (Object) null, linkageError);
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(op, key);
        } catch (Throwable bootstrapMethodError) {
            throw CallSiteLinker.pass(bootstrapMethodError);
        }
    }

    /**
     * Same pattern, using cell 5.
     */
    private static String linkedString4(int op, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
        if (callSiteLinker == null) try {
            callSiteLinker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", JarCleaner.stringSiteType()), (LinkageError) null);
        } catch (LinkageError linkageError) {
            callSiteLinker = CallSiteLinker.keep(5, (Object) null, linkageError);
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(op, key);
        } catch (Throwable bootstrapMethodError) {
            throw CallSiteLinker.pass(bootstrapMethodError);
        }
    }

    /**
     * Same pattern, using cell 6.
     */
    private static String linkedString5(int op, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(6);
        if (callSiteLinker == null) try {
            callSiteLinker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", JarCleaner.stringSiteType()), (LinkageError) null);
        } catch (LinkageError linkageError) {
            callSiteLinker = CallSiteLinker.keep(6, (Object) null, linkageError);
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(op, key);
        } catch (Throwable bootstrapMethodError) {
            throw CallSiteLinker.pass(bootstrapMethodError);
        }
    }

    /**
     * Same pattern, using cell 7.
     */
    private static String linkedString6(int op, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(7);
        if (callSiteLinker == null) try {
            callSiteLinker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", JarCleaner.stringSiteType()), (LinkageError) null);
        } catch (LinkageError linkageError) {
            callSiteLinker = CallSiteLinker.keep(7, (Object) null, linkageError);
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(op, key);
        } catch (Throwable bootstrapMethodError) {
            throw CallSiteLinker.pass(bootstrapMethodError);
        }
    }

    /**
     * Same pattern, using cell 8.
     */
    private static String linkedString7(int op, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(8);
        if (callSiteLinker == null) try {
            callSiteLinker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", JarCleaner.stringSiteType()), (LinkageError) null);
        } catch (LinkageError linkageError) {
            callSiteLinker = CallSiteLinker.keep(8, (Object) null, linkageError);
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(op, key);
        } catch (Throwable bootstrapMethodError) {
            throw CallSiteLinker.pass(bootstrapMethodError);
        }
    }

    /**
     * Same pattern, using cell 9.
     */
    private static String linkedString8(int op, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(9);
        if (callSiteLinker == null) try {
            callSiteLinker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", JarCleaner.stringSiteType()), (LinkageError) null);
        } catch (LinkageError linkageError) {
            callSiteLinker = CallSiteLinker.keep(9, (Object) null, linkageError);
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(op, key);
        } catch (Throwable bootstrapMethodError) {
            throw CallSiteLinker.pass(bootstrapMethodError);
        }
    }

    /**
     * Same pattern, using cell 10.
     */
    private static String linkedString9(int op, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(10);
        if (callSiteLinker == null) try {
            callSiteLinker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", JarCleaner.stringSiteType()), (LinkageError) null);
        } catch (LinkageError linkageError) {
            callSiteLinker = CallSiteLinker.keep(10, (Object) null, linkageError);
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(op, key);
        } catch (Throwable bootstrapMethodError) {
            throw CallSiteLinker.pass(bootstrapMethodError);
        }
    }

    /**
     * Same pattern, using cell 11.
     */
    private static String linkedString10(int op, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(11);
        if (callSiteLinker == null) try {
            callSiteLinker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", JarCleaner.stringSiteType()), (LinkageError) null);
        } catch (LinkageError linkageError) {
            callSiteLinker = CallSiteLinker.keep(11, (Object) null, linkageError);
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(op, key);
        } catch (Throwable bootstrapMethodError) {
            throw CallSiteLinker.pass(bootstrapMethodError);
        }
    }

    /**
     * Same pattern, using cell 12, the last of the thirteen cells.
     */
    private static String linkedString11(int op, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(12);
        if (callSiteLinker == null) try {
            callSiteLinker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(),
                    MethodHandles.lookup(), "", JarCleaner.stringSiteType()), (LinkageError) null);
        } catch (LinkageError linkageError) {
            callSiteLinker = CallSiteLinker.keep(12, (Object) null, linkageError);
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(op, key);
        } catch (Throwable bootstrapMethodError) {
            throw CallSiteLinker.pass(bootstrapMethodError);
        }
    }

    /**
     * Write-once holder for either a resolved target or the LinkageError met while resolving it.
     */
    private static final class CallSiteLinker {
        /**
         * Thirteen slots: cell 1 holds the bootstrap handle, and cells 0 and 2–12 hold the twelve
         * lookup sites.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(13);
        final Object target;
        final LinkageError failure;

        CallSiteLinker(Object target, LinkageError failure) {
            this.target = target;
            this.failure = failure;
        }

        static CallSiteLinker keep(int cell, Object target, LinkageError failure) {
            // compareAndSet installs only into an empty cell. A losing racer's object is discarded
            // and the winner's is returned. A cell therefore never changes once set, even if the
            // winner stored a failure and the loser succeeded.
            cells.compareAndSet(cell, null, new CallSiteLinker(target, failure));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure takes precedence, and the same error instance is thrown on each
            // call.
            if (this.failure != null) throw this.failure;
            return this.target;
        }

        /**
         * Invokes bootstrap with info, which is (lookup, name, type). It checks that the result is
         * a CallSite whose target type equals info[2]. Errors pass through unchanged, and any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... info) {
            try {
                Object result = bootstrap.invokeWithArguments(info);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(info[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first being Lookup. Its result is
         * converted to the Class in info[2] via an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... info) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(info);
                // identity(...).invoke casts the value, or unboxes it for a primitive class. A
                // mismatch throws, and the catch below turns that into a BootstrapMethodError.
                return MethodHandles.identity((Class<?>) info[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the error is chosen by exception type,
         * with IncompatibleClassChangeError as the default. For example, a NoSuchMethodException
         * with no cause becomes a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same generic rethrow as rethrow: the throwable escapes unwrapped and unchecked.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
