/*
 * Supplies HikariConfig settings for one server endpoint: configure sets the driver class, a JDBC
 * URL built from the endpoint's name, port and host, the username from its label and the password
 * from its description. The driver name and the URL pieces are not held as plain text; each comes
 * from a lazily linked call site whose target decrypts one of the Base64 strings that the static
 * initializer stores, and caches the result. Linkage keeps one slot per call site and one for the
 * bootstrap handle, so linking, and any failure, happens once per slot. The factories differ only
 * in the consumer and the strategy they hand to the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SecretDataSourceConfigurator extends AbstractDataSourceConfig {

    /**
     * Delegates to createWithConsumer with a null consumer, so it selects ARGS_W_CONSUMER, whereas
     * createWithoutConsumer also passes null but selects ARGS_WO_CONSUMER.
     */
    public static SecretDataSourceConfigurator create(JdbcDriverType<?> jdbcDriverType, ServerEndpoint serverEndpoint) {
        return createWithConsumer(jdbcDriverType, serverEndpoint, null);
    }

    // Bootstrap method for the invokedynamic string sites; looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Whatever name a site passes, this lookup resolves the same static method, named by
            // the one-byte array, with a descriptor produced by StringDecoder7; name only appears
            // in the error message.
            MethodHandle target = lookup.findStatic(
                    SecretDataSourceConfigurator.class, new String(
                            new byte[]{97},
                            StandardCharsets.UTF_8
                    ),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.A("\u0149\u016b\u016d\u014d\u0171\u0190\u0188\u019e\u018a\u0159\u0197\u018d\u019b\u0195\u015e\u0183\u01a5\u01a4\u019c\u01a2\u019c\u0171",
                                    (byte) 81, 65),
                            SecretDataSourceConfigurator.class.getClassLoader()
                    )
            );
            // asType adapts the target to the requested site type; Linkage.link then refuses the
            // site unless its target type equals that type exactly.
            return new MutableCallSite(target.asType(type));
        } catch (Exception ex) {
            // A lookup failure becomes an unchecked exception carrying the site name and type,
            // which Linkage.link then wraps in BootstrapMethodError because it is not an Error.
            throw new RuntimeException(
                    StringDecoder7.B("\u0184\u0191\u0190\u0153\u0193\u018f\u018a\u0193\u019e\u018d\u015a\u0198\u019c\u0195\u0198\u019e\u0160\u04ec\u04ec\u04e6\u04e7\u04ff\u04fa\u04eb\u0500\u04fc\u04de\u04ee\u04dd\u04e1\u04f3\u017a",
                            (byte) 81, 66) + name + StringDecoder7.A("\u015b", (byte) 81, 65)
                            + type.toString(), ex
            );
        }
    }

    public static SecretDataSourceConfigurator createWithoutConsumer(JdbcDriverType<?> jdbcDriverType, ServerEndpoint serverEndpoint) {
        return new SecretDataSourceConfigurator(jdbcDriverType, serverEndpoint, null, ConfigurationStrategy.ARGS_WO_CONSUMER);
    }

    public static SecretDataSourceConfigurator createWithConsumer(JdbcDriverType<?> jdbcDriverType, ServerEndpoint serverEndpoint, Consumer<HikariConfig> configConsumer) {
        return new SecretDataSourceConfigurator(jdbcDriverType, serverEndpoint, configConsumer, ConfigurationStrategy.ARGS_W_CONSUMER);
    }

    @Override
    protected String getDriverClassName() {
        // The key is the XOR of the two config key fields, and driverSeed picks the encoded string
        // slot that the decrypting target reads.
        return linkDriverName(driverSeed, configKeyLow ^ configKeyHigh);
    }

    @Override
    protected String buildJdbcUrl(ServerEndpoint serverEndpoint) {
        // Pieces are joined in this order: decrypted prefix, endpoint name, separator, port,
        // suffix, host; each decrypted piece is computed once and then served from decodedStrings.
        return linkUrlPrefix(urlPrefixSeed, urlPrefixKey)
                + serverEndpoint.getName()
                + linkUrlSeparator(urlSeparatorSeed, urlSeparatorKey)
                + serverEndpoint.getPort()
                + linkUrlSuffix(urlSuffixSeed, urlSuffixKey)
                + serverEndpoint.getHost();
    }

    @Override
    protected void configure(HikariConfig hikariConfig, ServerEndpoint serverEndpoint) {
        // Driver and URL come from the decrypting lookups, so the first configure call triggers
        // linking and decryption, and any failure in either surfaces here.
        hikariConfig.setDriverClassName(this.getDriverClassName());
        hikariConfig.setJdbcUrl(this.buildJdbcUrl(serverEndpoint));
        // Credentials come straight from the endpoint: label is used as the username and
        // description as the password.
        hikariConfig.setUsername(serverEndpoint.getLabel());
        hikariConfig.setPassword(serverEndpoint.getDescription());
    }

    private SecretDataSourceConfigurator(
            JdbcDriverType<?> jdbcDriverType, ServerEndpoint serverEndpoint, Consumer<HikariConfig> configConsumer, ConfigurationStrategy configurationStrategy
    ) {
        // Every instance shares SqlDialect.defaultUnique; only the driver type, endpoint, consumer
        // and strategy vary.
        super(SqlDialect.defaultUnique, jdbcDriverType, serverEndpoint, configConsumer, configurationStrategy);
    }

    /**
     * Each seed field gives a slot index and each key field the long key that a link method
     * forwards to the decrypting target, which mixes it with two more constants before building
     * the cipher key.
     */
    private static long configKeyLow = Long.reverse(6609430360131679731L);
    private static int urlSeparatorSeed = (8388608 >>> 118 | 8388608 << ~118 + 1) & ~0;
    private static int urlPrefixSeed = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Holds the Base64 ciphertext per slot, filled by loadEncodedStrings; decodedStrings keeps the
     * matching plain text once it has been decrypted, with null meaning not yet decrypted.
     */
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static long urlSeparatorKey = Long.reverse(4591817727069697523L);
    private static int encodedStringCount;
    private static long urlPrefixKey = Long.reverse(4591817727069697523L);
    private static long urlSuffixKey = Long.reverse(4591817727069697523L);
    private static int urlSuffixSeed = Integer.reverse(-1073741824);
    private static long configKeyHigh = Long.reverse(7205759403792793600L);
    private static int driverSeed = (0 >>> 114 | 0 << -114) & ~0;
    private static long desKeyMaterial;
    private static int decodedStringCount;

    static {
        // Both arrays must exist before loadEncodedStrings writes into encodedStrings, so
        // allocation comes before the call.
        decodedStringCount = Integer.reverse(536870912);
        encodedStringCount = (1 >>> 126 | 1 << -126) & ~0;
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        loadEncodedStrings();
    }

    private static void loadEncodedStrings() {
        try {
            // The key here is desKeyMaterial XOR the same constant that a applies after its own
            // XOR with 0x26.
            desKeyMaterial = -3482079695878054438L;
            long desKey = desKeyMaterial ^ 0xc3c607df35e43cfaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (43 + 25), (byte) (41 + 28),
                    (byte) (54 + 29), (byte) (14 + 33), 67, (byte) (8 + 58), (byte) (43 + 24), (byte) (35 + 12),
                    (byte) (62 + 18), (byte) (14 + 61), (byte) (28 + 39), (byte) (57 + 26), (byte) (13 + 40), 80,
                    (byte) (74 + 23), (byte) (7 + 93), (byte) (23 + 77), (byte) (64 + 41), (byte) (6 + 104),
                    (byte) (80 + 23)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (61 + 22)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are taken big-endian: byte 0 is the top eight bits, and for j from 1 to 7
            // shifting left by 8j and then unsigned right by 56 isolates byte j; for
            // 0x0102030405060708 this yields 01, 02, up to 08.
            keyBytes[0] = (byte)((int)(desKey >>> 56L));

            for(int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte)((int)(desKey << j * 8 >>> 56L));
            }

            // DESKeySpec takes the first eight bytes as the key, and the IV is eight zero bytes.
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, iv);

            // The loop runs count times and the switch picks a batch for each pass; with count 1
            // the case 0 batch fills slots 0 to 3, so encodedStrings needs at least four entries.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch(i) {
                case 0:
                    encodedStrings[0] = StringDecoder7.F("\u0572\u0556\u0545\u0572\u0569\u0558\u0574\u0586\u056c\u0544\u0545\u056d\u0570\u0570\u057f\u056d\u0555\u056b\u0598\u0562\u0570\u0584\u055b\u058a\u059b\u0573\u0593\u059a\u059c\u0598\u0580\u0599\u0574\u057b\u05a3\u0567\u05a2\u0568\u05a8\u05aa\u05a6\u058c\u0590\u057c\u05ac\u0572\u05b4\u0573\u05a4\u0588\u0592\u0585\u0581\u05b8\u057f\u0580", (byte)80, 70);
                    encodedStrings[1] = StringDecoder7.F("\u057d\u054f\u0554\u0574\u055b\u0573\u0562\u0559\u0560\u0545\u0557\u0546\u056d\u0580\u056c\u0571\u056e\u057e\u058b\u0595\u0557\u0562\u055f\u0560", (byte)80, 70);
                    encodedStrings[2] = StringDecoder7.E("\u053e\u055e\u0565\u0561\u055d\u057b\u057f\u055b\u055c\u0568\u054e\u0554", (byte)80, 69);
                    encodedStrings[3] = StringDecoder7.E("\u0555\u0555\u0579\u057c\u0589\u055d\u0564\u057e\u0543\u057a\u0581\u0554", (byte)80, 69);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.C("\u050b\u04ef\u04de\u050b\u0502\u04f1\u050d\u051f\u0505\u04dd\u04de\u0506\u0509\u0509\u0518\u0506\u04ee\u0504\u0531\u04fb\u0509\u051d\u04f4\u0523\u0534\u050c\u052c\u0533\u0535\u0531\u0519\u0532\u050d\u0514\u053c\u0500\u053b\u0501\u0541\u0543\u053f\u0525\u0531\u0519\u0535\u051e\u0549\u0548\u0544\u051d\u0506\u0550\u050f\u0551\u0518\u0519", (byte)80, 67);
                    encodedStrings[1] = StringDecoder7.D("\u0516\u04e8\u04ed\u050d\u04f4\u050c\u04fb\u04f2\u04f9\u04de\u04f2\u04e9\u0529\u0518\u051f\u051f\u04e9\u051d\u050d\u04fa\u0509\u0511\u0504\u0509\u0524\u0538\u0500\u0503\u0529\u050d\u050c\u053a", (byte)80, 68);
                    encodedStrings[2] = StringDecoder7.F("\u0572\u055e\u0573\u0566\u057e\u0554\u0586\u0560\u055a\u058b\u056f\u0554", (byte)80, 70);
                    encodedStrings[3] = StringDecoder7.D("\u04fc\u04df\u051f\u0515\u04d9\u0502\u04dc\u0500\u0516\u0508\u0500\u04ed", (byte)80, 68);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.E("\u053c\u0582\u0540\u0546\u055a\u057e\u0569\u054b\u054a\u0547\u0582\u0565\u0590\u058a\u054a\u0552\u0572\u0553\u0578\u0595\u058f\u0575\u0563\u057a\u054f\u057e\u0587\u0570\u058c\u059d\u057d\u059c", (byte)80, 69);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.B("\u0188\u0177\u0194\u018c\u0165\u0172\u019d\u01a0\u019c\u016c\u0176\u019a\u017c\u015d\u019b\u0174\u01a9\u019c\u017e\u0167\u0184\u01ab\u0172\u0173", (byte)80, 66);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable undeclared) {
            // Any failure, checked or not, leaves through rethrow$ undeclared, so class
            // initialization fails and the class cannot be used.
            throw rethrow$(undeclared);
        }
    }

    // Decrypts and caches the encoded string at the given index; looked up by name from c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is mixed with 0x26 and the shared constant, then split into bytes
        // exactly as in loadEncodedStrings.
        long derivedKey = key ^ 0x26L ^ 0xc3c607df35e43cfaL;
        // A null slot means not yet decrypted; after the first success, later calls return the
        // cached string without touching the cipher, and concurrent first calls may each decrypt
        // and store the same result.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (62 + 6), (byte) (49 + 20), (byte) (8 + 75),
                        (byte) (46 + 1), 67, (byte) (32 + 34), (byte) (32 + 35), (byte) (40 + 7), (byte) (62 + 18),
                        (byte) (21 + 54), (byte) (39 + 28), (byte) (69 + 14), (byte) (48 + 5), 80, (byte) (37 + 60),
                        (byte) (17 + 83), (byte) (82 + 18), (byte) (13 + 92), (byte) (9 + 101), (byte) (2 + 101)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (58 + 10), (byte) (25 + 44), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failure to obtain the cipher or the key factory is reported as an unchecked
                // exception.
                throw new RuntimeException(StringDecoder7.C("\u04a8\u04b5\u04b4\u0477\u04b7\u04b3\u04ae\u04b7\u04c2\u04b1\u047e\u04bc\u04c0\u04b9\u04bc\u04c2\u0484\u0810\u0810\u080a\u080b\u0823\u081e\u080f\u0824\u0820\u0802\u0812\u0801\u0805\u0817",
                        (byte) 48, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (derivedKey << j * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Ciphertext is Base64-decoded before decryption, and the plain bytes are read as
            // UTF-8 and cached under the same index as their ciphertext.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static String linkUrlPrefix(int ordinal, long key) {
        // Slot 0 caches this site; the first call links it through bootstrapHandle, and keep makes
        // racing threads all use the first Linkage stored.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored as well, so later calls rethrow the same error
                // instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to be exactly (int, long)String, which the cast
            // and the primitive parameters provide.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, including its checked cipher exceptions,
            // without wrapping.
            throw Linkage.pass(thrown);
        }
    }

    // Holds the linked value or linkage failure for each call site slot.
    private static final class Linkage {

        /**
         * Five slots: slot 1 holds the bootstrap handle, while slots 0, 2, 3 and 4 hold the call
         * sites of the link methods.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet writes only into an empty slot, so the loser of a race drops its own
            // result and returns the winner's.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is thrown on every access, so a failed link stays failed for the life
            // of the class.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, the site name and the expected type, passed to the
                // bootstrap in that order.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap whose first parameter is a Lookup and which takes at least
                // two parameters; its result goes through an identity handle for the class in
                // args[2], which casts it to that type.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as is; otherwise the exception kind picks the error
            // subclass, each later check replacing the earlier one, with
            // IncompatibleClassChangeError as the fallback.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }

                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }

                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }

                // The cause is the underlying cause when there is one, otherwise the reflective
                // exception itself.
                error.initCause(exception.getCause() == null ? exception : exception.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Generic erasure makes this cast unchecked, so any Throwable escapes without being
            // declared; the RuntimeException return type only lets callers write throw.
            throw (T) throwable;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        // Same unchecked rethrow as Linkage.pass, used by the static initializer, which cannot
        // declare checked exceptions.
        throw (T) t;
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to c; reflective failures are turned into the matching
        // LinkageError by Linkage.failure before being stored.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(SecretDataSourceConfigurator.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Builds the shape (Lookup, String, MethodType)Object, which matches both the arguments
        // Linkage.link passes and the signature of c.
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringIntLongType() {
        // Builds the shape (int, long)String, the exact type with which every link method invokes
        // its target.
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String linkUrlSeparator(int ordinal, long key) {
        // Same pattern as linkUrlPrefix, using slot 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkUrlSuffix(int ordinal, long key) {
        // Same pattern again, using slot 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkDriverName(int ordinal, long key) {
        // Uses slot 4 and passes the same site name as linkUrlPrefix, but keeps its own slot;
        // since c ignores the name when looking up its target, both reach the same method.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
}
