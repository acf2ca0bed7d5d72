/*
 * Runs a task over one named section of a file: execute builds a YamlFileConfig for that section
 * and lets the subclass configure it. It then either sends a query to storage and hands each
 * result row to processRow, or lets the subclass read all rows itself, and finishes through the
 * sender. The text placed around the query and the messages for a bad query are kept
 * Base64-encoded and encrypted in a static table, filled at class setup and decrypted on first use
 * by a. The four resolve methods reach a through call sites that are linked lazily and stored once
 * in Linkage cells.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclasses supply configureStatement, which may set query, plus readAllRows and processRow;
 * execute picks the path by whether query is null after configureStatement returns.
 */
public abstract class AbstractQueryTask extends AbstractFileTask {

    /**
     * Length of the argument array sent with the query; the static block sets it to 0, so no
     * arguments are bound.
     */
    private static int queryArgumentCount;
    private static int encryptedStringsSize;
    private static String[] stringCache;
    private static int emptyQueryIndex;
    private static long emptyQueryMask;
    private static int sqlPrefixIndex;
    private static long sqlSuffixKey;
    private static long emptyQueryKey;
    private static long sqlPrefixMask;
    private static long nullQueryMask;
    private static long keySeed;
    private static long sqlSuffixMask;
    private static int stringCacheSize;
    private static int sqlSuffixIndex;
    private static long nullQueryKey;
    /**
     * Each index field selects a slot shared by encryptedStrings and stringCache;
     * Integer.reverse(0) is 0, so the null-query message uses slot 0.
     */
    private static int nullQueryIndex = Integer.reverse(0);
    private static String[] encryptedStrings;
    private static long sqlPrefixKey;

    static {
        // All four key fields get the same value and all four mask fields get the same value; each
        // pair is XORed at its call site before reaching a, so every slot is decrypted with the
        // same key.
        nullQueryKey = Long.reverse(-4898267328051181831L);
        nullQueryMask = Long.reverse(-8646911284551352320L);
        // Integer.reverse moves the sign bit to bit 0, giving slot 1.
        emptyQueryIndex = Integer.reverse(Integer.MIN_VALUE);
        emptyQueryKey = Long.reverse(-4898267328051181831L);
        emptyQueryMask = Long.reverse(-8646911284551352320L);
        // (x >>> n | x << -n) rotates right by n mod 32: 107 mod 32 is 11, so 4096 >>> 11 is 2,
        // while the left shift by 21 pushes 4096 past bit 31 to 0, giving slot 2.
        sqlPrefixIndex = (4096 >>> 107 | 4096 << -107) & ~0;
        sqlPrefixKey = Long.reverse(-4898267328051181831L);
        sqlPrefixMask = Long.reverse(-8646911284551352320L);
        // ~1 + 1 is -1, so 6 rotates right by 1: 6 >>> 1 is 3 and 6 << 31 is 0 because bit 0 of 6
        // is clear, giving slot 3.
        sqlSuffixIndex = (6 >>> 1 | 6 << ~1 + 1) & ~0;
        sqlSuffixKey = Long.reverse(-4898267328051181831L);
        sqlSuffixMask = Long.reverse(-8646911284551352320L);
        queryArgumentCount = (0 >>> 86 | 0 << -86) & ~0;
        // Integer.reverse of 2^29 is 4, so both tables hold slots 0 to 3, matching the four
        // indices above.
        stringCacheSize = Integer.reverse(536870912);
        encryptedStringsSize = Integer.reverse(536870912);
        // Both arrays must exist before loadStrings writes into encryptedStrings, so these lines
        // stay ahead of that call.
        stringCache = new String[stringCacheSize];
        encryptedStrings = new String[encryptedStringsSize];
        loadStrings();
    }

    // Links each string call site to the decrypting method, which is looked up by the name "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // asType adapts the found handle to the type the site asked for, so Linkage.site's
            // check that the target type matches passes.
            return new MutableCallSite(lookup.findStatic(AbstractQueryTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) (25), 69),
                            AbstractQueryTask.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) (25), 66) + name + StringDecoder7.E("", (byte) (25), 69) + methodType.toString(), e);
        }
    }

    /**
     * Section name handed to YamlFileConfig; it comes from the database constructor argument.
     */
    private final String tableName;
    /**
     * Set by configureStatement when the task should run a query; left null to fall back to
     * readAllRows.
     */
    protected String query;

    /**
     * tableType and async go to AbstractFileTask; database is kept as the section name.
     */
    public AbstractQueryTask(CommandContext commandContext, TableType tableType, String database, boolean async) {
        super(commandContext, tableType, async);
        this.tableName = database;
    }

    /**
     * Used when configureStatement leaves query null; the subclass reads the rows from the section
     * itself.
     */
    protected abstract void readAllRows(YamlFileConfig section) throws IOException;

    protected abstract void configureStatement(YamlFileConfig section);

    /**
     * Called once per result row while the cursor sits on that row.
     */
    protected abstract void processRow(ResultSet row);

    @Override
    protected void execute(CommandSender3 sender) throws IOException, SQLException {
        YamlFileConfig section = new YamlFileConfig(tableName, this.getFile());
        this.configureStatement(section);

        // query is read only after configureStatement returns, so the subclass chooses the path by
        // setting it or leaving it null.
        if (query != null) {
            queryRows();
        } else {
            this.readAllRows(section);
        }
        // finish runs after either path; an IOException or SQLException from either skips it.
        this.finish(sender);
    }

    private void queryRows() throws SQLException {
        // Rejects a null or empty query before any storage call; each message comes from its own
        // slot through a resolve method.
        if (query == null) {
            throw new IllegalArgumentException(resolveNullQueryMessage(nullQueryIndex, nullQueryKey ^ nullQueryMask));
        }

        if (query.isEmpty()) {
            throw new IllegalArgumentException(resolveEmptyQueryMessage(emptyQueryIndex, emptyQueryKey ^ emptyQueryMask));
        }

        checkQuery(query);

        // The query is placed between the text from slot 2 and the text from slot 3 to form the
        // statement sent to storage.
        String sql = resolveSqlPrefix(sqlPrefixIndex, sqlPrefixKey ^ sqlPrefixMask) + query
                + resolveSqlSuffix(sqlSuffixIndex, sqlSuffixKey ^ sqlSuffixMask);
        // try-with-resources closes the QueryResultSet even when processRow throws; the empty
        // argument array binds nothing.
        try (QueryResultSet querySet = storage.executeQuery(sql, new Object[queryArgumentCount])) {
            ResultSet resultSet = querySet.getResultSet();
            // next() runs before isEnabled is checked, so once the store is disabled the cursor
            // has already advanced one row, and that row is not processed.
            while (resultSet.next() && tokenStore.isEnabled()) {
                try {
                    processRow(resultSet);
                } finally {
                    // progress counts every row handed to processRow, including one whose
                    // processing threw.
                    progress++;
                }
            }
        }
    }

    // Decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller already XORed key with its mask; two more constants turn it into the 64-bit
        // DES key material.
        long mask = key ^ 0x11L ^ 0x6e733762a01ad17eL;
        // Each slot is decrypted once; later calls return the cached string.
        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) (96), 67));
            }
            byte[] maskBytes = new byte[8];
            // Splits mask into eight bytes, most significant first: (mask << 8i) >>> 56 brings
            // byte i to the bottom, so mask 0x0102030405060708 gives bytes 1 through 8.
            maskBytes[0] = (byte) (mask >>> 56);
            for (int i = 1; i < 8; i++) {
                maskBytes[i] = (byte) ((mask << (8 * i)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(maskBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text: it is decoded to bytes, decrypted and read as UTF-8
            // before it is cached.
            stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return stringCache[index];
    }

    private static void loadStrings() {
        try {
            // keySeed is combined with the same constant that a uses.
            keySeed = -6962044832309338051L;
            long mask = keySeed ^ 0x6e733762a01ad17eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] maskBytes = new byte[8];
            maskBytes[0] = (byte) (mask >>> 56);
            for (int i = 1; i < 8; i++) {
                maskBytes[i] = (byte) ((mask << (8 * i)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(maskBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop runs case 0, which fills slots 0 to 3.
            int count = 1;
            for (int c = 0; c < count; c++) {
                switch (c) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) (110), 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) (110), 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) (110), 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) (110), 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) (110), 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) (110), 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) (110), 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) (110), 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) (110), 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) (110), 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure propagates out of the static block and fails class initialization.
            throw rethrow(t);
        }
    }

    /**
     * Because T is erased, the cast performs no check, so a checked Throwable leaves undeclared
     * and unwrapped; the RuntimeException return type only lets callers write throw rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * On first use, links cell 0 by running the bootstrap handle with a lookup, a name and the
     * (int, long) to String type, then invokes the site's target, which bootstrap binds to a, with
     * index and key.
     */
    private static String resolveNullQueryMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError from linking is stored, so later calls rethrow it instead of
                // retrying.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever get or the target throws is rethrown unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to the bootstrap method for all four resolve methods; a reflective
     * failure is stored as the matching LinkageError from failure.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AbstractQueryTask.class, "", bootstrapType()),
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

    /**
     * Matches the (int, long) to String signature of a, which bootstrap's asType and site's type
     * check rely on.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same steps as resolveNullQueryMessage, using cell 2 for the empty-query message.
     */
    private static String resolveEmptyQueryMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same steps, using cell 3 for the text placed before the query.
     */
    private static String resolveSqlPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps, using cell 4 for the text placed after the query.
     */
    private static String resolveSqlSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds the lazily linked call sites, or the error that linking raised.
    private static final class Linkage {
        /**
         * Cells 0, 2, 3 and 4 hold the call sites of the resolve methods; cell 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell, so when threads race the first entry wins
         * and every caller gets that stored entry.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * An entry holding an error throws it on every read.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are the lookup, name and type; the result must be a CallSite whose target type
         * equals arguments[2]. Errors pass through, and any other Throwable is wrapped in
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
         * Requires a bootstrap with at least two parameters and a Lookup first, then passes its
         * result through an identity handle for the class in arguments[2], which casts it to that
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
         * A LinkageError cause is returned as is; otherwise IllegalAccess, NoSuchMethod and
         * NoSuchField exceptions map to the matching errors and the rest to
         * IncompatibleClassChangeError, with the cause chained.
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
         * Same erased-cast rethrow as rethrow, letting checked throwables from invokeExact leave
         * the resolve methods.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
