/*
 * Loads account rows from a SQL result set, with storage set up either from database connection
 * options or from a properties file, as a boolean option decides. Option keys, column names, the
 * file name and the superclass constructor arguments all come from decodeSite helpers. Each helper
 * lazily links a MutableCallSite through bootstrap to the method a and caches it in CallSiteCell.
 * The method a decrypts a Base64 entry of encryptedStrings with a key derived from its seed and
 * caches the text in decryptedStrings. The static initializer must run first: it sets the
 * arguments every site passes, sizes both arrays and fills encryptedStrings.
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
 * Supplies AbstractSqlLoader with its setup in configure and its per-row handling in readRow; the
 * rest of the class produces the strings those two methods and the constructor need.
 */
public class AccountDataLoader extends AbstractSqlLoader {
    /**
     * The static fields are assigned during class initialization and only read afterwards. Each
     * decode site receives some of them, sometimes combined with & or ^, as its index and seed.
     */
    private static long keyLongA;
    private static long keyLongB;
    private static long keyLongC;
    private static long site1Seed;

    private static int site2Index;

    private static long keyLongE;
    private static int encryptedCount;
    private static int site9Index;
    private static long keyLongF;
    /**
     * Indexed like encryptedStrings. A null slot means that entry has not been decrypted yet, and
     * a fills it on first request.
     */
    private static String[] decryptedStrings;
    private static long keyLongG;
    private static long site4Seed;
    private static int keyIntC;
    private static long keyLongI;
    /**
     * Compared against the integer column in readRow; a row whose value equals it gets no
     * storeValue call.
     */
    private static int emptyValue;
    private static int site7Mask;
    private static long site5Seed;
    /**
     * Base64 cipher text per index, read by a and written by initEncodedStrings.
     */
    private static String[] encryptedStrings;
    private static int site3Index;
    private static int keyIntF;
    private static long keyLongK;
    private static int site0Mask;
    private static long site9Seed;
    private static int keyIntI;
    private static int keyIntJ;
    private static int site1Index;
    private static int decryptedCount;
    private static long site6Seed;
    private static int keyIntL;
    /**
     * Holds the long that initEncodedStrings xors with the same constant a uses, giving the key
     * bytes for the cipher it prepares.
     */
    private static long cipherKey;
    private static long keyLongO;
    private static int site4Mask;
    private static long keyLongP;
    private static int keyIntN;

    private static int keyIntG = Integer.reverse(0);

    private static int site5Index;
    private static long keyLongQ;
    private static long keyLongR;

    static {
        // Long.reverse and Integer.reverse mirror the bit order of a constant. The same few
        // constants feed several fields, so fields given the same expression hold equal values.
        keyLongC = Long.reverse(3634911820769463243L);

        // Java masks int shift counts to their low five bits, so 251 acts as 27 and -251 as 5. The
        // pair rotates the 32-bit value right by 27, and & ~0 leaves it unchanged.
        keyIntF = (134217728 >>> 251 | 134217728 << -251) & ~0;
        keyLongF = Long.reverse(3634911820769463243L);
        site0Mask = Integer.reverse(1073741824);
        // Rotating -1 by any amount yields -1, since every bit is set. ~107 + 1 equals -107, which
        // masks to 21 against 107's 11.
        keyIntJ = (-1 >>> 107 | -1 << ~107 + 1) & ~0;
        keyLongB = Long.reverse(3634911820769463243L);
        site1Index = Integer.reverse(-1073741824);
        site1Seed = Long.reverse(1473183999631625163L);
        keyLongQ = Long.reverse(2738188573441261568L);
        // Shift counts 63 and -63 mask to 31 and 1: a right rotation by 31, which is a left
        // rotation by one bit.
        site2Index = 2 >>> 63 | 2 << -63;
        keyLongI = Long.reverse(1473183999631625163L);
        keyLongK = Long.reverse(2738188573441261568L);
        // 110 masks to 14 and -110 to 18, so this rotates right by 14.
        site3Index = 81920 >>> 110 | 81920 << -110;
        keyLongP = Long.reverse(1473183999631625163L);
        keyLongA = Long.reverse(2738188573441261568L);
        keyIntI = Integer.reverse(1610612736);
        site4Mask = Integer.reverse(-1);
        site4Seed = Long.reverse(3634911820769463243L);
        site5Index = Integer.reverse(-536870912);
        keyLongE = Long.reverse(1473183999631625163L);
        site5Seed = Long.reverse(2738188573441261568L);
        keyIntN = Integer.reverse(268435456);
        site6Seed = Long.reverse(3634911820769463243L);

        // 197 masks to 5 and -197 to 27: a right rotation by 5.
        site7Mask = (288 >>> 197 | 288 << -197) & ~0;
        keyIntC = Integer.reverse(-1);
        keyLongR = Long.reverse(3634911820769463243L);
        keyIntL = Integer.reverse(1342177280);
        keyLongG = Long.reverse(3634911820769463243L);
        // ~80 + 1 is -80, and both 80 and -80 mask to 16, so the value's two 16-bit halves swap
        // places.
        emptyValue = (458752 >>> 80 | 458752 << ~80 + 1) & ~0;
        // 140 masks to 12 and -140 to 20: a right rotation by 12.
        site9Index = (45056 >>> 140 | 45056 << -140) & ~0;
        site9Seed = Long.reverse(1473183999631625163L);
        keyLongO = Long.reverse(2738188573441261568L);
        // Both arrays are sized by the same expression, so any index valid for encryptedStrings is
        // valid for decryptedStrings. initEncodedStrings writes slots up to 11, so this count must
        // be at least 12.
        decryptedCount = Integer.reverse(805306368);
        encryptedCount = Integer.reverse(805306368);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last because it writes into encryptedStrings, which must already exist.
        initEncodedStrings();
    }

    /**
     * Derives a key from cipherKey and initialises a cipher for decryption with it. It then fills
     * encryptedStrings in a pass loop whose switch selects which slots each pass writes.
     */
    private static void initEncodedStrings() {
        try {
            cipherKey = -3183856527866622424L;
            // The constant xored here is the same one a uses, so both derive their keys from their
            // inputs in the same way.
            long key = cipherKey ^ 0x79bea149f581d057L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the long into eight big-endian bytes. Shifting left by 8*i and then unsigned
            // right by 56 leaves byte i in the low position, so 0x0102030405060708 yields bytes 01
            // through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                ++i;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is a fresh eight-byte array.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 0: {
                        // Each slot's text comes from StringDecoder7. Later, a Base64-decodes and
                        // decrypts it, so what these calls return must be Base64 text of cipher
                        // output.
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 69, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 69, 68);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 69, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 69, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 69, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 69, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 69, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 69, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 69, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow throws the original Throwable unchanged, checked ones included. Because this
            // runs from the static initializer, the JVM reports a non-Error throwable as
            // ExceptionInInitializerError.
            throw rethrow(undeclared);
        }
    }

    // Binds each call site to the static method named "a" (byte 97).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target descriptor comes from a StringDecoder7 call and is resolved with this
            // class's loader. asType adapts the handle to the type the site requested, which
            // CallSiteCell.site checks afterwards.
            return new MutableCallSite(lookup.findStatic(AccountDataLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 68, 67),
                            AccountDataLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException naming the site and
            // type, with the original as cause. site then wraps it in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.F("", (byte) 68, 70) + name
                    + StringDecoder7.C("", (byte) 68, 67) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by the name "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each call site passes its own seed, so different entries can be decrypted under
        // different keys.
        long key = seed ^ 0x64L ^ 0x79bea149f581d057L;
        // Only a null slot triggers decryption; afterwards the cached text is returned without
        // touching the cipher.
        if (AccountDataLoader.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is rethrown as a RuntimeException
                // that carries no cause.
                throw new RuntimeException(StringDecoder7.D("", (byte) 50, 68));
            }
            // Same big-endian byte split as in initEncodedStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted in one doFinal call and read as UTF-8.
            // A padding or block-size error propagates as a declared checked exception and leaves
            // the slot null.
            AccountDataLoader.decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return AccountDataLoader.decryptedStrings[index];
    }

    /**
     * Runs after the static initializer, so the fields passed to decodeSite10 and decodeSite11 are
     * already set. The two decoded strings become the superclass's third and fourth arguments.
     */
    public AccountDataLoader(PluginContext pluginContext, ServerLogger log) {
        super(pluginContext, log,
                decodeSite10(keyIntG, AccountDataLoader.keyLongC),
                decodeSite11(keyIntF, keyLongF));
    }

    @Override
    protected void configure(LoaderOptions2 options) {
        // A true option builds connection settings from four string options; false uses a
        // properties file under baseDirectory().
        if (options.getBoolean(decodeSite0(site0Mask & keyIntJ, keyLongB))) {
            // ConfigFactory.parse takes these values as host, user, password, database, which
            // differs from the order they are read here.
            String host = options.getString(decodeSite1(site1Index, site1Seed ^ keyLongQ));
            String password = options.getString(decodeSite2(site2Index, keyLongI ^ keyLongK));
            String database = options.getString(decodeSite3(site3Index, keyLongP ^ keyLongA));
            String user = options.getString(decodeSite4(keyIntI & site4Mask, site4Seed));
            this.storage = ConfigWriter.createLazy(this.owner,
                    ConfigFactory.parse(host, user, password, database, new Properties(), ConfigKey.active.value()));
        } else {
            File file = new File(this.baseDirectory(), decodeSite5(site5Index, AccountDataLoader.keyLongE ^ AccountDataLoader.site5Seed));
            // The file writer is handed a new, empty Properties object.
            this.storage = PropertiesFileWriter.create(this.owner, file, new Properties());
        }
    }

    @Override
    protected void readRow(ResultSet results) throws SQLException {
        // currentKey is set first because storeValue and register both receive it for this row.
        this.currentKey = results.getString(decodeSite6(keyIntN, AccountDataLoader.site6Seed));
        String address = results.getString(decodeSite7(site7Mask & keyIntC, AccountDataLoader.keyLongR));
        // JDBC getInt returns 0 for SQL NULL, so a NULL column is compared below exactly like a
        // stored 0.
        int intValue = results.getInt(decodeSite8(keyIntL, AccountDataLoader.keyLongG));
        // If the column holds the same number as emptyValue, storeValue is skipped, but the row is
        // still registered below.
        if (intValue != emptyValue) {
            this.storeValue(this.currentKey, address, Integer.toString(intValue));
        }
        String profileUuid = results.getString(decodeSite9(site9Index, AccountDataLoader.site9Seed ^ AccountDataLoader.keyLongO));
        // Every row reaches register, whatever the integer column held; the fourth argument is
        // null here.
        this.register(this.currentKey, address, profileUuid, null);
    }

    /**
     * Declared to return RuntimeException so callers can write throw rethrow(t). The unchecked
     * cast lets a checked Throwable leave without being declared or wrapped, and the method never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Resolves its call site lazily in cell 0. For sites 1 to 11 the cell number is one more than
     * the method number, because cell 1 belongs to bootstrapHandle.
     */
    private static String decodeSite0(int index, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                // bootstrapHandle supplies the linking method; site invokes it with this class's
                // lookup, a name and the (int, long) String type.
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrap) {
                // A LinkageError is cached too, so every later call rethrows the same error
                // instead of linking again.
                cell = CallSiteCell.keep(0, null, bootstrap);
            }
        }
        try {
            // invokeExact needs the call type to match the target exactly: int and long in, String
            // out. The cast and the argument types provide this.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            // pass rethrows whatever a threw, checked cipher exceptions included, without
            // wrapping.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Finds the static method with the (Lookup, String, MethodType) Object shape that every decode
     * site links through. It caches that method in cell 1 so the lookup happens once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(
                        AccountDataLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException resolution) {
                // failure maps lookup exceptions to the matching LinkageError so they can be
                // stored in the cell.
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(resolution));
            } catch (LinkageError bootstrap) {
                cell = CallSiteCell.keep(1, null, bootstrap);
            }
        }
        // get rethrows a stored error, so a failed lookup makes every site fail.
        return (MethodHandle) cell.get();
    }

    /**
     * Matches the parameter and return types of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] bParams = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, bParams);
    }

    /**
     * The type shared by every decode site and by a: int and long in, String out.
     */
    private static MethodType stringSiteType() {
        Class<?>[] bParams = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, bParams);
    }

    /**
     * Same lazy pattern using cell 2; configure reads its first string option through it.
     */
    private static String decodeSite1(int index, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrap) {
                cell = CallSiteCell.keep(2, null, bootstrap);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the second option key read in configure.
     */
    private static String decodeSite2(int index, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrap) {
                cell = CallSiteCell.keep(3, null, bootstrap);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the third option key read in configure.
     */
    private static String decodeSite3(int index, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrap) {
                cell = CallSiteCell.keep(4, null, bootstrap);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the fourth option key, with an index formed by masking keyIntI with
     * site4Mask.
     */
    private static String decodeSite4(int index, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrap) {
                cell = CallSiteCell.keep(5, null, bootstrap);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the file name for the properties backend.
     */
    private static String decodeSite5(int index, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrap) {
                cell = CallSiteCell.keep(6, null, bootstrap);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 7; names the column read into currentKey.
     */
    private static String decodeSite6(int index, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrap) {
                cell = CallSiteCell.keep(7, null, bootstrap);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 8; names the column read into address.
     */
    private static String decodeSite7(int index, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrap) {
                cell = CallSiteCell.keep(8, null, bootstrap);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 9; names the integer column compared with emptyValue.
     */
    private static String decodeSite8(int index, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrap) {
                cell = CallSiteCell.keep(9, null, bootstrap);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 10; names the column read into profileUuid.
     */
    private static String decodeSite9(int index, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrap) {
                cell = CallSiteCell.keep(10, null, bootstrap);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 11; gives the superclass's first string argument in the constructor.
     */
    private static String decodeSite10(int index, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrap) {
                cell = CallSiteCell.keep(11, null, bootstrap);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 12, the last of the 13 slots; gives the constructor's second string argument.
     */
    private static String decodeSite11(int index, long mask) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError bootstrap) {
                cell = CallSiteCell.keep(12, null, bootstrap);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while making it, in a shared slot
     * table. The first result published for a slot is the one every caller sees.
     */
    private static final class CallSiteCell {
        /**
         * Thirteen slots: 0 and 2 to 12 for the decode sites, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<CallSiteCell>(13);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only while the slot is still empty. A thread that loses the
            // race discards its own result and returns the winner's cell.
            CallSiteCell.cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return CallSiteCell.cells.get(cell);
        }

        Object get() {
            // Errors are cached rather than retried, so a failed link fails the same way on every
            // call.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args holds the lookup, name and type in that order, matching the bootstrap method's
         * parameters.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                // The result is rejected if it is not a CallSite, or if its target type differs
                // from the requested type in args[2].
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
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
         * Variant for a bootstrap that yields a plain value. It requires a Lookup first parameter
         * and at least two parameters, then passes the result through an identity handle of the
         * class in args[2], which converts it to that type or fails.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The default is IncompatibleClassChangeError; the checks below replace it for access,
            // missing-method and missing-field failures.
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
            // The cause becomes the original exception's cause when it has one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as the outer rethrow, used for failures raised while a site's
            // target runs.
            throw (T) thrown;
        }
    }
}
