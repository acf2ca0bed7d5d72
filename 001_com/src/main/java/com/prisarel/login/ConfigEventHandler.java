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
 * Answers the cancel check and the two-option prompt for a login flow; every text it uses comes
 * from a table filled once when the class loads.
 */
public class ConfigEventHandler implements ConfigSource, LoginHandler2 {
    private static int encryptedCount = (-1 >>> 163) | (-1 << ~163 + 1);
    private static long maskJ = Long.reverse(513674228145342952L);
    private static int siteIndexV = (0x8000000 >>> 153) | (0x8000000 << ~153 + 1);
    private static long cancelNoResultFlag = Long.reverse(-7989121868330153496L);
    private static int flagF = (0 >>> 205) | (0 << ~205 + 1);
    private static int scale = Integer.reverse(0);
    private static int argStart = Integer.reverse(Integer.MIN_VALUE);
    private static long keyLongK = Long.reverse(-7638104968020361216L);
    private static int keyLongR = (-1073741824 >>> 222) | (-1073741824 << -222);
    private static int indexThreshold = ((0x20000000 >>> 0x3d)) | (0x20000000 << -61);
    private static long cacheSize = Long.reverse(-7989121868330153496L);
    private static int commandOffset = ((0x4000000 >>> 0x9a) | (0x4000000 << ~0x9a + 1)) & -1;
    private static int siteIndexI = (8 >>> 195) | (8 << ~195 + 1);
    private static int commandNameIndex = ((0x20000000 >>> 156) | (0x20000000 << -156));
    private static long cancelNonCommandFlag = Long.reverse(-7989121868330153496L);
    private static int keyLongM = ((0 >>> -110) | (0 << -110));
    private static long cipherKey;
    private static String[] encryptedStrings2;
    private final PluginHost host;
    private static String[] cancelNoSessionFlag;
    private static int cancelOutgoingFlag = ((-1 >>> 56) | (-1 << -56)) & -1;
    private static int commandOffset2 = Integer.reverse(536870912);
    private static int decryptedStrings = Integer.reverse(0);
    private static int commandOffset3 = (2048 >>> 170) | (2048 << -170);
    private static int encryptedStrings = Integer.reverse(-1);

    static {
        // Both arrays must exist before initStrings runs, because it writes into the second one
        // and the first one caches decrypted results.
        cancelNoSessionFlag = new String[commandOffset2];
        encryptedStrings2 = new String[siteIndexV];
        initStrings();
    }

    public ConfigEventHandler(PluginHost host) {
        this.host = host;
    }

    @Override
    public boolean shouldCancel(EventSource eventSource, PlayerSource player, AuthSession session) {
        // The answer comes from the low bit of a constant field. With no players, or without the
        // key in the state, a different constant decides.
        return !eventSource.getPlayers().isEmpty() && eventSource.getSettings().getState()
                .hasKey(siteString0(decryptedStrings & encryptedStrings, cancelNoResultFlag))
                ? (flagF & 1) != 0 : (indexThreshold & 1) != 0;
    }

    // Bootstrap for the string call sites: links them to the static decrypt method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConfigEventHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0533\u0555\u0557\u0537\u055b\u057a\u0572\u0588\u0574\u0543\u0581\u0577\u0585\u057f\u0548\u056d\u058f\u058e\u0586\u058c\u0586\u055b",
                    (byte) 79, 69), ConfigEventHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0180\u018d\u018c\u014f\u018f\u018b\u0186\u018f\u019a\u0189\u0156\u0194\u0198\u0191\u0194\u019a\u015c\u04d7\u04ea\u04e1\u04d1\u04e9\u04dc\u04fb\u04c9\u04eb\u0500\u04fa\u04cd\u0174",
                    (byte) 79, 65) + name
                    + StringDecoder7.B("\u0157", (byte) 79, 66)
                    + type.toString(), e);
        }
    }

    @Override
    public PluginHost getHost() {
        return host;
    }

    @Override
    public void onEvent(EventSource eventSource, PlayerSource player, AuthSession session, MessageSink sink,
            Owner owner) {
        // Both options take the same path and differ only in the state they set. There is no
        // break, so control runs on into default, which just returns.
        switch (owner) {
        case FIRST_OPTION:
        case SECOND_OPTION:
            // The entry is committed by apply() before the player state changes and before the
            // default handling runs.
            eventSource.getSettings().getState()
                    .putEntry(siteString1(commandOffset3 & encryptedCount, cancelNonCommandFlag),
                            siteString2(keyLongR & cancelOutgoingFlag, cacheSize))
                    .apply();
            eventSource.getPlayer().setState(owner == Owner.FIRST_OPTION
                    ? AuthState.FIRST_OPTION_CHOSEN : AuthState.SECOND_OPTION_CHOSEN);
            // The interface's default onEvent runs only after the new player state is set, so it
            // sees the chosen option.
            ConfigSource.super.onEvent(eventSource, player, session, sink, owner);
        default:
            return;
        }
    }

    @Override
    public Dispatcher[] createDispatchers(EventSource eventSource, PlayerSource player, AuthSession session,
            MessageSink sink) {
        MessageKey key = MessageKey.OPTIONS_PROMPT;
        // The array sizes and the indices used below come from the static fields. Each index must
        // stay below the size of its array, or the store throws.
        Object[] args = new Object[commandOffset];
        args[scale] = siteString3(siteIndexI, maskJ ^ keyLongK);
        Messages.send(player, key, args);
        Owner[] owners = new Owner[commandNameIndex];
        owners[keyLongM] = Owner.FIRST_OPTION;
        owners[argStart] = Owner.SECOND_OPTION;
        return Dispatcher.dispatch(player, owners);
    }

    // Decrypts and caches the string at the given index; looked up by name from c.
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with the same constant that initStrings uses. A different
        // constant here would produce a different DES key and fail to decrypt.
        long j = key ^ 0x69L ^ 0xd7b4cb3acf5860b2L;
        // A null slot means the string has not been decrypted yet. After the first call the cached
        // text is returned without touching the cipher again.
        if (cancelNoSessionFlag[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (7 + 61), (byte) (26 + 43), (byte) (11 + 72),
                        (byte) (30 + 17), (byte) (30 + 37), (byte) (59 + 7), (byte) (46 + 21), (byte) (15 + 32),
                        (byte) (77 + 3), 75, (byte) (26 + 41), (byte) (10 + 73), (byte) (34 + 19), (byte) (53 + 27),
                        (byte) (75 + 22), (byte) (86 + 14), 100, (byte) (32 + 73), (byte) (21 + 89), (byte) (63 + 40)},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (21 + 48), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A(
                        "\u0188\u0195\u0194\u0157\u0197\u0193\u018e\u0197\u01a2\u0191\u015e\u019c\u01a0\u0199\u019c\u01a2\u0164\u04df\u04f2\u04e9\u04d9\u04f1\u04e4\u0503\u04d1\u04f3\u0508\u0502\u04d5",
                        (byte) 83, 65));
            }
            // The long is split big-endian into the 8 bytes that DESKeySpec needs. For example,
            // 0x0102030405060708 gives 01, 02, …, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (j >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) ((j << (k * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is all zeros, so decryption matches only if
            // the data was encrypted with the same zero IV.
            cipher.init(2, secretKeyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // The stored text must be valid Base64 and decrypt with correct padding. Otherwise a
            // checked exception escapes to the caller of the call site.
            cancelNoSessionFlag[i] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings2[i])), StandardCharsets.UTF_8);
        }
        return cancelNoSessionFlag[i];
    }

    private static void initStrings() {
        try {
            // The key passes through the same constant as in a(). Any change must be made in both
            // places together.
            cipherKey = 1698428070051382496L;
            long key = cipherKey ^ 0xd7b4cb3acf5860b2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (24 + 44), 69, (byte) (65 + 18),
                    (byte) (23 + 24), (byte) (21 + 46), (byte) (10 + 56), (byte) (14 + 53), 47, (byte) (58 + 22),
                    (byte) (49 + 26), (byte) (8 + 59), (byte) (4 + 79), (byte) (40 + 13), (byte) (36 + 44),
                    (byte) (40 + 57), (byte) (72 + 28), (byte) (31 + 69), (byte) (67 + 38), (byte) (14 + 96),
                    (byte) (47 + 56)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (48 + 20),
                    (byte) (48 + 21), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(2, secretKeyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // count limits how many switch steps run. With 1, only case 0 fills the table.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                case 0:
                    encryptedStrings2[0] = StringDecoder7.D(
                            "\u0505\u04ef\u050e\u04f9\u04fa\u0519\u04d5\u04f9\u04e8\u04f2\u04f8\u04fb\u04da\u0510\u04e6\u04d9\u04ff\u04e0\u04fd\u051a\u04fd\u052b\u04f2\u04f3",
                            (byte) 78, 68);
                    encryptedStrings2[1] = StringDecoder7.B(
                            "\u0174\u0181\u0150\u0169\u0196\u0182\u0172\u0178\u0152\u0179\u018f\u017a\u01a1\u0191\u0195\u015b\u019e\u0173\u0196\u0196\u019b\u0171\u016e\u016f",
                            (byte) 78, 66);
                    encryptedStrings2[2] = StringDecoder7.E(
                            "\u0570\u055a\u0579\u0564\u0565\u0584\u0540\u0564\u0553\u055d\u0563\u0566\u0545\u057b\u0551\u0544\u056a\u054b\u0568\u0585\u0568\u0596\u055d\u055e",
                            (byte) 78, 69);
                    encryptedStrings2[3] = StringDecoder7.B(
                            "\u0175\u0185\u0150\u0189\u016d\u0196\u0168\u0154\u0174\u018d\u0198\u0163",
                            (byte) 78, 66);
                    break;
                case 1:
                    encryptedStrings2[0] = StringDecoder7.B(
                            "\u0181\u016b\u018a\u0175\u0176\u0195\u0151\u0175\u0164\u016e\u0172\u019d\u0194\u015e\u0194\u015b\u0195\u015f\u0199\u0184\u0192\u01a7\u016e\u016f",
                            (byte) 78, 66);
                    encryptedStrings2[1] = StringDecoder7.C(
                            "\u04f8\u0505\u04d4\u04ed\u051a\u0506\u04f6\u04fc\u04d6\u04fd\u0512\u0513\u0513\u0512\u0507\u0513\u04fc\u04fb\u04fd\u0520\u04e6\u04e7\u04fe\u04ed\u04e7\u04e8\u04ef\u0512\u04fe\u050e\u04f1\u04ef",
                            (byte) 78, 67);
                    encryptedStrings2[2] = StringDecoder7.A(
                            "\u0181\u016b\u018a\u0175\u0176\u0195\u0151\u0175\u0164\u016e\u0174\u0158\u0198\u0179\u016d\u015b\u015e\u017e\u0194\u01a3\u0189\u0197\u016e\u016f",
                            (byte) 78, 65);
                    encryptedStrings2[3] = StringDecoder7.F(
                            "\u0574\u0556\u0570\u057f\u0564\u0587\u056a\u055c\u0580\u055a\u057b\u0552",
                            (byte) 78, 70);
                    break;
                case 2:
                    encryptedStrings2[0] = StringDecoder7.E(
                            "\u0543\u056d\u055a\u0545\u0578\u0586\u055d\u0568\u0586\u0582\u0560\u056d\u056a\u0583\u0561\u0589\u055b\u0589\u058e\u056b\u055f\u0586\u055d\u055e",
                            (byte) 78, 69);
                    break;
                case 4:
                    encryptedStrings2[0] = StringDecoder7.F(
                            "\u0583\u0553\u056e\u057a\u0546\u0568\u0542\u056b\u056c\u0587\u0567\u056a\u0579\u0571\u0567\u0585\u058d\u057e\u058d\u0560\u0567\u0596\u055d\u055e",
                            (byte) 78, 70);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable undeclaredThrowable) {
            // Any failure, including checked crypto exceptions, is rethrown unchanged from the
            // static initializer, so class loading fails with it.
            throw rethrow(undeclaredThrowable);
        }
    }

    /**
     * The unchecked cast to T is erased at runtime. This lets a checked Throwable be thrown
     * without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Linking is lazy and cached in cell 0. A linkage failure is also cached, so every later call
     * rethrows that same error instead of retrying.
     */
    private static String siteString0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int, long) -> String. site() has already
            // checked this against stringType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * The handle to bootstrap method c is looked up once and kept in cell 1, shared by all string
     * sites.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(
                        ConfigEventHandler.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError, so it can be
                // cached and rethrown like any other link failure.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    private static String siteString1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", stringType()), null);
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

    private static String siteString2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", stringType()), null);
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

    private static String siteString3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", stringType()), null);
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

    private static final class CallSiteLinkage {
        /**
         * Cells 0, 2, 3 and 4 hold the string call sites and cell 1 holds the bootstrap handle.
         * Five slots cover every index used.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer win. Reading the cell back makes racing threads
         * all use the same stored value or error.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every access, so one failed link keeps failing the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments[2] is the requested MethodType. The bootstrap must return a CallSite whose
         * target has exactly that type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and have at least two parameters. The
                // result is passed through identity on the class in arguments[2], so a value of
                // the wrong type fails there.
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception maps to the closest
         * LinkageError subtype, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                // The cause is the original cause when there is one, else the reflective exception
                // itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same erasure trick as rethrow: the Throwable is thrown unchanged, and the declared
         * return type only lets callers write "throw pass(...)".
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
