/*
 * Adapts a BungeeCord proxy plugin to the AuthHandler2 interface: most methods either hand the
 * wrapped delegate, and often its proxy, to a platform-specific handler or forward a lifecycle
 * call to it. Text for the server list and for the name and author warnings is kept as encrypted
 * Base64 entries and fetched through private helpers. Each helper links a call site once, through
 * the bootstrap method, to method a, which decrypts an entry with a DES key spec and caches it.
 * The static initialiser must size both string arrays and fill the encrypted table before any
 * helper runs. All links live in the shared CallSiteLinker.cells array, where the first stored
 * link for a slot is reused on later calls.
 */
package com.prisarel.login;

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
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.PluginDescription;

/**
 * Lombok generates a constructor that takes only the final delegate field; every other field is
 * static and shared by all instances.
 */
@RequiredArgsConstructor
@SuppressWarnings("deprecation")
final class BungeePlatform implements AuthHandler2 {
    /**
     * Index and key fields come in sets, one set per text helper; before each call, some keys are
     * combined with their matching mask by XOR and some indexes by AND, as showRegisterScreen and
     * verifyPassword show.
     */
    private static long entrySeparatorKey;
    private static long expectedAuthorKeyMask;
    private static long authorWarningKeyMask;
    private static int nameMismatchResult;
    private static long listDelimiterKey;
    /**
     * Integer.reverse(0) is 0, so showLoginScreen passes false for this flag.
     */
    private static int debug = Integer.reverse(0);
    private final AbstractLoginPlugin2 delegate;
    private static int expectedAuthorIndex;
    private static int authorWarningIndex;
    /**
     * Cache parallel to encryptedStrings; a slot stays null until method a first decrypts that
     * index.
     */
    private static String[] decodedStrings;
    private static int encryptedStringCount;
    private static int nameWarningSuffixIndex;
    private static int authorMismatchResult;
    private static long expectedAuthorKey;
    private static int entrySeparatorIndex;
    /**
     * Java masks int shift distances to five bits, so this rotates 2 right by one: 2 >>> 1 is 1
     * and 2 << 31 overflows to 0, giving 1, which showLoginScreen reads as true.
     */
    private static int verbose = 2 >>> 33 | 2 << -33;
    private static int nameWarningPrefixIndex;
    private static String[] encryptedStrings;
    /**
     * Rotating 0 still gives 0, so getConfig passes false for its last argument.
     */
    private static int enabled = (0 >>> 243 | 0 << ~243 + 1) & ~0;
    private static long nameWarningPrefixKey;
    private static long listTitleKey;
    private static int defaultCheckResult;
    private static long authorWarningKey;
    private static int decodedStringCount;
    private static long listDelimiterKeyMask;
    private static int authorWarningArgCount;
    /**
     * Assigned in loadEncryptedStrings, where it is XORed with a constant to build the table key.
     */
    private static long stringSeed;
    private static int nameWarningPrefixIndexMask;
    private static int listDelimiterIndex;
    private static long nameWarningSuffixKeyMask;
    private static long nameWarningSuffixKey;
    private static int entrySeparatorIndexMask;
    private static int listTitleIndex = (0 >>> 145 | 0 << ~145 + 1) & ~0;
    private static int nameWarningArgCount;
    private static long listTitleKeyMask;

    static {
        // Every index and key is assigned before the arrays are created, and the arrays before
        // loadEncryptedStrings, because that method writes into encryptedStrings.
        listTitleKey = Long.reverse(6097777243849065156L);
        listTitleKeyMask = Long.reverse(3026418949592973312L);
        listDelimiterIndex = (8192 >>> 45 | 8192 << ~45 + 1) & ~0;
        listDelimiterKey = Long.reverse(6097777243849065156L);
        listDelimiterKeyMask = Long.reverse(3026418949592973312L);
        defaultCheckResult = (0 >>> 110 | 0 << -110) & ~0;
        nameWarningPrefixIndex = 16384 >>> 205 | 16384 << ~205 + 1;
        nameWarningPrefixIndexMask = -1 >>> 56 | -1 << -56;
        nameWarningPrefixKey = Long.reverse(9124196193442038468L);
        nameWarningSuffixIndex = Integer.reverse(-1073741824);
        nameWarningSuffixKey = Long.reverse(6097777243849065156L);
        nameWarningSuffixKeyMask = Long.reverse(3026418949592973312L);
        nameWarningArgCount = Integer.reverse(0);
        nameMismatchResult = (8192 >>> 77 | 8192 << ~77 + 1) & ~0;
        expectedAuthorIndex = Integer.reverse(536870912);
        expectedAuthorKey = Long.reverse(6097777243849065156L);
        expectedAuthorKeyMask = Long.reverse(3026418949592973312L);
        authorWarningIndex = 10240 >>> 107 | 10240 << -107;
        authorWarningKey = Long.reverse(6097777243849065156L);
        authorWarningKeyMask = Long.reverse(3026418949592973312L);
        authorWarningArgCount = Integer.reverse(0);
        authorMismatchResult = Integer.reverse(Integer.MIN_VALUE);
        entrySeparatorIndex = 3072 >>> 137 | 3072 << -137;
        entrySeparatorIndexMask = (-1 >>> 42 | -1 << ~42 + 1) & ~0;
        entrySeparatorKey = Long.reverse(9124196193442038468L);
        // Integer.reverse of this value is 7, matching the seven slots, 0 to 6, that
        // loadEncryptedStrings fills; method a throws ArrayIndexOutOfBoundsException for any index
        // of 7 or more.
        decodedStringCount = Integer.reverse(-536870912);
        encryptedStringCount = Integer.reverse(-536870912);
        decodedStrings = new String[decodedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        loadEncryptedStrings();
    }

    @Override
    public PayloadCodec getSession() {
        // Each of these factory methods builds a new handler on every call; nothing is cached
        // here.
        return new PluginChannelHandler2(delegate);
    }

    @Override
    public ModuleHook getProfile() {
        return new CommandFilter3(delegate);
    }

    @Override
    public ModuleHook getSettings() {
        return new PlayerSessionListener(delegate, delegate.getProxy());
    }

    @Override
    public AccountRepository getState() {
        ProxyServer proxy = delegate.getProxy();
        // The account repository gets the delegate, the proxy and a sender wrapper around the
        // proxy console.
        return new BungeeAdapter(delegate, proxy, CommandSenderProxy.create(proxy, proxy.getConsole()));
    }

    @Override
    public TaskScheduler toggle(boolean async) {
        // The scheduler is built from the plugin alone, whatever value async has.
        return new BungeeTaskScheduler(delegate.getPlugin());
    }

    @Override
    public AuthMessages getConfig() {
        ProxyServer proxy = delegate.getProxy();
        String version = proxy.getVersion();
        // The proxy version fills both version arguments; with enabled at 0 the final flag is
        // false.
        return new AuthMessages(proxy.getName(), version, version, PlatformConstants.second, enabled != 0);
    }

    @Override
    public void save() {
        // save maps to the delegate's reload hook and disconnect maps to its stop hook, not to
        // methods of the same name.
        delegate.onReload();
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public void close() {
        delegate.close();
    }

    @Override
    public void disconnect() {
        delegate.onStop();
    }

    @Override
    public Hook[] getHandlers() {
        return delegate.getCommandClasses();
    }

    @Override
    public void showLoginScreen() {
        // With the static values above this sets up logging with debug false and verbose true.
        ErrorLogger.setup(delegate, debug != 0, verbose != 0);
    }

    @Override
    public void showRegisterScreen() {
        try {
            Map<String, ServerInfo> servers = delegate.getServers();
            // A null or empty map adds nothing to the log details.
            if (servers == null || servers.isEmpty()) {
                return;
            }
            // Each server becomes one line made of its name, the decrypted separator and its
            // socket address, so three servers give three lines in map order.
            List<String> lines = servers.entrySet().stream()
                    .map((e) -> e.getKey() + entrySeparator(entrySeparatorIndex & entrySeparatorIndexMask, entrySeparatorKey)
                            + e.getValue().getSocketAddress())
                    .collect(Collectors.toList());
            // The lines are joined with the decrypted delimiter and stored as a single detail
            // entry under the decrypted title.
            delegate.core.getPluginLogger().getDetails().add(listTitle(listTitleIndex, listTitleKey ^ listTitleKeyMask),
                    String.join(listDelimiter(listDelimiterIndex, listDelimiterKey ^ listDelimiterKeyMask), lines));
        } catch (NoSuchMethodError ignore) {
            // the server map is not available on this proxy
        }
    }

    @Override
    public boolean verifyPassword(String str) {
        // Worked through the static initialiser, defaultCheckResult is 0 and both mismatch results
        // are 1, so the method returns false only when name and author both match.
        int result = defaultCheckResult;
        PluginDescription description = delegate.getPlugin().getDescription();
        String name = description.getName();
        // A null str counts as a mismatch, because equals is called on the description name.
        if (!name.equals(str)) {
            ErrorLogger.warn(nameWarningPrefix(nameWarningPrefixIndex & nameWarningPrefixIndexMask, nameWarningPrefixKey) + name
                    + nameWarningSuffix(nameWarningSuffixIndex, nameWarningSuffixKey ^ nameWarningSuffixKeyMask),
                    new Object[nameWarningArgCount]);
            result = nameMismatchResult;
        }

        String author = description.getAuthor();
        // If the description has no author, this call throws NullPointerException before any
        // comparison is made.
        if (!author.equals(expectedAuthor(expectedAuthorIndex, expectedAuthorKey ^ expectedAuthorKeyMask))) {
            ErrorLogger.warn(authorWarning(authorWarningIndex, authorWarningKey ^ authorWarningKeyMask),
                    new Object[authorWarningArgCount]);
            // This assignment overwrites any earlier result, so when both checks fail the author
            // result is the one returned.
            result = authorMismatchResult;
        }

        // the low bit is set when a check failed
        return (result & 1) != 0;
    }

    // Decrypts and caches a string table entry; the bootstrap method finds it by this name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is XORed with two constants, so every helper's key pair must already
        // be combined exactly as its call site does.
        long key = seed ^ 0x54L ^ 0xd0f2a9b696eab82L;
        // Decryption runs only for an empty slot; later calls return the cached String without
        // touching the cipher.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory is rethrown unchecked, without
                // the original exception as its cause.
                throw new RuntimeException(StringDecoder7.A("", (byte) 33, 65));
            }
            // The 64-bit key is split big-endian into eight bytes; for example, 0x0102030405060708
            // gives {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] raw = new byte[8];
            raw[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                raw[i] = (byte) (key << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, so it must match the IV used when the table entries were
            // encrypted.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void loadEncryptedStrings() {
        try {
            // The seed is stored in a static field and turned into a table key the same way method
            // a turns its seed into a key.
            stringSeed = 2540497280819394858L;
            long key = stringSeed ^ 0xd0f2a9b696eab82L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] raw = new byte[8];
            raw[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                raw[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            // With passes set to 1, only case 0 runs and fills slots 0 to 6.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 25, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 25, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 25, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 25, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 25, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 25, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 25, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 25, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 25, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 25, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 25, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 25, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 25, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 25, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 25, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 25, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Checked exceptions leave through rethrow undeclared; thrown from the static
            // initialiser, they surface as ExceptionInInitializerError, and the class is then
            // unusable.
            throw rethrow(t);
        }
    }

    // Bootstrap method that links each string call site to the decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by the built name and descriptor, adapts it with
            // asType to the requested call site type, and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(BungeePlatform.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 23, 67),
                            BungeePlatform.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The failure message includes the requested name and type, and the original exception
            // is kept as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 23, 70) + name
                    + StringDecoder7.F("", (byte) 23, 70) + type.toString(), e);
        }
    }

    /**
     * Because of erasure the cast to T is unchecked, so any Throwable, checked or not, is thrown
     * as is; the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0: on the first call it links a call site of siteType through the bootstrap
     * handle, and on later calls it reuses the stored site.
     */
    private static String entrySeparator(int index, long key) {
        CallSiteLinker keeper = CallSiteLinker.cells.get(0);
        if (keeper == null) {
            try {
                keeper = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored in place of the site, so every later call rethrows the
                // same error instead of linking again.
                keeper = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact type (int, long) returning String, which siteType
            // provides and the cast to String keeps.
            return (String) ((CallSite) keeper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw CallSiteLinker.pass(thr);
        }
    }

    /**
     * Cell 1 holds the bootstrap method handle that all seven text helpers share.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BungeePlatform.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException roe) {
                // Reflective failures are converted into the matching LinkageError before being
                // stored, so get() can throw them unchecked.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(roe));
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(1, null, le);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches the signature of bootstrap, which is (Lookup, String, MethodType) returning
        // Object.
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType siteType() {
        // Matches the parameters of method a and the invokeExact calls in every helper.
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    /**
     * Same linking pattern as entrySeparator, using cell 2; showRegisterScreen uses it for the
     * detail title.
     */
    private static String listTitle(int index, long key) {
        CallSiteLinker keeper = CallSiteLinker.cells.get(2);
        if (keeper == null) {
            try {
                keeper = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                keeper = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) keeper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw CallSiteLinker.pass(thr);
        }
    }

    /**
     * Same pattern with cell 3; its result joins the server lines.
     */
    private static String listDelimiter(int index, long key) {
        CallSiteLinker keeper = CallSiteLinker.cells.get(3);
        if (keeper == null) {
            try {
                keeper = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                keeper = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) keeper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw CallSiteLinker.pass(thr);
        }
    }

    /**
     * Same pattern with cell 4; its text comes before the plugin name in the name warning.
     */
    private static String nameWarningPrefix(int index, long key) {
        CallSiteLinker keeper = CallSiteLinker.cells.get(4);
        if (keeper == null) {
            try {
                keeper = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                keeper = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) keeper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw CallSiteLinker.pass(thr);
        }
    }

    /**
     * Same pattern with cell 5; its text follows the plugin name in the name warning.
     */
    private static String nameWarningSuffix(int index, long key) {
        CallSiteLinker keeper = CallSiteLinker.cells.get(5);
        if (keeper == null) {
            try {
                keeper = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                keeper = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) keeper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw CallSiteLinker.pass(thr);
        }
    }

    /**
     * Same pattern with cell 6; its result is compared with the plugin author.
     */
    private static String expectedAuthor(int index, long key) {
        CallSiteLinker keeper = CallSiteLinker.cells.get(6);
        if (keeper == null) {
            try {
                keeper = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                keeper = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) keeper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw CallSiteLinker.pass(thr);
        }
    }

    /**
     * Same pattern with cell 7; its text is logged when the author does not match.
     */
    private static String authorWarning(int index, long key) {
        CallSiteLinker keeper = CallSiteLinker.cells.get(7);
        if (keeper == null) {
            try {
                keeper = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                keeper = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) keeper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw CallSiteLinker.pass(thr);
        }
    }

    /**
     * Holds either a linked value or the LinkageError met while linking it.
     */
    private static final class CallSiteLinker {

        /**
         * Eight slots are used: 0 and 2 to 7 by the text helpers, and 1 by the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker>
                cells = new AtomicReferenceArray<>(8);

        final Object v;
        final LinkageError err;

        CallSiteLinker(Object v, LinkageError err) {
            this.v = v;
            this.err = err;
        }

        /**
         * compareAndSet lets only the first stored cell for an id win; a thread that loses the
         * race returns the winner's cell, so all callers share one value or one error.
         */
        static CallSiteLinker keep(int id, Object v, LinkageError err) {
            CallSiteLinker result = new CallSiteLinker(v, err);
            cells.compareAndSet(id, null, result);
            return cells.get(id);
        }

        /**
         * A stored error is thrown again on every call, not just the first one.
         */
        Object get() {
            if ((err != null)) {
                throw err;
            }
            return v;
        }

        /**
         * args are the lookup, the name and the requested type; the bootstrap result must be a
         * CallSite whose target type equals args[2].
         */
        static Object site(MethodHandle method, Object... args) {
            try {
                Object result = method.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                Object requested = args[2];
                MethodType canonic = ((CallSite) result).getTarget().type();
                if (!canonic.equals(requested)) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error ex) {
                // Errors pass through unchanged, while other throwables are wrapped in
                // BootstrapMethodError, as JVM linking does.
                throw ex;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle method, Object... args) {
            try {
                // The handle must take at least two parameters, and the first must be a Lookup, or
                // linking fails.
                if ((method.type().parameterCount() < 2 || method.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                // identity on the class in args[2] casts the bootstrap result to that type,
                // throwing ClassCastException on a mismatch.
                return MethodHandles.identity((Class<?>) args[2]).invoke(method.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError with the
         * same message and that exception as its cause; a cause that is already a LinkageError is
         * returned directly.
         */
        static LinkageError failure(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError)
                return (LinkageError) roe.getCause();
            LinkageError out = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException)
                out = new IllegalAccessError(roe.getMessage());
            if (roe instanceof NoSuchMethodException)
                out = new NoSuchMethodError(roe.getMessage());
            if (roe instanceof NoSuchFieldException)
                out = new NoSuchFieldError(roe.getMessage());
            out.initCause((roe.getCause() != null ? roe.getCause() : roe));
            return out;
        }

        /**
         * Same unchecked rethrow as rethrow, so the helpers can throw whatever the linked target
         * raised.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thr)
                throws T {
            throw (T) thr;
        }
    }

}
