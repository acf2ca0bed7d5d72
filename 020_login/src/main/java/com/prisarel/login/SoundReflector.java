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

public class SoundReflector {

    @Nullable
    public static final Class<?> holderClass;
    private static int holderClassNamesLength;
    private static long holderClassThirdNameKeyA;
    private static int holderClassPrimaryNameIndex;
    private static int nmsClassBNameIndex;
    private static long holderFieldClassThirdNameKeyB;
    private static int holderClassPrimaryNameMask;
    private static int holderFieldClassThirdNameIndex;
    private static long nmsClassCPrimaryNameKeyA;
    private static int firstNameIndex;
    private static int nmsClassANamesLength;
    @Nullable
    public static final Class<?> holderFieldClass;
    private static long nmsClassDPrimaryNameKeyA;
    private static long missingFieldOnHolderMessageKey;
    private static int holderFieldClassThirdNameSlot;
    private static int sendArgIndex;
    private static int holderClassPrimaryNameSlot;
    private static long holderFieldClassPrimaryNameKeyA;
    private static int missingHolderFieldMessageIndex;
    private static int legacySendArgIndex;
    private static long nmsClassDFallbackNameKey;
    private static int nmsClassANameSlot;
    private static int soundFactoryParamSlot;
    private static int decodeLoopStart;
    private static int lookupLoopStart;
    @Nullable
    public static final Method soundSetterMethod;
    private static long parameterClassPrimaryNameKeyA;
    @Nullable
    public static final Method holderMethod;
    private static int soundFactoryParamCount;
    private static int nmsClassANameIndex;
    private static long nmsClassDPrimaryNameKeyB;
    private static int parameterClassFallbackNameIndex;
    private static int soundFactoryMethodNameIndex;
    private static int parameterClassNamesLength;
    private static long nmsClassANameKey;
    private static long nmsClassBNameKey;
    private static long missingHolderFieldMessageKey;
    private static long holderFieldClassThirdNameKeyA;
    private static long holderFieldTypeNamePartKeyB;
    private static long holderFieldClassSecondNameKeyA;
    private static int handleArgsLength;
    private static int nmsClassDNamesLength;
    private static int nmsClassDPrimaryNameIndex;
    private static int holderClassSecondNameIndex;
    private static long holderClassSecondNameKeyB;
    private static int nmsClassANameMask;
    private static long resolveErrorPrefixKey;
    private static int noNamesValue;
    private static int encodedStringsLength;
    private static int nmsClassCNamesLength;
    public static final Method soundFactoryMethod;
    private static String[] decryptedStrings;
    private static int resolveErrorNamePrefixIndex;
    private static int emptyNamesLength;
    private static int holderMethodNameIndex;
    private static long nmsClassCFallbackNameKeyB;
    private static int holderFieldClassPrimaryNameSlot;
    private static int holderFieldTypeNamePartIndex;
    private static long nullSoundMessageKeyB;
    private static long parameterClassFallbackNameKeyB;
    private static int parameterClassFallbackNameSlot;
    private static int resolveErrorSuffixIndex;
    private static int nmsClassCFallbackNameIndex;
    private static long holderFieldTypeNamePartKeyA;
    private static int soundSetterParamCount;
    private static long holderClassThirdNameKeyB;
    private static int holderClassThirdNameSlot;
    private static long holderClassPrimaryNameKey;
    private static int holderMethodNameMask;
    private static int legacySendArgsLength;
    private static int nmsClassDFallbackNameSlot;
    @Nullable
    public static final Class<?> nmsClassA;
    private static long holderMethodNameKey;
    private static int holderClassSecondNameSlot;
    private static long nmsClassCPrimaryNameKeyB;
    private static int fieldOnHolderOrdinal;
    private static int parameterClassPrimaryNameSlot;
    private static long holderClassSecondNameKeyA;
    private static long soundFactoryMethodNameKey;
    private static int holderClassThirdNameIndex;
    private static int soundFactoryMethodNameMask;
    private static int missingHolderFieldMessageMask;
    private static long resolveErrorNamePrefixKeyB;
    private static int holderFieldOrdinal;
    private static long nmsClassCFallbackNameKeyA;
    private static int nmsClassBNameMask;
    private static long resolveErrorNamePrefixKeyA;
    private static int soundSetterParamSlot;
    private static int missingFieldOnHolderMessageIndex;
    private static int nmsClassCFallbackNameSlot;
    private static long nullSoundMessageKeyA;
    private static String[] encodedStrings;
    private static int nmsClassDPrimaryNameSlot;
    private static int nullSoundMessageIndex;
    private static long decryptKey;
    @Nullable
    public static Field fieldOnHolder;
    private static long parameterClassPrimaryNameKeyB;
    private static int nmsClassCPrimaryNameIndex;
    @Nullable
    public static final Class<?> nmsClassC;
    private static int nmsClassDFallbackNameIndex;
    private static int decryptedStringsLength;
    private static int nmsClassBNamesLength;
    private static long holderFieldClassPrimaryNameKeyB;
    private static int holderFieldClassSecondNameSlot;
    private static int resolveErrorPrefixIndex = 0 >>> 98 | 0 << ~98 + 1;
    private static long parameterClassFallbackNameKeyA;
    @Nullable
    public static final Field holderField;
    private static int holderFieldClassSecondNameIndex;
    private static int parameterClassPrimaryNameIndex;
    private static long resolveErrorSuffixKey;
    private static int holderMethodParamCount;
    private static long holderFieldClassSecondNameKeyB;
    @Nullable
    public static final Class<?> nmsClassB;
    private static int holderFieldClassNamesLength;
    private static int sendArgsLength;
    private static int holderFieldClassPrimaryNameIndex;
    private static int nmsClassCPrimaryNameSlot;
    private static int nmsClassBNameSlot;

    static {
        resolveErrorPrefixKey = Long.reverse(3023443700116354858L);
        resolveErrorNamePrefixIndex = 2048 >>> 139 | 2048 << ~139 + 1;
        resolveErrorNamePrefixKeyA = Long.reverse(-2597048634842024150L);
        resolveErrorNamePrefixKeyB = Long.reverse(-1008806316530991104L);
        firstNameIndex = (0 >>> 13 | 0 << -13) & ~0;
        noNamesValue = 0 >>> 137 | 0 << ~137 + 1;
        resolveErrorSuffixIndex = Integer.reverse(1073741824);
        resolveErrorSuffixKey = Long.reverse(3023443700116354858L);
        decodeLoopStart = 0 >>> 91 | 0 << ~91 + 1;
        lookupLoopStart = (0 >>> 45 | 0 << ~45 + 1) & ~0;
        emptyNamesLength = 0 >>> 135 | 0 << -135;
        handleArgsLength = (0 >>> 120 | 0 << -120) & ~0;
        nullSoundMessageIndex = Integer.reverse(-1073741824);
        nullSoundMessageKeyA = Long.reverse(-2597048634842024150L);
        nullSoundMessageKeyB = Long.reverse(-1008806316530991104L);
        missingHolderFieldMessageIndex = Integer.reverse(536870912);
        missingHolderFieldMessageMask = -1 >>> 135 | -1 << ~135 + 1;
        missingHolderFieldMessageKey = Long.reverse(3023443700116354858L);
        missingFieldOnHolderMessageIndex = Integer.reverse(-1610612736);
        missingFieldOnHolderMessageKey = Long.reverse(3023443700116354858L);
        sendArgsLength = (16777216 >>> 56 | 16777216 << -56) & ~0;
        sendArgIndex = (0 >>> 174 | 0 << ~174 + 1) & ~0;
        legacySendArgsLength = Integer.reverse(Integer.MIN_VALUE);
        legacySendArgIndex = 0 >>> 180 | 0 << -180;
        holderFieldTypeNamePartIndex = 25165824 >>> 54 | 25165824 << ~54 + 1;
        holderFieldTypeNamePartKeyA = Long.reverse(-2597048634842024150L);
        holderFieldTypeNamePartKeyB = Long.reverse(-1008806316530991104L);
        decryptedStringsLength = (94208 >>> 204 | 94208 << ~204 + 1) & ~0;
        encodedStringsLength = Integer.reverse(-402653184);
        nmsClassCNamesLength = 128 >>> 38 | 128 << -38;
        nmsClassCPrimaryNameSlot = 0 >>> 130 | 0 << ~130 + 1;
        nmsClassCPrimaryNameIndex = Integer.reverse(-536870912);
        nmsClassCPrimaryNameKeyA = Long.reverse(-2597048634842024150L);
        nmsClassCPrimaryNameKeyB = Long.reverse(-1008806316530991104L);
        nmsClassCFallbackNameSlot = (1073741824 >>> 126 | 1073741824 << ~126 + 1) & ~0;
        nmsClassCFallbackNameIndex = Integer.reverse(268435456);
        nmsClassCFallbackNameKeyA = Long.reverse(-2597048634842024150L);
        nmsClassCFallbackNameKeyB = Long.reverse(-1008806316530991104L);
        nmsClassANamesLength = (64 >>> 134 | 64 << -134) & ~0;
        nmsClassANameSlot = 0 >>> 13 | 0 << -13;
        nmsClassANameIndex = Integer.reverse(-1879048192);
        nmsClassANameMask = Integer.reverse(-1);
        nmsClassANameKey = Long.reverse(3023443700116354858L);
        nmsClassBNamesLength = Integer.reverse(Integer.MIN_VALUE);
        nmsClassBNameSlot = 0 >>> 24 | 0 << -24;
        nmsClassBNameIndex = 20 >>> 1 | 20 << ~1 + 1;
        nmsClassBNameMask = (-1 >>> 167 | -1 << ~167 + 1) & ~0;
        nmsClassBNameKey = Long.reverse(3023443700116354858L);
        holderMethodNameIndex = Integer.reverse(-805306368);
        holderMethodNameMask = Integer.reverse(-1);
        holderMethodNameKey = Long.reverse(3023443700116354858L);
        holderMethodParamCount = (0 >>> 61 | 0 << -61) & ~0;
        holderClassNamesLength = Integer.reverse(-1073741824);
        holderClassPrimaryNameSlot = Integer.reverse(0);
        holderClassPrimaryNameIndex = Integer.reverse(805306368);
        holderClassPrimaryNameMask = Integer.reverse(-1);
        holderClassPrimaryNameKey = Long.reverse(3023443700116354858L);
        holderClassSecondNameSlot = 1 >>> 224 | 1 << -224;
        holderClassSecondNameIndex = (851968 >>> 240 | 851968 << -240) & ~0;
        holderClassSecondNameKeyA = Long.reverse(-2597048634842024150L);
        holderClassSecondNameKeyB = Long.reverse(-1008806316530991104L);
        holderClassThirdNameSlot = Integer.reverse(1073741824);
        holderClassThirdNameIndex = (3584 >>> 8 | 3584 << ~8 + 1) & ~0;
        holderClassThirdNameKeyA = Long.reverse(-2597048634842024150L);
        holderClassThirdNameKeyB = Long.reverse(-1008806316530991104L);
        holderFieldClassNamesLength = Integer.reverse(-1073741824);
        holderFieldClassPrimaryNameSlot = Integer.reverse(0);
        holderFieldClassPrimaryNameIndex = Integer.reverse(-268435456);
        holderFieldClassPrimaryNameKeyA = Long.reverse(-2597048634842024150L);
        holderFieldClassPrimaryNameKeyB = Long.reverse(-1008806316530991104L);
        holderFieldClassSecondNameSlot = (67108864 >>> 186 | 67108864 << -186) & ~0;
        holderFieldClassSecondNameIndex = (32 >>> 65 | 32 << ~65 + 1) & ~0;
        holderFieldClassSecondNameKeyA = Long.reverse(-2597048634842024150L);
        holderFieldClassSecondNameKeyB = Long.reverse(-1008806316530991104L);
        holderFieldClassThirdNameSlot = Integer.reverse(1073741824);
        holderFieldClassThirdNameIndex = 557056 >>> 111 | 557056 << ~111 + 1;
        holderFieldClassThirdNameKeyA = Long.reverse(-2597048634842024150L);
        holderFieldClassThirdNameKeyB = Long.reverse(-1008806316530991104L);
        holderFieldOrdinal = 0 >>> 135 | 0 << ~135 + 1;
        nmsClassDNamesLength = (16384 >>> 109 | 16384 << ~109 + 1) & ~0;
        nmsClassDPrimaryNameSlot = Integer.reverse(0);
        nmsClassDPrimaryNameIndex = Integer.reverse(1207959552);
        nmsClassDPrimaryNameKeyA = Long.reverse(-2597048634842024150L);
        nmsClassDPrimaryNameKeyB = Long.reverse(-1008806316530991104L);
        nmsClassDFallbackNameSlot = 2097152 >>> 245 | 2097152 << ~245 + 1;
        nmsClassDFallbackNameIndex = Integer.reverse(-939524096);
        nmsClassDFallbackNameKey = Long.reverse(3023443700116354858L);
        fieldOnHolderOrdinal = Integer.reverse(0);
        parameterClassNamesLength = (4096 >>> 203 | 4096 << ~203 + 1) & ~0;
        parameterClassPrimaryNameSlot = 0 >>> 207 | 0 << ~207 + 1;
        parameterClassPrimaryNameIndex = Integer.reverse(671088640);
        parameterClassPrimaryNameKeyA = Long.reverse(-2597048634842024150L);
        parameterClassPrimaryNameKeyB = Long.reverse(-1008806316530991104L);
        parameterClassFallbackNameSlot = Integer.reverse(Integer.MIN_VALUE);
        parameterClassFallbackNameIndex = Integer.reverse(-1476395008);
        parameterClassFallbackNameKeyA = Long.reverse(-2597048634842024150L);
        parameterClassFallbackNameKeyB = Long.reverse(-1008806316530991104L);
        soundSetterParamCount = Integer.reverse(Integer.MIN_VALUE);
        soundSetterParamSlot = 0 >>> 95 | 0 << ~95 + 1;
        soundFactoryMethodNameIndex = Integer.reverse(1744830464);
        soundFactoryMethodNameMask = Integer.reverse(-1);
        soundFactoryMethodNameKey = Long.reverse(3023443700116354858L);
        soundFactoryParamCount = (32 >>> 101 | 32 << ~101 + 1) & ~0;
        soundFactoryParamSlot = Integer.reverse(0);
        decryptedStrings = new String[decryptedStringsLength];
        encodedStrings = new String[encodedStringsLength];
        initEncryptedStrings();
        String[] nmsClassCNames = new String[nmsClassCNamesLength];
        nmsClassCNames[nmsClassCPrimaryNameSlot] = nmsClassCPrimaryName(nmsClassCPrimaryNameIndex,
                nmsClassCPrimaryNameKeyA ^ nmsClassCPrimaryNameKeyB);
        nmsClassCNames[nmsClassCFallbackNameSlot] = nmsClassCFallbackName(nmsClassCFallbackNameIndex,
                nmsClassCFallbackNameKeyA ^ nmsClassCFallbackNameKeyB);
        nmsClassC = findFirstClass(nmsClassCNames);
        String[] nmsClassANames = new String[nmsClassANamesLength];
        nmsClassANames[nmsClassANameSlot] = nmsClassAName(nmsClassANameIndex & nmsClassANameMask, nmsClassANameKey);
        nmsClassA = findFirstClass(nmsClassANames);
        String[] nmsClassBNames = new String[nmsClassBNamesLength];
        nmsClassBNames[nmsClassBNameSlot] = nmsClassBName(nmsClassBNameIndex & nmsClassBNameMask, nmsClassBNameKey);
        nmsClassB = findFirstClass(nmsClassBNames);
        holderMethod = nmsClassB != null ? ReflectionHelper.findDeclaredMethod(nmsClassB,
                holderMethodName(holderMethodNameIndex & holderMethodNameMask, holderMethodNameKey),
                new Class[holderMethodParamCount]) : null;
        Callable holderClassFallback = () -> holderMethod != null ? holderMethod.getReturnType() : null;
        String[] holderClassNames = new String[holderClassNamesLength];
        holderClassNames[holderClassPrimaryNameSlot] = holderClassPrimaryName(
                holderClassPrimaryNameIndex & holderClassPrimaryNameMask, holderClassPrimaryNameKey);
        holderClassNames[holderClassSecondNameSlot] = holderClassSecondName(holderClassSecondNameIndex,
                holderClassSecondNameKeyA ^ holderClassSecondNameKeyB);
        holderClassNames[holderClassThirdNameSlot] = holderClassThirdName(holderClassThirdNameIndex,
                holderClassThirdNameKeyA ^ holderClassThirdNameKeyB);
        holderClass = resolveClass(holderClassFallback, holderClassNames);
        // falls back to the type of the first field of holderClass whose simple name matches
        Callable holderFieldClassFallback = () -> holderClass != null
                ? (Class) Arrays.stream(holderClass.getDeclaredFields()).map(Field::getType)
                .filter(type -> type.getSimpleName().contains(holderFieldTypeNamePart(holderFieldTypeNamePartIndex,
                        holderFieldTypeNamePartKeyA ^ holderFieldTypeNamePartKeyB)))
                .findFirst().orElse(null) : null;
        String[] holderFieldClassNames = new String[holderFieldClassNamesLength];
        holderFieldClassNames[holderFieldClassPrimaryNameSlot] = holderFieldClassPrimaryName(
                holderFieldClassPrimaryNameIndex, holderFieldClassPrimaryNameKeyA ^ holderFieldClassPrimaryNameKeyB);
        holderFieldClassNames[holderFieldClassSecondNameSlot] = holderFieldClassSecondName(
                holderFieldClassSecondNameIndex, holderFieldClassSecondNameKeyA ^ holderFieldClassSecondNameKeyB);
        holderFieldClassNames[holderFieldClassThirdNameSlot] = holderFieldClassThirdName(
                holderFieldClassThirdNameIndex, holderFieldClassThirdNameKeyA ^ holderFieldClassThirdNameKeyB);
        holderFieldClass = resolveClass(holderFieldClassFallback, holderFieldClassNames);
        holderField = holderClass != null && holderFieldClass != null
                ? ReflectionHelper.findFieldByTypeAndIndex(holderClass, holderFieldClass, holderFieldOrdinal) : null;

        Class senderClass;
        if (ServerVersion.current().isAtLeast(ServerVersion.NESTED_CONNECTION) && holderFieldClass != null) {
            String[] nmsClassDNames = new String[nmsClassDNamesLength];
            nmsClassDNames[nmsClassDPrimaryNameSlot] = nmsClassDPrimaryName(nmsClassDPrimaryNameIndex,
                    nmsClassDPrimaryNameKeyA ^ nmsClassDPrimaryNameKeyB);
            nmsClassDNames[nmsClassDFallbackNameSlot] = nmsClassDFallbackName(nmsClassDFallbackNameIndex,
                    nmsClassDFallbackNameKey);
            Class nmsClassD = findFirstClass(nmsClassDNames);
            fieldOnHolder = ReflectionHelper.findFieldByTypeAndIndex(holderFieldClass, nmsClassD, fieldOnHolderOrdinal);
            senderClass = nmsClassD;
        } else {
            fieldOnHolder = null;
            senderClass = holderFieldClass;
        }
        String[] parameterClassNames = new String[parameterClassNamesLength];
        parameterClassNames[parameterClassPrimaryNameSlot] = parameterClassPrimaryName(parameterClassPrimaryNameIndex,
                parameterClassPrimaryNameKeyA ^ parameterClassPrimaryNameKeyB);
        parameterClassNames[parameterClassFallbackNameSlot] = parameterClassFallbackName(
                parameterClassFallbackNameIndex, parameterClassFallbackNameKeyA ^ parameterClassFallbackNameKeyB);
        Class parameterClass = findFirstClass(parameterClassNames);
        Method method;
        if (parameterClass != null && senderClass != null) {
            Class returnType = void.class;
            Class[] parameterTypes = new Class[soundSetterParamCount];
            parameterTypes[soundSetterParamSlot] = parameterClass;
            method = ReflectionHelper.findMethodByNameAndReturnType(senderClass, null, returnType, parameterTypes);
        } else {
            method = null;
        }
        soundSetterMethod = method;
        Class soundClass = Sound.class;
        String soundFactoryName = soundFactoryMethodName(soundFactoryMethodNameIndex & soundFactoryMethodNameMask,
                soundFactoryMethodNameKey);
        Class[] factoryParameterTypes = new Class[soundFactoryParamCount];
        factoryParameterTypes[soundFactoryParamSlot] = String.class;
        soundFactoryMethod = ReflectionHelper.findDeclaredMethod(soundClass, soundFactoryName, factoryParameterTypes);
    }

    @Nullable
    public static Class<?> findFirstClass(String... names) {
        for (int i = decodeLoopStart; i < names.length; i++) {
            names[i] = PlaceholderResolver.resolve(names[i]);
        }
        String[] candidates = names;
        int length = candidates.length;
        for (int i = lookupLoopStart; i < length; i++) {
            String name = candidates[i];
            try {
                String decodedName = PlaceholderResolver.resolve(name);
                Class<?> c = ReflectionChecks.findClass(decodedName, new String[emptyNamesLength]);
                if (c != null) {
                    return c;
                }
            } catch (Throwable ignored) {
                Logger.log(ignored);
            }
        }
        return null;
    }

    public static Class<?> resolveClass(Callable<Class<?>> mh, String... names) {
        Class<?> holderClass = findFirstClass(names);
        if (holderClass != null) {
            return holderClass;
        }
        try {
            return mh.call();
        } catch (Exception e) {
            throw new RuntimeException(resolveErrorPrefix(resolveErrorPrefixIndex, resolveErrorPrefixKey)
                    + (names.length > 0
                    ? resolveErrorNamePrefix(resolveErrorNamePrefixIndex,
                    resolveErrorNamePrefixKeyA ^ resolveErrorNamePrefixKeyB) + names[firstNameIndex]
                    : Integer.valueOf(noNamesValue))
                    + resolveErrorSuffix(resolveErrorSuffixIndex, resolveErrorSuffixKey), e);
        }
    }

    @Nullable
    public static Object getSoundHandle(Player player) {
        return holderMethod != null
                ? ReflectionHelper.invokeInstanceSafely(holderMethod, player, new Object[handleArgsLength]) : null;
    }

    // Decrypts and caches the string in the given slot; the call sites reach it by its name "a".
    private static String a(int index, long signature) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory skf;
        long key = signature ^ 0x4fL ^ 0x7e7be55ebf88c5a6L;
        if (decryptedStrings[index] != null) {
            return decryptedStrings[index];
        } else {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 0, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            SecretKey key_ = skf.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, key_, iv);
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
            return decryptedStrings[index];
        }
    }

    public static void noop() {
    }

    // Bootstrap method: links a call site to this class's static method "a".
    private static Object c(MethodHandles.Lookup lookup, String methodTypeName, MethodType falseType) {
        try {
            MutableCallSite result = new MutableCallSite(
                    lookup.findStatic(SoundReflector.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 0, 67),
                    SoundReflector.class.getClassLoader())).asType(falseType));

            return result;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 0, 70) + methodTypeName
                    + StringDecoder7.B("", (byte) 0, 66) + falseType.toString(), e);
        }
    }

    public static void setSound(Player player, Object sound) throws IllegalAccessException {
        if (sound == null) {
            throw new IllegalArgumentException(nullSoundMessage(nullSoundMessageIndex,
                    nullSoundMessageKeyA ^ nullSoundMessageKeyB));
        }

        if (holderField == null) {
            throw new IllegalArgumentException(missingHolderFieldMessage(
                    missingHolderFieldMessageIndex & missingHolderFieldMessageMask, missingHolderFieldMessageKey));
        }

        // the nested field only exists on versions that use it
        if (fieldOnHolder == null && ServerVersion.current().isAtLeast(ServerVersion.NESTED_CONNECTION)) {
            throw new IllegalArgumentException(missingFieldOnHolderMessage(missingFieldOnHolderMessageIndex,
                    missingFieldOnHolderMessageKey));
        }

        Object soundHandle = getSoundHandle(player);
        if (soundHandle == null) {
            return;
        }

        Object paramSound = holderField.get(soundHandle);

        if (ServerVersion.current().isAtLeast(ServerVersion.NESTED_CONNECTION)) {
            Object fieldOnHolder = SoundReflector.fieldOnHolder.get(paramSound);
            Object[] args = new Object[sendArgsLength];
            args[sendArgIndex] = sound;
            ReflectionHelper.invokeInstanceSafely(soundSetterMethod, fieldOnHolder, args);
        } else {
            Object[] args = new Object[legacySendArgsLength];
            args[legacySendArgIndex] = sound;
            ReflectionHelper.invokeInstanceSafely(soundSetterMethod, paramSound, args);
        }
    }

    private static void initEncryptedStrings() {
        try {
            decryptKey = 6120334707725348827L;
            long key = decryptKey ^ 0x7e7be55ebf88c5a6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            SecretKey key_ = skf.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, key_, iv);
            int l = 1;
            for (int k = 0; k < l; k++) {
                switch (k) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 76, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 76, 68);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 76, 68);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 76, 70);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 76, 70);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 76, 69);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 76, 69);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 76, 65);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 76, 68);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 76, 69);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 76, 68);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 76, 66);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 76, 69);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 76, 66);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 76, 70);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 76, 66);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 76, 66);
                        encodedStrings[22] = StringDecoder7.A("", (byte) 76, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 76, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 76, 66);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 76, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 76, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 76, 68);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 76, 65);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 76, 70);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 76, 68);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 76, 69);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 76, 70);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 76, 66);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 76, 70);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 76, 65);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 76, 69);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 76, 70);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 76, 70);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 76, 69);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 76, 65);
                        encodedStrings[19] = StringDecoder7.D("", (byte) 76, 68);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[21] = StringDecoder7.C("", (byte) 76, 67);
                        encodedStrings[22] = StringDecoder7.E("", (byte) 76, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 76, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 76, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each accessor links its call site once through the bootstrap and caches it in Linkage.cells.
    private static String nmsClassCPrimaryName(int index, long key) {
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
                        .findStatic(SoundReflector.class, "", bootstrapType()), null);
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

    private static String nmsClassCFallbackName(int index, long key) {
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

    private static String nmsClassAName(int index, long key) {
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

    private static String nmsClassBName(int index, long key) {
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

    private static String holderMethodName(int index, long key) {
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

    private static String holderClassPrimaryName(int index, long key) {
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

    private static String holderClassSecondName(int index, long key) {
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

    private static String holderClassThirdName(int index, long key) {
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

    private static String holderFieldTypeNamePart(int index, long key) {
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

    private static String holderFieldClassPrimaryName(int index, long key) {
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

    private static String holderFieldClassSecondName(int index, long key) {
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

    private static String holderFieldClassThirdName(int index, long key) {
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

    private static String nmsClassDPrimaryName(int index, long key) {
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

    private static String nmsClassDFallbackName(int index, long key) {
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

    private static String parameterClassPrimaryName(int index, long key) {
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

    private static String parameterClassFallbackName(int index, long key) {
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

    private static String soundFactoryMethodName(int index, long key) {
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

    private static String resolveErrorPrefix(int index, long key) {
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

    private static String resolveErrorNamePrefix(int index, long key) {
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

    private static String resolveErrorSuffix(int index, long key) {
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

    private static String nullSoundMessage(int index, long key) {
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

    private static String missingHolderFieldMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String missingFieldOnHolderMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    // Holds a linked value, or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(24);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int n, Object value, LinkageError error) {
            Linkage holder = new Linkage(value, error);
            cells.compareAndSet(n, null, holder);
            return cells.get(n);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                e = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(cause.getMessage());
            }
            e.initCause(cause.getCause() == null ? cause : cause.getCause());
            return e;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
