/*
 * Wraps one SQL text and its bound parameters and runs them through a Database as an insert
 * returning a generated key, a query, an update or a plain execute. The two insert failure
 * messages are not stored as literals: they are fetched through method-handle call sites that end
 * in a routine that Base64-decodes and DES-decrypts entries of a static string table and caches
 * the plaintext. The static initializer must finish filling that table before any message is
 * requested. Call sites, the bootstrap handle and linkage failures are cached in a shared atomic
 * array so each is resolved at most once.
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
import java.security.Key;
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

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking the final fields sql and parameters in declaration order.
 */
@RequiredArgsConstructor
public class SqlStatement {

    private static long keySeed;
    /**
     * Plaintext cache indexed like encodedStrings; a null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    private static int decodedCapacity;
    /**
     * Base64 ciphertext entries, filled by initStrings and read by a().
     */
    private static String[] encodedStrings;
    private static int encodedCount;
    /**
     * XORed with messageMask to form the dynamicKey passed with every message lookup.
     */
    private static long messageKey = Long.reverse(-3685199124751973945L);
    private static long messageMask;

    static {
        // The arrays are created before initStrings runs because initStrings writes entries 0 and
        // 1 of encodedStrings.
        messageMask = Long.reverse(-9079256848778919936L);
        decodedCapacity = Integer.reverse(0x40000000);
        decodedStrings = new String[decodedCapacity];
        encodedCount = Integer.reverse(0x40000000);
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    private final String sql;

    private final Object[] parameters;

    /**
     * Both the connection and the statement are closed by try-with-resources in reverse order. A
     * zero update count raises a RuntimeException whose text ends with the count, and an empty
     * generated-keys result raises an SQLException.
     */
    public long executeInsert(Database database) throws SQLException {
        try (DatabaseConnection databaseConnection = database.batch()) {
            try (PreparedStatement ps = databaseConnection.getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
                database.bindParameters(ps, parameters);
                int affectedRows = ps.executeUpdate();
                if (affectedRows == 0) {
                    // Message index 0 routes through the slot-0 call site.
                    throw new RuntimeException(noRowsMessage(0, messageKey ^ messageMask) + affectedRows);
                }
                ResultSet rs = ps.getGeneratedKeys();
                if (!rs.next()) {
                    throw new SQLException(noKeysMessage(1, messageKey ^ messageMask));
                }
                // JDBC columns are 1-based, so this reads the first generated key column as a
                // long.
                return rs.getLong(1);
            }
        }
    }

    /**
     * The annotation marks the returned holder as a value callers are expected to use rather than
     * discard.
     */
    @CheckReturnValue
    public ValueHolder<ResultSet> executeQuery(Database database) throws SQLException {
        return database.executeQuery(sql, parameters);
    }

    public int executeUpdate(Database database) {
        // The holder value is cast to Integer and unboxed, so a non-Integer value throws
        // ClassCastException and a null one throws NullPointerException.
        return (Integer) database.update(sql, parameters).getValue();
    }

    public boolean execute(Database database) throws SQLException {
        // Same cast-and-unbox rule as executeUpdate, but for Boolean.
        return (Boolean) database.executeForResult(sql, parameters).getValue();
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long dynamicKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The effective key mixes the caller's dynamic key with two constants; the same XOR scheme
        // is used in initStrings with keySeed.
        final long key = dynamicKey ^ 65L ^ 0xbfaecebb93e358d0L;

        if (decodedStrings[index] == null) {
            Cipher decryptCipher;
            SecretKeyFactory skf;

            try {
                decryptCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure obtaining the cipher or key factory becomes an unchecked exception
                // carrying a message from StringDecoder15.
                throw new RuntimeException(StringDecoder15.decode("", (byte) 'w', 67));
            }

            Key key0;

            byte[] keyBytes = new byte[8];

            // Bytes are taken most significant first: shifting left by 8*i then unsigned right by
            // 56 isolates byte i, so key 0x0102030405060708 yields {1,2,3,4,5,6,7,8}.
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            key0 = skf.generateSecret(new DESKeySpec(keyBytes));

            // Mode 2 is Cipher.DECRYPT_MODE; the IV length of 8 matches the DES block size.
            decryptCipher.init(2, key0, new IvParameterSpec(new byte[8]));

            // Storing the plaintext here makes every later call for this index return the cached
            // string without touching the cipher.
            decodedStrings[index] =
                    new String(decryptCipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                            StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    /**
     * Looks up a static method of this class by name and descriptor, adapts it with asType to the
     * requested call-site type and wraps it in a MutableCallSite; lookup failures are rethrown
     * with the requested name and type in the message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlStatement.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 73, 68), SqlStatement.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 73, 65) + name + StringDecoder7.B("", (byte) 73, 66) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            // keySeed is assigned here rather than at declaration, so it is only set once the
            // static initializer reaches this call.
            keySeed = -2053595990009455821L;

            final long key = keySeed ^ 0xbfaecebb93e358d0L;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With count 1 the loop runs only step 0, which stores encoded entries 0 and 1.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0: { encodedStrings[0] = StringDecoder7.A("", (byte) 3, 65); encodedStrings[1] = StringDecoder7.B("", (byte) 3, 66); break; }
                    case 1: { encodedStrings[0] = StringDecoder7.B("", (byte) 3, 66); encodedStrings[1] = StringDecoder7.C("", (byte) 3, 67); break; }
                    case 2: { encodedStrings[0] = StringDecoder7.D("", (byte) 3, 68); break; }
                    case 4: { encodedStrings[0] = StringDecoder7.F("", (byte) 3, 70); break; }
                    default: break;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves the initializer unwrapped; the JVM then
            // reports non-Error throwables from class initialization as
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T erases, so the original throwable is thrown as-is; the return type
     * only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 caches the call site made by invoking the bootstrap handle with a lookup, an empty
     * name and the (int,long)String type; a LinkageError during creation is cached too, so later
     * calls rethrow that same error. invokeExact needs the cast to String and the int and long
     * arguments to match that type exactly.
     */
    private static String noRowsMessage(final int index, final long key) {
        CallSiteCache cache = CallSiteCache.classes.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.set(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.set(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    /**
     * Same scheme as noRowsMessage but cached in slot 2; both share the bootstrap handle cached in
     * slot 1.
     */
    private static String noKeysMessage(final int index, final long key) {
        CallSiteCache cache = CallSiteCache.classes.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.set(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.set(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static final class CallSiteCache {

        /**
         * Slot 0 holds the no-rows call site, slot 1 the bootstrap handle and slot 2 the no-keys
         * call site.
         */
        static final AtomicReferenceArray<CallSiteCache> classes;

        static {
            classes = new AtomicReferenceArray<>(3);
        }

        final Object value;
        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot, and reading back returns whichever entry
         * won, so racing threads all end up using the first stored value.
         */
        static CallSiteCache set(final int index, final Object value, final LinkageError error) {
            classes.compareAndSet(index, null, new CallSiteCache(value, error));
            return classes.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the given arguments and requires a CallSite whose target type
         * equals args[2], the requested type; Errors pass through unchanged and other throwables
         * become BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrapMethod, final Object... args) {
            try {
                final Object value = bootstrapMethod.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
         * parameters, then passes its result through an identity handle of the class in args[2],
         * which type-checks it.
         */
        static Object constant(final MethodHandle bootstrapMethod, final Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2
                        || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Returns a LinkageError cause directly; otherwise maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to their matching errors, defaulting to
         * IncompatibleClassChangeError, with the cause set to the original cause or the exception
         * itself.
         */
        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Reflective lookup failures are converted by failure and cached, so a missing bootstrap
     * method fails the same way on every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.classes.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.set(1, MethodHandles.lookup().findStatic(SqlStatement.class, "", bootstrapType()), null);
            } catch (final ReflectiveOperationException e) {
                cache = CallSiteCache.set(1, null, CallSiteCache.failure(e));
            } catch (final LinkageError e) {
                cache = CallSiteCache.set(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        // Parameter shape (Lookup, String, MethodType) returning Object, as bootstrap declares.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        // Shape (int, long) returning String, as a() declares and as the invokeExact calls use.
        return MethodType.methodType(String.class, int.class, long.class);
    }

}
