package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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

import lombok.Generated;

import org.bukkit.plugin.PluginManager;

public class LoginPluginHooks implements StorageSession, PluginEventListener {

    private final nLoginBukkit plugin;

    private AuthRequestHandler session;

    private UuidMatcher pluginHook;
    private ExternalHookA externalHookA;
    private ExternalHookB externalHookB;

    @Override
    public void lock() {
        if (session != null)
            plugin.getListenerRegistry().unregister(linkString0(maskP, seedQ ^ seedR));
        pluginHook = null;
    }

    @Override
    @Generated
    public AuthRequestHandler getConnection() {
        return session;
    }

    @Override
    public void unlock() {
        ConnectionSettings connectionSettings = plugin.getConnectionSettings();
        PluginManager pluginManager = plugin.getBukkitServer().getPluginManager();

        if (pluginManager.getPlugin(linkString1(seedA, seedB ^ seedD)) != null) {
            externalHookB = new ExternalHookB();
        }

        if (pluginManager.getPlugin(linkString2(sizeE, seedF ^ seedG)) != null) {
            externalHookA = new ExternalHookA();
        }

        if (pluginManager.getPlugin(linkString3(sizeH, seedI)) != null) {
            pluginHook = new FloodgateAuthHook(connectionSettings);
        } else if (pluginManager.getPlugin(linkString4(maskJ & maskK, seedL)) != null) {
            pluginHook = new BedrockAuthHelper();
        } else {
            pluginHook = null;
        }

        if (session == null) {
            session = new AuthRequestHandler(connectionSettings);
            SessionListener sessionListener = new SessionListener(plugin, session);
            plugin.getListenerRegistry().register(linkString5(maskM & maskN, seedO), sessionListener);
        }
    }

    @Override
    public void setFlag(ConnectionSettings connectionSettings, boolean disabled) {
        unlock();
    }

    private static int seedA = 0 >>> 183 | 0 << -183;;
    private static long seedB = Long.reverse(2775034816763674913L);;
    private static long seedC;
    private static long seedD = Long.reverse(-4611686018427387904L);;
    private static int sizeE = 1048576 >>> 20 | 1048576 << ~20 + 1;;
    private static long seedF = Long.reverse(2775034816763674913L);;
    private static long seedG = Long.reverse(-4611686018427387904L);;
    private static int sizeH = (1 >>> 255 | 1 << ~255 + 1) & ~0;;
    private static long seedI = Long.reverse(-1836651201663712991L);;
    private static int maskJ = 6291456 >>> 245 | 6291456 << ~245 + 1;;
    private static int maskK = -1 >>> 216 | -1 << -216;;
    private static long seedL = Long.reverse(-1836651201663712991L);;
    private static int maskM = Integer.reverse(536870912);;
    private static int maskN = (-1 >>> 167 | -1 << ~167 + 1) & ~0;;
    private static long seedO = Long.reverse(-1836651201663712991L);;
    private static int maskP = Integer.reverse(-1610612736);;
    private static long seedQ = Long.reverse(2775034816763674913L);;
    private static long seedR = Long.reverse(-4611686018427387904L);;
    private static int sizeS = 384 >>> 102 | 384 << ~102 + 1;;
    private static int sizeT = Integer.reverse(1610612736);;
    private static String[] decryptedStrings = new String[sizeS];
    private static String[] encryptedStrings = new String[sizeT];

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(LoginPluginHooks.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                            StringDecoder7.F(
                                    "",
                                    (byte) 101,
                                    70),
                            LoginPluginHooks.class.getClassLoader()))
                            .asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(
                    StringDecoder7.E(
                            "",
                            (byte) 101,
                            69)
                            + name
                            + StringDecoder7.F(
                                    "",
                                    (byte) 101,
                                    70)
                            + methodType.toString(),
                    exception);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap.
    private static String a(int index, long stringKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        long key = stringKey ^ 3L ^ 0x74a613c28daa8737L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory
                        .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 96, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(
                            new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(
                    cipher.doFinal(
                            Base64.getDecoder().decode(
                                    encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            seedC = -8898460640974782108L;
            long key = seedC ^ 0x74a613c28daa8737L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int version = 1;
            for (int v = 0; v < version; v++) {
                switch (v) {
                    case 0 : {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 78, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 78, 67);
                        break;
                    }
                    case 1 : {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 78, 68);
                        break;
                    }
                    case 2 : {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 78, 66);
                        break;

                    }
                    case 4 : {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 78, 68);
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

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Generated
    public LoginPluginHooks(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    @Override
    @Generated
    public UuidMatcher getMetadata() {
        return pluginHook;
    }

    @Generated
    public ExternalHookA getExternalHookA() {
        return externalHookA;
    }

    @Override
    @Generated
    public ExternalHookB getExternalHookB() {
        return externalHookB;
    }

    static {
        initStrings();
    }

    // Caches the lazily linked call sites and their linkage failures.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new Linkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object object = bootstrap.invokeWithArguments(args);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) object;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage bootstrap = Linkage.cells.get(1);
        if (bootstrap == null) {
            try {
                bootstrap = Linkage.keep(1, MethodHandles
                        .lookup().findStatic(LoginPluginHooks.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                bootstrap = Linkage.keep(1, null, Linkage.failure(failure));
            } catch (LinkageError contract) {
                bootstrap = Linkage.keep(1, null, contract);
            }
        }
        return (MethodHandle) bootstrap.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] components = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, components);
    }

    private static MethodType decryptType() {
        Class<?>[] components = { int.class, long.class };
        return MethodType.methodType(String.class, components);
    }

    private static String linkString0(int f0, long f1) {
        Linkage site = Linkage.cells.get(0);
        if (site == null) {
            try {
                site = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError contract) {
                site = Linkage.keep(0, null, contract);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(f0, f1);
        } catch (Throwable __) {
            throw Linkage.pass(__);
        }

    }

    private static String linkString1(int f0, long f1) {
        Linkage site = Linkage.cells.get(2);
        if (site == null) {
            try {
                site = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError contract) {
                site = Linkage.keep(2, null, contract);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(f0, f1);
        } catch (Throwable __) {
            throw Linkage.pass(__);
        }

    }

    private static String linkString2(int f0, long f1) {
        Linkage site = Linkage.cells.get(3);
        if (site == null) {
            try {
                site = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError contract) {
                site = Linkage.keep(3, null, contract);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(f0, f1);
        } catch (Throwable __) {
            throw Linkage.pass(__);
        }

    }

    private static String linkString3(int f0, long f1) {
        Linkage site = Linkage.cells.get(4);
        if (site == null) {
            try {
                site = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError contract) {
                site = Linkage.keep(4, null, contract);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(f0, f1);
        } catch (Throwable __) {
            throw Linkage.pass(__);
        }

    }

    private static String linkString4(int f0, long f1) {
        Linkage site = Linkage.cells.get(5);
        if (site == null) {
            try {
                site = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError contract) {
                site = Linkage.keep(5, null, contract);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(f0, f1);
        } catch (Throwable __) {
            throw Linkage.pass(__);
        }

    }

    private static String linkString5(int f0, long f1) {
        Linkage site = Linkage.cells.get(6);
        if (site == null) {
            try {
                site = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError contract) {
                site = Linkage.keep(6, null, contract);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(f0, f1);
        } catch (Throwable __) {
            throw Linkage.pass(__);
        }

    }
}
