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

public class PacketWriter {
    public static final Method soundMethod;
    private static int keyAltLongNameSlot;
    private static int noConnectionFieldIndexMask;
    private static int fieldHandleTypeNamesCount;
    private static long sendParamTypeAltNameKey;
    private static int decryptKeyLoNameIndex;
    @Nullable
    public static final Class<?> decryptKeyLo;
    private static long decryptKeyLoNameKey;
    private static int sendParamTypeNamesCount;
    private static int noConnectionFieldIndex;
    private static int methodParamLenAltSlot;
    private static int sendParamTypeNameSlot;
    private static int methodParamLenAltNameIndexMask;
    private static int methodNameIndexAltSlot;
    private static int sendParamTypeNameIndex;
    private static long methodParamLenLastNameMask;
    private static long sendParamTypeNameKey;
    private static int getHandleNameIndex;
    private static long sendParamTypeNameMask;
    private static int soundParamCount;
    private static int resolveErrorClassLabelIndex;
    @Nullable
    public static final Class<?> keyAltLong;
    private static long emptyArgCountTypeHintMask;
    private static int resolveErrorSuffixIndexMask;
    private static long resolveErrorClassLabelMask;
    private static int directArgCount;
    @Nullable
    public static final Class<?> methodNameIndex;
    private static long soundMethodNameMask;
    private static int forwardArgIndex;
    private static long resolveErrorPrefixKey;
    private static String[] decrypted;
    private static long keyAltLongNameKey;
    private static int sendParamTypeAltNameIndex;
    private static long soundMethodNameKey;
    private static int emptyArgCountNameSlot;
    private static int decryptedCount;
    private static long emptyArgCountAltNameKey;
    private static long resolveErrorClassLabelKey;
    private static long resolveErrorSuffixKey;
    private static long methodNameIndexNameKey;
    private static long methodParamLenLastNameKey;
    private static long keyAltLongNameMask;
    private static int fieldHandleTypeNameIndex;
    private static long noFieldHandleKey;
    private static long methodParamLenNameMask;
    private static int noClassValue;
    private static int methodNameIndexNameIndex;
    private static int emptyArgCountTypeHintIndex;
    private static int fieldHandleOrdinal;
    private static int getHandleArgCount;
    private static long methodNameIndexNameMask;
    @Nullable
    public static final Field connectionField;
    private static long keySeed;
    private static int fieldHandleTypeNameSlot;
    private static int sendParamArrayLength;
    private static long methodNameIndexAltNameKey;
    private static int firstClassIndex;
    private static long emptyArgCountNameKey;
    private static int sendParamTypeAltSlot;
    private static long decryptKeyLoNameMask;
    private static int decryptKeyLoNamesCount;
    private static int keyAltLongNamesCount;
    private static int methodParamLenNameSlot;
    private static long noConnectionFieldKey;
    private static int forwardArgCount;
    private static int resolveErrorPrefixIndex = Integer.reverse(0);
    private static int methodNameIndexAltNameIndex;
    private static long getHandleNameKey;
    @Nullable
    public static final Method getHandleMethod;
    @Nullable
    public static final Class<?> methodParamLen;
    private static int soundMethodNameIndex;
    private static long sendParamTypeAltNameMask;
    private static int getHandleParamCount;
    private static int encryptedCount;
    private static int sendParamArraySlot;
    @Nullable
    public static final Class<?> emptyArgCount;
    private static int nullTitleIndex;
    private static int lookupStart;
    @Nullable
    public static final Method sqlIndexBits;
    private static int decryptKeyLoNameSlot;
    private static long nullTitleKey;
    private static int replaceStart;
    private static long methodParamLenAltNameKey;
    private static int keyAltLongNameIndex;
    private static int connectionFieldOrdinal;
    private static long resolveErrorPrefixMask;
    private static long emptyArgCountTypeHintKey;
    private static long methodParamLenNameKey;
    private static int methodNameIndexAltNameIndexMask;
    private static int emptyArgCountAltNameIndex;
    private static long emptyArgCountAltNameMask;
    private static String[] encrypted;
    private static int methodParamLenNameIndex;
    private static int methodParamLenNamesCount;
    private static int methodNameIndexNamesCount;
    private static int emptyArgCountNameIndex;
    private static int emptyArgCountNamesCount;
    private static int methodNameIndexNameSlot;
    private static int noFieldHandleIndex;
    private static int resolveErrorSuffixIndex;
    private static int methodParamLenAltNameIndex;
    private static int methodParamLenLastNameIndex;
    private static int noFieldHandleIndexMask;
    private static int soundParamSlot;
    private static int methodParamLenLastSlot;
    private static int findClassExtraCount;
    private static long fieldHandleTypeNameKey;
    private static long emptyArgCountNameMask;
    private static long getHandleNameMask;
    @Nullable
    public static Field fieldHandle;
    private static int emptyArgCountAltSlot;
    private static int directArgIndex;

    static {
        // Split constants that index and key the encrypted strings
        resolveErrorPrefixKey = Long.reverse(2415637618079225315L);
        resolveErrorPrefixMask = Long.reverse(3746994889972252672L);
        resolveErrorClassLabelIndex = 262144 >>> 18 | 262144 << -18;
        resolveErrorClassLabelKey = Long.reverse(2415637618079225315L);
        resolveErrorClassLabelMask = Long.reverse(3746994889972252672L);
        firstClassIndex = Integer.reverse(0);
        noClassValue = Integer.reverse(0);
        resolveErrorSuffixIndex = Integer.reverse(1073741824);
        resolveErrorSuffixIndexMask = (-1 >>> 246 | -1 << ~246 + 1) & ~0;
        resolveErrorSuffixKey = Long.reverse(1550946489624090083L);
        replaceStart = 0 >>> 40 | 0 << -40;
        lookupStart = 0 >>> 128 | 0 << -128;
        findClassExtraCount = Integer.reverse(0);
        getHandleArgCount = Integer.reverse(0);
        nullTitleIndex = Integer.reverse(-1073741824);
        nullTitleKey = Long.reverse(1550946489624090083L);
        noConnectionFieldIndex = Integer.reverse(536870912);
        noConnectionFieldIndexMask = (-1 >>> 185 | -1 << ~185 + 1) & ~0;
        noConnectionFieldKey = Long.reverse(1550946489624090083L);
        noFieldHandleIndex = 167772160 >>> 249 | 167772160 << ~249 + 1;
        noFieldHandleIndexMask = -1 >>> 4 | -1 << -4;
        noFieldHandleKey = Long.reverse(1550946489624090083L);
        forwardArgCount = Integer.reverse(Integer.MIN_VALUE);
        forwardArgIndex = 0 >>> 22 | 0 << -22;
        directArgCount = 16777216 >>> 248 | 16777216 << ~248 + 1;
        directArgIndex = Integer.reverse(0);
        emptyArgCountTypeHintIndex = (100663296 >>> 216 | 100663296 << ~216 + 1) & ~0;
        emptyArgCountTypeHintKey = Long.reverse(2415637618079225315L);
        emptyArgCountTypeHintMask = Long.reverse(3746994889972252672L);
        decryptedCount = Integer.reverse(-1476395008);
        encryptedCount = Integer.reverse(-1476395008);
        methodNameIndexNamesCount = Integer.reverse(1073741824);
        methodNameIndexNameSlot = Integer.reverse(0);
        methodNameIndexNameIndex = Integer.reverse(-536870912);
        methodNameIndexNameKey = Long.reverse(2415637618079225315L);
        methodNameIndexNameMask = Long.reverse(3746994889972252672L);
        methodNameIndexAltSlot = (512 >>> 233 | 512 << ~233 + 1) & ~0;
        methodNameIndexAltNameIndex = 64 >>> 195 | 64 << ~195 + 1;
        methodNameIndexAltNameIndexMask = Integer.reverse(-1);
        methodNameIndexAltNameKey = Long.reverse(1550946489624090083L);
        keyAltLongNamesCount = (8 >>> 99 | 8 << -99) & ~0;
        keyAltLongNameSlot = Integer.reverse(0);
        keyAltLongNameIndex = Integer.reverse(-1879048192);
        keyAltLongNameKey = Long.reverse(2415637618079225315L);
        keyAltLongNameMask = Long.reverse(3746994889972252672L);
        decryptKeyLoNamesCount = Integer.reverse(Integer.MIN_VALUE);
        decryptKeyLoNameSlot = Integer.reverse(0);
        decryptKeyLoNameIndex = 41943040 >>> 182 | 41943040 << -182;
        decryptKeyLoNameKey = Long.reverse(2415637618079225315L);
        decryptKeyLoNameMask = Long.reverse(3746994889972252672L);
        getHandleNameIndex = Integer.reverse(-805306368);
        getHandleNameKey = Long.reverse(2415637618079225315L);
        getHandleNameMask = Long.reverse(3746994889972252672L);
        getHandleParamCount = 0 >>> 92 | 0 << ~92 + 1;
        methodParamLenNamesCount = Integer.reverse(-1073741824);
        methodParamLenNameSlot = 0 >>> 90 | 0 << -90;
        methodParamLenNameIndex = 24576 >>> 203 | 24576 << ~203 + 1;
        methodParamLenNameKey = Long.reverse(2415637618079225315L);
        methodParamLenNameMask = Long.reverse(3746994889972252672L);
        methodParamLenAltSlot = Integer.reverse(Integer.MIN_VALUE);
        methodParamLenAltNameIndex = Integer.reverse(-1342177280);
        methodParamLenAltNameIndexMask = -1 >>> 156 | -1 << -156;
        methodParamLenAltNameKey = Long.reverse(1550946489624090083L);
        methodParamLenLastSlot = 32 >>> 132 | 32 << -132;
        methodParamLenLastNameIndex = 234881024 >>> 152 | 234881024 << -152;
        methodParamLenLastNameKey = Long.reverse(2415637618079225315L);
        methodParamLenLastNameMask = Long.reverse(3746994889972252672L);
        emptyArgCountNamesCount = (524288 >>> 114 | 524288 << ~114 + 1) & ~0;
        emptyArgCountNameSlot = 0 >>> 242 | 0 << ~242 + 1;
        emptyArgCountNameIndex = Integer.reverse(-268435456);
        emptyArgCountNameKey = Long.reverse(2415637618079225315L);
        emptyArgCountNameMask = Long.reverse(3746994889972252672L);
        emptyArgCountAltSlot = Integer.reverse(Integer.MIN_VALUE);
        emptyArgCountAltNameIndex = 16 >>> 0 | 16 << ~0 + 1;
        emptyArgCountAltNameKey = Long.reverse(2415637618079225315L);
        emptyArgCountAltNameMask = Long.reverse(3746994889972252672L);
        connectionFieldOrdinal = 0 >>> 214 | 0 << ~214 + 1;
        fieldHandleTypeNamesCount = 256 >>> 200 | 256 << -200;
        fieldHandleTypeNameSlot = Integer.reverse(0);
        fieldHandleTypeNameIndex = Integer.reverse(-2013265920);
        fieldHandleTypeNameKey = Long.reverse(1550946489624090083L);
        fieldHandleOrdinal = 0 >>> 126 | 0 << -126;
        sendParamTypeNamesCount = (131072 >>> 80 | 131072 << -80) & ~0;
        sendParamTypeNameSlot = (0 >>> 71 | 0 << ~71 + 1) & ~0;
        sendParamTypeNameIndex = Integer.reverse(1207959552);
        sendParamTypeNameKey = Long.reverse(2415637618079225315L);
        sendParamTypeNameMask = Long.reverse(3746994889972252672L);
        sendParamTypeAltSlot = (Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << ~255 + 1) & ~0;
        sendParamTypeAltNameIndex = Integer.reverse(-939524096);
        sendParamTypeAltNameKey = Long.reverse(2415637618079225315L);
        sendParamTypeAltNameMask = Long.reverse(3746994889972252672L);
        sendParamArrayLength = Integer.reverse(Integer.MIN_VALUE);
        sendParamArraySlot = Integer.reverse(0);
        soundMethodNameIndex = 1310720 >>> 112 | 1310720 << ~112 + 1;
        soundMethodNameKey = Long.reverse(2415637618079225315L);
        soundMethodNameMask = Long.reverse(3746994889972252672L);
        soundParamCount = Integer.reverse(Integer.MIN_VALUE);
        soundParamSlot = Integer.reverse(0);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initStrings();

        String[] methodNameIndexNames = new String[methodNameIndexNamesCount];
        methodNameIndexNames[methodNameIndexNameSlot] = methodNameIndexName(methodNameIndexNameIndex,
                methodNameIndexNameKey ^ methodNameIndexNameMask);
        methodNameIndexNames[methodNameIndexAltSlot] = methodNameIndexAltName(
                methodNameIndexAltNameIndex & methodNameIndexAltNameIndexMask, methodNameIndexAltNameKey);
        methodNameIndex = findFirstClass(methodNameIndexNames);

        String[] keyAltLongNames = new String[keyAltLongNamesCount];
        keyAltLongNames[keyAltLongNameSlot] = keyAltLongName(keyAltLongNameIndex,
                keyAltLongNameKey ^ keyAltLongNameMask);
        keyAltLong = findFirstClass(keyAltLongNames);

        String[] decryptKeyLoNames = new String[decryptKeyLoNamesCount];
        decryptKeyLoNames[decryptKeyLoNameSlot] = decryptKeyLoName(decryptKeyLoNameIndex,
                decryptKeyLoNameKey ^ decryptKeyLoNameMask);
        decryptKeyLo = findFirstClass(decryptKeyLoNames);

        Method method = null;
        if (decryptKeyLo != null) {
            String methodName = getHandleName(getHandleNameIndex, getHandleNameKey ^ getHandleNameMask);

            method = MethodFinder.findMethod(decryptKeyLo, methodName, new Class<?>[getHandleParamCount]);
        }
        getHandleMethod = method;

        String[] methodParamLenNames = new String[methodParamLenNamesCount];
        methodParamLenNames[methodParamLenNameSlot] = methodParamLenName(methodParamLenNameIndex,
                methodParamLenNameKey ^ methodParamLenNameMask);
        methodParamLenNames[methodParamLenAltSlot] = methodParamLenAltName(
                methodParamLenAltNameIndex & methodParamLenAltNameIndexMask, methodParamLenAltNameKey);
        methodParamLenNames[methodParamLenLastSlot] = methodParamLenLastName(methodParamLenLastNameIndex,
                methodParamLenLastNameKey ^ methodParamLenLastNameMask);
        methodParamLen = resolveClass(
                () -> getHandleMethod != null ? getHandleMethod.getReturnType() : null,
                methodParamLenNames
        );

        String[] emptyArgCountNames = new String[emptyArgCountNamesCount];
        emptyArgCountNames[emptyArgCountNameSlot] = emptyArgCountName(emptyArgCountNameIndex,
                emptyArgCountNameKey ^ emptyArgCountNameMask);
        emptyArgCountNames[emptyArgCountAltSlot] = emptyArgCountAltName(emptyArgCountAltNameIndex,
                emptyArgCountAltNameKey ^ emptyArgCountAltNameMask);
        emptyArgCount = resolveClass(
                () -> methodParamLen != null ? Arrays.stream(methodParamLen.getDeclaredFields())
                        .map(Field::getType)
                        .filter(type -> type.getSimpleName().contains(emptyArgCountTypeHint(emptyArgCountTypeHintIndex,
                                emptyArgCountTypeHintKey ^ emptyArgCountTypeHintMask)))
                        .findFirst().orElse(null) : null,
                emptyArgCountNames
        );

        if (methodParamLen != null && emptyArgCount != null) {
            connectionField = MethodFinder.findFieldByType(methodParamLen, emptyArgCount, connectionFieldOrdinal);
        } else {
            connectionField = null;
        }

        Class<?> fieldHandleFieldType;
        if (IntTriple.current().isNotBefore(IntTriple.fadeInParamIndex) && emptyArgCount != null) {
            String[] fieldHandleTypeNames = new String[fieldHandleTypeNamesCount];
            fieldHandleTypeNames[fieldHandleTypeNameSlot] = fieldHandleTypeName(fieldHandleTypeNameIndex,
                    fieldHandleTypeNameKey);

            fieldHandleFieldType = findFirstClass(fieldHandleTypeNames);

            fieldHandle = MethodFinder.findFieldByType(emptyArgCount, fieldHandleFieldType, fieldHandleOrdinal);
        } else {
            fieldHandleFieldType = emptyArgCount;
            fieldHandle = null;
        }

        String[] sendParamTypeNames = new String[sendParamTypeNamesCount];
        sendParamTypeNames[sendParamTypeNameSlot] = sendParamTypeName(sendParamTypeNameIndex,
                sendParamTypeNameKey ^ sendParamTypeNameMask);
        sendParamTypeNames[sendParamTypeAltSlot] = sendParamTypeAltName(sendParamTypeAltNameIndex,
                sendParamTypeAltNameKey ^ sendParamTypeAltNameMask);

        Class<?> targetType = findFirstClass(sendParamTypeNames);
        Method sendTitle;
        if (targetType == null || fieldHandleFieldType == null) {
            sendTitle = null;
        } else {
            Class<?>[] parameterTypes = new Class<?>[sendParamArrayLength];
            parameterTypes[sendParamArraySlot] = targetType;

            sendTitle = MethodFinder.findMethodByReturnType(fieldHandleFieldType, null, void.class, parameterTypes);
        }

        sqlIndexBits = sendTitle;

        String soundMethodName = soundMethodName(soundMethodNameIndex, soundMethodNameKey ^ soundMethodNameMask);
        Class<?>[] soundParameterTypes = new Class<?>[soundParamCount];
        soundParameterTypes[soundParamSlot] = String.class;

        soundMethod = MethodFinder.findMethod(Sound.class, soundMethodName, soundParameterTypes);
    }

    private static void initStrings() {
        try {
            keySeed = -4059021108407934588L;
            long LoaderForgeKey = keySeed ^ 0xab84c8e9d04cd6cL;
            Cipher des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] deskey = new byte[8];
            deskey[0] = (byte)(LoaderForgeKey >>> 56);
            for(int i = 1; i < 8; ++i) {
                deskey[i] = (byte)((int)(LoaderForgeKey << i * 8 >>> 56));
            }

            des.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(deskey)), new IvParameterSpec(new byte[8]));

            int passes = 1;

            for (int pass = 0; pass < passes; ++pass) {
                switch(pass) {
                    case 0:
                        encrypted[0] = StringDecoder7.B(""
                                , (byte) 16, 66);
                        encrypted[1] = StringDecoder7.F(""
                                , (byte) 16, 70);
                        encrypted[2] = StringDecoder7.A(""
                                , (byte) 16, 65);
                        encrypted[3] = StringDecoder7.A(""
                                , (byte) 16, 65);
                        encrypted[4] = StringDecoder7.D(""
                                , (byte) 16, 68);
                        encrypted[5] = StringDecoder7.F(""
                                , (byte) 16, 70);
                        encrypted[6] = StringDecoder7.F(""
                                , (byte) 16, 70);
                        encrypted[7] = StringDecoder7.F(""
                                , (byte) 16, 70);
                        encrypted[8] = StringDecoder7.F(""
                                , (byte) 16, 70);
                        encrypted[9] = StringDecoder7.B(""
                                , (byte) 16, 66);
                        encrypted[10] = StringDecoder7.E(""
                                , (byte) 16, 69);
                        encrypted[11] = StringDecoder7.A(""
                                , (byte) 16, 65);
                        encrypted[12] = StringDecoder7.B(""
                                , (byte) 16, 66);
                        encrypted[13] = StringDecoder7.D(""
                                , (byte) 16, 68);
                        encrypted[14] = StringDecoder7.B(""
                                , (byte) 16, 66);
                        encrypted[15] = StringDecoder7.F(""
                                , (byte) 16, 70);
                        encrypted[16] = StringDecoder7.D(""
                                , (byte) 16, 68);
                        encrypted[17] = StringDecoder7.A(""
                                , (byte) 16, 65);
                        encrypted[18] = StringDecoder7.D(""
                                , (byte) 16, 68);
                        encrypted[19] = StringDecoder7.D(""
                                , (byte) 16, 68);
                        encrypted[20] = StringDecoder7.D(""
                                , (byte) 16, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.A(""
                                , (byte) 16, 65);
                        encrypted[1] = StringDecoder7.B(""
                                , (byte) 16, 66);
                        encrypted[2] = StringDecoder7.B(""
                                , (byte) 16, 66);
                        encrypted[3] = StringDecoder7.E(""
                                , (byte) 16, 69);
                        encrypted[4] = StringDecoder7.F(""
                                , (byte) 16, 70);
                        encrypted[5] = StringDecoder7.E(""
                                , (byte) 16, 69);
                        encrypted[6] = StringDecoder7.D(""
                                , (byte) 16, 68);
                        encrypted[7] = StringDecoder7.B(""
                                , (byte) 16, 66);
                        encrypted[8] = StringDecoder7.B(""
                                , (byte) 16, 66);
                        encrypted[9] = StringDecoder7.D(""
                                , (byte) 16, 68);
                        encrypted[10] = StringDecoder7.C(""
                                , (byte) 16, 67);
                        encrypted[11] = StringDecoder7.B(""
                                , (byte) 16, 66);
                        encrypted[12] = StringDecoder7.F(""
                                , (byte) 16, 70);
                        encrypted[13] = StringDecoder7.E(""
                                , (byte) 16, 69);
                        encrypted[14] = StringDecoder7.D(""
                                , (byte) 16, 68);
                        encrypted[15] = StringDecoder7.E(""
                                , (byte) 16, 69);
                        encrypted[16] = StringDecoder7.B(""
                                , (byte) 16, 66);
                        encrypted[17] = StringDecoder7.C(""
                                , (byte) 16, 67);
                        encrypted[18] = StringDecoder7.A(""
                                , (byte) 16, 65);
                        encrypted[19] = StringDecoder7.A(""
                                , (byte) 16, 65);
                        encrypted[20] = StringDecoder7.F(""
                                , (byte) 16, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A(""
                                , (byte) 16, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.A(""
                                , (byte) 16, 65);
                        break;
                }
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    public static Class<?> resolveClass(Callable<Class<?>> backUp, String... classes) {
        Class<?> result = findFirstClass(classes);
        if (result != null) return result;

        try {
            return backUp.call();
        } catch (Exception ex) {
            throw new RuntimeException(resolveErrorPrefix(resolveErrorPrefixIndex, resolveErrorPrefixKey ^ resolveErrorPrefixMask) + (classes.length > 0 ? resolveErrorClassLabel(resolveErrorClassLabelIndex, resolveErrorClassLabelKey ^ resolveErrorClassLabelMask) + classes[0] : noClassValue) + resolveErrorSuffix(resolveErrorSuffixIndex & resolveErrorSuffixIndexMask, resolveErrorSuffixKey), ex);
        }
    }

    @Nullable
    public static Class<?> findFirstClass(String... classes) {
        for (int i = 0; i < classes.length; i++) {
            classes[i] = PlaceholderResolver.replacePlaceholders(classes[i]);
        }

        for (String clazz : classes) {
            try {
                Class<?> result = ReflectionUtil.findClass(PlaceholderResolver.replacePlaceholders(clazz), new String[findClassExtraCount]);
                if (result != null) {
                    return result;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return null;
    }

    // Bootstrap for the string call sites: binds each site to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PacketWriter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 23, 69), PacketWriter.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 23, 68) + name
                    + StringDecoder7.E("", (byte) 23, 69)
                    + type.toString(), ex);
        }
    }

    @Nullable
    public static Object getHandle(Player player) {
        if (getHandleMethod != null) {
            return MethodFinder.invokeQuietly(getHandleMethod, player, new Object[getHandleArgCount]);
        }
        return null;
    }

    public static void sendTitle(Player player, Object title) throws IllegalAccessException {
        if (title == null) throw new IllegalArgumentException(nullTitleMessage(nullTitleIndex, nullTitleKey));
        if (connectionField == null) throw new IllegalArgumentException(noConnectionFieldMessage(noConnectionFieldIndex & noConnectionFieldIndexMask, noConnectionFieldKey));
        if (fieldHandle == null) throw new IllegalArgumentException(noFieldHandleMessage(noFieldHandleIndex & noFieldHandleIndexMask, noFieldHandleKey));

        Object entityPlayer = getHandle(player);
        if (entityPlayer == null) return;

        Object playerConnection = connectionField.get(entityPlayer);
        if (IntTriple.current().isNotBefore(IntTriple.fadeInParamIndex)) {
            Object networkManager = fieldHandle.get(playerConnection);
            Object[] args = new Object[forwardArgCount];
            args[forwardArgIndex] = title;
            MethodFinder.invokeQuietly(sqlIndexBits, networkManager, args);
        } else {
            Object[] args = new Object[directArgCount];
            args[directArgIndex] = title;
            MethodFinder.invokeQuietly(sqlIndexBits, playerConnection, args);
        }
    }

    public static void noop() {
    }

    // Decrypts and caches one string; c(...) looks this method up by the name "a"
    private static String a(int index, long LoaderForge) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long LoaderBungee = LoaderForge ^ 0x2cL ^ 0xab84c8e9d04cd6cL;
        if (decrypted[index] == null) {
            Cipher des;
            SecretKeyFactory keyFactory;
            try {
                des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 86, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (LoaderBungee >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (LoaderBungee << i * 8 >>> 56);
            }
            des.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );

            decrypted[index] = new String(des.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Each of the following resolves one encrypted string through its own linked call site
    private static String methodNameIndexName(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
                        MethodHandles.lookup()
                        .findStatic(PacketWriter.class, "", bootstrapType()), null);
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String methodNameIndexAltName(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String keyAltLongName(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptKeyLoName(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String getHandleName(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String methodParamLenName(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String methodParamLenAltName(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String methodParamLenLastName(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String emptyArgCountTypeHint(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String emptyArgCountName(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String emptyArgCountAltName(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String fieldHandleTypeName(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String sendParamTypeName(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String sendParamTypeAltName(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String soundMethodName(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String resolveErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String resolveErrorClassLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String resolveErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String nullTitleMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String noConnectionFieldMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String noFieldHandleMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    // Caches the linked call site, or the linkage failure, for each site
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(22);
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
