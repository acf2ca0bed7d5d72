/*
 * Loads user accounts from an external SQL table into the login system and configures the
 * connection pool it reads from. isAvailable gates use of the loader on a settings store having a
 * fixed set of keys, saveSettings reads connection details from that store with defaults, and
 * loadRow turns each result row into a registered account. Every column name, key name and default
 * is produced at run time by calling a static decryption method through lazily linked call sites
 * held in the CallSiteLinker cells. The static initializer must finish before any of these
 * lookups, because the lookups read arrays it allocates and fills.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Row loader whose table names, column names and settings keys all come from the decode helpers
 * below, so none of them appear as literals in the code that uses them.
 */
public class ConfigRowLoader extends AbstractRowLoader {

    /**
     * Most index fields are paired with a seed field and sometimes a mask: callers pass index&mask
     * as the int argument and seed^seedMask as the long argument of the matching decode helper, so
     * a field is only meaningful together with its partners.
     */
    private static int lastLoginColumnIndex;
    private static int databaseKeyIndex;
    private static long uuidColumnSeed;
    private static long lastAliveColumnSeed;
    private static int disabledResult;
    /**
     * Set in its declaration instead of in the static block; any shift of literal 0 is 0, so this
     * index is zero before the static block runs.
     */
    private static int primaryNameIndex = 0 >>> 207 | 0 << ~207 + 1;
    private static int defaultHostIndex;
    private static int completeResult;
    private static int usernameKeyIndex;
    private static long defaultUsernameSeed;
    private static long thirdKeySeed;
    private static long portKeySeed;
    private static long fourthKeySeed;
    private static int passwordKeyIndex;
    private static int secondaryNameIndexMask;
    private static int flagUnsetResult;
    private static long databaseKeySeed;
    private static int seventhKeyIndex;
    private static long lastLoginColumnSeed;
    private static long secondKeySeed;
    private static int secondTypeId;
    private static int uuidColumnIndex;
    private static int hostKeyIndexMask;
    private static long portKeySeedMask;
    private static int prefixIndex;
    private static int unsupportedMessageIndexMask;
    private static long firstTypeNameSeed;
    private static int sixthKeyIndex;
    /**
     * Length of encodedStrings; initStrings writes slots 0 through 32, so it must be at least 33
     * or the first pass throws ArrayIndexOutOfBoundsException.
     */
    private static int encodedCount;
    private static long fifthKeySeedMask;
    private static long prefixSeedMask;
    private static int flagColumnIndex;
    private static int typeColumnIndex;
    private static long typeColumnSeed;
    private static int separatorIndex;
    private static long orderColumnSeed;
    private static long usernameKeySeed;
    private static long defaultDatabaseSeedMask;
    private static long prefixSeed;
    private static long hostKeySeed;
    private static int thirdTypeId;
    private static long defaultDatabaseSeed;
    private static int defaultPasswordIndex;
    private static long sixthKeySeed;
    private static int secondaryNameIndex;
    private static long nameColumnSeedMask;
    private static int firstKeyIndex;
    private static int defaultDatabaseIndex;
    /**
     * Assigned inside initStrings, then XORed with a fixed long to form the DES key for the
     * one-time setup there; it is a static field, so it keeps that value afterwards.
     */
    private static long stringKeySeed;
    private static int firstTypeId;
    private static long secondTypeNameSeed;
    private static long lastAliveColumnSeedMask;
    private static int fourthKeyIndexMask;
    private static long passwordKeySeed;
    private static long firstKeySeed;
    /**
     * Holds each decrypted string by slot index; a null slot means it has not been decrypted yet,
     * and method a fills it on first use.
     */
    private static String[] decodedCache;
    private static int secondTypeNameIndex;
    private static long secondTypeNameSeedMask;
    private static int firstKeyIndexMask;
    private static int saltColumnIndexMask;
    private static int unsupportedMessageIndex;
    private static long separatorSeed;
    private static long seventhKeySeed;
    private static int thirdTypeNameIndex;
    private static int hostKeyIndex;
    private static long flagColumnSeedMask;
    private static int nameColumnIndex;
    private static long saltColumnSeed;
    private static int sixthKeyIndexMask;
    private static int defaultUsernameIndex;
    private static int saltColumnIndex;
    private static int orderColumnIndex;
    private static int thirdKeyIndex;
    private static long thirdTypeNameSeed;
    private static int portKeyIndex;
    private static int storeIndex;
    /**
     * Length of decodedCache; every index passed to a must be below both this and encodedCount.
     */
    private static int cacheSize;
    private static long seventhKeySeedMask;
    private static long flagColumnSeed;
    private static long defaultHostSeed;
    private static int expectedFlag;
    private static int usernameKeyIndexMask;
    private static int flagSetResult;
    private static long fifthKeySeed;
    private static long secondaryNameSeed;
    private static long nameColumnSeed;
    private static long unsupportedMessageSeed;
    /**
     * Base64 cipher text per slot, filled by initStrings and read by a when the matching
     * decodedCache slot is still empty.
     */
    private static String[] encodedStrings;
    private static int firstTypeNameIndex;
    private static long primaryNameSeedMask;
    private static long firstTypeNameSeedMask;
    private static int fourthKeyIndex;
    private static int unmatchedType;
    private static long databaseKeySeedMask;
    private static int incompleteResult;
    private static int defaultPasswordIndexMask;
    private static long primaryNameSeed;
    private static int defaultPort;
    private static long defaultHostSeedMask;
    private static int secondKeyIndex;
    private static long storeSeed;
    private static int fifthKeyIndex;
    private static long defaultPasswordSeed;
    private static long secondKeySeedMask;
    private static int lastAliveColumnIndex;
    static {
        // Long.reverse mirrors the 64 bits, so the stored seed is the bit-reversed literal;
        // several fields share the same literal and so hold equal seeds.
        primaryNameSeed = Long.reverse(5675313402501944985L);
        primaryNameSeedMask = Long.reverse(3026418949592973312L);
        secondaryNameIndex = (4096 >>> 76 | 4096 << -76) & ~0;
        secondaryNameIndexMask = (-1 >>> 10 | -1 << ~10 + 1) & ~0;
        secondaryNameSeed = Long.reverse(7260580471336359577L);
        storeIndex = 1 >>> 223 | 1 << -223;
        storeSeed = Long.reverse(7260580471336359577L);
        // Integer.reverse mirrors the 32 bits of the literal; other index fields are built with
        // paired unsigned and left shifts instead, and Java masks shift counts to the low five
        // bits of the amount.
        firstKeyIndex = Integer.reverse(-1073741824);
        firstKeyIndexMask = -1 >>> 38 | -1 << -38;
        firstKeySeed = Long.reverse(7260580471336359577L);
        secondKeyIndex = (65536 >>> 110 | 65536 << ~110 + 1) & ~0;
        secondKeySeed = Long.reverse(5675313402501944985L);
        secondKeySeedMask = Long.reverse(3026418949592973312L);
        thirdKeyIndex = (80 >>> 228 | 80 << -228) & ~0;
        thirdKeySeed = Long.reverse(7260580471336359577L);
        fourthKeyIndex = (24576 >>> 12 | 24576 << ~12 + 1) & ~0;
        fourthKeyIndexMask = Integer.reverse(-1);
        fourthKeySeed = Long.reverse(7260580471336359577L);
        fifthKeyIndex = 29360128 >>> 86 | 29360128 << ~86 + 1;
        fifthKeySeed = Long.reverse(5675313402501944985L);
        fifthKeySeedMask = Long.reverse(3026418949592973312L);
        sixthKeyIndex = Integer.reverse(268435456);
        sixthKeyIndexMask = Integer.reverse(-1);
        sixthKeySeed = Long.reverse(7260580471336359577L);
        seventhKeyIndex = Integer.reverse(-1879048192);
        seventhKeySeed = Long.reverse(5675313402501944985L);
        seventhKeySeedMask = Long.reverse(3026418949592973312L);
        // The result fields are only ever tested through their low bit or against zero, so only
        // that part of each value affects isAvailable and loadRow.
        completeResult = Integer.reverse(Integer.MIN_VALUE);
        incompleteResult = (0 >>> 29 | 0 << -29) & ~0;
        // Both operands shift the literal 0, so this result is zero and isAvailable returns false
        // whenever the superclass reports unavailable.
        disabledResult = 0 >>> 101 | 0 << ~101 + 1;
        portKeyIndex = (655360 >>> 16 | 655360 << ~16 + 1) & ~0;
        portKeySeed = Long.reverse(5675313402501944985L);
        portKeySeedMask = Long.reverse(3026418949592973312L);
        defaultPort = 1692672 >>> 9 | 1692672 << -9;
        hostKeyIndex = Integer.reverse(-805306368);
        hostKeyIndexMask = Integer.reverse(-1);
        hostKeySeed = Long.reverse(7260580471336359577L);
        defaultHostIndex = (384 >>> 5 | 384 << -5) & ~0;
        defaultHostSeed = Long.reverse(5675313402501944985L);
        defaultHostSeedMask = Long.reverse(3026418949592973312L);
        databaseKeyIndex = Integer.reverse(-1342177280);
        databaseKeySeed = Long.reverse(5675313402501944985L);
        databaseKeySeedMask = Long.reverse(3026418949592973312L);
        defaultDatabaseIndex = 28672 >>> 203 | 28672 << -203;
        defaultDatabaseSeed = Long.reverse(5675313402501944985L);
        defaultDatabaseSeedMask = Long.reverse(3026418949592973312L);
        usernameKeyIndex = Integer.reverse(-268435456);
        usernameKeyIndexMask = -1 >>> 24 | -1 << ~24 + 1;
        usernameKeySeed = Long.reverse(7260580471336359577L);
        defaultUsernameIndex = Integer.reverse(134217728);
        defaultUsernameSeed = Long.reverse(7260580471336359577L);
        passwordKeyIndex = Integer.reverse(-2013265920);
        passwordKeySeed = Long.reverse(7260580471336359577L);
        defaultPasswordIndex = 288 >>> 4 | 288 << ~4 + 1;
        defaultPasswordIndexMask = Integer.reverse(-1);
        defaultPasswordSeed = Long.reverse(7260580471336359577L);
        nameColumnIndex = (-1744830464 >>> 59 | -1744830464 << ~59 + 1) & ~0;
        nameColumnSeed = Long.reverse(5675313402501944985L);
        nameColumnSeedMask = Long.reverse(3026418949592973312L);
        uuidColumnIndex = 335544320 >>> 120 | 335544320 << -120;
        uuidColumnSeed = Long.reverse(7260580471336359577L);
        orderColumnIndex = Integer.reverse(-1476395008);
        orderColumnSeed = Long.reverse(7260580471336359577L);
        flagColumnIndex = Integer.reverse(1744830464);
        flagColumnSeed = Long.reverse(5675313402501944985L);
        flagColumnSeedMask = Long.reverse(3026418949592973312L);
        // expectedFlag is compared with the flag column in loadRow; the row keeps its order value
        // only when the chosen one of flagSetResult or flagUnsetResult is non-zero, and
        // flagUnsetResult is zero because it shifts the literal 0.
        expectedFlag = 1 >>> 224 | 1 << ~224 + 1;
        flagSetResult = (131072 >>> 209 | 131072 << ~209 + 1) & ~0;
        flagUnsetResult = 0 >>> 79 | 0 << -79;
        typeColumnIndex = Integer.reverse(-402653184);
        typeColumnSeed = Long.reverse(7260580471336359577L);
        // Starting value for the type in loadRow; a type name that matches none of the three
        // decoded names keeps this value and falls to the throwing default branch.
        unmatchedType = -1 >>> 80 | -1 << ~80 + 1;
        thirdTypeNameIndex = Integer.reverse(402653184);
        thirdTypeNameSeed = Long.reverse(7260580471336359577L);
        thirdTypeId = Integer.reverse(0);
        firstTypeNameIndex = Integer.reverse(-1744830464);
        firstTypeNameSeed = Long.reverse(5675313402501944985L);
        firstTypeNameSeedMask = Long.reverse(3026418949592973312L);
        firstTypeId = 4096 >>> 236 | 4096 << ~236 + 1;
        secondTypeNameIndex = Integer.reverse(1476395008);
        secondTypeNameSeed = Long.reverse(5675313402501944985L);
        secondTypeNameSeedMask = Long.reverse(3026418949592973312L);
        secondTypeId = (16 >>> 3 | 16 << -3) & ~0;
        prefixIndex = 864 >>> 197 | 864 << ~197 + 1;
        prefixSeed = Long.reverse(5675313402501944985L);
        prefixSeedMask = Long.reverse(3026418949592973312L);
        separatorIndex = Integer.reverse(939524096);
        separatorSeed = Long.reverse(7260580471336359577L);
        unsupportedMessageIndex = Integer.reverse(-1207959552);
        unsupportedMessageIndexMask = Integer.reverse(-1);
        unsupportedMessageSeed = Long.reverse(7260580471336359577L);
        saltColumnIndex = (-536870911 >>> 252 | -536870911 << ~252 + 1) & ~0;
        saltColumnIndexMask = Integer.reverse(-1);
        saltColumnSeed = Long.reverse(7260580471336359577L);
        lastLoginColumnIndex = Integer.reverse(-134217728);
        lastLoginColumnSeed = Long.reverse(7260580471336359577L);
        lastAliveColumnIndex = Integer.reverse(67108864);
        lastAliveColumnSeed = Long.reverse(5675313402501944985L);
        lastAliveColumnSeedMask = Long.reverse(3026418949592973312L);
        // The arrays are sized from these counts just before initStrings runs, since initStrings
        // writes into encodedStrings and a reads both arrays.
        cacheSize = (67584 >>> 11 | 67584 << ~11 + 1) & ~0;
        encodedCount = 2112 >>> 166 | 2112 << -166;
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        // Runs last in the static block because it needs encodedStrings allocated; any exception
        // it raises escapes class initialization and makes the class unusable.
        initStrings();
    }
    /**
     * Reports whether this loader can be used: the superclass must agree, and the settings store
     * must pass seven key checks.
     */
    @Override
    public boolean isAvailable() {
        // When the superclass reports unavailable, the store is not opened at all and the
        // zero-valued disabledResult decides the answer.
        if (super.isAvailable()) {
            // The store name is decoded through call-site cell 0, and loadStore is expected to
            // return a store whose keys are checked next.
            FileBackedStore store = loadStore(decodeStoreName(storeIndex,storeSeed));
            // The checks short-circuit left to right: six keys only need to be present, while the
            // second must read as true through getBoolean; all seven passing picks completeResult,
            // any failure picks incompleteResult, and only the low bit of the chosen field is
            // returned.
            return (store.containsKey(decodeFirstKeyName(firstKeyIndex&firstKeyIndexMask,firstKeySeed)) && store.getBoolean(decodeSecondKeyName(secondKeyIndex,secondKeySeed^secondKeySeedMask)) && store.containsKey(decodeThirdKeyName(thirdKeyIndex,thirdKeySeed)) && store.containsKey(decodeFourthKeyName(fourthKeyIndex&fourthKeyIndexMask,fourthKeySeed)) && store.containsKey(decodeFifthKeyName(fifthKeyIndex,fifthKeySeed^fifthKeySeedMask)) && store.containsKey(decodeSixthKeyName(sixthKeyIndex&sixthKeyIndexMask,sixthKeySeed)) && store.containsKey(decodeSeventhKeyName(seventhKeyIndex,seventhKeySeed^seventhKeySeedMask))) ? ((completeResult) & 1) != 0 : ((incompleteResult) & 1) != 0;
        }
        // Reached only when super.isAvailable() is false.
        return disabledResult != 0;
    }
    // Links each call site to the static string decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup,String name,MethodType type) {
        // findStatic resolves method a on this class, and asType(type) adapts it to the type the
        // call site asked for, so each site's target matches its caller's (int,long)String shape.
        try {
            // The method descriptor string comes from StringDecoder7, and the class loader of this
            // class is passed so any class names in that descriptor resolve against it.
            return new MutableCallSite(lookup.findStatic(ConfigRowLoader.class,new String(new byte[] { 97 }, StandardCharsets.UTF_8),MethodType.fromMethodDescriptorString(StringDecoder7.B("",(byte) 26,66),ConfigRowLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped with the requested name and type in the
            // message, so a broken link shows which call site failed.
            throw new RuntimeException(StringDecoder7.B("",(byte) 26,66) + name + StringDecoder7.D("",(byte) 26,68) + type.toString(),e);
        }
    }
    /**
     * Prepares the cipher text table once during class initialization; the loop below runs a
     * single pass, pass 0, which fills slots 0 through 32.
     */
    private static void initStrings() {
        try {
            // The seed is stored in the static field first so the key below is derived from the
            // field, not from a literal used again later.
            ConfigRowLoader.stringKeySeed = -7392055645555178638L;
            // XOR with the same constant that method a uses, so both places derive keys by the
            // same rule from different inputs.
            long key = ConfigRowLoader.stringKeySeed ^0xb64e4d54273342e6L;
            // The transformation and key factory names come from empty byte arrays; the cipher and
            // factory are created once here for this setup.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // DES keys are 8 bytes, so the 64-bit key is split into bytes from the most
            // significant down.
            byte[] keyBytes = new byte[8];
            // key >>> 56 keeps only the top byte; for key 0x0102030405060708 this gives 0x01.
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 first drops the bytes already taken, then >>> 56 keeps the
                // next one; for i = 1 and key 0x0102030405060708 this gives 0x02, and i = 7 gives
                // 0x08.
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            // The IV is eight zero bytes; a uses the same all-zero IV, so both setups initialise
            // the cipher the same way apart from the key.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The pass count bounds the switch loop, so only the case for pass 0 executes.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each slot gets its Base64 cipher text from one of the StringDecoder7
                        // helpers; the slot number must match the index a later passes in, or a
                        // decrypts the wrong text.
                        encodedStrings[0] = StringDecoder7.F("",(byte) 58,70);
                        encodedStrings[1] = StringDecoder7.C("",(byte) 58,67);
                        encodedStrings[2] = StringDecoder7.F("",(byte) 58,70);
                        encodedStrings[3] = StringDecoder7.E("",(byte) 58,69);
                        encodedStrings[4] = StringDecoder7.D("",(byte) 58,68);
                        encodedStrings[5] = StringDecoder7.B("",(byte) 58,66);
                        encodedStrings[6] = StringDecoder7.D("",(byte) 58,68);
                        encodedStrings[7] = StringDecoder7.E("",(byte) 58,69);
                        encodedStrings[8] = StringDecoder7.B("",(byte) 58,66);
                        encodedStrings[9] = StringDecoder7.C("",(byte) 58,67);
                        encodedStrings[10] = StringDecoder7.C("",(byte) 58,67);
                        encodedStrings[11] = StringDecoder7.B("",(byte) 58,66);
                        encodedStrings[12] = StringDecoder7.C("",(byte) 58,67);
                        encodedStrings[13] = StringDecoder7.E("",(byte) 58,69);
                        encodedStrings[14] = StringDecoder7.C("",(byte) 58,67);
                        encodedStrings[15] = StringDecoder7.A("",(byte) 58,65);
                        encodedStrings[16] = StringDecoder7.A("",(byte) 58,65);
                        encodedStrings[17] = StringDecoder7.C("",(byte) 58,67);
                        encodedStrings[18] = StringDecoder7.E("",(byte) 58,69);
                        encodedStrings[19] = StringDecoder7.F("",(byte) 58,70);
                        encodedStrings[20] = StringDecoder7.B("",(byte) 58,66);
                        encodedStrings[21] = StringDecoder7.F("",(byte) 58,70);
                        encodedStrings[22] = StringDecoder7.A("",(byte) 58,65);
                        encodedStrings[23] = StringDecoder7.C("",(byte) 58,67);
                        encodedStrings[24] = StringDecoder7.D("",(byte) 58,68);
                        encodedStrings[25] = StringDecoder7.C("",(byte) 58,67);
                        encodedStrings[26] = StringDecoder7.F("",(byte) 58,70);
                        encodedStrings[27] = StringDecoder7.D("",(byte) 58,68);
                        encodedStrings[28] = StringDecoder7.B("",(byte) 58,66);
                        encodedStrings[29] = StringDecoder7.B("",(byte) 58,66);
                        encodedStrings[30] = StringDecoder7.C("",(byte) 58,67);
                        encodedStrings[31] = StringDecoder7.B("",(byte) 58,66);
                        encodedStrings[32] = StringDecoder7.E("",(byte) 58,69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("",(byte) 58,68);
                        encodedStrings[1] = StringDecoder7.B("",(byte) 58,66);
                        encodedStrings[2] = StringDecoder7.B("",(byte) 58,66);
                        encodedStrings[3] = StringDecoder7.A("",(byte) 58,65);
                        encodedStrings[4] = StringDecoder7.E("",(byte) 58,69);
                        encodedStrings[5] = StringDecoder7.A("",(byte) 58,65);
                        encodedStrings[6] = StringDecoder7.D("",(byte) 58,68);
                        encodedStrings[7] = StringDecoder7.A("",(byte) 58,65);
                        encodedStrings[8] = StringDecoder7.A("",(byte) 58,65);
                        encodedStrings[9] = StringDecoder7.B("",(byte) 58,66);
                        encodedStrings[10] = StringDecoder7.E("",(byte) 58,69);
                        encodedStrings[11] = StringDecoder7.F("",(byte) 58,70);
                        encodedStrings[12] = StringDecoder7.A("",(byte) 58,65);
                        encodedStrings[13] = StringDecoder7.E("",(byte) 58,69);
                        encodedStrings[14] = StringDecoder7.C("",(byte) 58,67);
                        encodedStrings[15] = StringDecoder7.C("",(byte) 58,67);
                        encodedStrings[16] = StringDecoder7.F("",(byte) 58,70);
                        encodedStrings[17] = StringDecoder7.E("",(byte) 58,69);
                        encodedStrings[18] = StringDecoder7.E("",(byte) 58,69);
                        encodedStrings[19] = StringDecoder7.B("",(byte) 58,66);
                        encodedStrings[20] = StringDecoder7.E("",(byte) 58,69);
                        encodedStrings[21] = StringDecoder7.E("",(byte) 58,69);
                        encodedStrings[22] = StringDecoder7.E("",(byte) 58,69);
                        encodedStrings[23] = StringDecoder7.E("",(byte) 58,69);
                        encodedStrings[24] = StringDecoder7.A("",(byte) 58,65);
                        encodedStrings[25] = StringDecoder7.C("",(byte) 58,67);
                        encodedStrings[26] = StringDecoder7.F("",(byte) 58,70);
                        encodedStrings[27] = StringDecoder7.A("",(byte) 58,65);
                        encodedStrings[28] = StringDecoder7.F("",(byte) 58,70);
                        encodedStrings[29] = StringDecoder7.F("",(byte) 58,70);
                        encodedStrings[30] = StringDecoder7.E("",(byte) 58,69);
                        encodedStrings[31] = StringDecoder7.D("",(byte) 58,68);
                        encodedStrings[32] = StringDecoder7.B("",(byte) 58,66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("",(byte) 58,69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("",(byte) 58,66);
                        break;
                }
            }
        } catch (Throwable thrown) { throw rethrow(thrown); }
    }
    /**
     * Maps one result row to an account: reads the name, unique id, stored hash parts, salt and
     * login times, then registers the account through the superclass.
     */
    @Override protected void loadRow(ResultSet rs) throws SQLException {
        // The name is kept on the instance and is passed again to registerAccount below.
        this.name = rs.getString(decodeNameColumn(nameColumnIndex,nameColumnSeed^nameColumnSeedMask));
        // The uuid column text is parsed by UuidHelper; how a null or malformed value is handled
        // depends on that helper.
        UUID uniqueId = UuidHelper.parseUuid(rs.getString(decodeUuidColumn(uuidColumnIndex,uuidColumnSeed)));
        // Holds the hash body; it may be replaced by null just below.
        String order = rs.getString(decodeOrderColumn(orderColumnIndex,orderColumnSeed));
        // The flag is read as an int, so a SQL NULL reads as 0; when it differs from expectedFlag
        // the zero flagUnsetResult is chosen and the hash body is discarded.
        if ((rs.getInt(decodeFlagColumn(flagColumnIndex,flagColumnSeed^flagColumnSeedMask)) == expectedFlag ? flagSetResult : flagUnsetResult) == 0) {
            order = null;
        }
        // Uppercasing with Locale.ENGLISH keeps the comparison stable on systems whose default
        // locale changes letter casing; a NULL type column makes getString return null and throws
        // NullPointerException here.
        String typeName = rs.getString(decodeTypeColumn(typeColumnIndex,typeColumnSeed)).toUpperCase(Locale.ENGLISH);
        String switchValue = typeName;
        // If no case below matches, type stays at unmatchedType and the row is rejected.
        int type = ConfigRowLoader.unmatchedType;
        // Switching on the hash code picks a candidate in constant time, and each case still calls
        // equals because different strings can share a hash code.
        switch(switchValue.hashCode()){
            case -1850268089:
                // Only an exact match with the decoded name sets the type; a hash collision with
                // another name leaves type unchanged and breaks out.
                if(typeName.equals(decodeFirstTypeName(firstTypeNameIndex,firstTypeNameSeed^firstTypeNameSeedMask))){
                    type=firstTypeId;
                }
                break;
            case -1850265334:
                if(typeName.equals(decodeSecondTypeName(secondTypeNameIndex,secondTypeNameSeed^secondTypeNameSeedMask))){
                    type=secondTypeId;
                }
                break;
            case 76158:
                if(typeName.equals(decodeThirdTypeName(thirdTypeNameIndex,thirdTypeNameSeed))){
                    type=thirdTypeId;
                }
                break;
        }
        // Ids 0, 1 and 2 share one branch, so all recognised types are stored the same way and
        // differ only in the type name copied into the hash string.
        switch(type){
            case 0:
            case 1:
            case 2:
                // Builds prefix + typeName + separator + order; if order was set to null above,
                // Java string concatenation inserts the text "null" rather than failing.
                String hashedPassword = (decodePrefix(prefixIndex,prefixSeed^prefixSeedMask)+typeName)+decodeSeparator(separatorIndex,separatorSeed)+order;
                // The salt is passed through unchanged and may be null when the column is NULL.
                String salt = rs.getString(decodeSaltColumn(saltColumnIndex&saltColumnIndexMask,saltColumnSeed));
                // getLong returns 0 for a NULL column, so missing login times arrive as zero.
                long lastlogin = rs.getLong(decodeLastLoginColumn(lastLoginColumnIndex,lastLoginColumnSeed));
                long lastAlive = rs.getLong(decodeLastAliveColumn(lastAliveColumnIndex,lastAliveColumnSeed^lastAliveColumnSeedMask));
                // The login times go in through a callback on the created account instead of as
                // arguments; lastlogin and lastAlive are effectively final locals, as the lambda
                // requires.
                this.registerAccount(this.name,hashedPassword,salt,uniqueId,account -> account.setLoginTimes(lastlogin,lastAlive));
                break;
            // Any other type id, including unmatchedType, aborts loading this row with an
            // UnsupportedOperationException that names the offending type.
            default :
                throw new UnsupportedOperationException(decodeUnsupportedMessage(unsupportedMessageIndex&unsupportedMessageIndexMask,unsupportedMessageSeed)+typeName);
        }
    }
    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index,long data) throws InvalidAlgorithmParameterException,InvalidKeyException,InvalidKeySpecException,BadPaddingException,IllegalBlockSizeException {
        // The key is derived on every call, cached or not, by XORing the caller's long with two
        // fixed constants.
        long key = data^0x54L^0xb64e4d54273342e6L;
        // The cache is keyed only by index, so whichever seed first decrypts a slot decides its
        // text for all later calls with that index.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",(byte) 36,69));
            }
            // Same byte split as in initStrings: byte 0 is the top byte of key and byte i comes
            // from key << i*8 >>> 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            // generateSecret or init failures propagate as the declared checked exceptions,
            // leaving the slot null so a later call tries again.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decodes the Base64 text for the slot, decrypts it and reads the bytes as UTF-8; a
            // padding or block size error leaves the cache untouched.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        // Returns the cached value, which is the same String instance on every later call for that
        // index.
        return decodedCache[index];
    }
    /**
     * Reads the database connection settings from the given store, falling back to decoded
     * defaults for each missing key, and replaces dataSource with a new pooled source.
     */
    @Override protected void saveSettings(FileBackedStore h2) {
        // The port falls back to defaultPort, an int set in the static block, instead of a decoded
        // string.
        int port = h2.getIntOrDefault(decodePortKey(portKeyIndex,portKeySeed^portKeySeedMask),defaultPort);
        // Each string setting pairs a decoded key with a decoded default, so a missing key in the
        // store still yields a value.
        String host = h2.getStringOrDefault(decodeHostKey(hostKeyIndex&hostKeyIndexMask,hostKeySeed),decodeDefaultHost(defaultHostIndex,defaultHostSeed^defaultHostSeedMask));
        String database = h2.getStringOrDefault(decodeDatabaseKey(databaseKeyIndex,databaseKeySeed^databaseKeySeedMask),decodeDefaultDatabase(defaultDatabaseIndex,defaultDatabaseSeed^defaultDatabaseSeedMask));
        String username = h2.getStringOrDefault(decodeUsernameKey(usernameKeyIndex&usernameKeyIndexMask,usernameKeySeed),decodeDefaultUsername(defaultUsernameIndex,defaultUsernameSeed));
        String password = h2.getStringOrDefault(decodePasswordKey(passwordKeyIndex,passwordKeySeed),decodeDefaultPassword(defaultPasswordIndex&defaultPasswordIndexMask,defaultPasswordSeed));
        // An empty Properties object is passed, so no extra driver properties are set; the plugin
        // reference comes from the superclass.
        this.dataSource = HikariDataSourceProvider.createWithoutConsumer(this.plugin,ConnectionInfo.create(host,port,database,username,password,new Properties()));
    }
    /**
     * Passes the call-site table, the default account table spec and two decoded names to the
     * superclass; decoding happens here, during construction, after the static block has run.
     */
    public ConfigRowLoader(CallSiteTable table) {
        // primaryNameIndex is used unmasked, while the secondary index is masked and its seed is
        // not, matching how each field pair was set up.
        super(table,AccountTableSpec.DEFAULT,decodePrimaryName(primaryNameIndex,primaryNameSeed^primaryNameSeedMask),decodeSecondaryName(secondaryNameIndex&secondaryNameIndexMask,secondaryNameSeed));
    }

    /**
     * Throws any Throwable without declaring it: the unchecked cast to T lets checked exceptions
     * pass, and the RuntimeException return type lets callers write throw rethrow(x) so the
     * compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T { throw (T) x; }

    /**
     * Each decode helper owns one cell of CallSiteLinker.cells; this one uses cell 0 and serves
     * the store name checked in isAvailable.
     */
    private static String decodeStoreName(int index,long seed) {
        // A filled cell holds either the linked call site or the linkage error from the first
        // attempt.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        // Only the first call links; if two threads race, keep stores one result and both use it.
        if (linked == null) {
            // Runs the bootstrap handle with this class's lookup, an empty name and the
            // (int,long)String type; a LinkageError is stored so every later call fails the same
            // way.
            try { linked = CallSiteLinker.keep(0, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(0, null, e); }
        }
        // invokeExact needs the target type to equal (int,long)String exactly; site has already
        // checked that, and the cast and argument types here match it.
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Resolves the bootstrap method handle once and keeps it in cell 1, shared by every decode
     * helper.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            // Reflective lookup failures become LinkageError subclasses through failure, so they
            // are stored and rethrown the same way as other linkage errors.
            try { linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ConfigRowLoader.class, new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.bootstrapType()), null); } catch (ReflectiveOperationException r) { linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(r)); } catch (LinkageError e) { linked = CallSiteLinker.keep(1, null, e); }
        }
        // get rethrows a stored error, so a failed lookup keeps failing on each call instead of
        // retrying.
        return (MethodHandle) linked.get();
    }

    /**
     * Type (Lookup, String, MethodType)Object, the shape the bootstrap method must have to be
     * found by findStatic.
     */
    private static MethodType bootstrapType() {
        Class<?>[] p = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, p);
    }

    /**
     * The (int,long)String shape shared by every decode call site; site checks each linked target
     * against it.
     */
    private static MethodType decodeType() {
        Class<?>[] p = { int.class, long.class };
        return MethodType.methodType(String.class, p);
    }

    /**
     * Cell 2; decodes the first settings key that isAvailable requires to be present.
     */
    private static String decodeFirstKeyName(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(2, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(2, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 3; decodes the key whose value isAvailable reads as a boolean rather than only testing
     * for presence.
     */
    private static String decodeSecondKeyName(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(3, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(3, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 4; decodes the third key tested for presence in isAvailable.
     */
    private static String decodeThirdKeyName(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(4, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(4, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 5; decodes the fourth key tested for presence in isAvailable.
     */
    private static String decodeFourthKeyName(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(5, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(5, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 6; decodes the fifth key tested for presence in isAvailable.
     */
    private static String decodeFifthKeyName(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(6, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(6, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 7; decodes the sixth key tested for presence in isAvailable.
     */
    private static String decodeSixthKeyName(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(7, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(7, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 8; decodes the last key tested in isAvailable.
     */
    private static String decodeSeventhKeyName(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(8, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(8, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 9; decodes the column that loadRow reads into this.name.
     */
    private static String decodeNameColumn(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(9, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(9, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 10; decodes the column whose text loadRow parses as the account UUID.
     */
    private static String decodeUuidColumn(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(10, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(10, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 11; decodes the column holding the hash body that loadRow places after the separator.
     */
    private static String decodeOrderColumn(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(11, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(11, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 12; decodes the int column that loadRow compares with expectedFlag.
     */
    private static String decodeFlagColumn(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(12, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(12, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 13; decodes the column whose uppercased value selects the account type in loadRow.
     */
    private static String decodeTypeColumn(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(13, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(13, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 14; decodes the type name that maps to firstTypeId.
     */
    private static String decodeFirstTypeName(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(14, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(14, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 15; decodes the type name that maps to secondTypeId.
     */
    private static String decodeSecondTypeName(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(15, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(15, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 16; decodes the type name that maps to thirdTypeId.
     */
    private static String decodeThirdTypeName(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(16, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(16, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 17; decodes the text placed before the type name in the stored hash string.
     */
    private static String decodePrefix(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(17, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(17, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 18; decodes the text placed between the type name and the hash body.
     */
    private static String decodeSeparator(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(18, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(18, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 19; decodes the salt column name read in loadRow.
     */
    private static String decodeSaltColumn(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(19, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(19, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 20; decodes the column read as the last login time.
     */
    private static String decodeLastLoginColumn(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(20, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(20, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 21; decodes the column read as the last alive time.
     */
    private static String decodeLastAliveColumn(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(21, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(21, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 22; decodes the message prefix used when a row has an unrecognised type.
     */
    private static String decodeUnsupportedMessage(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(22, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(22, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 23; decodes the settings key for the port that saveSettings reads as an int.
     */
    private static String decodePortKey(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(23, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(23, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 24; decodes the settings key for the host.
     */
    private static String decodeHostKey(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(24, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(24, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 25; decodes the host used when the store lacks the host key.
     */
    private static String decodeDefaultHost(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(25, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(25, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 26; decodes the settings key for the database name.
     */
    private static String decodeDatabaseKey(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(26, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(26, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 27; decodes the database name used when the store lacks that key.
     */
    private static String decodeDefaultDatabase(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(27, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(27, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 28; decodes the settings key for the user name.
     */
    private static String decodeUsernameKey(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(28, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(28, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 29; decodes the user name used when the store lacks that key.
     */
    private static String decodeDefaultUsername(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(29, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(29, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 30; decodes the settings key for the password.
     */
    private static String decodePasswordKey(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(30, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(30, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 31; decodes the password used when the store lacks that key.
     */
    private static String decodeDefaultPassword(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(31, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(31, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 32; decodes the first name passed to the superclass constructor.
     */
    private static String decodePrimaryName(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(32, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(32, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    /**
     * Cell 33, the last of the 34 cells; decodes the second name passed to the superclass
     * constructor.
     */
    private static String decodeSecondaryName(int index,long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try { linked = CallSiteLinker.keep(33, CallSiteLinker.site(ConfigRowLoader.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), ConfigRowLoader.decodeType()), null); } catch (LinkageError e) { linked = CallSiteLinker.keep(33, null, e); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }

    // Lazily links the call sites used by the decode methods and keeps the first result or linkage error per cell.
    private static final class CallSiteLinker {
        /**
         * One slot per link point: 0 for the store name, 1 for the bootstrap handle and 2 to 33
         * for the other decode helpers, so adding a helper needs a larger array.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(34);
        /**
         * Exactly one of value and error is meaningful in each stored cell; error takes priority
         * in get.
         */
        final Object value;
        final LinkageError error;
        CallSiteLinker(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * compareAndSet stores only into an empty slot, so the first result wins and a thread that
         * lost the race gets the winner's entry back from the read that follows.
         */
        static CallSiteLinker keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinker(value, error));
            return cells.get(i);
        }
        /**
         * Throwing the stored error on each call makes a linkage failure permanent for that cell,
         * much as a failed invokedynamic link keeps failing.
         */
        Object get() { if (error != null) throw error; return value; }
        /**
         * Runs the bootstrap handle with the given lookup, name and type, then checks the result
         * before it is cached.
         */
        static Object site(MethodHandle h, Object... args) {
            try {
                // invokeWithArguments spreads the array into the handle's parameters, so args must
                // be lookup, name and type in that order.
                Object r = h.invokeWithArguments(args);
                if (!(r instanceof CallSite)) throw new ClassCastException();
                // args[2] is the requested MethodType; a target of any other type would make the
                // later invokeExact fail, so the mismatch is reported here at link time.
                if (!((CallSite) r).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return r;
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object constant(MethodHandle h, Object... args) {
            try {
                if (h.type().parameterCount() < 2 || h.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(h.invokeWithArguments(args));
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        /**
         * Turns a reflective lookup failure into the LinkageError that a failed link would raise,
         * reusing the cause when it already is one.
         */
        static LinkageError failure(ReflectiveOperationException r) {
            if (r.getCause() instanceof LinkageError) return (LinkageError) r.getCause();
            LinkageError e = new IncompatibleClassChangeError(r.getMessage());
            // These checks run in order and each may replace the default
            // IncompatibleClassChangeError, so the most specific matching subclass is the one
            // returned.
            if (r instanceof IllegalAccessException) e = new IllegalAccessError(r.getMessage());
            if (r instanceof NoSuchMethodException) e = new NoSuchMethodError(r.getMessage());
            if (r instanceof NoSuchFieldException) e = new NoSuchFieldError(r.getMessage());
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself, so the stack trace still shows where the lookup failed.
            e.initCause(r.getCause() == null ? r : r.getCause());
            return e;
        }
        /**
         * Same unchecked rethrow as in the outer class; decode helpers use it to pass on whatever
         * the linked target throws, checked or not.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
