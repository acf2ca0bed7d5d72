/*
 * Reads a task's records either from a configuration section or row by row from a database table,
 * and leaves the handling of each record to subclasses through beforeQuery, onRecord and mapRow.
 * execute calls beforeQuery first, then one of the two read paths, then finish. The SQL text and
 * the error messages around the table name are not written as literals. Each one comes from a
 * helper that links a MutableCallSite to the static method a once, keeps that link in a shared
 * five-slot array, and calls it with an index and a key. a then DES-decrypts a Base64 entry of
 * encodedStrings and caches the resulting text for that index.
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
 * Task that reads its records either from a section or, when {@link #tableName} is set, from the rows
 * of that database table.
 */
public abstract class AbstractSqlLoader extends BaseTask {

    /**
     * Name of the settings section read by execute. It is fixed for the life of the task.
     */
    private final String query;
    /**
     * Picks the read path. When it is null, execute reads the section. Otherwise the table's rows
     * are read. Subclasses set it, typically in beforeQuery, because execute checks it only after
     * that call.
     */
    protected String tableName;

    public AbstractSqlLoader(AuthPlugin plugin, MessageConfig format, String query, boolean silent) {
        super(plugin, format, silent);
        this.query = query;
    }

    /**
     * Reads the records from the section or from {@link #tableName}, then finishes on {@code p}.
     */
    @Override
    protected void execute(MessageTarget p) throws IOException, SQLException {
        // A new section is built on every run, so each run sees the current settings.
        ConfigSection accountSection = new ConfigSection(query, getSettings());
        beforeQuery(accountSection);
        if (tableName != null) {
            queryRows();
        } else {
            onRecord(accountSection);
        }
        // finish runs only when reading returns normally. An IOException or SQLException thrown
        // above skips it.
        finish(p);
    }

    /**
     * Called before the records are read.
     */
    protected abstract void beforeQuery(ConfigSection accountSection);

    private void queryRows() throws SQLException {
        // The null and empty checks come before checkTable and before the name is placed into the
        // SQL text.
        if (tableName == null) {
            throw new IllegalArgumentException(nullTableMessage(nullKeyIndex, nullKeyHigh ^ nullKeyLow));
        }
        if (tableName.isEmpty()) {
            throw new IllegalArgumentException(emptyTableMessage(emptyKeyIndex, emptyKeyHigh ^ emptyKeyLow));
        }
        checkTable(tableName);
        // The statement text is the decoded prefix, then the raw table name, then the decoded
        // suffix. The parameter array has paramCount slots and all of them are null.
        // try-with-resources closes the PreparedQuery even if mapRow throws.
        try (PreparedQuery preparedQuery = database.prepare(queryPrefix(queryKeyIndex, prefixKey) + tableName + querySuffix(suffixKeyIndex, suffixKeyHigh ^ suffixKeyLow), new Object[paramCount])) {
            ResultSet rs = preparedQuery.executeQuery();
            // rs.next() runs before the runner check. A stop request therefore still advances the
            // cursor by one row, but that row is not mapped.
            while (rs.next() && runner.isRunning()) {
                try {
                    mapRow(rs);
                } finally {
                    // The row is counted in finally, so rows whose mapRow throws are counted too.
                    // The exception still leaves the loop and the statement.
                    processed++;
                }
            }
        }
    }

    /**
     * Handles one row of the table.
     */
    protected abstract void mapRow(ResultSet rs);

    /**
     * Handles the records of {@code accountSection} when no table is set.
     *
     * @throws IOException
     *         if reading the records fails
     */
    protected abstract void onRecord(ConfigSection accountSection) throws IOException;

    // Arguments for the string call sites below.
    private static int nullKeyIndex = (0 >>> 189 | 0 << -189) & ~0 ^ 0;
    /**
     * Each message helper receives high XOR low as its key, never either half alone.
     */
    private static long nullKeyHigh = Long.reverse(-9007893117226727554L);
    private static long nullKeyLow = Long.reverse(-2449958197289549824L);

    private static int emptyKeyIndex = (2 >>> 1 | 2 << ~1 + 1) & ~0 ^ 0;
    private static long emptyKeyHigh = Long.reverse(-9007893117226727554L);
    private static long emptyKeyLow = Long.reverse(-2449958197289549824L);

    private static int queryKeyIndex = (4194304 >>> 213 | 4194304 << ~213 + 1) & ~0 ^ 0;
    private static long prefixKey = Long.reverse(6700662383041562494L);

    private static int suffixKeyIndex = Integer.reverse(-1073741824);
    private static long suffixKeyHigh = Long.reverse(-9007893117226727554L);
    private static long suffixKeyLow = Long.reverse(-2449958197289549824L);

    private static int paramCount = Integer.reverse(0);

    /**
     * Length of decodedCache. An index passed to a must be below both this and encodedSize.
     */
    private static int cacheSize = (262144 >>> 208 | 262144 << -208) & ~0;

    private static int encodedSize = (1073741824 >>> 28 | 1073741824 << ~28 + 1) & ~0;

    private static String[] decodedCache = new String[cacheSize];
    private static String[] encodedStrings = new String[encodedSize];

    /**
     * Assigned in initDecoders and used there only as the seed for longPart1.
     */
    private static long cipherKey;

    static {
        // Runs once when the class is initialised. A failure here makes the class unusable.
        initDecoders();
    }

    private static void initDecoders() {
        try {
            cipherKey = 9143363539079118657L;
            long longPart1 = cipherKey ^ 0x9f584be105c5a23fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] longBytes = new byte[8];
            longBytes[0] = (byte)(longPart1 >>> 56);
            // Byte i takes bits 63-8i down to 56-8i of longPart1. For example, byte 1 is
            // (longPart1 << 8) >>> 56. This lays the long out big-endian into the 8-byte DES key.
            for (int i = 1; i < 8; i++) {
                longBytes[i] = (byte)(longPart1 << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(longBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            int count = 1;
            // count is 1, so the loop runs only with i = 0 and fills slots 0 to 3.
            for (int i = 0; i < count; i++) {
                switch (i) {
                case 0:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 13, 68);
                    encodedStrings[1] = StringDecoder7.A("", (byte) 13, 65);
                    encodedStrings[2] = StringDecoder7.F("", (byte) 13, 70);
                    encodedStrings[3] = StringDecoder7.F("", (byte) 13, 70);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.B("", (byte) 13, 66);
                    encodedStrings[1] = StringDecoder7.F("", (byte) 13, 70);
                    encodedStrings[2] = StringDecoder7.C("", (byte) 13, 67);
                    encodedStrings[3] = StringDecoder7.D("", (byte) 13, 68);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 13, 68);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 13, 68);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable e) {
            // rethrow throws the original throwable unchanged. Non-Error throwables leaving a
            // static initialiser reach callers wrapped in ExceptionInInitializerError.
            throw rethrow(e);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target's type is read from a decoded descriptor and then adapted with asType to
            // the requested type. This makes it match the (int, long)String shape that the helpers
            // call with invokeExact.
            return new MutableCallSite(lookup.findStatic(AbstractSqlLoader.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 46, 66),
                            AbstractSqlLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes an unchecked exception that names the
            // requested name and type.
            throw new RuntimeException(StringDecoder7.F("", (byte) 46, 70) + name
                    + StringDecoder7.E("", (byte) 46, 69) + type.toString(), e);
        }
    }

    // Looked up by its name from bootstrap(); decrypts and caches the string at the given index.
    private static String a(int index,
            long longPart0) throws InvalidAlgorithmParameterException,
                    InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived on every call, but it only matters on the first call for an index.
        // Later calls return the cached text and ignore longPart0.
        long longPart1 = longPart0 ^ 0x7bL ^ 0x9f584be105c5a23fL;
        if (decodedCache[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)26, 66));
            }
            byte[] longBytes = new byte[8];
            longBytes[0] = (byte)(longPart1 >>> 56);
            for (int i = 1; i < 8; i++) {
                longBytes[i] = (byte)(longPart1 << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(longBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to bytes, decrypted, and read as UTF-8. An index outside
            // either array throws ArrayIndexOutOfBoundsException.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Throws any throwable, checked or not, without declaring it. The RuntimeException return type
     * only lets callers write throw rethrow(e), and the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Caches the result of one linkage step, either a value or the LinkageError it failed with, so
     * each step is tried once. Slot 1 holds the bootstrap handle. Slots 0, 2, 3 and 4 hold the
     * call sites of the four message helpers.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // Only the first stored result for a slot is kept. A thread that loses the race
            // receives the winner's entry.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is thrown again on every later use and is never retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are lookup, name and type. The result must be a CallSite whose target
                // type equals arguments[2]. Otherwise WrongMethodTypeException or
                // ClassCastException is thrown and then wrapped as BootstrapMethodError.
                Object result = bootstrap.invokeWithArguments(arguments);
                if (result instanceof CallSite) {
                    if (((CallSite) result).getTarget().type().equals(arguments[2])) {
                        return result;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Accepts only a bootstrap that takes a Lookup first and at least two parameters.
                // Its result goes through an identity handle of class arguments[2], so a value of
                // the wrong class fails with ClassCastException, wrapped as BootstrapMethodError.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as it is. Otherwise the exception is mapped to a
            // matching error, with IncompatibleClassChangeError as the default.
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
            // The new error's cause is the exception's own cause if it has one, otherwise the
            // exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, for use from the helpers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String nullTableMessage(int keyIndex, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String types, which the String cast and the
            // int and long arguments supply. Throwables from the target, including a's checked
            // exceptions, are rethrown unchanged.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyIndex, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                // The handle is looked up by name with the (Lookup, String, MethodType)Object
                // shape from bootstrapType. Reflective failures are cached as their mapped
                // LinkageError.
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AbstractSqlLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        // Must match bootstrap's parameter list exactly, or findStatic fails with
        // NoSuchMethodException.
        return MethodType
                .methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decodeType() {
        // The call-site type shared by the four message helpers. It matches a's (int, long)
        // parameters and String result.
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    /**
     * Works the same way as nullTableMessage, using slot 2.
     */
    private static String emptyTableMessage(int keyIndex, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyIndex, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Works the same way as nullTableMessage, using slot 3. Its result is the SQL text placed
     * before the table name.
     */
    private static String queryPrefix(int keyIndex, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyIndex, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Works the same way as nullTableMessage, using slot 4. Its result is the SQL text placed
     * after the table name.
     */
    private static String querySuffix(int keyIndex, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(keyIndex, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

}
