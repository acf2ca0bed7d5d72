/*
 * Loads database rows for a table-bound task: execute builds a statement object from the table
 * name and hands it to the subclass, queries the rows that match a required filter value, passes
 * each row to the subclass, then sends the result to the sender. The text pieces used in the query
 * and in log messages come from nine decodeStringN methods, each of which links a call site on
 * first use and keeps it, or its link failure, in one shared ten-slot atomic array. Method a
 * decrypts Base64 ciphertext from a nine-entry table using a DES key spec and caches each result
 * by index. The static initializer must set the index fields, create both arrays and fill the
 * ciphertext table before any of these run.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclasses supply runStatement, which receives the statement built from the table name, and
 * processRow, which is called once per fetched row.
 */
public abstract class AbstractDatabaseLoader extends AbstractSqlTask {

    /**
     * Read only by execute, which passes it to createStatement.
     */
    protected String tableName;
    /**
     * Must be non-null and non-empty by the time queryRows runs; the three-argument constructor
     * leaves it null, so a subclass built that way must set it first or execute throws.
     */
    protected String filterValue;
    /**
     * Read only in the row error log; a null label makes the message use a fixed text in place of
     * the label.
     */
    protected String label;

    // Index and key parts passed to the string call sites
    private static int nullFilterMessageIndex = 0 >>> 96 | 0 << -96;
    private static long nullFilterMessageKey;
    private static long nullFilterMessageMask;
    private static int emptyFilterMessageIndex;
    private static int emptyFilterMessageIndexMask;
    private static long emptyFilterMessageKey;
    private static int queryPrefixIndex;
    private static long queryPrefixKey;
    private static int querySuffixIndex;
    private static long querySuffixKey;
    private static long querySuffixMask;
    private static int queryArgumentCount;
    private static int errorPrefixIndex;
    private static long errorPrefixKey;
    private static long errorPrefixMask;
    private static int errorMiddleIndex;
    private static int errorMiddleIndexMask;
    private static long errorMiddleKey;
    private static int noLabelIndex;
    private static int noLabelIndexMask;
    private static long noLabelKey;
    private static int labelSuffixIndex;
    private static long labelSuffixKey;
    private static int errorSuffixIndex;
    private static long errorSuffixKey;
    private static int logArgumentCount;
    /**
     * Both sizes come out as 9, one slot for each of the indices 0 to 8 used by the decodeStringN
     * calls.
     */
    private static int decryptedCacheSize;
    private static int encryptedStringsSize;
    private static long stringKey;

    private static String[] decryptedCache;
    private static String[] encryptedStrings;

    static {
        // Each key field is the bit reversal of a constant, and some callers XOR a key with its
        // mask field before passing it on.
        nullFilterMessageKey = Long.reverse(6239194668120248123L);
        nullFilterMessageMask = Long.reverse(-2017612633061982208L);
        emptyFilterMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        // A rotation of -1 is still -1, so this mask leaves the index unchanged when ANDed with
        // it.
        emptyFilterMessageIndexMask = (-1 >>> 194 | -1 << -194) & ~0;
        emptyFilterMessageKey = Long.reverse(-5578250754099933381L);
        // Shift distances on an int are taken mod 32, so 524288 (2^19) >>> 114 is >>> 18, giving
        // 2, while << -114 is << 14, which overflows to 0; the index is 2.
        queryPrefixIndex = (524288 >>> 114 | 524288 << -114) & ~0;
        queryPrefixKey = Long.reverse(-5578250754099933381L);
        querySuffixIndex = (196608 >>> 48 | 196608 << -48) & ~0;
        querySuffixKey = Long.reverse(6239194668120248123L);
        querySuffixMask = Long.reverse(-2017612633061982208L);
        // A count of 0 gives an empty argument array to database.query.
        queryArgumentCount = (0 >>> 20 | 0 << -20) & ~0;
        errorPrefixIndex = (33554432 >>> 119 | 33554432 << ~119 + 1) & ~0;
        errorPrefixKey = Long.reverse(6239194668120248123L);
        errorPrefixMask = Long.reverse(-2017612633061982208L);
        // 41943040 is 2^25 + 2^23; shifting right by 23 gives 5, and the left shift by 9 overflows
        // to 0, so the index is 5.
        errorMiddleIndex = 41943040 >>> 23 | 41943040 << ~23 + 1;
        errorMiddleIndexMask = (-1 >>> 223 | -1 << ~223 + 1) & ~0;
        errorMiddleKey = Long.reverse(-5578250754099933381L);
        noLabelIndex = 6291456 >>> 20 | 6291456 << ~20 + 1;
        noLabelIndexMask = Integer.reverse(-1);
        noLabelKey = Long.reverse(-5578250754099933381L);
        labelSuffixIndex = 448 >>> 230 | 448 << -230;
        labelSuffixKey = Long.reverse(-5578250754099933381L);
        errorSuffixIndex = Integer.reverse(268435456);
        errorSuffixKey = Long.reverse(-5578250754099933381L);
        logArgumentCount = Integer.reverse(0);
        // 36 >>> 130 is 36 >>> 2, giving 9, and the left shift by 30 overflows; 288 >>> 69 is 288
        // >>> 5, also giving 9.
        decryptedCacheSize = 36 >>> 130 | 36 << ~130 + 1;
        encryptedStringsSize = 288 >>> 69 | 288 << ~69 + 1;
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringsSize];
        // Runs last because it writes into encryptedStrings, which must already exist.
        initStrings();
    }

    /**
     * Delegates with a null filter, so queryRows rejects the task unless filterValue is set later.
     */
    public AbstractDatabaseLoader(AuthContext authContext, ConnectionConstants type, String tableName) {
        this(authContext, type, tableName, null);
    }

    public AbstractDatabaseLoader(AuthContext authContext, ConnectionConstants type, String tableName, @Nullable String filterValue) {
        super(authContext, type);
        this.tableName = tableName;
        this.filterValue = filterValue;
    }

    @Override
    protected void execute(CommandSender2 sender) throws SQLException {
        // The statement is handed to the subclass before any row is read, so subclass setup done
        // in runStatement is in place when processRow starts.
        runStatement(createStatement(tableName));

        queryRows();

        // Runs only if queryRows returned normally; a thrown SQLException or
        // IllegalArgumentException skips sending.
        sendTo(sender);
    }

    /**
     * Checks the filter, then runs one query built from three parts and feeds each row to
     * processRow, counting every row it attempts in limit.
     */
    private void queryRows() throws SQLException {
        if (filterValue == null) {
            // Null and empty filters are rejected with IllegalArgumentException before
            // validateFilter or the database is touched.
            throw new IllegalArgumentException(decodeString0(nullFilterMessageIndex, nullFilterMessageKey ^ nullFilterMessageMask));
        }
        if (filterValue.isEmpty()) {
            throw new IllegalArgumentException(decodeString1(emptyFilterMessageIndex & emptyFilterMessageIndexMask, emptyFilterMessageKey));
        }

        validateFilter(filterValue);

        // The query text is decoded prefix, then the filter value, then decoded suffix;
        // try-with-resources closes the result holder even when a row loop exception escapes.
        try (StatementResultSet q = database.query(decodeString2(queryPrefixIndex, queryPrefixKey) + filterValue + decodeString3(querySuffixIndex, querySuffixKey ^ querySuffixMask), new Object[queryArgumentCount])) {
            ResultSet rs = q.getResultSet();
            // rs.next() is evaluated first, so a row is advanced before the enabled check; once
            // authManager reports disabled, the loop stops and later rows are left unread.
            while (rs.next() && authManager.isEnabled()) {
                try {
                    // A failure in one row is logged and does not stop the loop, so later rows are
                    // still processed.
                    processRow(rs);
                } catch (Exception e) {
                    // The message joins decoded texts with the storage name and either the label
                    // plus a decoded suffix or, when label is null, a single decoded text.
                    ErrorLogger.log(decodeString4(errorPrefixIndex, errorPrefixKey ^ errorPrefixMask) + storage.getName() + decodeString5(errorMiddleIndex & errorMiddleIndexMask, errorMiddleKey) + (label == null ? decodeString6(noLabelIndex & noLabelIndexMask, noLabelKey) : label + decodeString7(labelSuffixIndex, labelSuffixKey)) + decodeString8(errorSuffixIndex, errorSuffixKey), e, new Object[logArgumentCount]);
                } finally {
                    // In finally, so limit counts failed rows as well as processed ones.
                    limit++;
                }
            }
        }
    }

    protected abstract void runStatement(FileBackedConfig s);

    protected abstract void processRow(ResultSet rs) throws SQLException;

    /**
     * Subclasses may override this to build a different statement; the default combines the name
     * with getSenderType().
     */
    protected FileBackedConfig createStatement(String name) {
        return new FileBackedConfig(name, getSenderType());
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed in is XORed with two fixed values before it is split into key bytes.
        key ^= 39L;
        key ^= 0x484f63f248903e77L;
        // Decryption happens only on the first call for an index; later calls return the cached
        // string, and a null cache slot is the only sign that decryption is still needed.
        if (decryptedCache[index] == null) {
            Cipher c; SecretKeyFactory skf;
            try {
                c = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory is turned into an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 36, 69));
            }
            // Byte i takes bits 63-8i down to 56-8i, so k1 holds the key big-endian; for a key of
            // 0x0102030405060708, k1 is 1, 2, 3, 4, 5, 6, 7, 8.
            byte k1[] = new byte[8];
            k1[0]=(byte) (key >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                k1[i1] = (byte) (key << (8*i1) >>> 56);
            }
            SecretKey k2 = skf.generateSecret(new DESKeySpec(k1));
            // The IV is eight zero bytes, matching the eight-byte block of a DES key.
            c.init(Cipher.DECRYPT_MODE, k2, new IvParameterSpec(new byte[8]));

            // Stored ciphertext is Base64-decoded, decrypted, then read as UTF-8 before caching.
            decryptedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initStrings() {
        try {
            SecretKeyFactory skf;
            Cipher c;
            byte k1[];
            SecretKey k2;

            stringKey = -2526084334418892438L;
            // Derives a key the same way a does, by XOR with the shared fixed value, and splits it
            // into bytes the same way.
            long key = stringKey ^ 0x484f63f248903e77L;

            c = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            skf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            k1 = new byte[8];
            k1[0]=(byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                k1[i]=(byte) (key << (8*i) >>> 56);
            k2 = skf.generateSecret(new DESKeySpec(k1));
            c.init(Cipher.DECRYPT_MODE, k2, new IvParameterSpec(new byte[8]));

            // With the bound of 1, only case 0 runs, and it fills entries 0 through 8 of the
            // nine-entry table.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 23, 69);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 23, 70);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 23, 65);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 23, 66);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 23, 68);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 23, 70);
                        encryptedStrings[6] = StringDecoder7.C("",
                                (byte) 23, 67);
                        encryptedStrings[7] = StringDecoder7.C("",
                                (byte) 23, 67);
                        encryptedStrings[8] = StringDecoder7.C("",
                                (byte) 23, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 23, 66);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 23, 66);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 23, 70);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 23, 70);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 23, 69);
                        encryptedStrings[5] = StringDecoder7.E("",
                                (byte) 23, 69);
                        encryptedStrings[6] = StringDecoder7.A("",
                                (byte) 23, 65);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 23, 66);
                        encryptedStrings[8] = StringDecoder7.A("",
                                (byte) 23, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 23, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 23, 66);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the original Throwable unchanged, so a failure here makes class
            // initialization fail with that error.
            throw rethrow(thrown);
        }
    }

    // Bootstrap method for the string call sites
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Builds a MutableCallSite whose target is a static method of this class, adapted by
        // asType to the type the caller requested.
        try {
            return new MutableCallSite(lookup.findStatic(AbstractDatabaseLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 80, 68), AbstractDatabaseLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The failure message includes the requested name and type to identify which link
            // failed.
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 80, 68) + name + StringDecoder7.E("", (byte) 80, 69) + type.toString(),
                    e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception pass through a method that declares none,
        // without wrapping.
        throw (T) thrown;
    }

    private static final class CallSiteCell {
        /**
         * Slot 1 holds the handle used for linking; slots 0 and 2 to 9 hold the call sites for
         * decodeString0 to decodeString8.
         */
        static final AtomicReferenceArray<CallSiteCell> cells
                = new AtomicReferenceArray<CallSiteCell>(10);
        // The call site instance or null
        final Object value;
        // The error if not able to link the call site
        final LinkageError error;
        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        // Cells are set once; the first stored value wins
        static CallSiteCell keep(int index, Object linked, LinkageError error) {
            // compareAndSet against null makes the first stored cell win; a caller that lost the
            // race gets the winner's cell, so every thread uses one call site or one error per
            // slot.
            cells.compareAndSet(index, null, new CallSiteCell(linked, error));
            return cells.get(index);
        }
        /**
         * A cell that holds an error rethrows it on each access, so a failed link is never
         * retried.
         */
        Object get() { if (error != null) { throw error; } return value; }
        // Produce a call site by running the bootstrap method
        static Object site(MethodHandle mh, Object ... args) {
            try {
                // args are the lookup, name and expected type; the result must be a CallSite whose
                // target type equals args[2] exactly.
                Object linked = mh.invokeWithArguments(args);
                if (!(linked instanceof CallSite)) { throw new ClassCastException(); }
                if (!(((CallSite) linked).getTarget().type().equals(args[2]))) { throw new WrongMethodTypeException(); }
                return linked;
            } catch (Error e) { throw e;
            } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        // Produce a constant by running the bootstrap method
        static Object constant(MethodHandle mh, Object ... args) {
            try {
                // Requires at least two parameters with a Lookup first; otherwise it fails at once
                // with BootstrapMethodError.
                if (mh.type().parameterCount() < 2
                        || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle of type args[2] casts it to that
                // class, failing if it does not fit.
                return MethodHandles.identity((Class<?>) args[2]).invoke(
                        mh.invokeWithArguments(args));
            } catch (Error e) { throw e;
            } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            // An existing LinkageError cause is returned as is, without building a new one.
            if (e.getCause() instanceof LinkageError) { return (LinkageError)e.getCause(); }
            // Falls back to IncompatibleClassChangeError, then replaces it with the more specific
            // error for access, missing method or missing field.
            LinkageError t = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) { t = new IllegalAccessError(e.getMessage()); }
            if (e instanceof NoSuchMethodException) { t = new NoSuchMethodError(e.getMessage()); }
            if (e instanceof NoSuchFieldException) { t = new NoSuchFieldError(e.getMessage()); }
            // The new error's cause is the original cause if there is one, otherwise the
            // reflective exception itself.
            t.initCause((e.getCause() == null) ? e : e.getCause());
            return t;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T)t; }
    }

    private static String decodeString0(int arg0, long arg1000) {
        // Uses slot 0; the first caller links the call site and every later call reuses the stored
        // cell.
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try { cell = CallSiteCell.keep(0,
                    CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                            "",
                            decodeStringType()),
                    null);
            } catch (LinkageError t) { cell = CallSiteCell.keep(0, null, t); }
        }
        // invokeExact needs the static types (int, long) to String exactly, which the cast and
        // argument types give and site has checked against the target.
        try { return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1000);
        } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    private static MethodHandle bootstrapHandle() {
        // The handle lookup runs once; its result or mapped failure stays in slot 1 for every
        // decodeStringN.
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                // Looked up with bootstrapType, which matches the (Lookup, String, MethodType) to
                // Object signature that site invokes with its three arguments.
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(
                        AbstractDatabaseLoader.class,
                        "", bootstrapType());
                cell = CallSiteCell.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException t) {
                // Reflective failures are stored as LinkageErrors so cell.get() rethrows them in
                // the same form as link errors.
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(t));
            } catch (LinkageError t) {
                cell = CallSiteCell.keep(1, null, t);
            }
        }
        return (MethodHandle)cell.get();
    }
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }
    /**
     * Changing this type without changing the invokeExact calls would make every decodeStringN
     * fail with WrongMethodTypeException.
     */
    private static MethodType decodeStringType() {
        return MethodType.methodType(String.class,
                new Class<?>[]{int.class, long.class});
    }
    private static String decodeString1(int arg0, long arg1000) {
        // Slot 2, used for the empty-filter message.
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try { cell = CallSiteCell.keep(2,
                    CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                            "",
                            decodeStringType()),
                    null);
            } catch (LinkageError t) { cell = CallSiteCell.keep(2, null, t); }
        }
        try { return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1000);
        } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    private static String decodeString2(int arg0, long arg1000) {
        // Slot 3, used for the query prefix.
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try { cell = CallSiteCell.keep(3,
                    CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                            "",
                            decodeStringType()),
                    null);
            } catch (LinkageError t) { cell = CallSiteCell.keep(3, null, t); }
        }
        try { return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1000);
        } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    private static String decodeString3(int arg0, long arg1000) {
        // Slot 4, used for the query suffix.
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try { cell = CallSiteCell.keep(4,
                    CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                            "",
                            decodeStringType()),
                    null);
            } catch (LinkageError t) { cell = CallSiteCell.keep(4, null, t); }
        }
        try { return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1000);
        } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    private static String decodeString4(int arg0, long arg1000) {
        // Slot 5, used for the start of the row error message.
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try { cell = CallSiteCell.keep(5,
                    CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                            "",
                            decodeStringType()),
                    null);
            } catch (LinkageError t) { cell = CallSiteCell.keep(5, null, t); }
        }
        try { return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1000);
        } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    private static String decodeString5(int arg0, long arg1000) {
        // Slot 6, used for the text after the storage name.
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try { cell = CallSiteCell.keep(6,
                    CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                            "",
                            decodeStringType()),
                    null);
            } catch (LinkageError t) { cell = CallSiteCell.keep(6, null, t); }
        }
        try { return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1000);
        } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    private static String decodeString6(int arg0, long arg1000) {
        // Slot 7, used when label is null.
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try { cell = CallSiteCell.keep(7,
                    CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                            "",
                            decodeStringType()),
                    null);
            } catch (LinkageError t) { cell = CallSiteCell.keep(7, null, t); }
        }
        try { return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1000);
        } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    private static String decodeString7(int arg0, long arg1000) {
        // Slot 8, used after a non-null label.
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeStringType()
                ), null);
            } catch (LinkageError t) { cell = CallSiteCell.keep(8, null, t); }
        }
        try { return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1000);
        } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    private static String decodeString8(int arg0, long arg1000) {
        // Slot 9, the last of the ten slots, used for the end of the row error message.
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeStringType()
                ), null);
            } catch (LinkageError t) { cell = CallSiteCell.keep(9, null, t); }
        }
        try { return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1000);
        } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

}
