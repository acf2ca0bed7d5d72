package com.prisarel.login;

import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@SuppressWarnings("unused")
public class ProfileFieldPatcher {

    private static int missingResult;
    private static String[] encryptedStrings;
    private static int fieldScanStart;
    private static int resolvedAfterMissing;
    private static long messageKey;
    private static int resolvedAfterError;
    private static int foundResult;
    private static int cachedMissingResult;
    private static int profileAccessibleFlag;
    private static int cachedFoundResult;
    private static boolean resolved;
    private static int accessibleFlag;
    private static long prefixKey;
    private static int resolvedAfterFound;
    private static Field profileField;
    private static long messageMask;
    private static int profileScanStart;
    private static int messageIndex;
    private static int prefixIndex;
    private static int notReadyResult;
    private static Field holderField;
    private static long baseKey;
    private static int cacheSize;
    private static long prefixMask;
    private static String[] decryptedStrings;
    private static int stringCount;
    private static int readyResult = (1048576 >>> 148 | 1048576 << ~148 + 1) & ~0;

    static {
        notReadyResult = (0 >>> 97 | 0 << ~97 + 1) & ~0;
        cachedFoundResult = Integer.reverse(Integer.MIN_VALUE);
        cachedMissingResult = Integer.reverse(0);
        fieldScanStart = Integer.reverse(0);
        prefixIndex = Integer.reverse(0);
        prefixKey = Long.reverse(-6986814964783765165L);
        prefixMask = Long.reverse(7061644215716937728L);
        accessibleFlag = Integer.reverse(Integer.MIN_VALUE);
        profileScanStart = (0 >>> 185 | 0 << ~185 + 1) & ~0;
        profileAccessibleFlag = 16777216 >>> 24 | 16777216 << -24;
        foundResult = (1024 >>> 202 | 1024 << -202) & ~0;
        resolvedAfterFound = Integer.reverse(Integer.MIN_VALUE);
        missingResult = Integer.reverse(0);
        resolvedAfterMissing = Integer.reverse(Integer.MIN_VALUE);
        resolvedAfterError = Integer.reverse(Integer.MIN_VALUE);
        messageIndex = 8 >>> 227 | 8 << ~227 + 1;
        messageKey = Long.reverse(-6986814964783765165L);
        messageMask = Long.reverse(7061644215716937728L);
        cacheSize = 524288 >>> 114 | 524288 << ~114 + 1;
        stringCount = (16777216 >>> 151 | 16777216 << ~151 + 1) & ~0;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[stringCount];

        initStrings();
    }

    static boolean locateProfileField(Object authenticatedCraftPlayer) {
        try {
            if (resolved) {
                return holderField != null && profileField != null ? ((cachedFoundResult & 1) != 0) : ((cachedMissingResult & 1) != 0);
            }

            try {
                Field[] craftPlayerFields = authenticatedCraftPlayer.getClass().getDeclaredFields();
                int fieldCount = craftPlayerFields.length;
                for (int index = fieldScanStart; index < fieldCount; index++) {
                    Field craftPlayerField = craftPlayerFields[index];
                    Class<?> type = craftPlayerField.getType();
                    if (type.isPrimitive()) {
                        continue;
                    }

                    if (!type.getPackage().getName().startsWith(prefixString(prefixIndex, prefixKey ^ prefixMask))) {
                        try {
                            craftPlayerField.setAccessible(accessibleFlag != 0);
                        } catch (Throwable ignored) {
                            continue;
                        }

                        Object playerHandleObject = craftPlayerField.get(authenticatedCraftPlayer);
                        if (playerHandleObject == null) {
                            continue;
                        }

                        Field[] playerHandleFields = playerHandleObject.getClass().getDeclaredFields();
                        int handleFieldCount = playerHandleFields.length;
                        for (int handleIndex = profileScanStart; handleIndex < handleFieldCount; handleIndex++) {
                            Field playerHandleField = playerHandleFields[handleIndex];
                            if (playerHandleField.getType() == MinecraftReflection.getGameProfileClass()) {
                                playerHandleField.setAccessible(profileAccessibleFlag != 0);
                                holderField = craftPlayerField;
                                profileField = playerHandleField;
                                resolved = resolvedAfterFound != 0;
                                return ((foundResult & 1) != 0);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                resolved = resolvedAfterError != 0;
                throw e;
            }

            resolved = resolvedAfterMissing != 0;
            return ((missingResult & 1) != 0);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    static void setProfile(Object authenticatedCraftPlayer, WrappedGameProfile profile) {
        try {
            Object playerHandleObject = holderField.get(authenticatedCraftPlayer);
            profileField.set(playerHandleObject, profile.getHandle());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(messageString(messageIndex, messageKey ^ messageMask), e);
        }
    }

    static boolean isResolved() {
        return resolved && holderField != null && profileField != null ? ((readyResult & 1) != 0) : ((notReadyResult & 1) != 0);
    }

    // Links the string call sites to a(int, long), which is found by its name
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    caller.findStatic(
                            ProfileFieldPatcher.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 124, 65), ProfileFieldPatcher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 124, 65) + name + StringDecoder7.F("", (byte) 124, 70) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x46L ^ 0x87e7ea62add72463L;

        String decrypted = decryptedStrings[index];
        if (decrypted == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 8, 66));
            }

            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (key << (i * 8) >>> 56);
            }

            SecretKey key2 = keyFactory.generateSecret(new DESKeySpec(keyData));
            cipher.init(Cipher.DECRYPT_MODE, key2, new IvParameterSpec(new byte[8]));

            decrypted = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
            decryptedStrings[index] = decrypted;
        }

        return decrypted;
    }

    private static void initStrings() {
        try {
            baseKey = -3849323046508982023L;
            long key = baseKey ^ 0x87e7ea62add72463L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (key << (i * 8) >>> 56);
            }

            SecretKey key2 = keyFactory.generateSecret(new DESKeySpec(keyData));
            cipher.init(Cipher.DECRYPT_MODE, key2, new IvParameterSpec(new byte[8]));

            int entryCount = 1;
            for (int index = 0; index < entryCount; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 54, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 54, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 54, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 54, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String prefixString(int index, long key) {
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
                        MethodHandles.lookup().findStatic(ProfileFieldPatcher.class, "", bootstrapType()),
                        null);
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

    private static String messageString(int index, long key) {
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

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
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
