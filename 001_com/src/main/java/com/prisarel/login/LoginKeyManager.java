package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.util.crypto.SignatureData;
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.Server;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginKeyManager {

    final nLoginBukkit plugin;
    final PluginHost protocolHandler;
    final KeyPair keyPair;

    public final LoginListener3 listener;
    public final OwnerRef holder = new OwnerRef(this);

    static final Method secretKeyMethod;
    static final Method keyMethod;

    @Generated
    private static final Logger log;
    private static final String decodedKey;

    private static long keyPairErrorKey;
    private static int fallbackIndex;
    private static int cacheSize;
    private static int encodedCount;
    private static int decodedKeyIndex;
    private static long decodedKeySeed;
    private static long decodedKeyMask;
    private static int secretKeyParamCount;
    private static int secretKeyParamIndex;
    private static int cipherParamCount;
    private static int firstCipherIndex;
    private static int secondCipherIndex;
    private static int cipherErrorIndex;
    private static long cipherErrorKey;
    private static int classNameCount;
    private static int firstNameSlot;
    private static int firstNameIndex;
    private static long firstNameSeed;
    private static long firstNameMask;
    private static int secondNameSlot;
    private static int secondNameIndex;
    private static long secondNameSeed;
    private static long secondNameMask;
    private static int thirdNameSlot;
    private static int thirdNameIndex;
    private static long thirdNameSeed;
    private static long thirdNameMask;
    private static int fourthNameSlot;
    private static int fourthNameIndex;
    private static long fourthNameSeed;
    private static long fourthNameMask;
    private static int classErrorIndex;
    private static int classErrorMask;
    private static long classErrorKey;
    private static int keyParamCount;
    private static int modeParamIndex;
    private static int keyParamIndex;
    private static int methodErrorIndex;
    private static long methodErrorSeed;
    private static long methodErrorMask;
    private static long decoderSeed;
    private static String[] cut;
    private static String[] str;

    private static int keyPairFieldIndex = Integer.reverse(0);
    private static int keyPairErrorIndex = Integer.reverse(0);

    static {
        keyPairErrorKey = Long.reverse(-9033010246056687495L);
        fallbackIndex = (65536 >>> 6 | 65536 << -6) & ~0;
        cacheSize = (603979776 >>> 250 | 603979776 << -250) & ~0;
        encodedCount = Integer.reverse(-1879048192);
        decodedKeyIndex = Integer.reverse(Integer.MIN_VALUE);
        decodedKeySeed = Long.reverse(-4853669791856867207L);
        decodedKeyMask = Long.reverse(4467570830351532032L);
        secretKeyParamCount = Integer.reverse(Integer.MIN_VALUE);
        secretKeyParamIndex = 0 >>> 182 | 0 << ~182 + 1;
        cipherParamCount = Integer.reverse(1073741824);
        firstCipherIndex = Integer.reverse(0);
        secondCipherIndex = (1048576 >>> 84 | 1048576 << ~84 + 1) & ~0;
        cipherErrorIndex = (512 >>> 168 | 512 << ~168 + 1) & ~0;
        cipherErrorKey = Long.reverse(-9033010246056687495L);
        classNameCount = (65536 >>> 142 | 65536 << ~142 + 1) & ~0;
        firstNameSlot = (0 >>> 66 | 0 << -66) & ~0;
        firstNameIndex = 12 >>> 226 | 12 << -226;
        firstNameSeed = Long.reverse(-4853669791856867207L);
        firstNameMask = Long.reverse(4467570830351532032L);
        secondNameSlot = Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << -223;
        secondNameIndex = 16777216 >>> 54 | 16777216 << -54;
        secondNameSeed = Long.reverse(-4853669791856867207L);
        secondNameMask = Long.reverse(4467570830351532032L);
        thirdNameSlot = Integer.reverse(1073741824);
        thirdNameIndex = 320 >>> 38 | 320 << -38;
        thirdNameSeed = Long.reverse(-4853669791856867207L);
        thirdNameMask = Long.reverse(4467570830351532032L);
        fourthNameSlot = 201326592 >>> 26 | 201326592 << -26;
        fourthNameIndex = Integer.reverse(1610612736);
        fourthNameSeed = Long.reverse(-4853669791856867207L);
        fourthNameMask = Long.reverse(4467570830351532032L);
        classErrorIndex = Integer.reverse(-536870912);
        classErrorMask = -1 >>> 235 | -1 << ~235 + 1;
        classErrorKey = Long.reverse(-9033010246056687495L);
        keyParamCount = Integer.reverse(1073741824);
        modeParamIndex = (0 >>> 208 | 0 << -208) & ~0;
        keyParamIndex = Integer.reverse(Integer.MIN_VALUE);
        methodErrorIndex = 1 >>> 29 | 1 << ~29 + 1;
        methodErrorSeed = Long.reverse(-4853669791856867207L);
        methodErrorMask = Long.reverse(4467570830351532032L);
        cut = new String[cacheSize];
        str = new String[encodedCount];
        initStrings();
        decodedKey = linkDecodedKey(decodedKeyIndex, decodedKeySeed ^ decodedKeyMask);
        log = LoggerFactory.getLogger(LoginKeyManager.class);
        Method keyCipherMethod = null;
        Class<?> networkManagerClass = SpigotReflectionUtil.NETWORK_MANAGER_CLASS;
        Class<?>[] parameterTypes = new Class[secretKeyParamCount];
        parameterTypes[secretKeyParamIndex] = SecretKey.class;
        Method setEncryptionKey;
        if ((setEncryptionKey = ReflectionHelper.findMethod(networkManagerClass, null, null, parameterTypes)) == null) {
            networkManagerClass = SpigotReflectionUtil.NETWORK_MANAGER_CLASS;
            parameterTypes = new Class[cipherParamCount];
            parameterTypes[firstCipherIndex] = Cipher.class;
            parameterTypes[secondCipherIndex] = Cipher.class;
            setEncryptionKey = ReflectionHelper.findMethod(networkManagerClass, null, null, parameterTypes);
            if (setEncryptionKey == null) {
                throw new IllegalArgumentException(linkCipherError(cipherErrorIndex, cipherErrorKey));
            }

            final String[] networkNames = new String[classNameCount];
            networkNames[firstNameSlot] = linkFirstName(firstNameIndex, firstNameSeed ^ firstNameMask);
            networkNames[secondNameSlot] = linkSecondName(secondNameIndex, secondNameSeed ^ secondNameMask);
            networkNames[thirdNameSlot] = linkThirdName(thirdNameIndex, thirdNameSeed ^ thirdNameMask);
            networkNames[fourthNameSlot] = linkFourthName(fourthNameIndex, fourthNameSeed ^ fourthNameMask);
            Class<?> networkManager = NmsPlayerBridge.findClass(networkNames);
            if (networkManager == null) {
                throw new IllegalArgumentException(linkClassError(classErrorIndex & classErrorMask, classErrorKey));
            }

            parameterTypes = new Class[keyParamCount];
            parameterTypes[modeParamIndex] = int.class;
            parameterTypes[keyParamIndex] = Key.class;
            keyCipherMethod = ReflectionHelper.findMethod(networkManager, null, null, parameterTypes);
            if (keyCipherMethod == null) {
                throw new IllegalArgumentException(linkMethodError(methodErrorIndex, methodErrorSeed ^ methodErrorMask));
            }
        }
        secretKeyMethod = setEncryptionKey;
        keyMethod = keyCipherMethod;
    }

    private static KeyPair loadKeyPair(Server server) {
        KeyPair keyPair = null;

        Object minecraft = SpigotReflectionUtil.getMinecraftServerInstance(server);
        if (minecraft != null) {
            Field keyPairField = ReflectionHelper.findFieldByType(
                    SpigotReflectionUtil.MINECRAFT_SERVER_CLASS,
                    KeyPair.class,
                    keyPairFieldIndex);
            if (keyPairField != null) {
                try {
                    keyPair = (KeyPair) keyPairField.get(minecraft);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(linkKeyPairError(keyPairErrorIndex, keyPairErrorKey), e);
                }
            }
        }

        if (keyPair == null) {
            keyPair = RsaKeyCodec.generateKeyPair(fallbackIndex);
        }
        return keyPair;
    }

    public LoginKeyManager(nLoginBukkit plugin) {
        this(plugin, plugin.getCore(), loadKeyPair(plugin.getServer()));
    }

    static void access$100(User user, WrapperLoginClientLoginStart start) {
        resendLoginStart(user, start);
    }

    private static void resendLoginStart(User user, WrapperLoginClientLoginStart loginStart) {
        WrapperLoginClientLoginStart newLoginStart = new WrapperLoginClientLoginStart(
                loginStart.getClientVersion(),
                loginStart.getUsername(),
                (SignatureData) loginStart.getSignatureData().orElse(null),
                (UUID) loginStart.getPlayerUUID().orElse(null));
        user.receivePacketSilently(newLoginStart);
    }

    private static void initStrings() {
        try {
            decoderSeed = -7056073117794163395L;
            long key = decoderSeed ^ 0x2403e4fd8dcd599aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            SecretKeyFactory skflocal = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int toShift = 1; toShift < 8; toShift++) {
                keyBytes[toShift] = (byte) (key << 8 * toShift >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, skflocal.generateSecret(spec), new IvParameterSpec(new byte[8]));

            int key_res = 0x1;
            for (int key_counter = 0 ; key_counter < key_res; ++key_counter) {
                switch (key_counter) {
                    case 0x0:
                        str[0x0] = StringDecoder7.D("",
                                (byte) 0x49,
                                0x44
                        );
                        str[0x1] = StringDecoder7.B("",
                                (byte) 0x49,
                                0x42
                        );
                        str[0x2] = StringDecoder7.B("",
                                (byte) 0x49,
                                0x42
                        );
                        str[0x3] = StringDecoder7.B("",
                                (byte) 0x49,
                                0x42
                        );
                        str[0x4] = StringDecoder7.A("",
                                (byte) 0x49,
                                0x41
                        );
                        str[0x5] = StringDecoder7.E("",
                                (byte) 0x49,
                                0x45
                        );
                        str[0x6] = StringDecoder7.C("",
                                (byte) 0x49,
                                0x43
                        );
                        str[0x7] = StringDecoder7.D("",
                                (byte) 0x49,
                                0x44
                        );
                        str[0x8] = StringDecoder7.E("",
                                (byte) 0x49,
                                0x45
                        );
                        break;
                    case 0x1:
                        str[0x0] = StringDecoder7.D("",
                                (byte) 0x49,
                                0x44
                        );
                        str[0x1] = StringDecoder7.F("",
                                (byte) 0x49,
                                0x46
                        );
                        str[0x2] = StringDecoder7.E("",
                                (byte) 0x49,
                                0x45
                        );
                        str[0x3] = StringDecoder7.A("",
                                (byte) 0x49,
                                0x41
                        );
                        str[0x4] = StringDecoder7.D("",
                                (byte) 0x49,
                                0x44
                        );
                        str[0x5] = StringDecoder7.B("",
                                (byte) 0x49,
                                0x42
                        );
                        str[0x6] = StringDecoder7.B("",
                                (byte) 0x49,
                                0x42
                        );
                        str[0x7] = StringDecoder7.F("",
                                (byte) 0x49,
                                0x46
                        );
                        str[0x8] = StringDecoder7.D("",
                                (byte) 0x49,
                                0x44
                        );
                        break;
                    case 0x2:
                        str[0x0] = StringDecoder7.E("",
                                (byte) 0x49,
                                0x45
                        );
                        break;
                    case 0x4:
                        str[0x0] = StringDecoder7.A("",
                                (byte) 0x49,
                                0x41
                        );
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites; links them to the static decoder "a".
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle mh = caller.findStatic(LoginKeyManager.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                            (byte) 0x7a, 0x42),
                            LoginKeyManager.class.getClassLoader()
                    )
            );
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 0x7a,
                    0x45
            ) + name + StringDecoder7.E("",
                    (byte) 0x7a,
                    0x45
            ) + type.toString(), e);
        }
    }

    // Looked up by name from the bootstrap, so the name must stay "a".
    private static String a(int var, long poolCode) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = poolCode ^ 0x7cL ^ 0x2403e4fd8dcd599aL;
        if (cut[var] == null) {
            Cipher cipher = null;
            SecretKeyFactory skflocal = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                skflocal = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 0x1d,
                        0x41
                ));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int toShift = 1; toShift < 8; toShift++) {
                keyBytes[toShift] = (byte) (key << 8 * toShift >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, skflocal.generateSecret(spec), new IvParameterSpec(new byte[8]));
            cut[var] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(str[var])), StandardCharsets.UTF_8);
        }
        return cut[var];
    }

    @Generated
    private LoginKeyManager(nLoginBukkit plugin, PluginHost protocolHandler, KeyPair keyPair) {
        listener = new LoginListener3(this);
        this.plugin = plugin;
        this.protocolHandler = protocolHandler;
        this.keyPair = keyPair;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each link method resolves its call site once, caches it in its cell and invokes it.
    private static String linkDecodedKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
                        MethodHandles.lookup()
                        .findStatic(LoginKeyManager.class, "", bootstrapType()), null);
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

    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkCipherError(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String linkFirstName(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String linkSecondName(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String linkThirdName(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String linkFourthName(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String linkClassError(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String linkMethodError(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String linkKeyPairError(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
