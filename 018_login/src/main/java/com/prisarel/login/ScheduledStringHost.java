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
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ScheduledStringHost implements EntryMarker,
        EntryWrapper {
    private static long key25B;
    private static int idx14;
    private static int entryIndex;
    private static int idx27A;
    private static int sendFlag;
    private static int decodedSize;
    private static int active;
    private static long key30B;
    private static int idx45;
    private static long key12A;
    private static long key21A;
    private static int idx13;
    private static int idx16;
    private static int idx10;
    private static long key39B;
    private static long key35A;
    private static int idx19B;
    private static long key20;
    private static long key3;
    private static long key23B;
    private static long key37B;
    private static long key6A;
    private static long key10A;
    private static int idx32;
    private static int idx6;
    private static int idx37;
    private static int idx34B;
    private static long key43B;
    private static int idx19A;
    private static int fadeOut2;
    private static int verbose;
    private static int idx7B;
    private static int idx25;
    private static int idx42;
    private static int titleEnabled;
    private static int idx15;
    private static int idx20;
    private static int idx26;
    private static long key38;
    private static int idx36;
    private static int idx41;
    private static int idx23;
    private static long key6B;
    private static int idx18;
    private static int idx1;
    private static int idx46;
    private static int fadeIn;
    private static long key37A;
    private static int idx11;
    private static long key42A;
    private static long key44B;
    private static int idx29;
    private static int idx24;
    private static int fadeOut;
    private static int idx21;
    private static int idx9;
    private static long key24A;
    private static long key35B;
    private static int idx30;
    private static long key12B;
    private static int idx4;
    private static long key4A;
    private static long key40B;
    private static long key4B;
    private static long key19;
    private static int idx38;
    private static long key25A;
    private static long key22A;
    private static long key15B;
    private static long key41;
    private static long key7;
    private static int stay2;
    private static long key16A;
    private static long key34;
    private static long key8A;
    private static long key43A;
    private static long key5;
    private static long key33B;
    private static long titleDelayMs;
    private static String[] encodedStrings;
    private static long key0;
    private static long key45B;
    private static long key36A;
    private static int idx5;
    private static int idx22;
    private static long key46B;
    private static int idx0 = Integer.reverse(0);
    private static int idx2;
    private static long key39A;
    private static long key10B;
    private static int idx3B;
    private static int titleEnabled2;
    private static long sendDelaySec;
    private static long key32;
    private static int idx43;
    private static long key44A;
    private static long key1A;
    private static long key1B;
    private static long key17B;
    private static int stay;
    private static long key17A;
    private static long key13B;
    private static long key33A;
    private static long key21B;
    private static long key28;
    private static long key26A;
    private static int idx12;
    private static long key29;
    private static long key26B;
    private static long key9A;
    private static long key24B;
    private static int idx27B;
    private static String[] decodedStrings;
    private static int idx34A;
    private static long key22B;
    private static long key14;
    private static long key9B;
    private static long key2;
    private static long key23A;
    private static int idx44;
    private static int encodedSize;
    private static int idx28;
    private static long key27;
    private static int idx17;
    private static int idx39;
    private static int idx8;
    private static long key40A;
    private static long key46A;
    private static long key45A;
    private static long key8B;
    private static long key31A;
    private final EntryCursor cursor;
    private static int idx7A;
    private static int fadeIn2;
    private static long key15A;
    private static long key16B;
    private static int idx35;
    private static long key13A;
    private static long key18;
    private static long key11;
    private static long key30A;
    private static int idx33;
    private static long titleDelayMs2;
    private static int level;
    private static int idx31;
    private static long key42B;
    private static long key36B;
    private static int idx3A;
    private static long seedKey;
    private static long key31B;
    private static int idx40;
    private static int hostCount;

    @Override
    public int getLevel() {
        return level;
    }

    static {
        key0 = Long.reverse(2385307194647915684L);
        idx1 = Integer.reverse(Integer.MIN_VALUE);
        key1A = Long.reverse(-5108682585296589660L);
        key1B = Long.reverse(-7493989779944505344L);
        idx2 = 33554432 >>> 152 | 33554432 << ~152 + 1;
        key2 = Long.reverse(2385307194647915684L);
        idx3A = 100663296 >>> 185 | 100663296 << -185;
        idx3B = Integer.reverse(-1);
        key3 = Long.reverse(2385307194647915684L);
        idx4 = Integer.reverse(536870912);
        key4A = Long.reverse(-5108682585296589660L);
        key4B = Long.reverse(-7493989779944505344L);
        idx5 = 40960 >>> 173 | 40960 << -173;
        key5 = Long.reverse(2385307194647915684L);
        idx6 = (6291456 >>> 148 | 6291456 << -148) & ~0;
        key6A = Long.reverse(-5108682585296589660L);
        key6B = Long.reverse(-7493989779944505344L);
        idx7A = 14336 >>> 203 | 14336 << ~203 + 1;
        idx7B = Integer.reverse(-1);
        key7 = Long.reverse(2385307194647915684L);
        idx8 = Integer.reverse(268435456);
        key8A = Long.reverse(-5108682585296589660L);
        key8B = Long.reverse(-7493989779944505344L);
        idx9 = (2359296 >>> 114 | 2359296 << -114) & ~0;
        key9A = Long.reverse(-5108682585296589660L);
        key9B = Long.reverse(-7493989779944505344L);
        idx10 = Integer.reverse(1342177280);
        key10A = Long.reverse(-5108682585296589660L);
        key10B = Long.reverse(-7493989779944505344L);
        idx11 = (46137344 >>> 214 | 46137344 << ~214 + 1) & ~0;
        key11 = Long.reverse(2385307194647915684L);
        idx12 = Integer.reverse(805306368);
        key12A = Long.reverse(-5108682585296589660L);
        key12B = Long.reverse(-7493989779944505344L);
        idx13 = (52 >>> 226 | 52 << ~226 + 1) & ~0;
        key13A = Long.reverse(-5108682585296589660L);
        key13B = Long.reverse(-7493989779944505344L);
        idx14 = Integer.reverse(1879048192);
        key14 = Long.reverse(2385307194647915684L);
        idx15 = Integer.reverse(-268435456);
        key15A = Long.reverse(-5108682585296589660L);
        key15B = Long.reverse(-7493989779944505344L);
        idx16 = Integer.reverse(134217728);
        key16A = Long.reverse(-5108682585296589660L);
        key16B = Long.reverse(-7493989779944505344L);
        idx17 = 1073741828 >>> 126 | 1073741828 << -126;
        key17A = Long.reverse(-5108682585296589660L);
        key17B = Long.reverse(-7493989779944505344L);
        idx18 = Integer.reverse(1207959552);
        key18 = Long.reverse(2385307194647915684L);
        idx19A = Integer.reverse(-939524096);
        idx19B = Integer.reverse(-1);
        key19 = Long.reverse(2385307194647915684L);
        titleEnabled = Integer.reverse(Integer.MIN_VALUE);
        titleDelayMs = Long.reverse(6845471433603153920L);
        idx23 = Integer.reverse(671088640);
        key23A = Long.reverse(-5108682585296589660L);
        key23B = Long.reverse(-7493989779944505344L);
        idx24 = Integer.reverse(-1476395008);
        key24A = Long.reverse(-5108682585296589660L);
        key24B = Long.reverse(-7493989779944505344L);
        idx25 = (360448 >>> 238 | 360448 << ~238 + 1) & ~0;
        key25A = Long.reverse(-5108682585296589660L);
        key25B = Long.reverse(-7493989779944505344L);
        idx26 = -1073741819 >>> 254 | -1073741819 << -254;
        key26A = Long.reverse(-5108682585296589660L);
        key26B = Long.reverse(-7493989779944505344L);
        idx27A = Integer.reverse(402653184);
        idx27B = -1 >>> 35 | -1 << ~35 + 1;
        key27 = Long.reverse(2385307194647915684L);
        idx28 = (204800 >>> 109 | 204800 << ~109 + 1) & ~0;
        key28 = Long.reverse(2385307194647915684L);
        idx29 = (208 >>> 163 | 208 << ~163 + 1) & ~0;
        key29 = Long.reverse(2385307194647915684L);
        idx30 = (452984832 >>> 216 | 452984832 << ~216 + 1) & ~0;
        key30A = Long.reverse(-5108682585296589660L);
        key30B = Long.reverse(-7493989779944505344L);
        idx31 = Integer.reverse(939524096);
        key31A = Long.reverse(-5108682585296589660L);
        key31B = Long.reverse(-7493989779944505344L);
        idx32 = Integer.reverse(-1207959552);
        key32 = Long.reverse(2385307194647915684L);
        idx33 = Integer.reverse(2013265920);
        key33A = Long.reverse(-5108682585296589660L);
        key33B = Long.reverse(-7493989779944505344L);
        idx34A = 3968 >>> 167 | 3968 << -167;
        idx34B = -1 >>> 137 | -1 << -137;
        key34 = Long.reverse(2385307194647915684L);
        idx35 = (32 >>> 96 | 32 << -96) & ~0;
        key35A = Long.reverse(-5108682585296589660L);
        key35B = Long.reverse(-7493989779944505344L);
        idx36 = Integer.reverse(-2080374784);
        key36A = Long.reverse(-5108682585296589660L);
        key36B = Long.reverse(-7493989779944505344L);
        idx37 = 4456448 >>> 17 | 4456448 << ~17 + 1;
        key37A = Long.reverse(-5108682585296589660L);
        key37B = Long.reverse(-7493989779944505344L);
        idx38 = 1120 >>> 229 | 1120 << -229;
        key38 = Long.reverse(2385307194647915684L);
        idx39 = (1207959552 >>> 217 | 1207959552 << -217) & ~0;
        key39A = Long.reverse(-5108682585296589660L);
        key39B = Long.reverse(-7493989779944505344L);
        idx40 = Integer.reverse(-1543503872);
        key40A = Long.reverse(-5108682585296589660L);
        key40B = Long.reverse(-7493989779944505344L);
        idx41 = Integer.reverse(1677721600);
        key41 = Long.reverse(2385307194647915684L);
        idx42 = Integer.reverse(-469762048);
        key42A = Long.reverse(-5108682585296589660L);
        key42B = Long.reverse(-7493989779944505344L);
        idx43 = Integer.reverse(335544320);
        key43A = Long.reverse(-5108682585296589660L);
        key43B = Long.reverse(-7493989779944505344L);
        titleEnabled2 = (16384 >>> 238 | 16384 << -238) & ~0;
        titleDelayMs2 = Long.reverse(6845471433603153920L);
        sendFlag = Integer.reverse(0);
        sendDelaySec = Long.reverse(4611686018427387904L);
        hostCount = Integer.reverse(Integer.MIN_VALUE);
        entryIndex = (0 >>> 47 | 0 << -47) & ~0;
        level = Integer.reverse(500170752);
        verbose = Integer.reverse(0);
        active = Integer.reverse(0);
        idx44 = 656 >>> 164 | 656 << -164;
        key44A = Long.reverse(-5108682585296589660L);
        key44B = Long.reverse(-7493989779944505344L);
        idx45 = Integer.reverse(1409286144);
        key45A = Long.reverse(-5108682585296589660L);
        key45B = Long.reverse(-7493989779944505344L);
        idx46 = 2752 >>> 38 | 2752 << -38;
        key46A = Long.reverse(-5108682585296589660L);
        key46B = Long.reverse(-7493989779944505344L);
        fadeIn2 = (41943040 >>> 118 | 41943040 << -118) & ~0;
        stay2 = Integer.reverse(83886080);
        fadeOut2 = (167772160 >>> 24 | 167772160 << ~24 + 1) & ~0;
        idx20 = Integer.reverse(872415232);
        key20 = Long.reverse(2385307194647915684L);
        idx21 = (368640 >>> 173 | 368640 << -173) & ~0;
        key21A = Long.reverse(-5108682585296589660L);
        key21B = Long.reverse(-7493989779944505344L);
        idx22 = (1472 >>> 133 | 1472 << ~133 + 1) & ~0;
        key22A = Long.reverse(-5108682585296589660L);
        key22B = Long.reverse(-7493989779944505344L);
        fadeIn = 167772160 >>> 216 | 167772160 << ~216 + 1;
        stay = (163840 >>> 138 | 163840 << ~138 + 1) & ~0;
        fadeOut = 2621440 >>> 18 | 2621440 << ~18 + 1;
        decodedSize = Integer.reverse(-201326592);
        encodedSize = (376 >>> 131 | 376 << ~131 + 1) & ~0;
        decodedStrings = new String[decodedSize];
        encodedStrings = new String[encodedSize];
        initStrings();
    }

    @Override
    public StringDecryptor4[] createRecords(AuthPlugin plugin,
            RemoteSession session,
            EventPayload config) {
        String line2;
        String line1;
        String name = session.getName();
        if (config.isRegistered()) {
            line1 = decodeSite0(idx0, key0);
            line2 = decodeSite1(idx1, key1A ^ key1B);
            session.sendMessage(decodeSite2(idx2, key2));
            session.sendMessage(decodeSite3(idx3A & idx3B, key3));
            session.sendMessage(decodeSite4(idx4, key4A ^ key4B));
            session.sendMessage(decodeSite5(idx5, key5));
            session.sendMessage(decodeSite6(idx6, key6A ^ key6B));
            session.sendMessage(decodeSite7(idx7A & idx7B, key7));
            session.sendMessage(decodeSite8(idx8, key8A ^ key8B));
            session.sendMessage(decodeSite9(idx9, key9A ^ key9B));
            session.sendMessage(decodeSite10(idx10, key10A ^ key10B));
            session.sendMessage(decodeSite11(idx11, key11));
            session.sendMessage(decodeSite12(idx12, key12A ^ key12B));
            session.sendMessage(decodeSite13(idx13, key13A ^ key13B));
            session.sendMessage(decodeSite14(idx14, key14));
            session.sendMessage(decodeSite15(idx15, key15A ^ key15B));
            session.sendMessage(decodeSite16(idx16, key16A ^ key16B));
            session.sendMessage(decodeSite17(idx17, key17A ^ key17B));
            session.sendMessage(decodeSite18(idx18, key18));
            session.sendMessage(decodeSite19(idx19A & idx19B, key19));
            if (Settings.sendTitles.asBoolean()) {
                plugin.getScheduler().schedule(titleEnabled != 0,
                        () -> {
                            if (session.isOnline()) {
                                session.sendTitle(decodeSite20(idx20, key20) + name + decodeSite21(idx21, key21A ^ key21B),
                                        decodeSite22(idx22, key22A ^ key22B),
                                        fadeIn,
                                        stay,
                                        fadeOut);
                            }
                        },
                        titleDelayMs,
                        TimeUnit.MILLISECONDS);
            }
        } else {
            line1 = decodeSite23(idx23, key23A ^ key23B);
            line2 = decodeSite24(idx24, key24A ^ key24B);
            session.sendMessage(decodeSite25(idx25, key25A ^ key25B));
            session.sendMessage(decodeSite26(idx26, key26A ^ key26B));
            session.sendMessage(decodeSite27(idx27A & idx27B, key27));
            session.sendMessage(decodeSite28(idx28, key28));
            session.sendMessage(decodeSite29(idx29, key29));
            session.sendMessage(decodeSite30(idx30, key30A ^ key30B));
            session.sendMessage(decodeSite31(idx31, key31A ^ key31B));
            session.sendMessage(decodeSite32(idx32, key32));
            session.sendMessage(decodeSite33(idx33, key33A ^ key33B));
            session.sendMessage(decodeSite34(idx34A & idx34B, key34));
            session.sendMessage(decodeSite35(idx35, key35A ^ key35B));
            session.sendMessage(decodeSite36(idx36, key36A ^ key36B));
            session.sendMessage(decodeSite37(idx37, key37A ^ key37B));
            session.sendMessage(decodeSite38(idx38, key38));
            session.sendMessage(decodeSite39(idx39, key39A ^ key39B));
            session.sendMessage(decodeSite40(idx40, key40A ^ key40B));
            session.sendMessage(decodeSite41(idx41, key41));
            if (config.getLevel() == LogLevel.DETAILED) {
                session.sendMessage(decodeSite42(idx42, key42A ^ key42B));
            }
            session.sendMessage(decodeSite43(idx43, key43A ^ key43B));
            if (Settings.sendTitles.asBoolean()) {
                plugin.getScheduler().schedule(titleEnabled2 != 0,
                        () -> {
                            if (session.isOnline()) {
                                session.sendTitle(decodeSite44(idx44, key44A ^ key44B) + name + decodeSite45(idx45, key45A ^ key45B),
                                        decodeSite46(idx46, key46A ^ key46B),
                                        fadeIn2,
                                        stay2,
                                        fadeOut2);
                            }
                        },
                        titleDelayMs2,
                        TimeUnit.MILLISECONDS);
            }
        }
        CommandRunner.run(session, EventKey.INITIAL);
        plugin.getScheduler().schedule(sendFlag != 0,
                () -> CommandRunner.run(session, EventKey.FOLLOW_UP),
                sendDelaySec,
                TimeUnit.SECONDS);
        StringDecryptor4[] arr = new StringDecryptor4[hostCount];
        arr[entryIndex] = new StringDecryptor4(ActionType.DISPLAY,
                new EncodedPair(line1, line2));
        return arr;
    }

    @Override
    public boolean isActive() {
        return active != 0;
    }

    // Looked up by name from createCallSite; decrypts one table entry and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
    InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyWithExtra = key ^ 0x19L ^ 0x87a6676115c7372bL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 54,
                        67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyWithExtra >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyWithExtra << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    @Override
    public boolean isVerbose() {
        return verbose != 0;
    }

    public ScheduledStringHost(EntryCursor cursor) {
        this.cursor = cursor;
    }

    // Bootstrap for the string call sites: binds each site to the static decrypt method.
    private static Object createCallSite(MethodHandles.Lookup lookup,
            String name,
            MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ScheduledStringHost.class,
                    new String(new byte[] {
                        97
                    }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                            (byte) 98,
                            69),
                            ScheduledStringHost.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 98,
                    66) + name + StringDecoder7.E("",
                            (byte) 98,
                            69) + type.toString(),
                            e);
        }
    }

    @Override
    public EntryCursor getContext() {
        return cursor;
    }

    private static void initStrings() {
        seedKey = 2680825464864004253L;
        long key = seedKey ^ 0x87a6676115c7372bL;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            int numStrings = 1;
            for (int i = 0; i < numStrings; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 55,
                                65);
                        encodedStrings[1] = StringDecoder7.C("",
                                (byte) 55,
                                67);
                        encodedStrings[2] = StringDecoder7.E("",
                                (byte) 55,
                                69);
                        encodedStrings[3] = StringDecoder7.E("",
                                (byte) 55,
                                69);
                        encodedStrings[4] = StringDecoder7.D("",
                                (byte) 55,
                                68);
                        encodedStrings[5] = StringDecoder7.B("",
                                (byte) 55,
                                66);
                        encodedStrings[6] = StringDecoder7.B("",
                                (byte) 55,
                                66);
                        encodedStrings[7] = StringDecoder7.C("",
                                (byte) 55,
                                67);
                        encodedStrings[8] = StringDecoder7.D("",
                                (byte) 55,
                                68);
                        encodedStrings[9] = StringDecoder7.F("",
                                (byte) 55,
                                70);
                        encodedStrings[10] = StringDecoder7.F("",
                                (byte) 55,
                                70);
                        encodedStrings[11] = StringDecoder7.F("",
                                (byte) 55,
                                70);
                        encodedStrings[12] = StringDecoder7.D("",
                                (byte) 55,
                                68);
                        encodedStrings[13] = StringDecoder7.B("",
                                (byte) 55,
                                66);
                        encodedStrings[14] = StringDecoder7.D("",
                                (byte) 55,
                                68);
                        encodedStrings[15] = StringDecoder7.D("",
                                (byte) 55,
                                68);
                        encodedStrings[16] = StringDecoder7.E("",
                                (byte) 55,
                                69);
                        encodedStrings[17] = StringDecoder7.A("",
                                (byte) 55,
                                65);
                        encodedStrings[18] = StringDecoder7.C("",
                                (byte) 55,
                                67);
                        encodedStrings[19] = StringDecoder7.D("",
                                (byte) 55,
                                68);
                        encodedStrings[20] = StringDecoder7.E("",
                                (byte) 55,
                                69);
                        encodedStrings[21] = StringDecoder7.A("",
                                (byte) 55,
                                65);
                        encodedStrings[22] = StringDecoder7.E("",
                                (byte) 55,
                                69);
                        encodedStrings[23] = StringDecoder7.D("",
                                (byte) 55,
                                68);
                        encodedStrings[24] = StringDecoder7.E("",
                                (byte) 55,
                                69);
                        encodedStrings[25] = StringDecoder7.B("",
                                (byte) 55,
                                66);
                        encodedStrings[26] = StringDecoder7.F("",
                                (byte) 55,
                                70);
                        encodedStrings[27] = StringDecoder7.E("",
                                (byte) 55,
                                69);
                        encodedStrings[28] = StringDecoder7.A("",
                                (byte) 55,
                                65);
                        encodedStrings[29] = StringDecoder7.A("",
                                (byte) 55,
                                65);
                        encodedStrings[30] = StringDecoder7.C("",
                                (byte) 55,
                                67);
                        encodedStrings[31] = StringDecoder7.A("",
                                (byte) 55,
                                65);
                        encodedStrings[32] = StringDecoder7.F("",
                                (byte) 55,
                                70);
                        encodedStrings[33] = StringDecoder7.B("",
                                (byte) 55,
                                66);
                        encodedStrings[34] = StringDecoder7.C("",
                                (byte) 55,
                                67);
                        encodedStrings[35] = StringDecoder7.C("",
                                (byte) 55,
                                67);
                        encodedStrings[36] = StringDecoder7.B("",
                                (byte) 55,
                                66);
                        encodedStrings[37] = StringDecoder7.A("",
                                (byte) 55,
                                65);
                        encodedStrings[38] = StringDecoder7.B("",
                                (byte) 55,
                                66);
                        encodedStrings[39] = StringDecoder7.C("",
                                (byte) 55,
                                67);
                        encodedStrings[40] = StringDecoder7.C("",
                                (byte) 55,
                                67);
                        encodedStrings[41] = StringDecoder7.D("",
                                (byte) 55,
                                68);
                        encodedStrings[42] = StringDecoder7.D("",
                                (byte) 55,
                                68);
                        encodedStrings[43] = StringDecoder7.F("",
                                (byte) 55,
                                70);
                        encodedStrings[44] = StringDecoder7.C("",
                                (byte) 55,
                                67);
                        encodedStrings[45] = StringDecoder7.D("",
                                (byte) 55,
                                68);
                        encodedStrings[46] = StringDecoder7.F("",
                                (byte) 55,
                                70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 55,
                                67);
                        encodedStrings[1] = StringDecoder7.B("",
                                (byte) 55,
                                66);
                        encodedStrings[2] = StringDecoder7.B("",
                                (byte) 55,
                                66);
                        encodedStrings[3] = StringDecoder7.A("",
                                (byte) 55,
                                65);
                        encodedStrings[4] = StringDecoder7.E("",
                                (byte) 55,
                                69);
                        encodedStrings[5] = StringDecoder7.A("",
                                (byte) 55,
                                65);
                        encodedStrings[6] = StringDecoder7.F("",
                                (byte) 55,
                                70);
                        encodedStrings[7] = StringDecoder7.F("",
                                (byte) 55,
                                70);
                        encodedStrings[8] = StringDecoder7.A("",
                                (byte) 55,
                                65);
                        encodedStrings[9] = StringDecoder7.A("",
                                (byte) 55,
                                65);
                        encodedStrings[10] = StringDecoder7.A("",
                                (byte) 55,
                                65);
                        encodedStrings[11] = StringDecoder7.C("",
                                (byte) 55,
                                67);
                        encodedStrings[12] = StringDecoder7.A("",
                                (byte) 55,
                                65);
                        encodedStrings[13] = StringDecoder7.E("",
                                (byte) 55,
                                69);
                        encodedStrings[14] = StringDecoder7.C("",
                                (byte) 55,
                                67);
                        encodedStrings[15] = StringDecoder7.A("",
                                (byte) 55,
                                65);
                        encodedStrings[16] = StringDecoder7.C("",
                                (byte) 55,
                                67);
                        encodedStrings[17] = StringDecoder7.E("",
                                (byte) 55,
                                69);
                        encodedStrings[18] = StringDecoder7.E("",
                                (byte) 55,
                                69);
                        encodedStrings[19] = StringDecoder7.F("",
                                (byte) 55,
                                70);
                        encodedStrings[20] = StringDecoder7.D("",
                                (byte) 55,
                                68);
                        encodedStrings[21] = StringDecoder7.B("",
                                (byte) 55,
                                66);
                        encodedStrings[22] = StringDecoder7.E("",
                                (byte) 55,
                                69);
                        encodedStrings[23] = StringDecoder7.E("",
                                (byte) 55,
                                69);
                        encodedStrings[24] = StringDecoder7.F("",
                                (byte) 55,
                                70);
                        encodedStrings[25] = StringDecoder7.A("",
                                (byte) 55,
                                65);
                        encodedStrings[26] = StringDecoder7.D("",
                                (byte) 55,
                                68);
                        encodedStrings[27] = StringDecoder7.B("",
                                (byte) 55,
                                66);
                        encodedStrings[28] = StringDecoder7.B("",
                                (byte) 55,
                                66);
                        encodedStrings[29] = StringDecoder7.F("",
                                (byte) 55,
                                70);
                        encodedStrings[30] = StringDecoder7.A("",
                                (byte) 55,
                                65);
                        encodedStrings[31] = StringDecoder7.C("",
                                (byte) 55,
                                67);
                        encodedStrings[32] = StringDecoder7.F("",
                                (byte) 55,
                                70);
                        encodedStrings[33] = StringDecoder7.F("",
                                (byte) 55,
                                70);
                        encodedStrings[34] = StringDecoder7.E("",
                                (byte) 55,
                                69);
                        encodedStrings[35] = StringDecoder7.E("",
                                (byte) 55,
                                69);
                        encodedStrings[36] = StringDecoder7.E("",
                                (byte) 55,
                                69);
                        encodedStrings[37] = StringDecoder7.D("",
                                (byte) 55,
                                68);
                        encodedStrings[38] = StringDecoder7.B("",
                                (byte) 55,
                                66);
                        encodedStrings[39] = StringDecoder7.B("",
                                (byte) 55,
                                66);
                        encodedStrings[40] = StringDecoder7.E("",
                                (byte) 55,
                                69);
                        encodedStrings[41] = StringDecoder7.C("",
                                (byte) 55,
                                67);
                        encodedStrings[42] = StringDecoder7.A("",
                                (byte) 55,
                                65);
                        encodedStrings[43] = StringDecoder7.D("",
                                (byte) 55,
                                68);
                        encodedStrings[44] = StringDecoder7.F("",
                                (byte) 55,
                                70);
                        encodedStrings[45] = StringDecoder7.C("",
                                (byte) 55,
                                67);
                        encodedStrings[46] = StringDecoder7.D("",
                                (byte) 55,
                                68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 55,
                                70);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 55,
                                67);
                        break;
                    }
                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean shouldSkip(AuthPlugin plugin,
            RemoteSession session,
            EventPayload config) {
        return plugin.getState().isEnabled();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSite0(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(0);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(0,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Object handle = CallSiteLinkage.cells.get(1);
        if (handle == null) {
            try {
                handle = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(ScheduledStringHost.class,
                                        "",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                handle = CallSiteLinkage.keep(1,
                        null,
                        CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                handle = CallSiteLinkage.keep(1,
                        null,
                        e);
            }
        }

        return (MethodHandle) ((CallSiteLinkage) handle).get();
    }

    private static MethodType bootstrapType() {
        Class[] ptypes = new Class[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class,
                ptypes);
    }

    private static MethodType decodeSiteType() {
        Class[] ptypes = new Class[] {
                int.class,
                long.class
        };
        return MethodType.methodType(String.class,
                ptypes);
    }

    private static String decodeSite1(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(2);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(2,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite2(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(3);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(3,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite3(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(4);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(4,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite4(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(5);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(5,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite5(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(6);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(6,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite6(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(7);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(7,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite7(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(8);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(8,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite8(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(9);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(9,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite9(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(10);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(10,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite10(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(11);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(11,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite11(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(12);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(12,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite12(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(13);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(13,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite13(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(14);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(14,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite14(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(15);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(15,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite15(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(16);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(16,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite16(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(17);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(17,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite17(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(18);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(18,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(18,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite18(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(19);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(19,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite19(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(20);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(20,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(20,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite20(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(21);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(21,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(21,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite21(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(22);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(22,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite22(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(23);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(23,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(23,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite23(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(24);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(24,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(24,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite24(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(25);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(25,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(25,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite25(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(26);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(26,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(26,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite26(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(27);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(27,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(27,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite27(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(28);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(28,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(28,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite28(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(29);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(29,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(29,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite29(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(30);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(30,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(30,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite30(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(31);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(31,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(31,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite31(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(32);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(32,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(32,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite32(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(33);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(33,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(33,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite33(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(34);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(34,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(34,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite34(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(35);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(35,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(35,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite35(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(36);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(36,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(36,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite36(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(37);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(37,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(37,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite37(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(38);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(38,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(38,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite38(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(39);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(39,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(39,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite39(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(40);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(40,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(40,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite40(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(41);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(41,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(41,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite41(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(42);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(42,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(42,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite42(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(43);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(43,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(43,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite43(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(44);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(44,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(44,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite44(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(45);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(45,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(45,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite45(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(46);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(46,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(46,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite46(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(47);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(47,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeSiteType()),
                        null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(47,
                        null,
                        e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget()
                    .invokeExact(index,
                            key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Lazily linked call sites and handles, one cell each; a linkage failure is cached and rethrown.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(48);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value,
                LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index,
                Object value,
                LinkageError error) {
            cells.compareAndSet(index,
                    null,
                    new CallSiteLinkage(value,
                            error));
            return (CallSiteLinkage) cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle factory,
                Object... args) {
            try {
                Object value = factory.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return value;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle factory,
                Object... args) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class) args[2]).invoke(factory.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    error = new IllegalAccessError(cause.getMessage());
                }

                if (cause instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(cause.getMessage());
                }

                if (cause instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(cause.getMessage());
                }

                error.initCause(cause.getCause() == null ? cause : cause.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
