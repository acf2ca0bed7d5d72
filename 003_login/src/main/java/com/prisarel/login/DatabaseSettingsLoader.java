/*
 * Reads one row of database settings, turns its type column into a connection string, and hands
 * prefix, connection string and user to the inherited connect method; executeStatement instead
 * creates a connector on a file in the data folder. Every column name, type name, file name and
 * message is fetched through a numbered accessor that lazily links a MutableCallSite, via
 * bootstrap c, to a(), which decrypts one Base64 slot of encryptedStrings8 and caches it in
 * decryptedCache. The static initializer must finish first, since it computes the slot numbers and
 * keys and fills both arrays. Linkage stores one linked call site or one LinkageError per cell in
 * a shared atomic array.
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
 * Extends DataSourceBase, overriding its row handler and statement step; logPrefix, retryFlag,
 * owner, connect and getDataFolder are inherited from it.
 */
public class DatabaseSettingsLoader extends DataSourceBase {

    /**
     * Each column label is produced from a slot number and key before being looked up, so the row
     * must carry columns with those decrypted names or getString throws SQLException.
     */
    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // Slot 3 holds the prefix column label; the value is kept in the inherited logPrefix
        // field, not a local, before being passed on to connect.
        logPrefix = resultSet.getString(prefixColumnName(prefixColumnId, prefixColumnKey));
        // Slot 4 gives the division column; the key reaching a() is divisionColumnKey XOR
        // divisionColumnMask, the same pairing used for several other slots below.
        String division = resultSet.getString(divisionColumnName(divisionColumnId, divisionColumnKey ^ divisionColumnMask));
        // Uppercasing with Locale.ENGLISH keeps the result independent of the default locale, so
        // the equals checks below match the same way everywhere; a null column value throws
        // NullPointerException here.
        String method = resultSet.getString(methodColumnName(methodColumnId, methodColumnKey)).toUpperCase(Locale.ENGLISH);
        String methodKey = method;
        // Starts at noType, which the static block sets to -1, so an unmatched method name reaches
        // the default branch of the second switch.
        int typeIndex = DatabaseSettingsLoader.noType;
        // string switch on the database type, compiled down to hash codes
        switch (methodKey.hashCode()) {
            // Each hash case still calls equals, because different strings can share a hash code;
            // only an exact match sets typeIndex.
            case -1850268089:
                // Slot 7 is compared for typeOne, which evaluates to 1.
                if (methodKey.equals(typeOneName(typeOneNameId, typeOneNameKey ^ typeOneNameMask))) {
                    typeIndex = typeOne;
                }
                break;
            case -1850265334:
                // Slot 8 is compared for typeTwo, which evaluates to 2.
                if (methodKey.equals(typeTwoName(typeTwoNameId, typeTwoNameKey))) {
                    typeIndex = typeTwo;
                }
                break;
            case 76158:
                // Slot 6 is compared for typeZero, which is Integer.reverse(0), that is 0.
                if (methodKey.equals(typeZeroName(typeZeroNameId, typeZeroNameKey))) {
                    typeIndex = typeZero;
                }
                break;
            case 1953930828:
                // Slot 9 is compared for typeThree, which evaluates to 3.
                if (methodKey.equals(typeThreeName(typeThreeNameId, typeThreeNameKey ^ typeThreeNameMask))) {
                    typeIndex = typeThree;
                }
                break;
            default:
                break;
        }
        // The case labels are the literal values the static block computes: typeZero 0, typeOne 1,
        // typeTwo 2, typeThree 3; noType, -1, falls to default.
        switch (typeIndex) {
            case 0:
            case 1:
            case 2:
                // For types 0 to 2 the division value becomes a full connection string: text from
                // slot 10, the uppercased method, text from slot 11, then the original division.
                // The prefix index is urlPrefixId & urlPrefixIdMask, that is 10 & -1 = 10.
                division = urlPrefix(urlPrefixId & urlPrefixIdMask, urlPrefixKey) + method
                        + urlSeparator(urlSeparatorId, urlSeparatorKey ^ urlSeparatorMask) + division;
                break;

            // Type 3 passes the division column value through unchanged.
            case 3:
                break;

            default:
                // Any other method name stops the row with the slot 12 message followed by the
                // method, so connect is never reached.
                throw new UnsupportedOperationException(unsupportedMessage(unsupportedMessageId, unsupportedMessageKey ^ unsupportedMessageMask) + method);
        }
        // Slot 13 gives the user column label.
        String user = resultSet.getString(userColumnName(userColumnId, userColumnKey ^ userColumnMask));
        // Runs only after the switch accepted the type, so division already holds its final form.
        connect(logPrefix, division, user, null);
    }

    /**
     * The two names come from slots 0 and 1 with key XOR mask; static initialization of this class
     * has completed before the superclass call, so the ids and keys are already set.
     */
    public DatabaseSettingsLoader(CommandOwner commandOwner) {
        super(commandOwner, DataSourceTypes.DEFAULT, firstFileName(firstFileId, firstFileKey ^ firstFileMask),
                secondFileName(secondFileId, secondFileKey ^ secondFileMask));
    }

    /**
     * The file argument is not read; the target file is chosen by name alone.
     */
    @Override
    protected void executeStatement(ManagedFile file) {
        File dir = getDataFolder();
        // databaseFileId & databaseFileIdMask is 2 & -1 = 2, so slot 2 names the file inside the
        // data folder.
        File dbFile = new File(dir, databaseFileName(databaseFileId & databaseFileIdMask, databaseFileKey));
        // The connector is built with empty Properties, and its result is stored in the inherited
        // retryFlag.
        retryFlag = DatabaseConnector.create(owner, dbFile, new Properties());
    }

    /**
     * Fields ending in Id are slots in encryptedStrings8 and decryptedCache; each Key, XORed with
     * its Mask where one exists, is the value a() turns into that slot's key; typeZero to
     * typeThree and noType are the switch codes used in processRow.
     */
    private static int typeOne;
    private static long keySeedA;
    private static long typeTwoNameKey;
    private static int noType;
    private static int typeOneNameId;
    private static int encryptedCount;
    private static long typeThreeNameMask;
    private static int typeTwo;
    private static long typeZeroNameKey;
    private static long firstFileKey;
    private static long divisionColumnKey;
    private static int secondFileId;
    private static int typeZero;
    private static int userColumnId;
    private static int divisionColumnId;
    private static int databaseFileIdMask;
    private static long urlSeparatorMask;
    private static int urlSeparatorId;
    private static int urlPrefixId;
    private static int prefixColumnId;
    private static long secondFileMask;
    private static long typeOneNameKey;
    private static long divisionColumnMask;
    private static int databaseFileId;
    private static int methodColumnId;
    private static int typeTwoNameId;
    private static long methodColumnKey;
    private static long databaseFileKey;
    private static long unsupportedMessageKey;
    /**
     * Holds one Base64 ciphertext per slot; allocated with encryptedCount entries, which computes
     * to 14.
     */
    private static String[] encryptedStrings8;
    private static long userColumnKey;
    private static int urlPrefixIdMask;
    private static int typeZeroNameId;
    private static long prefixColumnKey;
    private static long urlPrefixKey;
    /**
     * Both shifts of zero give zero, so the first file name is slot 0; this initializer runs
     * before the static block because it comes earlier in the text.
     */
    private static int firstFileId = 0 >>> 187 | 0 << -187;
    private static long userColumnMask;
    private static int cacheSize5;
    private static long typeOneNameMask;
    private static int unsupportedMessageId;
    private static int typeThree;
    private static long unsupportedMessageMask;
    /**
     * Decrypted text per slot, filled on first use by a(); a null entry means not yet decrypted.
     */
    private static String[] decryptedCache;
    private static int typeThreeNameId;
    private static long urlSeparatorKey;
    private static long typeThreeNameKey;
    private static long firstFileMask;
    private static long secondFileKey;

    static {
        // The x >>> n | x << -n expressions are 32-bit rotations, since int shift distances are
        // taken mod 32, and Integer.reverse mirrors the bit order; the keys and masks below use
        // Long.reverse the same way.
        firstFileKey = Long.reverse(1098745780230410488L);
        firstFileMask = Long.reverse(-6629298651489370112L);
        // 180 mod 32 is 20 and -180 mod 32 is 12, so 1048576 >>> 20 gives 1 and 1048576 << 12
        // overflows to 0, leaving secondFileId = 1.
        secondFileId = 1048576 >>> 180 | 1048576 << ~180 + 1;
        secondFileKey = Long.reverse(1098745780230410488L);
        secondFileMask = Long.reverse(-6629298651489370112L);
        databaseFileId = Integer.reverse(1073741824);
        // Rotating -1 leaves it -1, so the mask keeps every bit of databaseFileId.
        databaseFileIdMask = -1 >>> 133 | -1 << ~133 + 1;
        databaseFileKey = Long.reverse(-6107013623562383112L);
        // -1073741824 has only bits 31 and 30 set; reversing moves them to bits 0 and 1, giving
        // slot 3.
        prefixColumnId = Integer.reverse(-1073741824);
        prefixColumnKey = Long.reverse(-6107013623562383112L);
        divisionColumnId = (4 >>> 96 | 4 << -96) & ~0;
        divisionColumnKey = Long.reverse(1098745780230410488L);
        divisionColumnMask = Long.reverse(-6629298651489370112L);
        methodColumnId = Integer.reverse(-1610612736);
        methodColumnKey = Long.reverse(-6107013623562383112L);
        // A rotation of -1 stays -1, so noType differs from all four type codes.
        noType = (-1 >>> 85 | -1 << -85) & ~0;
        typeZeroNameId = -2147483647 >>> 190 | -2147483647 << ~190 + 1;
        typeZeroNameKey = Long.reverse(-6107013623562383112L);
        typeZero = Integer.reverse(0);
        typeOneNameId = Integer.reverse(-536870912);
        typeOneNameKey = Long.reverse(1098745780230410488L);
        typeOneNameMask = Long.reverse(-6629298651489370112L);
        // Same rotation as secondFileId: 148 mod 32 is 20, so 1048576 >>> 20 is 1 and the left
        // shift by 12 overflows to 0, making typeOne 1.
        typeOne = 1048576 >>> 148 | 1048576 << ~148 + 1;
        typeTwoNameId = Integer.reverse(268435456);
        typeTwoNameKey = Long.reverse(-6107013623562383112L);
        typeTwo = Integer.reverse(1073741824);
        typeThreeNameId = (294912 >>> 239 | 294912 << -239) & ~0;
        typeThreeNameKey = Long.reverse(1098745780230410488L);
        typeThreeNameMask = Long.reverse(-6629298651489370112L);
        // 25165824 is 3 × 2^23; shifting right by 23 gives 3 and the left shift by 9 overflows to
        // 0, so typeThree is 3.
        typeThree = 25165824 >>> 23 | 25165824 << -23;
        urlPrefixId = 671088640 >>> 218 | 671088640 << ~218 + 1;
        urlPrefixIdMask = Integer.reverse(-1);
        urlPrefixKey = Long.reverse(-6107013623562383112L);
        urlSeparatorId = Integer.reverse(-805306368);
        urlSeparatorKey = Long.reverse(1098745780230410488L);
        urlSeparatorMask = Long.reverse(-6629298651489370112L);
        unsupportedMessageId = Integer.reverse(805306368);
        unsupportedMessageKey = Long.reverse(1098745780230410488L);
        unsupportedMessageMask = Long.reverse(-6629298651489370112L);
        userColumnId = -805306368 >>> 252 | -805306368 << -252;
        userColumnKey = Long.reverse(1098745780230410488L);
        userColumnMask = Long.reverse(-6629298651489370112L);
        // 1835008 is 7 × 2^18; 177 mod 32 is 17, so the right shift gives 14 and the left shift by
        // 15 overflows to 0, sizing the cache at 14.
        cacheSize5 = (1835008 >>> 177 | 1835008 << ~177 + 1) & ~0;
        // 194 mod 32 is 2, so 56 >>> 2 is 14 and 56 << 30 overflows to 0; both arrays therefore
        // hold slots 0 to 13.
        encryptedCount = 56 >>> 194 | 56 << ~194 + 1;
        decryptedCache = new String[cacheSize5];
        encryptedStrings8 = new String[encryptedCount];
        // Must run after both arrays exist, because it writes into encryptedStrings8.
        initEncryptedStrings();
    }

    /**
     * Each accessor follows one pattern: link its own Linkage cell once, then call the cell's call
     * site with the slot number and key, returning a()'s decrypted text for that slot.
     */
    private static String prefixColumnName(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name argument only appears in c's failure message; c links every site to the
                // same method regardless of name.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A linking failure is stored in the cell too, so later calls rethrow the same
                // error instead of relinking.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call shape to equal the target type exactly, (int, long)
            // returning String, which is why the result is cast to String at the call itself.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass throws the Throwable unchanged, letting checked decryption exceptions from a()
            // escape a method that declares none.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as prefixColumnName, using cell 2.
     */
    private static String divisionColumnName(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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
     * Same pattern, using cell 3.
     */
    private static String methodColumnName(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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
     * Cell 1 holds the method handle for the bootstrap c rather than a call site; every accessor
     * asks for it before linking its own cell.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(DatabaseSettingsLoader.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so the cell
                // can store them.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the stored error when lookup failed, which surfaces in the caller's linking step.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's parameter list (Lookup, String, MethodType); findStatic needs the exact types,
     * with Object as return.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) → String type each call site must have; Linkage.site rejects a target of any
     * other type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern, using cell 4.
     */
    private static String typeOneName(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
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
     * Same pattern, using cell 5.
     */
    private static String typeTwoName(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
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
     * Same pattern, using cell 6.
     */
    private static String typeZeroName(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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
     * Same pattern, using cell 7.
     */
    private static String typeThreeName(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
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
     * Same pattern, using cell 8.
     */
    private static String urlPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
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
     * Same pattern, using cell 10.
     */
    private static String unsupportedMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 11.
     */
    private static String userColumnName(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 12.
     */
    private static String firstFileName(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 13.
     */
    private static String secondFileName(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 9; cell numbers are per accessor and unrelated to the slot passed
     * in.
     */
    private static String urlSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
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

    /**
     * Same pattern, using cell 14, the last of the fifteen cells.
     */
    private static String databaseFileName(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived on every call, even on a cache hit, but is only used when the slot is
        // still null.
        long derivedKey = key ^ 0x25L ^ 0x290fab346844def3L;
        // Not synchronized: two threads may both decrypt the same slot, each writing an equal
        // string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // A new Cipher and SecretKeyFactory are requested for every cache miss; the
                // algorithm names come from byte arrays.
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing algorithm is reported as a RuntimeException.
                throw new RuntimeException(StringDecoder7.C("\u04c3\u04d0\u04cf\u0492\u04d2\u04ce\u04c9\u04d2\u04dd\u04cc\u0499\u04d7\u04db\u04d4\u04d7\u04dd\u049f\u0831\u0833\u0826\u082b\u0835\u0833\u0837\u083c\u0821\u0830\u0839\u083f\u0810\u0811",
                        (byte) 57, 67));
            }
            // Splits derivedKey into eight bytes, most significant first: byte i is (derivedKey <<
            // 8i) >>> 56, so for 0x0102030405060708 byte 1 is 0x02 and byte 7 is 0x08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((derivedKey << (i * 8)) >>> 56);
            }
            // DESKeySpec reads the first eight bytes of keyBytes; the IV is a new eight-byte
            // array.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot's text, decrypts it and reads the plain bytes as UTF-8; a
            // bad key or text throws BadPaddingException or IllegalBlockSizeException.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings8[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Bootstrap for the string call sites; links them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class whose name and descriptor are built from encoded
        // data, then adapts it with asType to the requested site type.
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseSettingsLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0479\u049b\u049d\u047d\u04a1\u04c0\u04b8\u04ce\u04ba\u0489\u04c7\u04bd\u04cb\u04c5\u048e\u04b3\u04d5\u04d4\u04cc\u04d2\u04cc\u04a1",
                    (byte) 52, 67), DatabaseSettingsLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Wraps any lookup failure, appending the requested name and type to the message.
            throw new RuntimeException(StringDecoder7.C("\u04b4\u04c1\u04c0\u0483\u04c3\u04bf\u04ba\u04c3\u04ce\u04bd\u048a\u04c8\u04cc\u04c5\u04c8\u04ce\u0490\u0822\u0824\u0817\u081c\u0826\u0824\u0828\u082d\u0812\u0821\u082a\u0830\u0801\u0802\u04aa",
                    (byte) 52, 67) + name + StringDecoder7.F("\u052a", (byte) 52, 70) + type.toString(),
                    e);
        }
    }

    /**
     * Fills encryptedStrings8 with the Base64 ciphertexts; it runs from the static block before
     * any accessor can reach a().
     */
    private static void initEncryptedStrings() {
        try {
            keySeedA = 2237137400639913200L;
            // Derives a key the same way a() does, starting from keySeedA.
            long derivedKey = keySeedA ^ 0x290fab346844def3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103},
                    StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((derivedKey << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With maxIndex 1 the loop body runs once, for idx 0.
            int maxIndex = 1;
            for (int idx = 0; idx < maxIndex; idx++) {
                switch (idx) {
                    case 0: {
                        // The idx 0 branch assigns all fourteen slots, 0 to 13, each produced by a
                        // StringDecoder7 call.
                        encryptedStrings8[0] = StringDecoder7.E("\u055a\u0562\u0548\u0568\u0571\u0560\u0525\u0533\u0568\u052f\u054b\u0575\u0555\u0534\u056a\u0538\u0556\u0579\u053b\u0539\u056c\u0570\u0547\u0548",
                                (byte) 56, 69);
                        encryptedStrings8[1] = StringDecoder7.C("\u04d4\u0491\u04a8\u04ca\u04d7\u04d1\u04b8\u04bc\u04bc\u04b6\u04d9\u04b8\u04bb\u04b6\u04d1\u04ad\u04d6\u049d\u04bc\u04de\u04c7\u04c3\u04b0\u04b1",
                                (byte) 56, 67);
                        encryptedStrings8[2] = StringDecoder7.C("\u04cc\u04ca\u0495\u04b0\u04cc\u04ce\u04b9\u04af\u04c7\u04c9\u04b0\u04a5",
                                (byte) 56, 67);
                        encryptedStrings8[3] = StringDecoder7.B("\u013b\u011f\u015d\u013e\u013a\u013f\u0145\u013c\u012b\u012f\u0129\u0137",
                                (byte) 56, 66);
                        encryptedStrings8[4] = StringDecoder7.B("\u0132\u0121\u0146\u013a\u0165\u013a\u013e\u0141\u0165\u0159\u0142\u013e\u012d\u0153\u012c\u0175\u0142\u0155\u016e\u0170\u0167\u016b\u0142\u0143",
                                (byte) 56, 66);
                        encryptedStrings8[5] = StringDecoder7.A("\u0153\u0122\u0166\u0161\u013b\u013b\u0129\u0145\u012c\u0164\u0131\u0137",
                                (byte) 56, 65);
                        encryptedStrings8[6] = StringDecoder7.B("\u013e\u0145\u0137\u0162\u0122\u0169\u016b\u012d\u0122\u0169\u016c\u0137",
                                (byte) 56, 66);
                        encryptedStrings8[7] = StringDecoder7.B("\u013d\u0161\u0169\u0155\u0157\u016a\u016c\u0159\u0146\u0139\u0152\u0137",
                                (byte) 56, 66);
                        encryptedStrings8[8] = StringDecoder7.F("\u0564\u0546\u0537\u053c\u052c\u053c\u056f\u0554\u053e\u055f\u0543\u053c",
                                (byte) 56, 70);
                        encryptedStrings8[9] = StringDecoder7.B("\u015d\u014a\u0165\u013d\u015f\u0147\u0129\u0138\u0161\u016f\u0168\u0137",
                                (byte) 56, 66);
                        encryptedStrings8[10] = StringDecoder7.D("\u0493\u0491\u0495\u04da\u04b0\u04b0\u0492\u04b2\u04da\u04d9\u04c0\u04a5",
                                (byte) 56, 68);
                        encryptedStrings8[11] = StringDecoder7.A("\u0125\u0123\u0127\u016c\u0142\u0142\u0124\u0144\u016c\u016b\u0152\u0137",
                                (byte) 56, 65);
                        encryptedStrings8[12] = StringDecoder7.E("\u0540\u0568\u055e\u0567\u052e\u0565\u056d\u0562\u053e\u056e\u052d\u054d\u0539\u0574\u054d\u057b\u054d\u0552\u057c\u056d\u0581\u054f\u054e\u054d\u056d\u0574\u0563\u0576\u0542\u0556\u0565\u057e\u0548\u0557\u055b\u0563\u0547\u0587\u0581\u0554\u0581\u056a\u0567\u055c",
                                (byte) 56, 69);
                        encryptedStrings8[13] = StringDecoder7.E("\u053b\u0561\u0567\u0567\u054f\u055f\u055d\u0547\u0567\u0544\u0543\u053c",
                                (byte) 56, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings8[0] = StringDecoder7.A("\u0155\u015d\u0143\u0163\u016c\u015b\u0120\u012e\u0163\u012a\u0148\u0147\u0140\u016b\u0148\u0132\u0140\u016a\u0149\u0157\u016b\u017b\u0142\u0143",
                                (byte) 56, 65);
                        encryptedStrings8[1] = StringDecoder7.C("\u04d4\u0491\u04a8\u04ca\u04d7\u04d1\u04b8\u04bc\u04bc\u04b6\u04d8\u04ab\u049f\u04bd\u04a1\u04ba\u04d6\u04e1\u049e\u04c0\u04eb\u04b3\u04b0\u04b1",
                                (byte) 56, 67);
                        encryptedStrings8[2] = StringDecoder7.C("\u0490\u04ac\u04cc\u04c3\u049a\u04ae\u0494\u04dc\u04ba\u04b3\u04d3\u04cd\u04ba\u04bf\u04a3\u04c5\u04b5\u04b5\u04a0\u04bd\u04da\u04d9\u04b0\u04b1",
                                (byte) 56, 67);
                        encryptedStrings8[3] = StringDecoder7.A("\u015b\u013c\u0139\u012b\u015b\u0129\u016e\u012e\u0146\u014e\u0129\u0137",
                                (byte) 56, 65);
                        encryptedStrings8[4] = StringDecoder7.C("\u04a0\u048f\u04b4\u04a8\u04d3\u04a8\u04ac\u04af\u04d3\u04c7\u04b1\u04da\u04d3\u04e4\u04ad\u04d7\u04bf\u04a3\u04b8\u04a1\u04d9\u04d9\u04b0\u04b1",
                                (byte) 56, 67);
                        encryptedStrings8[5] = StringDecoder7.A("\u0146\u0140\u0156\u0121\u0143\u0157\u0120\u0162\u0163\u0140\u0173\u012b\u0148\u0146\u0146\u0150\u012a\u0151\u0172\u0153\u0172\u016b\u0142\u0143",
                                (byte) 56, 65);
                        encryptedStrings8[6] = StringDecoder7.A("\u013d\u0139\u0138\u0164\u0155\u0168\u0140\u0128\u015b\u0148\u0160\u0137",
                                (byte) 56, 65);
                        encryptedStrings8[7] = StringDecoder7.D("\u04bf\u04b2\u0496\u04c4\u048c\u04cf\u04b8\u0494\u04bc\u04af\u04c9\u04b3\u04d6\u04d8\u049d\u04bf\u04e3\u04b0\u04b3\u04b3\u04b3\u04e9\u04b0\u04b1",
                                (byte) 56, 68);
                        encryptedStrings8[8] = StringDecoder7.F("\u0566\u0520\u0560\u052a\u0566\u0573\u055d\u0540\u056a\u0565\u0560\u0572\u0550\u0553\u053a\u054e\u055a\u0548\u0577\u0552\u0537\u055a\u0547\u0548",
                                (byte) 56, 70);
                        encryptedStrings8[9] = StringDecoder7.A("\u0130\u0163\u0142\u015f\u0123\u016d\u0158\u013a\u0163\u012a\u0151\u012e\u0150\u015d\u012c\u014d\u0174\u0142\u0175\u015a\u0147\u0155\u0142\u0143",
                                (byte) 56, 65);
                        encryptedStrings8[10] = StringDecoder7.C("\u04a5\u04a2\u04b4\u04c3\u04a7\u0497\u04dd\u04cf\u0490\u04c7\u04ce\u04a5",
                                (byte) 56, 67);
                        encryptedStrings8[11] = StringDecoder7.E("\u0535\u055a\u056e\u055f\u054d\u0572\u052d\u052c\u056b\u0533\u0569\u053c",
                                (byte) 56, 69);
                        encryptedStrings8[12] = StringDecoder7.D("\u04a9\u04d1\u04c7\u04d0\u0497\u04ce\u04d6\u04cb\u04a7\u04d7\u0496\u04b6\u04a2\u04dd\u04b6\u04e4\u04b6\u04bb\u04e5\u04d6\u04ea\u04b8\u04b7\u04b6\u04d6\u04dd\u04cc\u04df\u04ab\u04bf\u04ce\u04e7\u04be\u04cb\u04d5\u04c7\u04ec\u04cc\u04f1\u04da\u04cd\u04f7\u04c9\u04ca\u04d0\u04b5\u0501\u04d0\u04cf\u04b9\u04f2\u0505\u04d6\u04d3\u04d0\u04d1",
                                (byte) 56, 68);
                        encryptedStrings8[13] = StringDecoder7.C("\u04d3\u04d6\u04a5\u04cf\u04a2\u0497\u0492\u0494\u04db\u049d\u04bc\u04a5",
                                (byte) 56, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings8[0] = StringDecoder7.A("\u015a\u0126\u0148\u0123\u0157\u0165\u013d\u0161\u0144\u016f\u015d\u0140\u0146\u012b\u0173\u0157\u0148\u0153\u0142\u0134\u0159\u0145\u0142\u0143",
                                (byte) 56, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings8[0] = StringDecoder7.C("\u04ad\u048d\u0494\u04d3\u04ca\u04d2\u04d6\u04d9\u04dc\u04a8\u04b3\u04be\u0499\u04df\u04dc\u049f\u04da\u04a1\u04b6\u04c4\u04dc\u04c9\u04cd\u04b7\u04d7\u04c5\u04dc\u04b1\u04e5\u04e3\u04e0\u04e4",
                                (byte) 56, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, including checked crypto exceptions, is rethrown unchanged, which
            // during static initialization makes the class fail to load.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable be thrown without a throws clause; the
        // method never returns normally.
        throw (T) thrown;
    }

    // Lazily linked call site or failure, cached per slot
    private static final class Linkage {
        /**
         * Fifteen cells, indexes 0 to 14, one per accessor plus cell 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first entry stored; a thread that loses the race gets the
         * winner's entry, so all callers share one call site per cell.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the linked value, or throws the stored LinkageError on every call after a
         * failure.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (Lookup, name, type) and checks the result is a CallSite whose
         * target type equals arguments[2], the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A type mismatch throws WrongMethodTypeException, which the catch below wraps in
                // BootstrapMethodError.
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
         * Requires a bootstrap taking a Lookup first and at least two parameters, then passes its
         * result through an identity handle of the class in arguments[2], which casts it to that
         * type.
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
         * Returns a LinkageError cause unchanged; otherwise picks IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError by exception type, defaulting to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // The cause is the exception's own cause when present, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-cast rethrow as rethrow, used by each accessor's catch block.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
