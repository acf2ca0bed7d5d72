package com.prisarel.login;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class GameProfileInjector {
    private static int prefixMask;
    private static int accessibleFlag;
    private static long cipherKey;
    private static Field profileField;
    private static long seedD;
    private static int maskQ;
    private static int emptyArgCount;
    private static int maskB;
    private static int flagA = 0 >>> 190 | 0 << -190;
    private static int offsetAg;
    private static boolean profileFound;
    private static long seedS;
    private static int flagW;
    private static int maskU;
    private static long seedL;
    private static int flagO;
    private static int maskAb;
    private static int sizeAj;
    private static long seedAc;
    private static int maskC;
    private static long seedAi;
    private static long seedI;
    private static int maskAd;
    private static long seedAh;
    private static int startIndex;
    private static long seedAe;
    private static int maskJ;
    private static long seedG;
    private static int resultX;
    private static long seedAf;
    private static String[] decodedStrings;
    private static int flagZ;
    private static int maskN;
    private static int maskAa;
    private static String[] encodedStrings;
    private static int flagY;
    private static long seedK;
    private static int sizeAk;
    private static int maskF;
    private static Field profileSetter;
    private static int maskH;
    private static int resultV;
    private static int countE;

    static {
        maskB = Integer.reverse(0);
        maskC = (-1 >>> 140 | -1 << -140) & ~0;
        seedD = Long.reverse(-7099480075785103347L);
        countE = 8 >>> 3 | 8 << -3;
        maskF = -1 >>> 78 | -1 << -78;
        seedG = Long.reverse(-7099480075785103347L);
        maskH = 16777216 >>> 87 | 16777216 << ~87 + 1;
        seedI = Long.reverse(-7099480075785103347L);
        maskJ = Integer.reverse(-1073741824);
        seedK = Long.reverse(-1623102928902580211L);
        seedL = Long.reverse(8358680908399640576L);
        emptyArgCount = 0 >>> 170 | 0 << ~170 + 1;
        maskN = (4096 >>> 204 | 4096 << ~204 + 1) & ~0;
        flagO = Integer.reverse(0);
        startIndex = Integer.reverse(0);
        maskQ = (8388608 >>> 85 | 8388608 << -85) & ~0;
        prefixMask = -1 >>> 163 | -1 << -163;
        seedS = Long.reverse(-7099480075785103347L);
        accessibleFlag = Integer.reverse(Integer.MIN_VALUE);
        maskU = (0 >>> 44 | 0 << -44) & ~0;
        resultV = 8388608 >>> 119 | 8388608 << ~119 + 1;
        flagW = Integer.reverse(Integer.MIN_VALUE);
        resultX = Integer.reverse(0);
        flagY = Integer.reverse(Integer.MIN_VALUE);
        flagZ = Integer.reverse(Integer.MIN_VALUE);
        maskAa = Integer.reverse(-1610612736);
        maskAb = Integer.reverse(-1);
        seedAc = Long.reverse(-7099480075785103347L);
        maskAd = (6144 >>> 234 | 6144 << -234) & ~0;
        seedAe = Long.reverse(-1623102928902580211L);
        seedAf = Long.reverse(8358680908399640576L);
        offsetAg = Integer.reverse(-536870912);
        seedAh = Long.reverse(-1623102928902580211L);
        seedAi = Long.reverse(8358680908399640576L);
        sizeAj = (67108864 >>> 55 | 67108864 << ~55 + 1) & ~0;
        sizeAk = Integer.reverse(268435456);
        decodedStrings = new String[sizeAj];
        encodedStrings = new String[sizeAk];
        loadEncodedStrings();
    }

    private static void loadEncodedStrings() {
        try {
            cipherKey = -5757364927230009705L;
            long l = 0xf7de338c0924ec3L ^ cipherKey;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(new byte[]{
                    (byte) (l >>> 0 * 8 + 56), (byte) (l << 1 * 8 >>> 56), (byte) (l << 2 * 8 >>> 56),

                    (byte) (l << 3 * 8 >>> 56), (byte) (l << 4 * 8 >>> 56), (byte) (l << 5 * 8 >>> 56),

                    (byte) (l << 6 * 8 >>> 56), (byte) (l << 7 * 8 >>> 56)
            }));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[]{
                    0, 0, 0, 0, 0, 0, 0, 0
            });
            cipher.init(2, secretKey, ivParameterSpec);
            int m = 1;
            for (int i = 0; i < m; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 119, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 119, 65);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 119, 69);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 119, 67);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 119, 65);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 119, 67);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 119, 68);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 119, 69);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 119, 69);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 119, 67);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 119, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 119, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 119, 68);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 119, 65);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 119, 67);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 119, 67);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 119, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 119, 70);
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private GameProfileInjector() {
    }

    // Searches the object's fields for one whose value holds a GameProfile field; the result is cached
    private static boolean hasProfileField(Object obj) throws IllegalAccessException {
        if (profileFound) {
            return profileField != null && profileSetter != null ? (maskN & 1) != 0 : (flagO & 1) != 0;
        } else {
            try {
                Field[] fields = obj.getClass().getDeclaredFields();
                for (int i = startIndex, l = fields.length; i < l; i++) {
                    Field field = fields[i];
                    Class<?> fieldType = field.getType();
                    if (!fieldType.isPrimitive() && fieldType.getPackage() != null && !fieldType.getPackage().getName().startsWith(decode(maskQ & prefixMask, seedS))) {
                        try {
                            field.setAccessible(accessibleFlag != 0);
                        } catch (Throwable ignored) {
                            continue;
                        }

                        Object value = field.get(obj);
                        if (value != null) {
                            Field profileField = ReflectUtil.findFieldAt(value.getClass(), SpigotReflectionUtil.GAME_PROFILE_CLASS, maskU);
                            if (profileField != null) {
                                GameProfileInjector.profileField = field;
                                profileSetter = profileField;
                                profileFound = flagW != 0;
                                return (resultV & 1) != 0;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                profileFound = flagZ != 0;
                throw e;
            }
            profileFound = flagY != 0;
            return (resultX & 1) != 0;
        }
    }

    private static String a(int idx, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = 0xf7de338c0924ec3L ^ k ^ 0x2eL;
        if (decodedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 13, 66));
            }

            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(new byte[]{
                    (byte) (l >>> 0 * 8 + 56), (byte) (l << 1 * 8 >>> 56), (byte) (l << 2 * 8 >>> 56),

                    (byte) (l << 3 * 8 >>> 56), (byte) (l << 4 * 8 >>> 56), (byte) (l << 5 * 8 >>> 56),

                    (byte) (l << 6 * 8 >>> 56), (byte) (l << 7 * 8 >>> 56)
            }));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[]{
                    0, 0, 0, 0, 0, 0, 0, 0
            });
            cipher.init(2, secretKey, ivParameterSpec);
            decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }

        return decodedStrings[idx];
    }

    // Decrypts a string, passing any checked exception on unchecked
    private static String decode(int idx, long k) {
        try {
            return a(idx, k);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(GameProfileInjector.class, new String(new byte[]{
                    97
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 38, 65), GameProfileInjector.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 38, 69) + name + StringDecoder7.B("", (byte) 38, 66) + type.toString(), e);
        }
    }

    @Nullable
    public static Runnable inject(Object connection, String name, UUID id, @Nullable ProfileEntry profileEntry) {
        try {
            Field uuidField = ReflectUtil.findFieldAt(connection.getClass(), UUID.class, flagA);
            if (uuidField != null) {
                uuidField.set(connection, id);
            }

            //noinspection ConstantConditions
            if (PreLoginListener2.hasRawAddressMethod) {
                return null;
            }

            if (hasProfileField(connection) || uuidField != null) {
                if (profileFound && profileField != null && profileSetter != null) {
                    return () -> {
                        try {
                            Object profileHolder = profileField.get(connection);
                            GameProfile profile = new GameProfile(id, name);
                            if (profileEntry != null) {
                                profile.getProperties().put(decode(maskAa & maskAb, seedAc), new Property(decode(maskAd, seedAe ^ seedAf), profileEntry.value, profileEntry.signature));
                            }

                            profileSetter.set(profileHolder, profile);
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(decode(offsetAg, seedAh ^ seedAi), e);
                        }
                    };
                }
            } else {
                throw new RuntimeException(decode(maskB & maskC, seedD) + id + decode(countE & maskF, seedG) + name + decode(maskH, seedI));
            }
        } catch (Exception e) {
            Logger2.log(decode(maskJ, seedK ^ seedL) + name, e, new Object[emptyArgCount]);
        }
        return null;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
