/*
 * Runs a filtered database read for a subclass, or hands off to a subclass fallback when no filter
 * is set, and passes each result row to a subclass handler. Subclasses supply prepareContext,
 * handleRow and loadFallback, and read calls them in a fixed order before calling finish. Message
 * texts and the query's prefix and suffix are not stored as plain literals. They are decrypted on
 * first use through cached method-handle call sites, and the results are kept in static tables
 * that the static initializer fills.
 */
package com.prisarel.login;

import java.io.IOException;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclasses must set filter before read if they want the query path, since read checks it to
 * choose between queryRows and loadFallback.
 */
public abstract class AbstractDatabaseQuery2 extends EconomyProvider {

    private static int suffixIndex;
    private static long messageSeed;
    private static int indexMask;
    private static long seedA;
    protected String filter;
    private static int emptyMessageIndex;
    private static int decodedCount;
    /**
     * Per-index cache of decrypted texts, filled lazily by a; a null slot means that index has not
     * been decrypted yet.
     */
    private static String[] decodedStrings;
    private static long prefixSeedA;
    private static int argCount;
    private static int prefixIndex;
    private static int keyIndex;
    private final String tableName;
    private static long suffixSeed;
    private static long prefixSeedB;
    private static long keySeed;
    private static int encodedCount;
    /**
     * Base64 ciphertexts indexed like decodedStrings; initStrings fills them and a reads them.
     */
    private static String[] encodedStrings;
    static {
        indexMask = -1 >>> 33 | -1 << ~33 + 1;
        seedA = Long.reverse(8702584586017383518L);
        emptyMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        messageSeed = Long.reverse(8702584586017383518L);
        prefixIndex = (32768 >>> 238 | 32768 << -238) & ~0;
        prefixSeedA = Long.reverse(-7294201290402618274L);
        prefixSeedB = Long.reverse(-2161727821137838080L);
        suffixIndex = Integer.reverse(-1073741824);
        suffixSeed = Long.reverse(8702584586017383518L);
        argCount = Integer.reverse(0);
        decodedCount = Integer.reverse(536_870_912);
        encodedCount = (67108864 >>> 152 | 67108864 << -152) & ~0;
        // The two arrays must exist before initStrings runs, because initStrings writes straight
        // into encodedStrings.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    protected abstract void loadFallback(
            DatabaseConnection connection
    ) throws IOException;

    protected abstract void handleRow(
            final ResultSet resultSet
    );

    /**
     * Throws IllegalArgumentException for a null or empty filter, checked in that order, so the
     * two cases get different messages.
     */
    private void queryRows() throws SQLException {
        if (filter == null) {
            throw new IllegalArgumentException(callSite0(keyIndex & indexMask, seedA));
        }
        if (filter.isEmpty()) {
            throw new IllegalArgumentException(callSite1(emptyMessageIndex, messageSeed));
        }

        validateFilter(filter);
        try (
                QueryResult query = cancelNoResultFlag.query(callSite2(prefixIndex, prefixSeedA ^ prefixSeedB) + filter +
                        callSite3(suffixIndex, suffixSeed), new Object[argCount])
        ) {
            ResultSet resultSet = query.getResultSet();
            // Stops at the end of the rows or as soon as keyLongM reports inactive, whichever
            // comes first.
            while (resultSet.next() && keyLongM.isActive()) {
                try {
                    handleRow(resultSet);
                }
                finally {
                    // The counter is incremented in finally, so a row whose handler throws is
                    // still counted before the exception leaves the loop.
                    commandNameIndex++;
                }
            }
        }
    }

    public AbstractDatabaseQuery2(
        AuthContext ctx,
        PluginRegistry classLock,
            String tableName,
        boolean log
    ) {
        super(ctx, classLock, log);
        this.tableName = tableName;
    }

    @Override
    protected void read(CommandSender2 requester) throws IOException, SQLException {
        // prepareContext runs on the new ConfigFile before either branch, so both the query path
        // and the fallback see a prepared context.
        ConfigFile connection = new ConfigFile(tableName, getSource());
        prepareContext(connection);

        if (filter != null) {
            queryRows();
        } else {
            loadFallback(connection);
        }

        // finish runs after either branch; if queryRows or loadFallback throws, it is skipped.
        finish(requester);
    }

    protected abstract void prepareContext(
            DatabaseConnection connection
    );

    /**
     * Bootstrap for the decrypt call sites: finds a static method of this class from a name and
     * descriptor built at run time, adapts it to the requested type and wraps it in a
     * MutableCallSite. Any lookup failure becomes a RuntimeException that carries the site name
     * and type.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractDatabaseQuery2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 120, 67), AbstractDatabaseQuery2.class.getClassLoader())).asType(type));
        }
        catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 120, 70) + name + StringDecoder7.F("", (byte) 120, 70) + type.toString(), e);
        }
    }

    /**
     * The generic throw lets a checked Throwable leave a method that does not declare it. The
     * RuntimeException return type lets callers write "throw rethrow(x)" so the compiler sees the
     * path end.
     */
    private static <C extends Throwable> RuntimeException rethrow(final Throwable thrown) throws C {
        throw (C)thrown;
    }

    /**
     * Each callSiteN owns one Linkage cell (0, 2, 3, 4; cell 1 holds the bootstrap handle). The
     * first call links the site and caches it, or caches the LinkageError, so a failed link is
     * rethrown on every later call without retrying.
     */
    private static String callSite0(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (final LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static types to match the target exactly: an int and a
            // long in, String out, which is why the result is cast to String right here.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves and caches in cell 1 the static bootstrap handle of type (Lookup, String,
     * MethodType) -> Object. Reflective failures are turned into the matching LinkageError so they
     * can be cached like any other link failure.
     */
    private static MethodHandle lookupHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AbstractDatabaseQuery2.class, "", bootstrapType()), null);
            }
            catch (final ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (final LinkageError error2) {
                linked = Linkage.keep(1, null, error2);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) -> String type every decrypt call site must have; Linkage.site rejects a
     * call site whose target type differs.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    private static String callSite1(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (final LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite2(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (final LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite3(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (final LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Fills the table of encoded strings that are decrypted on demand by a(int, long).
    private static void initStrings() {
        try {
            // The DES key is the 64-bit mix split into 8 bytes, most significant first; for
            // example 0x0102030405060708L gives key bytes 1, 2, 3, 4, 5, 6, 7, 8.
            keySeed = 8801400061122814809L;
            final long keyMix = keySeed ^ 0x3e90bd8c70c1333bL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] key = new byte[8];
            key[0] = (byte)(keyMix >>> 56);
            for (int j = 1; j < 8; ++j) {
                key[j] = (byte)(keyMix << j * 8 >>> 56);
            }
            final SecretKey skey = secretKeyFactory.generateSecret(new DESKeySpec(key));
            // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero 8-byte IV.
            cipher.init(2, skey, new IvParameterSpec(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 }));
            final int limit = 1;
            // With limit fixed at 1 only case 0 runs, filling slots 0 to 3 of encodedStrings.
            for (int i = 0; i < limit; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 32, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 32, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 32, 69);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 32, 70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 32, 67);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 32, 65);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 32, 70);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 32, 67);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 32, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 32, 66);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (final Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged and surfaces from the static
            // initializer.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; resolved by name from the call-site bootstrap.
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from the caller's seed XORed with two constants, so each call site's seed
        // argument selects the key used for its index.
        final long keyMix = seed ^ 0x47L ^ 0x3e90bd8c70c1333bL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 24, 66));
            }
            final byte[] key = new byte[8];
            key[0] = (byte)(keyMix >>> 56);
            for (int j = 1; j < 8; ++j) {
                key[j] = (byte)(keyMix << j * 8 >>> 56);
            }
            final SecretKey skey = secretKeyFactory.generateSecret(new DESKeySpec(key));
            cipher.init(2, skey, new IvParameterSpec(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 }));
            // The text is Base64-decoded, decrypted and read as UTF-8, then stored so later calls
            // with the same index return the cached string without decrypting again.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * One immutable link result, either a value or a LinkageError. The static cells array holds up
     * to five of them, one per lazily linked site.
     */
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(5);
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int index, final Object value, final LinkageError error) {
            // compareAndSet keeps only the first result stored in a cell. A thread that loses a
            // race gets back the winner's value, so every caller sees the same call site or the
            // same error.
            Linkage.cells.compareAndSet(index, null, new Linkage(value, error));
            return Linkage.cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with info as its arguments (lookup, name, type). The result
         * must be a CallSite whose target type equals info[2]; non-Error throwables are wrapped in
         * BootstrapMethodError, while Errors pass through unchanged.
         */
        static Object site(final MethodHandle handle, final Object... info) {
            try {
                final Object value = handle.invokeWithArguments(info);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)value).getTarget().type().equals(info[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable bad) {
                throw new BootstrapMethodError(bad);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is a Lookup, then passes the
         * result through identity on the class in info[2], which makes the invocation check that
         * it fits that type.
         */
        static Object constant(final MethodHandle handle, final Object... info) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final Object result = handle.invokeWithArguments(info);
                return MethodHandles.identity((Class<?>)info[2]).invoke(result);
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable bad) {
                throw new BootstrapMethodError(bad);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError of matching kind. IllegalAccessException
         * becomes IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError; a cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(final ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The cause chain points at the underlying cause when there is one, otherwise at the
            // reflective exception itself.
            error.initCause((cause.getCause() == null) ? cause : cause.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow; callSiteN use it so Throwables from
         * invokeExact propagate unchanged.
         */
        static <C extends Throwable> RuntimeException pass(final Throwable thrown) throws C {
            throw (C)thrown;
        }
    }
}
