package com.prisarel.login;

import com.prisarel.login.tasks.LoginMainQueueTask;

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public abstract class AbstractLoginTask implements LoginHandler {

    private final PluginAccessor<?> environment;

    public abstract void initialize();

    @Override
    public void reload() {
        PluginHost plugin = (PluginHost) environment.getSender();
        prepare();

        CommandDispatcher dispatcher = plugin.getDispatcher();
        dispatcher.reloadAll();

        LoginStringCipher.dispatch(environment.getSettings().getOptions(), dispatcher);
        LoginMainQueueTask.start(plugin);
        LoginSessionCache itemStoreView = plugin.getItemStoreView();
        plugin.getPlayerSource().getOnlinePlayers().forEach(player -> {
            if (player.isExempt()) return;

            if (itemStoreView.getSession(player) != null) {
                plugin.getConnectionHub().getRegistry().register(player, itemStoreView.requireSession(player));
            } else {
                player.send(MessageFormatter.format(MessageKey2.DEFAULT, new Object[argCount]));
            }
        });

        Bootstrap.setup(plugin);

        SystemInfoReporter reporter = plugin.getDispatchChannel().getReporter();
        reporter.set(decodeSite0(siteIndex, siteSeedB ^ siteMaskD), plugin.getStats().getCount());
        reporter.set(decodeSite1(maskE & maskF, keyG), MessageFormatter.getDefault());
        reporter.set(decodeSite2(valueH, valueI), AuthConfig.getDatabaseType().name().toLowerCase(Locale.ENGLISH));
    }

    private static final long keyG;
    private static long keySeed;
    private static final int maskE, maskF;
    private static final long valueI;
    private static final int valueH;
    private static final int siteIndex = Integer.reverse(0);
    private static final long siteSeedB = Long.reverse(-6361974450470105493L), siteMaskD;
    static {
        siteMaskD = Long.reverse(-2161727821137838080L);
        maskE = (32768 >>> 207 | 32768 << ~207 + 1) & ~0;
        maskF = Integer.reverse(-1);
        keyG = Long.reverse(5023125407522508395L);
        valueH = Integer.reverse(1073741824);
        valueI = Long.reverse(5023125407522508395L);
    }

    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int encodedCount, decodedCount;

    static {
        argCount = Integer.reverse(0);
        decodedCount = Integer.reverse(0xC0000000);
        encodedCount = (0x18000000 >>> 91) | (0x18000000 << ~91+1);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];

        initStrings();
    }
    private static int argCount;

    private static void initStrings() {
        try {
            keySeed = -2994197127571329563L;
            long decodeKey = keySeed ^ 0x345140359e1a63d3l;

            Cipher cipher = Cipher.getInstance(
                    new String(new byte[] {}, StandardCharsets.UTF_8)
            );
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[] {}, StandardCharsets.UTF_8)
            );
            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte) (decodeKey >>> 56);
            for (int i = 1; i < 8; i++) {
                desKeyData[i] = (byte) (decodeKey << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(desKeyData);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            int sectionCount = 1;
            for (int section = 0; section < sectionCount; section++) {
                switch (section) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 58, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 58, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 58, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 58, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 58, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Resolved by name ("a") from the bootstrap method below.
    private static String a(int i, long hashedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decodeKey = hashedKey ^ (long)0x47 ^ 0x345140359e1a63d3l;

        if(decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 95, 68));
            }
            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte) (decodeKey >>> 56);
            for (int j = 1; j < 8; j++) {
                desKeyData[j] = (byte)(decodeKey << j * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(desKeyData);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle getSecretString = caller.findStatic(AbstractLoginTask.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 53, 66), AbstractLoginTask.class.getClassLoader()));
            MethodHandle callStringDecryption = getSecretString.asType(type);
            return new MutableCallSite(callStringDecryption);
        } catch(Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 53, 67) + name + StringDecoder7.F("", (byte) 53, 70) + type.toString(), e);
        }
    }

    public abstract void prepare();

    @Override
    public void close() {
        initialize();
        SessionTask sessionTask = ((AutoServerConnector) environment).getConfig();
        if (sessionTask != null) {
            sessionTask.close();
        }
    }

    @Override
    public PluginConfig getConfig3() {
        return new ServerSwitchService((PluginHost) environment.getSender(), (AutoServerConnector) environment.getSender().getConnector());
    }

    @Override
    public boolean isReady() {
        return ApiStateChecker.check((PluginHost) environment.getSender());
    }

    @Generated
    public AbstractLoginTask(final PluginAccessor<?> environment) {
        this.environment = environment;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSite0(int index, long key) {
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
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AbstractLoginTask.class, "", bootstrapType()),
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int index, long key) {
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

    private static String decodeSite2(int index, long key) {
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

    // Caches linked call sites (or the error from linking them), one cell per site.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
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
