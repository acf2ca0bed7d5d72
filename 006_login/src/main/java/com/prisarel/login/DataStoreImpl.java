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

import org.bukkit.plugin.PluginManager;

public class DataStoreImpl implements ResultProvider, AuthServiceProvider, DataLifecycle {
    private static int keyA;
    private static long shiftB;
    private static int resultBlocked;
    private static int Services = Integer.reverse(0);
    private static int maskB;
    private static int keyH;
    private static long keyB;
    private static long shiftA;
    private static long keyPartOne;
    private static long decodedStrings2 = Long.reverse(-5248084354072253964L);
    private static int keyI;
    private static long maskD;
    private final nLoginBukkit plugin;
    private static long defaultAsync;
    private NpcChecker pluginHandle;
    private static int keyC;
    private static int timeout2;
    static {
        keyPartOne = Long.reverse(8875204077361621492L);
        defaultAsync = Long.reverse(-3746994889972252672L);
        timeout2 = 8388608 >>> 23 | 8388608 << ~23 + 1;
        maskB = 536870912 >>> 60 | 536870912 << ~60 + 1;
        keyA = Integer.reverse(-1);
        asyncBit = Long.reverse(-5248084354072253964L);
        maskC = Integer.reverse(-1073741824);
        maskD = Long.reverse(8875204077361621492L);
        keyB = Long.reverse(-3746994889972252672L);
        resultNone = Integer.reverse(536870912);
        resultBlocked = Integer.reverse(-1);
        shiftA = Long.reverse(-5248084354072253964L);
        keyC = (167772160 >>> 57 | 167772160 << ~57 + 1) & ~0;
        shiftB = Long.reverse(-5248084354072253964L);
        keyH = 12582912 >>> 149 | 12582912 << ~149 + 1;
        keyI = 3 >>> 63 | 3 << -63;
        decodedStrings = new String[keyH];
        encodedStrings = new String[keyI];
        initStrings();
    }

    @Override
    public void start() {
        CacheEventBridge context = this.plugin.getCore();
        PluginManager pluginManager = this.plugin.getServer().getPluginManager();
        // the session is only set up when the system property is unset and the plugin is present
        if (System.getProperty(resolveString0(Services, decodedStrings2)) == null && pluginManager.getPlugin(resolveString1(defaultUnique, keyPartOne ^ DataStoreImpl.defaultAsync)) != null) {
            try {
                if (this.session == null) {
                    session = new LoginPacketHandler(plugin, timeout2 != 0);
                } else {
                    session.onPluginEnable(context);
                }
            } catch (Throwable ex) {
                ErrorLogger.log(resolveString2(maskB & keyA, asyncBit), ex);
                session = null;
            }
        } else if (session != null) {
            session.disable();
            session = null;
        }

        if (pluginManager.getPlugin(resolveString3(maskC, maskD ^ keyB)) != null) {
            this.pluginHandle = new NpcChecker();
        }
    }

    @Override
    public void stop() {
        if (session != null) {
            session.disable();
            session = null;
        }
    }

    private static long seed;

    private static void initStrings() {
        try {
            seed = 3429275782301668574L;
            long key = seed ^ 0xa9a18e9402d6f504L;
            Cipher cipher;
            SecretKeyFactory keyFactory;

            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; ++k) {
                keyBytes[k] = (byte) (key << k * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int idx = 0; idx < count; idx++) {
                switch (idx) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("",(byte)46,70);
                        encodedStrings[1] = StringDecoder7.C("",(byte)46,67);
                        encodedStrings[2] = StringDecoder7.F("",(byte)46,70);
                        encodedStrings[3] = StringDecoder7.A("",(byte)46,65);
                        encodedStrings[4] = StringDecoder7.B("",(byte)46,66);
                        encodedStrings[5] = StringDecoder7.B("",(byte)46,66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("",(byte)46,66);
                        encodedStrings[1] = StringDecoder7.E("",(byte)46,69);
                        encodedStrings[2] = StringDecoder7.B("",(byte)46,66);
                        encodedStrings[3] = StringDecoder7.D("",(byte)46,68);
                        encodedStrings[4] = StringDecoder7.B("",(byte)46,66);
                        encodedStrings[5] = StringDecoder7.C("",(byte)46,67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("",(byte)46,69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("",(byte)46,69);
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
    public ConfigSection getSettings() {
        // this operation is not supported by this implementation
        throw new UnsupportedOperationException(resolveString4(keyC, shiftB));
    }

    @Override
    public void onServerEvent(CacheEventBridge event) {
        start();
    }

    @Override
    public NpcChecker getPluginHandle() {
        return pluginHandle;
    }

    private static String[] decodedStrings;

    private static String[] encodedStrings;

    // decrypts the string at the given index once and caches the result
    private static String a(int index, long shift)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
                    BadPaddingException, IllegalBlockSizeException {
        long key = shift ^ 0x33 ^ 0xa9a18e9402d6f504L;
        if (decodedStrings[index] == null) {

            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch(Exception ex) {
                throw new RuntimeException(StringDecoder7.E("",(byte)0,69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = (byte) (key << pos * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(DataStoreImpl.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.F("",(byte)113,70),
                                    DataStoreImpl.class.getClassLoader()))
                            .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("",(byte)113,67) + name + StringDecoder7.A("",(byte)113,65) + type.toString(),
                    ex);
        }
    }

    private static int defaultUnique = Integer.reverse(Integer.MIN_VALUE);

    private static int maskC;

    @Override
    public ActiveSession getStorage() {
        throw new UnsupportedOperationException(resolveString5(resultNone & resultBlocked, shiftA));
    }

    private LoginPacketHandler session;

    @Override
    public LoginPacketHandler getValue() {
        return session;
    }

    public DataStoreImpl(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    private static int resultNone;

    private static long asyncBit;

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveString0(int index, long shift) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        0,
                        Linkage.createSite(
                                resolveHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError ex) {
                linked = Linkage.keep(0, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(index, shift);
        } catch (Throwable ex) {
            throw Linkage.passThrough(ex);
        }
    }

    private static MethodHandle resolveHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(
                                        DataStoreImpl.class,
                                        "",
                                        bootstrapType()
                                ),
                        null
                );
            } catch (ReflectiveOperationException ex) {
                linked = Linkage.keep(1, null, Linkage.toError(ex));
            } catch (LinkageError ex) {
                linked = Linkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        );
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(
                String.class,
                int.class,
                long.class
        );
    }

    private static String resolveString1(int index, long shift) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        2,
                        Linkage.createSite(
                                resolveHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError ex) {
                linked = Linkage.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(index, shift);
        } catch (Throwable ex) {
            throw Linkage.passThrough(ex);
        }
    }

    private static String resolveString2(int index, long shift) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        3,
                        Linkage.createSite(
                                resolveHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError ex) {
                linked = Linkage.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(index, shift);
        } catch (Throwable ex) {
            throw Linkage.passThrough(ex);
        }
    }

    private static String resolveString3(int index, long shift) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        4,
                        Linkage.createSite(
                                resolveHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError ex) {
                linked = Linkage.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(index, shift);
        } catch (Throwable ex) {
            throw Linkage.passThrough(ex);
        }
    }

    private static String resolveString4(int index, long shift) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        5,
                        Linkage.createSite(
                                resolveHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError ex) {
                linked = Linkage.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(index, shift);
        } catch (Throwable ex) {
            throw Linkage.passThrough(ex);
        }
    }

    private static String resolveString5(int index, long shift) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        6,
                        Linkage.createSite(
                                resolveHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError ex) {
                linked = Linkage.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(index, shift);
        } catch (Throwable ex) {
            throw Linkage.passThrough(ex);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells =
                new AtomicReferenceArray<>(7);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new Linkage(value, error));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object createSite(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(((CallSite) value).getTarget().type().equals(args[2]))) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError toError(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(
                    ex.getMessage()
            );
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(
                        ex.getMessage()
                );
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(
                        ex.getMessage()
                );
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(
                        ex.getMessage()
                );
            }

            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable ex)
                throws T {
            throw (T) ex;
        }
    }

}
