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

import lombok.Generated;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.PluginDescription;

final class BungeeCoreBridge implements LoginCore {
    private static int serverListDelimiterId;
    private static long authorMismatchMask;
    private static int stringCacheSize;
    private static int reloadSecondFlag;
    private static long authorMismatchKey;
    private static int encryptedStringCount;
    private static int nameMismatchSuffixId;
    private static int authorMismatchResult;
    private static int serverEntryPartId;
    private static long serverListDelimiterMask;
    private static String[] stringCache;
    private static int serverListLabelId;
    private static int expectedAuthorId;
    private static int nameMismatchPrefixIdMask;
    private static long expectedAuthorKey;
    private static long serverListLabelMask;
    private static long stringSeed;
    private static long nameMismatchSuffixMask;
    private static int authorMismatchId;
    private static int checkStart;
    private static long nameMismatchSuffixKey;
    private static int expectedAuthorIdMask;
    private static int nameMismatchPrefixId;
    private static int reloadFirstFlag = 0 >>> 40 | 0 << ~40 + 1;
    private static int nameMismatchResult;
    private static long serverListDelimiterKey;
    private static long serverEntryPartMask;
    private static long serverListLabelKey;
    private final AbstractBungeeLoader bridge;
    private static int nameMismatchArgCount;
    private static long nameMismatchPrefixKey;
    private static int debugFlag;
    private static int authorMismatchArgCount;
    private static String[] encryptedStrings;
    private static long serverEntryPartKey;

    static {
        reloadSecondFlag = Integer.reverse(Integer.MIN_VALUE);
        debugFlag = 0 >>> 218 | 0 << ~218 + 1;
        serverListLabelId = (0 >>> 182 | 0 << -182) & ~0;
        serverListLabelKey = Long.reverse(-3141688267997952208L);
        serverListLabelMask = Long.reverse(-576460752303423488L);
        serverListDelimiterId = Integer.reverse(Integer.MIN_VALUE);
        serverListDelimiterKey = Long.reverse(-3141688267997952208L);
        serverListDelimiterMask = Long.reverse(-576460752303423488L);
        checkStart = Integer.reverse(0);
        nameMismatchPrefixId = (8192 >>> 204 | 8192 << ~204 + 1) & ~0;
        nameMismatchPrefixIdMask = -1 >>> 91 | -1 << -91;
        nameMismatchPrefixKey = Long.reverse(3199380007339706160L);
        nameMismatchSuffixId = Integer.reverse(-1073741824);
        nameMismatchSuffixKey = Long.reverse(-3141688267997952208L);
        nameMismatchSuffixMask = Long.reverse(-576460752303423488L);
        nameMismatchArgCount = Integer.reverse(0);
        nameMismatchResult = Integer.reverse(Integer.MIN_VALUE);
        expectedAuthorId = 8192 >>> 203 | 8192 << ~203 + 1;
        expectedAuthorIdMask = Integer.reverse(-1);
        expectedAuthorKey = Long.reverse(3199380007339706160L);
        authorMismatchId = Integer.reverse(-1610612736);
        authorMismatchKey = Long.reverse(-3141688267997952208L);
        authorMismatchMask = Long.reverse(-576460752303423488L);
        authorMismatchArgCount = (0 >>> 206 | 0 << -206) & ~0;
        authorMismatchResult = (32768 >>> 207 | 32768 << -207) & ~0;
        serverEntryPartId = Integer.reverse(1610612736);
        serverEntryPartKey = Long.reverse(-3141688267997952208L);
        serverEntryPartMask = Long.reverse(-576460752303423488L);
        stringCacheSize = (458752 >>> 176 | 458752 << -176) & ~0;
        encryptedStringCount = Integer.reverse(-536870912);
        stringCache = new String[stringCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }

    @Override
    public PluginInfo[] getCommands() {
        return this.bridge.getPlatformTypes();
    }

    // looked up by its name "a" from the bootstrap method
    private static String a(final int element, final long flag) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long index = flag ^ 0x1FL ^ 0xC7A41C255604BBEAL;
        if (BungeeCoreBridge.stringCache[element] == null) {
            Cipher encr;
            SecretKeyFactory factory;
            try {
                encr = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E(new String(new byte[0], StandardCharsets.UTF_8), (byte)7, 69));
            }
            final byte[] data = new byte[8];
            data[0] = (byte)(index >>> 56);
            for (int i = 1; i < 8; ++i) {
                data[i] = (byte)(index << i * 8 >>> 56);
            }
            encr.init(2, factory.generateSecret(new DESKeySpec(data)), new IvParameterSpec(new byte[8]));
            BungeeCoreBridge.stringCache[element] = new String(encr.doFinal(Base64.getDecoder().decode(BungeeCoreBridge.encryptedStrings[element])), StandardCharsets.UTF_8);
        }
        return BungeeCoreBridge.stringCache[element];
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BungeeCoreBridge.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E(new String(new byte[0], StandardCharsets.UTF_8), (byte)35, 69), BungeeCoreBridge.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E(new String(new byte[0], StandardCharsets.UTF_8), (byte)35, 69) + name + StringDecoder7.C(new String(new byte[0], StandardCharsets.UTF_8), (byte)35, 67) + type.toString(), e);
        }
    }

    @Override
    public TaskScheduler getRateLimit(boolean async) {
        return new PluginScheduler(this.bridge.getLoader());
    }

    private static void initStrings() {
        try {
            BungeeCoreBridge.stringSeed = 928338997562730027L;
            final long decryptionKey = BungeeCoreBridge.stringSeed ^ 0xC7A41C255604BBEAL;
            Cipher encr = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] data = new byte[8];
            data[0] = (byte)(decryptionKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                data[i] = (byte)(decryptionKey << i * 8 >>> 56);
            }
            encr.init(2, factory.generateSecret(new DESKeySpec(data)), new IvParameterSpec(new byte[8]));
            final int n_elements = 1;
            for (int i = 0; i < n_elements; ++i) {
                switch (i) {
                    case 0: {
                            BungeeCoreBridge.encryptedStrings[0] = StringDecoder7.D(new String(new byte[0], StandardCharsets.UTF_8), (byte)5, 68);
                            BungeeCoreBridge.encryptedStrings[1] = StringDecoder7.E(new String(new byte[0], StandardCharsets.UTF_8), (byte)5, 69);
                            BungeeCoreBridge.encryptedStrings[2] = StringDecoder7.A(new String(new byte[0], StandardCharsets.UTF_8), (byte)5, 65);
                            BungeeCoreBridge.encryptedStrings[3] = StringDecoder7.A(new String(new byte[0], StandardCharsets.UTF_8), (byte)5, 65);
                            BungeeCoreBridge.encryptedStrings[4] = StringDecoder7.B(new String(new byte[0], StandardCharsets.UTF_8), (byte)5, 66);
                            BungeeCoreBridge.encryptedStrings[5] = StringDecoder7.F(new String(new byte[0], StandardCharsets.UTF_8), (byte)5, 70);
                            BungeeCoreBridge.encryptedStrings[6] = StringDecoder7.F(new String(new byte[0], StandardCharsets.UTF_8), (byte)5, 70);
                            break;
                        }
                    case 1: {
                            BungeeCoreBridge.encryptedStrings[0] = StringDecoder7.F(new String(new byte[0], StandardCharsets.UTF_8), (byte)5, 70);
                            BungeeCoreBridge.encryptedStrings[1] = StringDecoder7.C(new String(new byte[0], StandardCharsets.UTF_8), (byte)5, 67);
                            BungeeCoreBridge.encryptedStrings[2] = StringDecoder7.B(new String(new byte[0], StandardCharsets.UTF_8), (byte)5, 66);
                            BungeeCoreBridge.encryptedStrings[3] = StringDecoder7.B(new String(new byte[0], StandardCharsets.UTF_8), (byte)5, 66);
                            BungeeCoreBridge.encryptedStrings[4] = StringDecoder7.C(new String(new byte[0], StandardCharsets.UTF_8), (byte)5, 67);
                            BungeeCoreBridge.encryptedStrings[5] = StringDecoder7.D(new String(new byte[0], StandardCharsets.UTF_8), (byte)5, 68);
                            BungeeCoreBridge.encryptedStrings[6] = StringDecoder7.A(new String(new byte[0], StandardCharsets.UTF_8), (byte)5, 65);
                            break;
                        }
                    case 2: {
                            BungeeCoreBridge.encryptedStrings[0] = StringDecoder7.F(new String(new byte[0], StandardCharsets.UTF_8), (byte)5, 70);
                            break;
                        }
                    case 4: {
                            BungeeCoreBridge.encryptedStrings[0] = StringDecoder7.D(new String(new byte[0], StandardCharsets.UTF_8), (byte)5, 68);
                            break;
                        }
                    default: {
                            break;
                        }
                }
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void flush() {
        try {
            Map<String, ServerInfo> servers = this.bridge.getServerInfos();
            if (servers != null && !servers.isEmpty()) {
                List<String> list = servers.entrySet().stream().map(entry -> (String)entry.getKey() + serverEntryPart(serverEntryPartId, serverEntryPartKey ^ serverEntryPartMask) + ((ServerInfo)entry.getValue()).getSocketAddress()).collect(Collectors.toList());
                this.bridge.core.getSessionManager().getLogger().send(serverListLabel(serverListLabelId, serverListLabelKey ^ serverListLabelMask), String.join((CharSequence)serverListDelimiter(serverListDelimiterId, serverListDelimiterKey ^ serverListDelimiterMask), list));
            }
        }
        catch (NoSuchMethodError e) {
            // ignored
        }
    }

    @Override
    public void stop() {
        this.bridge.onStopBridge();
    }

    @Override
    public void start() {
        this.bridge.onDisableBridge();
    }

    // true when the plugin name or author differs from the expected values
    @Override
    public boolean hasPermission(String checksum) {
        int n = BungeeCoreBridge.checkStart;
        PluginDescription pdate = this.bridge.getLoader().getDescription();
        if (!pdate.getName().equals(checksum)) {
            ErrorLogger.warning(nameMismatchPrefix(nameMismatchPrefixId & nameMismatchPrefixIdMask, nameMismatchPrefixKey) + pdate.getName() + nameMismatchSuffix(nameMismatchSuffixId, nameMismatchSuffixKey ^ nameMismatchSuffixMask), new Object[nameMismatchArgCount]);
            n = nameMismatchResult;
        }
        if (!pdate.getAuthor().equals(expectedAuthor(BungeeCoreBridge.expectedAuthorId & expectedAuthorIdMask, expectedAuthorKey))) {
            ErrorLogger.warning(authorMismatchMessage(authorMismatchId, authorMismatchKey ^ authorMismatchMask), new Object[authorMismatchArgCount]);
            n = authorMismatchResult;
        }
        return (n & 1) != 0;
    }

    @Override
    public Callback2 getSessions() {
        return new BungeeLoginListener(this.bridge, this.bridge.getProxy());
    }

    @Override
    public Callback2 getSessionManager() {
        return new CommandFilter(this.bridge);
    }

    @Generated
    public BungeeCoreBridge(final AbstractBungeeLoader bridge) {
        this.bridge = bridge;
    }

    @Override
    public void initialize() {
        this.bridge.onReloadBridge();
    }

    @Override
    public AccountManager2 getAccountManager() {
        ProxyServer proxy = this.bridge.getProxy();
        return new BungeePlatform(this.bridge, proxy, ConsoleAdapter.create(proxy, proxy.getConsole()));
    }

    @Override
    public ProfileInfo getMessageStore() {
        ProxyServer proxy = this.bridge.getProxy();
        return new ProfileInfo(proxy.getName(), proxy.getVersion(), proxy.getVersion(), ChatType.PROXY, debugFlag != 0);
    }

    @Override
    public void saveData() {
        this.bridge.onEnableBridge();
    }

    @Override
    public PacketCodec getSettings() {
        return new ChannelMessenger(this.bridge);
    }

    @Override
    public void reloadConfig() {
        ErrorLogger.reload(this.bridge, reloadFirstFlag != 0, reloadSecondFlag != 0);
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String serverEntryPart(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decodeType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(BungeeCoreBridge.class, new String(new byte[0], StandardCharsets.UTF_8), bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType decodeType() {
        final Class<?>[] args = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, args);
    }

    private static String serverListLabel(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decodeType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String serverListDelimiter(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decodeType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String nameMismatchPrefix(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decodeType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String nameMismatchSuffix(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decodeType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String expectedAuthor(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decodeType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String authorMismatchMessage(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decodeType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage
    {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinkage keep(final int n, final Object o, final LinkageError error) {
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, error));
            return CallSiteLinkage.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError initCause = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                initCause = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                initCause = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                initCause = new NoSuchFieldError(ex.getMessage());
            }
            initCause.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return initCause;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(8);
        }
    }
}
