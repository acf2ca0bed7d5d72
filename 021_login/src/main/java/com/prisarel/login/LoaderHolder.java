package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.VelocityLoader;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.server.RegisteredServer;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoaderHolder implements LoaderBootstrap,
        Forwarder, PluginBridge {

    private static int flagLocal;
    private static String[] decodedStrings;
    private final VelocityLoader loader;
    private static long indexN;
    private static int limitC;
    private static long keyP;
    private static int limitR;

    private static int seedD;
    private static int flagUnresolved;



    private static int flagRemote;
    private static String[] encodedStrings;
    private static int encryptedStrings;
    private final PluginLogger pluginLogger;
    protected ServerProfile[] getBackends() {
        return this.core.isUsingAltExecutor() ? this.core.getAltExecutor().getBackends() : new BackendProfile[LoaderHolder.limitC];
    }

    private static int limitO;
    private static int sizeJ;
    private static int indexS;
    final LibraryLoader core;

    private static long keyQ;


    private static long keyM;
    private final VelocityLoginBridge eventBridge;
    private static int keyL;
    public void enable() {
        this.core.enable();
    }
    private boolean enabled;
    private static int flagNullHost;
    private static long cipherKey;
    private static int flagUnknownHost;
    private static long indexK;
    @Override
    public boolean isEnabled() {
        return this.enabled;
    }
    static {
        encryptedStrings = Integer.reverse(0);
        limitC = Integer.reverse(0);
        seedD = Integer.reverse(0);
        flagLocal = 8192 >>> 173 | 8192 << ~173 + 1;
        flagRemote = Integer.reverse(0);
        flagUnresolved = 0 >>> 232 | 0 << ~232 + 1;
        flagNullHost = Integer.reverse(Integer.MIN_VALUE);
        flagUnknownHost = (524288 >>> 211 | 524288 << -211) & ~0;
        sizeJ = 0 >>> 198 | 0 << -198;
        indexK = Long.reverse(3262887315978804454L);
        keyL = 33554432 >>> 249 | 33554432 << -249;
        keyM = Long.reverse(8739264462861327590L);
        indexN = Long.reverse(6052837899185946624L);
        limitO = Integer.reverse(1073741824);
        keyP = Long.reverse(8739264462861327590L);
        keyQ = Long.reverse(6052837899185946624L);
        limitR = Integer.reverse(-1073741824);
        indexS = Integer.reverse(-1073741824);
        decodedStrings = new String[LoaderHolder.limitR];
        encodedStrings = new String[LoaderHolder.indexS];
        initEncodedStrings();
    }
    private static int initFlag = Integer.reverse(Integer.MIN_VALUE);

    // Decrypts and caches the string at the given index; looked up by name from bootstrapMethod.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key1 = key ^ 42L ^ 0x1de01b238c3d3bb5L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte)35, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key1 >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte)(key1 << j * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }







    public void load() {
        this.enabled = initFlag != 0;
        this.core.load();
    }

    public void disable() {
        this.core.shutdown();
        this.enabled = encryptedStrings != 0;
    }

    @Override
    public LibraryLoader getTaskScheduler() {
        return this.core;
    }

    @Override
    public TaskScheduler getScheduler(boolean b) {
        return this.getSettings(b);
    }

    @Override
    public LoginBridge getEventBridge() {
        return this.eventBridge;
    }

    @Override
    public Object getPlatformLoader() {
        return this.getLoader();
    }


    @Override
    public Object getOption(int option) {
        switch (option) {
            case 1: {
                return this.getServer().getBoundAddress().getPort();
            }
            case 0: {
                Collection<RegisteredServer> backends = this.getServer().getAllServers();
                if (backends == null || backends.isEmpty()) break;
                StringBuilder list = new StringBuilder();
                for (RegisteredServer value : backends) {
                    InetAddress addr;
                    int type;
                    String hostAddress;
                    InetSocketAddress address = value.getServerInfo().getAddress();
                    if (!address.isUnresolved()) {
                        addr = address.getAddress();
                        boolean isLocal = addr.isLoopbackAddress() || addr.isAnyLocalAddress() || AddressMatcher.WILDCARD_MATCHER.matches(addr) || AddressMatcher.SECOND_MATCHER.matches(addr) || AddressMatcher.THIRD_MATCHER.matches(addr);
                        type = isLocal ? flagLocal : flagRemote;
                        hostAddress = addr.getHostAddress();
                    } else {
                        type = flagUnresolved;
                        hostAddress = address.getHostName();
                        if (hostAddress == null) {
                            type = flagNullHost;
                        } else {
                            try {
                                hostAddress = InetAddress.getByName(hostAddress).getHostAddress();
                            } catch (UnknownHostException e) {
                                type = flagUnknownHost;
                            }
                        }
                    }
                    if (list.length() > 0) {
                        list.append(decodeSite0(sizeJ, indexK));
                    }

                    if (type != 0) {
                        list.append(decodeSite1(keyL, keyM ^ indexN));
                    } else {
                        list.append(hostAddress);
                    }
                    list.append(decodeSite2(limitO, keyP ^ keyQ));
                    list.append(address.getPort());
                }

                return list.toString();
            }
        }
        return null;
    }

    private static String decodeSite0(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(0);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(0, LinkageCell.site(LoaderHolder.bootstrapHandle(), MethodHandles.lookup(), "", LoaderHolder.decodeType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell linkageCell = LinkageCell.cells.get(1);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(LoaderHolder.class, "", LoaderHolder.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkageCell = LinkageCell.keep(1, null, LinkageCell.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkageCell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        static LinkageCell keep(int cell, Object value, LinkageError linkageError) {
            cells.compareAndSet(cell, null, new LinkageCell(value, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object made = methodHandle.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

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
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    @Override
    public String getName() {
        return this.core.name;
    }

    @Override
    public String getVersion() {
        return this.loader.getVersion();
    }

    private static String decodeSite1(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(2);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(2, LinkageCell.site(LoaderHolder.bootstrapHandle(), MethodHandles.lookup(), "", LoaderHolder.decodeType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decodeSite2(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(3);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(3, LinkageCell.site(LoaderHolder.bootstrapHandle(), MethodHandles.lookup(), "", LoaderHolder.decodeType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    public VelocityTaskScheduler getSettings(boolean b) {
        return (VelocityTaskScheduler) this.core.pickExecutor(b);
    }

    @Override
    public void reload() {
        this.enabled = seedD != 0;
    }
    protected void restart() {
        if (this.core.isUsingAltExecutor()) {
            this.core.getAltExecutor().restart();
        }

    }

    protected void refresh() {
        if (this.core.isUsingAltExecutor()) {
            this.core.getAltExecutor().refresh();
        }
    }

    protected void reset() {
        if (this.core.isUsingAltExecutor()) {
            this.core.getAltExecutor().reset();
        }
    }

    protected void flush() {
        if (this.core.isUsingAltExecutor()) {
            this.core.getAltExecutor().flush();
        }
    }

    public LoaderHolder(VelocityLoader loader, String name, LoaderContext context) {
        this.loader = loader;
        this.eventBridge = new VelocityLoginBridge(this);
        this.core = new LibraryLoader(name, loader.getVersion(), context, this);
        this.pluginLogger = new VelocityPluginLogger(loader.getLogger());
    }

    public VelocityLoader getLoader() {
        return this.loader;
    }

    @Override
    public PluginLogger getLogger() {
        return this.pluginLogger;
    }

    @Override
    public File getDataFolder() {
        return this.loader.getDataDirectory();
    }

    public PluginMessenger getMessenger() {
        return (PluginMessenger)this.core.getMessenger();
    }

    @Override
    public Messenger getBaseMessenger() {
        return this.getMessenger();
    }

    @Override
    public String toString() {
        return this.core.toString();
    }

    private static void initEncodedStrings() {
        try {
            cipherKey = 7438487324672397982L;
            long key1 = cipherKey ^ 0x1de01b238c3d3bb5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key1 >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte)(key1 << j * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            int pass = 0;
            while (pass < passes) {
                switch (pass) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.B("", (byte)25, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte)25, 65);
                        encodedStrings[2] = StringDecoder7.D("", (byte)25, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.C("", (byte)25, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte)25, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte)25, 70);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("", (byte)25, 70);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("", (byte)25, 67);
                    }
                }
                ++pass;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static Object bootstrapMethod(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoaderHolder.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)106, 68), LoaderHolder.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte)106, 69) + name + StringDecoder7.D("", (byte)106, 68) + methodType.toString(), exception);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public ProxyServer getServer() {
        return loader.getServer();
    }

}
