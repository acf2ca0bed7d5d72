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
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

/**
 * Fields are final and set through the generated constructor; static tables are filled once by the
 * static initializer.
 */
@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
@RequiredArgsConstructor
public class ConsoleCommandManagerImpl implements ConsoleCommandManager {

    private static int encryptedSize;
    private static int versionIndex;
    private static long versionKey;
    private static int cacheSize;
    private static String[] encrypted;
    private static long seed;
    private static String[] decrypted;

    PluginContext3 handleFactory;
    ProxyServer proxy;
    @Getter
    MessageSender2 context;

    static {
        // Java masks shift counts, so these shifts only serve to produce fixed values; this one is
        // 0, the table index used by getEntries.
        versionIndex = 0 >>> 82 | 0 << -82;
        versionKey = Long.reverse(5716276462220641207L);
        // Int shift counts use their low 5 bits: 53 acts as 21 and -53 as 11, so this is 2097152
        // >>> 21 = 1 OR (2097152 << 11 overflowing to 0), giving 1.
        cacheSize = 2097152 >>> 53 | 2097152 << -53;
        // Same masking: 131 acts as 3 and -131 as 29, giving 1 | 0 = 1; & ~0 leaves it unchanged.
        encryptedSize = (8 >>> 131 | 8 << -131) & ~0;
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedSize];
        // Runs after both arrays are allocated, since it writes into encrypted.
        initStrings();
    }

    // Loads the encrypted string table
    private static void initStrings() {
        try {
            seed = -1314654167145239895L;
            long key = seed ^ 0x377a7cfcfec5c317L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (8 + 61), (byte) (16 + 67),
                    (byte) (12 + 35), (byte) (23 + 44), (byte) (43 + 23), (byte) (36 + 31), (byte) (13 + 34),
                    (byte) (5 + 75), (byte) (63 + 12), (byte) (56 + 11), (byte) (6 + 77), (byte) (24 + 29),
                    (byte) (63 + 17), (byte) (41 + 56), (byte) (55 + 45), (byte) (23 + 77), (byte) (53 + 52),
                    (byte) (69 + 41), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (21 + 62)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // Stores the encoded text in the table's single slot; a() Base64-decodes
                        // and decrypts it on first use.
                        encrypted[0] = StringDecoder7.B("\u01da\u01e2\u01d5\u01e4\u01e4\u01a2\u01d5\u01a4\u01c7\u01e0\u01be\u01af",
                                (byte) 116, 66);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.E("\u057e\u05a5\u0566\u059e\u0566\u0597\u0579\u05a2\u059b\u056e\u056c\u05a4\u0570\u05b6\u0582\u0572\u05af\u0598\u0587\u059a\u057a\u05bc\u0583\u0584",
                                (byte) 116, 69);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("\u01bb\u01bb\u01d7\u01c0\u01ba\u01e1\u01b6\u01e1\u01b9\u01e9\u01a5\u01af",
                                (byte) 116, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("\u0560\u0556\u0581\u0585\u0587\u058d\u054c\u055c\u0562\u0589\u0586\u0562\u0552\u0567\u0553\u0563\u0578\u0596\u0598\u058f\u0574\u0599\u0572\u058f\u0582\u057a\u0595\u0599\u05a6\u0565\u05a7\u0573",
                                (byte) 116, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, so class initialization fails instead of leaving the
            // table half filled.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("OptionalUsedAsFieldOrParameterType")
    @Override
    @Nullable
    public ComposedText findRecord(String name) {
        // Returns null when no plugin has this id.
        Optional<PluginContainer> opt = proxy.getPluginManager().getPlugin(name);
        return opt.map(container -> {
            PluginDescription description = container.getDescription();
            // Uses the container itself when the plugin exposes no instance object.
            Object instance = container.getInstance().map(plugin -> (Object) plugin).orElse(container);
            return new ComposedText(description.getName().orElse(null), description.getVersion().orElse(null), instance);
        }).orElse(null);
    }

    @Override
    public ReleaseInfo[] getEntries() {
        Collection<PluginContainer> plugins = proxy.getPluginManager().getPlugins();
        ReleaseInfo[] releaseData = new ReleaseInfo[plugins.size()];
        int index = 0;
        for (PluginContainer container : plugins) {
            PluginDescription description = container.getDescription();
            // orElse evaluates its argument eagerly, so the fallback string is looked up for every
            // plugin; a() caches it, so only the first call decrypts.
            releaseData[index++] = new ReleaseInfo(description.getId(), description.getVersion().orElse(decryptViaCallSite(versionIndex, versionKey)), description.getAuthors(), description.getSource().orElse(null));
        }

        return releaseData;
    }

    @Override
    public Collection<AccountData2> getAccounts() {
        // Lists only players online at call time.
        return proxy.getAllPlayers().stream().map(this::find).collect(Collectors.toList());
    }

    @Override
    public boolean isRegistered(String module) {
        return proxy.getPluginManager().isLoaded(module);
    }

    // Bootstrap for the call site that resolves to the string decryption method
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Adapts the found static method to the call-site type, so invokeExact in
            // decryptViaCallSite matches (int, long) -> String.
            return new MutableCallSite(lookup.findStatic(ConsoleCommandManagerImpl.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0401\u0423\u0425\u0405\u0429\u0448\u0440\u0456\u0442\u0411\u044f\u0445\u0453\u044d\u0416\u043b\u045d\u045c\u0454\u045a\u0454\u0429",
                    (byte) 12, 68), ConsoleCommandManagerImpl.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The name argument appears only in this error message.
            throw new RuntimeException(StringDecoder7.B("\u00fa\u0107\u0106\u00c9\u0109\u0105\u0100\u0109\u0114\u0103\u00d0\u010e\u0112\u010b\u010e\u0114\u00d6\u045c\u0469\u046c\u0471\u0455\u046c\u0472\u0472\u0472\u0451\u046c\u0474\u0466\u046c\u0478\u00f1",
                    (byte) 12, 66) + name + StringDecoder7.D("\u0413", (byte) 12, 68)
                    + type.toString(), e);
        }
    }

    @Override
    public void reload() {
        // Shuts the proxy down.
        proxy.shutdown();
    }

    @Override
    public <T> T provide() {
        // Unchecked cast: a caller asking for an unrelated type gets ClassCastException at its own
        // assignment.
        return (T) proxy;
    }

    @Override
    public AccountData2 findByUuid(UUID uuid) {
        return proxy.getPlayer(uuid).map(this::find).orElse(null);
    }

    // Decrypts the stored string at the given index once and caches it
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on mask, so callers must pass the mask paired with the index.
        long key = mask ^ 0x5bL ^ 0x377a7cfcfec5c317L;
        // index must be below decrypted.length, which is 1, and encrypted[index] must be set.
        // Concurrent first calls may both decrypt, but they store equal results.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (33 + 36), (byte) (12 + 71),
                        (byte) (37 + 10), (byte) (15 + 52), (byte) (64 + 2), (byte) (59 + 8), (byte) (45 + 2),
                        (byte) (10 + 70), 75, (byte) (25 + 42), (byte) (2 + 81), (byte) (10 + 43), (byte) (30 + 50),
                        (byte) (58 + 39), (byte) (83 + 17), (byte) (56 + 44), (byte) (27 + 78), (byte) (80 + 30),
                        (byte) (102 + 1)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (37 + 32), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u010a\u0117\u0116\u00d9\u0119\u0115\u0110\u0119\u0124\u0113\u00e0\u011e\u0122\u011b\u011e\u0124\u00e6\u046c\u0479\u047c\u0481\u0465\u047c\u0482\u0482\u0482\u0461\u047c\u0484\u0476\u047c\u0488",
                        (byte) 20, 66));
            }
            // Big-endian split: keyBytes[0] holds the top 8 bits of key and keyBytes[7] the
            // lowest.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Mode 2 is Cipher.DECRYPT_MODE; the stored text is Base64 and is decoded before
            // decryption.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    @Override
    public AccountData2 findByName(String name) {
        return PlayerLookup.fromName(handleFactory, proxy, name);
    }

    @Override
    public AccountData2 find(Object player) {
        return PlayerLookup.fromPlayer(handleFactory, proxy, player);
    }

    @Override
    public LifecycleListener create(AbstractCommand2<?> abstractCommand) {
        return new AuthCommand(proxy, abstractCommand);
    }

    /**
     * Throws checked exceptions without declaring them; the return type lets callers write throw
     * sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptViaCallSite(int index, long mask) {
        // Cell 0 caches the linked call site, or the error from linking it, so linking runs at
        // most once per outcome.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String type, which Linkage.site enforced
            // when linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle the same way.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ConsoleCommandManagerImpl.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into LinkageError so the same error can be
                // cached and rethrown.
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

    private static final class Linkage {
        /**
         * Cell 0 holds the call site and cell 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // First writer wins; racing threads all get the stored winner, not their own result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on every later call.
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
                // arguments[2] is the requested MethodType; a target of another type is rejected.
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
                // A bootstrap must take a Lookup first and at least one more argument.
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
            // A LinkageError cause is returned as is, without wrapping.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            // Later checks override earlier ones; an exception type not matched stays
            // IncompatibleClassChangeError.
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
