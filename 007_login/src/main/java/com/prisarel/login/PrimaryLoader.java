package com.prisarel.login;

import java.io.File;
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class PrimaryLoader implements PluginFacade<Object>, BaseLogger {
    private static long siteSeedA;
    private static long siteSeedB;
    private static int siteFlagA;
    private static long siteSeedC;
    protected PluginFacade<?> delegate;
    private static long siteSeedD;
    private static String[] decryptedCache;
    private static long cipherKeySeed;
    private static int siteFlagE;
    private static long siteSeedE;
    private static int cacheSize;
    private static int siteFlagB;
    private static int stringCount;
    private static String[] encodedStrings;
    private static int siteFlagF = 0 >>> 48 | 0 << ~48 + 1;
    private static int siteFlagC;
    private static int siteFlagD;

    static {
        siteFlagB = Integer.reverse(-1);
        siteSeedA = Long.reverse(-8616725850798205795L);
        siteFlagE = Integer.reverse(Integer.MIN_VALUE);
        siteFlagD = -1 >>> 151 | -1 << -151;
        siteSeedD = Long.reverse(-8616725850798205795L);
        siteFlagA = Integer.reverse(1073741824);
        siteSeedC = Long.reverse(-8616725850798205795L);
        siteFlagC = Integer.reverse(-1073741824);
        siteSeedE = Long.reverse(-2996233515839826787L);
        siteSeedB = Long.reverse(6773413839565225984L);
        cacheSize = Integer.reverse(536870912);
        stringCount = (4194304 >>> 212 | 4194304 << -212) & ~0;
        decryptedCache = new String[cacheSize];
        encodedStrings = new String[stringCount];
        initStrings();
    }

    // Decrypts and caches the encoded string at the given index with a DES key derived from the seed
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x7aL ^ 0x8e5b66349daa4a47L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 59, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (mixedKey << pos * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    public String toString() {
        return this.delegate.getName()
                + decryptLink0(siteFlagF & siteFlagB, siteSeedA)
                + this.delegate.getPrefix()
                + (this.delegate.getDataManager() == null
                ? decryptLink1(siteFlagE & siteFlagD, siteSeedD)
                : decryptLink2(siteFlagA, siteSeedC)
                + this.delegate.getDataManager().describe()
                + decryptLink3(siteFlagC, siteSeedE ^ siteSeedB));
    }

    @Override
    public StateSource getDatabase() {
        return this.delegate.getDatabase();
    }

    @Override
    public Entry loadConfig(boolean forceExtract) {
        return this.delegate.loadConfig(forceExtract);
    }

    @Override
    public LoginBootstrap2 getHandle() {
        return this.delegate.getHandle();
    }

    @Override
    public void dispatchEvent(ThrottledCommand<?> event, ThrottledCommand<?>... other) {
        this.delegate.dispatchEvent(event, other);
    }

    @Override
    public Object getPlugin() {
        return this.delegate.getPlugin();
    }

    @Override
    public void reload() {
        this.delegate.reload();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T unwrap() {
        return (T) this.delegate;
    }

    public PluginDescriptor2[] getItems() {
        return getTaskRunner().getPlayers();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <P extends PrimaryLoader> P getStorage() {
        return (P) this;
    }

    @Override
    public String getName() {
        return this.delegate.getName();
    }

    private static void initStrings() {
        try {
            cipherKeySeed = -5103990014396803477L;
            long key = cipherKeySeed ^ 0x8e5b66349daa4a47L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (key << pos * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 114, 69);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 114, 65);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 114, 67);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 114, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 114, 65);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 114, 65);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 114, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 114, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 114, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 114, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public String getPrefix() {
        return this.delegate.getPrefix();
    }

    @Override
    public boolean isReady() {
        return this.delegate.isReady();
    }

    public void onEnable() {
    }

    void setDelegate(PluginFacade<?> delegate) {
        this.delegate = delegate;
    }

    public void onTick() {
    }

    @Override
    public PacketCodec getTranslator() {
        return this.delegate.getTranslator();
    }

    @Override
    public Session2 getTaskRunner() {
        return this.delegate.getTaskRunner();
    }

    public void onDisable() {
    }

    @Override
    public Object lookup(int serverId) {
        return this.delegate.lookup(serverId);
    }

    @Override
    public void sendTo(Module targetServer, Module ... targetServers) {
        this.delegate.sendTo(targetServer, targetServers);
    }

    public void onLoad() {
    }

    @Override
    public File getConfigFile() {
        return this.delegate.getConfigFile();
    }

    @Override
    public PluginLogger getCommandRegistry() {
        return this.delegate.getCommandRegistry();
    }

    // Links call sites to the static decrypt method named "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PrimaryLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 14, 67),
                            PrimaryLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 14, 70) + name
                    + StringDecoder7.A("", (byte) 14, 65) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptLink0(int flag, long seed) {
        LinkCell linked = LinkCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkCell.keep(0, LinkCell.site(PrimaryLoader.linkHandle(), MethodHandles.lookup(), "", PrimaryLoader.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = LinkCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, seed);
        }
        catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static MethodHandle linkHandle() {
        LinkCell linked = LinkCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkCell.keep(1, MethodHandles.lookup().findStatic(PrimaryLoader.class, "", PrimaryLoader.linkHandleType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(1, null, LinkCell.failure(error));
            }
            catch (LinkageError error) {
                linked = LinkCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType linkHandleType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
    }

    private static String decryptLink1(int flag, long seed) {
        LinkCell linked = LinkCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkCell.keep(2, LinkCell.site(PrimaryLoader.linkHandle(), MethodHandles.lookup(), "", PrimaryLoader.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = LinkCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, seed);
        }
        catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decryptLink2(int flag, long seed) {
        LinkCell linked = LinkCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkCell.keep(3, LinkCell.site(PrimaryLoader.linkHandle(), MethodHandles.lookup(), "", PrimaryLoader.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = LinkCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, seed);
        }
        catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decryptLink3(int flag, long seed) {
        LinkCell linked = LinkCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkCell.keep(4, LinkCell.site(PrimaryLoader.linkHandle(), MethodHandles.lookup(), "", PrimaryLoader.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = LinkCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, seed);
        }
        catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static final class LinkCell {
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkCell(value, error));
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
