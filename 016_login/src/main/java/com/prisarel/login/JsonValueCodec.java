package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Converts a single JSON value of type T. The key that value sits under is not held as a literal;
 * it is decrypted from encryptedTable on first use.
 */
public class JsonValueCodec<T> implements JsonAdapter<T> {

    public static JsonValueCodec<String> stringCodec;

    public static JsonValueCodec<Integer> intCodec;

    public static JsonValueCodec<Boolean> booleanCodec;

    public static JsonValueCodec<Long> longCodec;

    private final Class<?> primitiveType;
    private final Class<T> boxedType;

    /**
     * primitiveType is what getType() reports, and boxedType is the matching wrapper. For String
     * both are String.class.
     */
    public JsonValueCodec(Class<?> primitiveType, Class<T> boxedType) {
        this.primitiveType = primitiveType;
        this.boxedType = boxedType;
    }

    @Override
    public Class<?> getType() {
        return primitiveType;
    }

    public Class<T> getBoxedType() {
        return boxedType;
    }

    @Override
    public T fromJson(@Nonnull JSONObject object) {
        // Reads the field named by table entry stringIndex (1). The cast is unchecked, so a stored
        // value of another type fails only where the caller uses the result.
        return (T) object.get(decryptStringSite(stringIndex, stringSeed));
    }

    @Override
    public com.prisarel.login.lib.json.JSONObject serialize(@Nonnull Object o) {
        // Wraps o in a new object with exactly one field, named by table entry keyIndex (0).
        com.prisarel.login.lib.json.JSONObject object = new com.prisarel.login.lib.json.JSONObject();
        object.put(decryptKeySite(keyIndex, keySeed ^ keyMask), o);
        return object;
    }

    private static long keyMask;
    private static long keySeed;
    /**
     * This is a 32-bit rotate of 0, which yields 0, so the key site reads table entry 0.
     */
    private static int keyIndex = (0 >>> 159 | 0 << ~159 + 1) & ~0;
    private static String[] encryptedTable;
    private static String[] decryptedCache;
    private static int stringIndex;
    private static long stringSeed;
    private static int cacheSize;
    private static int tableSize;
    private static long seedValue;

    static {
        // The Long.reverse and rotate forms below only produce constants. Their values must stay
        // in step with the keys the table entries were encrypted under.
        keySeed = Long.reverse(1197621111860325474L);
        keyMask = Long.reverse(1152921504606846976L);
        // Rotating 32768 (2^15) right by 15 gives 1, so the string site reads table entry 1.
        stringIndex = (32768 >>> 207 | 32768 << ~207 + 1) & ~0;
        stringSeed = Long.reverse(44699607253478498L);
        // Integer.reverse(2^30) is 2 and the rotate of 2^26 below is also 2. Both arrays therefore
        // hold indexes 0 and 1, and any other index throws ArrayIndexOutOfBoundsException.
        cacheSize = Integer.reverse(1073741824);
        tableSize = (67108864 >>> 249 | 67108864 << ~249 + 1) & ~0;
        // Both arrays must exist before initTables() writes into encryptedTable.
        decryptedCache = new String[cacheSize];
        encryptedTable = new String[tableSize];
        initTables();
        stringCodec = new JsonValueCodec<>(String.class, String.class);
        intCodec = new JsonValueCodec<>(int.class, Integer.class);
        booleanCodec = new JsonValueCodec<>(boolean.class, Boolean.class);
        longCodec = new JsonValueCodec<>(long.class, Long.class);
    }

    // Call-site bootstrap; resolved by its name "c" in bootstrapHandle().
    private static Object c(java.lang.invoke.MethodHandles.Lookup lookup, String site, java.lang.invoke.MethodType type) {
        try {
            // The static method found here is adapted with asType to the type the caller asked
            // for. The MutableCallSite keeps that target for every later call through the site.
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(JsonValueCodec.class, new String(new byte[]{97}, StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04bb\u04dd\u04df\u04bf\u04e3\u0502\u04fa\u0510\u04fc\u04cb\u0509\u04ff\u050d\u0507\u04d0\u04f5\u0517\u0516\u050e\u0514\u050e\u04e3", (byte) 74, 67), JsonValueCodec.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message includes the site name and type, so a failed link shows which call it
            // was.
            throw new RuntimeException(StringDecoder7.E("\u0569\u0576\u0575\u0538\u0578\u0574\u056f\u0578\u0583\u0572\u053f\u057d\u0581\u057a\u057d\u0583\u0545\u08aa\u08ab\u08d4\u08d2\u08e0\u08cf\u08bd\u08d6\u08c2\u055a", (byte) 74, 69) + site + StringDecoder7.A("\u014d", (byte) 74, 65) + type.toString(), e);
        }
    }

    // Decrypts and caches a table entry; resolved by its name "a" from the bootstrap above.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cache is keyed by index alone. Once an entry is filled, a later call with a
        // different key still gets the first result.
        long mixedKey = key ^ 8L ^ 0x66971f7a371086cbL;
        // The check is not synchronized. Two threads may both decrypt the same entry, and the last
        // write wins.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (51 + 17), (byte) (39 + 30),
                        (byte) (64 + 19), (byte) (11 + 36), (byte) (49 + 18), (byte) (15 + 51), (byte) (16 + 51),
                        (byte) (11 + 36), (byte) (54 + 26), (byte) (34 + 41), (byte) (55 + 12), (byte) (47 + 36),
                        (byte) (13 + 40), 80, (byte) (39 + 58), (byte) (53 + 47), (byte) (6 + 94), (byte) (92 + 13),
                        (byte) (12 + 98), 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (45 + 24), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0457\u0464\u0463\u0426\u0466\u0462\u045d\u0466\u0471\u0460\u042d\u046b\u046f\u0468\u046b\u0471\u0433\u0798\u0799\u07c2\u07c0\u07ce\u07bd\u07ab\u07c4\u07b0", (byte) 21, 68));
            }
            byte[] keyBytes = new byte[8];
            // Splits the long big-endian into 8 DES key bytes. For example, 0x0102030405060708L
            // gives {1, 2, 3, 4, 5, 6, 7, 8}.
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is 8 bytes to match the DES block size.
            cipher.init(2, secretKey, ivParameterSpec);
            // A null table entry makes the Base64 decode throw NullPointerException.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initTables() {
        try {
            seedValue = 5059389331030112520L;
            long key = seedValue ^ 0x66971f7a371086cbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (37 + 31), (byte) (47 + 22),
                    (byte) (38 + 45), (byte) (34 + 13), (byte) (9 + 58), (byte) (23 + 43), 67, (byte) (13 + 34),
                    (byte) (11 + 69), (byte) (36 + 39), (byte) (30 + 37), (byte) (50 + 33), (byte) (44 + 9),
                    (byte) (28 + 52), (byte) (72 + 25), (byte) (53 + 47), (byte) (99 + 1), (byte) (22 + 83),
                    (byte) (30 + 80), (byte) (92 + 11)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (2 + 66), 69,
                    (byte) (68 + 15)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            int slotCount = 1;
            for (int slot = 0; slot < slotCount; slot++) {
                switch (slot) {
                    case 0:
                        encryptedTable[0] = StringDecoder7.F("\u057e\u0543\u0561\u0553\u055d\u0589\u058b\u0580\u0557\u0577\u0562\u055f", (byte) 91, 70);
                        encryptedTable[1] = StringDecoder7.E("\u057e\u0543\u0561\u0553\u055d\u0589\u058b\u0580\u0557\u0577\u0562\u055f", (byte) 91, 69);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.E("\u057d\u055f\u054f\u058e\u0589\u057d\u0577\u0556\u0560\u0582\u0586\u0551\u058c\u0579\u0592\u058a\u0596\u057d\u055d\u056f\u059c\u0593\u056a\u056b", (byte) 91, 69);
                        encryptedTable[1] = StringDecoder7.E("\u057a\u0591\u054d\u0545\u055c\u0567\u0595\u0596\u0582\u0597\u058a\u0553\u0593\u0578\u058b\u058b\u059f\u0574\u059d\u05a0\u057b\u056d\u056a\u056b", (byte) 91, 69);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.C("\u0516\u0529\u050e\u0511\u053e\u0534\u0500\u0535\u04fe\u053e\u0535\u051d\u053e\u04fe\u0547\u052d\u052a\u050c\u0550\u053a\u053b\u052c\u0519\u051a", (byte) 91, 67);
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.A("\u01a7\u016a\u0191\u017e\u017c\u01a6\u018e\u0173\u0196\u0191\u0191\u01ba\u0177\u018d\u0198\u01aa\u0196\u01c0\u0172\u01ad\u0196\u018b\u0188\u0189", (byte) 91, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Failures leave static initialization as they are, without wrapping, so the class
            // fails to load.
            throw rethrow(t);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site. This lets a checked exception escape
     * undeclared. The method never returns; the caller's "throw" only satisfies the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Holds a one-time link result per call site: cell 0 is the string site, 1 is the bootstrap
     * handle, 2 is the key site.
     */
    private static final class CallSiteLinkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            CallSiteLinkage candidate = new CallSiteLinkage(value, error);
            // Only the first stored result is kept. Racing threads all get that same cell, and a
            // failure stored first keeps being thrown on every later call.
            cells.compareAndSet(index, null, candidate);
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the expected MethodType. A site whose target type differs is
                // rejected, so the invokeExact calls below cannot mismatch.
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError. A later check overrides an
         * earlier one, and IncompatibleClassChangeError is the fallback. If the cause is already a
         * LinkageError, it is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                out = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof java.lang.NoSuchMethodException) {
                out = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(error.getMessage());
            }
            out.initCause(error.getCause() == null ? error : error.getCause());
            return out;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    private static String decryptStringSite(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                java.lang.invoke.MethodHandle bootstrap = bootstrapHandle();
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrap, java.lang.invoke.MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) linkage.get();
            java.lang.invoke.MethodHandle target = site.getTarget();

            // invokeExact needs the static types (int, long) -> String to match decryptType()
            // exactly.
            return (String) target.invokeExact(index, key);
        } catch (Throwable t) {
            // Rethrows the failure unchanged, including checked exceptions from a() such as
            // BadPaddingException.
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(JsonValueCodec.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) linkage.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] args = {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(Object.class, args);
    }

    private static java.lang.invoke.MethodType decryptType() {
        Class<?>[] args = {int.class, long.class};
        return java.lang.invoke.MethodType.methodType(String.class, args);
    }

    private static String decryptKeySite(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                java.lang.invoke.MethodHandle bootstrap = bootstrapHandle();
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrap, java.lang.invoke.MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) linkage.get();
            java.lang.invoke.MethodHandle target = site.getTarget();

            return (String) target.invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

}
