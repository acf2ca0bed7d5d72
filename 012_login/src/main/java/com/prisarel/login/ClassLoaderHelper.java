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

/**
 * Resolves server classes reflectively and sends objects through a player's connection.
 */
public class ClassLoaderHelper {

    private static final long HIGH_SALT = Long.reverse(-7304124685525630422L);
    private static final long LOW_SALT = Long.reverse(-8214565720323784704L);
    private static final long BASE_SALT = Long.reverse(1486901787101577770L);

    @Nullable
    public static final Class<?> playerClass;
    @Nullable
    public static final Class<?> craftPlayerClass;
    @Nullable
    public static final Class<?> craftBaseClass;
    @Nullable
    public static final Method getHandleMethod;
    @Nullable
    public static final Class<?> handleClass;
    @Nullable
    public static final Class<?> connectionClass;
    @Nullable
    public static Field connectionField;
    @Nullable
    public static final Field playerHandleField;
    @Nullable
    public static final Method sendPacketMethod;

    public static final Method playSoundMethod;
    static {
        decodedStrings_B = new String[23];
        encodedStrings_B = new String[23];
        initEncodedStrings_B();

        playerClass = findFirstClass(decryptSite0(7, HIGH_SALT ^ LOW_SALT), decryptSite1(8, BASE_SALT));
        craftPlayerClass = findFirstClass(decryptSite2(9, BASE_SALT));
        craftBaseClass = findFirstClass(decryptSite3(10, BASE_SALT));
        getHandleMethod = craftBaseClass != null ? ReflectionHelper.findMethodOrNull(craftBaseClass, decryptSite4(11, BASE_SALT), new Class[0]) : null;
        handleClass = resolveClass(() -> getHandleMethod != null ? getHandleMethod.getReturnType() : null, decryptSite5(12, HIGH_SALT ^ LOW_SALT), decryptSite6(13, HIGH_SALT ^ LOW_SALT), decryptSite7(14, HIGH_SALT ^ LOW_SALT));
        connectionClass = resolveClass(() -> handleClass != null ? Arrays.stream(handleClass.getDeclaredFields()).map(Field::getType).filter(clazz -> clazz.getSimpleName().contains(decryptSite8(6, BASE_SALT))).findFirst().orElse(null) : null, decryptSite9(15, HIGH_SALT ^ LOW_SALT), decryptSite10(16, HIGH_SALT ^ LOW_SALT), decryptSite11(17, HIGH_SALT ^ LOW_SALT));
        playerHandleField = handleClass != null && connectionClass != null ? ReflectionHelper.findFieldByType(handleClass, connectionClass, 0) : null;

        Class<?> packetClass;
        if (MinecraftVersion.getCurrent().isAtLeast(MinecraftVersion.V1_18) && connectionClass != null) {
            Class<?> fieldType = findFirstClass(decryptSite12(18, HIGH_SALT ^ LOW_SALT), decryptSite13(19, HIGH_SALT ^ LOW_SALT));
            connectionField = ReflectionHelper.findFieldByType(connectionClass, fieldType, 0);
            packetClass = fieldType;
        } else {
            connectionField = null;
            packetClass = connectionClass;
        }
        Class<?> sendPacketClass = findFirstClass(decryptSite14(20, BASE_SALT), decryptSite15(21, HIGH_SALT ^ LOW_SALT));
        sendPacketMethod = packetClass != null && sendPacketClass != null ? ReflectionHelper.findMethod(packetClass, null, void.class, new Class[]{sendPacketClass}) : null;

        playSoundMethod = ReflectionHelper.findMethodOrNull(Sound.class, decryptSite16(22, HIGH_SALT ^ LOW_SALT), new Class[]{String.class});
    }

    public static void sendSoundPacket(Player player, Object sound) throws IllegalAccessException {
        if (sound == null) {
            throw new IllegalArgumentException(decryptSite17(3, HIGH_SALT ^ LOW_SALT));
        } else if (playerHandleField == null) {
            throw new IllegalArgumentException(decryptSite18(4, BASE_SALT));
        } else if (connectionField == null) {
            throw new IllegalArgumentException(decryptSite19(5, BASE_SALT));
        }

        Object handleResult = getHandle(player);
        if (handleResult == null) {
            return;
        }

        Object connectionObj = playerHandleField.get(handleResult);
        if (MinecraftVersion.getCurrent().isAtLeast(MinecraftVersion.V1_18)) {
            Object connection = connectionField.get(connectionObj);
            ReflectionHelper.invokeQuietly(sendPacketMethod, connection, new Object[]{sound});
        } else {
            ReflectionHelper.invokeQuietly(sendPacketMethod, connectionObj, new Object[]{sound});
        }
    }

    public static void reserved() {
    }

    /**
     * Resolves a class by trying the provided class names first,
     * then falling back to a supplier if all class names fail.
     *
     * @param fallback The supplier to use if all class names fail
     * @param classNames the list of class names to try
     * @return the resolved class, or whatever the fallback returns
     * @throws RuntimeException if the fallback throws
     */
    public static Class<?> resolveClass(Callable<Class<?>> fallback, String... classNames) {
        Class<?> loadedClass = findFirstClass(classNames);
        if (loadedClass != null) {
            return loadedClass;
        }

        try {
            return fallback.call();
        } catch (Exception e) {
            throw new RuntimeException(decryptSite20(0, HIGH_SALT ^ LOW_SALT) + (classNames.length > 0 ? decryptSite21(1, BASE_SALT) + classNames[0] : classNames.length) + decryptSite22(2, BASE_SALT), e);
        }
    }

    @Nullable
    public static Object getHandle(Player player) {
        return getHandleMethod != null ? ReflectionHelper.invokeQuietly(getHandleMethod, player, new Object[0]) : null;
    }

    /* ---------- Runtime string cipher ---------- */
    private static long cipherSeed;
    private static String[] decodedStrings_B;
    private static String[] encodedStrings_B;

    // Looked up by name from the call site bootstrap
    private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = salt ^ 0x71L ^ 0xa3781043b01e4f51L;
        if (decodedStrings_B[index] != null) {
            return decodedStrings_B[index];
        }
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 121, 69));
        }
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) ((int) (key >>> 56));
        for (int j = 1; j < 8; j++) {
            keyBytes[j] = (byte) ((int) ((key << (j * 8)) >>> 56));
        }
        DESKeySpec keySpec = new DESKeySpec(keyBytes);
        SecretKey secretKey = keyFactory.generateSecret(keySpec);
        IvParameterSpec iv = new IvParameterSpec(new byte[8]);
        cipher.init(2, secretKey, iv);
        String encodedString = encodedStrings_B[index];
        byte[] decodedBytes = Base64.getDecoder().decode(encodedString);
        byte[] decryptedBytes = cipher.doFinal(decodedBytes);
        decodedStrings_B[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        return decodedStrings_B[index];
    }

    private static void initEncodedStrings_B() {
        try {
            cipherSeed = 6071600121069520217L;
            long key = cipherSeed ^ 0xa3781043b01e4f51L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] key2 = new byte[8];
            key2[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; i++) {
                key2[i] = (byte) ((int) (key << i * 8 >>> 56));
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));
            int targetByte = 1;
            int index = 0;
            while (index < targetByte) {
                switch (index) {
                    case 0 -> {
                        encodedStrings_B[0] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings_B[1] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings_B[2] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings_B[3] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings_B[4] = StringDecoder7.E("", (byte) 90, 69);
                        encodedStrings_B[5] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings_B[6] = StringDecoder7.E("", (byte) 90, 69);
                        encodedStrings_B[7] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings_B[8] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings_B[9] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings_B[10] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings_B[11] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings_B[12] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings_B[13] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings_B[14] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings_B[15] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings_B[16] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings_B[17] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings_B[18] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings_B[19] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings_B[20] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings_B[21] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings_B[22] = StringDecoder7.A("", (byte) 90, 65);
                    }
                    case 1 -> {
                        encodedStrings_B[0] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings_B[1] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings_B[2] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings_B[3] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings_B[4] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings_B[5] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings_B[6] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings_B[7] = StringDecoder7.E("", (byte) 90, 69);
                        encodedStrings_B[8] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings_B[9] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings_B[10] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings_B[11] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings_B[12] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings_B[13] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings_B[14] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings_B[15] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings_B[16] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings_B[17] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings_B[18] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings_B[19] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings_B[20] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings_B[21] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings_B[22] = StringDecoder7.D("", (byte) 90, 68);
                    }
                    case 2 -> {
                        encodedStrings_B[0] = StringDecoder7.C("", (byte) 90, 67);
                    }
                    case 4 -> {
                        encodedStrings_B[0] = StringDecoder7.B("", (byte) 90, 66);
                    }
                }
                ++index;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
    /* ---------- End runtime string cipher ---------- */

    @Nullable
    public static Class<?> findFirstClass(String... classNames) {
        for (int i = 0; i < classNames.length; i++) {
            classNames[i] = ServerPackagePlaceholders.replacePlaceholders(classNames[i]);
        }
        for (String className : classNames) {
            try {
                Class<?> clazz = ReflectionChecks.findClass(ServerPackagePlaceholders.replacePlaceholders(className), new String[0]);
                if (clazz != null) {
                    return clazz;
                }
            } catch (Throwable t) {
                FormattingLogger.log(t);
            }
        }
        return null;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ClassLoaderHelper.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 103, 68), ClassLoaderHelper.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 103, 67) + name + StringDecoder7.B("", (byte) 103, 66)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long salt) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ClassLoaderHelper.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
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

    private static String decryptSite1(int index, long salt) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long salt) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long salt) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long salt) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long salt) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long salt) {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long salt) {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long salt) {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite9(int index, long salt) {
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite10(int index, long salt) {
        LinkageCell linked = LinkageCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite11(int index, long salt) {
        LinkageCell linked = LinkageCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite12(int index, long salt) {
        LinkageCell linked = LinkageCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite13(int index, long salt) {
        LinkageCell linked = LinkageCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite14(int index, long salt) {
        LinkageCell linked = LinkageCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite15(int index, long salt) {
        LinkageCell linked = LinkageCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite16(int index, long salt) {
        LinkageCell linked = LinkageCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite17(int index, long salt) {
        LinkageCell linked = LinkageCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite18(int index, long salt) {
        LinkageCell linked = LinkageCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite19(int index, long salt) {
        LinkageCell linked = LinkageCell.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(20, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite20(int index, long salt) {
        LinkageCell linked = LinkageCell.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(21, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite21(int index, long salt) {
        LinkageCell linked = LinkageCell.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(22, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptSite22(int index, long salt) {
        LinkageCell linked = LinkageCell.cells.get(23);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(23, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Caches each lazily linked call site, or the error raised while linking it.
     */
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(24);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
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
