package com.prisarel.login;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class ProfileInjector {

    private static java.lang.reflect.Field profileHolderField;
    private static java.lang.reflect.Field gameProfileField;
    private static boolean lookupDone;

    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long desKeySeed;

    private static int uuidFieldIndex = Integer.reverse(0);
    private static int errorPrefixIndex = (0 >>> 34 | 0 << -34) & ~0;
    private static long errorPrefixKeyA;
    private static long errorPrefixKeyB;
    private static int errorMiddleIndex;
    private static long errorMiddleKey;
    private static int errorSuffixIndex;
    private static long errorSuffixKeyA;
    private static long errorSuffixKeyB;
    private static int logMessageIndex;
    private static int logMessageMask;
    private static long logMessageKey;
    private static int emptyArgCount;
    private static int propertyFlag;
    private static int fallbackResult;
    private static int startIndex;
    private static int packageMask;
    private static long seedS;
    private static long seedT;
    private static int accessibleFlag;
    private static int profileFieldIndex;
    private static int foundFlag;
    private static int otherFlag;
    private static int defaultFlag;
    private static int lookupFlag;
    private static int catchFlag;
    private static int propertyKeyIndex;
    private static int propertyKeyMask;
    private static long propertyKeySeed;
    private static int propertyNameIndex;
    private static long propertyNameKeyA;
    private static long propertyNameKeyB;
    private static int reflectionErrorIndex;
    private static int reflectionErrorMask;
    private static long reflectionErrorKey;
    private static int decodedSize;
    private static int encodedSize;

    static {
        errorPrefixKeyA = Long.reverse(-1563712404414818793L);
        errorPrefixKeyB = Long.reverse(-8214565720323784704L);
        errorMiddleIndex = Integer.reverse(Integer.MIN_VALUE);
        errorMiddleKey = Long.reverse(7227314068212389399L);
        errorSuffixIndex = 262144 >>> 177 | 262144 << ~177 + 1;
        errorSuffixKeyA = Long.reverse(-1563712404414818793L);
        errorSuffixKeyB = Long.reverse(-8214565720323784704L);
        logMessageIndex = Integer.reverse(-1073741824);
        logMessageMask = Integer.reverse(-1);
        logMessageKey = Long.reverse(7227314068212389399L);
        emptyArgCount = Integer.reverse(0);
        propertyFlag = Integer.reverse(Integer.MIN_VALUE);
        fallbackResult = (0 >>> 157 | 0 << -157) & ~0;
        startIndex = (0 >>> 173 | 0 << -173) & ~0;
        packageMask = Integer.reverse(536870912);
        seedS = Long.reverse(-1563712404414818793L);
        seedT = Long.reverse(-8214565720323784704L);
        accessibleFlag = Integer.reverse(Integer.MIN_VALUE);
        profileFieldIndex = 0 >>> 62 | 0 << -62;
        foundFlag = (131072 >>> 17 | 131072 << ~17 + 1) & ~0;
        otherFlag = 64 >>> 38 | 64 << ~38 + 1;
        defaultFlag = Integer.reverse(0);
        lookupFlag = (32768 >>> 47 | 32768 << -47) & ~0;
        catchFlag = Integer.reverse(Integer.MIN_VALUE);
        propertyKeyIndex = Integer.reverse(-1610612736);
        propertyKeyMask = (-1 >>> 30 | -1 << -30) & ~0;
        propertyKeySeed = Long.reverse(7227314068212389399L);
        propertyNameIndex = (786432 >>> 209 | 786432 << -209) & ~0;
        propertyNameKeyA = Long.reverse(-1563712404414818793L);
        propertyNameKeyB = Long.reverse(-8214565720323784704L);
        reflectionErrorIndex = 114688 >>> 174 | 114688 << ~174 + 1;
        reflectionErrorMask = Integer.reverse(-1);
        reflectionErrorKey = Long.reverse(7227314068212389399L);
        decodedSize = Integer.reverse(268435456);
        encodedSize = Integer.reverse(268435456);
        decodedStrings = new String[decodedSize];
        encodedStrings = new String[encodedSize];
        initStrings();
    }

    @Nullable
    public static Runnable injectProfile(Object playerConnection, String newName, UUID newUUID, @Nullable LoginProfile profile) {
        try {
            java.lang.reflect.Field uuidField = ReflectionHelper.findFieldByType(playerConnection.getClass(), UUID.class, uuidFieldIndex);
            if (uuidField != null) {
                uuidField.set(playerConnection, newUUID);
            }

            if (PreLoginProfileListener.hasProfileSupport) {
                return null;
            }

            if (!findProfileField(playerConnection) && uuidField == null) {
                throw new RuntimeException(stringSite0(errorPrefixIndex, errorPrefixKeyA ^ errorPrefixKeyB) + newUUID
                        + stringSite1(errorMiddleIndex, errorMiddleKey) + newName
                        + stringSite2(errorSuffixIndex, errorSuffixKeyA ^ errorSuffixKeyB));
            }

            if (!lookupDone || profileHolderField == null || gameProfileField == null) {
                return null;
            }
            return () -> {
                try {
                    Object profileHolder = profileHolderField.get(playerConnection);
                    GameProfile injectedGameProfile = new GameProfile(newUUID, newName);
                    if (profile != null) {
                        PropertyMap propertyMap = injectedGameProfile.getProperties();
                        propertyMap.put(stringSite3(propertyKeyIndex & propertyKeyMask, propertyKeySeed),
                                new Property(stringSite4(propertyNameIndex, propertyNameKeyA ^ propertyNameKeyB),
                                        profile.value, profile.signature));
                    }
                    gameProfileField.set(profileHolder, injectedGameProfile);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(stringSite5(reflectionErrorIndex & reflectionErrorMask, reflectionErrorKey), e);
                }
            };
        } catch (Exception e) {
            Logger2.log(stringSite6(logMessageIndex & logMessageMask, logMessageKey) + newName, e, new Object[emptyArgCount]);
            return null;
        }
    }

    private static void initStrings() {
        try {
            desKeySeed = -1699581341319220649L;
            long sKey = desKeySeed ^ 0xB5FD0D953E4649D3L;
            Cipher sCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory sKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyspecB = new byte[8];
            keyspecB[0] = (byte) (sKey >>> 56);
            for (int initI = 1; initI < 8; initI++) {
                keyspecB[initI] = (byte) (sKey << initI * 8 >>> 56);
            }
            sCipher.init(2, sKeyFactory.generateSecret(new DESKeySpec(keyspecB)), new IvParameterSpec(new byte[8]));
            int endOffset = 1;
            for (int offset = 0; offset < endOffset; offset++) {
                switch (offset) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 38, 65);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 38, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 38, 68);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 38, 69);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 38, 70);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 38, 67);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 38, 65);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 38, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 38, 69);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 38, 69);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 38, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 38, 65);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 38, 70);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 38, 70);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 38, 68);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 38, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 38, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 38, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private ProfileInjector() {
    }

    // Bootstrap for the string call sites: binds them to the decryption method
    private static Object bootstrap(MethodHandles.Lookup callerClass,
            String dynMethodName, MethodType dynMethodType) {
        try {
            return new MutableCallSite(
                    callerClass.findStatic(ProfileInjector.class,
                            new String(new byte[]{(byte) 0x61}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 47, 70),
                                    ProfileInjector.class.getClassLoader()))
                            .asType(dynMethodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 47, 69)
                    + dynMethodName + StringDecoder7.C("", (byte) 47, 67) + dynMethodType.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long offset)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        long sKey = offset ^ 0x71L ^ 0xB5FD0D953E4649D3L;
        if (decodedStrings[index] == null) {
            Cipher sCipher;
            SecretKeyFactory sKeyFactory;
            try {
                sCipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                sKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 83, 67));
            }
            byte[] keyspecB = new byte[8];
            keyspecB[0] = (byte) (sKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyspecB[i] = (byte) (sKey << i * 8 >>> 56);
            }
            sCipher.init(2, sKeyFactory.generateSecret(new DESKeySpec(keyspecB)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(sCipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static boolean findProfileField(Object playerConnection) throws IllegalAccessException {
        if (lookupDone) {
            if (profileHolderField == null || gameProfileField == null) {
                return (fallbackResult & 0x1) != 0x0;
            }
            return (propertyFlag & 0x1) != 0x0;
        }
        try {
            Class<?> playerConnectionType = playerConnection.getClass();
            Field[] fields = playerConnectionType.getDeclaredFields();
            for (int i = startIndex, n = fields.length; i < n; i++) {
                Field profileHolderField = fields[i];
                Class<?> profileHolderType = profileHolderField.getType();
                if (profileHolderType.isPrimitive()
                        || profileHolderType.getPackage() == null
                        || profileHolderType.getPackage().getName().startsWith(stringSite7(packageMask,
                        seedS ^ seedT))) {
                    continue;
                }
                try {
                    profileHolderField.setAccessible(accessibleFlag != 0x0);
                } catch (Throwable ignored) {
                    continue;
                }
                Object profileHolder = profileHolderField.get(playerConnection);
                if (profileHolder == null) {
                    continue;
                }
                java.lang.reflect.Field gameProfileField =
                        ReflectionHelper
                                .findFieldByType(profileHolder.getClass(), SpigotReflectionUtil.GAME_PROFILE_CLASS,
                                        profileFieldIndex);
                if (gameProfileField != null) {
                    ProfileInjector.profileHolderField = profileHolderField;
                    ProfileInjector.gameProfileField = gameProfileField;
                    lookupDone = otherFlag != 0;
                    return (foundFlag & 0x1) != 0x0;
                }
            }
            lookupDone = lookupFlag != 0;
            return (defaultFlag & 0x1) != 0x0;
        } catch (Throwable e) {
            lookupDone = catchFlag != 0;
            throw e;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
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
                                .findStatic(ProfileInjector.class, "", bootstrapType()), null);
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

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite2(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite3(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite4(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite5(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite6(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite7(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds each lazily linked call site or the error raised while linking it
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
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
