/*
 * Supplies a login step that, when storage is available, creates a marker file in the storage
 * directory once, first logging a message and initializing the storage. Every piece of text it
 * uses (its name, the file name and the log messages) comes from a six-entry table of Base64
 * ciphertexts. Entries are decrypted on first use and cached. Each text lookup goes through its
 * own method-handle call site, linked lazily and kept in an atomic seven-cell array so that a link
 * result or link failure is computed once. The static initializer must fill the index and key
 * fields and allocate both string arrays before it creates INSTANCE.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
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

public class LoginDataManager implements AuthHandler {

    /**
     * Assigned last in the static block, so the singleton exists only after the string tables are
     * in place.
     */
    public static final LoginDataManager INSTANCE;
    private static long fileNameKeyA;
    private static int fileNameFlagA;
    /**
     * Base64 ciphertexts indexed 0 to 5, parallel to decryptedCache.
     */
    private static String[] encryptedStrings;
    private static long fileNameFlagB;
    private static int labelIndex = Integer.reverse(0);
    private static int noArgCount;
    private static int fileNameShift;
    private static int fileMask;
    private static int fallbackFlag;
    private static long keyB;
    private static int stringCount;
    private static int availableFlag;
    private static int logFlag;
    /**
     * Holds null for an index until a() decrypts it; afterwards the decoded text is returned
     * without decrypting again.
     */
    private static String[] decryptedCache;
    private static int messageIndexA;
    private static int messageIndexB;
    private static int encryptedCount;
    private static long labelKeyA;
    private static long labelKeyB;
    private static long desKeySeed;
    private static long keyC;
    private static long keyD;
    /**
     * Field initializers run before the static block because they appear earlier in the class, so
     * labelIndex and labelKey are set before any lookup.
     */
    private static long labelKey = Long.reverse(5063412882741373472L);
    private static long keyE;
    private static int messageIndexC;

    @Override
    public String getName() {
        // Uses table index 0; labelKey and labelKeyA come from the same reversed literals as
        // keyD/labelKeyB and keyE/keyC, so these three XORs give equal keys.
        return stringSite0(labelIndex, labelKey ^ labelKeyA);
    }

    @Override
    public boolean isApplicable(LoginPlugin plugin) {
        StorageHandle storage = ConfigSource.current.getStorage();
        // With availableFlag at 1 and fallbackFlag at 0, this is true exactly when storage is
        // non-null and reports itself available.
        return storage != null && storage.isAvailable() ? (availableFlag & 1) != 0 : (fallbackFlag & 1) != 0;
    }

    /**
     * Has the bootstrap signature (Lookup, name, type). It resolves a static method, adapts it to
     * the requested type and wraps it in a MutableCallSite; any failure becomes a RuntimeException
     * whose message carries the name and type.
     */
    private static Object findBootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(LoginDataManager.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 67, 66), LoginDataManager.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 67, 69) + name + StringDecoder7.B("", (byte) 67, 66) + type.toString(), ex);
        }
    }

    // Looked up by its name "a" from the bootstrap method; decrypts and caches one table entry.
    private static String a(int index, long nounce) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the caller's value with 104 and the same constant used in initEncryptedStrings to
        // form the 64-bit DES key material.
        long key = nounce ^ 104L ^ 0x8d1f7ad70f8d00f9L;
        // Decrypts each index only once. The check is not synchronized, so concurrent first calls
        // may each decrypt and store the same text.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failure to obtain either factory is reported without the original cause.
                throw new RuntimeException(StringDecoder7.F("", (byte) 124, 70));
            }
            // Splits the key big-endian: for 0x0102030405060708, bytes become 01 02 03 04 05 06 07
            // 08, because (key << 8*i) >>> 56 picks the i-th byte from the top.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                bytes[i] = (byte) ((key << i * 8) >>> 56);
            // Uses an all-zero eight-byte IV, so decryption depends only on the key and the
            // ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // Decodes Base64, decrypts, then reads the bytes as UTF-8. A wrong key surfaces as
            // BadPaddingException from doFinal.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Must run after encryptedStrings is allocated in the static block; otherwise the stores below
     * throw NullPointerException.
     */
    private static void initEncryptedStrings() {
        try {
            LoginDataManager.desKeySeed = 312427642292478562L;
            long key = LoginDataManager.desKeySeed ^ 0x8d1f7ad70f8d00f9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = ((byte) (key >>> 56));
            for (int i = 1; i < 8; ++i) {
                bytes[i] = ((byte) (key << i * 8 >>> 56));
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            for (int count = 1, index = 0; index < count; ++index) {
                switch (index) {
                    // Fills all six slots, matching the indices 0 to 5 that the string sites use.
                    case 0: {
                        LoginDataManager.encryptedStrings[0] = StringDecoder7.E("", (byte) 18, 69);
                        LoginDataManager.encryptedStrings[1] = StringDecoder7.B("", (byte) 18, 66);
                        LoginDataManager.encryptedStrings[2] = StringDecoder7.D("", (byte) 18, 68);
                        LoginDataManager.encryptedStrings[3] = StringDecoder7.F("", (byte) 18, 70);
                        LoginDataManager.encryptedStrings[4] = StringDecoder7.D("", (byte) 18, 68);
                        LoginDataManager.encryptedStrings[5] = StringDecoder7.F("", (byte) 18, 70);
                        break;
                    }
                    case 1: {
                        LoginDataManager.encryptedStrings[0] = StringDecoder7.D("", (byte) 18, 68);
                        LoginDataManager.encryptedStrings[1] = StringDecoder7.C("", (byte) 18, 67);
                        LoginDataManager.encryptedStrings[2] = StringDecoder7.B("", (byte) 18, 66);
                        LoginDataManager.encryptedStrings[3] = StringDecoder7.E("", (byte) 18, 69);
                        LoginDataManager.encryptedStrings[4] = StringDecoder7.E("", (byte) 18, 69);
                        LoginDataManager.encryptedStrings[5] = StringDecoder7.A("", (byte) 18, 65);
                        break;
                    }
                    case 2: {
                        LoginDataManager.encryptedStrings[0] = StringDecoder7.F("", (byte) 18, 70);
                        break;
                    }
                    case 4: {
                        LoginDataManager.encryptedStrings[0] = StringDecoder7.A("", (byte) 18, 65);
                        break;
                    }
                }
            }
        } catch (Throwable ex) {
            // Rethrows the original throwable unchanged, so class initialization fails with the
            // real cause.
            throw sneakyThrow(ex);
        }
    }

    @Override
    public void execute(LoginPlugin plugin) {
        ConfigSource configuration = ConfigSource.current;
        StorageHandle storage = configuration.getStorage();
        // Requires storage to be non-null and a SqlSettings; otherwise this throws. fileMask &
        // fileNameShift is 1 & -1 = 1, so the file name is table entry 1.
        File file = new File(((SqlSettings) storage).getDirectory(), stringSite1(fileMask & fileNameShift, fileNameKeyA));
        // An existing file means this step already ran for this directory, so nothing else
        // happens.
        if (file.exists())
            return;
        // The flag picks one of two message pairs, entries 2 and 3 or entries 4 and 5. Each pair
        // is wrapped around the configuration name.
        ErrorLogger.log(LocalizedMessages.hasFlagSet() ?
                        stringSite2(messageIndexB, keyD ^ labelKeyB) + configuration.getName() + stringSite3(messageIndexA, keyB) :
                        stringSite4(messageIndexC, keyE ^ keyC) + configuration.getName() + stringSite5(fileNameFlagA, fileNameFlagB),
                new Object[noArgCount]);
        // logFlag is 1, so this passes true. Storage is initialized before the file is created, so
        // if this throws, no file exists and the next execute retries.
        storage.initialize(null, logFlag != 0);
        try {
            // Checked I/O failure is rethrown unchecked because execute declares no exceptions.
            FileHelper.shouldCreateFile(file);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * The generic cast is erased, so any Throwable, checked or not, is thrown without a throws
     * clause. The return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T) ex;
    }

    /**
     * Owns cell 0: the first call links a call site through the shared bootstrap handle, and later
     * calls reuse the cached site or its stored failure.
     */
    private static String stringSite0(int i, long k) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // keep returns whatever ended up in the cell, so concurrent first callers all use
                // the same call site.
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                // A link failure is cached, so every later call rethrows the same error instead of
                // retrying.
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // The (String) cast and the (int, long) arguments form the exact type that invokeExact
            // needs; changing either causes WrongMethodTypeException.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, k);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by all six string sites.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginDataManager.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Converts reflective lookup failures into LinkageError so they can be cached in
                // the same way.
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Matches findBootstrap's parameter list and Object return.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Gives (int, long) -> String, the type every string site links and invokes with.
     */
    private static MethodType stringIntLongType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as stringSite0, using cell 2; it decrypts the file name in execute.
     */
    private static String stringSite1(int n, long h) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(n, h);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cell 3 for the first part of the first message pair.
     */
    private static String stringSite2(int n, long h) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(n, h);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cell 4 for the second part of the first message pair.
     */
    private static String stringSite3(int n, long h) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(n, h);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cell 5 for the first part of the second message pair.
     */
    private static String stringSite4(int n, long h) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(n, h);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cell 6 for the second part of the second message pair.
     */
    private static String stringSite5(int n, long h) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(n, h);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Each instance holds either a linked value or the LinkageError from linking it. There are
     * seven cells: 0 and 2 to 6 for string sites, 1 for the bootstrap handle.
     */
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // Only the first store into an empty cell wins; losers get the winner's entry.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // Rethrows the cached link failure on every access.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a site whose target type differs is
                // rejected.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first. It passes the
         * result through identity of the class in arguments[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as is, with no wrapping.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(error.getMessage());
            // The checks run in order, so the most specific match replaces the
            // IncompatibleClassChangeError default.
            if (error instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(error.getMessage());
            }
            // The original cause is kept if there is one; otherwise the reflective exception
            // itself becomes the cause.
            mapped.initCause(error.getCause() == null ? error : error.getCause());
            return mapped;
        }

        /**
         * Throws without declaring, like sneakyThrow, so callers can write throw pass(thrown).
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    static {
        labelKeyA = Long.reverse(1585267068834414592L);
        fileMask = Integer.reverse(Integer.MIN_VALUE);
        // The shifts use only their low five bits: -1 >>> 26 is 63 and -1 << 6 is -64, so the OR
        // is -1.
        fileNameShift = -1 >>> 122 | -1 << -122;
        fileNameKeyA = Long.reverse(5783988823120652832L);
        messageIndexB = Integer.reverse(1073741824);
        keyD = Long.reverse(5063412882741373472L);
        labelKeyB = Long.reverse(1585267068834414592L);
        messageIndexA = Integer.reverse(-1073741824);
        keyB = Long.reverse(5783988823120652832L);
        // 67108864 >>> 24 gives 4 and 67108864 << 8 overflows to 0, so this index is 4.
        messageIndexC = 67108864 >>> 56 | 67108864 << -56;
        keyE = Long.reverse(5063412882741373472L);
        keyC = Long.reverse(1585267068834414592L);
        fileNameFlagA = Integer.reverse(-1610612736);
        fileNameFlagB = Long.reverse(5783988823120652832L);
        noArgCount = (0 >>> 69 | 0 << ~69 + 1) & ~0;
        logFlag = Integer.reverse(Integer.MIN_VALUE);
        availableFlag = Integer.reverse(Integer.MIN_VALUE);
        fallbackFlag = (0 >>> 199 | 0 << ~199 + 1) & ~0;
        // Reversing 0x60000000 moves bits 30 and 29 to bits 1 and 2, giving 6 entries for both
        // arrays.
        stringCount = Integer.reverse(1610612736);
        encryptedCount = Integer.reverse(1610612736);
        decryptedCache = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        // Must follow the array allocations and precede INSTANCE, so the table is filled before
        // the handler can be used.
        initEncryptedStrings();
        INSTANCE = new LoginDataManager();
    }
}
