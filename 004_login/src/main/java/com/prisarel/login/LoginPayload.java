/*
 * Carries the data gathered for one login attempt, and resolves the name of the Netty attribute
 * key for it. The static block sizes two one-slot string tables and fills the encrypted slot. It
 * then resolves slot 0 through a lazily linked call site: bootstrapHandle finds c, c builds a call
 * site over a static decrypting method, and linkedString invokes it with an index and a seed.
 * Linkage caches each linked value, or the error from linking it, so linking is attempted once per
 * cell and a failure repeats the same way on every later call.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;

import io.netty.util.AttributeKey;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

@Getter
@RequiredArgsConstructor
public class LoginPayload {

    @Nullable
    private final PlayerAccount account;
    private final String bnNum;
    private final String bindOffset;
    private final Object session;

    private final WrapperLoginClientLoginStart loginStart;
    @Nullable
    private final SignatureVerifier verifier;

    @Nullable
    private final byte[] data;

    /**
     * This field is not final, so the Lombok constructor leaves it out and it must be set
     * afterwards through the generated setter.
     */
    @Setter
    private ProfileProperty2 profile;

    /**
     * The name is resolved in the static initializer, after the string tables are ready.
     */
    public static final AttributeKey<LoginPayload> ATTRIBUTE_KEY;

    /**
     * Builds a new payload with the same fields and the given data. Because profile is not a
     * constructor argument, the copy starts with profile unset.
     */
    public LoginPayload withData(byte[] data) {
        return new LoginPayload(account, bnNum, bindOffset, session, loginStart, verifier, data);
    }
    private static int encryptedCount;

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    private static long cipherKeyLong;

    /**
     * Decrypts and caches the string at index, with the key derived from seed. Later calls for the
     * same index return the cached value without using the cipher again.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x63L ^ 0x7d08b4a179f9a004L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (62 + 6), (byte) (22 + 47), (byte) (65 + 18),
                        (byte) (18 + 29), (byte) (2 + 65), (byte) (24 + 42), (byte) (4 + 63), (byte) (7 + 40),
                        (byte) (74 + 6), (byte) (18 + 57), (byte) (30 + 37), (byte) (3 + 80), (byte) (39 + 14),
                        (byte) (32 + 48), (byte) (72 + 25), 100, (byte) (44 + 56), 105, (byte) (34 + 76),
                        (byte) (48 + 55)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (11 + 57), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04ae\u04bb\u04ba\u047d\u04bd\u04b9\u04b4\u04bd\u04c8\u04b7\u0484\u04c2\u04c6\u04bf\u04c2\u04c8\u048a\u07ff\u081d\u0810\u0821\u0816\u0822\u081e\u081b\u07f8\u0825\u082c\u082f\u0827\u0832\u0830",
                        (byte) 50, 67));
            }

            // Splits key into eight bytes, most significant first. Shifting left by 8*i drops the
            // i higher bytes, and >>> 56 keeps the next one, so 0x0102030405060708 gives bytes 01
            // through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE. The stored text is Base64-decoded first, and the
            // result is read as UTF-8.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static int secondIndex;

    private static int siteBase;

    private static long keySeed;

    // Preenche a tabela de strings cifradas.
    private static void loadStrings() {
        try {
            cipherKeyLong = -4368346198050925650L;
            // The key is the stored long XORed with the same constant that a uses. It therefore
            // equals a's key when a's seed XOR 0x63 equals cipherKeyLong.
            long key = cipherKeyLong ^ 0x7d08b4a179f9a004L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (40 + 28), (byte) (14 + 55), 83,
                    (byte) (31 + 16), (byte) (28 + 39), (byte) (4 + 62), (byte) (6 + 61), (byte) (32 + 15),
                    (byte) (62 + 18), (byte) (37 + 38), (byte) (35 + 32), (byte) (77 + 6), (byte) (5 + 48),
                    (byte) (14 + 66), (byte) (70 + 27), (byte) (18 + 82), (byte) (73 + 27), (byte) (42 + 63),
                    (byte) (59 + 51), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (40 + 43)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so only case 0 runs and fills the single slot of encryptedStrings.
            int count = 1;

            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u014d\u017c\u0142\u0177\u0157\u016f\u016e\u0141\u015f\u0160\u016b\u015b\u0155\u0149\u014a\u018f\u0178\u0187\u014b\u016a\u0184\u016a\u018f\u0153\u0191\u0159\u0191\u0194\u014e\u016d\u0154\u0151", (byte) 68, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0546\u0575\u053b\u0570\u0550\u0568\u0567\u053a\u0558\u0559\u0564\u0554\u054e\u0542\u0543\u0588\u0571\u0580\u0544\u0563\u057d\u055c\u0546\u056e\u0563\u058d\u054b\u0581\u0568\u0572\u0550\u0584", (byte) 68, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u04f5\u04c8\u04dd\u04d9\u04d5\u04fd\u0501\u04f6\u04f4\u04e2\u04c1\u04e6\u04e2\u04c7\u04f9\u04df\u04f2\u04f5\u04ea\u04f7\u04df\u04e4\u04e4\u0512\u04db\u04e3\u0501\u04d0\u0512\u0500\u0508\u0512", (byte) 68, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0548\u0567\u055b\u055c\u0559\u054c\u055a\u054c\u057f\u0556\u055a\u056e\u055e\u0571\u0552\u0548\u0589\u0552\u0586\u0555\u0559\u058c\u0553\u0554", (byte) 68, 70);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            // Rethrows the original throwable without wrapping it here, so callers see its real
            // type.
            throw unchecked(thrown);
        }
    }

    /**
     * 204 mod 32 is 12 and -204 mod 32 is 20, so this is 4096 >>> 12 | 4096 << 20. The left shift
     * overflows to 0, giving 1 slot.
     */
    private static int decryptedCount = (4096 >>> 204 | 4096 << -204) & ~0;

    /**
     * Bootstrap for the string call site. It finds a static method of this class by a name and
     * descriptor, wraps it in a MutableCallSite, and adapts it to the requested type with asType.
     * Any failure becomes a RuntimeException that includes the requested name and type and keeps
     * the cause.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginPayload.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0536\u0558\u055a\u053a\u055e\u057d\u0575\u058b\u0577\u0546\u0584\u057a\u0588\u0582\u054b\u0570\u0592\u0591\u0589\u058f\u0589\u055e",
                    (byte) 82, 70), LoginPayload.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0186\u0193\u0192\u0155\u0195\u0191\u018c\u0195\u01a0\u018f\u015c\u019a\u019e\u0197\u019a\u01a0\u0162\u04d7\u04f5\u04e8\u04f9\u04ee\u04fa\u04f6\u04f3\u04d0\u04fd\u0504\u0507\u04ff\u050a\u0508\u017d",
                    (byte) 82, 66) + name + StringDecoder7.C("\u04e5", (byte) 82, 67) + type.toString(), e);
        }
    }

    /**
     * Throws any throwable without declaring it; the unchecked cast lets checked exceptions pass
     * the compiler. It never returns, and the return type only lets callers write throw
     * unchecked(...).
     */
    private static <T extends Throwable> RuntimeException unchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Resolve a string pelo call site ligado ao bootstrap c.
    private static String linkedString(int index, long seed) {
        // Cell 0 caches the call site. If linking fails, the LinkageError is cached instead, and
        // get rethrows it on each later call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String, which the int and long arguments
            // and the (String) cast supply. Any throwable from the target passes up unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c. Reflective lookup failures are turned into the matching
        // LinkageError through failure, so they are cached like other link errors.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginPayload.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the signature of c: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call site built by c must have exactly this type, which Linkage.site checks against
     * arguments[2].
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds either a linked value or the error from linking it. The shared two-cell array gives
     * each lazily linked item one slot.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry stored, so threads racing to link all read
            // back and use the same winner.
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
         * Runs the bootstrap and checks that its result is a CallSite whose target type equals
         * arguments[2], the requested MethodType. Errors pass through unchanged, and other
         * throwables become BootstrapMethodError.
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
         * Maps a reflective exception to the matching LinkageError, defaulting to
         * IncompatibleClassChangeError, and returns a LinkageError cause as is. For example, a
         * NoSuchMethodException without a cause becomes a NoSuchMethodError with the same message,
         * with the exception itself as the cause.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same undeclared rethrow as unchecked, used here for failures from the call-site target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // The order matters: counts and indices are set before the arrays are created, loadStrings
        // fills them, and only then is the key name resolved. encryptedCount evaluates to 1,
        // because 128 << 25 overflows to 0 and 128 >>> 7 is 1.
        encryptedCount = 128 >>> 71 | 128 << -71;
        siteBase = 0 >>> 90 | 0 << -90;
        secondIndex = (-1 >>> 136 | -1 << ~136 + 1) & ~0;
        keySeed = Long.reverse(-5491862115098491197L);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadStrings();
        // siteBase is 0 and secondIndex is -1, so the index passed is 0 & -1 = 0, the only slot.
        ATTRIBUTE_KEY = NettyAttributeKeys.attributeKey(linkedString(siteBase & secondIndex, keySeed));
    }
}
