package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class PluginCore {
    private static int site14Index;
    private static int site8Mask;
    private static long site25Salt;
    private static long site28Salt;
    private static long site7Key;
    private static int newFileFormatArgIndex;
    private static long site5Key;
    private static int flaggedBit;
    private static long site30Key;
    private static int site2Index;
    private static long site0Key;
    private static long site3Key;
    private static long site14Key;
    private static long site1Salt;
    private static long site23Key;
    private static int site30Index;
    private static long site13Key;
    private static int secondTempAttributeCount;
    private static int site26Mask;
    private static int site31Index;
    private static int site38Mask;
    private static int soundPayloadType;
    private static int fourthValueIndex;
    private static int site9Index;
    private static long site37Key;
    private static long site33Key;
    private static int site35Index;
    private static int site6Mask;
    private static int site39Index;
    private static long site12Key;
    private static long site36Key;
    private static int site33Index;
    private static int site17Index;
    private static int fourthLabelIndex;
    private static long site26Key;
    private static int restrictedBit = 4194304 >>> 118 | 4194304 << ~118 + 1;
    private static int decryptedCount;
    private static long site31Key;
    private static long site35Salt;
    private static int site8Index;
    private static String[] encryptedStrings;
    private static int site15Index;
    private static long site43Key;
    private static long site22Salt;
    private static int loopStart;
    private static long site11Salt;
    private static long site25Key;
    private static int secondValueIndex;
    private static long site38Key;
    private static long site16Key;
    private static long site41Key;
    private static long site20Key;
    private static long site15Key;
    private static int site19Index;
    private static int firstValue;
    static FileHandle secondaryFile;
    private static int thirdLabelIndex;
    private static long site10Key;
    private static int site41Mask;
    private static long site24Key;
    private static int site7Mask;
    private static int site43Index;
    private static int firstLabelIndex;
    static FileHandle primaryFile;
    private static long site29Key;
    private static int site3Mask;
    private static long site22Key;
    private static final EnumMap<Platform, MessageSender> messageSenders;
    private static int site16Index;
    private static int soundArgCount;
    private static long site17Salt;
    private static int site12Index;
    private static int site21Index;
    private static int site11Index;
    private static int secondLabelIndex;
    private static long site13Salt;
    private static long site16Salt;
    private static int site12Mask;
    private static long site37Salt;
    private static int site3Index;
    private static long site6Key;
    private static int site27Mask;
    private static long site42Key;
    private static long site8Key;
    private static int site4Index;
    private static int site13Index;
    private static int site7Index;
    private static long site30Salt;
    private static int site20Index;
    private static int firstValueIndex;
    private static int site42Index;
    private static long site43Salt;
    private static int tempAttributeCount;
    private static long site24Salt;
    private static int site0Index;
    private static long site28Key;
    private static int site29Index;
    private static long site1Key;
    private static int site27Index;
    private static int site34Index;
    private static long site39Key;
    private static int site26Index;
    private static int site42Mask;
    private static long site36Salt;
    private static int unflaggedBit;
    private static int site10Index;
    private static long site4Key;
    private static int site5Index;
    private static long site9Key;
    private static int thirdValueIndex;
    private static int site40Index;
    private static int unrestrictedBit = Integer.reverse(0);
    private static int site9Mask;
    private static int site2Mask;
    private static int site31Mask;
    private static int site23Index;
    private static int newFileFormatArgCount;
    private static int formatArgCount;
    private static long site19Key;
    private static int site18Index;
    private static long site11Key;
    private static int site32Index;
    private static long site33Salt;
    private static int site24Index;
    private static int site28Index;
    private static int site6Index;
    private static long site18Key;
    private static long site19Salt;
    private static int site41Index;
    private static String[] decryptedStrings;
    private static int site10Mask;
    private static long site35Key;
    private static float defaultVolume;
    private static int site37Index;
    private static long site17Key;
    private static int site21Mask;
    private static long site34Key;
    private static int site25Index;
    private static long site32Key;
    private static long site15Salt;
    private static long site20Salt;
    private static int formatArgIndex;
    private static long site2Key;
    private static Platform currentPlatform;
    private static long site4Salt;
    private static int site38Index;
    private static int site22Index;
    private static long site21Key;
    private static int secretArgCount;
    private static long site27Key;
    private static long site5Salt;
    private static int encryptedCount;
    private static long site40Key;
    private static long keySeed;
    private static int site1Index;
    private static int site36Index;

    static {
        flaggedBit = Integer.reverse(Integer.MIN_VALUE);
        unflaggedBit = (0 >>> 115 | 0 << ~115 + 1) & ~0;
        site32Index = 0 >>> 231 | 0 << -231;
        site32Key = Long.reverse(-6550501547986262679L);
        site33Index = Integer.reverse(Integer.MIN_VALUE);
        site33Key = Long.reverse(-497663648800316055L);
        site33Salt = Long.reverse(6629298651489370112L);
        loopStart = Integer.reverse(0);
        site28Index = Integer.reverse(1073741824);
        site28Key = Long.reverse(-497663648800316055L);
        site28Salt = Long.reverse(6629298651489370112L);
        site29Index = (393216 >>> 177 | 393216 << -177) & ~0;
        site29Key = Long.reverse(-6550501547986262679L);
        site30Index = 2048 >>> 9 | 2048 << -9;
        site30Key = Long.reverse(-497663648800316055L);
        site30Salt = Long.reverse(6629298651489370112L);
        site31Index = 20480 >>> 76 | 20480 << -76;
        site31Mask = -1 >>> 50 | -1 << -50;
        site31Key = Long.reverse(-6550501547986262679L);
        site15Index = 384 >>> 134 | 384 << ~134 + 1;
        site15Key = Long.reverse(-497663648800316055L);
        site15Salt = Long.reverse(6629298651489370112L);
        site16Index = Integer.reverse(-536870912);
        site16Key = Long.reverse(-497663648800316055L);
        site16Salt = Long.reverse(6629298651489370112L);
        site17Index = 4194304 >>> 19 | 4194304 << -19;
        site17Key = Long.reverse(-497663648800316055L);
        site17Salt = Long.reverse(6629298651489370112L);
        site18Index = Integer.reverse(-1879048192);
        site18Key = Long.reverse(-6550501547986262679L);
        site19Index = (327680 >>> 175 | 327680 << ~175 + 1) & ~0;
        site19Key = Long.reverse(-497663648800316055L);
        site19Salt = Long.reverse(6629298651489370112L);
        site20Index = 1408 >>> 167 | 1408 << -167;
        site20Key = Long.reverse(-497663648800316055L);
        site20Salt = Long.reverse(6629298651489370112L);
        formatArgCount = 134217728 >>> 219 | 134217728 << ~219 + 1;
        formatArgIndex = Integer.reverse(0);
        site21Index = (1536 >>> 39 | 1536 << ~39 + 1) & ~0;
        site21Mask = (-1 >>> 211 | -1 << -211) & ~0;
        site21Key = Long.reverse(-6550501547986262679L);
        site22Index = 218103808 >>> 88 | 218103808 << ~88 + 1;
        site22Key = Long.reverse(-497663648800316055L);
        site22Salt = Long.reverse(6629298651489370112L);
        site23Index = Integer.reverse(1879048192);
        site23Key = Long.reverse(-6550501547986262679L);
        site24Index = (7680 >>> 201 | 7680 << ~201 + 1) & ~0;
        site24Key = Long.reverse(-497663648800316055L);
        site24Salt = Long.reverse(6629298651489370112L);
        newFileFormatArgCount = 65536 >>> 16 | 65536 << -16;
        newFileFormatArgIndex = (0 >>> 192 | 0 << ~192 + 1) & ~0;
        site25Index = 8192 >>> 73 | 8192 << -73;
        site25Key = Long.reverse(-497663648800316055L);
        site25Salt = Long.reverse(6629298651489370112L);
        site26Index = 71303168 >>> 150 | 71303168 << ~150 + 1;
        site26Mask = (-1 >>> 187 | -1 << ~187 + 1) & ~0;
        site26Key = Long.reverse(-6550501547986262679L);
        site27Index = Integer.reverse(1207959552);
        site27Mask = (-1 >>> 37 | -1 << ~37 + 1) & ~0;
        site27Key = Long.reverse(-6550501547986262679L);
        site43Index = 77824 >>> 236 | 77824 << -236;
        site43Key = Long.reverse(-497663648800316055L);
        site43Salt = Long.reverse(6629298651489370112L);
        site13Index = (5 >>> 222 | 5 << ~222 + 1) & ~0;
        site13Key = Long.reverse(-497663648800316055L);
        site13Salt = Long.reverse(6629298651489370112L);
        site14Index = 1344 >>> 134 | 1344 << ~134 + 1;
        site14Key = Long.reverse(-6550501547986262679L);
        site40Index = Integer.reverse(1744830464);
        site40Key = Long.reverse(-6550501547986262679L);
        site39Index = Integer.reverse(-402653184);
        site39Key = Long.reverse(-6550501547986262679L);
        site41Index = Integer.reverse(402653184);
        site41Mask = Integer.reverse(-1);
        site41Key = Long.reverse(-6550501547986262679L);
        site42Index = Integer.reverse(-1744830464);
        site42Mask = Integer.reverse(-1);
        site42Key = Long.reverse(-6550501547986262679L);
        site35Index = (53248 >>> 203 | 53248 << -203) & ~0;
        site35Key = Long.reverse(-497663648800316055L);
        site35Salt = Long.reverse(6629298651489370112L);
        site34Index = Integer.reverse(-671088640);
        site34Key = Long.reverse(-6550501547986262679L);
        site37Index = Integer.reverse(939524096);
        site37Key = Long.reverse(-497663648800316055L);
        site37Salt = Long.reverse(6629298651489370112L);
        site36Index = 237568 >>> 141 | 237568 << -141;
        site36Key = Long.reverse(-497663648800316055L);
        site36Salt = Long.reverse(6629298651489370112L);
        defaultVolume = Float.intBitsToFloat(2144256 >>> 151 | 2144256 << ~151 + 1);
        soundPayloadType = Integer.reverse(536870912);
        soundArgCount = Integer.reverse(268435456);
        firstLabelIndex = Integer.reverse(0);
        site9Index = Integer.reverse(2013265920);
        site9Mask = -1 >>> 99 | -1 << ~99 + 1;
        site9Key = Long.reverse(-6550501547986262679L);
        firstValueIndex = (4194304 >>> 246 | 4194304 << -246) & ~0;
        firstValue = Integer.reverse(0);
        secondLabelIndex = (33554432 >>> 248 | 33554432 << ~248 + 1) & ~0;
        site10Index = Integer.reverse(-134217728);
        site10Mask = (-1 >>> 90 | -1 << ~90 + 1) & ~0;
        site10Key = Long.reverse(-6550501547986262679L);
        secondValueIndex = Integer.reverse(-1073741824);
        thirdLabelIndex = Integer.reverse(536870912);
        site11Index = 16384 >>> 9 | 16384 << ~9 + 1;
        site11Key = Long.reverse(-497663648800316055L);
        site11Salt = Long.reverse(6629298651489370112L);
        thirdValueIndex = (10 >>> 33 | 10 << ~33 + 1) & ~0;
        fourthLabelIndex = Integer.reverse(1610612736);
        site12Index = 268435458 >>> 124 | 268435458 << -124;
        site12Mask = Integer.reverse(-1);
        site12Key = Long.reverse(-6550501547986262679L);
        fourthValueIndex = Integer.reverse(-536870912);
        secretArgCount = 0 >>> 153 | 0 << ~153 + 1;
        site38Index = Integer.reverse(1140850688);
        site38Mask = (-1 >>> 161 | -1 << -161) & ~0;
        site38Key = Long.reverse(-6550501547986262679L);
        decryptedCount = 11264 >>> 104 | 11264 << -104;
        encryptedCount = Integer.reverse(872415232);
        site0Index = Integer.reverse(-1006632960);
        site0Key = Long.reverse(-6550501547986262679L);
        site1Index = Integer.reverse(603979776);
        site1Key = Long.reverse(-497663648800316055L);
        site1Salt = Long.reverse(6629298651489370112L);
        tempAttributeCount = Integer.reverse(0);
        site2Index = Integer.reverse(-1543503872);
        site2Mask = -1 >>> 189 | -1 << -189;
        site2Key = Long.reverse(-6550501547986262679L);
        site3Index = 38 >>> 128 | 38 << ~128 + 1;
        site3Mask = -1 >>> 22 | -1 << -22;
        site3Key = Long.reverse(-6550501547986262679L);
        site4Index = Integer.reverse(-469762048);
        site4Key = Long.reverse(-497663648800316055L);
        site4Salt = Long.reverse(6629298651489370112L);
        site5Index = Integer.reverse(335544320);
        site5Key = Long.reverse(-497663648800316055L);
        site5Salt = Long.reverse(6629298651489370112L);
        secondTempAttributeCount = Integer.reverse(0);
        site6Index = Integer.reverse(-1811939328);
        site6Mask = (-1 >>> 175 | -1 << -175) & ~0;
        site6Key = Long.reverse(-6550501547986262679L);
        site7Index = 22020096 >>> 179 | 22020096 << ~179 + 1;
        site7Mask = Integer.reverse(-1);
        site7Key = Long.reverse(-6550501547986262679L);
        site8Index = Integer.reverse(-738197504);
        site8Mask = -1 >>> 155 | -1 << -155;
        site8Key = Long.reverse(-6550501547986262679L);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        String suffix = stringSite0(site0Index, site0Key);
        Path tempPath = null;
        try {
            tempPath = Files.createTempFile(stringSite1(site1Index, site1Key ^ site1Salt), suffix,
                    new FileAttribute[tempAttributeCount]);
        } catch (IOException e) {
            Logger2.error(stringSite2(site2Index & site2Mask, site2Key), e);
        }
        if (tempPath != null) {
            File tempFile = tempPath.toFile();
            try {
                FileUtil.copyResource(stringSite3(site3Index & site3Mask, site3Key) + Platform.PRIMARY.fileName,
                        tempFile);
            } catch (IOException e) {
                throw new RuntimeException(stringSite4(site4Index, site4Key ^ site4Salt), e);
            }
            primaryFile = new FileHandle(tempFile);
            tempFile.deleteOnExit();
            Path secondTempPath = null;
            try {
                secondTempPath = Files.createTempFile(stringSite5(site5Index, site5Key ^ site5Salt), suffix,
                        new FileAttribute[secondTempAttributeCount]);
            } catch (IOException e) {
                Logger2.error(stringSite6(site6Index & site6Mask, site6Key), e);
            }
            if (secondTempPath != null) {
                File secondTempFile = secondTempPath.toFile();
                try {
                    FileUtil.copyResource(stringSite7(site7Index & site7Mask, site7Key) + Platform.SECONDARY.fileName,
                            secondTempFile);
                } catch (IOException e) {
                    throw new RuntimeException(stringSite8(site8Index & site8Mask, site8Key), e);
                }
                secondaryFile = new FileHandle(secondTempFile);
                secondTempFile.deleteOnExit();
            } else {
                secondaryFile = null;
            }
        } else {
            primaryFile = null;
            secondaryFile = null;
        }
        messageSenders = new EnumMap<>(Platform.class);
        currentPlatform = Platform.PRIMARY;
    }

    public static void playSound(final MessageTarget sender, final SoundEvent soundEvent, final float volume,
            final float pitch) {
        if (sender instanceof Recipient && MessageType2.SOUNDS.asBoolean()) {
            final Recipient recipient = (Recipient) sender;
            if (LoginPlugin.getInstance().usesMessaging()) {
                final PayloadData channel = ((Payload) LoginPlugin.getInstance().getMessenger()).getChannel();
                int payloadType = soundPayloadType;
                Object[] elements = new Object[soundArgCount];
                elements[firstLabelIndex] = stringSite9(site9Index & site9Mask, site9Key);
                elements[firstValueIndex] = firstValue;
                elements[secondLabelIndex] = stringSite10(site10Index & site10Mask, site10Key);
                elements[secondValueIndex] = soundEvent.name();
                elements[thirdLabelIndex] = stringSite11(site11Index, site11Key ^ site11Salt);
                elements[thirdValueIndex] = volume;
                elements[fourthLabelIndex] = stringSite12(site12Index & site12Mask, site12Key);
                elements[fourthValueIndex] = pitch;
                channel.send(recipient, payloadType, elements);
            } else {
                playSoundAt(recipient, soundEvent, volume, pitch);
            }
        }
    }

    public static void sendMessage(final MessageTarget sender, final MessageKey key, final Object... args) {
        sendMessage(sender, key, null, args);
    }

    public static Platform getCurrentPlatform() {
        return currentPlatform;
    }

    // Bootstrap for the string call sites; the decryptor is looked up by its name
    private static Object bootstrap(final MethodHandles.Lookup caller, final String name,
            final MethodType methodType) {
        try {
            return new MutableCallSite(caller.findStatic(PluginCore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(MapleStrings.decodeBeta("", (byte) 106, 66),
                            PluginCore.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(LarchStrings.decodeGamma("", (byte) 106, 67) + name
                    + PalmStrings.decodeBeta("", (byte) 106, 66) + methodType.toString(), ex);
        }
    }

    public static boolean isFlagC() {
        return currentPlatform == Platform.FLAGGED ? (flaggedBit & 1) != 0 : (unflaggedBit & 1) != 0;
    }

    public static String formatKey(final Platform platform, final MessageKey key, final Object... args) {
        if (key.multiline) {
            List<String> lines = getMessageSender(platform).lines(key, args);
            return String.join(stringSite13(site13Index, site13Key ^ site13Salt), lines)
                    + stringSite14(site14Index, site14Key);
        }
        return getMessageSender(platform).rawText(key, args);
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = -7590951543448278881L;
            long key = keySeed ^ 0xf0f33750456e565L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyBytes[keyIndex] = (byte) (int) (key << keyIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = AlderStrings.decodeEpsilon("", (byte) 88, 69);
                        encryptedStrings[1] = AshStrings.decodeEpsilon("", (byte) 88, 69);
                        encryptedStrings[2] = BeechStrings.decodeGamma("", (byte) 88, 67);
                        encryptedStrings[3] = BirchStrings.decodeZeta("", (byte) 88, 70);
                        encryptedStrings[4] = CedarStrings.decodeAlpha("", (byte) 88, 65);
                        encryptedStrings[5] = CherryStrings.decodeEpsilon("", (byte) 88, 69);
                        encryptedStrings[6] = CypressStrings.decodeGamma("", (byte) 88, 67);
                        encryptedStrings[7] = ElmStrings.decodeAlpha("", (byte) 88, 65);
                        encryptedStrings[8] = FirStrings.decodeZeta("", (byte) 88, 70);
                        encryptedStrings[9] = ElmStrings.decodeZeta("", (byte) 88, 70);
                        encryptedStrings[10] = HazelStrings.decodeGamma("", (byte) 88, 67);
                        encryptedStrings[11] = HemlockStrings.decodeDelta("", (byte) 88, 68);
                        encryptedStrings[12] = AshStrings.decodeEpsilon("", (byte) 88, 69);
                        encryptedStrings[13] = BirchStrings.decodeEpsilon("", (byte) 88, 69);
                        encryptedStrings[14] = CherryStrings.decodeEpsilon("", (byte) 88, 69);
                        encryptedStrings[15] = ElmStrings.decodeAlpha("", (byte) 88, 65);
                        encryptedStrings[16] = CedarStrings.decodeBeta("", (byte) 88, 66);
                        encryptedStrings[17] = HollyStrings.decodeAlpha("", (byte) 88, 65);
                        encryptedStrings[18] = JuniperStrings.decodeZeta("", (byte) 88, 70);
                        encryptedStrings[19] = CypressStrings.decodeAlpha("", (byte) 88, 65);
                        encryptedStrings[20] = HemlockStrings.decodeEpsilon("", (byte) 88, 69);
                        encryptedStrings[21] = ElmStrings.decodeBeta("", (byte) 88, 66);
                        encryptedStrings[22] = AlderStrings.decodeZeta("", (byte) 88, 70);
                        encryptedStrings[23] = JuniperStrings.decodeEpsilon("", (byte) 88, 69);
                        encryptedStrings[24] = BeechStrings.decodeBeta("", (byte) 88, 66);
                        encryptedStrings[25] = LarchStrings.decodeBeta("", (byte) 88, 66);
                        encryptedStrings[26] = LaurelStrings.decodeAlpha("", (byte) 88, 65);
                        encryptedStrings[27] = LindenStrings.decodeDelta("", (byte) 88, 68);
                        encryptedStrings[28] = JuniperStrings.decodeZeta("", (byte) 88, 70);
                        encryptedStrings[29] = ElmStrings.decodeDelta("", (byte) 88, 68);
                        encryptedStrings[30] = CypressStrings.decodeDelta("", (byte) 88, 68);
                        encryptedStrings[31] = AshStrings.decodeZeta("", (byte) 88, 70);
                        encryptedStrings[32] = BirchStrings.decodeZeta("", (byte) 88, 70);
                        encryptedStrings[33] = BeechStrings.decodeZeta("", (byte) 88, 70);
                        encryptedStrings[34] = AlderStrings.decodeGamma("", (byte) 88, 67);
                        encryptedStrings[35] = MapleStrings.decodeAlpha("", (byte) 88, 65);
                        encryptedStrings[36] = MyrtleStrings.decodeAlpha("", (byte) 88, 65);
                        encryptedStrings[37] = FirStrings.decodeDelta("", (byte) 88, 68);
                        encryptedStrings[38] = OakStrings.decodeBeta("", (byte) 88, 66);
                        encryptedStrings[39] = CedarStrings.decodeBeta("", (byte) 88, 66);
                        encryptedStrings[40] = HollyStrings.decodeAlpha("", (byte) 88, 65);
                        encryptedStrings[41] = AlderStrings.decodeDelta("", (byte) 88, 68);
                        encryptedStrings[42] = BeechStrings.decodeEpsilon("", (byte) 88, 69);
                        encryptedStrings[43] = OliveStrings.decodeBeta("", (byte) 88, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = MyrtleStrings.decodeZeta("", (byte) 88, 70);
                        encryptedStrings[1] = MapleStrings.decodeZeta("", (byte) 88, 70);
                        encryptedStrings[2] = LindenStrings.decodeAlpha("", (byte) 88, 65);
                        encryptedStrings[3] = CherryStrings.decodeEpsilon("", (byte) 88, 69);
                        encryptedStrings[4] = HollyStrings.decodeEpsilon("", (byte) 88, 69);
                        encryptedStrings[5] = HazelStrings.decodeGamma("", (byte) 88, 67);
                        encryptedStrings[6] = BirchStrings.decodeAlpha("", (byte) 88, 65);
                        encryptedStrings[7] = AshStrings.decodeDelta("", (byte) 88, 68);
                        encryptedStrings[8] = PalmStrings.decodeDelta("", (byte) 88, 68);
                        encryptedStrings[9] = PineStrings.decodeZeta("", (byte) 88, 70);
                        encryptedStrings[10] = JuniperStrings.decodeBeta("", (byte) 88, 66);
                        encryptedStrings[11] = PoplarStrings.decodeBeta("", (byte) 88, 66);
                        encryptedStrings[12] = HollyStrings.decodeAlpha("", (byte) 88, 65);
                        encryptedStrings[13] = RowanStrings.decodeZeta("", (byte) 88, 70);
                        encryptedStrings[14] = AshStrings.decodeGamma("", (byte) 88, 67);
                        encryptedStrings[15] = SpruceStrings.decodeZeta("", (byte) 88, 70);
                        encryptedStrings[16] = SycamoreStrings.decodeZeta("", (byte) 88, 70);
                        encryptedStrings[17] = SycamoreStrings.decodeBeta("", (byte) 88, 66);
                        encryptedStrings[18] = RowanStrings.decodeDelta("", (byte) 88, 68);
                        encryptedStrings[19] = CedarStrings.decodeEpsilon("", (byte) 88, 69);
                        encryptedStrings[20] = JuniperStrings.decodeEpsilon("", (byte) 88, 69);
                        encryptedStrings[21] = CherryStrings.decodeEpsilon("", (byte) 88, 69);
                        encryptedStrings[22] = PoplarStrings.decodeGamma("", (byte) 88, 67);
                        encryptedStrings[23] = OakStrings.decodeDelta("", (byte) 88, 68);
                        encryptedStrings[24] = PalmStrings.decodeDelta("", (byte) 88, 68);
                        encryptedStrings[25] = OakStrings.decodeDelta("", (byte) 88, 68);
                        encryptedStrings[26] = JuniperStrings.decodeAlpha("", (byte) 88, 65);
                        encryptedStrings[27] = CherryStrings.decodeEpsilon("", (byte) 88, 69);
                        encryptedStrings[28] = WalnutStrings.decodeEpsilon("", (byte) 88, 69);
                        encryptedStrings[29] = LarchStrings.decodeBeta("", (byte) 88, 66);
                        encryptedStrings[30] = HollyStrings.decodeZeta("", (byte) 88, 70);
                        encryptedStrings[31] = CherryStrings.decodeGamma("", (byte) 88, 67);
                        encryptedStrings[32] = AshStrings.decodeBeta("", (byte) 88, 66);
                        encryptedStrings[33] = LaurelStrings.decodeZeta("", (byte) 88, 70);
                        encryptedStrings[34] = JuniperStrings.decodeGamma("", (byte) 88, 67);
                        encryptedStrings[35] = WillowStrings.decodeBeta("", (byte) 88, 66);
                        encryptedStrings[36] = WillowStrings.decodeAlpha("", (byte) 88, 65);
                        encryptedStrings[37] = LarchStrings.decodeDelta("", (byte) 88, 68);
                        encryptedStrings[38] = PoplarStrings.decodeBeta("", (byte) 88, 66);
                        encryptedStrings[39] = HazelStrings.decodeAlpha("", (byte) 88, 65);
                        encryptedStrings[40] = CypressStrings.decodeAlpha("", (byte) 88, 65);
                        encryptedStrings[41] = OliveStrings.decodeZeta("", (byte) 88, 70);
                        encryptedStrings[42] = AshStrings.decodeEpsilon("", (byte) 88, 69);
                        encryptedStrings[43] = YewStrings.decodeDelta("", (byte) 88, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = WalnutStrings.decodeEpsilon("", (byte) 88, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = LarchStrings.decodeZeta("", (byte) 88, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static void checkFile(final Holder<?> holder, final FileHandle fileHandle, final String header) {
        if (currentPlatform == null) {
            throw new IllegalStateException(stringSite15(site15Index, site15Key ^ site15Salt));
        }
        if (fileHandle.exists()) {
            final int fileRevision = fileHandle.getInt(stringSite16(site16Index, site16Key ^ site16Salt));
            if (fileRevision > 0 && currentPlatform.revision > 0) {
                final ConfigStore config = holder.getPlugin().getConfig();
                String storedCode = config.getString(stringSite17(site17Index, site17Key ^ site17Salt));
                if (storedCode == null) {
                    config.set(stringSite18(site18Index, site18Key), storedCode = currentPlatform.code);
                    config.save();
                }
                if (currentPlatform.revision != fileRevision && !currentPlatform.code.equals(storedCode)) {
                    final File file = fileHandle.getFile();
                    final String baseName = FileUtil.getBaseName(file);
                    if (file.renameTo(FileUtil.sibling(file, baseName + stringSite19(site19Index, site19Key ^ site19Salt)))
                            && !fileHandle.exists()) {
                        StringBuilder builder = new StringBuilder().append(stringSite20(site20Index, site20Key ^ site20Salt));
                        Object[] formatArgs = new Object[formatArgCount];
                        formatArgs[formatArgIndex] = currentPlatform.displayName;
                        if (fileHandle.create(builder.append(String.format(header, formatArgs)).toString())) {
                            Logger2.info(stringSite21(site21Index & site21Mask, site21Key) + file.getName()
                                    + stringSite22(site22Index, site22Key ^ site22Salt) + currentPlatform.code
                                    + stringSite23(site23Index, site23Key));
                        }
                    }
                }
            }
        } else {
            StringBuilder builder = new StringBuilder().append(stringSite24(site24Index, site24Key ^ site24Salt));
            Object[] formatArgs = new Object[newFileFormatArgCount];
            formatArgs[newFileFormatArgIndex] = currentPlatform.displayName;
            if (fileHandle.create(builder.append(String.format(header, formatArgs)).toString())) {
                Logger2.info(stringSite25(site25Index, site25Key ^ site25Salt) + fileHandle.getFile().getName()
                        + stringSite26(site26Index & site26Mask, site26Key));
                final ConfigStore config = holder.getPlugin().getConfig();
                config.set(stringSite27(site27Index & site27Mask, site27Key), currentPlatform.code);
                config.save();
            }
        }
    }

    private static void playSoundAt(final Recipient recipient, final SoundEvent soundEvent, final float volume,
            final float pitch) {
        final Player player = (Player) recipient.getHandle();
        soundEvent.resolve(sound -> player.playSound(player.getLocation(), sound, volume, pitch));
    }

    public static MessageBuilder builderFor(final ChannelKey channelKey, final Recipient recipient) {
        final PlayerState state = LoginPlugin.getInstance().getPlayerStates().get(recipient);
        return getMessageSender(state != null ? state.getPlatform() : getCurrentPlatform()).builder(channelKey);
    }

    static void load(final LoginPlugin loginPlugin) {
        final ErrorReport report = new ErrorReport();
        final String secret = getSecret();
        currentPlatform = Platform.parse(secret);
        final boolean loadAll = MessageType2.LOAD_ALL_PLATFORMS.asBoolean();
        if (loadAll) {
            Platform[] platforms = Platform.values();
            int length = platforms.length;
            for (int index = loopStart; index < length; index++) {
                Platform platform = platforms[index];
                if (platform != Platform.CUSTOM || Platform.parse(secret) == Platform.CUSTOM) {
                    registerSender(loginPlugin, platform);
                }
            }
        } else {
            registerSender(loginPlugin, currentPlatform);
        }
        checkFile(loginPlugin, loginPlugin.getMessagesFile(), stringSite28(site28Index, site28Key ^ site28Salt));
        Logger2.info(stringSite29(site29Index, site29Key) + report.describe()
                + stringSite30(site30Index, site30Key ^ site30Salt) + loadAll
                + stringSite31(site31Index & site31Mask, site31Key));
    }

    static void reload(final LoginPlugin loginPlugin) {
        final ErrorReport report = new ErrorReport();
        currentPlatform = Platform.parse(getSecret());
        registerSender(loginPlugin, currentPlatform);
        Logger2.info(stringSite32(site32Index, site32Key) + report.describe()
                + stringSite33(site33Index, site33Key ^ site33Salt));
    }

    public static List<String> formatAll(final MessageKey key, final Recipient recipient, final Object... args) {
        return formatAllWithReplacement(key, recipient.getName(), recipient, args);
    }

    public static void sendMessage(final MessageTarget sender, final MessageKey key, final Consumer<String> consumer,
            final Object... args) {
        if (sender instanceof Recipient) {
            final Recipient recipient = (Recipient) sender;
            final String name = recipient.getName();
            final PlayerState state = LoginPlugin.getInstance().getPlayerStates().get(recipient);
            final Platform platform = state != null ? state.getPlatform() : getCurrentPlatform();
            if (key.multiline) {
                for (String line : getMessageSender(platform).rawLines(key, args)) {
                    final String replaced = line.replace(stringSite35(site35Index, site35Key ^ site35Salt), name)
                            .replace(stringSite34(site34Index, site34Key), recipient.getDisplayName());
                    if (consumer != null) {
                        consumer.accept(replaced);
                        continue;
                    }
                    recipient.sendMessage(replaced);
                }
            } else {
                final String text = getMessageSender(platform).rawText(key, args);
                if (!text.isEmpty()) {
                    final String replaced = text.replace(stringSite37(site37Index, site37Key ^ site37Salt), name)
                            .replace(stringSite36(site36Index, site36Key ^ site36Salt), recipient.getDisplayName());
                    if (consumer != null) {
                        consumer.accept(replaced);
                    } else {
                        recipient.sendMessage(replaced);
                    }
                }
            }
        } else if (key.multiline) {
            for (final String line : getMessageSender(currentPlatform).lines(key, args)) {
                if (consumer != null) {
                    consumer.accept(line);
                    continue;
                }
                sender.sendMessage(line);
            }
        } else {
            final String text = getMessageSender(currentPlatform).rawText(key, args);
            if (!text.isEmpty()) {
                if (consumer != null) {
                    consumer.accept(text);
                } else {
                    sender.sendMessage(text);
                }
            }
        }
    }

    public static String formatMessage(final MessageKey key, final Recipient recipient, final Object... args) {
        return formatWithReplacement(key, recipient.getName(), recipient, args);
    }

    public static List<String> formatAllWithReplacement(final MessageKey key, final String name,
            @Nullable final Recipient recipient, final Object... args) {
        final PlayerState state = recipient != null
                ? LoginPlugin.getInstance().getPlayerStates().find(recipient) : null;
        final List<String> lines = getMessageSender(state != null ? state.getPlatform() : getCurrentPlatform())
                .rawLines(key, args);
        lines.replaceAll(line -> line.replace(stringSite38(site38Index & site38Mask, site38Key), name));
        return lines;
    }

    public static String getSecret() {
        return MessageType2.PLATFORM.asString(new Object[secretArgCount]);
    }

    public static void playSound(final MessageTarget sender, final SoundEvent soundEvent) {
        playSound(sender, soundEvent, defaultVolume, 1.0F);
    }

    public static void registerSender(final LoginPlugin plugin, final Platform platform) {
        final String secret = getSecret();
        final MessageSender messageSender = new MessageSender(plugin, platform,
                platform == Platform.CUSTOM ? secret : platform.fileName);
        messageSenders.put(platform, messageSender);
    }

    public static List<String> formatAllCurrent(final MessageKey key, final Object... args) {
        return getMessageSender(currentPlatform).rawLines(key, args);
    }

    public static String formatCurrent(final MessageKey key, final Object... args) {
        return formatKey(currentPlatform, key, args);
    }

    public static String formatWithReplacement(final MessageKey messageKey, final String name,
            @Nullable final Recipient recipient, final Object... args) {
        final PlayerState state = recipient != null
                ? LoginPlugin.getInstance().getPlayerStates().find(recipient) : null;
        final Platform platform = state != null ? state.getPlatform() : getCurrentPlatform();
        if (messageKey.multiline) {
            List<String> lines = getMessageSender(platform).lines(messageKey, args);
            return String.join(stringSite40(site40Index, site40Key), lines)
                    .replace(stringSite39(site39Index, site39Key), name)
                    + stringSite41(site41Index & site41Mask, site41Key);
        }
        return getMessageSender(platform).rawText(messageKey, args)
                .replace(stringSite42(site42Index & site42Mask, site42Key), name);
    }

    public static void sendTemplate(final Recipient recipient, final MessageTemplate messageTemplate) {
        getMessageSender(LoginPlugin.getInstance().getPlayerStates().get(recipient).getPlatform())
                .template(messageTemplate)
                .send(recipient);
    }

    // Decrypts and caches the string at the given index
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x3aL ^ 0xf0f33750456e565L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(PalmStrings.decodeZeta("", (byte) 54, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyBytes[keyIndex] = (byte) (int) (key << keyIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public static MessageSender getMessageSender(final Platform platform) {
        final MessageSender messageSender = messageSenders.get(platform);
        if (messageSender == null) {
            throw new IllegalStateException(platform + stringSite43(site43Index, site43Key ^ site43Salt));
        }
        return messageSender;
    }

    public static boolean isEnabled() {
        return currentPlatform != Platform.SECONDARY && currentPlatform != Platform.ALTERNATE
                ? (unrestrictedBit & 1) != 0 : (restrictedBit & 1) != 0;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each string site links lazily through the bootstrap method and caches the result
    private static String stringSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PluginCore.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite23(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite24(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite25(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite26(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite27(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite28(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite29(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite30(int index, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite31(int index, long key) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite32(int index, long key) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite33(int index, long key) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite34(int index, long key) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite35(int index, long key) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite36(int index, long key) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite37(int index, long key) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite38(int index, long key) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite39(int index, long key) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite40(int index, long key) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite41(int index, long key) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite42(int index, long key) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite43(int index, long key) {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked value or the linkage error for one call site slot
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(45);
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
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
