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

/**
 * Supplies three table entries, decrypted at indices 0, 1 and 2, as constructor arguments to
 * DesEncryptedStrings.
 */
public class RegistryStringTable3 extends DesEncryptedStrings {

    private static int SITE2_INDEX;
    private static int SITE0_MASK;
    private static String[] DECRYPTED_CACHE;
    private static int SITE1_INDEX;
    private static String[] ENCRYPTED;
    private static long SITE1_KEY;
    private static long DES_KEY_SEED;
    /**
     * Any int shifted from 0 stays 0, so this is 0. It is assigned before the static block runs,
     * because Java runs static initializers in textual order.
     */
    private static int BASE_LEN = (0 >>> 76) | (0 << -76);
    private static long SITE0_KEY;
    private static int SITE1_MASK;
    private static int CACHE_SIZE;
    private static int TABLE_SIZE;
    private static long SITE2_KEY;

    static {
        // Shift distances use only their low 5 bits: -1 >>> 22 | -1 << 10 is every bit set, so the
        // mask is -1 and leaves an index unchanged.
        SITE0_MASK = (-1 >>> 182 | -1 << ~182 + 1) & ~0;
        SITE0_KEY = Long.reverse(7242304619575556604L);
        // A shift distance of 192 masks to 0, so this is 1.
        SITE1_INDEX = (1 >>> 192 | 1 << ~192 + 1) & ~0;
        SITE1_MASK = Integer.reverse(-1);
        SITE1_KEY = Long.reverse(7242304619575556604L);
        // 2048 >>> 10 is 2, and 2048 << 22 overflows to 0, so this is 2.
        SITE2_INDEX = 2048 >>> 170 | 2048 << -170;
        SITE2_KEY = Long.reverse(7242304619575556604L);
        // Reversing the bits of 0xC0000000 gives 3. Both tables hold entries 0 to 2.
        CACHE_SIZE = Integer.reverse(-1073741824);
        TABLE_SIZE = Integer.reverse(-1073741824);
        // Both arrays must exist before initEncryptedStrings writes into ENCRYPTED.
        DECRYPTED_CACHE = new String[CACHE_SIZE];
        ENCRYPTED = new String[TABLE_SIZE];
        initEncryptedStrings();
    }

    public RegistryStringTable3(AccountRegistry accountRegistry) {
        // The indices resolve to 0 & -1 = 0, 1 & -1 = 1 and 2. An index outside 0 to 2 would throw
        // ArrayIndexOutOfBoundsException inside a().
        super(accountRegistry, ConfigDefaults.DEFAULT, decryptSite0(BASE_LEN & SITE0_MASK, SITE0_KEY),
                decryptSite1(SITE1_INDEX & SITE1_MASK, SITE1_KEY), decryptSite2(SITE2_INDEX, SITE2_KEY), null);
    }

    // Call site target: decrypts and caches the entry at the given index. Looked up by name.
    private static String a(int pos, long id) throws
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        // Each site passes its own key, so a wrong key for an index leads to a padding failure or
        // a garbled result rather than the stored text.
        long key = id ^ 0x4bL ^ 0x4cc17d391dd578e7L;
        // Each entry is decrypted once and then served from the cache. There is no lock, so
        // concurrent first calls may each decrypt the entry and each store a result.
        if (DECRYPTED_CACHE[pos] == null) {
            Cipher des;
            SecretKeyFactory skf;
            try {
                // Failure to obtain the cipher or key factory is wrapped as unchecked. Failures in
                // init and doFinal propagate as the declared checked exceptions.
                des = Cipher.getInstance(
                        new String(new byte[]{
                                (byte) (53 + 15),
                                (byte) (37 + 32),
                                (byte) (58 + 25),
                                (byte) (45 + 2), (byte) (65 + 2),
                                (byte) 66,
                                (byte) (58 + 9),
                                (byte) (24 + 23),
                                (byte) (48 + 32),
                                (byte) (28 + 47),
                                (byte) (50 + 17),
                                (byte) (24 + 59),
                                (byte) (40 + 13),
                                (byte) (24 + 56),
                                (byte) (82 + 15),
                                (byte) 100,
                                (byte) (45 + 55),
                                (byte) (62 + 43),
                                (byte) (77 + 33),
                                (byte) (44 + 59)
                        }, StandardCharsets.UTF_8)
                );
                skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, (byte) (37 + 32), (byte) (33 + 50)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0132\u013f\u013e\u0101\u0141\u013d\u0138\u0141\u014c\u013b\u0108\u0146\u014a\u0143\u0146\u014c\u010e\u04a0\u049d\u04a3\u0486\u048d\u04ae\u04a6\u049c\u04af\u04b1\u04b1\u0493\u04a7\u049f\u04b7", (byte) 40, 65));
            }

            // Splits the long big-endian into 8 bytes. For example, 0x0102030405060708 gives {1,
            // 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            // The IV is a fixed 8 zero bytes, so decryption only works if the table entries were
            // encrypted with that same IV.
            des.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A null ENCRYPTED[pos] fails in the Base64 decoder before any decryption.
            DECRYPTED_CACHE[pos] = new String(des.doFinal(Base64.getDecoder().decode(ENCRYPTED[pos])), StandardCharsets.UTF_8);
        }
        return DECRYPTED_CACHE[pos];
    }

    // Bootstrap for the call sites below. Looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodType decryptType = MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0536\u0558\u055a\u053a\u055e\u057d\u0575\u058b\u0577\u0546\u0584\u057a\u0588\u0582\u054b\u0570\u0592\u0591\u0589\u058f\u0589\u055e", (byte) 82, 69), RegistryStringTable3.class.getClassLoader());
            MethodHandle decryptHandle = lookup.findStatic(RegistryStringTable3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), decryptType);
            return new MutableCallSite(decryptHandle.asType(type));
        }
        catch (Exception e) {
            // Keeps the site name and type in the message and chains the original exception.
            throw new RuntimeException(StringDecoder7.C("\u050e\u051b\u051a\u04dd\u051d\u0519\u0514\u051d\u0528\u0517\u04e4\u0522\u0526\u051f\u0522\u0528\u04ea\u087c\u0879\u087f\u0862\u0869\u088a\u0882\u0878\u088b\u088d\u088d\u086f\u0883\u087b\u0893\u0505", (byte) 82, 67) + name + StringDecoder7.B("\u015d", (byte) 82, 66) + type.toString(), e);
        }
    }

    /**
     * Fills ENCRYPTED, and must run after the arrays are created.
     */
    private static void initEncryptedStrings() {
        try {
            DES_KEY_SEED = 4583854323085836653L;
            long key = DES_KEY_SEED ^ 0x4cc17d391dd578e7L;
            Cipher des = Cipher.getInstance(
                    new String(new byte[]{
                            (byte) (55 + 13),
                            (byte) (50 + 19),
                            (byte) (66 + 17),
                            (byte) (28 + 19), (byte) (31 + 36),
                            (byte) (47 + 19),
                            (byte) (40 + 27),
                            (byte) (35 + 12),
                            (byte) (56 + 24),
                            (byte) 75,
                            (byte) (7 + 60),
                            (byte) (26 + 57),
                            (byte) (46 + 7),
                            (byte) (60 + 20),
                            (byte) (68 + 29),
                            (byte) (85 + 15),
                            (byte) 100,
                            (byte) (64 + 41),
                            (byte) (71 + 39),
                            (byte) (72 + 31)
                    }, StandardCharsets.UTF_8)
            );
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, (byte) (33 + 36), (byte) 83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            des.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // count is 1, so the body runs once with i = 0.
            for (int i = 0, count = 1; i < count; i++) {
                switch (i) {
                    case 0:
                        ENCRYPTED[0] = StringDecoder7.B("\u0126\u0128\u0139\u013b\u012e\u015f\u011b\u014a\u0131\u0135\u0157\u0138\u013f\u0138\u013e\u0163\u0146\u015e\u015e\u015b\u015f\u0147\u0134\u0135", (byte) 49, 66);
                        ENCRYPTED[1] = StringDecoder7.F("\u0558\u0534\u0558\u0540\u0527\u054a\u0526\u0524\u056c\u054e\u054c\u0535", (byte) 49, 70);
                        ENCRYPTED[2] = StringDecoder7.E("\u051e\u054f\u053e\u055d\u0555\u0563\u0560\u0525\u052d\u0541\u0564\u053d\u052d\u0530\u052d\u052f\u0533\u0570\u0554\u0573\u0533\u0553\u0540\u0541", (byte) 49, 69);
                        break;
                    case 1:
                        ENCRYPTED[0] = StringDecoder7.E("\u0532\u0534\u0545\u0547\u053a\u056b\u0527\u0556\u053d\u0541\u0565\u0569\u054f\u0565\u0541\u0569\u0576\u056a\u0576\u0569\u0543\u0543\u0540\u0541", (byte) 49, 69);
                        ENCRYPTED[1] = StringDecoder7.C("\u0490\u0495\u0492\u04a4\u047e\u0495\u04c6\u047e\u0492\u0497\u0497\u0490", (byte) 49, 67);
                        ENCRYPTED[2] = StringDecoder7.B("\u0112\u0143\u0132\u0151\u0149\u0157\u0154\u0119\u0121\u0135\u0158\u012d\u0122\u0162\u015d\u0132\u0161\u0160\u016b\u0163\u0157\u015d\u0134\u0135", (byte) 49, 66);
                        break;
                    case 2:
                        ENCRYPTED[0] = StringDecoder7.A("\u0124\u014c\u013b\u0145\u011a\u0117\u0137\u0160\u0114\u0160\u0122\u0156\u0121\u015b\u0162\u0143\u0147\u0122\u0136\u012d\u0157\u016d\u0134\u0135", (byte) 49, 65);
                        break;
                    case 4:
                        ENCRYPTED[0] = StringDecoder7.F("\u053b\u053d\u0526\u0566\u0540\u0569\u0569\u0560\u0548\u052b\u053b\u055f\u053a\u0566\u052a\u0563\u0574\u054b\u0535\u0532\u0543\u0566\u0570\u057d\u054c\u0549\u057a\u0558\u0562\u0554\u0557\u0555", (byte) 49, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links its call site into cell 0 on first use. A link failure is stored too, so every later
     * call rethrows the same LinkageError.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                Object site = CallSiteLinkage.site(RegistryStringTable3.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType$0());
                linked = CallSiteLinkage.keep(0, site, null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires exactly (int, long)String, which matches decryptType$0.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all three sites. Reflective failures are
     * converted to LinkageErrors so they can be cached.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                Object handle = MethodHandles.lookup().findStatic(RegistryStringTable3.class, "c", bootstrapType());
                linked = CallSiteLinkage.keep(1, handle, null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType$0() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as decryptSite0, using cell 2.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                Object site = CallSiteLinkage.site(RegistryStringTable3.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType$0());
                linked = CallSiteLinkage.keep(2, site, null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, using cell 3.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                Object site = CallSiteLinkage.site(RegistryStringTable3.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType$0());
                linked = CallSiteLinkage.keep(3, site, null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * One slot each for site 0, the bootstrap handle, site 1 and site 2. Each slot holds either a
     * value or a stored error.
     */
    private static final class CallSiteLinkage {
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            CallSiteLinkage linked = new CallSiteLinkage(value, error);
            // The first writer wins. Returning the stored cell means racing threads all use the
            // same linkage, even if theirs lost.
            cells.compareAndSet(cell, null, linked);
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. A site whose target type differs is
                // rejected.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is reused as is. Otherwise the most specific matching error
            // wins, falling back to IncompatibleClassChangeError.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
