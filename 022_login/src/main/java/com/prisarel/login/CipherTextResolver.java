/*
 * Sends a player message wrapped in a prefix and an optional suffix looked up from a channel, and
 * keeps a small table of encrypted strings that are decrypted on demand. The static initializer
 * sizes both string arrays and fills encryptedValues. a(value, seed) derives an 8-byte DES key
 * from the seed, decrypts the Base64 entry and caches the result in decryptedCache. sendMessage
 * reaches a only through invokeDecrypt, which builds a call site once through the bootstrap c,
 * keeps it (or its linkage error) in Linkage.cells, and invokes its target. The static block has
 * to finish first, because a reads both arrays.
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

public class CipherTextResolver extends SecureMessageDispatcher {

    private final String prefix2;
    private static int intKey;
    private static long key;
    private final String suffix;
    private static String[] decryptedCache;
    private static String[] encryptedValues;
    private static long maskLong;
    private static long maskSeed;
    private static int decryptedSize;
    private static int encryptedSize;

    static {
        // Evaluates to 0, since shifting 0 either way and OR-ing the results stays 0, so
        // sendMessage always asks for entry 0.
        intKey = 0 >>> 205 | 0 << ~205 + 1;
        // maskLong and maskSeed are XOR-ed together in sendMessage to form the seed passed to a.
        maskLong = Long.reverse(9123154302338850703L);
        maskSeed = Long.reverse(7061644215716937728L);
        // Integer.MIN_VALUE has only bit 31 set, so reversing it leaves only bit 0 set, giving 1;
        // both arrays therefore hold exactly one entry.
        decryptedSize = Integer.reverse(Integer.MIN_VALUE);
        encryptedSize = Integer.reverse(Integer.MIN_VALUE);
        decryptedCache =
                new String[decryptedSize];
        encryptedValues =
                new String[encryptedSize];
        initEncryptedStrings();
    }

    // Resolved by name through the call site bootstrap "c"
    private static String a(
            int value, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // Folds the caller's seed with two constants, so a different seed yields a different key
        // and a different plaintext.
        long _finalValue = seed ^ 0x46L ^ 0xdbcf565891dba713L;
        // Decrypts only on the first request for an index; later calls return the cached string,
        // and a null cache slot is what triggers the work.
        if (decryptedCache[value] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (25 + 43), (byte) (8 + 61), (byte) (3 + 80),
                        (byte) (31 + 16), 67, (byte) (26 + 40), 67, (byte) (4 + 43), (byte) (61 + 19), (byte) (38 + 37),
                        (byte) (52 + 15), (byte) (15 + 68), (byte) (24 + 29), (byte) (77 + 3), (byte) (3 + 94),
                        (byte) (94 + 6), (byte) (73 + 27), (byte) (50 + 55), (byte) (76 + 34), (byte) (79 + 24)},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (16 + 53), (byte) (15 + 68)},
                        StandardCharsets.UTF_8));

            } catch (Exception err) {
                // Failure to obtain either the cipher or the key factory is turned into an
                // unchecked RuntimeException.
                throw new RuntimeException(
                        StringDecoder7.C("\u04cf\u04dc\u04db\u049e\u04de\u04da\u04d5\u04de\u04e9\u04d8\u04a5\u04e3\u04e7\u04e0\u04e3\u04e9\u04ab\u0823\u0847\u0832\u0826\u0843\u083a\u0839\u0844\u0818\u0847\u0841\u084c\u081d\u0840",
                                (byte) 61, 67));

            }

            // Splits the 64-bit value big-endian into 8 bytes, for example 0x0102030405060708
            // becomes 01,02,...,08: byte i is the value shifted left by i*8 and then right by 56.
            byte byteArray[] = new byte[8];
            byteArray[0] = (byte) (_finalValue >>> 56);
            int i = 1;
            while (i < 8) {
                byteArray[i] = (byte) (_finalValue << i * 8 >>> 56);
                i++;
            }
            // The key spec reads the first 8 bytes of the array, and the IV is a fresh array of
            // eight bytes.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(byteArray)),
                    new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, reads the bytes as UTF-8 and stores
            // the text so later calls skip decryption.
            decryptedCache[value] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedValues[value])),
                    StandardCharsets.UTF_8);

        }

        return decryptedCache[value];

    }

    private static void initEncryptedStrings() {
        try {
            key = -1009967701437720194L;
            // The key is derived with the same XOR constant that a uses, and it goes through the
            // same big-endian byte split.
            long finalValue = key ^ 0xDBCF565891DBA713L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (33 + 35), (byte) (53 + 16),
                    (byte) (58 + 25), (byte) (3 + 44), (byte) (18 + 49), (byte) (48 + 18), 67, (byte) (2 + 45),
                    (byte) (10 + 70), (byte) (73 + 2), (byte) (66 + 1), (byte) (31 + 52), (byte) (17 + 36),
                    (byte) (48 + 32), (byte) (9 + 88), 100, (byte) (33 + 67), (byte) (84 + 21), (byte) (10 + 100),
                    (byte) (4 + 99)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (66 + 17)},
                    StandardCharsets.UTF_8));
            byte byteArray[] = new byte[8];
            byteArray[0] = (byte) (finalValue >>> 56);
            int i = 1;
            while (i < 8) {
                byteArray[i] = (byte) (finalValue << i * 8 >>> 56);
                i++;
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(byteArray)),
                    new IvParameterSpec(new byte[8]));
            // With count 1 the loop runs only index 0, so only the first case fills
            // encryptedValues[0].
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedValues[0] = StringDecoder7.A(
                                "\u0170\u017d\u016f\u0156\u017d\u0169\u0157\u014d\u017d\u015f\u0178\u014b",
                                (byte) 66, 65);
                        break;
                    case 1:
                        encryptedValues[0] = StringDecoder7.D(
                                "\u04cd\u04c0\u04f5\u04c6\u04d7\u04d2\u04d1\u04ea\u04b6\u04bd\u04bd\u04c3",
                                (byte) 66, 68);
                        break;
                    case 2:
                        encryptedValues[0] = StringDecoder7.E(
                                "\u0535\u054f\u0548\u054b\u0534\u0539\u055d\u0571\u0557\u054f\u057b\u055d\u055f\u0558\u054e\u0567\u055d\u0578\u055b\u058a\u057f\u0554\u0551\u0552",
                                (byte) 66, 69);
                        break;
                    case 4:
                        encryptedValues[0] = StringDecoder7.B(
                                "\u017d\u0156\u0155\u0152\u0175\u0174\u0181\u016e\u0144\u0160\u0163\u0154\u0140\u0179\u017b\u0142\u018d\u017b\u014c\u015a\u0178\u018f\u0156\u0157",
                                (byte) 66, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any caught Throwable, checked or not, leave this method without being
            // wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * prefix and suffix are appended to the player name to form the channel lookup keys. suffix
     * may be null.
     */
    public CipherTextResolver(CallSiteStrings callSiteStrings, ConfigKeys2 messageConfig, String cpfPassword,
                              String cpfSeparator, String prefix, String suffix) {
        super(callSiteStrings, messageConfig, cpfPassword, cpfSeparator);
        this.prefix2 = prefix;
        this.suffix = suffix;
    }

    // Call site bootstrap, looked up by name
    private static Object c(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            // Looks up a static method of this class by a name and a descriptor that are both
            // built at run time.
            MethodHandle target = caller.findStatic(CipherTextResolver.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.A("\u00d7\u00f9\u00fb\u00db\u00ff\u011e\u0116\u012c\u0118\u00e7\u0125\u011b\u0129\u0123\u00ec\u0111\u0133\u0132\u012a\u0130\u012a\u00ff",
                                    (byte) 24, 65),
                            CipherTextResolver.class.getClassLoader()));
            // Adapts the found handle to the type the caller asked for. A mismatch that cannot be
            // converted throws, and the catch turns it into a RuntimeException.
            target = target.asType(invokedType);
            return new MutableCallSite(target);
        } catch (Exception e) {
            // The error text carries the requested name and type, so a failed link can be traced.
            throw new RuntimeException(StringDecoder7.D("\u0460\u046d\u046c\u042f\u046f\u046b\u0466\u046f\u047a\u0469\u0436\u0474\u0478\u0471\u0474\u047a\u043c\u07b4\u07d8\u07c3\u07b7\u07d4\u07cb\u07ca\u07d5\u07a9\u07d8\u07d2\u07dd\u07ae\u07d1\u0456",
                    (byte) 24, 68) + invokedName + StringDecoder7.A("\u00e9",
                    (byte) 24, 65) + invokedType.toString(), e);
        }

    }

    @Override
    protected void sendMessage(ConnectionChannel channel, String input, String playerName) {
        // The prefix is always looked up, even when the suffix is absent.
        String bcPrefix = channel.lookup(playerName + this.prefix2);
        String bcSuffix = null;
        if (this.suffix != null) {
            bcSuffix = channel.lookup(playerName + this.suffix);
            // A looked-up suffix equal to the decrypted entry at index intKey (0) is dropped to
            // null, so dispatch sees no suffix.
            if (invokeDecrypt(intKey,
                    (long) maskLong ^ maskSeed).equals(bcSuffix)) {
                bcSuffix = null;
            }
        }
        this.dispatch(input, bcPrefix, bcSuffix, null);
        // Adds exactly one to the inherited sentCount after each dispatch.
        sentCount += -(-1);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 of Linkage.cells holds the call site, so bootstrapping happens at most once per
     * successful store and later calls reuse it.
     */
    private static String invokeDecrypt(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site rejects a result that is not a CallSite, or whose target type
                // differs from decryptType().
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which the String cast and the
            // int and long arguments provide.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c, and its type has to match bootstrapType().
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CipherTextResolver.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError before they are
                // stored.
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {
        /**
         * Two cells: index 0 for the decrypt call site and index 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first writer's entry is stored. Re-reading the cell makes threads that race
            // here all get that same entry.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a stored linkage error on each access; otherwise it returns the cached value.
         */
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
                // arguments[2] is the requested MethodType, so the site's target has to match it
                // exactly.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Non-Error throwables from the bootstrap are wrapped as BootstrapMethodError, and
                // Errors pass through unchanged.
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
            // A LinkageError cause is returned as is. Otherwise a NoSuchMethodException with no
            // cause, for example, becomes a NoSuchMethodError whose cause is that exception.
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
