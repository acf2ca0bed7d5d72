/*
 * Holds one SQL string and its parameter array, and runs them through a Database in one of four
 * ways: as an update count, a boolean result, a query wrapper, or an insert that returns the
 * generated key. The failure messages in executeInsert come from decryptFirst and decryptSecond.
 * Each of these resolves a call site through bootstrap and invokes its target with an index and a
 * long key. The target, a, turns Base64 text into a DES key-decrypted string and caches it per
 * index. CallSiteCache keeps each resolved handle, call site or linkage error in an atomic slot,
 * so resolution happens once and a failure is rethrown on every later call.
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlStatement {

    /**
     * getResult is cast to Integer and unboxed, so a null result throws NullPointerException.
     */
    public int update(Database database) throws SQLException {
        return (Integer) database.executeUpdate(sql, params).getResult();
    }

    private final String sql;
    /**
     * The constructor stores the caller's array reference as is, so later changes the caller makes
     * to that array change what gets bound.
     */
    private final Object[] params;

    public SqlStatement(String sql, Object[] params) {
        this.sql = sql;
        this.params = params;
    }

    private static int generatedKeysFlag = Integer.reverse(Integer.MIN_VALUE);

    /**
     * try-with-resources closes the statement and then the connection handle, even when an
     * exception is thrown. Closing the statement also closes the generated-keys ResultSet under
     * JDBC rules.
     */
    public long executeInsert(Database database) throws SQLException {
        try (ConnectionHandle connectionHandle = database.open();
             PreparedStatement statement = connectionHandle.getConnection().prepareStatement(sql, generatedKeysFlag)) {
            database.bindParameters(statement, params);
            int affectedRows = statement.executeUpdate();

            // Zero affected rows means nothing was inserted, so no key can exist. The message ends
            // with the count.
            if (affectedRows == 0) {
                throw new RuntimeException(decryptFirst(SqlStatement.seedIndexA, SqlStatement.seedLongA ^ SqlStatement.seedLongB) + affectedRows);
            }

            ResultSet generatedKeys = statement.getGeneratedKeys();
            // Only the first generated-key row is read, as a long. With no row at all, an
            // SQLException is thrown instead.
            if (generatedKeys.next()) {
                return generatedKeys.getLong(SqlStatement.seedIndexC);
            }
            throw new SQLException(decryptSecond(SqlStatement.seedIndexB, SqlStatement.seedLongC ^ SqlStatement.seedLongD));
        }
    }

    public boolean execute(Database database) throws SQLException {
        return (Boolean) database.executeWithResult(sql, params).getResult();
    }

    /**
     * The returned wrapper holds a live ResultSet, which is why the annotation flags callers that
     * ignore it.
     */
    @CheckReturnValue
    public ResultWrapper<ResultSet> query(Database database) throws SQLException {
        return database.query(sql, params);
    }

    private static int seedIndexA = Integer.reverse(0);
    private static long seedLongA = Long.reverse(-920412053404984728L);
    private static long seedLongB = Long.reverse(-8935141660703064064L);
    private static int seedIndexB = Integer.reverse(Integer.MIN_VALUE);
    private static int seedIndexC = Integer.reverse(Integer.MIN_VALUE);
    private static long seedLongC = Long.reverse(-920412053404984728L);
    private static long seedLongD = Long.reverse(-8935141660703064064L);
    private static int tableSize = (65536 >>> 143 | 65536 << -143) & ~0;
    private static int cacheSize = Integer.reverse(1073741824);
    /**
     * Plain-text cache indexed the same way as encryptedStrings. A slot stays null until a
     * decrypts that index for the first time.
     */
    private static String[] decryptedStrings = new String[tableSize];
    private static long cipherKeyLong;
    /**
     * Holds Base64 cipher text, filled by initStrings during static initialization.
     */
    private static String[] encryptedStrings = new String[cacheSize];

    static {
        initStrings();
    }

    private static void initStrings() {
        int maxString = 1;
        // The DES key comes from seedQ in big-endian order: byte 0 is the top 8 bits and byte i is
        // bits (56-8i)..(63-8i). For example, 0x0102030405060708 gives the bytes 01 02 03 04 05 06
        // 07 08.
        cipherKeyLong = 1611008511738666191L;
        long seedQ = cipherKeyLong ^ 0x924a1077f069055cL;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seedQ >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((seedQ << i * 8) >>> 56);
            }
            // An all-zero 8-byte IV matches the 8-byte DES block size.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < maxString; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 61, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 61, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 61, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 61, 65);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unwrapped. The JVM then reports class initialization
            // failure, wrapping any non-Error in ExceptionInInitializerError.
            throw sneakyThrow(throwable);
        }
    }

    // Looked up by name from the call-site bootstrap.
    private static String a(int index, long cipherKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // The supplied key is XORed with 33 and with the same constant used in initStrings, then
        // split into 8 key bytes the same way.
        long cipherKeyXor = cipherKey ^ 33L ^ 0x924a1077f069055cL;
        // Decryption runs only on the first request for an index. Later calls return the cached
        // string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 95, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKeyXor >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) ((cipherKeyXor << j * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, and reads the plain bytes as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Finds a static method of this class by name and adapts it with asType to the requested
     * methodType. The result is wrapped in a MutableCallSite. Any lookup failure becomes a
     * RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlStatement.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 91, 68), SqlStatement.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 91, 69) + name + StringDecoder7.A("", (byte) 91, 65) + methodType.toString(), exception);
        }
    }

    /**
     * The cast to T is erased, so checked throwables escape without being declared. The
     * RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Uses slot 0. The first caller builds the call site through the bootstrap handle and stores
     * either it or the LinkageError. invokeExact needs the target's type to be exactly (int,
     * long)String, and site checks this.
     */
    private static String decryptFirst(int index, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                Object callSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = CallSiteCache.keep(0, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle shared by both decrypt methods. A
     * ReflectiveOperationException is stored as the equivalent LinkageError produced by failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(SqlStatement.class, "", bootstrapType());
                cache = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException exception) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decryptType() {
        Class<?>[] parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Works like decryptFirst but keeps its own call site in slot 2.
     */
    private static String decryptSecond(int index, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                Object callSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = CallSiteCache.keep(2, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Holds either a resolved value or the LinkageError from resolving it. A slot is never
     * replaced once set.
     */
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the entry only into an empty slot. Returning whatever the slot
         * then holds means racing threads all get the first entry installed.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            CallSiteCache created = new CallSiteCache(value, error);
            cells.compareAndSet(index, null, created);
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every call, so one failed resolution is not retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType. A result that is not a CallSite, or whose
         * target type differs from the requested type, is rejected. Throwables other than Error
         * are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object result = handle.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodHandle target = ((CallSite) result).getTarget();
                if (!target.type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * The handle must take at least two parameters, starting with a Lookup. Passing the result
         * through identity of the Class in arguments[2] casts or unboxes it to that type.
         */
        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object decoded = handle.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(decoded);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their matching Error types, and
         * anything else becomes IncompatibleClassChangeError. The cause is set to the original
         * cause, or to the exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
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
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast rethrow as sneakyThrow, so invokeExact's Throwable reaches the
         * caller unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
