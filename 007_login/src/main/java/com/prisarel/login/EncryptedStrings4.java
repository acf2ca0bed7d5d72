/*
 * Builds a plugin whose four constructor strings are kept as encoded table entries and decrypted
 * only when asked for. Class initialization sets the seed values, sizes two four-slot arrays and
 * fills the encoded table. The constructor then resolves each string through a lazily linked call
 * site: bootstrap method c binds the site to a, which derives a DES key from its seed,
 * Base64-decodes and decrypts the table entry, and caches the text by index. The nested Linkage
 * class stores each call site and the bootstrap handle in a shared atomic array, so each is linked
 * at most once and a linking failure is kept and rethrown.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStrings4 extends AbstractPlugin {
    private static int seedIntB;
    private static long keyLongC;
    private static String[] decryptedCache;
    private static long seedLongA;
    private static String[] encryptedStrings4;
    private static long keyLongA;
    private static int tableSize;
    private static int cacheSize;
    /**
     * Integer.reverse(0) is 0, which is the cache index the first constructor string is read from.
     */
    private static int seedInt = Integer.reverse(0);
    private static long keyLongB;
    private static int seedIntD;
    private static long desKey;
    private static int seedIntC;
    private static long seedLongC;
    private static long seedLongB;
    private static int maskInt;
    static {
        seedLongA = Long.reverse(-4426645358842660080L);
        keyLongA = Long.reverse(-864691128455135232L);
        // Reversing bit 31 gives 1 here, and reversing 2^30 below gives 2, the indices for the
        // second and third strings.
        seedIntB = Integer.reverse(Integer.MIN_VALUE);
        keyLongB = Long.reverse(3932035549556980496L);
        seedIntC = Integer.reverse(1073741824);
        seedLongB = Long.reverse(-4426645358842660080L);
        keyLongC = Long.reverse(-864691128455135232L);
        // Int shift distances are taken mod 32, so 24576 >>> 13 is 3 and 24576 << 19 is 3·2^32,
        // which wraps to 0; seedIntD is therefore 3, the fourth index, and & -1 changes nothing.
        seedIntD = 24576 >>> 13 | 24576<<-13 & (0-1);
        // -1 >>> 9 | -1 << 23 sets every bit, so maskInt is -1 and seedIntD & maskInt stays 3.
        maskInt = -1 >>> 41 | -1<<-41 & (0-1);
        seedLongC = Long.reverse(3932035549556980496L);
        // 4 >>> 0 | 4 << 0 is 4; tableSize is also 4, since 2^20 >>> 18 is 4 and 2^20 << 14
        // overflows to 0, so both arrays hold indices 0 to 3.
        cacheSize = 4 >>> 96 | 4<<-96 & (0-1);
        tableSize = 1048576 >>> 82 | 1048576<<-82 & (0-1);
        // Both arrays must exist before initEncryptedStrings writes into the table.
        decryptedCache = new String[cacheSize];
        encryptedStrings4 = new String[tableSize];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            desKey = 638580943047002435L;
            long key = desKey ^ 0x3a044d52b9594520L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            // the DES key bytes are taken big-endian from the long
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // For a key of 0x0102030405060708 the loop yields bytes 01 through 08: shifting left
            // by k·8 and then right by 56 leaves byte k alone.
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (key << k * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count 1 the loop body runs once, for index 0, so case 0 supplies every table
            // entry.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings4[0] = StringDecoder7.B("\u0152\u0139\u0141\u015f\u014d\u014d\u0148\u016f\u012f\u0163\u0132\u0162\u0140\u0176\u0151\u0179\u0144\u0170\u0179\u0135\u014b\u017d\u0144\u0145", (byte) 57, 66);
                        encryptedStrings4[1] = StringDecoder7.E("\u0546\u0565\u0565\u0544\u0528\u053e\u054e\u0533\u0534\u056a\u0548\u053d", (byte) 57, 69);
                        encryptedStrings4[2] = StringDecoder7.A("\u0163\u0143\u014a\u014b\u0146\u015b\u0146\u0159\u0160\u015e\u0133\u0139", (byte) 57, 65);
                        encryptedStrings4[3] = StringDecoder7.C("\u0492\u0495\u04c6\u049c\u0499\u04ad\u04d2\u04ad\u04d6\u04bf\u04e1\u04a8", (byte) 57, 67);
                        break;
                    case 1:
                        encryptedStrings4[0] = StringDecoder7.D("\u04c1\u04a8\u04b0\u04ce\u04bc\u04bc\u04b7\u04de\u049e\u04d2\u049e\u04d2\u04a3\u04da\u04a1\u04d2\u04a5\u04ea\u04cc\u04d7\u04d8\u04c6\u04b3\u04b4", (byte) 57, 68);
                        encryptedStrings4[1] = StringDecoder7.B("\u0121\u014c\u011e\u014b\u012e\u0138\u012f\u014e\u0141\u013f\u016e\u0139", (byte) 57, 66);
                        encryptedStrings4[2] = StringDecoder7.D("\u04b9\u04d9\u04af\u04d3\u04bd\u04b8\u04aa\u04d5\u04b2\u04dc\u04b3\u04a8", (byte) 57, 68);
                        encryptedStrings4[3] = StringDecoder7.C("\u0496\u04c7\u04b3\u04a7\u04c9\u04d7\u04c8\u04d8\u04b9\u04b1\u04d1\u04a8", (byte) 57, 67);
                        break;
                    case 2:
                        encryptedStrings4[0] = StringDecoder7.A("\u014b\u0133\u016b\u0160\u0162\u013a\u015d\u014b\u013c\u012e\u0153\u0160\u014d\u0148\u0147\u0178\u0134\u0156\u0171\u0174\u0154\u0147\u0144\u0145", (byte) 57, 65);
                        break;
                    case 4:
                        encryptedStrings4[0] = StringDecoder7.C("\u04d4\u04aa\u04a4\u04cc\u0495\u0495\u04d8\u04d6\u04c2\u04b3\u04de\u04c1\u04e2\u04d0\u04a1\u04c0\u04a9\u04c0\u04c3\u04d8\u04cc\u04c1\u04d9\u04cd\u04ee\u04bc\u04af\u04c8\u04b5\u04c5\u04c7\u04ae", (byte) 57, 67);
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow lets a checked exception leave the static initializer without wrapping; the
            // JVM then reports class initialization as failed.
            throw rethrow(undeclared);
        }
    }

    public EncryptedStrings4(DatabaseConnectionFactory factory) {
        // Each resolve call gets the cache index for its position (0, 1, 2, 3) and a seed long
        // that a turns into the decryption key.
        super(factory, HandlerCategory.DEFAULT, resolveFirstString(seedInt, seedLongA ^ keyLongA), resolveSecondString(seedIntB, keyLongB), resolveThirdString(seedIntC, seedLongB ^ keyLongC), resolveFourthString(seedIntD & maskInt, seedLongC));
    }

    // bootstrap method: binds each call site to the static method "a" of this class
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up static method a by a descriptor decoded at run time, then adapts it with
            // asType to the type the call site asked for.
            return new MutableCallSite(lookup.findStatic(EncryptedStrings4.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u044c\u046e\u0470\u0450\u0474\u0493\u048b\u04a1\u048d\u045c\u049a\u0490\u049e\u0498\u0461\u0486\u04a8\u04a7\u049f\u04a5\u049f\u0474", (byte) 37, 67), EncryptedStrings4.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message joins the site name and its type, so a failed bind shows which site it
            // came from.
            throw new RuntimeException(StringDecoder7.C("\u0487\u0494\u0493\u0456\u0496\u0492\u048d\u0496\u04a1\u0490\u045d\u049b\u049f\u0498\u049b\u04a1\u0463\u07f3\u07e9\u07f4\u07cb\u07f1\u0800\u07de\u07e2\u07ee\u07f7\u07d2\u07f9\u07f4\u07d6\u07e3\u047e", (byte) 37, 67) + name + StringDecoder7.A("\u0103", (byte) 37, 65) + type.toString(), e);
        }
    }

    /**
     * Decrypts table entry index on its first request and returns the cached text after that; seed
     * must match the one the entry was encrypted for, or the padding check or the text will be
     * wrong.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Same constant as in initEncryptedStrings; here the seed and 47 are folded in, so each
        // caller's seed picks its own key.
        long key = seed ^ (long) 47 ^ 0x3a044d52b9594520L;
        // A null slot means the entry is not yet decrypted; if decryption throws, the slot stays
        // null and the next call tries again.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("\u056d\u057a\u0579\u053c\u057c\u0578\u0573\u057c\u0587\u0576\u0543\u0581\u0585\u057e\u0581\u0587\u0549\u08d9\u08cf\u08da\u08b1\u08d7\u08e6\u08c4\u08c8\u08d4\u08dd\u08b8\u08df\u08da\u08bc\u08c9", (byte) 78, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (key << k * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text; its decoded bytes are decrypted with an all-zero
            // 8-byte IV and read as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings4[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Throws its argument as it is, checked or not, through an unchecked generic cast; the
     * declared return type only lets callers write throw rethrow(...), as it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveFirstString(int seed, long key) {
        // Cell 0 holds this site's CallSite, or the LinkageError from linking it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The site name is passed to c, which uses it only in its error message.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                // Keeping the error means later calls rethrow the same LinkageError and do not try
                // to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String; the cast and argument types
            // match stringSiteType, which site already checked against the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever a threw, checked crypto exceptions included, unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c, shared by all four string sites.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings4.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError so it can be
                // stored and rethrown like other link errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get throws the stored error when the lookup failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as resolveFirstString, using cell 2 and a different site name.
     */
    private static String resolveSecondString(int seed, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme as resolveFirstString, using cell 3.
     */
    private static String resolveThirdString(int seed, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme as resolveFirstString, using cell 4.
     */
    private static String resolveFourthString(int seed, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that linking raised, never replaced once
     * stored.
     */
    private static final class Linkage {
        /**
         * Cells 0, 2, 3 and 4 are the call sites; cell 1 is the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // If two threads link at once, only the first stored entry is kept and both callers
            // get it back.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments are the lookup, the site name and the requested MethodType, in that order, as
         * c expects.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target must have exactly the requested type, or the later invokeExact would
                // fail.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first; otherwise a
                // BootstrapMethodError is thrown.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passes the bootstrap result through an identity handle for the class in
                // arguments[2], which checks and converts it to that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is, not wrapped.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the checks below replace it with the
            // closer error for access, method or field failures.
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
            // The cause is the original cause when present, otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, for use inside Linkage callers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
