/*
 * Wraps one SQL string and its bound parameter array and runs it through a SqlSession, which does
 * the update, check, query and binding work; insertAndGetKey alone talks to JDBC directly, so it
 * can ask for generated keys. The failure messages it throws are not stored as plain text. They
 * are kept as Base64-encoded DES ciphertext in encodedStrings, which the static initializer fills
 * when the class loads. On first use a message is decrypted through a MutableCallSite whose target
 * is a static decrypting method, and the plain result is cached in decodedCache. Linkage cells
 * hold each resolved call site or handle, or the LinkageError from resolving it, so later calls
 * reuse the outcome.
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

/**
 * Represents a parametrized SQL statement and provides helper methods
 * for updating, querying and inserting records with automatic
 * parameter binding.
 */
public class SqlStatement {

    private final String sql;
    private final Object[] params;

    /**
     * Constructs a SQL statement with the given query and parameters.
     *
     * @param sql    the SQL query; use {@code ?} as parameter placeholders
     * @param params the parameter values to bind
     */
    public SqlStatement(String sql, Object[] params) {
        this.sql = sql;
        // The array is stored as given, not copied, so later changes the caller makes to it are
        // seen by every execution.
        this.params = params;
    }

    /**
     * Executes an UPDATE statement.
     *
     * @param sqlSession the current SQL session
     * @return number of affected rows
     * @throws SQLException on DB access error
     */
    public int executeUpdate(SqlSession sqlSession) throws SQLException {
        // The session's result value is cast and unboxed, so it must be a non-null Integer or this
        // throws.
        return (Integer) sqlSession.update(sql, params).getValue();
    }

    /**
     * Executes an INSERT statement and returns the generated key.
     *
     * @param sqlSession the current SQL session
     * @return generated key value
     * @throws RuntimeException on row insert failure
     * @throws SQLException on DB access error
     */
    public long insertAndGetKey(SqlSession sqlSession) throws SQLException {
        // Resources close in reverse order: the statement is closed before the connection handle.
        try (ConnectionHandle conHandle = sqlSession.prepareBatch();
             PreparedStatement st = conHandle.getConnection().prepareStatement(sql, generatedKeysFlag)) {
            sqlSession.bindParameters(st, params);
            int insertedRows = st.executeUpdate();

            if (insertedRows == 0) {
                // Index 0 selects the first encoded message, and seedA ^ seedB is the decryption
                // seed; the row count appended here is always 0 on this path.
                throw new RuntimeException(insertFailureMessage(resultIndex, seedA ^ seedB) + insertedRows);
            }

            ResultSet rs = st.getGeneratedKeys();
            if (!rs.next()) {
                // Index 1 selects the second message; seedC and seedD equal seedA and seedB, so
                // the seed is the same as above.
                throw new SQLException(missingKeyMessage(messageIndex, seedC ^ seedD));
            }
            // columnIndex is 1, so the key is read from the first column of the generated-keys
            // row.
            return rs.getLong(columnIndex);
        }
    }

    /**
     * Executes a SQL statement.
     *
     * @param sqlSession the current SQL session
     * @return true if the query was successfully executed
     * @throws SQLException on DB access error
     */
    public boolean execute(SqlSession sqlSession) throws SQLException {
        return (Boolean) sqlSession.executeCheck(sql, params).getValue();
    }

    /**
     * Executes a SQL query and prepares the result for iteration.
     *
     * @param sqlSession the current SQL session
     * @return result wrapper to iterate over the resultset
     * @throws SQLException on DB access error
     */
    @CheckReturnValue
    public ValueHolder<ResultSet> executeQuery(SqlSession sqlSession) throws SQLException {
        return sqlSession.query(sql, params);
    }

    /**
     * 2048 >>> 11 is 1, and 2048 << -11 shifts by 21 and overflows to 0, so the flag is 1, the
     * JDBC value asking the driver to return generated keys.
     */
    private static int generatedKeysFlag = (2048 >>> 11 | 2048 << -11) & ~0;
    /**
     * Both shifts of 0 give 0.
     */
    private static int resultIndex = 0 >>> 170 | 0 << -170;
    private static long seedA = Long.reverse(-3131443260050949331L);
    private static long seedB = Long.reverse(-6629298651489370112L);
    /**
     * Reversing the bits of Integer.MIN_VALUE (only the top bit set) gives 1; columnIndex below
     * gets the same value.
     */
    private static int messageIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long seedC = Long.reverse(-3131443260050949331L);
    private static long seedD = Long.reverse(-6629298651489370112L);
    private static int columnIndex = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Reversing 1 << 30 gives 1 << 1, so the cache holds 2 entries, one per encoded string.
     */
    private static int decodedCacheSize = Integer.reverse(1073741824);
    /**
     * Shift counts use only their low 5 bits: 246 becomes 22, giving 2^23 >>> 22 = 2, and -246
     * becomes 10, giving 2^33, which overflows to 0; the count is 2.
     */
    private static int encodedStringCount = (8388608 >>> 246 | 8388608 << ~246 + 1) & ~0;
    private static String[] decodedCache = new String[decodedCacheSize];
    private static String[] encodedStrings = new String[encodedStringCount];
    private static long keySeed;

    static {
        initLiterals();
    }

    private static void initLiterals() {
        try {
            keySeed = -5414177446355840725L;
            // The 64-bit key is split into 8 bytes, most significant first, for DESKeySpec, which
            // needs at least 8 key bytes.
            long key = keySeed ^ 0x6c856324ab170fd3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (key << n * 8 >>> 56);
            }
            byte[] iv = new byte[8];
            // The 8-byte IV matches the DES block size that a CBC-style transformation requires.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(iv));

            // With i < 1 the body runs once, with i = 0, so case 0 fills both slots of
            // encodedStrings.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 25, 65);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 25, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 25, 68);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 25, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 25, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 25, 68);
                        break;
                }
            }
        } catch (Throwable e) {
            // Checked exceptions leave the initializer unchanged through rethrow, without being
            // wrapped.
            throw rethrow(e);
        }
    }

    /**
     * Decrypts the encoded string at the given index and caches the result.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed constants, so the seed passed in is not the DES
        // key itself.
        long derivedKey = key ^ 0x25L ^ 0x6c856324ab170fd3L;
        // Each index is decrypted at most once per cached value; after that the cached String is
        // returned directly.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The failure text is itself produced by a decoding helper rather than written as
                // a literal.
                throw new RuntimeException(StringDecoder7.D("", (byte) 38, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (derivedKey << n * 8 >>> 56);
            }
            byte[] iv = new byte[8];
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(iv));
            // The order is: Base64-decode the stored text, DES-decrypt it, then read the bytes as
            // UTF-8.
            String decoded = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
            decodedCache[index] = decoded;
        }
        return decodedCache[index];
    }

    /**
     * Bootstrap method linking the string call sites to the decryption method.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by name with the descriptor's signature, then
            // uses asType to adapt it to the type the call site asked for, and wraps it in a
            // MutableCallSite.
            return new MutableCallSite(lookup.findStatic(SqlStatement.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 42, 66),
                            SqlStatement.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The wrapped message combines the requested name and method type, with the original
            // exception kept as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 42, 70) + name
                    + StringDecoder7.A("", (byte) 42, 65)
                    + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable propagate without being declared; the
     * RuntimeException return type only lets callers write throw, since this never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String insertFailureMessage(int index, long key) {
        // Cell 0 caches the call site for this method; a linkage failure is cached too, so every
        // later call rethrows the same error.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which is why the arguments are
            // int and long and the result is cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle that both message methods share.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(SqlStatement.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError before they are
                // cached.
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

    private static String missingKeyMessage(int index, long key) {
        // Cell 2 serves missingKeyMessage the same way cell 0 serves insertFailureMessage.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Lazily resolved call site or handle, remembering a linkage failure if one occurred.
     */
    private static final class Linkage {
        /**
         * Three slots: 0 and 2 hold call sites, 1 holds the bootstrap MethodHandle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first value stored in a cell is kept; callers that lose the race get back
            // the winner's Linkage, so all of them share one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A remembered failure is rethrown on each access instead of trying to link again.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type, in that order, so arguments[2] is the
                // requested MethodType.
                Object made = bootstrap.invokeWithArguments(arguments);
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
                // The bootstrap must take at least two parameters, the first being a Lookup.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // An identity handle typed by arguments[2] makes invoke cast the bootstrap's
                // result to that class.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // If a LinkageError is already the cause, it is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it with a more
            // specific error type.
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
            // The cause is the reflective exception's own cause when there is one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * This does the same unchecked rethrow as the outer rethrow method.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
