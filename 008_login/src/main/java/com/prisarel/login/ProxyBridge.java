package com.prisarel.login;

import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.server.RegisteredServer;
import com.velocitypowered.api.proxy.server.ServerInfo;
import com.velocitypowered.api.util.ProxyVersion;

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
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Lombok generates the constructor that takes the final delegate. Every factory and lifecycle
 * method below reads the proxy and scheduler through it.
 */
@lombok.RequiredArgsConstructor
public class ProxyBridge implements AccountManager {

    final VelocityBootstrap delegate;

    @Override
    public EncryptedStrings createVersionInfo() {
        ProxyVersion version = delegate.getProxy().getVersion();
        return new EncryptedStrings(
                version.getName(),
                version.getVersion(),
                version.getVersion() + decryptSite3(versionPrefix, versionSeed) + version.getVendor() + decryptSite4(maskC & maskD, seedE),
                PacketType2.PROXY,
                vendorFlag != 0
        );
    }

    @Override
    public PlayerProfileRegistry createPlayerProfileRegistry() {
        ProxyServer server = delegate.getProxy();
        return new ProxyServerAdapter(server, ProxyConsoleSender.create(server, server.getConsoleCommandSource()));
    }

    @Override
    public EventRegistrar createEventRegistrar() {
        return new FileBackedStore(this);
    }

    @Override
    public LoaderSettings createLoaderSettings() {
        return new ChannelBridge(delegate);
    }

    @Override
    public HandlerKind createCommandBlocker() {
        return new CommandBlocker(delegate);
    }

    @Override
    public HandlerKind createLoginListener() {
        return new ProxyLoginListener(delegate.getProxy());
    }

    @Override
    public void load() {
        delegate.load();
    }

    @Override
    public void enable() {
        delegate.enable();
    }

    @Override
    public void disable() {
        delegate.disable();
    }

    @Override
    public void reload() {
        delegate.reload();
    }

    @Override
    public CheckEntry[] getCheckEntries() {
        return delegate.createCommands();
    }

    @Override
    public TaskExecutor createTaskExecutor() {
        return new TaskSchedulerImpl(delegate.getTaskScheduler());
    }

    @Override
    public boolean supports(String name) {
        return flag;
    }

    @Override
    public void updateServerList() {
        // NoSuchMethodError is caught so that a proxy API without these server methods skips the
        // update instead of failing the caller.
        try {
            Collection<RegisteredServer> servers = delegate.getProxy().getAllServers();
            // A null or empty server list leaves the stored property untouched rather than writing
            // an empty value.
            if (servers != null && !servers.isEmpty()) {
                List<String> list = servers.stream().map(server -> {
                    ServerInfo info = server.getServerInfo();
                    // Each entry is the server name, then the text at index 4, then its address.
                    // The seed is seedN ^ seedO, so both fields feed the key.
                    return info.getName() + decryptSite0(indexM, seedN ^ seedO) + info.getAddress();
                }).collect(Collectors.toList());

                String serversList = String.join(decryptSite2(indexJ, seedK), list);
                // The key is entry 2 (indexG & indexH is 2 & -1 = 2). The value is entry 3 placed
                // between the items from line 114.
                delegate.core.getStorage().getProperties().set(decryptSite1(indexG & indexH, seedI), serversList);
            }
        } catch (NoSuchMethodError ignored) {
        }
    }

    static {
        // Integer.reverse(0xA0000000) is 5, so both tables hold indices 0 to 4, which covers every
        // index the call sites pass.
        decryptedStrings = new String[Integer.reverse(-1610612736)];
        encryptedStrings = new String[Integer.reverse(-1610612736)];
        // This block runs before the field initializers further down, in text order. The two
        // arrays and stringKey have no initializer there, so they keep what is set here. Adding
        // one, even "= null", would wipe them after this block.
        initStrings();
    }

    private static void initStrings() {
        stringKey = -4092885941700371037L;
        try {
            String name = new String(new byte[]{(byte) (15 + 53), (byte) (62 + 7),
                    (byte) (49 + 34), (byte) (45 + 2), (byte) (37 + 30), (byte) (29 + 37), (byte) (14 + 53),
                    (byte) (45 + 2), (byte) (68 + 12), 75, (byte) (54 + 13), (byte) (63 + 20), (byte) (25 + 28),
                    (byte) (53 + 27), (byte) (8 + 89), (byte) (70 + 30), (byte) (4 + 96), (byte) (37 + 68),
                    (byte) (22 + 88), 103}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(name);
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (78 + 5)}, StandardCharsets.UTF_8));
            // Each byte of the key below is one byte of this value, most significant first. For
            // example, 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
            long xorKey = stringKey ^ 0x889b33480f49aa12L;
            byte[] key = new byte[8];
            key[0] = (byte) (xorKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (xorKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            for (int i = 0, size = 1; i < size; i++) {
                switch (i) {
                    case 0:
                        // These are the Base64 inputs that a() decrypts by index. Slot i here is
                        // read as decryptedStrings[i] later.
                        encryptedStrings[0] = StringDecoder7.C("\u044a\u0448\u046c\u045a\u0466\u047c\u0490\u045d\u0452\u0496\u046c\u045d", (byte) 32, 67);
                        encryptedStrings[1] = StringDecoder7.B("\u0100\u011a\u010a\u00f3\u010e\u013c\u0117\u012b\u0128\u0113\u010e\u0107", (byte) 32, 66);
                        encryptedStrings[2] = StringDecoder7.E("\u0512\u0530\u053f\u0545\u0535\u0554\u0534\u0555\u0536\u0557\u055e\u053b\u0561\u053a\u054b\u0537\u0520\u0534\u053d\u0544\u0528\u0568\u052f\u0530", (byte) 32, 69);
                        encryptedStrings[3] = StringDecoder7.D("\u0466\u044c\u048c\u0461\u0470\u0470\u0452\u046c\u0450\u0456\u0492\u045d", (byte) 32, 68);
                        encryptedStrings[4] = StringDecoder7.E("\u054c\u0550\u0531\u0547\u052a\u054c\u0512\u0532\u0529\u0548\u0537\u0524", (byte) 32, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u0110\u010a\u010e\u010d\u0113\u011e\u0126\u0131\u0100\u0134\u010a\u0107", (byte) 32, 65);
                        encryptedStrings[1] = StringDecoder7.B("\u00f2\u0121\u0117\u00f9\u00f8\u00fd\u0132\u00fc\u013f\u0133\u011a\u0107", (byte) 32, 66);
                        encryptedStrings[2] = StringDecoder7.A("\u00f5\u0113\u0122\u0128\u0118\u0137\u0117\u0138\u0119\u013a\u0143\u0114\u011a\u00fd\u00f8\u0101\u0103\u0138\u00fc\u0139\u011d\u0125\u0112\u0113", (byte) 32, 65);
                        encryptedStrings[3] = StringDecoder7.E("\u052d\u0532\u0548\u0523\u0559\u0515\u0548\u0545\u0529\u052a\u0516\u0524", (byte) 32, 69);
                        encryptedStrings[4] = StringDecoder7.A("\u0102\u0105\u013a\u00f2\u0133\u00f4\u00f5\u0114\u011e\u0133\u0101\u0107", (byte) 32, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0542\u0508\u0523\u0550\u0517\u0530\u0557\u0556\u054c\u054d\u053d\u0530\u0537\u054b\u0557\u0523\u0522\u0562\u051d\u0547\u0539\u0568\u052f\u0530", (byte) 32, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u048f\u044d\u0481\u0470\u0452\u047e\u0465\u0480\u0481\u048f\u0467\u0457\u0475\u0456\u048f\u0487\u0468\u0499\u049f\u046c\u0471\u047b\u0468\u0469", (byte) 32, 67);
                        break;
                }
            }
        } catch (Throwable t) {
            // The original throwable escapes unwrapped. Because this is a static initializer, the
            // JVM still reports a non-Error as ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from c().
    private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the caller's seed, so the same index must always be read with the
        // same seed. Otherwise the first caller's text is cached and later seeds are ignored.
        long xorKey = seed ^ 0x2fL ^ 0x889b33480f49aa12L;
        // The cache check has no lock. Two threads may both decrypt one index, but they store
        // identical text, so the last write is harmless.
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                String name = new String(new byte[]{(byte) (12 + 56), (byte) (62 + 7), (byte) (43 + 40),
                        (byte) (5 + 42), (byte) (8 + 59), (byte) (13 + 53), 67, (byte) (42 + 5), (byte) (52 + 28),
                        (byte) (5 + 70), 67, (byte) (17 + 66), (byte) (28 + 25), (byte) (19 + 61), (byte) (32 + 65),
                        (byte) (74 + 26), (byte) (67 + 33), (byte) (10 + 95), (byte) (107 + 3), (byte) (59 + 44)},
                        StandardCharsets.UTF_8);
                String algorithm = new String(new byte[]{(byte) (60 + 8), (byte) (27 + 42), 83}, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(name);
                factory = SecretKeyFactory.getInstance(algorithm);
            } catch (Exception ex) {
                // This is only reached when the cipher or key factory cannot be obtained on this
                // JVM.
                throw new RuntimeException(StringDecoder7.C("\u0496\u04a3\u04a2\u0465\u04a5\u04a1\u049c\u04a5\u04b0\u049f\u046c\u04aa\u04ae\u04a7\u04aa\u04b0\u0472\u0805\u07fd\u0807\u07fa\u0809\u0802\u0803\u0812", (byte) 42, 67));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (xorKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (xorKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // idx must be 0 to 4 and its encrypted slot filled. Otherwise array bounds or a null
            // Base64 input throws before anything is cached.
            decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    private static int versionPrefix = 0;
    private static long versionSeed = Long.reverse(3583250480905899235L);
    private static int maskC = 1;
    private static int maskD = -1;
    private static int vendorFlag = 0;
    private static int indexG = 2;
    private static int indexH = -1;
    private static long seedI = Long.reverse(3583250480905899235L);
    private static int indexJ = 3;
    private static long seedK = Long.reverse(3583250480905899235L);
    private static boolean flag = false;
    private static int indexM = 4;
    private static long seedN = Long.reverse(-4198969675190317853L);
    private static long seedO = Long.reverse(-864691128455135232L);
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long stringKey;
    private static long seedE = Long.reverse(3583250480905899235L);
    private static int decryptedCount = Integer.reverse(-1610612736);
    private static int encryptedCount = Integer.reverse(-1610612736);

    // Bootstrap that links each call site to the string decryptor a(int, long); looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType descriptor) {
        try {
            // The requested name only appears in the failure message. Every site links to the same
            // static method, cast to the caller's descriptor.
            return new MutableCallSite(lookup.findStatic(ProxyBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0509\u052b\u052d\u050d\u0531\u0550\u0548\u055e\u054a\u0519\u0557\u054d\u055b\u0555\u051e\u0543\u0565\u0564\u055c\u0562\u055c\u0531", (byte) 100, 68), ProxyBridge.class.getClassLoader())).asType(descriptor));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("\u01aa\u01b7\u01b6\u0179\u01b9\u01b5\u01b0\u01b9\u01c4\u01b3\u0180\u01be\u01c2\u01bb\u01be\u01c4\u0186\u0519\u0511\u051b\u050e\u051d\u0516\u0517\u0526\u019a", (byte) 100, 66) + name + StringDecoder7.C("\u051b", (byte) 100, 67) + descriptor.toString(), ex);
        }
    }

    // Lazily linked call sites and method handles, one cell each; a failed link is kept and rethrown.
    private static final class Linkage {

        /**
         * Cell 1 holds the bootstrap handle. Cells 0, 2, 3, 4 and 5 hold one call site per
         * decryptSite method.
         */
        private static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(6);
        private final Object value;
        private final LinkageError error;

        private Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps whichever result was stored first. A racing thread discards its
            // own result and uses the stored one, so every caller sees the same site or the same
            // error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        private Object get() {
            if (error != null) {
                // A failed link is stored and rethrown on every later call, so a link is never
                // retried.
                throw error;
            }
            return value;
        }

        private static MethodType bootstrapType() {
            return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
        }

        private static java.lang.invoke.MethodType siteType() {
            return java.lang.invoke.MethodType.methodType(String.class, int.class, long.class);
        }

        private static java.lang.Object site(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... arguments) {
            try {
                java.lang.Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new java.lang.ClassCastException();
                }
                // The site must already have the exact type the callers invoke. A mismatch is
                // wrapped as a BootstrapMethodError, like every non-Error below.
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        private static java.lang.Object constant(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        private static java.lang.LinkageError failure(java.lang.ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise the reflective exception is mapped
            // to the matching error, and later checks override the IncompatibleClassChangeError
            // default.
            if (thrown.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) thrown.getCause();
            }
            java.lang.LinkageError error = new java.lang.IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof java.lang.IllegalAccessException) {
                error = new java.lang.IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof java.lang.NoSuchMethodException) {
                error = new java.lang.NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof java.lang.NoSuchFieldException) {
                error = new java.lang.NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * This never returns. T is inferred as an unchecked type, so checked exceptions pass out
         * undeclared, and the return type lets callers write "throw pass(...)".
         */
        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                // Reflective failures are turned into a LinkageError so they can be cached like
                // any other link failure.
                Object value = MethodHandles.lookup().findStatic(ProxyBridge.class, "c", Linkage.bootstrapType());
                linkage = Linkage.keep(1, ((MethodHandle) value), null);
            } catch (ReflectiveOperationException ex) {
                linkage = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError ex) {
                linkage = Linkage.keep(1, null, ex);
            }
        }
        MethodHandle value = (MethodHandle) linkage.get();
        return value;
    }

    private static String decryptSite0(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                Object value = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", Linkage.siteType());
                linkage = Linkage.keep(0, ((CallSite) value), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs exactly (int, long) returning String, matching siteType().
            // Changing a parameter or the cast throws WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            // Whatever a() threw, including its checked cipher exceptions, reaches the caller
            // unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite1(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                Object value = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", Linkage.siteType());
                linkage = Linkage.keep(2, ((CallSite) value), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite2(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                Object value = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", Linkage.siteType());
                linkage = Linkage.keep(3, ((CallSite) value), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite3(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                Object value = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", Linkage.siteType());
                linkage = Linkage.keep(4, ((CallSite) value), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite4(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                Object value = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", Linkage.siteType());
                linkage = Linkage.keep(5, ((CallSite) value), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
}
