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

public class NmsReflector {
    private static final long STRING_KEY = Long.reverse(4433404024254735690L);
    private static final long STRING_KEY_MASK = Long.reverse(-720575940379279360L);
    private static final long MASKED_STRING_KEY = Long.reverse(-3781161696069049014L);

    @Nullable
    public static final Class<?> versionCheckClass;
    @Nullable
    public static final Class<?> playerClass;
    @Nullable
    public static final Class<?> craftPlayerClass;
    @Nullable
    public static final Method playerHandleGetter;
    @Nullable
    public static final Class<?> playerHandleClass;
    @Nullable
    public static final Class<?> connectionClass;
    @Nullable
    public static final Field handleField;
    @Nullable
    public static Field connectionField;
    @Nullable
    public static final Method sendPacketMethod;
    public static final Method soundMethod;
    private static String[] stringCache;
    private static String[] cipherByte;
    private static long stringSeed;

    static {
        stringCache = new String[23];
        cipherByte = new String[23];
        stringCasc();
        String[] versionNames = new String[2];
        versionNames[0] = decrypt(0, 7, STRING_KEY ^ STRING_KEY_MASK);
        versionNames[1] = decrypt(2, 8, MASKED_STRING_KEY);
        versionCheckClass = resolveClass(versionNames);
        String[] playerNames = new String[1];
        playerNames[0] = decrypt(3, 9, MASKED_STRING_KEY);
        playerClass = resolveClass(playerNames);
        String[] craftPlayerNames = new String[1];
        craftPlayerNames[0] = decrypt(4, 10, STRING_KEY ^ STRING_KEY_MASK);
        craftPlayerClass = resolveClass(craftPlayerNames);
        playerHandleGetter = craftPlayerClass != null
                ? Reflections.findMethod(craftPlayerClass, decrypt(5, 11, MASKED_STRING_KEY), new Class[0]) : null;
        Callable<Class<?>> handleTypeLookup = () -> playerHandleGetter != null ? playerHandleGetter.getReturnType() : null;
        String[] handleNames = new String[3];
        handleNames[0] = decrypt(6, 12, MASKED_STRING_KEY);
        handleNames[1] = decrypt(7, 13, MASKED_STRING_KEY);
        handleNames[2] = decrypt(8, 14, STRING_KEY ^ STRING_KEY_MASK);
        playerHandleClass = resolveClassWithFallback(handleTypeLookup, handleNames);
        Callable<Class<?>> connectionTypeLookup = () -> playerHandleClass != null
                ? Arrays.stream(playerHandleClass.getDeclaredFields()).map(Field::getType)
                .filter(type -> type.getSimpleName().contains(decrypt(9, 6, MASKED_STRING_KEY))).findFirst().orElse(null) : null;
        String[] connectionNames = new String[3];
        connectionNames[0] = decrypt(10, 15, MASKED_STRING_KEY);
        connectionNames[1] = decrypt(11, 16, STRING_KEY ^ STRING_KEY_MASK);
        connectionNames[2] = decrypt(12, 17, MASKED_STRING_KEY);
        connectionClass = resolveClassWithFallback(connectionTypeLookup, connectionNames);
        handleField = playerHandleClass != null && connectionClass != null
                ? Reflections.findFieldOfType(playerHandleClass, connectionClass, 0) : null;
        Class<?> connectionOwner;
        if (MinecraftVersion.current().isAtLeast(MinecraftVersion.V1_14) && connectionClass != null) {
            String[] networkNames = new String[2];
            networkNames[0] = decrypt(13, 18, MASKED_STRING_KEY);
            networkNames[1] = decrypt(14, 19, MASKED_STRING_KEY);
            Class<?> networkManagerClass = resolveClass(networkNames);
            connectionField = Reflections.findFieldOfType(connectionClass, networkManagerClass, 0);
            connectionOwner = networkManagerClass;
        } else {
            connectionField = null;
            connectionOwner = connectionClass;
        }
        String[] packetNames = new String[2];
        packetNames[0] = decrypt(15, 20, STRING_KEY ^ STRING_KEY_MASK);
        packetNames[1] = decrypt(16, 21, STRING_KEY ^ STRING_KEY_MASK);
        Class<?> packetClass = resolveClass(packetNames);
        Method method;
        if (packetClass != null && connectionOwner != null) {
            Class<?> returnType = void.class;
            Class<?>[] parameterTypes = new Class[1];
            parameterTypes[0] = packetClass;
            method = Reflections.findMethodBySignature(connectionOwner, null, returnType, parameterTypes);
        } else {
            method = null;
        }
        sendPacketMethod = method;
        Class<?> soundClass = Sound.class;
        String soundMethodName = decrypt(17, 22, STRING_KEY ^ STRING_KEY_MASK);
        Class<?>[] soundParameters = new Class[1];
        soundParameters[0] = String.class;
        soundMethod = Reflections.findMethod(soundClass, soundMethodName, soundParameters);
    }

    @Nullable
    public static Class<?> resolveClass(String... classNames) {
        for (int index = 0; index < classNames.length; index++) {
            classNames[index] = ClassNameMapper.resolvePlaceholders(classNames[index]);
        }

        for (String className : classNames) {
            try {
                Class<?> clazz = ReflectionChecks.findClass(ClassNameMapper.resolvePlaceholders(className), new String[0]);
                if (clazz != null) {
                    return clazz;
                }
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
        }

        return null;
    }

    public static Class<?> resolveClassWithFallback(Callable<Class<?>> mappedPlayerHandle, String... newClass) {
        Class<?> clazz = resolveClass(newClass);
        if (clazz != null) {
            return clazz;
        } else {
            try {
                return mappedPlayerHandle.call();
            } catch (Exception e) {
                throw new RuntimeException(decrypt(18, 0, STRING_KEY ^ STRING_KEY_MASK) + (newClass.length > 0
                        ? decrypt(19, 1, STRING_KEY ^ STRING_KEY_MASK) + newClass[0] : Integer.valueOf(0))
                        + decrypt(20, 2, MASKED_STRING_KEY), e);
            }
        }
    }

    @Nullable
    public static Object getPlayerHandle(Player player) {
        return playerHandleGetter != null ? Reflections.invokeMethod(playerHandleGetter, player, new Object[0]) : null;
    }

    // Looked up by name from the call site bootstrap, so it keeps its short name.
    private static String a(int nr, long sg) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        sg = sg ^ 0x6fL ^ 0x8765becd36ceda0fL;
        if (stringCache[nr] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 44, 68));
            }

            byte[] key = new byte[8];
            key[0] = (byte) ((int) (sg >>> 56));

            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) ((int) (sg << i * 8 >>> 56));
            }

            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(key));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            stringCache[nr] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherByte[nr])), StandardCharsets.UTF_8);
        }

        return stringCache[nr];
    }

    public static void injectObject(Player player, Object packet) throws IllegalAccessException {
        if (packet == null) {
            throw new IllegalArgumentException(decrypt(21, 3, MASKED_STRING_KEY));
        } else if (handleField == null) {
            throw new IllegalArgumentException(decrypt(22, 4, MASKED_STRING_KEY));
        } else if (connectionField == null) {
            throw new IllegalArgumentException(decrypt(23, 5, MASKED_STRING_KEY));
        } else {
            Object playerHandle = getPlayerHandle(player);
            if (playerHandle == null) {
                return;
            }

            Object connection = handleField.get(playerHandle);
            if (MinecraftVersion.current().isAtLeast(MinecraftVersion.V1_14)) {
                connection = connectionField.get(connection);
                Reflections.invokeMethod(sendPacketMethod, connection, new Object[]{packet});
            } else {
                Reflections.invokeMethod(sendPacketMethod, connection, new Object[]{packet});
            }

        }
    }

    public static void noop() {
    }

    private static void stringCasc() {
        try {
            stringSeed = 5955375887640256956L;
            long seed = stringSeed ^ 0x8765becd36ceda0fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) ((int) (seed >>> 56));

            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) ((int) (seed << i * 8 >>> 56));
            }

            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(key));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int total = 1;

            for (int part = 0; part < total; ++part) {
                switch (part) {
                    case 0:
                        cipherByte[0] = StringDecoder7.A("", (byte) 93, 65);
                        cipherByte[1] = StringDecoder7.A("", (byte) 93, 65);
                        cipherByte[2] = StringDecoder7.A("", (byte) 93, 65);
                        cipherByte[3] = StringDecoder7.F("", (byte) 93, 70);
                        cipherByte[4] = StringDecoder7.B("", (byte) 93, 66);
                        cipherByte[5] = StringDecoder7.B("", (byte) 93, 66);
                        cipherByte[6] = StringDecoder7.C("", (byte) 93, 67);
                        cipherByte[7] = StringDecoder7.A("", (byte) 93, 65);
                        cipherByte[8] = StringDecoder7.E("", (byte) 93, 69);
                        cipherByte[9] = StringDecoder7.E("", (byte) 93, 69);
                        cipherByte[10] = StringDecoder7.A("", (byte) 93, 65);
                        cipherByte[11] = StringDecoder7.F("", (byte) 93, 70);
                        cipherByte[12] = StringDecoder7.E("", (byte) 93, 69);
                        cipherByte[13] = StringDecoder7.C("", (byte) 93, 67);
                        cipherByte[14] = StringDecoder7.E("", (byte) 93, 69);
                        cipherByte[15] = StringDecoder7.B("", (byte) 93, 66);
                        cipherByte[16] = StringDecoder7.F("", (byte) 93, 70);
                        cipherByte[17] = StringDecoder7.E("", (byte) 93, 69);
                        cipherByte[18] = StringDecoder7.E("", (byte) 93, 69);
                        cipherByte[19] = StringDecoder7.D("", (byte) 93, 68);
                        cipherByte[20] = StringDecoder7.C("", (byte) 93, 67);
                        cipherByte[21] = StringDecoder7.B("", (byte) 93, 66);
                        cipherByte[22] = StringDecoder7.F("", (byte) 93, 70);
                        break;
                    case 1:
                        cipherByte[0] = StringDecoder7.B("", (byte) 93, 66);
                        cipherByte[1] = StringDecoder7.A("", (byte) 93, 65);
                        cipherByte[2] = StringDecoder7.C("", (byte) 93, 67);
                        cipherByte[3] = StringDecoder7.E("", (byte) 93, 69);
                        cipherByte[4] = StringDecoder7.E("", (byte) 93, 69);
                        cipherByte[5] = StringDecoder7.B("", (byte) 93, 66);
                        cipherByte[6] = StringDecoder7.B("", (byte) 93, 66);
                        cipherByte[7] = StringDecoder7.B("", (byte) 93, 66);
                        cipherByte[8] = StringDecoder7.C("", (byte) 93, 67);
                        cipherByte[9] = StringDecoder7.C("", (byte) 93, 67);
                        cipherByte[10] = StringDecoder7.F("", (byte) 93, 70);
                        cipherByte[11] = StringDecoder7.C("", (byte) 93, 67);
                        cipherByte[12] = StringDecoder7.B("", (byte) 93, 66);
                        cipherByte[13] = StringDecoder7.A("", (byte) 93, 65);
                        cipherByte[14] = StringDecoder7.E("", (byte) 93, 69);
                        cipherByte[15] = StringDecoder7.E("", (byte) 93, 69);
                        cipherByte[16] = StringDecoder7.D("", (byte) 93, 68);
                        cipherByte[17] = StringDecoder7.C("", (byte) 93, 67);
                        cipherByte[18] = StringDecoder7.B("", (byte) 93, 66);
                        cipherByte[19] = StringDecoder7.B("", (byte) 93, 66);
                        cipherByte[20] = StringDecoder7.B("", (byte) 93, 66);
                        cipherByte[21] = StringDecoder7.E("", (byte) 93, 69);
                        cipherByte[22] = StringDecoder7.D("", (byte) 93, 68);
                        break;
                    case 2:
                        cipherByte[0] = StringDecoder7.C("", (byte) 93, 67);
                        break;
                    case 4:
                        cipherByte[0] = StringDecoder7.A("", (byte) 93, 65);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Call site bootstrap; looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(NmsReflector.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 81, 65),
                            NmsReflector.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 81, 69) + name
                    + StringDecoder7.E("", (byte) 81, 69) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each calling place links its own call site once and keeps it in its own cell.
    private static String decrypt(int cell, int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(cell, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(cell, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(NmsReflector.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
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

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(24);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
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
