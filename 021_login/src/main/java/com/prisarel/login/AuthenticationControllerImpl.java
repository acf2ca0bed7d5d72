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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

@RequiredArgsConstructor
final class AuthenticationControllerImpl implements AuthenticationController {

    private static int nameWarnIndex, nameWarnIndexMask, nameWarnSuffixIndex, authorIndex, authorWarnIndex;
    private final LoginPlugin2 core;
    private static long nameWarnKey, nameWarnSuffixKey, nameWarnSuffixKeyMask, authorKey, authorKeyMask;
    private static long authorWarnKey, authorWarnKeyMask, websiteKey, websiteKeyMask, websiteWarnKey, websiteWarnKeyMask;
    private static int websiteIndex, websiteWarnIndex, websiteWarnSuffixIndex;
    private static long websiteWarnSuffixKey;
    private static int serverInfoIndex, serverInfoIndexMask, serverInfoSeparatorIndex;
    private static long serverInfoKey, serverInfoSeparatorKey, serverInfoSeparatorKeyMask;
    private static int classCheckIndex = 0 >>> 80 | 0 << -80, classCheckIndexMask = Integer.reverse(-1);
    private static long classCheckKey;
    private static int loadErrorIndex, loadErrorIndexMask;
    private static long loadErrorKey;
    private static int decodedCount, encryptedCount;
    private static long cipherSeed;
    private static String[] decodedStrings, encryptedStrings;

    @Override
    public void enable() {
        core.onCoreDisable();
    }

    @Override
    public ObjectListener getCache() {
        return new PlayerStateAdapter(core);
    }

    @Override
    public void reset() {
        core.onCoreStart();
    }

    @Override
    public FrameCodec getStatus() {
        return new PluginChannelManager(core);
    }

    // Returns true when the plugin description does not match the expected name, author or website.
    @Override
    public boolean isRegistered(String selfName) {
        boolean mismatch = false;
        PluginDescriptionFile description = core.getLoaderPlugin().getDescription();
        if (!description.getName().equals(selfName)) {
            Logger2.warn(decryptSite0(nameWarnIndex & nameWarnIndexMask, nameWarnKey) + core.getLoaderPlugin().getName() +
                    decryptSite1(nameWarnSuffixIndex, nameWarnSuffixKey ^ nameWarnSuffixKeyMask), new Object[0]);
            mismatch = true;
        }
        if (!description.getAuthors().contains(decryptSite2(authorIndex, authorKey ^ authorKeyMask))) {
            Logger2.warn(decryptSite3(authorWarnIndex, authorWarnKey ^ authorWarnKeyMask), new Object[0]);
            mismatch = true;
        }
        if (description.getWebsite() != null && !description.getWebsite().equals(decryptSite4(websiteIndex, websiteKey ^ websiteKeyMask))) {
            Logger2.warn(decryptSite5(websiteWarnIndex, websiteWarnKey ^ websiteWarnKeyMask) + description.getWebsite()
                    + decryptSite6(websiteWarnSuffixIndex, websiteWarnSuffixKey), new Object[0]);
            mismatch = true;
        }
        return mismatch;
    }

    @Override
    public void disable() {
        core.onCoreReload();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            Class<?> owner = AuthenticationControllerImpl.class;
            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 74, 66), owner.getClassLoader());
            MethodHandle target = lookup.findStatic(owner, methodName, methodType);
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 74, 69) + name + StringDecoder7.E("", (byte) 74, 69) + type.toString(), e);
        }
    }

    // Looked up by name from the bootstrap method; decrypts an entry of encryptedStrings once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x6fL ^ 0xe884c7b671d25176L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 29, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (desKey >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (desKey << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public void stop() {
        core.onCoreStop();
    }

    static {
        classCheckKey = Long.reverse(-961685700297501465L);
        serverInfoIndex = 524288 >>> 83 | 524288 << -83;
        serverInfoIndexMask = (-1 >>> 157 | -1 << -157) & ~0;
        serverInfoKey = Long.reverse(-961685700297501465L);
        serverInfoSeparatorIndex = Integer.reverse(1073741824);
        serverInfoSeparatorKey = Long.reverse(335350992385201383L);
        serverInfoSeparatorKeyMask = Long.reverse(-720575940379279360L);
        loadErrorIndex = Integer.reverse(-1073741824);
        loadErrorIndexMask = (-1 >>> 29 | -1 << ~29 + 1) & ~0;
        loadErrorKey = Long.reverse(-961685700297501465L);
        nameWarnIndex = Integer.reverse(536870912);
        nameWarnIndexMask = Integer.reverse(-1);
        nameWarnKey = Long.reverse(-961685700297501465L);
        nameWarnSuffixIndex = (671088640 >>> 123 | 671088640 << -123) & ~0;
        nameWarnSuffixKey = Long.reverse(335350992385201383L);
        nameWarnSuffixKeyMask = Long.reverse(-720575940379279360L);
        authorIndex = 768 >>> 199 | 768 << ~199 + 1;
        authorKey = Long.reverse(335350992385201383L);
        authorKeyMask = Long.reverse(-720575940379279360L);
        authorWarnIndex = Integer.reverse(-536870912);
        authorWarnKey = Long.reverse(335350992385201383L);
        authorWarnKeyMask = Long.reverse(-720575940379279360L);
        websiteIndex = Integer.reverse(268435456);
        websiteKey = Long.reverse(335350992385201383L);
        websiteKeyMask = Long.reverse(-720575940379279360L);
        websiteWarnIndex = Integer.reverse(-1879048192);
        websiteWarnKey = Long.reverse(335350992385201383L);
        websiteWarnKeyMask = Long.reverse(-720575940379279360L);
        websiteWarnSuffixIndex = Integer.reverse(1342177280);
        websiteWarnSuffixKey = Long.reverse(-961685700297501465L);
        decodedCount = 5767168 >>> 179 | 5767168 << ~179 + 1;
        encryptedCount = Integer.reverse(-805306368);
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            cipherSeed = -1789182397344455392L;
            long key = cipherSeed ^ 0xe884c7b671d25176L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int passes = 1;

            for(int pass = 0; pass < passes; ++pass) {
                switch(pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)37, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)37, 66);
						encryptedStrings[2] = StringDecoder7.A("", (byte)37, 65);
						encryptedStrings[3] = StringDecoder7.C("", (byte)37, 67);
						encryptedStrings[4] = StringDecoder7.A("", (byte)37, 65);
						encryptedStrings[5] = StringDecoder7.B("", (byte)37, 66);
						encryptedStrings[6] = StringDecoder7.D("", (byte)37, 68);
						encryptedStrings[7] = StringDecoder7.B("", (byte)37, 66);
						encryptedStrings[8] = StringDecoder7.C("", (byte)37, 67);
						encryptedStrings[9] = StringDecoder7.B("", (byte)37, 66);
						encryptedStrings[10] = StringDecoder7.B("", (byte)37, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)37, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)37, 68);
						encryptedStrings[2] = StringDecoder7.F("", (byte)37, 70);
						encryptedStrings[3] = StringDecoder7.C("", (byte)37, 67);
						encryptedStrings[4] = StringDecoder7.B("", (byte)37, 66);
						encryptedStrings[5] = StringDecoder7.F("", (byte)37, 70);
						encryptedStrings[6] = StringDecoder7.D("", (byte)37, 68);
						encryptedStrings[7] = StringDecoder7.F("", (byte)37, 70);
						encryptedStrings[8] = StringDecoder7.C("", (byte)37, 67);
						encryptedStrings[9] = StringDecoder7.F("", (byte)37, 70);
						encryptedStrings[10] = StringDecoder7.D("", (byte)37, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)37, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)37, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public void load() {
        try {
            if (ServerVersion2.getCurrent().isAtLeast(ServerVersion2.PRELOAD_VERSION)) {
                ServerVersion2.getCurrent();
                TitleSender.getInstance();
                TitleSink.getInstance();
                PluginAccess.getInstance();
                PreloadType.values();
                LoginReflection.noop();
            }
            BukkitCompat.init(this.core);
        } catch (Throwable e) {
            throw new RuntimeException(decryptSite10(loadErrorIndex & loadErrorIndexMask, loadErrorKey), e);
        }
    }

    @Override
    public EncryptedConfig getSessionManager() {
        Server server = this.core.getServer2();
        return new EncryptedConfig(
                server.getName(),
                server.getVersion(),
                decryptSite7(serverInfoIndex & serverInfoIndexMask, serverInfoKey) + server.getBukkitVersion()
                        + decryptSite8(serverInfoSeparatorIndex, serverInfoSeparatorKey ^ serverInfoSeparatorKeyMask) + server.getVersion(),
                ActionType.BUKKIT,
                PluginAccess.getInstance().describe()
        );
    }

    @Override
    public ObjectListener createListener() {
        return ServerVersion2.getCurrent().isAtLeast(ServerVersion2.MODERN_LISTENER_VERSION)
                && ReflectionUtil.isClassAvailable(decryptSite9(classCheckIndex & classCheckIndexMask, classCheckKey), new String[0]) ?
            new PlayerSessionListener(this.core, this.core.getServer2()) :
            new LegacyPlayerSessionListener(this.core, this.core.getServer2());
    }

    @Override
    public PlayerEntry[] getPlayers() {
        return this.core.getPlayers();
    }

    @Override
    public SessionManager getAccounts() {
        Server server = this.core.getServer2();
        return new ServerAdapter(this.core, server, ConsoleSenderAdapter.create(server, server.getConsoleSender()));
    }

    @Override
    public TaskScheduler createSession(boolean async) {
        return BukkitCompat.useModernScheduler() ? new BukkitTaskScheduler2(this.core.getLoaderPlugin(), async) :
                new BukkitTaskScheduler(this.core.getLoaderPlugin(), async);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int p0, long p1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(0);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(0, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) l.get();
            MethodHandle t = cs.getTarget();
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage l = CallSiteLinkage.cells.get(1);
        if (l == null) {
            try {
                MethodHandle mh = MethodHandles.lookup().findStatic(AuthenticationControllerImpl.class, "", bootstrapType());
                l = CallSiteLinkage.keep(1, mh, null);
            } catch (ReflectiveOperationException e) {
                l = CallSiteLinkage.keep(1, null, CallSiteLinkage.toLinkageError(e));
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) l.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType decryptType() {
        Class<?>[] p = {int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    private static String decryptSite1(int p0, long p1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(2);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(2, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) l.get();
            MethodHandle t = cs.getTarget();
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptSite2(int p0, long p1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(3);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(3, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) l.get();
            MethodHandle t = cs.getTarget();
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptSite3(int p0, long p1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(4);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(4, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) l.get();
            MethodHandle t = cs.getTarget();
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptSite4(int p0, long p1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(5);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(5, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) l.get();
            MethodHandle t = cs.getTarget();
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptSite5(int p0, long p1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(6);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(6, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) l.get();
            MethodHandle t = cs.getTarget();
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptSite6(int p0, long p1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(7);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(7, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) l.get();
            MethodHandle t = cs.getTarget();
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptSite7(int p0, long p1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(8);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(8, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) l.get();
            MethodHandle t = cs.getTarget();
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptSite8(int p0, long p1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(9);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(9, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) l.get();
            MethodHandle t = cs.getTarget();
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptSite9(int p0, long p1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(10);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(10, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) l.get();
            MethodHandle t = cs.getTarget();
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    private static String decryptSite10(int p0, long p1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(11);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(11, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) l.get();
            MethodHandle t = cs.getTarget();
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    // Lazily linked call sites and handles, one cell per site.
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(12);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteLinkage(value, error));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object createSite(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                Object expected = args[2];
                if (!((CallSite) result).getTarget().type().equals(expected)) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Class<?> type = (Class<?>) args[2];
                MethodHandle identity = MethodHandles.identity(type);
                return identity.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) out = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) out = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) out = new NoSuchFieldError(e.getMessage());
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
            throw (T) t;
        }
    }
}
