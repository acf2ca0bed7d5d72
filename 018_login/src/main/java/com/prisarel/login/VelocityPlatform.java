package com.prisarel.login;

import com.velocitypowered.api.plugin.PluginContainer;
import com.velocitypowered.api.plugin.PluginDescription;
import com.velocitypowered.api.proxy.ProxyServer;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.Getter;

public class VelocityPlatform implements SenderProvider {

    private final ProxyServer proxy;
    @Getter
    private final LogSink2 settings;

    @Override
    public boolean isRegistered(String pluginName) {
        return this.proxy.getPluginManager().isLoaded(pluginName);
    }

    @Override
    public Player2 resolve(Object obj) {
        return PlayerResolver.of(this.proxy, obj);
    }

    @Override
    public Collection<Player2> getAllPlayers() {
        return this.proxy.getAllPlayers().stream().map(this::resolve).collect(Collectors.toList());
    }

    @Override
    public ProductInfo2[] getPlayersArray() {
        Collection<PluginContainer> containers = this.proxy.getPluginManager().getPlugins();
        ProductInfo2[] array = new ProductInfo2[containers.size()];
        int i = nextPluginIndex;
        for(PluginContainer c : containers) {
            PluginDescription description = c.getDescription();
            array[i++] = new ProductInfo2(description.getId(), description.getVersion().orElse(decryptSite(stringIndex, decodeSeed)), description.getAuthors(), description.getSource().orElse(null));
        }
        return array;
    }

    @Override
    public void reload() {
        this.proxy.shutdown();
    }

    @Override
    public <T> T unwrap() {
        return (T)this.proxy;
    }

    @Override
    public TaskHandle newPlayerView(AbstractCommand2<?> context) {
        return new LoginCommand8(this.proxy, context);
    }

    @Override
    public Player2 findByUuid(UUID uuid) {
        return this.proxy.getPlayer(uuid).map(this::resolve).orElse(null);
    }

    @Override
    public Player2 getByName(String name) {
        return PlayerResolver.of(this.proxy, name);
    }

    @Generated
    public VelocityPlatform(ProxyServer proxy, LogSink2 settings) {
        this.proxy = proxy;
        this.settings = settings;
    }

    private static int decryptedCount;

    private static int encryptedCount;

    // Encrypted string table and the lazily decrypted values
    private static String encryptedStrings[], decryptedStrings[];

    static {
        stringIndex = 0 >>> 202 | 0 << -202;

        decodeSeed = Long.reverse(2873721880644959607L);

        decryptedCount = Integer.reverse(Integer.MIN_VALUE);

        encryptedCount = Integer.reverse(Integer.MIN_VALUE);

        decryptedStrings = new String[decryptedCount];

        encryptedStrings = new String[encryptedCount];

        loadStrings();
    }

    private static void loadStrings() {
        try {
            cipherSeed = -1244056841747331162L;

            long key = cipherSeed ^ 0xc99e9e05aac4410cL;

            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (key >>> 56);

            for (int n = 1; n < 8; ++n)
                keyBytes[n] = (byte) ((key << (n * 8)) >>> 56);

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;

            for (int entry = 0; entry < count; entry++) {
                switch (entry) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 32, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 32, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 32, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 32, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decrypts one entry of the string table and caches it; the bootstrap finds this method by its name
    private static String a(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = (j) ^ 66 ^ 0xc99e9e05aac4410cL;

        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 74, 67));
            }

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (key >>> 56);

            for (int n = 1; n < 8; ++n)
                keyBytes[n] = (byte) ((key << (n * 8)) >>> 56);

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            decryptedStrings[i] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[i];
    }

    // Bootstrap that binds a call site to the string decryptor
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(VelocityPlatform.class,
                            new String(new byte[] {(char) (97)}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.E("", (byte) 26, 69), VelocityPlatform.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 26, 70) + name
                    + StringDecoder7.D("", (byte) 26, 68) + type.toString(), e);
        }
    }

    // Holds a lazily linked handle or call site, or the error raised while linking it
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        Linkage(Object obj, LinkageError error) {
            this.value = obj;
            this.error = error;
        }

        static Linkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new Linkage(value, error));

            return cells.get(i);
        }

        Object get() {
            if (this.error != null)
                throw this.error;

            return this.value;
        }

        static Object site(MethodHandle mh, Object... args) {
            try {
                Object m = mh.invokeWithArguments(args);

                if (!(m instanceof CallSite))
                    throw new ClassCastException();

                if (!((CallSite) m).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();

                return m;
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2
                        || !mh.type().parameterType(0).equals(MethodHandles.Lookup.class))
                    throw new BootstrapMethodError();

                MethodHandle flow = MethodHandles.identity((Class<?>) args[2]);

                Object m = mh.invokeWithArguments(args);

                return flow.invoke(m);
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException parent) {
            if (parent.getCause() instanceof LinkageError)
                return (LinkageError) parent.getCause();

            LinkageError error = new IncompatibleClassChangeError(parent.getMessage());

            if (parent instanceof IllegalAccessException)
                error = new IllegalAccessError(parent.getMessage());

            if (parent instanceof NoSuchMethodException)
                error = new NoSuchMethodError(parent.getMessage());

            if (parent instanceof NoSuchFieldException)
                error = new NoSuchFieldError(parent.getMessage());

            error.initCause(parent.getCause() == null ? parent : parent.getCause());

            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    private static String decryptSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);

        if (linked == null)
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);

        if (linked == null)
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(VelocityPlatform.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                linked = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};

        MethodType type = MethodType.methodType(Object.class, args);

        return type;
    }

    private static MethodType decryptType() {
        Class<?>[] args = new Class<?>[] {int.class, long.class};

        MethodType type =
                MethodType.methodType(String.class, args);

        return type;
    }

    private static long decodeSeed;

    private static int stringIndex;

    private static long cipherSeed;

    private static int nextPluginIndex = (0 >>> 115 | 0 << -115) & ~0;
}
