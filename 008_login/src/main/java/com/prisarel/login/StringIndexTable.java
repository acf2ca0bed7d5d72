/*
 * Sets up a table of static constants during class initialization: nine public int indices copied
 * from fixed private cells, and three public strings decrypted from Base64 ciphertexts.
 * initStrings must fill encodedStrings before any string is requested. tailSite, headSite and
 * middleSite each link a MutableCallSite on first use, through the handle from bootstrapHandle,
 * and then invoke its target with a slot index and a key. The target, a, turns the key into an
 * 8-byte DES key, decrypts that slot once and caches the text in decodedCache. Linkage keeps the
 * first link result or linkage error per cell in an atomic array, so later calls reuse it.
 */
package com.prisarel.login;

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringIndexTable {

    /**
     * These cells are copied into the public indices and the site arguments. cacheSize and
     * encodedCount are both 3, so any index reaching a must be 0..2.
     */
    private static int encodedCount, cacheSize, cellF, cellG, cellH, cellI, cellJ, cellK, cellL, cellM, cellO, cellQ, cellR;
    /**
     * Slot 0 is the one decrypted for textTail.
     */
    private static int keyOffset = 0;
    private static String[] encodedStrings, decodedCache;
    private static long lookupLongA, lookupLongB, keyLongA, keyLongB, keyLongC;

    public static final int INDEX_AM, INDEX_AO, INDEX_AR, INDEX_AQ, INDEX_AN, INDEX_AL, INDEX_AS, INDEX_AK, INDEX_AP;

    static {
        keyLongB = Long.reverse(-3696635712971596335L);
        // a XORs its key with 0x20 again, so for textTail the two cancel (0x20 ^ 0x20 = 0). The
        // DES key then depends only on keyLongB and the constant used in a.
        keyLongC = 0x20L;
        lookupLongA = Long.reverse(-3984866089123308079L);
        lookupLongB = Long.reverse(-3984866089123308079L);
        cellF = 0x00000004;
        cellG = 0xFFFFFFFF;
        cellH = 0x00000005;
        cellI = 0x00000007;
        cellJ = 0x00000000;
        cellK = 0x00000001;
        cellL = 0x00000002;
        cellM = 0x00000001;
        cellO = 0x00000002;
        cellQ = 0x00000003;
        cellR = 0x00000006;
        cacheSize = 3;
        encodedCount = 3;
        // Both arrays must be allocated, and initStrings must fill encodedStrings, before the
        // first site call below, because a reads them.
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initStrings();
        // textTail, textHead and textMiddle read slots 0, 1 and 2, so each entry of the three-slot
        // cache is used once.
        textTail = tailSite(keyOffset, keyLongB ^ keyLongC);
        INDEX_AP = cellF;
        INDEX_AK = cellG;
        INDEX_AQ = cellH;
        INDEX_AS = cellI;
        INDEX_AL = cellJ;
        INDEX_AM = cellK;
        INDEX_AN = cellL;
        textHead = headSite(cellM, lookupLongA);
        textMiddle = middleSite(cellO, lookupLongB);
        INDEX_AO = cellQ;
        INDEX_AR = cellR;
    }

    public static final String textTail;
    public static final String textHead, textMiddle;

    private static void initStrings() {
        keyLongA = -8378821651154383565L;
        // The same constant is XORed in a, so both places derive the DES key the same way.
        long resolvedKey = keyLongA ^ 0x252e5993a347851aL;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Lays the long out big-endian: 0x0102030405060708L becomes bytes 1 to 8. The left
            // shift drops the higher bytes, then >>> 56 keeps the top one.
            keyBytes[0] = (byte) (resolvedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((resolvedKey << (i * 8)) >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivParam = new IvParameterSpec(new byte[8]);
            // This cipher is local to initStrings; a builds and initializes its own cipher on
            // every cache miss.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParam);
            int maxKeys = 1;
            for (int i = 0; i < maxKeys; ++i) {
                switch (i) {
                case 0:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 43, 68);
                    encodedStrings[1] = StringDecoder7.C("", (byte) 43, 67);
                    encodedStrings[2] = StringDecoder7.F("", (byte) 43, 70);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.A("", (byte) 43, 65);
                    encodedStrings[1] = StringDecoder7.F("", (byte) 43, 70);
                    encodedStrings[2] = StringDecoder7.E("", (byte) 43, 69);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.C("", (byte) 43, 67);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.F("", (byte) 43, 70);
                    break;
                }
            }
        } catch (Throwable thrown) {
            // The cast inside rethrow is erased, so checked cipher exceptions leave the static
            // initializer undeclared, and the class cannot be used afterwards.
            throw rethrow(thrown);
        }
    }

    // Looked up by name ("a") from the bootstrap method, so the name must stay.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // For example, textHead passes lookupLongA, so its DES key comes from lookupLongA ^ 0x20 ^
        // 0x252e5993a347851aL.
        long resolvedKey = key ^ 0x20L ^ 0x252e5993a347851aL;
        // Decrypts each slot only once. There is no lock, so concurrent first calls may both
        // decrypt, and each stores an equal string.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 45, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (resolvedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((resolvedKey << (i * 8)) >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivParam = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParam);
            // The Base64 text is decoded to bytes, decrypted with a zero IV and read as UTF-8. A
            // fixed IV means a slot always yields the same text.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Returns a MutableCallSite whose target is the static method a, adapted by asType to the
     * requested type. The name argument appears only in the error message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    StringIndexTable.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 109, 67),
                            StringIndexTable.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 109, 69) + name
                    + StringDecoder7.A("", (byte) 109, 65) + type.toString(), e);
        }
    }

    /**
     * T is erased, so any throwable escapes unchecked. The RuntimeException return type lets
     * callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Cell 0 caches either the linked site or the LinkageError. A failed link therefore fails the
     * same way on every later call without retrying.
     */
    private static String tailSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(0, null, err);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which
            // Linkage.site checks before the site is kept.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all three sites. Reflective failures are turned
     * into LinkageErrors so they are cached like link errors.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(StringIndexTable.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                linked = Linkage.keep(1, null, Linkage.failure(err));
            } catch (LinkageError err) {
                linked = Linkage.keep(1, null, err);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches a's signature, so the asType in bootstrap leaves the target type unchanged.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as tailSite, but using cell 2.
     */
    private static String headSite(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme as tailSite, but using cell 3.
     */
    private static String middleSite(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds either a value or a LinkageError, never read as both: get throws when the error is
     * set.
     */
    private static final class Linkage {

        final Object value;

        final LinkageError error;

        /**
         * There are four cells: 0 for textTail's site, 1 for the bootstrap handle, 2 for
         * textHead's site and 3 for textMiddle's site. Any other index throws
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // The first stored entry wins. A thread that loses the race gets the winner's entry
            // back, so all callers share one entry per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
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
                // arguments[2] is the requested MethodType. The site's target must equal it
                // exactly, because callers use invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                // Non-Error failures from the bootstrap are wrapped, so callers only ever see
                // Errors here.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and have at least two parameters.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity on arguments[2] converts the bootstrap result to that class. An
                // incompatible result ends up wrapped in BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is. Otherwise the later instanceof checks
            // replace the default IncompatibleClassChangeError.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // Keeps the underlying cause, or the reflective exception itself when there is none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erasure trick as rethrow, used by the site methods to pass target exceptions
         * through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
