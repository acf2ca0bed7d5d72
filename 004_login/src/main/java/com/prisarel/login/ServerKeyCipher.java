package com.prisarel.login;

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

import lombok.Generated;

import org.bukkit.Server;

public class ServerKeyCipher {

    private static long desKeySeed;
    private static int stringCacheSize;
    private static int encryptedTableSize;
    private static int zeroIndex;
    private static int seedLong;
    static final Method keyInjectMethod;
    private static int serverKeyFieldName = (0 >>> 210 | 0 << -210) & ~0;
    private static long oneIndex;
    private static int prefixKeyLow;
    private static long expiry;
    private static int encryptedCount;
    public final LoginPacketHandler loginPacketHandler;
    final AuthContext authManager;
    final nLogin plugin;
    private static int suffixIndex;
    private static long keySeedC;
    private static long constructorArgCount;
    private static long noArgIndex;
    private static final String decodedLabel;
    private static int secondFileParamIndex;
    final KeyPair serverKeyPair;
    private static int siteIndexQ;
    private static int siteIndexN;
    private static long fileArgIndex;
    private static long siteKeyJ;
    private static int zeroReversed = Integer.reverse(0);
    private static int prefixKeyHigh;
    public final ServerPacketHandler serverPacketHandler;
    private static int keyMaskA;
    private static int separatorKeyLow;
    private static long tailIndex;
    static final Method cipherMethod;
    private static int keyMaskB;
    private static int descriptorKey;
    private static int methodAccessibleFlag;
    private static long prefixIndex;
    private static long siteKeyD = Long.reverse(-1133374850764108866L);
    private static String[] decryptedStrings;
    private static int siteIndexO;
    private static int siteIndexI;
    private static long stringTableSize;
    private static int formatArgCount;
    private static int siteIndexP;
    private static long descriptorSize;
    private static int suffixMask;
    private static int fileParamIndex;
    private static int siteIndexK;
    private static int siteIndexAb;
    private static String[] encryptedStrings;

    private static KeyPair getServerKeyPair(Server server) {
        KeyPair pair = null;

        Object minecraftServerInstance = SpigotReflectionUtil.getMinecraftServerInstance(server);
        if (minecraftServerInstance != null) {
            Field field = ReflectionHelper.findFieldByTypeAndIndex(SpigotReflectionUtil.MINECRAFT_SERVER_CLASS,
                    KeyPair.class, serverKeyFieldName);
            if (field != null) {
                try {
                    pair = (KeyPair) field.get(minecraftServerInstance);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(stringSite7(zeroReversed, siteKeyD ^ expiry), e);
                }
            }
        }

        if (pair == null) {
            pair = KeyPairProvider.generateKeyPair(fileParamIndex);
        }
        return pair;
    }

    static {
        expiry = Long.reverse(5044031582654955520L);
        fileParamIndex = (4096 >>> 226 | 4096 << -226) & ~0;
        secondFileParamIndex = 1073741824 >>> 155 | 1073741824 << ~155 + 1;
        stringCacheSize = Integer.reverse(268435456);
        siteIndexI = Integer.reverse(Integer.MIN_VALUE);
        siteKeyJ = Long.reverse(-5312715304963929154L);
        siteIndexK = 4194304 >>> 150 | 4194304 << -150;
        zeroIndex = (0 >>> 6 | 0 << -6) & ~0;
        methodAccessibleFlag = 65536 >>> 207 | 65536 << ~207 + 1;
        siteIndexN = (0 >>> 123 | 0 << ~123 + 1) & ~0;
        siteIndexO = Integer.reverse(Integer.MIN_VALUE);
        siteIndexP = Integer.reverse(1073741824);
        siteIndexQ = -1 >>> 121 | -1 << ~121 + 1;
        descriptorSize = Long.reverse(-5312715304963929154L);
        descriptorKey = Integer.reverse(-1073741824);
        formatArgCount = (0 >>> 5 | 0 << -5) & ~0;
        keyMaskB = (1572864 >>> 83 | 1572864 << -83) & ~0;
        oneIndex = Long.reverse(-1133374850764108866L);
        keySeedC = Long.reverse(5044031582654955520L);
        keyMaskA = (1024 >>> 42 | 1024 << -42) & ~0;
        separatorKeyLow = 8192 >>> 43 | 8192 << ~43 + 1;
        constructorArgCount = Long.reverse(-1133374850764108866L);
        fileArgIndex = Long.reverse(5044031582654955520L);
        siteIndexAb = 32 >>> 4 | 32 << -4;
        encryptedCount = Integer.reverse(-1610612736);
        noArgIndex = Long.reverse(-1133374850764108866L);
        stringTableSize = Long.reverse(5044031582654955520L);
        encryptedTableSize = (384 >>> 166 | 384 << ~166 + 1) & ~0;
        prefixIndex = Long.reverse(-5312715304963929154L);
        prefixKeyHigh = Integer.reverse(1073741824);
        prefixKeyLow = Integer.reverse(0);
        suffixIndex = Integer.reverse(Integer.MIN_VALUE);
        suffixMask = Integer.reverse(-536870912);
        seedLong = Integer.reverse(-1);
        tailIndex = Long.reverse(-5312715304963929154L);
        decryptedStrings = new String[secondFileParamIndex];
        encryptedStrings = new String[stringCacheSize];
        b();
        decodedLabel = stringSite0(siteIndexI, siteKeyJ);
        Method method = null;
        Class networkManager = SpigotReflectionUtil.NETWORK_MANAGER_CLASS;
        Class[] secretKeyParams = new Class[siteIndexK];
        secretKeyParams[zeroIndex] = SecretKey.class;
        Method networkMethod;
        // older servers take two ciphers instead of a secret key
        if ((networkMethod = ReflectionHelper.findMethodByNameAndReturn(networkManager, null, null,
                secretKeyParams)) == null) {
            Class[] cipherParams = new Class[methodAccessibleFlag];
            cipherParams[siteIndexN] = Cipher.class;
            cipherParams[siteIndexO] = Cipher.class;
            networkMethod = ReflectionHelper.findMethodByNameAndReturn(
                    SpigotReflectionUtil.NETWORK_MANAGER_CLASS,
                    null,
                    null,
                    cipherParams
            );
            if (networkMethod == null) {
                throw new IllegalArgumentException(stringSite1(
                        siteIndexP & siteIndexQ,
                        descriptorSize
                ));
            }

            String[] classNames = new String[descriptorKey];
            classNames[formatArgCount] = stringSite2(keyMaskB, oneIndex ^ keySeedC);
            classNames[keyMaskA] = stringSite3(separatorKeyLow, constructorArgCount ^ fileArgIndex);
            classNames[siteIndexAb] = stringSite4(encryptedCount, noArgIndex ^ stringTableSize);
            Class cipher = NmsReflector.findClass(classNames);
            if (cipher == null) {
                throw new IllegalArgumentException(stringSite5(
                        encryptedTableSize,
                        prefixIndex
                ));
            }
            Class[] keyParams = new Class[prefixKeyHigh];
            keyParams[prefixKeyLow] = int.class;
            keyParams[suffixIndex] = Key.class;
            method = ReflectionHelper.findMethodByNameAndReturn(cipher, null, null, keyParams);
            if (method == null) {
                throw new IllegalArgumentException(stringSite6(
                        suffixMask & seedLong,
                        tailIndex
                ));
            }
        }

        cipherMethod = networkMethod;
        keyInjectMethod = method;
    }

    static void forwardLoginStart(User user, WrapperLoginClientLoginStart loginPacket, String uuid) {
        if (!uuid.equals(loginPacket.getUsername())) {
            loginPacket.setUsername(uuid);
        }

        user.receivePacketSilently(loginPacket);
    }

    public ServerKeyCipher(nLogin plugin) {
        this(plugin, plugin.getAuthContext(), getServerKeyPair(plugin.getBukkitServer()));
    }

    // fills the encrypted string table
    private static void b() {
        try {
            desKeySeed = 9065776285553173007L;
            long key = desKeySeed ^ 0x418772196941db4eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            for (int i = 0, max = 1; i < max; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 5, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 5, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 5, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 5, 66);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // looked up by name from createCallSite, so the name must stay
    private static String a(int index, long indexKey) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        indexKey = indexKey ^ 0x62L ^ 0x418772196941db4eL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 14, 66));
            }

            byte[] indexKeyBytes = new byte[8];
            indexKeyBytes[0] = (byte) (indexKey >>> 56);
            for (int j = 1; j < 8; j++) {
                indexKeyBytes[j] = (byte) ((indexKey << (j * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(indexKeyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Generated
    private ServerKeyCipher(final nLogin plugin, final AuthContext authManager, final KeyPair serverKeyPair) {
        this.loginPacketHandler = new LoginPacketHandler(this);
        this.serverPacketHandler = new ServerPacketHandler(this);
        this.plugin = plugin;
        this.authManager = authManager;
        this.serverKeyPair = serverKeyPair;
    }

    private static Object createCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ServerKeyCipher.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 92, 66),
                            ServerKeyCipher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 92, 67)
                    + name + StringDecoder7.D("", (byte) 92, 68) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String stringSite0(int callSite, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        0,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(
                        0,
                        null,
                        error
                );
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSite, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(ServerKeyCipher.class,
                                        "",
                                        bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(
                        1,
                        null,
                        CallSiteLinkage.failure(error)
                );
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(
                        1,
                        null,
                        error
                );
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType stringSiteType() {
        Class<?>[] types = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static String stringSite1(int callSite, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        2,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(
                        2,
                        null,
                        error
                );
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSite, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int callSite, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        3,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(
                        3,
                        null,
                        error
                );
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSite, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int callSite, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        4,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(
                        4,
                        null,
                        error
                );
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSite, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite4(int callSite, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        5,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(
                        5,
                        null,
                        error
                );
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSite, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite5(int callSite, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        6,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(
                        6,
                        null,
                        error
                );
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSite, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite6(int callSite, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        7,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(
                        7,
                        null,
                        error
                );
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSite, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite7(int callSite, long keySeed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        8,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(
                        8,
                        null,
                        error
                );
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSite, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object built = bootstrap.invokeWithArguments(args);
                if (!(built instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) built).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return built;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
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
