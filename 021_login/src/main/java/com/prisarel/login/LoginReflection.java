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

public class LoginReflection {
    @Nullable
    public static final Class<?> serverClass;
    @Nullable
    public static final Class<?> playerClass;
    @Nullable
    public static final Class<?> handleClass;
    @Nullable
    public static final Method getHandleMethod;
    @Nullable
    public static final Class<?> entityClass;
    @Nullable
    public static final Class<?> fieldTypeClass;
    @Nullable
    public static final Field dataField;
    @Nullable
    public static Field playerDataField;
    @Nullable
    public static final Method sendMethod;
    public static final Method soundMethod;

    // Seed passed with every string lookup
    private static final long KEY_SEED = Long.reverse(1945996882656947569L);

    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long stringSeed;

    public static void send(final Player player, final Object obj) throws IllegalAccessException {
        if (obj == null) {
            throw new IllegalArgumentException(nullObjectMessage(3, KEY_SEED));
        }
        if (LoginReflection.dataField == null) {
            throw new IllegalArgumentException(missingDataFieldMessage(4, KEY_SEED));
        }
        if (LoginReflection.playerDataField == null) {
            throw new IllegalArgumentException(missingPlayerDataFieldMessage(5, KEY_SEED));
        }
        final Object playerHandle = getPlayerHandle(player);
        if (playerHandle == null) {
            return;
        }
        final Object value = LoginReflection.dataField.get(playerHandle);
        if (ServerVersion2.getCurrent().isAtLeast(ServerVersion2.VERSION_4)) {
            MethodLookup.invokeSafely(LoginReflection.sendMethod, LoginReflection.playerDataField.get(value), new Object[] { obj });
        } else {
            MethodLookup.invokeSafely(LoginReflection.sendMethod, value, new Object[] { obj });
        }
    }

    @Nullable
    public static Object getPlayerHandle(Player player) {
        return (getHandleMethod != null) ? MethodLookup.invokeSafely(getHandleMethod, player, new Object[0]) : null;
    }

    @Nullable
    public static Class<?> findClass(final String... array) {
        for (int i = 0; i < array.length; ++i) {
            array[i] = StringSanitizer.resolvePlaceholders(array[i]);
        }
        for (final String s : array) {
            try {
                Class<?> clazz;
                if ((clazz = ClassLoaderHelper.findClass(StringSanitizer.resolvePlaceholders(s), new String[0])) == null) {
                    continue;
                }
                return clazz;
            } catch (Throwable t) {
                Logger2.log(t);
            }
        }
        return null;
    }

    private static void loadEncodedStrings() {
        try {
            stringSeed = -8163034645336063837L;
            final long n = stringSeed ^ 0x95ab536e6222429fL;
            final Cipher instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            final int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 32, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 32, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 32, 65);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 32, 67);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 32, 65);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 32, 66);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 32, 70);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 32, 66);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 32, 67);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 32, 65);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 32, 69);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 32, 66);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 32, 69);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 32, 68);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 32, 69);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 32, 68);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 32, 69);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 32, 66);
                        encodedStrings[18] = StringDecoder7.B("", (byte) 32, 66);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 32, 67);
                        encodedStrings[20] = StringDecoder7.A("", (byte) 32, 65);
                        encodedStrings[21] = StringDecoder7.C("", (byte) 32, 67);
                        encodedStrings[22] = StringDecoder7.E("", (byte) 32, 69);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 32, 69);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 32, 65);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 32, 67);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 32, 66);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 32, 67);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 32, 65);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 32, 70);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 32, 69);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 32, 66);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 32, 66);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 32, 66);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 32, 66);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 32, 67);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 32, 66);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 32, 68);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 32, 68);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 32, 65);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 32, 66);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 32, 67);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 32, 69);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 32, 67);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 32, 66);
                        encodedStrings[22] = StringDecoder7.D("", (byte) 32, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 32, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 32, 66);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Calling this forces the static initializer to run
    public static void load() {
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginReflection.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 104, 68), LoginReflection.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 104, 66) + s + StringDecoder7.E("", (byte) 104, 69) + methodType.toString(), ex);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long n = seed ^ 0x7bL ^ 0x95ab536e6222429fL;
        if (decodedStrings[index] == null) {
            final Cipher instance;
            final SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 53, 66));
            }
            final byte[] array = new byte[8];
            array[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(instance.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    static {
        decodedStrings = new String[23];
        encodedStrings = new String[23];
        loadEncodedStrings();
        serverClass = findClass(new String[] { serverClassName(7, KEY_SEED), serverClassAltName(8, KEY_SEED) });
        playerClass = findClass(new String[] { playerClassName(9, KEY_SEED) });
        handleClass = findClass(new String[] { handleClassName(10, KEY_SEED) });
        getHandleMethod = ((LoginReflection.handleClass != null) ? MethodLookup.findMethod(LoginReflection.handleClass, getHandleMethodName(11, KEY_SEED), new Class[0]) : null);
        entityClass = findClassOrFallback(() -> (getHandleMethod != null) ? getHandleMethod.getReturnType() : null, new String[] { entityClassName(12, KEY_SEED), entityClassAltName(13, KEY_SEED), entityClassFallbackName(14, KEY_SEED) });
        fieldTypeClass = findClassOrFallback(() -> (LoginReflection.entityClass != null) ? (Class) Arrays.stream(LoginReflection.entityClass.getDeclaredFields()).map(Field::getType).filter(type -> type.getSimpleName().contains(fieldTypeNamePart(6, KEY_SEED))).findFirst().orElse(null) : null, new String[] { fieldTypeClassName(15, KEY_SEED), fieldTypeClassAltName(16, KEY_SEED), fieldTypeClassFallbackName(17, KEY_SEED) });
        dataField = ((LoginReflection.entityClass != null && LoginReflection.fieldTypeClass != null) ? MethodLookup.findFieldByTypeIndex(LoginReflection.entityClass, LoginReflection.fieldTypeClass, 0) : null);
        Class<?> clazz;
        if (ServerVersion2.getCurrent().isAtLeast(ServerVersion2.VERSION_4) && LoginReflection.fieldTypeClass != null) {
            final Class<?> playerDataClass = findClass(new String[] { playerDataClassName(18, KEY_SEED), playerDataClassAltName(19, KEY_SEED) });
            playerDataField = MethodLookup.findFieldByTypeIndex(LoginReflection.fieldTypeClass, playerDataClass, 0);
            clazz = playerDataClass;
        }
        else {
            playerDataField = null;
            clazz = LoginReflection.fieldTypeClass;
        }
        final Class<?> parameterClass = findClass(new String[] { sendParameterClassName(20, KEY_SEED), sendParameterClassAltName(21, KEY_SEED) });
        sendMethod = ((parameterClass != null && clazz != null) ? MethodLookup.findMethodByNameAndReturn(clazz, null, Void.TYPE, new Class[] { parameterClass }) : null);
        soundMethod = MethodLookup.findMethod(Sound.class, soundMethodName(22, KEY_SEED), new Class[] { String.class });
    }

    public static Class<?> findClassOrFallback(final Callable<Class<?>> callable, final String... array) {
        final Class<?> clazz;
        if ((clazz = findClass(array)) != null) {
            return clazz;
        }
        try {
            return callable.call();
        }
        catch (Exception ex) {
            throw new RuntimeException(fallbackErrorPrefix(0, KEY_SEED) + ((array.length > 0) ? fallbackErrorClassPrefix(1, KEY_SEED) + array[0] : Integer.valueOf(0)) + fallbackErrorSuffix(2, KEY_SEED), ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String serverClassName(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginReflection.class, "", bootstrapType()), null);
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

    private static String serverClassAltName(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String playerClassName(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String handleClassName(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String getHandleMethodName(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String entityClassName(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String entityClassAltName(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String entityClassFallbackName(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fieldTypeNamePart(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fieldTypeClassName(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fieldTypeClassAltName(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fieldTypeClassFallbackName(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String playerDataClassName(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String playerDataClassAltName(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String sendParameterClassName(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String sendParameterClassAltName(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String soundMethodName(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nullObjectMessage(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingDataFieldMessage(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingPlayerDataFieldMessage(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fallbackErrorPrefix(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fallbackErrorClassPrefix(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fallbackErrorSuffix(final int index, final long seed) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds the lazily linked call sites of the string lookups
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(24);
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
