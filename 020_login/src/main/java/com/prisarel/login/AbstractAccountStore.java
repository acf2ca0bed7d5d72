/*
 * Runs one pass over a database table that a subclass configures and consumes. The table is named
 * by a filter string, which is checked as a table name. execute hands a ConfigFile built from
 * queryName to apply, then readRows checks the filter, runs a query built around it, and calls
 * processRow for each row while the controller allows it, logging row failures and counting every
 * row; complete is called last. Message and query text comes from a table of Base64 entries that
 * a(int, long) decrypts with DES key specs and caches per index. Each stringSite method lazily
 * links a call site through a bootstrap handle, caches the link in Linkage.cells, and invokes it
 * with an index and key.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@SuppressWarnings("Duplicates")
public abstract class AbstractAccountStore extends ProcessorBase {

    /**
     * These static int and long fields pair up per text fragment as a table index plus a key. At
     * the use sites some keys are XORed with a matching mask, and some indices are ANDed with a
     * mask, before being passed on.
     */
    private static int logSourceIndex;
    private static long logSourceMask;
    private static long logNoTableKey;
    private static int emptyMessageIndexMask;
    private static int logTableIndexMask;
    private static long emptyMessageKey;
    private static long logPrefixMask;
    private static int cacheSize;
    private static int nullMessageIndex;
    private static int logPrefixIndex;
    private static String[] encodedStrings;
    private static int encodedCount;
    private static long keySeed;
    /**
     * Name handed to createQuery in execute to build the ConfigFile given to apply.
     */
    protected String queryName;
    private static int queryArgCount;
    private static long logSuffixKey;
    private static long nullMessageMask;
    private static long queryPrefixKey;
    private static long logSourceKey;
    /**
     * Only read when a row fails: the log line uses one fragment when this is null, and this name
     * plus another fragment otherwise.
     */
    protected String tableName;
    private static long logSuffixMask;
    private static long querySuffixKey;
    private static String[] decodedStrings;
    private static int logArgCount;
    private static long logTableKey;
    private static int logTableIndex;
    private static long queryPrefixMask;
    private static int logNoTableIndex;
    private static int queryPrefixIndex;
    private static int querySuffixIndex;
    private static int emptyMessageIndex;
    /**
     * Integer.MIN_VALUE has only the top bit set, so reversing it gives 1; the four-argument
     * constructor therefore defaults retry to true.
     */
    private static int retryFlag = Integer.reverse(Integer.MIN_VALUE);
    private static long nullMessageKey;
    private static long logPrefixKey;
    private static int logSuffixIndex;
    /**
     * Must be non-null and non-empty when readRows runs, and must pass checkTableName, because it
     * is concatenated into the query text.
     */
    protected String filter;

    static {
        // Each value here is computed with Integer.reverse, Long.reverse or a rotate written as x
        // >>> n | x << -n, where the shift count is taken mod 32 for ints.
        nullMessageIndex = Integer.reverse(0);
        nullMessageKey = Long.reverse(-6328334095813341646L);
        nullMessageMask = Long.reverse(-3891110078048108544L);
        // Rotate right by 166 mod 32 = 6: 64 >>> 6 is 1, and 64 << 26 overflows to 0, so the index
        // is 1.
        emptyMessageIndex = 64 >>> 166 | 64 << ~166 + 1;
        emptyMessageIndexMask = Integer.reverse(-1);
        emptyMessageKey = Long.reverse(7074378395241254450L);
        queryPrefixIndex = (32 >>> 100 | 32 << -100) & ~0;
        queryPrefixKey = Long.reverse(-6328334095813341646L);
        queryPrefixMask = Long.reverse(-3891110078048108544L);
        querySuffixIndex = 98304 >>> 111 | 98304 << -111;
        querySuffixKey = Long.reverse(7074378395241254450L);
        queryArgCount = 0 >>> 125 | 0 << -125;
        logPrefixIndex = 2 >>> 127 | 2 << ~127 + 1;
        logPrefixKey = Long.reverse(-6328334095813341646L);
        logPrefixMask = Long.reverse(-3891110078048108544L);
        logSourceIndex = Integer.reverse(-1610612736);
        logSourceKey = Long.reverse(-6328334095813341646L);
        logSourceMask = Long.reverse(-3891110078048108544L);
        logNoTableIndex = Integer.reverse(1610612736);
        logNoTableKey = Long.reverse(7074378395241254450L);
        logTableIndex = Integer.reverse(-536870912);
        logTableIndexMask = Integer.reverse(-1);
        logTableKey = Long.reverse(7074378395241254450L);
        logSuffixIndex = 134217728 >>> 184 | 134217728 << -184;
        logSuffixKey = Long.reverse(-6328334095813341646L);
        logSuffixMask = Long.reverse(-3891110078048108544L);
        logArgCount = Integer.reverse(0);
        cacheSize = (2304 >>> 104 | 2304 << ~104 + 1) & ~0;
        encodedCount = Integer.reverse(-1879048192);
        // Both arrays get 9 slots, matching indices 0 to 8 used by loadStrings: 2304 rotated right
        // by 104 mod 32 = 8 is 9, and reversing 0x90000000 gives 9. Any index outside 0..8 passed
        // to a(int, long) fails with ArrayIndexOutOfBoundsException.
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        // Must run after both arrays are allocated, because it writes into encodedStrings.
        loadStrings();
    }

    /**
     * Leaves filter null, so a subclass using this constructor must assign filter before execute,
     * or readRows throws IllegalArgumentException.
     */
    public AbstractAccountStore(LoginPlugin plugin, ConfigKeys column, String queryName) {
        this(plugin, column, queryName, null);
    }

    public AbstractAccountStore(LoginPlugin plugin, ConfigKeys column, String queryName, @Nullable String filter) {
        // Retry follows retryFlag, which the static initializer leaves at 1, so this passes true.
        this(plugin, column, queryName, filter, retryFlag != 0);
    }

    public AbstractAccountStore(LoginPlugin plugin, ConfigKeys column, String queryName, @Nullable String filter, boolean retry) {
        super(plugin, column, retry);
        this.queryName = queryName;
        this.filter = filter;
    }

    /**
     * Called first in execute with the ConfigFile from createQuery(queryName), so subclasses can
     * set up state before any row is read.
     */
    protected abstract void apply(ConfigFile query);

    // Fills the table of encrypted strings that a(int, long) decodes on demand.
    private static void loadStrings() {
        try {
            keySeed = 5508378350495511573L;
            // XORing with the same constant that a(int, long) applies lets a seed and a call key
            // derive matching key material.
            long key = keySeed ^ 0xcd15cc6f84bab334L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into 8 bytes, most significant first: byte 0 is bits 63..56
            // and byte i is the key shifted left by 8*i then down by 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // rounds is 1, so the loop body runs only with round 0.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 21, 66);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 21, 69);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 21, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 21, 65);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 21, 69);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 21, 66);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 21, 67);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 21, 66);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 21, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 21, 66);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 21, 69);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 21, 65);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 21, 69);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 21, 65);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 21, 69);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 21, 69);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 21, 69);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 21, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 21, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 21, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable unchanged, even a checked one. Because
            // this runs from the static initializer, the JVM reports it as an
            // ExceptionInInitializerError when the class is first used.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected void execute(CommandSender sender) throws SQLException {
        // Order matters: apply must see the query configuration before readRows starts calling
        // processRow, and complete runs only if readRows returns normally.
        apply(createQuery(queryName));
        readRows();
        complete(sender);
    }

    private void readRows() throws SQLException {
        // A null filter is rejected here with IllegalArgumentException before any database work.
        if (filter == null) {
            throw new IllegalArgumentException(stringSite0(nullMessageIndex, nullMessageKey ^ nullMessageMask));
        }
        if (filter.isEmpty()) {
            throw new IllegalArgumentException(stringSite1(emptyMessageIndex & emptyMessageIndexMask, emptyMessageKey));
        }
        // The filter is checked before it is spliced between the query prefix and suffix. The
        // statement gets an empty argument array, since queryArgCount is 0.
        checkTableName(filter);
        try (QueryStatement fetch = database.runQuery(stringSite2(queryPrefixIndex, queryPrefixKey ^ queryPrefixMask) + filter + stringSite3(querySuffixIndex, querySuffixKey), new Object[queryArgCount])) {
            final ResultSet resultSet = fetch.resultSet();
            // Stops at the end of the result set or as soon as controller.shouldProcess() returns
            // false. That check comes after next(), so a stop request may still advance the cursor
            // by one row.
            while (resultSet.next() && controller.shouldProcess()) {
                try {
                    processRow(resultSet);
                } catch (Exception e) {
                    ConsoleLogger.logError(stringSite4(logPrefixIndex, logPrefixKey ^ logPrefixMask) + target.getName() +
                            stringSite5(logSourceIndex, logSourceKey ^ logSourceMask) + (tableName == null ? stringSite6(logNoTableIndex, logNoTableKey) : tableName + stringSite7(logTableIndex & logTableIndexMask, logTableKey)) + stringSite8(logSuffixIndex, logSuffixKey ^ logSuffixMask), e, new Object[logArgCount]);
                } finally {
                    // Runs in finally, so processedRows counts failed rows as well as successful
                    // ones.
                    processedRows += 1L;
                }
            }
        }
    }

    // Bootstrap that links each string call site to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Wraps the located static method in a MutableCallSite, adapted with asType to the type
        // the caller asked for. Any lookup or adaptation failure becomes a RuntimeException whose
        // message includes the requested name and type.
        try {
            return new MutableCallSite(lookup.findStatic(AbstractAccountStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 76, 70),
                            AbstractAccountStore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 76, 67) + name
                    + StringDecoder7.C("", (byte) 76, 67) + type.toString(), e);
        }
    }

    protected abstract void processRow(ResultSet resultSet) throws SQLException;

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the call key with two constants to rebuild 64 bits of key material, which are
        // split into bytes the same way as in loadStrings.
        long derived = key ^ 0x53L ^ 0xcd15cc6f84bab334L;
        // A slot is decrypted only while it is still null; later calls with the same index return
        // the cached String without touching the cipher.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The RuntimeException is thrown without the original exception as its cause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 94, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derived >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (derived << j * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, and reads the plaintext as UTF-8 into
            // the cache slot.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Protected so subclasses can supply a different ConfigFile; the default ties it to owner().
     */
    protected ConfigFile createQuery(String name) {
        return new ConfigFile(name, owner());
    }

    /**
     * Type erasure makes the cast to T unchecked, so the throwable leaves unchanged and
     * undeclared. The RuntimeException return type lets callers write throw sneakyThrow(x) to
     * satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Supplies the null-filter message. Linkage cell 0 is filled once, with either the linked call
     * site or the LinkageError from linking; later calls reuse it and rethrow the same error.
     */
    private static String stringSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the target type to be exactly (int, long) returning String,
            // which Linkage.site checks against siteType before the site is stored.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any throwable from the target leaves unchanged through pass, including the checked
            // crypto exceptions of a(int, long).
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap method handle shared by every stringSite method. A reflective
     * lookup failure is converted by Linkage.failure into a LinkageError and stored, so each later
     * call rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AbstractAccountStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, name and MethodType in, Object out, matching the signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every string site takes an int index and a long key and returns a String.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme in cell 2; supplies the empty-filter message.
     */
    private static String stringSite1(int index, long key) {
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
     * Cell 3; supplies the text placed before the filter in the query.
     */
    private static String stringSite2(int index, long key) {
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
     * Cell 4; supplies the text placed after the filter in the query.
     */
    private static String stringSite3(int index, long key) {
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

    /**
     * Cell 5; supplies the start of the row-failure log line, before the target name.
     */
    private static String stringSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the text between the target name and the table part of the log line.
     */
    private static String stringSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the log text used when tableName is null.
     */
    private static String stringSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the text appended after a non-null tableName.
     */
    private static String stringSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; supplies the closing text of the row-failure log line.
     */
    private static String stringSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Write-once result of linking one site: either a value or the LinkageError that linking
     * raised. The shared array has 10 cells: cell 1 holds the bootstrap handle and cells 0 and 2
     * to 9 hold the string sites.
     */
    private static final class Linkage {
        /** Per-site resolution cells, keyed by ordinal id. */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        /** Resolved value, or null when resolution failed. */
        final Object value;
        /** Captured resolution error, or null on success. */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int id, Object value, LinkageError error) {
            Linkage fresh = new Linkage(value, error);
            // compareAndSet lets only the first result stored for an id win. Re-reading the cell
            // means racing threads all use that same result, even if their own attempt differed.
            cells.compareAndSet(id, null, fresh);
            return cells.get(id);
        }

        Object get() {
            // A failed link keeps failing the same way on every call instead of retrying.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args is (lookup, name, type), so args[2] is the requested MethodType and the site target
         * must match it exactly. Errors pass through as-is; any other throwable from the bootstrap
         * is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        @SuppressWarnings("unused")
        static Object constant(MethodHandle bootstrap, Object... args) {
            Object result;
            try {
                // Requires a bootstrap with at least two parameters whose first is Lookup;
                // otherwise it fails with BootstrapMethodError before invoking.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle for the class in args[2] converts
                // it to that type, or throws if it cannot.
                result = MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return result;
        }

        /**
         * Maps a reflective exception to the matching linkage error, defaulting to
         * IncompatibleClassChangeError. If the cause is already a LinkageError, that cause is
         * returned as-is; otherwise the new error's cause is the underlying cause, or the
         * exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Works like sneakyThrow: the throwable is rethrown unchanged, so the stringSite methods
         * never wrap exceptions from their targets.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
