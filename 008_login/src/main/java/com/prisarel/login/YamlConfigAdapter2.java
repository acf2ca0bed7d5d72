package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.OpenOption;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

class YamlConfigAdapter2 implements EventRegistrar {

    @Override
    public boolean isSet2(Object client, String path) {
        return toFileConfiguration(client).isSet(path);
    }

    @Override
    public void set3(Object client, String path, Object object) {
        toFileConfiguration(client).set(path, object);
    }

    private boolean legacyLoader;
    final LoginPluginBridge plugin;

    private static int noOpenOptions = (0 >>> 229 | 0 << -229) & ~0;

    @Override
    public File getDataFolder() {
        return plugin.pluginHandle.dataFolder();
    }

    YamlConfigAdapter2(LoginPluginBridge plugin) {
        this.plugin = plugin;
    }

    private static int zeroIndex = (0 >>> 50 | 0 << ~50 + 1) & ~0;

    private static int stringCacheSize = 134217728 >>> 123 | 134217728 << -123;

    private static int stringTableSize = Integer.reverse(-2147483648);

    private static String[] decryptedCache = new String[stringCacheSize];

    private static String[] encryptedStrings = new String[stringTableSize];

    private static long keyMaterial = -3317551667139809979L;

    private static void initStrings() {
        try {
            long key = keyMaterial ^ 0x6a952e58aaddfdd7L;
            Cipher decoder = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] k = new byte[8];
            k[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) k[i] = (byte) (key << i * 8 >>> 56);
            decoder.init(2, factory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            for (int i = 0, len = 1; i < len; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C(
                                "",
                                (byte) 120,
                                67
                        );
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E(
                                "",
                                (byte) 120,
                                69
                        );
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D(
                                "",
                                (byte) 120,
                                68
                        );
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C(
                                "",
                                (byte) 120,
                                67
                        );
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw YamlConfigAdapter2.__sneakyThrow(t);
        }
    }

    static {
        initStrings();
    }

    private static int linkSlot = 0 >>> 100 | 0 << ~100 + 1;

    private static long linkSeed = Long.reverse(-2686955456197447797L);

    // Resolved by name ("a") from the bootstrap method below, so the name must stay.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x1eL ^ 0x6a952e58aaddfdd7L;
        if (decryptedCache[index] == null) {
            Cipher decoder;
            SecretKeyFactory factory;
            try {
                decoder = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E(
                        "",
                        (byte) 123,
                        69
                ));
            }
            byte[] k = new byte[8];
            k[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) k[i] = (byte) (key << i * 8 >>> 56);
            decoder.init(2, factory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(decoder.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    public Set<String> getKeys(Object client, String path) {
        ConfigurationSection section = toFileConfiguration(client).getConfigurationSection(path);
        if (section != null) return section.getKeys(deepKeys != 0);
        return new HashSet<>();
    }

    @Override
    public void save3(Object client, File file) {
        try {
            toFileConfiguration(client).save(file);
        } catch (Throwable t) {
            throw __sneakyThrow(t);
        }
    }

    @Override
    public void setHeader(Object client, String path) {
        toFileConfiguration(client).options().header(path);
    }

    private static int firstIndex = Integer.reverse(0);

    @Override
    public Object loadConfig(File file) {
        try {
            YamlConfiguration config = new YamlConfiguration();
            if (legacyLoader) {
                config.load(file);
                return config;
            }
            try {
                BufferedInputStream is = FileUtils.openInput(file, new OpenOption[noOpenOptions]);
                YamlConfiguration loaded;
                try {
                    InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
                    try {
                        config.load(isr);
                        loaded = config;
                    } catch (Throwable e) {
                        if (Collections.singletonList(isr).get(zeroIndex) != null) {
                            isr.close();
                        }
                        throw e;
                    }
                    if (Collections.singletonList(isr).get(listIndex) != null) {
                        isr.close();
                    }
                } catch (Throwable e) {
                    if (Collections.singletonList(is).get(firstIndex) != null) {
                        is.close();
                    }
                    throw e;
                }
                if (Collections.singletonList(is).get(secondIndex) != null) {
                    is.close();
                }
                return loaded;
            } catch (NoSuchMethodError noSuchMethodError) {
                // The stream opener is unavailable here; switch to loading the file directly.
                legacyLoader = legacyFlagValue != 0;
                ErrorLogger.report(linkedDecrypt(linkSlot, linkSeed));
                return loadConfig(file);
            }
        } catch (Throwable t) {
            throw __sneakyThrow(t);
        }
    }

    @Override
    public List<?> getList3(Object client, String path, List<?> defaultValue) {
        return isSet2(client, path) ? toFileConfiguration(client).getList(path, defaultValue) : defaultValue;
    }

    @Override
    public List<String> getStringList2(Object client, String path, List<String> defaultValue) {
        return isSet2(client, path) ? toFileConfiguration(client).getStringList(path) : defaultValue;
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(YamlConfigAdapter2.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E(
                    "",
                    (byte) 12,
                    69
            ), YamlConfigAdapter2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D(
                    "",
                    (byte) 12,
                    68
            ) + name + StringDecoder7.E("", (byte) 12, 69) + type.toString(), e);
        }
    }

    @Override
    public Object get5(Object client, String path) {
        return toFileConfiguration(client).get(path);
    }

    @Override
    public FileConfiguration toFileConfiguration(Object client) {
        return (FileConfiguration) client;
    }

    private static <T extends Throwable> RuntimeException __sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static int secondIndex = Integer.reverse(0);
    private static int legacyFlagValue = 131072 >>> 49 | 131072 << ~49 + 1;
    private static int listIndex = Integer.reverse(0);
    private static int deepKeys = Integer.reverse(0);

    // Lazily links the call site once and invokes it with the given arguments.
    private static String linkedDecrypt(int ordinal, long mix) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkedBootstrap(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, mix);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static MethodHandle linkedBootstrap() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(YamlConfigAdapter2.class, "", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException failed) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failed));
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) (Object) linked.get();
    }
    private static MethodType bootstrapMethodType() {
        Class<?>[] view = new Class[3];
        view [0] = MethodHandles.Lookup.class;
        view [1] = String.class;
        view [2] = MethodType.class;
        return MethodType.methodType(Object.class, view);
    }
    private static MethodType decryptMethodType() {
        Class<?>[] view = new Class[2];
        view [0] = int.class;
        view [1] = long.class;
        return MethodType.methodType(String.class, view);
    }

    private static final class CallSiteLinkage {
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        private final Object value;
        private final LinkageError error;
        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }
        Object get() {
            if (error != null) throw error;
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }
        static LinkageError failure(ReflectiveOperationException failed) {
            if (failed.getCause() instanceof LinkageError) return (LinkageError) failed.getCause();
            LinkageError error = new IncompatibleClassChangeError(failed.getMessage());
            if (failed instanceof IllegalAccessException) error = new IllegalAccessError(failed.getMessage());
            if (failed instanceof NoSuchMethodException) error = new NoSuchMethodError(failed.getMessage());
            if (failed instanceof NoSuchFieldException) error = new NoSuchFieldError(failed.getMessage());
            error.initCause(failed.getCause() == null ? failed : failed.getCause());
            return error;
        }
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
