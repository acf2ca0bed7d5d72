/*
 * Reads account rows from a SQL table and picks a storage backend from a configured type, and
 * takes every column name, option key, label and message it needs from an encrypted string table
 * at run time. Class initialization sizes two 37-slot arrays and fills encodedStrings. After that,
 * each decodeStringN call links a mutable call site once, through the bootstrap c, and invokes it
 * with a slot index and a long key. readRow and executeStatement are superclass overrides, and
 * every name they pass to ResultSet or the login file goes through that path. LinkageCache keeps
 * the linked sites and the bootstrap handle in one shared 38-cell atomic array, so concurrent
 * first calls end up using the same stored result.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each int slot field is an index into encodedStrings and decodedStrings. Each long key field goes
 * to the decoder with its slot. Some keys are split into a key and a mask, and the call site XORs
 * the two back together before the call.
 */
public class SqlAccountDatabase extends SqlQuery {

    private static long pirateUuidColumnKey;
    private static long portOptionKey;
    private static int pirateUuidColumnSlot;
    /**
     * Reversing the bits of 0 gives 0, so this is slot 0. It is set by its declaration, which runs
     * before the static block because it comes earlier in the text.
     */
    private static int firstSuperArgSlot = Integer.reverse(0);
    private static int unsupportedMessageSlotMask;
    private static long userOptionKey;
    private static int mySqlDriverLabelSlot;
    private static long propertiesTypeLabelKeyMask;
    private static int pairSeparatorSlotMask;
    private static long pirateUuidColumnKeyMask;
    private static long hashColumnKeyMask;
    private static int keyValueLength;
    private static int primaryTypeLabelSlot;
    private static int sqliteDriverCode;
    /**
     * Assigned inside initEncodedStrings, where XOR with a fixed constant turns it into the eight
     * bytes of the DES key.
     */
    private static long stringTableSeed;
    private static int mySqlTypeCode;
    /**
     * Cache of decrypted text per slot, where null means not yet decrypted. The static block
     * allocates it with cacheSize (37) entries, so a slot outside 0..36 ends in
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] decodedStrings;
    private static long driverFileKeyMask;
    private static int sqliteTypeLabelSlot;
    private static int primaryDriverCode;
    private static long usernameSearchKey;
    private static long driverTypeLabelKey;
    private static long mySqlTypeLabelKey;
    private static int sqliteDriverLabelSlot;
    private static int propertiesConditionSlot;
    private static long idColumnKeyMask;
    private static int unsupportedMessageSlot;
    private static int typeOptionSlotMask;
    private static int typeOptionSlot;
    private static int driverConditionSlot;
    /**
     * Compared with charAt(extraPrefixIndex) of the extra-options value. An int compared with a
     * char is compared by numeric code. The value comes from rotating 16128 right by 200 & 31 = 8
     * bits.
     */
    private static int extraPrefixChar;
    private static int primaryTypeLabelSlotMask;
    private static long nameDefaultKeyMask;
    private static int userDefaultSlot;
    private static long idColumnKey;
    private static int extraOptionSlot;
    private static long nameDefaultKey;
    private static long typeOptionKey;
    private static int cacheSize;
    private static long keyValueSeparatorKey;
    private static long propertiesFileKey;
    private static long primaryTypeLabelKey;
    private static int firstPairIndex;
    private static int propertyValueIndex;
    private static int typeDefaultSlot;
    private static int extraPrefixIndex;
    private static int nameOptionSlot;
    private static long hostOptionKey;
    private static int primaryDriverLabelSlot;
    private static int pairSeparatorSlot;
    private static int userOptionSlot;
    private static long pairSeparatorKey;
    private static int driverFileSlot;
    private static long usernameSearchKeyMask;
    private static long sqliteTypeLabelKey;
    private static long primaryDriverLabelKeyMask;
    private static long extraDefaultKey;
    private static int idColumnSlot;
    private static long portDefaultKey;
    private static int extraBodyStart;
    private static int mySqlDriverCode;
    private static long userDefaultKey;
    private static int sqliteDriverLabelSlotMask;
    private static long extraOptionKeyMask;
    private static int minExtraLength;
    private static int nameDefaultSlot;
    private static long extraDefaultKeyMask;
    private static int usernameSearchSlot;
    private static long usernameReplacementKeyMask;
    private static long portDefaultKeyMask;
    private static int realUuidColumnSlot;
    /**
     * Passed to the decoder as it is. secondSuperArgKey, by contrast, is XORed with
     * secondSuperArgKeyMask before its call.
     */
    private static long firstSuperArgKey = Long.reverse(8129030112412105135L);
    private static int usernameColumnSlot;
    private static int driverTypeCode;
    private static long usernameColumnKey;
    private static int hashColumnSlot;
    private static long hostDefaultKey;
    private static int propertyKeyIndex;
    /**
     * Base64 ciphertext per slot, filled by initEncodedStrings. Entry i here is what gets
     * decrypted into decodedStrings[i].
     */
    private static String[] encodedStrings;
    /**
     * Reversing all bits set gives all bits set, so this is -1. No case of the type dispatch uses
     * -1, so a type with no matching label ends in the UnsupportedOperationException branch.
     */
    private static int noTypeMatch;
    private static long driverConditionKey;
    private static int portOptionSlot;
    private static long mySqlDriverLabelKeyMask;
    private static long mySqlDriverLabelKey;
    private static int usernameReplacementSlot;
    private static int propertiesTypeLabelSlot;
    private static long userDefaultKeyMask;
    private static long driverFileKey;
    private static long typeDefaultKeyMask;
    /**
     * Rotates 2097152 (2^21) right by 21 bits and gives 1. Java masks int shift distances to five
     * bits, so >>> 53 acts as >>> 21 and << (~53 + 1), which is << -53, acts as << 11.
     */
    private static int secondSuperArgSlot = 2097152 >>> 53 | 2097152 << ~53 + 1;
    private static int lastLoginColumnSlot;
    private static long usernameReplacementKey;
    private static long typeDefaultKey;
    private static int sqliteTypeCode;
    private static int driverTypeLabelSlot;
    private static long nameOptionKey;
    private static int primaryTypeCode;
    private static int hostDefaultSlot;
    private static long extraOptionKey;
    private static int propertiesTypeCode;
    private static long primaryDriverLabelKey;
    private static long secondSuperArgKeyMask;
    private static int keyValueSeparatorSlot;
    private static int extraDefaultSlot;
    private static long lastLoginColumnKeyMask;
    private static long propertiesTypeLabelKey;
    private static int realUuidColumnSlotMask;
    private static long driverTypeLabelKeyMask;
    private static int encodedTableSize;
    private static int hostOptionSlot;
    private static long secondSuperArgKey = Long.reverse(4814380786667420079L);
    private static long realUuidColumnKey;
    private static long propertiesConditionKey;
    private static int mySqlTypeLabelSlot;
    private static long hashColumnKey;
    /**
     * Set to -1 in the static block. That is outside the driver codes 0 to 2 that the inner switch
     * handles, so a type that does not match a driver label returns without building a
     * ServerEntry.
     */
    private static int noDriverMatch;
    private static long sqliteDriverLabelKey;
    private static long lastLoginColumnKey;
    private static int portDefaultSlot;
    private static int propertiesFileSlot;
    private static long hostOptionKeyMask;
    private static long unsupportedMessageKey;

    static {
        // Each slot is a bit reversal or a rotation that works out to a table index. For example,
        // typeOptionSlot is 1 >>> (191 & 31 = 31), which is 0, ORed with 1 << (-191 & 31 = 1),
        // which is 2. ANDing that with ~0, or with typeOptionSlotMask (the reverse of -1, still
        // -1), leaves 2.
        secondSuperArgKeyMask = Long.reverse(3602879701896396800L);
        typeOptionSlot = (1 >>> 191 | 1 << -191) & ~0;
        typeOptionSlotMask = Integer.reverse(-1);
        // Keys with no Mask partner are passed as they are. For keys that have one, each call site
        // computes key ^ mask, so changing one half without the other changes the key the decoder
        // receives.
        typeOptionKey = Long.reverse(8129030112412105135L);
        typeDefaultSlot = Integer.reverse(-1073741824);
        typeDefaultKey = Long.reverse(4814380786667420079L);
        typeDefaultKeyMask = Long.reverse(3602879701896396800L);
        noTypeMatch = Integer.reverse(-1);
        driverTypeLabelSlot = Integer.reverse(536870912);
        driverTypeLabelKey = Long.reverse(4814380786667420079L);
        driverTypeLabelKeyMask = Long.reverse(3602879701896396800L);
        // Type code 0, since reversing 0 gives 0. executeStatement picks the driver file branch
        // with this code.
        driverTypeCode = Integer.reverse(0);
        propertiesTypeLabelSlot = (20480 >>> 236 | 20480 << ~236 + 1) & ~0;
        propertiesTypeLabelKey = Long.reverse(4814380786667420079L);
        propertiesTypeLabelKeyMask = Long.reverse(3602879701896396800L);
        // 16384 is 2^14, and the shift distances work out to a right rotation by 14 bits, which
        // gives type code 1, the properties-file branch.
        propertiesTypeCode = (16384 >>> 206 | 16384 << -206) & ~0;
        mySqlTypeLabelSlot = Integer.reverse(1610612736);
        mySqlTypeLabelKey = Long.reverse(8129030112412105135L);
        // 262144 is 2^18, and the right rotation is by 113 & 31 = 17 bits, which gives type code
        // 2. It shares a branch with codes 3 and 4.
        mySqlTypeCode = (262144 >>> 113 | 262144 << ~113 + 1) & ~0;
        primaryTypeLabelSlot = Integer.reverse(-536870912);
        primaryTypeLabelSlotMask = Integer.reverse(-1);
        primaryTypeLabelKey = Long.reverse(8129030112412105135L);
        // -1073741824 is 0xC0000000, with bits 31 and 30 set. Reversed, those become bits 0 and 1,
        // which gives type code 3.
        primaryTypeCode = Integer.reverse(-1073741824);
        sqliteTypeLabelSlot = Integer.reverse(268435456);
        sqliteTypeLabelKey = Long.reverse(8129030112412105135L);
        // 536870912 has only bit 29 set, and reversal moves it to bit 2, which gives type code 4.
        sqliteTypeCode = Integer.reverse(536870912);
        driverConditionSlot = Integer.reverse(-1879048192);
        driverConditionKey = Long.reverse(8129030112412105135L);
        driverFileSlot = Integer.reverse(1342177280);
        driverFileKey = Long.reverse(4814380786667420079L);
        driverFileKeyMask = Long.reverse(3602879701896396800L);
        propertiesConditionSlot = Integer.reverse(-805306368);
        propertiesConditionKey = Long.reverse(8129030112412105135L);
        propertiesFileSlot = Integer.reverse(805306368);
        propertiesFileKey = Long.reverse(8129030112412105135L);
        hostOptionSlot = Integer.reverse(-1342177280);
        hostOptionKey = Long.reverse(4814380786667420079L);
        hostOptionKeyMask = Long.reverse(3602879701896396800L);
        hostDefaultSlot = Integer.reverse(1879048192);
        hostDefaultKey = Long.reverse(8129030112412105135L);
        portOptionSlot = Integer.reverse(-268435456);
        portOptionKey = Long.reverse(8129030112412105135L);
        portDefaultSlot = Integer.reverse(134217728);
        portDefaultKey = Long.reverse(4814380786667420079L);
        portDefaultKeyMask = Long.reverse(3602879701896396800L);
        nameOptionSlot = (268435457 >>> 188 | 268435457 << ~188 + 1) & ~0;
        nameOptionKey = Long.reverse(8129030112412105135L);
        nameDefaultSlot = (294912 >>> 110 | 294912 << ~110 + 1) & ~0;
        nameDefaultKey = Long.reverse(4814380786667420079L);
        nameDefaultKeyMask = Long.reverse(3602879701896396800L);
        userOptionSlot = (155648 >>> 205 | 155648 << -205) & ~0;
        userOptionKey = Long.reverse(8129030112412105135L);
        userDefaultSlot = (40 >>> 193 | 40 << -193) & ~0;
        userDefaultKey = Long.reverse(4814380786667420079L);
        userDefaultKeyMask = Long.reverse(3602879701896396800L);
        extraOptionSlot = 1342177281 >>> 188 | 1342177281 << -188;
        extraOptionKey = Long.reverse(4814380786667420079L);
        extraOptionKeyMask = Long.reverse(3602879701896396800L);
        extraDefaultSlot = (369098752 >>> 120 | 369098752 << ~120 + 1) & ~0;
        extraDefaultKey = Long.reverse(4814380786667420079L);
        extraDefaultKeyMask = Long.reverse(3602879701896396800L);
        // 4096 (2^12) rotated right by 139 & 31 = 11 bits gives 2. An extra-options value
        // therefore needs the prefix character and at least one more character before it is
        // parsed.
        minExtraLength = (4096 >>> 139 | 4096 << ~139 + 1) & ~0;
        extraPrefixIndex = 0 >>> 221 | 0 << -221;
        extraPrefixChar = 16128 >>> 200 | 16128 << -200;
        // Reversing Integer.MIN_VALUE (bit 31 only) gives 1. The body of the extra-options value
        // is read from index 1, just after the one-character prefix.
        extraBodyStart = Integer.reverse(Integer.MIN_VALUE);
        pairSeparatorSlot = (385875968 >>> 120 | 385875968 << ~120 + 1) & ~0;
        pairSeparatorSlotMask = Integer.reverse(-1);
        pairSeparatorKey = Long.reverse(8129030112412105135L);
        firstPairIndex = 0 >>> 7 | 0 << -7;
        keyValueSeparatorSlot = (48 >>> 161 | 48 << -161) & ~0;
        keyValueSeparatorKey = Long.reverse(8129030112412105135L);
        // 2^30 reversed is 2^1, so only pieces that split into exactly two parts become
        // properties. propertyKeyIndex 0 and propertyValueIndex 1 pick those two parts.
        keyValueLength = Integer.reverse(1073741824);
        propertyKeyIndex = (0 >>> 74 | 0 << ~74 + 1) & ~0;
        propertyValueIndex = Integer.reverse(Integer.MIN_VALUE);
        noDriverMatch = Integer.reverse(-1);
        primaryDriverLabelSlot = (51200 >>> 139 | 51200 << -139) & ~0;
        primaryDriverLabelKey = Long.reverse(4814380786667420079L);
        primaryDriverLabelKeyMask = Long.reverse(3602879701896396800L);
        // Driver codes follow. primaryDriverCode is 0, mySqlDriverCode is the reverse of
        // MIN_VALUE, which is 1, and sqliteDriverCode is 1024 rotated right by 73 & 31 = 9 bits,
        // which is 2. These match the three cases of the driver switch.
        primaryDriverCode = Integer.reverse(0);
        mySqlDriverLabelSlot = Integer.reverse(1476395008);
        mySqlDriverLabelKey = Long.reverse(4814380786667420079L);
        mySqlDriverLabelKeyMask = Long.reverse(3602879701896396800L);
        mySqlDriverCode = Integer.reverse(Integer.MIN_VALUE);
        sqliteDriverLabelSlot = 216 >>> 99 | 216 << -99;
        sqliteDriverLabelSlotMask = Integer.reverse(-1);
        sqliteDriverLabelKey = Long.reverse(8129030112412105135L);
        sqliteDriverCode = (1024 >>> 73 | 1024 << -73) & ~0;
        unsupportedMessageSlot = (112 >>> 98 | 112 << -98) & ~0;
        unsupportedMessageSlotMask = Integer.reverse(-1);
        unsupportedMessageKey = Long.reverse(8129030112412105135L);
        idColumnSlot = Integer.reverse(-1207959552);
        idColumnKey = Long.reverse(4814380786667420079L);
        idColumnKeyMask = Long.reverse(3602879701896396800L);
        usernameColumnSlot = Integer.reverse(2013265920);
        usernameColumnKey = Long.reverse(8129030112412105135L);
        hashColumnSlot = (31 >>> 224 | 31 << ~224 + 1) & ~0;
        hashColumnKey = Long.reverse(4814380786667420079L);
        hashColumnKeyMask = Long.reverse(3602879701896396800L);
        lastLoginColumnSlot = 16 >>> 191 | 16 << -191;
        lastLoginColumnKey = Long.reverse(4814380786667420079L);
        lastLoginColumnKeyMask = Long.reverse(3602879701896396800L);
        realUuidColumnSlot = (536870916 >>> 29 | 536870916 << ~29 + 1) & ~0;
        realUuidColumnSlotMask = Integer.reverse(-1);
        realUuidColumnKey = Long.reverse(8129030112412105135L);
        pirateUuidColumnSlot = Integer.reverse(1140850688);
        pirateUuidColumnKey = Long.reverse(4814380786667420079L);
        pirateUuidColumnKeyMask = Long.reverse(3602879701896396800L);
        usernameSearchSlot = Integer.reverse(-1006632960);
        usernameSearchKey = Long.reverse(4814380786667420079L);
        usernameSearchKeyMask = Long.reverse(3602879701896396800L);
        usernameReplacementSlot = (72 >>> 33 | 72 << -33) & ~0;
        usernameReplacementKey = Long.reverse(4814380786667420079L);
        usernameReplacementKeyMask = Long.reverse(3602879701896396800L);
        // 19398656 is 37 × 2^19, and the right rotation is by 115 & 31 = 19 bits, which gives 37
        // cache slots.
        cacheSize = (19398656 >>> 115 | 19398656 << -115) & ~0;
        // -1543503872 is 0xA4000000, with bits 31, 29 and 26 set. Reversed, these become bits 0, 2
        // and 5, so 1 + 4 + 32 = 37, which matches cacheSize.
        encodedTableSize = Integer.reverse(-1543503872);
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedTableSize];
        // Must come after both arrays are allocated, because it writes straight into
        // encodedStrings. Every decode call after class initialization depends on this having
        // completed.
        initEncodedStrings();
    }

    /**
     * Derives a DES key from stringTableSeed and initializes a cipher with it, then stores one
     * ciphertext string per slot into encodedStrings. Decryption happens later, slot by slot, on
     * first lookup. Any Throwable is rethrown unchanged, so a failure here stops class
     * initialization. A non-Error exception from a static initializer reaches callers as
     * ExceptionInInitializerError.
     */
    private static void initEncodedStrings() {
        try {
            stringTableSeed = -747769772577911998L;
            // Same fixed constant that a XORs into its key. This derivation and a's must stay in
            // step.
            long key = stringTableSeed ^ 0xc352adc39e9a016aL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (42 + 26), (byte) (39 + 30), (byte) (66 + 17), (byte) (14 + 33), (byte) (6 + 61), (byte) (16 + 50), (byte) (22 + 45), (byte) (26 + 21), (byte) (29 + 51), (byte) (60 + 15), (byte) (11 + 56), (byte) (68 + 15), (byte) (25 + 28), (byte) (3 + 77), (byte) (68 + 29), (byte) (27 + 73), (byte) (71 + 29), (byte) (50 + 55), (byte) (79 + 31), (byte) (22 + 81)}, StandardCharsets.UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (10 + 58), (byte) (41 + 28), (byte) (18 + 65)}, StandardCharsets.UTF_8));
            final byte[] bytes = new byte[8];
            // Splits key into eight bytes, most significant first. bytes[i] is (key << 8i) >>> 56,
            // so a key of 0x0102030405060708 gives the bytes 01, 02, …, 08, which DESKeySpec then
            // reads as key material.
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                bytes[i] = (byte) ((key << i * 8) >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int length = 1;
            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0:
                        // Each slot gets the string returned by a StringDecoder7 call with its own
                        // text, byte and int arguments. The slot number written here is the index
                        // that later lookups pass in.
                        encodedStrings[0] = StringDecoder7.B("\u0117\u00f3\u0113\u011d\u00eb\u0123\u00ea\u011e\u0109\u0101\u010e\u00fe\u0124\u012d\u010d\u011f\u0112\u0127\u00f0\u0109\u0111\u0105\u0102\u0103", (byte) 24, 66);
                        encodedStrings[1] = StringDecoder7.C("\u0474\u0429\u0464\u0449\u0470\u0448\u045b\u0454\u044b\u047c\u044c\u0445", (byte) 24, 67);
                        encodedStrings[2] = StringDecoder7.B("\u00de\u00f2\u00e8\u0104\u00e6\u00eb\u011f\u00ea\u010c\u00ed\u0130\u00f0\u0103\u011f\u00ff\u0130\u0139\u0122\u0134\u0114\u011d\u012a\u013f\u0137\u0120\u0131\u0112\u0114\u010d\u0126\u0145\u00fe", (byte) 24, 66);
                        encodedStrings[3] = StringDecoder7.B("\u0127\u00f2\u010a\u0104\u0122\u0115\u0116\u0130\u0121\u012a\u00fe\u00f7", (byte) 24, 66);
                        encodedStrings[4] = StringDecoder7.E("\u054c\u0517\u052f\u0529\u0547\u053a\u053b\u0555\u0546\u054f\u0523\u051c", (byte) 24, 69);
                        encodedStrings[5] = StringDecoder7.C("\u044e\u0451\u042e\u0438\u0451\u045a\u0477\u0469\u045b\u0454\u047e\u0445", (byte) 24, 67);
                        encodedStrings[6] = StringDecoder7.A("\u0106\u0124\u00dc\u0116\u0106\u0109\u00e4\u00ea\u0119\u0122\u00fa\u00f7", (byte) 24, 65);
                        encodedStrings[7] = StringDecoder7.F("\u0518\u0527\u0522\u051a\u0529\u0523\u0521\u054e\u0535\u0528\u0523\u051c", (byte) 24, 70);
                        encodedStrings[8] = StringDecoder7.A("\u00f4\u0105\u00fe\u00fe\u0114\u0115\u012a\u00e8\u0110\u010b\u0131\u00fe\u00f2\u0106\u0110\u0115\u0124\u0103\u010f\u0137\u0109\u0115\u0102\u0103", (byte) 24, 65);
                        encodedStrings[9] = StringDecoder7.F("\u054b\u0500\u053b\u0520\u0547\u051f\u0532\u052b\u0522\u0553\u0523\u051c", (byte) 24, 70);
                        encodedStrings[10] = StringDecoder7.E("\u0516\u0538\u051c\u052c\u054e\u052e\u054f\u0524\u052a\u051e\u0524\u052f\u0526\u052d\u0538\u052a\u054c\u0549\u051b\u053f\u051a\u052a\u0527\u0528", (byte) 24, 69);
                        encodedStrings[11] = StringDecoder7.B("\u0126\u00db\u0116\u00fb\u0122\u00fa\u010d\u0106\u00fd\u012e\u00fe\u00f7", (byte) 24, 66);
                        encodedStrings[12] = StringDecoder7.B("\u00f1\u0113\u00f7\u0107\u0129\u0109\u012a\u00ff\u0105\u00f9\u00ff\u012d\u0100\u00ed\u0112\u0113\u0120\u0117\u013b\u013c\u00f2\u0105\u0102\u0103", (byte) 24, 66);
                        encodedStrings[13] = StringDecoder7.C("\u042c\u0440\u0436\u0452\u0434\u0439\u046d\u0438\u045a\u043b\u047f\u0477\u047a\u0458\u0436\u046f\u0480\u044f\u0466\u0444\u0485\u045c\u044b\u0482\u0483\u045a\u0448\u0447\u048c\u0445\u044e\u0493", (byte) 24, 67);
                        encodedStrings[14] = StringDecoder7.F("\u0540\u0528\u0508\u0508\u0509\u0544\u0529\u0535\u0553\u0551\u0522\u0559\u0551\u053b\u053a\u0550\u0530\u0546\u053b\u0555\u0559\u052a\u0527\u0528", (byte) 24, 70);
                        encodedStrings[15] = StringDecoder7.A("\u00de\u00f2\u00e8\u0104\u00e6\u00eb\u011f\u00ea\u010c\u00ed\u0132\u0121\u00ea\u00f4\u0127\u00ff\u012f\u00f2\u0103\u0131\u0109\u013b\u0102\u0103", (byte) 24, 65);
                        encodedStrings[16] = StringDecoder7.E("\u050b\u0549\u053c\u0526\u0519\u050b\u054b\u0512\u052b\u0531\u051f\u051c", (byte) 24, 69);
                        encodedStrings[17] = StringDecoder7.A("\u00de\u00f2\u00e8\u0104\u00e6\u00eb\u011f\u00ea\u010c\u00ed\u0131\u00fe\u010d\u0116\u0130\u0138\u0100\u0130\u00f2\u0112\u0124\u0112\u0131\u0115\u0131\u0114\u013c\u010f\u0122\u013e\u0135\u013c", (byte) 24, 65);
                        encodedStrings[18] = StringDecoder7.A("\u0124\u00f1\u00e7\u0109\u0108\u00fb\u010d\u011f\u012d\u011a\u00ff\u0102\u0133\u0130\u0127\u00f0\u0113\u012c\u00f2\u00fa\u012a\u0115\u0102\u0103", (byte) 24, 65);
                        encodedStrings[19] = StringDecoder7.D("\u042c\u0440\u0436\u0452\u0434\u0439\u046d\u0438\u045a\u043b\u047f\u043f\u0452\u0474\u0458\u0437\u0481\u0486\u0476\u047e\u0465\u047d\u043e\u047e\u0466\u044a\u0462\u048d\u0450\u044e\u0494\u0493", (byte) 24, 68);
                        encodedStrings[20] = StringDecoder7.D("\u0472\u043f\u0435\u0457\u0456\u0449\u045b\u046d\u047b\u0468\u044d\u0450\u0481\u047e\u0475\u043e\u0461\u047a\u0440\u0448\u0478\u0463\u0450\u0451", (byte) 24, 68);
                        encodedStrings[21] = StringDecoder7.F("\u0503\u0517\u050d\u0529\u050b\u0510\u0544\u050f\u0531\u0512\u0557\u0559\u0555\u0552\u0513\u0550\u0559\u051b\u054a\u0559\u0533\u0537\u0556\u0563\u052d\u0536\u0565\u0537\u0562\u0543\u055a\u0562\u054d\u056a\u056c\u0541\u053f\u0561\u052d\u052f\u0571\u0542\u054b\u053c", (byte) 24, 70);
                        encodedStrings[22] = StringDecoder7.F("\u0519\u0523\u054f\u0502\u0522\u050e\u050b\u054d\u054b\u052a\u0542\u0543\u0524\u0535\u0528\u051b\u0547\u0528\u0548\u052d\u0559\u054f\u051b\u0531\u054f\u0560\u0541\u0521\u051f\u0539\u056a\u053e\u0558\u0524\u0557\u054d\u0571\u0565\u0525\u0532\u0534\u052c\u0541\u0535\u0541\u0566\u054e\u0574\u0559\u057b\u057b\u057d\u0574\u0576\u0535\u0536\u053e\u055e\u0567\u0577\u055e\u0543\u0583\u0546\u055c\u0558\u0584\u054a\u0548\u0570\u0571\u0580\u054f\u0561\u055f\u055c", (byte) 24, 70);
                        encodedStrings[23] = StringDecoder7.A("\u0104\u00e2\u0127\u011c\u00f9\u010c\u011f\u00fc\u0100\u0127\u00fa\u00f7", (byte) 24, 65);
                        encodedStrings[24] = StringDecoder7.D("\u042f\u0461\u0455\u0441\u045b\u0446\u0445\u046a\u043c\u045d\u0454\u0445", (byte) 24, 68);
                        encodedStrings[25] = StringDecoder7.A("\u00f3\u0102\u00fd\u00f5\u0104\u00fe\u00fc\u0129\u0110\u0103\u00fe\u00f7", (byte) 24, 65);
                        encodedStrings[26] = StringDecoder7.A("\u0106\u0124\u00dc\u0116\u0106\u0109\u00e4\u00ea\u0119\u0122\u00fa\u00f7", (byte) 24, 65);
                        encodedStrings[27] = StringDecoder7.E("\u0519\u052a\u0523\u0523\u0539\u053a\u054f\u050d\u0535\u0530\u0556\u0523\u0517\u052b\u0535\u053a\u0549\u0528\u0534\u055c\u052e\u053a\u0527\u0528", (byte) 24, 69);
                        encodedStrings[28] = StringDecoder7.E("\u052c\u051d\u052a\u050d\u0551\u051a\u0550\u050e\u050b\u0514\u0543\u0532\u0555\u0525\u053a\u052b\u0534\u054c\u0554\u0536\u0539\u0554\u053b\u055c\u0551\u0547\u052f\u0533\u0552\u0544\u0538\u0560\u0556\u052c\u052d\u053e\u0529\u0529\u0531\u0547\u0534\u056b\u0561\u053c", (byte) 24, 69);
                        encodedStrings[29] = StringDecoder7.C("\u0461\u0441\u0437\u0477\u0445\u043a\u0477\u047b\u045e\u046a\u0452\u047d\u046e\u044e\u043a\u0473\u0450\u0485\u0474\u0445\u0484\u0463\u0450\u0451", (byte) 24, 67);
                        encodedStrings[30] = StringDecoder7.F("\u0525\u053c\u0524\u0528\u052a\u0526\u050f\u050f\u0515\u0525\u052f\u051c", (byte) 24, 70);
                        encodedStrings[31] = StringDecoder7.B("\u0103\u00e3\u00e1\u00eb\u0107\u00fa\u0124\u010e\u00ea\u0129\u011c\u00f7", (byte) 24, 66);
                        encodedStrings[32] = StringDecoder7.D("\u0446\u0472\u0454\u0454\u0470\u045b\u0466\u0469\u047d\u046a\u045c\u0445", (byte) 24, 68);
                        encodedStrings[33] = StringDecoder7.F("\u053c\u0528\u0519\u0544\u0509\u0547\u053d\u0514\u0542\u0535\u0549\u051c", (byte) 24, 70);
                        encodedStrings[34] = StringDecoder7.D("\u046e\u044e\u044f\u0443\u0443\u0473\u046d\u0445\u044c\u046d\u047c\u045b\u047d\u045e\u046f\u0470\u0458\u0479\u0445\u0489\u0442\u0453\u0450\u0451", (byte) 24, 68);
                        encodedStrings[35] = StringDecoder7.E("\u0522\u0522\u0520\u0550\u0529\u0544\u0521\u0547\u0555\u0516\u0523\u051c", (byte) 24, 69);
                        encodedStrings[36] = StringDecoder7.B("\u0114\u0116\u00dc\u00eb\u0104\u0102\u0108\u0130\u012c\u00ee\u00fa\u00f7", (byte) 24, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u0465\u0441\u0461\u046b\u0439\u0471\u0438\u046c\u0457\u044f\u045f\u0473\u0458\u0451\u043d\u0442\u0475\u045c\u0459\u0468\u0458\u0463\u0450\u0451", (byte) 24, 68);
                        encodedStrings[1] = StringDecoder7.D("\u0475\u0431\u0459\u047a\u044f\u0439\u044b\u0445\u044d\u0447\u043f\u0445", (byte) 24, 68);
                        encodedStrings[2] = StringDecoder7.D("\u042c\u0440\u0436\u0452\u0434\u0439\u046d\u0438\u045a\u043b\u047e\u043e\u0451\u046d\u044d\u047e\u0487\u0470\u0482\u0462\u046b\u0464\u0443\u0477\u0463\u0488\u045e\u0463\u0463\u046d\u0453\u0451\u0472\u044e\u0452\u0486\u0472\u0483\u0464\u0489\u0466\u046a\u046c\u0465", (byte) 24, 68);
                        encodedStrings[3] = StringDecoder7.D("\u0446\u0446\u0448\u0466\u044e\u0467\u0479\u047b\u0458\u045c\u0476\u0445", (byte) 24, 68);
                        encodedStrings[4] = StringDecoder7.F("\u0542\u054a\u051c\u052e\u053f\u0524\u0510\u0534\u050d\u0552\u050e\u051c", (byte) 24, 70);
                        encodedStrings[5] = StringDecoder7.F("\u052d\u0549\u052d\u0545\u0529\u0528\u052e\u0532\u0528\u052b\u0536\u054c\u0518\u0531\u0512\u0517\u0530\u055c\u0531\u0528\u051d\u0550\u0527\u0528", (byte) 24, 70);
                        encodedStrings[6] = StringDecoder7.A("\u00e6\u0104\u00ff\u00f6\u0109\u0118\u011a\u00fc\u00fb\u00fb\u0106\u00f7", (byte) 24, 65);
                        encodedStrings[7] = StringDecoder7.C("\u046a\u0446\u042e\u044d\u0455\u046f\u0469\u0469\u043e\u047e\u045f\u0470\u046d\u046c\u045f\u044f\u0483\u0465\u0464\u0447\u0456\u0489\u0450\u0451", (byte) 24, 67);
                        encodedStrings[8] = StringDecoder7.A("\u00f4\u0105\u00fe\u00fe\u0114\u0115\u012a\u00e8\u0110\u010b\u0132\u010f\u0100\u0123\u012e\u010e\u0104\u0109\u0129\u0116\u0104\u012b\u0102\u0103", (byte) 24, 65);
                        encodedStrings[9] = StringDecoder7.D("\u0464\u046f\u042e\u0464\u0476\u0456\u0477\u0470\u0478\u045f\u0460\u0445", (byte) 24, 68);
                        encodedStrings[10] = StringDecoder7.F("\u0516\u0538\u051c\u052c\u054e\u052e\u054f\u0524\u052a\u051e\u0523\u0528\u0516\u0517\u0537\u052e\u052d\u0515\u051e\u0554\u0552\u0553\u0532\u051b\u0552\u0537\u0547\u0566\u0546\u0549\u0535\u056d", (byte) 24, 70);
                        encodedStrings[11] = StringDecoder7.E("\u0526\u052a\u0524\u054e\u0507\u054e\u0548\u0547\u054c\u050e\u0549\u051c", (byte) 24, 69);
                        encodedStrings[12] = StringDecoder7.C("\u043f\u0461\u0445\u0455\u0477\u0457\u0478\u044d\u0453\u0447\u044c\u0480\u046d\u0472\u044d\u043b\u045f\u0444\u0467\u0464\u047b\u0479\u0450\u0451", (byte) 24, 67);
                        encodedStrings[13] = StringDecoder7.A("\u00de\u00f2\u00e8\u0104\u00e6\u00eb\u011f\u00ea\u010c\u00ed\u0131\u0129\u012c\u010a\u00e8\u0121\u0132\u0101\u0118\u00f6\u0137\u0107\u00f8\u0116\u0135\u010f\u0131\u012b\u011c\u013e\u0126\u013a", (byte) 24, 65);
                        encodedStrings[14] = StringDecoder7.A("\u011b\u0103\u00e3\u00e3\u00e4\u011f\u0104\u0110\u012e\u012c\u00fa\u0113\u0102\u012b\u00f2\u0106\u0100\u0107\u0116\u0132\u0105\u010c\u0109\u00f8\u0133\u0122\u0142\u010c\u0117\u0141\u0136\u0127", (byte) 24, 65);
                        encodedStrings[15] = StringDecoder7.F("\u0503\u0517\u050d\u0529\u050b\u0510\u0544\u050f\u0531\u0512\u0558\u0511\u0546\u0552\u0526\u0526\u0514\u054d\u0511\u051e\u0519\u0560\u0527\u0528", (byte) 24, 70);
                        encodedStrings[16] = StringDecoder7.B("\u00fa\u0123\u0123\u00ff\u0108\u0121\u012b\u00e6\u00eb\u00fb\u0128\u00f7", (byte) 24, 66);
                        encodedStrings[17] = StringDecoder7.F("\u0503\u0517\u050d\u0529\u050b\u0510\u0544\u050f\u0531\u0512\u0556\u0523\u0532\u053b\u0555\u055d\u0525\u0555\u0517\u0537\u0549\u0531\u0523\u0561\u053c\u0526\u0536\u051e\u0522\u0539\u0548\u056c", (byte) 24, 70);
                        encodedStrings[18] = StringDecoder7.B("\u0124\u00f1\u00e7\u0109\u0108\u00fb\u010d\u011f\u012d\u011a\u0101\u0109\u010f\u0104\u0104\u00f5\u010c\u0125\u011a\u010e\u0134\u0105\u0102\u0103", (byte) 24, 66);
                        encodedStrings[19] = StringDecoder7.D("\u042c\u0440\u0436\u0452\u0434\u0439\u046d\u0438\u045a\u043b\u047f\u043f\u0452\u0474\u0458\u0437\u0481\u0486\u0476\u047e\u0465\u047a\u0446\u045c\u0478\u0484\u048f\u046d\u0450\u0469\u0486\u0492", (byte) 24, 68);
                        encodedStrings[20] = StringDecoder7.D("\u0472\u043f\u0435\u0457\u0456\u0449\u045b\u046d\u047b\u0468\u044f\u0478\u0481\u0457\u043f\u0451\u0451\u0462\u045f\u045a\u0448\u0463\u0450\u0451", (byte) 24, 68);
                        encodedStrings[21] = StringDecoder7.A("\u00de\u00f2\u00e8\u0104\u00e6\u00eb\u011f\u00ea\u010c\u00ed\u0132\u0134\u0130\u012d\u00ee\u012b\u0134\u00f6\u0125\u0134\u010e\u0112\u0131\u013e\u0108\u0111\u0140\u0112\u013d\u011e\u0135\u013d\u0106\u011f\u0136\u011e\u0106\u0121\u0106\u0130\u0146\u010c\u012b\u0149\u0147\u012d\u0136\u0138\u0136\u0143\u0130\u015b\u012d\u015b\u0122\u0123", (byte) 24, 65);
                        encodedStrings[22] = StringDecoder7.F("\u0519\u0523\u054f\u0502\u0522\u050e\u050b\u054d\u054b\u052a\u0542\u0543\u0524\u0535\u0528\u051b\u0547\u0528\u0548\u052d\u0559\u054f\u051b\u0531\u054f\u0560\u0541\u0521\u051f\u0539\u056a\u053e\u0558\u0524\u0557\u054d\u0571\u0565\u0525\u0532\u0534\u052c\u0541\u0535\u0541\u0566\u054e\u0574\u0559\u057b\u057b\u057d\u0574\u0576\u0535\u0536\u053e\u055e\u0567\u0577\u055e\u0543\u0583\u0546\u0555\u0583\u0585\u054b\u0587\u057f\u057f\u058b\u0565\u0554\u0581\u055c", (byte) 24, 70);
                        encodedStrings[23] = StringDecoder7.F("\u051a\u0525\u054e\u0507\u0519\u0531\u0541\u0514\u0525\u0529\u0551\u051c", (byte) 24, 70);
                        encodedStrings[24] = StringDecoder7.D("\u0453\u044a\u0438\u0452\u044e\u044c\u042e\u045e\u0439\u046b\u045c\u0445", (byte) 24, 68);
                        encodedStrings[25] = StringDecoder7.A("\u00fc\u0111\u00e3\u00e7\u0104\u012d\u0103\u011e\u0104\u0110\u0126\u00f3\u010e\u010c\u00ff\u0138\u010c\u0122\u010a\u010a\u011b\u012b\u0102\u0103", (byte) 24, 65);
                        encodedStrings[26] = StringDecoder7.A("\u00fd\u00df\u0115\u0106\u00e6\u00f9\u011f\u00f7\u00fd\u00fd\u0130\u0132\u00ef\u0106\u010c\u0121\u010e\u0138\u00f6\u00f7\u00f5\u012b\u0102\u0103", (byte) 24, 65);
                        encodedStrings[27] = StringDecoder7.F("\u0519\u052a\u0523\u0523\u0539\u053a\u054f\u050d\u0535\u0530\u0558\u0555\u050f\u054f\u0515\u051b\u052e\u0536\u0557\u054f\u0537\u0560\u0527\u0528", (byte) 24, 70);
                        encodedStrings[28] = StringDecoder7.E("\u052c\u051d\u052a\u050d\u0551\u051a\u0550\u050e\u050b\u0514\u0543\u0532\u0555\u0525\u053a\u052b\u0534\u054c\u0554\u0536\u0539\u0554\u053b\u055c\u0551\u0547\u052f\u0533\u0552\u0544\u0538\u0560\u0523\u053d\u056b\u056c\u054a\u0529\u056c\u053c\u053f\u0577\u053f\u053c", (byte) 24, 69);
                        encodedStrings[29] = StringDecoder7.E("\u0538\u0518\u050e\u054e\u051c\u0511\u054e\u0552\u0535\u0541\u052a\u0521\u0511\u0549\u0543\u0551\u0555\u055e\u0533\u0557\u053f\u053a\u0527\u0528", (byte) 24, 69);
                        encodedStrings[30] = StringDecoder7.E("\u0516\u054e\u051f\u050c\u0510\u0524\u0549\u0513\u052e\u0508\u0530\u0552\u053a\u052e\u052b\u0545\u051b\u052e\u054c\u054e\u0553\u052a\u0527\u0528", (byte) 24, 69);
                        encodedStrings[31] = StringDecoder7.F("\u0520\u052a\u0518\u054a\u0509\u0524\u0527\u052f\u0547\u0528\u051f\u051c", (byte) 24, 70);
                        encodedStrings[32] = StringDecoder7.B("\u0106\u0102\u00e4\u0101\u0104\u00ed\u00f7\u012e\u00ed\u00fc\u0111\u0122\u0102\u0121\u00f5\u010b\u0135\u0109\u010a\u00f4\u012d\u0105\u0102\u0103", (byte) 24, 66);
                        encodedStrings[33] = StringDecoder7.E("\u04ff\u0522\u052c\u0526\u050e\u0545\u052a\u052e\u051e\u0544\u054d\u051c", (byte) 24, 69);
                        encodedStrings[34] = StringDecoder7.F("\u0545\u0525\u0526\u051a\u051a\u054a\u0544\u051c\u0523\u0544\u0551\u0511\u0545\u0523\u0512\u0551\u054b\u0549\u0532\u053c\u054d\u0550\u0527\u0528", (byte) 24, 70);
                        encodedStrings[35] = StringDecoder7.B("\u0106\u0118\u0102\u00e7\u00e7\u0122\u0123\u00fc\u0126\u00e8\u011b\u010e\u00e6\u0106\u0115\u0135\u0120\u0114\u0123\u010d\u010f\u0115\u0102\u0103", (byte) 24, 66);
                        encodedStrings[36] = StringDecoder7.C("\u0477\u045f\u0476\u046a\u043a\u044f\u0458\u0436\u046f\u047f\u0480\u044f\u045e\u0472\u0444\u045c\u0461\u0457\u047f\u0474\u0485\u0453\u0450\u0451", (byte) 24, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u0125\u00fd\u0116\u00e2\u0104\u012b\u0103\u0120\u0130\u0122\u0132\u0104\u0134\u00eb\u00e8\u0101\u012c\u0105\u0131\u011a\u0117\u011b\u0134\u013f\u012d\u00fe\u010d\u0123\u013f\u0136\u00fc\u0148", (byte) 24, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u044c\u0447\u0475\u044a\u0477\u0451\u0447\u044f\u045b\u043a\u045f\u0437\u044b\u0482\u0441\u0455\u0450\u047a\u0452\u0440\u043c\u0453\u0450\u0451", (byte) 24, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (final Throwable e) {
            // rethrow lets a checked exception leave the static initializer unchanged without
            // wrapping it.
            throw rethrow(e);
        }
    }

    /**
     * Bootstrap for the decodeStringN call sites. It uses the given lookup to resolve one static
     * method of this class, whose name and descriptor come from fixed data and not from the
     * arguments. It adapts that method with asType to methodType and wraps it in a
     * MutableCallSite. The name s is used only in the failure message. Any lookup or adaptation
     * failure becomes a RuntimeException that carries the name and type.
     */
    private static Object c(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            // asType must produce exactly the requested type. LinkageCache.site compares the
            // site's target type with it, and decodeStringN calls invokeExact with (int, long) and
            // a String cast.
            return new MutableCallSite(lookup.findStatic(SqlAccountDatabase.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0502\u0524\u0526\u0506\u052a\u0549\u0541\u0557\u0543\u0512\u0550\u0546\u0554\u054e\u0517\u053c\u055e\u055d\u0555\u055b\u0555\u052a", (byte) 30, 69), SqlAccountDatabase.class.getClassLoader())).asType(methodType));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u011e\u012b\u012a\u00ed\u012d\u0129\u0124\u012d\u0138\u0127\u00f4\u0132\u0136\u012f\u0132\u0138\u00fa\u0495\u0460\u0469\u0477\u0470\u049a\u0478\u0493\u047c\u049c\u049c\u0489\u0112", (byte) 30, 66) + s + StringDecoder7.B("\u00f5", (byte) 30, 66) + methodType.toString(), e);
        }
    }

    /**
     * Maps one result row to an account. All six column names come from the string table, and both
     * UUID columns are parsed by UuidCodec. The username gets one fixed substring replaced, and
     * the row's last-login value becomes both timestamps of the profile.
     */
    @Override
    protected void readRow(ResultSet results) throws SQLException {
        UUID realUuid;
        UUID pirateUuid;
        String username;
        String hash;
        long lastLoggedInTime;
        // Goes into the encodedUuid field, not a local. Its value outlives this call, and each row
        // read replaces it.
        encodedUuid = results.getString(decodeString0(idColumnSlot, idColumnKey ^ idColumnKeyMask));
        username = results.getString(decodeString1(usernameColumnSlot, usernameColumnKey));
        hash = results.getString(decodeString2(hashColumnSlot, hashColumnKey ^ hashColumnKeyMask));
        // Following JDBC, getLong returns 0 for a SQL NULL, so a row with no last-login value sets
        // both timestamps to 0.
        lastLoggedInTime = results.getLong(decodeString3(lastLoginColumnSlot, lastLoginColumnKey ^ lastLoginColumnKeyMask));
        realUuid = UuidCodec.parseUuid(results.getString(decodeString4(realUuidColumnSlot & realUuidColumnSlotMask, realUuidColumnKey)));
        pirateUuid = UuidCodec.parseUuid(results.getString(decodeString5(pirateUuidColumnSlot, pirateUuidColumnKey ^ pirateUuidColumnKeyMask)));
        // Without this null check, a row with a NULL username would throw NullPointerException
        // here. With it, the NULL reaches loadAccount as null.
        if (username != null)
            username = username.replace(decodeString6(usernameSearchSlot, usernameSearchKey ^ usernameSearchKeyMask), decodeString7(usernameReplacementSlot, usernameReplacementKey ^ usernameReplacementKeyMask));
        // The lambda captures lastLoggedInTime, which is assigned once and so effectively final. A
        // stored value of 5000 makes updateTimestamps receive (5000, 5000).
        Consumer<BedrockLinkState> consumer = (profile) -> profile.updateTimestamps(lastLoggedInTime, lastLoggedInTime);
        // Whether a pirate UUID is present decides the loadAccount overload: with one, the
        // six-argument form; without one, the five-argument form.
        if (pirateUuid != null) {
            loadAccount(encodedUuid, username, hash, realUuid, pirateUuid, consumer);
        } else {
            loadAccount(encodedUuid, username, hash, realUuid, consumer);
        }
    }

    /**
     * Decrypts slot i on first request and caches the text. The key is XORed with 0x4c and then
     * with the constant initEncodedStrings uses, split into eight big-endian bytes for DESKeySpec,
     * and used to decrypt the Base64-decoded encodedStrings[i]. The result is read as UTF-8. Once
     * decodedStrings[i] is set, the key is no longer consulted, so a later call for that slot
     * returns the cached text whatever key it passes.
     */
    private static String a(final int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x4cL;
        key ^= 0xc352adc39e9a016aL;
        // The cache is a plain array with no lock. Two threads that both find null will each
        // decrypt the slot and each write their own result.
        if (decodedStrings[i] == null) {
            Cipher decryptedEvaluation;
            SecretKeyFactory factory;
            try {
                decryptedEvaluation = Cipher.getInstance(new String(new byte[]{(byte) (24 + 44), (byte) (32 + 37), (byte) (37 + 46), (byte) (13 + 34), (byte) (45 + 22), (byte) (48 + 18), (byte) (19 + 48), (byte) (34 + 13), (byte) (68 + 12), (byte) (9 + 66), (byte) (59 + 8), (byte) (49 + 34), (byte) (5 + 48), (byte) (50 + 30), (byte) (93 + 4), (byte) (3 + 97), (byte) (77 + 23), (byte) (73 + 32), (byte) (45 + 65), (byte) (47 + 56)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (20 + 63)}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                // Raised when the cipher or key factory cannot be obtained. The call never gets as
                // far as building the key.
                throw new RuntimeException(StringDecoder7.C("\u046c\u0479\u0478\u043b\u047b\u0477\u0472\u047b\u0486\u0475\u0442\u0480\u0484\u047d\u0480\u0486\u0448\u07e3\u07ae\u07b7\u07c5\u07be\u07e8\u07c6\u07e1\u07ca\u07ea\u07ea\u07d7", (byte) 28, 67));
            }
            final byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            // Same big-endian split as in initEncodedStrings: byte i2 is (key << 8·i2) >>> 56.
            for (int i2 = 1; i2 < 8; ++i2) bytes[i2] = (byte) ((key << i2 * 8) >>> 56);
            decryptedEvaluation.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding throws IllegalArgumentException on malformed text, and doFinal
            // throws BadPaddingException or IllegalBlockSizeException on a wrong key or bad
            // length. Any of these leaves decodedStrings[i] null, so the next call tries again.
            decodedStrings[i] = new String(decryptedEvaluation.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    /**
     * Hands the superclass the accounts table and two strings from slots 0 and 1, through
     * decodeString8 and decodeString9. Those two have their own cells, 9 and 10, apart from
     * decodeString0 and decodeString1, even though they pass the same call-site names.
     */
    public SqlAccountDatabase(PluginHost host) {
        super(host,
            SqlTable.ACCOUNTS,
            decodeString8(firstSuperArgSlot, firstSuperArgKey),
            decodeString9(secondSuperArgSlot, secondSuperArgKey ^ secondSuperArgKeyMask)
        );
    }

    /**
     * Names the file after the table and places it in the directory that holds the host's data
     * file. The name is lower-cased with Locale.ENGLISH, so the default locale cannot change it
     * (as a Turkish locale would with the letter I). A table named Accounts gives accounts. If the
     * data file has no parent, File(null, name) is treated as a name relative to the working
     * directory.
     */
    @Override
    protected File getFile() {
        File file = host.getDataFile();
        return new File(file.getParentFile(), table.getName().toLowerCase(Locale.ENGLISH));
    }

    /**
     * Takes the storage type from the login file and builds storage for it. Type code 0 uses a
     * driver file beside the login file and code 1 a properties file there. Codes 2 to 4 use a
     * ServerEntry built from host, port, name, user and extra options. Any other value throws
     * UnsupportedOperationException naming the type. Each loginFile.put call passes an option key
     * and its default and uses the string it returns.
     */
    @Override
    protected void executeStatement(LoginFileStore loginFile) {
        // Lower-cased with Locale.ROOT before hashing, so matching does not depend on the default
        // locale. A null result from put would throw NullPointerException here.
        String type = loginFile.put(decodeString10(typeOptionSlot & typeOptionSlotMask, typeOptionKey), decodeString11(typeDefaultSlot, typeDefaultKey ^ typeDefaultKeyMask)).toLowerCase(Locale.ROOT);
        // Match the configured type by hash code first, then confirm with equals
        int typeCode = noTypeMatch;
        // The hash code only narrows the match, and equals confirms it. A value whose hash
        // collides with 3274 but is not equal to that case's label leaves typeCode at -1 and ends
        // in the exception.
        switch (type.hashCode()) {
            case -2105481388:
                if (type.equals(decodeString12(sqliteTypeLabelSlot, sqliteTypeLabelKey))) {
                    typeCode = sqliteTypeCode;
                }
                break;
            case -894935028:
                if (type.equals(decodeString13(propertiesTypeLabelSlot, propertiesTypeLabelKey ^ propertiesTypeLabelKeyMask))) {
                    typeCode = propertiesTypeCode;
                }
                break;
            case 3274:
                if (type.equals(decodeString14(driverTypeLabelSlot, driverTypeLabelKey ^ driverTypeLabelKeyMask))) {
                    typeCode = driverTypeCode;
                }
                break;
            case 104382626:
                if (type.equals(decodeString15(mySqlTypeLabelSlot, mySqlTypeLabelKey))) {
                    typeCode = mySqlTypeCode;
                }
                break;
            case 839186932:
                if (type.equals(decodeString16(primaryTypeLabelSlot & primaryTypeLabelSlotMask, primaryTypeLabelKey))) {
                    typeCode = primaryTypeCode;
                }
                break;
            default:
                break;
        }
        // The type codes worked out in the static block are driver 0, properties 1, MySQL 2,
        // primary 3 and SQLite 4. Codes 2 to 4 share one branch.
        switch (typeCode) {
            case 0:
                // Sets both the condition and storage fields. The driver file goes in the login
                // file's directory and gets an empty Properties.
                condition = decodeString17(driverConditionSlot, driverConditionKey);
                storage = DriverStorageFactory.create(host, DriverKind.LOCAL_FILE,
                        new File(loginFile.getFile().getParentFile(), decodeString18(driverFileSlot, driverFileKey ^ driverFileKeyMask)),
                        new Properties());
                break;
            case 1:
                // Same layout as case 0, but with properties loading and its own condition string
                // and file name.
                condition = decodeString19(propertiesConditionSlot, propertiesConditionKey);
                storage = PropertiesFileLoader.load(host,
                        new File(loginFile.getFile().getParentFile(), decodeString20(propertiesFileSlot, propertiesFileKey)),
                        new Properties());
                break;
            case 2:
            case 3:
            case 4: {
                // This local host hides the host field. The factory calls below use this.host for
                // the plugin host and host for the configured address.
                String host = loginFile.put(decodeString21(hostOptionSlot, hostOptionKey ^ hostOptionKeyMask), decodeString22(hostDefaultSlot, hostDefaultKey));
                String dbPort = loginFile.put(decodeString23(portOptionSlot, portOptionKey), decodeString24(portDefaultSlot, portDefaultKey ^ portDefaultKeyMask));
                String name = loginFile.put(decodeString25(nameOptionSlot, nameOptionKey), decodeString26(nameDefaultSlot, nameDefaultKey ^ nameDefaultKeyMask));
                String user = loginFile.put(decodeString27(userOptionSlot, userOptionKey), decodeString28(userDefaultSlot, userDefaultKey ^ userDefaultKeyMask));
                Properties properties = new Properties();
                // Extra options are parsed only when the value has at least minExtraLength (2)
                // characters and starts with extraPrefixChar. The length test runs first, so
                // charAt(0) is never called on an empty string. For example, with prefix P, pair
                // separator S and key-value separator E, the value P a E 1 S b E 2 gives the
                // properties a=1 and b=2.
                String lengthTest = loginFile.put(decodeString29(extraOptionSlot, extraOptionKey ^ extraOptionKeyMask), decodeString30(extraDefaultSlot, extraDefaultKey ^ extraDefaultKeyMask));
                if (lengthTest.length() >= minExtraLength && lengthTest.charAt(extraPrefixIndex) == extraPrefixChar) {
                    // String.split treats both separators as regular expressions. A separator
                    // containing regex metacharacters matches by regex rules, not literally.
                    String[] pairs = lengthTest.substring(extraBodyStart).split(decodeString31(pairSeparatorSlot & pairSeparatorSlotMask, pairSeparatorKey));
                    int length = pairs.length;
                    for (int index = firstPairIndex; index < length; index++) {
                        String[] pair = pairs[index].split(decodeString32(keyValueSeparatorSlot, keyValueSeparatorKey));
                        // Pieces that do not split into exactly two parts are dropped. A piece
                        // with no separator gives one part, and one with two separators gives
                        // three. A piece of a E with an empty value also gives one part, because
                        // split removes trailing empty strings.
                        if (pair.length == keyValueLength) {
                            // A key that appears again overwrites its earlier value in properties.
                            properties.put(pair[propertyKeyIndex], pair[propertyValueIndex]);
                        }
                    }
                }
                // Types 2 to 4 are matched a second time, against driver labels, to choose a
                // factory. Only three hashes are tested here, because the other two type hashes
                // lead to codes 0 and 1, which never reach this block.
                int driverCode = noDriverMatch;
                switch (type.hashCode()) {
                    case -2105481388:
                        if (type.equals(decodeString33(sqliteDriverLabelSlot & sqliteDriverLabelSlotMask, sqliteDriverLabelKey))) {
                            driverCode = sqliteDriverCode;
                        }
                        break;
                    case 104382626:
                        if (type.equals(decodeString34(mySqlDriverLabelSlot, mySqlDriverLabelKey ^ mySqlDriverLabelKeyMask))) {
                            driverCode = mySqlDriverCode;
                        }
                        break;
                    case 839186932:
                        if (type.equals(decodeString35(primaryDriverLabelSlot, primaryDriverLabelKey ^ primaryDriverLabelKeyMask))) {
                            driverCode = primaryDriverCode;
                        }
                        break;
                    default:
                        break;
                }
                // Each case returns straight away, default included. Because of this, control
                // never falls from this block into the throwing default below, and any case added
                // here must also return.
                switch (driverCode) {
                    case 0:
                        // Driver code 0 pairs the ServerEntry with AuthState.PRIMARY's value.
                        // Codes 1 and 2 pair it with MYSQL and SQLITE, each with its own factory.
                        storage = PrimaryDispatcher.create(this.host,
                                ServerEntry.parse(host, user, dbPort, name, properties, AuthState.PRIMARY.value()));
                        return;
                    case 1:
                        storage = MySqlStorageFactory.createNoConsumer(this.host,
                                ServerEntry.parse(host, user, dbPort, name, properties, AuthState.MYSQL.value()));
                        return;
                    case 2:
                        storage = SqliteStorageFactory.createWithoutConsumer(this.host,
                                ServerEntry.parse(host, user, dbPort, name, properties, AuthState.SQLITE.value()));
                        return;
                    default:
                        return;
                }
            }
            default:
                // The message is a fixed text from the string table with the lower-cased type
                // appended, so the log shows the exact value that failed to match.
                throw new UnsupportedOperationException(decodeString36(unsupportedMessageSlot & unsupportedMessageSlotMask, unsupportedMessageKey) + type);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked Throwable escapes without
     * being declared. The RuntimeException return type lets callers write throw rethrow(e), even
     * though the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    // Each decodeStringN lazily links its own call site through the bootstrap method c
    private static String decodeString0(final int i, long key) {
        // Cell 0 caches the call site used for the id column name in readRow. If linking fails,
        // the LinkageError is stored in its place, so every later call rethrows that same error
        // without trying again. Whatever the target throws, checked or not, leaves unchanged
        // through LinkageCache.pass.
        LinkageCache cache = LinkageCache.cells.get(0);
        // Two threads can both find the cell empty and both bootstrap. keep stores only the first
        // result, and both threads then use that stored one.
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Resolves the bootstrap c once and caches its handle in cell 1. A
     * ReflectiveOperationException is turned into the matching LinkageError, so callers only ever
     * see linkage errors. The decodeStringN catch blocks take that error and store it in their own
     * cells too.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCache cache = LinkageCache.cells.get(1);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(1, MethodHandles.lookup().findStatic(SqlAccountDatabase.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cache = LinkageCache.keep(1, null, LinkageCache.failure(failure));
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(1, null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Must match c's parameters and return type exactly. Otherwise findStatic throws
     * NoSuchMethodException, and failure turns it into NoSuchMethodError.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every decodeStringN site is linked with. It matches the (int, long) arguments and
     * String result of their invokeExact calls.
     */
    private static MethodType decodeType() {
        Class[] parameters = new Class[] {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2. Follows decodeString0's pattern and supplies the username column name in readRow.
     */
    private static String decodeString1(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(2);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(2, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 3. Supplies the hash column name in readRow.
     */
    private static String decodeString2(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(3);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(3, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 4. Supplies the last-login column name that readRow reads with getLong.
     */
    private static String decodeString3(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(4);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(4, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 5. Supplies the name of the real UUID column that is passed to UuidCodec.
     */
    private static String decodeString4(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(5);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(5, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 6. Supplies the pirate UUID column name, whose null or non-null value picks the
     * loadAccount overload.
     */
    private static String decodeString5(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(6);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(6, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 7. Supplies the substring that readRow searches for in each username.
     */
    private static String decodeString6(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(7);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(7, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 8. Supplies the text that replaces each occurrence of the searched username substring.
     */
    private static String decodeString7(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(8);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(8, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 9. Supplies the first string the constructor hands to the superclass.
     */
    private static String decodeString8(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(9);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(9, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 10. Supplies the second string the constructor hands to the superclass.
     */
    private static String decodeString9(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(10);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(10, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 11. Supplies the login-file key that the storage type is read from.
     */
    private static String decodeString10(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(11);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(11, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 12. Supplies the default type given to loginFile.put with that key.
     */
    private static String decodeString11(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(12);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(12, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 13. Supplies the label checked for hash -2105481388 in the first dispatch, leading to
     * type code 4.
     */
    private static String decodeString12(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(13);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(13, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 14. Supplies the label for hash -894935028, leading to type code 1.
     */
    private static String decodeString13(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(14);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(14, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 15. Supplies the label for hash 3274, leading to type code 0.
     */
    private static String decodeString14(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(15);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(15, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 16. Supplies the label for hash 104382626, leading to type code 2.
     */
    private static String decodeString15(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(16);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(16, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 17. Supplies the label for hash 839186932, leading to type code 3.
     */
    private static String decodeString16(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(17);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(17, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 18. Supplies the condition string set for type code 0.
     */
    private static String decodeString17(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(18);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(18, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 19. Supplies the name of the driver file created beside the login file.
     */
    private static String decodeString18(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(19);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(19, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 20. Supplies the condition string set for type code 1.
     */
    private static String decodeString19(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(20);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(20, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 21. Supplies the properties file name, resolved against the login file's directory.
     */
    private static String decodeString20(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(21);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(21, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 22. Supplies the login-file key for the server host.
     */
    private static String decodeString21(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(22);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(22, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(22, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 23. Supplies the default host.
     */
    private static String decodeString22(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(23);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(23, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(23, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 24. Supplies the login-file key for the port, which is read as a string and passed to
     * ServerEntry.parse.
     */
    private static String decodeString23(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(24);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(24, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(24, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 25. Supplies the default port string.
     */
    private static String decodeString24(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(25);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(25, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(25, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 26. Supplies the login-file key for the database name.
     */
    private static String decodeString25(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(26);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(26, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(26, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 27. Supplies the default database name.
     */
    private static String decodeString26(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(27);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(27, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(27, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 28. Supplies the login-file key for the user.
     */
    private static String decodeString27(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(28);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(28, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(28, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 29. Supplies the default user.
     */
    private static String decodeString28(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(29);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(29, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(29, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 30. Supplies the login-file key for the extra-options value.
     */
    private static String decodeString29(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(30);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(30, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(30, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 31. Supplies the default extra-options value. If it is shorter than two characters or
     * lacks the prefix, no properties are added.
     */
    private static String decodeString30(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(31);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(31, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(31, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 32. Supplies the regex that splits the extra-options body into pairs.
     */
    private static String decodeString31(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(32);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(32, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(32, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 33. Supplies the regex that splits each pair into key and value.
     */
    private static String decodeString32(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(33);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(33, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(33, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 34. Supplies the label for hash -2105481388 in the driver dispatch, leading to driver
     * code 2.
     */
    private static String decodeString33(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(34);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(34, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(34, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 35. Supplies the label for hash 104382626, leading to driver code 1.
     */
    private static String decodeString34(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(35);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(35, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(35, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 36. Supplies the label for hash 839186932, leading to driver code 0.
     */
    private static String decodeString35(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(36);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(36, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(36, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 37, the last of the 38. Supplies the text that starts the unsupported-type message.
     */
    private static String decodeString36(final int i, long key) {
        LinkageCache cache = LinkageCache.cells.get(37);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(37, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", decodeType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCache.keep(37, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * An immutable cell that holds either a linked value or the LinkageError from trying to link
     * it. Storing the error as well means a failure is cached like a success.
     */
    private static final class LinkageCache {

        /**
         * Cell 0 serves decodeString0, cell 1 the bootstrap handle, and cells 2 to 37
         * decodeString1 to decodeString36. Adding a decodeString method needs a larger size and an
         * unused index.
         */
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(38);

        final Object value;

        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first writer wins. The return value is the stored
         * instance, which can belong to another thread and differ from the value passed in.
         */
        static LinkageCache keep(int cell, Object value, LinkageError error) {
            LinkageCache keptValue = new LinkageCache(value, error);
            cells.compareAndSet(cell, null, keptValue);
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call. A failed link therefore fails the same way each
         * time, with no repeat of the bootstrap.
         */
        Object get() {
            LinkageError throwable = error;
            if (throwable != null) {
                throw throwable;
            }
            return value;
        }

        /**
         * arguments holds the lookup, the name and the MethodType, in that order, as passed by
         * decodeStringN. The call checks that the bootstrap returned a CallSite whose target type
         * equals arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error er) {
                throw er;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
            } catch (Error er) {
                throw er;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective exception into the LinkageError the JVM would raise for the same
         * failure. If its cause is already a LinkageError, that cause is returned. Otherwise the
         * default is IncompatibleClassChangeError, and the checks below replace it for access,
         * method and field failures. A NoSuchMethodException with no cause becomes a
         * NoSuchMethodError with the same message and the exception itself as its cause.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            } else {
                LinkageError failure = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    failure = new IllegalAccessError(exception.getMessage());
                }
                if (exception instanceof NoSuchMethodException) {
                    failure = new NoSuchMethodError(exception.getMessage());
                }
                if (exception instanceof NoSuchFieldException) {
                    failure = new NoSuchFieldError(exception.getMessage());
                }
                failure.initCause(exception.getCause() == null ? exception : exception.getCause());
                return failure;
            }
        }

        /**
         * The same unchecked rethrow as rethrow. It lets decodeStringN pass on whatever the linked
         * target throws without declaring it, and its return type lets callers write throw
         * LinkageCache.pass(throwable).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
