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
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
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

public class PlayerPacketBridge {

    private static int slotU;
    private static int siteKeyB;
    private static long slotBb;
    public static final Method soundMethod;
    private static long slotBl;
    private static int slotBe;
    private static int slotCy;
    private static int slotBm;
    private static int slotCo;
    private static int slotAx;
    private static int slotO;
    private static long slotCh;
    private static int siteSeedB;
    private static long slotCr;
    private static long slotCz;
    private static int slotP;
    private static long slotBh;
    private static int slotW;
    private static int slotBv;
    private static int slotQ;
    private static int slotAn;
    private static long slotBx;
    private static long slotAe;
    private static int flagTwo;
    private static int slotY;
    private static int slotCn;
    private static int slotAm;
    private static int slotAc;
    private static int slotAw;
    private static int slotBi;
    private static long slotX;
    private static int slotBz;
    @Nullable
    public static final Field handleField;
    private static int slotCe;
    private static int slotCt;
    private static long slotCq;
    private static long slotAp;
    private static long slotAt;
    private static int slotBf;
    private static int slotAb;
    private static long slotCb;
    @Nullable
    public static Field connectionField;
    private static long slotCk;
    @Nullable
    public static final Class<?> craftPlayerClass;
    private static int slotBw;
    private static long siteMaskA;
    private static int slotCg;
    @Nullable
    public static final Method handleMethod;
    private static int slotBs;
    private static int slotAv;
    private static int slotF2;
    private static long slotCv;
    private static int slotAk;
    private static int slotBr;
    private static long slotD2;
    private static long flagZero;
    private static int slotCp;
    private static int slotCu;
    private static int slotE2;
    private static int slotBj;
    private static long slotAz;
    private static int slotBa;
    private static int slotBd;
    private static int slotBn;
    private static int siteMaskB;
    private static long slotR;
    private static int slotCw;
    private static int slotAd;
    private static int slotCf;
    private static String[] decryptedStrings;
    private static int slotAg;
    private static long slotBo;
    private static int slotCc;
    private static long slotBg;
    private static int slotAf;
    private static long slotV;
    private static long slotAu;
    private static long slotBt;
    private static int slotDb;
    private static int slotAh;
    private static int slotAr;
    private static int slotDc;
    private static int slotCd;
    private static int slotAo;
    private static long slotDa;
    private static int slotAq;
    private static int slotCa;
    private static int slotAj;
    @Nullable
    public static final Method sendMethod;
    private static long slotBu;
    @Nullable
    public static final Class<?> handleClass;
    private static int slotCx;
    @Nullable
    public static final Class<?> connectionClass;
    private static long decodedStrings;
    private static int slotAi;
    private static int slotAs;
    private static int slotCj;
    private static long slotCl;
    private static long slotBy;
    private static int slotCs;
    private static int slotBc;
    @Nullable
    public static final Class<?> fieldOwnerClass;
    private static long slotAl;
    private static int slotZ;
    private static int slotBk;
    private static String[] encryptedStrings;
    private static int stringCount;
    private static long slotS;
    private static int slotBq;
    private static int slotAa;
    private static int slotH4;
    private static int slotT;
    @Nullable
    public static final Class<?> playerClass;
    private static long slotAy;
    private static int cacheSize;
    private static int slotCm;
    private static long slotG2;
    private static int slotCi;
    private static long slotBp;

    // Bootstrap for the string call sites; links them to the method named "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle mh = lookup.findStatic(PlayerPacketBridge.class, new String(new byte[]{0x61,}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 48, 69), PlayerPacketBridge.class.getClassLoader()));
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 48, 66) + name + StringDecoder7.B("", (byte) 48, 66) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            flagZero = -468482926259829456L;
            long latch = flagZero ^ 0xe3ba0e74cdedb77aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] raw = new byte[8];
            raw[0] = (byte) (latch >>> 56);
            for (int i = 1; i < 8; i++) {
                raw[i] = (byte) (latch << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skFactory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            int iterations = 1;
            for (int i = 0; i < iterations; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 23, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 23, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 23, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 23, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Nullable
    public static Class<?> findClass(String... paths) {
        for (int i = cacheSize; i < paths.length; i++) {
            paths[i] = PlaceholderReplacer.replacePlaceholders(paths[i]);
        }
        Object[] arrobject = paths;
        int n = arrobject.length;
        for (int i = stringCount; i < n; ++i) {
            String path = (String) arrobject[i];
            try {
                String normalized = PlaceholderReplacer.replacePlaceholders(path);
                Class<?> clazz = ReflectionChecks.findClass(normalized, new String[slotO]);
                if (clazz == null) continue;
                return clazz;
            } catch (Throwable throwable) {
                Logger2.log(throwable);
            }
        }
        return null;
    }

    @Nullable
    public static Object getHandle(Player player) {
        return handleMethod != null ? ReflectionHelper.invokeSafely(handleMethod, player, new Object[slotP]) : null;
    }

    public static Class<?> resolveClass(Callable<Class<?>> callable, String... paths) {
        Class<?> has = findClass(paths);
        if (has != null) {
            return has;
        }
        try {
            return callable.call();
        } catch (Exception e) {
            throw new RuntimeException(decryptSite17(flagTwo, decodedStrings ^ slotD2) + (paths.length > 0 ? decryptSite18(slotE2 & slotF2, slotG2) + paths[slotH4] : siteKeyB) + decryptSite19(siteSeedB & siteMaskB, siteMaskA), e);
        }
    }
    public static void noop() {}

    // Decrypts the string in the given slot once and caches it
    private static String a(int slot, long epoch) throws
            InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        long mix = epoch ^ 89L ^ 0xe3ba0e74cdedb77aL;
        if (decryptedStrings[slot] == null) {
            Cipher cipher = null;
            SecretKeyFactory skFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch(Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 96, 66));
            }
            byte[] raw = new byte[8];
            raw[0] = (byte) (mix >>> 56);
            for (int i = 1; i < 8; i++) {
                raw[i] = (byte) (mix << (8 * i) >>> 56);
            }
            DESKeySpec dks = new DESKeySpec(raw);
            Key key = skFactory.generateSecret(dks);
            AlgorithmParameterSpec sps = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, sps);
            byte[] encryptedData = Base64.getDecoder().decode(encryptedStrings[slot]);
            byte[] data = cipher.doFinal(encryptedData);
            decryptedStrings[slot] = new String(data, StandardCharsets.UTF_8);
        }
        return decryptedStrings[slot];
    }

    public static void sendPacket(Player player, Object packet) throws IllegalAccessException {
        if (packet == null) throw new IllegalArgumentException(decryptSite20(slotQ, slotR ^ slotS));
        if (handleField == null) throw new IllegalArgumentException(decryptSite21(slotT & slotU, slotV));
        if (connectionField == null) throw new IllegalArgumentException(decryptSite22(slotW, slotX));
        Object handle = getHandle(player);
        if (handle == null) return;
        Object playerConnection = handleField.get(handle);
        if (MinecraftVersion.current().isAtLeast(MinecraftVersion.minimumVersion)) {
            Object networkManager = connectionField.get(playerConnection);
            Object[] arguments = new Object[slotY];
            arguments[slotZ] = packet;
            ReflectionHelper.invokeSafely(sendMethod, networkManager, arguments);
        } else {
            Object[] arguments = new Object[slotAa];
            arguments[slotAb] = packet;
            ReflectionHelper.invokeSafely(sendMethod, playerConnection, arguments);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T)t; }

    static {
        flagTwo = 0 >>> 93 | 0 << -93;
        decodedStrings = Long.reverse(910095724236635807L);
        slotD2 = Long.reverse(-7349874591868649472L);
        slotE2 = Integer.reverse(Integer.MIN_VALUE);
        slotF2 = Integer.reverse(-1);
        slotG2 = Long.reverse(-7592700372238860641L);
        slotH4 = Integer.reverse(0);
        siteKeyB = 0 >>> 4 | 0 << -4 & ~0;
        siteSeedB = Integer.reverse(1073741824);
        siteMaskB = Integer.reverse(-1);
        siteMaskA = Long.reverse(-7592700372238860641L);
        slotO = Integer.reverse(0);
        cacheSize = 0 >>> 45 | 0 << -45 & ~0;
        stringCount = Integer.reverse(0);
        slotP = 0 >>> 83 | 0 << ~83 + 1;
        slotQ = Integer.reverse(-1073741824);
        slotR = Long.reverse(910095724236635807L);
        slotS = Long.reverse(-7349874591868649472L);
        slotT = Integer.reverse(536870912);
        slotU = Integer.reverse(-1);
        slotV = Long.reverse(-7592700372238860641L);
        slotW = Integer.reverse(-1610612736);
        slotX = Long.reverse(-7592700372238860641L);
        slotY = Integer.reverse(Integer.MIN_VALUE);
        slotZ = 0 >>> 128 | 0 << -128;
        slotAa = Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << ~95 + 1;
        slotAb = Integer.reverse(0);
        slotAc = Integer.reverse(1610612736);
        slotAd = Integer.reverse(-1);
        slotAe = Long.reverse(-7592700372238860641L);
        slotAf = 385875968 >>> 88 | 385875968 << ~88 + 1 & ~0;
        slotAg = Integer.reverse(-402653184);
        slotAh = 2 >>> 0 | 2 << -0;
        slotAi = 0 >>> 141 | 0 << -141 & ~0;
        slotAj = 28672 >>> 108 | 28672 << -108 & ~0;
        slotAk = Integer.reverse(-1);
        slotAl = Long.reverse(-7592700372238860641L);
        slotAm = Integer.reverse(Integer.MIN_VALUE);
        slotAn = Integer.reverse(268435456);
        slotAo = -1 >>> 95 | -1 << ~95 + 1 & ~0;
        slotAp = Long.reverse(-7592700372238860641L);
        slotAq = 1048576 >>> 116 | 1048576 << -116 & ~0;
        slotAr = Integer.reverse(0);
        slotAs = 2359296 >>> 178 | 2359296 << -178 & ~0;
        slotAt = Long.reverse(910095724236635807L);
        slotAu = Long.reverse(-7349874591868649472L);
        slotAv = 1 >>> 128 | 1 << -128;
        slotAw = 0 >>> 59 | 0 << ~59 + 1;
        slotAx = Integer.reverse(1342177280);
        slotAy = Long.reverse(910095724236635807L);
        slotAz = Long.reverse(-7349874591868649472L);
        slotBa = -1073741822 >>> 94 | -1073741822 << ~94 + 1 & ~0;
        slotBb = Long.reverse(-7592700372238860641L);
        slotBc = Integer.reverse(0);
        slotBd = Integer.reverse(-1073741824);
        slotBe = 0 >>> 163 | 0 << ~163 + 1 & ~0;
        slotBf = 384 >>> 69 | 384 << -69;
        slotBg = Long.reverse(910095724236635807L);
        slotBh = Long.reverse(-7349874591868649472L);
        slotBi = 524288 >>> 115 | 524288 << ~115 + 1;
        slotBj = Integer.reverse(-1342177280);
        slotBk = Integer.reverse(-1);
        slotBl = Long.reverse(-7592700372238860641L);
        slotBm = 4096 >>> 171 | 4096 << ~171 + 1 & ~0;
        slotBn = Integer.reverse(1879048192);
        slotBo = Long.reverse(910095724236635807L);
        slotBp = Long.reverse(-7349874591868649472L);
        slotBq = Integer.reverse(-1073741824);
        slotBr = Integer.reverse(0);
        slotBs = Integer.reverse(-268435456);
        slotBt = Long.reverse(910095724236635807L);
        slotBu = Long.reverse(-7349874591868649472L);
        slotBv = 4096 >>> 108 | 4096 << ~108 + 1;
        slotBw = 33554432 >>> 53 | 33554432 << -53 & ~0;
        slotBx = Long.reverse(910095724236635807L);
        slotBy = Long.reverse(-7349874591868649472L);
        slotBz = 16384 >>> 141 | 16384 << -141 & ~0;
        slotCa = Integer.reverse(-2013265920);
        slotCb = Long.reverse(-7592700372238860641L);
        slotCc = 0 >>> 214 | 0 << -214;
        slotCd = Integer.reverse(1073741824);
        slotCe = Integer.reverse(0);
        slotCf = 4718592 >>> 210 | 4718592 << ~210 + 1 & ~0;
        slotCg = Integer.reverse(-1);
        slotCh = Long.reverse(-7592700372238860641L);
        slotCi = 2097152 >>> 85 | 2097152 << -85 & ~0;
        slotCj = 2432 >>> 231 | 2432 << -231;
        slotCk = Long.reverse(910095724236635807L);
        slotCl = Long.reverse(-7349874591868649472L);
        slotCm = 0 >>> 158 | 0 << -158 & ~0;
        slotCn = 32 >>> 36 | 32 << -36 & ~0;
        slotCo = 0 >>> 144 | 0 << -144 & ~0;
        slotCp = 20 >>> 32 | 20 << ~32 + 1;
        slotCq = Long.reverse(910095724236635807L);
        slotCr = Long.reverse(-7349874591868649472L);
        slotCs = Integer.reverse(Integer.MIN_VALUE);
        slotCt = Integer.reverse(-1476395008);
        slotCu = Integer.reverse(-1);
        slotCv = Long.reverse(-7592700372238860641L);
        slotCw = Integer.reverse(Integer.MIN_VALUE);
        slotCx = Integer.reverse(0);
        slotCy = Integer.reverse(1744830464);
        slotCz = Long.reverse(910095724236635807L);
        slotDa = Long.reverse(-7349874591868649472L);
        slotDb = 1024 >>> 74 | 1024 << -74;
        slotDc = Integer.reverse(0);
        decryptedStrings = new String[slotAf];
        encryptedStrings = new String[slotAg];
        initStrings();
        String[] handleSimpleNames = new String[slotAh];
        handleSimpleNames[slotAi] = decryptSite0(slotAj & slotAk, slotAl);
        handleSimpleNames[slotAm] = decryptSite1(slotAn & slotAo, slotAp);
        handleClass = findClass(handleSimpleNames);
        String[] playerSimpleNames = new String[slotAq];
        playerSimpleNames[slotAr] = decryptSite2(slotAs, slotAt ^ slotAu);
        playerClass = findClass(playerSimpleNames);
        String[] craftPlayerNames = new String[slotAv];
        craftPlayerNames[slotAw] = decryptSite3(slotAx, slotAy ^ slotAz);
        craftPlayerClass = findClass(craftPlayerNames);
        handleMethod = craftPlayerClass != null
                ? ReflectionHelper.findMethod(craftPlayerClass, decryptSite4(slotBa, slotBb), new Class<?>[slotBc])
                : null;
        Callable<Class<?>> handlePacketCallable = () -> {
            return handleMethod != null ? handleMethod.getReturnType() : null;
        };
        String[] connectionSimpleNames = new String[slotBd];
        connectionSimpleNames[slotBe] = decryptSite5(slotBf, slotBg ^ slotBh);
        connectionSimpleNames[slotBi] = decryptSite6(slotBj & slotBk, slotBl);
        connectionSimpleNames[slotBm] = decryptSite7(slotBn, slotBo ^ slotBp);
        fieldOwnerClass = resolveClass(handlePacketCallable, connectionSimpleNames);
        Callable<Class<?>> playerConnectionCallable = () -> {
            return fieldOwnerClass != null
                    ? (Class)Arrays.stream(fieldOwnerClass.getDeclaredFields())
                        .map(Field::getType)
                        .filter(c -> c.getSimpleName().contains(decryptSite8(slotAc & slotAd, slotAe)))
                        .findFirst()
                        .orElse(null)
                    : null;
        };
        String[] packetNames = new String[slotBq];
        packetNames[slotBr] = decryptSite9(slotBs, slotBt ^ slotBu);
        packetNames[slotBv] = decryptSite10(slotBw, slotBx ^ slotBy);
        packetNames[slotBz] = decryptSite11(slotCa, slotCb);
        connectionClass = resolveClass(playerConnectionCallable, packetNames);
        handleField = (fieldOwnerClass != null && connectionClass != null)
                ? ReflectionHelper.findFieldByType(fieldOwnerClass, connectionClass, slotCc)
                : null;
        Class<?> networkManagerOrConnection = connectionClass;
        if (MinecraftVersion.current().isAtLeast(MinecraftVersion.minimumVersion)
                && networkManagerOrConnection != null) {
            String[] networkManagerSimpleNames = new String[slotCd];

            networkManagerSimpleNames[slotCe] = decryptSite12(slotCf & slotCg, slotCh);
            networkManagerSimpleNames[slotCi] = decryptSite13(slotCj, slotCk ^ slotCl);
            Class<?> networkManager = findClass(networkManagerSimpleNames);
            connectionField = ReflectionHelper.findFieldByType(networkManagerOrConnection, networkManager, slotCm);
            networkManagerOrConnection = networkManager;
        } else {
            connectionField = null;
        }
        String[] packetSimpleNames = new String[slotCn];
        packetSimpleNames[slotCo] = decryptSite14(slotCp, slotCq ^ slotCr);
        packetSimpleNames[slotCs] = decryptSite15(slotCt & slotCu, slotCv);
        Class<?> packetClass = findClass(packetSimpleNames);
        Method method;
        if (packetClass != null && networkManagerOrConnection != null) {
            Class<?>[] sendParameterTypes = new Class<?>[slotCw];
            sendParameterTypes[slotCx] = packetClass;
            method = ReflectionHelper.findMethodByReturn(networkManagerOrConnection, null, Void.TYPE, sendParameterTypes);
        } else {
            method = null;
        }
        sendMethod = method;
        String soundMethodName = decryptSite16(slotCy, slotCz ^ slotDa);
        Class<?>[] soundParameterTypes = new Class<?>[slotDb];
        soundParameterTypes[slotDc] = String.class;
        soundMethod = ReflectionHelper.findMethod(Sound.class, soundMethodName, soundParameterTypes);
    }

    private static String decryptSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static MethodHandle linkHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PlayerPacketBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String decryptSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptSite11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptSite12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptSite13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptSite14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptSite15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptSite16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptSite17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptSite18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptSite19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptSite20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptSite21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptSite22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    // Caches, per cell, a linked call site or method handle, or the error raised while linking it
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(24);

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
            if (error != null) throw error;
            return value;
        }

        static CallSite site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return (CallSite) site;
            } catch (Error e) {
                throw e;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static <T> T constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return (T) MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) return (LinkageError) failure.getCause();
            LinkageError installed = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) installed = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException) installed = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException) installed = new NoSuchFieldError(failure.getMessage());
            installed.initCause(failure.getCause() == null ? failure : failure.getCause());
            return installed;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

}
