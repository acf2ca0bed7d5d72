/*
 * Wraps a HikariDataSource built from a given HikariConfig, handing out connections and closing
 * the pool. The error messages for those paths come from a small static table of Base64
 * ciphertexts that are decrypted on first use. The static initializer sets the seed fields and
 * sizes both string arrays before initEncryptedStrings stores the ciphertexts. Message lookups go
 * through invokeDecryptA or invokeDecryptB, which link a MutableCallSite through the bootstrap
 * method c and cache the site, or the linkage error, in CallSiteCache. Checked exceptions leave
 * undeclared through rethrow.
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

public class ConnectionPool {

    private static long seedLow;
    private static long seedHigh;
    /**
     * Integer.reverse(0) is 0, so close reads slot 0 of the string tables.
     */
    private static int baseIndex = Integer.reverse(0);
    private static long keyLow;
    private static long keyHigh;
    private static int stringIndex;
    /**
     * Holds the Base64 ciphertexts, indexed by the same numbers as decryptedStrings.
     */
    private static String[] encryptedStrings;
    /**
     * Per-index cache of plaintexts; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int decryptedCapacity;
    private static int encryptedCapacity;
    private static long keySeed;
    private final HikariDataSource dataSource;

    static {
        // The seed pair and the key pair get identical values, so seedLow ^ seedHigh equals keyLow
        // ^ keyHigh and both message lookups pass the same seed.
        seedLow = Long.reverse(5987950206730020553L);
        seedHigh = Long.reverse(-5764607523034234880L);
        // Reversing Integer.MIN_VALUE, which has only bit 31 set, gives 1, so getConnection reads
        // slot 1.
        stringIndex = Integer.reverse(Integer.MIN_VALUE);
        keyLow = Long.reverse(5987950206730020553L);
        keyHigh = Long.reverse(-5764607523034234880L);
        // Reversing 1073741824, which has only bit 30 set, gives 2, so each table holds two
        // entries: slots 0 and 1.
        decryptedCapacity = Integer.reverse(1073741824);
        encryptedCapacity = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedCapacity];
        encryptedStrings = new String[encryptedCapacity];
        // Runs last because it writes into encryptedStrings; calling it before the arrays exist
        // would throw NullPointerException.
        initEncryptedStrings();
    }

    public ConnectionPool(HikariConfig config) {
        dataSource = new HikariDataSource(config);
    }

    public void close() {
        // A second close is rejected with IllegalStateException rather than ignored, and its
        // message is the slot-0 string.
        if (dataSource.isClosed()) {
            throw new IllegalStateException(invokeDecryptB(baseIndex, seedLow ^ seedHigh));
        }
        dataSource.close();
    }

    public Connection getConnection() {
        try {
            try {
                return dataSource.getConnection();
            } catch (Exception e) {
                // Any failure from the pool, checked or not, becomes an SQLException carrying the
                // slot-1 message and keeping the original as its cause.
                throw new SQLException(invokeDecryptA(stringIndex, keyLow ^ keyHigh), e);
            }
        } catch (Throwable thrown) {
            // getConnection declares no checked exceptions, so the SQLException, or any other
            // throwable, leaves through rethrow without being wrapped again.
            throw rethrow(thrown);
        }
    }

    public HikariDataSource getDataSource() {
        return dataSource;
    }

    // Call-site bootstrap; looked up by name and bound to the decryption method "a".
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // Adapts the found handle with asType to the caller's methodType and wraps it in a
            // MutableCallSite. CallSiteCache.site later checks that the target type equals the
            // requested one. On any failure, the name and type appear only in the RuntimeException
            // message.
            return new MutableCallSite(lookup.findStatic(ConnectionPool.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0539\u055b\u055d\u053d\u0561\u0580\u0578\u058e\u057a\u0549\u0587\u057d\u058b\u0585\u054e\u0573\u0595\u0594\u058c\u0592\u058c\u0561",
                    (byte) 116, 67),
                    ConnectionPool.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("\u0574\u0581\u0580\u0543\u0583\u057f\u057a\u0583\u058e\u057d\u054a\u0588\u058c\u0585\u0588\u058e\u0550\u08d9\u08cb\u08df\u08de\u08ea\u08ed\u08ed\u08e7\u08ef\u08dd\u08cc\u08c0\u08f2\u08e2\u08ea\u056b",
                    (byte) 116, 68) + string + StringDecoder7.F("\u056a", (byte) 116, 70)
                    + methodType.toString(), ex);
        }
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = -7825713317453850422L;
            long key = keySeed ^ 0x76dca1f74b6c1723L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (30 + 38), (byte) (57 + 12),
                    (byte) (71 + 12), (byte) (28 + 19), (byte) (43 + 24), (byte) (16 + 50), (byte) (4 + 63), 47,
                    (byte) (53 + 27), (byte) (36 + 39), (byte) (62 + 5), (byte) (44 + 39), (byte) (3 + 50),
                    (byte) (51 + 29), (byte) (43 + 54), (byte) (60 + 40), (byte) (17 + 83), (byte) (72 + 33), 110,
                    (byte) (41 + 62)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (18 + 65)},
                    StandardCharsets.UTF_8));
            // The key is laid out big-endian: shifting left by 8i and then unsigned right by 56
            // isolates byte i from the top. For example, 0x0102030405060708 becomes
            // {1,2,3,4,5,6,7,8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count 1 the loop body runs once, for i = 0, so case 0 fills both table slots.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u055a\u0589\u056d\u0576\u0569\u056e\u0578\u056c\u057f\u0552\u056d\u0574\u0581\u0574\u0564\u0598\u058f\u0591\u0575\u0574\u058b\u055e\u0560\u058e\u05a1\u0595\u059d\u058d\u0564\u0584\u0577\u057a\u05a4\u05ac\u058d\u059d\u056b\u05a5\u058c\u057b\u05a5\u058c\u056f\u0579",
                                (byte) 116, 68);
                        encryptedStrings[1] = StringDecoder7.F("\u057f\u0568\u056a\u058a\u056a\u05a4\u056a\u0568\u057c\u0570\u0580\u0585\u0571\u0591\u0572\u0573\u0579\u05b0\u0595\u0575\u0588\u059a\u05ac\u05c0\u0594\u0597\u05ac\u0584\u05a1\u05b7\u05a8\u05bf\u05ba\u05c3\u05a4\u0598\u05a4\u0589\u058e\u05ca\u05bc\u0588\u05af\u05a6\u05ac\u05b5\u05b4\u05b0\u05b6\u05b2\u05d5\u05b9\u05bb\u05b3\u05d6\u05d3\u05e1\u059b\u05de\u059c\u05a1\u05a1\u0599\u05e2",
                                (byte) 116, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u01b0\u01df\u01c3\u01cc\u01bf\u01c4\u01ce\u01c2\u01d5\u01a8\u01c3\u01ca\u01d7\u01ca\u01ba\u01ee\u01e5\u01e7\u01cb\u01ca\u01e1\u01b4\u01b6\u01e4\u01f7\u01eb\u01f3\u01e3\u01ba\u01da\u01cd\u01d0\u01bf\u01b8\u01f5\u01ff\u01cf\u01c1\u01db\u01c2\u0207\u01f2\u01d6\u01cf",
                                (byte) 116, 66);
                        encryptedStrings[1] = StringDecoder7.E("\u057f\u0568\u056a\u058a\u056a\u05a4\u056a\u0568\u057c\u0570\u0580\u0585\u0571\u0591\u0572\u0573\u0579\u05b0\u0595\u0575\u0588\u059a\u05ac\u05c0\u0594\u0597\u05ac\u0584\u05a1\u05b7\u05a8\u05bf\u05ba\u05c3\u05a4\u0598\u05a4\u0589\u058e\u05ca\u05bc\u0588\u05af\u05a6\u05ac\u05b5\u05b4\u05b0\u05b6\u05b2\u05d5\u05b9\u05bb\u05b5\u05de\u05a9\u05e0\u05ae\u059a\u0596\u05af\u05e5\u05a4\u05d3",
                                (byte) 116, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u05a0\u057c\u059f\u0579\u057a\u05a6\u056d\u0598\u0570\u059e\u0594\u05b4\u0574\u0585\u059f\u05b5\u056f\u05af\u0578\u0599\u05b3\u0586\u0583\u0584",
                                (byte) 116, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u05a2\u0565\u05a9\u05a5\u0586\u0587\u05af\u057c\u0569\u0593\u05b3\u0573\u058d\u0591\u058f\u05a5\u0576\u05a4\u0598\u05b0\u0596\u05bc\u0583\u0584",
                                (byte) 116, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable that is not an Error leaving a static initializer surfaces as
            // ExceptionInInitializerError, and later uses of the class fail with
            // NoClassDefFoundError.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes the caller's seed with two fixed constants, so a different seed gives a
        // different key and different or failed output.
        long key = seed ^ 0xdL ^ 0x76dca1f74b6c1723L;
        // Only the first call for each index decrypts; later calls return the cached slot.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (16 + 52), (byte) (6 + 63), (byte) (22 + 61),
                        (byte) (6 + 41), (byte) (54 + 13), (byte) (32 + 34), 67, (byte) (14 + 33), (byte) (63 + 17),
                        (byte) (55 + 20), 67, (byte) (4 + 79), (byte) (10 + 43), (byte) (39 + 41), (byte) (61 + 36),
                        (byte) (43 + 57), (byte) (41 + 59), (byte) (54 + 51), (byte) (67 + 43), (byte) (27 + 76)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (5 + 63), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing algorithm becomes an unchecked RuntimeException with a fixed message.
                throw new RuntimeException(StringDecoder7.C("\u04ab\u04b8\u04b7\u047a\u04ba\u04b6\u04b1\u04ba\u04c5\u04b4\u0481\u04bf\u04c3\u04bc\u04bf\u04c5\u0487\u0810\u0802\u0816\u0815\u0821\u0824\u0824\u081e\u0826\u0814\u0803\u07f7\u0829\u0819\u0821",
                        (byte) 49, 67));
            }
            // Uses the same big-endian byte layout as initEncryptedStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, decrypted in one doFinal call and read as UTF-8.
            // An index outside 0..1 throws ArrayIndexOutOfBoundsException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Links the decryption call site lazily and invokes it.
    private static String invokeDecryptA(int index, long seed) {
        // Cell 0 holds this method's linked site or the LinkageError raised while linking it.
        // Linking is therefore tried only once, and a failure repeats on every call through get().
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // c uses the name argument only in its error message; the (int,long)String type is
                // what the linked site must match.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", invokeDecryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact call-site type: an int and a long in and a String out,
            // which the cast supplies. Without the cast the symbolic type would return Object and
            // fail with WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Checked exceptions from the decryptor are rethrown undeclared through pass.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c, which both invoke methods share. A reflective failure is
        // converted to its LinkageError counterpart and cached instead.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ConnectionPool.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches the signature of c, (Lookup, String, MethodType) returning Object, as findStatic
        // needs the exact type.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType invokeDecryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String invokeDecryptB(int index, long seed) {
        // Works like invokeDecryptA but caches its own site in cell 2, so the two callers link
        // separate call sites.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", invokeDecryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so the compiler accepts the undeclared
        // checked exception. The cast is erased, so the original throwable propagates unchanged.
        // Returning RuntimeException lets callers write throw rethrow(x).
        throw (T) thrown;
    }

    /**
     * An immutable holder of either a linked value or the LinkageError raised while linking,
     * stored in a fixed cell.
     */
    private static final class CallSiteCache {
        /**
         * Three cells: 0 for invokeDecryptA's site, 1 for the handle to c and 2 for
         * invokeDecryptB's site.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are (lookup, name, type). The result must be a CallSite whose target type
                // equals args[2]. Those checks throw ClassCastException or
                // WrongMethodTypeException, which are wrapped in BootstrapMethodError, while
                // Errors pass through unwrapped.
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Rejects bootstraps with fewer than two parameters or without Lookup as the first
                // one. The result passes through identity for the class in args[2], which casts it
                // to that class.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs only into an empty cell, so when threads race the first
            // result wins and each caller gets the stored entry back.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise IllegalAccessException maps to
            // IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException
            // to NoSuchFieldError, and anything else to IncompatibleClassChangeError.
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
            // The cause becomes the underlying cause when present, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
    }
}
