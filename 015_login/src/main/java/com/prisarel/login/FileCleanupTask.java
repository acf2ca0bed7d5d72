/*
 * Runs a pass over one named subfolder of the plugin's source folder, handing each directory entry
 * to a subclass's processFile and then calling dispatchTask. The messages it sends or logs are not
 * literals: they come from lazily linked call sites whose target is a static method of this class,
 * found by a decoded name. Text is produced by decrypting Base64 table entries with a key built
 * through DESKeySpec from a long, and each result is cached by index. The static initializer must
 * run in order: the integer constant table first, then every derived key and array size, then the
 * encrypted table. Call-site linkage state is shared per class in a five-slot atomic array.
 */
package com.prisarel.login;

import java.io.File;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Abstract base: subclasses supply processFile, while execute handles listing, per-file errors and
 * counting.
 */
public abstract class FileCleanupTask extends AbstractPluginTask {
    /**
     * Name of the subfolder that execute resolves against getSourceFolder(); it is fixed per
     * instance.
     */
    final String directoryName;
    static int cacheSize;
    /**
     * One slot per table index, filled on first decryption so each entry pays the cipher cost
     * once; null means not yet decrypted.
     */
    static String[] decryptedCache;
    /**
     * Base64 ciphertext entries, sized tableSize and filled by initEncryptedTable during static
     * init.
     */
    static String[] encryptedTable;
    static long initSeed;
    /**
     * The longKey fields are used only in XORed pairs (A^B, D^C, E^F) or alone (G) to form the key
     * argument passed with an index to a decode site.
     */
    static long longKeyA;
    static long longKeyB;
    static long longKeyC;
    static int maskA;
    static int intKeyA;
    static long longKeyD;
    static long longKeyE;
    static int maskB;
    static long longKeyF;
    static long longKeyG;
    static int intKeyB;
    static int intKeyC;
    static int tableSize;
    static int loopStart;
    /**
     * Integer constant table filled by initKeys; every derived static below reads it, so it must
     * be filled first.
     */
    static int[] keys;

    static {
        // Must run first: each assignment below indexes keys, and an unfilled array would throw
        // NullPointerException.
        initKeys();
        intKeyA = Integer.reverse(FileCleanupTask.keys[0]);
        longKeyA = Long.reverse(8461735815853779113L);
        longKeyB = Long.reverse(-4179340454199820288L);
        // The shape x >>> n | x << -n rotates x right by n bits, because Java uses only the low
        // five bits of an int shift count; for example, with x = 1 and n = 1 the result is
        // Integer.MIN_VALUE. The trailing & keys[2] then masks the rotated value.
        loopStart = (FileCleanupTask.keys[0] >>> FileCleanupTask.keys[1]
                | FileCleanupTask.keys[0] << -FileCleanupTask.keys[1])
                & FileCleanupTask.keys[2];
        intKeyB = FileCleanupTask.keys[3] >>> FileCleanupTask.keys[4]
                | FileCleanupTask.keys[3] << -FileCleanupTask.keys[4];
        longKeyD = Long.reverse(8461735815853779113L);
        longKeyC = Long.reverse(-4179340454199820288L);
        // Same shift-or-and-mask shape, but the left shift count is computed from keys[6], keys[2]
        // and keys[7], and only its low five bits take effect.
        intKeyC = (FileCleanupTask.keys[5] >>> FileCleanupTask.keys[6]
                | FileCleanupTask.keys[5] << (FileCleanupTask.keys[6] ^ FileCleanupTask.keys[2]) + FileCleanupTask.keys[7])
                & FileCleanupTask.keys[2];
        longKeyE = Long.reverse(8461735815853779113L);
        longKeyF = Long.reverse(-4179340454199820288L);
        maskA = Integer.reverse(FileCleanupTask.keys[8]);
        maskB = (FileCleanupTask.keys[2] >>> FileCleanupTask.keys[9]
                | FileCleanupTask.keys[2] << (FileCleanupTask.keys[9] ^ FileCleanupTask.keys[2]) + FileCleanupTask.keys[7])
                & FileCleanupTask.keys[2];
        longKeyG = Long.reverse(-5517437427504240471L);
        cacheSize = (FileCleanupTask.keys[10] >>> FileCleanupTask.keys[11]
                | FileCleanupTask.keys[10] << (FileCleanupTask.keys[11] ^ FileCleanupTask.keys[2]) + FileCleanupTask.keys[7])
                & FileCleanupTask.keys[2];
        tableSize = Integer.reverse(FileCleanupTask.keys[12]);
        // Both arrays are sized from the values derived above, so these lines must follow those
        // assignments and precede initEncryptedTable, which writes into encryptedTable.
        decryptedCache = new String[cacheSize];
        encryptedTable = new String[tableSize];
        initEncryptedTable();
    }

    /**
     * Passes the plugin and registry to the parent and records which subfolder this task scans.
     */
    public FileCleanupTask(
            final nLogin plugin,
            final ImportSource cmdRegistry,
            final String directoryName) {
        super(plugin, cmdRegistry);
        this.directoryName = directoryName;
    }

    /**
     * Called by execute once for each directory entry, subfolders included; any Exception it
     * throws is logged and the loop moves on to the next entry.
     */
    protected abstract void processFile(final File file);

    /**
     * Lists the subfolder, feeds each entry to processFile, then hands off to dispatchTask with
     * the same sender.
     */
    @Override
    protected void execute(final Nameable sender) {
        final File file = new File(getSourceFolder(), this.directoryName);
        // A missing folder or a plain file ends the run silently, without calling dispatchTask.
        if (!file.isDirectory()) {
            return;
        }
        final File[] listFiles = file.listFiles();
        // listFiles returns null on an I/O error even for a directory; in that case a non-null
        // sender gets a decoded message, a null sender gets nothing, and dispatchTask is skipped.
        if (listFiles == null) {
            if (sender != null) {
                sender.add(decodeSite0(intKeyA, longKeyA ^ longKeyB));
            }
            return;
        }
        // count takes the total number of entries, subfolders included, before any entry is
        // processed.
        this.count = listFiles.length;
        final File[] array = listFiles;
        int length = array.length;
        // The loop begins at the derived index loopStart, not at a literal.
        int i = FileCleanupTask.loopStart;
        while (i < length) {
            final File file2 = array[i];
            processed: {
                failed: {
                    try {
                        this.processFile(file2);
                    }
                    catch (final Exception ex) {
                        // The stack trace is printed only in debug mode; the warning below is
                        // logged either way.
                        if (LoginLogger.isDebugMode()) {
                            ex.printStackTrace();
                        }
                        // The warning is assembled from three decoded pieces placed around the
                        // source's name and the failing file's name.
                        LoginLogger.logWarning(decodeSite3(intKeyB, longKeyD ^ longKeyC) + this.source.getName() + decodeSite2(intKeyC, longKeyE ^ longKeyF) + file2.getName() + decodeSite1(maskA & maskB, longKeyG));
                        break failed;
                    }
                    finally {
                        // handled rises for every attempted entry, whether processFile returned or
                        // threw, because the increment sits in finally.
                        ++this.handled;
                    }
                    "".length();
                    if (-(0x3f ^ 0x3a) >= 0) {
                        return;
                    }
                    break processed;
                }
                "".length();
                if (-StringDecoder7.A("", (byte) 111, 65).length() >= 0) {
                    return;
                }
            }
            ++i;
            "".length();
            if (StringDecoder7.F("", (byte) 111, 70).length() <= 0) {
                return;
            }
        }
        // Reached only after the loop ends normally; the early returns above skip it.
        this.dispatchTask(this.plugin, sender);
    }

    // Fills the constant table the rest of this class computes its values from.
    static void initKeys() {
        // Seventeen slots, and each of indices 0 through 16 is assigned below.
        FileCleanupTask.keys = new int[17];
        FileCleanupTask.keys[0] = (18 + 107 - 39 + 87 ^ 137 + 62 - 62 + 29) & (0x23 ^ 0x30 ^ (0x43 ^ 0x5b)
                ^ -StringDecoder7.E("", (byte) 19, 69).length());
        FileCleanupTask.keys[1] = 0x5c ^ 0x57;
        FileCleanupTask.keys[2] = -StringDecoder7.A("", (byte) 19, 65).length();
        FileCleanupTask.keys[3] = ~0x15 & 0x1015;
        FileCleanupTask.keys[4] = (0x69 ^ 0x60) + (70 + 91 - 24 + 9) - (4 ^ 0x29) + (0x67 ^ 0x19);
        FileCleanupTask.keys[5] = ~0x1dd & 0x9dd;
        FileCleanupTask.keys[6] = 0x29 ^ 3;
        FileCleanupTask.keys[7] = StringDecoder7.F("", (byte) 19, 70).length();
        FileCleanupTask.keys[8] = -(~0x5afe & 0x40005afe);
        FileCleanupTask.keys[9] = 0xa6 ^ 0xa0;
        FileCleanupTask.keys[10] = 0xc7 ^ 0xc3;
        FileCleanupTask.keys[11] = (0xf3 ^ 0x95) + (0x51 ^ 0x1f) - (139 + 106 - 216 + 145) + (22 + 86 - 88 + 134);
        FileCleanupTask.keys[12] = -(~0x3a00 & 0x7b6b) & (~0x2c80 & 0x20006dea);
        FileCleanupTask.keys[13] = 0x1a ^ 0x48 ^ (0x63 ^ 0x39);
        FileCleanupTask.keys[14] = 0x92 ^ 0xaa;
        FileCleanupTask.keys[15] = StringDecoder7.A("", (byte) 19, 65).length();
        FileCleanupTask.keys[16] = StringDecoder7.C("", (byte) 19, 67).length();
    }

    // Bootstrap for the call sites below; its name is resolved reflectively.
    static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            // Finds a static method of this class from a decoded name and descriptor, then uses
            // asType to adapt it to the type the call site asked for, so the site's target type
            // matches exactly.
            return new MutableCallSite(lookup.findStatic(FileCleanupTask.class, StringDecoder7.D("", (byte) 93, 68), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 93, 67), FileCleanupTask.class.getClassLoader())).asType(methodType));
        }
        catch (final Exception ex) {
            // A lookup or adaptation failure becomes a RuntimeException whose message includes the
            // requested name and type, with the original kept as its cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 93, 68) + s + StringDecoder7.F("", (byte) 93, 70) + methodType.toString(), ex);
        }
    }

    // Decrypts the table entry at the given index once and caches it; its name is resolved reflectively.
    private static String decryptString(int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants, so the cipher key built below depends on
        // the key argument.
        final long n3 = key ^ 99L ^ 0x5DAB8E7D2632F044L;
        // A non-null slot is returned as is without touching the cipher, so the key argument
        // matters only on the first call for each index.
        if (FileCleanupTask.decryptedCache[index] == null) {
            final Cipher instance;
            final SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(StringDecoder7.F("", (byte) 126, 70));
                instance2 = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 126, 70));
            }
            catch (final Exception ex) {
                // A failure to obtain either cipher object becomes an unchecked exception with a
                // decoded message and no cause.
                throw new RuntimeException(StringDecoder7.D("", (byte) 126, 68));
            }
            "".length();
            if (null != null) {
                return null;
            }
            // Key bytes are cut from the mixed long. Slot keys[0] takes the long shifted right by
            // keys[14]. Each later slot first shifts the long left by its index times keys[13], so
            // the byte a slot receives depends on its position.
            final byte[] array = new byte[FileCleanupTask.keys[13]];
            array[FileCleanupTask.keys[0]] = (byte)(n3 >>> FileCleanupTask.keys[14]);
            int n4 = FileCleanupTask.keys[7];
            while (n4 < FileCleanupTask.keys[13]) {
                array[n4] = (byte)(n3 << n4 * FileCleanupTask.keys[13] >>> FileCleanupTask.keys[14]);
                ++n4;
                "".length();
                if (StringDecoder7.B("", (byte) 126, 66).length() == ((0x49 ^ 0x5b) & ~(0x4f ^ 0x5d))) {
                    return null;
                }
            }
            // The IV is all zeros and has the same length as the key bytes; keys[15] is passed as
            // Cipher.init's opmode.
            instance.init(FileCleanupTask.keys[15], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[FileCleanupTask.keys[13]]));
            // Each entry is Base64 text; Base64 decoding, decryption and UTF-8 conversion happen
            // together, and only the final string is cached.
            FileCleanupTask.decryptedCache[index] = new String(instance.doFinal(Base64.getDecoder().decode(FileCleanupTask.encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return FileCleanupTask.decryptedCache[index];
    }

    // Fills the table of encrypted entries read by the decryption above.
    static void initEncryptedTable() {
        try {
            // A fixed seed mixed with the same constant that decryptString uses; the key bytes
            // below are then built by the same loop as in that method.
            initSeed = -7704439646314793298L;
            final long n = initSeed ^ 0x5DAB8E7D2632F044L;
            final Cipher instance = Cipher.getInstance(StringDecoder7.D("", (byte) 93, 68));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 93, 70));
            final byte[] array = new byte[FileCleanupTask.keys[13]];
            array[FileCleanupTask.keys[0]] = (byte)(n >>> FileCleanupTask.keys[14]);
            int n2 = FileCleanupTask.keys[7];
            while (n2 < FileCleanupTask.keys[13]) {
                array[n2] = (byte)(n << n2 * FileCleanupTask.keys[13] >>> FileCleanupTask.keys[14]);
                ++n2;
                "".length();
                if (null != null) {
                    return;
                }
            }
            instance.init(FileCleanupTask.keys[15], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[FileCleanupTask.keys[13]]));
            // The loop runs n4 from keys[0] up to keys[7], and the switch picks which table slots,
            // indexed by entries of keys, receive values on each pass.
            final int n3 = FileCleanupTask.keys[7];
            int n4 = FileCleanupTask.keys[0];
            while (n4 < n3) {
                switch (n4) {
                    case 0: {
                        FileCleanupTask.encryptedTable[FileCleanupTask.keys[0]] = StringDecoder7.C("", (byte) 93, 67);
                        FileCleanupTask.encryptedTable[FileCleanupTask.keys[7]] = StringDecoder7.D("", (byte) 93, 68);
                        FileCleanupTask.encryptedTable[FileCleanupTask.keys[15]] = StringDecoder7.B("", (byte) 93, 66);
                        FileCleanupTask.encryptedTable[FileCleanupTask.keys[16]] = StringDecoder7.F("", (byte) 93, 70);
                        "".length();
                        if (StringDecoder7.F("", (byte) 93, 70).length() != StringDecoder7.C("", (byte) 93, 67).length()) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        FileCleanupTask.encryptedTable[FileCleanupTask.keys[0]] = StringDecoder7.F("", (byte) 93, 70);
                        FileCleanupTask.encryptedTable[FileCleanupTask.keys[7]] = StringDecoder7.B("", (byte) 93, 66);
                        FileCleanupTask.encryptedTable[FileCleanupTask.keys[15]] = StringDecoder7.C("", (byte) 93, 67);
                        FileCleanupTask.encryptedTable[FileCleanupTask.keys[16]] = StringDecoder7.C("", (byte) 93, 67);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        FileCleanupTask.encryptedTable[FileCleanupTask.keys[0]] = StringDecoder7.E("", (byte) 93, 69);
                        "".length();
                        if (-(7 ^ 3) > 0) {
                            return;
                        }
                        break;
                    }
                    case 4:
                        FileCleanupTask.encryptedTable[FileCleanupTask.keys[0]] = StringDecoder7.B("", (byte) 93, 66);
                        break;
                    default:
                        break;
                }
                ++n4;
                "".length();
                if (StringDecoder7.F("", (byte) 93, 70).length() < StringDecoder7.C("", (byte) 93, 67).length()) {
                    return;
                }
            }
            "".length();
            if (-StringDecoder7.D("", (byte) 93, 68).length() > 0) {
                return;
            }
        }
        catch (final Throwable t) {
            // Any failure, checked or not, leaves unwrapped through sneakyThrow; because this runs
            // in a static initializer, a non-Error throwable is then reported by the JVM as an
            // ExceptionInInitializerError.
            throw sneakyThrow(t);
        }
    }

    /**
     * Erasure makes the cast to T unchecked, so any Throwable escapes without a throws clause; the
     * RuntimeException return type lets callers write throw sneakyThrow(t) as a terminating
     * statement.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links cell 0 lazily: the first caller runs the bootstrap and later callers reuse the stored
     * CallSite. A LinkageError raised while linking is stored as well, so every later call
     * rethrows that same error instead of retrying.
     */
    private static String decodeSite0(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(0);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (final LinkageError error) {
                callLinkage = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types (int, long) returning String to match the target
            // type exactly, and site() has already checked that against decodeType().
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (final Throwable t) {
            // Whatever the target throws, including checked cipher exceptions, propagates
            // unchanged.
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all four decode sites. A
     * ReflectiveOperationException is first converted to a LinkageError, because a cell stores
     * only that error type.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage callLinkage = CallLinkage.cells.get(1);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(FileCleanupTask.class, "", bootstrapType()), null);
            }
            catch (final ReflectiveOperationException error) {
                callLinkage = CallLinkage.keep(1, null, CallLinkage.failure(error));
            }
            catch (final LinkageError error2) {
                callLinkage = CallLinkage.keep(1, null, error2);
            }
        }
        return (MethodHandle)callLinkage.get();
    }

    /**
     * Matches the bootstrap signature (Lookup, String, MethodType) returning Object, which
     * findStatic requires exactly.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] array = new Class<?>[3];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        return MethodType.methodType(Object.class, array);
    }

    /**
     * The (int, long) to String type that each decode site's target must have.
     */
    private static MethodType decodeType() {
        final Class<?>[] array = new Class<?>[2];
        array[0] = Integer.TYPE;
        array[1] = Long.TYPE;
        return MethodType.methodType(String.class, array);
    }

    /**
     * Same lazy linking and error caching as decodeSite0, using cell 2.
     */
    private static String decodeSite1(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(2);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (final LinkageError error) {
                callLinkage = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (final Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same lazy linking and error caching as decodeSite0, using cell 3.
     */
    private static String decodeSite2(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(3);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (final LinkageError error) {
                callLinkage = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (final Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same lazy linking and error caching as decodeSite0, using cell 4.
     */
    private static String decodeSite3(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(4);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (final LinkageError error) {
                callLinkage = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (final Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Immutable holder of either a linked value or the LinkageError from linking it, stored in one
     * slot of cells.
     */
    private static final class CallLinkage
    {
        /**
         * Five slots: 0, 2, 3 and 4 for the decode sites and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallLinkage> cells;
        final Object value;
        final LinkageError error;
        
        CallLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet keeps only the first holder stored in a slot. If two threads link at the
         * same time, the loser's holder is discarded and both return the winner's, so all callers
         * see one result.
         */
        static CallLinkage keep(final int cell, final Object value, final LinkageError linkageError) {
            CallLinkage.cells.compareAndSet(cell, null, new CallLinkage(value, linkageError));
            return CallLinkage.cells.get(cell);
        }
        
        /**
         * Rethrows the stored linking error on every call; otherwise returns the stored value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals the requested type in array[2], so a mismatch fails here rather than at
         * invokeExact.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Maps a reflective failure to the matching LinkageError. An existing LinkageError cause
         * is reused as is. Otherwise NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, IllegalAccessException becomes
         * IllegalAccessError, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the original exception's cause when there is one, otherwise
            // the exception itself.
            linkageError.initCause((ex.getCause() != null) ? ex.getCause() : ex);
            return linkageError;
        }
        
        /**
         * Same unchecked rethrow as sneakyThrow, used so that checked exceptions from invokeExact
         * can escape the decode sites.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            cells = new AtomicReferenceArray<CallLinkage>(5);
        }
    }
}
