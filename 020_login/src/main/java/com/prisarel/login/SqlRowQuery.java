/*
 * Abstract processor that, on each run, loads a ConfigFile named by sourceName and lets a subclass
 * configure itself from it. It then either streams the rows of a named SQL table into processRow,
 * or, when no table name was set, has the subclass write its record to the file. The static part
 * keeps a four-slot table of Base64 strings that a(slot, key) decodes with a DES key and caches
 * per slot. Each decrypt* helper links a call site once through CallSiteCache and then invokes its
 * target with an int seed and a long key. queryRows uses those helpers for its error messages and
 * for the SQL text around the table name.
 */
package com.prisarel.login;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.sql.SQLException;

/**
 * Subclasses supply the three hooks; configureRecord runs first on every run and may set
 * tableName, which picks the database path or the file path.
 */
public abstract class SqlRowQuery extends ProcessorBase {

    private static long offsetKey;
    private static int maskA;
    private static int seedA;
    private static int maskB;
    private static long decryptKey;
    private static int zeroSeed;
    private static long keyPartC;
    private static long salt;
    private static long messageKey;
    private static long nullMessageSalt;
    private static int emptyMask;
    private static int emptyKeyMask;
    /**
     * Base64 text per slot, filled once by initEncryptedStrings and read by a.
     */
    private static String[] encryptedStrings;
    private static long nullMessageKey;
    private static int encryptedCount;
    private static int noArgCount;
    /**
     * Decoded text per slot; an entry stays null until a first decodes that slot.
     */
    private static String[] decryptedCache;
    private static int stringTableSize;

    static {
        // Each x >>> n | x << -n (or ~n + 1, which equals -n) rotates x right by n mod 32, and &
        // ~0 changes nothing, so zeroSeed is 0.
        zeroSeed = (0 >>> 124 | 0 << -124) & ~0;
        nullMessageSalt = Long.reverse(4118345915527393246L);
        nullMessageKey = Long.reverse(7349874591868649472L);
        // 262144 is 2^18, and rotating it right by 82 (shift 18) gives 1; emptyKeyMask is -1
        // rotated, still -1, so queryRows passes seed 1 & -1 = 1.
        emptyMask = (262144 >>> 82 | 262144 << ~82 + 1) & ~0;
        emptyKeyMask = -1 >>> 250 | -1 << ~250 + 1;
        messageKey = Long.reverse(6856534488968654814L);
        // 33554432 is 2^25, and rotating it right by 120 (shift 24) leaves 2^1, so seedA is 2.
        seedA = 33554432 >>> 120 | 33554432 << ~120 + 1;
        // offsetKey and salt reuse the literals of nullMessageSalt and nullMessageKey, so
        // offsetKey ^ salt equals nullMessageSalt ^ nullMessageKey; keyPartC likewise equals
        // messageKey.
        offsetKey = Long.reverse(4118345915527393246L);
        salt = Long.reverse(7349874591868649472L);
        // 49152 is 2^15 + 2^14, and rotating it right by 46 (shift 14) gives 3; maskB is -1, so
        // maskA & maskB is 3, making the seeds in queryRows 0, 1, 2 and 3 in order.
        maskA = 49152 >>> 46 | 49152 << ~46 + 1;
        maskB = (-1 >>> 69 | -1 << ~69 + 1) & ~0;
        keyPartC = Long.reverse(6856534488968654814L);
        noArgCount = 0 >>> 81 | 0 << -81;
        // 128 rotated right by 37 (shift 5) gives 4, so decryptedCache has four slots.
        encryptedCount = 128 >>> 37 | 128 << ~37 + 1;
        // Integer.reverse moves the single set bit of 2^29 to bit 2, so stringTableSize is 4,
        // matching slots 0 to 3.
        stringTableSize = Integer.reverse(536870912);
        // Both arrays must exist before initEncryptedStrings writes into encryptedStrings, or its
        // stores would fail on null.
        decryptedCache = new String[encryptedCount];
        encryptedStrings = new String[stringTableSize];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            decryptKey = 8932622345960613020L;
            long key = decryptKey ^ 0x52dd7b978cb56f5cL;
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(
                    new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory factory = javax.crypto.SecretKeyFactory.getInstance(
                    new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the key big-endian: byte 0 is the top 8 bits, and key << (j * 8) >>> 56 moves
            // byte j to the top and takes it, so j = 1 yields bits 55 to 48.
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << (j * 8) >>> 56);
            }
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                    factory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
            int cacheVersion = 1;
            // With cacheVersion 1 the loop runs once with i = 0, so the case 0 branch fills slots
            // 0 to 3.
            for (int i = 0; i < cacheVersion; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 113, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 113, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 113, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 113, 68);
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure leaves the static initializer, so the class fails to initialize rather
            // than running with an empty table.
            throw rethrow(t);
        }
    }

    // Looked up by name ("a") from the bootstrap method; decrypts and caches a string table entry.
    private static String a(int slot, long keyValue)
            throws java.security.InvalidAlgorithmParameterException,
                    java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException,
                    javax.crypto.BadPaddingException,
                    javax.crypto.IllegalBlockSizeException {
        // The caller's key is folded with two fixed constants; only the result feeds the DES key
        // bytes.
        long combinedKey = keyValue ^ 0x66L ^ 0x52dd7b978cb56f5cL;
        // The cache check is not synchronized, so concurrent first calls for one slot may each
        // decrypt and write it.
        if (decryptedCache[slot] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory factory;
            try {
                cipher = javax.crypto.Cipher.getInstance(
                        new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
                factory = javax.crypto.SecretKeyFactory.getInstance(
                        new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 13, 70));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian byte split as in initEncryptedStrings.
            keyBytes[0] = (byte) (combinedKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (combinedKey << (j * 8) >>> 56);
            }
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                    factory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // Base64 text is decoded to ciphertext, and doFinal's output is read as UTF-8 and kept
            // for later calls.
            byte[] cipherBytes = java.util.Base64.getDecoder().decode(encryptedStrings[slot]);
            decryptedCache[slot] =
                    new String(cipher.doFinal(cipherBytes), java.nio.charset.StandardCharsets.UTF_8);
        }
        return decryptedCache[slot];
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            java.lang.invoke.MethodHandle defaultTarget = caller.findStatic(SqlRowQuery.class,
                    new String(new byte[] {97}, java.nio.charset.StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 90, 65),
                            SqlRowQuery.class.getClassLoader()));
            // asType adapts the found handle to the type the caller asked for, so
            // CallSiteCache.site finds the target type equal to the requested MethodType.
            return new java.lang.invoke.MutableCallSite(defaultTarget.asType(type));
        } catch (Exception cause) {
            // The error text carries the requested name and type so a failed link can be traced.
            throw new RuntimeException(StringDecoder7.B("", (byte) 90, 66) + name
                    + StringDecoder7.F("", (byte) 90, 70) + type.toString(), cause);
        }
    }

    private static final class CallSiteCache {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first entry stored in a cell, so racing threads all return
         * and use the same winner.
         */
        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        /**
         * A stored linkage error is thrown again on every call, so a failed link fails the same
         * way each time instead of being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are (lookup, name, type); the bootstrap result must be a CallSite whose target
         * type equals arguments[2], else linking fails.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Rejects a bootstrap handle with fewer than two parameters or a first parameter other
         * than Lookup, then passes the result through identity for the class in arguments[2],
         * which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object decoded = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(decoded);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is; otherwise the exception type picks the error,
         * with later checks overriding the IncompatibleClassChangeError default.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError linked = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                linked = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                linked = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                linked = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error gets the underlying cause, or the reflective exception itself when
            // there is none.
            linked.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return linked;
        }

        /**
         * Throws any throwable, checked or not, without declaring it; the RuntimeException return
         * type only lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            @SuppressWarnings("unchecked")
            T checked = (T) thrown;
            throw checked;
        }
    }

    /**
     * Same unchecked rethrow used by the static initializer.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptNullMessage(int seed, long key) {
        // The call site is linked lazily on first use and cached in cell 0; later calls skip
        // linking.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, so the String cast and argument
            // types must stay in step with decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Looks up a static method of SqlRowQuery with bootstrapType and caches the handle, or the
     * mapped linkage error, in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(SqlRowQuery.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy linking as decryptNullMessage, using cell 2.
     */
    private static String decryptEmptyMessage(int seed, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same lazy linking, using cell 3.
     */
    private static String decryptQueryPrefix(int seed, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same lazy linking, using cell 4.
     */
    private static String decryptQuerySuffix(int seed, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Set by subclasses in configureRecord; null selects writeRecord, and an empty string reaches
     * queryRows and is rejected there.
     */
    protected String tableName;
    private final String sourceName;

    public SqlRowQuery(LoginPlugin plugin, SqlTableNames databaseProperties, String sourceName, boolean log) {
        super(plugin, databaseProperties, log);
        this.sourceName = sourceName;
    }

    @Override
    protected void process(CommandSender2 commandSender2) throws IOException, SQLException {
        // configureRecord must run before the tableName check, since it is what sets tableName.
        ConfigFile configFile = new ConfigFile(this.sourceName, getDataFolder());
        this.configureRecord(configFile);

        if (tableName != null) {
            this.queryRows();
        } else {
            this.writeRecord(configFile);
        }

        // complete runs after either path, but not when a step above throws.
        this.complete(commandSender2);
    }

    private void queryRows() throws SQLException {
        // process only calls this with a non-null name, but the check also guards other callers.
        if (tableName == null) {
            throw new IllegalArgumentException(decryptNullMessage(zeroSeed, nullMessageSalt ^ nullMessageKey));
        }
        if (tableName.isEmpty()) {
            throw new IllegalArgumentException(decryptEmptyMessage(emptyMask & emptyKeyMask, messageKey));
        }
        // The name is spliced into the SQL text by concatenation rather than bound as a parameter,
        // so this check runs first.
        validateTableName(tableName);
        // The statement gets an empty argument array, and try-with-resources closes it even if a
        // row fails.
        try (QueryStatement statement = database.prepare(decryptQueryPrefix(seedA, offsetKey ^ salt)
                + tableName
                + decryptQuerySuffix(maskA & maskB, keyPartC), new Object[noArgCount])) {

            java.sql.ResultSet result = statement.executeQuery();
            // Reading stops when rows run out or the task is no longer running.
            while (result.next() && task.isRunning()) {
                try {
                    this.processRow(result);
                } finally {
                    // The counter rises in finally, so a row whose processRow throws is still
                    // counted before the exception leaves the loop.
                    processedRows++;
                }
            }
        }
    }

    /**
     * Called when no table name was configured.
     */
    protected abstract void writeRecord(ConfigFile configFile) throws IOException;

    protected abstract void configureRecord(ConfigFile configFile);

    protected abstract void processRow(java.sql.ResultSet resultSet);
}
