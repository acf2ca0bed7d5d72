package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;
import com.prisarel.login.lib.hikari.HikariDataSource;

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
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.SneakyThrows;

public class DatabasePool {

    private static long connectionErrorKey;
    /**
     * Evaluates to 0, since both shifts of 0 give 0. This is the table index used by close().
     */
    private static int closedErrorIndex = (0 >>> 139 | 0 << ~139 + 1) & ~0;
    private static long closedErrorKey = Long.reverse(7837322144545808216L);
    private static String[] encryptedStrings;
    private static long key;
    /**
     * Reversing moves the sign bit to bit 0, giving 1. This is the table index used when
     * getConnection fails.
     */
    private static int connectionErrorIndex = Integer.reverse(Integer.MIN_VALUE);
    private static String[] decryptedStrings;
    private static long connectionErrorMask;
    private static int decryptedCount;
    private static int encryptedCount;

    @Getter
    private final HikariDataSource dataSource;

    static {
        connectionErrorKey = Long.reverse(7981437332621664088L);
        // Long.reverse(2^57) is 2^6 = 64 (0x40), the same value a() XORs into its seed, so for the
        // connection message the two cancel out.
        connectionErrorMask = Long.reverse(144115188075855872L);
        // Reversing 2^30 gives 2^1, so the cache holds 2 entries.
        decryptedCount = Integer.reverse(1073741824);
        // Java takes int shift counts mod 32: 236 becomes 12 and -236 becomes 20. So 8192 >>> 12 =
        // 2 and 8192 << 20 overflows to 0, giving 2 slots.
        encryptedCount = (8192 >>> 236 | 8192 << -236) & ~0;
        // Both sizes must be set before these arrays are built, and both arrays must exist before
        // initEncryptedStrings writes slots 0 and 1.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    @SneakyThrows
    public Connection getConnection() {
        try {
            return dataSource.getConnection();
        } catch (Exception ex) {
            // Any failure, checked or not, is rethrown as an SQLException that keeps the original
            // as its cause.
            throw new SQLException(connectionErrorMessage(connectionErrorIndex, connectionErrorKey ^ DatabasePool.connectionErrorMask), ex);
        }
    }

    public DatabasePool(HikariConfig hikariConfig) {
        this.dataSource = new HikariDataSource(hikariConfig);
    }

    public void close() {
        // A second close() throws instead of doing nothing.
        if (dataSource.isClosed()) {
            throw new IllegalStateException(closedErrorMessage(closedErrorIndex, closedErrorKey));
        }
        dataSource.close();
    }

    // Fills the encrypted string table; only the first switch case is reached.
    @SneakyThrows
    private static void initEncryptedStrings() {
        key = 1943637451809735542L;
        long seed = key ^ 0x7387b231610df20eL;
        Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (26 + 42), (byte) (41 + 28),
                (byte) (56 + 27), (byte) (22 + 25), (byte) (27 + 40), 66, (byte) (18 + 49), (byte) (22 + 25),
                (byte) (45 + 35), (byte) (7 + 68), (byte) (33 + 34), (byte) (29 + 54), 53, (byte) (5 + 75),
                (byte) (33 + 64), (byte) (62 + 38), (byte) (71 + 29), (byte) (102 + 3), (byte) (79 + 31),
                (byte) (100 + 3)}, StandardCharsets.UTF_8));
        SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (33 + 35), 69,
                (byte) (8 + 75)}, StandardCharsets.UTF_8));
        // The 8 key bytes are the seed in big-endian order: byte i holds bits 63-8i down to 56-8i.
        final byte[] iv = new byte[8];
        iv[0] = (byte) (int) (seed >>> 56);
        for (int i = 1; i < 8; ++i) {
            iv[i] = (byte) (int) (seed << i * 8 >>> 56);
        }
        // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
        cipher.init(2, factory.generateSecret(new DESKeySpec(iv)), new IvParameterSpec(new byte[8]));
        int count = 1;
        for (int limit = 0; limit < count; limit++) {
            switch (limit) {
                case 0:
                    // Case 0 fills both slots, 0 and 1, which matches a table length of 2.
                    encryptedStrings[0] = StringDecoder7.F("\u057a\u0563\u0579\u0566\u055a\u0544\u0593\u0593\u0571\u0565\u0573\u0556\u054b\u056b\u055a\u0588\u059b\u055b\u058c\u0580\u055f\u056c\u055f\u0591\u05a6\u05a3\u059e\u0563\u0577\u0586\u05a1\u05a9\u0584\u056e\u05ad\u058a\u059c\u056f\u05ab\u056c\u058d\u05a3\u0587\u057c", (byte) 88, 70);
                    encryptedStrings[1] = StringDecoder7.A("\u0164\u0182\u0175\u01a4\u0184\u01a2\u0168\u01aa\u01aa\u01aa\u0170\u016b\u016f\u01b5\u0197\u01a2\u016a\u0174\u01b2\u0193\u0199\u018f\u01af\u0171\u0195\u019f\u01af\u01a3\u01c2\u01c4\u01a2\u01bc\u01b0\u0189\u01bc\u01a1\u01c3\u01b5\u019e\u01b9\u01a7\u01bf\u01cb\u019f\u019f\u01d1\u0194\u01a8\u01c8\u01d5\u01b8\u01ce\u0196\u01bc\u01c9\u01d5\u01a0\u01be\u01c1\u01e4\u01e2\u01a0\u01ba\u01e0", (byte) 88, 65);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.A("\u0195\u017e\u0194\u0181\u0175\u015f\u01ae\u01ae\u018c\u0180\u018e\u0171\u0166\u0186\u0175\u01a3\u01b6\u0176\u01a7\u019b\u017a\u0187\u017a\u01ac\u01c1\u01be\u01b9\u017e\u0192\u01a1\u01bc\u01c4\u0198\u01b6\u01ca\u0196\u019f\u0186\u01a6\u01d0\u018f\u01a8\u01ae\u0197", (byte) 88, 65);
                    encryptedStrings[1] = StringDecoder7.C("\u04f2\u0510\u0503\u0532\u0512\u0530\u04f6\u0538\u0538\u0538\u04fe\u04f9\u04fd\u0543\u0525\u0530\u04f8\u0502\u0540\u0521\u0527\u051d\u053d\u04ff\u0523\u052d\u053d\u0531\u0550\u0552\u0530\u054a\u053e\u0517\u054a\u052f\u0551\u0543\u052c\u0547\u0535\u054d\u0559\u052d\u052d\u055f\u0522\u0536\u0556\u0563\u0546\u055c\u0524\u0546\u0525\u052a\u0566\u0568\u0527\u0549\u0573\u0532\u0567\u0556", (byte) 88, 67);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.F("\u0543\u0584\u058e\u054f\u0547\u054e\u0583\u0561\u055f\u0588\u0588\u0587\u0582\u0565\u0557\u0589\u0591\u056b\u0576\u059b\u0575\u056a\u0567\u0568", (byte) 88, 70);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.C("\u050c\u04ef\u0516\u0516\u04f1\u050e\u050e\u053b\u0535\u0532\u04f9\u0542\u053c\u0542\u051a\u051c\u053f\u053b\u051b\u0537\u053e\u0549\u0510\u0511", (byte) 88, 67);
                    break;
                default:
                    break;
            }
        }
    }

    // Decrypts and caches the string at the given index; found by name from the bootstrap method c.
    private static String a(final int checksum, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // For the connection message this undoes the 0x40 already XORed in by getConnection.
        final long key = seed ^ 0x40L ^ 0x7387b231610df20eL;
        // An index is decrypted only on its first request, and later calls return the cached text.
        // checksum must be 0 or 1.
        if (DatabasePool.decryptedStrings[checksum] == null) {
            Cipher cipher = null;
            SecretKeyFactory factory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (6 + 62), (byte) (60 + 9), 83, 47,
                        (byte) (37 + 30), (byte) (50 + 16), (byte) (2 + 65), (byte) (5 + 42), (byte) (70 + 10),
                        (byte) (3 + 72), (byte) (19 + 48), (byte) (64 + 19), (byte) (21 + 32), (byte) (22 + 58),
                        (byte) (44 + 53), (byte) (99 + 1), (byte) (91 + 9), (byte) (10 + 95), (byte) (51 + 59),
                        (byte) (8 + 95)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (58 + 25)}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u013e\u014b\u014a\u010d\u014d\u0149\u0144\u014d\u0158\u0147\u0114\u0152\u0156\u014f\u0152\u0158\u011a\u048f\u04a5\u0494\u0482\u04ac\u04b0\u048d\u04b6\u04a6\u04a7\u04aa", (byte) 46, 65));
            }
            // The key bytes come from the same big-endian derivation used in initEncryptedStrings.
            final byte[] iv = new byte[8];
            iv[0] = (byte) (int) (key >>> 56);
            for (int limit = 1; limit < 8; ++limit) {
                iv[limit] = (byte) (int) (key << limit * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(iv)), new IvParameterSpec(new byte[8]));
            // Each stored entry is Base64 text, so it is decoded to bytes before decryption.
            DatabasePool.decryptedStrings[checksum] = new String(cipher.doFinal(Base64.getDecoder().decode(DatabasePool.encryptedStrings[checksum])), StandardCharsets.UTF_8);
        }
        return DatabasePool.decryptedStrings[checksum];
    }

    // Bootstrap method for the string call sites; found by name in bootstrapHandle().
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The call site target is a(int, long), adapted to the requested type. On failure the
            // message includes the requested name and type.
            return new MutableCallSite(caller.findStatic(DatabasePool.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0434\u0456\u0458\u0438\u045c\u047b\u0473\u0489\u0475\u0444\u0482\u0478\u0486\u0480\u0449\u046e\u0490\u048f\u0487\u048d\u0487\u045c", (byte) 29, 68), DatabasePool.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u011c\u0129\u0128\u00eb\u012b\u0127\u0122\u012b\u0136\u0125\u00f2\u0130\u0134\u012d\u0130\u0136\u00f8\u046d\u0483\u0472\u0460\u048a\u048e\u046b\u0494\u0484\u0485\u0488\u010f", (byte) 29, 65) + name + StringDecoder7.E("\u0513", (byte) 29, 69) + type.toString(), e);
        }
    }

    private static String connectionErrorMessage(int index, long seed) {
        // Slot 0 caches this call site, so it is linked only once. If linking fails, the stored
        // error is rethrown on every later call.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact static type (int, long)String, which is why the
            // result is cast straight to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // The original throwable propagates as is, without wrapping.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the handle to c, shared by both message call sites.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DatabasePool.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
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

    private static String closedErrorMessage(int index, long seed) {
        // Slot 2 follows the same pattern as connectionErrorMessage.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily links and caches the bootstrap handle and the call sites above.
    private static final class CallSiteLinkage {
        /**
         * The three slots are 0 for the connection message site, 1 for the bootstrap handle and 2
         * for the closed message site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            CallSiteLinkage entry = new CallSiteLinkage(value, error);
            // compareAndSet lets the first stored entry win when threads race. The loser's entry
            // is dropped and the winner is returned.
            cells.compareAndSet(slot, null, entry);
            return cells.get(slot);
        }

        Object get() {
            // A cached linkage failure is thrown again on each use rather than retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Mirrors invokedynamic linking: the result must be a CallSite whose target type
                // equals the requested MethodType in arguments[2].
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error bad) {
                throw bad;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least two parameters. Its result
                // is then checked against the Class given in arguments[2].
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error bad) {
                throw bad;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A cause that is already a LinkageError is returned directly.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            // Later checks override earlier ones, and IncompatibleClassChangeError is the
            // fallback.
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the inner cause when one exists, otherwise the reflective
            // exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }
    }
}
