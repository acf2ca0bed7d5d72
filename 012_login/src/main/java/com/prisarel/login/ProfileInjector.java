package com.prisarel.login;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class ProfileInjector {

    @Nullable
    public static Runnable injectProfile(Object ncpHandler, String playerName, UUID id, @Nullable StringPair2 iconTextureAndSignature) {
        boolean changeNCPProfile;
        try {
            Field ncpProfileUUID = ReflectionHelper.findFieldByIndex(ncpHandler.getClass(), UUID.class, uuidFieldIndex);
            if (ncpProfileUUID != null) {
                ncpProfileUUID.set(ncpHandler, id);
            }
            if (PreLoginListener2.hasAsyncLoginHandler) {
                return null;
            }
            if (!findProfileField(ncpHandler) && ncpProfileUUID == null)
                throw new RuntimeException(decodeString0(encodedStrings, enabled ^ cipherKeyHigh) + id + decodeString1(decryptKeyLong, middleKeyHigh ^ middleKeyLow) + playerName + decodeString2(tailIndex, startIndex));
            changeNCPProfile = profileFieldsFound && holderField != null && profileField != null;
        } catch (Exception e) {
            Logger2.log(decodeString6(hashMask & logIndexMask, cipherKeyLow) + playerName, e, new Object[saltSize]);
            return null;
        }
        if (!changeNCPProfile) {
            return null;
        }

        return () -> {
            try {
                Object profileHolder = holderField.get(ncpHandler);
                GameProfile profile = new GameProfile(id, playerName);
                if (iconTextureAndSignature != null) {
                    profile.getProperties().put(decodeString3(widthCode & propertyIndexMask, timeoutLow), new Property(decodeString4(textureIndex, timeoutHigh), iconTextureAndSignature.second, iconTextureAndSignature.first));
                }
                profileField.set(profileHolder, profile);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(decodeString5(registerFlag, cipherKeyHighB ^ verboseFlag), e);
            }
        };
    }

    // Looked up by name from bootstrapCallSite
    private static String a(int index, long keyOverride) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keyOverride ^ 58 ^ 0x41520069573d583fL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 0, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56 & 255);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56 & 255);
            }
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8
            );
        }
        return decryptedStrings[index];
    }

    private static boolean findProfileField(Object ncpHandler) throws IllegalAccessException {
        if (profileFieldsFound) {
            return holderField != null && profileField != null;
        }

        boolean found = false;
        try {
            for (Field field : ncpHandler.getClass().getDeclaredFields()) {
                Class<?> type = field.getType();
                if (type.isPrimitive()
                        || type.getPackage() == null
                        || type.getPackage().getName().startsWith(decodeString7(keyLow, packageKeyHigh ^ packageKeyLow))) {
                    continue;
                }

                try {
                    field.setAccessible(true);
                } catch (Throwable throwable) {
                    continue;
                }

                Object holder = field.get(ncpHandler);
                if (holder == null) {
                    continue;
                }

                Field profileField = ReflectionHelper.findFieldByIndex(holder.getClass(), SpigotReflectionUtil.GAME_PROFILE_CLASS, sizeCode);
                if (profileField == null) {
                    continue;
                }

                holderField = field;
                ProfileInjector.profileField = profileField;
                found = true;
                break;
            }
        } finally {
            // The search runs only once, whatever its outcome
            profileFieldsFound = true;
        }
        return found;
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(
                    ProfileInjector.class,
                    new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.B("", (byte) 71, 66),
                            ProfileInjector.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 71, 68) + name + StringDecoder7.C("", (byte) 71, 67) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            keySeed = 4460284200155578500L;
            long key = keySeed ^ 0x41520069573d583fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56 & 255);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56 & 255);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int batchCount = 1;
            for (int batch = 0; batch < batchCount; batch++) {
                switch (batch) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 11, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 11, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 11, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 11, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static long cipherKeyHigh;
    private static long cipherKeyHighB;
    private static long cipherKeyLow;
    private static Field profileField;
    private static int widthCode;
    private static int sizeCode;
    private static int decryptKeyLong;
    private static String[] decryptedStrings;
    private static int accessibleFlag;
    private static long packageKeyHigh;
    private static long middleKeyLow;
    private static int hashKey;
    private static String[] encryptedStrings;
    private static int label;
    private static int encodedStrings;
    private static int mask;
    private static int logIndexMask;
    private static long timeoutHigh;
    private static int lockFlag;
    private static int textureIndex;
    private static int saltSize;
    private static long timeoutLow;
    private static int shiftCount;
    private static int tailIndex;
    private static int zeroLength;
    private static int flagMask;
    private static int foundResult;
    private static long verboseFlag;
    private static boolean profileFieldsFound;
    private static int hashMask;
    private static long packageKeyLow;
    private static int propertyIndexMask;
    private static int levelMask;
    private static long middleKeyHigh;
    private static long enabled;
    private static int uuidFieldIndex = 0 >>> 27 | 0 << ~27 + 1;
    private static long startIndex;
    private static Field holderField;
    private static long keySeed;
    private static int keyLow;
    private static int registerFlag;
    private static int filterName;

    static {
        encodedStrings = (0 >>> 131 | 0 << ~131 + 1) & ~0;
        enabled = Long.reverse(2378447939308119996L);
        cipherKeyHigh = Long.reverse(6629298651489370112L);
        decryptKeyLong = Integer.reverse(Integer.MIN_VALUE);
        middleKeyHigh = Long.reverse(2378447939308119996L);
        middleKeyLow = Long.reverse(6629298651489370112L);
        tailIndex = Integer.reverse(1073741824);
        startIndex = Long.reverse(9007746590797490108L);
        hashMask = 96 >>> 133 | 96 << ~133 + 1;
        logIndexMask = Integer.reverse(-1);
        cipherKeyLow = Long.reverse(9007746590797490108L);
        saltSize = Integer.reverse(0);
        mask = Integer.reverse(Integer.MIN_VALUE);
        shiftCount = 0 >>> 91 | 0 << -91;
        flagMask = Integer.reverse(0);
        keyLow = Integer.reverse(536870912);
        packageKeyHigh = Long.reverse(2378447939308119996L);
        packageKeyLow = Long.reverse(6629298651489370112L);
        accessibleFlag = 524288 >>> 147 | 524288 << ~147 + 1;
        sizeCode = Integer.reverse(0);
        foundResult = (1024 >>> 74 | 1024 << ~74 + 1) & ~0;
        hashKey = Integer.reverse(Integer.MIN_VALUE);
        levelMask = (0 >>> 147 | 0 << ~147 + 1) & ~0;
        label = Integer.reverse(Integer.MIN_VALUE);
        filterName = Integer.reverse(Integer.MIN_VALUE);
        widthCode = Integer.reverse(-1610612736);
        propertyIndexMask = Integer.reverse(-1);
        timeoutLow = Long.reverse(9007746590797490108L);
        textureIndex = Integer.reverse(1610612736);
        timeoutHigh = Long.reverse(9007746590797490108L);
        registerFlag = Integer.reverse(-536870912);
        cipherKeyHighB = Long.reverse(2378447939308119996L);
        verboseFlag = Long.reverse(6629298651489370112L);
        lockFlag = Integer.reverse(268435456);
        zeroLength = 4096 >>> 169 | 4096 << ~169 + 1;
        decryptedStrings = new String[lockFlag];
        encryptedStrings = new String[zeroLength];
        initStrings();
    }

    private ProfileInjector() {
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decodeString0(int i, long l) {
        Object linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteCache) linked).get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Object linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ProfileInjector.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) ((CallSiteCache) linked).get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeString1(int i, long l) {
        Object linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteCache) linked).get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString2(int i, long l) {
        Object linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteCache) linked).get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString3(int i, long l) {
        Object linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteCache) linked).get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString4(int i, long l) {
        Object linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteCache) linked).get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString5(int i, long l) {
        Object linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteCache) linked).get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString6(int i, long l) {
        Object linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteCache) linked).get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString7(int i, long l) {
        Object linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteCache) linked).get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(9);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(int i, Object object, LinkageError linkageError) {
            cells.compareAndSet(i, null, new CallSiteCache(object, linkageError));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object... arguments) {
            Object made;
            try {
                made = methodHandle.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return made;
        }

        static Object constant(MethodHandle methodHandle, Object... arguments) {
            Object made;
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                made = MethodHandles.identity((Class<?>) arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return made;
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
