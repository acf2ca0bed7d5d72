/*
 * Removes files from plugin folders in two ways. deleteStaleFile walks a tree through
 * cleanDirectory and deletes plain files that FileStreams.isOlderThan reports past timeoutMillis.
 * deleteOtherVersions opens each suffix-matched file in a folder as a jar, reads a YAML entry and
 * deletes the file when its version value equals the host's version. Log text, entry names and the
 * suffix come from accessors that each link a call site onto a once and cache it in Linkage.cells.
 * a decrypts Base64 DES text from encryptedStrings and caches the plaintext. The static
 * initializer must complete first, since it fills both string tables and builds the YAML parser.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.LoaderOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.constructor.SafeConstructor;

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
 * All members are static and the class keeps no instance state, so any failure in the static block
 * makes every method of the class unusable.
 */
public class PluginFileCleaner {
    private static long seedAlpha;

    private static int zeroIndex;

    private static long loopStartIndex;

    private static long writeOptionsLength;

    private static int startIndex;

    // 30 days
    private static final long MAX_AGE_MILLIS = 2592000000L;

    private static int entryIndex;

    private static int copyResultBits;

    private static long seedDelta;

    private static int sizeCap;

    private static int allBitsMask;

    private static long seedEcho;

    private static int cacheSize;

    private static int flagBits;

    /**
     * Filled lazily by a: slot i holds the decrypted text of encryptedStrings[i] and stays null
     * until its first request.
     */
    private static String[] cachedStrings;

    /**
     * Base64 ciphertexts written by initStringTable; a uses the same index i to read here and to
     * cache in cachedStrings.
     */
    private static String[] encryptedStrings;

    private static long seedFoxtrot;

    private static int loopStart;

    private static int undeletableSuffixBits;

    private static int failureMiddleIndex;

    private static long seedGolf;

    private static long seedHotel;

    /**
     * Assigned in initStringTable, which XORs it with the same constant a uses to build its DES
     * key.
     */
    private static long desKeyValue;

    private static long seedIndia;

    /**
     * Age threshold handed to FileStreams.isOlderThan by deleteStaleFile; set in the static block.
     */
    private static long timeoutMillis;

    private static int scanFailureBits;

    private static int scanFailureMask;

    private static int altIndex;

    /**
     * Shared by every readYamlEntry call and built last in the static block.
     */
    private static final Yaml yamlParser;

    private static int deletedPrefixIndex;

    private static int noOptionCount;

    private static long seedTango;

    private static long seedKilo;

    private static int failurePrefixIndex;

    private static int failureSuffixIndex;

    private static int primaryEntryBits;

    private static long seedJuliet;

    private static long failurePrefixKey;

    private static int encryptedCount;

    private static int primaryEntryMask;

    private static long seedUniform;

    /**
     * Java takes int shift distances modulo 32 and drops bits shifted past either end, so shifting
     * zero either way gives zero.
     */
    private static int firstIndex = 0 >>> 11 | 0 << ~11 + 1;

    private static long scanFailureKey;

    private static int secondIndex = Integer.reverse(0);

    private static int fallbackEntryIndex;

    private static long failureMiddleKey;

    private static int undeletableSuffixMask;

    static {
        zeroIndex = 0 >>> 19 | 0 << 381;

        altIndex = 0 >>> 9 | 0 << 503;

        entryIndex = Integer.reverse(0);

        startIndex = 0 >>> 208 | 0 << 48;

        // 30 days
        timeoutMillis = Long.reverse(5486945274691584L);

        deletedPrefixIndex = Integer.reverse(0);

        seedGolf = Long.reverse(-2137149267353471314L);

        flagBits = 134217728 >>> 27 | 134217728 << 229;

        seedKilo = Long.reverse(6221531641046169262L);

        seedIndia = Long.reverse(-5476377146882523136L);

        primaryEntryBits = (524288 >>> 18 | 524288 << 14) & ~0;

        primaryEntryMask = (-1 >>> 80 | -1 << ~80 + 1) & ~0;

        loopStartIndex = Long.reverse(-2137149267353471314L);

        fallbackEntryIndex = 3145728 >>> 180 | 3145728 << 76;

        seedAlpha = Long.reverse(-2137149267353471314L);

        loopStart = Integer.reverse(0);

        sizeCap = Integer.reverse(536870912);

        seedTango = Long.reverse(6221531641046169262L);

        seedUniform = Long.reverse(-5476377146882523136L);

        noOptionCount = 320 >>> 70 | 320 << 442;

        writeOptionsLength = Long.reverse(-2137149267353471314L);

        copyResultBits = 201326592 >>> 185 | 201326592 << ~185 + 1;

        allBitsMask = Integer.reverse(-1);

        seedDelta = Long.reverse(-2137149267353471314L);

        undeletableSuffixBits = 7340032 >>> 180 | 7340032 << 76;

        undeletableSuffixMask = -1 >>> 138 | -1 << 118;

        seedEcho = Long.reverse(-2137149267353471314L);

        failurePrefixIndex = Integer.reverse(268435456);

        failurePrefixKey = Long.reverse(6221531641046169262L);

        seedFoxtrot = Long.reverse(-5476377146882523136L);

        failureMiddleIndex = (4608 >>> 201 | 4608 << ~201 + 1) & ~0;

        failureMiddleKey = Long.reverse(-2137149267353471314L);

        failureSuffixIndex = 640 >>> 6 | 640 << 58;

        seedJuliet = Long.reverse(6221531641046169262L);

        seedHotel = Long.reverse(-5476377146882523136L);

        scanFailureBits = (2816 >>> 232 | 2816 << ~232 + 1) & ~0;

        scanFailureMask = (-1 >>> 75 | -1 << ~75 + 1) & ~0;

        scanFailureKey = Long.reverse(-2137149267353471314L);

        // 49152 is 0xC000: shifting right by 12 gives 12, while shifting left by 20 (mod 32)
        // pushes both set bits past bit 31, so cacheSize is 12.
        cacheSize = 49152 >>> 12 | 49152 << 20;

        // 129 mod 32 is 1 and 127 mod 32 is 31, so 24 >>> 1 gives 12, 24 << 31 gives 0 because bit
        // 0 of 24 is clear, and & ~0 keeps every bit: 12, matching the twelve slots
        // initStringTable fills.
        encryptedCount = (24 >>> 129 | 24 << 127) & ~0;

        // Both tables must exist before initStringTable writes encryptedStrings and before a reads
        // them; a uses one index for both, so their lengths must stay equal.
        cachedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStringTable();

        // SafeConstructor restricts the parser to standard YAML types such as maps, lists and
        // scalars instead of arbitrary classes named in the document.
        yamlParser = new Yaml(new SafeConstructor(new LoaderOptions()));
    }

    // Bootstrap: binds a call site to the static method named "a"
    private static Object linkSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // asType adapts the looked-up static method to the type the call site was requested
            // with; a MutableCallSite allows its target to be replaced later.
            return new MutableCallSite(lookup.findStatic(PluginFileCleaner.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 70, 70), PluginFileCleaner.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown unchecked with the requested name and
            // type appended.
            throw new RuntimeException(StringDecoder7.B("", (byte) 70, 66) + name + StringDecoder7.C("", (byte) 70, 67) + methodType.toString(), e);
        }
    }

    /**
     * Directories are never deleted: they go to cleanDirectory, which calls back here for each
     * child, so the tree is walked depth first and only plain files are removed.
     */
    public static void deleteStaleFile(PluginHost<?> host, File file) throws IOException {
        if (file.isDirectory()) {
            cleanDirectory(host, file);
        } else if (FileStreams.isOlderThan(file, timeoutMillis)) {
            // Only the trace line depends on SettingsStore.mkdirsFailed(); deletion happens either
            // way.
            if (SettingsStore.mkdirsFailed()) {
                LoginLogger.logTrace(deletedPrefix(deletedPrefixIndex, seedGolf) + file + deletedSuffix(flagBits, seedKilo ^ seedIndia));
            }

            // When delete fails now, for instance on a file that is still open, deleteOnExit has
            // the JVM try again at shutdown and no error is reported.
            if (!file.delete()) {
                file.deleteOnExit();
            }
        }
    }

    /**
     * The entry name read from each candidate depends on the stage: ALTERNATE uses
     * primaryEntryName, any other stage fallbackEntryName. Both lookups run before the try, so a
     * failure there propagates to the caller.
     */
    public static void deleteOtherVersions(PluginHost<?> host, File pluginFolder) {
        String versionFile = host.getMessages().getStage() == LoginStage.ALTERNATE ? primaryEntryName(primaryEntryBits & primaryEntryMask, loopStartIndex) : fallbackEntryName(fallbackEntryIndex, seedAlpha);
        String pluginName = host.getEventBus().getPluginInstance().getName();

        try {
            File[] files = pluginFolder.listFiles();
            // listFiles returns null for a missing, non-directory or unreadable folder; there is
            // nothing to scan then.
            if (files == null) return;

            for (File file : files) {
                if (file.isDirectory()) continue;

                String fileName = file.getName();
                // Skips the file named exactly like the running plugin instance, so only other
                // files reach the version check.
                if (!pluginName.equals(fileName)) {
                    // Only names ending with the fileSuffix text are opened as jars; other files
                    // are left untouched.
                    if (fileName.endsWith(fileSuffix(sizeCap, seedTango ^ seedUniform))) {
                        try {
                            Map<String, Object> contents = readYamlEntry(file, versionFile);
                            // Null means the jar has no such entry or versionFile was null; such
                            // files are kept.
                            if (contents != null) {
                                // A YAML value such as 1.0 loads as a Double, so this cast throws
                                // ClassCastException, which the per-file catch absorbs.
                                String pluginVersion = (String) contents.get(versionKey(noOptionCount, writeOptionsLength));
                                // Short-circuit order matters: delete is attempted only when the
                                // versions are equal, and the warning plus deleteOnExit run only
                                // when that delete fails. A missing key yields null, which is
                                // never equal under the equals contract, so such a file stays.
                                if (host.getVersion().equals(pluginVersion) && !file.delete()) {
                                    if (SettingsStore.mkdirsFailed()) {
                                        LoginLogger.logWarning(undeletablePrefix(copyResultBits & allBitsMask, seedDelta) + fileName + undeletableSuffix(undeletableSuffixBits & undeletableSuffixMask, seedEcho));
                                    }
                                    // Scheduled even when logging is off, so a matching file that
                                    // could not be deleted now is removed at JVM exit.
                                    file.deleteOnExit();
                                }
                            }
                        } catch (Throwable t) {
                            // Catching Throwable per file keeps one unreadable or malformed jar
                            // from stopping the scan of the rest; the failure is logged only when
                            // SettingsStore.mkdirsFailed() is true.
                            if (SettingsStore.mkdirsFailed()) {
                                LoginLogger.logWarning(failurePrefix(failurePrefixIndex, failurePrefixKey ^ seedFoxtrot) + t.getMessage() + failureMiddle(failureMiddleIndex, failureMiddleKey) + fileName + failureSuffix(failureSuffixIndex, seedJuliet ^ seedHotel));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Covers failures outside the per-file catch, such as from listFiles or fileSuffix;
            // unlike the per-file warnings, it prints the trace and logs every time.
            e.printStackTrace();
            LoginLogger.logWarning(scanFailureMessage(scanFailureBits & scanFailureMask, scanFailureKey));
        }
    }

    /**
     * Returns the YAML document stored under entryName inside the jar, or null when entryName is
     * null or the entry is absent. try-with-resources closes both the jar and the entry stream.
     * Any failure, including a checked IOException from a file that is not a jar or a root that is
     * not a mapping failing the Map cast, leaves through sneakyThrow undeclared, so callers must
     * catch Throwable as deleteOtherVersions does.
     */
    @Nullable
    public static Map<String, Object> readYamlEntry(File jar, String entryName) {
        if (entryName != null) {
            try (JarFile jarFile = new JarFile(jar)) {
                JarEntry entry = jarFile.getJarEntry(entryName);
                if (entry != null) {
                    try (InputStream inputStream = jarFile.getInputStream(entry)) {
                        return yamlParser.load(inputStream);
                    }
                }
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }
        return null;
    }

    /**
     * Derives a 64-bit value as j ^ 0x2d ^ a fixed constant, turns it into a DES key, decrypts
     * slot i and caches the text. Declared checked exceptions reach accessor callers unchanged
     * through Linkage.pass.
     */
    private static String a(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = j ^ 0x2dL ^ 0x2dc28169552be6b0L;
        // Decryption runs only on the first request for slot i; later calls return the cached text
        // without using j again.
        if (cachedStrings[i] == null) {

            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 60, 68));
            }

            // 64bit long to DES key (8 bytes)
            int keyInt;
            byte[] key = new byte[8];

            keyInt = 0;
            // Bytes are taken most significant first: key[k] is byte k counted from the top, so l
            // = 0x0102030405060708 gives key {1,2,3,4,5,6,7,8}.
            key[keyInt] = (byte) (l >>> 7 * 8);
            for (keyInt = 1; keyInt < 8; keyInt++) {
                key[keyInt] = (byte) (l << keyInt * 8 >>> 7 * 8);
            }

            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the first eight bytes of key.
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            // The stored text is Base64; the decrypted bytes are read as UTF-8 and kept so later
            // calls skip the cipher.
            cachedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return cachedStrings[i];
    }

    /**
     * Runs from the static initializer after both tables are allocated; any failure is rethrown
     * unchecked and aborts class initialization.
     */
    private static void initStringTable() {
        try {
            desKeyValue = 8462007505169082986L;

            // Same XOR constant that a applies when it derives its key.
            long l = desKeyValue ^ 0x2dc28169552be6b0L;

            Cipher cipher;
            SecretKeyFactory factory;

            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // 64bit long to DES key (8 bytes)
            int keyInt;
            byte[] key = new byte[8];

            keyInt = 0;
            key[keyInt] = (byte) (l >>> 7 * 8);
            for (keyInt = 1; keyInt < 8; keyInt++) {
                key[keyInt] = (byte) (l << keyInt * 8 >>> 7 * 8);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            // f is 1 and never changes, so the body runs once with i = 0: only case 0 executes,
            // filling all twelve slots, and the other cases are never reached.
            for (int i = 0, f = 1; i < f; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 12, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 12, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 12, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 12, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Mutually recursive with deleteStaleFile, so recursion depth grows with directory nesting; a
     * directory whose listFiles returns null is skipped silently.
     */
    private static void cleanDirectory(PluginHost<?> host, File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) deleteStaleFile(host, file);
    }

    /**
     * Rethrows any Throwable undeclared: T is inferred as RuntimeException at call sites and the
     * cast is erased, so checked exceptions pass unchanged. The RuntimeException return type lets
     * callers write throw sneakyThrow(t) for flow analysis; it never actually returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Holds the outcome of one lazy link, either a value or the LinkageError from trying; cells
     * gives each link in this class its own slot, 0 to 12.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);

        final Object val;
        final LinkageError err;

        Linkage(Object val, LinkageError err) {
            this.val = val;
            this.err = err;
        }

        static Linkage keep(int index, Object val, LinkageError err) {
            // compareAndSet keeps only the first stored result; a thread that loses the race gets
            // the winner's Linkage, so every caller sees the same value or error.
            cells.compareAndSet(index, null, new Linkage(val, err));
            return cells.get(index);
        }

        Object get() {
            // A stored error is rethrown on every get, so a failed link stays failed instead of
            // being retried.
            if (err != null) {
                throw err;
            }
            return val;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts the result only when it is a
         * CallSite whose target type equals args[2], the requested MethodType. Errors pass
         * unchanged; other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object ret = bsm.invokeWithArguments(args);
                if (!(ret instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) ret).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return ret;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first; the bootstrap's
         * result then goes through identity for the class in args[2], which casts it to that
         * class.
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective lookup failure to the matching LinkageError: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, anything else to IncompatibleClassChangeError. A cause that is already
         * a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();

            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
            // The new error keeps the original cause when there is one, otherwise the exception
            // itself.
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        /**
         * The same undeclared rethrow as sneakyThrow; the accessors use it to pass on whatever
         * their call site target throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Looks up, once, a static method of this class with bootstrapType's signature and caches it
     * in cell 1; a lookup failure is cached too and rethrown by res.get() on this and every later
     * call.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage res = Linkage.cells.get(1);
        if (res == null) {
            try {
                res = Linkage.keep(1, MethodHandles.lookup().findStatic(PluginFileCleaner.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                res = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                res = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) res.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the same parameter and return types that
     * linkSite has.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * (int, long) returning String, the type of a and of every accessor below; invokeExact
     * requires exactly this type.
     */
    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * The first call links a call site through bootstrapHandle and Linkage.site and caches it in
     * cell 3; each call then invokes its target with (index, key). Linkage.site has already
     * checked the (int, long) to String type that invokeExact demands.
     */
    private static String primaryEntryName(int index, long key) {
        Linkage res = Linkage.cells.get(3);
        if (res == null) {
            try {
                // A LinkageError raised while linking is cached, so later calls fail the same way
                // without linking again.
                res = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                res = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) res.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same pattern with cell 4; each accessor needs its own cell, since a shared cell would hand
     * back another accessor's call site.
     */
    private static String fallbackEntryName(int index, long key) {
        Linkage res = Linkage.cells.get(4);
        if (res == null) {
            try {
                res = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                res = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) res.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 5; its result decides which folder files deleteOtherVersions opens.
     */
    private static String fileSuffix(int index, long key) {
        Linkage res = Linkage.cells.get(5);
        if (res == null) {
            try {
                res = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                res = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) res.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 6; its result is the map key whose value is compared with the host's version.
     */
    private static String versionKey(int index, long key) {
        Linkage res = Linkage.cells.get(6);
        if (res == null) {
            try {
                res = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                res = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) res.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 7; it supplies the text before the file name in the undeletable-file warning.
     */
    private static String undeletablePrefix(int index, long key) {
        Linkage res = Linkage.cells.get(7);
        if (res == null) {
            try {
                res = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                res = Linkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) res.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 8; it supplies the text after the file name in that warning.
     */
    private static String undeletableSuffix(int index, long key) {
        Linkage res = Linkage.cells.get(8);
        if (res == null) {
            try {
                res = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                res = Linkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) res.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 9; the per-file failure message is built from this, the throwable's message,
     * failureMiddle, the file name and failureSuffix, in that order.
     */
    private static String failurePrefix(int index, long key) {
        Linkage res = Linkage.cells.get(9);
        if (res == null) {
            try {
                res = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                res = Linkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) res.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 10; it supplies the text between the throwable's message and the file name.
     */
    private static String failureMiddle(int index, long key) {
        Linkage res = Linkage.cells.get(10);
        if (res == null) {
            try {
                res = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                res = Linkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) res.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 11; it supplies the text after the file name in the per-file failure message.
     */
    private static String failureSuffix(int index, long key) {
        Linkage res = Linkage.cells.get(11);
        if (res == null) {
            try {
                res = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                res = Linkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) res.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 12, the last of the thirteen slots in Linkage.cells; a new accessor would need the
     * array made larger.
     */
    private static String scanFailureMessage(int index, long key) {
        Linkage res = Linkage.cells.get(12);
        if (res == null) {
            try {
                res = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                res = Linkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) res.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 0; it supplies the text before the file in the trace line of deleteStaleFile.
     */
    private static String deletedPrefix(int index, long key) {
        Linkage res = Linkage.cells.get(0);
        if (res == null) {
            try {
                res = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                res = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) res.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 2, since cell 1 holds bootstrapHandle's result; it supplies the text after the file in
     * that trace line.
     */
    private static String deletedSuffix(int index, long key) {
        Linkage res = Linkage.cells.get(2);
        if (res == null) {
            try {
                res = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                res = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) res.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
}
