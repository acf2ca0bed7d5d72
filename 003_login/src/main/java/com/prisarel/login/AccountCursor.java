/*
 * Reads account rows from the database by a numeric position and maps each row through the
 * repository's row mapper into AccountData. next moves the position, formats a query template with
 * a resolved value and the configured database name, and returns the mapped row, or null when no
 * row matches. forEachRemaining runs a similar query bound to the current position and streams
 * every row to the caller. Query templates and error messages come from a DES-enciphered string
 * table, reached through lazily linked method handle call sites whose link results are cached in a
 * shared array. The static initializer must set the counts and fill the tables before any of this
 * runs.
 */
package com.prisarel.login;

import com.prisarel.login.api.types.AccountData;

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
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor that takes the three final fields in declaration order. position
 * starts at zero and is the only per-instance state that changes, and it is updated without
 * synchronization.
 */
@RequiredArgsConstructor
public class AccountCursor implements Iterator<AccountData> {

    /**
     * Turns the current ResultSet row into an AccountRecord. Both reading methods treat a null
     * result as a failure.
     */
    private final AccountRepository rowMapper;
    private final DatabaseConnection database;
    /**
     * hasNext compares position against this bound inclusively.
     */
    private final int limit;
    /**
     * The only query parameter. next and remove each add a fixed step to it, while
     * forEachRemaining reads it and leaves it unchanged.
     */
    private int position;

    /**
     * hasNext tests only the lowest bit of withinLimitBit and of pastLimitBit, so these two fields
     * alone fix its true and false answers.
     */
    private static int withinLimitBit = 1024 >>> 170 | 1024 << ~170 + 1;
    private static int pastLimitBit = (0 >>> 248 | 0 << ~248 + 1) & ~0;
    /**
     * Static settings read by next: the step added to position, the table index and seed for each
     * string it needs, and the sizes and slots of its format and parameter arrays. Each seed is
     * XORed with its mask before use.
     */
    private static int nextStep;
    private static int nextQueryId;
    private static long nextQuerySeed;
    private static long nextQuerySeedMask;
    private static int nextFormatArgCount;
    private static int nextFirstFormatSlot;
    private static int nextResolveArgCount;
    private static int nextSecondFormatSlot;
    private static int nextParamCount;
    private static int nextParamSlot;
    private static int nextMissingId;
    private static long nextMissingSeed;
    private static long nextMissingSeedMask;
    private static int nextFailureId;
    private static int nextFailureIdMask;
    private static long nextFailureSeed;
    /**
     * Counterparts read by remove and forEachRemaining. fetchSize is passed to the statement as a
     * row-batch hint.
     */
    private static int removeStep;
    private static int rangeQueryId;
    private static long rangeQuerySeed;
    private static long rangeQuerySeedMask;
    private static int rangeFormatArgCount;
    private static int rangeFirstFormatSlot;
    private static int rangeResolveArgCount;
    private static int rangeSecondFormatSlot;
    private static int rangeParamCount;
    private static int rangeParamSlot;
    private static int fetchSize;
    private static int rangeMissingId;
    private static long rangeMissingSeed;
    private static long rangeMissingSeedMask;
    private static int rangeFailureId;
    private static int rangeFailureIdMask;
    private static long rangeFailureSeed;
    /**
     * decodedCache holds plain text that a fills lazily, and encodedTable holds the Base64 cipher
     * text that initStrings fills. Both are sized in the static initializer and indexed by the id
     * fields above.
     */
    private static int decodedCount;
    private static int encodedCount;
    private static String[] decodedCache;
    private static String[] encodedTable;
    private static long cipherSeed;

    static {
        nextStep = Integer.reverse(Integer.MIN_VALUE);
        nextQueryId = (0 >>> 131 | 0 << ~131 + 1) & ~0;
        nextQuerySeed = Long.reverse(-6339452413136058692L);
        nextQuerySeedMask = Long.reverse(-5332261958806667264L);
        nextFormatArgCount = Integer.reverse(1073741824);
        nextFirstFormatSlot = (0 >>> 171 | 0 << -171) & ~0;
        nextResolveArgCount = Integer.reverse(0);
        nextSecondFormatSlot = Integer.reverse(Integer.MIN_VALUE);
        nextParamCount = (131072 >>> 113 | 131072 << ~113 + 1) & ~0;
        nextParamSlot = Integer.reverse(0);
        nextMissingId = Integer.reverse(Integer.MIN_VALUE);
        nextMissingSeed = Long.reverse(-6339452413136058692L);
        nextMissingSeedMask = Long.reverse(-5332261958806667264L);
        nextFailureId = Integer.reverse(1073741824);
        nextFailureIdMask = Integer.reverse(-1);
        nextFailureSeed = Long.reverse(2163343683339437756L);
        removeStep = Integer.reverse(Integer.MIN_VALUE);
        rangeQueryId = Integer.reverse(-1073741824);
        rangeQuerySeed = Long.reverse(-6339452413136058692L);
        rangeQuerySeedMask = Long.reverse(-5332261958806667264L);
        rangeFormatArgCount = 8 >>> 34 | 8 << -34;
        rangeFirstFormatSlot = 0 >>> 54 | 0 << ~54 + 1;
        rangeResolveArgCount = 0 >>> 153 | 0 << ~153 + 1;
        rangeSecondFormatSlot = 131072 >>> 241 | 131072 << ~241 + 1;
        rangeParamCount = Integer.reverse(Integer.MIN_VALUE);
        rangeParamSlot = Integer.reverse(0);
        fetchSize = 4096 >>> 4 | 4096 << ~4 + 1;
        rangeMissingId = (16384 >>> 172 | 16384 << -172) & ~0;
        rangeMissingSeed = Long.reverse(-6339452413136058692L);
        rangeMissingSeedMask = Long.reverse(-5332261958806667264L);
        rangeFailureId = 83886080 >>> 24 | 83886080 << ~24 + 1;
        rangeFailureIdMask = -1 >>> 54 | -1 << -54;
        rangeFailureSeed = Long.reverse(2163343683339437756L);
        decodedCount = Integer.reverse(1610612736);
        encodedCount = Integer.reverse(1610612736);
        // The arrays must exist before initStrings writes into encodedTable. An id at or beyond
        // these lengths would throw ArrayIndexOutOfBoundsException in a.
        decodedCache = new String[decodedCount];
        encodedTable = new String[encodedCount];
        // Runs last, so the counts used to size the arrays are already set.
        initStrings();
    }

    // True while the position has not passed the limit.
    @Override
    public boolean hasNext() {
        // The ternary picks one of the two constant bits. With limit 10, position 10 still takes
        // the within-limit branch and position 11 takes the past-limit one.
        return position <= limit ? (withinLimitBit & 1) != 0 : (pastLimitBit & 1) != 0;
    }

    /**
     * Unlike the default Iterator version, this calls neither hasNext nor next. It runs one query
     * bound to the current position, passes each mapped row to action, and leaves position as it
     * was.
     */
    @Override
    public void forEachRemaining(Consumer<? super AccountData> action) {
        try {
            // The template text comes from the string table through call site cell 0. The seed
            // passed is the range seed XORed with its mask.
            String template = callSite0(rangeQueryId, rangeQuerySeed ^ rangeQuerySeedMask);
            Object[] formatArgs = new Object[rangeFormatArgCount];
            // Both values go into slots of a fresh array sized by rangeFormatArgCount.
            // String.format then substitutes them in the template's placeholder order.
            formatArgs[rangeFirstFormatSlot] = SqlTemplates.errorInt.resolve(new Object[rangeResolveArgCount]);
            formatArgs[rangeSecondFormatSlot] = DatabaseSettings.config.getName();
            final String sql = String.format(template, formatArgs);
            Object[] params = new Object[rangeParamCount];
            params[rangeParamSlot] = position;
            // try-with-resources closes the ResultSet first and then the statement handle, even
            // when action throws.
            try (StatementHandle handle = database.prepare(sql, params)) {
                PreparedStatement stmt = handle.open();
                // The fetch size is only a hint to the JDBC driver about how many rows to pull per
                // round trip.
                stmt.setFetchSize(fetchSize);
                try (ResultSet rs = stmt.executeQuery()) {
                    while (rs.next()) {
                        final AccountRecord record = rowMapper.mapRow(rs);
                        // A row the mapper cannot turn into a record stops the whole traversal.
                        // Rows already handed to action stay consumed.
                        if (record == null) throw new RuntimeException(callSite1(rangeMissingId, rangeMissingSeed ^ rangeMissingSeedMask));
                        action.accept(AccountDataMapper.from(record));
                    }
                }
            }
        } catch (SQLException e) {
            // SQLException is wrapped directly, so its SQL state and vendor code remain reachable
            // as the cause. Any other exception, including the null-record RuntimeException above,
            // reaches the next clause and is wrapped again with a table message.
            throw new RuntimeException(e);
        } catch (Exception e1) {
            throw new RuntimeException(callSite2(rangeFailureId & rangeFailureIdMask, rangeFailureSeed), e1);
        }
    }

    @Override
    public AccountData next() {
        // position moves before the query runs, so a failed query still leaves the cursor
        // advanced. The first call therefore queries position 0 plus nextStep.
        position += nextStep;
        try {
            String template = callSite3(nextQueryId, nextQuerySeed ^ nextQuerySeedMask);
            Object[] formatArgs = new Object[nextFormatArgCount];
            formatArgs[nextFirstFormatSlot] = SqlTemplates.errorInt.resolve(new Object[nextResolveArgCount]);
            formatArgs[nextSecondFormatSlot] = DatabaseSettings.config.getName();
            final String sql = String.format(template, formatArgs);
            Object[] params = new Object[nextParamCount];
            params[nextParamSlot] = position;
            // The QueryStatement is closed on every exit, including the early null return.
            try (QueryStatement statement = database.query(sql, params)) {
                ResultSet rs = statement.open();
                // An empty result returns null rather than throwing NoSuchElementException, so
                // callers must check the value.
                if (!rs.next()) return null;
                final AccountRecord record = rowMapper.mapRow(rs);
                if (record == null) {
                    // This exception is caught by the generic clause below, so callers see it as
                    // the cause of the failure message built there.
                    throw new RuntimeException(callSite4(nextMissingId, nextMissingSeed ^ nextMissingSeedMask));
                }
                return AccountDataMapper.from(record);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(callSite5(nextFailureId & nextFailureIdMask, nextFailureSeed), e);
        }
    }

    @Override
    public void remove() {
        // Deletes nothing. It only moves position by removeStep, which changes the row that the
        // next call to next reads.
        position += removeStep;
    }

    // Binds a call site to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The found handle is adapted with asType to the type the call site requests, so
        // CallSiteLinkage.site's type check can pass. Any lookup or adaptation failure is rethrown
        // with the site name and type in its message.
        try {
            return new MutableCallSite(lookup.findStatic(AccountCursor.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 32, 66),
                            AccountCursor.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 32, 67) + name
                    + StringDecoder7.F("", (byte) 32, 70) + type.toString(), e);
        }
    }

    // Looked up by name from bootstrap; decrypts and caches the string at the given index.
    private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is the seed XORed first with 109 and then with a fixed 64-bit constant.
        // initStrings derives its key from cipherSeed with the same constant.
        long x = seed;
        long key = x ^ 109L;
        key ^= 0xf81699458c9a5a31L;
        // Only the first request for an id builds a cipher and deciphers the entry. Later calls
        // return the cached text.
        if (decodedCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 57, 70));
            }
            byte[] rawKey = new byte[8];
            // The eight key bytes are taken big-endian. Byte 0 is the top eight bits, and for each
            // later i, shifting left by i*8 and then right by 56 isolates byte i. For the key
            // 0x0102030405060708 the bytes come out 01, 02 and so on up to 08.
            rawKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte) (key << (i << 3) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The table entry is Base64-decoded, deciphered and
            // read back as UTF-8.
            cipher.init(2, factory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            decodedCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[id])), StandardCharsets.UTF_8);
        }
        return decodedCache[id];
    }

    private static void initStrings() {
        try {
            // The table entries stay as Base64 cipher text here. Deciphering happens per id, on
            // demand, in a.
            cipherSeed = 4423116735469428757L;
            long key = cipherSeed ^ 0xf81699458c9a5a31L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte) (key << (i << 3) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            int end = 0;
            end += 1;
            // Each pass of the loop overwrites the encodedTable entries that the switch selects
            // for that value of i.
            for (int i = 0; i < end; i++) {
                switch (i) {
                    case 0:
                        encodedTable[0] = StringDecoder7.A("", (byte) 76, 65);
                        encodedTable[1] = StringDecoder7.C("", (byte) 76, 67);
                        encodedTable[2] = StringDecoder7.D("", (byte) 76, 68);
                        encodedTable[3] = StringDecoder7.A("", (byte) 76, 65);
                        encodedTable[4] = StringDecoder7.C("", (byte) 76, 67);
                        encodedTable[5] = StringDecoder7.F("", (byte) 76, 70);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.F("", (byte) 76, 70);
                        encodedTable[1] = StringDecoder7.A("", (byte) 76, 65);
                        encodedTable[2] = StringDecoder7.B("", (byte) 76, 66);
                        encodedTable[3] = StringDecoder7.E("", (byte) 76, 69);
                        encodedTable[4] = StringDecoder7.A("", (byte) 76, 65);
                        encodedTable[5] = StringDecoder7.D("", (byte) 76, 68);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.A("", (byte) 76, 65);
                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.B("", (byte) 76, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, checked or not. A failure here aborts
            // class initialization.
            throw rethrow(thrown);
        }
    }

    /**
     * Caches the outcome of linking each of seven cells. Cell 1 holds the bootstrap handle, and
     * cells 0 and 2 to 6 hold the call sites of the six callSite methods. A success stores the
     * value and a failure stores the error, so later calls rethrow the same error without linking
     * again.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first outcome stored in a cell. A thread that loses the
            // race reads back the winner's entry, so every caller of a cell sees one outcome.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Replays a cached link failure on each use, or returns the linked value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap with lookup, name and type, then requires a CallSite whose target
         * type equals arguments[2], the requested type. An Error passes through unchanged, and any
         * other throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
         * parameters. It runs the bootstrap and passes the result through an identity handle on
         * the class in arguments[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as it
         * is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                // Uses the underlying cause when there is one, so the stack trace points at the
                // real failure rather than at the reflective wrapper.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * The cast to T is erased, so the throwable leaves unchanged, checked or not, without a
         * throws clause at the call site. The declared RuntimeException return lets callers write
         * throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Links cell 0 on first use, then invokes the site's target with invokeExact. The String cast
     * and the (int, long) arguments must match stringSiteType exactly, or invokeExact throws
     * WrongMethodTypeException. A cached link failure is rethrown on every later call.
     */
    private static String callSite0(int id, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap handle once and caches it in cell 1. Reflective failures are
     * converted with failure, so the cell always stores a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountCursor.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the signature of bootstrap: Lookup, String and MethodType in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String shape shared by a and every callSite method.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as callSite0 on cell 2. forEachRemaining uses it for its missing-record
     * message.
     */
    private static String callSite1(int id, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking on cell 3, for forEachRemaining's general failure message.
     */
    private static String callSite2(int id, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking on cell 4, for the query template that next formats.
     */
    private static String callSite3(int id, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking on cell 5, for next's missing-record message.
     */
    private static String callSite4(int id, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking on cell 6, for next's general failure message.
     */
    private static String callSite5(int id, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses the same erased-cast throw as pass, so initStrings can rethrow any throwable from
     * inside the static initializer without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
