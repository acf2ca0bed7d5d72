/*
 * Auth handler whose two constructor strings come from DES-decrypting Base64 entries of a static
 * table, reached through lazily linked method-handle call sites instead of direct calls. The
 * static block sizes the table and cache and fills the table before any constructor runs. Each
 * decryptSite method links its call site once through bootstrapHandle and c, then invokes the
 * routine a, which caches each plaintext by index. CallLinkage keeps the linked objects, or the
 * linkage error, in three atomic slots shared by all threads. handle forwards the inherited
 * arguments and flag to FileCacheExporter.
 */
package com.prisarel.login;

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

public class EncryptedStringHolder extends AbstractAuthHandler {

    /**
     * Base64 ciphertexts indexed by j in a, filled by initEncryptedStrings, which must run before
     * any decryption.
     */
    private static String[] encryptedStrings;

    /**
     * Set in initEncryptedStrings and XORed with a fixed mask to give that method's DES key bytes.
     */
    private static long cipherKey;
    private static int size;
    /**
     * Plaintext per index, so repeat lookups of an index skip the cipher; a null slot means not
     * decrypted yet.
     */
    private static String[] decryptedCache;

    /**
     * XORed with seedB to form the seed that decryptSiteA hands to a.
     */
    private static long seedA = Long.reverse(3277509150709618676L);
    private static long seedB;
    private static long siteKey;
    private static int flagZero;
    private static int flagOne;
    /**
     * Both shifts of 0 give 0, so site A decrypts index 0.
     */
    private static int siteIndexA = 0 >>> 102 | 0 << ~102 + 1;
    private static int siteIndexB;
    private static int siteIndexMask;
    private static int aliasCount;
    private static int encryptedCount;

    static {
        seedB = Long.reverse(6341068275337658368L);
        // Int shift distances count mod 32: 177 becomes 17 and ~177 + 1 = -177 becomes 15, so 2^17
        // >>> 17 = 1 and 2^17 << 15 overflows to 0, giving index 1.
        siteIndexB = 131072 >>> 177 | 131072 << ~177 + 1;
        // Reversing all-ones bits gives -1, so masking siteIndexB keeps it at 1.
        siteIndexMask = Integer.reverse(-1);
        siteKey = Long.reverse(8465655921440430068L);
        // Both flags reverse to 0, so the constructor passes false twice.
        flagZero = Integer.reverse(0);
        flagOne = Integer.reverse(0);
        // 0 shifted either way stays 0, so the alias array is empty.
        aliasCount = 0 >>> 7 | 0 << ~7 + 1;
        // 16384 is 2^14: >>> 13 gives 2 and << 19 (from -13 mod 32) overflows to 0, so the cache
        // has 2 slots.
        size = (16384 >>> 13 | 16384 << ~13 + 1) & ~0;
        // Bit 30 reversed lands on bit 1, giving 2, the cache length, so each table index has a
        // cache slot.
        encryptedCount = Integer.reverse(1073741824);
        decryptedCache = new String[size];
        encryptedStrings = new String[encryptedCount];
        // Must follow the allocation above, since it writes into encryptedStrings.
        initEncryptedStrings();
    }

    /**
     * Passes AbstractAuthHandler index 0 decrypted with seed seedA ^ seedB through site A and
     * index 1 decrypted with siteKey through site B, then false, false and an empty alias array.
     */
    public EncryptedStringHolder(BootstrapContext bootstrapContext) {
        super(bootstrapContext, decryptSiteA(siteIndexA, seedA ^ seedB), decryptSiteB(siteIndexB & siteIndexMask, siteKey), flagZero != 0, flagOne != 0, new String[aliasCount]);
    }

    @Override
    public void handle(ConfigContext configContext, String[] options) {
        // Forwards the inherited arguments and flag together with the config context.
        FileCacheExporter.execute(arguments, configContext, isFlagged());
    }

    // Resolved by name from the call-site bootstrap in c.
    private static String a(int j, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed XORed with two constants gives the 64-bit DES key; a cached plaintext
        // below is returned without using it.
        long key = seed ^ 26L ^ 0x22a0648312dbbadaL;

        // The cache is keyed by index alone, so a later call with another seed still gets the
        // first result.
        if (decryptedCache[j] != null) {
            return decryptedCache[j];
        }

        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (6 + 62), (byte) (27 + 42), (byte) (47 + 36),
                    (byte) (31 + 16), (byte) (3 + 64), 66, (byte) (51 + 16), (byte) (39 + 8), (byte) (13 + 67),
                    (byte) (26 + 49), (byte) (29 + 38), (byte) (69 + 14), (byte) (45 + 8), (byte) (65 + 15),
                    (byte) (71 + 26), (byte) (55 + 45), 100, (byte) (66 + 39), (byte) (57 + 53), (byte) (22 + 81)},
                    StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (41 + 27), 69, 83}, StandardCharsets.UTF_8));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("\u045a\u0467\u0466\u0429\u0469\u0465\u0460\u0469\u0474\u0463\u0430\u046e\u0472\u046b\u046e\u0474\u0436\u07ce\u07d2\u07b2\u07ab\u07d5\u07c2\u07d4\u07d2\u07c9", (byte) 22, 67));
        }

        byte[] keyBytes = new byte[8];
        // Bytes are taken big-endian: each left shift brings the next byte to the top and >>> 56
        // isolates it, so keyBytes[0] is the high byte and keyBytes[7] the low one.
        keyBytes[0] = (byte) (key >>> 56);
        keyBytes[1] = (byte) (key << 8 >>> 56);
        keyBytes[2] = (byte) (key << 16 >>> 56);
        keyBytes[3] = (byte) (key << 24 >>> 56);
        keyBytes[4] = (byte) (key << 32 >>> 56);
        keyBytes[5] = (byte) (key << 40 >>> 56);
        keyBytes[6] = (byte) (key << 48 >>> 56);
        keyBytes[7] = (byte) (key << 56 >>> 56);

        SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
        // The 8-byte IV matches the DES block size and is the same for every entry.
        IvParameterSpec iv = new IvParameterSpec(new byte[8]);

        // Mode 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, secretKey, iv);
        // Base64-decodes the entry, decrypts it, reads it as UTF-8 and caches it; a wrong key or
        // padding surfaces as BadPaddingException to the caller.
        decryptedCache[j] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[j])), StandardCharsets.UTF_8);
        return decryptedCache[j];
    }

    private static void initEncryptedStrings() {
        try {
            // With i = 1 the loop runs once, for j = 0, so case 0 sets both table slots.
            int i = 1;
            cipherKey = 3452506251151294132L;
            long key = cipherKey ^ 0x22a0648312dbbadaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (4 + 64), (byte) (16 + 53),
                    (byte) (38 + 45), (byte) (24 + 23), (byte) (63 + 4), (byte) (20 + 46), (byte) (3 + 64),
                    (byte) (29 + 18), (byte) (52 + 28), (byte) (2 + 73), (byte) (53 + 14), (byte) (6 + 77),
                    (byte) (10 + 43), (byte) (70 + 10), (byte) (35 + 62), 100, (byte) (77 + 23), (byte) (74 + 31),
                    (byte) (41 + 69), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (47 + 22), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (key >>> 56);
            keyBytes[1] = (byte) (key << 8 >>> 56);
            keyBytes[2] = (byte) (key << 16 >>> 56);
            keyBytes[3] = (byte) (key << 24 >>> 56);
            keyBytes[4] = (byte) (key << 32 >>> 56);
            keyBytes[5] = (byte) (key << 40 >>> 56);
            keyBytes[6] = (byte) (key << 48 >>> 56);
            keyBytes[7] = (byte) (key << 56 >>> 56);

            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);

            cipher.init(2, secretKey, iv);
            for (int j = 0; j < i; j++) switch (j) {
                case 4: {
                    encryptedStrings[0] = StringDecoder7.C("\u055e\u0575\u0572\u0577\u0565\u055e\u055a\u059d\u0579\u05a2\u0595\u059c\u05ab\u05b0\u0584\u05b2\u056a\u05af\u058f\u0570\u05a9\u057f\u057c\u057d", (byte) 124, 67);
                    break;
                }
                case 2: {
                    encryptedStrings[0] = StringDecoder7.E("\u0585\u0582\u0580\u0589\u058b\u05a0\u058e\u0595\u0590\u0586\u05b5\u05ae\u05b3\u0594\u059e\u05b0\u05ad\u05b0\u0598\u05c0\u05bc\u05b4\u058b\u058c", (byte) 124, 69);
                    break;
                }
                case 1: {
                    encryptedStrings[0] = StringDecoder7.D("\u059d\u0562\u0582\u059b\u059a\u059e\u0564\u059f\u055c\u0565\u0563\u0579\u0586\u0582\u05ab\u059e\u059f\u05b0\u0592\u0590\u0585\u057f\u057c\u057d", (byte) 124, 68);
                    encryptedStrings[1] = StringDecoder7.A("\u01ed\u01c3\u01db\u01ad\u01f3\u01e2\u01f6\u01ef\u01ea\u01e7\u01cd\u01eb\u01d9\u01f3\u01b4\u01d4\u01cd\u01fc\u01b4\u01da\u01c0\u01dd\u01ca\u01cb", (byte) 124, 65);
                    break;
                }
                case 0: {
                    encryptedStrings[0] = StringDecoder7.F("\u05a1\u05b1\u0589\u059f\u05ae\u056f\u05b6\u0585\u05b7\u058e\u059b\u0580", (byte) 124, 70);
                    encryptedStrings[1] = StringDecoder7.E("\u05ae\u0584\u059c\u056e\u05b4\u05a3\u05b7\u05b0\u05ab\u05a8\u058c\u05b6\u05b7\u05b7\u05b9\u059c\u05ae\u0598\u0593\u0593\u05a4\u059e\u058b\u058c", (byte) 124, 69);
                    break;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves the static initialiser unwrapped through
            // sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap for the string call sites; resolved by name in bootstrapHandle.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class by a name and descriptor built at run time,
        // adapts it with asType to the requested type and wraps it in a MutableCallSite.
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStringHolder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u016f\u0191\u0193\u0173\u0197\u01b6\u01ae\u01c4\u01b0\u017f\u01bd\u01b3\u01c1\u01bb\u0184\u01a9\u01cb\u01ca\u01c2\u01c8\u01c2\u0197", (byte) 100, 65), EncryptedStringHolder.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // The message appends the requested name and type, and the cause is kept.
            throw new RuntimeException(StringDecoder7.B("\u01aa\u01b7\u01b6\u0179\u01b9\u01b5\u01b0\u01b9\u01c4\u01b3\u0180\u01be\u01c2\u01bb\u01be\u01c4\u0186\u051e\u0522\u0502\u04fb\u0525\u0512\u0524\u0522\u0519\u019b", (byte) 100, 66) + name + StringDecoder7.D("\u051b", (byte) 100, 68) + type.toString(), exception);
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked ones included, escapes without a throws
     * clause; the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSiteA(int index, long seed) {
        // Slot 0 holds the call site: the first caller links it and later callers reuse it.
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0, CallLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        decryptType()
                ), null);
            } catch (LinkageError throwable) {
                // A linking failure is stored too, so later calls rethrow the same error from get
                // instead of retrying.
                linkage = CallLinkage.keep(0, null, throwable);
            }
        }
        try {
            // invokeExact needs (int, long) -> String to match the target exactly, which site
            // already checked against decryptType.
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallLinkage.<RuntimeException>pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the handle to c, shared by both decrypt sites.
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(
                        EncryptedStringHolder.class,
                        "c",
                        bootstrapType()
                ), null);
            } catch (ReflectiveOperationException throwable) {
                // failure turns the reflective exception into the matching LinkageError before it
                // is stored.
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(throwable));
            } catch (LinkageError throwable) {
                linkage = CallLinkage.keep(1, null, throwable);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (Lookup, String, MethodType) -> Object, the shape c is declared with; findStatic fails if
     * they differ.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) -> String, the shape of a and of both invokeExact calls.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like decryptSiteA but uses slot 2 and another name; c reads the name only for its
     * error message.
     */
    private static String decryptSiteB(int index, long seed) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e83",
                        decryptType()
                ), null);
            } catch (LinkageError throwable) {
                linkage = CallLinkage.keep(2, null, throwable);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallLinkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * One linked value or the LinkageError from linking it; slot 0 is site A, slot 1 the bootstrap
     * handle, slot 2 site B.
     */
    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray(3);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first entry stored; a thread losing the race gets the
            // winner's entry back, so all threads share one call site.
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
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

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                // args are lookup, name and type, in c's parameter order, so args[2] is the
                // requested type.
                Object callSite = bootstrap.invokeWithArguments(args);
                // A result that is not a CallSite, or whose target type differs from the requested
                // one, is rejected.
                if (!(callSite instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                boolean compatible = ((java.lang.invoke.CallSite)callSite).getTarget().type().equals(args[2]);
                if (!compatible) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                // Needs a bootstrap taking a Lookup first and at least two parameters; its result
                // goes through an identity handle of the class in args[2], which casts it to that
                // class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException throwable) {
            LinkageError error;
            // A LinkageError cause is returned as is; otherwise each later type match overrides
            // IncompatibleClassChangeError, and the cause chain is kept.
            if (throwable.getCause() instanceof LinkageError) {
                return (LinkageError)throwable.getCause();
            }
            error = new IncompatibleClassChangeError(throwable.getMessage());
            if (throwable instanceof IllegalAccessException) {
                error = new IllegalAccessError(throwable.getMessage());
            }
            if (throwable instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(throwable.getMessage());
            }
            if (throwable instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(throwable.getMessage());
            }
            error.initCause(throwable.getCause() == null ? throwable : throwable.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow, used by both decrypt sites.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
