/*
 * Runs a single-table import. execute opens the named configuration through openConfig and hands
 * it to the subclass's prepare; runQuery then reads the rows of tableName and feeds each one to
 * processRow, and dispatchTask follows. runQuery builds its statement text by wrapping tableName
 * between two strings fetched through the decryptLinkSeed helpers. Those helpers link lazily,
 * through CallSiteLinker cells, to a call site made by bootstrap whose target has the same (int,
 * long) -> String shape as decryptString. The static initializer must fill constants before
 * anything else, because every static helper indexes into it.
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

/**
 * Subclasses supply prepare and processRow; this base class owns the statement's lifetime, the row
 * count and the static lookup machinery.
 */
public abstract class DatabaseQuery
extends AbstractPluginTask {
    /**
     * Table of small ints filled once by initConstants. Array sizes, byte counts, shift widths and
     * the cipher mode below are all read from it, so changing an entry changes every helper that
     * indexes it.
     */
    static int[] constants;
    /**
     * Cache kept in step with encryptedStrings by index; a null slot means that index has not been
     * decoded yet.
     */
    static String[] decryptedStrings;
    /**
     * Base64 text read by decryptString; filled by initEncryptedStrings during class
     * initialization.
     */
    static String[] encryptedStrings;
    static int decryptedCount;
    static int encryptedCount;
    /**
     * Set at the start of initEncryptedStrings and XORed with a fixed mask to give the 64-bit
     * value its key bytes are cut from.
     */
    static long cipherSeed;
    /**
     * Index arguments handed to the decryptLinkSeed helpers in runQuery; linkSeedB also sizes the
     * parameter array passed to the prepared statement.
     */
    static int linkSeedA;
    static int linkSeedB;
    static int linkSeedC;
    static int linkSeedD;
    static int linkSeedE;
    /**
     * linkKeyA, linkKeyG and linkKeyE come from one reversed literal, and linkKeyB, linkKeyC and
     * linkKeyF from another, so the three XORed keys runQuery passes are the same value.
     */
    static long linkKeyA;
    static long linkKeyB;
    static long linkKeyC;
    static long linkKeyD;
    static long linkKeyE;
    static long linkKeyF;
    static long linkKeyG;
    /**
     * Null when the three-argument constructor is used. runQuery checks it before any database
     * work, so a subclass must set it no later than prepare.
     */
    protected String tableName;
    /**
     * Passed to openConfig by execute to locate the configuration that prepare reads.
     */
    final String name;

    public DatabaseQuery(nLogin login, ImportSource source, String name) {
        this(login, source, name, null);
    }

    public DatabaseQuery(nLogin login, ImportSource source, String name, @Nullable String tableName) {
        super(login, source);
        this.name = name;
        this.tableName = tableName;
    }

    /**
     * Called first by execute with the opened configuration. It runs before runQuery, so it is the
     * last point at which tableName can be set.
     */
    protected abstract void prepare(AuthSession store) throws SQLException;

    /**
     * Called once per row with the cursor already on that row. Calling next() here would make the
     * loop in runQuery skip rows.
     */
    protected abstract void processRow(ResultSet resultSet) throws SQLException;

    final void runQuery() throws SQLException {
        // tableName goes through two ArgumentChecker calls before the table is counted or queried;
        // their other argument is fetched through the decryptLinkSeed helpers.
        ArgumentChecker.checkNotNull(DatabaseQuery.decryptLinkSeedE(linkSeedE, linkKeyA ^ linkKeyB), this.tableName);
        ArgumentChecker.checkNotEmpty(DatabaseQuery.decryptLinkSeedC(linkSeedC, linkKeyD), this.tableName);
        this.countRows(this.tableName);
        // Holds the failure from the body so the finally block can attach a close() failure to it
        // as suppressed, the way try-with-resources does.
        Throwable throwable = null;
        // The statement text is prefix + tableName + suffix, with both ends fetched by index and
        // key. The Object array of linkSeedB slots is passed along with it.
        ResultHolder databaseStatement = this.database.prepare(String.valueOf(new StringBuilder().append(DatabaseQuery.decryptLinkSeedA(linkSeedA, linkKeyG ^ linkKeyC)).append(this.tableName).append(DatabaseQuery.decryptLinkSeedD(linkSeedD, linkKeyE ^ linkKeyF))), new Object[linkSeedB]);
        try {
            ResultSet resultSet = databaseStatement.resultSet;
            // next() is evaluated first, so if the plugin has been disabled, one row may be
            // fetched but not processed before the loop stops; the rest of the result set stays
            // unread.
            while (resultSet.next() && this.plugin.isEnabled()) {
                try {
                    this.processRow(resultSet);
                }
                finally {
                    // In finally, so a row whose processRow throws is still counted in handled
                    // before the exception leaves the loop.
                    this.handled += 1L;
                }
                "".length();
                if (StringDecoder7.D("", (byte)11, 68).length() < 0) return;
                "".length();
                if (((0xA ^ 0) & ~(0x8A ^ 0x80)) > (0xBA ^ 0xBE)) return;
            }
        }
        catch (Throwable throwable2) {
            throwable = throwable2;
            throw throwable2;
        }
        finally {
            if (databaseStatement != null) {
                if (throwable != null) {
                    try {
                        // Failure path: an exception from close is attached to the first one
                        // instead of replacing it.
                        databaseStatement.close();
                    }
                    catch (Throwable throwable3) {
                        throwable.addSuppressed(throwable3);
                        "".length();
                        if (((134 + 83 - 116 + 40 ^ 85 + 52 - 78 + 73) & (0xD ^ 0x24 ^ (0x1C ^ 0x3C) ^ -StringDecoder7.E("", (byte)11, 69).length())) != 0) return;
                    }
                } else {
                    // Normal path: an exception from close propagates out of runQuery.
                    databaseStatement.close();
                    "".length();
                    if (StringDecoder7.B("", (byte)11, 66).length() < 0) return;
                }
            }
        }
    }

    @Override
    protected void execute(Nameable commandSender) throws SQLException {
        // Order matters: prepare may set tableName, which runQuery needs. dispatchTask runs only
        // if both finished without throwing.
        this.prepare(this.openConfig(this.name));
        this.runQuery();
        this.dispatchTask(this.plugin, commandSender);
    }

    /** The source's configuration file that prepare reads; a task whose file lies elsewhere overrides it. */
    protected AuthSession openConfig(String name) {
        return new AuthSession(name, this.getSourceFolder());
    }

    /**
     * The generic cast is erased at run time, so any Throwable, checked or not, leaves unchanged
     * while the signature shows only a RuntimeException; callers write throw rethrow(t) to satisfy
     * the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Decrypts the string at the given index once and caches the result.
     */
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed values; the 64-bit result is what the key bytes
        // are cut from.
        long l = key ^ 9L ^ 0x3810D4AD9FAFF776L;
        // Only the first call for an index does the work; later calls return the cached slot.
        if (DatabaseQuery.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // Algorithm names come from StringDecoder7; a lookup failure becomes an unchecked
                // RuntimeException and the cause is dropped.
                cipher = Cipher.getInstance(StringDecoder7.A("", (byte)82, 65));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte)82, 69));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte)82, 69));
            }
            "".length();
            if ((0x49 ^ 5 ^ (3 ^ 0x4B)) < 0) return null;
            // Key length and shifts come from the constants table. Byte 0 takes the top bits of l,
            // and each later byte n takes the bits left after shifting l left by n times
            // constants[9] and then right by constants[10].
            byte[] keyBytes = new byte[DatabaseQuery.constants[9]];
            keyBytes[DatabaseQuery.constants[0]] = (byte)(l >>> DatabaseQuery.constants[10]);
            int n = DatabaseQuery.constants[5];
            while (n < DatabaseQuery.constants[9]) {
                keyBytes[n] = (byte)(l << n * DatabaseQuery.constants[9] >>> DatabaseQuery.constants[10]);
                ++n;
                "".length();
                if (StringDecoder7.A("", (byte)82, 65).length() != StringDecoder7.B("", (byte)82, 66).length()) return null;
            }
            // The mode is constants[11]; the IV is a freshly allocated array of the key length.
            cipher.init(DatabaseQuery.constants[11], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[DatabaseQuery.constants[9]]));
            // Base64-decode, run the cipher, read the bytes as UTF-8, then store the text so later
            // calls skip all of this.
            DatabaseQuery.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(DatabaseQuery.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return DatabaseQuery.decryptedStrings[index];
    }

    /**
     * Fills the 13-slot table. The static initializer calls this first because everything after it
     * indexes into the table.
     */
    private static void initConstants() {
        DatabaseQuery.constants = new int[13];
        DatabaseQuery.constants[0] = (169 + 95 - 121 + 37 ^ 144 + 40 - 101 + 86) & (48 + 158 - 29 + 4 ^ 69 + 3 - 36 + 132 ^ -StringDecoder7.F("", (byte)112, 70).length());
        DatabaseQuery.constants[1] = -(~0x4A1A & 0x6FDF) & (~0x29 & 0x400025ED);
        DatabaseQuery.constants[2] = -(~0x3200 & 0x3615) & (~0x8A9 & 0x3000CBD);
        DatabaseQuery.constants[3] = 3 ^ 0x71 ^ (0x35 ^ 0x3F);
        DatabaseQuery.constants[4] = -StringDecoder7.E("", (byte)112, 69).length();
        DatabaseQuery.constants[5] = StringDecoder7.F("", (byte)112, 70).length();
        DatabaseQuery.constants[6] = ~0x4179 & 0x20004179;
        DatabaseQuery.constants[7] = 0x12 ^ 0x16;
        DatabaseQuery.constants[8] = 0xA2 ^ 0xC2;
        DatabaseQuery.constants[9] = 1 ^ 9 ^ (0xD4 ^ 0xC7) & ~(0x53 ^ 0x40);
        DatabaseQuery.constants[10] = 0x17 ^ 0x12 ^ (0x40 ^ 0x7D);
        DatabaseQuery.constants[11] = StringDecoder7.A("", (byte)112, 65).length();
        DatabaseQuery.constants[12] = StringDecoder7.B("", (byte)112, 66).length();
    }

    /**
     * Builds a cipher the same way decryptString does, from cipherSeed rather than a caller key.
     * It then walks the indexes from constants[0] up to constants[5], storing StringDecoder7 text
     * into the encryptedStrings slots that the switch picks.
     */
    private static void initEncryptedStrings() {
        try {
            DatabaseQuery.cipherSeed = 5389676874022249705L;
            long l = DatabaseQuery.cipherSeed ^ 0x3810D4AD9FAFF776L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte)63, 70));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte)63, 67));
            byte[] keyBytes = new byte[DatabaseQuery.constants[9]];
            keyBytes[DatabaseQuery.constants[0]] = (byte)(l >>> DatabaseQuery.constants[10]);
            int n = DatabaseQuery.constants[5];
            while (n < DatabaseQuery.constants[9]) {
                keyBytes[n] = (byte)(l << n * DatabaseQuery.constants[9] >>> DatabaseQuery.constants[10]);
                ++n;
                "".length();
                if (StringDecoder7.D("", (byte)63, 68).length() != StringDecoder7.F("", (byte)63, 70).length()) return;
            }
            cipher.init(DatabaseQuery.constants[11], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[DatabaseQuery.constants[9]]));
            int limit = DatabaseQuery.constants[5];
            int index = DatabaseQuery.constants[0];
            // Only the case that matches the current index runs; an index with no case stores
            // nothing.
            while (index < limit) {
                switch (index) {
                    case 4: {
                        DatabaseQuery.encryptedStrings[DatabaseQuery.constants[0]] = StringDecoder7.D("", (byte)63, 68);
                        break;
                    }
                    case 0: {
                        DatabaseQuery.encryptedStrings[DatabaseQuery.constants[0]] = StringDecoder7.C("", (byte)63, 67);
                        DatabaseQuery.encryptedStrings[DatabaseQuery.constants[5]] = StringDecoder7.C("", (byte)63, 67);
                        DatabaseQuery.encryptedStrings[DatabaseQuery.constants[11]] = StringDecoder7.C("", (byte)63, 67);
                        DatabaseQuery.encryptedStrings[DatabaseQuery.constants[12]] = StringDecoder7.B("", (byte)63, 66);
                        "".length();
                        if ((0xAE ^ 0xAA) < StringDecoder7.A("", (byte)63, 65).length()) return;
                        break;
                    }
                    case 2: {
                        DatabaseQuery.encryptedStrings[DatabaseQuery.constants[0]] = StringDecoder7.E("", (byte)63, 69);
                        "".length();
                        if (StringDecoder7.B("", (byte)63, 66).length() != StringDecoder7.A("", (byte)63, 65).length()) return;
                        break;
                    }
                    case 1: {
                        DatabaseQuery.encryptedStrings[DatabaseQuery.constants[0]] = StringDecoder7.F("", (byte)63, 70);
                        DatabaseQuery.encryptedStrings[DatabaseQuery.constants[5]] = StringDecoder7.B("", (byte)63, 66);
                        DatabaseQuery.encryptedStrings[DatabaseQuery.constants[11]] = StringDecoder7.F("", (byte)63, 70);
                        DatabaseQuery.encryptedStrings[DatabaseQuery.constants[12]] = StringDecoder7.E("", (byte)63, 69);
                        "".length();
                        if (-StringDecoder7.A("", (byte)63, 65).length() >= 0) return;
                        break;
                    }
                }
                ++index;
                "".length();
                if (((0x9D ^ 0xC7) & ~(0x10 ^ 0x4A)) < 0) return;
            }
            "".length();
            if ((0x76 ^ 0x72) <= ((0xA9 ^ 0x90) & ~(0x2C ^ 0x15))) return;
        }
        catch (Throwable throwable) {
            // Any failure, checked or not, is rethrown unchanged, so class initialization fails
            // instead of leaving the arrays half filled.
            throw DatabaseQuery.rethrow(throwable);
        }
    }

    /**
     * Bootstrap for the string call sites: links them to the decrypting method.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by a name and descriptor from StringDecoder7 and
            // adapts it to the requested type with asType. A MutableCallSite allows its target to
            // be replaced later.
            return new MutableCallSite(lookup.findStatic(DatabaseQuery.class, StringDecoder7.C("", (byte)113, 67), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)113, 68), DatabaseQuery.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            // The message joins the requested name and type; the original exception is kept as the
            // cause.
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.C("", (byte)113, 67)).append(name).append(StringDecoder7.C("", (byte)113, 67)).append(type.toString())), exception);
        }
    }

    /**
     * Cell 0 holds this helper's call site, created on first use and reused afterwards. A
     * LinkageError from linking is stored in the cell as well, so every later call rethrows that
     * same error instead of retrying.
     */
    private static String decryptLinkSeedE(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(DatabaseQuery.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseQuery.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (int, long) -> String; site has
            // already checked the target against decryptType.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            // Anything thrown by the target is rethrown unchanged, checked or not.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by all four decrypt helpers. failure turns
     * reflective lookup errors into the matching LinkageError, so the cell only ever records an
     * Error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(DatabaseQuery.class, "", DatabaseQuery.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // The type findStatic is asked for: a Lookup, a String and a MethodType in, Object out.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // The type every decrypt call site must have: an int index and a long key, returning
        // String.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy linking as decryptLinkSeedE, using cell 2.
     */
    private static String decryptLinkSeedC(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(DatabaseQuery.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseQuery.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same lazy linking as decryptLinkSeedE, using cell 3.
     */
    private static String decryptLinkSeedD(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(DatabaseQuery.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseQuery.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same lazy linking as decryptLinkSeedE, using cell 4.
     */
    private static String decryptLinkSeedA(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(DatabaseQuery.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseQuery.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    static {
        // Must run first: every field assignment below and initEncryptedStrings read constants.
        DatabaseQuery.initConstants();
        // Seeds and keys are stored bit-reversed and restored with Integer.reverse or
        // Long.reverse. For example, reversing Integer.MIN_VALUE (only bit 31 set) gives 1, which
        // becomes linkSeedC.
        linkSeedE = Integer.reverse(constants[0]);
        linkKeyA = Long.reverse(-7554827588210797742L);
        linkKeyB = Long.reverse(-8070450532247928832L);
        linkSeedC = Integer.reverse(Integer.MIN_VALUE);
        linkKeyD = Long.reverse(515622944037131090L);
        linkSeedA = Integer.reverse(constants[1]);
        linkKeyG = Long.reverse(-7554827588210797742L);
        linkKeyC = Long.reverse(-8070450532247928832L);
        // Joins an unsigned right shift of constants[2] with a left shift of it, then masks the
        // result with constants[4]; encryptedCount is derived the same way from constants[7].
        linkSeedD = (constants[2] >>> constants[3] | constants[2] << (constants[3] ^ constants[4]) + constants[5]) & constants[4];
        linkKeyE = Long.reverse(-7554827588210797742L);
        linkKeyF = Long.reverse(-8070450532247928832L);
        linkSeedB = Integer.reverse(constants[0]);
        decryptedCount = Integer.reverse(constants[6]);
        encryptedCount = constants[7] >>> constants[8] | constants[7] << (constants[8] ^ constants[4]) + constants[5];
        // Allocated only after their sizes are known, and before initEncryptedStrings writes into
        // encryptedStrings.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        DatabaseQuery.initEncryptedStrings();
    }

    /**
     * An immutable record per cell: either the linked value or the LinkageError that linking
     * produced.
     */
    private static final class CallSiteLinker {
        /**
         * Five cells: 0, 2, 3 and 4 for the decrypt helpers' call sites, and 1 for the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet against null makes the first record published the winner. A thread that
         * loses the race gets the winner's record back, so all callers see one result per cell.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a stored linking error on every call, so a cell that failed to link stays
         * failed.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type, then checks that the result is a
         * CallSite whose target has exactly the requested type (objectArray[2]). An Error passes
         * through; anything else is wrapped in BootstrapMethodError, a LinkageError, so the
         * callers' catch records it.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) throw new WrongMethodTypeException();
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is a Lookup. It invokes the
         * handle and passes the result through an identity handle for the class in objectArray[2],
         * which converts it to that type.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (methodHandle.type().parameterType(0) == MethodHandles.Lookup.class) return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
                throw new BootstrapMethodError();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError, preferring a cause that already
         * is one. The result's cause is the original cause, or the exception itself when there is
         * none.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * The same unchecked rethrow as rethrow; the RuntimeException return type lets callers
         * write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
