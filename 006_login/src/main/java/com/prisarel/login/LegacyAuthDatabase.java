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
import java.sql.Timestamp;
import java.util.Base64;
import java.util.EnumMap;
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

public class LegacyAuthDatabase extends DatabaseQuery {
    private static int key64b;
    private static long seed29;
    private static int key20b;
    private static int key31;
    private static int firstCharIndex;
    private static int key50a;
    private static long seed0;
    private static int key14;
    private static int key62;
    private static int key20a;
    private static long seed46b;
    private Boolean saltEnabled;
    private static int key18b;
    private static long seed11;
    private static long seed46a;
    private static int key17a;
    private static int key40;
    private static int key28;
    private static int key21;
    private static long seed44b;
    private static int key16;
    private static long seed30b;
    private static long seed61b;
    private static long seed55;
    private static long seed39;
    private static int hashOffset;
    private static int allowedPartCountAlt;
    private static int saltOffset;
    private static long seed25a;
    private static long seed6a;
    private static long seed10;
    private static int key4;
    private static int key26;
    private static int key35;
    private static int key13a;
    private static long seed37a;
    private static int key6;
    private static int key53;
    private static long seed5;
    private static int markerChar;
    private static int sectionClosed;
    private static int key64a;
    private static long seed35b;
    private Boolean legacyHash;
    private static long seed36a;
    private static int key24b;
    private static long seed16;
    private static int key1 = Integer.reverse(0);
    private static long seed30a;
    private static long seed21;
    private static int key61;
    private static int openQuote;
    private static long seed7b;
    private static int defaultPriority;
    private static long seed33;
    private static int lastCharOffset;
    private static long seed25b;
    private static long seed4a;
    private static int key54;
    private static long seed51a;
    private static long seed27a;
    private static int key56b;
    private static int key58;
    private static long seed45a;
    private static final String decodedName;
    private static int closeQuote;
    private static int key33;
    private static int key42;
    private static long seed14a;
    private static long seed38a;
    private static long seed27b;
    private static int key23;
    private static int key49b;
    private static long seed53a;
    private static long seed28;
    private static long seed34;
    private static long seed60a;
    private static int key2;
    private static long seed52a;
    private static int quoteStartOffset;
    private static long seed12a;
    private static int key22;
    private static long seed35a;
    private static int key27;
    private static int key46;
    private static int key8;
    private static int key43;
    private static int key5a;
    private static long seed15;
    private static int key39;
    private static long seed22a;
    private static long seed54;
    private static long seed6b;
    private static long seed20;
    private static int key30;
    private static int key38;
    private static long seed32;
    private static int encryptedStringsSize;
    private static long seed4b;
    private static long seed60b;
    private static int key0b;
    private static int key45;
    private static long seed58a;
    private static int prefixOffset;
    private static int plainAlgorithmIndex;
    private static long seed47;
    private static long seed40a;
    private static int key3;
    private static long seed63b;
    private static long seed58b;
    private static long seed41a;
    private static int allowedPartCount;
    private static long seed43;
    private static int key63;
    private static int key24a;
    private static long seed31;
    private static int key9b;
    private static int key9a;
    private static long seed19;
    private static int key32a;
    private static int key50b;
    private static int key13b;
    private static int key29b;
    private static int decryptedCacheSize;
    private static int closeQuoteAlt;
    private static long seed63a;
    private static long seed26;
    private static int key15a;
    private static long seed7a;
    private static long seed13;
    private static int key60;
    private static long seed1b;
    private static long seed49;
    private static long seed64;
    private static int key59;
    private static int key41;
    private static int key19;
    private static long seed56;
    private static long seed45b;
    private static int key47;
    private static String[] decryptedCache;
    private static int key48;
    private static int key57b;
    private static long seed59b;
    private static int secondPartIndex;
    private static int key10;
    private static long seed40b;
    private static int key34a;
    private static long seed37b;
    private static long seed48b;
    private static long desKeySeed;
    private static long seed3;
    private static int key5b;
    private static long seed8b;
    private static int key51;
    private static int key29a;
    private static int key32b;
    private static long seed41b;
    private static long seed42;
    private static int key12;
    private static long seed18;
    private static long seed59a;
    private static long seed2b;
    private static long seed51b;
    private static int premiumUuidVersion;
    private static int firstPartIndex;
    private static int key15b;
    private static int key44;
    private static long seed1a = Long.reverse(-8098272650707088704L);
    private static int key56a;
    private static int markedAlgorithmIndex;
    private static int key57a;
    private static int key49a;
    private static int key52;
    private static long seed53b;
    private static String[] encryptedStrings;
    private static int markerIndex;
    private static int openQuoteAlt;
    private static int key34b;
    private static int key37;
    private static long seed14b;
    private static int sectionOpened;
    private static long seed44a;
    private static int key7;
    private static int key55;
    private static int sectionIdle;
    private static long seed61a;
    private static long seed22b;
    private static long seed24;
    private static long seed12b;
    private static long seed48a;
    private static long seed38b;
    private static long seed2a;
    private static long seed8a;
    private static long seed17;
    private static int key11;
    private static long seed23a;
    private static long seed57;
    private static long seed36b;
    private static int key17b;
    private static int key0a;
    private static int key25;
    private static long seed62b;
    private static long seed52b;
    private static long seed23b;
    private static int key36;
    private static long seed62a;
    private static long seed50;
    private static long seed9;
    private static int quoteEndOffset;
    private static int key18a;

    static {
        seed1b = Long.reverse(-1152921504606846976L);
        key2 = Integer.reverse(Integer.MIN_VALUE);
        seed2a = Long.reverse(-8098272650707088704L);
        seed2b = Long.reverse(-1152921504606846976L);
        sectionIdle = (0 >>> 168 | 0 << ~168 + 1) & ~0;
        key3 = Integer.reverse(1073741824);
        seed3 = Long.reverse(9195549918395615936L);
        key4 = (3072 >>> 234 | 3072 << ~234 + 1) & ~0;
        seed4a = Long.reverse(-8098272650707088704L);
        seed4b = Long.reverse(-1152921504606846976L);
        key5a = Integer.reverse(536870912);
        key5b = Integer.reverse(-1);
        seed5 = Long.reverse(9195549918395615936L);
        key6 = Integer.reverse(-1610612736);
        seed6a = Long.reverse(-8098272650707088704L);
        seed6b = Long.reverse(-1152921504606846976L);
        key7 = Integer.reverse(1610612736);
        seed7a = Long.reverse(-8098272650707088704L);
        seed7b = Long.reverse(-1152921504606846976L);
        key8 = Integer.reverse(-536870912);
        seed8a = Long.reverse(-8098272650707088704L);
        seed8b = Long.reverse(-1152921504606846976L);
        key9a = Integer.reverse(268435456);
        key9b = Integer.reverse(-1);
        seed9 = Long.reverse(9195549918395615936L);
        key10 = 1152 >>> 39 | 1152 << -39;
        seed10 = Long.reverse(9195549918395615936L);
        key11 = Integer.reverse(1342177280);
        seed11 = Long.reverse(9195549918395615936L);
        defaultPriority = (423168 >>> 103 | 423168 << ~103 + 1) & ~0;
        key12 = 184549376 >>> 88 | 184549376 << -88;
        seed12a = Long.reverse(-8098272650707088704L);
        seed12b = Long.reverse(-1152921504606846976L);
        key13a = Integer.reverse(805306368);
        key13b = Integer.reverse(-1);
        seed13 = Long.reverse(9195549918395615936L);
        key14 = Integer.reverse(-1342177280);
        seed14a = Long.reverse(-8098272650707088704L);
        seed14b = Long.reverse(-1152921504606846976L);
        key15a = Integer.reverse(1879048192);
        key15b = -1 >>> 230 | -1 << -230;
        seed15 = Long.reverse(9195549918395615936L);
        key16 = (480 >>> 165 | 480 << -165) & ~0;
        seed16 = Long.reverse(9195549918395615936L);
        sectionOpened = Integer.reverse(Integer.MIN_VALUE);
        key17a = Integer.reverse(134217728);
        key17b = Integer.reverse(-1);
        seed17 = Long.reverse(9195549918395615936L);
        key18a = Integer.reverse(-2013265920);
        key18b = (-1 >>> 24 | -1 << -24) & ~0;
        seed18 = Long.reverse(9195549918395615936L);
        key19 = (150994944 >>> 119 | 150994944 << -119) & ~0;
        seed19 = Long.reverse(9195549918395615936L);
        key20a = 38912 >>> 107 | 38912 << -107;
        key20b = Integer.reverse(-1);
        seed20 = Long.reverse(9195549918395615936L);
        sectionClosed = Integer.reverse(0);
        key21 = Integer.reverse(671088640);
        seed21 = Long.reverse(9195549918395615936L);
        key22 = Integer.reverse(-1476395008);
        seed22a = Long.reverse(-8098272650707088704L);
        seed22b = Long.reverse(-1152921504606846976L);
        key23 = 1408 >>> 230 | 1408 << -230;
        seed23a = Long.reverse(-8098272650707088704L);
        seed23b = Long.reverse(-1152921504606846976L);
        key24a = Integer.reverse(-402653184);
        key24b = (-1 >>> 34 | -1 << -34) & ~0;
        seed24 = Long.reverse(9195549918395615936L);
        key25 = (402653184 >>> 88 | 402653184 << -88) & ~0;
        seed25a = Long.reverse(-8098272650707088704L);
        seed25b = Long.reverse(-1152921504606846976L);
        key26 = (25600 >>> 74 | 25600 << ~74 + 1) & ~0;
        seed26 = Long.reverse(9195549918395615936L);
        firstCharIndex = (0 >>> 48 | 0 << -48) & ~0;
        lastCharOffset = (2048 >>> 11 | 2048 << -11) & ~0;
        openQuote = Integer.reverse(1140850688);
        closeQuote = 536870914 >>> 252 | 536870914 << -252;
        openQuoteAlt = (4992 >>> 7 | 4992 << -7) & ~0;
        closeQuoteAlt = Integer.reverse(-469762048);
        key27 = Integer.reverse(1476395008);
        seed27a = Long.reverse(-8098272650707088704L);
        seed27b = Long.reverse(-1152921504606846976L);
        quoteStartOffset = 16384 >>> 174 | 16384 << ~174 + 1;
        quoteEndOffset = 268435456 >>> 188 | 268435456 << ~188 + 1;
        key28 = 221184 >>> 173 | 221184 << -173;
        seed28 = Long.reverse(9195549918395615936L);
        key29a = Integer.reverse(939524096);
        key29b = Integer.reverse(-1);
        seed29 = Long.reverse(9195549918395615936L);
        key30 = (15204352 >>> 83 | 15204352 << ~83 + 1) & ~0;
        seed30a = Long.reverse(-8098272650707088704L);
        seed30b = Long.reverse(-1152921504606846976L);
        key31 = Integer.reverse(2013265920);
        seed31 = Long.reverse(9195549918395615936L);
        key32a = (992 >>> 197 | 992 << ~197 + 1) & ~0;
        key32b = -1 >>> 157 | -1 << -157;
        seed32 = Long.reverse(9195549918395615936L);
        key33 = (67108864 >>> 85 | 67108864 << -85) & ~0;
        seed33 = Long.reverse(9195549918395615936L);
        key34a = (135168 >>> 236 | 135168 << ~236 + 1) & ~0;
        key34b = (-1 >>> 158 | -1 << -158) & ~0;
        seed34 = Long.reverse(9195549918395615936L);
        key35 = (272 >>> 99 | 272 << -99) & ~0;
        seed35a = Long.reverse(-8098272650707088704L);
        seed35b = Long.reverse(-1152921504606846976L);
        key36 = 1610612740 >>> 29 | 1610612740 << -29;
        seed36a = Long.reverse(-8098272650707088704L);
        seed36b = Long.reverse(-1152921504606846976L);
        key37 = (294912 >>> 205 | 294912 << ~205 + 1) & ~0;
        seed37a = Long.reverse(-8098272650707088704L);
        seed37b = Long.reverse(-1152921504606846976L);
        key38 = Integer.reverse(-1543503872);
        seed38a = Long.reverse(-8098272650707088704L);
        seed38b = Long.reverse(-1152921504606846976L);
        key39 = 38 >>> 192 | 38 << ~192 + 1;
        seed39 = Long.reverse(9195549918395615936L);
        key40 = (40894464 >>> 116 | 40894464 << ~116 + 1) & ~0;
        seed40a = Long.reverse(-8098272650707088704L);
        seed40b = Long.reverse(-1152921504606846976L);
        key41 = 40 >>> 224 | 40 << -224;
        seed41a = Long.reverse(-8098272650707088704L);
        seed41b = Long.reverse(-1152921504606846976L);
        key42 = 1343488 >>> 239 | 1343488 << ~239 + 1;
        seed42 = Long.reverse(9195549918395615936L);
        key43 = 86016 >>> 107 | 86016 << -107;
        seed43 = Long.reverse(9195549918395615936L);
        key44 = 44032 >>> 234 | 44032 << -234;
        seed44a = Long.reverse(-8098272650707088704L);
        seed44b = Long.reverse(-1152921504606846976L);
        firstPartIndex = Integer.reverse(0);
        key45 = 90112 >>> 235 | 90112 << ~235 + 1;
        seed45a = Long.reverse(-8098272650707088704L);
        seed45b = Long.reverse(-1152921504606846976L);
        secondPartIndex = Integer.reverse(Integer.MIN_VALUE);
        key46 = Integer.reverse(-1275068416);
        seed46a = Long.reverse(-8098272650707088704L);
        seed46b = Long.reverse(-1152921504606846976L);
        key47 = Integer.reverse(1946157056);
        seed47 = Long.reverse(9195549918395615936L);
        key48 = (12032 >>> 232 | 12032 << ~232 + 1) & ~0;
        seed48a = Long.reverse(-8098272650707088704L);
        seed48b = Long.reverse(-1152921504606846976L);
        key49a = (24 >>> 95 | 24 << ~95 + 1) & ~0;
        key49b = Integer.reverse(-1);
        seed49 = Long.reverse(9195549918395615936L);
        markerIndex = Integer.reverse(0);
        markerChar = 301989888 >>> 151 | 301989888 << -151;
        markedAlgorithmIndex = 1 >>> 192 | 1 << ~192 + 1;
        plainAlgorithmIndex = (0 >>> 246 | 0 << -246) & ~0;
        key50a = Integer.reverse(-1946157056);
        key50b = (-1 >>> 169 | -1 << -169) & ~0;
        seed50 = Long.reverse(9195549918395615936L);
        allowedPartCount = Integer.reverse(-1073741824);
        allowedPartCountAlt = (134217728 >>> 185 | 134217728 << ~185 + 1) & ~0;
        key51 = Integer.reverse(1275068416);
        seed51a = Long.reverse(-8098272650707088704L);
        seed51b = Long.reverse(-1152921504606846976L);
        key52 = (1711276032 >>> 249 | 1711276032 << ~249 + 1) & ~0;
        seed52a = Long.reverse(-8098272650707088704L);
        seed52b = Long.reverse(-1152921504606846976L);
        key53 = (13312 >>> 232 | 13312 << -232) & ~0;
        seed53a = Long.reverse(-8098272650707088704L);
        seed53b = Long.reverse(-1152921504606846976L);
        key54 = 106 >>> 161 | 106 << ~161 + 1;
        seed54 = Long.reverse(9195549918395615936L);
        key55 = Integer.reverse(1811939328);
        seed55 = Long.reverse(9195549918395615936L);
        key56a = Integer.reverse(-335544320);
        key56b = (-1 >>> 102 | -1 << ~102 + 1) & ~0;
        seed56 = Long.reverse(9195549918395615936L);
        hashOffset = 2 >>> 160 | 2 << -160;
        key57a = (112 >>> 193 | 112 << ~193 + 1) & ~0;
        key57b = -1 >>> 159 | -1 << ~159 + 1;
        seed57 = Long.reverse(9195549918395615936L);
        saltOffset = Integer.reverse(Integer.MIN_VALUE);
        key58 = Integer.reverse(-1677721600);
        seed58a = Long.reverse(-8098272650707088704L);
        seed58b = Long.reverse(-1152921504606846976L);
        key59 = Integer.reverse(1543503872);
        seed59a = Long.reverse(-8098272650707088704L);
        seed59b = Long.reverse(-1152921504606846976L);
        prefixOffset = 131072 >>> 241 | 131072 << ~241 + 1;
        key60 = Integer.reverse(-603979776);
        seed60a = Long.reverse(-8098272650707088704L);
        seed60b = Long.reverse(-1152921504606846976L);
        key61 = Integer.reverse(1006632960);
        seed61a = Long.reverse(-8098272650707088704L);
        seed61b = Long.reverse(-1152921504606846976L);
        key62 = Integer.reverse(-1140850688);
        seed62a = Long.reverse(-8098272650707088704L);
        seed62b = Long.reverse(-1152921504606846976L);
        key63 = (65011712 >>> 20 | 65011712 << -20) & ~0;
        seed63a = Long.reverse(-8098272650707088704L);
        seed63b = Long.reverse(-1152921504606846976L);
        key64a = 504 >>> 99 | 504 << -99;
        key64b = Integer.reverse(-1);
        seed64 = Long.reverse(9195549918395615936L);
        premiumUuidVersion = 8 >>> 193 | 8 << ~193 + 1;
        decryptedCacheSize = (130 >>> 33 | 130 << ~33 + 1) & ~0;
        encryptedStringsSize = Integer.reverse(-2113929216);
        key0a = 33554432 >>> 51 | 33554432 << ~51 + 1;
        key0b = (-1 >>> 134 | -1 << ~134 + 1) & ~0;
        seed0 = Long.reverse(9195549918395615936L);
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringsSize];
        populateEncryptedStrings();
        decodedName = decryptString0(key0a & key0b, seed0);
    }

    private static void populateEncryptedStrings() {
        try {
            desKeySeed = 239792501503080945L;
            long finalSeed = desKeySeed ^ 0x1dce4a3e8ef9851bL;
            Cipher c = Cipher.getInstance(new String(new byte[]{}
                    , StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}
                    , StandardCharsets.UTF_8));
            byte[] ba = new byte[8];
            ba[0] = (byte) (finalSeed >>> 56);
            for (int j = 1; j < 8; j++) {
                ba[j] = (byte) (finalSeed << j * 8 >>> 56);
            }
            c.init(2, skf.generateSecret(new DESKeySpec(ba)), new IvParameterSpec(new byte[8]));
            for (int i0 = 0, i1 = 1; i0 < i1; i0++) {
                switch (i0) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 103, 69);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 103, 69);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[7] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[8] = StringDecoder7.E("",
                                (byte) 103, 69);
                        encryptedStrings[9] = StringDecoder7.E("",
                                (byte) 103, 69);
                        encryptedStrings[10] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[11] = StringDecoder7.E("",
                                (byte) 103, 69);
                        encryptedStrings[12] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[13] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[14] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[15] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[16] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[17] = StringDecoder7.E("",
                                (byte) 103, 69);
                        encryptedStrings[18] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[19] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[20] = StringDecoder7.E("",
                                (byte) 103, 69);
                        encryptedStrings[21] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[22] = StringDecoder7.D("",
                                (byte) 103, 68);
                        encryptedStrings[23] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[24] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[25] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[26] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[27] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[28] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[29] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[30] = StringDecoder7.D("",
                                (byte) 103, 68);
                        encryptedStrings[31] = StringDecoder7.E("",
                                (byte) 103, 69);
                        encryptedStrings[32] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[33] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[34] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[35] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[36] = StringDecoder7.E("",
                                (byte) 103, 69);
                        encryptedStrings[37] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[38] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[39] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[40] = StringDecoder7.D("",
                                (byte) 103, 68);
                        encryptedStrings[41] = StringDecoder7.E("",
                                (byte) 103, 69);
                        encryptedStrings[42] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[43] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[44] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[45] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[46] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[47] = StringDecoder7.D("",
                                (byte) 103, 68);
                        encryptedStrings[48] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[49] = StringDecoder7.D("",
                                (byte) 103, 68);
                        encryptedStrings[50] = StringDecoder7.E("",
                                (byte) 103, 69);
                        encryptedStrings[51] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[52] = StringDecoder7.D("",
                                (byte) 103, 68);
                        encryptedStrings[53] = StringDecoder7.D("",
                                (byte) 103, 68);
                        encryptedStrings[54] = StringDecoder7.E("",
                                (byte) 103, 69);
                        encryptedStrings[55] = StringDecoder7.E("",
                                (byte) 103, 69);
                        encryptedStrings[56] = StringDecoder7.D("",
                                (byte) 103, 68);
                        encryptedStrings[57] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[58] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[59] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[60] = StringDecoder7.D("",
                                (byte) 103, 68);
                        encryptedStrings[61] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[62] = StringDecoder7.E("",
                                (byte) 103, 69);
                        encryptedStrings[63] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[64] = StringDecoder7.E("",
                                (byte) 103, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 103, 68);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[3] = StringDecoder7.D("",
                                (byte) 103, 68);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 103, 68);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[7] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[8] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[9] = StringDecoder7.D("",
                                (byte) 103, 68);
                        encryptedStrings[10] = StringDecoder7.D("",
                                (byte) 103, 68);
                        encryptedStrings[11] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[12] = StringDecoder7.D("",
                                (byte) 103, 68);
                        encryptedStrings[13] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[14] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[15] = StringDecoder7.E("",
                                (byte) 103, 69);
                        encryptedStrings[16] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[17] = StringDecoder7.D("",
                                (byte) 103, 68);
                        encryptedStrings[18] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[19] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[20] = StringDecoder7.E("",
                                (byte) 103, 69);
                        encryptedStrings[21] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[22] = StringDecoder7.E("",
                                (byte) 103, 69);
                        encryptedStrings[23] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[24] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[25] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[26] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[27] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[28] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[29] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[30] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[31] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[32] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[33] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[34] = StringDecoder7.E("",
                                (byte) 103, 69);
                        encryptedStrings[35] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[36] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[37] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[38] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[39] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[40] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[41] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[42] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[43] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[44] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[45] = StringDecoder7.D("",
                                (byte) 103, 68);
                        encryptedStrings[46] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[47] = StringDecoder7.E("",
                                (byte) 103, 69);
                        encryptedStrings[48] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[49] = StringDecoder7.D("",
                                (byte) 103, 68);
                        encryptedStrings[50] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[51] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[52] = StringDecoder7.A("",
                                (byte) 103, 65);
                        encryptedStrings[53] = StringDecoder7.E("",
                                (byte) 103, 69);
                        encryptedStrings[54] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[55] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[56] = StringDecoder7.C("",
                                (byte) 103, 67);
                        encryptedStrings[57] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[58] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[59] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[60] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[61] = StringDecoder7.D("",
                                (byte) 103, 68);
                        encryptedStrings[62] = StringDecoder7.B("",
                                (byte) 103, 66);
                        encryptedStrings[63] = StringDecoder7.F("",
                                (byte) 103, 70);
                        encryptedStrings[64] = StringDecoder7.A("",
                                (byte) 103, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 103, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 103, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable _t) {
            throw rethrow(_t);
        }
    }

    public LegacyAuthDatabase(nLogin plugin) {
        super(plugin, ImportSource.IMPORT, decryptString1(key1, seed1a ^ seed1b), decryptString2(key2, seed2a ^ seed2b));
    }

    @Override
    protected void prepare(AuthSession section) throws SQLException {
        try (LineReader reader = TextFiles.newLineReader(new File(getSourceFolder(), name))) {
            String line;
            Author authorType = null;
            EnumMap<Author, EncryptedStringPool> dbInfos = new EnumMap<>(Author.class);
            DatabaseInfoBuilder builder = null;
            int sectionState = sectionIdle;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (builder != null) {
                    if (line.equals(decryptString3(key3, seed3))) {
                        EncryptedStringPool ei = builder.buildEncryptedStringPool();
                        dbInfos.put(ei.context, ei);
                        builder = null;
                    } else if (line.startsWith(decryptString4(key4, seed4a ^ seed4b))) {
                        builder.setSubtitle(stripQuotes(line, decryptString5(key5a & key5b, seed5)));
                    } else if (line.startsWith(decryptString6(key6, seed6a ^ seed6b))) {
                        builder.setBody(stripQuotes(line, decryptString7(key7, seed7a ^ seed7b)));
                    } else if (line.startsWith(decryptString8(key8, seed8a ^ seed8b))) {
                        builder.setFooter(stripQuotes(line, decryptString9(key9a & key9b, seed9)));
                    } else if (line.startsWith(decryptString10(key10, seed10))) {
                        builder.setPriority(IntParser.parseInteger(stripQuotes(line, decryptString11(key11, seed11)),
                                Integer.valueOf(defaultPriority)).intValue());
                    } else if (line.startsWith(decryptString12(key12, seed12a ^ seed12b))) {
                        builder.setHeading(stripQuotes(line, decryptString13(key13a & key13b, seed13)));
                    } else if (line.startsWith(decryptString14(key14, seed14a ^ seed14b))) {
                        builder.setSummary(stripQuotes(line, decryptString15(key15a & key15b, seed15)));
                    }
                } else {
                    if (line.equals(decryptString16(key16, seed16))) {
                        sectionState = sectionOpened;
                    } else if (sectionState != 0) {
                        if (line.startsWith(decryptString17(key17a & key17b, seed17))) {
                            String name = stripQuotes(line, decryptString18(key18a & key18b, seed18));
                            authorType = Author.fromName(name);
                            if (authorType == null) {
                                throw new UnsupportedOperationException(decryptString19(key19, seed19) + name
                                        + decryptString20(key20a & key20b, seed20));
                            }
                            sectionState = sectionClosed;
                        } else {
                            Author labelType = Author.fromLabel(line);
                            if (labelType != null) {
                                builder = EncryptedStringPool.create()
                                        .setAuthor(labelType);
                            }
                        }
                    }
                }
            }

            if (authorType == null) {
                throw new IllegalStateException(decryptString21(key21, seed21));
            }
            EncryptedStringPool ei = dbInfos.get(authorType);
            if (ei == null) {
                throw new IllegalStateException(decryptString22(key22, seed22a ^ seed22b) + authorType
                        + decryptString23(key23, seed23a ^ seed23b));
            }
            switch (authorType) {
                case POOLED_SERVER:
                case SERVER: {
                    int port = ei.index;
                    String host = ei.prefix;
                    String schema = ei.infix;
                    String user = ei.middle;
                    String password = ei.label;
                    database = new MysqlDatabase(host, port, schema, user, password, new Properties());
                    break;
                }
                case FILE: {
                    String fileName = ei.postfix;
                    if (fileName == null) {
                        throw new IllegalStateException(decryptString24(key24a & key24b, seed24) + authorType
                                + decryptString25(key25, seed25a ^ seed25b));
                    }
                    File file = new File(getSourceFolder(), fileName);
                    database = new SqliteDatabase(file);
                    break;
                }
                default:
                    break;
            }
        }
    }

    private String stripQuotes(String line, String prefix) {
        if (line.length() == prefix.length()) {
            return decryptString26(key26, seed26);
        }
        line = line.substring(prefix.length());
        char first = line.charAt(firstCharIndex);
        char end = line.charAt(line.length() - lastCharOffset);
        if (first == openQuote && end == closeQuote || first == openQuoteAlt && end == closeQuoteAlt) {
            switch (line.length()) {
                case 1:
                    return line;
                case 2:
                    return decryptString27(key27, seed27a ^ seed27b);
                default:
                    return line.substring(quoteStartOffset, line.length() - quoteEndOffset);
            }
        } else {
            return line;
        }
    }

    @Override
    protected void processRow(ResultSet results) throws SQLException {
        if (saltEnabled == null) {
            saltEnabled = SqlColumns.hasColumn(results, decryptString28(key28, seed28));
        }

        if (legacyHash == null) {
            legacyHash = SqlColumns.hasColumn(results, decryptString29(key29a & key29b, seed29));
        }

        tableName = results.getString(decryptString30(key30, seed30a ^ seed30b));
        if (tableName == null) {
            return;
        }

        UUID uuid = UuidCodec.parseUuid(results.getString(decryptString31(key31, seed31)));
        UUID premiumUuid = UuidCodec.parseUuid(results.getString(decryptString32(key32a & key32b, seed32)));
        String rawPassword = results.getString(decryptString33(key33, seed33));

        String password;
        if (rawPassword != null && !rawPassword.isEmpty()) {
            if (saltEnabled) {
                String salt = results.getString(decryptString34(key34a & key34b, seed34));
                ModeKind type;
                if (legacyHash) {
                    String algorithm = results.getString(decryptString35(key35, seed35a ^ seed35b));
                    type = ModeKind.fromName(algorithm);
                } else {
                    // the hash type is inferred from the length of the stored hex hash
                    switch (rawPassword.length()) {
                        case 64:
                            type = ModeKind.SHA256;
                            break;
                        case 128:
                            type = ModeKind.SHA512;
                            break;
                        default:
                            type = null;
                            break;
                    }
                }
                if (type == null) {
                    // unknown type
                    LoginLogger.logWarning(decryptString36(key36, seed36a ^ seed36b) + source.getName()
                            + decryptString37(key37, seed37a ^ seed37b) + rawPassword
                            + decryptString38(key38, seed38a ^ seed38b) + salt);
                    return;
                }

                switch (type) {
                    case SHA256:
                    case SHA512:
                        password = decryptString39(key39, seed39) + type.label
                                + decryptString40(key40, seed40a ^ seed40b) + rawPassword
                                + decryptString41(key41, seed41a ^ seed41b) + salt;
                        break;
                    case DELIMITED:
                    case DELIMITED_EXTENDED: {
                        String[] splits = rawPassword.split(decryptString42(key42, seed42));
                        password = decryptString43(key43, seed43) + type.label
                                + decryptString44(key44, seed44a ^ seed44b) + splits[firstPartIndex]
                                + decryptString45(key45, seed45a ^ seed45b) + salt + splits[secondPartIndex];
                        break;
                    }
                    default:
                        LoginLogger.logWarning(decryptString46(key46, seed46a ^ seed46b) + source.getName()
                                + decryptString47(key47, seed47) + rawPassword
                                + decryptString48(key48, seed48a ^ seed48b) + salt
                                + decryptString49(key49a & key49b, seed49) + type);
                        return;
                }
            } else {
                int algorithmIndex = rawPassword.charAt(markerIndex) == markerChar ? markedAlgorithmIndex : plainAlgorithmIndex;
                String[] splits = rawPassword.split(decryptString50(key50a & key50b, seed50));
                if (splits.length != allowedPartCount && splits.length != allowedPartCountAlt) {
                    // could not check the password
                    LoginLogger.logWarning(decryptString51(key51, seed51a ^ seed51b) + source.getName()
                            + decryptString52(key52, seed52a ^ seed52b) + rawPassword);
                    return;
                }
                String algorithm = splits[algorithmIndex]
                        .toUpperCase(Locale.ENGLISH);
                ModeKind type = ModeKind.fromName(algorithm);
                if (type == null) {
                    // unknown type
                    LoginLogger.logWarning(decryptString53(key53, seed53a ^ seed53b) + source.getName()
                            + decryptString54(key54, seed54) + rawPassword);
                    return;
                }

                switch (type) {
                    case SHA256:
                    case SHA512:
                        if (splits.length <= algorithmIndex + hashOffset) {
                            // could not check the password
                            LoginLogger.logWarning(decryptString51(key51, seed51a ^ seed51b) + source.getName()
                                    + decryptString52(key52, seed52a ^ seed52b) + rawPassword);
                            return;
                        }
                        password = decryptString55(key55, seed55) + type.label
                                + decryptString56(key56a & key56b, seed56) + splits[algorithmIndex + hashOffset]
                                + decryptString57(key57a & key57b, seed57) + splits[algorithmIndex + saltOffset];
                        break;
                    case DELIMITED:
                    case DELIMITED_EXTENDED:
                        password = decryptString58(key58, seed58a ^ seed58b) + type.label
                                + rawPassword.substring(decryptString59(key59, seed59a ^ seed59b).length()
                                + (algorithmIndex + prefixOffset));
                        break;
                    default:
                        LoginLogger.logWarning(decryptString60(key60, seed60a ^ seed60b) + source.getName()
                                + decryptString61(key61, seed61a ^ seed61b) + rawPassword
                                + decryptString62(key62, seed62a ^ seed62b) + type);
                        return;
                }
            }
        } else {
            password = null;
        }

        Timestamp t1 = results.getTimestamp(decryptString63(key63, seed63a ^ seed63b));
        Timestamp t2 = results.getTimestamp(decryptString64(key64a & key64b, seed64));
        Consumer<AccountRecord> extraInfo = account -> account.setTimes(t2 != null ? t2.getTime() : null, t1 != null ? t1.getTime() : null);

        if (premiumUuid != null && premiumUuid.version() != premiumUuidVersion) {
            premiumUuid = null;
        }

        if (premiumUuid != null) {
            importAccount(tableName, password, null, uuid, premiumUuid, extraInfo);
        } else {
            importAccount(tableName, password, null, uuid, extraInfo);
        }
    }

    // Bootstrap for the string call sites; binds them to the decryption method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LegacyAuthDatabase.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                            (byte) 94, 70), LegacyAuthDatabase.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 94, 68) + name
                    + StringDecoder7.F("", (byte) 94, 70) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long _s = seed ^ 0xfL ^ 0x1dce4a3e8ef9851bL;
        if (decryptedCache[index] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 20, 68));
            }
            byte[] ba = new byte[8];
            ba[0] = (byte) (_s >>> 56);
            for (int j = 1; j < 8; j++) {
                ba[j] = (byte) (_s << j * 8 >>> 56);
            }
            c.init(2, skf.generateSecret(new DESKeySpec(ba)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    protected AuthSession openConfig(String query) {
        return null;
    }

    @Override
    protected File getSourceFolder() {
        File file = super.getSourceFolder();
        if (!file.exists()) {
            file = new File(plugin.getDataFolder().getParentFile(), source.getName().toLowerCase(Locale.ENGLISH));
        }
        return file;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptString0(int index, long key) {
        Linkage _ln = Linkage.cells.get(0);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(0, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage _ln = Linkage.cells.get(1);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(1, MethodHandles.lookup().findStatic(LegacyAuthDatabase.class, new String(new byte[]{}, StandardCharsets.UTF_8), bootstrapType()), null);
            } catch (ReflectiveOperationException _e) {
                _ln = Linkage.keep(1, null, Linkage.failure(_e));
            } catch (LinkageError _e) {
                _ln = Linkage.keep(1, null, _e);
            }
        }
        return (MethodHandle) _ln.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] _p = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, _p);
    }

    private static MethodType decryptType() {
        Class<?>[] _p = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, _p);
    }

    private static String decryptString1(int index, long key) {
        Linkage _ln = Linkage.cells.get(2);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(2, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString2(int index, long key) {
        Linkage _ln = Linkage.cells.get(3);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(3, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString3(int index, long key) {
        Linkage _ln = Linkage.cells.get(4);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(4, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString4(int index, long key) {
        Linkage _ln = Linkage.cells.get(5);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(5, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString5(int index, long key) {
        Linkage _ln = Linkage.cells.get(6);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(6, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString6(int index, long key) {
        Linkage _ln = Linkage.cells.get(7);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(7, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString7(int index, long key) {
        Linkage _ln = Linkage.cells.get(8);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(8, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString8(int index, long key) {
        Linkage _ln = Linkage.cells.get(9);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(9, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString9(int index, long key) {
        Linkage _ln = Linkage.cells.get(10);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(10, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString10(int index, long key) {
        Linkage _ln = Linkage.cells.get(11);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(11, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString11(int index, long key) {
        Linkage _ln = Linkage.cells.get(12);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(12, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString12(int index, long key) {
        Linkage _ln = Linkage.cells.get(13);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(13, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString13(int index, long key) {
        Linkage _ln = Linkage.cells.get(14);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(14, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString14(int index, long key) {
        Linkage _ln = Linkage.cells.get(15);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(15, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString15(int index, long key) {
        Linkage _ln = Linkage.cells.get(16);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(16, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString16(int index, long key) {
        Linkage _ln = Linkage.cells.get(17);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(17, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString17(int index, long key) {
        Linkage _ln = Linkage.cells.get(18);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(18, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString18(int index, long key) {
        Linkage _ln = Linkage.cells.get(19);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(19, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString19(int index, long key) {
        Linkage _ln = Linkage.cells.get(20);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(20, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString20(int index, long key) {
        Linkage _ln = Linkage.cells.get(21);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(21, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString21(int index, long key) {
        Linkage _ln = Linkage.cells.get(22);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(22, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString22(int index, long key) {
        Linkage _ln = Linkage.cells.get(23);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(23, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString23(int index, long key) {
        Linkage _ln = Linkage.cells.get(24);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(24, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString24(int index, long key) {
        Linkage _ln = Linkage.cells.get(25);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(25, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString25(int index, long key) {
        Linkage _ln = Linkage.cells.get(26);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(26, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString26(int index, long key) {
        Linkage _ln = Linkage.cells.get(27);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(27, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString27(int index, long key) {
        Linkage _ln = Linkage.cells.get(28);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(28, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString28(int index, long key) {
        Linkage _ln = Linkage.cells.get(29);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(29, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString29(int index, long key) {
        Linkage _ln = Linkage.cells.get(30);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(30, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString30(int index, long key) {
        Linkage _ln = Linkage.cells.get(31);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(31, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString31(int index, long key) {
        Linkage _ln = Linkage.cells.get(32);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(32, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString32(int index, long key) {
        Linkage _ln = Linkage.cells.get(33);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(33, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString33(int index, long key) {
        Linkage _ln = Linkage.cells.get(34);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(34, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString34(int index, long key) {
        Linkage _ln = Linkage.cells.get(35);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(35, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString35(int index, long key) {
        Linkage _ln = Linkage.cells.get(36);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(36, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString36(int index, long key) {
        Linkage _ln = Linkage.cells.get(37);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(37, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString37(int index, long key) {
        Linkage _ln = Linkage.cells.get(38);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(38, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString38(int index, long key) {
        Linkage _ln = Linkage.cells.get(39);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(39, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString39(int index, long key) {
        Linkage _ln = Linkage.cells.get(40);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(40, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString40(int index, long key) {
        Linkage _ln = Linkage.cells.get(41);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(41, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString41(int index, long key) {
        Linkage _ln = Linkage.cells.get(42);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(42, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString42(int index, long key) {
        Linkage _ln = Linkage.cells.get(43);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(43, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString43(int index, long key) {
        Linkage _ln = Linkage.cells.get(44);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(44, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString44(int index, long key) {
        Linkage _ln = Linkage.cells.get(45);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(45, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString45(int index, long key) {
        Linkage _ln = Linkage.cells.get(46);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(46, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString46(int index, long key) {
        Linkage _ln = Linkage.cells.get(47);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(47, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString47(int index, long key) {
        Linkage _ln = Linkage.cells.get(48);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(48, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString48(int index, long key) {
        Linkage _ln = Linkage.cells.get(49);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(49, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString49(int index, long key) {
        Linkage _ln = Linkage.cells.get(50);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(50, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString50(int index, long key) {
        Linkage _ln = Linkage.cells.get(51);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(51, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString51(int index, long key) {
        Linkage _ln = Linkage.cells.get(52);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(52, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(52, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString52(int index, long key) {
        Linkage _ln = Linkage.cells.get(53);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(53, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(53, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString53(int index, long key) {
        Linkage _ln = Linkage.cells.get(54);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(54, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(54, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString54(int index, long key) {
        Linkage _ln = Linkage.cells.get(55);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(55, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(55, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString55(int index, long key) {
        Linkage _ln = Linkage.cells.get(56);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(56, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(56, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString56(int index, long key) {
        Linkage _ln = Linkage.cells.get(57);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(57, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(57, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString57(int index, long key) {
        Linkage _ln = Linkage.cells.get(58);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(58, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(58, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString58(int index, long key) {
        Linkage _ln = Linkage.cells.get(59);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(59, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(59, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString59(int index, long key) {
        Linkage _ln = Linkage.cells.get(60);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(60, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(60, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString60(int index, long key) {
        Linkage _ln = Linkage.cells.get(61);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(61, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(61, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString61(int index, long key) {
        Linkage _ln = Linkage.cells.get(62);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(62, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(62, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString62(int index, long key) {
        Linkage _ln = Linkage.cells.get(63);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(63, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(63, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString63(int index, long key) {
        Linkage _ln = Linkage.cells.get(64);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(64, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(64, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static String decryptString64(int index, long key) {
        Linkage _ln = Linkage.cells.get(65);
        if (_ln == null) {
            try {
                _ln = Linkage.keep(65, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError _e) {
                _ln = Linkage.keep(65, null, _e);
            }
        }
        try {
            return (String) ((CallSite) _ln.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw Linkage.pass(_t);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(66);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
