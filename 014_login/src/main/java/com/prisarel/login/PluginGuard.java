package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.plugin.PluginManager;

public class PluginGuard implements Lifecycle, Reloadable, BukkitAuthHandler {

    private static int propertyIndex = Integer.reverse(0);
    private static long propertyKeyPart = Long.reverse(-5063822760652661365L);
    private static long propertyKeyMask = Long.reverse(8935141660703064064L);
    private static int guardPluginIndex;
    private static int guardPluginMask;
    private static long guardPluginKey;
    private static int senderFlag;
    private static int errorIndex;
    private static int errorMask;
    private static long errorKey;
    private static int npcPluginIndex;
    private static int npcPluginMask;
    private static long npcPluginKey;
    private static int accountIndex;
    private static int accountMask;
    private static long accountKey;
    private static int channelIndex;
    private static long channelKey;
    private static int cacheSize;
    private static int encryptedCount;
    // decrypted strings, filled lazily by a(int, long)
    private static String[] decryptedStrings;
    // Base64 ciphertexts of the strings
    private static String[] encryptedStrings;
    private static long keySeed;

    private final nLoginBukkit plugin;
    private PluginMessageSender guardTask;
    private NpcDetector sessionHandler;

    static {
        guardPluginIndex = Integer.reverse(Integer.MIN_VALUE);
        guardPluginMask = (-1 >>> 46 | -1 << ~46 + 1) & ~0;
        guardPluginKey = Long.reverse(-4199131632197526133L);
        senderFlag = (32 >>> 37 | 32 << -37) & ~0;
        errorIndex = 16384 >>> 205 | 16384 << -205;
        errorMask = Integer.reverse(-1);
        errorKey = Long.reverse(-4199131632197526133L);
        npcPluginIndex = Integer.reverse(-1073741824);
        npcPluginMask = -1 >>> 197 | -1 << ~197 + 1;
        npcPluginKey = Long.reverse(-4199131632197526133L);
        accountIndex = 256 >>> 166 | 256 << -166;
        accountMask = Integer.reverse(-1);
        accountKey = Long.reverse(-4199131632197526133L);
        channelIndex = (-1610612736 >>> 61 | -1610612736 << -61) & ~0;
        channelKey = Long.reverse(-4199131632197526133L);
        cacheSize = (201326592 >>> 185 | 201326592 << ~185 + 1) & ~0;
        encryptedCount = Integer.reverse(1610612736);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    @Override
    public void onEnable() {
        CallSiteTable context = plugin.getContext();
        PluginManager pluginManager = plugin.getBukkitServer().getPluginManager();
        if (System.getProperty(site$0(propertyIndex, propertyKeyPart ^ propertyKeyMask)) == null
                && pluginManager.getPlugin(site$1(PluginGuard.guardPluginIndex & guardPluginMask, guardPluginKey)) != null) {
            try {
                if (guardTask == null) {
                    guardTask =
                            new PluginMessageSender(plugin, senderFlag != 0);
                } else {
                    guardTask.onConfigReload(context);
                }
            } catch (Throwable t) {
                ErrorLogger.log(site$2(errorIndex & errorMask, errorKey), t);
                guardTask = null;
            }
        } else if (guardTask != null) {
            guardTask.shutdown();
            guardTask = null;
        }
        if (pluginManager.getPlugin(site$3(npcPluginIndex & npcPluginMask, npcPluginKey)) != null) {
            sessionHandler = new NpcDetector();
        }
    }

    @Override
    public ChannelBridge getChannel() {
        throw new UnsupportedOperationException(site$4(channelIndex, channelKey));
    }

    @Override
    public void onConfigReload(CallSiteTable context) {
        onEnable();
    }

    @Override
    public NpcDetector getNpcDetector() {
        return sessionHandler;
    }

    public PluginGuard(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    @Override
    public void enable() {
        if (guardTask != null) {
            guardTask.shutdown();
            guardTask = null;
        }
    }

    @Override
    public PluginMessageSender getMessageSender() {
        return guardTask;
    }

    @Override
    public AccountStore3 getAccountStore() {
        throw new UnsupportedOperationException(site$5(accountIndex & accountMask, accountKey));
    }

    // Decrypts (DES) and caches the string at the given index; looked up by name in bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x3eL ^ 0x5b46f63232d6b62fL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 114, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap for the string call sites: binds them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginGuard.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 7, 67), PluginGuard.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 7, 69) + name + StringDecoder7.B("", (byte) 7, 66)
                    + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            keySeed = -3334559750987866723L;
            long seed = keySeed ^ 0x5b46f63232d6b62fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int length = 1;
            for (int w = 0; w < length; w++) {
                switch (w) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 64, 66);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 64, 69);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 64, 69);
                        encryptedStrings[3] = StringDecoder7.D("",
                                (byte) 64, 68);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 64, 70);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 64, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 64, 69);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 64, 69);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 64, 70);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 64, 69);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 64, 67);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 64, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 64, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 64, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String site$0(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PluginGuard.class, "", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String site$1(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$2(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$5(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static final class Linkage$ {
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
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
