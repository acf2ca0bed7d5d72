/*
 * Holds cache settings (namespace, key prefix, time unit, capacity) and a shared default whose two
 * strings are decrypted from Base64 text at class load. The static initializer sizes the string
 * arrays, fills the encrypted entries through initStrings, then builds DEFAULT_INSTANCE through
 * decodeSiteFirst and decodeSiteSecond. Those lazily create call sites through the bootstrap c,
 * which binds them to the decrypting method a. Linkage caches each call site, the bootstrap
 * handle, or a linkage failure in a three-cell atomic array, so later calls reuse or rethrow it.
 * Callers take copyDefault and adjust the copy with the chaining setters.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class CacheSettings implements Cloneable {
    /**
     * Assigned only in initStrings, where it is XORed with a fixed constant to form the key bytes.
     */
    private static long keySeed;
    /**
     * Length of decoded; Integer.reverse mirrors the 32 bits of the literal.
     */
    private static int decodedCount = Integer.reverse(1073741824);
    /**
     * Length of encoded, which must be at least two because initStrings writes index 1. Int shift
     * distances use only their low five bits, so 184 acts as 24 and -184 as 8, making this a
     * 32-bit rotation of the literal.
     */
    private static int encodedCount = 33554432 >>> 184 | 33554432 << -184;
    private static int namespaceIndex = Integer.reverse(0);
    /**
     * XORed with namespaceMask to form the key argument passed for the namespace string.
     */
    private static long namespaceKey = Long.reverse(-3958705940336222007L);
    private static long namespaceMask;
    private static int keyPrefixIndex;
    private static int keyPrefixMask;
    private static long keyPrefixKey;
    private static int defaultCapacity;
    // plain strings, filled on first use
    private static String[] decoded;
    // Base64 encrypted strings
    private static String[] encoded;
    static CacheSettings DEFAULT_INSTANCE;

    String namespace, keyPrefix;
    TimeUnit timeUnit;
    int capacity;

    static {
        namespaceMask = Long.reverse(2594073385365405696L);
        // 133 & 31 is 5, and ~133 + 1 is -133, whose low five bits are 27, so this rotates 32
        // right by five places.
        keyPrefixIndex = 32 >>> 133 | 32 << ~133 + 1;
        // Rotating all ones leaves -1, so ANDing with this mask below keeps every bit of
        // keyPrefixIndex.
        keyPrefixMask = -1 >>> 181 | -1 << ~181 + 1;
        keyPrefixKey = Long.reverse(-1364632554970816311L);
        // 168 & 31 is 8 and -168 & 31 is 24, the same rotation pattern, giving the default
        // capacity.
        defaultCapacity = 768 >>> 168 | 768 << ~168 + 1;
        // Both arrays must exist before initStrings writes encoded and before a reads and writes
        // decoded.
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        // Must run before DEFAULT_INSTANCE is built, because a Base64-decodes encoded[index] and
        // cannot work on an unfilled entry.
        initStrings();
        // Lombok orders the constructor parameters by instance field: namespace, keyPrefix,
        // timeUnit, capacity.
        DEFAULT_INSTANCE = new CacheSettings(decodeSiteFirst(namespaceIndex, namespaceKey ^ namespaceMask),
                decodeSiteSecond(keyPrefixIndex & keyPrefixMask, keyPrefixKey), TimeUnit.MILLISECONDS, defaultCapacity);
    }

    /**
     * Every setter mutates this object and returns it for chaining; call them on a copyDefault
     * result, since changing DEFAULT_INSTANCE alters every later copy.
     */
    public CacheSettings setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
        return this;
    }

    public CacheSettings setNamespace(String namespace) {
        this.namespace = namespace;
        return this;
    }

    /**
     * Object.clone copies the fields shallowly; Strings and the TimeUnit enum are immutable, so
     * the copy is independent. The catch cannot trigger because the class implements Cloneable.
     */
    public static CacheSettings copyDefault() {
        try {
            return (CacheSettings) DEFAULT_INSTANCE.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public CacheSettings setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
        return this;
    }

    public CacheSettings setCapacity(int capacity) {
        this.capacity = capacity;
        return this;
    }

    /**
     * Any failure, checked or not, is rethrown unchanged through sneakyThrow; thrown from the
     * static initializer it surfaces as ExceptionInInitializerError.
     */
    private static void initStrings() {
        try {
            keySeed = -7852061101010456429L;
            long key = keySeed ^ 0x17a2b0e067a22b5fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (44 + 24), (byte) (54 + 15),
                    (byte) (79 + 4), 47, (byte) (4 + 63), (byte) (7 + 59), (byte) (13 + 54), (byte) (43 + 4), 80,
                    (byte) (55 + 20), (byte) (54 + 13), (byte) (61 + 22), (byte) (46 + 7), (byte) (14 + 66),
                    (byte) (20 + 77), (byte) (18 + 82), (byte) (63 + 37), (byte) (8 + 97), (byte) (21 + 89),
                    (byte) (51 + 52)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (59 + 9),
                    (byte) (7 + 62), 83}, StandardCharsets.UTF_8));
            // Packs the long big-endian: key 0x0102030405060708 gives bytes 01 through 08, each
            // shift moving the wanted byte to the top before >>> 56 extracts it.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count limits the loop to one pass, so case 0 is what sets encoded[0] and encoded[1].
            int count = 1;
            for (int variant = 0; variant < count; variant++) {
                switch (variant) {
                    case 0:
                        encoded[0] = StringDecoder7.F("\u054c\u0544\u0551\u0550\u053f\u054f\u056f\u0564\u0535\u0556\u0550\u0574\u055a\u0552\u0532\u0574\u0572\u0560\u053a\u053c\u0558\u057b\u0582\u053b\u0574\u055b\u0578\u0571\u055c\u057b\u0589\u0544\u055d\u0588\u0587\u0564\u056d\u0551\u0580\u0573\u0572\u0589\u0589\u0567\u0597\u0567\u0586\u056a\u0578\u0580\u0579\u0590\u0595\u055e\u05a0\u059b\u0582\u0599\u0564\u0580\u0595\u0578\u057c\u05a1\u057c\u05a3\u05b0\u0570\u05aa\u059c\u05ac\u058a\u0581\u0577\u0584\u057d",
                                (byte) 57, 70);
                        encoded[1] = StringDecoder7.E("\u0527\u0544\u055f\u0567\u0564\u0548\u0549\u0544\u055e\u0565\u052e\u0572\u056b\u054c\u056d\u053a\u0557\u053b\u0578\u056b\u0570\u054b\u0548\u0549",
                                (byte) 57, 69);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.F("\u054c\u0544\u0551\u0550\u053f\u054f\u056f\u0564\u0535\u0556\u0550\u0574\u055a\u0552\u0532\u0574\u0572\u0560\u053a\u053c\u0558\u057b\u0582\u053b\u0574\u055b\u0578\u0571\u055c\u057b\u0589\u0544\u055d\u0588\u0587\u0564\u056d\u0551\u0580\u0573\u0572\u0589\u0589\u0567\u0597\u0567\u0586\u056a\u0578\u0580\u0579\u0590\u0595\u055e\u05a0\u059b\u0582\u0599\u0564\u0580\u0595\u0578\u057c\u05a1\u056e\u059c\u05a3\u05b0\u0593\u059e\u058f\u0591\u05a0\u05b0\u0590\u057d",
                                (byte) 57, 70);
                        encoded[1] = StringDecoder7.A("\u0123\u0140\u015b\u0163\u0160\u0144\u0145\u0140\u015a\u0161\u0126\u013d\u0174\u0145\u0131\u0178\u0146\u0179\u0175\u0146\u0153\u0159\u015a\u015a\u0176\u0140\u014e\u013c\u013f\u017f\u0186\u0181",
                                (byte) 57, 65);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.E("\u053e\u056d\u0540\u054a\u0542\u055f\u052c\u0552\u0549\u0574\u0533\u057a\u057a\u053a\u0549\u0553\u0557\u0548\u054d\u053b\u0580\u0576\u055b\u0563\u0564\u0550\u0572\u0548\u0566\u0574\u0589\u0588",
                                (byte) 57, 69);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.B("\u016a\u0160\u0124\u0144\u015a\u0164\u0144\u013c\u0147\u0133\u0166\u0139",
                                (byte) 57, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // bootstrap for the call sites; binds them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CacheSettings.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0187\u01a9\u01ab\u018b\u01af\u01ce\u01c6\u01dc\u01c8\u0197\u01d5\u01cb\u01d9\u01d3\u019c\u01c1\u01e3\u01e2\u01da\u01e0\u01da\u01af",
                    (byte) 112, 66),
                    CacheSettings.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // name appears only in this failure message.
            throw new RuntimeException(StringDecoder7.C("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08c8\u08d7\u08e0\u08d8\u08cc\u08de\u08dd\u08d7\u08be\u08e5\u08da\u08b4\u08c5\u08be\u08dc\u055f",
                    (byte) 112, 67) + name + StringDecoder7.B("\u0199", (byte) 112, 66)
                    + type.toString(), e);
        }
    }

    // decrypts and caches the string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x24 and the constant initStrings uses, so caller key and
        // mask together yield the key bytes.
        long cipherKey = key ^ 0x24L ^ 0x17a2b0e067a22b5fL;
        // Each index is decrypted once and then served from decoded; the index must be within both
        // arrays.
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (27 + 41), (byte) (67 + 2), (byte) (11 + 72),
                        (byte) (23 + 24), (byte) (3 + 64), (byte) (13 + 53), (byte) (29 + 38), (byte) (16 + 31),
                        (byte) (5 + 75), 75, (byte) (27 + 40), (byte) (17 + 66), (byte) (3 + 50), (byte) (33 + 47),
                        (byte) (4 + 93), (byte) (2 + 98), (byte) (63 + 37), (byte) (9 + 96), (byte) (80 + 30), 103},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (33 + 35), 69, (byte) (61 + 22)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory becomes an unchecked error, leaving
                // decoded[index] null.
                throw new RuntimeException(StringDecoder7.C("\u045d\u046a\u0469\u042c\u046c\u0468\u0463\u046c\u0477\u0466\u0433\u0471\u0475\u046e\u0471\u0477\u0439\u07bd\u07cc\u07d5\u07cd\u07c1\u07d3\u07d2\u07cc\u07b3\u07da\u07cf\u07a9\u07ba\u07b3\u07d1",
                        (byte) 23, 67));
            }
            // Same big-endian packing as in initStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (cipherKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (cipherKey << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes, decrypts, then reads the bytes as UTF-8; the declared checked
            // exceptions reach the site's caller unchanged through Linkage.pass.
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    /**
     * Generic erasure makes the cast unchecked, so any Throwable escapes without a throws clause;
     * the return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses Linkage cell 0, creating the call site on first use.
     */
    private static String decodeSiteFirst(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name string reaches only the error message in c.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // Caching the error makes every later call rethrow it without retrying the
                // bootstrap.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type; the String cast and primitive
            // arguments match siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c, shared by both decode sites.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CacheSettings.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into the matching LinkageError before caching.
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as decodeSiteFirst but with cell 2, so it owns a separate call site.
     */
    private static String decodeSiteSecond(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 0 holds the first site, cell 1 the bootstrap handle, cell 2 the second site; get
     * returns value unless error is set.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer store; a losing thread gets the winner's
            // entry, so all callers share one site or one error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] must be the expected MethodType; a non-CallSite result or a target of
         * another type is rejected.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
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

        /**
         * A LinkageError cause is returned as is; otherwise the exception type picks the error
         * subclass, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            // Chains the underlying cause, or the reflective exception itself when it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows the throwable unchanged, checked or not, as sneakyThrow does.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
