/*
 * Wraps a Hikari data source so callers get pooled JDBC connections and can close the pool, with
 * the error messages for those two operations kept encrypted and decrypted only when first needed.
 * On first use, each message lookup links a call site through the bootstrap method c, which finds
 * the decrypting method a. The linked site, or the linkage error it raised, is cached in a shared
 * atomic slot array. The static initializer must finish before any lookup, because it sizes the
 * decoded cache and fills the encoded table. Checked exceptions are rethrown unchecked through a
 * generic cast, so the public methods declare none.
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

public class HikariConnectionSource {
    /**
     * Salt paired with saltIndex to decrypt the connection-failure message; the index and salt
     * must match how that entry was encrypted.
     */
    private static long saltValue;
    private static int saltIndex;
    /**
     * Holds decrypted messages by string id; a null entry means that id has not been decrypted
     * yet.
     */
    private static String[] decodedCache;
    /**
     * Index paired with closedMsgSalt for the message thrown when close() finds the pool already
     * closed.
     */
    private static int closedMsgIndex = 0 >>> 15 | 0 << ~15 + 1;
    private static int encodedCount;
    private static String[] encodedStrings;
    private static int cacheSize;
    private static long closedMsgSalt = Long.reverse(2242704191380374244L);
    /**
     * Owned by this instance and shut down only through close().
     */
    private final HikariDataSource dataSource;
    private static long cipherKey;

    static {
        // Sizes are assigned before the arrays are allocated, and the arrays before
        // initCipherTables runs, since it writes into encodedStrings; reordering would give a
        // NullPointerException during class initialization.
        saltIndex = 2 >>> 65 | 2 << ~65 + 1;
        saltValue = Long.reverse(2242704191380374244L);
        cacheSize = 65536 >>> 111 | 65536 << -111;
        encodedCount = 4 >>> 129 | 4 << -129;
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initCipherTables();
    }

    /**
     * Any failure while building the data source from config propagates straight out of the
     * constructor.
     */
    public HikariConnectionSource(HikariConfig config) {
        this.dataSource = new HikariDataSource(config);
    }

    /**
     * Returns the live pool itself; closing it directly makes a later close() on this wrapper
     * throw, because isClosed() then reports true.
     */
    public HikariDataSource getDataSource() {
        return dataSource;
    }

    public Connection getConnection() {
        try {
            try {
                return dataSource.getConnection();
            } catch (Exception ex) {
                // Wraps every Exception, runtime ones included, in an SQLException carrying the
                // decrypted message and the original as cause.
                throw new SQLException(connectionErrorMessage(saltIndex, saltValue), ex);
            }
        } catch (Throwable _ex) {
            // Catches that SQLException or any Error and throws it unchanged without a throws
            // clause.
            throw rethrow(_ex);
        }
    }

    /**
     * Not idempotent: a second call throws IllegalStateException instead of doing nothing.
     */
    public void close() {
        if (dataSource.isClosed()) {
            throw new IllegalStateException(closedErrorMessage(closedMsgIndex, closedMsgSalt));
        }
        dataSource.close();
    }

    /* Bootstrap that links the message call sites to a(int, long). */
    private static Object c(MethodHandles.Lookup lk, String name, MethodType mt) {
        try {
            // Looks up a static method of this class by name and descriptor and adapts it with
            // asType to the type the site asks for; any lookup failure becomes a RuntimeException
            // naming the requested name and type.
            return new MutableCallSite(lk.findStatic(HikariConnectionSource.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u054e\u0570\u0572\u0552\u0576\u0595\u058d\u05a3\u058f\u055e\u059c\u0592\u05a0\u059a\u0563\u0588\u05aa\u05a9\u05a1\u05a7\u05a1\u0576", (byte) 123, 68), HikariConnectionSource.class.getClassLoader())).asType(mt));
        } catch (Exception _ex) {
            throw new RuntimeException(StringDecoder7.A("\u01d8\u01e5\u01e4\u01a7\u01e7\u01e3\u01de\u01e7\u01f2\u01e1\u01ae\u01ec\u01f0\u01e9\u01ec\u01f2\u01b4\u0548\u0539\u0541\u0543\u053e\u054b\u0552\u0541\u0531\u0549\u01ca", (byte) 123, 65) + name + StringDecoder7.E("\u0571", (byte) 123, 69) + mt.toString(), _ex);
        }
    }

    private static String connectionErrorMessage(int p1, long p2) {
        // Slot 0 caches the linked call site for the connection-failure message.
        CallSiteLinkage _cached = CallSiteLinkage.cells.get(0);
        if (_cached == null) {
            try {
                // If two threads link at once, keep retains only the first stored result, so both
                // use the same site.
                _cached = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", cipherSiteType()), null);
            } catch (LinkageError _err) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // without trying to link again.
                _cached = CallSiteLinkage.keep(0, null, _err);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which is why cipherSiteType
            // and this cast must agree.
            return (String) ((CallSite) _cached.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable _ex1) {
            throw CallSiteLinkage.pass(_ex1);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle that both message sites share.
        CallSiteLinkage _cached = CallSiteLinkage.cells.get(1);
        if (_cached == null) {
            try {
                _cached = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(HikariConnectionSource.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException _err1) {
                // Reflective failures are turned into a LinkageError so they follow the same
                // cached-error path.
                _cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(_err1));
            } catch (LinkageError _err) {
                _cached = CallSiteLinkage.keep(1, null, _err);
            }
        }
        return (MethodHandle) _cached.get();
    }

    private static MethodType bootstrapType() {
        // Must match the signature of c exactly, or findStatic fails.
        return MethodType.methodType(Object.class, (Class<?>[]) new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType cipherSiteType() {
        return MethodType.methodType(String.class, (Class<?>[]) new Class<?>[] {Integer.TYPE, Long.TYPE});
    }

    private static String closedErrorMessage(int p1, long p2) {
        // Slot 2 caches the site for the closed-pool message, on the same pattern as slot 0.
        CallSiteLinkage _cached = CallSiteLinkage.cells.get(2);
        if (_cached == null) {
            try {
                _cached = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", cipherSiteType()), null);
            } catch (LinkageError _err) {
                _cached = CallSiteLinkage.keep(2, null, _err);
            }
        }
        try {
            return (String) ((CallSite) _cached.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable _ex) {
            throw CallSiteLinkage.pass(_ex);
        }
    }

    /* Decrypts the table entry at the given index once and caches it. */
    private static String a(int stringId, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key material depends on the caller's salt, so each stringId decrypts correctly only
        // with its own salt.
        long desSalt = salt ^ 0x42L ^ 0x96e83ee924237e7aL;
        // Each id is decrypted once; later calls return the same cached String.
        if (decodedCache[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (26 + 42), (byte) (10 + 59), (byte) (71 + 12), (byte) (26 + 21), (byte) (49 + 18), (byte) (44 + 22), (byte) (26 + 41), (byte) (30 + 17), (byte) (39 + 41), (byte) (58 + 17), (byte) (57 + 10), (byte) (5 + 78), (byte) (35 + 18), (byte) (44 + 36), (byte) (2 + 95), (byte) (21 + 79), (byte) (10 + 90), 105, (byte) (68 + 42), (byte) (33 + 70)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (44 + 39)}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u012a\u0137\u0136\u00f9\u0139\u0135\u0130\u0139\u0144\u0133\u0100\u013e\u0142\u013b\u013e\u0144\u0106\u049a\u048b\u0493\u0495\u0490\u049d\u04a4\u0493\u0483\u049b", (byte) 36, 65));
            }
            // Splits desSalt into eight big-endian bytes: for 0x0102030405060708 the key bytes are
            // 1, 2, 3, 4, 5, 6, 7, 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desSalt >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desSalt << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and a fixed eight-byte IV is used.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the plaintext as UTF-8; an id
            // outside the table throws ArrayIndexOutOfBoundsException.
            decodedCache[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringId])), StandardCharsets.UTF_8);
        }
        return decodedCache[stringId];
    }

    private static void initCipherTables() {
        try {
            cipherKey = 2829247816465250490L;
            // Builds the key from cipherKey the same way a does, by XOR and big-endian byte
            // extraction.
            long desSalt = cipherKey ^ 0x96e83ee924237e7aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (14 + 54), (byte) (14 + 55), (byte) (25 + 58), (byte) (40 + 7), (byte) (15 + 52), (byte) (52 + 14), 67, (byte) (32 + 15), (byte) (47 + 33), (byte) (3 + 72), (byte) (42 + 25), 83, (byte) (22 + 31), (byte) (78 + 2), (byte) (85 + 12), (byte) (40 + 60), (byte) (7 + 93), (byte) (104 + 1), (byte) (103 + 7), (byte) (81 + 22)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (39 + 29), 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desSalt >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desSalt << (i * 8) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int entryCount = 1;
            // For each entry id, the switch picks which slots of encodedStrings to fill.
            for (int i = 0; i < entryCount; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("\u0533\u050c\u0538\u0522\u0530\u0510\u053e\u04fc\u0500\u053d\u0502\u0546\u0527\u052a\u051a\u050b\u0537\u0521\u051a\u051e\u052e\u0520\u052e\u0548\u0531\u0548\u0526\u053b\u051a\u0539\u055a\u0534\u052e\u053f\u0552\u054c\u0560\u0535\u0546\u055b\u0520\u0565\u0539\u052e", (byte) 10, 70);
                        encodedStrings[1] = StringDecoder7.E("\u053f\u0534\u0519\u053f\u0513\u0516\u0514\u0502\u04fe\u0529\u0504\u053b\u0542\u053a\u0509\u052a\u0539\u050f\u053e\u050e\u050b\u0528\u0523\u0508\u0532\u054c\u054e\u0512\u0531\u0533\u054d\u0531\u054a\u051b\u0562\u0557\u0564\u055b\u0521\u0559\u0523\u0558\u0528\u0554\u053e\u0558\u0569\u054b\u0568\u0551\u0559\u055d\u0571\u056d\u053d\u054e\u0556\u0573\u0553\u0534\u0574\u0548\u053c\u0550", (byte) 10, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("\u0533\u050c\u0538\u0522\u0530\u0510\u053e\u04fc\u0500\u053d\u0502\u0546\u0527\u052a\u051a\u050b\u0537\u0521\u051a\u051e\u052e\u0520\u052e\u0548\u0531\u0548\u0526\u053b\u051a\u0539\u055a\u0534\u054b\u0548\u052f\u052d\u051a\u051a\u0530\u0563\u055a\u053a\u0528\u052e", (byte) 10, 69);
                        encodedStrings[1] = StringDecoder7.A("\u010c\u0101\u00e6\u010c\u00e0\u00e3\u00e1\u00cf\u00cb\u00f6\u00d1\u0108\u010f\u0107\u00d6\u00f7\u0106\u00dc\u010b\u00db\u00d8\u00f5\u00f0\u00d5\u00ff\u0119\u011b\u00df\u00fe\u0100\u011a\u00fe\u0117\u00e8\u012f\u0124\u0131\u0128\u00ee\u0126\u00f0\u0125\u00f5\u0121\u010b\u0125\u0136\u0118\u0135\u011e\u0126\u012a\u013e\u0135\u0118\u0112\u0113\u011c\u0145\u0117\u0130\u013e\u0148\u0103\u00fe\u010d\u0109\u014b\u0131\u012e\u013a\u0123\u010e\u0110\u0111\u011b", (byte) 10, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u0402\u044c\u0421\u041c\u0441\u0431\u041b\u0413\u040f\u0444\u0420\u042e\u0450\u0442\u0453\u0434\u043c\u0456\u0459\u043a\u045e\u0429\u0426\u0427", (byte) 10, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u00cb\u00df\u00dd\u00e3\u00e1\u0104\u0110\u010e\u00e4\u0108\u0113\u0109\u00ea\u010d\u00d4\u00f9\u011d\u0107\u00ff\u00dd\u00e8\u0102\u00d9\u00ed\u00f5\u0120\u0127\u00f4\u00e3\u00e9\u00f4\u00f4", (byte) 10, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable _ex) {
            // Any failure here escapes the static initializer, so the class fails to initialize.
            throw rethrow(_ex);
        }
    }

    /**
     * T is inferred as RuntimeException at each call site and the cast is erased, so the original
     * throwable propagates unchanged; the return type lets callers write throw rethrow(x) as a
     * definite exit.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable _ex) throws T {
        throw (T) _ex;
    }

    private static final class CallSiteLinkage {

        /**
         * Slot 0 holds the connection-message site, slot 1 the bootstrap handle and slot 2 the
         * closed-message site; a null cell means not yet resolved.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        /**
         * When error is set, get() throws it and value is ignored.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so the first result stored wins, and the
            // stored cell is returned even if this call lost the race.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes a bootstrap and casts its result to the Class given in args[2] through an
         * identity handle, so a mismatched result fails at this point.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Rejects a bootstrap that cannot accept a Lookup followed by at least a name.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // Errors pass through as they are, while any other throwable is wrapped in
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error _ex) {
                throw _ex;
            } catch (Throwable _ex) {
                throw new BootstrapMethodError(_ex);
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args is (lookup, name, type), so args[2] is the MethodType requested for the
                // site.
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // The target type must equal the requested type exactly, since callers use
                // invokeExact on it.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return site;
            } catch (Error _ex) {
                throw _ex;
            } catch (Throwable _ex) {
                throw new BootstrapMethodError(_ex);
            }
        }

        /**
         * Reuses the cause if it is already a LinkageError; otherwise maps the exception to the
         * matching error, with IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException _ex) {
            if (_ex.getCause() instanceof LinkageError) {
                return (LinkageError) _ex.getCause();
            }

            LinkageError _err = new IncompatibleClassChangeError(_ex.getMessage());
            if (_ex instanceof IllegalAccessException) {
                _err = new IllegalAccessError(_ex.getMessage());
            }

            if (_ex instanceof NoSuchMethodException) {
                _err = new NoSuchMethodError(_ex.getMessage());
            }

            if (_ex instanceof NoSuchFieldException) {
                _err = new NoSuchFieldError(_ex.getMessage());
            }

            // Keeps the deepest available cause, falling back to the reflective exception itself.
            _err.initCause(_ex.getCause() == null ? _ex : _ex.getCause());
            return _err;
        }

        /**
         * Same unchecked-rethrow cast as rethrow, used for failures during call-site invocation.
         */
        static <T extends Throwable> RuntimeException pass(Throwable _ex) throws T {
            throw (T) _ex;
        }
    }
}
