/*
 * Adapts a BungeeCord proxy bootstrap to the LoginBackend interface. Lifecycle calls are forwarded
 * to the bootstrap held in core, and the factory methods wrap the bootstrap or its ProxyServer in
 * Bungee-specific adapters. Text used at runtime, such as separators, a message channel, log
 * messages and the expected author, comes from the decodeString methods. Each of those resolves a
 * call site once through bootstrapHandle and SiteFailure and caches it in its own slot of
 * SiteFailure.cells. The static initializer must run first: it sets the numeric key fields, sizes
 * decryptedCache and encodedStrings, and fills encodedStrings so that method a can decrypt entries
 * on demand and cache the results.
 */
package com.prisarel.login;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.DESKeySpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.PluginDescription;

final class BungeeLoginPlugin implements LoginBackend {

    /**
     * The static int and long fields below are only the argument pairs passed to the decodeString
     * methods. Several long pairs are combined with XOR at the call site, so a value is meaningful
     * only together with its partner.
     */
    private static int mismatchPrefixIndex;
    private static int reloadResultA = Integer.reverse(0);
    private static long separatorKey;
    private static int authorMismatchFlag;
    private static int reloadResult;
    private static long containsResultA;
    private static int maskA;
    private static long containsFlagD;
    private static int maskB;
    private static long containsResult;
    /**
     * These field initializers run in textual order before the static block, so reloadResultA,
     * ensureFlag and existsFlag are already set when that block starts.
     */
    private static long ensureFlag = Long.reverse(2986764951071415239L);
    private static long createdFlag68;
    private static int nameMismatchFlag;
    private static int mismatchSuffixIndex;
    private static int containsFlagA;
    private static long file68;
    private static long fileDefaultFlag;
    private static long fileLoadFlag;
    /**
     * Filled by initEncryptedStrings with Base64 text. It is indexed by the same string id as
     * decryptedCache, so both arrays must be at least as long as the highest id used.
     */
    private static String[] encodedStrings;
    private static long file;
    private static long containsFlagB;
    private static int maskY;
    private static long existsFlag = Long.reverse(-3458764513820540928L);
    /**
     * Holds one decrypted string per id. A null slot means the string has not been decrypted yet.
     */
    private static String[] decryptedCache;
    private static long mismatchSuffixKey;
    private static int maskZ;
    private static int containsFlagC;
    private static int value;

    static
    {
        reloadResult = Integer.reverse(Integer.MIN_VALUE);
        fileDefaultFlag = Long.reverse(2986764951071415239L);
        fileLoadFlag = Long.reverse(-3458764513820540928L);
        value = Integer.reverse(0);
        mismatchPrefixIndex = (262144 >>> 145 | 262144 << -145) & ~0;
        createdFlag68 = Long.reverse(2986764951071415239L);
        file68 = Long.reverse(-3458764513820540928L);
        mismatchSuffixIndex = Integer.reverse(-1073741824);
        mismatchSuffixKey = Long.reverse(-471999562749125689L);
        nameMismatchFlag = Integer.reverse(Integer.MIN_VALUE);
        containsFlagA = Integer.reverse(536870912);
        containsResult = Long.reverse(2986764951071415239L);
        containsFlagB = Long.reverse(-3458764513820540928L);
        containsFlagC = (655360 >>> 81 | 655360 << ~81 + 1) & ~0;
        containsFlagD = Long.reverse(2986764951071415239L);
        containsResultA = Long.reverse(-3458764513820540928L);
        authorMismatchFlag = Integer.reverse(Integer.MIN_VALUE);
        maskA = Integer.reverse(1610612736);
        maskB = (-1 >>> 123 | -1 << -123) & ~0;
        separatorKey = Long.reverse(-471999562749125689L);
        maskY = Integer.reverse(-536870912);
        maskZ = Integer.reverse(-536870912);
        // maskY and maskZ must be assigned before these arrays are created, and both arrays must
        // exist before initEncryptedStrings writes into encodedStrings. Reordering these lines
        // would throw during class initialization.
        decryptedCache = new String[maskY];
        encodedStrings = new String[maskZ];
        // A failure here propagates out of the static initializer. A checked exception surfaces as
        // ExceptionInInitializerError, and the class then cannot be used.
        initEncryptedStrings();
    }

    @Override
    public void disable() {
        // Each lifecycle method only forwards to a bootstrap hook. The pairing, for example
        // disable to onPluginUnload and reload to onPluginDisable, is fixed here, so changing it
        // changes when the bootstrap's hooks fire.
        core.onPluginUnload();
    }

    @Override
    public DataAccessor createCommands() {
        return new YamlConfigStore2(this);
    }

    @Override
    public void enable() {
        core.onPluginReload();
    }

    @Override
    public void sendServerList() {
        try {
            Map<String, ServerInfo> serverList = core.getServerMap();
            // A null or empty map sends nothing.
            if (serverList != null && !serverList.isEmpty()) {
                List<String> servers = serverList.entrySet().stream()
                .map((entry) -> entry.getKey() + decodeString10(maskA & maskB, separatorKey) + entry.getValue().getSocketAddress())
                .collect(Collectors.toList());
                // All entries are joined with a second decoded separator and sent as a single
                // plugin message on the channel named by decodeString11.
                core.core.getRoutes().getPlayers().sendPluginMessage(decodeString11(reloadResultA, ensureFlag ^ existsFlag), String.join(decodeString12(reloadResult, fileDefaultFlag ^ fileLoadFlag), servers));
            }
        } catch (NoSuchMethodError e) {
        }
    }

    @Override
    public FrameCodec getSessions()
    {
        return new BungeeChannelRegistrar(core);
    }

    @Override
    public TaskScheduler getPlayers() {
        return new BungeeTaskScheduler(core.getPluginInstance());
    }

    @Override
    public DataFolderProvider[] getRoutes() {
        return core.createTasks();
    }

    @Override
    public CommandDispatcher getConsoleSender() {
        ProxyServer proxyServer = core.getProxyServer();
        // The console sender is wrapped with ProxyCommandSender.create, so commands dispatched
        // through the returned object run as the proxy console.
        return new ProxyCommandDispatcher(proxyServer, ProxyCommandSender.create(proxyServer, proxyServer.getConsole()));
    }

    @Override
    public void reload() {
        core.onPluginDisable();
    }

    @Override
    public ProxyInfo getProxyInfo() {
        ProxyServer proxyServer = core.getProxyServer();
        // getVersion is passed for both version arguments, so both ProxyInfo version fields carry
        // the same text.
        return new ProxyInfo(proxyServer.getName(), proxyServer.getVersion(), proxyServer.getVersion(), ConnectionMode.PROXY);
    }

    @Override
    public Callback4 getTaskRunner() {
        return new BungeeSessionListener(core.getProxyServer());
    }

    @Override
    public Callback4 getEventBus() {
        return new ChatCommandFilter(core);
    }

    @Override
    public boolean verifyDescription(String name) {
        // flags starts from a fixed field and is overwritten by each failed check. The result is
        // the lowest bit of whichever value was assigned last.
        int flags = value;
        PluginDescription description = core.getPluginInstance().getDescription();
        if (!description.getName().equals(name)) {
            // The log line embeds the name the plugin actually reports between a decoded prefix
            // and suffix.
            Logger2.log(decodeString13(mismatchPrefixIndex, createdFlag68 ^ file68) + description.getName() + decodeString14(mismatchSuffixIndex, mismatchSuffixKey));
            flags = nameMismatchFlag;
        }
        // The author check runs even after a name mismatch. When both checks fail,
        // authorMismatchFlag decides the result.
        if (!description.getAuthor().equals(decodeString15(containsFlagA, containsResult ^ containsFlagB))) {
            Logger2.log(decodeString16(containsFlagC, containsFlagD ^ containsResultA));
            flags = authorMismatchFlag;
        }
        return (flags & 1) != 0;
    }

    @Override
    public void save() {
        core.onPluginLoad();
    }

    /**
     * Every instance method dereferences core, so a null bootstrap only fails on the first call
     * that uses it, not here.
     */
    public BungeeLoginPlugin(BungeeLoginBootstrap bs) {
        core = bs;
    }

    final BungeeLoginBootstrap core;
    /**
     * Resolves a static method of this class whose name comes from a byte array and whose
     * descriptor comes from StringDecoder7. It adapts that method to the requested type and wraps
     * it in a MutableCallSite. Lookup failures are rethrown as RuntimeException with the requested
     * name and type in the message.
     */
    private static Object bootstrapLink(java.lang.invoke.MethodHandles.Lookup lk, String nm, java.lang.invoke.MethodType mt) {
        try {
            return new java.lang.invoke.MutableCallSite(lk.findStatic(BungeeLoginPlugin.class, new String(new byte[]{97}, java.nio.charset.StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 44, 70), BungeeLoginPlugin.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 44, 65) + nm + StringDecoder7.F("", (byte) 44, 70) + mt.toString(), e);
        }
    }

    /**
     * Derives a 64-bit seed from file, builds an 8-byte DES key from it, and initialises a decrypt
     * cipher with an all-zero IV. It then fills encodedStrings. Any Throwable is passed on
     * unchanged through rethrow.
     */
    private static void initEncryptedStrings() {
        try {
            file = -2027943642580595052L;
            long sharedSeed = file ^ 0x6796C10451423064L;

            Cipher decryptCipher = Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory skf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The seed is split big-endian. For seed 0x0102030405060708, byte 0 is 0x01 from the
            // top shift.
            keyBytes[0] = (byte) (sharedSeed >>> 56);
            for(int j = 1; j != 8; j++) {
                // Shifting left by j*8 and then unsigned right by 56 isolates byte j. For j=3 on
                // 0x0102030405060708, this gives 0x04, so keyBytes ends up as 01 02 … 08.
                keyBytes[j] = (byte) (sharedSeed << (j * 8) >>> 56);
            }
            decryptCipher.init(javax.crypto.Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));

            // only the first table is loaded
            int tableCount = 1;
            // Because tableCount is 1, only case 0 runs. It writes slots 0 to 6, so encodedStrings
            // needs at least seven entries.
            for (int table = 0; table < tableCount; table++) {
                switch (table) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 21, 70);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 21, 68);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 21, 69);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 21, 66);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 21, 70);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 21, 70);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 21, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 21, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 21, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 21, 67);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 21, 67);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 21, 67);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 21, 69);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 21, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 21, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 21, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch(Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Returns the string for stringID, decrypting it only the first time. The key is keyFrag XOR
     * 0xB XOR a fixed constant, expanded to DES key bytes in the same way as in
     * initEncryptedStrings. The ciphertext is the Base64-decoded entry of encodedStrings, and the
     * plaintext is read as UTF-8. The slot check and write are not synchronized, so two threads
     * may both decrypt the same id, and the later write replaces the earlier one. A wrong keyFrag
     * surfaces as one of the declared crypto exceptions.
     */
    private static java.lang.String a(int stringID, long keyFrag) throws java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, java.security.InvalidAlgorithmParameterException, javax.crypto.IllegalBlockSizeException, java.security.InvalidKeyException {
        long sharedSeed = keyFrag ^ 0xBL ^ 0x6796C10451423064L;
        if(decryptedCache[stringID] == null) {
            javax.crypto.Cipher decryptCipher;
            javax.crypto.SecretKeyFactory skf;
            try {
                decryptCipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
                skf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            } catch(Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 25, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte) (sharedSeed >>> 56));
            for(int j = 1; j != 8; j++) {
                keyBytes[j] = ((byte) (sharedSeed << (j * 8) >>> 56));
            }
            decryptCipher.init(javax.crypto.Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            decryptedCache[stringID] = new String(decryptCipher.doFinal(java.util.Base64.getDecoder().decode(encodedStrings[stringID])), java.nio.charset.StandardCharsets.UTF_8);
        }
        return decryptedCache[stringID];
    }

    /**
     * Throws t as an unchecked type by means of an erased generic cast, so checked exceptions
     * leave callers that do not declare them. The RuntimeException return type only lets callers
     * write "throw rethrow(x)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Each instance holds either a resolved value or the LinkageError from resolving it. cells
     * keeps one per call-site slot, so both successes and failures are remembered.
     */
    private static final class SiteFailure {
        final java.lang.Object value;
        final java.lang.LinkageError error;

        SiteFailure(java.lang.Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet publishes only the first cell for an id, and get then returns that one.
         * Threads racing on the same slot therefore all use one result, and a cached failure is
         * rethrown on every later call.
         */
        static SiteFailure keep(int id, java.lang.Object value, java.lang.LinkageError error) {
            cells.compareAndSet(id, null, new SiteFailure(value, error));
            return cells.get(id);
        }

        /**
         * Rethrows the stored error each time, rather than retrying resolution.
         */
        java.lang.Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) in args. The result must be a CallSite
         * whose target type equals args[2]. Errors pass through as they are, and any other
         * Throwable is wrapped in BootstrapMethodError.
         */
        static java.lang.Object site(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args) {
            try {
                java.lang.Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new java.lang.ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new java.lang.BootstrapMethodError(ex);
            }
        }

        /**
         * Requires the bootstrap to take a Lookup first and at least two parameters. The result of
         * the bootstrap is passed through an identity handle for the Class in args[2], which casts
         * it to that type.
         */
        static java.lang.Object constant(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new java.lang.BootstrapMethodError(ex);
            }
        }

        /**
         * Converts a reflective failure into the matching LinkageError. A LinkageError cause is
         * returned as it is. Otherwise the default IncompatibleClassChangeError is replaced by
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError according to the exception
         * type. The cause is set to the original cause, or to the exception itself when there is
         * none.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            LinkageError err;
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            err = new java.lang.IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof java.lang.IllegalAccessException) {
                err = new java.lang.IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof java.lang.NoSuchMethodException) {
                err = new java.lang.NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof java.lang.NoSuchFieldException) {
                err = new java.lang.NoSuchFieldError(ex.getMessage());
            }

            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the decodeString methods to pass
         * target exceptions on unchanged.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable x) throws T {
            throw (T) x;
        }

        /**
         * There are eight slots. Slot 1 holds the bootstrap handle, and slots 0 and 2 to 7 hold
         * the call sites of decodeString10 to decodeString16 in that order. A new decoder needs a
         * new index and a larger array.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<SiteFailure> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(
                8
        );
    }

    /**
     * Looks up, once, a static method of this class with the parameters (Lookup, String,
     * MethodType) returning Object, the same shape as bootstrapLink. The outcome, handle or error,
     * is cached in slot 1.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        SiteFailure cell = SiteFailure.cells.get(1);
        if (cell == null) {
            try {
                cell = SiteFailure.keep(
                        1,
                        java.lang.invoke.MethodHandles.lookup()
                                .findStatic(
                                        BungeeLoginPlugin.class,
                                        "",
                                        java.lang.invoke.MethodType.methodType(
                                                java.lang.Object.class,
                                                new java.lang.Class<?>[]{
                                                        java.lang.invoke.MethodHandles.Lookup.class,
                                                        java.lang.String.class,
                                                        java.lang.invoke.MethodType.class,
                                                }
                                        )
                                ),
                        null
                );
            } catch (ReflectiveOperationException e) {
                cell = SiteFailure.keep(1, null, SiteFailure.failure(e));
            } catch (LinkageError e) {
                cell = SiteFailure.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    /**
     * The (int, long) to String type must match the decodeString signatures exactly, because their
     * invokeExact calls fail on any other type.
     */
    private static java.lang.invoke.MethodType decodeType() {
        return java.lang.invoke.MethodType.methodType(
                java.lang.String.class,
                new java.lang.Class<?>[]{
                        int.class,
                        long.class,
                }
        );
    }

    /**
     * Resolves its call site on first use and caches it in slot 0, then invokes the target.
     * invokeExact needs the (int, long) arguments and the String cast as written. The decodeString
     * methods below follow the same pattern, each with its own slot.
     */
    private static String decodeString10(int p0, long p1) {
        SiteFailure cell = SiteFailure.cells.get(0);
        if (cell == null) {
            try {
                cell = SiteFailure.keep(0, SiteFailure.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError e) {
                cell = SiteFailure.keep(0, null, e);
            }
        }
        try {
            // Exceptions from the target are rethrown as they are through pass, without wrapping.
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable x) {
            throw SiteFailure.pass(x);
        }
    }

    private static String decodeString11(int p0, long p1) {
        // Slot 2, used for the plugin message channel name in sendServerList.
        SiteFailure cell = SiteFailure.cells.get(2);
        if (cell == null) {
            try {
                cell = SiteFailure.keep(2, SiteFailure.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError e) {
                cell = SiteFailure.keep(2, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable x) {
            throw SiteFailure.pass(x);
        }
    }

    private static String decodeString12(int p0, long p1) {
        // Slot 3, used for the separator that joins the server entries.
        SiteFailure cell = SiteFailure.cells.get(3);
        if (cell == null) {
            try {
                cell = SiteFailure.keep(3, SiteFailure.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError e) {
                cell = SiteFailure.keep(3, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable x) {
            throw SiteFailure.pass(x);
        }
    }

    private static String decodeString13(int p0, long p1) {
        // Slot 4, used for the log prefix on a plugin name mismatch.
        SiteFailure cell = SiteFailure.cells.get(4);
        if (cell == null) {
            try {
                cell = SiteFailure.keep(4, SiteFailure.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError e) {
                cell = SiteFailure.keep(4, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable x) {
            throw SiteFailure.pass(x);
        }
    }

    private static String decodeString14(int p0, long p1) {
        // Slot 5, used for the log suffix on a plugin name mismatch.
        SiteFailure cell = SiteFailure.cells.get(5);
        if (cell == null) {
            try {
                cell = SiteFailure.keep(5, SiteFailure.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError e) {
                cell = SiteFailure.keep(5, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable x) {
            throw SiteFailure.pass(x);
        }
    }

    private static String decodeString15(int p0, long p1) {
        // Slot 6, used for the author that verifyDescription compares against.
        SiteFailure cell = SiteFailure.cells.get(6);
        if (cell == null) {
            try {
                cell = SiteFailure.keep(6, SiteFailure.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError e) {
                cell = SiteFailure.keep(6, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable x) {
            throw SiteFailure.pass(x);
        }
    }

    private static String decodeString16(int p0, long p1) {
        // Slot 7, used for the log message on an author mismatch.
        SiteFailure cell = SiteFailure.cells.get(7);
        if (cell == null) {
            try {
                cell = SiteFailure.keep(7, SiteFailure.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError e) {
                cell = SiteFailure.keep(7, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable x) {
            throw SiteFailure.pass(x);
        }
    }
}
