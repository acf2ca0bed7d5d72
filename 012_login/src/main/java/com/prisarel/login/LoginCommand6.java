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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand6 extends AbstractCommand {

    public LoginCommand6(PluginContext3 plugin) {
        super(plugin, decodeSite31(LoginCommand6.seedC, LoginCommand6.enabled), null, LoginCommand6.seedE != 0,
                LoginCommand6.decryptKeyLong != 0, new String[LoginCommand6.seedG]);
    }

    private static int seedC = Integer.reverse(0);
    private static long enabled = Long.reverse(4118390349842015535L);
    private static int seedE = 16 >>> 68 | 16 << ~68 + 1;
    private static int decryptKeyLong = Integer.reverse(0x80000000);
    private static int seedG = Integer.reverse(0);
    private static int seedH = (0 >>> 198 | 0 << ~198 + 1) & ~0;
    private static int seedI = (2048 >>> 139 | 2048 << ~139 + 1);
    private static int startIndex = 524288 >>> 51 | 524288 << ~51 + 1;
    private static long hashMask = Long.reverse(-349180480509516497L);
    private static long seedL = Long.reverse(-4467570830351532032L);
    private static int seedM = Integer.reverse(0);
    private static int saltSize = (8 >>> 99 | 8 << ~99 + 1) & ~0;
    private static int mask = (-1 >>> 189 | -1 << -189) & ~0;
    private static int shiftCount = (16384 >>> 109 | 16384 << -109) & ~0;
    private static long flagMask = Long.reverse(-349180480509516497L);
    private static long keyLow = Long.reverse(-4467570830351532032L);
    private static int shiftS = Integer.reverse(0);
    private static int seedT = (12582912 >>> 22 | 12582912 << -22);
    private static long seedU = Long.reverse(-349180480509516497L);
    private static long sizeCode = Long.reverse(-4467570830351532032L);
    private static int seedW = 32 >>> 165 | 32 << ~165 + 1;
    private static int hashKey = Integer.reverse(536870912);
    private static long levelMask = Long.reverse(4118390349842015535L);
    private static int label = Integer.reverse(1073741824);
    private static int filterName = (40960 >>> 77 | 40960 << ~77 + 1) & ~0;
    private static int widthCode = Integer.reverse(-1);
    private static long seedAC = Long.reverse(4118390349842015535L);
    private static int timeoutLow = Integer.reverse(-1073741824);
    private static int pageLimit = (25165824 >>> 150 | 25165824 << ~150 + 1);
    private static long timeoutHigh = Long.reverse(4118390349842015535L);
    private static int registerFlag = Integer.reverse(536870912);
    private static int checkFlag = 24576 >>> 77 | 24576 << ~77 + 1;
    private static int verboseFlag = (14336 >>> 43 | 14336 << -43) & ~0;
    private static long lockFlag = Long.reverse(-349180480509516497L);
    private static long zeroLength = Long.reverse(-4467570830351532032L);
    private static int cacheSize = Integer.reverse(268435456);
    private static long stringCount = Long.reverse(-349180480509516497L);
    private static long seedLong17 = Long.reverse(-4467570830351532032L);
    private static int xorKeyInt8 = Integer.reverse(0);
    private static int passIndex3 = Integer.reverse(1073741824);
    private static int xorKeyLong2 = Integer.reverse(-1879048192);
    private static int maskD = -1 >>> 86 | -1 << -86;
    private static long xorKeyLong10 = Long.reverse(4118390349842015535L);
    private static int countG = (0 >>> 29 | 0 << ~29 + 1) & ~0;
    private static int xorKeyInt7 = Integer.reverse(1342177280);
    private static long xorKeyLong1 = Long.reverse(4118390349842015535L);
    private static int xorKeyInt5 = (5767168 >>> 147 | 5767168 << -147) & ~0;
    private static int xorKeyLong7 = Integer.reverse(-1);
    private static long xorKeyInt6 = Long.reverse(4118390349842015535L);
    private static int xorKeyLong5 = Integer.reverse(805306368);
    private static long seedLong14 = Long.reverse(4118390349842015535L);
    private static int countC = Integer.reverse(0);
    private static int xorKeyLong3 = (8 >>> 65 | 8 << ~65 + 1) & ~0;
    private static int bitsF = Integer.reverse(-1342177280);
    private static long xorKeyInt9 = Long.reverse(-349180480509516497L);
    private static long xorKeyLong6 = Long.reverse(-4467570830351532032L);
    private static int bitsC = Integer.reverse(1879048192);
    private static long cacheSize2 = Long.reverse(4118390349842015535L);
    private static int countB = Integer.reverse(0);
    private static int passIndex2 = Integer.reverse(1073741824);
    private static int decryptSize = (-2147483641 >>> 63 | -2147483641 << ~63 + 1);
    private static long xorKeyLong9 = Long.reverse(4118390349842015535L);
    private static int countP = 0 >>> 156 | 0 << ~156 + 1;
    private static int maskE = Integer.reverse(134217728);
    private static int maskL = Integer.reverse(-1);
    private static long seedLong15 = Long.reverse(4118390349842015535L);
    private static int countF = Integer.reverse(0);
    private static int passIndex1 = (6144 >>> 11 | 6144 << -11) & ~0;
    private static int maskH = 17 >>> 224 | 17 << -224;
    private static int maskK = -1 >>> 253 | -1 << -253;
    private static long seedLong2 = Long.reverse(4118390349842015535L);
    private static int xorKeyInt1 = Integer.reverse(1207959552);
    private static long seedLong4 = Long.reverse(-349180480509516497L);
    private static long seedLong19 = Long.reverse(-4467570830351532032L);
    private static int maskC = (-1073741820 >>> 158 | -1073741820 << ~158 + 1) & ~0;
    private static long seedLong8 = Long.reverse(-349180480509516497L);
    private static long seedLong12 = Long.reverse(-4467570830351532032L);
    private static int maskA = 327680 >>> 142 | 327680 << -142;
    private static int maskF = Integer.reverse(-1);
    private static long seedLong7 = Long.reverse(4118390349842015535L);
    private static int countH = Integer.reverse(0);
    private static int bitsA = (50331648 >>> 152 | 50331648 << -152) & ~0;
    private static int bitsG = Integer.reverse(-1476395008);
    private static long seedLong1 = Long.reverse(4118390349842015535L);
    private static int maskI = 180224 >>> 13 | 180224 << -13;
    private static long seedLong16 = Long.reverse(-349180480509516497L);
    private static long seedLong5 = Long.reverse(-4467570830351532032L);
    private static int countN = (0 >>> 81 | 0 << -81) & ~0;
    private static int targetIndex1 = (4 >>> 193 | 4 << ~193 + 1) & ~0;
    private static int bitsH = Integer.reverse(-402653184);
    private static long seedLong22 = Long.reverse(-349180480509516497L);
    private static long seedLong21 = Long.reverse(-4467570830351532032L);
    private static int sizeB = Integer.reverse(0);
    private static int initFlagA = Integer.reverse(0);
    private static int bitsB = Integer.reverse(-1073741824);
    private static int bitsH1 = Integer.reverse(402653184);
    private static long seedLong11 = Long.reverse(4118390349842015535L);
    private static int bitsE = Integer.reverse(-1744830464);
    private static long seedLong3 = Long.reverse(-349180480509516497L);
    private static long seedLong18 = Long.reverse(-4467570830351532032L);
    private static int countD = Integer.reverse(0);
    private static int targetIndex2 = (1 >>> 95 | 1 << -95) & ~0;
    private static int sizeA = Integer.reverse(1476395008);
    private static int maskM = (-1 >>> 188 | -1 << -188) & ~0;
    private static long seedLong10 = Long.reverse(4118390349842015535L);
    private static int countL = (0 >>> 53 | 0 << ~53 + 1) & ~0;
    private static int maskG = (221184 >>> 141 | 221184 << -141) & ~0;
    private static long seedLong20 = Long.reverse(-349180480509516497L);
    private static long seedLong9 = Long.reverse(-4467570830351532032L);
    private static int countE = (0 >>> 197 | 0 << -197) & ~0;
    private static int altIndexA = (0x80000000 >>> 31 | 0x80000000 << ~31 + 1) & ~0;
    private static int altIndexB = Integer.reverse(0);
    private static int bitsD = Integer.reverse(939524096);
    private static int maskB = (-1 >>> 14 | -1 << -14) & ~0;
    private static long seedLong6 = Long.reverse(4118390349842015535L);
    private static int maskP = Integer.reverse(-1207959552);
    private static int maskO = Integer.reverse(-1);
    private static long xorKeyLong4 = Long.reverse(4118390349842015535L);
    private static int countI = Integer.reverse(0);
    private static int bitsI = Integer.reverse(2013265920);
    private static long xorKeyLong8 = Long.reverse(-349180480509516497L);
    private static long hashLong1 = Long.reverse(-4467570830351532032L);
    private static int countK = Integer.reverse(0);
    private static int maskJ = (520093696 >>> 216 | 520093696 << ~216 + 1);
    private static long seedLong13 = Long.reverse(4118390349842015535L);
    private static int countO = 0 >>> 140 | 0 << -140;
    private static int arraySize1 = Integer.reverse(67108864);
    private static int arraySize2 = (1 >>> 251 | 1 << -251);
    private static String[] decryptedStrings = new String[arraySize1];
    private static String[] encryptedStrings = new String[arraySize2];
    private static long cacheMask;

    static {
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            cacheMask = -817582416189266721L;
            long key = cacheMask ^ 0xDD0B21239840CADCL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56 & 0xff);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << (i * 8) >>> 56 & 0xff);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 121, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 121, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 121, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 121, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 121, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 121, 65);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 121, 67);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 121, 67);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 121, 67);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 121, 68);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 121, 67);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 121, 68);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 121, 68);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 121, 69);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 121, 69);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 121, 68);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 121, 67);
                        encryptedStrings[31] = StringDecoder7.D("", (byte) 121, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 121, 70);
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 121, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 121, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 121, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 121, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 121, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 121, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 121, 69);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 121, 67);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 121, 67);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 121, 68);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 121, 68);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 121, 69);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 121, 65);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 121, 68);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 121, 68);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 121, 68);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 121, 65);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 121, 67);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 121, 69);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[30] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 121, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 121, 65);
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x43L ^ 0xDD0B21239840CADCL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 66, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56 & 0xff);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << (i * 8) >>> 56 & 0xff);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand6.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 8, 66), LoginCommand6.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 8, 69) + name + StringDecoder7.A("", (byte) 8, 65) + type.toString(), e);
        }
    }

    @Override
    public void execute(CommandSender2 sender, String[] args) {
        if (sender instanceof LoginPlayer) {
            Messenger2.sendKey(sender, MessageKeys.keyA, new Object[LoginCommand6.seedH]);
            return;
        }

        if (args.length == LoginCommand6.seedI) {
            Messenger2.sendMessage(sender, decodeSite0(LoginCommand6.startIndex, LoginCommand6.hashMask ^ LoginCommand6.seedL), new Object[LoginCommand6.seedM]);
            return;
        }

        try {
            String arg = args[LoginCommand6.saltSize].toLowerCase(Locale.ENGLISH);
            // Subcommand names are decrypted at runtime, so they are matched by hash code first.
            int action = LoginCommand6.mask;
            switch (arg.hashCode()) {
                case -804016428:
                    if (arg.equals(decodeSite1(LoginCommand6.filterName & LoginCommand6.widthCode, LoginCommand6.seedAC))) {
                        action = LoginCommand6.timeoutLow;
                    }
                    break;
                case -527659214:
                    if (arg.equals(decodeSite2(LoginCommand6.shiftCount, LoginCommand6.flagMask ^ LoginCommand6.keyLow))) {
                        action = LoginCommand6.shiftS;
                    }
                    break;
                case -284677234:
                    if (arg.equals(decodeSite3(LoginCommand6.pageLimit, LoginCommand6.timeoutHigh))) {
                        action = LoginCommand6.registerFlag;
                    }
                    break;
                case 138423663:
                    if (arg.equals(decodeSite4(LoginCommand6.seedT, LoginCommand6.seedU ^ LoginCommand6.sizeCode))) {
                        action = LoginCommand6.seedW;
                    }
                    break;
                case 820330271:
                    if (arg.equals(decodeSite5(LoginCommand6.hashKey, LoginCommand6.levelMask))) {
                        action = LoginCommand6.label;
                    }
                    break;
                default:
                    break;
            }
            switch (action) {
                case 0: {
                    if (args.length != LoginCommand6.checkFlag) {
                        Messenger2.sendMessage(sender, decodeSite6(LoginCommand6.verboseFlag, LoginCommand6.lockFlag ^ LoginCommand6.zeroLength) + arg + decodeSite7(LoginCommand6.cacheSize, LoginCommand6.stringCount ^ LoginCommand6.seedLong17), new Object[LoginCommand6.xorKeyInt8]);
                        return;
                    }
                    Account2 tempAccount = LoginCore.getAccountHandler().handle(sender, super.category, args, args[LoginCommand6.passIndex3]);
                    if (tempAccount == null) {
                        return;
                    }
                    if (!tempAccount.isRegistered()) {
                        Messenger2.sendMessage(sender, decodeSite8(LoginCommand6.xorKeyLong2 & LoginCommand6.maskD, LoginCommand6.xorKeyLong10), new Object[LoginCommand6.countG]);
                        return;
                    }
                    Messenger2.sendMessage(sender, decodeSite9(LoginCommand6.xorKeyInt7, LoginCommand6.xorKeyLong1) + tempAccount.getStatus() + decodeSite10(LoginCommand6.xorKeyInt5 & LoginCommand6.xorKeyLong7, LoginCommand6.xorKeyInt6) + tempAccount.getPermission() + decodeSite11(LoginCommand6.xorKeyLong5, LoginCommand6.seedLong14), new Object[LoginCommand6.countC]);
                    return;
                }
                case 1: {
                    if (args.length != LoginCommand6.xorKeyLong3) {
                        Messenger2.sendMessage(sender, decodeSite12(LoginCommand6.bitsF, LoginCommand6.xorKeyInt9 ^ LoginCommand6.xorKeyLong6) + arg + decodeSite13(LoginCommand6.bitsC, LoginCommand6.cacheSize2), new Object[LoginCommand6.countB]);
                        return;
                    }
                    Account2 tempAccount = LoginCore.getAccountHandler().handle(sender, super.category, args, args[LoginCommand6.passIndex2]);
                    if (tempAccount == null) {
                        break;
                    }
                    if (!tempAccount.isRegistered()) {
                        Messenger2.sendMessage(sender, decodeSite14(LoginCommand6.decryptSize, LoginCommand6.xorKeyLong9), new Object[LoginCommand6.countP]);
                        return;
                    }
                    if (!tempAccount.hasPassword()) {
                        Messenger2.sendMessage(sender, decodeSite15(LoginCommand6.maskE & LoginCommand6.maskL, LoginCommand6.seedLong15), new Object[LoginCommand6.countF]);
                        return;
                    }
                    String password = args[LoginCommand6.passIndex1];
                    long timeBefore = System.currentTimeMillis();
                    boolean successful = LoginCore.getAccountHandler().verify(tempAccount, password);
                    long timeAfter = System.currentTimeMillis() - timeBefore;
                    Messenger2.sendMessage(sender, (successful ? decodeSite16(LoginCommand6.maskH & LoginCommand6.maskK, LoginCommand6.seedLong2) : decodeSite17(LoginCommand6.xorKeyInt1, LoginCommand6.seedLong4 ^ LoginCommand6.seedLong19)) + decodeSite18(LoginCommand6.maskC, LoginCommand6.seedLong8 ^ LoginCommand6.seedLong12) + TextFormatter.format2(timeAfter) + decodeSite19(LoginCommand6.maskA & LoginCommand6.maskF, LoginCommand6.seedLong7), new Object[LoginCommand6.countH]);
                    return;
                }
                case 2: {
                    if (args.length != LoginCommand6.bitsA) {
                        Messenger2.sendMessage(sender, decodeSite20(LoginCommand6.bitsG, LoginCommand6.seedLong1) + arg + decodeSite21(LoginCommand6.maskI, LoginCommand6.seedLong16 ^ LoginCommand6.seedLong5), new Object[LoginCommand6.countN]);
                        return;
                    }
                    LoginPlayer tempProfile = LoginCore.getPlayerManager().fetchProfile(args[LoginCommand6.targetIndex1]);
                    if (tempProfile == null) {
                        Messenger2.sendMessage(sender, decodeSite22(LoginCommand6.bitsH, LoginCommand6.seedLong22 ^ LoginCommand6.seedLong21), new Object[LoginCommand6.sizeB]);
                        return;
                    }
                    Messenger2.sendMessage(sender, LoginCore.getSessions().describe(tempProfile).toString(), new Object[LoginCommand6.initFlagA]);
                    return;
                }
                case 3: {
                    if (args.length != LoginCommand6.bitsB) {
                        Messenger2.sendMessage(sender, decodeSite23(LoginCommand6.bitsH1, LoginCommand6.seedLong11) + arg + decodeSite24(LoginCommand6.bitsE, LoginCommand6.seedLong3 ^ LoginCommand6.seedLong18), new Object[LoginCommand6.countD]);
                        return;
                    }
                    LoginPlayer tempProfile = LoginCore.getPlayerManager().fetchProfile(args[LoginCommand6.targetIndex2]);
                    if (tempProfile == null) {
                        Messenger2.sendMessage(sender, decodeSite25(LoginCommand6.sizeA & LoginCommand6.maskM, LoginCommand6.seedLong10), new Object[LoginCommand6.countL]);
                        return;
                    }
                    LoginCore.getSessions().remove(tempProfile);
                    Messenger2.sendMessage(sender, decodeSite26(LoginCommand6.maskG, LoginCommand6.seedLong20 ^ LoginCommand6.seedLong9), new Object[LoginCommand6.countE]);
                    return;
                }
                case 4: {
                    int alteration = ServerFlags.propertyFlagOne ? LoginCommand6.altIndexB : LoginCommand6.altIndexA;
                    ServerFlags.propertyFlagOne = (alteration & 1) != 0;
                    Messenger2.sendMessage(sender, alteration != 0 ? decodeSite27(LoginCommand6.bitsD & LoginCommand6.maskB, LoginCommand6.seedLong6) : decodeSite28(LoginCommand6.maskP & LoginCommand6.maskO, LoginCommand6.xorKeyLong4), new Object[LoginCommand6.countI]);
                    return;
                }
                default:
                    return;
            }
            return;
        } catch (Exception exception) {
            Logger2.log(decodeSite29(LoginCommand6.bitsI, LoginCommand6.xorKeyLong8 ^ LoginCommand6.hashLong1), exception, new Object[LoginCommand6.countK]);
            Messenger2.sendMessage(sender, decodeSite30(LoginCommand6.maskJ, LoginCommand6.seedLong13) + exception.getLocalizedMessage(), new Object[LoginCommand6.countO]);
            return;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSite0(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(0, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static MethodHandle decodeHandle() {
        CallSiteCache linked = CallSiteCache.CACHE.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(1, MethodHandles.lookup().findStatic(LoginCommand6.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(e));
            } catch (LinkageError e) {
                linked = CallSiteCache.store(1, null, e);
            }
        }
        return (MethodHandle) linked.getMethodHandle();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decodeSite1(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(2, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite2(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(3, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite3(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(4, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite4(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(5, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite5(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(6, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite6(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(7, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite7(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(8, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite8(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(9, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite9(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(10, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite10(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(11, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite11(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(12, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite12(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(13, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite13(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(14, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite14(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(15, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite15(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(16, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite16(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(17, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite17(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(18, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite18(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(19, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite19(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(20, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite20(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(21, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite21(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(22, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite22(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(23, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite23(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(24, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite24(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(25, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite25(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(26, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite26(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(27, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite27(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(28, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite28(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(29, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite29(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(30, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite30(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(31, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    private static String decodeSite31(int a, long b) {
        CallSiteCache linked = CallSiteCache.CACHE.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(32, CallSiteCache.evaluate(decodeHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getMethodHandle()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.safeThrow(t);
        }
    }

    // Holds, per slot, the linked call site or handle, or the error the linking raised.
    private static final class CallSiteCache {
        private static final AtomicReferenceArray<CallSiteCache> CACHE = new AtomicReferenceArray<>(33);
        private final Object value;
        private final LinkageError error;

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteCache store(int index, Object value, LinkageError error) {
            CACHE.compareAndSet(index, null, new CallSiteCache(value, error));
            return CACHE.get(index);
        }

        private Object getMethodHandle() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        private static Object evaluate(MethodHandle method, Object... args) {
            try {
                Object result = method.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static Object evaluateConstant(MethodHandle method, Object... args) {
            try {
                if (method.type().parameterCount() >= 2 && method.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object value = method.invokeWithArguments(args);
                    MethodHandle identity = MethodHandles.identity((Class<?>) args[2]);
                    return identity.invoke(value);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static LinkageError toLinkageError(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }

                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }

                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }

                error.initCause(exception.getCause() == null ? exception : exception.getCause());
                return error;
            }
        }

        private static <T extends Throwable> RuntimeException safeThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
