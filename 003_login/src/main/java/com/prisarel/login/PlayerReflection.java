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

public class PlayerReflection {

    private static int cacheSize;
    private static int errorFallback;
    private static int getterNameIdA;
    private static int hostNamesSize;
    private static long passwordNameKey2A;
    private static long holderNameKey1;
    private static int errorSuffixId;
    private static int playerNameIndex;
    private static long handleNameKey1B;
    private static long passwordNameKey1A;
    private static long argumentNameKey1;
    private static int errorIdMask;
    private static long getterNameKey;
    private static int errorTypeIndex;
    private static int handleNameId2B;
    @Nullable
    public static final Class<?> playerClass;
    private static int missingDataFieldIdA;
    private static long missingDataFieldKey;
    private static int passwordNameId0A;
    private static int argumentNameId0;
    private static long serverNameKey1;
    private static long hostNameKey;
    private static long errorTypeKeyA;
    private static int missingDataFieldIdB;
    private static int passwordNameIndex0;
    private static long keySeed;
    private static int dataFieldIndex;
    private static String[] decryptedStrings;
    private static long errorSuffixKey;
    private static int errorIdBase = Integer.reverse(0);
    private static int handleNameId0;
    private static long argumentNameKey0;
    @Nullable
    public static final Class<?> passwordClass;
    private static long missingValueKeyB;
    private static int fieldNameId;
    private static long passwordNameKey1B;
    private static int passwordNameId0B;
    private static long passwordNameKey0;
    private static int serverNameIndex0;
    private static long holderNameKey0;
    private static int mapStart;
    private static int passwordNameId2;
    private static int hostNameIdB;
    private static int getterParamCount;
    private static int passwordFieldIndex;
    private static int argumentNameIndex0;
    @Nullable
    public static Field passwordField;
    private static int playerNameId;
    private static long errorTypeKeyB;
    private static int missingPasswordFieldIdA;
    private static int setterParamIndex;
    private static int setterParamCount;
    private static long soundMethodKey;
    private static int holderNameId0A;
    private static int lookupArgsSize;
    private static int passwordNameIndex2;
    private static int handleNameId1;
    private static int handleNameIndex2;
    private static long errorKey;
    private static long fieldNameKeyB;
    private static long handleNameKey0;
    public static final Method soundPlayMethod;
    private static int handleNameIndex0;
    @Nullable
    public static final Method playerGetter;
    @Nullable
    public static final Field playerDataField;
    private static int serverNameId1;
    private static long handleNameKey2;
    private static int handleNamesSize;
    private static int holderNameIndex0;
    private static int soundMethodIdB;
    private static int playerNamesSize;
    private static int serverNamesSize;
    private static int holderNameId1;
    private static long missingPasswordFieldKey;
    private static int hostNameIdA;
    private static int getterArgsSize;
    @Nullable
    public static final Method passwordSetter;
    @Nullable
    public static final Class<?> handleClass;
    @Nullable
    public static final Class<?> serverClass;
    @Nullable
    public static final Class<?> hostClass;
    private static int olderArgsSize;
    private static int passwordNamesSize;
    private static int argumentNamesSize;
    private static int passwordNameIndex1;
    private static long passwordNameKey2B;
    private static int lookupStart;
    private static int argumentNameId1;
    private static int soundParamIndex;
    private static int missingPasswordFieldIdB;
    private static int holderNameIndex1;
    private static int hostNameIndex;
    private static int serverNameIndex1;
    private static int newerArgIndex;
    private static long serverNameKey0;
    private static int argumentNameIndex1;
    private static long missingValueKeyA;
    private static String[] encryptedStrings;
    private static int soundMethodIdA;
    private static int tableSize;
    private static int newerArgsSize;
    private static int handleNameIndex1;
    private static int holderNameId0B;
    private static int olderArgIndex;
    private static int missingValueId;
    private static int passwordNameId1;
    private static int soundParamCount;
    private static int holderNamesSize;
    private static long handleNameKey1A;
    private static int serverNameId0;
    private static long fieldNameKeyA;
    private static int handleNameId2A;
    private static int getterNameIdB;
    private static long playerNameKey;
    private static int errorTypeId;

    static {
        errorIdMask = -1 >>> 249 | -1 << ~249 + 1;
        errorKey = Long.reverse(-506225043012017579L);
        errorTypeId = Integer.reverse(Integer.MIN_VALUE);
        errorTypeKeyA = Long.reverse(-2091492111846432171L);
        errorTypeKeyB = Long.reverse(1873497444986126336L);
        errorTypeIndex = 0 >>> 178 | 0 << ~178 + 1;
        errorFallback = (0 >>> 11 | 0 << ~11 + 1) & ~0;
        errorSuffixId = Integer.reverse(1073741824);
        errorSuffixKey = Long.reverse(-506225043012017579L);
        mapStart = Integer.reverse(0);
        lookupStart = Integer.reverse(0);
        lookupArgsSize = 0 >>> 7 | 0 << -7;
        getterArgsSize = 0 >>> 30 | 0 << -30;
        missingValueId = 6144 >>> 235 | 6144 << ~235 + 1;
        missingValueKeyA = Long.reverse(-2091492111846432171L);
        missingValueKeyB = Long.reverse(1873497444986126336L);
        missingDataFieldIdA = (4 >>> 96 | 4 << ~96 + 1) & ~0;
        missingDataFieldIdB = -1 >>> 71 | -1 << ~71 + 1;
        missingDataFieldKey = Long.reverse(-506225043012017579L);
        missingPasswordFieldIdA = Integer.reverse(-1610612736);
        missingPasswordFieldIdB = -1 >>> 5 | -1 << ~5 + 1;
        missingPasswordFieldKey = Long.reverse(-506225043012017579L);
        newerArgsSize = 4096 >>> 12 | 4096 << ~12 + 1;
        newerArgIndex = (0 >>> 105 | 0 << ~105 + 1) & ~0;
        olderArgsSize = (262144 >>> 50 | 262144 << ~50 + 1) & ~0;
        olderArgIndex = 0 >>> 117 | 0 << -117;
        fieldNameId = Integer.reverse(1610612736);
        fieldNameKeyA = Long.reverse(-2091492111846432171L);
        fieldNameKeyB = Long.reverse(1873497444986126336L);
        cacheSize = Integer.reverse(-402653184);
        tableSize = Integer.reverse(-402653184);
        serverNamesSize = 1024 >>> 233 | 1024 << ~233 + 1;
        serverNameIndex0 = Integer.reverse(0);
        serverNameId0 = 896 >>> 71 | 896 << ~71 + 1;
        serverNameKey0 = Long.reverse(-506225043012017579L);
        serverNameIndex1 = 1 >>> 0 | 1 << -0;
        serverNameId1 = Integer.reverse(268435456);
        serverNameKey1 = Long.reverse(-506225043012017579L);
        hostNamesSize = Integer.reverse(Integer.MIN_VALUE);
        hostNameIndex = Integer.reverse(0);
        hostNameIdA = 150994944 >>> 120 | 150994944 << ~120 + 1;
        hostNameIdB = (-1 >>> 197 | -1 << ~197 + 1) & ~0;
        hostNameKey = Long.reverse(-506225043012017579L);
        playerNamesSize = Integer.reverse(Integer.MIN_VALUE);
        playerNameIndex = 0 >>> 138 | 0 << -138;
        playerNameId = 167772160 >>> 184 | 167772160 << ~184 + 1;
        playerNameKey = Long.reverse(-506225043012017579L);
        getterNameIdA = Integer.reverse(-805306368);
        getterNameIdB = Integer.reverse(-1);
        getterNameKey = Long.reverse(-506225043012017579L);
        getterParamCount = (0 >>> 167 | 0 << ~167 + 1) & ~0;
        handleNamesSize = 96 >>> 37 | 96 << -37;
        handleNameIndex0 = Integer.reverse(0);
        handleNameId0 = Integer.reverse(805306368);
        handleNameKey0 = Long.reverse(-506225043012017579L);
        handleNameIndex1 = (268435456 >>> 28 | 268435456 << -28) & ~0;
        handleNameId1 = Integer.reverse(-1342177280);
        handleNameKey1A = Long.reverse(-2091492111846432171L);
        handleNameKey1B = Long.reverse(1873497444986126336L);
        handleNameIndex2 = Integer.reverse(1073741824);
        handleNameId2A = 7168 >>> 137 | 7168 << -137;
        handleNameId2B = Integer.reverse(-1);
        handleNameKey2 = Long.reverse(-506225043012017579L);
        passwordNamesSize = 48 >>> 164 | 48 << ~164 + 1;
        passwordNameIndex0 = Integer.reverse(0);
        passwordNameId0A = 240 >>> 164 | 240 << ~164 + 1;
        passwordNameId0B = -1 >>> 225 | -1 << -225;
        passwordNameKey0 = Long.reverse(-506225043012017579L);
        passwordNameIndex1 = Integer.reverse(Integer.MIN_VALUE);
        passwordNameId1 = Integer.reverse(134217728);
        passwordNameKey1A = Long.reverse(-2091492111846432171L);
        passwordNameKey1B = Long.reverse(1873497444986126336L);
        passwordNameIndex2 = 32 >>> 68 | 32 << ~68 + 1;
        passwordNameId2 = Integer.reverse(-2013265920);
        passwordNameKey2A = Long.reverse(-2091492111846432171L);
        passwordNameKey2B = Long.reverse(1873497444986126336L);
        dataFieldIndex = 0 >>> 39 | 0 << ~39 + 1;
        holderNamesSize = (32 >>> 164 | 32 << -164) & ~0;
        holderNameIndex0 = Integer.reverse(0);
        holderNameId0A = 1152 >>> 166 | 1152 << ~166 + 1;
        holderNameId0B = Integer.reverse(-1);
        holderNameKey0 = Long.reverse(-506225043012017579L);
        holderNameIndex1 = Integer.reverse(Integer.MIN_VALUE);
        holderNameId1 = Integer.reverse(-939524096);
        holderNameKey1 = Long.reverse(-506225043012017579L);
        passwordFieldIndex = 0 >>> 233 | 0 << ~233 + 1;
        argumentNamesSize = 4194304 >>> 53 | 4194304 << ~53 + 1;
        argumentNameIndex0 = Integer.reverse(0);
        argumentNameId0 = (5 >>> 62 | 5 << ~62 + 1) & ~0;
        argumentNameKey0 = Long.reverse(-506225043012017579L);
        argumentNameIndex1 = Integer.reverse(Integer.MIN_VALUE);
        argumentNameId1 = Integer.reverse(-1476395008);
        argumentNameKey1 = Long.reverse(-506225043012017579L);
        setterParamCount = Integer.reverse(Integer.MIN_VALUE);
        setterParamIndex = Integer.reverse(0);
        soundMethodIdA = (92274688 >>> 214 | 92274688 << ~214 + 1) & ~0;
        soundMethodIdB = -1 >>> 203 | -1 << -203;
        soundMethodKey = Long.reverse(-506225043012017579L);
        soundParamCount = Integer.reverse(Integer.MIN_VALUE);
        soundParamIndex = 0 >>> 227 | 0 << ~227 + 1;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        initEncryptedStrings();
        String[] serverNames = new String[serverNamesSize];
        serverNames[serverNameIndex0] = decryptSite0(serverNameId0, serverNameKey0);
        serverNames[serverNameIndex1] = decryptSite1(serverNameId1, serverNameKey1);
        serverClass = a(serverNames);
        String[] hostNames = new String[hostNamesSize];
        hostNames[hostNameIndex] = decryptSite2(hostNameIdA & hostNameIdB, hostNameKey);
        hostClass = a(hostNames);
        String[] playerNames = new String[playerNamesSize];
        playerNames[playerNameIndex] = decryptSite3(playerNameId, playerNameKey);
        playerClass = a(playerNames);
        playerGetter = playerClass != null
                ? ReflectionUtil.findMethod(playerClass, decryptSite4(getterNameIdA & getterNameIdB, getterNameKey), new Class<?>[getterParamCount])
                : null;
        // falls back to the return type of the getter when no name matches
        Callable<Class<?>> handleLookup = () -> playerGetter != null ? playerGetter.getReturnType() : null;
        String[] handleNames = new String[handleNamesSize];
        handleNames[handleNameIndex0] = decryptSite5(handleNameId0, handleNameKey0);
        handleNames[handleNameIndex1] = decryptSite6(handleNameId1, handleNameKey1A ^ handleNameKey1B);
        handleNames[handleNameIndex2] = decryptSite7(handleNameId2A & handleNameId2B, handleNameKey2);
        handleClass = a(handleLookup, handleNames);
        // falls back to the first declared field type whose simple name matches
        Callable<Class<?>> passwordLookup = () -> handleClass != null
                ? Arrays.stream(handleClass.getDeclaredFields()).map(Field::getType)
                .filter(type -> type.getSimpleName().contains(decryptSite8(fieldNameId, fieldNameKeyA ^ fieldNameKeyB)))
                .findFirst().orElse(null) : null;
        String[] passwordNames = new String[passwordNamesSize];
        passwordNames[passwordNameIndex0] = decryptSite9(passwordNameId0A & passwordNameId0B, passwordNameKey0);
        passwordNames[passwordNameIndex1] = decryptSite10(passwordNameId1, passwordNameKey1A ^ passwordNameKey1B);
        passwordNames[passwordNameIndex2] = decryptSite11(passwordNameId2, passwordNameKey2A ^ passwordNameKey2B);
        passwordClass = a(passwordLookup, passwordNames);
        playerDataField = handleClass != null && passwordClass != null
                ? ReflectionUtil.findFieldByType(handleClass, passwordClass, dataFieldIndex)
                : null;
        Class<?> setterOwner;
        if (ServerVersion.current().isAtLeast(ServerVersion.MODERN) && passwordClass != null) {
            String[] holderNames = new String[holderNamesSize];
            holderNames[holderNameIndex0] = decryptSite12(holderNameId0A & holderNameId0B, holderNameKey0);
            holderNames[holderNameIndex1] = decryptSite13(holderNameId1, holderNameKey1);
            Class<?> holderClass = a(holderNames);
            passwordField = ReflectionUtil.findFieldByType(passwordClass, holderClass, passwordFieldIndex);
            setterOwner = holderClass;
        } else {
            passwordField = null;
            setterOwner = passwordClass;
        }
        String[] argumentNames = new String[argumentNamesSize];
        argumentNames[argumentNameIndex0] = decryptSite14(argumentNameId0, argumentNameKey0);
        argumentNames[argumentNameIndex1] = decryptSite15(argumentNameId1, argumentNameKey1);
        Class<?> argumentClass = a(argumentNames);
        Method setter;
        if (argumentClass != null && setterOwner != null) {
            Class<?> returnType = void.class;
            Class<?>[] parameterTypes = new Class<?>[setterParamCount];
            parameterTypes[setterParamIndex] = argumentClass;
            setter = ReflectionUtil.findMethodByReturnType(setterOwner, null, returnType, parameterTypes);
        } else {
            setter = null;
        }
        passwordSetter = setter;
        Class<?> soundClass = Sound.class;
        String soundMethodName = decryptSite16(soundMethodIdA & soundMethodIdB, soundMethodKey);
        Class<?>[] soundParameters = new Class<?>[soundParamCount];
        soundParameters[soundParamIndex] = String.class;
        soundPlayMethod = ReflectionUtil.findMethod(soundClass, soundMethodName, soundParameters);
    }

    @Nullable
    public static Class<?> a(String... paramVarArgs) {
        for (int i = mapStart; i < paramVarArgs.length; i++)
            paramVarArgs[i] = NameMapper.map(paramVarArgs[i]);
        String[] names = paramVarArgs;
        int length = names.length;
        for (int i = lookupStart; i < length; i++) {
            String str = names[i];
            try {
                Class<?> found;
                if ((found = ReflectionChecks.findClass(NameMapper.map(str), new String[lookupArgsSize])) != null)
                    return found;
            } catch (Throwable throwable) {
                ErrorLogger.log(throwable);
            }
        }
        return null;
    }

    /**
     * Bootstrap for the string call sites; links them to the static method named "a".
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerReflection.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)86, 67), PlayerReflection.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)86, 69) + name + StringDecoder7.E("", (byte)86, 69) + type.toString(), e);
        }
    }

    public static void init() {
    }

    public static void a(Player paramPlayer, Object paramObject) throws IllegalAccessException {
        if (paramObject == null)
            throw new IllegalArgumentException(decryptSite17(missingValueId, missingValueKeyA ^ missingValueKeyB));
        if (playerDataField == null)
            throw new IllegalArgumentException(decryptSite18(missingDataFieldIdA & missingDataFieldIdB, missingDataFieldKey));
        // the intermediate field is only needed on versions that use it
        if (passwordField == null && ServerVersion.current().isAtLeast(ServerVersion.MODERN))
            throw new IllegalArgumentException(decryptSite19(missingPasswordFieldIdA & missingPasswordFieldIdB, missingPasswordFieldKey));
        Object object1;
        if ((object1 = a(paramPlayer)) == null)
            return;
        Object object2 = playerDataField.get(object1);
        if (ServerVersion.current().isAtLeast(ServerVersion.MODERN)) {
            Object object = passwordField.get(object2);
            Object[] arguments = new Object[newerArgsSize];
            arguments[newerArgIndex] = paramObject;
            ReflectionUtil.invokeMethod(passwordSetter, object, arguments);
        } else {
            Object[] arguments = new Object[olderArgsSize];
            arguments[olderArgIndex] = paramObject;
            ReflectionUtil.invokeMethod(passwordSetter, object2, arguments);
        }
    }

    @Nullable
    public static Object a(Player paramPlayer) {
        return (playerGetter != null) ? ReflectionUtil.invokeMethod(playerGetter, paramPlayer, new Object[getterArgsSize]) : null;
    }

    public static Class<?> a(Callable<Class<?>> paramCallable, String... paramVarArgs) {
        Class<?> clazz;
        if ((clazz = a(paramVarArgs)) != null)
            return clazz;
        try {
            return paramCallable.call();
        } catch (Exception exception) {
            throw new RuntimeException(decryptSite20(errorIdBase & errorIdMask, errorKey) + ((paramVarArgs.length > 0) ? (decryptSite21(errorTypeId, errorTypeKeyA ^ errorTypeKeyB) + paramVarArgs[errorTypeIndex]) : Integer.valueOf(errorFallback)) + decryptSite22(errorSuffixId, errorSuffixKey), exception);
        }
    }

    private static String a(int index, long initialKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = initialKey ^ 0x58L ^ 0xa41bf9e838cc871fL;

        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte)25, 68));
            }

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (8 * i) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = -6177466002433794233L;
            long key = keySeed ^ 0xa41bf9e838cc871fL;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (8 * i) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for (int i = 0, size = 1; i < size; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)36, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)36, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)36, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte)36, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte)36, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)36, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte)36, 66);
                        encryptedStrings[7] = StringDecoder7.A("", (byte)36, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte)36, 65);
                        encryptedStrings[9] = StringDecoder7.F("", (byte)36, 70);
                        encryptedStrings[10] = StringDecoder7.A("", (byte)36, 65);
                        encryptedStrings[11] = StringDecoder7.F("", (byte)36, 70);
                        encryptedStrings[12] = StringDecoder7.F("", (byte)36, 70);
                        encryptedStrings[13] = StringDecoder7.C("", (byte)36, 67);
                        encryptedStrings[14] = StringDecoder7.C("", (byte)36, 67);
                        encryptedStrings[15] = StringDecoder7.C("", (byte)36, 67);
                        encryptedStrings[16] = StringDecoder7.B("", (byte)36, 66);
                        encryptedStrings[17] = StringDecoder7.F("", (byte)36, 70);
                        encryptedStrings[18] = StringDecoder7.E("", (byte)36, 69);
                        encryptedStrings[19] = StringDecoder7.E("", (byte)36, 69);
                        encryptedStrings[20] = StringDecoder7.C("", (byte)36, 67);
                        encryptedStrings[21] = StringDecoder7.F("", (byte)36, 70);
                        encryptedStrings[22] = StringDecoder7.A("", (byte)36, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)36, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)36, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte)36, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)36, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte)36, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)36, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte)36, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte)36, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte)36, 66);
                        encryptedStrings[9] = StringDecoder7.F("", (byte)36, 70);
                        encryptedStrings[10] = StringDecoder7.F("", (byte)36, 70);
                        encryptedStrings[11] = StringDecoder7.D("", (byte)36, 68);
                        encryptedStrings[12] = StringDecoder7.D("", (byte)36, 68);
                        encryptedStrings[13] = StringDecoder7.A("", (byte)36, 65);
                        encryptedStrings[14] = StringDecoder7.E("", (byte)36, 69);
                        encryptedStrings[15] = StringDecoder7.F("", (byte)36, 70);
                        encryptedStrings[16] = StringDecoder7.D("", (byte)36, 68);
                        encryptedStrings[17] = StringDecoder7.E("", (byte)36, 69);
                        encryptedStrings[18] = StringDecoder7.F("", (byte)36, 70);
                        encryptedStrings[19] = StringDecoder7.A("", (byte)36, 65);
                        encryptedStrings[20] = StringDecoder7.E("", (byte)36, 69);
                        encryptedStrings[21] = StringDecoder7.C("", (byte)36, 67);
                        encryptedStrings[22] = StringDecoder7.A("", (byte)36, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)36, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)36, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(24);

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
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle methodHandle, Object... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite))
                    throw new ClassCastException();
                if (!(((CallSite)object).getTarget().type().equals(arguments[2])))
                    throw new WrongMethodTypeException();
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle
                    .type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)arguments[2])
                    .invoke(methodHandle.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause((e.getCause() == null) ? e
                : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }

    private static String decryptSite0(int p0, long p1) {
        CallSiteLinkage site;

        if ((site = CallSiteLinkage.cells.get(0)) == null) {
            try {
                site = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptType1()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        Object value = site.get();
        try {
            return (String)((CallSite)value).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle0() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerReflection.class, "", bootstrapType0()), null);
            } catch (ReflectiveOperationException reflectiveOperationExc) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationExc));
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    private static MethodType bootstrapType0() {
        Class[] clazz2 = new Class[3];
        clazz2[0] = MethodHandles.Lookup.class;
        clazz2[1] = String.class;
        clazz2[2] = MethodType.class;
        return MethodType.methodType(Object.class, clazz2);
    }

    private static MethodType decryptType1() {
        Class[] clazz = new Class[2];
        clazz[0] = int.class;
        clazz[1] = long.class;
        return MethodType.methodType(String.class, clazz);
    }

    private static String decryptSite1(int p0, long p1) {
        CallSiteLinkage site;
        if ((site = CallSiteLinkage.cells.get(2)) == null) {
            try {
                site = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptType1()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        Object value = site.get();
        try {
            return (String)((CallSite)value).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite2(int p0, long p1) {
        CallSiteLinkage site;
        if ((site = CallSiteLinkage.cells.get(3)) == null) {
            try {
                site = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptType1()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        Object value = site.get();
        try {
            return (String)((CallSite)value).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite3(int p0, long p1) {
        CallSiteLinkage site;
        if ((site = CallSiteLinkage.cells.get(4)) == null) {
            try {
                site = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptType1()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        Object value = site.get();
        try {
            return (String)((CallSite)value).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite4(int p0, long p1) {
        CallSiteLinkage site;
        if ((site = CallSiteLinkage.cells.get(5)) == null) {
            try {
                site = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptType1()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        Object value = site.get();
        try {
            return (String)((CallSite)value).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite5(int p0, long p1) {
        CallSiteLinkage site;
        if ((site = CallSiteLinkage.cells.get(6)) == null) {
            try {
                site = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptType1()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        Object value = site.get();
        try {
            return (String)((CallSite)value).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite6(int p0, long p1) {
        CallSiteLinkage site;
        if ((site = CallSiteLinkage.cells.get(7)) == null) {
            try {
                site = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptType1()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        Object value = site.get();
        try {
            return (String)((CallSite)value).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite7(int p0, long p1) {
        CallSiteLinkage site;
        if ((site = CallSiteLinkage.cells.get(8)) == null) {
            try {
                site = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptType1()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        Object value = site.get();
        try {
            return (String)((CallSite)value).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite8(int p0, long p1) {
        CallSiteLinkage site;
        if ((site = CallSiteLinkage.cells.get(9)) == null) {
            try {
                site = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptType1()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        Object value = site.get();
        try {
            return (String)((CallSite)value).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite9(int p0, long p1) {
        CallSiteLinkage site;
        if ((site = CallSiteLinkage.cells.get(10)) == null) {
            try {
                site = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptType1()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        Object value = site.get();
        try {
            return (String)((CallSite)value).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite10(int p0, long p1) {
        CallSiteLinkage site;
        if ((site = CallSiteLinkage.cells.get(11)) == null) {
            try {
                site = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptType1()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        Object value = site.get();
        try {
            return (String)((CallSite)value).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite11(int p0, long p1) {
        CallSiteLinkage site;
        if ((site = CallSiteLinkage.cells.get(12)) == null) {
            try {
                site = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptType1()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        Object value = site.get();
        try {
            return (String)((CallSite)value).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite12(int p0, long p1) {
        CallSiteLinkage site;
        if ((site = CallSiteLinkage.cells.get(13)) == null) {
            try {
                site = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptType1()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        Object value = site.get();
        try {
            return (String)((CallSite)value).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite13(int p0, long p1) {
        CallSiteLinkage site;
        if ((site = CallSiteLinkage.cells.get(14)) == null) {
            try {
                site = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptType1()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        Object value = site.get();
        try {
            return (String)((CallSite)value).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite14(int p0, long p1) {
        CallSiteLinkage site;
        if ((site = CallSiteLinkage.cells.get(15)) == null) {
            try {
                site = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptType1()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        Object value = site.get();
        try {
            return (String)((CallSite)value).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite15(int p0, long p1) {
        CallSiteLinkage site;
        if ((site = CallSiteLinkage.cells.get(16)) == null) {
            try {
                site = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptType1()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(16, null, linkageError);
            }
        }
        Object value = site.get();
        try {
            return (String)((CallSite)value).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite16(int p0, long p1) {
        CallSiteLinkage site;
        if ((site = CallSiteLinkage.cells.get(17)) == null) {
            try {
                site = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptType1()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(17, null, linkageError);
            }
        }
        Object value = site.get();
        try {
            return (String)((CallSite)value).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite17(int p0, long p1) {
        CallSiteLinkage site;
        if ((site = CallSiteLinkage.cells.get(18)) == null) {
            try {
                site = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptType1()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(18, null, linkageError);
            }
        }
        Object value = site.get();
        try {
            return (String)((CallSite)value).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite18(int p0, long p1) {
        CallSiteLinkage site;
        if ((site = CallSiteLinkage.cells.get(19)) == null) {
            try {
                site = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptType1()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(19, null, linkageError);
            }
        }
        Object value = site.get();
        try {
            return (String)((CallSite)value).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite19(int p0, long p1) {
        CallSiteLinkage site;
        if ((site = CallSiteLinkage.cells.get(20)) == null) {
            try {
                site = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptType1()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(20, null, linkageError);
            }
        }
        Object value = site.get();
        try {
            return (String)((CallSite)value).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite20(int p0, long p1) {
        CallSiteLinkage site;
        if ((site = CallSiteLinkage.cells.get(21)) == null) {
            try {
                site = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptType1()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(21, null, linkageError);
            }
        }
        Object value = site.get();
        try {
            return (String)((CallSite)value).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite21(int p0, long p1) {
        CallSiteLinkage site;
        if ((site = CallSiteLinkage.cells.get(22)) == null) {
            try {
                site = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptType1()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(22, null, linkageError);
            }
        }
        Object value = site.get();
        try {
            return (String)((CallSite)value).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite22(int p0, long p1) {
        CallSiteLinkage site;
        if ((site = CallSiteLinkage.cells.get(23)) == null) {
            try {
                site = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", decryptType1()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(23, null, linkageError);
            }
        }
        Object value = site.get();
        try {
            return (String)((CallSite)value).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
