/*
 * Wraps one SQL text and its parameter array, and runs them through a SqlExecutor as a query, an
 * update, a boolean check, or an insert that returns the generated key. The insert path prepares
 * its own statement on a connection from the executor, and builds its two error messages from a
 * two-slot string table. Those messages come through a lazily linked MutableCallSite whose target
 * is the static method a, which Base64-decodes, DES-decrypts and caches one table entry. The
 * static block must size both tables before initStrings fills the encrypted one, and a failure
 * there stops the class from initializing.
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
 * Lombok generates a constructor taking the final fields sql and parameters, in declaration order.
 */
@RequiredArgsConstructor
public class FormattedMessage {

    /**
     * Set in initStrings, where it is XORed with a fixed mask to give the DES key; a() builds its
     * key from the seed argument instead.
     */
    private static long desSeed;

    /**
     * Holds Base64 ciphertexts, indexed by the same n that a() receives; filled by initStrings.
     */
    private static String[] encryptedStrings;

    // Cache of already decrypted strings
    private static String[] decryptedStrings;

    /**
     * Length of encryptedStrings; decryptedCount sizes the cache, and both must exceed every index
     * passed to a().
     */
    private static int encryptedCount;

    private static int decryptedCount;

    /**
     * keyMaskA ^ keyMaskB is the seed passed by the zero-rows error, and keyMaskC alone is the
     * seed for the missing-key error.
     */
    private static long keyMaskA;

    private static long keyMaskC;

    private static long keyMaskB;

    /**
     * errorCodeA & errorCodeB is the table index for the missing-key message, and errorCodeC is
     * the index for the zero-rows message.
     */
    private static int errorCodeA;

    private static int errorCodeB;

    private static int errorCodeC;

    // Evaluates to 1, the value of Statement.RETURN_GENERATED_KEYS
    private static int autoKeysFlag = Integer.reverse(Integer.MIN_VALUE);

    /**
     * One-based column index handed to getLong on the generated-keys result set.
     */
    private static int generatedKeyColumn;

    static {
        // Order matters here: both counts are assigned before the arrays are created, and the
        // arrays exist before initStrings writes into them. Integer.reverse(0) is 0, so the
        // zero-rows message uses slot 0.
        errorCodeC = Integer.reverse(0);
        keyMaskA = Long.reverse(-2343726851247226458L);
        keyMaskB = Long.reverse(5764607523034234880L);
        // Each x >>> n | x << -n is a rotate right by n mod 32; 16 rotated right by 4 (132 mod 32)
        // gives 1, and & ~0 keeps every bit. With errorCodeB = reverse(-1) = -1, the AND leaves 1,
        // so the missing-key message uses slot 1.
        errorCodeA = (16 >>> 132 | 16 << -132) & ~0;
        errorCodeB = Integer.reverse(-1);
        keyMaskC = Long.reverse(-8108334374281461338L);
        // ~184 + 1 is -184, so this rotates 2^24 right by 24 (184 mod 32) to get 1, and getLong
        // reads the first generated-key column.
        generatedKeyColumn = 16777216 >>> 184 | 16777216 << ~184 + 1;
        // Rotating 2^28 right by 27 (59 mod 32) gives 2, so the cache holds two strings.
        decryptedCount = 268435456 >>> 59 | 268435456 << -59;
        // Rotating 2^14 right by 13 (45 mod 32) gives 2, which matches the cache length and covers
        // slots 0 and 1.
        encryptedCount = (16384 >>> 45 | 16384 << ~45 + 1) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private final String sql;

    private final Object[] parameters;

    /**
     * CheckReturnValue flags callers that drop the returned holder.
     */
    @CheckReturnValue
    public ValueHolder<ResultSet> executeQuery(SqlExecutor sqlExecutor) throws SQLException {
        return sqlExecutor.query(sql, parameters);
    }

    /**
     * Sets desSeed and prepares a decrypting cipher, then stores the Base64 ciphertexts that a()
     * decodes later. Any throwable is rethrown unchanged, so class initialization fails.
     */
    private static void initStrings() {
        try {
            desSeed = 7314614581565234939L;
            // The 64-bit key is split big-endian into the eight DES key bytes below.
            long key = desSeed ^ 0x1f7998bcbeb7b764L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i * 8 and then unsigned-right by 56 isolates byte i from the
                // top; for example, i = 1 yields bits 48 to 55.
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Because length is fixed at 1, the loop runs once with i = 0, and case 0 fills both
            // slots.
            for (int i = 0, length = 1; i < length; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 55, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 55, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 55, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 55, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 55, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 55, 69);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Looked up by the name "a" in bootstrap
    private static String a(int n, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // This key differs from the one in initStrings by the extra XOR with 0xa, and it is
        // computed before the cache check.
        long key = seed ^ 0xaL ^ 0x1f7998bcbeb7b764L;
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 30, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                int shlVal = i * 8;
                keyBytes[i] = (byte) (key << shlVal >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // If padding or block size is bad, doFinal throws before the store, so the slot stays
            // null and the next call tries again.
            decryptedStrings[n] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    /**
     * Bootstrap that links a call site to the static string decryptor of this class.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String desc, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(FormattedMessage.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 58, 68),
                            FormattedMessage.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 58, 69) + desc + StringDecoder7.A("", (byte) 58, 65) + type.toString(), ex);
        }
    }

    public int executeUpdate(SqlExecutor sqlExecutor) {
        // The holder's value is cast and unboxed, so a null value or a non-Integer value throws.
        return (Integer) sqlExecutor.update(sql, parameters).getValue();
    }

    public boolean executeCheck(SqlExecutor sqlExecutor) throws SQLException {
        // Unboxes the value as a Boolean, with the same failure cases as executeUpdate.
        return (Boolean) sqlExecutor.run(sql, parameters).getValue();
    }

    public long insertAndGetKey(SqlExecutor sqlExecutor) throws SQLException {
        // The try-with-resources blocks close the statement before the connection holder.
        try (ConnectionHolder holder = sqlExecutor.connect()) {
            try (PreparedStatement statement = holder.getConnection().prepareStatement(sql, autoKeysFlag)) {
                sqlExecutor.bindParams(statement, parameters);
                int affectedRows = statement.executeUpdate();
                // Zero affected rows throws an unchecked exception whose message is slot 0
                // followed by the count.
                if (affectedRows == 0) {
                    throw new RuntimeException(affectedRowsMessage(errorCodeC, keyMaskA ^ keyMaskB) + affectedRows);
                }
                ResultSet generatedKeys = statement.getGeneratedKeys();
                // Only the first row of generated keys is read; if there is no row, the method
                // throws SQLException with slot 1.
                if (!generatedKeys.next()) {
                    throw new SQLException(missingKeyMessage(errorCodeA & errorCodeB, keyMaskC));
                }
                return generatedKeys.getLong(generatedKeyColumn);
            }
        }
    }

    /**
     * The cast to T is erased, so the original throwable, checked or not, propagates unchanged.
     * The return type lets callers write throw rethrow(x).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Cell 0 caches this call site. The first call links it through bootstrapHandle, and a
     * LinkageError is stored as well, so every later call rethrows that same error from get().
     */
    private static String affectedRowsMessage(int index, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.store(0, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the site type to be exactly (int, long)String, which linkSite has
            // already checked against decryptStringType.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.passThrough(ex);
        }
    }

    /**
     * Cell 1 caches the handle to the static bootstrap method, and both message sites share it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.store(1,
                        MethodHandles.lookup().findStatic(FormattedMessage.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into a LinkageError so they can be cached and
                // rethrown like direct linkage failures.
                link = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                link = CallSiteLinkage.store(1, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] paramTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, paramTypes);
    }

    private static MethodType decryptStringType() {
        Class<?>[] paramTypes = {int.class, long.class};
        return MethodType.methodType(String.class, paramTypes);
    }

    /**
     * Works like affectedRowsMessage but uses cell 2, so this site is linked and bootstrapped on
     * its own.
     */
    private static String missingKeyMessage(int bits, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.store(2, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(bits, seed);
        } catch (Throwable ex) {
            throw CallSiteLinkage.passThrough(ex);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, in an atomic array so
     * racing threads settle on one result per cell.
     */
    private static final class CallSiteLinkage {

        // Slots: 0 and 2 hold linked call sites, 1 holds the bootstrap handle
        static final AtomicReferenceArray<FormattedMessage.CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

        final Object target;

        final LinkageError link;

        CallSiteLinkage(Object target, LinkageError link) {
            this.target = target;
            this.link = link;
        }

        /**
         * Stores a linkage result in the given cell unless one is already present.
         *
         * @param index  the index of the cell
         * @param target the linked value
         * @param error  the linkage error, if linking failed
         * @return the linkage held by the cell
         */
        static FormattedMessage.CallSiteLinkage store(int index, Object target, LinkageError error) {
            // compareAndSet succeeds only on an empty cell, so when threads race, the first result
            // is kept and every caller gets it back.
            cells.compareAndSet(index, null,
                    new FormattedMessage.CallSiteLinkage(target, error));
            return cells.get(index);
        }

        /**
         * Gets the linked value.
         *
         * @return the linked value
         */
        Object get() {
            // A stored failure is thrown again as the same error instance on each call.
            if (link != null) throw link;
            return target;
        }

        /**
         * Invokes a bootstrap method and checks the call site it returns.
         *
         * @param factory the bootstrap method handle
         * @param values  the bootstrap arguments: lookup, name and call site type
         * @return the call site
         */
        static Object linkSite(MethodHandle factory, Object... values) {
            try {
                Object fresh = factory.invokeWithArguments(values);
                if (!(fresh instanceof CallSite)) throw new ClassCastException();
                // values[2] is the requested call-site type, so the target must match it exactly.
                if (!((CallSite) fresh).getTarget().type().equals(values[2])) {
                    throw new WrongMethodTypeException();
                }
                return fresh;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Invokes a bootstrap method for a dynamic constant.
         *
         * @param factory   the bootstrap method handle
         * @param arguments the bootstrap arguments: lookup, name and constant type
         * @return the constant
         */
        static Object linkConstant(MethodHandle factory, Object... arguments) {
            try {
                // Rejects a factory that has fewer than two parameters or whose first parameter is
                // not Lookup.
                if (factory.type().parameterCount() < 2
                        || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle on the type in arguments[2] converts the factory result to
                // that type and fails if it doesn't fit.
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(factory.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective operation exception into a linkage error.
         *
         * @param cause the reflective operation exception
         * @return the linkage error
         */
        static LinkageError toLinkageError(ReflectiveOperationException cause) {
            // A LinkageError already wrapped as the cause is returned directly.
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError) cause.getCause();
            // Starts from IncompatibleClassChangeError, then replaces it by exception kind. These
            // three kinds don't overlap, so at most one replacement applies.
            LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                result = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                result = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                result = new NoSuchFieldError(cause.getMessage());
            // The inner cause is attached when there is one, and the reflective exception itself
            // otherwise.
            result.initCause(cause.getCause() == null ? cause : cause.getCause());
            return result;
        }

        /**
         * Rethrows the given throwable without declaring it.
         *
         * @param t   the throwable
         * @param <T> the throwable type
         * @return never returns normally
         * @throws T always
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException passThrough(Throwable t) throws T {
            // Uses the same erased-cast throw as rethrow, so checked throwables from invokeExact
            // escape unchanged.
            throw (T) t;
        }
    }
}
