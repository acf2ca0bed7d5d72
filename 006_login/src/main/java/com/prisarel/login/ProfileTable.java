/*
 * Turns rows of a SQL result set into registered profile-table entries. Every column name, type
 * name and text fragment it needs comes from a table of 14 encrypted strings. The static
 * initializer fills that table before any constructor or row runs. Each named accessor links a
 * call site once through the shared Linkage cells and invokes its (int, long) to String target.
 * That target has the same shape as the decrypting method a, which caches each plain string.
 * processRow matches the row's type column against four known names to pick a mode, then prefixes
 * the query, keeps it as read, or throws, before registering it under the key column.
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

public class ProfileTable extends SqlTableBase {

    /**
     * Index and seed pairs for the string accessors. Where two seeds are kept, the caller XORs
     * them into the single seed the accessor takes.
     */
    private static long tableNameSeedA = Long.reverse(8937375259496106013L);
    private static long tableNameSeedB = Long.reverse(2305843009213693952L);
    private static int tableNameIndex = Integer.reverse(0);
    private static int tableKeyIndex = 1073741824 >>> 254 | 1073741824 << -254;
    private static long tableKeySeed = Long.reverse(6631532250282412061L);
    private static int fileNameIndex = (32 >>> 36 | 32 << ~36 + 1) & ~0;
    private static long fileNameSeed = Long.reverse(6631532250282412061L);
    private static int currentTableIndex = Integer.reverse(-1073741824);
    private static long currentTableSeedA = Long.reverse(8937375259496106013L);
    private static long currentTableSeedB = Long.reverse(2305843009213693952L);
    private static int stringColIndex = Integer.reverse(536870912);
    private static long stringColSeedA = Long.reverse(8937375259496106013L);
    private static long stringColSeedB = Long.reverse(2305843009213693952L);
    private static int typeColIndex = Integer.reverse(-1610612736);
    private static long typeColSeedA = Long.reverse(8937375259496106013L);
    private static long typeColSeedB = Long.reverse(2305843009213693952L);
    /**
     * Rotating -1 by any distance gives -1, so defaultMode is -1. No case of the mode switch lists
     * -1, so an unmatched type name ends in the exception branch.
     */
    private static int defaultMode = -1 >>> 228 | -1 << -228;
    private static int typeNameIndexC = Integer.reverse(1610612736);
    private static long typeNameSeedC = Long.reverse(8937375259496106013L);
    private static long typeNameSeedD = Long.reverse(2305843009213693952L);
    /**
     * A rotation of 0 is 0, so modeC is 0.
     */
    private static int modeC = (0 >>> 115 | 0 << -115) & ~0;
    private static int typeNameIndexA = Integer.reverse(-536870912);
    private static long typeNameSeedA = Long.reverse(6631532250282412061L);
    /**
     * Reversing Integer.MIN_VALUE moves its single set bit from position 31 to position 0, so
     * modeA is 1.
     */
    private static int modeA = Integer.reverse(Integer.MIN_VALUE);
    private static int typeNameIndexB = Integer.reverse(268435456);
    /**
     * Rotating -1 gives -1, so ANDing the index with this mask leaves the index unchanged. The
     * same holds for typeNameMaskD and suffixMask, which reverse -1.
     */
    private static int typeNameMaskB = -1 >>> 38 | -1 << -38;
    private static long typeNameSeedB = Long.reverse(6631532250282412061L);
    /**
     * 536870912 is 2^29. Shifting it right by 188 (taken mod 32 as 28) gives 2, and shifting it
     * left by -188 (mod 32, 4) overflows to 0, so modeB is 2.
     */
    private static int modeB = 536870912 >>> 188 | 536870912 << ~188 + 1;
    private static int typeNameIndexD = (-1879048192 >>> 252 | -1879048192 << ~252 + 1) & ~0;
    private static int typeNameMaskD = Integer.reverse(-1);
    private static long typeNameSeedE = Long.reverse(6631532250282412061L);
    /**
     * 1572864 is 3·2^19. Shifting right by 19 gives 3, and shifting left by -19 (mod 32, 13)
     * pushes every bit past bit 31, so modeD is 3.
     */
    private static int modeD = (1572864 >>> 19 | 1572864 << ~19 + 1) & ~0;
    private static int prefixIndex = Integer.reverse(1342177280);
    private static long prefixSeedA = Long.reverse(8937375259496106013L);
    private static long prefixSeedB = Long.reverse(2305843009213693952L);
    private static int suffixIndex = Integer.reverse(-805306368);
    private static int suffixMask = Integer.reverse(-1);
    private static long suffixSeed = Long.reverse(6631532250282412061L);
    private static int errorIndex = 1610612736 >>> 91 | 1610612736 << ~91 + 1;
    private static long errorSeed = Long.reverse(6631532250282412061L);
    private static int nameColIndex = Integer.reverse(-1342177280);
    private static long nameColSeed = Long.reverse(6631532250282412061L);

    private static long decryptKey;
    /**
     * 448 shifted right by 37 (mod 32, 5) is 14, and 448 shifted left by 27 overflows to 0, so
     * decryptedCount is 14.
     */
    private static int decryptedCount = 448 >>> 37 | 448 << -37;
    /**
     * 1879048192 is 0x70000000, bits 28 to 30. Reversed, these become bits 1 to 3, so
     * encryptedCount is also 14 and both arrays share indexes 0 to 13.
     */
    private static int encryptedCount = Integer.reverse(1879048192);
    /**
     * Static initializers run in textual order, so both arrays must be created above the static
     * block. If they were not, loadEncryptedStrings would store into null arrays.
     */
    private static String[] decryptedStrings14 = new String[decryptedCount];
    private static String[] encryptedStrings16 = new String[encryptedCount];

    static {
        // Runs once during class initialization, before any constructor or accessor can ask for a
        // string. Any throwable it raises escapes class initialization, and one that is not an
        // Error reaches callers wrapped in ExceptionInInitializerError.
        loadEncryptedStrings();
    }

    @Override
    protected void processRow(ResultSet set) throws SQLException {
        // ResultSet.getString returns null for a SQL NULL. The table and query values pass on as
        // null, but the type column below would fail instead.
        currentTable = set.getString(tableColumnName(currentTableIndex, currentTableSeedA ^ currentTableSeedB));
        String query = set.getString(queryColumnName(stringColIndex, stringColSeedA ^ stringColSeedB));
        // A NULL type column makes toUpperCase throw NullPointerException. Locale.ENGLISH keeps
        // the upper-casing the same on every default locale, so a name containing "i" never
        // becomes a dotted capital.
        String typeName = set.getString(typeColumnName(typeColIndex, typeColSeedA ^ typeColSeedB)).toUpperCase(Locale.ENGLISH);

        // Match the upper-cased type against the known type names
        int mode = defaultMode;
        // Equal hash codes do not prove equal text, so each case rechecks with equals. On a hash
        // match whose text differs, mode stays -1.
        switch (typeName.hashCode()) {
            case -1850268089 -> {
                if (typeName.equals(firstTypeName(typeNameIndexA, typeNameSeedA))) {
                    mode = modeA;
                }
            }
            case -1850265334 -> {
                if (typeName.equals(secondTypeName(typeNameIndexB & typeNameMaskB, typeNameSeedB))) {
                    mode = modeB;
                }
            }
            case 76158 -> {
                if (typeName.equals(thirdTypeName(typeNameIndexC, typeNameSeedC ^ typeNameSeedD))) {
                    mode = modeC;
                }
            }
            case 1953930828 -> {
                if (typeName.equals(fourthTypeName(typeNameIndexD & typeNameMaskD, typeNameSeedE))) {
                    mode = modeD;
                }
            }
            default -> {
            }
        }

        // Modes 0, 1 and 2 rebuild the query as prefix + type name + separator + original query.
        // For example, a type equal to the first known name sets mode 1 and takes this branch.
        // Mode 3, from the fourth name, keeps the query as read. Mode -1 throws, naming the type
        // in the message.
        switch (mode) {
            case 0, 1, 2 -> query = queryPrefix(prefixIndex, prefixSeedA ^ prefixSeedB)
                    + typeName + querySeparator(suffixIndex & suffixMask, suffixSeed)
                    + query;
            case 3 -> {

            }
            default -> throw new UnsupportedOperationException(unsupportedTypeMessage(errorIndex, errorSeed) + typeName);
        }

        // The key column is read last, after the query has its final form, and is registered
        // together with the current table and a null fourth argument.
        String key = set.getString(keyColumnName(nameColIndex, nameColSeed));
        registerEntry(currentTable, query, key, null);
    }

    private static Object bootstrapInvoke0(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Builds a MutableCallSite around a static method of this class, looked up by a name
            // built from a byte array. asType adapts it to the requested type, so callers using
            // invokeExact see exactly the site type. A lookup or type mismatch lands in the catch
            // below.
            return new MutableCallSite(lookup.findStatic(ProfileTable.class, (new String(new byte[]{97}, StandardCharsets.UTF_8)), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 73, 67), ProfileTable.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Wraps any failure in RuntimeException, with the requested name and type appended to
            // the message to show which site failed.
            throw new RuntimeException(StringDecoder7.C("", (byte) 73, 67) + name + StringDecoder7.C("", (byte) 73, 67) + type.toString(), ex);
        }
    }

    public ProfileTable(PluginContext context) {
        // The argument expressions run before the superclass constructor, which static methods
        // allow. Because class initialization has already filled the string table, the table name
        // and key can be decrypted here.
        super(context, TableType.PROFILE, (tableName(tableNameIndex, tableNameSeedA ^ tableNameSeedB)), tableKey(tableKeyIndex, tableKeySeed));
    }

    @Override
    protected void processQuery(FileStore store) {
        // The storage file name is decrypted at each call. The resulting file lives in the
        // plugin's data folder and is handed, with empty Properties, to the storage factory whose
        // result replaces encodedStrings.
        File file = new File(getDataFolder(), storageFileName(fileNameIndex, fileNameSeed));
        encodedStrings = FileStorageFactory.create(pluginHolder, file, new Properties());
    }

    private static void loadEncryptedStrings() {
        try {
            decryptKey = -5182933452202713026L;
            // The DES key comes from decryptKey XORed with the fixed constant used again in a.
            long seed = decryptKey ^ 0x67fbcaf1f98b3b5dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Packs the seed big-endian into 8 key bytes. For seed 0x0102030405060708, byte 0 is
            // seed >>> 56 = 0x01. For j = 1, seed << 8 is 0x0203040506070800, and >>> 56 gives
            // 0x02, and so on up to 0x08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (seed << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, matching the one a uses.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Pass 0 stores an encoded value from StringDecoder7 into each of the 14 slots. a
            // later Base64-decodes and decrypts a slot's value on first use.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings16[0] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings16[1] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings16[2] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings16[3] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings16[4] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings16[5] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings16[6] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings16[7] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings16[8] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings16[9] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings16[10] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings16[11] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings16[12] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings16[13] = StringDecoder7.E("", (byte) 0, 69);
                        break;
                    case 1:
                        encryptedStrings16[0] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings16[1] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings16[2] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings16[3] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings16[4] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings16[5] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings16[6] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings16[7] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings16[8] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings16[9] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings16[10] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings16[11] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings16[12] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings16[13] = StringDecoder7.E("", (byte) 0, 69);
                        break;
                    case 2:
                        encryptedStrings16[0] = StringDecoder7.A("", (byte) 0, 65);
                        break;
                    case 4:
                        encryptedStrings16[0] = StringDecoder7.C("", (byte) 0, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Lets checked exceptions leave without wrapping, so class initialization fails with
            // the original throwable.
            throw rethrow(e);
        }
    }

    // Decrypts the string at the given index once and caches it; resolved by name from the call-site bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Every string shares one key, derived from seed XOR 4 XOR the constant and then split
        // into bytes the same way as in loadEncryptedStrings.
        long keySeed = seed ^ 4L ^ 0x67fbcaf1f98b3b5dL;
        // A null slot means the string has not been decrypted yet. Two threads arriving together
        // may both decrypt, but decryption is deterministic, so both store the same text. An index
        // outside 0 to 13 throws ArrayIndexOutOfBoundsException.
        if (decryptedStrings14[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to create the cipher or key factory turns into an unchecked exception,
                // so the call site's target need not declare it.
                throw new RuntimeException(StringDecoder7.C("", (byte) 4, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keySeed >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (keySeed << j * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored value is Base64-decoded, decrypted, and read as UTF-8. A bad key or
            // corrupt value raises BadPaddingException or IllegalBlockSizeException, and the slot
            // stays null.
            decryptedStrings14[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings16[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings14[index];
    }

    /**
     * Generic erasure turns the cast into a no-op, so a checked exception is thrown unchecked. The
     * RuntimeException return type lets callers write "throw rethrow(e)" and satisfy flow
     * analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. The first call links a call site and caches it. A LinkageError is cached
     * instead, so every later call rethrows the same error rather than retrying.
     */
    private static String tableColumnName(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact (int, long) to String type. That is why the arguments
            // stay int and long and the result is cast to String. site checks that this type
            // matches the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, checked or not, unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 1 and is shared by all the accessors, so the bootstrap handle is looked up once.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ProfileTable.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError so that it can be
                // cached like the others.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // After a failed lookup, every call throws the cached error again.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // This is the standard bootstrap shape (Lookup, name, type) returning Object, which
        // bootstrapInvoke0 has.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Every accessor's call site uses this one type, matching a's parameters and return.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as tableColumnName, in cell 2; provides the query column name.
     */
    private static String queryColumnName(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; provides the type column name read in processRow.
     */
    private static String typeColumnName(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; provides the name that selects mode 1.
     */
    private static String firstTypeName(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; provides the name that selects mode 2.
     */
    private static String secondTypeName(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; provides the name that selects mode 0.
     */
    private static String thirdTypeName(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; provides the name that selects mode 3, which keeps the query unchanged.
     */
    private static String fourthTypeName(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; provides the text placed before the type name when the query is rebuilt.
     */
    private static String queryPrefix(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; provides the text placed between the type name and the original query.
     */
    private static String querySeparator(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; provides the message prefix for the UnsupportedOperationException thrown for
     * unmatched types.
     */
    private static String unsupportedTypeMessage(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; provides the key column name read last in processRow.
     */
    private static String keyColumnName(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; provides the table name the constructor passes to the superclass.
     */
    private static String tableName(int index, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; provides the key the constructor passes to the superclass.
     */
    private static String tableKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14, the last of the 15 cells; provides the storage file name used by processQuery.
     */
    private static String storageFileName(int index, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links each call site once and caches either its value or its linkage error
    private static final class Linkage {
        /**
         * One cell per linked value, 0 to 14. A cell goes from null to its final Linkage at most
         * once.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first store into a cell succeeds. The cell is re-read, so a thread that lost
         * the race returns the winner's value or error, and every thread sees the same result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown on every call, so a failed link never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the site type passed by the accessors. A bootstrap that returns
         * something other than a CallSite, or a target of a different type, is rejected here.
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
         * arguments. The result then goes through an identity handle of the class in arguments[2],
         * which converts it to that type or fails.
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
         * A cause that is already a LinkageError is returned directly. Otherwise the later checks
         * override the general IncompatibleClassChangeError with the matching IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError.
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
            // The cause becomes the underlying cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, used for failures from the linked targets.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
