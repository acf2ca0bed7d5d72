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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates the only constructor, which takes the final plugin field; every override below
 * reads that instance.
 */
@RequiredArgsConstructor
public class VelocityBridge implements ModuleSession {

    /**
     * Reversing 0 gives 0, so debugFlag, activeFlag, zeroFlag and labelA are all 0.
     */
    private static int debugFlag = Integer.reverse(0);
    private static int activeFlag = Integer.reverse(0);
    private static int zeroFlag = Integer.reverse(0);
    /**
     * Rotating 0 by any distance is still 0. enabledFlag is therefore 0, and verifyPassword
     * returns false.
     */
    private static int enabledFlag = 0 >>> 147 | 0 << ~147 + 1;
    /**
     * Integer.reverse moves bit 29 of 0x20000000 to bit 2, giving 4. The next two fields give 2
     * (from 0x40000000) and 3 (from 0xC0000000).
     */
    private static int separatorA = Integer.reverse(536870912);
    private static int joinSeparatorA = Integer.reverse(1073741824);
    private static int joinSeparatorB = Integer.reverse(-1073741824);
    private static int labelA = Integer.reverse(0);
    /**
     * Shift counts use only their low five bits, so 210 acts as 18 and -210 as 14. 262144 is 2^18,
     * which gives 1 | 0, so labelB is 1.
     */
    private static int labelB = (262144 >>> 210 | 262144 << ~210 + 1) & ~0;

    /**
     * Every key/mask pair is built from the same two constants, so every decode call site receives
     * the same key ^ mask seed.
     */
    private static long labelAKey = Long.reverse(226247682613289167L);
    private static long labelAMask = Long.reverse(5620492334958379008L);
    private static long labelBKey = Long.reverse(226247682613289167L);
    private static long labelBMask = Long.reverse(5620492334958379008L);
    private static long joinSeparatorAKey = Long.reverse(226247682613289167L);
    private static long joinSeparatorAMask = Long.reverse(5620492334958379008L);
    private static long joinSeparatorBKey = Long.reverse(226247682613289167L);
    private static long joinSeparatorBMask = Long.reverse(5620492334958379008L);
    private static long separatorAKey = Long.reverse(226247682613289167L);
    private static long separatorAMask = Long.reverse(5620492334958379008L);
    /**
     * stringKeySeed is assigned only in initStrings.
     */
    private static long stringKeySeed;

    /**
     * 176 and -176 both act as 16 here. 327680 is 5 * 2^16, so this is 5 | 0, which makes
     * cacheSize 5.
     */
    private static int cacheSize = 327680 >>> 176 | 327680 << ~176 + 1;
    /**
     * Bits 31 and 29 of 0xA0000000 reverse to bits 0 and 2, giving 5. Both caches have the same
     * five slots, and the keys above stay within 0 to 4.
     */
    private static int encodedSize = Integer.reverse(-1610612736);
    /**
     * Static fields initialize in text order. These arrays must exist before the static block
     * below runs, or initStrings writes into null.
     */
    private static String[] decryptedCache = new String[cacheSize];
    private static String[] encodedStrings = new String[encodedSize];

    static {
        initStrings();
    }

    private final VelocityLoginBootstrap plugin;

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived per call from the caller's seed, so a cached slot keeps whatever the
        // first successful call decrypted.
        long dest = seed ^ 0x72L ^ 0x98d9fd7e198bcc60L;
        // This check is unsynchronized, so concurrent callers may both decrypt. With the same
        // input and key they both store the same string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {
                        (byte) (31 + 37),
                        (byte) (32 + 37),
                        (byte) (6 + 77),
                        (byte) (35 + 12),
                        (byte) (22 + 45),
                        (byte) (19 + 47),
                        (byte) (5 + 62),
                        (byte) (5 + 42),
                        (byte) (3 + 77),
                        (byte) (62 + 13),
                        (byte) (63 + 4),
                        (byte) (33 + 50),
                        (byte) (33 + 20),
                        (byte) (11 + 69),
                        (byte) (38 + 59),
                        (byte) (50 + 50),
                        (byte) (50 + 50),
                        (byte) (4 + 101),
                        (byte) (27 + 83),
                        (byte) (62 + 41),
                }, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
                                68,
                                (byte) (7 + 62),
                                (byte) (43 + 40)
                }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("\u050b\u0518\u0517\u04da\u051a\u0516\u0511\u051a\u0525\u0514\u04e1\u051f\u0523\u051c\u051f\u0525\u04e7\u086f\u086b\u0884\u0882\u086e\u0887\u0867\u0875\u0876\u085d\u0866\u0857\u0889\u0885", (byte) 81, 68));
            }
            // This splits dest big-endian into the eight bytes DESKeySpec reads. For example,
            // 0x0102030405060708L becomes bytes 01 through 08.
            byte[] array2 = new byte[8];
            array2[0] = (byte) (dest >>> 56);
            for (int i = 1; i < 8; ++i) {
                array2[i] = (byte) (dest << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is always eight zero bytes, so the output
            // depends only on the input and the seed.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array2)), new IvParameterSpec(new byte[8]));
            // encodedStrings[index] must already be filled, since decoding a null string throws
            // NullPointerException.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * This fills encodedStrings once during class initialization. Any failure escapes through
     * rethrow and fails class loading.
     */
    private static void initStrings() {
        try {
            stringKeySeed = -935105461415066432L;
            long dest = stringKeySeed ^ 0x98d9fd7e198bcc60L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {
                    (byte) (16 + 52),
                    (byte) (9 + 60),
                    (byte) (74 + 9),
                    (byte) (33 + 14),
                    (byte) (30 + 37),
                    (byte) (59 + 7),
                    (byte) (52 + 15),
                    (byte) (36 + 11),
                    (byte) (46 + 34),
                    (byte) (35 + 40),
                    (byte) (3 + 64),
                    (byte) (55 + 28),
                    (byte) (36 + 17),
                    80,
                    (byte) (66 + 31),
                    (byte) (86 + 14),
                    (byte) (50 + 50),
                    (byte) (6 + 99),
                    (byte) (76 + 34),
                    (byte) (35 + 68)
            }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
                    68,
                    69,
                    (byte) (32 + 51)
            }, StandardCharsets.UTF_8));
            byte[] array2 = new byte[8];
            array2[0] = (byte) (dest >>> 56);
            for (int i4 = 1; i4 < 8; ++i4) {
                array2[i4] = (byte) (dest << i4 * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array2)), new IvParameterSpec(new byte[8]));
            // count bounds the loop. At 1, only case 0 runs, and it fills all five slots 0 to 4.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("\u04fb\u0512\u0519\u051e\u0516\u0519\u04eb\u050a\u052d\u051a\u0527\u04f6", (byte) 83, 68);
                        encodedStrings[1] = StringDecoder7.A("\u0192\u0193\u016c\u017f\u015c\u0155\u0197\u019e\u019c\u0174\u0163\u016d", (byte) 83, 65);
                        encodedStrings[2] = StringDecoder7.F("\u0541\u0553\u057f\u0557\u053e\u0568\u0562\u058e\u058c\u0569\u058f\u0553\u0546\u0565\u0588\u054d\u0570\u0569\u0588\u0575\u0591\u058b\u0562\u0563", (byte) 83, 70);
                        encodedStrings[3] = StringDecoder7.D("\u0514\u04da\u04f7\u04f2\u0529\u050d\u0515\u04e7\u04fc\u04fe\u0501\u04f6", (byte) 83, 68);
                        encodedStrings[4] = StringDecoder7.C("\u0521\u0525\u0501\u051d\u04e6\u04eb\u0509\u0521\u050c\u0518\u051f\u04f6", (byte) 83, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("\u0524\u0506\u052a\u0504\u04eb\u0504\u0504\u04ed\u050f\u0522\u050d\u04f6", (byte) 83, 67);
                        encodedStrings[1] = StringDecoder7.D("\u0523\u0502\u0519\u0522\u04e3\u0504\u04f7\u051e\u051b\u051d\u04ec\u04f6", (byte) 83, 68);
                        encodedStrings[2] = StringDecoder7.B("\u0157\u0169\u0195\u016d\u0154\u017e\u0178\u01a4\u01a2\u017f\u01a4\u0192\u0179\u017c\u0162\u01a5\u0164\u0165\u01a8\u0188\u019b\u018b\u0178\u0179", (byte) 83, 66);
                        encodedStrings[3] = StringDecoder7.F("\u057d\u055b\u0543\u057f\u0543\u0555\u055d\u055b\u0582\u0570\u056a\u0557", (byte) 83, 70);
                        encodedStrings[4] = StringDecoder7.E("\u0572\u0573\u0543\u0589\u0589\u0575\u056b\u0546\u0565\u057b\u0584\u0557", (byte) 83, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u04f2\u04f5\u04f2\u04e5\u0523\u0527\u051a\u04f8\u0506\u051b\u0524\u0510\u052f\u050d\u04eb\u0501\u0516\u0506\u050a\u04f2\u052e\u04f5\u050f\u050e\u050a\u051d\u0529\u051c\u0515\u053e\u050f\u0504", (byte) 83, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("\u0525\u04f4\u04f2\u04f3\u04ff\u0514\u0503\u04fc\u04fc\u04ee\u051a\u0513\u0531\u0514\u0508\u052b\u0507\u04f5\u0530\u0518\u04f4\u0525\u0534\u0536\u0514\u0513\u0509\u051a\u051b\u0542\u052e\u0502", (byte) 83, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables leave without being declared or wrapped.
            throw rethrow(undeclared);
        }
    }

    // Bootstrap for the string call sites; links them to the decrypt method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the call site's type, so the invokeExact calls in
            // the decode helpers match it. The descriptor resolves against this class's loader.
            return new MutableCallSite(lookup.findStatic(VelocityBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00d5\u00f7\u00f9\u00d9\u00fd\u011c\u0114\u012a\u0116\u00e5\u0123\u0119\u0127\u0121\u00ea\u010f\u0131\u0130\u0128\u012e\u0128\u00fd", (byte) 23, 65), VelocityBridge.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type to help trace a failed link; the
            // original cause is kept.
            throw new RuntimeException(StringDecoder7.D("\u045d\u046a\u0469\u042c\u046c\u0468\u0463\u046c\u0477\u0466\u0433\u0471\u0475\u046e\u0471\u0477\u0439\u07c1\u07bd\u07d6\u07d4\u07c0\u07d9\u07b9\u07c7\u07c8\u07af\u07b8\u07a9\u07db\u07d7\u0453", (byte) 23, 68) + name + StringDecoder7.C("\u0434", (byte) 23, 67) + type.toString(), e);
        }
    }

    @Override
    public void showLoginScreen() {
        // Both flags are 0, so ErrorLogger.initialize always receives false, false.
        ErrorLogger.initialize(plugin, activeFlag != 0, debugFlag != 0);
    }

    @Override
    public void close() {
        plugin.onStart();
    }

    @Override
    public TaskScheduler toggle(boolean enabled) {
        return new LocationTaskScheduler(plugin.getPluginLogger());
    }

    @Override
    public PluginDescriptor2[] getHandlers() {
        return plugin.createListenerSpecs();
    }

    @Override
    public ObjectListener getProfile() {
        return new CommandWhitelistFilter(plugin);
    }

    @Override
    public ModuleLifecycle getConfig() {
        ProxyVersion proxyVersion = plugin.getProxyServer().getVersion();
        // The third argument joins the version, a decoded label, the vendor and a second label, in
        // that order.
        return new ModuleLifecycle(proxyVersion.getName(), proxyVersion.getVersion(), proxyVersion.getVersion() + decodeSeparatorA(VelocityBridge.labelA, VelocityBridge.labelAKey ^ VelocityBridge.labelAMask) + proxyVersion.getVendor() + decodeSeparatorB(VelocityBridge.labelB, VelocityBridge.labelBKey ^ VelocityBridge.labelBMask), PlatformType.VELOCITY, zeroFlag != 0);
    }

    @Override
    public PayloadCodec getSession() {
        return new VelocityChannelBridge(plugin);
    }

    @Override
    public boolean verifyPassword(String password) {
        return enabledFlag != 0;
    }

    @Override
    public void disconnect() {
        plugin.onStop();
    }

    @Override
    public void showRegisterScreen() {
        // A NoSuchMethodError from a proxy API absent at runtime is swallowed, and then nothing is
        // sent.
        try {
            Collection<RegisteredServer> registeredServers = plugin.getProxyServer().getAllServers();
            // A null or empty server collection sends no message at all.
            if (registeredServers != null && !registeredServers.isEmpty()) {
                List<String> list = registeredServers.stream().map(reg -> {
                    ServerInfo serverInfo = reg.getServerInfo();
                    // Each entry is the server name, a decoded separator, then its address.
                    return serverInfo.getName() + decodeNameSeparator(VelocityBridge.separatorA, VelocityBridge.separatorAKey ^ VelocityBridge.separatorAMask) + serverInfo.getAddress();
                }).collect(Collectors.toList());
                plugin.core.getServices().getPluginDescription().sendPluginMessage(decodeLabelA(VelocityBridge.joinSeparatorA, VelocityBridge.joinSeparatorAKey ^ VelocityBridge.joinSeparatorAMask), String.join(decodeJoinSeparator(VelocityBridge.joinSeparatorB, VelocityBridge.joinSeparatorBKey ^ VelocityBridge.joinSeparatorBMask), list));
            }
        } catch (NoSuchMethodError ignored) {
        }
    }

    @Override
    public ObjectListener getSettings() {
        return new VelocitySessionListener(plugin, plugin.getProxyServer());
    }

    @Override
    public void save() {
        plugin.onShutdown();
    }

    @Override
    public AccountRepository getState() {
        ProxyServer server = plugin.getProxyServer();
        return new VelocityProxyAdapter(plugin, server, ProxyConsoleSender.create(server, server.getConsoleCommandSource()));
    }

    @Override
    public void clear() {
        plugin.onReload();
    }

    /**
     * Generic erasure makes the cast unchecked, so any throwable is rethrown as is. The
     * RuntimeException return type only lets callers write "throw"; the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSeparatorA(int key, long mask) {
        // Each decode helper owns its own slot, so the sites it links are never shared with
        // another helper.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                // If linking fails, the LinkageError is cached so later calls rethrow it rather
                // than retrying.
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires exactly (int, long) String. Changing a parameter type or
            // removing the String cast fails at run time.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, mask);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    /**
     * This holds one lazily linked value, or its linking failure, per slot.
     */
    private static final class CallSiteLinker {

        /**
         * Slot 1 holds the bootstrap handle, and slots 0 and 2 to 5 hold the five decode sites.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // Only the first writer wins. Racing threads all get back the stored instance, so each
            // slot is linked once.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is rethrown on every call, never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                // args[2] is the requested MethodType, after lookup and name. A site of any other
                // type is rejected.
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                // Errors pass through unchanged and anything else becomes BootstrapMethodError,
                // matching how a failed bootstrap surfaces.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * This maps a reflective failure to the matching LinkageError subtype. An existing
         * LinkageError cause is returned unchanged.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError replacement = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) replacement = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) replacement = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) replacement = new NoSuchFieldError(exception.getMessage());
            // The underlying cause is preferred over the wrapper so the stack trace points at the
            // real failure.
            replacement.initCause(exception.getCause() == null ? exception : exception.getCause());
            return replacement;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                // The handle must match bootstrapType exactly, or findStatic throws and the
                // failure is cached in slot 1.
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(VelocityBridge.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        // This must match c's signature (Lookup, String, MethodType) -> Object.
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decodeType() {
        // This must match both the decode helpers' invokeExact calls and the type c adapts to.
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decodeSeparatorB(int key, long mask) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, mask);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String decodeNameSeparator(int key, long mask) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, mask);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String decodeLabelA(int key, long mask) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, mask);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String decodeJoinSeparator(int key, long mask) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, mask);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }
}
