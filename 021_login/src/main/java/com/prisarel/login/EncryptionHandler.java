package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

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
import java.security.Key;
import java.security.KeyPair;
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

import org.bukkit.Server;

public class EncryptionHandler {

    private static int keyPairFieldIndex = Integer.reverse(0);
    private static int errorMask = Integer.reverse(0);
    private static int errorKey;
    private static long errorSeed;

    private static int keyPairSize;
    private static int stringCount;
    private static int encodedStringCount;
    private static int labelIndex;
    private static long labelSeed;
    private static long labelSeedMask;
    private static int secretKeyParamCount;
    private static int secretKeyParamIndex;
    private static int cipherParamCount;
    private static int firstCipherIndex;
    private static int secondCipherIndex;
    private static int cipherMissingIndex;
    private static long cipherMissingSeed;
    private static long cipherMissingSeedMask;
    private static int classNameCount;
    private static int firstNameSlot;
    private static int firstNameIndex;
    private static int firstNameMask;
    private static long firstNameSeed;
    private static int secondNameSlot;
    private static int secondNameIndex;
    private static long secondNameSeed;
    private static int thirdNameSlot;
    private static int thirdNameIndex;
    private static long thirdNameSeed;
    private static long thirdNameSeedMask;
    private static int fourthNameSlot;
    private static int fourthNameIndex;
    private static long fourthNameSeed;
    private static int classMissingIndex;
    private static long classMissingSeed;
    private static long classMissingSeedMask;
    private static int keyParamCount;
    private static int intParamIndex;
    private static int keyParamIndex;
    private static int methodMissingIndex;
    private static int methodMissingMask;
    private static long methodMissingSeed;
    private static long stringSeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private static final String label;

    static final Method keyIntMethod;

    static final Method secretKeyMethod;

    final KeyPair keyPair;
    final nLoginBukkit bukkit;
    final PluginHost pluginHost;
    public final LoginListener4 loginListener;
    public final LoginHandlerHelper helper = new LoginHandlerHelper(this);

    static {
        errorKey = Integer.reverse(-1);
        errorSeed = Long.reverse(-970827263138958413L);
        keyPairSize = 16777216 >>> 14 | 16777216 << ~14 + 1;
        stringCount = -2147483644 >>> 255 | -2147483644 << ~255 + 1;
        encodedStringCount = (-2147483644 >>> 127 | -2147483644 << -127) & ~0;
        labelIndex = (524288 >>> 211 | 524288 << ~211 + 1) & ~0;
        labelSeed = Long.reverse(-3276670272352652365L);
        labelSeedMask = Long.reverse(2305843009213693952L);
        secretKeyParamCount = (8 >>> 163 | 8 << -163) & ~0;
        secretKeyParamIndex = Integer.reverse(0);
        cipherParamCount = Integer.reverse(1073741824);
        firstCipherIndex = Integer.reverse(0);
        secondCipherIndex = Integer.reverse(Integer.MIN_VALUE);
        cipherMissingIndex = Integer.reverse(1073741824);
        cipherMissingSeed = Long.reverse(-3276670272352652365L);
        cipherMissingSeedMask = Long.reverse(2305843009213693952L);
        classNameCount = Integer.reverse(536870912);
        firstNameSlot = 0 >>> 251 | 0 << -251;
        firstNameIndex = -1073741824 >>> 254 | -1073741824 << ~254 + 1;
        firstNameMask = Integer.reverse(-1);
        firstNameSeed = Long.reverse(-970827263138958413L);
        secondNameSlot = Integer.reverse(Integer.MIN_VALUE);
        secondNameIndex = Integer.reverse(536870912);
        secondNameSeed = Long.reverse(-970827263138958413L);
        thirdNameSlot = (16777216 >>> 23 | 16777216 << -23) & ~0;
        thirdNameIndex = Integer.reverse(-1610612736);
        thirdNameSeed = Long.reverse(-3276670272352652365L);
        thirdNameSeedMask = Long.reverse(2305843009213693952L);
        fourthNameSlot = (201326592 >>> 26 | 201326592 << -26) & ~0;
        fourthNameIndex = Integer.reverse(1610612736);
        fourthNameSeed = Long.reverse(-970827263138958413L);
        classMissingIndex = Integer.reverse(-536870912);
        classMissingSeed = Long.reverse(-3276670272352652365L);
        classMissingSeedMask = Long.reverse(2305843009213693952L);
        keyParamCount = Integer.reverse(1073741824);
        intParamIndex = 0 >>> 112 | 0 << -112;
        keyParamIndex = Integer.reverse(Integer.MIN_VALUE);
        methodMissingIndex = Integer.reverse(268435456);
        methodMissingMask = -1 >>> 20 | -1 << ~20 + 1;
        methodMissingSeed = Long.reverse(-970827263138958413L);
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encodedStringCount];
        initEncryptedStrings();
        label = resolveLabel(labelIndex, labelSeed ^ labelSeedMask);

        Method theKeyIntMethod = null;
        Class<?> networkManagerClass = SpigotReflectionUtil.NETWORK_MANAGER_CLASS;
        Class<?>[] secretKeyParams = new Class<?>[secretKeyParamCount];
        secretKeyParams[secretKeyParamIndex] = SecretKey.class;
        Method findSecretKeyMethod;
        if ((findSecretKeyMethod = Reflections.findMethodByNameAndReturn(networkManagerClass, null, null,
                secretKeyParams)) == null) {
            // No method taking a secret key: look for one taking two ciphers instead
            Class<?> cipherOwnerClass = SpigotReflectionUtil.NETWORK_MANAGER_CLASS;
            Class<?>[] cipherParams = new Class<?>[cipherParamCount];
            cipherParams[firstCipherIndex] = Cipher.class;
            cipherParams[secondCipherIndex] = Cipher.class;
            findSecretKeyMethod = Reflections.findMethodByNameAndReturn(cipherOwnerClass, null, null, cipherParams);
            if (findSecretKeyMethod == null) {
                throw new IllegalArgumentException(resolveCipherMissing(cipherMissingIndex,
                        cipherMissingSeed ^ cipherMissingSeedMask));
            }
            String[] classNames = new String[classNameCount];
            classNames[firstNameSlot] = resolveFirstName(firstNameIndex & firstNameMask, firstNameSeed);
            classNames[secondNameSlot] = resolveSecondName(secondNameIndex, secondNameSeed);
            classNames[thirdNameSlot] = resolveThirdName(thirdNameIndex, thirdNameSeed ^ thirdNameSeedMask);
            classNames[fourthNameSlot] = resolveFourthName(fourthNameIndex, fourthNameSeed);
            Class<?> minecraftEncryptionClass = ClassFinder.findClass(classNames);
            if (minecraftEncryptionClass == null) {
                throw new IllegalArgumentException(resolveClassMissing(classMissingIndex,
                        classMissingSeed ^ classMissingSeedMask));
            }
            Class<?>[] intKeyParams = new Class<?>[keyParamCount];
            intKeyParams[intParamIndex] = int.class;
            intKeyParams[keyParamIndex] = Key.class;
            theKeyIntMethod = Reflections.findMethodByNameAndReturn(minecraftEncryptionClass, null, null, intKeyParams);
            if (theKeyIntMethod == null) {
                throw new IllegalArgumentException(resolveMethodMissing(methodMissingIndex & methodMissingMask,
                        methodMissingSeed));
            }
        }
        secretKeyMethod = findSecretKeyMethod;
        keyIntMethod = theKeyIntMethod;
    }

    private static void initEncryptedStrings() {
        try {
            stringSeed = -3616836563235282613L;
            long key = stringSeed ^ 0x69461d01e3fb8049L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 72, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 72, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 72, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 72, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 72, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 72, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 72, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 72, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 72, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Forwards the login start packet, restoring the given username if it was changed.
     */
    static void forwardLogin(User user, WrapperLoginClientLoginStart packet, String originalName) {
        if (!originalName.equals(packet.getUsername())) {
            packet.setUsername(originalName);
        }
        user.receivePacketSilently(packet);
    }

    private static KeyPair findKeyPair(Server server) {
        KeyPair keyPair = null;
        Object minecraftServerInstance = SpigotReflectionUtil.getMinecraftServerInstance(server);
        if (minecraftServerInstance != null) {
            Field keyPairField = Reflections.findFieldByTypeIndex(SpigotReflectionUtil.MINECRAFT_SERVER_CLASS,
                    KeyPair.class, keyPairFieldIndex);
            if (keyPairField != null) {
                try {
                    keyPair = (KeyPair) keyPairField.get(minecraftServerInstance);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(resolveKeyPairError(errorMask & errorKey, errorSeed), e);
                }
            }
        }

        if (keyPair == null) {
            keyPair = KeyPairs.generateKeyPair(keyPairSize);
        }

        return keyPair;
    }

    /**
     * Bootstrap for the string call sites; links them to the static method named "a".
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(EncryptionHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 76, 68),
                            EncryptionHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 76, 68) + name
                    + StringDecoder7.A("", (byte) 76, 65) + type.toString(), e);
        }
    }

    public EncryptionHandler(nLoginBukkit bukkit) {
        this(bukkit, bukkit.pluginHost(), findKeyPair(bukkit.server()));
    }

    private EncryptionHandler(nLoginBukkit bukkit, PluginHost pluginHost, KeyPair keyPair) {
        loginListener = new LoginListener4(this);
        this.bukkit = bukkit;
        this.pluginHost = pluginHost;
        this.keyPair = keyPair;
    }

    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 4L ^ 0x69461d01e3fb8049L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 122, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveLabel(int index, long seed) {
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
                        MethodHandles.lookup().findStatic(EncryptionHandler.class, "", bootstrapType()),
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

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveCipherMissing(int index, long seed) {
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

    private static String resolveFirstName(int index, long seed) {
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

    private static String resolveSecondName(int index, long seed) {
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

    private static String resolveThirdName(int index, long seed) {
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

    private static String resolveFourthName(int index, long seed) {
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

    private static String resolveClassMissing(int index, long seed) {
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

    private static String resolveMethodMissing(int index, long seed) {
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

    private static String resolveKeyPairError(int index, long seed) {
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

    /**
     * Caches the lazily linked call sites and handles, or the error raised while linking them.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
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
