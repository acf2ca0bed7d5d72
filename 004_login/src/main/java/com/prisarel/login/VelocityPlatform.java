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
 * Lombok generates a constructor taking only the final field plugin.
 */
@RequiredArgsConstructor
public class VelocityPlatform implements AuthManager {
    private static long serverSeed;
    private static int serverKeyB;
    private static long channelSeedA;
    private static long vendorSeedB;
    private static long joinSeedA;
    private static int vendorKey;
    private static long versionSeed;
    private static String[] decryptedStrings;
    private static long joinSeedB;
    private static long channelSeedB;
    private static long vendorSeedA;
    private static int decryptedCount;
    private static int serverKeyA;
    private static int encryptedCount;
    private static int SEPARATOR_SEED = Integer.reverse(0);
    private static int enabledFlag;
    private static long keySeed;
    private static String[] encryptedStrings;
    private static int joinKey;
    private static int channelKey;
    private static int accountFlag;
    final VelocityBootstrap plugin;
    static {
        // Static fields are assigned in this order. The two arrays must be allocated from their
        // counts before initEncryptedStrings runs, because it writes into encryptedStrings.
        versionSeed = Long.reverse(-8225971602611325491L);
        vendorKey = 32768 >>> 143 | 32768 << -143;
        vendorSeedA = Long.reverse(-1308442574970243635L);
        vendorSeedB = Long.reverse(6917529027641081856L);
        enabledFlag = 0 >>> 18 | 0 << -18;
        channelKey = (8192 >>> 12 | 8192 << -12) & ~0;
        channelSeedA = Long.reverse(-1308442574970243635L);
        channelSeedB = Long.reverse(6917529027641081856L);
        joinKey = Integer.reverse(-1073741824);
        joinSeedA = Long.reverse(-1308442574970243635L);
        joinSeedB = Long.reverse(6917529027641081856L);
        accountFlag = 0 >>> 54 | 0 << -54;
        serverKeyA = (1073741824 >>> 60 | 1073741824 << ~60 + 1) & ~0;
        serverKeyB = Integer.reverse(-1);
        serverSeed = Long.reverse(-8225971602611325491L);
        // a(int, long) indexes decryptedStrings and encryptedStrings with the same n, so every
        // index passed to it must fit both counts.
        decryptedCount = Integer.reverse(-1610612736);
        encryptedCount = -2147483646 >>> 63 | -2147483646 << ~63 + 1;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Anything thrown here escapes the static initializer, so the class fails to initialize.
        initEncryptedStrings();
    }
    @Override
    public void dispose() {
        plugin.onReload();
    }
    // Bootstrap that links every call site to the static decryptor a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(VelocityPlatform.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u03e6\u0408\u040a\u03ea\u040e\u042d\u0425\u043b\u0427\u03f6\u0434\u042a\u0438\u0432\u03fb\u0420\u0442\u0441\u0439\u043f\u0439\u040e", (byte) 3, 68), VelocityPlatform.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u00e8\u00f5\u00f4\u00b7\u00f7\u00f3\u00ee\u00f7\u0102\u00f1\u00be\u00fc\u0100\u00f9\u00fc\u0102\u00c4\u045f\u045f\u044e\u045b\u0453\u0456\u0452\u045d\u0444\u0461\u0456\u0441\u00dc", (byte) 3, 66) + name + StringDecoder7.F("\u04f9", (byte) 3, 70) + type.toString(), e);
        }
    }
    @Override
    public void flush() {
        plugin.onShutdown();
    }

    @Override
    public TaskExecutor configure(boolean authRequired) {
        return new VelocityTaskScheduler(plugin.getEventBus());
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long argument, not n, fixes the key. Any field that feeds l at a call site changes
        // the decoded text.
        long l2 = l ^ 0x0000000000000006L ^ 0x6D546B5052D87A25L;
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (19 + 50), (byte) (34 + 49), (byte) (8 + 39), (byte) (31 + 36), (byte) (59 + 7), (byte) (59 + 8), (byte) (11 + 36), (byte) (74 + 6), (byte) (28 + 47), (byte) (63 + 4), (byte) (6 + 77), (byte) (44 + 9), (byte) (49 + 31), (byte) (75 + 22), (byte) (94 + 6), (byte) (13 + 87), (byte) (26 + 79), (byte) (12 + 98), 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (54 + 14), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u017c\u0189\u0188\u014b\u018b\u0187\u0182\u018b\u0196\u0185\u0152\u0190\u0194\u018d\u0190\u0196\u0158\u04f3\u04f3\u04e2\u04ef\u04e7\u04ea\u04e6\u04f1\u04d8\u04f5\u04ea\u04d5", (byte) 77, 66));
            }
            // The key bytes are l2 in big-endian order. For example, 0x0102030405060708L gives
            // {01, 02, 03, 04, 05, 06, 07, 08}.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte) (l2 << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64, decoded first. The plaintext bytes are read as UTF-8.
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    @Override
    public PayloadCodec getSession() {
        return new PayloadHandler(plugin);
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = -5499625596174537801L;
            long l = keySeed ^ 0x6D546B5052D87A25L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (19 + 49), (byte) (60 + 9), 83, (byte) (14 + 33), (byte) (63 + 4), 66, (byte) (6 + 61), (byte) (25 + 22), (byte) (35 + 45), (byte) (61 + 14), (byte) (58 + 9), (byte) (20 + 63), (byte) (42 + 11), (byte) (62 + 18), (byte) (62 + 35), (byte) (42 + 58), (byte) (19 + 81), (byte) (52 + 53), (byte) (94 + 16), (byte) (34 + 69)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (11 + 58), (byte) (49 + 34)}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte) (l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int n = 1;
            // Slots 0 through 4 of encryptedStrings are written here, so encryptedCount must be at
            // least 5.
            for (int n2 = 0; n2 < n; ++n2) {
                switch (n2) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("\u0569\u057b\u058c\u0599\u056d\u0592\u059c\u059a\u0582\u05a7\u0583\u056c", (byte) 104, 69);
                        encryptedStrings[1] = StringDecoder7.F("\u0567\u0590\u057f\u0572\u0560\u05a3\u0583\u057d\u0562\u05a4\u0573\u056c", (byte) 104, 70);
                        encryptedStrings[2] = StringDecoder7.F("\u0590\u0550\u0593\u056e\u057b\u058c\u055a\u0575\u0591\u056f\u0595\u0561\u05a4\u0562\u057c\u059e\u0581\u0581\u056d\u059b\u0567\u057a\u0577\u0578", (byte) 104, 70);
                        encryptedStrings[3] = StringDecoder7.A("\u01c2\u01be\u018a\u017d\u01c5\u01bf\u0184\u01b8\u01be\u018a\u01cc\u0197", (byte) 104, 65);
                        encryptedStrings[4] = StringDecoder7.D("\u0560\u055a\u0521\u0565\u053c\u051d\u0559\u055d\u0539\u055b\u0548\u0535", (byte) 104, 68);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("\u01bd\u01a8\u0185\u0184\u0198\u018a\u01a5\u01bf\u01a2\u01cd\u01cc\u0197", (byte) 104, 66);
                        encryptedStrings[1] = StringDecoder7.C("\u0541\u0543\u053a\u0547\u0542\u055d\u056a\u0543\u056d\u055e\u055e\u0535", (byte) 104, 67);
                        encryptedStrings[2] = StringDecoder7.C("\u0559\u0519\u055c\u0537\u0544\u0555\u0523\u053e\u055a\u0538\u0560\u053b\u052d\u056f\u055e\u0541\u0550\u054b\u0571\u0574\u0568\u0579\u0540\u0541", (byte) 104, 67);
                        encryptedStrings[3] = StringDecoder7.B("\u0193\u01b2\u01a6\u01bc\u01a9\u01cd\u01c3\u01be\u01a6\u01a3\u01ae\u0197", (byte) 104, 66);
                        encryptedStrings[4] = StringDecoder7.B("\u019e\u01c0\u0187\u019f\u01b7\u01bb\u01af\u01c7\u018f\u0190\u01c0\u0197", (byte) 104, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("\u055b\u0537\u0541\u053c\u0541\u0566\u056b\u0565\u0565\u0541\u0548\u056d\u053d\u0530\u0541\u055e\u0568\u056f\u052f\u056a\u0559\u0539\u0538\u0539\u055c\u0578\u0571\u0554\u054b\u0561\u0574\u0542", (byte) 104, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("\u0188\u0185\u01c2\u01c4\u0187\u01cc\u018c\u0198\u01ba\u01bf\u01c0\u0197", (byte) 104, 65);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // The original throwable propagates unchanged, checked or not.
            throw rethrow(throwable);
        }
    }

    @Override
    public ObjectListener getCommandFilter() {
        return new AuthCommandFilter(plugin);
    }

    @Override
    public void save() {
        try {
            Collection<RegisteredServer> collection = plugin.getProxyServer().getAllServers();
            // With no registered servers, nothing is sent on the channel.
            if (collection == null || collection.isEmpty()) {
                return;
            }
            // Each entry is the server name, then a separator, then its address.
            List<String> list = collection.stream().map(registeredServer -> {
                ServerInfo serverInfo = registeredServer.getServerInfo();
                return serverInfo.getName() + serverSeparator(serverKeyA & serverKeyB, serverSeed) + serverInfo.getAddress();
            }).collect(Collectors.toList());
            // The channel key and the list delimiter are resolved from separate cells, so they can
            // differ from the per-entry separator.
            plugin.core.getMessenger().getChannel().send(serverListKey(channelKey, channelSeedA ^ channelSeedB), String.join(serverListDelimiter(joinKey, joinSeedA ^ joinSeedB), list));
        } catch (NoSuchMethodError noSuchMethodError) {
            // empty catch block
        }
    }

    @Override
    public void stop() {
        plugin.onStop();
    }

    @Override
    public ObjectListener getCache() {
        return new VelocityLoginListener(plugin, plugin.getProxyServer());
    }

    @Override
    public boolean hasAccount(String string) {
        // The argument is ignored. The answer depends only on accountFlag, which is fixed in the
        // static initializer.
        return accountFlag != 0;
    }

    @Override
    public PlayerRegistry getStorage() {
        ProxyServer proxyServer = plugin.getProxyServer();
        return new VelocityServerWrapper(plugin, proxyServer, VelocityConsoleSender.create(proxyServer, proxyServer.getConsoleCommandSource()));
    }

    @Override
    public SessionInfo getStats() {
        ProxyVersion proxyVersion = plugin.getProxyServer().getVersion();
        // The third field is the version, a separator, the vendor and a suffix, joined in that
        // order. The last argument is true only when enabledFlag is nonzero.
        return new SessionInfo(proxyVersion.getName(), proxyVersion.getVersion(), proxyVersion.getVersion() + versionSeparator(SEPARATOR_SEED, versionSeed) + proxyVersion.getVendor() + vendorSuffix(vendorKey, vendorSeedA ^ vendorSeedB), PluginPlatform.platformName, enabledFlag != 0);
    }

    @Override
    public void reload() {
        plugin.onStart();
    }

    @Override
    public ConfigBackend getSettings() {
        return new ConfigAdapter(this);
    }

    @Override
    public PluginInfo3[] getEntries() {
        return plugin.createEntries();
    }

    /**
     * This sneaky throw lets T be inferred as an unchecked type, so checked throwables pass
     * without a throws clause. It never returns. The return type only lets callers write "throw
     * rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static String serverSeparator(int n, long l) {
        // Cell 0 belongs to this method. Each resolver uses its own cell from 0 to 5, and two
        // resolvers must never share one.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(VelocityPlatform.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", VelocityPlatform.stringCallType()), null);
            } catch (LinkageError linkageError) {
                // A link failure is cached as well, so every later call rethrows the same error
                // without trying to link again.
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int, long)String. site() has already
            // checked that it is.
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                // Cell 1 holds the bootstrap handle that every string resolver shares. Its type
                // must match c's parameters exactly.
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(VelocityPlatform.class, "c", VelocityPlatform.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // A reflective failure is turned into a LinkageError so it can be cached like the
                // others.
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * This must stay the same as the parameter and return types of a(int, long).
     */
    private static MethodType stringCallType() {
        Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    private static String serverListKey(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(VelocityPlatform.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", VelocityPlatform.stringCallType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String serverListDelimiter(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(VelocityPlatform.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", VelocityPlatform.stringCallType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String versionSeparator(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(VelocityPlatform.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", VelocityPlatform.stringCallType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String vendorSuffix(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(VelocityPlatform.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", VelocityPlatform.stringCallType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {
        /**
         * There is one slot for each resolver and one for the bootstrap handle. Adding a resolver
         * needs a larger array.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(6);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * Only the first value stored in a slot survives. A thread that loses the race gets the
         * winner's entry, not its own.
         */
        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return (CallSiteCache)cells.get(n);
        }

        /**
         * A cached link error is thrown on every access, never returned.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * objectArray is (lookup, name, type), so index 2 is the requested MethodType.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // The bootstrap needs at least two parameters, and the first must be a Lookup.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class at index 2 acts as a cast of the bootstrap's
                // result to that class.
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is reused directly. Otherwise the exception maps to its matching
         * error, such as NoSuchMethodException to NoSuchMethodError, and anything unmatched maps
         * to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause of the original exception is kept if it has one. Otherwise the reflective
            // exception itself becomes the cause.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * This works the same way as rethrow: the throwable leaves unchanged and the method never
         * returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
