/*
 * Wraps one SQL text and its parameter array, and runs it through a DatabaseBridge in four ways:
 * as a boolean execute, as an update count, as a result-set query, or as an insert that returns
 * the first generated key. The two messages thrown by the insert path are stored as Base64 text.
 * They are decrypted with a DES key built from a long and cached per index in decodedStrings. The
 * static block must allocate both arrays before initStrings fills encodedStrings. Each message
 * lookup goes through a MutableCallSite that is built on first use and kept in a Linkage cell, so
 * later calls reuse the same linked target.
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
import java.sql.Statement;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlQuery {

    /**
     * Assigned only inside initStrings, which XORs it with a fixed mask to get its key long.
     */
    private static long cipherKey;

    /**
     * Both counts are set to 2, one slot per message, and they size the two string arrays.
     */
    private static int encodedCount;

    private static int decodedCount;

    /**
     * Base64 ciphertexts filled by initStrings; slot i here pairs with slot i of decodedStrings.
     */
    private static String[] encodedStrings;

    /**
     * Per-index cache; a null slot means that message has not been decoded yet.
     */
    private static String[] decodedStrings;

    static {
        // These assignments must come before initStrings, because it writes into arrays created
        // here. Each message call later passes the XOR of one key pair as its long argument.
        messageIndex0 = 0;
        messageKey0 = Long.reverse(-8475029845285783247L);
        messageKey1 = Long.reverse(7782220156096217088L);
        messageIndex1 = 1;
        messageKey2 = Long.reverse(-8475029845285783247L);
        messageKey3 = Long.reverse(7782220156096217088L);
        // Passed to prepareStatement so that the driver makes generated keys available to
        // getGeneratedKeys.
        generatedKeysFlag = Statement.RETURN_GENERATED_KEYS;
        // JDBC columns are 1-based, so this reads the first generated-key column.
        generatedKeyColumn = 1;
        decodedCount = 2;
        encodedCount = 2;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    private static int generatedKeysFlag;

    private static int generatedKeyColumn;

    private final String sql;
    private final Object[] parameters;

    /**
     * Both references are stored as passed, so changes the caller later makes to the array are
     * seen by every execution.
     */
    public SqlQuery(final String sql, final Object[] parameters) {
        this.sql = sql;
        this.parameters = parameters;
    }

    /**
     * Runs this query through the given bridge and returns its boolean result.
     */
    public boolean execute(DatabaseBridge databaseBridge) throws SQLException {
        return databaseBridge.executeForResult(sql, parameters).get();
    }

    /**
     * Runs this query as an update through the given bridge and returns its count.
     */
    public int executeUpdate(DatabaseBridge databaseBridge) throws SQLException {
        return databaseBridge.executeUpdate(sql, parameters).get();
    }

    /**
     * Runs this query and returns a holder for its result set.
     */
    @CheckReturnValue
    public ValueHolder<ResultSet> executeQuery(DatabaseBridge databaseBridge) throws SQLException {
        return databaseBridge.query(sql, parameters);
    }

    /**
     * Executes the statement and returns the first generated key.
     *
     * @return generated identifier.
     */
    public long insertAndGetKey(DatabaseBridge databaseBridge) throws SQLException {
        // Resources close in reverse order: the statement closes first, then the connection from
        // beginTransaction.
        try (ReleasingConnection connection = databaseBridge.beginTransaction()) {
            try (PreparedStatement preparedStatement = connection.getConnection().prepareStatement(sql, generatedKeysFlag)) {
                // Parameters must be bound before executeUpdate; binding is left to the bridge.
                databaseBridge.bindParameters(preparedStatement, parameters);
                int affectedRows = preparedStatement.executeUpdate();
                // With zero affected rows the decoded message is followed by the count, so the
                // text always ends in 0.
                if (affectedRows == 0) {
                    throw new RuntimeException(noRowsMessage(messageIndex0, messageKey0 ^ messageKey1) + affectedRows);
                }

                ResultSet resultSet = preparedStatement.getGeneratedKeys();
                // An insert that reports rows but yields no key row fails with a SQLException
                // instead of returning a default.
                if (!resultSet.next()) {
                    throw new SQLException(noKeyMessage(messageIndex1, messageKey2 ^ messageKey3));
                }
                // Reads the key as a long, even if the column holds a narrower integer type.
                return resultSet.getLong(generatedKeyColumn);
            }
        }
    }

    /**
     * The index picks the message slot, and the XOR of the two keys that follow it is the long
     * passed to the decoder.
     */
    private static int messageIndex0;

    private static long messageKey0;

    private static long messageKey1;

    private static int messageIndex1;

    private static long messageKey2;

    private static long messageKey3;

    // Looked up by name from the bootstrap method, so the name must stay "a".
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming long is mixed with a fixed mask before it is split into key bytes.
        key ^= 0x36L ^ 0x5032735db278ff03L;
        // A message is decrypted only on first use for its index; later calls return the cached
        // string.
        if (decodedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }catch (Exception ex){
                throw new RuntimeException(StringDecoder7.E("", (byte) 35, 69));
            }
            // Bytes are taken big-endian. Byte i is the long shifted left by 8i, keeping the top
            // eight bits, so 0x0102030405060708 yields bytes 01 through 08.
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyArray[i] = (byte) ((key << i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyArray);
            SecretKey secretKey = factory.generateSecret(desKeySpec);
            // A fixed eight-byte IV means the same ciphertext always decodes to the same text.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // Base64 decoding runs first, then decryption, and the plaintext bytes are read as
            // UTF-8.
            decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decodedStrings[idx];
    }

    /**
     * Finds a static method of this class through the given lookup, adapts it with asType to the
     * type the call site asks for, and wraps it in a MutableCallSite. Any failure becomes a
     * RuntimeException that carries the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlQuery.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 85, 69),
                            SqlQuery.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 85, 67) + name
                    + StringDecoder7.D("", (byte) 85, 68) + type.toString(), e);
        }
    }

    /**
     * Builds a cipher from cipherKey using the same byte-splitting as the decoder, then fills the
     * encoded slots.
     */
    private static void initStrings() {
        try {
            cipherKey = -8314745230089435567L;
            long localKey = cipherKey ^ 0x5032735db278ff03L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (localKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyArray[i] = (byte) ((localKey << i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyArray);
            SecretKey secretKey = factory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // The loop runs only with caseIndex 0, so only the two assignments under case 0 take
            // effect.
            for (int caseIndex = 0; caseIndex < 1; caseIndex++) {
                switch (caseIndex) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 0x3a, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 0x3a, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 0x3a, 69);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 0x3a, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 0x3a, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 0x3a, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable leaves unchecked. Because this runs from the static block, an
            // exception surfaces as ExceptionInInitializerError, while an Error propagates as
            // itself.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so checked throwables pass without being declared; the return type
     * lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 caches this message's call site. A LinkageError raised while linking is stored too,
     * so every later call rethrows that same error instead of relinking.
     */
    private static String noRowsMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type that messageType describes, which
            // is why the result is cast to String and the arguments stay primitive.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle. Reflective lookup failures are converted to
     * LinkageErrors through failure before they are stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SqlQuery.class, "", bootstrapType()), null);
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

    /**
     * Same linking scheme as noRowsMessage, but it uses cell 2 and its own index and key.
     */
    private static String noKeyMessage(int index, long key) {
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
     * Holds either a linked value or the error that linking raised; get hides which of the two it
     * has.
     */
    private static final class Linkage {
        /**
         * Slot 0 holds the no-rows call site, slot 1 the bootstrap handle, and slot 2 the no-key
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
            // compareAndSet keeps the first Linkage stored, so threads that race here all get the
            // winner's entry back.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). It accepts only a CallSite whose target
         * type equals arguments[2]. Errors pass through unchanged, and any other throwable is
         * wrapped in BootstrapMethodError.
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
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and which has at least two
         * parameters. Its result is passed through an identity handle for the class in
         * arguments[2], which checks the value against that class.
         */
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

        /**
         * Returns a cause that is already a LinkageError as is. Otherwise it maps the exception
         * type to the matching error, defaulting to IncompatibleClassChangeError, and attaches the
         * original cause, or the exception itself when there is no cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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

        /**
         * Rethrows the given throwable unchanged through the same erased-cast approach as
         * sneakyThrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
