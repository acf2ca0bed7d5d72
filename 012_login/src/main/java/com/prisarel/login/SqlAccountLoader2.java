/*
 * Loads account rows from an SQL table into the inherited storage, turning each row's hash-type
 * column into either a prefixed or an unchanged password hash before passing it to loadAccount.
 * Column names, the data file name, the prefix text and the constructor's two string arguments all
 * come from fourteen ciphertext slots that the static block fills. Each linkedStringN helper links
 * a MutableCallSite once through the bootstrap method c, caches it in CallSiteCache, and calls it
 * with a slot number and a long seed. The (int, long) pair matches the parameters of a, which
 * derives an 8-byte DESKeySpec key from the seed, decrypts the Base64 slot once and caches the
 * plain text in decryptedStrings.
 */
package com.prisarel.login;

import java.io.File;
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
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Overrides the two storage hooks, loadConfig and loadRow; everything else here supports resolving
 * the string constants they and the constructor need.
 */
public class SqlAccountLoader2 extends AbstractSqlStorage {

    /**
     * This field initializer runs before the static block; Integer.reverse(0) is 0, so the
     * constructor's first argument comes from slot 0.
     */
    private static int tableSeed = Integer.reverse(0);

    /**
     * Set to 14 in the static block: the shift distances are masked to 5 bits, so 224 >>> 228 |
     * 224 << -228 rotates 224 right by 4, giving 14.
     */
    private static int stringCount;
    /**
     * One cache entry per ciphertext slot; an entry stays null until that slot is first decrypted
     * and is never cleared afterwards.
     */
    private static String[] decryptedStrings;

    /**
     * Also 14: 28 rotated right by 33 & 31 = 1 gives 14, so both tables have matching indexes 0
     * through 13.
     */
    private static int encryptedCount;
    /**
     * Base64 ciphertexts written by initEncryptedStrings and read by index when a slot is
     * decrypted.
     */
    private static String[] encryptedStrings;

    /**
     * Written only in initEncryptedStrings, where it is XORed with a fixed constant to form that
     * method's key.
     */
    private static long cipherKey;

    /**
     * maskSeedA becomes Integer.reverse(MIN_VALUE) = 1 and maskSeedB becomes -1, so the AND the
     * constructor passes is 1, selecting slot 1.
     */
    private static int maskSeedA;
    private static int maskSeedB;
    private static int emailTypeMask;

    /**
     * timeSeedA and timeSeedB get the same Long.reverse value; they are the seeds for slots 0 and
     * 1 in the constructor.
     */
    private static long timeSeedA;
    private static long timeSeedB;
    private static int ipColumnSeedA;
    private static int lastLoginSeedA;

    /**
     * emailTypeCode works out to 12 (100663296 rotated right by 23) and emailTypeMask to -1, so
     * the AND used for loadRow's error message is slot 12.
     */
    private static int emailTypeCode;
    private static int saltTypeCode;

    /**
     * Each int seed below resolves to a slot number and each long, or XOR of two longs, is the
     * seed sent with it; fileSeedA comes out as 2.
     */
    private static int fileSeedA;
    private static long fileSeedB;
    private static long fileSeedC;
    private static int groupColumnSeedA;
    private static long groupColumnSeedB;
    private static int usernameColumnSeedA;
    private static long usernameColumnSeedB;
    private static int passwordColumnSeedA;
    private static long passwordColumnSeedB;
    private static long passwordColumnSeedC;
    /**
     * Integer.reverse(-1) is -1, the starting typeIndex in loadRow and a value its second switch
     * rejects.
     */
    private static int defaultGroupType;
    private static long typeKeySeedB;
    private static long typeKeySeedC;

    private static int hashColumnSeedA;
    private static long hashColumnSeedB;
    private static long hashColumnSeedC;
    private static long hashTypeSeedB;
    private static long hashTypeSeedC;
    /**
     * hashTypeLegacy is 1 and hashTypeSha is 2; together with saltTypeCode (0) they are the
     * typeIndex values that get the prefixed hash form.
     */
    private static int hashTypeLegacy;
    private static int hashTypeSha;
    /**
     * Works out to 3 (50331648 rotated right by 24), the only typeIndex that leaves the stored
     * hash unchanged.
     */
    private static int typeNoneSeed;

    private static int saltColumnSeedA;
    private static long saltColumnSeedB;

    private static long lastLoginSeedB;
    private static long ipColumnSeedB;
    private static long ipColumnSeedC;
    private static long emailColumnSeed;
    private static long pinColumnSeedB;
    private static long pinColumnSeedC;

    private static int typeKeySeedA;

    private static int hashTypeSeedA;

    private static int pinColumnSeedA;

    static {
        // Rotations in this block rely on Java masking shift distances to 5 bits: x >>> n | x <<
        // -n rotates right by n & 31, so 393216 >>> 112 | 393216 << -112 rotates by 16 and yields
        // 6.
        timeSeedA = Long.reverse(2439080642836632803L);
        maskSeedA = Integer.reverse(Integer.MIN_VALUE);
        maskSeedB = Integer.reverse(-1);
        timeSeedB = Long.reverse(2439080642836632803L);
        fileSeedA = 1073741824 >>> 157 | 1073741824 << -157;
        fileSeedB = Long.reverse(-7793097710549134109L);
        fileSeedC = Long.reverse(-5620492334958379008L);
        // Traced the same way, the slot numbers are 3 for this field, 4 for passwordColumnSeedA, 5
        // for groupColumnSeedA, 6 for typeKeySeedA, 7 for hashColumnSeedA, 8 for hashTypeSeedA, 9
        // for saltColumnSeedA, 10 for lastLoginSeedA, 11 for ipColumnSeedA and 13 for
        // pinColumnSeedA.
        usernameColumnSeedA = Integer.reverse(-1073741824);
        usernameColumnSeedB = Long.reverse(2439080642836632803L);
        passwordColumnSeedA = 256 >>> 230 | 256 << ~230 + 1;
        passwordColumnSeedB = Long.reverse(-7793097710549134109L);
        passwordColumnSeedC = Long.reverse(-5620492334958379008L);
        groupColumnSeedA = Integer.reverse(-1610612736);
        groupColumnSeedB = Long.reverse(2439080642836632803L);
        defaultGroupType = Integer.reverse(-1);
        typeKeySeedA = 393216 >>> 112 | 393216 << -112;
        typeKeySeedB = Long.reverse(-7793097710549134109L);
        typeKeySeedC = Long.reverse(-5620492334958379008L);
        saltTypeCode = Integer.reverse(0);
        hashColumnSeedA = (7 >>> 128 | 7 << ~128 + 1) & ~0;
        hashColumnSeedB = Long.reverse(-7793097710549134109L);
        hashColumnSeedC = Long.reverse(-5620492334958379008L);
        hashTypeLegacy = Integer.reverse(Integer.MIN_VALUE);
        hashTypeSeedA = Integer.reverse(268435456);
        hashTypeSeedB = Long.reverse(-7793097710549134109L);
        hashTypeSeedC = Long.reverse(-5620492334958379008L);
        hashTypeSha = Integer.reverse(1073741824);
        saltColumnSeedA = Integer.reverse(-1879048192);
        saltColumnSeedB = Long.reverse(2439080642836632803L);
        typeNoneSeed = (50331648 >>> 56 | 50331648 << ~56 + 1) & ~0;
        lastLoginSeedA = Integer.reverse(1342177280);
        lastLoginSeedB = Long.reverse(2439080642836632803L);
        ipColumnSeedA = Integer.reverse(-805306368);
        ipColumnSeedB = Long.reverse(-7793097710549134109L);
        ipColumnSeedC = Long.reverse(-5620492334958379008L);
        emailTypeCode = 100663296 >>> 87 | 100663296 << ~87 + 1;
        emailTypeMask = -1 >>> 150 | -1 << ~150 + 1;
        emailColumnSeed = Long.reverse(2439080642836632803L);
        pinColumnSeedA = Integer.reverse(-1342177280);
        pinColumnSeedB = Long.reverse(-7793097710549134109L);
        pinColumnSeedC = Long.reverse(-5620492334958379008L);
        stringCount = 224 >>> 228 | 224 << ~228 + 1;
        encryptedCount = (28 >>> 33 | 28 << ~33 + 1) & ~0;
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        // Must come after both arrays are allocated, because initEncryptedStrings writes into
        // encryptedStrings; calling it earlier would hit a null array.
        initEncryptedStrings();
    }

    /**
     * Both string arguments are resolved before the superclass constructor runs, from slots 0 and
     * 1; a linking or decryption failure propagates out of the constructor, and no object is
     * built.
     */
    public SqlAccountLoader2(AuthSession2 authSession) {
        super(
                authSession,
                CallSiteFlags.label,
                linkedString12(tableSeed, timeSeedA),
                linkedString13(maskSeedA & maskSeedB, timeSeedB));
    }

    /**
     * Cell 0 of CallSiteCache holds this helper's call site: the first call links it through
     * bootstrapHandle and site, and later calls reuse it. A LinkageError during linking is stored
     * in its place, so every later call rethrows that same error without trying again. Used by
     * loadConfig with slot 2.
     */
    private static String linkedString0(
            final int parameter0,
            final long parameter1) {
        // The check and the store are not locked together; if two threads race here, keep's
        // compare-and-set keeps the first outcome and both read that one back.
        if (CallSiteCache.cells.get(0) == null) {
            try {
                CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
            } catch (LinkageError error) {
                CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which site already checked
            // against stringCallType; the String cast is part of that signature. Any throwable,
            // checked or not, leaves unchanged through pass.
            return (String) ((CallSite) CallSiteCache.cells.get(0).get()).getTarget().invokeExact(parameter0, parameter1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Resolves the static method c once, with the signature given by bootstrapType, and caches the
     * handle in cell 1. A reflective failure is converted by failure, e.g. renaming c gives
     * NoSuchMethodException and then a cached NoSuchMethodError for every later caller.
     */
    private static MethodHandle bootstrapHandle() {
        if (CallSiteCache.cells.get(1) == null) {
            try {
                CallSiteCache.keep(
                        1, MethodHandles.lookup().findStatic(SqlAccountLoader2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) CallSiteCache.cells.get(1).get();
    }

    private static MethodType bootstrapType() {
        // Must match c exactly: a Lookup, a String and a MethodType in, an Object out; otherwise
        // findStatic fails.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringCallType() {
        // The one type every helper requests; site rejects a call site whose target type differs
        // from it.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same pattern as linkedString0 but in cell 2; the helpers use cells 0 and 2 through 14, one
     * each, with cell 1 reserved for the bootstrap handle. Used for the username column, slot 3.
     */
    private static String linkedString1(
            final int parameter0,
            final long parameter1) {
        if (CallSiteCache.cells.get(2) == null) {
            try {
                CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
            } catch (LinkageError error) {
                CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(2).get()).getTarget().invokeExact(parameter0, parameter1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 3; loadRow reads the password column through it, slot 4.
     */
    private static String linkedString2(
            final int parameter0,
            final long parameter1) {
        if (CallSiteCache.cells.get(3) == null) {
            try {
                CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringCallType()), null);
            } catch (LinkageError error) {
                CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(3).get()).getTarget().invokeExact(parameter0, parameter1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 4; supplies the name of the hash-type column, slot 5.
     */
    private static String linkedString3(
            final int parameter0,
            final long parameter1) {
        if (CallSiteCache.cells.get(4) == null) {
            try {
                CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringCallType()), null);
            } catch (LinkageError error) {
                CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(4).get()).getTarget().invokeExact(parameter0, parameter1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 5; supplies the type string compared in loadRow's first case, slot 7.
     */
    private static String linkedString4(
            final int parameter0,
            final long parameter1) {
        if (CallSiteCache.cells.get(5) == null) {
            try {
                CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringCallType()), null);
            } catch (LinkageError error) {
                CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(5).get()).getTarget().invokeExact(parameter0, parameter1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 6; type string for the second case, slot 8.
     */
    private static String linkedString5(
            final int parameter0,
            final long parameter1) {
        if (CallSiteCache.cells.get(6) == null) {
            try {
                CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringCallType()), null);
            } catch (LinkageError error) {
                CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(6).get()).getTarget().invokeExact(parameter0, parameter1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 7; type string for the third case, slot 6.
     */
    private static String linkedString6(
            final int parameter0,
            final long parameter1) {
        if (CallSiteCache.cells.get(7) == null) {
            try {
                CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringCallType()), null);
            } catch (LinkageError error) {
                CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(7).get()).getTarget().invokeExact(parameter0, parameter1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 8; type string for the fourth case, slot 9.
     */
    private static String linkedString7(
            final int parameter0,
            final long parameter1) {
        if (CallSiteCache.cells.get(8) == null) {
            try {
                CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringCallType()), null);
            } catch (LinkageError error) {
                CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(8).get()).getTarget().invokeExact(parameter0, parameter1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 9; text placed before the type name in the prefixed hash, slot 10.
     */
    private static String linkedString8(
            final int parameter0,
            final long parameter1) {
        if (CallSiteCache.cells.get(9) == null) {
            try {
                CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringCallType()), null);
            } catch (LinkageError error) {
                CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(9).get()).getTarget().invokeExact(parameter0, parameter1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 10; text placed between the type name and the hash, slot 11.
     */
    private static String linkedString9(
            final int parameter0,
            final long parameter1) {
        if (CallSiteCache.cells.get(10) == null) {
            try {
                CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringCallType()), null);
            } catch (LinkageError error) {
                CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(10).get()).getTarget().invokeExact(parameter0, parameter1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 11; start of the unsupported-type message, slot 12.
     */
    private static String linkedString10(
            final int parameter0,
            final long parameter1) {
        if (CallSiteCache.cells.get(11) == null) {
            try {
                CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringCallType()), null);
            } catch (LinkageError error) {
                CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(11).get()).getTarget().invokeExact(parameter0, parameter1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 12; name of the column passed to loadAccount as the third argument, slot 13.
     */
    private static String linkedString11(
            final int parameter0,
            final long parameter1) {
        if (CallSiteCache.cells.get(12) == null) {
            try {
                CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringCallType()), null);
            } catch (LinkageError error) {
                CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(12).get()).getTarget().invokeExact(parameter0, parameter1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 13; the constructor's first string argument, slot 0.
     */
    private static String linkedString12(
            final int parameter0,
            final long parameter1) {
        if (CallSiteCache.cells.get(13) == null) {
            try {
                CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
            } catch (LinkageError error) {
                CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(13).get()).getTarget().invokeExact(parameter0, parameter1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 14, the last of the 15 cells; the constructor's second string argument, slot 1.
     */
    private static String linkedString13(
            final int parameter0,
            final long parameter1) {
        if (CallSiteCache.cells.get(14) == null) {
            try {
                CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringCallType()), null);
            } catch (LinkageError error) {
                CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(14).get()).getTarget().invokeExact(parameter0, parameter1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Holds, per index, either one lazily linked value or the LinkageError that stopped it.
     * Fifteen cells cover the fourteen helpers plus the bootstrap handle. Cells are written at
     * most once and never reset.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<>(15);

        final Object value;
        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(final int index, final Object value, final LinkageError error) {
            // compareAndSet only fills an empty cell, so the first stored outcome wins and a
            // losing thread's value is discarded; reading the cell back returns the winner either
            // way.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Throws the same stored error instance on every call, so one failed link makes that
         * helper fail for the life of the class.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The arguments are (lookup, name, type), so arguments[2] is the requested MethodType. A
         * non-CallSite result or a mismatched target type is thrown inside the try and comes out
         * wrapped in BootstrapMethodError, which is a LinkageError the helpers cache; an Error
         * from the bootstrap passes through as is.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is Lookup and that takes at least two
         * parameters. Its result goes through an identity handle for the class in arguments[2], so
         * invoke converts it to that type or fails, and any non-Error failure becomes a
         * BootstrapMethodError.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective exception into a LinkageError. A LinkageError cause is returned as
         * is; otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map
         * to the matching Error, and anything else maps to IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                failure = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original's cause when there is one, else the reflective
            // exception itself, so the lookup failure stays in the stack trace.
            failure.initCause(error.getCause() == null ? error : error.getCause());
            return failure;
        }

        /**
         * Erasure makes the cast to T unchecked, so checked throwables escape without wrapping;
         * the RuntimeException return type only lets callers write throw pass(t) so the compiler
         * sees the path end.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Ignores the reader and builds a loader over an empty Properties on a file in dataFolder(),
     * named by slot 2 decrypted with fileSeedB ^ fileSeedC; the result replaces the inherited
     * seedC and is built with the inherited saltSize.
     */
    @Override
    protected void loadConfig(ConfigReader reader) {
        File dataFile = new File(dataFolder(), linkedString0(fileSeedA, fileSeedB ^ fileSeedC));
        seedC = PropertiesFileLoader.create(saltSize, dataFile, new Properties());
    }

    /**
     * Handles one result row: it reads the username, password hash and hash type by decrypted
     * column names, normalizes the hash, then reads the recovery column and hands everything to
     * loadAccount. A row with an unrecognized type throws before the recovery column is read and
     * before loadAccount runs.
     */
    @Override
    protected void loadRow(ResultSet resultSet) throws SQLException {
        // Stores into the inherited label field rather than a local, so the username is still set
        // on the object after the row is processed.
        label = resultSet.getString(linkedString1(usernameColumnSeedA, usernameColumnSeedB));
        String passwordHash = resultSet.getString(linkedString2(passwordColumnSeedA, passwordColumnSeedB ^ passwordColumnSeedC));
        // Locale.ENGLISH keeps the upper-casing independent of the default locale, since the
        // result is compared against fixed strings. A NULL type column makes getString return
        // null, and this line then throws NullPointerException.
        String hashType = resultSet.getString(linkedString3(groupColumnSeedA, groupColumnSeedB)).toUpperCase(Locale.ENGLISH);
        String typeKey = hashType;
        // Starts at -1, which the second switch rejects, so any type string that no case below
        // confirms ends in UnsupportedOperationException.
        int typeIndex = defaultGroupType;
        // Hash codes only pick a branch, and equals confirms the match, so a different string with
        // a colliding hash code still leaves typeIndex at -1. If a case label stopped equalling
        // its decrypted string's hashCode, that type could never match.
        switch (typeKey.hashCode()) {
            case -1850268089:
                if (typeKey.equals(linkedString4(hashColumnSeedA, hashColumnSeedB ^ hashColumnSeedC))) {
                    typeIndex = hashTypeLegacy;
                }
                break;
            case -1850265334:
                if (typeKey.equals(linkedString5(hashTypeSeedA, hashTypeSeedB ^ hashTypeSeedC))) {
                    typeIndex = hashTypeSha;
                }
                break;
            case 76158:
                if (typeKey.equals(linkedString6(typeKeySeedA, typeKeySeedB ^ typeKeySeedC))) {
                    typeIndex = saltTypeCode;
                }
                break;
            case 1953930828:
                if (typeKey.equals(linkedString7(saltColumnSeedA, saltColumnSeedB))) {
                    typeIndex = typeNoneSeed;
                }
                break;
            default:
                break;
        }
        // Example: a type confirmed by the fourth case sets typeIndex to 3, and the hash is kept
        // as stored; the third case sets 0 and the first two set 1 and 2, all three getting the
        // prefixed form built from slots 10 and 11 around hashType.
        switch (typeIndex) {
            case 0:
            case 1:
            case 2:
                // These hash types are stored with a type prefix in front of the hash
                passwordHash = linkedString8(lastLoginSeedA, lastLoginSeedB) + hashType + linkedString9(ipColumnSeedA, ipColumnSeedB ^ ipColumnSeedC) + passwordHash;
                break;
            case 3:
                break;
            default:
                // The message is slot 12's text followed by the upper-cased type, so the failure
                // shows the value that was rejected.
                throw new UnsupportedOperationException(linkedString10(emailTypeCode & emailTypeMask, emailColumnSeed) + hashType);
        }
        // Read only after the type is accepted; loadAccount always receives null as its fourth
        // argument in this loader.
        String recoveryCode = resultSet.getString(linkedString11(pinColumnSeedA, pinColumnSeedB ^ pinColumnSeedC));
        loadAccount(label, passwordHash, recoveryCode, null);
    }

    /**
     * Runs once from the static block, after both arrays exist. It sets up a cipher from
     * cipherKey, and the table entries come from the StringDecoder7 calls. With rounds fixed at 1,
     * only case 0 executes, and it writes all fourteen slots 0 through 13. Any throwable is
     * rethrown unchanged and, coming from a static initializer, surfaces as
     * ExceptionInInitializerError.
     */
    private static void initEncryptedStrings() {
        try {
            cipherKey = -4095756130694030391L;
            long key = cipherKey ^ 0x1e6bd9e9ca24f83bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (21 + 48), (byte) (73 + 10), 47,
                    (byte) (15 + 52), (byte) (46 + 20), (byte) (41 + 26), (byte) (19 + 28), (byte) (3 + 77),
                    (byte) (66 + 9), (byte) (30 + 37), (byte) (3 + 80), (byte) (27 + 26), (byte) (54 + 26),
                    (byte) (35 + 62), (byte) (52 + 48), (byte) (41 + 59), (byte) (70 + 35), (byte) (24 + 86),
                    (byte) (28 + 75)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (62 + 21)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key big-endian: byte 0 is the top 8 bits, and byte j is (key <<
            // 8j) >>> 56, so 0x0102030405060708L gives the bytes 1, 2, through 8.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (key << j * 8 >>> 56);
            }
            // The IV is eight zero bytes.
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("\u0182\u015d\u0177\u0196\u0194\u0188\u0189\u016b\u0179\u01a6\u018f\u017a\u017f\u0188\u0194\u0175\u018f\u018a\u01a4\u01a9\u01ba\u0193\u0180\u0181",
                                (byte) 87, 66);
                        encryptedStrings[1] = StringDecoder7.C("\u0532\u0507\u0508\u0506\u04ed\u0536\u04f2\u0507\u053b\u050e\u04f9\u0513\u0535\u0521\u052b\u0532\u0510\u0515\u04fe\u04ff\u0513\u0520\u050d\u050e",
                                (byte) 87, 67);
                        encryptedStrings[2] = StringDecoder7.E("\u057e\u058b\u0562\u0563\u0546\u055b\u056c\u0567\u0584\u0572\u0566\u055b",
                                (byte) 87, 69);
                        encryptedStrings[3] = StringDecoder7.A("\u0181\u0194\u0185\u0196\u0161\u01a4\u019a\u0198\u0181\u01a5\u0190\u0175",
                                (byte) 87, 65);
                        encryptedStrings[4] = StringDecoder7.D("\u0506\u0512\u050c\u04f6\u0538\u04ee\u04f2\u052a\u0517\u0527\u0536\u052e\u051c\u0531\u0530\u051a\u0517\u04fe\u0512\u0517\u0547\u0536\u050d\u050e",
                                (byte) 87, 68);
                        encryptedStrings[5] = StringDecoder7.F("\u0567\u054d\u0557\u0579\u056e\u0560\u0570\u0593\u058f\u0553\u056e\u055b",
                                (byte) 87, 70);
                        encryptedStrings[6] = StringDecoder7.D("\u0510\u0522\u04ed\u04ec\u0532\u0525\u0510\u0532\u0537\u0516\u053b\u0502",
                                (byte) 87, 68);
                        encryptedStrings[7] = StringDecoder7.F("\u055f\u0576\u055f\u0585\u0582\u058d\u0567\u0592\u056e\u056a\u054d\u055b",
                                (byte) 87, 70);
                        encryptedStrings[8] = StringDecoder7.E("\u0580\u056a\u057d\u057a\u0589\u055f\u057f\u058f\u0564\u0562\u0584\u055b",
                                (byte) 87, 69);
                        encryptedStrings[9] = StringDecoder7.F("\u0574\u0549\u055a\u0569\u0558\u056e\u0585\u0563\u0591\u0593\u0588\u055b",
                                (byte) 87, 70);
                        encryptedStrings[10] = StringDecoder7.B("\u0161\u019b\u0168\u0161\u0169\u0177\u017b\u018b\u0166\u0184\u01a2\u0175",
                                (byte) 87, 66);
                        encryptedStrings[11] = StringDecoder7.F("\u0547\u0581\u054e\u0547\u054f\u055d\u0561\u0571\u054c\u056a\u0588\u055b",
                                (byte) 87, 70);
                        encryptedStrings[12] = StringDecoder7.A("\u017a\u017c\u0193\u0163\u0166\u0198\u0176\u0181\u0164\u01a9\u018a\u019a\u016d\u01a3\u019c\u0167\u01ae\u016d\u01a7\u01aa\u019b\u0195\u01a7\u017b\u0197\u019c\u01b4\u0198\u01bc\u018e\u0195\u019f\u01b5\u01a3\u01b5\u0182\u0196\u01c1\u01c5\u01cd\u0184\u01ae\u018f\u0195",
                                (byte) 87, 65);
                        encryptedStrings[13] = StringDecoder7.C("\u0530\u0507\u052b\u04f6\u04f3\u0517\u050f\u052f\u0516\u051d\u0511\u0502",
                                (byte) 87, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u050f\u04ea\u0504\u0523\u0521\u0515\u0516\u04f8\u0506\u0533\u051b\u0536\u0533\u0516\u052f\u052a\u04f5\u0544\u0523\u0546\u0506\u0520\u050d\u050e",
                                (byte) 87, 68);
                        encryptedStrings[1] = StringDecoder7.F("\u058b\u0560\u0561\u055f\u0546\u058f\u054b\u0560\u0594\u0567\u0554\u0595\u0599\u0599\u0557\u0569\u0596\u059e\u0590\u0588\u0589\u0559\u055c\u058b\u059c\u0577\u055d\u0559\u0584\u0568\u0573\u05a5",
                                (byte) 87, 70);
                        encryptedStrings[2] = StringDecoder7.F("\u0562\u0580\u0585\u056d\u0568\u0588\u056f\u0562\u0592\u0555\u0550\u0568\u0551\u056d\u056f\u0578\u0567\u056e\u0586\u0559\u0588\u0579\u0566\u0567",
                                (byte) 87, 70);
                        encryptedStrings[3] = StringDecoder7.F("\u054b\u0561\u054e\u054a\u058e\u058f\u056c\u0583\u0580\u058c\u056a\u055b",
                                (byte) 87, 70);
                        encryptedStrings[4] = StringDecoder7.B("\u0179\u0185\u017f\u0169\u01ab\u0161\u0165\u019d\u018a\u019a\u01a9\u01ac\u019c\u018a\u0166\u01a1\u01aa\u01a0\u016a\u016b\u0195\u01b9\u0180\u0181",
                                (byte) 87, 66);
                        encryptedStrings[5] = StringDecoder7.F("\u0589\u0578\u0544\u057a\u058a\u054e\u0563\u058c\u056b\u058a\u0555\u0571\u0576\u0561\u056b\u0594\u0598\u0586\u0579\u055a\u0575\u0579\u0566\u0567",
                                (byte) 87, 70);
                        encryptedStrings[6] = StringDecoder7.B("\u0183\u0166\u0167\u0162\u017a\u0163\u0181\u0177\u01a2\u01a2\u01a2\u0175",
                                (byte) 87, 66);
                        encryptedStrings[7] = StringDecoder7.E("\u055e\u0580\u0576\u0584\u054b\u058f\u0573\u055b\u0554\u0576\u056b\u058d\u0560\u0588\u0590\u0552\u0566\u0579\u055e\u0569\u0569\u0569\u0566\u0567",
                                (byte) 87, 69);
                        encryptedStrings[8] = StringDecoder7.F("\u0563\u055f\u054e\u0577\u0591\u057b\u0563\u0562\u054d\u057f\u056c\u0561\u0585\u058e\u0570\u0572\u0597\u0598\u056f\u059d\u055a\u0569\u0566\u0567",
                                (byte) 87, 70);
                        encryptedStrings[9] = StringDecoder7.B("\u015e\u0182\u0180\u01a0\u0163\u0161\u017c\u01a6\u01a0\u018e\u0169\u01b0\u01ae\u01ad\u0166\u01ae\u016e\u018c\u0178\u01a9\u0178\u01b9\u0180\u0181",
                                (byte) 87, 66);
                        encryptedStrings[10] = StringDecoder7.C("\u0509\u0521\u0514\u0524\u052f\u0517\u04f1\u0514\u0503\u04f7\u0533\u0502",
                                (byte) 87, 67);
                        encryptedStrings[11] = StringDecoder7.E("\u0544\u0559\u0585\u0547\u0571\u055e\u056b\u054e\u054d\u056b\u0576\u055b",
                                (byte) 87, 69);
                        encryptedStrings[12] = StringDecoder7.C("\u0507\u0509\u0520\u04f0\u04f3\u0525\u0503\u050e\u04f1\u0536\u0517\u0527\u04fa\u0530\u0529\u04f4\u053b\u04fa\u0534\u0537\u0528\u0522\u0534\u0508\u0524\u0529\u0541\u0525\u0549\u051b\u0522\u052c\u054f\u0546\u053f\u0510\u0552\u0559\u0559\u0511\u0526\u051b\u052f\u0552\u0547\u054f\u052c\u0553\u051a\u055b\u052e\u0532\u053b\u0556\u052d\u052e",
                                (byte) 87, 67);
                        encryptedStrings[13] = StringDecoder7.E("\u0574\u058a\u055e\u0581\u054b\u056a\u055a\u0594\u055c\u0576\u0576\u055b",
                                (byte) 87, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u0574\u057f\u0549\u0577\u0567\u0543\u0586\u057d\u056c\u055e\u056a\u055b",
                                (byte) 87, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0582\u0568\u0576\u0559\u057d\u0589\u058e\u057c\u0580\u0572\u0582\u058a\u056c\u0562\u0595\u0572\u0577\u059e\u0577\u0571\u058f\u059f\u0566\u0567",
                                (byte) 87, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Looked up by name from the bootstrap method; decrypts a string constant once and caches it
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the seed with 0x4d and the same constant initEncryptedStrings uses, then splits the
        // key big-endian the same way. The cache is keyed only by index, so a later call for the
        // same index with a different seed returns the first result; in this class each slot is
        // requested with one fixed seed. An index outside 0 to 13 throws
        // ArrayIndexOutOfBoundsException.
        long key = seed ^ 0x4dL ^ 0x1e6bd9e9ca24f83bL;
        // Not synchronized: concurrent first calls may both decrypt and store, and the cache then
        // holds whichever write landed last.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (5 + 63), (byte) (65 + 4), (byte) (71 + 12),
                        (byte) (17 + 30), (byte) (59 + 8), 66, (byte) (3 + 64), (byte) (46 + 1), (byte) (21 + 59),
                        (byte) (67 + 8), (byte) (11 + 56), (byte) (59 + 24), (byte) (16 + 37), (byte) (73 + 7),
                        (byte) (42 + 55), (byte) (34 + 66), (byte) (11 + 89), (byte) (40 + 65), 110, (byte) (22 + 81)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (65 + 3), 69, (byte) (42 + 41)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException; failures in key generation, init or doFinal leave as the
                // declared checked exceptions.
                throw new RuntimeException(StringDecoder7.C("\u04c3\u04d0\u04cf\u0492\u04d2\u04ce\u04c9\u04d2\u04dd\u04cc\u0499\u04d7\u04db\u04d4\u04d7\u04dd\u049f\u083a\u0825\u0807\u0839\u0818\u0811\u0840\u0839\u080c\u0837",
                        (byte) 57, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (key << j * 8 >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded, decrypted and read as UTF-8 before it is cached, so
            // later calls skip the cipher entirely.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap method of the linked string call sites; looked up by name
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Builds a MutableCallSite whose target is a static method of this class, found by a name
        // built from a byte array and a descriptor produced by StringDecoder7, then adapted with
        // asType to the requested type. The name argument appears only in the error message. A
        // failed lookup becomes a RuntimeException, which site wraps in BootstrapMethodError so
        // the calling helper caches it.
        try {
            return new MutableCallSite(lookup.findStatic(SqlAccountLoader2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04a3\u04c5\u04c7\u04a7\u04cb\u04ea\u04e2\u04f8\u04e4\u04b3\u04f1\u04e7\u04f5\u04ef\u04b8\u04dd\u04ff\u04fe\u04f6\u04fc\u04f6\u04cb",
                    (byte) 66, 68), SqlAccountLoader2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0166\u0173\u0172\u0135\u0175\u0171\u016c\u0175\u0180\u016f\u013c\u017a\u017e\u0177\u017a\u0180\u0142\u04dd\u04c8\u04aa\u04dc\u04bb\u04b4\u04e3\u04dc\u04af\u04da\u0158",
                    (byte) 66, 65) + name + StringDecoder7.B("\u013d", (byte) 66, 66)
                    + type.toString(), e);
        }
    }

    /**
     * Same unchecked-cast rethrow as CallSiteCache.pass, used by initEncryptedStrings so that
     * checked crypto exceptions leave without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
