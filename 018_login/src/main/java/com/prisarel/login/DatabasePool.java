/*
 * Wraps a HikariDataSource built from a caller's config, handing out connections and closing the
 * pool once. Its error messages are not literals: each is fetched through a call site that is
 * linked on first use by the bootstrap method c. The target of that call site is a, which
 * Base64-decodes and decrypts a slot of encodedStrings with a key derived from a long, then caches
 * the text in decodedStrings. The static initializer must size both arrays and fill encodedStrings
 * before any lookup runs. Linkage keeps the bootstrap handle and both call sites, or the error
 * from linking them, in shared atomic cells.
 */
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

public class DatabasePool {

    private static long seedValue;
    private static long lookupKey;
    private static int indexMask;
    private static int indexBase;
    /**
     * Plaintext cache indexed like encodedStrings; a null slot means that entry has not been
     * decrypted yet.
     */
    private static String decodedStrings[];
    private static int encodedCount, stringCount;
    /**
     * Base64 ciphertexts set by loadEncodedStrings; a reads the slot whose index it is given.
     */
    private static String encodedStrings[];
    /**
     * Integer.reverse(0) is 0, so close asks for slot 0.
     */
    private static int initialIndex = Integer.reverse(0);
    private static long seedKey;

    private final HikariDataSource dataSource;

    static {
        lookupKey = Long.reverse(-1918536020090180774L);
        // Rotates 2^28 right by 220 mod 32 = 28 bits, giving indexBase = 1, the slot getConnection
        // asks for.
        indexBase = 268435456 >>> 220 | 268435456 << -220;
        // Integer.reverse(-1) is still -1, an all-ones mask, so indexBase & indexMask stays 1.
        indexMask = Integer.reverse(-1);
        seedValue = Long.reverse(-1918536020090180774L);
        // Rotating 4 right by 193 mod 32 = 1 bit gives 2. encodedCount below is
        // Integer.reverse(2^30) = 2, so both arrays hold two entries, matching indices 0 and 1.
        stringCount = (4 >>> 193 | 4 << -193) & ~0;
        encodedCount = Integer.reverse(1073741824);
        decodedStrings = new String[stringCount];
        encodedStrings = new String[encodedCount];
        // Runs last because it writes into encodedStrings, which must already exist.
        loadEncodedStrings();
    }

    public DatabasePool(HikariConfig config) {
        dataSource = new HikariDataSource(config);
    }

    public HikariDataSource getDataSource() {
        return dataSource;
    }

    /**
     * The inner catch turns any pool failure into an SQLException carrying the slot 1 message. The
     * outer catch rethrows it, or any failure of the lookup itself, through sneakyThrow, so the
     * method needs no throws clause.
     */
    public Connection getConnection() {
        try {
            try {
                return dataSource.getConnection();
            } catch (Exception ex) {
                throw new SQLException(lookupConnectString(indexBase & indexMask, seedValue), ex);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void close() {
        // Closing twice is rejected with the slot 0 message instead of being passed on to the
        // pool.
        if (dataSource.isClosed())
            throw new IllegalStateException(lookupCloseString(initialIndex, lookupKey));
        dataSource.close();
    }

    private static void loadEncodedStrings() {
        try {
            seedKey = 6545381217787706039L;
            long key = seedKey ^ 0x82fd63122391de69L;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{(byte) (30 + 38), (byte) (37 + 32),
                    (byte) (69 + 14), (byte) (42 + 5), (byte) (59 + 8), (byte) (35 + 31), (byte) (56 + 11),
                    (byte) (6 + 41), 80, (byte) (38 + 37), (byte) (10 + 57), (byte) (8 + 75), (byte) (18 + 35),
                    (byte) (53 + 27), 97, (byte) (21 + 79), (byte) (70 + 30), (byte) (31 + 74), (byte) (58 + 52),
                    (byte) (97 + 6)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (17 + 52), 83},
                    StandardCharsets.UTF_8));
            // Splits the long into eight big-endian bytes: byte i is bits 63-8i down to 56-8i. For
            // example, 0x0102030405060708 gives 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 64l - 8);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> (64l - 8));
            }
            desCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Because count is 1, the loop runs only i = 0. That pass fills slots 0 and 1, the two
            // slots later read by close and getConnection.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("\u05a9\u0592\u0580\u05b3\u0586\u058d\u05ac\u05ad\u058e\u058f\u05ba\u05b9\u058f\u05af\u0581\u05c3\u057f\u059e\u057f\u057f\u0584\u0593\u0592\u05bc\u05b4\u05a6\u05aa\u05c4\u0585\u05ca\u0588\u05ac\u05ca\u05d5\u05c5\u05b4\u05b5\u05c6\u05d8\u05bb\u05b7\u05d4\u05cb\u05a2",
                                (byte) 126, 69);
                        encodedStrings[1] = StringDecoder7.A("\u01f5\u01c5\u01c5\u01f1\u01d4\u01c6\u01b8\u01b6\u01b8\u01db\u01ea\u01bf\u01bf\u01dd\u0202\u01df\u01e5\u01d9\u01c6\u01f3\u01dc\u0202\u01f3\u01f7\u01cc\u01e1\u0201\u01da\u01fe\u01ea\u01cc\u020f\u01ce\u01e7\u01c8\u0204\u01d0\u01f4\u01e4\u01db\u01fc\u021c\u01f7\u021d\u021b\u01ff\u0203\u0219\u0203\u01f9\u01ef\u01fc\u01fd\u01fa\u01ea\u01ea\u01e9\u01e3\u0204\u020c\u0231\u0229\u020f\u021b",
                                (byte) 126, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u059e\u0587\u0575\u05a8\u057b\u0582\u05a1\u05a2\u0583\u0584\u05af\u05ae\u0584\u05a4\u0576\u05b8\u0574\u0593\u0574\u0574\u0579\u0588\u0587\u05b1\u05a9\u059b\u059f\u05b9\u057a\u05bf\u057d\u05a1\u059f\u05bf\u0585\u059c\u057e\u0585\u0588\u0581\u05bb\u05bd\u059a\u0597",
                                (byte) 126, 68);
                        encodedStrings[1] = StringDecoder7.F("\u05b4\u0584\u0584\u05b0\u0593\u0585\u0577\u0575\u0577\u059a\u05a9\u057e\u057e\u059c\u05c1\u059e\u05a4\u0598\u0585\u05b2\u059b\u05c1\u05b2\u05b6\u058b\u05a0\u05c0\u0599\u05bd\u05a9\u058b\u05ce\u058d\u05a6\u0587\u05c3\u058f\u05b3\u05a3\u059a\u05bb\u05db\u05b6\u05dc\u05da\u05be\u05c2\u05d8\u05c2\u05b8\u05ae\u05bb\u05bc\u05b0\u05a5\u05d9\u05ab\u05b6\u05c2\u05ce\u05dc\u05c7\u05cb\u05c0",
                                (byte) 126, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("\u059b\u0591\u0584\u059e\u056d\u058c\u0592\u05ad\u0585\u05af\u05a8\u05b6\u05ad\u05ae\u0592\u057f\u057b\u0597\u0598\u058f\u0584\u0582\u0588\u05be\u05a9\u05cc\u05a8\u0588\u05b0\u05ad\u05cc\u059a",
                                (byte) 126, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u01c6\u01c4\u01b5\u01df\u01c6\u01c5\u01db\u01e3\u01dd\u01c5\u01d7\u01cc\u01ea\u01f3\u01da\u01e0\u01d9\u01be\u01d4\u0202\u01fd\u01d1\u01ce\u01cf",
                                (byte) 126, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure escapes the static initializer, so DatabasePool fails to initialize.
            throw sneakyThrow(throwable);
        }
    }

    // Looked up by name from the call-site bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's long (seedValue or lookupKey) with a fixed constant and 0x10 before
        // the key bytes are derived from it.
        key ^= 0x82fd63122391de69l ^ 0x10;

        // Only a null slot triggers decryption; every later call returns the cached string without
        // touching the cipher.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (6 + 62), (byte) (32 + 37), (byte) (26 + 57),
                        (byte) (26 + 21), (byte) (64 + 3), (byte) (48 + 18), (byte) (13 + 54), (byte) (44 + 3),
                        (byte) (56 + 24), (byte) (14 + 61), 67, (byte) (9 + 74), (byte) (4 + 49), 80, (byte) (73 + 24),
                        (byte) (44 + 56), (byte) (47 + 53), (byte) (21 + 84), (byte) (50 + 60), (byte) (59 + 44)},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (27 + 41), (byte) (14 + 55), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception.
                // Failures in init or doFinal propagate as the checked types declared on a.
                throw new RuntimeException(StringDecoder7.C("\u0454\u0461\u0460\u0423\u0463\u045f\u045a\u0463\u046e\u045d\u042a\u0468\u046c\u0465\u0468\u046e\u0430\u07bb\u07ca\u07c5\u07ad\u07c0\u07bc\u07c8\u07ce\u07c8",
                        (byte) 20, 67));
            }
            // Same big-endian split as in loadEncodedStrings: eight bytes, with the highest byte
            // first.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 64l - 8);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> (64l - 8));
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded before decryption, and the plaintext is read as UTF-8. A
            // wrong key or corrupt text makes doFinal throw.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    // Bootstrap method, looked up by name, that links call sites to the string decoder.
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            // Finds the static method named a by name. The descriptor is built at run time, and
            // asType then adapts the handle to the type the caller requested, here (int,
            // long)String.
            MethodHandle target = lookup.findStatic(DatabasePool.class, new String(new byte[] { (byte)'a' }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u012f\u0151\u0153\u0133\u0157\u0176\u016e\u0184\u0170\u013f\u017d\u0173\u0181\u017b\u0144\u0169\u018b\u018a\u0182\u0188\u0182\u0157", (byte)68, 66),
                            DatabasePool.class.getClassLoader()));
            // Linkage.site checks afterwards that this call site's target type equals the
            // requested type.
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            // The message includes the requested name and type so the failed link can be
            // identified.
            throw new RuntimeException(StringDecoder7.B("\u016a\u0177\u0176\u0139\u0179\u0175\u0170\u0179\u0184\u0173\u0140\u017e\u0182\u017b\u017e\u0184\u0146\u04d1\u04e0\u04db\u04c3\u04d6\u04d2\u04de\u04e4\u04de\u015b", (byte)68, 66)
                    + methodName + StringDecoder7.B("\u0141", (byte)68, 66) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave without a throws clause. The
     * RuntimeException return type lets callers write throw sneakyThrow(t) so the compiler sees
     * the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the call site through the bootstrap method on first use and caches it.
    private static String lookupCloseString(int index, long key) {
        // Cell 0 holds close's call site or the error from linking it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Only on first use: the bootstrap method c is invoked with (int, long)String. If
                // two threads race, keep stores only the first result and both threads use it.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", lookupType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // from get without retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long)String, hence the int and long
            // arguments and the String cast. Checked exceptions from a leave through Linkage.pass
            // unwrapped.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c, shared by both lookups.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(DatabasePool.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures such as a missing c become the matching LinkageError before
                // they are cached.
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

    /**
     * Must match a's parameters and return type, since site rejects a call site whose target type
     * differs from this one.
     */
    private static MethodType lookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String lookupConnectString(int index, long key) {
        // Same scheme as lookupCloseString, but it uses cell 2 for getConnection's message.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", lookupType()), null);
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
     * Holds either a linked value or the LinkageError raised while linking it, never retried once
     * stored.
     */
    private static final class Linkage {
        /**
         * Three cells: 0 for close's call site, 1 for the bootstrap handle, 2 for getConnection's
         * call site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null makes the first stored result win. Reading the cell back
            // returns that winner even to a thread whose own result was discarded.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown on every call, so a failed link fails the same way each
            // time.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are (lookup, name, type), so arguments[2] is the requested type compared
         * below.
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
                // Errors from the bootstrap pass through unchanged; any other throwable, including
                // the two checks above, is wrapped in BootstrapMethodError.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already present as the cause is returned as is. Otherwise the
            // exception type chooses the error, for example NoSuchMethodException becomes
            // NoSuchMethodError, and IncompatibleClassChangeError is the fallback.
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
            // The cause points to the exception's own cause when there is one, else to the
            // exception itself, so the original stack trace is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow trick as sneakyThrow, used so the invokeExact callers need no
         * throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
