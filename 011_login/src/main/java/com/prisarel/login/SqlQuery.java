/*
 * Runs one SQL statement with its bound parameters through a ConnectionProvider: as a result-set
 * query, an update count, a boolean check, or an insert that returns the first generated key. On
 * the insert path, failures are reported with messages built on demand: the message helpers link a
 * call site once through a cached bootstrap handle and invoke its target with an index and a key.
 * a() Base64-decodes and decrypts entries of encryptedStrings and caches the text in
 * decryptedStrings. The static initializer must run first, because it sizes both arrays and fills
 * encryptedStrings. Linkage stores each linked result, or its failure, once per slot and reuses
 * it.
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

import lombok.RequiredArgsConstructor;

/**
 * Wraps SQL query execution by binding parameters to the statement.
 */
@RequiredArgsConstructor
public class SqlQuery {

    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    /**
     * Integer.reverse moves the sign bit to bit 0, so this is 1. JDBC's prepareStatement(String,
     * int) reads 1 as a request to return generated keys.
     */
    private static int keyGenerationMode = Integer.reverse(Integer.MIN_VALUE);
    private static int decryptedCount;
    private static int noKeyMask;
    private static long updateFailedKeyB;
    private static int keyColumn;
    /**
     * Both shifts of zero give 0, so the update-failure message uses index 0.
     */
    private static int updateFailedIndex = 0 >>> 168 | 0 << ~168 + 1;
    private static int encryptedCount;
    private static long noKeyKey;
    private static int noKeyIndex;
    private static long updateFailedKeyA = Long.reverse(-2332946051149163319L);
    private static long seed;

    /**
     * The SQL query to be executed.
     */
    private final String sql;

    /**
     * Object array of parameters, in the right order, to bind to the query.
     */
    private final Object[] params;

    static {
        updateFailedKeyB = Long.reverse(-3746994889972252672L);
        // Shift counts are taken mod 32: 1024 >>> 10 is 1 and 1024 << 22 overflows to 0, so the
        // index is 1. The & ~0 leaves it unchanged.
        noKeyIndex = (1024 >>> 170 | 1024 << -170) & ~0;
        // This is a rotation of all one bits, so the mask is -1 and noKeyIndex & noKeyMask stays
        // 1.
        noKeyMask = -1 >>> 246 | -1 << -246;
        noKeyKey = Long.reverse(1414048838823089353L);
        // This is also 1. JDBC numbers columns from 1, so the key is read from the first
        // generated-key column.
        keyColumn = Integer.reverse(Integer.MIN_VALUE);
        // 512 >>> 8 is 2 and 512 << 24 overflows to 0, giving 2 cache slots. The same rotation
        // gives encryptedCount 2, since 2^26 >>> 25 is 2.
        decryptedCount = 512 >>> 40 | 512 << -40;
        encryptedCount = 67108864 >>> 217 | 67108864 << -217;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must follow the array allocations above, since initStrings writes into encryptedStrings.
        initStrings();
    }

    /**
     * Executes the query and returns the result set wrapper.
     *
     * @param connectionProvider The connection provider to execute on.
     * @return The wrapped database ResultSet.
     */
    @CheckReturnValue
    public BaseRepository<ResultSet> query(ConnectionProvider connectionProvider) throws SQLException {
        // The provider binds the parameters in the order they appear in params.
        return connectionProvider.queryResult(sql, params);
    }

    /**
     * Executes the query and returns its integer result.
     *
     * @param connectionProvider Connection provider to execute on.
     * @return The integer result of the execution.
     */
    public int queryInt(ConnectionProvider connectionProvider) {
        // The provider's result is cast to Integer. A result of another type throws
        // ClassCastException here, and null throws NullPointerException on unboxing.
        return (Integer) connectionProvider.executeUpdate(sql, params).getResult();
    }

    /**
     * Executes the query and returns its boolean result.
     *
     * @param connectionProvider Connection provider to execute on.
     * @return The boolean result of the execution.
     */
    public boolean execute(ConnectionProvider connectionProvider) throws SQLException {
        return (Boolean) connectionProvider.executeCheck(sql, params).getResult();
    }

    /**
     * Executes the query and returns the generated key. To be used with INSERT queries.
     *
     * @param connectionProvider The connection provider to execute this query.
     * @return The generated key from the query
     */
    public long insertAndGetKey(ConnectionProvider connectionProvider) throws SQLException {
        // try-with-resources closes the statement before the managed connection, in reverse order
        // of opening.
        try (ManagedConnection managedConnection = connectionProvider.openSession();
             PreparedStatement preparedStatement = managedConnection.getConnection()
                     .prepareStatement(sql, keyGenerationMode)) {
            connectionProvider.bindParameters(preparedStatement, params);
            int rowsAffected = preparedStatement.executeUpdate();
            // Zero rows means nothing was inserted, so there is no key to read. The message comes
            // from index 0 and the two XORed keys, followed by the row count.
            if (rowsAffected == 0) {
                throw new RuntimeException(updateFailedMessage(updateFailedIndex, updateFailedKeyA ^ updateFailedKeyB) + rowsAffected);
            }
            ResultSet generatedKeys = preparedStatement.getGeneratedKeys();
            // Only the first row is read, so a multi-row insert returns just its first key.
            if (generatedKeys.next()) {
                return generatedKeys.getLong(keyColumn);
            } else {
                throw new SQLException(noKeyMessage(noKeyIndex & noKeyMask, noKeyKey));
            }
        }
    }

    /**
     * Bootstrap for the message call sites. It resolves a static method of this class from a name
     * and descriptor held in strings, adapts it with asType to the requested type, and wraps it in
     * a MutableCallSite. Any lookup failure becomes a RuntimeException naming the requested name
     * and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlQuery.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 91, 68), SqlQuery.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 91, 69) + name + StringDecoder7.A("", (byte) 91, 65) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            seed = -7842639751479952901L;
            long key = seed ^ 0x9c3f66aad85a86e6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // The eight key bytes are taken big-endian. Byte 0 is the top byte, and shifting left
            // by index*8 then right by 56 isolates each following byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++)
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
            // The IV is eight zero bytes. This initialized cipher is not kept, because a() builds
            // its own.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With state 1 only step 0 runs, so encryptedStrings gets its two entries from case 0
            // and the other cases are not reached.
            int state = 1;
            for (int step = 0; step < state; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 38, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 38, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 38, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 38, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows checked cryptography exceptions without wrapping them or declaring them.
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name "a" from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x33 and with the constant used in initStrings to give
        // the eight-byte key.
        long derivedKey = key ^ 0x33L ^ 0x9c3f66aad85a86e6L;
        // Each index is decrypted once; later calls return the cached text.
        if (decryptedStrings[index] == null) {
            Cipher cs;
            SecretKeyFactory keyFactory;
            try {
                cs = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 46, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            cs.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, and reads the bytes as UTF-8. With
            // both arrays of length 2, index must be 0 or 1.
            decryptedStrings[index] = new String(cs.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets callers write throw sneakyThrow(...) while the original
        // exception propagates unchanged.
        throw (T) thrown;
    }

    private static String updateFailedMessage(int index, long key) {
        // Slot 0 is linked once. The bootstrap handle is invoked with this class's lookup, a name
        // and the (int, long) -> String type. A LinkageError is stored so that later calls rethrow
        // it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the (int, long) -> String shape exactly, which site() has already
            // checked against messageType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Throwables from the target, including checked ones, are rethrown as they are.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle shared by both message helpers. Linkage.failure turns a
        // reflective failure into its LinkageError form before it is stored.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SqlQuery.class, "", bootstrapType()),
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
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType messageType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String noKeyMessage(int index, long key) {
        // Works like updateFailedMessage but uses slot 2, so each message has its own call site.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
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
     * Holds one resolved value or the LinkageError from resolving it. cells has one slot per
     * linked item: 0 and 2 for the call sites, 1 for the bootstrap handle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry. A thread that loses the race gets the
            // winner's entry back from cells.get, so all callers share one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is rethrown on every access instead of retrying the link.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The result must be a CallSite whose target type equals arguments[2], the
                // requested MethodType. Errors pass through, and other Throwables become
                // BootstrapMethodError.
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
                // Requires at least two bootstrap parameters with Lookup first. The bootstrap's
                // result is passed through identity of the class in arguments[2], which casts it
                // to that type.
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
            // A cause that is already a LinkageError is returned as is. Otherwise the exception
            // type picks the error, IncompatibleClassChangeError by default, and the cause is
            // attached.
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Uses the same unchecked rethrow as sneakyThrow, for failures while invoking a
            // call-site target.
            throw (T) thrown;
        }
    }
}
