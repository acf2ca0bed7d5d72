/*
 * Builds a session tag around an optional UUID that answers premium checks and renders itself as
 * text. The static initializer sets packed constants and fills a two-slot table of encoded
 * strings. toString wraps the UUID between two strings, each fetched through a lazily linked call
 * site. The bootstrap method c binds each site to the decrypting method a, which turns a Base64
 * entry into text under a DES key derived from its long argument and caches the result. The nested
 * Linkage class stores each link result or linkage error once, so later calls reuse it.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SessionTag {

    private static int callSiteKeyF;
    /**
     * Integer.reverse moves the sign bit to bit 0, so this is 1 and its low bit marks a matched
     * tag as premium.
     */
    private static int premiumFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int encryptedStringCount;
    private static long keyPartD;
    private static String[] encryptedStrings;
    private static int callSiteKeyC;
    private static long encryptedKey;
    private static String[] decryptedCache;
    /**
     * Reversing 0 gives 0, so the fallback branch of isPremium yields false.
     */
    private static int premiumFlagDefault = Integer.reverse(0);
    /**
     * Null means the tag has no UUID; isPremium then skips the lookup, and toString prints "null"
     * between its prefix and suffix.
     */
    @Nullable
    private final UUID uuid;
    private static long keyPartE;
    private static int decryptedCacheSize;
    private static long keyPartG;

    static {
        // Both shifts act on 0, so the value is 0. It is the index prefixSite passes to a.
        callSiteKeyC = 0 >>> 183 | 0 << ~183 + 1;
        keyPartD = Long.reverse(624000012842666045L);
        keyPartE = Long.reverse(3314649325744685056L);
        // 2^27 >>> (123 & 31 = 27) gives 1, while 2^27 << (-123 & 31 = 5) overflows to 0, so the
        // value is 1. It is the index suffixSite passes to a.
        callSiteKeyF = (134217728 >>> 123 | 134217728 << -123) & ~0;
        keyPartG = Long.reverse(2785727833980504125L);
        // Reversing 2^30 moves bit 30 to bit 1, giving 2. Both tables therefore hold exactly
        // indexes 0 and 1.
        decryptedCacheSize = Integer.reverse(1073741824);
        encryptedStringCount = Integer.reverse(1073741824);
        // The arrays must exist before loadEncryptedStrings writes into them. A failure there
        // escapes the initializer, so the class fails to initialize.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        loadEncryptedStrings();
    }

    public boolean isPremium(Account<?> p) {
        boolean premium = false;
        // The null check short-circuits, so lookupByUuid is only called with a real UUID.
        if (this.uuid != null && UuidMatcher.lookupByUuid(p, this.uuid)) {
            // Only bit 0 of the flag decides the result. With the flag at 1, a matched tag is
            // premium.
            premium = (premiumFlag & 1) != 0;
        } else {
            premium = (premiumFlagDefault & 1) != 0;
        }
        return premium;
    }

    @Override
    public String toString() {
        // The prefix comes from cache slot 0 and the suffix from slot 1. Both are decrypted on
        // first use and reused afterwards.
        return prefixSite(callSiteKeyC, keyPartD ^ keyPartE) + this.getUuid() + suffixSite(callSiteKeyF, keyPartG);
    }

    public SessionTag(@Nullable UUID uuid) {
        this.uuid = uuid;
    }

    // Bootstrap method: binds the call site to the static method "a"
    private static Object c(MethodHandles.Lookup caller, String methodName, MethodType methodType) {
        try {
            // asType adapts the found handle to the type the caller asked for. siteType requests
            // (int, long)String, and Linkage.site rejects a target of any other type.
            return new MutableCallSite(caller.findStatic(SessionTag.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0520\u0542\u0544\u0524\u0548\u0567\u055f\u0575\u0561\u0530\u056e\u0564\u0572\u056c\u0535\u055a\u057c\u057b\u0573\u0579\u0573\u0548",
                    (byte) 60, 69), SessionTag.class.getClassLoader())).asType(methodType));
        }
        catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException naming the requested
            // method and type. Linkage.site then wraps it in a BootstrapMethodError, which the
            // calling site stores permanently.
            throw new RuntimeException(StringDecoder7.D("\u04cc\u04d9\u04d8\u049b\u04db\u04d7\u04d2\u04db\u04e6\u04d5\u04a2\u04e0\u04e4\u04dd\u04e0\u04e6\u04a8\u083a\u0838\u083c\u0843\u0832\u083a\u081b\u0841\u083f\u084b\u04be",
                    (byte) 60, 68) + methodName
                    + StringDecoder7.F("\u0532", (byte) 60, 70)
                    + methodType.toString(), e);
        }
    }

    // Fills the table of encrypted strings; the cipher prepared here is not used afterwards
    private static void loadEncryptedStrings() {
        try {
            encryptedKey = -4894908646638021360L;
            // The key is derived here exactly as in a, but from a fixed value.
            long key = encryptedKey ^ 0x51c0538018e8ac07L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (51 + 17), (byte) (64 + 5),
                    (byte) (15 + 68), 47, (byte) (8 + 59), (byte) (56 + 10), (byte) (36 + 31), (byte) (4 + 43),
                    (byte) (79 + 1), (byte) (33 + 42), 67, (byte) (5 + 78), (byte) (6 + 47), (byte) (69 + 11),
                    (byte) (91 + 6), (byte) (32 + 68), (byte) (23 + 77), (byte) (37 + 68), (byte) (93 + 17),
                    (byte) (94 + 9)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (2 + 81)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Byte 0 is the most significant byte of the long. Each later byte i is isolated by
            // shifting it to the top and back down, so the eight bytes are big-endian.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With one step only case 0 runs, so the table gets exactly its two slots.
            int steps = 1;
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("\u04b5\u04aa\u0489\u049c\u048c\u0489\u04af\u04a7\u04b3\u0492\u04b9\u04a0\u04b3\u0496\u04b0\u04b1\u04a5\u0489\u04c9\u04ab\u048c\u049e\u0497\u04c4\u04cc\u04ae\u04ba\u04c0\u0493\u048e\u04bf\u04c7\u04c5\u04c6\u04aa\u0494\u04ad\u0493\u04d0\u04ad\u049a\u04c0\u04dc\u04a7",
                                (byte) 46, 67);
                        encryptedStrings[1] = StringDecoder7.A("\u012f\u0149\u0113\u0140\u0125\u0113\u0158\u0129\u0124\u014c\u012a\u0123",
                                (byte) 46, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u0151\u0146\u0125\u0138\u0128\u0125\u014b\u0143\u014f\u012e\u0155\u013c\u014f\u0132\u014c\u014d\u0141\u0125\u0165\u0147\u0128\u013a\u0133\u0160\u0168\u014a\u0156\u015c\u012f\u012a\u015b\u0163\u0143\u0176\u0166\u0141\u016b\u0175\u0134\u0177\u0153\u014c\u0135\u0143",
                                (byte) 46, 65);
                        encryptedStrings[1] = StringDecoder7.F("\u052d\u053e\u0525\u0555\u0522\u0543\u0520\u054a\u0544\u054d\u0535\u0532",
                                (byte) 46, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u04b0\u04a2\u04ac\u048d\u04bd\u047c\u0497\u0489\u047c\u048d\u04a1\u04b2\u04ba\u0485\u0498\u0479\u0487\u0497\u04b6\u04a8\u04c1\u04cb\u0492\u0493",
                                (byte) 46, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u048b\u04b8\u04a3\u049b\u04a5\u04bc\u047b\u04b5\u048f\u048d\u04a2\u0487",
                                (byte) 46, 67);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            // rethrow lets checked exceptions escape without a throws clause. The static
            // initializer then turns any non-Error into ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    @Nullable
    public UUID getUuid() {
        return this.uuid;
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with two constants to form the DES key, so each caller-supplied seed
        // selects its own key.
        long key = seed ^ 0x74L ^ 0x51c0538018e8ac07L;
        // Decryption happens at most once per slot in the common path. A null slot means not yet
        // decrypted, and the index must be 0 or 1.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (58 + 10), (byte) (64 + 5), (byte) (34 + 49),
                        (byte) (15 + 32), 67, (byte) (35 + 31), (byte) (3 + 64), (byte) (34 + 13), (byte) (48 + 32),
                        (byte) (36 + 39), (byte) (51 + 16), (byte) (66 + 17), (byte) (21 + 32), (byte) (29 + 51),
                        (byte) (59 + 38), (byte) (42 + 58), (byte) (86 + 14), (byte) (14 + 91), (byte) (7 + 103), 103},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (10 + 73)},
                        StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u00ee\u00fb\u00fa\u00bd\u00fd\u00f9\u00f4\u00fd\u0108\u00f7\u00c4\u0102\u0106\u00ff\u0102\u0108\u00ca\u045c\u045a\u045e\u0465\u0454\u045c\u043d\u0463\u0461\u046d",
                        (byte) 6, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decoding order matters: Base64 to bytes, DES decrypt, then UTF-8. A wrong key
            // usually surfaces as BadPaddingException from doFinal.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Generic erasure lets the throw compile for any Throwable. The RuntimeException return type
     * lets callers write "throw rethrow(x)" so flow analysis sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String prefixSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name argument is ignored by c except in its error message. Cell 0 caches
                // this site apart from the suffix site in cell 2.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String call shape. Linkage.site already
            // checked that the target has this type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Cell 1 holds the handle to c, shared by both sites, so the reflective lookup
                // runs once.
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SessionTag.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are converted to the matching LinkageError so that get can
                // throw them unchecked.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Must match the signature of a, which takes the cache index and the key seed.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String suffixSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Links each call site once and remembers either the result or the linkage error
    private static final class Linkage {
        /**
         * Slot 0 is the prefix site, slot 1 the bootstrap handle, and slot 2 the suffix site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result. A thread that loses the race gets the
            // winner's entry back, so all callers share one outcome.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on every access, so a failed link fails the same way
            // each time.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are (lookup, name, type), so arguments[2] is the MethodType the
                // target must equal.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through unchanged, while any other failure, including c's
                // RuntimeException, is wrapped as a BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise the exception type picks the
            // error, with IncompatibleClassChangeError as the default.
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
            // The new error's cause is the original cause when one exists, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, so failures from invokeExact reach the
         * caller of toString unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
