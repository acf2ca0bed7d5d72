/*
 * Runs a database lookup for one named entry and hands each returned row to a subclass, while
 * every fixed text it needs (error messages, the pieces of the statement, log wording) is fetched
 * at run time from an encrypted table. execute fixes the order: build a ConfigSection from query,
 * let the subclass bind it, run queryRows, then send the result. Each text site passes an index
 * and key to a lazily linked call site whose target decrypts the matching table entry with a DES
 * key and caches it in decrypted. Linkage keeps the first link result or failure for each site in
 * a shared atomic array, so later calls reuse it.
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

public abstract class AbstractDatabaseStorage extends AbstractRequest {

    /**
     * Only reaches ConfigSection through createQuery; the statement run in queryRows is built from
     * name and two table strings instead.
     */
    protected String query;
    /**
     * Must be non-null, non-empty and accepted by validateName before queryRows prepares anything,
     * because it is joined straight into the statement text.
     */
    protected String name;
    /**
     * Names this storage in per-row error logs; when null a fixed table text is used instead of
     * label plus suffix.
     */
    protected String label;

    /**
     * The static ints and longs form one index and one key per text site, the key sometimes split
     * into a key and a mask that the call site XORs back together before use.
     */
    private static int encryptedCount;
    private static long nullNameKey;
    private static String[] encrypted;
    private static int separatorIndex;
    private static int errorSuffixIndex;
    private static long querySuffixMask;
    private static long separatorMask;
    private static long separatorKey;
    private static long queryPrefixMask;
    private static long errorSuffixKey;
    private static int emptyNameIndex;
    private static long errorPrefixMask;
    private static long labelSuffixKey;
    /**
     * Cache parallel to encrypted: a null slot means that entry has not been decrypted yet.
     */
    private static String[] decrypted;
    private static int unlabeledMask;
    private static long queryPrefixKey;
    private static long emptyNameKey;
    private static int queryArgumentCount;
    private static int nullNameIndex = Integer.reverse(0);
    private static int queryPrefixIndex;
    private static int errorPrefixIndex;
    private static int querySuffixIndex;
    private static long querySuffixKey;
    private static long emptyNameMask;
    private static long unlabeledKey;
    private static long errorPrefixKey;
    private static int nullNameMask = Integer.reverse(-1);
    private static int unlabeledIndex;
    /**
     * Set in loadEncrypted and XORed with a fixed constant to give the key for the table.
     */
    private static long keySeed;
    private static int decryptedCount;
    private static int labelSuffixIndex;

    static {
        // Assignment order matters only in that both arrays must exist before loadEncrypted fills
        // encrypted at the end of this block.
        nullNameKey = Long.reverse(-526835424141997852L);
        // A rotate right by 110 & 31 = 14 bits: 16384 is 2^14, so the index is 1.
        emptyNameIndex = (16384 >>> 110 | 16384 << -110) & ~0;
        emptyNameKey = Long.reverse(2643698713526831332L);
        emptyNameMask = Long.reverse(-2594073385365405696L);
        // Integer.reverse moves bit 30 to bit 1, giving index 2; the other reversals give
        // querySuffix 3, errorPrefix 4 and errorSuffix 8, and nullNameIndex is 0.
        queryPrefixIndex = Integer.reverse(1073741824);
        queryPrefixKey = Long.reverse(2643698713526831332L);
        queryPrefixMask = Long.reverse(-2594073385365405696L);
        querySuffixIndex = Integer.reverse(-1073741824);
        querySuffixKey = Long.reverse(2643698713526831332L);
        querySuffixMask = Long.reverse(-2594073385365405696L);
        // Zero shifted either way stays 0, so prepare receives an empty argument array and the
        // statement carries no bound parameters.
        queryArgumentCount = 0 >>> 58 | 0 << ~58 + 1;
        errorPrefixIndex = Integer.reverse(536870912);
        errorPrefixKey = Long.reverse(2643698713526831332L);
        errorPrefixMask = Long.reverse(-2594073385365405696L);
        // Rotating 10 right by 97 & 31 = 1 bit gives index 5; likewise unlabeledIndex is 6144 >>>
        // 10 = 6 and labelSuffixIndex is 229376 >>> 15 = 7.
        separatorIndex = 10 >>> 97 | 10 << ~97 + 1;
        separatorKey = Long.reverse(2643698713526831332L);
        separatorMask = Long.reverse(-2594073385365405696L);
        unlabeledIndex = (6144 >>> 234 | 6144 << -234) & ~0;
        // Rotating all one bits leaves -1, so unlabeledIndex & unlabeledMask is just
        // unlabeledIndex.
        unlabeledMask = -1 >>> 131 | -1 << -131;
        unlabeledKey = Long.reverse(-526835424141997852L);
        labelSuffixIndex = (229376 >>> 207 | 229376 << ~207 + 1) & ~0;
        labelSuffixKey = Long.reverse(-526835424141997852L);
        errorSuffixIndex = Integer.reverse(268435456);
        errorSuffixKey = Long.reverse(-526835424141997852L);
        // 288 rotated right by 197 & 31 = 5 bits is 9, and reversing -1879048192 (bits 31 and 28)
        // gives bits 0 and 3, also 9, so both tables cover indices 0 to 8.
        decryptedCount = 288 >>> 197 | 288 << ~197 + 1;
        encryptedCount = Integer.reverse(-1879048192);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        loadEncrypted();
    }

    /**
     * name may be null here, but queryRows rejects a null name, so a subclass using the shorter
     * constructor must assign name before execute runs.
     */
    public AbstractDatabaseStorage(AuthConfig config, AuthStorage storage, String query, @Nullable String name) {
        super(config, storage);
        this.query = query;
        this.name = name;
    }

    public AbstractDatabaseStorage(AuthConfig config, AuthStorage storage, String query) {
        this(config, storage, query, null);
    }

    @Override
    protected void execute(CommandSender2 sender) throws SQLException {
        ConfigSection section = createQuery(query);
        bindQuery(section);
        queryRows();
        sendResult(sender);
    }

    /**
     * Called once per result row, only while login services stay enabled; any exception it throws
     * is logged and does not end the loop.
     */
    protected abstract void processRow(ResultSet set) throws SQLException;

    /**
     * Subclasses may override this to build the section differently; the default pairs query with
     * the current getMode.
     */
    protected ConfigSection createQuery(String query) {
        return new ConfigSection(query, getMode());
    }

    protected abstract void bindQuery(ConfigSection section);

    /**
     * Fails fast with IllegalArgumentException on a null or empty name, before any connection work
     * happens.
     */
    private void queryRows() throws SQLException {
        if (name == null) {
            throw new IllegalArgumentException(nullNameMessage(nullNameIndex & nullNameMask, nullNameKey));
        } else if (name.isEmpty()) {
            throw new IllegalArgumentException(emptyNameMessage(emptyNameIndex, emptyNameKey ^ emptyNameMask));
        }

        // Runs only after the null and empty checks, so validateName never sees either case.
        validateName(name);

        // The try-with-resources block closes the query handle whether the loop ends normally or a
        // SQLException escapes.
        try (QueryHandle database = connection.prepare(queryPrefix(queryPrefixIndex, queryPrefixKey ^ queryPrefixMask)
                + name + querySuffix(querySuffixIndex, querySuffixKey ^ querySuffixMask), new Object[queryArgumentCount])) {
            ResultSet resultSet = database.executeQuery();
            // Checking isEnabled on every row lets a shutdown stop the scan part way through the
            // result set.
            while (resultSet.next() && loginServices.isEnabled()) {
                try {
                    processRow(resultSet);
                } catch (Exception e) {
                    String label;
                    if (this.label == null) {
                        label = unlabeledText(unlabeledIndex & unlabeledMask, unlabeledKey);
                    } else {
                        label = this.label + labelSuffix(labelSuffixIndex, labelSuffixKey);
                    }
                    AuthLogger.log(errorPrefix(errorPrefixIndex, errorPrefixKey ^ errorPrefixMask) + plugin.getName()
                            + errorSeparator(separatorIndex, separatorKey ^ separatorMask) + label
                            + errorSuffix(errorSuffixIndex, errorSuffixKey), e);
                } finally {
                    // In finally, so processedRows counts rows whose processing failed as well as
                    // rows that succeeded.
                    processedRows += 1L;
                }
            }
        }
    }

    // Links a call site to the string decryption method below.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractDatabaseStorage.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 89, 67), AbstractDatabaseStorage.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 89, 67) + name + StringDecoder7.E("", (byte) 89, 69)
                    + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the call sites.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with two fixed constants, so each caller's key is never used
        // on its own as the cipher key.
        long mixedKey = key ^ 0x3bL ^ 0x3dac6e6f31fb1109L;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 9, 68));
            }
            // Splits mixedKey into eight bytes, most significant first: byte i is (mixedKey << 8i)
            // >>> 56, so for i = 1 the second highest byte lands in keyBytes[1].
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (mixedKey << byteIndex * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so the same key and input
            // always give the same output.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    // Fills the table of encrypted strings.
    private static void loadEncrypted() {
        try {
            // The table key comes from keySeed XORed with the same constant that a applies after
            // mixing its own key.
            keySeed = 2815091820981259556L;
            long key = keySeed ^ 0x3dac6e6f31fb1109L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int parts = 1;
            // parts is 1, so the loop makes one pass and only case 0 runs.
            for (int part = 0; part < parts; part++) {
                switch (part) {
                    case 0:
                        // Fills slots 0 to 8, one for each index the nine text sites use.
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 107, 70);
                        encrypted[1] = StringDecoder7.F("",
                                (byte) 107, 70);
                        encrypted[2] = StringDecoder7.A("",
                                (byte) 107, 65);
                        encrypted[3] = StringDecoder7.B("",
                                (byte) 107, 66);
                        encrypted[4] = StringDecoder7.E("",
                                (byte) 107, 69);
                        encrypted[5] = StringDecoder7.C("",
                                (byte) 107, 67);
                        encrypted[6] = StringDecoder7.B("",
                                (byte) 107, 66);
                        encrypted[7] = StringDecoder7.F("",
                                (byte) 107, 70);
                        encrypted[8] = StringDecoder7.E("",
                                (byte) 107, 69);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 107, 65);
                        encrypted[1] = StringDecoder7.C("",
                                (byte) 107, 67);
                        encrypted[2] = StringDecoder7.C("",
                                (byte) 107, 67);
                        encrypted[3] = StringDecoder7.B("",
                                (byte) 107, 66);
                        encrypted[4] = StringDecoder7.C("",
                                (byte) 107, 67);
                        encrypted[5] = StringDecoder7.A("",
                                (byte) 107, 65);
                        encrypted[6] = StringDecoder7.E("",
                                (byte) 107, 69);
                        encrypted[7] = StringDecoder7.F("",
                                (byte) 107, 70);
                        encrypted[8] = StringDecoder7.C("",
                                (byte) 107, 67);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 107, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 107, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Passes any failure on unchanged, checked ones included, so a broken table stops
            // class initialization.
            throw rethrow(thrown);
        }
    }

    /**
     * Throws the given Throwable unchecked through an unchecked generic cast; the RuntimeException
     * return type lets callers write throw rethrow(...) so the compiler treats the call as ending
     * the path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Every text site follows this pattern: link its own cell once, then call the site target with
     * its index and key.
     */
    private static String nullNameMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // If linking throws, that LinkageError is stored instead, so every later call
                // rethrows the same error rather than trying again.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call types to match the target exactly, which is (int,
            // long)String; Linkage.site has already checked that against siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle that all nine text sites share.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AbstractDatabaseStorage.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so they can
                // be stored and rethrown like other linking failures.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap: lookup, name and requested type in, an Object (the call site) out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The shape every text site needs: an int index and a long key in, a String out.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; passes index 1 and the XOR of its key and mask.
     */
    private static String emptyNameMessage(int index, long key) {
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
     * Cell 3; supplies the text placed before name in the statement.
     */
    private static String queryPrefix(int index, long key) {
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
     * Cell 4; supplies the text placed after name in the statement.
     */
    private static String querySuffix(int index, long key) {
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
     * Cell 5; begins the per-row error log line.
     */
    private static String errorPrefix(int index, long key) {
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
     * Cell 6; separates the plugin name from the label in that log line.
     */
    private static String errorSeparator(int index, long key) {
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
     * Cell 7; supplies the label used when label is null.
     */
    private static String unlabeledText(int index, long key) {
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
     * Cell 8; appended after a non-null label.
     */
    private static String labelSuffix(int index, long key) {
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
     * Cell 9; ends the per-row error log line.
     */
    private static String errorSuffix(int index, long key) {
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

    // Links each call site once and remembers either the result or the failure.
    private static final class Linkage {
        /**
         * Ten cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 9 hold one call site
         * each.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result, so if two threads link the same cell at
            // once both go on with the winner's value or error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type, and accepts only a CallSite whose target
         * type equals the requested type at arguments[2].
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
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters, then converts its result to the class given at arguments[2] through an
         * identity handle.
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
         * A LinkageError already present as the cause is returned as is, with no new wrapper.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            // Later checks overwrite earlier ones, so each exception ends up as its closest
            // LinkageError kind, with IncompatibleClassChangeError as the default.
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The underlying cause is kept when there is one, otherwise the reflective exception
            // itself becomes the cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, so a failure from a call site target
         * reaches the caller unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
