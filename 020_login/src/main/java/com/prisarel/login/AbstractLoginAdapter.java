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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public abstract class AbstractLoginAdapter implements PluginFacade {

    private static String[] encodedStrings;
    private static int emptyArgCount;
    private static long secondKey;
    private static long thirdKeyPart;
    private final DelegatingPlugin<?> host;
    private static long keySeed;
    private static int firstIndexBits = (0 >>> 194 | 0 << ~194 + 1) & ~0;
    private static int secondIndex;
    private static int decodedCount;
    private static int thirdIndex;
    private static int encodedCount;
    private static long thirdKeyMask;
    private static String[] decodedStrings;
    private static int indexMask = -1 >>> 26 | -1 << ~26 + 1;
    private static long firstKey = Long.reverse(-6341360094766186826L);

    static {
        secondIndex = Integer.reverse(Integer.MIN_VALUE);
        secondKey = Long.reverse(-6341360094766186826L);
        thirdIndex = Integer.reverse(1073741824);
        thirdKeyPart = Long.reverse(-1873789264414654794L);
        thirdKeyMask = Long.reverse(4755801206503243776L);
        emptyArgCount = Integer.reverse(0);
        decodedCount = 12 >>> 34 | 12 << -34;
        encodedCount = (1610612736 >>> 189 | 1610612736 << -189) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    @Override
    public boolean isRunning() {
        return LoginAccountStore.isActive((PluginHost) host.getPlugin());
    }

    @Override
    public void shutdown() {
        init();

        PacketSenderRef packetSender = ((ServerSelector) host).getServerCache();
        if (packetSender != null) {
            packetSender.flush();
        }
    }

    @Generated
    public AbstractLoginAdapter(DelegatingPlugin<?> host) {
        this.host = host;
    }

    // Bootstrap for the call sites below: links them to the string decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractLoginAdapter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 105, 65), AbstractLoginAdapter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 105, 70) + name + StringDecoder7.C("", (byte) 105, 67)
                    + type.toString(), e);
        }
    }

    public abstract void init();

    @Override
    public void initialize() {
        PluginHost plugin = (PluginHost) host.getPlugin();
        prepare();

        CommandAliasManager aliases = plugin.getAliasManager();
        aliases.reload();
        DesStringDecryptor.register(host.getResourceLoader().getRoot(), aliases);
        LoginMainQueueTask.schedule(plugin);

        AccountManager manager = plugin.getAccountManager();
        plugin.getSenders().all().forEach(sender -> {
            if (!sender.isIgnored()) {
                if (manager.findRecord(sender) != null) {
                    plugin.getSessionStore().getEntries().put(sender, manager.getRecord(sender));
                } else {
                    sender.send(Messages.translate(MessageKey.RECORD_MISSING, new Object[emptyArgCount]));
                }
            }
        });

        ProcessorBase.process(plugin);

        CallbackSender callbackSender = plugin.getRegistry().getSender();
        callbackSender.register(decryptPrimary(firstIndexBits & indexMask, firstKey), plugin.getClock().now());
        callbackSender.register(decryptSecondary(secondIndex, secondKey), Messages.getDefaultLocale());
        callbackSender.register(decryptTertiary(thirdIndex, thirdKeyPart ^ thirdKeyMask), ModeResolver.mode().name().toLowerCase(Locale.ENGLISH));
    }

    public abstract void prepare();

    @Override
    public AuthHandler getCore() {
        return new LoginSessionImpl((PluginHost) host.getPlugin(), (ServerSelector) host.getPlugin().getRules());
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method.
    private static String a(int id, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        mask ^= 66L;
        mask ^= 0xc0f132a4abaa2a6bL;
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 68, 65));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (mask >>> 56);
            for (int i = 1; i < key.length; i++) key[i] = (byte) ((mask << i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }

    private static void initStrings() {
        try {
            keySeed = 7889736445700571047L;
            long key = keySeed ^ 0xc0f132a4abaa2a6bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] key1 = new byte[8];
            key1[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) key1[i] = (byte) ((key << i * 8) >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key1)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 48, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 48, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 48, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 48, 67);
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

    private static String decryptPrimary(int mask, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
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
                        .findStatic(AbstractLoginAdapter.class, "", bootstrapType()),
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
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static String decryptSecondary(int mask, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptTertiary(int mask, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each.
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
