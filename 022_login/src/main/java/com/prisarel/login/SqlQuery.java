/*
 * Wraps one SQL statement and its parameter array and runs it against an SqlDatabase in four ways:
 * as a flag, as an update count, as a query result, or as an insert that returns the generated
 * key. The insert's error messages come from encrypted strings. The static initializer sizes two
 * string tables and fills the encrypted one, and linkString0 and linkString1 lazily build a
 * MutableCallSite through bootstrap whose target is the caching decryptor a. CallLinkage keeps
 * each linked handle, call site or linkage failure in one of three atomic slots, so later calls
 * reuse the first result.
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
     * Assigned in initStrings, where it is XORed with a constant to form the table key.
     */
    private static long keySeed;
    private static int decryptedSlots;
    private static String[] encryptedStrings;
    private static long errorSeedB;
    /**
     * Cache filled by a; a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int messageIndex;
    private static int generatedKeyColumn;
    private final String sql;
    private static long errorSeedA;
    private static int returnGeneratedKeys;
    private static int maskA;
    private static int maskB;
    /**
     * Held by reference and passed to the database on every run.
     */
    private final Object[] queryParams;
    private static int encryptedSlots;
    private static long siteSeed;

    static {
        SqlQuery.returnGeneratedKeys = Integer.reverse(-2147483648);
        // maskA and maskB are ANDed in insert to give the index passed to linkString0.
        SqlQuery.maskA = (0 >>> 77 | 0 << ~77 + 1) & ~0;
        SqlQuery.maskB = -1 >>> 34 | -1 << ~34 + 1;
        SqlQuery.siteSeed = Long.reverse(-2866298902368565975L);
        SqlQuery.messageIndex = (256 >>> 232 | 256 << ~232 + 1) & ~0;
        // errorSeedA and errorSeedB are XORed in insert to give the seed for linkString1.
        SqlQuery.errorSeedA = Long.reverse(6645303510637921577L);
        SqlQuery.errorSeedB = Long.reverse(-8935141660703064064L);
        SqlQuery.generatedKeyColumn = Integer.reverse(-2147483648);
        SqlQuery.decryptedSlots = Integer.reverse(1073741824);
        SqlQuery.encryptedSlots = (1048576 >>> 115 | 1048576 << ~115 + 1) & ~0;
        // Both arrays must exist before initStrings runs, because it writes into encryptedStrings;
        // calling it first would throw NullPointerException.
        SqlQuery.decryptedStrings = new String[SqlQuery.decryptedSlots];
        SqlQuery.encryptedStrings = new String[SqlQuery.encryptedSlots];
        initStrings();
    }

    // Decrypts and caches the string at the given index; looked up by the name "a" in bootstrap
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with 0x21 and then with a second constant to give the 64-bit key,
        // which is only used when the slot is empty.
        long mixed = seed;
        mixed ^= 0x21L;
        long key = mixed;
        key ^= 0xCC57AA66C1636B2EL;
        // A filled slot is returned at once, so a repeated call with the same index skips the
        // cipher work.
        if (SqlQuery.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 11, 66));
            }
            // The key is split big-endian: byte i is taken by shifting left i*8 and keeping the
            // top 8 bits, so key 0x0102030405060708 gives bytes 01 through 08.
            final byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                keyMaterial[i] = (byte)(key << i * 8 >>> 56);
                ++i;
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8 before it is cached.
            SqlQuery.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(SqlQuery.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return SqlQuery.decryptedStrings[index];
    }

    public boolean execute(final SqlDatabase db) throws SQLException {
        // Unboxing the holder's value throws NullPointerException if the value is null.
        final ValueHolder<Boolean> valueHolder = db.executeFlag(this.sql, this.queryParams);
        return (boolean)valueHolder.getValue();
    }

    public long insert(final SqlDatabase db) throws SQLException {
        // The connection from beginTransaction and the statement are both closed by
        // try-with-resources, the statement first.
        try (final PooledConnection pooledConnection = db.beginTransaction()) {
            try (final PreparedStatement stmt = pooledConnection.getConnection().prepareStatement(this.sql, SqlQuery.returnGeneratedKeys)) {
                db.bindParameters(stmt, this.queryParams);
                final int update = stmt.executeUpdate();
                // No affected rows means there is no key to read, so the call fails with the
                // decrypted message followed by the count.
                if (update == 0) {
                    throw new RuntimeException(linkString0(SqlQuery.maskA & SqlQuery.maskB, SqlQuery.siteSeed) + update);
                }
                final ResultSet rs = stmt.getGeneratedKeys();
                // A successful insert that yields no generated-key row is reported as an
                // SQLException.
                if (!rs.next()) {
                    throw new SQLException(linkString1(SqlQuery.messageIndex, SqlQuery.errorSeedA ^ SqlQuery.errorSeedB));
                }
                // Only the first row's key is read; any further rows are ignored.
                final long generatedId = rs.getLong(SqlQuery.generatedKeyColumn);
                return generatedId;
            }
        }
    }

    /**
     * Resolves the decryptor by name with the descriptor from StringDecoder7 and adapts it with
     * asType to the requested type. It wraps the result in a MutableCallSite so CallLinkage.site
     * can check its type.
     */
    private static Object bootstrap(final MethodHandles.Lookup caller, final String name, final MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(SqlQuery.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)5, 66), SqlQuery.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // The failure message carries the requested name and type, and the original exception
            // is kept as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte)5, 67) + name + StringDecoder7.A("", (byte)5, 65) + type.toString(), e);
        }
    }

    /**
     * The array is stored without copying, so later changes the caller makes to it show up in
     * later runs.
     */
    public SqlQuery(final String sql, final Object[] queryParams) {
        this.sql = sql;
        this.queryParams = queryParams;
    }

    private static void initStrings() {
        try {
            SqlQuery.keySeed = -7736238486772310982L;
            // Same key derivation as in a, but without the extra XOR with 0x21.
            long mixed = SqlQuery.keySeed;
            mixed ^= 0xCC57AA66C1636B2EL;
            final long key = mixed;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte)(key >>> 56);
            int k = 1;
            while (k < 8) {
                keyMaterial[k] = (byte)(key << k * 8 >>> 56);
                ++k;
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
            // count is 1, so only i = 0 runs and case 0 fills slots 0 and 1.
            for (int count = 1, i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        SqlQuery.encryptedStrings[0] = StringDecoder7.B("", (byte)126, 66);
                        SqlQuery.encryptedStrings[1] = StringDecoder7.D("", (byte)126, 68);
                        continue;
                    }
                    case 1: {
                        SqlQuery.encryptedStrings[0] = StringDecoder7.C("", (byte)126, 67);
                        SqlQuery.encryptedStrings[1] = StringDecoder7.A("", (byte)126, 65);
                        continue;
                    }
                    case 2: {
                        SqlQuery.encryptedStrings[0] = StringDecoder7.E("", (byte)126, 69);
                        continue;
                    }
                    case 4: {
                        SqlQuery.encryptedStrings[0] = StringDecoder7.D("", (byte)126, 68);
                        continue;
                    }
                }
            }
        }
        catch (final Throwable t) {
            // Because this runs from the static initializer, a non-Error throwable rethrown here
            // reaches callers as ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    public int update(final SqlDatabase db) throws SQLException {
        // Unboxing works as in execute: a null value throws NullPointerException.
        final ValueHolder<Integer> valueHolder = db.update(this.sql, this.queryParams);
        return (int)valueHolder.getValue();
    }

    /**
     * Unlike execute and update, this hands back the holder itself, so the caller gets the
     * ResultSet rather than an unwrapped value.
     */
    @CheckReturnValue
    public ValueHolder<ResultSet> query(final SqlDatabase db) throws SQLException {
        return db.query(this.sql, this.queryParams);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // T is erased, so the cast performs no runtime check; callers write throw rethrow(t) so
        // the compiler sees the path end.
        throw (T) thrown;
    }

    /**
     * Builds the call site once through the handle from linkHandle and keeps it in slot 0, or
     * keeps the LinkageError so it is rethrown on every call. Each call then invokes the site's
     * current target with the index and seed.
     */
    private static String linkString0(final int index, final long seed) { CallLinkage linkage = CallLinkage.cells.get(0); if (linkage == null) { try { linkage = CallLinkage.keep(0, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (java.lang.LinkageError failure) { linkage = CallLinkage.keep(0, null, failure); } } try { return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed); } catch (java.lang.Throwable thrown) { throw CallLinkage.pass(thrown); } }

    /**
     * Finds a static method of this class with the bootstrap signature and caches the handle in
     * slot 1. Reflective failures are turned into LinkageErrors by CallLinkage.failure.
     */
    private static MethodHandle linkHandle() { CallLinkage linkage = CallLinkage.cells.get(1); if (linkage == null) { try { linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(SqlQuery.class, "", bootstrapType()), null); } catch (java.lang.ReflectiveOperationException failure) { linkage = CallLinkage.keep(1, null, CallLinkage.failure(failure)); } catch (java.lang.LinkageError failure) { linkage = CallLinkage.keep(1, null, failure); } } return (MethodHandle) linkage.get(); }

    /**
     * Matches the parameter and return types of bootstrap.
     */
    private static java.lang.invoke.MethodType bootstrapType() { Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class }; return MethodType.methodType(Object.class, parameters); }

    /**
     * The (int, long) to String type of a; CallLinkage.site rejects a call site whose target has
     * any other type.
     */
    private static java.lang.invoke.MethodType stringType() { Class<?>[] parameters = { int.class, long.class }; return MethodType.methodType(String.class, parameters); }

    /**
     * Works like linkString0 but caches its own call site in slot 2.
     */
    private static String linkString1(final int index, final long seed) { CallLinkage linkage = CallLinkage.cells.get(2); if (linkage == null) { try { linkage = CallLinkage.keep(2, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (java.lang.LinkageError failure) { linkage = CallLinkage.keep(2, null, failure); } } try { return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed); } catch (java.lang.Throwable thrown) { throw CallLinkage.pass(thrown); } }

    private static final class CallLinkage {
        /**
         * Slots 0 and 2 hold call sites and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallLinkage> cells;
        final Object value;
        final LinkageError error;
        CallLinkage(final Object value, final LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }
        static CallLinkage keep(final int ix, final Object value, final LinkageError error) {
            // compareAndSet lets only the first writer fill a slot; a thread that loses the race
            // gets the winner's entry back.
            CallLinkage.cells.compareAndSet(ix, null, new CallLinkage(value, error));
            return CallLinkage.cells.get(ix);
        }
        Object get() {
            // A cached failure is thrown again on each later use instead of retrying the link.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        static Object site(final MethodHandle target, final Object... args) {
            try {
                // The target is called with the lookup, the name and the requested type as args[0]
                // to args[2].
                Object site = target.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType, and the site's target must match it exactly
                // for invokeExact to succeed.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error err) {
                throw err;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }
        static Object constant(final MethodHandle target, final Object... args) {
            try {
                // The target must take at least two parameters, the first a Lookup.
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The result passes through identity on the class in args[2], which casts it to
                // that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(target.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }
        static LinkageError failure(final ReflectiveOperationException cause) {
            // A reflective exception that already wraps a LinkageError yields that error directly.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // The default is IncompatibleClassChangeError; the specific checks that follow replace
            // it for access, method or field lookup failures.
            LinkageError err = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                err = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(cause.getMessage());
            }
            // The original cause is attached, or the reflective exception itself when it has no
            // cause.
            err.initCause((cause.getCause() == null) ? ((Throwable) cause) : cause.getCause());
            return err;
        }
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            // Same erased-cast rethrow as rethrow: it lets the link helpers throw whatever
            // invokeExact threw without declaring it.
            throw (T) thrown;
        }
        static  {
            cells = new AtomicReferenceArray<CallLinkage>(3);
        }
    }
}
