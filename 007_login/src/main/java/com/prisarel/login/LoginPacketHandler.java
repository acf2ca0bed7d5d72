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

import lombok.Generated;

import org.bukkit.Server;

public class LoginPacketHandler {

    final nLoginBukkit plugin;
    final KeyPair keyPair;
    final CommandSender2 loginManager;

    public final PacketListener packetListener = new PacketListener(this);
    public final ConnectionListener connectionListener = new ConnectionListener(this);

    public LoginPacketHandler(nLoginBukkit plugin) {
        this(plugin, plugin.getRuntimeLoader(), getServerKeyPair(plugin.getBukkitServer()));
    }

    @Generated
    private LoginPacketHandler(nLoginBukkit plugin, CommandSender2 loginManager, KeyPair keyPair) {
        this.plugin = plugin;
        this.loginManager = loginManager;
        this.keyPair = keyPair;
    }

    static final Method networkHandleMethod;
    static final Method keyInjectMethod;
    private static final String decodedLabel;

    private static int site0Index;
    private static long site0KeyA;
    private static long site0KeyB;

    private static int keyParamCount;
    private static int keyParamIndex;

    private static int cipherParamCount;
    private static int cipherParamIndexA;
    private static int cipherParamIndexB;

    private static int site1Index;
    private static long site1KeyA;
    private static long site1KeyB;

    private static int classNameCount;
    private static int classNameIndexA;
    private static int classNameIndexB;
    private static int classNameIndexC;
    private static int classNameIndexD;

    private static int site2Index;
    private static long site2KeyA;
    private static long site2KeyB;

    private static int site3Index;
    private static long site3KeyA;
    private static long site3KeyB;

    private static int site4MaskA;
    private static int site4MaskB;
    private static long site4Key;

    private static int site5MaskA;
    private static int site5MaskB;
    private static long site5Key;

    private static int site6MaskA;
    private static int site6MaskB;
    private static long site6Key;

    private static int injectParamCount;
    private static int injectParamIndexA;
    private static int injectParamIndexB;

    private static int site7Index;
    private static long site7KeyA;
    private static long site7KeyB;

    private static int keySize;
    private static int maxNameLength;

    private static int site8Index;
    private static long site8KeyA;
    private static long site8KeyB;

    private static int site9Index;
    private static long site9KeyA;
    private static long site9KeyB;

    private static int decryptCacheSize;
    private static int databaseSize;
    private static String[] decryptCache;
    private static String[] database;
    private static long databaseSeed;

    private static int fieldIndex = (0 >>> 180 | 0 << -180) & ~0;

    static {
        site8Index = (0 >>> 220 | 0 << -220) & ~0;
        site8KeyA = Long.reverse(-3722636087981220310L);
        site8KeyB = Long.reverse(7205759403792793600L);
        keySize = Integer.reverse(2097152);
        maxNameLength = (524288 >>> 15 | 524288 << ~15 + 1) & ~0;
        site9Index = Integer.reverse(Integer.MIN_VALUE);
        site9KeyA = Long.reverse(-3722636087981220310L);
        site9KeyB = Long.reverse(7205759403792793600L);
        decryptCacheSize = (327680 >>> 239 | 327680 << -239) & ~0;
        databaseSize = (5120 >>> 201 | 5120 << ~201 + 1) & ~0;
        site0Index = Integer.reverse(1073741824);
        site0KeyA = Long.reverse(-3722636087981220310L);
        site0KeyB = Long.reverse(7205759403792793600L);
        keyParamCount = Integer.reverse(Integer.MIN_VALUE);
        keyParamIndex = 0 >>> 90 | 0 << -90;
        cipherParamCount = (65536 >>> 207 | 65536 << -207) & ~0;
        cipherParamIndexA = Integer.reverse(0);
        cipherParamIndexB = Integer.reverse(Integer.MIN_VALUE);
        site1Index = (24 >>> 227 | 24 << -227) & ~0;
        site1KeyA = Long.reverse(-3722636087981220310L);
        site1KeyB = Long.reverse(7205759403792793600L);
        classNameCount = Integer.reverse(536870912);
        classNameIndexA = Integer.reverse(0);
        site2Index = Integer.reverse(536870912);
        site2KeyA = Long.reverse(-3722636087981220310L);
        site2KeyB = Long.reverse(7205759403792793600L);
        classNameIndexB = Integer.reverse(Integer.MIN_VALUE);
        site3Index = Integer.reverse(-1610612736);
        site3KeyA = Long.reverse(-3722636087981220310L);
        site3KeyB = Long.reverse(7205759403792793600L);
        classNameIndexC = (512 >>> 8 | 512 << -8) & ~0;
        site4MaskA = Integer.reverse(1610612736);
        site4MaskB = Integer.reverse(-1);
        site4Key = Long.reverse(-6316709473346626006L);
        classNameIndexD = 393216 >>> 49 | 393216 << -49;
        site5MaskA = Integer.reverse(-536870912);
        site5MaskB = -1 >>> 190 | -1 << ~190 + 1;
        site5Key = Long.reverse(-6316709473346626006L);
        site6MaskA = 268435456 >>> 153 | 268435456 << -153;
        site6MaskB = Integer.reverse(-1);
        site6Key = Long.reverse(-6316709473346626006L);
        injectParamCount = Integer.reverse(1073741824);
        injectParamIndexA = (0 >>> 221 | 0 << -221) & ~0;
        injectParamIndexB = (1048576 >>> 212 | 1048576 << -212) & ~0;
        site7Index = 536870913 >>> 221 | 536870913 << ~221 + 1;
        site7KeyA = Long.reverse(-3722636087981220310L);
        site7KeyB = Long.reverse(7205759403792793600L);
        decryptCache = new String[decryptCacheSize];
        database = new String[databaseSize];
        initDatabase();
        decodedLabel = decryptSite0(site0Index, site0KeyA ^ site0KeyB);

        // Prefer the SecretKey-based encryption setup; otherwise fall back to the
        // cipher pair variant together with a helper taking (int, Key).
        Method handleMethod = null;
        Class<?> networkClass = SpigotReflectionUtil.NETWORK_MANAGER_CLASS;
        Class<?>[] parameterTypes = new Class<?>[keyParamCount];
        parameterTypes[keyParamIndex] = SecretKey.class;
        Method keyMethod = Reflections.findMethodByReturn(networkClass, null, null, parameterTypes);
        if (keyMethod == null) {
            networkClass = SpigotReflectionUtil.NETWORK_MANAGER_CLASS;
            parameterTypes = new Class<?>[cipherParamCount];
            parameterTypes[cipherParamIndexA] = Cipher.class;
            parameterTypes[cipherParamIndexB] = Cipher.class;
            keyMethod = Reflections.findMethodByReturn(networkClass, null, null, parameterTypes);
            if (keyMethod == null) {
                throw new IllegalArgumentException(decryptSite1(site1Index, site1KeyA ^ site1KeyB));
            }

            String[] classNames = new String[classNameCount];
            classNames[classNameIndexA] = decryptSite2(site2Index, site2KeyA ^ site2KeyB);
            classNames[classNameIndexB] = decryptSite3(site3Index, site3KeyA ^ site3KeyB);
            classNames[classNameIndexC] = decryptSite4(site4MaskA & site4MaskB, site4Key);
            classNames[classNameIndexD] = decryptSite5(site5MaskA & site5MaskB, site5Key);
            Class<?> injectClass = PlayerPacketBridge.findClass(classNames);
            if (injectClass == null) {
                throw new IllegalArgumentException(decryptSite6(site6MaskA & site6MaskB, site6Key));
            }

            parameterTypes = new Class<?>[injectParamCount];
            parameterTypes[injectParamIndexA] = int.class;
            parameterTypes[injectParamIndexB] = Key.class;
            handleMethod = Reflections.findMethodByReturn(injectClass, null, null, parameterTypes);
            if (handleMethod == null) {
                throw new IllegalArgumentException(decryptSite7(site7Index, site7KeyA ^ site7KeyB));
            }
        }
        networkHandleMethod = keyMethod;
        keyInjectMethod = handleMethod;
    }

    // Bootstrap logic:

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginPacketHandler.class, new String(new byte[] { (byte) 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 109, 67), LoginPacketHandler.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 109, 69) + methodName + StringDecoder7.D("", (byte) 109, 68) + methodType.toString(), e);
        }
    }

    private static KeyPair getServerKeyPair(Server server) {
        KeyPair serverKeyPair = null;
        Object minecraftServerInstance = SpigotReflectionUtil.getMinecraftServerInstance(server);
        if (minecraftServerInstance != null) {
            Field keypairField = Reflections.findFieldByType(SpigotReflectionUtil.MINECRAFT_SERVER_CLASS, KeyPair.class, fieldIndex);
            if (keypairField != null) {
                try {
                    serverKeyPair = (KeyPair) keypairField.get(minecraftServerInstance);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(decryptSite8(site8Index, site8KeyA ^ site8KeyB), e);
                }
            }
        }
        return serverKeyPair != null ? serverKeyPair : KeyPairFactory.generate(keySize);
    }

    static void resendLoginStart(User user, WrapperLoginClientLoginStart loginStart, String lowerCaseUsername) {
        if (lowerCaseUsername.length() > maxNameLength) {
            throw new IllegalArgumentException(decryptSite9(site9Index, site9KeyA ^ site9KeyB) + lowerCaseUsername);
        }

        WrapperLoginClientLoginStart backport = new WrapperLoginClientLoginStart(loginStart.getClientVersion(),
                loginStart.getUsername(),
                loginStart.getSignatureData().orElse(null),
                loginStart.getPlayerUUID().orElse(null));

        user.receivePacketSilently(backport);
    }

    private static void initDatabase() {
        try {
            databaseSeed = 6087226026420693555L;
            long key = databaseSeed ^ 0xEEFBFFFE60BB28D4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;

            for (int round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0:
                        database[0] = StringDecoder7.A("", (byte) 45, 65);
                        database[1] = StringDecoder7.A("", (byte) 45, 65);
                        database[2] = StringDecoder7.B("", (byte) 45, 66);
                        database[3] = StringDecoder7.E("", (byte) 45, 69);
                        database[4] = StringDecoder7.B("", (byte) 45, 66);
                        database[5] = StringDecoder7.D("", (byte) 45, 68);
                        database[6] = StringDecoder7.D("", (byte) 45, 68);
                        database[7] = StringDecoder7.C("", (byte) 45, 67);
                        database[8] = StringDecoder7.C("", (byte) 45, 67);
                        database[9] = StringDecoder7.D("", (byte) 45, 68);
                        break;
                    case 1:
                        database[0] = StringDecoder7.C("", (byte) 45, 67);
                        database[1] = StringDecoder7.D("", (byte) 45, 68);
                        database[2] = StringDecoder7.D("", (byte) 45, 68);
                        database[3] = StringDecoder7.A("", (byte) 45, 65);
                        database[4] = StringDecoder7.A("", (byte) 45, 65);
                        database[5] = StringDecoder7.E("", (byte) 45, 69);
                        database[6] = StringDecoder7.F("", (byte) 45, 70);
                        database[7] = StringDecoder7.E("", (byte) 45, 69);
                        database[8] = StringDecoder7.A("", (byte) 45, 65);
                        database[9] = StringDecoder7.B("", (byte) 45, 66);
                        break;
                    case 2:
                        database[0] = StringDecoder7.E("", (byte) 45, 69);
                        break;
                    case 4:
                        database[0] = StringDecoder7.E("", (byte) 45, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Looked up by name from bootstrap(); the name must stay "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 38L ^ 0xEEFBFFFE60BB28D4L;
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 113, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (derivedKey >>> 56));

            for (int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) ((int) (derivedKey << position * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(database[index])), StandardCharsets.UTF_8);
        }

        return decryptCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginPacketHandler.class, "", bootstrapType()), null);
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String decryptSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.error = error;
            this.value = value;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }

                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
