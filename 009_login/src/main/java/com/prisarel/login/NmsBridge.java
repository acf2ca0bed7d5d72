package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class NmsBridge {

    @Nullable
    public static final Method GET_HANDLE_METHOD;
    @Nullable
    public static final Method SEND_METHOD;
    @Nullable
    public static final Field playerField;
    public static final Method SOUND_METHOD;
    @Nullable
    public static final Class<?> SOUND_CLASS;
    @Nullable
    public static final Class<?> TARGET_CLASS;
    @Nullable
    public static final Class<?> SERVER_CLASS;
    @Nullable
    public static final Class<?> PLAYER_CLASS;

    @Nullable
    public static final Class<?> CONNECTION_CLASS;

    @Nullable
    public static Field subField;

    @Nullable
    public static Object getHandle(Player player) {
        return GET_HANDLE_METHOD != null ? StringDecryptorHost.invokeQuietlyOn(GET_HANDLE_METHOD, player, new Object[0]) : null;
    }

    public static Class<?> resolveClass(Callable<Class<?>> callable, String... classNames) {
        Class<?> clazz = findClass(classNames);
        if (clazz != null) {
            return clazz;
        }

        try {
            return callable.call();
        } catch (Exception e) {
            throw new RuntimeException(decodeString18(errorPrefixIndex, encodedStrings) + (classNames.length > 0 ? decodeString19(keyIntC2 & keyLongD, context) + classNames[0] : Integer.valueOf(0)) + decodeString20(keyIntH2 & keyIntI2, keyIntJ), e);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(NmsBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 38, 65), NmsBridge.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 38, 69) + name + StringDecoder7.B("", (byte) 38, 66) + type.toString(), e);
        }
    }

    public static void preload() {
    }

    @Nullable
    public static Class<?> findClass(String... classNames) {
        for (int i = 0; i < classNames.length; i++) {
            classNames[i] = NameNormalizer.replacePlaceholders(classNames[i]);
        }

        for (String className : classNames) {
            try {
                Class<?> cls = ReflectionUtils.findClass(NameNormalizer.replacePlaceholders(className), new String[0]);
                if (cls != null) {
                    return cls;
                }
            } catch (Throwable throwable) {
                ErrorLogger.log(throwable);
            }
        }

        return null;
    }

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    private static long keySeed;

    private static void initStrings() {
        try {
            keySeed = 6123624825524504162L;
            long key = keySeed ^ 0xfa98ed9774b7bc65L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (int) (key << pos * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // only the first table is ever loaded
            int yd;
            for (yd = 0; yd < 1; yd++) {
                switch (yd) {
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 97, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 97, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 97, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 97, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 97, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 97, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 97, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 97, 67);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 97, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 97, 68);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 97, 66);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 97, 70);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 97, 70);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 97, 68);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 97, 69);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 97, 68);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 97, 67);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 97, 70);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 97, 70);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 97, 65);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 97, 68);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 97, 66);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 97, 67);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 97, 69);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 97, 68);
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 97, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 97, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 97, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 97, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 97, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 97, 68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 97, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 97, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 97, 67);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 97, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 97, 69);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 97, 67);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 97, 70);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 97, 67);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 97, 68);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 97, 69);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 97, 65);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 97, 66);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 97, 70);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 97, 67);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 97, 66);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 97, 67);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 97, 66);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 97, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 97, 69);
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // resolved by bootstrap through its name "a", so the name must stay
    private static String a(int id, long k)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        long cachedKey = k ^ 0x23L ^ 0xfa98ed9774b7bc65L;

        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 79, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (cachedKey >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (int) (cachedKey << pos * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[id];

    }

    public static void setPlayerValue(Player player, Object value) throws IllegalAccessException {
        if (value == null) {
            throw new IllegalArgumentException(decodeString21(cipherKey, keyLongP));
        }

        if (playerField == null) {
            throw new IllegalArgumentException(decodeString22(keyLongQ, handleArrayLength ^ keyIntS));
        }

        Object playerObj = getHandle(player);
        if (playerObj == null) {
            return;
        }

        Object connection = playerField.get(playerObj);
        if (MinecraftVersion.getCurrent().isAtLeast(MinecraftVersion.VERSION_18)) {
            if (subField == null) {
                throw new IllegalArgumentException(decodeString23(keyIntT, siteArrayLength ^ keyIntV));
            }

            Object subConnection = subField.get(connection);
            Object[] args = new Object[keyIntW];
            args[keyLongX] = value;
            StringDecryptorHost.invokeQuietlyOn(SEND_METHOD, subConnection, args);
        } else {
            Object[] args = new Object[keyLongY];
            args[keyIntZ] = value;
            StringDecryptorHost.invokeQuietlyOn(SEND_METHOD, connection, args);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static int errorPrefixIndex = Integer.reverse(0);

    private static long encodedStrings = Long.reverse(-9051279802618683606L);




    private static int keyIntC2 = Integer.reverse(-0x80000000);
    private static int keyLongD = Integer.reverse(-1);
    private static long context = encodedStrings;

    private static int keyIntH2 = Integer.reverse(1073741824);
    private static int keyIntI2 = 0xFFFFFFFF;
    private static long keyIntJ = encodedStrings;

    private static int cipherKey = (-1073741824 >>> 94 | -1073741824 << ~94 + 1) & ~0;


    private static long keyLongP = encodedStrings;
    private static int keyLongQ = Integer.reverse(536870912);

    private static long handleArrayLength = Long.reverse(5072008628815191850L);
    private static long keyIntS = Long.reverse(-4323455642275676160L);

    private static int keyIntT = Integer.reverse(-1610612736);
    private static long siteArrayLength = Long.reverse(5072008628815191850L);
    private static long keyIntV = Long.reverse(-4323455642275676160L);

    private static int keyIntW = (1024 >>> 138 | 1024 << -138) & ~0;
    private static int keyLongX = 0;

    private static int keyLongY = (16 >>> 196 | 16 << ~196 + 1) & ~0;
    private static int keyIntZ = 0;

    private static int keyIntAa = Integer.reverse(1610612736);
    private static long keyLongAb = Long.reverse(5072008628815191850L);

    private static long keyLongAc = Long.reverse(-4323455642275676160L);
    private static int keyIntAd = (48 >>> 161 | 48 << ~161 + 1) & ~0;

    private static int keyIntAe = Integer.reverse(402653184);
    private static int keyLongAf = (1048576 >>> 51 | 1048576 << ~51 + 1) & ~0;

    private static int keyIntAg = 0;
    private static int keyIntAh = (14336 >>> 43 | 14336 << -43) & ~0;

    private static long keyLongAi = Long.reverse(5072008628815191850L);
    private static long keyIntAj = Long.reverse(-4323455642275676160L);

    private static int keyLongAk = 4194304 >>> 86 | 4194304 << ~86 + 1;
    private static int argCountAl = Integer.reverse(268435456);

    private static long maskAm = Long.reverse(-9051279802618683606L);
    private static int encodedArrayLength = (524288 >>> 211 | 524288 << ~211 + 1) & ~0;

    private static int keyIntAo = 0;
    private static int keyIntAp = 18432 >>> 235 | 18432 << -235;

    private static int keyIntAq = 0xFFFFFFFF;
    private static long seedAr = encodedStrings;
    private static int seedAs = 67108864 >>> 58 | 67108864 << ~58 + 1;

    private static int keyIntAt = 0;
    private static int keyIntAu = 2560 >>> 200 | 2560 << ~200 + 1;

    private static long keyLongAv = encodedStrings;
    private static int keyIntAw = 738197504 >>> 58 | 738197504 << -58;
    private static long keyLongAx = encodedStrings;
    private static int keyIntAy = 0;
    private static int keyIntAz = Integer.reverse(-1073741824);

    private static int keyIntBa = 0;
    private static int keyIntBb = (3072 >>> 136 | 3072 << ~136 + 1) & ~0;

    private static int maskBc = 0xFFFFFFFF;
    private static long keyLongBd = encodedStrings;
    private static int keyIntBe = Integer.reverse(-0x80000000);
    private static int keyIntBf = (6815744 >>> 83 | 6815744 << -83) & ~0;

    private static long keyLongBg = encodedStrings;
    private static int keyIntBh = (Integer.MIN_VALUE >>> 222 | Integer.MIN_VALUE << ~222 + 1) & ~0;
    private static int keyIntBi = Integer.reverse(1879048192);

    private static long keyLongBj = Long.reverse(5072008628815191850L);
    private static long keyLongBk = Long.reverse(-4323455642275676160L);

    private static int seedBl = Integer.reverse(-1073741824);

    private static int keyIntBm = 0;
    private static int keyIntBn = Integer.reverse(-268435456);

    private static long seedBo = Long.reverse(5072008628815191850L);
    private static long maskBp = Long.reverse(-4323455642275676160L);

    private static int keyIntBq = 16384 >>> 238 | 16384 << ~238 + 1;
    private static int seedBr = Integer.reverse(134217728);
    private static long seedBs = Long.reverse(5072008628815191850L);
    private static long shiftBt = Long.reverse(-4323455642275676160L);
    private static int keyIntBu = (268435456 >>> 219 | 268435456 << ~219 + 1) & ~0;
    private static int maskBv = Integer.reverse(-2013265920);
    private static long keyLongBw = Long.reverse(5072008628815191850L);
    private static long seedBx = Long.reverse(-4323455642275676160L);

    private static int maskBy = 0;
    private static int maskBz = Integer.reverse(-1073741824);

    private static int seedCa = 0;
    private static int maskCb = Integer.reverse(1207959552);

    private static int maskCc = 0xFFFFFFFF;
    private static long seedCd = encodedStrings;
    private static int maskCe = Integer.reverse(-0x80000000);
    private static int seedCf = Integer.reverse(-0x38000000);

    private static long keyLongCg = Long.reverse(5072008628815191850L);
    private static long seedCh = Long.reverse(-4323455642275676160L);

    private static int maskCi = Integer.reverse(1073741824);
    private static int keyIntCj = Integer.reverse(671088640);

    private static int keyIntCk = 0xFFFFFFFF;
    private static long maskCl = encodedStrings;
    private static int seedCm = 0;
    private static int keyIntCn = 256 >>> 103 | 256 << -103;

    private static int maskCo = 0;
    private static int keyIntCp = Integer.reverse(-1476395008);

    private static long keyLongCq = Long.reverse(5072008628815191850L);
    private static long keyLongCr = Long.reverse(-4323455642275676160L);

    private static int maskCs = 2 >>> 129 | 2 << ~129 + 1;
    private static int seedCt = Integer.reverse(1744830464);

    private static long keyLongCu = Long.reverse(5072008628815191850L);
    private static long maskCv = Long.reverse(-4323455642275676160L);

    private static int seedCw = 16 >>> 228 | 16 << ~228 + 1;
    private static int maskCx = 0;
    private static int keyIntCy = 1879048193 >>> 28 | 1879048193 << ~28 + 1;

    private static long seedCz = Long.reverse(5072008628815191850L);
    private static long seedDa = Long.reverse(-4323455642275676160L);

    private static int shiftDb = 1073741824 >>> 62 | 1073741824 << ~62 + 1;
    private static int seedDc = 0;

    static {
        String[] strArr2 = new String[keyIntAd];
        decryptedStrings = strArr2;
        String[] strArr3 = new String[keyIntAe];
        encryptedStrings = strArr3;

        initStrings();

        String[] soundName = new String[keyLongAf];
        soundName[keyIntAg] =(decodeString0(keyIntAh, keyLongAi ^ keyIntAj));
        soundName[keyLongAk] =(decodeString1(argCountAl, maskAm));
        SOUND_CLASS = findClass(soundName);
        String[] targetName = new String[encodedArrayLength];
        targetName[keyIntAo] =(decodeString2(keyIntAp & keyIntAq, seedAr));
        TARGET_CLASS = findClass(targetName);
        String[] serverName = new String[seedAs];
        serverName[keyIntAt] =(decodeString3(keyIntAu, keyLongAv));
        SERVER_CLASS = findClass(serverName);
        GET_HANDLE_METHOD = SERVER_CLASS != null ? StringDecryptorHost.findMethodOrNull(SERVER_CLASS, decodeString4(keyIntAw, keyLongAx), new Class[keyIntAy]) : null;
        Callable<Class<?>> callable = () -> GET_HANDLE_METHOD != null ? GET_HANDLE_METHOD.getReturnType() : null;
        String[] playerName = new String[keyIntAz];
        playerName[keyIntBa] =(decodeString5(keyIntBb & maskBc, keyLongBd));
        playerName[keyIntBe] =(decodeString6(keyIntBf, keyLongBg));
        playerName[keyIntBh] =(decodeString7(keyIntBi, keyLongBj ^ keyLongBk));
        PLAYER_CLASS = resolveClass(callable, playerName);

        Callable<Class<?>> callable3 = () -> {
            return PLAYER_CLASS != null ? (Class) Arrays.stream(PLAYER_CLASS.getDeclaredFields()).map(Field::getType).filter(c3 -> c3.getSimpleName().contains(decodeString8(keyIntAa, keyLongAb ^ keyLongAc))).findFirst().orElse(null) : null;
        };
        String[] connectionName = new String[seedBl];
        connectionName[keyIntBm] =(decodeString9(keyIntBn, seedBo ^ maskBp));
        connectionName[keyIntBq] =(decodeString10(seedBr, seedBs ^ shiftBt));
        connectionName[keyIntBu] =(decodeString11(maskBv, keyLongBw ^ seedBx));
        CONNECTION_CLASS = resolveClass(callable3, connectionName);

        playerField = PLAYER_CLASS != null && CONNECTION_CLASS != null ? StringDecryptorHost.findFieldOfType(PLAYER_CLASS, CONNECTION_CLASS, maskBy) : null;
        Class<?> cls;
        if (MinecraftVersion.getCurrent().isAtLeast(MinecraftVersion.VERSION_18) && CONNECTION_CLASS != null) {
            String[] subName = new String[maskBz];
            subName[seedCa] =(decodeString12(maskCb & maskCc, seedCd));
            subName[maskCe] =(decodeString13(seedCf, keyLongCg ^ seedCh));
            subName[maskCi] =(decodeString14(keyIntCj & keyIntCk, maskCl));
            Class<?> findClass = findClass(subName);
            subField = StringDecryptorHost.findFieldOfType(CONNECTION_CLASS, findClass, seedCm);
            cls = findClass;
        } else {
            cls = CONNECTION_CLASS;
            subField = null;
        }
        String[] sendName = new String[keyIntCn];
        sendName[maskCo] =(decodeString15(keyIntCp, keyLongCq ^ keyLongCr));
        sendName[maskCs] =(decodeString16(seedCt, keyLongCu ^ maskCv));
        Class<?> findClass2 = findClass(sendName);
        if (findClass2 == null || cls == null) {
            SEND_METHOD = null;
        } else {
            Class cls2 = Void.TYPE;
            Class[] clsArr2 = new Class[seedCw];
            clsArr2[maskCx] =(findClass2);
            SEND_METHOD = StringDecryptorHost.findMethodByReturnType(cls, null, cls2, clsArr2);
        }
        Class[] soundParams = new Class[shiftDb];
        soundParams[seedDc] = String.class;
        SOUND_METHOD = StringDecryptorHost.findMethodOrNull(Sound.class, decodeString17(keyIntCy, seedCz ^ seedDa), soundParams);
    }

    private static String decodeString0(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(0);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(0, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(0).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle(){
        CallSiteCache c = CallSiteCache.cells.get(1);
        if(c == null){
            try {
                MethodHandle mh = MethodHandles.lookup().findStatic(NmsBridge.class, "", bootstrapType());
                CallSiteCache.keep(1, mh, null);
            } catch (ReflectiveOperationException e) {
                CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) CallSiteCache.cells.get(1).get();
    }

    private static MethodType bootstrapType(){
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringCallSiteType(){
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decodeString1(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(2);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(2, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(2).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString2(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(3);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(3, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(3).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString3(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(4);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(4, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(4).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString4(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(5);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(5, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(5).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString5(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(6);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(6, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(6).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString6(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(7);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(7, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(7).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString7(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(8);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(8, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(8).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString8(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(9);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(9, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(9).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString9(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(10);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(10, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(10).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString10(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(11);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(11, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(11).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString11(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(12);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(12, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(12).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString12(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(13);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(13, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(13).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString13(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(14);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(14, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(14).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString14(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(15);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(15, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(15).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString15(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(16);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(16, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(16).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString16(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(17);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(17, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(17).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString17(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(18);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(18, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(18).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString18(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(19);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(19, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(19).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString19(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(20);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(20, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(20).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString20(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(21);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(21, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(21).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString21(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(22);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(22, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(22).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString22(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(23);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(23, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(23).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString23(int offset, long seed) {
        Object cs;
        CallSiteCache site = CallSiteCache.cells.get(24);
        if(site == null){
            try {
                cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",stringCallSiteType());
                CallSiteCache.keep(24, cs, null);
            } catch (LinkageError e) {
                CallSiteCache.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) CallSiteCache.cells.get(24).get()).getTarget().invokeExact(offset, seed);
        }catch(Throwable t){
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(25);
        final Object value; final LinkageError error;
        CallSiteCache(Object value, LinkageError error) { this.value = value; this.error = error; }
        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle b, Object... args) {
            try {
                Object o = b.invokeWithArguments(args);
                if (!(o instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) o).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return o;
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object constant(MethodHandle b, Object... args) {
            try {
                if (b.type().parameterCount() < 2 || b.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(b.invokeWithArguments(args));
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }
        @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

}
