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

public class LoginCommand10
extends AbstractLoginCommand {
    private static int nameIndex = (0 >>> 207 | 0 << ~207 + 1) & ~0;
    private static long nameKey;
    private static long nameKeyMask;
    private static int textIndex;
    private static int textIndexMask;
    private static long textKey;
    private static int firstFlag;
    private static int secondFlag;
    private static int aliasCount;
    private static int userLine0Index;
    private static int userLine0IndexMask;
    private static long userLine0Key;
    private static int userLine1Index;
    private static long userLine1Key;
    private static int userLine2TagIndex;
    private static long userLine2TagKey;
    private static long userLine2TagKeyMask;
    private static int userLine2TextIndex;
    private static long userLine2TextKey;
    private static int userLine3TagIndex;
    private static int userLine3TagIndexMask;
    private static long userLine3TagKey;
    private static int userLine3TextIndex;
    private static long userLine3TextKey;
    private static long userLine3TextKeyMask;
    private static int userLine4Index;
    private static long userLine4Key;
    private static long userLine4KeyMask;
    private static int userLine5Index;
    private static long userLine5Key;
    private static int userLine6TagIndex;
    private static long userLine6TagKey;
    private static long userLine6TagKeyMask;
    private static int userLine6TextIndex;
    private static long userLine6TextKey;
    private static long userLine6TextKeyMask;
    private static int userLine7TagIndex;
    private static long userLine7TagKey;
    private static long userLine7TagKeyMask;
    private static int userLine7TextIndex;
    private static long userLine7TextKey;
    private static long userLine7TextKeyMask;
    private static int userLine8Index;
    private static long userLine8Key;
    private static long userLine8KeyMask;
    private static int userLine9TagIndex;
    private static long userLine9TagKey;
    private static int userLine9TextIndex;
    private static long userLine9TextKey;
    private static long userLine9TextKeyMask;
    private static int userLine10Index;
    private static long userLine10Key;
    private static long userLine10KeyMask;
    private static int consoleLine0Index;
    private static long consoleLine0Key;
    private static long consoleLine0KeyMask;
    private static int consoleLine0ArgCount;
    private static int consoleLine1Index;
    private static long consoleLine1Key;
    private static int consoleLine1ArgCount;
    private static int consoleLine2Index;
    private static int consoleLine2IndexMask;
    private static long consoleLine2Key;
    private static int consoleLine2ArgCount;
    private static int consoleLine3Index;
    private static long consoleLine3Key;
    private static long consoleLine3KeyMask;
    private static int consoleLine3ArgCount;
    private static int consoleLine4Index;
    private static long consoleLine4Key;
    private static long consoleLine4KeyMask;
    private static int consoleLine4ArgCount;
    private static int consoleLine5Index;
    private static long consoleLine5Key;
    private static long consoleLine5KeyMask;
    private static int consoleLine5ArgCount;
    private static int consoleLine6Index;
    private static int consoleLine6IndexMask;
    private static long consoleLine6Key;
    private static int consoleLine6ArgCount;
    private static int consoleLine7Index;
    private static long consoleLine7Key;
    private static long consoleLine7KeyMask;
    private static int consoleLine7ArgCount;
    private static int consoleLine8Index;
    private static long consoleLine8Key;
    private static int consoleLine8ArgCount;
    private static int consoleLine9Index;
    private static long consoleLine9Key;
    private static long consoleLine9KeyMask;
    private static int consoleLine9ArgCount;
    private static int consoleLine10Index;
    private static int consoleLine10IndexMask;
    private static long consoleLine10Key;
    private static int consoleLine10ArgCount;
    private static int cacheSize;
    private static int encryptedCount;
    private static long keySeed;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;

    static {
        nameKey = Long.reverse(-4861483680084347578L);
        nameKeyMask = Long.reverse(-8935141660703064064L);
        textIndex = 33554432 >>> 217 | 33554432 << -217;
        textIndexMask = (-1 >>> 19 | -1 << -19) & ~0;
        textKey = Long.reverse(4073657980618716486L);
        firstFlag = 0 >>> 159 | 0 << -159;
        secondFlag = Integer.reverse(0);
        aliasCount = Integer.reverse(0);
        userLine0Index = (32 >>> 132 | 32 << -132) & ~0;
        userLine0IndexMask = Integer.reverse(-1);
        userLine0Key = Long.reverse(4073657980618716486L);
        userLine1Index = 6 >>> 1 | 6 << ~1 + 1;
        userLine1Key = Long.reverse(4073657980618716486L);
        userLine2TagIndex = (134217728 >>> 89 | 134217728 << -89) & ~0;
        userLine2TagKey = Long.reverse(-4861483680084347578L);
        userLine2TagKeyMask = Long.reverse(-8935141660703064064L);
        userLine2TextIndex = (-2147483646 >>> 255 | -2147483646 << -255) & ~0;
        userLine2TextKey = Long.reverse(4073657980618716486L);
        userLine3TagIndex = 24576 >>> 172 | 24576 << -172;
        userLine3TagIndexMask = Integer.reverse(-1);
        userLine3TagKey = Long.reverse(4073657980618716486L);
        userLine3TextIndex = Integer.reverse(-536870912);
        userLine3TextKey = Long.reverse(-4861483680084347578L);
        userLine3TextKeyMask = Long.reverse(-8935141660703064064L);
        userLine4Index = (536870912 >>> 58 | 536870912 << -58) & ~0;
        userLine4Key = Long.reverse(-4861483680084347578L);
        userLine4KeyMask = Long.reverse(-8935141660703064064L);
        userLine5Index = Integer.reverse(-1879048192);
        userLine5Key = Long.reverse(4073657980618716486L);
        userLine6TagIndex = (335544320 >>> 185 | 335544320 << ~185 + 1) & ~0;
        userLine6TagKey = Long.reverse(-4861483680084347578L);
        userLine6TagKeyMask = Long.reverse(-8935141660703064064L);
        userLine6TextIndex = 1441792 >>> 209 | 1441792 << ~209 + 1;
        userLine6TextKey = Long.reverse(-4861483680084347578L);
        userLine6TextKeyMask = Long.reverse(-8935141660703064064L);
        userLine7TagIndex = 384 >>> 133 | 384 << -133;
        userLine7TagKey = Long.reverse(-4861483680084347578L);
        userLine7TagKeyMask = Long.reverse(-8935141660703064064L);
        userLine7TextIndex = Integer.reverse(-1342177280);
        userLine7TextKey = Long.reverse(-4861483680084347578L);
        userLine7TextKeyMask = Long.reverse(-8935141660703064064L);
        userLine8Index = Integer.reverse(1879048192);
        userLine8Key = Long.reverse(-4861483680084347578L);
        userLine8KeyMask = Long.reverse(-8935141660703064064L);
        userLine9TagIndex = 7680 >>> 233 | 7680 << -233;
        userLine9TagKey = Long.reverse(4073657980618716486L);
        userLine9TextIndex = Integer.reverse(134217728);
        userLine9TextKey = Long.reverse(-4861483680084347578L);
        userLine9TextKeyMask = Long.reverse(-8935141660703064064L);
        userLine10Index = 4352 >>> 40 | 4352 << ~40 + 1;
        userLine10Key = Long.reverse(-4861483680084347578L);
        userLine10KeyMask = Long.reverse(-8935141660703064064L);
        consoleLine0Index = Integer.reverse(1207959552);
        consoleLine0Key = Long.reverse(-4861483680084347578L);
        consoleLine0KeyMask = Long.reverse(-8935141660703064064L);
        consoleLine0ArgCount = (0 >>> 214 | 0 << -214) & ~0;
        consoleLine1Index = Integer.reverse(-939524096);
        consoleLine1Key = Long.reverse(4073657980618716486L);
        consoleLine1ArgCount = Integer.reverse(0);
        consoleLine2Index = Integer.reverse(671088640);
        consoleLine2IndexMask = -1 >>> 93 | -1 << -93;
        consoleLine2Key = Long.reverse(4073657980618716486L);
        consoleLine2ArgCount = (0 >>> 239 | 0 << ~239 + 1) & ~0;
        consoleLine3Index = (42 >>> 97 | 42 << -97) & ~0;
        consoleLine3Key = Long.reverse(-4861483680084347578L);
        consoleLine3KeyMask = Long.reverse(-8935141660703064064L);
        consoleLine3ArgCount = Integer.reverse(0);
        consoleLine4Index = Integer.reverse(1744830464);
        consoleLine4Key = Long.reverse(-4861483680084347578L);
        consoleLine4KeyMask = Long.reverse(-8935141660703064064L);
        consoleLine4ArgCount = Integer.reverse(0);
        consoleLine5Index = 368 >>> 36 | 368 << ~36 + 1;
        consoleLine5Key = Long.reverse(-4861483680084347578L);
        consoleLine5KeyMask = Long.reverse(-8935141660703064064L);
        consoleLine5ArgCount = 0 >>> 54 | 0 << -54;
        consoleLine6Index = Integer.reverse(402653184);
        consoleLine6IndexMask = Integer.reverse(-1);
        consoleLine6Key = Long.reverse(4073657980618716486L);
        consoleLine6ArgCount = 0 >>> 244 | 0 << ~244 + 1;
        consoleLine7Index = (12800 >>> 233 | 12800 << ~233 + 1) & ~0;
        consoleLine7Key = Long.reverse(-4861483680084347578L);
        consoleLine7KeyMask = Long.reverse(-8935141660703064064L);
        consoleLine7ArgCount = Integer.reverse(0);
        consoleLine8Index = 13631488 >>> 51 | 13631488 << -51;
        consoleLine8Key = Long.reverse(4073657980618716486L);
        consoleLine8ArgCount = 0 >>> 86 | 0 << ~86 + 1;
        consoleLine9Index = (864 >>> 5 | 864 << -5) & ~0;
        consoleLine9Key = Long.reverse(-4861483680084347578L);
        consoleLine9KeyMask = Long.reverse(-8935141660703064064L);
        consoleLine9ArgCount = 0 >>> 165 | 0 << -165;
        consoleLine10Index = Integer.reverse(939524096);
        consoleLine10IndexMask = -1 >>> 100 | -1 << -100;
        consoleLine10Key = Long.reverse(4073657980618716486L);
        consoleLine10ArgCount = (0 >>> 186 | 0 << -186) & ~0;
        cacheSize = -402653184 >>> 219 | -402653184 << ~219 + 1;
        encryptedCount = Integer.reverse(-1207959552);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        loadStrings();
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x21L ^ 0x3438705d1eff9ee7L;
        if (decryptedCache[index] == null) {
            SecretKeyFactory secretKeyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte)36, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Bootstrap that links each call site to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand10.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)59, 70), LoginCommand10.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte)59, 70) + name + StringDecoder7.E("", (byte)59, 69) + methodType.toString(), exception);
        }
    }

    // Fills the table of encrypted strings; only the first pass runs.
    private static void loadStrings() {
        try {
            keySeed = 7110459120080195901L;
            long key = keySeed ^ 0x3438705d1eff9ee7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)6, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)6, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte)6, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte)6, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte)6, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)6, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte)6, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte)6, 69);
                        encryptedStrings[8] = StringDecoder7.A("", (byte)6, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte)6, 68);
                        encryptedStrings[10] = StringDecoder7.A("", (byte)6, 65);
                        encryptedStrings[11] = StringDecoder7.E("", (byte)6, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte)6, 66);
                        encryptedStrings[13] = StringDecoder7.D("", (byte)6, 68);
                        encryptedStrings[14] = StringDecoder7.D("", (byte)6, 68);
                        encryptedStrings[15] = StringDecoder7.A("", (byte)6, 65);
                        encryptedStrings[16] = StringDecoder7.B("", (byte)6, 66);
                        encryptedStrings[17] = StringDecoder7.E("", (byte)6, 69);
                        encryptedStrings[18] = StringDecoder7.A("", (byte)6, 65);
                        encryptedStrings[19] = StringDecoder7.B("", (byte)6, 66);
                        encryptedStrings[20] = StringDecoder7.C("", (byte)6, 67);
                        encryptedStrings[21] = StringDecoder7.C("", (byte)6, 67);
                        encryptedStrings[22] = StringDecoder7.E("", (byte)6, 69);
                        encryptedStrings[23] = StringDecoder7.B("", (byte)6, 66);
                        encryptedStrings[24] = StringDecoder7.C("", (byte)6, 67);
                        encryptedStrings[25] = StringDecoder7.F("", (byte)6, 70);
                        encryptedStrings[26] = StringDecoder7.A("", (byte)6, 65);
                        encryptedStrings[27] = StringDecoder7.A("", (byte)6, 65);
                        encryptedStrings[28] = StringDecoder7.F("", (byte)6, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)6, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)6, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte)6, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte)6, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte)6, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte)6, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)6, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte)6, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte)6, 69);
                        encryptedStrings[9] = StringDecoder7.C("", (byte)6, 67);
                        encryptedStrings[10] = StringDecoder7.C("", (byte)6, 67);
                        encryptedStrings[11] = StringDecoder7.D("", (byte)6, 68);
                        encryptedStrings[12] = StringDecoder7.C("", (byte)6, 67);
                        encryptedStrings[13] = StringDecoder7.D("", (byte)6, 68);
                        encryptedStrings[14] = StringDecoder7.B("", (byte)6, 66);
                        encryptedStrings[15] = StringDecoder7.A("", (byte)6, 65);
                        encryptedStrings[16] = StringDecoder7.B("", (byte)6, 66);
                        encryptedStrings[17] = StringDecoder7.B("", (byte)6, 66);
                        encryptedStrings[18] = StringDecoder7.B("", (byte)6, 66);
                        encryptedStrings[19] = StringDecoder7.B("", (byte)6, 66);
                        encryptedStrings[20] = StringDecoder7.F("", (byte)6, 70);
                        encryptedStrings[21] = StringDecoder7.F("", (byte)6, 70);
                        encryptedStrings[22] = StringDecoder7.C("", (byte)6, 67);
                        encryptedStrings[23] = StringDecoder7.A("", (byte)6, 65);
                        encryptedStrings[24] = StringDecoder7.F("", (byte)6, 70);
                        encryptedStrings[25] = StringDecoder7.B("", (byte)6, 66);
                        encryptedStrings[26] = StringDecoder7.B("", (byte)6, 66);
                        encryptedStrings[27] = StringDecoder7.E("", (byte)6, 69);
                        encryptedStrings[28] = StringDecoder7.A("", (byte)6, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)6, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)6, 65);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void execute(LoginCommandSender loginCommandSender, String[] args) {
        if (loginCommandSender instanceof LoginUser) {
            EventPriorityHolder eventPriorityHolder = this.plugin.getMessenger().forUser((LoginUser)loginCommandSender).build();
            eventPriorityHolder.sendMessage(callDecrypt0(userLine0Index & userLine0IndexMask, userLine0Key));
            eventPriorityHolder.sendMessage(callDecrypt1(userLine1Index, userLine1Key));
            eventPriorityHolder.sendTagged(callDecrypt2(userLine2TagIndex, userLine2TagKey ^ userLine2TagKeyMask), callDecrypt3(userLine2TextIndex, userLine2TextKey));
            eventPriorityHolder.sendTagged(callDecrypt4(userLine3TagIndex & userLine3TagIndexMask, userLine3TagKey), callDecrypt5(userLine3TextIndex, userLine3TextKey ^ userLine3TextKeyMask));
            eventPriorityHolder.sendMessage(callDecrypt6(userLine4Index, userLine4Key ^ userLine4KeyMask));
            eventPriorityHolder.sendMessage(callDecrypt7(userLine5Index, userLine5Key));
            eventPriorityHolder.sendTagged(callDecrypt8(userLine6TagIndex, userLine6TagKey ^ userLine6TagKeyMask), callDecrypt9(userLine6TextIndex, userLine6TextKey ^ userLine6TextKeyMask));
            eventPriorityHolder.sendTagged(callDecrypt10(userLine7TagIndex, userLine7TagKey ^ userLine7TagKeyMask), callDecrypt11(userLine7TextIndex, userLine7TextKey ^ userLine7TextKeyMask));
            eventPriorityHolder.sendMessage(callDecrypt12(userLine8Index, userLine8Key ^ userLine8KeyMask));
            if (this.state == ExecutionState.commandOffset) {
                eventPriorityHolder.sendTagged(callDecrypt13(userLine9TagIndex, userLine9TagKey), callDecrypt14(userLine9TextIndex, userLine9TextKey ^ userLine9TextKeyMask));
            }
            eventPriorityHolder.sendMessage(callDecrypt15(userLine10Index, userLine10Key ^ userLine10KeyMask));
        } else {
            MessageFormatter.decryptedTexts(loginCommandSender, callDecrypt16(consoleLine0Index, consoleLine0Key ^ consoleLine0KeyMask), new Object[consoleLine0ArgCount]);
            MessageFormatter.decryptedTexts(loginCommandSender, callDecrypt17(consoleLine1Index, consoleLine1Key), new Object[consoleLine1ArgCount]);
            MessageFormatter.decryptedTexts(loginCommandSender, callDecrypt18(consoleLine2Index & consoleLine2IndexMask, consoleLine2Key), new Object[consoleLine2ArgCount]);
            MessageFormatter.decryptedTexts(loginCommandSender, callDecrypt19(consoleLine3Index, consoleLine3Key ^ consoleLine3KeyMask), new Object[consoleLine3ArgCount]);
            MessageFormatter.decryptedTexts(loginCommandSender, callDecrypt20(consoleLine4Index, consoleLine4Key ^ consoleLine4KeyMask), new Object[consoleLine4ArgCount]);
            MessageFormatter.decryptedTexts(loginCommandSender, callDecrypt21(consoleLine5Index, consoleLine5Key ^ consoleLine5KeyMask), new Object[consoleLine5ArgCount]);
            MessageFormatter.decryptedTexts(loginCommandSender, callDecrypt22(consoleLine6Index & consoleLine6IndexMask, consoleLine6Key), new Object[consoleLine6ArgCount]);
            MessageFormatter.decryptedTexts(loginCommandSender, callDecrypt23(consoleLine7Index, consoleLine7Key ^ consoleLine7KeyMask), new Object[consoleLine7ArgCount]);
            MessageFormatter.decryptedTexts(loginCommandSender, callDecrypt24(consoleLine8Index, consoleLine8Key), new Object[consoleLine8ArgCount]);
            if (this.state == ExecutionState.commandOffset) {
                MessageFormatter.decryptedTexts(loginCommandSender, callDecrypt25(consoleLine9Index, consoleLine9Key ^ consoleLine9KeyMask), new Object[consoleLine9ArgCount]);
            }
            MessageFormatter.decryptedTexts(loginCommandSender, callDecrypt26(consoleLine10Index & consoleLine10IndexMask, consoleLine10Key), new Object[consoleLine10ArgCount]);
        }
    }

    public LoginCommand10(MessengerSettings messengerSettings) {
        super(messengerSettings, callDecrypt27(nameIndex, nameKey ^ nameKeyMask), callDecrypt28(textIndex & textIndexMask, textKey), firstFlag != 0,
                secondFlag != 0, new String[aliasCount]);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static String callDecrypt0(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand10.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linked = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(1, null, linkageError);
            }
        }
        MethodHandle methodHandle = (MethodHandle)linked.get();
        return methodHandle;
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String callDecrypt1(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt2(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt3(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt4(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt5(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(6, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt6(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(7, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt7(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(8, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt8(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(9, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt9(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(10, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt10(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(11, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt11(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(12, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt12(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(13, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt13(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(14, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt14(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(15, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt15(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(16, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt16(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(17, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt17(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(18, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt18(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(19, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt19(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(20, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt20(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(21, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt21(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(22, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt22(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(23, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt23(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(24, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt24(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(25, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt25(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(26, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt26(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(27, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt27(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(28, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String callDecrypt28(int index, long key) {
        CallSite callSite;
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(29, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    // Lazily linked call sites and handles, one cell per site; a linkage failure is kept and rethrown.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(30);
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
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            Object object;
            try {
                object = bootstrap.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)object;
                if (!callSite.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            Object object;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle declaredType = MethodHandles.identity((Class<?>)arguments[2]);
                object = bootstrap.invokeWithArguments(arguments);
                return declaredType.invoke(object);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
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

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
