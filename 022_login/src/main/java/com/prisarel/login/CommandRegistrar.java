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

public class CommandRegistrar implements SchedulerBridge, SessionProvider, SessionProvider2 {
    private static int runnerMessageIndex;
    private static long propertyKey;
    private final nLoginBukkit plugin;
    private static long pluginMask;
    private static long pluginKey;
    private static int errorIndex;
    private static long propertyMask;
    private static int npcPluginIndex;
    private static String[] decryptedStrings;
    private static int taskMessageIndex;
    private static long npcPluginKey;
    private static String[] encodedStrings;
    private static int npcPluginIndexMask;
    private static int encodedCount;
    private NpcChecker npcChecker;
    private static long errorKey;
    private static int pluginIndex;
    private static long taskMessageMask;
    private LoginHook loginHook;
    private static long initKey;
    private static long taskMessageKey;
    private static int propertyIndex = (0 >>> 77 | 0 << -77) & ~0;
    private static long runnerMessageMask;
    private static long errorMask;
    private static int hookFlag;
    private static int decryptedCount;
    private static long runnerMessageKey;

    static {
        propertyKey = Long.reverse(311217833950190940L);
        propertyMask = Long.reverse(-6917529027641081856L);
        pluginIndex = Integer.reverse(Integer.MIN_VALUE);
        pluginKey = Long.reverse(311217833950190940L);
        pluginMask = Long.reverse(-6917529027641081856L);
        hookFlag = Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << ~63 + 1;
        errorIndex = Integer.reverse(1073741824);
        errorKey = Long.reverse(311217833950190940L);
        errorMask = Long.reverse(-6917529027641081856L);
        npcPluginIndex = 201326592 >>> 154 | 201326592 << ~154 + 1;
        npcPluginIndexMask = Integer.reverse(-1);
        npcPluginKey = Long.reverse(-6606311193690890916L);
        runnerMessageIndex = Integer.reverse(536870912);
        runnerMessageKey = Long.reverse(311217833950190940L);
        runnerMessageMask = Long.reverse(-6917529027641081856L);
        taskMessageIndex = 5242880 >>> 180 | 5242880 << ~180 + 1;
        taskMessageKey = Long.reverse(311217833950190940L);
        taskMessageMask = Long.reverse(-6917529027641081856L);
        decryptedCount = Integer.reverse(1610612736);
        encodedCount = (25165824 >>> 54 | 25165824 << -54) & ~0;
        decryptedStrings = new String[decryptedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    @Override
    public NpcChecker getSession() {
        return this.npcChecker;
    }

    // Bootstrap that links each string call site to the decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandRegistrar.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 25, 68), CommandRegistrar.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 25, 67) + name + StringDecoder7.D("", (byte) 25, 68)
                    + type.toString(), ex);
        }
    }

    @Override
    public Runner getRunner() {
        throw new UnsupportedOperationException(runnerMessage(runnerMessageIndex, runnerMessageKey ^ runnerMessageMask));
    }

    @Override
    public LoginHook getSession2() {
        return this.loginHook;
    }

    @Override
    public TaskHandle getTaskHandle() {
        throw new UnsupportedOperationException(taskHandleMessage(taskMessageIndex, taskMessageKey ^ taskMessageMask));
    }

    public CommandRegistrar(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    @Override
    public void shutdown() {
        PluginInstance event = this.plugin.getCore2();
        PluginManager pluginManager = this.plugin.server().getPluginManager();
        if (System.getProperty(propertyName(propertyIndex, propertyKey ^ propertyMask)) == null
                && pluginManager.getPlugin(pluginName(pluginIndex, pluginKey ^ pluginMask)) != null) {
            try {
                if (this.loginHook == null) {
                    this.loginHook = new LoginHook(this.plugin, hookFlag != 0);
                } else {
                    this.loginHook.reload(event);
                }
            } catch (Throwable ex) {
                ErrorLogger.error(errorMessage(errorIndex, errorKey ^ errorMask), ex);
                this.loginHook = null;
            }
        } else if (this.loginHook != null) {
            this.loginHook.unload();
            this.loginHook = null;
        }
        if (pluginManager.getPlugin(npcPluginName(npcPluginIndex & npcPluginIndexMask, npcPluginKey)) != null) {
            this.npcChecker = new NpcChecker();
        }
    }

    @Override
    public void handle(PluginInstance event) {
        this.shutdown();
    }

    // Decrypts the string stored at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 5L ^ 0x3d59fcd9604e5c5L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 114, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (seed << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void cancel() {
        if (this.loginHook != null) {
            this.loginHook.unload();
            this.loginHook = null;
        }
    }

    private static void initStrings() {
        try {
            initKey = 4231266098233051680L;
            long seed = initKey ^ 0x3d59fcd9604e5c5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (seed << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int round = 0; round < count; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 3, 67);
                        encodedStrings[1] = StringDecoder7.F("",
                                (byte) 3, 70);
                        encodedStrings[2] = StringDecoder7.C("",
                                (byte) 3, 67);
                        encodedStrings[3] = StringDecoder7.E("",
                                (byte) 3, 69);
                        encodedStrings[4] = StringDecoder7.D("",
                                (byte) 3, 68);
                        encodedStrings[5] = StringDecoder7.B("",
                                (byte) 3, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 3, 68);
                        encodedStrings[1] = StringDecoder7.C("",
                                (byte) 3, 67);
                        encodedStrings[2] = StringDecoder7.C("",
                                (byte) 3, 67);
                        encodedStrings[3] = StringDecoder7.D("",
                                (byte) 3, 68);
                        encodedStrings[4] = StringDecoder7.B("",
                                (byte) 3, 66);
                        encodedStrings[5] = StringDecoder7.E("",
                                (byte) 3, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 3, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 3, 70);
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

    private static String runnerMessage(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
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
                        .findStatic(CommandRegistrar.class, "", bootstrapType()),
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

    private static String taskHandleMessage(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String propertyName(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String pluginName(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String errorMessage(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String npcPluginName(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call site or linkage failure, one cell per call site
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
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
