/*
 * Loads account rows from a SQL table and hands each one to register in the base class. The
 * connection, the table name and six column names all come from a YAML config. Every string the
 * class needs is held as Base64 ciphertext in encodedStrings and decrypted on first use by a(int,
 * long). These strings include config keys, defaults, type names, driver property names and the
 * store name. Each named accessor, such as typeKey, reaches a through a call site that bootstrap c
 * builds once and a LinkageCell slot keeps. readRow depends on configure having filled columnNames
 * first.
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
 * Subclass of SqlTableBase that supplies two overrides. configure picks a connection provider and
 * records the table and column names, and readRow turns one result row into a registered account.
 * The constructor registers the store under TableType.PRIMARY with a name resolved through
 * storeName.
 */
public class SqlAccountStore
        extends SqlTableBase {
    /**
     * The static int and long fields below are all set during class initialization. Each index
     * picks a slot in encodedStrings. Each seed, or seed XOR mask pair, is the long handed to
     * a(int, long) to form that slot's key. The int masks (portKeyMask, keyColumnNameMask,
     * primaryTextColumnNameMask, defaultOnKeyMask) all work out to -1, so ANDing an index with
     * them leaves it unchanged.
     */
    private static int keyColumnNameIndex;
    private static int portKeyMask;
    private static int defaultPort;
    private static int optInKeyIndex;
    private static int primaryTimeColumnSlot;
    private static long unsupportedTypeMessageSeed;
    private static long storeNameSeed;
    private static long optInPropertySeed;
    private static int tableKeyIndex;
    private static int primaryTimeColumnNameIndex;
    private static long altFactoryTypeSeed;
    private static long tableKeyMask;
    /**
     * Starting value of typeIndex in configure; a type name that matches none of the three known
     * names keeps it and reaches the throwing default branch.
     */
    private static int unmatchedType;
    private static long userKeySeed;
    private static long secondRemoteTypeMask;
    private static long optionalTextColumnNameMask;
    /**
     * Set in its declaration rather than in the static block; Integer.reverse(0) is 0. Class
     * initialization finishes before the constructor can run, so the value is in place when
     * storeName reads it.
     */
    private static int storeNameIndex = Integer.reverse(0);
    private static int optionalTextColumnSlot;
    /**
     * Length of decodedStrings; it equals encodedCount, so index i names the same string in both
     * arrays.
     */
    private static int decodedCount;
    private static int secondRemoteTypeOrdinal;
    private static int primaryTimeColumnIndex;
    private static long passwordKeyMask;
    private static int encodedCount;
    private static long portKeySeed;
    private static int keyColumnIndex;
    private static int secondaryTimeColumnIndex;
    private static long secondRemoteTypeSeed;
    private static long hostKeyMask;
    private static long secondaryTimeColumnNameSeed;
    /**
     * Base64 ciphertexts for indices 0 to 27, written once by loadEncodedStrings and read by
     * a(int, long) when a slot is first decoded.
     */
    private static String[] encodedStrings;
    private static int mirroredKeyIndex;
    private static long optInKeyMask;
    private static long defaultOnPropertySeed;
    /**
     * Holds 0, so falseFlag != 0 yields false; configure writes that as the text of the defaultOn
     * property.
     */
    private static int falseFlag;
    private static int columnCount;
    private static long typeDefaultSeed;
    private static long localTypeMask;
    private static long tableKeySeed;
    private static int userKeyIndex;
    private static long databaseKeySeed;
    private static long mirroredKeySeed;
    private static int databaseKeyIndex;
    private static int secondaryTextColumnNameIndex;
    private static int primaryTextColumnNameMask;
    private static int passwordKeyIndex;
    private static int databaseDefaultIndex;
    private static int remoteTypeOrdinal;
    private static long altFactoryTypeMask;
    private static int defaultOnPropertyIndex;
    private static int fileSuffixIndex;
    private static long defaultOnPropertyMask;
    private static int keyColumnNameMask;
    private static long fileSuffixSeed;
    private static long primaryTimeColumnNameSeed;
    private static long localTypeSeed;
    private static long keyColumnNameSeed;
    private static long defaultOnKeySeed;
    private static long hostKeySeed;
    private static int keyColumnSlot;
    private static long passwordKeySeed;
    private static int optionalTextColumnNameIndex;
    private static long mirroredPropertySeed;
    private static int remoteTypeIndex;
    private static int typeDefaultIndex;
    private static int primaryTextColumnSlot;
    private static long databaseKeyMask;
    private static long secondaryTimeColumnNameMask;
    private static int optionalTextColumnIndex;
    private static int defaultOnKeyMask;
    private static int optInPropertyIndex;
    private static int hostKeyIndex;
    private static long optInKeySeed;
    private static int primaryTextColumnNameIndex;
    private static long userKeyMask;
    private static int localTypeOrdinal;
    private static int secondaryTimeColumnNameIndex;
    private static long remoteTypeSeed;
    private static long typeDefaultMask;
    private static int localTypeIndex;
    private static long primaryTextColumnNameSeed;
    /**
     * Per-instance names for the six columns; configure writes slot n and readRow reads index n.
     * The length comes from columnCount, which is already 6 when any instance field initializer
     * runs because static initialization precedes construction.
     */
    private final String[] columnNames = new String[SqlAccountStore.columnCount];
    private static int secondRemoteTypeIndex;
    private static int altFactoryTypeIndex;
    private static int typeKeyIndex;
    private static long secondaryTextColumnNameSeed;
    /**
     * Plaintext cache for a(int, long). A null entry means that index has not been decrypted yet,
     * or its last attempt threw.
     */
    private static String[] decodedStrings;
    private static int defaultOnKeyIndex;
    /**
     * Assigned at the start of loadEncodedStrings rather than in the static block; that method
     * XORs it with a fixed constant to form its key.
     */
    private static long cipherSeed;
    private static long typeKeySeed;
    private static int portKeyIndex;
    private static long databaseDefaultSeed;
    private static long optionalTextColumnNameSeed;
    private static int unsupportedTypeMessageIndex;
    private static int secondaryTextColumnSlot;
    /**
     * Holds 1, so trueFlag != 0 yields true for the optIn property in configure.
     */
    private static int trueFlag;
    private static long remoteTypeMask;
    private static int mirroredPropertyIndex;
    private static int secondaryTextColumnIndex;
    private static int primaryTextColumnIndex;
    private static int secondaryTimeColumnSlot;

    static {
        // The block runs once, top to bottom, when the class is initialized. Most values are
        // Integer.reverse or Long.reverse of a constant, or a bit rotation written as x >>> n | x
        // << -n. Integer.reverse mirrors the bit order; for example, reverse(Integer.MIN_VALUE)
        // moves bit 31 to bit 0 and gives 1.
        storeNameSeed = Long.reverse(8030034272251573573L);
        // int shift distances use only their low five bits, so >>> 62 acts as >>> 30 and << -62
        // acts as << 2. -2147483647 is 0x80000001: >>> 30 gives 2 and << 2 gives 4, because the
        // top bit falls off. The OR is 6 and & ~0 keeps it, so there are six columns.
        columnCount = (-2147483647 >>> 62 | -2147483647 << -62) & ~0;
        typeKeyIndex = Integer.reverse(Integer.MIN_VALUE);
        typeKeySeed = Long.reverse(8030034272251573573L);
        // 67108864 is 2^26. Here >>> 217 acts as >>> 25 and gives 2, while << -217 acts as << 7
        // and pushes the bit past 31, giving 0. The index is therefore 2; typeKeyIndex above is 1.
        typeDefaultIndex = 67108864 >>> 217 | 67108864 << -217;
        typeDefaultSeed = Long.reverse(-4219756714196175547L);
        typeDefaultMask = Long.reverse(-6196953087261802496L);
        databaseKeyIndex = Integer.reverse(-1073741824);
        databaseKeySeed = Long.reverse(-4219756714196175547L);
        databaseKeyMask = Long.reverse(-6196953087261802496L);
        databaseDefaultIndex = Integer.reverse(536870912);
        databaseDefaultSeed = Long.reverse(8030034272251573573L);
        // reverse(-1) keeps every bit set, so unmatchedType is -1, a value no case in configure's
        // second switch accepts.
        unmatchedType = Integer.reverse(-1);
        localTypeIndex = Integer.reverse(-1610612736);
        localTypeSeed = Long.reverse(-4219756714196175547L);
        localTypeMask = Long.reverse(-6196953087261802496L);
        // Rotating 0 leaves 0, so the local type maps to case 0 in configure, the file branch.
        // remoteTypeOrdinal below is 1 and secondRemoteTypeOrdinal is 2, and both reach the shared
        // network branch.
        localTypeOrdinal = (0 >>> 13 | 0 << ~13 + 1) & ~0;
        remoteTypeIndex = Integer.reverse(1610612736);
        remoteTypeSeed = Long.reverse(-4219756714196175547L);
        remoteTypeMask = Long.reverse(-6196953087261802496L);
        remoteTypeOrdinal = Integer.reverse(Integer.MIN_VALUE);
        secondRemoteTypeIndex = Integer.reverse(-536870912);
        secondRemoteTypeSeed = Long.reverse(-4219756714196175547L);
        secondRemoteTypeMask = Long.reverse(-6196953087261802496L);
        secondRemoteTypeOrdinal = Integer.reverse(1073741824);
        // Here >>> 190 acts as >>> 30, which turns 2 into 0, and << -190 acts as << 2, which gives
        // 8. fileSuffixIndex is therefore 8.
        fileSuffixIndex = 2 >>> 190 | 2 << -190;
        fileSuffixSeed = Long.reverse(8030034272251573573L);
        portKeyIndex = Integer.reverse(-1879048192);
        // reverse(-1) is -1, so portKeyIndex & portKeyMask in configure stays 9.
        portKeyMask = Integer.reverse(-1);
        portKeySeed = Long.reverse(8030034272251573573L);
        // Here >>> 69 acts as >>> 5, and 105792 / 32 is exactly 3306. << -69 acts as << 27, which
        // moves every set bit of 105792 (the lowest is bit 6) past bit 31. The port used when the
        // config gives none is therefore 3306.
        defaultPort = 105792 >>> 69 | 105792 << ~69 + 1;
        // 0x14000000 >>> 25 is 10 and the left-rotated part overflows to 0, giving 10.
        // userKeyIndex and passwordKeyIndex below work the same way and come out as 11 and 12.
        hostKeyIndex = (335544320 >>> 89 | 335544320 << ~89 + 1) & ~0;
        hostKeySeed = Long.reverse(-4219756714196175547L);
        hostKeyMask = Long.reverse(-6196953087261802496L);
        userKeyIndex = 184549376 >>> 88 | 184549376 << -88;
        userKeySeed = Long.reverse(-4219756714196175547L);
        userKeyMask = Long.reverse(-6196953087261802496L);
        passwordKeyIndex = 196608 >>> 110 | 196608 << ~110 + 1;
        passwordKeySeed = Long.reverse(-4219756714196175547L);
        passwordKeyMask = Long.reverse(-6196953087261802496L);
        mirroredKeyIndex = Integer.reverse(-1342177280);
        mirroredKeySeed = Long.reverse(8030034272251573573L);
        defaultOnKeyIndex = Integer.reverse(1879048192);
        // -1 >>> 30 is 3 and -1 << 2 is -4; their OR is -1, so the mask keeps defaultOnKeyIndex at
        // 14.
        defaultOnKeyMask = (-1 >>> 254 | -1 << -254) & ~0;
        defaultOnKeySeed = Long.reverse(8030034272251573573L);
        optInKeyIndex = Integer.reverse(-268435456);
        optInKeySeed = Long.reverse(-4219756714196175547L);
        optInKeyMask = Long.reverse(-6196953087261802496L);
        mirroredPropertyIndex = (33554432 >>> 21 | 33554432 << ~21 + 1) & ~0;
        mirroredPropertySeed = Long.reverse(8030034272251573573L);
        defaultOnPropertyIndex = (8912896 >>> 179 | 8912896 << ~179 + 1) & ~0;
        defaultOnPropertySeed = Long.reverse(-4219756714196175547L);
        defaultOnPropertyMask = Long.reverse(-6196953087261802496L);
        falseFlag = Integer.reverse(0);
        optInPropertyIndex = Integer.reverse(1207959552);
        optInPropertySeed = Long.reverse(8030034272251573573L);
        // 128 >>> 7 is 1, and 128 << 25 is 2^32, which overflows to 0, so trueFlag is 1.
        trueFlag = (128 >>> 103 | 128 << -103) & ~0;
        // -1073741820 is 0xC0000004. >>> 30 gives 3, and << 2 gives 0x10 once the top two bits
        // fall off, so altFactoryTypeIndex is 19.
        altFactoryTypeIndex = -1073741820 >>> 254 | -1073741820 << -254;
        altFactoryTypeSeed = Long.reverse(-4219756714196175547L);
        altFactoryTypeMask = Long.reverse(-6196953087261802496L);
        unsupportedTypeMessageIndex = (167772160 >>> 247 | 167772160 << ~247 + 1) & ~0;
        unsupportedTypeMessageSeed = Long.reverse(8030034272251573573L);
        tableKeyIndex = Integer.reverse(-1476395008);
        tableKeySeed = Long.reverse(-4219756714196175547L);
        tableKeyMask = Long.reverse(-6196953087261802496L);
        // The Slot fields give where configure writes each column name: key 0, primary text 1,
        // secondary text 2, primary time 3, secondary time 4 and optional text 5. For example,
        // 65536 >>> 14 is 4, and 160 >>> 5 is 5.
        keyColumnSlot = Integer.reverse(0);
        keyColumnNameIndex = Integer.reverse(1744830464);
        keyColumnNameMask = Integer.reverse(-1);
        keyColumnNameSeed = Long.reverse(8030034272251573573L);
        primaryTextColumnSlot = Integer.reverse(Integer.MIN_VALUE);
        primaryTextColumnNameIndex = Integer.reverse(-402653184);
        primaryTextColumnNameMask = Integer.reverse(-1);
        primaryTextColumnNameSeed = Long.reverse(8030034272251573573L);
        secondaryTextColumnSlot = Integer.reverse(1073741824);
        secondaryTextColumnNameIndex = Integer.reverse(402653184);
        secondaryTextColumnNameSeed = Long.reverse(8030034272251573573L);
        primaryTimeColumnSlot = Integer.reverse(-1073741824);
        primaryTimeColumnNameIndex = Integer.reverse(-1744830464);
        primaryTimeColumnNameSeed = Long.reverse(8030034272251573573L);
        secondaryTimeColumnSlot = 65536 >>> 78 | 65536 << ~78 + 1;
        secondaryTimeColumnNameIndex = 13631488 >>> 115 | 13631488 << -115;
        secondaryTimeColumnNameSeed = Long.reverse(-4219756714196175547L);
        secondaryTimeColumnNameMask = Long.reverse(-6196953087261802496L);
        optionalTextColumnSlot = (160 >>> 197 | 160 << -197) & ~0;
        optionalTextColumnNameIndex = Integer.reverse(-671088640);
        optionalTextColumnNameSeed = Long.reverse(-4219756714196175547L);
        optionalTextColumnNameMask = Long.reverse(-6196953087261802496L);
        // readRow reads with these Index fields, and they equal the Slot fields. Secondary text is
        // 2 (2^21 >>> 20), secondary time is 4 (1024 >>> 8) and optional text is 5 (0x28000000 >>>
        // 27). If a slot and its index ever differ, readRow reads a name meant for another column.
        keyColumnIndex = Integer.reverse(0);
        primaryTextColumnIndex = Integer.reverse(Integer.MIN_VALUE);
        secondaryTextColumnIndex = 2097152 >>> 148 | 2097152 << ~148 + 1;
        primaryTimeColumnIndex = Integer.reverse(-1073741824);
        secondaryTimeColumnIndex = 1024 >>> 8 | 1024 << -8;
        optionalTextColumnIndex = 671088640 >>> 123 | 671088640 << ~123 + 1;
        // 939524096 is 0x38000000; reversing moves bits 27 to 29 down to bits 4 to 2, giving 28.
        // Every index an accessor passes lies between 0 and 27.
        decodedCount = Integer.reverse(939524096);
        encodedCount = Integer.reverse(939524096);
        // The arrays must exist before loadEncodedStrings runs, since it writes straight into
        // encodedStrings.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Runs last so the arrays are ready. Anything it throws escapes class initialization, so
        // the class fails to initialize.
        loadEncodedStrings();
    }

    @Override
    protected void readRow(ResultSet set) throws SQLException {
        // rowKey is a field inherited from the base class; it is set here and then passed on to
        // register.
        rowKey = set.getString(columnNames[keyColumnIndex]);
        String primaryText = set.getString(columnNames[primaryTextColumnIndex]);
        String secondaryText = set.getString(columnNames[secondaryTextColumnIndex]);
        // JDBC getLong returns 0 for an SQL NULL, so a missing time becomes 0, while getString
        // returns null for a NULL text column.
        long primaryTime = set.getLong(columnNames[primaryTimeColumnIndex]);
        long secondaryTime = set.getLong(columnNames[secondaryTimeColumnIndex]);
        String optionalText = set.getString(columnNames[optionalTextColumnIndex]);
        // The fourth argument is always null. The callback captures values already read from the
        // row, so it never reads the ResultSet itself.
        register(rowKey, primaryText, secondaryText, null, account -> {
            // A NULL optional column skips setText and leaves the details text as it was.
            if (optionalText != null) {
                account.getDetails().setText(optionalText);
            }
            // The secondary time is passed first and the primary time second, each boxed with
            // Long.valueOf.
            account.setTimes(Long.valueOf(secondaryTime), Long.valueOf(primaryTime));
        });
    }

    // Fills the table of encrypted strings that a(int, long) decodes on demand.
    private static void loadEncodedStrings() {
        // Any failure in this method, checked or not, is rethrown unchanged through sneakyThrow.
        try {
            cipherSeed = -6724397800083812701L;
            // The key here is cipherSeed XOR a fixed constant; a(int, long) also XORs in 0x55.
            long key = cipherSeed ^ 0x5438f80579d59ac8L;
            // The cipher transformation and key factory names are built from byte arrays and
            // decoded as UTF-8.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (32 + 36), (byte) (34 + 35),
                    (byte) (55 + 28), (byte) (15 + 32), (byte) (3 + 64), (byte) (21 + 45), (byte) (44 + 23),
                    (byte) (33 + 14), (byte) (69 + 11), (byte) (6 + 69), (byte) (5 + 62), 83, 53, (byte) (55 + 25),
                    (byte) (34 + 63), (byte) (51 + 49), (byte) (62 + 38), (byte) (59 + 46), (byte) (43 + 67),
                    (byte) (38 + 65)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (64 + 4),
                    (byte) (8 + 61), 83}, StandardCharsets.UTF_8));
            // Lays out the 64-bit key big-endian in eight bytes: byte 0 is its top eight bits and
            // byte i is (key << 8i) >>> 56. For example, key 0x0102030405060708 gives the bytes 1
            // through 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int i1 = 0; i1 < i; i1++) {
                switch (i1) {
                    case 0:
                        // Case 0 writes slots 0 through 27, one for each accessor index. Each slot
                        // is whatever StringDecoder7 returns for its literal and arguments.
                        encodedStrings[0] = StringDecoder7.A("\u0134\u0170\u015b\u015d\u0182\u016f\u017a\u0166\u013c\u0151\u0172\u0179\u015e\u0158\u0146\u015d\u0140\u014c\u0167\u018d\u014f\u0181\u0158\u0159",
                                (byte) 67, 65);
                        encodedStrings[1] = StringDecoder7.E("\u0530\u0574\u0577\u0566\u0558\u0566\u0570\u0569\u053d\u057a\u053a\u056c\u0561\u0575\u0565\u055f\u0577\u056a\u057a\u0575\u0583\u058d\u056f\u0583\u058f\u0565\u0568\u0583\u058c\u058c\u054d\u0556",
                                (byte) 67, 69);
                        encodedStrings[2] = StringDecoder7.F("\u0546\u0535\u0575\u0568\u0564\u0569\u0547\u0556\u0568\u054e\u054a\u0547",
                                (byte) 67, 70);
                        encodedStrings[3] = StringDecoder7.F("\u0530\u0574\u0577\u0566\u0558\u0566\u0570\u0569\u053d\u057a\u053c\u0539\u055e\u056d\u056e\u055c\u055d\u0542\u055d\u053d\u0568\u057a\u056b\u0586\u0547\u0572\u0552\u058c\u0570\u056d\u0595\u0572\u0596\u0567\u0589\u0593\u058b\u0595\u058e\u056e\u059e\u0576\u056a\u0567",
                                (byte) 67, 70);
                        encodedStrings[4] = StringDecoder7.A("\u016a\u0151\u0158\u0175\u014e\u014b\u013a\u0172\u0142\u0170\u017a\u014d",
                                (byte) 67, 65);
                        encodedStrings[5] = StringDecoder7.F("\u0546\u0535\u0575\u0568\u0564\u0569\u0547\u0556\u0568\u054e\u054a\u0547",
                                (byte) 67, 70);
                        encodedStrings[6] = StringDecoder7.F("\u0564\u0536\u0535\u0539\u0556\u0545\u057a\u054d\u0572\u053b\u0578\u0547",
                                (byte) 67, 70);
                        encodedStrings[7] = StringDecoder7.A("\u0139\u0159\u015e\u0162\u015e\u013a\u0158\u0144\u017c\u0160\u0160\u014d",
                                (byte) 67, 65);
                        encodedStrings[8] = StringDecoder7.A("\u013b\u013d\u0149\u0156\u0138\u0172\u014c\u0180\u0178\u0155\u0150\u014d",
                                (byte) 67, 65);
                        encodedStrings[9] = StringDecoder7.F("\u0530\u0574\u0577\u0566\u0558\u0566\u0570\u0569\u053d\u057a\u053c\u0539\u055e\u056d\u056e\u055c\u055d\u0542\u055d\u053d\u0568\u057a\u0540\u0566\u0582\u056a\u0568\u0574\u055e\u058c\u0574\u0585",
                                (byte) 67, 70);
                        encodedStrings[10] = StringDecoder7.B("\u0136\u017a\u017d\u016c\u015e\u016c\u0176\u016f\u0143\u0180\u0142\u013f\u0164\u0173\u0174\u0162\u0163\u0148\u0163\u0143\u016e\u016d\u018b\u016a\u014f\u018d\u014f\u018b\u0162\u017c\u0154\u019c",
                                (byte) 67, 66);
                        encodedStrings[11] = StringDecoder7.D("\u04af\u04f3\u04f6\u04e5\u04d7\u04e5\u04ef\u04e8\u04bc\u04f9\u04bb\u04b8\u04dd\u04ec\u04ed\u04db\u04dc\u04c1\u04dc\u04bc\u04e7\u04ec\u04ee\u04ec\u04c8\u050b\u04cb\u04d2\u04d2\u050e\u04de\u04f6\u04e9\u04e6\u050d\u04e2\u0508\u0519\u050a\u04db\u0520\u04da\u050f\u04e6",
                                (byte) 67, 68);
                        encodedStrings[12] = StringDecoder7.C("\u04af\u04f3\u04f6\u04e5\u04d7\u04e5\u04ef\u04e8\u04bc\u04f9\u04bb\u04b8\u04dd\u04ec\u04ed\u04db\u04dc\u04c1\u04dc\u04bc\u04e7\u04ea\u04de\u04e5\u04ff\u04fa\u04dc\u0503\u050c\u0511\u04e6\u04ec\u0513\u0500\u04eb\u0515\u04d6\u050a\u04f2\u04ec\u04f3\u04f1\u04ed\u04e6",
                                (byte) 67, 67);
                        encodedStrings[13] = StringDecoder7.C("\u04af\u04f3\u04f6\u04e5\u04d7\u04e5\u04ef\u04e8\u04bc\u04f9\u04bb\u04b8\u04dd\u04ec\u04ed\u04db\u04dc\u04c1\u04dc\u04bc\u04e7\u04ec\u04c7\u04de\u04d9\u04cd\u050c\u050b\u04db\u0502\u04ee\u0512",
                                (byte) 67, 67);
                        encodedStrings[14] = StringDecoder7.A("\u0136\u017a\u017d\u016c\u015e\u016c\u0176\u016f\u0143\u0180\u0142\u013f\u0164\u0173\u0174\u0162\u0163\u0148\u0163\u0143\u016e\u0172\u0163\u0184\u0154\u0173\u0171\u0153\u0199\u019a\u018b\u019c\u0154\u0158\u0174\u015d\u0199\u0178\u01a2\u0183\u0195\u01a2\u0173\u0198\u0176\u017f\u0177\u0175\u0179\u01a5\u019a\u0189\u0164\u01a1\u0178\u0179",
                                (byte) 67, 65);
                        encodedStrings[15] = StringDecoder7.A("\u0136\u017a\u017d\u016c\u015e\u016c\u0176\u016f\u0143\u0180\u0142\u013f\u0164\u0173\u0174\u0162\u0163\u0148\u0163\u0143\u016e\u0170\u016a\u0165\u0166\u0164\u0158\u018e\u0169\u016a\u0159\u018f\u0173\u017c\u019e\u015c\u016c\u0197\u0160\u017a\u019f\u0185\u01a4\u0163\u0174\u0194\u019b\u01ac\u0196\u0168\u016b\u019c\u01b0\u01a1\u0178\u0179",
                                (byte) 67, 65);
                        encodedStrings[16] = StringDecoder7.C("\u04ae\u04b4\u04d8\u04cb\u04c5\u04c7\u04b4\u04b9\u04b1\u04d1\u04d5\u04c6",
                                (byte) 67, 67);
                        encodedStrings[17] = StringDecoder7.E("\u052f\u054a\u054f\u0578\u057c\u056f\u054c\u0553\u0538\u0540\u053d\u053b\u0565\u055b\u0579\u0568\u0542\u0573\u053c\u0577\u0583\u057d\u0560\u0557\u0564\u055f\u0587\u0563\u054e\u0565\u057e\u056e",
                                (byte) 67, 69);
                        encodedStrings[18] = StringDecoder7.E("\u0535\u056e\u0558\u0574\u0539\u0558\u0552\u053c\u0551\u0579\u0560\u054f\u0559\u0540\u0562\u0544\u055a\u0584\u0588\u0587\u0585\u058a\u058a\u0541\u0581\u054f\u057f\u0549\u0590\u0572\u0567\u0555",
                                (byte) 67, 69);
                        encodedStrings[19] = StringDecoder7.D("\u04b2\u04d2\u04d7\u04db\u04d7\u04b3\u04d1\u04bd\u04f5\u04d9\u04d9\u04c6",
                                (byte) 67, 68);
                        encodedStrings[20] = StringDecoder7.A("\u014f\u0179\u016a\u015b\u015b\u014e\u015f\u0155\u0172\u015c\u0167\u0160\u0162\u0186\u0159\u018a\u015b\u017f\u016e\u014f\u017a\u0145\u0161\u0186\u0191\u016e\u0177\u0190\u0154\u016f\u0185\u016f\u0171\u0168\u019e\u019e\u0178\u0161\u01a3\u0162\u0197\u017a\u0167\u016d",
                                (byte) 67, 65);
                        encodedStrings[21] = StringDecoder7.C("\u04af\u04f3\u04f6\u04e5\u04d7\u04e5\u04ef\u04e8\u04bc\u04f9\u04bb\u04b8\u04dd\u04ec\u04ed\u04db\u04dc\u04c1\u04dc\u04bc\u04e7\u04f6\u04eb\u04ea\u04fb\u0510\u0509\u0506\u04fb\u050f\u04f3\u04d3\u04e5\u04e5\u0501\u0510\u04fc\u04dc\u04f9\u051e\u050d\u051e\u0517\u04e6",
                                (byte) 67, 67);
                        encodedStrings[22] = StringDecoder7.A("\u0136\u017a\u017d\u016c\u015e\u016c\u0176\u016f\u0143\u0180\u0142\u013f\u0164\u0173\u0174\u0162\u0163\u0148\u0163\u0143\u016e\u017b\u016a\u0161\u018a\u014f\u0179\u0158\u0185\u0171\u0164\u015c\u017b\u017f\u0193\u01a2\u018c\u0198\u018d\u0178\u0183\u019d\u0167\u016d",
                                (byte) 67, 65);
                        encodedStrings[23] = StringDecoder7.E("\u0530\u0574\u0577\u0566\u0558\u0566\u0570\u0569\u053d\u057a\u053c\u0539\u055e\u056d\u056e\u055c\u055d\u0542\u055d\u053d\u0568\u0568\u0544\u0586\u0558\u0565\u0592\u0574\u056f\u0580\u0585\u0571\u0590\u0587\u058c\u0552\u0568\u0594\u057d\u056c\u0588\u0571\u0559\u0567",
                                (byte) 67, 69);
                        encodedStrings[24] = StringDecoder7.C("\u04af\u04f3\u04f6\u04e5\u04d7\u04e5\u04ef\u04e8\u04bc\u04f9\u04bb\u04b8\u04dd\u04ec\u04ed\u04db\u04dc\u04c1\u04dc\u04bc\u04e7\u04f5\u04e3\u0507\u04f7\u04f9\u04da\u0509\u0514\u0512\u04ce\u0500\u04e4\u0501\u04d6\u04ea\u04fa\u050e\u0512\u051a\u04d9\u04f2\u051f\u04e6",
                                (byte) 67, 67);
                        encodedStrings[25] = StringDecoder7.C("\u04af\u04f3\u04f6\u04e5\u04d7\u04e5\u04ef\u04e8\u04bc\u04f9\u04bb\u04b8\u04dd\u04ec\u04ed\u04db\u04dc\u04c1\u04dc\u04bc\u04e7\u04f9\u04e5\u0507\u04da\u04db\u04e5\u04ec\u04f1\u0506\u04e7\u04f5\u0504\u04e9\u04e2\u04d2\u0507\u04e8\u04f1\u0508\u0519\u04fe\u04e9\u04e6",
                                (byte) 67, 67);
                        encodedStrings[26] = StringDecoder7.D("\u04af\u04f3\u04f6\u04e5\u04d7\u04e5\u04ef\u04e8\u04bc\u04f9\u04bb\u04b8\u04dd\u04ec\u04ed\u04db\u04dc\u04c1\u04dc\u04bc\u04e7\u04e4\u04e4\u04e5\u04c5\u04e7\u0506\u04fd\u04fe\u04f0\u0502\u0501\u050d\u04eb\u04d0\u04f3\u04d7\u0505\u04f8\u0517\u0517\u0518\u04f4\u04d9\u0513\u04e2\u0518\u04f4\u0501\u0514\u050a\u04f8\u051a\u04f4\u04f1\u04f2",
                                (byte) 67, 68);
                        encodedStrings[27] = StringDecoder7.B("\u0136\u017a\u017d\u016c\u015e\u016c\u0176\u016f\u0143\u0180\u0142\u013f\u0164\u0173\u0174\u0162\u0163\u0148\u0163\u0143\u016e\u017e\u017e\u016f\u0197\u0164\u0198\u0162\u0188\u0153\u0178\u019d\u018a\u019d\u015b\u019d\u0191\u016f\u0196\u0191\u0183\u015e\u019e\u016d",
                                (byte) 67, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u052e\u056a\u0555\u0557\u057c\u0569\u0574\u0560\u0536\u054b\u056d\u0557\u0536\u0576\u0586\u0576\u055f\u0566\u0555\u057e\u0545\u0565\u0552\u0553",
                                (byte) 67, 70);
                        encodedStrings[1] = StringDecoder7.F("\u0530\u0574\u0577\u0566\u0558\u0566\u0570\u0569\u053d\u057a\u053a\u056c\u0561\u0575\u0565\u055f\u0577\u056a\u057a\u0575\u0583\u054a\u0589\u056b\u0581\u0588\u055f\u0560\u054e\u054d\u0566\u0567",
                                (byte) 67, 70);
                        encodedStrings[2] = StringDecoder7.E("\u0565\u0548\u0551\u0575\u0539\u057d\u0569\u0572\u0537\u057c\u0561\u0551\u0562\u054d\u0553\u0567\u0557\u055d\u0578\u057b\u055d\u057b\u0552\u0553",
                                (byte) 67, 69);
                        encodedStrings[3] = StringDecoder7.F("\u0530\u0574\u0577\u0566\u0558\u0566\u0570\u0569\u053d\u057a\u053c\u0539\u055e\u056d\u056e\u055c\u055d\u0542\u055d\u053d\u0568\u057a\u056b\u0586\u0547\u0572\u0552\u058c\u0570\u056d\u0595\u0572\u056b\u0594\u0576\u0570\u055b\u0553\u0575\u0558\u059c\u0593\u0590\u0567",
                                (byte) 67, 70);
                        encodedStrings[4] = StringDecoder7.F("\u056c\u056e\u0547\u056c\u0577\u0578\u055d\u0575\u0549\u056a\u057a\u0542\u057f\u0580\u0578\u0588\u0574\u055b\u057d\u056a\u055f\u057b\u0552\u0553",
                                (byte) 67, 70);
                        encodedStrings[5] = StringDecoder7.E("\u0536\u0554\u0569\u0559\u0537\u056d\u0546\u053e\u055b\u056f\u057b\u0553\u0570\u0581\u056e\u0557\u055a\u055c\u0585\u0569\u054a\u057b\u0552\u0553",
                                (byte) 67, 69);
                        encodedStrings[6] = StringDecoder7.A("\u0150\u0139\u014f\u014a\u0155\u0182\u017d\u0144\u0146\u0173\u0143\u0180\u0185\u0160\u0162\u015e\u0161\u016c\u0149\u0188\u017c\u015b\u0158\u0159",
                                (byte) 67, 65);
                        encodedStrings[7] = StringDecoder7.C("\u04ec\u04e7\u04eb\u04ee\u04da\u04f6\u04de\u04f1\u04d5\u04be\u04e9\u0500\u04f9\u04fb\u04e1\u04c0\u04cf\u04f2\u04f9\u04e3\u04e9\u050a\u04d1\u04d2",
                                (byte) 67, 67);
                        encodedStrings[8] = StringDecoder7.B("\u0166\u013a\u0148\u0152\u0174\u0161\u0156\u0141\u0173\u013e\u0164\u014d",
                                (byte) 67, 66);
                        encodedStrings[9] = StringDecoder7.A("\u0136\u017a\u017d\u016c\u015e\u016c\u0176\u016f\u0143\u0180\u0142\u013f\u0164\u0173\u0174\u0162\u0163\u0148\u0163\u0143\u016e\u0171\u0160\u0182\u0173\u018b\u016c\u0153\u018e\u0194\u016a\u015b",
                                (byte) 67, 65);
                        encodedStrings[10] = StringDecoder7.D("\u04af\u04f3\u04f6\u04e5\u04d7\u04e5\u04ef\u04e8\u04bc\u04f9\u04bb\u04b8\u04dd\u04ec\u04ed\u04db\u04dc\u04c1\u04dc\u04bc\u04e7\u04f4\u04d6\u04c7\u04fc\u04c9\u04ee\u04e9\u04c5\u04f3\u04ff\u050a\u050b\u04e6\u04ea\u0503\u04e7\u04d4\u04ed\u04fe\u0507\u0521\u04fd\u04e6",
                                (byte) 67, 68);
                        encodedStrings[11] = StringDecoder7.A("\u0136\u017a\u017d\u016c\u015e\u016c\u0176\u016f\u0143\u0180\u0142\u013f\u0164\u0173\u0174\u0162\u0163\u0148\u0163\u0143\u016e\u0173\u0175\u0173\u014f\u0192\u0152\u0159\u0159\u0195\u0165\u017d\u0186\u015d\u015d\u0194\u0182\u0163\u019f\u0165\u017c\u0161\u0196\u016d",
                                (byte) 67, 65);
                        encodedStrings[12] = StringDecoder7.E("\u0530\u0574\u0577\u0566\u0558\u0566\u0570\u0569\u053d\u057a\u053c\u0539\u055e\u056d\u056e\u055c\u055d\u0542\u055d\u053d\u0568\u056b\u055f\u0566\u0580\u057b\u055d\u0584\u058d\u0592\u0567\u056d\u0593\u0586\u056b\u0552\u058e\u057d\u0596\u058e\u0570\u0573\u057a\u0567",
                                (byte) 67, 69);
                        encodedStrings[13] = StringDecoder7.E("\u0530\u0574\u0577\u0566\u0558\u0566\u0570\u0569\u053d\u057a\u053c\u0539\u055e\u056d\u056e\u055c\u055d\u0542\u055d\u053d\u0568\u057a\u0540\u054a\u057c\u0583\u055d\u0545\u0562\u055d\u058c\u0593\u0551\u056c\u0594\u0584\u058b\u056b\u0599\u059b\u0593\u056f\u0590\u0567",
                                (byte) 67, 69);
                        encodedStrings[14] = StringDecoder7.C("\u04af\u04f3\u04f6\u04e5\u04d7\u04e5\u04ef\u04e8\u04bc\u04f9\u04bb\u04b8\u04dd\u04ec\u04ed\u04db\u04dc\u04c1\u04dc\u04bc\u04e7\u04eb\u04dc\u04fd\u04cd\u04ec\u04ea\u04cc\u0512\u0513\u0504\u0515\u04cd\u04d1\u04ed\u04d6\u0512\u04f1\u051b\u04fc\u050e\u051b\u04eb\u0512\u04ee\u051a\u051f\u0510\u04e5\u0525\u04f1\u0526\u04f7\u0523\u0515\u0503\u0509\u0525\u0506\u0529\u04f0\u0509\u0530\u052a",
                                (byte) 67, 67);
                        encodedStrings[15] = StringDecoder7.C("\u04af\u04f3\u04f6\u04e5\u04d7\u04e5\u04ef\u04e8\u04bc\u04f9\u04bb\u04b8\u04dd\u04ec\u04ed\u04db\u04dc\u04c1\u04dc\u04bc\u04e7\u04e9\u04e3\u04de\u04df\u04dd\u04d1\u0507\u04e2\u04e3\u04d2\u0508\u04ec\u04f5\u0517\u04d5\u04e5\u0510\u04d9\u04f3\u0518\u04fe\u051c\u0501\u04fc\u050d\u04fa\u04dc\u0525\u04fe\u04fa\u0505\u04f8\u0528\u0521\u0529\u0509\u050c\u0504\u0501\u0510\u0503\u052f\u04ed",
                                (byte) 67, 67);
                        encodedStrings[16] = StringDecoder7.C("\u04cb\u04b0\u04e2\u04d4\u04d4\u04eb\u04f4\u04e8\u04dc\u04f1\u04f2\u04f8\u04e1\u04cf\u04f7\u04e0\u04d6\u0504\u04f2\u0505\u04eb\u04d4\u04d1\u04d2",
                                (byte) 67, 67);
                        encodedStrings[17] = StringDecoder7.A("\u0135\u0150\u0155\u017e\u0182\u0175\u0152\u0159\u013e\u0146\u0143\u0141\u016b\u0161\u017f\u016e\u0148\u0179\u0142\u017d\u0189\u0186\u0185\u0162\u0167\u0165\u0191\u0174\u0182\u0176\u016c\u019c\u017a\u016f\u018f\u015f\u016f\u0198\u0192\u017f\u0194\u0165\u0170\u016d",
                                (byte) 67, 65);
                        encodedStrings[18] = StringDecoder7.D("\u04b4\u04ed\u04d7\u04f3\u04b8\u04d7\u04d1\u04bb\u04d0\u04f8\u04df\u04ce\u04d8\u04bf\u04e1\u04c3\u04d9\u0503\u0507\u0506\u0504\u0508\u0506\u050c\u04de\u04ff\u04ee\u04fb\u04e8\u04d0\u0503\u0512\u04d4\u050d\u0512\u04f2\u04e9\u04f9\u050e\u04d0\u0511\u04e0\u04f5\u04e6",
                                (byte) 67, 68);
                        encodedStrings[19] = StringDecoder7.A("\u0166\u0158\u0153\u0174\u0161\u013a\u014d\u0172\u015a\u0174\u017b\u0155\u017a\u0143\u017f\u0184\u0178\u018b\u0149\u015f\u016d\u0191\u0158\u0159",
                                (byte) 67, 65);
                        encodedStrings[20] = StringDecoder7.D("\u04c8\u04f2\u04e3\u04d4\u04d4\u04c7\u04d8\u04ce\u04eb\u04d5\u04e0\u04d9\u04db\u04ff\u04d2\u0503\u04d4\u04f8\u04e7\u04c8\u04f3\u04be\u04da\u04ff\u050a\u04e7\u04f0\u0509\u04cd\u04e8\u04fe\u04e8\u04ed\u04e5\u04d9\u04e3\u050c\u050c\u04ef\u051f\u04d8\u0512\u04d8\u04e6",
                                (byte) 67, 68);
                        encodedStrings[21] = StringDecoder7.C("\u04af\u04f3\u04f6\u04e5\u04d7\u04e5\u04ef\u04e8\u04bc\u04f9\u04bb\u04b8\u04dd\u04ec\u04ed\u04db\u04dc\u04c1\u04dc\u04bc\u04e7\u04f6\u04eb\u04ea\u04fb\u0510\u0509\u0506\u04fb\u050f\u04f3\u04d3\u050d\u04e0\u04eb\u04d6\u0514\u04ea\u04fe\u04d6\u051a\u050e\u051f\u04e6",
                                (byte) 67, 67);
                        encodedStrings[22] = StringDecoder7.A("\u0136\u017a\u017d\u016c\u015e\u016c\u0176\u016f\u0143\u0180\u0142\u013f\u0164\u0173\u0174\u0162\u0163\u0148\u0163\u0143\u016e\u017b\u016a\u0161\u018a\u014f\u0179\u0158\u0185\u0171\u0164\u015c\u0178\u0170\u0181\u01a2\u0183\u0180\u0162\u0162\u01a7\u0184\u0184\u016d",
                                (byte) 67, 65);
                        encodedStrings[23] = StringDecoder7.E("\u0530\u0574\u0577\u0566\u0558\u0566\u0570\u0569\u053d\u057a\u053c\u0539\u055e\u056d\u056e\u055c\u055d\u0542\u055d\u053d\u0568\u0568\u0544\u0586\u0558\u0565\u0592\u0574\u056f\u0580\u0585\u0571\u0578\u0577\u0552\u0566\u0594\u059a\u055b\u056e\u0576\u0595\u058f\u056e\u055f\u05a0\u0576\u0570\u0574\u0565\u057b\u0584\u05ac\u059b\u0572\u0573",
                                (byte) 67, 69);
                        encodedStrings[24] = StringDecoder7.D("\u04af\u04f3\u04f6\u04e5\u04d7\u04e5\u04ef\u04e8\u04bc\u04f9\u04bb\u04b8\u04dd\u04ec\u04ed\u04db\u04dc\u04c1\u04dc\u04bc\u04e7\u04f5\u04e3\u0507\u04f7\u04f9\u04da\u0509\u0514\u0512\u04ce\u0500\u04ed\u0517\u04d6\u04ec\u051c\u04fa\u0516\u04fb\u04e7\u04ec\u04ed\u04e6",
                                (byte) 67, 68);
                        encodedStrings[25] = StringDecoder7.C("\u04af\u04f3\u04f6\u04e5\u04d7\u04e5\u04ef\u04e8\u04bc\u04f9\u04bb\u04b8\u04dd\u04ec\u04ed\u04db\u04dc\u04c1\u04dc\u04bc\u04e7\u04f9\u04e5\u0507\u04da\u04db\u04e5\u04ec\u04f1\u0506\u04e7\u04f5\u050e\u04e8\u050f\u050c\u04e5\u04ce\u04ec\u04f6\u04e7\u0509\u0515\u04fc\u0512\u0523\u04f0\u04e3\u0514\u0502\u04e9\u052b\u04e2\u0504\u04f1\u04f2",
                                (byte) 67, 67);
                        encodedStrings[26] = StringDecoder7.A("\u0136\u017a\u017d\u016c\u015e\u016c\u0176\u016f\u0143\u0180\u0142\u013f\u0164\u0173\u0174\u0162\u0163\u0148\u0163\u0143\u016e\u016b\u016b\u016c\u014c\u016e\u018d\u0184\u0185\u0177\u0189\u0188\u0194\u0172\u0157\u017a\u015e\u018c\u017f\u019e\u019e\u019f\u017a\u01a9\u0186\u016b\u0189\u01ac\u0183\u0180\u019f\u01af\u0189\u017b\u0178\u0179",
                                (byte) 67, 65);
                        encodedStrings[27] = StringDecoder7.B("\u0136\u017a\u017d\u016c\u015e\u016c\u0176\u016f\u0143\u0180\u0142\u013f\u0164\u0173\u0174\u0162\u0163\u0148\u0163\u0143\u016e\u017e\u017e\u016f\u0197\u0164\u0198\u0162\u0188\u0153\u0178\u019d\u0159\u019e\u0188\u0178\u0179\u019a\u01a3\u0179\u015c\u0197\u019a\u016d",
                                (byte) 67, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u017e\u0174\u017b\u015c\u014e\u013e\u0142\u0157\u0141\u0141\u0164\u014d",
                                (byte) 67, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u052e\u056b\u053a\u056a\u057c\u0577\u0574\u0580\u054c\u0533\u0550\u053b\u057a\u0551\u0571\u057b\u0580\u0551\u0558\u0541\u0584\u058b\u0552\u0553",
                                (byte) 67, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Passes the original throwable up without wrapping, even when it is a checked
            // exception.
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method c.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Per-call key: l XOR 0x55 XOR the same constant loadEncodedStrings uses. The resulting
        // bytes feed DESKeySpec.
        long key = l ^ 0x55L ^ 0x5438f80579d59ac8L;
        // The cache is keyed by index alone, so once slot i is filled, later calls return it
        // whatever l they pass. There is no lock, so two first calls at once may both decrypt and
        // both write the slot.
        if (SqlAccountStore.decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // Only the algorithm lookups are caught here. Their failure becomes a RuntimeException
            // with a fixed message, while key and decryption failures propagate as the declared
            // checked exceptions.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), 69, (byte) (39 + 44),
                        (byte) (8 + 39), (byte) (64 + 3), (byte) (50 + 16), (byte) (44 + 23), 47, (byte) (19 + 61),
                        (byte) (9 + 66), (byte) (60 + 7), (byte) (57 + 26), (byte) (2 + 51), (byte) (73 + 7),
                        (byte) (32 + 65), (byte) (87 + 13), (byte) (13 + 87), (byte) (24 + 81), (byte) (43 + 67),
                        (byte) (65 + 38)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (15 + 54), (byte) (62 + 21)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u01a6\u01b3\u01b2\u0175\u01b5\u01b1\u01ac\u01b5\u01c0\u01af\u017c\u01ba\u01be\u01b7\u01ba\u01c0\u0182\u0508\u0511\u0516\u051f\u0516\u04fc\u051e\u050f\u04fc\u0506\u051d\u0524\u0514\u051f",
                        (byte) 98, 66));
            }
            // Same big-endian byte layout as in loadEncodedStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                keyBytes[i1] = (byte) (int) (key << i1 * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes slot i, decrypts it and reads the result as UTF-8. If doFinal throws,
            // for example BadPaddingException on a wrong key, the slot stays null and the next
            // call tries again.
            SqlAccountStore.decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return SqlAccountStore.decodedStrings[i];
    }

    @Override
    protected void configure(YamlFileConfig config) {
        // Uppercasing with Locale.ENGLISH keeps case folding independent of the default locale.
        // The uppercased text serves both the matching below and the altFactoryType comparison
        // later.
        String type = config.getString(typeKey(typeKeyIndex, typeKeySeed), typeDefault(typeDefaultIndex, typeDefaultSeed ^ typeDefaultMask)).toUpperCase(Locale.ENGLISH);
        // Used as the file base name in the file branch and as the database name in the network
        // branch.
        String databaseName = config.getString(databaseKey(databaseKeyIndex, databaseKeySeed ^ databaseKeyMask), databaseDefault(databaseDefaultIndex, databaseDefaultSeed));
        String typeName = type;
        int typeIndex = SqlAccountStore.unmatchedType;
        // The hash picks a candidate branch and equals confirms it, because different strings can
        // share a hash. A type whose hash matches but whose text differs keeps typeIndex at -1.
        switch (typeName.hashCode()) {
            case -1841605620:
                if (typeName.equals(localTypeName(localTypeIndex, localTypeSeed ^ localTypeMask))) {
                    typeIndex = localTypeOrdinal;
                }
                break;
            case 73844866:
                if (typeName.equals(remoteTypeName(remoteTypeIndex, remoteTypeSeed ^ remoteTypeMask))) {
                    typeIndex = remoteTypeOrdinal;
                }
                break;
            case 1557169620:
                if (typeName.equals(secondRemoteTypeName(secondRemoteTypeIndex, secondRemoteTypeSeed ^ secondRemoteTypeMask))) {
                    typeIndex = secondRemoteTypeOrdinal;
                }
                break;
            default:
                break;
        }
        // typeIndex 0 is the file branch, 1 and 2 share the network branch, and -1 or any other
        // value throws.
        switch (typeIndex) {
            case 0:
                {
                    // File-backed database stored in the data folder.
                    File file = new File(getDataFolder(), databaseName + fileSuffix(fileSuffixIndex, fileSuffixSeed));
                    // The file provider gets an empty Properties; none of the network options
                    // below apply to it.
                    connectionProvider = FileStorageF.create(owner, file, new Properties());
                    break;
                }
            case 1:
            case 2:
                {
                    // 3306 is used when the port key is absent; the mask leaves index 9 unchanged.
                    int port = config.getInt(portKey(portKeyIndex & portKeyMask, portKeySeed), defaultPort);
                    // Host, user and password are read with no fallback argument, unlike the port.
                    String host = config.getString(hostKey(hostKeyIndex, hostKeySeed ^ hostKeyMask));
                    String user = config.getString(userKey(userKeyIndex, userKeySeed ^ userKeyMask));
                    String password = config.getString(passwordKey(passwordKeyIndex, passwordKeySeed ^ passwordKeyMask));
                    boolean mirroredOption = config.getBoolean(mirroredKey(mirroredKeyIndex, mirroredKeySeed));
                    boolean defaultOnOption = config.getBoolean(defaultOnKey(defaultOnKeyIndex & defaultOnKeyMask, defaultOnKeySeed));
                    boolean optInOption = config.getBoolean(optInKey(optInKeyIndex, optInKeySeed ^ optInKeyMask));
                    Properties properties = new Properties();
                    // The mirrored property is always written, as "true" or "false" depending on
                    // the option.
                    properties.setProperty(mirroredProperty(mirroredPropertyIndex, mirroredPropertySeed), Boolean.toString(mirroredOption));
                    // The defaultOn property is written only when the option is off, with the
                    // value "false"; when the option is on, the property is left unset.
                    if (!defaultOnOption) {
                        properties.setProperty(defaultOnProperty(defaultOnPropertyIndex, defaultOnPropertySeed ^ defaultOnPropertyMask), Boolean.toString(falseFlag != 0));
                    }
                    // The optIn property is written as "true" only when that option is on.
                    if (optInOption) {
                        properties.setProperty(optInProperty(optInPropertyIndex, optInPropertySeed), Boolean.toString(trueFlag != 0));
                    }
                    URLProvider settings = URLProvider.of(host,
                            port, databaseName, user, password, properties);
                    // Only a type equal to the string at index 19 gets ConnectionFactoryProvider;
                    // every other type reaching this branch gets ConnectionF. type is already
                    // non-null here because toUpperCase succeeded on it.
                    connectionProvider = altFactoryType(altFactoryTypeIndex, altFactoryTypeSeed ^ altFactoryTypeMask).equals(type)
                            ? ConnectionFactoryProvider.create(owner,
                            settings)
                            : ConnectionF.create(owner,
                            settings);
                    break;
                }
            default:
                // The message is the string at index 20 followed by the uppercased type. Because
                // the method exits here, tableName and columnNames stay unset.
                throw new IllegalArgumentException(unsupportedTypeMessage(unsupportedTypeMessageIndex, unsupportedTypeMessageSeed) + type);
        }
        // tableName is a field inherited from the base class.
        tableName = config.getString(tableKey(tableKeyIndex, tableKeySeed ^ tableKeyMask));
        // Fills columnNames slots 0 to 5, matching readRow's indices. keyColumnNameIndex &
        // keyColumnNameMask stays 22.
        columnNames[keyColumnSlot] = config.getString(keyColumnName(keyColumnNameIndex & keyColumnNameMask, keyColumnNameSeed));
        columnNames[primaryTextColumnSlot] = config.getString(primaryTextColumnName(primaryTextColumnNameIndex & primaryTextColumnNameMask, primaryTextColumnNameSeed));
        columnNames[secondaryTextColumnSlot] = config.getString(secondaryTextColumnName(secondaryTextColumnNameIndex, secondaryTextColumnNameSeed));
        columnNames[primaryTimeColumnSlot] = config.getString(primaryTimeColumnName(primaryTimeColumnNameIndex, primaryTimeColumnNameSeed));
        columnNames[secondaryTimeColumnSlot] = config.getString(secondaryTimeColumnName(secondaryTimeColumnNameIndex, secondaryTimeColumnNameSeed ^ secondaryTimeColumnNameMask));
        columnNames[optionalTextColumnSlot] = config.getString(optionalTextColumnName(optionalTextColumnNameIndex, optionalTextColumnNameSeed ^ optionalTextColumnNameMask));
    }

    /**
     * storeName is evaluated before super runs; it is static, uses string index 0, and links cell
     * 28 on first use.
     */
    public SqlAccountStore(PluginContext context) {
        super(context, TableType.PRIMARY,
                storeName(storeNameIndex, storeNameSeed));
    }

    // Bootstrap for the string call sites: binds them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        // Finds a by name with a method type parsed from a descriptor string and this class's
        // loader. asType then adapts the handle to the requested type, normally (int, long)String,
        // and the handle is wrapped in a MutableCallSite.
        try {
            return new MutableCallSite(lookup.findStatic(SqlAccountStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04f2\u0514\u0516\u04f6\u051a\u0539\u0531\u0547\u0533\u0502\u0540\u0536\u0544\u053e\u0507\u052c\u054e\u054d\u0545\u054b\u0545\u051a",
                    (byte) 14, 70), SqlAccountStore.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message carries the call-site
            // name s and the requested type, with the original exception as its cause.
            // LinkageCell.site then wraps it in a BootstrapMethodError, which the accessor caches.
            throw new RuntimeException(StringDecoder7.A("\u00fe\u010b\u010a\u00cd\u010d\u0109\u0104\u010d\u0118\u0107\u00d4\u0112\u0116\u010f\u0112\u0118\u00da\u0460\u0469\u046e\u0477\u046e\u0454\u0476\u0467\u0454\u045e\u0475\u047c\u046c\u0477\u00f4",
                    (byte) 14, 65) + s + StringDecoder7.A("\u00d5", (byte) 14, 65)
                    + type.toString(), e);
        }
    }

    /**
     * The cast to T is unchecked and erased, so a checked throwable leaves without being declared.
     * The RuntimeException return type lets callers write throw sneakyThrow(x), but the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Reads cell 0. If the cell is empty, it links a call site through bootstrap c with the name
     * and decoderType, then calls a(p0, p1) through it. configure passes index 1 and uses the
     * result as the type key.
     */
    private static String typeKey(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                // The name argument reaches c only as text for its error message.
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored in the cell instead of escaping here, so every later
                // call rethrows it from get without relinking.
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call type to be exactly (int, long)String; LinkageCell.site
            // has already checked the target against decoderType, and the int and long parameters
            // and the String cast match it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Rethrows whatever a(int, long) threw, checked crypto exceptions included, without
            // wrapping it.
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the method handle for c, shared by every accessor; whichever accessor runs
     * first links it.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1,
                        MethodHandles.lookup()
                        .findStatic(SqlAccountStore.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into a LinkageError by failure so that it can be
                // cached like any other linkage failure.
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        // get rethrows a cached error on every call, so a failed lookup fails all accessors from
        // then on.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // findStatic needs this type to match c's declared signature exactly: (Lookup, String,
        // MethodType) returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        // (int, long)String is the type of a and of every call site built from it;
        // LinkageCell.site rejects a site whose target has any other type.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2, string index 2. configure passes the result as the second argument to getString next
     * to the type key.
     */
    private static String typeDefault(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 3, string index 3; the config key for the database name.
     */
    private static String databaseKey(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 4, string index 4; passed with the database key as the second argument to getString.
     */
    private static String databaseDefault(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 5, string index 5; compared with the uppercased type under hash -1841605620 to select
     * case 0.
     */
    private static String localTypeName(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 6, string index 6; compared with the uppercased type under hash 73844866 to select case
     * 1.
     */
    private static String remoteTypeName(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 7, string index 7; compared with the uppercased type under hash 1557169620 to select
     * case 2.
     */
    private static String secondRemoteTypeName(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 8, string index 8; appended to databaseName to name the file in the data folder.
     */
    private static String fileSuffix(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 9, string index 9; the config key for the port.
     */
    private static String portKey(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 10, string index 10; the config key for the host.
     */
    private static String hostKey(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 11, string index 11; the config key for the user name.
     */
    private static String userKey(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 12, string index 12; the config key for the password.
     */
    private static String passwordKey(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 13, string index 13; the config key whose boolean always becomes the mirrored property.
     */
    private static String mirroredKey(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 14, string index 14; the config key whose false value adds the defaultOn property.
     */
    private static String defaultOnKey(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 15, string index 15; the config key whose true value adds the optIn property.
     */
    private static String optInKey(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 16, string index 16; the property name written in every network configuration.
     */
    private static String mirroredProperty(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 17, string index 17; the property name written as "false" only when defaultOnOption is
     * off.
     */
    private static String defaultOnProperty(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 18, string index 18; the property name written as "true" only when optInOption is on.
     */
    private static String optInProperty(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 19, string index 19; the type text that selects ConnectionFactoryProvider instead of
     * ConnectionF.
     */
    private static String altFactoryType(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 20, string index 20; the prefix of the IllegalArgumentException message for an
     * unmatched type.
     */
    private static String unsupportedTypeMessage(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(20, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 21, string index 21; the config key for tableName.
     */
    private static String tableKey(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(21, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 22, string index 22; the config key naming the column for slot 0, which readRow stores
     * in rowKey.
     */
    private static String keyColumnName(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(22, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 23, string index 23; the config key naming the column for slot 1.
     */
    private static String primaryTextColumnName(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(23);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(23, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 24, string index 24; the config key naming the column for slot 2.
     */
    private static String secondaryTextColumnName(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(24);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(24, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 25, string index 25; the config key naming the column for slot 3, read with getLong.
     */
    private static String primaryTimeColumnName(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(25);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(25, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 26, string index 26; the config key naming the column for slot 4, read with getLong.
     */
    private static String secondaryTimeColumnName(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(26);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(26, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 27, string index 27; the config key naming the column for slot 5, which may hold NULL.
     */
    private static String optionalTextColumnName(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(27);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(27, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 28 but string index 0, so its cell and string numbers differ, unlike the accessors for
     * cells 2 through 27.
     */
    private static String storeName(int p0, long p1) {
        LinkageCell linked = LinkageCell.cells.get(28);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(28, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    // Lazily linked call sites, each cell holding either its linked value or the linkage error.
    private static final class LinkageCell {
        /**
         * 29 cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 28 each hold one
         * accessor's call site. The atomic array lets threads share the slots without locks.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(29);
        /**
         * Holds either a CallSite or, for cell 1, a MethodHandle; it is null when error is set.
         */
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty slot, so the first writer wins. Reading the slot
         * back gives a losing thread the winner's cell, so every caller sees one outcome, value or
         * error.
         */
        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a failed cell stays failed for the life of
         * the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2]. A non-CallSite gives ClassCastException
         * and a type mismatch gives WrongMethodTypeException, and both end up wrapped below.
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
         * Rejects a bootstrap with fewer than two parameters or without Lookup first. Otherwise it
         * calls the bootstrap and passes the result through the identity handle for class
         * arguments[2], which converts it to that class or fails.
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
         * Maps a reflective exception onto the matching LinkageError so that it can be cached and
         * rethrown. For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError
         * whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already present as the cause is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the checks below replace it for the
            // three specific exception types.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow; accessors write throw pass(x), and the throwable
         * from the call site leaves unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
