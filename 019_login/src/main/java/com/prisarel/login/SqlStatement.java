/*
 * SqlStatement pairs a SQL string with its bind parameters and hands both to a SqlExecutor to
 * update, query, execute, or insert and read back a generated key. The insert path's error
 * messages are produced at run time. Base64 strings are decrypted by a with an eight-byte key and
 * a zero IV, and each result is cached per index. Callers reach a through lazily bootstrapped call
 * sites kept in Linkage cells. The static initializer must finish first, because it sets the key
 * fields and fills the encrypted-string array that a reads.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;

/**
 * Lombok generates a public constructor taking sql then parameters, in field order; static fields
 * are left out.
 */
@AllArgsConstructor
public class SqlStatement {

    private final String sql;
    private final Object[] parameters;

    public int executeUpdate(SqlExecutor executor) {
        // Returns the value unwrapped by getValue() from whatever the executor's executeUpdate
        // returns.
        return executor.executeUpdate(sql, parameters).getValue();
    }

    @CheckReturnValue
    public QueryResult executeQuery(SqlExecutor executor) throws SQLException {
        // CheckReturnValue lets static checkers flag callers that drop the QueryResult.
        return executor.query(sql, parameters);
    }

    public boolean execute(SqlExecutor executor) throws SQLException {
        return executor.execute(sql, parameters).getValue();
    }

    public long executeInsertForKey(SqlExecutor executor) throws SQLException {
        // Resources close in reverse order, statement first and then the connection handle,
        // including when one of the throws below fires.
        try (ConnectionHandle connection = executor.beginTransaction();
             PreparedStatement ps = connection.getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            // Parameters must be bound before executeUpdate runs; RETURN_GENERATED_KEYS on
            // prepareStatement asks the driver to expose the keys read below.
            executor.bindParameters(ps, parameters);
            int updatesCount = ps.executeUpdate();
            if (updatesCount == 0) {
                // Zero affected rows means there is no key to read, so the decrypted message is
                // thrown with the count appended, which here is always 0.
                throw new RuntimeException(updateFailureMessage(zeroIndex, errorKeyBits ^ errorKeyLowBits) + updatesCount);
            }

            ResultSet rs = ps.getGeneratedKeys();
            if (!rs.next()) {
                // An insert that changed rows but produced no key row fails instead of returning a
                // default.
                throw new SQLException(missingKeyMessage(generatedKeyMessageIndex, generatedKeyHighBits ^ generatedKeyLowBits));
            }
            // Only column 1 of the first key row is read, so a multi-column key yields just its
            // first part.
            return rs.getLong(1);
        }
    }

    /**
     * Indexed like encryptedStrings; a null slot means that string has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private static int encryptedStringCount;
    private static int decryptedStringCount;

    private static long cipherKeyBits;

    /**
     * Evaluates to 0 and selects the update-failure message.
     */
    private static int zeroIndex = (0 >>> 4) + (0 << 2);
    private static int generatedKeyMessageIndex;

    private static long errorKeyBits;
    private static long errorKeyLowBits;

    private static long generatedKeyHighBits;
    private static long generatedKeyLowBits;

    static {
        // Each high and low pair is XOR-combined when a message helper is called, and the combined
        // value reaches a as its key.
        errorKeyBits = Long.reverse(-1724682606150429296L);
        errorKeyLowBits = Long.reverse(4611686018427387904L);
        generatedKeyMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        generatedKeyHighBits = Long.reverse(-1724682606150429296L);
        generatedKeyLowBits = Long.reverse(4611686018427387904L);
        decryptedStringCount = Integer.reverse(1073741824);
        // Java masks int shift distances to their low five bits, so these are shifts by 3 and 29.
        encryptedStringCount = 16 >>> 131 | 16 << -131;
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];

        // Runs after both arrays exist, since it writes into encryptedStrings.
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            cipherKeyBits = 696888531939559447L;
            long keyBits = cipherKeyBits ^ 0x1b866ad6c38ae043L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            // Splits keyBits big-endian into bytes: for 0x0102030405060708 keyData becomes
            // {1,2,3,4,5,6,7,8}, because shifting left by i*8 and then unsigned right by 56
            // isolates byte i.
            keyData[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < keyData.length; i++) {
                keyData[i] = (byte) ((keyBits << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[8]));

            // With count 1 the loop runs once, and the index-0 case fills slots 0 and 1.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 29, 65);
                    encryptedStrings[1] = StringDecoder7.E("", (byte) 29, 69);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 29, 65);
                    encryptedStrings[1] = StringDecoder7.B("", (byte) 29, 66);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 29, 70);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 29, 65);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable e) {
            // Any failure escapes class initialization, which leaves the class unusable.
            throw rethrow(e);
        }
    }

    // Decrypts the string at the given index once and caches it; linked by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cache check below ignores key, so once a slot is filled every later call returns it
        // whatever key is passed.
        long keyBits = key ^ 2L ^ 0x1b866ad6c38ae043L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The provider exception is dropped, and only the decoded message is kept.
                throw new RuntimeException(StringDecoder7.B("", (byte) 61, 66));
            }

            byte[] keyData = new byte[8];
            keyData[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < keyData.length; i++) {
                keyData[i] = (byte) ((keyBits << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[8]));
            // The slot is written without locking, so racing threads may both decrypt; with the
            // same key each writes the same text.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the caller's requested type before it is wrapped
            // in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(SqlStatement.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 122, 70), SqlStatement.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The failure message carries the requested name and type so a bad link can be
            // located.
            throw new RuntimeException(StringDecoder7.D("", (byte) 122, 68) + name + StringDecoder7.A("", (byte) 122, 65)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so a checked Throwable passes through unwrapped; callers write throw
        // rethrow(e) so the compiler sees that the path ends.
        throw (T) thrown;
    }

    private static String updateFailureMessage(int index, long key) {
        // Cell 0 caches the call site for this message, so bootstrapping happens at most once per
        // winning thread.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // If threads race, keep's compareAndSet makes all of them use whichever Linkage
                // was stored first.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // from get.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact demands the exact (int,long)String shape; the String cast and primitive
            // arguments match messageType, which Linkage.site already checked against the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SqlStatement.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become LinkageErrors so they fit the cached error slot.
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

    private static String missingKeyMessage(int index, long key) {
        // Same scheme as updateFailureMessage, but it uses cell 2 for the missing-key message.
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

    // Lazily linked call sites for the encrypted message lookups.
    private static final class Linkage {
        /**
         * Cell 0 holds the update-failure call site, cell 1 the bootstrap handle, and cell 2 the
         * missing-key call site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first write to a cell wins, and the stored entry is returned, which may not
            // be the object just built.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on each access instead of returning a null value.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // arguments[2] is the MethodType the caller passed, so a site whose target differs
                // in type is rejected before invokeExact could fail.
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
            // A LinkageError cause is returned as is, rather than wrapped again.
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
            // For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
            // cause is that exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Uses the same erased-cast trick as rethrow, so the invoked target's checked
            // exceptions reach callers unwrapped.
            throw (T) thrown;
        }
    }

}
