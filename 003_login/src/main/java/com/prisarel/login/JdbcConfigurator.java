/*
 * Supplies the JDBC driver class, connection URL and credentials for a HikariConfig by extending
 * AbstractJdbcConfigurator with AuthMode2.JDBC. The driver name and the fixed URL pieces are held
 * only as encrypted Base64 text. The static initializer sets the index and key fields, sizes both
 * string arrays and then calls initStrings to fill encrypted, all before any lookup runs. Each
 * resolve method lazily links a MutableCallSite through the bootstrap c, whose target is a, which
 * decrypts one entry and caches it in decrypted. Link results and link errors are stored per slot
 * in CallSiteLinkage.cells, so later calls reuse them instead of linking again.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class JdbcConfigurator
        extends AbstractJdbcConfigurator {
    // Index/key pairs handed to the call sites that resolve the encrypted strings
    private static int urlPortSeparatorIndex;
    private static int urlPrefixIndex;
    private static long urlPrefixKey;
    /**
     * Cache parallel to encrypted: a null slot means that entry has not been decrypted yet, and a
     * fills it on first use.
     */
    private static String[] decrypted;
    private static long urlHostSeparatorKey;
    private static long urlPortSeparatorKey;
    /**
     * Assigned in initStrings and XORed with a constant there to form the 64-bit key material.
     */
    private static long seed;
    private static int decryptedCount;
    private static int driverNameMask;
    /**
     * Both shifts of 0 give 0, so this is 0; ANDed with driverNameMask (all ones) it selects entry
     * 0.
     */
    private static int driverNameIndex = 0 >>> 127 | 0 << -127;
    private static long urlPrefixMask;
    private static long urlPortSeparatorMask;
    private static long urlHostSeparatorMask;
    private static int encryptedCount;
    private static int urlHostSeparatorIndex;
    private static String[] encrypted;
    private static long driverNameKey;

    /**
     * Private so instances come only from the factories; the auth mode is always AuthMode2.JDBC,
     * and the other arguments go unchanged to the superclass.
     */
    private JdbcConfigurator(HostContext<?> hostContext,
                             ConnectionSettings settings,
                             Consumer<HikariConfig> hikariConsumer,
                             ConfigMode configMode) {
        super(AuthMode2.JDBC, hostContext, settings, hikariConsumer, configMode);
    }

    /**
     * Uses ConfigMode.STANDARD; the consumer may be null, which the two-argument create relies on.
     */
    public static JdbcConfigurator create(HostContext<?> hostContext,
                                          ConnectionSettings settings,
                                          Consumer<HikariConfig> hikariConsumer) {
        return new JdbcConfigurator(hostContext, settings, hikariConsumer, ConfigMode.STANDARD);
    }

    /**
     * Differs from create(hostContext, settings) only in mode: both pass a null consumer, but this
     * one selects ConfigMode.ALTERNATE.
     */
    public static JdbcConfigurator createWithoutConsumer(HostContext<?> hostContext,
                                                         ConnectionSettings settings) {
        return new JdbcConfigurator(hostContext, settings, null, ConfigMode.ALTERNATE);
    }

    public static JdbcConfigurator create(HostContext<?> hostContext,
                                          ConnectionSettings settings) {
        return create(hostContext, settings, null);
    }

    @Override
    protected String getDriverClassName() {
        // driverNameIndex & driverNameMask is 0 & -1 = 0, so this resolves encrypted[0].
        return resolveDriverName(driverNameIndex & driverNameMask, driverNameKey);
    }

    @Override
    protected String buildJdbcUrl(ConnectionSettings settings) {
        // Concatenates prefix, host, separator, port, separator and database in that order. The
        // three fixed pieces come from entries 1, 2 and 3, and each gets its key as a field XOR
        // its mask. Host, port and database are appended as given; a null value would appear as
        // the text "null".
        return resolveUrlPrefix(urlPrefixIndex, urlPrefixKey ^ urlPrefixMask) + settings.getHost()
                + resolveHostSeparator(urlHostSeparatorIndex, urlHostSeparatorKey ^ urlHostSeparatorMask)
                + settings.getPort()
                + resolvePortSeparator(urlPortSeparatorIndex, urlPortSeparatorKey ^ urlPortSeparatorMask)
                + settings.getDatabase();
    }

    @Override
    protected void configurePool(HikariConfig config, ConnectionSettings settings) {
        // Sets the driver class first, then the URL built from the same settings, then the user
        // name and password, all on the supplied config.
        config.setDriverClassName(getDriverClassName());
        config.setJdbcUrl(buildJdbcUrl(settings));
        config.setUsername(settings.getUsername());
        config.setPassword(settings.getPassword());
    }

    /**
     * Fills encrypted from StringDecoder7 calls. Any failure in looking up or initializing the
     * cipher, or in decoding, is rethrown unchanged through rethrow, so it escapes the static
     * initializer.
     */
    private static void initStrings() {
        try {
            seed = 3125313715412545816L;
            long key = seed ^ 0x3f401b658af3809L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (27 + 41), (byte) (49 + 20),
                    (byte) (25 + 58), 47, (byte) (23 + 44), (byte) (27 + 39), (byte) (27 + 40), (byte) (2 + 45),
                    (byte) (60 + 20), (byte) (69 + 6), (byte) (23 + 44), (byte) (50 + 33), 53, (byte) (24 + 56),
                    (byte) (26 + 71), (byte) (78 + 22), (byte) (2 + 98), (byte) (56 + 49), (byte) (87 + 23),
                    (byte) (95 + 8)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (48 + 21), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the key into eight big-endian bytes: the first is the top byte, and for z = 1
            // the value is shifted left 8 bits and then right 56, which gives the second-highest
            // byte.
            keyBytes[0] = (byte) (key >>> 56);
            for (int z = 1; z < 8; z++) {
                keyBytes[z] = (byte) (key << z * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once with r = 0, so encrypted receives the four values of case 0, one
            // per slot of the four-element array.
            for (int r = 0; r < 1; r++) {
                switch (r) {
                    case 0:
                        encrypted[0] = StringDecoder7.C("\u04cf\u04eb\u04ef\u04c6\u04eb\u04c3\u04f6\u04f8\u04f7\u04ea\u04ce\u04f9\u04d9\u04f3\u04cf\u04fc\u04dd\u04dc\u04b8\u04ef\u04fc\u0506\u04d2\u04ff\u04c8\u04e1\u04dc\u04da\u04e3\u04de\u050c\u0512\u04d2\u04e7\u0513\u04cf\u0510\u04f9\u04ee\u0518\u04e6\u04f3\u0508\u0517\u04e8\u04fe\u0503\u04f4\u0503\u051d\u04f8\u0523\u04e4\u0527\u04ee\u04ef", (byte) 66, 67);
                        encrypted[1] = StringDecoder7.C("\u04ae\u04e0\u04d5\u04c6\u04d0\u04d1\u04d9\u04c9\u04d7\u04fb\u04de\u04d7\u04fe\u04bb\u04f2\u04ce\u0500\u04ef\u04b8\u04c0\u04e1\u04f7\u04ce\u04cf", (byte) 66, 67);
                        encrypted[2] = StringDecoder7.C("\u04de\u04ae\u04cb\u04c5\u04f7\u04b7\u04f2\u04b9\u04ae\u04e5\u04d6\u04c3", (byte) 66, 67);
                        encrypted[3] = StringDecoder7.D("\u04de\u04c6\u04f4\u04b5\u04b4\u04d4\u04ee\u04d3\u04d1\u04b9\u04f0\u04c3", (byte) 66, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.C("\u04cf\u04eb\u04ef\u04c6\u04eb\u04c3\u04f6\u04f8\u04f7\u04ea\u04ce\u04f9\u04d9\u04f3\u04cf\u04fc\u04dd\u04dc\u04b8\u04ef\u04fc\u0506\u04d2\u04ff\u04c8\u04e1\u04dc\u04da\u04e3\u04de\u050c\u0512\u04d2\u04e7\u0513\u04cf\u0510\u04f9\u04ee\u0518\u04e6\u04f3\u0509\u04f3\u04d9\u0510\u0519\u050c\u0520\u04f2\u050f\u0501\u0526\u0527\u04ee\u04ef", (byte) 66, 67);
                        encrypted[1] = StringDecoder7.E("\u0531\u0563\u0558\u0549\u0553\u0554\u055c\u054c\u055a\u057e\u0562\u057c\u0550\u053a\u0566\u057c\u0571\u0547\u0546\u0543\u0546\u0574\u057b\u057b\u055c\u0549\u0564\u0590\u0560\u0563\u054d\u054e", (byte) 66, 69);
                        encrypted[2] = StringDecoder7.E("\u0577\u0543\u052f\u0532\u0554\u0565\u0533\u0577\u0573\u055b\u0555\u0546", (byte) 66, 69);
                        encrypted[3] = StringDecoder7.C("\u04e7\u04b4\u04d7\u04d3\u04d0\u04ed\u04ce\u04f3\u04c6\u04d9\u04ca\u04c3", (byte) 66, 67);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("\u0132\u0139\u014c\u017d\u017f\u0174\u0182\u0161\u013d\u0150\u0158\u017a\u0189\u0181\u0175\u0161\u0164\u0169\u018f\u014d\u0186\u0187\u0181\u0192\u0171\u0185\u0182\u0191\u0191\u0158\u0156\u018b", (byte) 66, 65);
                        break;
                    case 4: {
                        encrypted[0] = StringDecoder7.F("\u0535\u054b\u0577\u0573\u0549\u0554\u0579\u0573\u056a\u054e\u0539\u055a\u055b\u057f\u0537\u0571\u0567\u0570\u0553\u0580\u0586\u0585\u0563\u057f\u0547\u056c\u056a\u0549\u055c\u0585\u0582\u054f", (byte) 66, 70);
                        break;
                    }
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Bootstrap for the string call sites; looked up by name in bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(JdbcConfigurator.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04df\u0501\u0503\u04e3\u0507\u0526\u051e\u0534\u0520\u04ef\u052d\u0523\u0531\u052b\u04f4\u0519\u053b\u053a\u0532\u0538\u0532\u0507", (byte) 86, 68), JdbcConfigurator.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("\u0575\u0582\u0581\u0544\u0584\u0580\u057b\u0584\u058f\u057e\u054b\u0589\u058d\u0586\u0589\u058f\u0551\u08ea\u08eb\u08e4\u08d7\u08dd\u08e5\u08f2\u08e1\u08f4\u08f4\u08e9\u08d4\u08ef\u08d3\u08f4\u056c", (byte) 86, 70) + methodName + StringDecoder7.C("\u04f1", (byte) 86, 67) + methodType.toString(), e);
        }
    }

    // Decrypts and caches the string at index; looked up by name in c()
    private static String a(int index, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = l ^ 0x14L ^ 0x3f401b658af3809L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (46 + 22), (byte) (33 + 36),
                        (byte) (37 + 46), (byte) (22 + 25), (byte) (11 + 56), 66, (byte) (51 + 16), (byte) (45 + 2),
                        (byte) (57 + 23), (byte) (71 + 4), (byte) (54 + 13), (byte) (29 + 54), (byte) (18 + 35), 80,
                        (byte) (55 + 42), (byte) (64 + 36), (byte) (32 + 68), (byte) (85 + 20), (byte) (17 + 93),
                        (byte) (33 + 70)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (15 + 68)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is wrapped unchecked; failures
                // during init or doFinal propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.B("\u01a8\u01b5\u01b4\u0177\u01b7\u01b3\u01ae\u01b7\u01c2\u01b1\u017e\u01bc\u01c0\u01b9\u01bc\u01c2\u0184\u051d\u051e\u0517\u050a\u0510\u0518\u0525\u0514\u0527\u0527\u051c\u0507\u0522\u0506\u0527", (byte) 99, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Because T is inferred at the call site and the cast is erased, this throws th unchanged even
     * when it is a checked exception. The RuntimeException return type only lets callers write
     * throw rethrow(th).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Slot 0 holds the linked call site for the driver name. If the slot is empty, it links
     * through the bootstrap handle; a LinkageError is stored instead, so every later call rethrows
     * that same error from get().
     */
    private static String resolveDriverName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String; site() has already checked that
            // the target has decoderType, so the cast and argument types match.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes any exception from the target through unchanged, including the checked
            // exceptions declared by a.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to c with bootstrapType. A reflective failure is turned into a
     * LinkageError by failure() and cached, so get() throws it on each later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(JdbcConfigurator.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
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
     * Signature every string call site must have, taking an index and a key and returning the
     * decrypted text.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy linking as resolveDriverName, but stored in slot 2; buildJdbcUrl uses it with
     * index 1.
     */
    private static String resolveUrlPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 3, used with index 2 for the separator between host and port.
     */
    private static String resolveHostSeparator(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 4, used with index 3 for the separator between port and database.
     */
    private static String resolvePortSeparator(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it. Slots are 0 for the
     * driver name, 1 for the bootstrap handle and 2–4 for the URL pieces.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int index, Object object, LinkageError linkageError) {
            // compareAndSet keeps only the first record stored in a slot. A thread that loses the
            // race gets the winner's record back, so every caller sees one result per slot.
            cells.compareAndSet(index, null, new CallSiteLinkage(object, linkageError));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args must be the lookup, a name and the expected MethodType, in that order, since
         * args[2] is compared with the target type. An Error from the bootstrap passes through
         * unchanged; any other Throwable, including the class-cast and type checks below, is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and Lookup first. It then passes the
         * bootstrap's result through identity on the class in args[2], so a result of the wrong
         * type fails and is wrapped as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Reuses a LinkageError cause directly; otherwise it maps the exception to the matching
         * error. For example, a NoSuchMethodException without a cause becomes a NoSuchMethodError
         * whose cause is that exception. Any other reflective exception becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, so callers can propagate checked exceptions
         * from invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // Shift counts are taken mod 32 (12 and 20), so this rotates -1 and still yields -1, an
        // all-ones mask.
        driverNameMask = -1 >>> 140 | -1 << -140;
        driverNameKey = Long.reverse(3498253885210557140L);
        // Reversing the bits of 0x80000000 gives 1, the URL prefix entry.
        urlPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        urlPrefixKey = Long.reverse(1768871628300286676L);
        urlPrefixMask = Long.reverse(2882303761517117440L);
        // 32 >>> 4 is 2 and 32 << 28 overflows to 0, so the index is 2.
        urlHostSeparatorIndex = (32 >>> 132 | 32 << -132) & ~0;
        urlHostSeparatorKey = Long.reverse(1768871628300286676L);
        urlHostSeparatorMask = Long.reverse(2882303761517117440L);
        // The bit reverse of 0xC0000000 is 3.
        urlPortSeparatorIndex = Integer.reverse(-1073741824);
        urlPortSeparatorKey = Long.reverse(1768871628300286676L);
        urlPortSeparatorMask = Long.reverse(2882303761517117440L);
        // The bit reverse of 2^29 is 2^2 = 4, the same as encryptedCount, since ~0 + 1 is 0 and 4
        // >>> 0 | 4 << 0 is 4.
        decryptedCount = Integer.reverse(536870912);
        encryptedCount = 4 >>> 0 | 4 << ~0 + 1;
        // Both arrays must exist before initStrings writes into encrypted and before a caches into
        // decrypted, so this order has to stay.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initStrings();
    }
}
