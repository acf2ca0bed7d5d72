package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BungeeLoader;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;

public class ProxyCore implements LoaderBootstrap,
        MessageDelegate, PlatformPlugin {

    private static Method serversMethod;

    private final LoginPluginApi logger;
    private final BungeeLoader loader;
    private final ProxyEventListener listener;
    final CallSiteStrings2 core;

    /**
     * constantA5 is Integer.reverse(Integer.MIN_VALUE), which is 1, so a new instance reports
     * enabled before load() runs.
     */
    private boolean enabled = constantA5 != 0;

    public ProxyCore(BungeeLoader loader, String moduleName) {
        this.loader = loader;
        // The listener and core receive this before logger is assigned. Fields set on later lines
        // are still null while those constructors run.
        this.listener = new ProxyEventListener(this);
        this.core = new CallSiteStrings2(moduleName, this.loader.getVersion(), this);
        this.logger = new LoggerAdapter(loader.getLogger());
    }

    protected void onStartup() {
        if (this.core.hasPreferred()) {
            this.core.getModule().onStartup();
        }
    }

    protected void onPreload() {
        if (this.core.hasPreferred()) {
            this.core.getModule().onPreload();
        }
    }

    @Nullable
    public Map<String, ServerInfo> getServers() {
        // The method is called with an empty argument array (constantBg is 0). The result is null
        // whenever invokeOrNull gives null, so callers must check.
        return (Map<String, ServerInfo>) ReflectionUtils.invokeOrNull(serversMethod, getProxy(), new Object[constantBg]);
    }

    public ProxyServer getProxy() {
        return this.loader.getProxy();
    }

    public void load() {
        // constantB2 evaluates to 1, so enabled is true by the time runAuthFlow starts.
        this.enabled = constantB2 != 0;
        this.core.runAuthFlow();
    }

    protected void onReload() {
        if (this.core.hasPreferred()) {
            this.core.getModule().onReload();
        }
    }

    @Override
    public void reload() {
        // enabled is cleared before the unload, so isEnabled is already false while PluginUnloader
        // runs.
        this.enabled = constantE != 0;
        PluginUnloader.unloadPlugin(this.loader);
    }

    public void enable() {
        this.core.load();
    }

    protected void onShutdown() {
        if (this.core.hasPreferred()) {
            this.core.getModule().onShutdown();
        }
    }

    public void disable() {
        // Shutdown runs before enabled is cleared (constantC is 0), so code running during
        // core.shutdown() still sees isEnabled() as true.
        this.core.shutdown();
        this.enabled = constantC != 0;
    }

    protected PluginInfo2[] newCommandArray() {
        // constantD is 0, so the result is always an empty array. Its runtime type is
        // PluginInfo[], so storing any other PluginInfo2 would throw ArrayStoreException.
        return new PluginInfo[constantD];
    }

    @Override
    public Object getPlugin() {
        return getPluginLoader();
    }

    public BungeeLoader getPluginLoader() {
        return this.loader;
    }

    @Override
    public TaskScheduler getConfig() {
        // The returned value must come from getCallbacks() as a BungeeTaskScheduler, otherwise
        // this throws ClassCastException.
        return getAuthManager();
    }

    public BungeeTaskScheduler getAuthManager() {
        return (BungeeTaskScheduler) this.core.getCallbacks();
    }

    @Override
    public CallSiteStrings2 getSink() {
        return this.core;
    }

    @Override
    public String getName() {
        return this.core.moduleName;
    }

    @Override
    public String getVersion() {
        // The value comes from the core's channel field, not from loader.getVersion().
        return this.core.channel;
    }

    @Override
    public JsonPacketCodec getSettings() {
        return getSettingsManager();
    }

    public ChannelRegistrar4 getSettingsManager() {
        // ClassCastException if the core's delegate is not a ChannelRegistrar4.
        return (ChannelRegistrar4) this.core.getDelegate();
    }

    @Override
    public AccountStore getListener() {
        return this.listener;
    }

    @Override
    public LoginPluginApi getLogger() {
        return this.logger;
    }

    @Override
    public File getFile() {
        return this.loader.getDataFolder();
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public String toString() {
        return this.core.toString();
    }

    @Override
    public Object queryValue(int id) {
        switch (id) {
            case 0: {
                Map<String, InetSocketAddress> addresses = new HashMap<>();
                try {
                    // The file is resolved two levels above the data folder. If either parent is
                    // null, the resulting exception falls into the catch below and yields the
                    // fallback string.
                    FileStore databaseAPI = new FileStore(new File(this.getFile().getParentFile().getParentFile(),
                            decryptSite3(constantF, constantG ^ constantH)));
                    // Names come from the keys of one section. Each value is then read from a key
                    // built as prefix + name + suffix.
                    for (String name : databaseAPI.keys(decryptSite4(constantI & constantJ, constantK))) {
                        String value = databaseAPI.getString(decryptSite5(constantL, constantM ^ constantN) + name
                                + decryptSite6(constantO, constantP ^ constantQ));

                        // Missing or empty values are skipped, so the entry is left out of the
                        // output rather than printed with a default.
                        if (value != null && !value.isEmpty()) {
                            String[] addressData = value.split(decryptSite7(constantR, constantS ^ constantT));
                            // The first part is the host. A second part, when present, is parsed
                            // as the port, with 0 as the parse fallback. With no second part, the
                            // port is 0 (constantY).
                            String address = addressData[constantU];
                            int port = addressData.length > constantV
                                    ? SecureValues.parseInteger(addressData[constantW], Integer.valueOf(constantX)).intValue()
                                    : constantY;
                            // Constructing the address may trigger a name lookup. An out-of-range
                            // port throws here, and the catch then replaces the whole result with
                            // the fallback string.
                            addresses.put(name, new InetSocketAddress(address, port));
                        }
                    }

                } catch (Throwable e) {
                    // Any failure while reading discards the entries collected so far. The caller
                    // gets one fixed string instead of a partial list.
                    return decryptSite8(constantZ & constantAa, constantAb);
                }

                // local or unresolvable addresses are masked in the output
                StringBuilder joiner = new StringBuilder();
                // Output order follows HashMap iteration, not file order. A name seen twice keeps
                // only its last address.
                for (InetSocketAddress address : addresses.values()) {
                    int masked;
                    String ip;
                    if (!address.isUnresolved()) {
                        InetAddress inetAddress = address.getAddress();
                        // Loopback, wildcard, or local-range addresses get masked = 1. Any other
                        // resolved address gets 0 and is printed as is.
                        masked = !inetAddress.isLoopbackAddress()
                                && !inetAddress.isAnyLocalAddress()
                                && !IpRangeMatcher.LOCAL_IPV4_MATCHER.matches(inetAddress)
                                && !IpRangeMatcher.LOCAL_IPV6_MATCHER.matches(inetAddress)
                                && !IpRangeMatcher.ANY_ADDRESS_MATCHER.matches(inetAddress) ? constantAd : constantAc;
                        ip = inetAddress.getHostAddress();
                    } else {
                        masked = constantAe;
                        ip = address.getHostName();
                        // A host name that is null counts as masked (constantAf evaluates to 1). A
                        // name that fails the retry lookup is masked too (constantAg evaluates to
                        // 1).
                        if (ip == null) {
                            masked = constantAf;
                        } else {
                            try {
                                ip = InetAddress.getByName(ip).getHostAddress();
                            } catch (UnknownHostException ex) {
                                masked = constantAg;
                            }
                        }
                    }

                    // The separator is added only between entries, so a single entry has none in
                    // front.
                    if (joiner.length() > 0) {
                        joiner.append(decryptSite9(constantAh, constantAi));
                    }

                    if (masked != 0) {
                        joiner.append(decryptSite10(constantAj & constantAk, constantAl));
                    } else {
                        joiner.append(ip);
                    }
                    // Each entry ends with a separator and the port, so the port appears even when
                    // the address is masked.
                    joiner.append(decryptSite11(constantAm, constantAn ^ constantAo));
                    joiner.append(address.getPort());
                }
                return joiner.toString();
            }

            case 1:
                try {
                    FileStore fileStore = new FileStore(
                            new File(this.getFile().getParentFile().getParentFile(),
                                    decryptSite13(constantAp & constantAq, constantAr)));
                    Collection<Map<String, Object>> users =
                            (Collection<Map<String, Object>>) fileStore.getValue(decryptSite12(constantAs, constantAt));
                    // Only the first element of the collection is read, in its iteration order. A
                    // missing or empty collection gives 0.
                    if (users == null || users.isEmpty()) {
                        return constantAu;
                    }
                    String stringAddress =
                            (String) users.iterator().next().get(decryptSite14(constantAv, constantAw));
                    // A missing or empty address on that first entry gives 0 instead of failing.
                    if (stringAddress == null || stringAddress.isEmpty()) {
                        return constantAx;
                    }
                    String[] addressData = stringAddress.split(decryptSite15(constantAy, constantAz ^ constantBa));
                    // The port is the second part when one exists, otherwise 0, so a bare host and
                    // a missing port look the same to the caller.
                    return addressData.length > constantBb
                            ? SecureValues.parseInteger(addressData[constantBc], Integer.valueOf(constantBd)).intValue()
                            : constantBe;
                } catch (Throwable e) {
                    // Any failure returns 0 as well. Callers cannot tell a read error from an
                    // absent port.
                    return constantBf;
                }
            default:
                // Unknown ids return null, not a fallback value.
                return null;
        }
    }

    // Decrypts and caches the string at the given index; linked by name from c(...)
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The 64-bit key input comes from l and is mixed with two fixed values. Callers must pass
        // the same l that the table entry was built for.
        long k = l ^ 0x30L ^ 0x9ab14e9278a1ee00L;
        // Each index is decrypted at most once. Later calls return the cached string from
        // decodedStrings.
        if (decodedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (35 + 33), (byte) (48 + 21), (byte) (75 + 8),
                        (byte) (32 + 15), (byte) (34 + 33), (byte) (27 + 39), (byte) (21 + 46), (byte) (28 + 19),
                        (byte) (16 + 64), (byte) (11 + 64), (byte) (24 + 43), (byte) (49 + 34), (byte) (18 + 35), 80,
                        (byte) (25 + 72), (byte) (13 + 87), 100, (byte) (29 + 76), (byte) (49 + 61), (byte) (3 + 100)},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (23 + 45), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("\u01a6\u01b3\u01b2\u0175\u01b5\u01b1\u01ac\u01b5\u01c0\u01af\u017c\u01ba\u01be\u01b7\u01ba\u01c0\u0182\u051c\u051c\u051f\u051c\u04ec\u0510\u0511\u051b\u0516\u04f0\u051f\u0510\u0512\u052a", (byte) 98, 66));
            }
            // The 8 key bytes are k in big-endian order. For example, k = 0x0102030405060708 gives
            // bytes 01 02 03 04 05 06 07 08. The shift pair keeps only the byte that starts 8*i
            // bits from the top.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The table entry is Base64-decoded first, and the
            // plaintext is read as UTF-8.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return decodedStrings[n];
    }

    // Bootstrap for the string call sites, looked up by name from bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType mt) {
        // The name argument is used only in the failure message below, so every string call site
        // links to the same static method. asType adapts that method to the type the caller
        // requested.
        try {
            return new MutableCallSite(lookup.findStatic(ProxyCore.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0422\u0444\u0446\u0426\u044a\u0469\u0461\u0477\u0463\u0432\u0470\u0466\u0474\u046e\u0437\u045c\u047e\u047d\u0475\u047b\u0475\u044a", (byte) 23, 68), ProxyCore.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes a RuntimeException that carries the call
            // site's name and type. site() then wraps it as BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.D("\u045d\u046a\u0469\u042c\u046c\u0468\u0463\u046c\u0477\u0466\u0433\u0471\u0475\u046e\u0471\u0477\u0439\u07d3\u07d3\u07d6\u07d3\u07a3\u07c7\u07c8\u07d2\u07cd\u07a7\u07d6\u07c7\u07c9\u07e1\u0453", (byte) 23, 68) + name + StringDecoder7.B("\u00e7", (byte) 23, 66) + mt.toString(), e);
        }
    }

    private static int constantBc;
    private static int constantD;
    private static int constantBe;
    private static long constantQ;
    private static long constantAi;
    private static int constantAx;
    private static int constantAd;
    private static int constantF;
    private static String[] decodedStrings;
    private static int constantY;
    private static int constantC;
    private static int constantAp;
    private static int constantI;
    private static int constantV;
    private static long constantAn;
    private static long constantP;
    private static int constantAv;
    private static long constantAz;
    private static int constantB2;
    private static int constantJ;
    private static int constantAs;
    private static long constantAw;
    private static int constantX;
    private static long constantAr;
    private static int constantBj;
    private static long constantAl;
    private static int constantAh;
    private static int constantAm;
    private static long constantH;
    private static int constantAe;
    private static int constantAg;
    private static int constantBi;
    private static int constantAj;
    private static int constantR;
    private static long constantBr;
    private static int constantW;
    private static long constantM;
    private static long constantG;
    private static int constantU;
    private static int constantBg;
    private static int constantBh;
    private static int constantBn;
    private static int constantL;
    private static int constantAa;
    private static String[] encodedStrings;
    private static long constantAo;
    private static int constantE;
    private static long constantS;
    private static int constantAc;
    private static int constantBp;
    private static int constantAu;
    private static long constantBo;
    private static int constantBq;
    private static int constantBf;
    private static int constantAf;
    private static int constantBb;
    private static long constantBa;
    private static long constantC2;
    private static int constantAy;
    private static int constantZ;
    private static int constantBd;
    private static long constantK;
    private static long constantT;
    private static int constantBm;
    private static int constantAq;
    private static long constantBl;
    private static long constantAt;
    private static long constantAb;
    private static int constantAk;
    private static int constantO;
    private static int constantA5 = Integer.reverse(Integer.MIN_VALUE);
    private static long constantBk;
    private static long constantN;

    private static final class CallSiteLinkage {

        /**
         * One cell per cached linkage. Cell 1 holds the bootstrap handle; cells 0 and 2..16 hold
         * the call sites of decryptSite0..decryptSite15. Adding a site means growing this array
         * past 17.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
            new AtomicReferenceArray<>(17);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell,
                                    Object value,
                                    LinkageError error) {
            // First writer wins. A thread that loses the race drops its own result and gets the
            // stored one. This way every caller of a cell sees the same call site, or the same
            // error.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A failed link is cached as its error, so every later call of that cell rethrows the
            // same LinkageError. Linking is never retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle factory, Object... args) {
            try {
                Object result = factory.invokeWithArguments(args);
                // The bootstrap result must be a CallSite whose target type equals the requested
                // type (args[2]). The decryptSite methods rely on this because they call
                // invokeExact, which rejects any type mismatch.
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle factory, Object... args) {
            try {
                // The factory must take a Lookup as its first parameter and at least two
                // parameters in all. Otherwise this fails before the factory is invoked.
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = factory.invokeWithArguments(args);
                // Passing the result through identity of the class in args[2] makes a value of the
                // wrong type fail here with ClassCastException, which then becomes a
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError already carried as the cause is returned as is. Otherwise the
            // reflective exception maps to the matching error type. Checks run in order, and later
            // matches replace the IncompatibleClassChangeError default.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the original cause when there is one, else the reflective exception
            // itself, so the root failure stays in the stack trace.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Throws the given Throwable unchecked. T is inferred as RuntimeException at each call
         * site, so checked exceptions get through without being declared. The RuntimeException
         * return type only lets callers write "throw pass(e)" so the compiler sees the path end.
         * The method never actually returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The bootstrap handle is resolved once and cached in cell 1. A lookup failure is cached
        // as well and rethrown by binding.get() on every call.
        CallSiteLinkage binding = CallSiteLinkage.cells.get(1);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ProxyCore.class, "c",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                binding = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                binding = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) binding.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptSiteType() {
        // Must stay (int, long) -> String. It is both the type requested from the bootstrap and
        // the exact type used by invokeExact in every decryptSite method.
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decryptSite0(int n, long l) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(0);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                binding = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(n, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite1(int n, long l) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(2);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                binding = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(n, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite2(int n, long l) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(3);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                binding = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(n, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite3(int n, long l) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(4);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                binding = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(n, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite4(int n, long l) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(5);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                binding = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(n, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite5(int n, long l) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(6);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                binding = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(n, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite6(int n, long l) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(7);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                binding = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(n, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite7(int n, long l) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(8);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                binding = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(n, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite8(int n, long l) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(9);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                binding = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(n, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite9(int n, long l) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(10);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                binding = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(n, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite10(int n, long l) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(11);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                binding = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(n, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite11(int n, long l) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(12);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                binding = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(n, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite12(int n, long l) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(13);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                binding = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(n, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite13(int n, long l) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(14);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                binding = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(n, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite14(int n, long l) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(15);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                binding = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(n, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite15(int n, long l) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(16);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptSiteType()),
                        null);
            } catch (LinkageError e) {
                binding = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(n, l);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    static {
        constantB2 = Integer.reverse(Integer.MIN_VALUE);
        constantC = (0 >>> 70 | 0 << ~70 + 1) & ~0;
        constantD = Integer.reverse(0);
        constantE = 0 >>> 127 | 0 << -127;
        constantF = 0 >>> 186 | 0 << ~186 + 1;
        constantG = Long.reverse(1810761967509216673L);
        constantH = Long.reverse(864691128455135232L);
        constantI = Integer.reverse(Integer.MIN_VALUE);
        constantJ = Integer.reverse(-1);
        constantK = Long.reverse(1522531591357504929L);
        constantL = 268435456 >>> 155 | 268435456 << -155;
        constantM = Long.reverse(1810761967509216673L);
        constantN = Long.reverse(864691128455135232L);
        constantO = 1610612736 >>> 157 | 1610612736 << ~157 + 1;
        constantP = Long.reverse(1810761967509216673L);
        constantQ = Long.reverse(864691128455135232L);
        constantR = 262144 >>> 144 | 262144 << ~144 + 1;
        constantS = Long.reverse(1810761967509216673L);
        constantT = Long.reverse(864691128455135232L);
        constantU = (0 >>> 203 | 0 << ~203 + 1) & ~0;
        constantV = Integer.reverse(Integer.MIN_VALUE);
        constantW = 4194304 >>> 150 | 4194304 << -150;
        constantX = Integer.reverse(0);
        constantY = (0 >>> 30 | 0 << -30) & ~0;
        constantZ = 20971520 >>> 54 | 20971520 << -54;
        constantAa = -1 >>> 241 | -1 << -241;
        constantAb = Long.reverse(1522531591357504929L);
        constantAc = Integer.reverse(Integer.MIN_VALUE);
        constantAd = 0 >>> 66 | 0 << -66;
        constantAe = Integer.reverse(0);
        constantAf = 4194304 >>> 182 | 4194304 << -182;
        constantAg = 16 >>> 228 | 16 << ~228 + 1;
        constantAh = (384 >>> 134 | 384 << -134) & ~0;
        constantAi = Long.reverse(1522531591357504929L);
        constantAj = (28672 >>> 108 | 28672 << ~108 + 1) & ~0;
        constantAk = -1 >>> 179 | -1 << -179;
        constantAl = Long.reverse(1522531591357504929L);
        constantAm = 8 >>> 64 | 8 << -64;
        constantAn = Long.reverse(1810761967509216673L);
        constantAo = Long.reverse(864691128455135232L);
        constantAp = (75497472 >>> 215 | 75497472 << -215) & ~0;
        constantAq = Integer.reverse(-1);
        constantAr = Long.reverse(1522531591357504929L);
        constantAs = Integer.reverse(1342177280);
        constantAt = Long.reverse(1522531591357504929L);
        constantAu = Integer.reverse(0);
        constantAv = Integer.reverse(-805306368);
        constantAw = Long.reverse(1522531591357504929L);
        constantAx = Integer.reverse(0);
        constantAy = Integer.reverse(805306368);
        constantAz = Long.reverse(1810761967509216673L);
        constantBa = Long.reverse(864691128455135232L);
        constantBb = Integer.reverse(Integer.MIN_VALUE);
        constantBc = Integer.reverse(Integer.MIN_VALUE);
        constantBd = (0 >>> 207 | 0 << ~207 + 1) & ~0;
        constantBe = Integer.reverse(0);
        constantBf = (0 >>> 125 | 0 << -125) & ~0;
        constantBg = Integer.reverse(0);
        constantBh = Integer.reverse(134217728);
        constantBi = Integer.reverse(134217728);
        constantBj = (26 >>> 225 | 26 << -225) & ~0;
        constantBk = Long.reverse(1810761967509216673L);
        constantBl = Long.reverse(864691128455135232L);
        constantBm = (0 >>> 127 | 0 << -127) & ~0;
        constantBn = -2147483645 >>> 30 | -2147483645 << ~30 + 1;
        constantBo = Long.reverse(1522531591357504929L);
        constantBp = 0 >>> 93 | 0 << ~93 + 1;
        constantBq = Integer.reverse(-268435456);
        constantBr = Long.reverse(1522531591357504929L);
        // Both arrays must hold index 15, which initEncodedStrings writes.
        // Integer.reverse(134217728) moves bit 27 to bit 4, giving 16.
        decodedStrings = new String[constantBh];
        encodedStrings = new String[constantBi];
        // The order matters. The constants and arrays above must exist before the table is filled,
        // and the table must be filled before decryptSite0 below resolves its first string.
        ProxyCore.initEncodedStrings();
        // Two method names are tried in turn. If neither is found, class initialization fails, so
        // ProxyCore cannot be loaded at all.
        serversMethod = ReflectionUtils.findAccessibleMethod(ProxyServer.class, decryptSite0(constantBj, constantBk ^ constantBl), new Class[constantBm]);
        if (serversMethod == null) {
            serversMethod = ReflectionUtils.findAccessibleMethod(ProxyServer.class, decryptSite1(constantBn, constantBo), new Class[constantBp]);
        }
        if (serversMethod == null) {
            throw new IllegalArgumentException(decryptSite2(constantBq, constantBr));
        }
    }

    /**
     * Same unchecked rethrow as CallSiteLinkage.pass: the generic T hides checked exceptions from
     * the compiler, and the declared return type lets the call sit after "throw".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static void initEncodedStrings() {
        try {
            constantC2 = -8810953581831617384L;
            long k = constantC2 ^ 0x9ab14e9278a1ee00L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (5 + 63), (byte) (12 + 57),
                    (byte) (74 + 9), (byte) (23 + 24), (byte) (47 + 20), (byte) (20 + 46), (byte) (31 + 36),
                    (byte) (43 + 4), (byte) (46 + 34), (byte) (23 + 52), (byte) (23 + 44), (byte) (74 + 9), 53,
                    (byte) (21 + 59), (byte) (30 + 67), 100, (byte) (81 + 19), (byte) (25 + 80), (byte) (32 + 78),
                    (byte) (68 + 35)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (11 + 58), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        // Each entry is the Base64 text that a() later decrypts for the same
                        // index.
                        encodedStrings[0] = StringDecoder7.E("\u051e\u055d\u0533\u056b\u0549\u0558\u054c\u0556\u0542\u0564\u0570\u0573\u054e\u0564\u0552\u052c\u0563\u056b\u0576\u056d\u056b\u056a\u0541\u0542", (byte) 50, 69);
                        encodedStrings[1] = StringDecoder7.E("\u053a\u0538\u0565\u055a\u056b\u053d\u051f\u0558\u0549\u0568\u054d\u0536", (byte) 50, 69);
                        encodedStrings[2] = StringDecoder7.B("\u015c\u013a\u015e\u0159\u014a\u013e\u0151\u0162\u013b\u0131\u0167\u0167\u0167\u0152\u0125\u0139\u0160\u0146\u012b\u016f\u0142\u0139\u0136\u0137", (byte) 50, 66);
                        encodedStrings[3] = StringDecoder7.D("\u04a5\u04c6\u049f\u0491\u04c9\u04b4\u0488\u0497\u0483\u04cc\u04a5\u048a\u04a2\u048c\u04a4\u04b3\u04d1\u04c1\u04ca\u04d0\u04d0\u04d7\u049e\u049f", (byte) 50, 68);
                        encodedStrings[4] = StringDecoder7.A("\u013d\u0149\u012e\u013e\u011f\u015a\u013b\u0142\u0145\u0159\u0132\u012b", (byte) 50, 65);
                        encodedStrings[5] = StringDecoder7.D("\u049f\u04c2\u04a5\u04a0\u049d\u04a7\u049a\u0496\u04a5\u0487\u049e\u0493", (byte) 50, 68);
                        encodedStrings[6] = StringDecoder7.F("\u0526\u0551\u0562\u0524\u052b\u055c\u055e\u053a\u0525\u054c\u053d\u0536", (byte) 50, 70);
                        encodedStrings[7] = StringDecoder7.E("\u0540\u0555\u0529\u0556\u0541\u0539\u054b\u0563\u0568\u0571\u0530\u0536", (byte) 50, 69);
                        encodedStrings[8] = StringDecoder7.F("\u0540\u0538\u0545\u0555\u055d\u0559\u0548\u0542\u053c\u056e\u055f\u0536", (byte) 50, 70);
                        encodedStrings[9] = StringDecoder7.E("\u051e\u055d\u0533\u056b\u0549\u0558\u054c\u0556\u0542\u0564\u0570\u0573\u054e\u0564\u0552\u052c\u0563\u056b\u0576\u056d\u056b\u056a\u0541\u0542", (byte) 50, 69);
                        encodedStrings[10] = StringDecoder7.C("\u04bd\u04b4\u048f\u04c0\u04c2\u04bc\u04c5\u04ac\u049f\u0495\u0487\u04ba\u049b\u049d\u049c\u0491\u04ce\u04a1\u04cb\u04c8\u04c3\u04c7\u049e\u049f", (byte) 50, 67);
                        encodedStrings[11] = StringDecoder7.F("\u0546\u053a\u055d\u0553\u0542\u0534\u052a\u0529\u0521\u054b\u0530\u0536", (byte) 50, 70);
                        encodedStrings[12] = StringDecoder7.B("\u013d\u0149\u012e\u013e\u011f\u015a\u013b\u0142\u0145\u0159\u0132\u012b", (byte) 50, 66);
                        encodedStrings[13] = StringDecoder7.D("\u048d\u04b7\u04b7\u047d\u04c3\u047b\u0499\u0496\u04c3\u0487\u0497\u049c\u04ca\u04b9\u048b\u04a0\u04ab\u048c\u0493\u0491\u0494\u04c7\u049e\u049f", (byte) 50, 68);
                        encodedStrings[14] = StringDecoder7.D("\u048d\u04b7\u04b7\u047d\u04c3\u047b\u0499\u0496\u04c3\u0487\u0499\u04a3\u04cc\u048b\u04a0\u048a\u04cd\u04be\u04b3\u04c4\u0493\u04d7\u049e\u049f", (byte) 50, 68);
                        encodedStrings[15] = StringDecoder7.B("\u0135\u0138\u0133\u0153\u0148\u0133\u0150\u015a\u0120\u0142\u0165\u0121\u0151\u015f\u0124\u0167\u0157\u015b\u0136\u0164\u0168\u012e\u012d\u016e\u0130\u0172\u0172\u0150\u014b\u0179\u0171\u017a\u0139\u0135\u016f\u0147\u014a\u014d\u0158\u0157\u017d\u0157\u017e\u0174\u017d\u0168\u0155\u0158\u0177\u0149\u0156\u014c\u0160\u0189\u017c\u014c\u0154\u0155\u0174\u016b\u018b\u0195\u0191\u0193\u018a\u0158\u017a\u0155\u0194\u0169\u018d\u018f\u018d\u0173\u0178\u0197\u019c\u0192\u0188\u0180\u0178\u018d\u017c\u018f\u01aa\u017a\u01a7\u01a2\u0180\u0195\u01b4\u01b6\u01ad\u0176\u01a6\u016d", (byte) 50, 66);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("\u051e\u055d\u0533\u056b\u0549\u0558\u054c\u0556\u0542\u0564\u056f\u053d\u0568\u0565\u0550\u056a\u0562\u0534\u0555\u0557\u0547\u056a\u0541\u0542", (byte) 50, 70);
                        encodedStrings[1] = StringDecoder7.E("\u053c\u0527\u0532\u0545\u0525\u0529\u056d\u0547\u0567\u0541\u0548\u052d\u056d\u0552\u0572\u054c\u0565\u0558\u0558\u054e\u0532\u057a\u0541\u0542", (byte) 50, 69);
                        encodedStrings[2] = StringDecoder7.C("\u04c4\u04a2\u04c6\u04c1\u04b2\u04a6\u04b9\u04ca\u04a3\u0499\u04cc\u04ba\u04c9\u048f\u04ac\u04c1\u0491\u04ab\u0493\u04c8\u04cf\u04d7\u049e\u049f", (byte) 50, 67);
                        encodedStrings[3] = StringDecoder7.E("\u0548\u0569\u0542\u0534\u056c\u0557\u052b\u053a\u0526\u056f\u0548\u0569\u055e\u0572\u053f\u0535\u0541\u056b\u0572\u056d\u0532\u057a\u0541\u0542", (byte) 50, 69);
                        encodedStrings[4] = StringDecoder7.B("\u0112\u013d\u0137\u0115\u014b\u0157\u0161\u0158\u0135\u0130\u0146\u012b", (byte) 50, 66);
                        encodedStrings[5] = StringDecoder7.B("\u0150\u0128\u0110\u013c\u0131\u011b\u0155\u014b\u0155\u0162\u011d\u012b", (byte) 50, 66);
                        encodedStrings[6] = StringDecoder7.A("\u015c\u014c\u0150\u015f\u011a\u012a\u012c\u0140\u0145\u0135\u0121\u012b", (byte) 50, 65);
                        encodedStrings[7] = StringDecoder7.B("\u0117\u0113\u0117\u0147\u0120\u0121\u0159\u015e\u0164\u011d\u0118\u0163\u013c\u011f\u0139\u0169\u0147\u0135\u013d\u0158\u015f\u016f\u0136\u0137", (byte) 50, 66);
                        encodedStrings[8] = StringDecoder7.A("\u012c\u0134\u0115\u0117\u013a\u0158\u014d\u012f\u0132\u013b\u0164\u012b", (byte) 50, 65);
                        encodedStrings[9] = StringDecoder7.A("\u0113\u0152\u0128\u0160\u013e\u014d\u0141\u014b\u0137\u0159\u0164\u0119\u013b\u015b\u0169\u0127\u013f\u0166\u013e\u0141\u0150\u016f\u0136\u0137", (byte) 50, 65);
                        encodedStrings[10] = StringDecoder7.B("\u0155\u014c\u0127\u0158\u015a\u0154\u015d\u0144\u0137\u012d\u011d\u0124\u015b\u015a\u0156\u0144\u014d\u0141\u0139\u0149\u0149\u0149\u0136\u0137", (byte) 50, 66);
                        encodedStrings[11] = StringDecoder7.E("\u0536\u0545\u0535\u053a\u0526\u0566\u056e\u054b\u055b\u053b\u054c\u056f\u0547\u054c\u0543\u0536\u0537\u056b\u0567\u0532\u0539\u056a\u0541\u0542", (byte) 50, 69);
                        encodedStrings[12] = StringDecoder7.D("\u04b8\u04c2\u04a3\u0490\u0482\u04a1\u0481\u049f\u04bd\u04a5\u04c0\u0493", (byte) 50, 68);
                        encodedStrings[13] = StringDecoder7.C("\u048d\u04b7\u04b7\u047d\u04c3\u047b\u0499\u0496\u04c3\u0487\u0497\u049a\u04d1\u04b0\u04cf\u049f\u04ce\u048b\u04d7\u04c7\u04aa\u04d9\u04db\u0492\u04af\u04b8\u04dd\u0491\u04b2\u04b7\u04b6\u04de", (byte) 50, 67);
                        encodedStrings[14] = StringDecoder7.B("\u0125\u014f\u014f\u0115\u015b\u0113\u0131\u012e\u015b\u011f\u0130\u0158\u015d\u0127\u015c\u0166\u014c\u0162\u0129\u0141\u013a\u015f\u0136\u0137", (byte) 50, 66);
                        encodedStrings[15] = StringDecoder7.C("\u049d\u04a0\u049b\u04bb\u04b0\u049b\u04b8\u04c2\u0488\u04aa\u04cd\u0489\u04b9\u04c7\u048c\u04cf\u04bf\u04c3\u049e\u04cc\u04d0\u0496\u0495\u04d6\u0498\u04da\u04da\u04b8\u04b3\u04e1\u04d9\u04e2\u04a1\u049d\u04d7\u04af\u04b2\u04b5\u04c0\u04bf\u04e5\u04bf\u04e6\u04dc\u04e5\u04d0\u04bd\u04c0\u04df\u04b1\u04be\u04b4\u04c8\u04f1\u04e4\u04b4\u04bc\u04bd\u04dc\u04d3\u04f3\u04fd\u04f9\u04fb\u04f2\u04c0\u04e2\u04bd\u04fc\u04d1\u04f5\u04f7\u04f5\u04db\u04e0\u04ff\u0504\u04fa\u04f0\u04e8\u04e0\u04f5\u04e4\u04f7\u0512\u04ef\u04ec\u04fc\u04f8\u051a\u04d9\u051c\u04dd\u04fd\u051e\u0504\u050c\u04fb\u04f2\u04e0\u0522\u0501\u0501\u0521\u04f5\u04ff\u0524\u04f3", (byte) 50, 67);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("\u04ae\u0494\u04c4\u0487\u04a7\u049c\u04c4\u0489\u049d\u04c9\u04a5\u04ca\u04c8\u04ab\u049c\u04b3\u048a\u04c5\u04c4\u04b0\u04ac\u04d7\u049e\u049f", (byte) 50, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.D("\u0495\u04a0\u049e\u0490\u04c8\u049e\u04a9\u04bf\u0496\u04a5\u04ce\u04a0\u04a3\u04d0\u04cd\u04b0\u049c\u04c3\u04b6\u0495\u0492\u04b5\u04a7\u04bc\u0495\u04ad\u049d\u0497\u04ae\u04e0\u04c3\u04d4", (byte) 50, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }
}
