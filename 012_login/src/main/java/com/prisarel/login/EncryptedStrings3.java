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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStrings3 extends AbstractCommand {

    private static int hashMask;
    private static int sizeCode;
    private static int intConst1;
    private static long longConst1;
    private static long mask;
    private static int intConst2;
    private static int xorKeyInt6;
    private static int intConst3;
    private static long longConst2;
    private static int intConst4;
    private static long xorKeyLong5;
    private static int intConst5;
    private static long verboseFlag;
    private static long keyLow;
    private static long longConst3;
    private static int intConst6;
    private static int intConst7;
    private static int shiftS;
    private static long xorKeyInt7;
    private static int intConst8;
    private static long filterName;
    private static int levelMask;
    private static int intConst9;
    private static int checkFlag;
    private static long longConst4;
    private static long longConst5;
    private static long seedG;
    private static long longConst6;
    private static int intConst10;
    private static int intConst11;
    private static int intConst12;
    private static long xorKeyInt8;
    private static long xorKeyLong2;
    private static long xorKeyInt9;
    private static int cacheSize2;
    private static long longConst7;
    private static int widthCode;
    private static long longConst8;
    private static int timeoutHigh;
    private static String[] stringCache;
    private static long zeroLength;
    private static long cacheSize;
    private static long xorKeyInt5;
    private static long longConst9;
    private static long seedT;
    private static long longConst10;
    private static int lockFlag;
    private static int intConst13;
    private static int intConst14;
    private static String[] encryptedStrings;
    private static int stringCount;
    private static int saltSize;
    private static long seedM;
    private static int intConst15;
    private static int seedL;
    private static long longConst11;
    private static int intConst16;
    private static long seedKey;
    private static long seedU;
    private static int seedI;
    private static int cacheMask = 0 >>> 0 | 0 << -0;
    private static long seedW;
    private static int intConst17;
    private static long registerFlag;
    private static int intConst18;
    private static int startIndex;
    private static int intConst19;
    private static long hashKey;
    private static long xorKeyLong3;
    private static int xorKeyLong10;
    private static long enabled = Long.reverse(3578470206562804589L);
    private static int intConst20;
    private static long timeoutLow;
    private static long flagMask;
    private static long xorKeyLong7;
    private static int intConst21;
    private static int decryptSize;
    private static int pageLimit;
    private static int xorKeyLong1;
    private static long longConst12;
    private static int intConst22;
    private static long longConst13;
    private static long label;
    private static long longConst14;
    private static int intConst23;
    private static long longConst15;
    private static int intConst24;
    private static long longConst16;
    private static long decryptKeyLong;
    private static long longConst17;
    private static int seedH;
    private static long longConst18;
    private static long longConst19;
    private static long seedAC;
    private static int intConst25;
    private static long longConst20;
    private static int seedE = Integer.reverse(Integer.MIN_VALUE);
    private static int intConst26;
    private static int intConst27;
    private static int shiftCount;

    static {
        decryptKeyLong = Long.reverse(-4924325889912691859L);
        seedG = Long.reverse(-8502796096475496448L);
        seedH = Integer.reverse(0);
        seedI = (0 >>> 128 | 0 << -128) & ~0;
        startIndex = (0 >>> 246 | 0 << ~246 + 1) & ~0;
        hashMask = Integer.reverse(1073741824);
        seedL = Integer.reverse(-1);
        seedM = Long.reverse(3578470206562804589L);
        saltSize = Integer.reverse(-1073741824);
        mask = Long.reverse(3578470206562804589L);
        shiftCount = (1073741824 >>> 220 | 1073741824 << -220) & ~0;
        flagMask = Long.reverse(-4924325889912691859L);
        keyLow = Long.reverse(-8502796096475496448L);
        shiftS = Integer.reverse(-1610612736);
        seedT = Long.reverse(-4924325889912691859L);
        seedU = Long.reverse(-8502796096475496448L);
        sizeCode = 98304 >>> 142 | 98304 << -142;
        seedW = Long.reverse(-4924325889912691859L);
        hashKey = Long.reverse(-8502796096475496448L);
        levelMask = 1835008 >>> 210 | 1835008 << ~210 + 1;
        label = Long.reverse(-4924325889912691859L);
        filterName = Long.reverse(-8502796096475496448L);
        widthCode = 8192 >>> 106 | 8192 << -106;
        seedAC = Long.reverse(-4924325889912691859L);
        timeoutLow = Long.reverse(-8502796096475496448L);
        pageLimit = 36 >>> 2 | 36 << -2;
        timeoutHigh = -1 >>> 225 | -1 << ~225 + 1;
        registerFlag = Long.reverse(3578470206562804589L);
        checkFlag = Integer.reverse(1342177280);
        verboseFlag = Long.reverse(3578470206562804589L);
        lockFlag = 1408 >>> 231 | 1408 << ~231 + 1;
        zeroLength = Long.reverse(-4924325889912691859L);
        cacheSize = Long.reverse(-8502796096475496448L);
        stringCount = (196608 >>> 238 | 196608 << -238) & ~0;
        longConst13 = Long.reverse(-4924325889912691859L);
        xorKeyInt8 = Long.reverse(-8502796096475496448L);
        intConst26 = Integer.reverse(-1342177280);
        xorKeyLong2 = Long.reverse(-4924325889912691859L);
        longConst14 = Long.reverse(-8502796096475496448L);
        xorKeyLong10 = 448 >>> 101 | 448 << ~101 + 1;
        longConst12 = Long.reverse(-4924325889912691859L);
        xorKeyInt7 = Long.reverse(-8502796096475496448L);
        xorKeyLong1 = (1006632960 >>> 218 | 1006632960 << -218) & ~0;
        xorKeyInt5 = Long.reverse(-4924325889912691859L);
        xorKeyLong7 = Long.reverse(-8502796096475496448L);
        xorKeyInt6 = 1 >>> 92 | 1 << -92;
        xorKeyLong5 = Long.reverse(-4924325889912691859L);
        longConst17 = Long.reverse(-8502796096475496448L);
        intConst20 = Integer.reverse(-2013265920);
        xorKeyLong3 = Long.reverse(3578470206562804589L);
        intConst25 = 2359296 >>> 209 | 2359296 << ~209 + 1;
        xorKeyInt9 = Long.reverse(-4924325889912691859L);
        longConst4 = Long.reverse(-8502796096475496448L);
        intConst13 = (0 >>> 148 | 0 << -148) & ~0;
        cacheSize2 = 608 >>> 69 | 608 << -69;
        longConst10 = Long.reverse(-4924325889912691859L);
        longConst11 = Long.reverse(-8502796096475496448L);
        decryptSize = (0 >>> 192 | 0 << ~192 + 1) & ~0;
        intConst9 = (10485760 >>> 179 | 10485760 << -179) & ~0;
        intConst7 = -1 >>> 167 | -1 << ~167 + 1;
        longConst20 = Long.reverse(3578470206562804589L);
        intConst3 = 0 >>> 186 | 0 << ~186 + 1;
        intConst27 = Integer.reverse(-1476395008);
        longConst6 = Long.reverse(-4924325889912691859L);
        longConst1 = Long.reverse(-8502796096475496448L);
        intConst14 = 0 >>> 155 | 0 << ~155 + 1;
        intConst23 = (5632 >>> 8 | 5632 << ~8 + 1) & ~0;
        longConst15 = Long.reverse(3578470206562804589L);
        intConst18 = 0 >>> 198 | 0 << -198;
        intConst17 = (-2147483637 >>> 191 | -2147483637 << -191) & ~0;
        longConst3 = Long.reverse(-4924325889912691859L);
        longConst2 = Long.reverse(-8502796096475496448L);
        intConst1 = Integer.reverse(0);
        intConst19 = Integer.reverse(402653184);
        longConst8 = Long.reverse(-4924325889912691859L);
        longConst18 = Long.reverse(-8502796096475496448L);
        intConst2 = (0 >>> 184 | 0 << ~184 + 1) & ~0;
        intConst10 = (6553600 >>> 114 | 6553600 << ~114 + 1) & ~0;
        longConst19 = Long.reverse(3578470206562804589L);
        intConst8 = Integer.reverse(0);
        intConst24 = (26 >>> 160 | 26 << ~160 + 1) & ~0;
        intConst22 = Integer.reverse(-1);
        longConst5 = Long.reverse(3578470206562804589L);
        intConst4 = (0 >>> 197 | 0 << ~197 + 1) & ~0;
        intConst5 = Integer.reverse(-671088640);
        longConst7 = Long.reverse(-4924325889912691859L);
        longConst16 = Long.reverse(-8502796096475496448L);
        intConst11 = 0 >>> 101 | 0 << ~101 + 1;
        intConst12 = Integer.reverse(939524096);
        intConst16 = -1 >>> 237 | -1 << ~237 + 1;
        longConst9 = Long.reverse(3578470206562804589L);
        intConst6 = (0 >>> 139 | 0 << ~139 + 1) & ~0;
        intConst15 = (29 >>> 64 | 29 << ~64 + 1) & ~0;
        intConst21 = Integer.reverse(-1207959552);
        stringCache = new String[intConst15];
        encryptedStrings = new String[intConst21];
        initEncryptedStrings();
    }

    // Binds a call site to the static decryption method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    EncryptedStrings3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 71, 68), EncryptedStrings3.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 71, 70) + name + StringDecoder7.E("", (byte) 71, 69) + type.toString(), e);
        }
    }

    @Override
    public void perform(CommandSender2 commandSender, String[] strings) {
        if (commandSender instanceof LoginPlayer) {
            ActionResultDetail detail = LoginCore.getDetailBuilder().forPlayer((LoginPlayer) commandSender).build();
            detail.add(decryptSite0(hashMask & seedL, seedM));
            detail.add(decryptSite1(saltSize, mask));
            detail.addPair(decryptSite2(shiftCount, flagMask ^ keyLow), decryptSite3(shiftS, seedT ^ seedU));
            detail.addPair(decryptSite4(sizeCode, seedW ^ hashKey), decryptSite5(levelMask, label ^ filterName));
            detail.add(decryptSite6(widthCode, seedAC ^ timeoutLow));
            detail.add(decryptSite7(pageLimit & timeoutHigh, registerFlag));
            detail.addPair(decryptSite8(checkFlag, verboseFlag), decryptSite9(lockFlag, zeroLength ^ cacheSize));
            detail.addPair(decryptSite10(stringCount, longConst13 ^ xorKeyInt8), decryptSite11(intConst26, xorKeyLong2 ^ longConst14));
            detail.add(decryptSite12(xorKeyLong10, longConst12 ^ xorKeyInt7));
            if (sender == DeliveryMode.seedG) {
                detail.addPair(decryptSite13(xorKeyLong1, xorKeyInt5 ^ xorKeyLong7), decryptSite14(xorKeyInt6, xorKeyLong5 ^ longConst17));
            }
            detail.add(decryptSite15(intConst20, xorKeyLong3));
        } else {
            Messenger2.sendMessage(commandSender, decryptSite16(intConst25, xorKeyInt9 ^ longConst4), new Object[intConst13]);
            Messenger2.sendMessage(commandSender, decryptSite17(cacheSize2, longConst10 ^ longConst11), new Object[decryptSize]);
            Messenger2.sendMessage(commandSender, decryptSite18(intConst9 & intConst7, longConst20), new Object[intConst3]);
            Messenger2.sendMessage(commandSender, decryptSite19(intConst27, longConst6 ^ longConst1), new Object[intConst14]);
            Messenger2.sendMessage(commandSender, decryptSite20(intConst23, longConst15), new Object[intConst18]);
            Messenger2.sendMessage(commandSender, decryptSite21(intConst17, longConst3 ^ longConst2), new Object[intConst1]);
            Messenger2.sendMessage(commandSender, decryptSite22(intConst19, longConst8 ^ longConst18), new Object[intConst2]);
            Messenger2.sendMessage(commandSender, decryptSite23(intConst10, longConst19), new Object[intConst8]);
            Messenger2.sendMessage(commandSender, decryptSite24(intConst24 & intConst22, longConst5), new Object[intConst4]);
            if (sender == DeliveryMode.seedG) {
                Messenger2.sendMessage(commandSender, decryptSite25(intConst5, longConst7 ^ longConst16), new Object[intConst11]);
            }
            Messenger2.sendMessage(commandSender, decryptSite26(intConst12 & intConst16, longConst9), new Object[intConst6]);
        }
    }

    public EncryptedStrings3(PluginContext3 plugin) {
        super(plugin, decryptSite27(cacheMask, enabled), decryptSite28(seedE, decryptKeyLong ^ seedG), seedH != 0, seedI != 0, new String[startIndex]);
    }

    private static void initEncryptedStrings() {
        try {
            seedKey = -5276672031505345059L;
            long key = seedKey ^ 0x37610a6e9e530f45L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int idx = 1; idx < keyBytes.length; idx++) {
                keyBytes[idx] = (byte) ((int) (key << idx * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;

            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 5, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 5, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 5, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 5, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it; resolved by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x51L ^ 0x37610a6e9e530f45L;
        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 95, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (derivedKey >>> 56));
            for (int idx = 1; idx < 8; idx++) {
                keyBytes[idx] = (byte) ((int) (derivedKey << idx * 8 >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return stringCache[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptSite0(int site, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int site, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(int site, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(int site, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String decryptSite4(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(5);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite5(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(6);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite6(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(7);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite7(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(8);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite8(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(9);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite9(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(10);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite10(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(11);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite11(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(12);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite12(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(13);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(13, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite13(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(14);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(14, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite14(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(15);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(15, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite15(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(16);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(16, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite16(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(17);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(17, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite17(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(18);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(18, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite18(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(19);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(19, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite19(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(20);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(20, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite20(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(21);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(21, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite21(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(22);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(22, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite22(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(23);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(23, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite23(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(24);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(24, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite24(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(25);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(25, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite25(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(26);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(26, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite26(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(27);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(27, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite27(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(28);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(28, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite28(int site, long key) {
        CallSiteLinkage t = CallSiteLinkage.cells.get(29);
        if (t == null) {
            try {
                t = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                t = CallSiteLinkage.keep(29, null, error);
            }
        }

        try {
            return (String)((CallSite)t.get()).getTarget().invokeExact(site, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
