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

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class PlayerDataReflector {

    public static final @Nullable Class<?> primaryClass_old;
    public static final @Nullable Class<?> secondaryClass;
    public static final @Nullable Method playerGetMethod;
    public static final @Nullable Class<?> playerDataClass;
    public static final @Nullable Class<?> playerDataFieldClass;
    public static final @Nullable Field playerDataField;
    public static @Nullable Field nestedField;
    public static final @Nullable Method nestedSetMethod;
    public static final @Nullable Class<?> playerClass;

    private static long keyLong01;
    private static int keyInt01;
    private static int keyInt02;
    private static String[] cachedStrings;
    private static int keyInt03;
    private static long keyLong02;
    private static int keyInt04;
    private static int keyInt05;
    private static int keyInt06;
    private static long keyLong03;
    private static int keyInt07;
    private static int keyInt08;
    private static int keyInt09;
    private static int keyInt10;
    private static String[] encodedStrings;
    private static int keyInt11;
    private static int keyInt12;
    private static long keyLong04;
    private static long keyLong05;
    private static int keyInt13;
    private static int keyInt14;
    private static int keyInt15;
    private static long keyLong06;
    private static int keyInt16;
    private static long keyLong07;
    private static int keyInt17;
    private static int keyInt18;
    private static long keyLong08;
    private static int keyInt19;
    private static int keyInt20;
    private static int keyInt21;
    private static int keyInt22;
    private static int keyInt23;
    private static int keyInt24;
    private static long keyLong09;
    private static long keyLong10;
    private static int keyInt25;
    private static int keyInt26;
    private static int keyInt27;
    private static long keyLong11;
    private static int keyInt28;
    private static int keyInt29;
    private static long keyLong12;
    private static long keyLong13;
    private static long keyLong14;
    private static int keyInt30;
    private static int keyInt31;
    private static int keyInt32 = (0 >>> 119 | 0 << ~119 + 1) & ~0;
    private static long keyLong15;
    private static long keyLong16;
    private static int keyInt33;
    private static int keyInt34;
    private static long keyLong17;
    private static int keyInt35;
    private static int keyInt36;
    private static long keyLong18;
    private static int keyInt37;
    private static long keyLong19;
    private static int keyInt38;
    private static long keyLong20;
    private static int keyInt39;
    private static long keyLong21;
    private static int keyInt40;
    private static int keyInt41;
    private static int keyInt42;
    private static int keyInt43;
    private static int keyInt44;
    private static int keyInt45;
    private static long keyLong22;
    private static int keyInt46;
    private static long keyLong23;
    private static int keyInt47;
    private static int keyInt48;
    private static int keyInt49;
    private static int keyInt50;
    private static int keyInt51;
    private static long keyLong24;
    private static int keyInt52;
    private static int keyInt53;
    private static long keyLong25;
    private static int keyInt54;
    private static int keyInt55;
    private static long keyLong26;
    private static long keyLong27;
    private static int keyInt56;
    private static long keyLong28;
    private static long keyLong29;
    private static int keyInt57;
    private static int keyInt58;
    private static int keyInt59;
    private static int keyInt60;
    private static int keyInt61;

    static {
        keyLong01 = Long.reverse(3225566019752009589L);
        keyLong07 = Long.reverse(-8502796096475496448L);
        keyInt29 = (33554432 >>> 185 | 33554432 << -185) & ~0;
        keyInt36 = Integer.reverse(-1);
        keyLong29 = Long.reverse(-6430151581330333835L);
        keyInt49 = Integer.reverse(0);
        keyInt52 = Integer.reverse(0);
        keyInt26 = Integer.reverse(1073741824);
        keyLong16 = Long.reverse(-6430151581330333835L);
        keyInt27 = (0 >>> 136 | 0 << -136) & ~0;
        keyInt14 = (0 >>> 241 | 0 << ~241 + 1) & ~0;
        keyInt19 = 0 >>> 113 | 0 << -113;
        keyInt11 = 0 >>> 247 | 0 << ~247 + 1;
        keyInt40 = Integer.reverse(-1073741824);
        keyLong10 = Long.reverse(-6430151581330333835L);
        keyInt28 = Integer.reverse(536870912);
        keyLong18 = Long.reverse(3225566019752009589L);
        keyLong21 = Long.reverse(-8502796096475496448L);
        keyInt15 = Integer.reverse(-1610612736);
        keyInt54 = Integer.reverse(-1);
        keyLong15 = Long.reverse(-6430151581330333835L);
        keyInt21 = Integer.reverse(Integer.MIN_VALUE);
        keyInt07 = Integer.reverse(0);
        keyInt13 = (33554432 >>> 153 | 33554432 << -153) & ~0;
        keyInt51 = Integer.reverse(0);
        keyInt03 = Integer.reverse(1610612736);
        keyLong03 = Long.reverse(3225566019752009589L);
        keyLong05 = Long.reverse(-8502796096475496448L);
        keyInt47 = 5 >>> 158 | 5 << -158;
        keyInt20 = Integer.reverse(671088640);
        keyInt25 = Integer.reverse(1073741824);
        keyInt43 = Integer.reverse(0);
        keyInt24 = Integer.reverse(-536870912);
        keyLong12 = Long.reverse(3225566019752009589L);
        keyLong02 = Long.reverse(-8502796096475496448L);
        keyInt46 = 1048576 >>> 84 | 1048576 << ~84 + 1;
        keyInt08 = Integer.reverse(268435456);
        keyLong25 = Long.reverse(-6430151581330333835L);
        keyInt45 = Integer.reverse(Integer.MIN_VALUE);
        keyInt02 = Integer.reverse(0);
        keyInt55 = Integer.reverse(-1879048192);
        keyLong28 = Long.reverse(3225566019752009589L);
        keyLong14 = Long.reverse(-8502796096475496448L);
        keyInt06 = (8 >>> 131 | 8 << -131) & ~0;
        keyInt35 = Integer.reverse(0);
        keyInt38 = Integer.reverse(1342177280);
        keyLong08 = Long.reverse(-6430151581330333835L);
        keyInt31 = Integer.reverse(-805306368);
        keyLong27 = Long.reverse(-6430151581330333835L);
        keyInt04 = Integer.reverse(0);
        keyInt57 = Integer.reverse(-1073741824);
        keyInt42 = (0 >>> 81 | 0 << ~81 + 1) & ~0;
        keyInt56 = Integer.reverse(805306368);
        keyInt17 = Integer.reverse(-1);
        keyLong17 = Long.reverse(-6430151581330333835L);
        keyInt60 = (4194304 >>> 150 | 4194304 << -150) & ~0;
        keyInt34 = Integer.reverse(-1342177280);
        keyInt48 = Integer.reverse(-1);
        keyLong22 = Long.reverse(-6430151581330333835L);
        keyInt41 = Integer.reverse(1073741824);
        keyInt22 = Integer.reverse(1879048192);
        keyLong06 = Long.reverse(3225566019752009589L);
        keyLong04 = Long.reverse(-8502796096475496448L);
        keyInt09 = Integer.reverse(1073741824);
        keyInt16 = Integer.reverse(0);
        keyInt05 = 15 >>> 64 | 15 << ~64 + 1;
        keyInt58 = (-1 >>> 103 | -1 << ~103 + 1) & ~0;
        keyLong09 = Long.reverse(-6430151581330333835L);
        keyInt37 = (512 >>> 105 | 512 << -105) & ~0;
        keyInt30 = (268435456 >>> 120 | 268435456 << -120) & ~0;
        keyLong23 = Long.reverse(-6430151581330333835L);
        keyInt61 = Integer.reverse(0);
        keyInt44 = (1024 >>> 42 | 1024 << ~42 + 1) & ~0;
        keyInt39 = (0 >>> 164 | 0 << ~164 + 1) & ~0;
        keyInt12 = Integer.reverse(-2013265920);
        keyLong20 = Long.reverse(-6430151581330333835L);
        keyInt33 = (0 >>> 11 | 0 << ~11 + 1) & ~0;
        keyInt23 = 1048576 >>> 211 | 1048576 << ~211 + 1;
        keyInt01 = 0 >>> 167 | 0 << ~167 + 1;
        keyInt50 = Integer.reverse(1207959552);
        keyLong24 = Long.reverse(3225566019752009589L);
        keyLong11 = Long.reverse(-8502796096475496448L);
        keyInt59 = Integer.reverse(Integer.MIN_VALUE);
        keyInt10 = 19 >>> 160 | 19 << ~160 + 1;
        keyLong19 = Long.reverse(3225566019752009589L);
        keyLong26 = Long.reverse(-8502796096475496448L);
        keyInt18 = Integer.reverse(Integer.MIN_VALUE);
        keyInt53 = Integer.reverse(0);
        cachedStrings = new String[keyInt47];
        encodedStrings = new String[keyInt20];
        initStringTable();
        String[] array = new String[keyInt25];
        array[keyInt43] = linkedDecode0(keyInt24, keyLong12 ^ keyLong02);
        array[keyInt46] = linkedDecode1(keyInt08, keyLong25);
        primaryClass_old = findClassByName(array);
        String[] array_01 = new String[keyInt45];
        array_01[keyInt02] = linkedDecode2(keyInt55, keyLong28 ^ keyLong14);
        secondaryClass = findClassByName(array_01);
        String[] playerClassNames = new String[keyInt06];
        playerClassNames[keyInt35] = linkedDecode3(keyInt38, keyLong08);
        playerClass = findClassByName(playerClassNames);
        playerGetMethod = playerClass != null ? ReflectionUtils.findAccessibleMethod(playerClass, linkedDecode4(keyInt31, keyLong27), new Class[keyInt04]) : null;
        Callable<Class<?>> c = () -> playerGetMethod != null ? playerGetMethod.getReturnType() : null;
        String[] array7 = new String[keyInt57];
        array7[keyInt42] = linkedDecode5(keyInt56 & keyInt17, keyLong17);
        array7[keyInt60] = linkedDecode6(keyInt34 & keyInt48, keyLong22);
        array7[keyInt41] = linkedDecode7(keyInt22, keyLong06 ^ keyLong04);
        playerDataClass = resolveClass(c, array7);
        Callable<Class<?>> c2 = () -> playerDataClass != null ? Arrays.stream(playerDataClass.getDeclaredFields()).map(Field::getType).filter(it -> it.getSimpleName().contains(linkedDecode8(keyInt03, keyLong03 ^ keyLong05))).findFirst().orElse(null) : null;
        String[] array8 = new String[keyInt09];
        array8[keyInt16] = linkedDecode9(keyInt05 & keyInt58, keyLong09);
        array8[keyInt37] = linkedDecode10(keyInt30, keyLong23);
        playerDataFieldClass = resolveClass(c2, array8);
        playerDataField = playerDataClass != null && playerDataFieldClass != null ? ReflectionUtils.getFieldByTypeAndIndex(playerDataClass, playerDataFieldClass, keyInt61) : null;
        Class<?> selectedClass;
        if (ServerVersion.getCurrent().isNotOlderThan(ServerVersion.VERSION_G) && playerDataFieldClass != null) {
            String[] array11 = new String[keyInt44];
            array11[keyInt39] = linkedDecode11(keyInt12, keyLong20);
            selectedClass = findClassByName(array11);
            nestedField = ReflectionUtils.getFieldByTypeAndIndex(playerDataFieldClass, selectedClass, keyInt33);
        } else {
            selectedClass = playerDataFieldClass;
            nestedField = null;
        }
        String[] array12 = new String[keyInt23];
        array12[keyInt01] = linkedDecode12(keyInt50, keyLong24 ^ keyLong11);
        array12[keyInt59] = linkedDecode13(keyInt10, keyLong19 ^ keyLong26);
        Class<?> playerDataSubFieldClass = findClassByName(array12);
        if (playerDataSubFieldClass != null && selectedClass != null) {
            Class<?>[] parameterTypes = new Class[keyInt18];
            parameterTypes[keyInt53] = playerDataSubFieldClass;
            nestedSetMethod = ReflectionUtils.findMethod(selectedClass, null, Void.TYPE, parameterTypes);
        } else {
            nestedSetMethod = null;
        }
    }

    public static @Nullable Object getPlayerData(Player p) {
        return playerGetMethod != null ? ReflectionUtils.invokeOrNull(playerGetMethod, p, new Object[keyInt11]) : null;
    }

    public static void setPlayerValue(Player p, Object value) throws IllegalAccessException {
        if (value == null) throw new IllegalArgumentException(linkedDecode14(keyInt40, keyLong10));
        if (playerDataField == null) throw new IllegalArgumentException(linkedDecode15(keyInt28, keyLong18 ^ keyLong21));
        if (nestedField == null) throw new IllegalArgumentException(linkedDecode16(keyInt15 & keyInt54, keyLong15));
        Object playerData = getPlayerData(p);
        if (playerData == null) return;
        Object nestedValue = playerDataField.get(playerData);

        if (ServerVersion.getCurrent().isNotOlderThan(ServerVersion.VERSION_G)) {
            Object fieldSubValue = nestedField.get(nestedValue);
            Object[] objArray = new Object[keyInt21];
            objArray[keyInt07] = value;
            ReflectionUtils.invokeOrNull(nestedSetMethod, fieldSubValue, objArray);
        } else {
            Object[] objArray1 = new Object[keyInt13];
            objArray1[keyInt51] = value;
            ReflectionUtils.invokeOrNull(nestedSetMethod, nestedValue, objArray1);
        }
    }

    // Fills the encrypted string table; only the first pass of the loop runs.
    private static void initStringTable() {
        try {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            keyLong13 = -5838416221732486348L;
            long key = keyLong13 ^ 0xc3ab613817881b0dL;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] des3Key = new byte[8];

            des3Key[0] = (byte) (key >>> 56);
            int index = 1;
            while (index < des3Key.length) {
                des3Key[index] = (byte) (key << index * 8 >>> 56);
                index++;
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(des3Key)),
                    new IvParameterSpec(new byte[8]));

            int count = 1;
            int i = 0;

            while (i < count) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 19, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 19, 70);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 19, 68);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 19, 68);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 19, 67);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 19, 65);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 19, 69);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 19, 69);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 19, 67);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 19, 65);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 19, 67);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 19, 70);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 19, 66);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 19, 67);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 19, 70);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 19, 68);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 19, 65);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 19, 67);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 19, 67);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 19, 67);

                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 19, 67);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 19, 69);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 19, 69);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 19, 67);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 19, 69);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 19, 69);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 19, 65);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 19, 69);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 19, 67);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 19, 70);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 19, 69);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 19, 68);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 19, 70);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 19, 68);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 19, 70);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 19, 66);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 19, 68);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 19, 67);
                        encodedStrings[18] = StringDecoder7.B("", (byte) 19, 66);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 19, 65);

                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 19, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 19, 68);
                        break;
                    default:
                        break;
                }

                i++;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Class<?> resolveClass(Callable<Class<?>> getter, String... names) {
        Class<?> clazz = findClassByName(names);
        if (clazz != null) return clazz;
        try {
            return getter.call();
        } catch (Exception e) {
            throw new RuntimeException(linkedDecode17(keyInt32, keyLong01 ^ keyLong07) + (names.length > 0 ? linkedDecode18(keyInt29 & keyInt36, keyLong29) + names[keyInt49] : keyInt52) + linkedDecode19(keyInt26, keyLong16), e);
        }
    }

    public static void noOp() {
    }

    // Looked up by the name "a" from bootstrapCallSite.
    private static String a(int n, long key2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = key2;
        key ^= 0x51L;
        key ^= 0xc3ab613817881b0dL;
        if (cachedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 87, 65));
            }

            byte[] des3Key = new byte[8];
            des3Key[0] = (byte) (key >>> 56);
            int index = 1;
            while (index < des3Key.length) {
                des3Key[index] = (byte) (key << index * 8 >>> 56);
                index++;
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(des3Key)), new IvParameterSpec(new byte[8]));
            cachedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n])),
                    StandardCharsets.UTF_8);
        }

        return cachedStrings[n];
    }

    public static @Nullable Class<?> findClassByName(String... names) {
        for (int i34 = keyInt27; i34 < names.length; i34++) {
            String value = names[i34];
            names[i34] = PlaceholderReplacer.replacePlaceholders(value);
        }

        for (String name : names) {
            try {
                Class<?> clazz;
                clazz = ReflectionChecks.findClass(PlaceholderReplacer.replacePlaceholders(name), new String[keyInt19]);
                if (clazz != null) return clazz;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return null;
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup callerLookup, String methodName,
                                            MethodType methodType) {
        try {
            MethodHandle handle = callerLookup.findStatic(PlayerDataReflector.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 58, 70), PlayerDataReflector.class.getClassLoader()));
            return new MutableCallSite(handle.asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 58, 67) + methodName + StringDecoder7.D("", (byte) 58, 68) + methodType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
        throw (T) error;
    }

    private static String linkedDecode0(int str, long seq) {
        AtomicReferenceArray<CallSiteCache> cache = CallSiteCache.cells;
        CallSiteCache slot = cache.get(0);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(0, CallSiteCache.site(PlayerDataReflector.decodeHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), PlayerDataReflector.decodeMethodType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(str, seq);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle decodeHandle() {
        CallSiteCache slot = CallSiteCache.cells.get(1);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PlayerDataReflector.class, "", PlayerDataReflector.bootstrapMethodType()), null);
            } catch (ReflectiveOperationException e) {
                slot = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) slot.get();
    }

    private static MethodType bootstrapMethodType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeMethodType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedDecode1(int str, long seq) {
        AtomicReferenceArray<CallSiteCache> cache = CallSiteCache.cells;
        CallSiteCache slot = cache.get(2);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(2, CallSiteCache.site(PlayerDataReflector.decodeHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), PlayerDataReflector.decodeMethodType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(str, seq);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedDecode2(int str, long seq) {
        AtomicReferenceArray<CallSiteCache> cache = CallSiteCache.cells;
        CallSiteCache slot = cache.get(3);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(3, CallSiteCache.site(PlayerDataReflector.decodeHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), PlayerDataReflector.decodeMethodType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(str, seq);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedDecode3(int str, long seq) {
        AtomicReferenceArray<CallSiteCache> cache = CallSiteCache.cells;
        CallSiteCache slot = cache.get(4);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(4, CallSiteCache.site(PlayerDataReflector.decodeHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), PlayerDataReflector.decodeMethodType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(str, seq);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedDecode4(int str, long seq) {
        AtomicReferenceArray<CallSiteCache> cache = CallSiteCache.cells;
        CallSiteCache slot = cache.get(5);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(5, CallSiteCache.site(PlayerDataReflector.decodeHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), PlayerDataReflector.decodeMethodType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(str, seq);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedDecode5(int str, long seq) {
        AtomicReferenceArray<CallSiteCache> cache = CallSiteCache.cells;
        CallSiteCache slot = cache.get(6);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(6, CallSiteCache.site(PlayerDataReflector.decodeHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), PlayerDataReflector.decodeMethodType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(str, seq);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedDecode6(int str, long seq) {
        AtomicReferenceArray<CallSiteCache> cache = CallSiteCache.cells;
        CallSiteCache slot = cache.get(7);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(7, CallSiteCache.site(PlayerDataReflector.decodeHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), PlayerDataReflector.decodeMethodType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(str, seq);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedDecode7(int str, long seq) {
        AtomicReferenceArray<CallSiteCache> cache = CallSiteCache.cells;
        CallSiteCache slot = cache.get(8);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(8, CallSiteCache.site(PlayerDataReflector.decodeHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), PlayerDataReflector.decodeMethodType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(str, seq);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedDecode8(int str, long seq) {
        AtomicReferenceArray<CallSiteCache> cache = CallSiteCache.cells;
        CallSiteCache slot = cache.get(9);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(9, CallSiteCache.site(PlayerDataReflector.decodeHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), PlayerDataReflector.decodeMethodType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(str, seq);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedDecode9(int str, long seq) {
        AtomicReferenceArray<CallSiteCache> cache = CallSiteCache.cells;
        CallSiteCache slot = cache.get(10);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(10, CallSiteCache.site(PlayerDataReflector.decodeHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), PlayerDataReflector.decodeMethodType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(str, seq);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedDecode10(int str, long seq) {
        AtomicReferenceArray<CallSiteCache> cache = CallSiteCache.cells;
        CallSiteCache slot = cache.get(11);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(11, CallSiteCache.site(PlayerDataReflector.decodeHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), PlayerDataReflector.decodeMethodType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(str, seq);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedDecode11(int str, long seq) {
        AtomicReferenceArray<CallSiteCache> cache = CallSiteCache.cells;
        CallSiteCache slot = cache.get(12);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(12, CallSiteCache.site(PlayerDataReflector.decodeHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), PlayerDataReflector.decodeMethodType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(str, seq);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedDecode12(int str, long seq) {
        AtomicReferenceArray<CallSiteCache> cache = CallSiteCache.cells;
        CallSiteCache slot = cache.get(13);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(13, CallSiteCache.site(PlayerDataReflector.decodeHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), PlayerDataReflector.decodeMethodType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(str, seq);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedDecode13(int str, long seq) {
        AtomicReferenceArray<CallSiteCache> cache = CallSiteCache.cells;
        CallSiteCache slot = cache.get(14);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(14, CallSiteCache.site(PlayerDataReflector.decodeHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), PlayerDataReflector.decodeMethodType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(str, seq);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedDecode14(int str, long seq) {
        AtomicReferenceArray<CallSiteCache> cache = CallSiteCache.cells;
        CallSiteCache slot = cache.get(15);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(15, CallSiteCache.site(PlayerDataReflector.decodeHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), PlayerDataReflector.decodeMethodType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(str, seq);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedDecode15(int str, long seq) {
        AtomicReferenceArray<CallSiteCache> cache = CallSiteCache.cells;
        CallSiteCache slot = cache.get(16);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(16, CallSiteCache.site(PlayerDataReflector.decodeHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), PlayerDataReflector.decodeMethodType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(str, seq);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedDecode16(int str, long seq) {
        AtomicReferenceArray<CallSiteCache> cache = CallSiteCache.cells;
        CallSiteCache slot = cache.get(17);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(17, CallSiteCache.site(PlayerDataReflector.decodeHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), PlayerDataReflector.decodeMethodType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(str, seq);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedDecode17(int str, long seq) {
        AtomicReferenceArray<CallSiteCache> cache = CallSiteCache.cells;
        CallSiteCache slot = cache.get(18);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(18, CallSiteCache.site(PlayerDataReflector.decodeHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), PlayerDataReflector.decodeMethodType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(str, seq);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedDecode18(int str, long seq) {
        AtomicReferenceArray<CallSiteCache> cache = CallSiteCache.cells;
        CallSiteCache slot = cache.get(19);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(19, CallSiteCache.site(PlayerDataReflector.decodeHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), PlayerDataReflector.decodeMethodType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(str, seq);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedDecode19(int str, long seq) {
        AtomicReferenceArray<CallSiteCache> cache = CallSiteCache.cells;
        CallSiteCache slot = cache.get(20);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(20, CallSiteCache.site(PlayerDataReflector.decodeHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), PlayerDataReflector.decodeMethodType()), null);
            } catch (LinkageError e) {
                slot = CallSiteCache.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(str, seq);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    // Lazily linked call sites and handles, one cell per site.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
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
