/*
 * Wraps one SQL text and its parameter array, and runs them against a Database as a query, a
 * boolean execute, an update count, or an insert that returns a generated key. The first three
 * pass sql and params straight to the matching Database method. executeInsert prepares its own
 * statement on a connection from beginTransaction. Its error messages come from a table of Base64
 * ciphertexts that a(int, long) decrypts with a DESKeySpec key and caches. The message methods
 * reach a through method handles that they link lazily and keep in Linkage cells. The static
 * initializer must finish first, because it sizes both string arrays and fills the ciphertext
 * table.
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

public class SqlQuery {

    /**
     * Plaintext cache that a fills one index at a time; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertexts written by initStrings. Each slot lines up with the same index in
     * decodedStrings.
     */
    private static String[] encryptedStrings;
    private static int decodedCount;
    private static int encryptedCount;
    private static long cipherKey;
    /**
     * These masks and the indexes below are fixed in the static initializer and passed to the
     * message lookups in executeInsert. keyMaskA and keyMaskB are XORed together before use.
     */
    private static long keyMaskA;
    private static long keyMaskB;
    private static long keyMaskC;
    private static int messageIndex;
    private static int noKeyIndex;
    /**
     * Integer.reverse moves the single top bit of Integer.MIN_VALUE down to bit 0, giving 1, so
     * getLong reads the first column of the generated-keys row.
     */
    private static int keyColumn;
    private static int generatedKeysFlag = Integer.reverse(Integer.MIN_VALUE);
    private final String sql;
    private final Object[] params;

    static {
        messageIndex = Integer.reverse(0);
        keyMaskA = Long.reverse(1072124590669518076L);
        keyMaskB = Long.reverse(-8935141660703064064L);
        noKeyIndex = Integer.reverse(Integer.MIN_VALUE);
        keyMaskC = Long.reverse(-8439477822336969476L);
        keyColumn = Integer.reverse(Integer.MIN_VALUE);
        // The paired shifts rotate the base value, and the results set the lengths of the two
        // arrays. Every index used by a and initStrings must stay below them.
        decodedCount = 64 >>> 229 | 64 << ~229 + 1;
        encryptedCount = 256 >>> 39 | 256 << ~39 + 1;
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last, so both arrays exist before initStrings writes into encryptedStrings.
        initStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand
    private static void initStrings() {
        try {
            cipherKey = 4551603898188498800L;
            // The working key is the stored long XORed with a constant; a applies the same
            // constant to its mask argument.
            long v1 = cipherKey ^ 0x2c14b835b1403f6eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte key[] = new byte[8];
            // Splits the long into bytes, most significant first. For example, 0x0102030405060708
            // gives the key bytes 1 through 8, because each shift brings byte i to the top and >>>
            // 56 keeps only that byte.
            key[0] = (byte) (v1 >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (v1 << (i * 8) >>> 56);
            }
            // The IV is eight zero bytes, and a uses the same IV, so both derive matching cipher
            // setups.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            for (int pos = 0, num = 1; pos < num; pos += 1) {
                switch (pos) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 23, 65);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 23, 70);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 23, 67);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 23, 68);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, checked or not, so class initialization of SqlQuery
            // fails with it.
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; resolved by name through the call-site bootstrap
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Only the first call for an index uses the mask; later calls return the cached text
        // whatever mask they pass.
        long v9 = mask ^ 0x21L ^ 0x2c14b835b1403f6eL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing algorithm is turned into an unchecked exception, with its message
                // taken from StringDecoder7.
                throw new RuntimeException(StringDecoder7.F("", (byte) 21, 70));
            }
            byte key[] = new byte[8];
            key[0] = (byte) (v9 >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (v9 << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Decodes the Base64 slot, decrypts it, and reads the bytes as UTF-8. The result is
            // stored, so each index is decrypted at most once.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Keeps the caller's array reference without copying, so changes the caller makes later show
     * up in the next execution.
     */
    public SqlQuery(String sql, Object[] parameters) {
        this.sql = sql;
        this.params = parameters;
    }

    /**
     * The annotation flags callers that ignore the returned holder; the holder itself comes
     * straight from Database.query.
     */
    @CheckReturnValue
    public ValueHolder<ResultSet> executeQuery(Database database) throws SQLException {
        return database.query(sql, params);
    }

    /**
     * Unwraps the ValueHolder returned by Database.execute.
     */
    public boolean executeBoolean(Database database) throws SQLException {
        return database.execute(sql, params).getValue();
    }

    public int executeInt(Database database) throws SQLException {
        return database.update(sql, params).getValue();
    }

    public long executeInsert(Database database) throws SQLException {
        // Resources close in reverse order, so the statement closes before the holder hands the
        // connection back.
        try (ConnectionHolder session = database.beginTransaction()) {
            try (PreparedStatement ps = session.getConnection().prepareStatement(sql, generatedKeysFlag)) {
                database.bindParameters(ps, params);
                int affectedRows = ps.executeUpdate();
                // An insert that touched no rows is reported as a RuntimeException whose message
                // ends with the count, which is always 0 here.
                if (affectedRows == 0) {
                    throw new RuntimeException(updateFailedMessage(messageIndex, keyMaskA ^ keyMaskB) + affectedRows);
                }
                ResultSet resultSet = ps.getGeneratedKeys();
                // Only the first generated-key row is read; any further rows are ignored.
                if (resultSet.next()) {
                    return resultSet.getLong(keyColumn);
                }
                // A missing key row is reported as a checked SQLException rather than a default
                // value.
                throw new SQLException(noGeneratedKeyMessage(noKeyIndex, keyMaskC));
            }
        }
    }

    // Links a call site to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        // Finds a static method of SqlQuery by name and descriptor, adapts it with asType to the
        // type the site asks for, and wraps it in a MutableCallSite.
        try {
            return new MutableCallSite(lookup.findStatic(SqlQuery.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 97, 67), SqlQuery.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type, and the original exception is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 97, 65) + s + StringDecoder7.C("", (byte) 97, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Erasure makes the cast a no-op, so checked exceptions pass through undeclared. The
     * RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String updateFailedMessage(int index, long mask) {
        // Links cell 0 on first use by running the bootstrap handle with a lookup, an empty name,
        // and the (int, long) to String type.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                // The linkage failure is cached too, so every later call rethrows the same error
                // instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires an exact (int, long) to String signature, which the argument
            // types and the String cast supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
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
                        .findStatic(SqlQuery.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError before it is
                // cached.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name, and type form the parameter list of bootstrap.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptSiteType() {
        // Matches the (int, long) to String shape of a, the method the call sites link to.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String noGeneratedKeyMessage(int index, long mask) {
        // Same pattern as updateFailedMessage, but with its own cell 2, so the two sites link and
        // fail independently.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site, or the error raised while linking it
    private static final class Linkage {
        /**
         * Slots 0 and 2 hold call sites and slot 1 holds the bootstrap handle; a null slot has not
         * been linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer win, and the re-read returns that winner,
            // so racing threads all share one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the cached linkage error on every call; otherwise returns the linked value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name, and type. It requires a CallSite whose target
         * type equals arguments[2]. Errors pass through unchanged and other throwables become
         * BootstrapMethodError.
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
         * Requires at least two bootstrap parameters with a Lookup first. The bootstrap result is
         * passed through the identity handle of the class in arguments[2], which casts it to that
         * class.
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
         * A LinkageError cause is returned as is. Otherwise the exception maps to
         * IllegalAccessError, NoSuchMethodError, or NoSuchFieldError, with
         * IncompatibleClassChangeError for anything else.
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
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works like sneakyThrow, so throw Linkage.pass(t) rethrows t unchanged from inside the
         * message methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
