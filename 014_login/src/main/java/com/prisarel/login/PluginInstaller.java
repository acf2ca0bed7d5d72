package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.plugin.PluginManager;

public class PluginInstaller implements LoginPlugin {

    private static int expectedStatus;
    private static int decryptedCount;
    private static int maskM;
    private static int maskU;
    private static long keyO;
    private static int maskP;
    private static long keyV;
    private static long keyQ;
    private static String[] decryptedStrings;
    private final nLoginBukkit plugin;
    private static int maskH;
    private static long keyE;
    private static int enabledFlag;
    private static int zeroValue;
    private static int encryptedCount;
    private static long keyI;
    private static String[] encryptedStrings;
    private static long keyG;
    private static long keyR;
    private static long keyN;
    private static long keyJ;
    private static long keyX;
    private static long keyL;
    private static int maskW;
    private static int maskD;
    private static int maskK;
    private static int maskT;
    private static int maskF;
    private static int asyncFlag = (1024 >>> 10 | 1024 << ~10 + 1) & ~0;
    private static long cipherSeed;
    private static int debugFlag = (8 >>> 67 | 8 << -67) & ~0;

    static {
        enabledFlag = 2 >>> 65 | 2 << ~65 + 1;
        maskD = 0 >>> 107 | 0 << ~107 + 1;
        keyE = Long.reverse(-166607702114938011L);
        maskF = (8 >>> 3 | 8 << ~3 + 1) & ~0;
        keyG = Long.reverse(-166607702114938011L);
        maskH = Integer.reverse(1073741824);
        keyI = Long.reverse(-1175414018645929115L);
        keyJ = Long.reverse(1297036692682702848L);
        maskK = 6144 >>> 171 | 6144 << ~171 + 1;
        keyL = Long.reverse(-166607702114938011L);
        maskM = Integer.reverse(536870912);
        keyN = Long.reverse(-1175414018645929115L);
        keyO = Long.reverse(1297036692682702848L);
        maskP = Integer.reverse(-1610612736);
        keyQ = Long.reverse(-1175414018645929115L);
        keyR = Long.reverse(1297036692682702848L);
        expectedStatus = 13107200 >>> 240 | 13107200 << ~240 + 1;
        maskT = (6291456 >>> 212 | 6291456 << ~212 + 1) & ~0;
        maskU = -1 >>> 192 | -1 << -192;
        keyV = Long.reverse(-166607702114938011L);
        maskW = Integer.reverse(-536870912);
        keyX = Long.reverse(-166607702114938011L);
        zeroValue = (0 >>> 141 | 0 << ~141 + 1) & ~0;
        decryptedCount = Integer.reverse(268435456);
        encryptedCount = Integer.reverse(268435456);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    // Bootstrap for the string call sites: binds them to the static decryptor "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginInstaller.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 70, 68), PluginInstaller.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 70, 66) + name + StringDecoder7.F("", (byte) 70, 70) + type.toString(),
                    e);
        }
    }

    @Override
    public void start() {}

    @Override
    public void stop() {
        PluginContext context = plugin.getContext();
        plugin.getCore().getPlayers()
                .forEach(player -> player.sendMessage(MessageSender.formatMessage(Message2.loginPrompt,
                player, new Object[zeroValue])));

        AuthStateSetter.apply(plugin, asyncFlag != 0);
        plugin.getHandler2().prepare();
        if (AuthGate.shouldInstall()) {
            loadPluginFile();
        }
        plugin.getEventDispatcher().schedule(debugFlag != 0, () -> {
            PostLoginTaskHolder postLoginTask = ((Lifecycle) context.getTaskRunner()).createPostLoginTask();
            if (postLoginTask != null) {
                postLoginTask.run(context);
            }
        });
    }

    @Override
    public ListenerBinder getPlayerManager() {
        return createListenerBinder();
    }

    @Override
    public PlayerManager getConfigManager() {
        return new LoginJoinHandler((PluginContext) plugin.getPluginContext(), plugin);
    }

    @Override
    public MessageManager getMessageManager() {
        return new PluginGuard(plugin);
    }

    @Override
    public nLoginAPI getApi() {
        return new LoginApiImpl(plugin);
    }

    @Override
    public boolean isEnabled() {
        return AuthGate.check(plugin, enabledFlag != 0);
    }

    private void loadPluginFile() {
        PluginManager pluginManager = plugin.getServer().getPluginManager();
        if (pluginManager.getPlugin(decryptString0(maskD, PluginInstaller.keyE)) == null) {
            if (!BukkitBridge.isOnlineModeEnabled() || ServerVersion.getCurrent().isAtMost(ServerVersion.LEGACY_LIMIT)) {
                ErrorLogger.info(decryptString1(maskF, keyG));
                File parentFile = plugin.getJarFile().getParentFile();
                File file = new File(parentFile, decryptString2(maskH, keyI ^ keyJ));
                if (file.exists() && !file.delete()) {
                    file.deleteOnExit();
                    ErrorLogger.warn(decryptString3(maskK, keyL) + file + decryptString4(maskM, keyN ^ keyO));
                    plugin.getCore().shutdown();
                    return;
                }

                DownloadResult loaded = ProviderRegistry.getInstance().load(decryptString5(maskP, keyQ ^ keyR), file);
                if (loaded.getLevel() == expectedStatus && loaded.isEnabled()) {
                    try {
                        pluginManager.loadPlugin(file);
                    } catch (Exception ex) {
                        ErrorLogger.error(decryptString6(maskW, keyX), ex);
                        if (!file.delete()) {
                            file.deleteOnExit();
                        }
                    }
                } else {
                    ErrorLogger.warn(decryptString7(maskT & maskU, keyV) + loaded.getLevel());
                }
            }
        }
    }

    public PluginInstaller(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    public BukkitListenerBinder createListenerBinder() {
        return new BukkitListenerBinder(plugin);
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seedKey) throws InvalidKeyException, InvalidKeySpecException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException {
        long seed = seedKey ^ 0x48L ^ 0x38db6e4485d059cfL;
        if (decryptedStrings[index] == null) {
            Cipher decryptionCipher;
            SecretKeyFactory secretKeyFactory;
            try {
                decryptionCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 116, 70));
            }

            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);

            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (seed << (i << 3) >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(key);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            decryptionCipher.init(2, secretKey, ivParameterSpec);
            decryptedStrings[index] = new String(decryptionCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            cipherSeed = -6428297623565234697L;
            long key = cipherSeed ^ 0x38db6e4485d059cfL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            SecretKeyFactory factory =
                    SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << (i << 3) >>> 56);
            }

            DESKeySpec keySpec =
                    new DESKeySpec(keyBytes);
            SecretKey secretKey =
                    factory.generateSecret(keySpec);

            IvParameterSpec iv =
                    new IvParameterSpec(new byte[8]);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            int caseCount = 1;

            for (int step = 0; step < caseCount; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 11, 66);

                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte)11, 65);

                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte)11, 69);

                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte)11, 65);

                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte)11, 69);

                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte)11, 65);

                        encryptedStrings[6] = StringDecoder7.F("",
                                (byte)11, 70);

                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte)11, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte)11, 70);

                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte)11, 70);

                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte)11, 70);

                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte)11, 65);

                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte)11, 66);

                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte)11, 66);

                        encryptedStrings[6] = StringDecoder7.A("",
                                (byte)11, 65);

                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte)11, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte)11, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte)11, 68);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptString0(int mask, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapCallSite(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    protected static MethodHandle bootstrapCallSite() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PluginInstaller.class, "", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    protected static MethodType bootstrapMethodType() {
        return MethodType.methodType(
                Object.class,

                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        );
    }

    protected static MethodType decryptMethodType() {
        return MethodType.methodType(
                String.class,
                int.class,
                long.class
        );
    }

    private static String decryptString1(int mask, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapCallSite(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString2(int mask, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapCallSite(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString3(int mask, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapCallSite(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString4(int mask, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapCallSite(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString5(int mask, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapCallSite(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString6(int mask, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapCallSite(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptString7(int mask, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapCallSite(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles; a linkage failure is remembered and rethrown on each use.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
