/*
 * Reads account rows from a file-backed SQL database. For each row it takes a name, a password, an
 * algorithm tag and an address, rewrites the password according to the tag and hands the result to
 * addAccount. Column names, the file name, the constructor arguments and the error text all come
 * from the decodeStringN helpers. On first use, each helper links a call site through
 * bootstrapHandle and bootstrap, then invokes that site's target with an (int, long) pair. The
 * static initializer must finish before any helper runs, because it sets the index and key fields,
 * sizes decryptedCache and encryptedStrings, and fills encryptedStrings. CallSiteCache keeps each
 * linked handle or linkage failure in a shared atomic array, so each slot is linked at most once.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlAccountRecord extends AbstractRowLoader {
    private static long bootstrapSeedHigh;
    private static long columnKeyA;
    private static long columnKeyB;
    private static long columnKeyC;
    private static int prefixIndex;
    private static long statusKeyA;
    private static long statusKeyB;
    private static int defaultStatus;
    private static int passwordIndex;
    private static int adminStatus;
    private static long statusKeyC;
    private static int lockedStatus;
    private static long nameKeyA;
    private static long nameKeyB;
    private static long keySeed;
    private static long seedMask;
    private static int fileNameKeyA;
    private static int emailIndex;
    private static int nullStatus;
    private static long fieldKeyA;
    private static long fileNameKeyB;
    private static long typeKeyA;
    private static int activeStatus;
    private static long typeKeyB;
    private static int unknownStatusOffset;
    private static long fieldKeyB;
    private static int groupIndex;
    private static int pinIndex;
    private static long tableKeyA;
    private static long tableKeyB;
    private static int registeredIndex;
    private static long columnKeyD;
    private static int ipIndex;
    private static int userColumnIndex;
    private static int lastLoginIndex;
    /**
     * Length of encryptedStrings, set in the static block before the array is allocated.
     */
    private static int cacheSize;
    /**
     * Holds plaintext per index after method a first decrypts it; a null slot means not yet
     * decrypted.
     */
    private static String[] decryptedCache;
    /**
     * Shifting zero either way leaves zero, so zeroValue is 0; the constructor passes it as the
     * index for decodeString12.
     */
    private static int zeroValue = 0 >>> 227 | 0 << -227;
    private static int dataIndex;
    /**
     * Base64 text per index, filled by initEncryptedStrings and read by method a.
     */
    private static String[] encryptedStrings;
    private static int textIndex;
    private static long textKeyA;
    private static int sourceIndex;
    private static int ownerIndex;
    private static long seedHigh;
    private static int emptyIndex;
    /**
     * Length of decryptedCache; it must match cacheSize, because method a reads both arrays with
     * the same index.
     */
    private static int cacheCount;
    private static long textKeyB;

    static {
        // Every long key field is Long.reverse of one of three literals, so fields such as
        // seedMask, tableKeyA, columnKeyD and typeKeyB hold equal values. XOR pairs such as
        // seedMask ^ seedHigh and tableKeyA ^ nameKeyB therefore yield the same key.
        seedMask = Long.reverse(199994391820625561L);
        seedHigh = Long.reverse(5044031582654955520L);
        registeredIndex = Integer.reverse(Integer.MIN_VALUE);
        tableKeyA = Long.reverse(199994391820625561L);
        nameKeyB = Long.reverse(5044031582654955520L);
        fileNameKeyA = Integer.reverse(1073741824);
        fileNameKeyB = Long.reverse(4955795598323869337L);
        // The form (x >>> n | x << -n) is a right rotation by n mod 32, the same as
        // Integer.rotateRight(x, n), and ~n + 1 equals -n. Here 0x30000000 rotated right by 28
        // gives 3.
        userColumnIndex = (805306368 >>> 28 | 805306368 << -28) & ~0;
        columnKeyD = Long.reverse(199994391820625561L);
        textKeyA = Long.reverse(5044031582654955520L);
        groupIndex = Integer.reverse(536870912);
        fieldKeyB = Long.reverse(4955795598323869337L);
        passwordIndex = Integer.reverse(-1610612736);
        typeKeyB = Long.reverse(199994391820625561L);
        textKeyB = Long.reverse(5044031582654955520L);
        // Rotating -1 keeps every bit set, so defaultStatus is -1, which no case of the second
        // switch in readRow matches. ipIndex, pinIndex and emptyIndex are -1 in the same way, so
        // the & masks in readRow leave the other operand unchanged.
        defaultStatus = (-1 >>> 181 | -1 << ~181 + 1) & ~0;
        textIndex = Integer.reverse(1610612736);
        ipIndex = (-1 >>> 189 | -1 << -189) & ~0;
        nameKeyA = Long.reverse(4955795598323869337L);
        nullStatus = Integer.reverse(0);
        unknownStatusOffset = (7168 >>> 234 | 7168 << ~234 + 1) & ~0;
        typeKeyA = Long.reverse(199994391820625561L);
        statusKeyB = Long.reverse(5044031582654955520L);
        // MIN_VALUE rotated right by 31 (63 mod 32) moves the sign bit to bit 0, so activeStatus
        // is 1. adminStatus is reverse(1 << 30) = 2, nullStatus is 0 and dataIndex is
        // reverse(0xC0000000) = 3: the four codes the second switch in readRow accepts.
        activeStatus = (Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << -63) & ~0;
        sourceIndex = 16 >>> 97 | 16 << ~97 + 1;
        columnKeyA = Long.reverse(4955795598323869337L);
        adminStatus = Integer.reverse(1073741824);
        emailIndex = Integer.reverse(-1879048192);
        statusKeyA = Long.reverse(199994391820625561L);
        statusKeyC = Long.reverse(5044031582654955520L);
        dataIndex = Integer.reverse(-1073741824);
        prefixIndex = (2621440 >>> 146 | 2621440 << -146) & ~0;
        pinIndex = (-1 >>> 110 | -1 << ~110 + 1) & ~0;
        columnKeyB = Long.reverse(4955795598323869337L);
        lastLoginIndex = Integer.reverse(-805306368);
        emptyIndex = -1 >>> 177 | -1 << ~177 + 1;
        fieldKeyA = Long.reverse(4955795598323869337L);
        lockedStatus = Integer.reverse(805306368);
        tableKeyB = Long.reverse(199994391820625561L);
        bootstrapSeedHigh = Long.reverse(5044031582654955520L);
        ownerIndex = Integer.reverse(-1342177280);
        columnKeyC = Long.reverse(4955795598323869337L);
        // cacheCount is reverse(0x70000000) = 14, and cacheSize rotates 0x3800000 right by 22 to
        // 14 as well, so both arrays cover indexes 0 to 13, the slots initEncryptedStrings writes.
        cacheCount = Integer.reverse(1879048192);
        cacheSize = 58720256 >>> 118 | 58720256 << -118;
        // Both arrays must exist before initEncryptedStrings runs, since it writes
        // encryptedStrings and method a reads both.
        decryptedCache = new String[cacheCount];
        encryptedStrings = new String[cacheSize];
        initEncryptedStrings();
    }

    public SqlAccountRecord(CallSiteTable table) {
        // The superclass receives the table, the default spec and two decoded strings.
        // decodeString12 is called with index 0 and decodeString13 with registeredIndex, which is
        // reverse(MIN_VALUE) = 1. Both calls depend on the static initializer having completed.
        super(table, AccountTableSpec.DEFAULT, decodeString12(zeroValue, seedMask ^ seedHigh),
                decodeString13(registeredIndex, tableKeyA ^ nameKeyB));
    }

    @Override
    protected void loadProperties(FileBackedStore store) {
        // getDataFolder() supplies the parent directory and the decoded text the child file name.
        File dbf = new File(getDataFolder(), decodeString11(fileNameKeyA, fileNameKeyB));
        // The connection is built with runtimeGuard and an empty Properties, and is stored in the
        // inherited databaseConnection field.
        databaseConnection = FileSqlDatabase.create(runtimeGuard, dbf, new Properties());
    }

    @Override
    protected void readRow(ResultSet resultSet) throws SQLException {
        // Assigns the inherited name field rather than a local, so the value stays on the object
        // after the row is read.
        name = resultSet.getString(decodeString0(userColumnIndex, columnKeyD ^ textKeyA));

        String password = resultSet.getString(decodeString1(groupIndex, fieldKeyB));
        // Locale.ENGLISH keeps upper-casing independent of the default locale (for example the
        // Turkish dotless i), so the hash cases below can match. A null column value throws
        // NullPointerException here, before any account is added.
        String algorithm = resultSet.getString(decodeString2(passwordIndex, typeKeyB ^ textKeyB)).toUpperCase(Locale.ENGLISH);

        // Starts at -1, so an algorithm that matches no case reaches the default branch of the
        // second switch and throws.
        int actualAlgo = defaultStatus;
        // string switch on the upper-case algorithm name
        switch (algorithm.hashCode()) {

            case -1850268089:
                // A match gives code 1 (activeStatus).
                if (algorithm.equals(decodeString3(unknownStatusOffset, typeKeyA ^ statusKeyB))) {
                    actualAlgo = activeStatus;
                }
                break;

            case -1850265334:
                // A match gives code 2 (adminStatus).
                if (algorithm.equals(decodeString4(sourceIndex, columnKeyA))) {
                    actualAlgo = adminStatus;
                }
                break;

            case 76158:
                // textIndex & -1 is just textIndex; a match gives code 0 (nullStatus).
                if (algorithm.equals(decodeString5(textIndex & ipIndex, nameKeyA))) {
                    actualAlgo = nullStatus;
                }
                break;

            case 1953930828:
                // A match gives code 3 (dataIndex), the only code that keeps the password as
                // stored.
                if (algorithm.equals(decodeString6(emailIndex, statusKeyA ^ statusKeyC))) {
                    actualAlgo = dataIndex;
                }
                break;

            default:
                break;
        }
        switch (actualAlgo) {

            case 0:
            case 1:
            case 2:
                // For codes 0 to 2, the password becomes a decoded prefix, then the upper-cased
                // algorithm name, then a decoded separator, then the stored value. The index
                // arguments reduce to prefixIndex and lastLoginIndex, since the masks are -1.
                password = decodeString7(prefixIndex & pinIndex, columnKeyB) + algorithm + decodeString8(lastLoginIndex & emptyIndex, fieldKeyA) + password;
                break;

            case 3:
                break;

            default:
                // An unrecognised algorithm aborts the row with the decoded message followed by
                // the algorithm text, so addAccount is never reached for it.
                throw new UnsupportedOperationException(decodeString9(lockedStatus, tableKeyB ^ bootstrapSeedHigh) + algorithm);
        }

        String ip = resultSet.getString(decodeString10(ownerIndex, columnKeyC));
        // The address comes from a decoded column name; the fourth argument is always null here.
        addAccount(name, password, ip, null);
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int i, long l)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        byte[] keyBytes = new byte[8];
        // The supplied long is XORed with a fixed constant before the cache check, so this key
        // derivation runs even when the slot is already filled.
        l ^= 0x61fe81315066103bL ^ 0x62L;
        if (decryptedCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory desKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain either the cipher or the key factory is reported as an
                // unchecked RuntimeException with a message from StringDecoder7.
                throw new RuntimeException(StringDecoder7.E("", (byte) 108, 69));
            }
            // Byte j is the j-th byte from the top: shifting left by 8j and then right by 56
            // isolates it. For example, 0x0102030405060708L yields the bytes 01 02 03 04 05 06 07
            // 08.
            keyBytes[0] = (byte) (l >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (l << j * 8 >>> 56);
            }
            DESKeySpec desSpec = new DESKeySpec(keyBytes);
            SecretKey desKey = desKeyFactory.generateSecret(desSpec);
            // Decryption uses an eight-byte IV of zeros, created fresh on each call.
            cipher.init(Cipher.DECRYPT_MODE, desKey, new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded before decryption. Decryption failures surface as the
            // checked exceptions this method declares, and the slot stays null, so the next call
            // tries again.
            decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedCache[i];
    }

    /**
     * Takes the (Lookup, name, type) shape of an invokedynamic bootstrap method. It finds a static
     * method of this class using a descriptor from StringDecoder7, adapts that method to the
     * requested type with asType, and wraps it in a MutableCallSite. Any failure becomes a
     * RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlAccountRecord.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 111, 66), SqlAccountRecord.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 111, 67) + name + StringDecoder7.D("", (byte) 111, 68) + type.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            // keySeed XORed with the same constant used in method a gives the key, which is split
            // into bytes big-endian exactly as in a.
            keySeed = -7392780149413813440L;
            long key = keySeed ^ 0x61fe81315066103bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, desKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // Case 0 fills all fourteen slots, 0 to 13, each from a StringDecoder7 call with byte
            // 62 and a selector number.
            for (int i = 0; i < count; ++i) {
                switch (i) {

                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 62, 65);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 62, 67);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 62, 70);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 62, 66);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, leaves the static initializer through rethrow$
            // unwrapped. The JVM then reports an initialization failure, wrapping non-Error
            // exceptions in ExceptionInInitializerError.
            throw rethrow$(thrown);
        }
    }

    /**
     * Because of erasure, the cast to T is unchecked, so a checked exception can be thrown without
     * being declared. The RuntimeException return type only lets callers write throw rethrow$(x),
     * so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0 of CallSiteCache.cells; decodeString1 to decodeString13 use cells 2 to 14, and
     * cell 1 holds the bootstrap handle. On the first call it links a call site through
     * bootstrapHandle, using this class's lookup and the (int, long) to String type. A
     * LinkageError is stored in the cell, so later calls throw it again instead of relinking.
     */
    private static String decodeString0(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                SqlAccountRecord.decodeType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires exactly (int, long) returning String, which is why the result
            // is cast and why CallSiteCache.site checked the target type against decodeType when
            // linking.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the target throws is rethrown unchanged, without wrapping.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves a static method of this class with the bootstrap signature and caches it in cell 1.
     * A reflective failure is converted by failure into the matching LinkageError and cached, so
     * every decodeString call after a failed lookup throws that same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(SqlAccountRecord.class, "",
                                SqlAccountRecord.bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null,
                        CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Builds (Lookup, String, MethodType) returning Object, the same signature as bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every decodeString call site must have; it matches method a's (int, long) to String
     * signature.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; readRow uses this result as the password column label.
     */
    private static String decodeString1(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                SqlAccountRecord.decodeType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 3; readRow uses this result as the algorithm column label.
     */
    private static String decodeString2(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                SqlAccountRecord.decodeType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cells 4 to 7, used by decodeString3 to decodeString6, supply the four names compared in
     * readRow's first switch.
     */
    private static String decodeString3(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                SqlAccountRecord.decodeType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString4(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                SqlAccountRecord.decodeType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString5(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                SqlAccountRecord.decodeType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString6(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                SqlAccountRecord.decodeType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the prefix placed before the algorithm name in a rewritten password.
     */
    private static String decodeString7(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                SqlAccountRecord.decodeType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9; supplies the separator placed between the algorithm name and the stored password.
     */
    private static String decodeString8(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                SqlAccountRecord.decodeType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 10; supplies the message for an unsupported algorithm.
     */
    private static String decodeString9(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                SqlAccountRecord.decodeType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 11; supplies the address column label.
     */
    private static String decodeString10(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                SqlAccountRecord.decodeType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 12; supplies the database file name used by loadProperties.
     */
    private static String decodeString11(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                SqlAccountRecord.decodeType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cells 13 and 14 supply the two strings the constructor passes to the superclass.
     */
    private static String decodeString12(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                SqlAccountRecord.decodeType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeString13(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                SqlAccountRecord.decodeType()),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Each instance holds either a linked value or the LinkageError raised while linking it, never
     * both. Fifteen cells cover the bootstrap handle plus the fourteen decodeString sites.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet stores only into a null cell, and the cell is read back afterwards.
            // When threads race, the first stored entry wins and every caller gets that entry,
            // even if its own result differed.
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        /**
         * A cached error is thrown again on every call rather than retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type). It rejects a result that is not
         * a CallSite, or whose target type differs from arguments[2]. Errors pass through
         * unchanged and any other throwable is wrapped in BootstrapMethodError, matching how the
         * JVM links invokedynamic.
         */
        static Object site(MethodHandle methodHandle, Object... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // error: IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
            // NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
            // IncompatibleClassChangeError.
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
            // The new error's cause is the exception's own cause when it has one, else the
            // exception itself, so the reflective detail is kept.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * The same unchecked rethrow as rethrow$; the decodeString helpers use it to propagate
         * whatever their call site targets throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
