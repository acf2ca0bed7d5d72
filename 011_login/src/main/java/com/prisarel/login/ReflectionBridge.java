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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class ReflectionBridge {
    private static int handleTertiaryIndex;
    private static int dataFieldOrdinal;
    private static long wrapperSecondarySeed;
    private static String[] encryptedStrings;
    private static int directArgIndex;
    private static int dataSecondarySlot;
    private static long searchSuffixSeed;
    private static int nullDataMessageIndex;
    @Nullable
    public static final Class<?> playerImplClass;
    private static int aliasedNamesLength;
    private static int aliasedPrimaryIndex;
    private static int handlePrimaryIndex;
    private static int playerImplIndex;
    private static int dataSecondaryIndex;
    private static int handlePrimarySlot;
    private static long dataTypeHintSeed;
    private static int setterParamSlot;
    private static long paramPrimaryMask;
    private static int wrappedArgsLength;
    private static int wrapperSecondaryIndex;
    private static int handleSecondaryIndex;
    private static int decodedLength;
    private static int searchFailedIndex = Integer.reverse(0);
    private static int wrapperFieldOrdinal;
    private static int playerImplNamesLength;
    private static long aliasedPrimaryMask;
    private static int dataTertiarySlot;
    private static int optionalSlot;
    private static long dataSecondarySeed;
    private static int handleNamesLength;
    private static int wrapperPrimaryIndex;
    private static int soundParamSlot;
    private static int searchSuffixIndex;
    private static long missingFieldMessageSeed;
    @Nullable
    public static final Class<?> playerDataClass;
    public static final Method soundByNameMethod;
    private static int optionalIndexMask;
    private static int paramSecondaryIndex;
    private static long handleSecondaryMask;
    @Nullable
    public static final Class<?> optionalClass;
    private static long handleTertiarySeed;
    private static int dataTypeHintIndexMask;
    private static int dataTypeHintIndex;
    private static long paramSecondarySeed;
    private static long aliasedSecondarySeed;
    @Nullable
    public static final Method getHandleMethod;
    private static long missingWrapperMessageMask;
    private static long searchFailedMask;
    private static long handleTertiaryMask;
    private static long searchNameMask;
    private static long dataPrimaryMask;
    private static long soundMethodNameSeed;
    private static long handleSecondarySeed;
    private static long playerImplSeed;
    private static int directArgsLength;
    private static long wrapperPrimaryMask;
    private static long optionalSeed;
    @Nullable
    public static final Field playerDataField;
    private static int firstNameIndex;
    private static int paramSecondarySlot;
    private static long dataTertiarySeed;
    private static long paramSecondaryMask;
    private static int soundMethodNameIndex;
    private static int handleSecondarySlot;
    private static long nullDataMessageSeed;
    private static long stringSeed;
    @Nullable
    public static Field dataWrapperField;
    private static int paramNamesLength;
    private static String[] decodedStrings;
    private static long searchFailedSeed = Long.reverse(7959622286204394743L);
    @Nullable
    public static final Class<?> aliasedClass;
    private static long searchSuffixMask;
    private static int handleTertiarySlot;
    private static int missingFieldMessageIndex;
    private static long playerImplMask;
    private static int getHandleNameIndex;
    private static int getHandleParamCount;
    private static long dataTertiaryMask;
    private static long dataPrimarySeed;
    private static long aliasedPrimarySeed;
    private static int soundParamCount;
    private static int optionalNamesLength;
    private static int aliasedSecondarySlot;
    @Nullable
    public static final Class<?> handleClass;
    private static int setterParamCount;
    private static int wrappedArgIndex;
    private static int optionalIndex;
    private static int missingWrapperMessageIndex;
    private static int dataPrimarySlot;
    private static long soundMethodNameMask;
    private static int dataTertiaryIndex;
    private static long handlePrimarySeed;
    private static int encryptedLength;
    private static long searchNameSeed;
    private static int searchNameIndex;
    private static long handlePrimaryMask;
    private static int dataPrimaryIndex;
    private static int aliasedSecondaryIndex;
    private static int wrapperPrimarySlot;
    private static int dataNamesLength;
    private static long getHandleNameSeed;
    private static long missingWrapperMessageSeed;
    private static int playerImplSlot;
    private static int wrapperSecondarySlot;
    private static long paramPrimarySeed;
    private static int noNamesValue;
    @Nullable
    public static final Method setDataMethod;
    private static int paramPrimarySlot;
    private static int paramPrimaryIndex;
    private static long wrapperPrimarySeed;
    private static int wrapperNamesLength;
    private static int aliasedPrimarySlot;

    static {
        searchFailedMask = Long.reverse(-5764607523034234880L);
        searchNameIndex = (256 >>> 40 | 256 << ~40 + 1) & ~0;
        searchNameSeed = Long.reverse(7959622286204394743L);
        searchNameMask = Long.reverse(-5764607523034234880L);
        firstNameIndex = Integer.reverse(0);
        noNamesValue = Integer.reverse(0);
        searchSuffixIndex = 2048 >>> 170 | 2048 << ~170 + 1;
        searchSuffixSeed = Long.reverse(7959622286204394743L);
        searchSuffixMask = Long.reverse(-5764607523034234880L);
        nullDataMessageIndex = 786432 >>> 50 | 786432 << ~50 + 1;
        nullDataMessageSeed = Long.reverse(-2416671255257228041L);
        missingFieldMessageIndex = (256 >>> 198 | 256 << ~198 + 1) & ~0;
        missingFieldMessageSeed = Long.reverse(-2416671255257228041L);
        missingWrapperMessageIndex = Integer.reverse(-1610612736);
        missingWrapperMessageSeed = Long.reverse(7959622286204394743L);
        missingWrapperMessageMask = Long.reverse(-5764607523034234880L);
        wrappedArgsLength = 33554432 >>> 57 | 33554432 << ~57 + 1;
        wrappedArgIndex = 0 >>> 232 | 0 << ~232 + 1;
        directArgsLength = (4194304 >>> 22 | 4194304 << -22) & ~0;
        directArgIndex = Integer.reverse(0);
        dataTypeHintIndex = Integer.reverse(1610612736);
        dataTypeHintIndexMask = -1 >>> 189 | -1 << -189;
        dataTypeHintSeed = Long.reverse(-2416671255257228041L);
        decodedLength = Integer.reverse(-402653184);
        encryptedLength = Integer.reverse(-402653184);
        aliasedNamesLength = 524288 >>> 210 | 524288 << -210;
        aliasedPrimarySlot = (0 >>> 9 | 0 << ~9 + 1) & ~0;
        aliasedPrimaryIndex = Integer.reverse(-536870912);
        aliasedPrimarySeed = Long.reverse(7959622286204394743L);
        aliasedPrimaryMask = Long.reverse(-5764607523034234880L);
        aliasedSecondarySlot = Integer.reverse(Integer.MIN_VALUE);
        aliasedSecondaryIndex = Integer.reverse(268435456);
        aliasedSecondarySeed = Long.reverse(-2416671255257228041L);
        optionalNamesLength = (32 >>> 133 | 32 << ~133 + 1) & ~0;
        optionalSlot = 0 >>> 158 | 0 << ~158 + 1;
        optionalIndex = Integer.reverse(-1879048192);
        optionalIndexMask = (-1 >>> 213 | -1 << -213) & ~0;
        optionalSeed = Long.reverse(-2416671255257228041L);
        playerImplNamesLength = (65536 >>> 144 | 65536 << -144) & ~0;
        playerImplSlot = 0 >>> 191 | 0 << ~191 + 1;
        playerImplIndex = Integer.reverse(1342177280);
        playerImplSeed = Long.reverse(7959622286204394743L);
        playerImplMask = Long.reverse(-5764607523034234880L);
        getHandleNameIndex = Integer.reverse(-805306368);
        getHandleNameSeed = Long.reverse(-2416671255257228041L);
        getHandleParamCount = 0 >>> 155 | 0 << ~155 + 1;
        handleNamesLength = (98304 >>> 207 | 98304 << ~207 + 1) & ~0;
        handlePrimarySlot = (0 >>> 103 | 0 << -103) & ~0;
        handlePrimaryIndex = Integer.reverse(805306368);
        handlePrimarySeed = Long.reverse(7959622286204394743L);
        handlePrimaryMask = Long.reverse(-5764607523034234880L);
        handleSecondarySlot = (67108864 >>> 250 | 67108864 << ~250 + 1) & ~0;
        handleSecondaryIndex = Integer.reverse(-1342177280);
        handleSecondarySeed = Long.reverse(7959622286204394743L);
        handleSecondaryMask = Long.reverse(-5764607523034234880L);
        handleTertiarySlot = (1073741824 >>> 93 | 1073741824 << ~93 + 1) & ~0;
        handleTertiaryIndex = Integer.reverse(1879048192);
        handleTertiarySeed = Long.reverse(7959622286204394743L);
        handleTertiaryMask = Long.reverse(-5764607523034234880L);
        dataNamesLength = Integer.reverse(-1073741824);
        dataPrimarySlot = 0 >>> 93 | 0 << ~93 + 1;
        dataPrimaryIndex = (1966080 >>> 17 | 1966080 << -17) & ~0;
        dataPrimarySeed = Long.reverse(7959622286204394743L);
        dataPrimaryMask = Long.reverse(-5764607523034234880L);
        dataSecondarySlot = (Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << -159) & ~0;
        dataSecondaryIndex = Integer.reverse(134217728);
        dataSecondarySeed = Long.reverse(-2416671255257228041L);
        dataTertiarySlot = Integer.reverse(1073741824);
        dataTertiaryIndex = (1140850688 >>> 186 | 1140850688 << ~186 + 1) & ~0;
        dataTertiarySeed = Long.reverse(7959622286204394743L);
        dataTertiaryMask = Long.reverse(-5764607523034234880L);
        dataFieldOrdinal = (0 >>> 240 | 0 << -240) & ~0;
        wrapperNamesLength = 8192 >>> 236 | 8192 << -236;
        wrapperPrimarySlot = 0 >>> 112 | 0 << -112;
        wrapperPrimaryIndex = Integer.reverse(1207959552);
        wrapperPrimarySeed = Long.reverse(7959622286204394743L);
        wrapperPrimaryMask = Long.reverse(-5764607523034234880L);
        wrapperSecondarySlot = Integer.reverse(Integer.MIN_VALUE);
        wrapperSecondaryIndex = Integer.reverse(-939524096);
        wrapperSecondarySeed = Long.reverse(-2416671255257228041L);
        wrapperFieldOrdinal = Integer.reverse(0);
        paramNamesLength = Integer.reverse(1073741824);
        paramPrimarySlot = Integer.reverse(0);
        paramPrimaryIndex = Integer.reverse(671088640);
        paramPrimarySeed = Long.reverse(7959622286204394743L);
        paramPrimaryMask = Long.reverse(-5764607523034234880L);
        paramSecondarySlot = (65536 >>> 144 | 65536 << -144) & ~0;
        paramSecondaryIndex = (5376 >>> 200 | 5376 << -200) & ~0;
        paramSecondarySeed = Long.reverse(7959622286204394743L);
        paramSecondaryMask = Long.reverse(-5764607523034234880L);
        setterParamCount = (131072 >>> 209 | 131072 << -209) & ~0;
        setterParamSlot = Integer.reverse(0);
        soundMethodNameIndex = Integer.reverse(1744830464);
        soundMethodNameSeed = Long.reverse(7959622286204394743L);
        soundMethodNameMask = Long.reverse(-5764607523034234880L);
        soundParamCount = Integer.reverse(Integer.MIN_VALUE);
        soundParamSlot = 0 >>> 110 | 0 << ~110 + 1;
        decodedStrings = new String[decodedLength];
        encryptedStrings = new String[encryptedLength];
        initEncodedStrings();
        String[] ss = new String[aliasedNamesLength];
        ss[aliasedPrimarySlot] = aliasedPrimaryName(aliasedPrimaryIndex, aliasedPrimarySeed ^ aliasedPrimaryMask);
        ss[aliasedSecondarySlot] = aliasedSecondaryName(aliasedSecondaryIndex, aliasedSecondarySeed);
        aliasedClass = findClass(ss);
        String[] ss1 = new String[optionalNamesLength];
        ss1[optionalSlot] = optionalName(optionalIndex & optionalIndexMask, optionalSeed);
        optionalClass = findClass(ss1);
        String[] ss2 = new String[playerImplNamesLength];
        ss2[playerImplSlot] = playerImplName(playerImplIndex, playerImplSeed ^ playerImplMask);
        playerImplClass = findClass(ss2);
        getHandleMethod = playerImplClass != null ? ReflectionHelper.getMethod(playerImplClass,
                getHandleName(getHandleNameIndex, getHandleNameSeed), new Class[getHandleParamCount]) : null;
        Callable callable = () -> getHandleMethod != null ? getHandleMethod.getReturnType() : null;
        String[] ss3 = new String[handleNamesLength];
        ss3[handlePrimarySlot] = handlePrimaryName(handlePrimaryIndex, handlePrimarySeed ^ handlePrimaryMask);
        ss3[handleSecondarySlot] = handleSecondaryName(handleSecondaryIndex, handleSecondarySeed ^ handleSecondaryMask);
        ss3[handleTertiarySlot] = handleTertiaryName(handleTertiaryIndex, handleTertiarySeed ^ handleTertiaryMask);
        handleClass = findClassOrCall(callable, ss3);
        Callable callable1 = () -> handleClass != null
                ? (Class) Arrays.stream(handleClass.getDeclaredFields()).map(Field::getType)
                .filter(type -> type.getSimpleName().contains(
                        dataTypeHint(dataTypeHintIndex & dataTypeHintIndexMask, dataTypeHintSeed)))
                .findFirst().orElse(null) : null;
        String[] ss4 = new String[dataNamesLength];
        ss4[dataPrimarySlot] = dataPrimaryName(dataPrimaryIndex, dataPrimarySeed ^ dataPrimaryMask);
        ss4[dataSecondarySlot] = dataSecondaryName(dataSecondaryIndex, dataSecondarySeed);
        ss4[dataTertiarySlot] = dataTertiaryName(dataTertiaryIndex, dataTertiarySeed ^ dataTertiaryMask);
        playerDataClass = findClassOrCall(callable1, ss4);
        playerDataField = handleClass != null && playerDataClass != null
                ? ReflectionHelper.getField(handleClass, playerDataClass, dataFieldOrdinal) : null;
        Class c;
        if (ServerVersion.getCurrentVersion().isAtLeast(ServerVersion.WRAPPED_PLAYER_DATA) && playerDataClass != null) {
            String[] ss5 = new String[wrapperNamesLength];
            ss5[wrapperPrimarySlot] = wrapperPrimaryName(wrapperPrimaryIndex, wrapperPrimarySeed ^ wrapperPrimaryMask);
            ss5[wrapperSecondarySlot] = wrapperSecondaryName(wrapperSecondaryIndex, wrapperSecondarySeed);
            Class c1 = findClass(ss5);
            dataWrapperField = ReflectionHelper.getField(playerDataClass, c1, wrapperFieldOrdinal);
            c = c1;
        } else {
            dataWrapperField = null;
            c = playerDataClass;
        }
        String[] ss5 = new String[paramNamesLength];
        ss5[paramPrimarySlot] = paramPrimaryName(paramPrimaryIndex, paramPrimarySeed ^ paramPrimaryMask);
        ss5[paramSecondarySlot] = paramSecondaryName(paramSecondaryIndex, paramSecondarySeed ^ paramSecondaryMask);
        Class c1 = findClass(ss5);
        Method method;
        if (c1 != null && c != null) {
            Class c2 = void.class;
            Class[] cs = new Class[setterParamCount];
            cs[setterParamSlot] = c1;
            method = ReflectionHelper.findMethod(c, null, c2, cs);
        } else {
            method = null;
        }
        setDataMethod = method;
        Class c2 = Sound.class;
        String s = soundMethodName(soundMethodNameIndex, soundMethodNameSeed ^ soundMethodNameMask);
        Class[] cs = new Class[soundParamCount];
        cs[soundParamSlot] = String.class;
        soundByNameMethod = ReflectionHelper.getMethod(c2, s, cs);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ReflectionBridge.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 119, 69), ReflectionBridge.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 119, 65) + name
                    + StringDecoder7.F("", (byte) 119, 70) + type.toString(),
                    e);
        }
    }

    @Nullable
    public static Class<?> findClass(String... names) {
        for(int i = 0; i < names.length; ++i) {
            names[i] = ClassNameResolver.resolve(names[i]);
        }

        String[] candidates = names;
        int count = names.length;

        for(int index = 0; index < count; ++index) {
            String name = candidates[index];

            try {
                Class<?> cls = ClassFinder.find(ClassNameResolver.resolve(name), new String[0]);
                if (cls != null) {
                    return cls;
                }
            } catch (Throwable e) {
                ErrorReporter.report(e);
            }
        }

        return null;
    }

    public static Class<?> findClassOrCall(Callable<Class<?>> fallback, String... names) {
        Class<?> classOrNull = findClass(names);
        if (classOrNull != null) {
            return classOrNull;
        } else {
            try {
                return fallback.call();
            } catch (Exception e) {
                throw new RuntimeException(searchFailedText(searchFailedIndex, searchFailedSeed ^ searchFailedMask)
                        + (names.length > 0 ? searchNameText(searchNameIndex, searchNameSeed ^ searchNameMask)
                        + names[firstNameIndex] : Integer.valueOf(noNamesValue))
                        + searchSuffixText(searchSuffixIndex, searchSuffixSeed ^ searchSuffixMask), e);
            }
        }
    }

    @Nullable
    public static Object getPlayerHandle(Player player) {
        return getHandleMethod != null ? ReflectionHelper.invokeQuietlyOn(getHandleMethod, player, new Object[0]) : null;
    }

    // Looked up by name by the bootstrap method.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0xdL ^ 0xd56c917ff6a934aL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 105, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << 8 * i >>> 56));
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = skf.generateSecret(desKeySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivSpec);
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    private static void initEncodedStrings() {
        try {
            stringSeed = -1208232693896941962L;
            long key = stringSeed ^ 0xd56c917ff6a934aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << 8 * i >>> 56));
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = skf.generateSecret(desKeySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivSpec);
            int batches = 1;
            for (int batch = 0; batch < batches; batch++) {
                switch (batch) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 54, 67);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 54, 68);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 54, 68);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 54, 67);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 54, 67);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 54, 67);
                        encryptedStrings[6] = StringDecoder7.F("",
                                (byte) 54, 70);
                        encryptedStrings[7] = StringDecoder7.C("",
                                (byte) 54, 67);
                        encryptedStrings[8] = StringDecoder7.D("",
                                (byte) 54, 68);
                        encryptedStrings[9] = StringDecoder7.D("",
                                (byte) 54, 68);
                        encryptedStrings[10] = StringDecoder7.D("",
                                (byte) 54, 68);
                        encryptedStrings[11] = StringDecoder7.E("",
                                (byte) 54, 69);
                        encryptedStrings[12] = StringDecoder7.C("",
                                (byte) 54, 67);
                        encryptedStrings[13] = StringDecoder7.C("",
                                (byte) 54, 67);
                        encryptedStrings[14] = StringDecoder7.E("",
                                (byte) 54, 69);
                        encryptedStrings[15] = StringDecoder7.C("",
                                (byte) 54, 67);
                        encryptedStrings[16] = StringDecoder7.C("",
                                (byte) 54, 67);
                        encryptedStrings[17] = StringDecoder7.B("",
                                (byte) 54, 66);
                        encryptedStrings[18] = StringDecoder7.E("",
                                (byte) 54, 69);
                        encryptedStrings[19] = StringDecoder7.E("",
                                (byte) 54, 69);
                        encryptedStrings[20] = StringDecoder7.C("",
                                (byte) 54, 67);
                        encryptedStrings[21] = StringDecoder7.C("",
                                (byte) 54, 67);
                        encryptedStrings[22] = StringDecoder7.F("",
                                (byte) 54, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 54, 67);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 54, 70);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 54, 66);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 54, 65);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 54, 67);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 54, 67);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte) 54, 66);
                        encryptedStrings[7] = StringDecoder7.F("",
                                (byte) 54, 70);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 54, 66);
                        encryptedStrings[9] = StringDecoder7.A("",
                                (byte) 54, 65);
                        encryptedStrings[10] = StringDecoder7.B("",
                                (byte) 54, 66);
                        encryptedStrings[11] = StringDecoder7.B("",
                                (byte) 54, 66);
                        encryptedStrings[12] = StringDecoder7.A("",
                                (byte) 54, 65);
                        encryptedStrings[13] = StringDecoder7.C("",
                                (byte) 54, 67);
                        encryptedStrings[14] = StringDecoder7.B("",
                                (byte) 54, 66);
                        encryptedStrings[15] = StringDecoder7.D("",
                                (byte) 54, 68);
                        encryptedStrings[16] = StringDecoder7.B("",
                                (byte) 54, 66);
                        encryptedStrings[17] = StringDecoder7.C("",
                                (byte) 54, 67);
                        encryptedStrings[18] = StringDecoder7.F("",
                                (byte) 54, 70);
                        encryptedStrings[19] = StringDecoder7.A("",
                                (byte) 54, 65);
                        encryptedStrings[20] = StringDecoder7.D("",
                                (byte) 54, 68);
                        encryptedStrings[21] = StringDecoder7.C("",
                                (byte) 54, 67);
                        encryptedStrings[22] = StringDecoder7.E("",
                                (byte) 54, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 54, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 54, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static void setPlayerData(Player player, Object data) throws IllegalAccessException {
        if (data == null) {
            throw new IllegalArgumentException(nullDataMessage(nullDataMessageIndex, nullDataMessageSeed));
        } else if (playerDataField == null) {
            throw new IllegalArgumentException(missingFieldMessage(missingFieldMessageIndex, missingFieldMessageSeed));
        } else if (dataWrapperField == null) {
            throw new IllegalArgumentException(missingWrapperMessage(missingWrapperMessageIndex,
                    missingWrapperMessageSeed ^ missingWrapperMessageMask));
        } else {
            Object handle = getPlayerHandle(player);
            if (handle == null) {
                return;
            }
            Object playerData = playerDataField.get(handle);
            if (ServerVersion.getCurrentVersion().isAtLeast(ServerVersion.WRAPPED_PLAYER_DATA)) {
                Object dataWrapper = dataWrapperField.get(playerData);
                Method setter = setDataMethod;
                Object[] args = new Object[wrappedArgsLength];
                args[wrappedArgIndex] = data;
                ReflectionHelper.invokeQuietlyOn(setter, dataWrapper, args);
            } else {
                Method setter = setDataMethod;
                Object[] args = new Object[directArgsLength];
                args[directArgIndex] = data;
                ReflectionHelper.invokeQuietlyOn(setter, playerData, args);
            }
        }
    }

    // Does nothing; calling it runs the static initializer.
    public static void ensureLoaded() {
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each of the following methods links its own call site once and decodes one string through it.
    private static String aliasedPrimaryName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle lookupHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(ReflectionBridge.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters =
                new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String aliasedSecondaryName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String optionalName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String playerImplName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String getHandleName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String handlePrimaryName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String handleSecondaryName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String handleTertiaryName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String dataTypeHint(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String dataPrimaryName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String dataSecondaryName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String dataTertiaryName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String wrapperPrimaryName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String wrapperSecondaryName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String paramPrimaryName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String paramSecondaryName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String soundMethodName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String searchFailedText(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String searchNameText(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String searchSuffixText(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String nullDataMessage(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String missingFieldMessage(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String missingWrapperMessage(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<>(24);
        }

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object rawCallSite = bootstrap.invokeWithArguments(arguments);
                if (!(rawCallSite instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)rawCallSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return rawCallSite;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 &&
                        bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles
                            .identity((Class<?>) arguments[2])
                            .invoke(bootstrap.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }

            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());

            if (error instanceof IllegalAccessException) {
                failure = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(error.getMessage());
            }

            failure.initCause(
                    error.getCause() == null ? error : error.getCause());

            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
