/*
 * Loads login accounts from SQL rows and sets up the database source for the loader, reading every
 * column label, settings key and file name from a table of encrypted Base64 strings that are
 * decrypted on first use. Each string comes through a private accessor that links a
 * MutableCallSite to the static decryptor a(int, long) once per slot and caches that link in
 * CallSiteLinker.cells. The static initializer must finish first. It sets the int and long
 * argument fields, allocates both string arrays and fills the encrypted table through initStrings.
 * After that, readRow, execute and the constructor only call accessors, using those fields as
 * (index, key) pairs.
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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Account loader whose row reading and source setup override superclass hooks; every fixed text it
 * needs comes from the string accessors further down.
 */
public class SqlAccountLoader
        extends AbstractAccountLoader {

    /**
     * Class initialization runs before this body, so the argument fields and string tables are
     * already set when the two labels are decrypted for the superclass.
     */
    public SqlAccountLoader(AuthPlugin aplugin) {
        // Each accessor call takes an int that reaches a(int, long) as the table slot and a long,
        // here the XOR of two fields, that a(int, long) mixes into the decryption key; the pair
        // must stay matched to its slot.
        super(aplugin, CallSiteFactory.loaderType, loaderName(initialZero, keyBlockO ^ keyBlockP),
                loaderLabel(intSignBit, keyBlockAi ^ keyBlockAk));
    }

    private static long cipherSaltA;
    private static int cipherRoundsA;
    private static long cipherSaltB;
    private static int cipherModeFlag;

    @Override
    protected void readRow(ResultSet rs) throws SQLException {
        // The label is decrypted on every row, but after the first call a(int, long) returns its
        // cached copy, so each later row costs only a method-handle call. The value read is stored
        // in the inherited tableName field, not in a local, so it outlives this row.
        tableName = rs.getString(tableColumn(cipherModeFlag & intMaskCn, keyBlockCp));
        String columnName = rs.getString(nameColumn(intConstCr, keyBlockCs ^ keyBlockCt));
        // The number column is only checked and never passed to loadAccount. Any value other than
        // sentinelInt makes logMismatch receive both strings read above and the number as text,
        // and the row is still loaded afterwards.
        int nc = rs.getInt(numberColumn(cipherRoundsA, keyBlockCv));
        if (nc != sentinelInt)
            logMismatch(tableName, columnName, Integer.toString(nc));

        // The password column text is passed to loadAccount as read; the fourth argument is always
        // null from this method.
        String encryptedPassword = rs.getString(passwordColumn(intConstCy & intMaskCz, cipherSaltB));
        loadAccount(tableName, columnName, encryptedPassword, null);
    }

    private static long fileNameKeyA;
    private static int fileNameFlag;

    @Override
    protected void execute(CommandIndex ci) {
        // One settings key alone picks the branch. If it is present, four more values are read and
        // a remote source is built from them; otherwise a file in the data folder is used. Either
        // branch replaces the inherited database field.
        if (ci.hasKey(remoteKey(intMaskA, cipherSaltA ^ keyBlockBd))) {
            String url = ci.get(urlKey(intMaskBm, keyBlockBn ^ keyBlockBp));
            String user = ci.get(userKey(intMaskBr, keyBlockBt));
            String password = ci.get(passwordKey(intMaskBu, keyBlockBw ^ keyBlockBy));
            String prefix = ci.get(prefixKey(intMaskBz, keyBlockCb ^ keyBlockCe));
            // PoolSettings.create takes url, prefix, user, password in that order, which differs
            // from the order they are read above; keep it when the signature changes.
            database = HikariDatabaseSource.create(config, PoolSettings.create(url, prefix, user, password, new Properties(), PluginHost.instance.get()));
        } else {
            // The decrypted file name is resolved against getDataFolder(); nothing here checks
            // that the file or folder exists.
            File file = new File(getDataFolder(), fileName(fileNameFlag, fileNameKeyA ^ keyBlockCk));
            database = SqlConnectionProvider.create(config, file, new Properties());
        }
    }

    private static long keyBlockP;
    private static int intMaskA;
    private static long keyBlockCt;
    private static long keyBlockBn;
    private static long keyBlockCp;
    private static long keyBlockCb;
    private static long keyBlockBt;
    private static long desKeyMaterial;
    private static int intMaskCn;
    private static String[] decryptedCache3;
    private static int intMaskCz;
    private static int intMaskBu;
    private static long keyBlockBp;
    private static long keyBlockO;
    private static int intSignBit;
    /**
     * x >>> k | x << ~k + 1 is a rotate right by k: ~k + 1 equals -k, and Java keeps only the low
     * five bits of an int shift distance. Here k = 153 gives 0 >>> 25 | 0 << 7, and rotating zero
     * stays zero; & ~0 masks with all ones and changes nothing.
     */
    private static int initialZero = (0 >>> 153 | 0 << ~153 + 1) & ~0;
    private static long keyBlockBd;
    private static int sentinelInt;
    private static int intConstCy;
    private static long keyBlockCs;
    private static int intMaskBm;
    private static long keyBlockCk;
    private static int intMaskBr;
    private static long keyBlockCv;
    private static int intConstCr;
    private static String[] encryptedStrings6;
    private static long keyBlockAk;
    private static long keyBlockCe;
    private static int stringTableSize2;
    private static int intMaskBz;
    private static int cacheSize;
    private static long keyBlockBw;
    private static long keyBlockAi;
    private static long keyBlockBy;

    static {
        // Long.reverse and Integer.reverse mirror the bit order, moving bit k to bit 63 - k or 31
        // - k, so an int with only the top bit set becomes 1. These fields feed the accessors as
        // argument pairs and must be assigned before any accessor runs.
        keyBlockO = Long.reverse(-3739154567290521238L);
        keyBlockP = Long.reverse(-7782220156096217088L);
        intSignBit = Integer.reverse(Integer.MIN_VALUE);
        keyBlockAi = Long.reverse(-3739154567290521238L);
        keyBlockAk = Long.reverse(-7782220156096217088L);
        intMaskA = Integer.reverse(1073741824);
        cipherSaltA = Long.reverse(-3739154567290521238L);
        keyBlockBd = Long.reverse(-7782220156096217088L);
        intMaskBm = Integer.reverse(-1073741824);
        keyBlockBn = Long.reverse(-3739154567290521238L);
        keyBlockBp = Long.reverse(-7782220156096217088L);
        intMaskBr = Integer.reverse(536870912);
        keyBlockBt = Long.reverse(6348908598019389802L);
        intMaskBu = Integer.reverse(-1610612736);
        keyBlockBw = Long.reverse(-3739154567290521238L);
        keyBlockBy = Long.reverse(-7782220156096217088L);
        // Same rotate idiom with a plain negative distance, -28 acting as a left shift of 4.
        intMaskBz = 1610612736 >>> 28 | 1610612736 << -28;
        keyBlockCb = Long.reverse(-3739154567290521238L);
        keyBlockCe = Long.reverse(-7782220156096217088L);
        fileNameFlag = (234881024 >>> 121 | 234881024 << ~121 + 1) & ~0;
        fileNameKeyA = Long.reverse(-3739154567290521238L);
        keyBlockCk = Long.reverse(-7782220156096217088L);
        cipherModeFlag = Integer.reverse(268435456);
        intMaskCn = (-1 >>> 113 | -1 << -113) & ~0;
        keyBlockCp = Long.reverse(6348908598019389802L);
        intConstCr = (4608 >>> 233 | 4608 << ~233 + 1) & ~0;
        keyBlockCs = Long.reverse(-3739154567290521238L);
        keyBlockCt = Long.reverse(-7782220156096217088L);
        // Operator precedence groups this as (40 >>> 2) | (40 << (~2 + 1)), a rotate right by 2.
        cipherRoundsA = 40 >>> 2 | 40 << ~2 + 1;
        keyBlockCv = Long.reverse(6348908598019389802L);
        sentinelInt = Integer.reverse(-536870912);
        intConstCy = 5632 >>> 73 | 5632 << ~73 + 1;
        intMaskCz = (-1 >>> 121 | -1 << ~121 + 1) & ~0;
        cipherSaltB = Long.reverse(6348908598019389802L);
        cacheSize = Integer.reverse(805306368);
        stringTableSize2 = (3072 >>> 40 | 3072 << -40) & ~0;
        // Both arrays must exist before initStrings writes into them. stringTableSize2 must be at
        // least 12, or the stores in initStrings throw, and every int index reaching a(int, long)
        // must be below both array sizes.
        decryptedCache3 = new String[cacheSize];
        encryptedStrings6 = new String[stringTableSize2];

        // Runs last in the block because it uses the encrypted table allocated just above.
        initStrings();
    }

    // Decrypts the string at index i on first use and caches it; found by name from bootstrap
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is folded with two fixed constants into the 64-bit key; initStrings
        // uses the same large constant but without the caller's value or 0x29.
        long key = l ^ 0x29L ^ 0x505593900f12d3b4L;
        // A cached entry is returned without looking at l again, so after the first call for a
        // slot the key argument no longer affects the result.
        if (decryptedCache3[i] == null) {
            Cipher util;
            SecretKeyFactory factory;
            try {
                util = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 20, 70));
            }
            // The key is split big-endian, one byte per loop step: shifting left by 8j and then
            // right by 56 keeps byte j from the top. Key 0x0102030405060708 gives bytes 01, 02 and
            // so on up to 08.
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; ++j) {
                byArray[j] = (byte) (key << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the key is built with DESKeySpec and the IV is eight
            // zero bytes.
            util.init(2, factory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8; a slot initStrings
            // never filled is null here and cannot be decoded.
            decryptedCache3[i] = new String(util.doFinal(Base64.getDecoder().decode(encryptedStrings6[i])),
                    StandardCharsets.UTF_8);
        }
        // Two threads missing the cache at once both decrypt, and the later store wins.
        return decryptedCache3[i];
    }

    /**
     * Called once from the static initializer. It derives a key from desKeyMaterial, prepares a
     * cipher in decrypt mode, and stores the encrypted Base64 texts into slots 0 to 11 of
     * encryptedStrings6.
     */
    private static void initStrings() {
        try {
            desKeyMaterial = 6241560303484262451L;
            long key = desKeyMaterial ^ 0x505593900f12d3b4L;
            Cipher util = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                byArray[j] = (byte) (key << j * 8 >>> 56);
            }
            util.init(2, factory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // Only the first branch runs; it fills the encrypted string table
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings6[0] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings6[1] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings6[2] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings6[3] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings6[4] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings6[5] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings6[6] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings6[7] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings6[8] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings6[9] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings6[10] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings6[11] = StringDecoder7.E("", (byte) 44, 69);
                        break;
                    case 1:
                        encryptedStrings6[0] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings6[1] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings6[2] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings6[3] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings6[4] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings6[5] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings6[6] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings6[7] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings6[8] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings6[9] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings6[10] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings6[11] = StringDecoder7.D("", (byte) 44, 68);
                        break;
                    case 2:
                        encryptedStrings6[0] = StringDecoder7.A("", (byte) 44, 65);
                        break;
                    case 4:
                        encryptedStrings6[0] = StringDecoder7.E("", (byte) 44, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, is thrown on unchanged through rethrow; because this
            // runs during class initialization, it leaves the class unusable.
            throw rethrow(throwable);
        }
    }

    /**
     * Accessor for slot 0: the first call links a call site, keeps it in the shared cell and then
     * invokes it; later calls skip linking.
     */
    private static String tableColumn(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                // The lookup, a name and decryptType() are passed on to the bootstrap handle, and
                // site checks that the returned call site has exactly that type.
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(SqlAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader.decryptType()), null);
            } catch (LinkageError linkageError) {
                // A linkage failure is cached in the slot too, so later calls rethrow the same
                // error through get() instead of linking again.
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact symbolic type (int, long)String, which the int and long
            // parameters and the String cast supply; boxed arguments or a missing cast would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            // pass rethrows whatever the target threw without wrapping it; the throw keyword only
            // satisfies the compiler.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Holds one lazily linked result per slot, either a value or the LinkageError that linking
     * raised, shared by all threads.
     */
    private static final class CallSiteLinker {

        /**
         * Slot 1 holds the bootstrap method handle; slots 0 and 2 to 12 hold one call site per
         * string accessor, so all 13 slots are used.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(13);
        /**
         * Exactly one of value and error is meant to be set; get() checks error first.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet from null lets only the first stored cell win; a thread that loses the
            // race returns the winner's cell, so all callers share one result per slot.
            cells.compareAndSet(n, null, new CallSiteLinker(object, linkageError));
            return cells.get(n);
        }

        /**
         * Rethrows a cached linkage error on every call rather than returning null.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and checks the result the way
         * invokedynamic linking does: it must be a CallSite whose target type equals the requested
         * type.
         */
        static Object site(MethodHandle methodHandle, Object... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // objectArray[2] is the MethodType asked for, so the call site's target must match
                // it exactly.
                if (!((CallSite) object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Resolves a constant instead of a call site: it calls the handle and passes the result
         * through an identity handle of the class in objectArray[2].
         */
        static Object constant(MethodHandle methodHandle, Object... objectArray) {
            try {
                // The handle must take at least two parameters, the first being
                // MethodHandles.Lookup, or this fails at once.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke, unlike invokeExact, adapts the result to the identity handle's type,
                // casting it to the requested class.
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError. A cause that already is a
         * LinkageError is returned as is. Otherwise NoSuchMethodException becomes
         * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, IllegalAccessException
         * becomes IllegalAccessError, and any other type becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the exception's own cause if it has one, else the exception itself; a
            // NoSuchMethodException without a cause yields a NoSuchMethodError with the same
            // message whose cause is that exception.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Throws any throwable, checked or not, without declaring it; the RuntimeException return
         * type lets callers write throw pass(t) so the compiler treats the path as ended.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    // Links a call site to the string decryptor a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        // asType adapts the decryptor handle to the type requested by the accessor, and the result
        // is wrapped in a MutableCallSite, whose target could later be replaced with setTarget.
        try {
            return new MutableCallSite(lookup.findStatic(SqlAccountLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 47, 68),
                            SqlAccountLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or type failure becomes a RuntimeException whose message includes the
            // requested name and type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 47, 68) + s
                    + StringDecoder7.F("", (byte) 47, 70) + type.toString(), e);
        }
    }

    /**
     * Same unchecked rethrow as CallSiteLinker.pass, used by initStrings.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Slot 1 caches the handle to the bootstrap method so each of the twelve accessors links
     * through the same handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                // The lookup type comes from bootstrapType(), which must stay in step with the
                // bootstrap method's parameters and return type.
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SqlAccountLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective lookup failures are turned into LinkageErrors before caching, so
                // get() rethrows an error of the same kind each time.
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteLinker.get();
    }

    /**
     * (Lookup, String, MethodType)Object, matching the bootstrap method's signature; changing one
     * without the other makes the lookup fail.
     */
    private static MethodType bootstrapType() {
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * (int, long)String, matching both a(int, long) and the invokeExact calls in every accessor.
     */
    private static MethodType decryptType() {
        Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same linking pattern as tableColumn, using slot 2.
     */
    private static String nameColumn(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(SqlAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, slot 3.
     */
    private static String numberColumn(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(SqlAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, slot 4.
     */
    private static String passwordColumn(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(SqlAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, slot 5; execute uses its result to choose between the remote and file sources.
     */
    private static String remoteKey(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(5, CallSiteLinker.site(SqlAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, slot 6.
     */
    private static String urlKey(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(6);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(6, CallSiteLinker.site(SqlAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, slot 7.
     */
    private static String userKey(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(7);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(7, CallSiteLinker.site(SqlAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, slot 8.
     */
    private static String passwordKey(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(8);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(8, CallSiteLinker.site(SqlAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, slot 9.
     */
    private static String prefixKey(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(9);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(9, CallSiteLinker.site(SqlAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, slot 10; it supplies the file name used when the remote key is absent.
     */
    private static String fileName(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(10);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(10, CallSiteLinker.site(SqlAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, slot 11, called from the constructor before any other instance work.
     */
    private static String loaderName(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(11);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(11, CallSiteLinker.site(SqlAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, slot 12, the highest index the 13-slot cell array allows.
     */
    private static String loaderLabel(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(12);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(12, CallSiteLinker.site(SqlAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }
}
