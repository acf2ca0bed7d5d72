/*
 * Imports accounts from a SQL table into AbstractAccountLoader. isAvailable checks that a config
 * section holds seven required keys. runQuery builds a database session from host, port, database,
 * user and password settings, each with a default. processRow turns each row into an account with
 * a UUID, a hash string, a salt and two timestamps. Every key name, column name and text comes
 * from 33 encrypted strings resolved at runtime: each named helper links a MutableCallSite through
 * bootstrap to the static method a, which DES-decrypts one entry and caches it. The static
 * initializer must finish first, because it computes every index and seed and fills
 * encryptedStrings. CallSiteLinkage's 34 cells are shared by all instances.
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
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The field order below does not follow use. Each string index field pairs with a seed field, and
 * a Mask field, where present, is ANDed into an int index or XORed into a long seed before the
 * call.
 */
public class SqlAccountImporter2 extends AbstractAccountLoader {
    /**
     * Set in initEncryptedStrings and XORed with the shared mask to form the DES key there.
     */
    private static long cipherSeed;
    private static int fourthRequiredKeyIndexMask;
    private static long hashPrefixSeed;
    private static long databaseKeySeed;
    private static int tableNameColumnIndex;
    private static long sixthRequiredKeySeed;
    private static int databaseKeyIndex;
    private static int portKeyIndexMask;
    private static int passwordKeyIndex;
    private static int usernameKeyIndex;
    private static int premiumFalse;
    private static int hashPrefixIndex;
    private static long unsupportedMessageSeedMask;
    private static int thirdRequiredKeyIndex;
    private static long passwordKeySeedMask;
    private static int passwordDefaultIndex;
    private static int sixthRequiredKeyIndex;
    private static long seventhRequiredKeySeed;
    private static int seventhRequiredKeyIndex;
    private static int usernameColumnIndexMask;
    /**
     * Base64 inputs for a, indexed 0 to 32 and filled once by initEncryptedStrings.
     */
    private static String[] encryptedStrings;
    private static int usernameDefaultIndexMask;
    private static int premiumTrue;
    private static int secondHashMethodIndex;
    private static int hostKeyIndex;
    private static int firstHashMethodIndex;
    private static int portKeyIndex;
    private static long lastLoginColumnSeedMask;
    private static int encryptedCount;
    private static int unavailableFlag;
    private static int saltColumnIndex;
    private static long hashMethodColumnSeed;
    private static long thirdHashMethodSeed;
    private static long fifthRequiredKeySeedMask;
    private static int databaseKeyIndexMask;
    private static long firstHashMethodSeedMask;
    private static int secondHashMethodCase;
    private static long usernameColumnSeed;
    private static long lastLoginColumnSeed;
    private static long constructorFirstTextSeedMask;
    private static long secondRequiredKeySeedMask;
    private static int hashMethodColumnIndex;
    private static long firstHashMethodSeed;
    private static int thirdRequiredKeyIndexMask;
    private static int firstHashMethodCase;
    private static int unsupportedMessageIndex;
    private static long firstRequiredKeySeedMask;
    private static int thirdHashMethodIndex;
    private static long usernameKeySeedMask;
    private static int constructorSecondTextIndex;
    private static int databaseDefaultIndex;
    private static long saltColumnSeedMask;
    /**
     * Evaluates to 3306 in the static block and is the fallback value for the port key in
     * runQuery.
     */
    private static int defaultPort;
    private static long hashSeparatorSeedMask;
    private static int registerColumnIndex;
    private static int usernameDefaultIndex;
    private static long hostKeySeed;
    private static int hostKeyIndexMask;
    private static long usernameDefaultSeed;
    /**
     * Lazy cache filled by a; a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long uuidColumnSeed;
    private static long hostDefaultSeedMask;
    private static long sectionPathSeedMask;
    private static long constructorSecondTextSeed;
    private static long secondHashMethodSeedMask;
    private static int fourthRequiredKeyIndex;
    private static long passwordDefaultSeedMask;
    private static int fifthRequiredKeyIndex;
    private static int hashSeparatorIndex;
    private static long hashSeparatorSeed;
    /**
     * Equals 1. processRow compares the premium column with it.
     */
    private static int premiumValue;
    private static long thirdRequiredKeySeed;
    private static long hashPrefixSeedMask;
    private static int thirdHashMethodCase;
    private static long fifthRequiredKeySeed;
    private static long registerColumnSeed;
    private static long premiumColumnSeed;
    private static long secondRequiredKeySeed;
    private static int decryptedCount;
    private static long firstRequiredKeySeed;
    /**
     * Equals -1, the switch value kept when no known hash method matches, which leads to the
     * unsupported branch.
     */
    private static int noHashMethodCase;
    private static int uuidColumnIndex;
    private static long databaseDefaultSeed;
    private static long passwordKeySeed;
    private static int disabledFlag;
    private static int secondRequiredKeyIndex;
    private static long constructorFirstTextSeed;
    private static int seventhRequiredKeyIndexMask;
    private static int premiumColumnIndex;
    private static long portKeySeed;
    private static int availableFlag;
    /**
     * Integer.reverse(0) is 0, so the constructor's first string is index 0.
     */
    private static int constructorFirstTextIndex = Integer.reverse(0);
    private static long saltColumnSeed;
    private static int sectionPathIndex;
    private static int lastLoginColumnIndex;
    private static int usernameColumnIndex;
    private static long sectionPathSeed;
    private static long hostDefaultSeed;
    private static long unsupportedMessageSeed;
    private static long hashMethodColumnSeedMask;
    private static long fourthRequiredKeySeed;
    private static long usernameKeySeed;
    private static int hostDefaultIndex;
    private static long secondHashMethodSeed;
    private static long passwordDefaultSeed;
    private static int constructorSecondTextIndexMask;
    private static int firstRequiredKeyIndex;
    private static long sixthRequiredKeySeedMask;
    private static int databaseDefaultIndexMask;
    private static long tableNameColumnSeed;
    private static long thirdHashMethodSeedMask;

    static {
        // Long.reverse of 1441151880758558720L (top byte 0x14) is 0x28, the constant that a XORs
        // back out. XORing 5488184117235613766L with 0x1400000000000000 gives
        // 6352875245690748998L, so every seed ^ seedMask pair equals the plain seeds used
        // elsewhere.
        constructorFirstTextSeed = Long.reverse(5488184117235613766L);
        constructorFirstTextSeedMask = Long.reverse(1441151880758558720L);
        // 64 rotated right by 230 mod 32 = 6 gives 1. The mask is -1 rotated, which stays all
        // ones, so the index remains 1.
        constructorSecondTextIndex = (64 >>> 230 | 64 << ~230 + 1) & ~0;
        constructorSecondTextIndexMask = -1 >>> 28 | -1 << ~28 + 1;
        constructorSecondTextSeed = Long.reverse(6352875245690748998L);
        // 131072 is 2^17; rotating right by 144 mod 32 = 16 gives index 2, the section path.
        sectionPathIndex = 131072 >>> 144 | 131072 << -144;
        sectionPathSeed = Long.reverse(5488184117235613766L);
        sectionPathSeedMask = Long.reverse(1441151880758558720L);
        // Integer.reverse of 0xC0000000 gives 3. The seven required keys use indices 3 to 9 in
        // order.
        firstRequiredKeyIndex = Integer.reverse(-1073741824);
        firstRequiredKeySeed = Long.reverse(5488184117235613766L);
        firstRequiredKeySeedMask = Long.reverse(1441151880758558720L);
        secondRequiredKeyIndex = Integer.reverse(536870912);
        secondRequiredKeySeed = Long.reverse(5488184117235613766L);
        secondRequiredKeySeedMask = Long.reverse(1441151880758558720L);
        thirdRequiredKeyIndex = Integer.reverse(-1610612736);
        thirdRequiredKeyIndexMask = (-1 >>> 23 | -1 << ~23 + 1) & ~0;
        thirdRequiredKeySeed = Long.reverse(6352875245690748998L);
        // 0x18000000 rotated right by 154 mod 32 = 26 gives 6.
        fourthRequiredKeyIndex = (402653184 >>> 154 | 402653184 << -154) & ~0;
        fourthRequiredKeyIndexMask = Integer.reverse(-1);
        fourthRequiredKeySeed = Long.reverse(6352875245690748998L);
        fifthRequiredKeyIndex = Integer.reverse(-536870912);
        fifthRequiredKeySeed = Long.reverse(5488184117235613766L);
        fifthRequiredKeySeedMask = Long.reverse(1441151880758558720L);
        sixthRequiredKeyIndex = Integer.reverse(268435456);
        sixthRequiredKeySeed = Long.reverse(5488184117235613766L);
        sixthRequiredKeySeedMask = Long.reverse(1441151880758558720L);
        // 144 is 0x90; rotating right by 196 mod 32 = 4 gives 9.
        seventhRequiredKeyIndex = (144 >>> 196 | 144 << -196) & ~0;
        seventhRequiredKeyIndexMask = Integer.reverse(-1);
        seventhRequiredKeySeed = Long.reverse(6352875245690748998L);
        // availableFlag is 1, and unavailableFlag and disabledFlag are both 0; isAvailable turns
        // these into its boolean results.
        availableFlag = Integer.reverse(Integer.MIN_VALUE);
        unavailableFlag = Integer.reverse(0);
        disabledFlag = (0 >>> 110 | 0 << ~110 + 1) & ~0;
        // 0xA00000 rotated right by 52 mod 32 = 20 gives index 10, the port key.
        portKeyIndex = (10485760 >>> 52 | 10485760 << ~52 + 1) & ~0;
        portKeyIndexMask = -1 >>> 37 | -1 << -37;
        portKeySeed = Long.reverse(6352875245690748998L);
        // 1733296128 is 3306 * 2^19, and the rotation is by 243 mod 32 = 19, so defaultPort is
        // 3306.
        defaultPort = (1733296128 >>> 243 | 1733296128 << -243) & ~0;
        // 5767168 is 11 * 2^19, giving index 11 for the host key. Below, 24 rotated right by 1
        // gives 12 for the host default.
        hostKeyIndex = (5767168 >>> 211 | 5767168 << ~211 + 1) & ~0;
        hostKeyIndexMask = Integer.reverse(-1);
        hostKeySeed = Long.reverse(6352875245690748998L);
        hostDefaultIndex = 24 >>> 1 | 24 << -1;
        hostDefaultSeed = Long.reverse(5488184117235613766L);
        hostDefaultSeedMask = Long.reverse(1441151880758558720L);
        // 0xB0000000 reversed gives 13 for the database key. Further down, 28 rotated by 33 mod 32
        // = 1 gives 14 for its default.
        databaseKeyIndex = Integer.reverse(-1342177280);
        databaseKeyIndexMask = -1 >>> 11 | -1 << -11;
        databaseKeySeed = Long.reverse(6352875245690748998L);
        databaseDefaultIndex = 28 >>> 33 | 28 << ~33 + 1;
        databaseDefaultIndexMask = Integer.reverse(-1);
        databaseDefaultSeed = Long.reverse(6352875245690748998L);
        // 0xE0000001 rotated right by 157 mod 32 = 29, which is a left rotation by 3, gives 15.
        usernameKeyIndex = -536870911 >>> 157 | -536870911 << -157;
        usernameKeySeed = Long.reverse(5488184117235613766L);
        usernameKeySeedMask = Long.reverse(1441151880758558720L);
        // Indices 16, 17 and 18 follow for the username default and for the password key and its
        // default.
        usernameDefaultIndex = Integer.reverse(134217728);
        usernameDefaultIndexMask = Integer.reverse(-1);
        usernameDefaultSeed = Long.reverse(6352875245690748998L);
        passwordKeyIndex = 142606336 >>> 55 | 142606336 << ~55 + 1;
        passwordKeySeed = Long.reverse(5488184117235613766L);
        passwordKeySeedMask = Long.reverse(1441151880758558720L);
        passwordDefaultIndex = Integer.reverse(1207959552);
        passwordDefaultSeed = Long.reverse(5488184117235613766L);
        passwordDefaultSeedMask = Long.reverse(1441151880758558720L);
        // 0xC8000000 reversed gives 19, the table-name column. The row columns continue with 20
        // for UUID, 21 for username, 22 for premium and 23 for hash method.
        tableNameColumnIndex = Integer.reverse(-939524096);
        tableNameColumnSeed = Long.reverse(6352875245690748998L);
        uuidColumnIndex = 10 >>> 159 | 10 << ~159 + 1;
        uuidColumnSeed = Long.reverse(6352875245690748998L);
        usernameColumnIndex = 1376256 >>> 240 | 1376256 << -240;
        usernameColumnIndexMask = Integer.reverse(-1);
        usernameColumnSeed = Long.reverse(6352875245690748998L);
        premiumColumnIndex = 180224 >>> 205 | 180224 << -205;
        premiumColumnSeed = Long.reverse(6352875245690748998L);
        // premiumValue and premiumTrue are both 1, and premiumFalse is 0.
        premiumValue = (2048 >>> 171 | 2048 << -171) & ~0;
        premiumTrue = Integer.reverse(Integer.MIN_VALUE);
        premiumFalse = (0 >>> 40 | 0 << ~40 + 1) & ~0;
        hashMethodColumnIndex = 368 >>> 100 | 368 << -100;
        hashMethodColumnSeed = Long.reverse(5488184117235613766L);
        hashMethodColumnSeedMask = Long.reverse(1441151880758558720L);
        // -1 rotated by any amount stays -1, the no-match case.
        noHashMethodCase = (-1 >>> 113 | -1 << ~113 + 1) & ~0;
        // Index 24 maps to case 0; below, index 25 maps to case 1 and index 26 to case 2, so the
        // three recognised hash methods become switch cases 0 to 2.
        thirdHashMethodIndex = (393216 >>> 238 | 393216 << -238) & ~0;
        thirdHashMethodSeed = Long.reverse(5488184117235613766L);
        thirdHashMethodSeedMask = Long.reverse(1441151880758558720L);
        thirdHashMethodCase = Integer.reverse(0);
        firstHashMethodIndex = Integer.reverse(-1744830464);
        firstHashMethodSeed = Long.reverse(5488184117235613766L);
        firstHashMethodSeedMask = Long.reverse(1441151880758558720L);
        firstHashMethodCase = Integer.reverse(Integer.MIN_VALUE);
        secondHashMethodIndex = Integer.reverse(1476395008);
        secondHashMethodSeed = Long.reverse(5488184117235613766L);
        secondHashMethodSeedMask = Long.reverse(1441151880758558720L);
        secondHashMethodCase = Integer.reverse(1073741824);
        // Indices 27 to 32 follow: the hash prefix, the separator, the unsupported-method message,
        // and the salt, register and last-login columns.
        hashPrefixIndex = Integer.reverse(-671088640);
        hashPrefixSeed = Long.reverse(5488184117235613766L);
        hashPrefixSeedMask = Long.reverse(1441151880758558720L);
        hashSeparatorIndex = 1792 >>> 134 | 1792 << -134;
        hashSeparatorSeed = Long.reverse(5488184117235613766L);
        hashSeparatorSeedMask = Long.reverse(1441151880758558720L);
        unsupportedMessageIndex = Integer.reverse(-1207959552);
        unsupportedMessageSeed = Long.reverse(5488184117235613766L);
        unsupportedMessageSeedMask = Long.reverse(1441151880758558720L);
        saltColumnIndex = (61440 >>> 235 | 61440 << ~235 + 1) & ~0;
        saltColumnSeed = Long.reverse(5488184117235613766L);
        saltColumnSeedMask = Long.reverse(1441151880758558720L);
        registerColumnIndex = Integer.reverse(-134217728);
        registerColumnSeed = Long.reverse(6352875245690748998L);
        lastLoginColumnIndex = Integer.reverse(67108864);
        lastLoginColumnSeed = Long.reverse(5488184117235613766L);
        lastLoginColumnSeedMask = Long.reverse(1441151880758558720L);
        // 0x21000000 rotated right by 24 gives 33, and 0x84000000 reversed also gives 33, one slot
        // for each index 0 to 32.
        decryptedCount = (553648128 >>> 120 | 553648128 << ~120 + 1) & ~0;
        encryptedCount = Integer.reverse(-2080374784);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays exist; an exception escaping it aborts class initialization.
        initEncryptedStrings();
    }

    /**
     * There are 34 cells: cell 0 for constructorFirstText, cell 1 for the bootstrap handle, and
     * cells 2 to 33 for the other 32 helpers. A cell holds either a CallSite or the LinkageError
     * from linking it.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(34);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs only into an empty cell, so under concurrent linking the
            // first result stored wins and every caller sees it.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }
        /**
         * A stored error is rethrown on every call, so a failed link is never retried.
         */
        Object get() { if (error != null) throw error; return value; }
        /**
         * Calls the bootstrap with (lookup, name, type) and requires a CallSite whose target type
         * equals args[2]. Errors pass through, and any other Throwable becomes
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        /**
         * A LinkageError cause is returned directly. Otherwise the error type follows the
         * exception class, each later match overriding the IncompatibleClassChangeError default;
         * for example, a NoSuchFieldException becomes NoSuchFieldError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveFailure) {
            if (reflectiveFailure.getCause() instanceof LinkageError) return (LinkageError) reflectiveFailure.getCause();
            LinkageError failure = new IncompatibleClassChangeError(reflectiveFailure.getMessage());
            if (reflectiveFailure instanceof IllegalAccessException) failure = new IllegalAccessError(reflectiveFailure.getMessage());
            if (reflectiveFailure instanceof NoSuchMethodException) failure = new NoSuchMethodError(reflectiveFailure.getMessage());
            if (reflectiveFailure instanceof NoSuchFieldException) failure = new NoSuchFieldError(reflectiveFailure.getMessage());
            failure.initCause(reflectiveFailure.getCause() == null ? reflectiveFailure : reflectiveFailure.getCause());
            return failure;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
    // Each of the following links its call site lazily and returns the decrypted string for the given index and key.
    private static String constructorFirstText(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(0);
        // Linking happens only while cell 0 is empty. A LinkageError is stored as well, so get()
        // rethrows it on every later call.
        if (invocation == null) try { invocation = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(0, null, linkageFailure); }
        // invokeExact needs the exact (int, long) returning String shape that decryptType
        // describes.
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 1 caches the handle to bootstrap. Reflective lookup failures pass through failure so
     * they are cached as LinkageErrors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) try { cell = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlAccountImporter2.class, "", bootstrapType()), null); } catch (ReflectiveOperationException reflectiveFailure) { cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveFailure)); } catch (LinkageError linkageFailure) { cell = CallSiteLinkage.keep(1, null, linkageFailure); }
        return (MethodHandle) cell.get();
    }
    /**
     * Matches the bootstrap signature: Lookup, String and MethodType in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{ MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }
    /**
     * The (int, long) returning String type that every helper links and that CallSiteLinkage.site
     * checks.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{ int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }
    /**
     * Cell 2; the constructor passes index 1.
     */
    private static String constructorSecondText(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(2);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(2, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 3; processRow passes index 19.
     */
    private static String tableNameColumn(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(3);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(3, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 4; index 20, the UUID column.
     */
    private static String uuidColumn(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(4);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(4, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 5; index 21, the username column.
     */
    private static String usernameColumn(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(5);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(5, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 6; index 22, the premium column.
     */
    private static String premiumColumn(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(6);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(6, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 7; index 23, the hash-method column.
     */
    private static String hashMethodColumn(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(7);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(7, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 8; index 25, compared only when the hash code matches its case.
     */
    private static String firstHashMethod(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(8);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(8, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 9; index 26.
     */
    private static String secondHashMethod(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(9);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(9, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 10; index 24.
     */
    private static String thirdHashMethod(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(10);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(10, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 11; index 27, the text placed before the method name in the hash string.
     */
    private static String hashPrefix(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(11);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(11, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 12; index 28, placed between the method name and the username.
     */
    private static String hashSeparator(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(12);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(12, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 13; index 30, the salt column.
     */
    private static String saltColumn(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(13);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(13, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 14; index 31, the register timestamp column.
     */
    private static String registerColumn(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(14);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(14, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 15; index 32, the last-login timestamp column.
     */
    private static String lastLoginColumn(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(15);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(15, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 16; index 29, the start of the exception text for an unknown method.
     */
    private static String unsupportedMessage(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(16);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(16, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 17; index 2, the section passed to createQuery in isAvailable.
     */
    private static String sectionPath(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(17);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(17, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 18; index 3, the first key tested with contains.
     */
    private static String firstRequiredKey(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(18);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(18, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 19; index 4, the only key tested with isDefined.
     */
    private static String secondRequiredKey(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(19);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(19, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 20; index 5.
     */
    private static String thirdRequiredKey(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(20);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(20, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 21; index 6.
     */
    private static String fourthRequiredKey(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(21);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(21, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 22; index 7.
     */
    private static String fifthRequiredKey(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(22);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(22, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 23; index 8.
     */
    private static String sixthRequiredKey(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(23);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(23, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 24; index 9, the last required key.
     */
    private static String seventhRequiredKey(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(24);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(24, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 25; index 10, the port key.
     */
    private static String portKey(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(25);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(25, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 26; index 11, the host key.
     */
    private static String hostKey(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(26);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(26, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 27; index 12, the host default.
     */
    private static String hostDefault(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(27);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(27, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 28; index 13, the database key.
     */
    private static String databaseKey(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(28);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(28, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 29; index 14, the database default.
     */
    private static String databaseDefault(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(29);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(29, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 30; index 15, the user key.
     */
    private static String usernameKey(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(30);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(30, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 31; index 16, the user default.
     */
    private static String usernameDefault(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(31);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(31, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 32; index 17, the password key.
     */
    private static String passwordKey(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(32);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(32, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    /**
     * Cell 33, the last cell; index 18, the password default.
     */
    private static String passwordDefault(int index, long key) {
        CallSiteLinkage invocation = CallSiteLinkage.cells.get(33);
        if (invocation == null) try { invocation = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError linkageFailure) { invocation = CallSiteLinkage.keep(33, null, linkageFailure); }
        try { return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key); } catch (Throwable invocationFailure) { throw CallSiteLinkage.pass(invocationFailure); }
    }
    public SqlAccountImporter2(PluginHost host) {
        // Both strings, indices 0 and 1, are decrypted before super runs. This works because the
        // static initializer has already filled the table and only static methods are called.
        super(host, AccountSourceType.DATABASE, constructorFirstText(constructorFirstTextIndex, constructorFirstTextSeed ^ constructorFirstTextSeedMask), constructorSecondText(constructorSecondTextIndex & constructorSecondTextIndexMask, constructorSecondTextSeed));
    }
    /**
     * Runs once per call site through CallSiteLinkage.site. It finds the static decrypt method by
     * a fixed name and descriptor, adapts it with asType to the requested type, and wraps it in a
     * MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlAccountImporter2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)121,65), SqlAccountImporter2.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // The message includes the requested name and type, and the lookup exception is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte)121,67) + name + StringDecoder7.C("", (byte)121,67) + methodType.toString(), e);
        }
    }
    /**
     * Derives the DES key from cipherSeed, initialises a cipher, then fills encryptedStrings.
     * Because decoderCaseCount is 1, the loop runs only case 0, and cases 1, 2 and 4 are never
     * taken.
     */
    private static void initEncryptedStrings() {
        try {
            SqlAccountImporter2.cipherSeed=+7061823990268924978L;
            long keyBits = SqlAccountImporter2.cipherSeed^0x7dbaa458682ddcc9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            // Big-endian split: byte 0 is the top eight bits, and each byte j comes from shifting
            // left by j*8 and then unsigned right by 56.
            key[0] = (byte)(keyBits>>>56);
            for (int j = 1; j < 8; j++) {
                key[j] = (byte)(keyBits<<j*8>>>56);
            }
            DESKeySpec keySpec = new DESKeySpec(key);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            byte[] iv = new byte[8];
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            for (int decoderCaseIndex = 0, decoderCaseCount = 1; decoderCaseIndex < decoderCaseCount; decoderCaseIndex++) { switch (decoderCaseIndex) {
            case 0:
                // Case 0 writes all 33 slots, 0 to 32, matching encryptedCount.
                encryptedStrings[0]=StringDecoder7.B("",(byte)3,66);
                encryptedStrings[1]=StringDecoder7.D("",(byte)3,68);
                encryptedStrings[2]=StringDecoder7.F("",(byte)3,70);
                encryptedStrings[3]=StringDecoder7.D("",(byte)3,68);
                encryptedStrings[4]=StringDecoder7.C("",(byte)3,67);
                encryptedStrings[5]=StringDecoder7.C("",(byte)3,67);
                encryptedStrings[6]=StringDecoder7.E("",(byte)3,69);
                encryptedStrings[7]=StringDecoder7.B("",(byte)3,66);
                encryptedStrings[8]=StringDecoder7.B("",(byte)3,66);
                encryptedStrings[9]=StringDecoder7.C("",(byte)3,67);
                encryptedStrings[10]=StringDecoder7.D("",(byte)3,68);
                encryptedStrings[11]=StringDecoder7.B("",(byte)3,66);
                encryptedStrings[12]=StringDecoder7.D("",(byte)3,68);
                encryptedStrings[13]=StringDecoder7.D("",(byte)3,68);
                encryptedStrings[14]=StringDecoder7.A("",(byte)3,65);
                encryptedStrings[15]=StringDecoder7.B("",(byte)3,66);
                encryptedStrings[16]=StringDecoder7.D("",(byte)3,68);
                encryptedStrings[17]=StringDecoder7.A("",(byte)3,65);
                encryptedStrings[18]=StringDecoder7.B("",(byte)3,66);
                encryptedStrings[19]=StringDecoder7.A("",(byte)3,65);
                encryptedStrings[20]=StringDecoder7.E("",(byte)3,69);
                encryptedStrings[21]=StringDecoder7.B("",(byte)3,66);
                encryptedStrings[22]=StringDecoder7.F("",(byte)3,70);
                encryptedStrings[23]=StringDecoder7.C("",(byte)3,67);
                encryptedStrings[24]=StringDecoder7.E("",(byte)3,69);
                encryptedStrings[25]=StringDecoder7.E("",(byte)3,69);
                encryptedStrings[26]=StringDecoder7.C("",(byte)3,67);
                encryptedStrings[27]=StringDecoder7.C("",(byte)3,67);
                encryptedStrings[28]=StringDecoder7.D("",(byte)3,68);
                encryptedStrings[29]=StringDecoder7.E("",(byte)3,69);
                encryptedStrings[30]=StringDecoder7.F("",(byte)3,70);
                encryptedStrings[31]=StringDecoder7.E("",(byte)3,69);
                encryptedStrings[32]=StringDecoder7.E("",(byte)3,69);
                break;
            case 1:
                encryptedStrings[0]=StringDecoder7.B("",(byte)3,66);
                encryptedStrings[1]=StringDecoder7.D("",(byte)3,68);
                encryptedStrings[2]=StringDecoder7.F("",(byte)3,70);
                encryptedStrings[3]=StringDecoder7.A("",(byte)3,65);
                encryptedStrings[4]=StringDecoder7.A("",(byte)3,65);
                encryptedStrings[5]=StringDecoder7.E("",(byte)3,69);
                encryptedStrings[6]=StringDecoder7.D("",(byte)3,68);
                encryptedStrings[7]=StringDecoder7.E("",(byte)3,69);
                encryptedStrings[8]=StringDecoder7.C("",(byte)3,67);
                encryptedStrings[9]=StringDecoder7.E("",(byte)3,69);
                encryptedStrings[10]=StringDecoder7.F("",(byte)3,70);
                encryptedStrings[11]=StringDecoder7.E("",(byte)3,69);
                encryptedStrings[12]=StringDecoder7.C("",(byte)3,67);
                encryptedStrings[13]=StringDecoder7.F("",(byte)3,70);
                encryptedStrings[14]=StringDecoder7.B("",(byte)3,66);
                encryptedStrings[15]=StringDecoder7.E("",(byte)3,69);
                encryptedStrings[16]=StringDecoder7.C("",(byte)3,67);
                encryptedStrings[17]=StringDecoder7.E("",(byte)3,69);
                encryptedStrings[18]=StringDecoder7.F("",(byte)3,70);
                encryptedStrings[19]=StringDecoder7.C("",(byte)3,67);
                encryptedStrings[20]=StringDecoder7.D("",(byte)3,68);
                encryptedStrings[21]=StringDecoder7.B("",(byte)3,66);
                encryptedStrings[22]=StringDecoder7.E("",(byte)3,69);
                encryptedStrings[23]=StringDecoder7.F("",(byte)3,70);
                encryptedStrings[24]=StringDecoder7.E("",(byte)3,69);
                encryptedStrings[25]=StringDecoder7.E("",(byte)3,69);
                encryptedStrings[26]=StringDecoder7.F("",(byte)3,70);
                encryptedStrings[27]=StringDecoder7.B("",(byte)3,66);
                encryptedStrings[28]=StringDecoder7.F("",(byte)3,70);
                encryptedStrings[29]=StringDecoder7.F("",(byte)3,70);
                encryptedStrings[30]=StringDecoder7.F("",(byte)3,70);
                encryptedStrings[31]=StringDecoder7.C("",(byte)3,67);
                encryptedStrings[32]=StringDecoder7.E("",(byte)3,69);
                break;
            case 2:
                encryptedStrings[0]=StringDecoder7.F("",(byte)3,70);
                break;
            case 4:
                encryptedStrings[0]=StringDecoder7.E("",(byte)3,69);
                break;
            default:
                break;
            }
            }
        } catch (Throwable thrown) {
            // Lets any Throwable leave without a throws clause; a failure here aborts class
            // initialization.
            throw rethrow(thrown);
        }
    }
    // Decrypts and caches the string at the given index; the bootstrap method looks this method up by its name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR with 0x28 cancels the 0x28 carried by the seed arguments, and the shared mask then
        // gives the key. All sites pass the same seed, so one key serves every index.
        long keyBits=seed^0x28L^0x7dbaa458682ddcc9L;
        String result=SqlAccountImporter2.decryptedStrings[index];
        // Decryption runs only while the slot is null; after it succeeds, later calls return the
        // cached string.
        if(result==null){
            Cipher decryptCipher;
            SecretKeyFactory keyFactory;
            try {
                decryptCipher=Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory=SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed cipher or key-factory lookup is turned into an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.A("",(byte)14,65));
            }
            // Same big-endian key layout as in initEncryptedStrings.
            byte[] keyRaw=new byte[8];
            keyRaw[0]=(byte)(keyBits>>>56);
            for (int k = 1; k < 8; k++) {
                keyRaw[k]=(byte)(keyBits<<k*8>>>56);
            }
            DESKeySpec keySpecification = new DESKeySpec(keyRaw);
            SecretKey key = keyFactory.generateSecret(keySpecification);
            byte[] vectorRaw=new byte[8];
            IvParameterSpec spec=new IvParameterSpec(vectorRaw);
            decryptCipher.init(Cipher.DECRYPT_MODE, key, spec);
            // The entry is Base64-decoded, decrypted by doFinal and read as UTF-8. If doFinal
            // throws, the slot stays null and the next call retries.
            String decrypted=new String(decryptCipher.doFinal(Base64.getDecoder().decode(SqlAccountImporter2.encryptedStrings[index])),StandardCharsets.UTF_8);
            SqlAccountImporter2.decryptedStrings[index]=decrypted;
        }
        return decryptedStrings[index];
    }
    /**
     * Maps one row to an account. It reads the table name, UUID, username, premium flag and hash
     * method. For the three recognised methods it builds a hash string and adds the account with
     * the salt and both timestamps; any other method throws UnsupportedOperationException naming
     * that method.
     */
    @Override
    protected void processRow(ResultSet result) throws SQLException {
        // tableName is an inherited field that is overwritten on every row.
        tableName = result.getString(tableNameColumn(tableNameColumnIndex, tableNameColumnSeed));
        UUID uuid = UuidUtils.parseUuid(result.getString(uuidColumn(uuidColumnIndex, uuidColumnSeed)));
        String username = result.getString(usernameColumn(usernameColumnIndex & usernameColumnIndexMask, usernameColumnSeed));
        // Premium only when the column equals premiumValue, which is 1; any other value, including
        // 0, counts as not premium.
        boolean premium = (result.getInt(premiumColumn(premiumColumnIndex, premiumColumnSeed)) == premiumValue ? premiumTrue : premiumFalse) != 0;
        // A non-premium row drops the username before it goes into the hash string.
        if (!premium) {
            username = null;
        }
        // Locale.ENGLISH keeps the upper-casing independent of the default locale. A null column
        // value throws NullPointerException at toUpperCase.
        String hashMethod = result.getString(hashMethodColumn(hashMethodColumnIndex, hashMethodColumnSeed ^ hashMethodColumnSeedMask)).toUpperCase(Locale.ENGLISH);
        String methodName = hashMethod;
        int methodIndex = noHashMethodCase;
        // The switch on hashCode narrows to at most one candidate, and equals then confirms it.
        // Only that candidate's string is decrypted, and a colliding but different name keeps -1.
        switch (methodName.hashCode()) {
        case -1850268089: if (methodName.equals(firstHashMethod(firstHashMethodIndex, firstHashMethodSeed ^ firstHashMethodSeedMask))) methodIndex = firstHashMethodCase; break;
        case -1850265334: if (methodName.equals(secondHashMethod(secondHashMethodIndex, secondHashMethodSeed ^ secondHashMethodSeedMask))) methodIndex = secondHashMethodCase; break;
        case 76158: if (methodName.equals(thirdHashMethod(thirdHashMethodIndex, thirdHashMethodSeed ^ thirdHashMethodSeedMask))) methodIndex = thirdHashMethodCase; break;
        default: break;
        }
        // Cases 0, 1 and 2 share one path; -1 and any other value reach default.
        switch (methodIndex) {
        case 0:
        case 1:
        case 2:
            // Uses the upper-cased method name, so the stored hash string carries it in upper
            // case.
            String hash = hashPrefix(hashPrefixIndex, hashPrefixSeed ^ hashPrefixSeedMask) + hashMethod + hashSeparator(hashSeparatorIndex, hashSeparatorSeed ^ hashSeparatorSeedMask) + username;
            String salt = result.getString(saltColumn(saltColumnIndex, saltColumnSeed ^ saltColumnSeedMask));
            long registerTimestamp = result.getLong(registerColumn(registerColumnIndex, registerColumnSeed));
            // The timestamps go into effectively final locals, so the lambda below can capture
            // them.
            long lastLoginTimestamp = result.getLong(lastLoginColumn(lastLoginColumnIndex, lastLoginColumnSeed ^ lastLoginColumnSeedMask));
            // The callback sets both timestamps on the account object it receives.
            addAccount(tableName, hash, salt, uuid, account -> account.setTimestamps(registerTimestamp, lastLoginTimestamp));
            break;
        default:
            // The message is string 29 followed by the upper-cased method name.
            throw new UnsupportedOperationException(unsupportedMessage(unsupportedMessageIndex, unsupportedMessageSeed ^ unsupportedMessageSeedMask) + hashMethod);
        }
    }
    /**
     * Checks the section only when the inherited check passes. It needs keys 3 and 5 to 9 present
     * through contains and key 4 through isDefined. The && chain runs left to right, so the first
     * missing key returns false without decrypting the rest.
     */
    @Override
    public boolean isAvailable() {
        if (super.isAvailable()) {
            ConfigFile section = createQuery(sectionPath(sectionPathIndex, sectionPathSeed ^ sectionPathSeedMask));
            return section.contains(firstRequiredKey(firstRequiredKeyIndex, firstRequiredKeySeed ^ firstRequiredKeySeedMask))
                    && section.isDefined(secondRequiredKey(secondRequiredKeyIndex, secondRequiredKeySeed ^ secondRequiredKeySeedMask))
                    && section.contains(thirdRequiredKey(thirdRequiredKeyIndex & thirdRequiredKeyIndexMask, thirdRequiredKeySeed))
                    && section.contains(fourthRequiredKey(fourthRequiredKeyIndex & fourthRequiredKeyIndexMask, fourthRequiredKeySeed))
                    && section.contains(fifthRequiredKey(fifthRequiredKeyIndex, fifthRequiredKeySeed ^ fifthRequiredKeySeedMask))
                    && section.contains(sixthRequiredKey(sixthRequiredKeyIndex, sixthRequiredKeySeed ^ sixthRequiredKeySeedMask))
                    && section.contains(seventhRequiredKey(seventhRequiredKeyIndex & seventhRequiredKeyIndexMask, seventhRequiredKeySeed)) ? (availableFlag & 1) != 0 : (unavailableFlag & 1) != 0;
        }
        // disabledFlag is 0, so a failed inherited check always returns false.
        return disabledFlag != 0;
    }
    /**
     * Reads port, host, database, user and password, each with a default (3306 for the port). It
     * builds an EndpointConfig with empty Properties and stores the result of
     * SessionStore.createDefault in sessionKey.
     */
    @Override
    protected void runQuery(ConfigFile section) {
        // getInt returns defaultPort, 3306, when the key is absent.
        int port = section.getInt(portKey(portKeyIndex & portKeyIndexMask, portKeySeed), defaultPort);
        String host = section.getString(hostKey(hostKeyIndex & hostKeyIndexMask, hostKeySeed), hostDefault(hostDefaultIndex, hostDefaultSeed ^ hostDefaultSeedMask));
        String database = section.getString(databaseKey(databaseKeyIndex & databaseKeyIndexMask, databaseKeySeed), databaseDefault(databaseDefaultIndex & databaseDefaultIndexMask, databaseDefaultSeed));
        String username = section.getString(usernameKey(usernameKeyIndex, usernameKeySeed ^ usernameKeySeedMask), usernameDefault(usernameDefaultIndex & usernameDefaultIndexMask, usernameDefaultSeed));
        String password = section.getString(passwordKey(passwordKeyIndex, passwordKeySeed ^ passwordKeySeedMask), passwordDefault(passwordDefaultIndex, passwordDefaultSeed ^ passwordDefaultSeedMask));
        sessionKey = SessionStore.createDefault(sessionSeed, EndpointConfig.create(host, port, database, username, password, new Properties()));
    }
    /**
     * Declares a RuntimeException return so callers can write throw rethrow(t), while the method
     * itself always throws the Throwable it was given.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
