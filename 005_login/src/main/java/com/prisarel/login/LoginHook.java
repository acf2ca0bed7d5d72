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

import lombok.Getter;

import org.bukkit.plugin.PluginManager;

public class LoginHook implements ValueProvider, SessionHandle {
    private final nLoginBukkit plugin;
    @Getter(onMethod_ = @Override) private SessionState state;

    @Getter private DiscordAccountResolver discordResolver;

    private static int maskK;
    @Getter(onMethod_ = @Override) private StepState stepState;
    private static long keyB;
    private static long keyF;
    private static int indexC;
    private static int maskL;
    @Getter(onMethod_ = @Override) private NpcChecker npcChecker;
    private static int indexA = (0 >>> 136 | 0 << ~136 + 1) & ~0;
    private static long keyA;
    private static int indexB;
    private static int indexZ;
    private static long keyZ;
    private static long keyH;
    private static int indexD;
    private static long keyG;
    private static int maskD;
    private static long keyE;
    private static long keyD;
    private static long keyC;

    private static long cipherSeed;

    private static String[] encodedStrings;
    private static int encodedSize;
    private static String[] decodedStrings;
    private static int decodedSize;

    static {
        keyA = Long.reverse(-699224413920561136L);
        keyB = Long.reverse(8214565720323784704L);
        indexB = Integer.reverse(Integer.MIN_VALUE);
        keyC = Long.reverse(-699224413920561136L);
        keyD = Long.reverse(8214565720323784704L);
        indexC = 268435456 >>> 187 | 268435456 << -187;
        keyE = Long.reverse(-699224413920561136L);
        keyF = Long.reverse(8214565720323784704L);
        maskK = (49152 >>> 174 | 49152 << ~174 + 1) & ~0;
        maskL = -1 >>> 0 | -1 << -0;
        keyG = Long.reverse(-8913790134244345840L);
        indexD = Integer.reverse(536870912);
        maskD = -1 >>> 138 | -1 << ~138 + 1;
        keyH = Long.reverse(-8913790134244345840L);
        indexZ = Integer.reverse(-1610612736);
        keyZ = Long.reverse(-8913790134244345840L);
        decodedSize = (192 >>> 165 | 192 << ~165 + 1) & ~0;
        encodedSize = (1572864 >>> 50 | 1572864 << ~50 + 1) & ~0;
        decodedStrings = new String[decodedSize];
        encodedStrings = new String[encodedSize];
        initStrings();
    }

    public LoginHook(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    @Override
    public void load(PluginHost session, boolean available) {
        enable();
    }

    @Override
    public void enable() {
        PluginHost session = plugin.getLoginContext();
        PluginManager pluginManager = plugin.getServer().getPluginManager();

        if (pluginManager.getPlugin(linkText1(indexA, keyA ^ keyB)) != null) {
            npcChecker = new NpcChecker();
        }

        if (pluginManager.getPlugin(linkText2(indexB, keyC ^ keyD)) != null) {
            discordResolver = new DiscordAccountResolver();
        }

        if (pluginManager.getPlugin(linkText3(indexC, keyE ^ keyF)) != null) {
            stepState = new FloodgateBridge(session);
        } else if (pluginManager.getPlugin(linkText4(maskK & maskL, keyG)) != null) {
            stepState = new BedrockLoginChecker();
        } else {
            stepState = null;
        }

        if (state == null) {
            state = new SessionState(session);
            ChannelMessageListener listener = new ChannelMessageListener(plugin, state);
            plugin.getCoreAdapter().registerChannel(linkText5(indexD & maskD, keyH), listener);
        }
    }

    @Override
    public void disable() {
        if (state != null) {
            plugin.getCoreAdapter().unregisterChannel(linkText0(indexZ, keyZ));
            state = null;
        }
        stepState = null;
    }

    // Fills the table of encrypted strings.
    private static void initStrings() {
        try {
            cipherSeed = 585432378908594799L;
            long seed = cipherSeed;
            long key = seed ^ 0x265bdda05c270e85L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < bytes.length; i++) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int index = 0;
            int limit = 1;
            while (index < limit) switch (index++) {
                case 0: {
                    encodedStrings[0] = StringDecoder7.A("", (byte) 116, 65);
                    encodedStrings[1] = StringDecoder7.C("", (byte) 116, 67);
                    encodedStrings[2] = StringDecoder7.B("", (byte) 116, 66);
                    encodedStrings[3] = StringDecoder7.A("", (byte) 116, 65);
                    encodedStrings[4] = StringDecoder7.B("", (byte) 116, 66);
                    encodedStrings[5] = StringDecoder7.C("", (byte) 116, 67);
                    break;
                }
                case 1: {
                    encodedStrings[0] = StringDecoder7.B("", (byte) 116, 66);
                    encodedStrings[1] = StringDecoder7.A("", (byte) 116, 65);
                    encodedStrings[2] = StringDecoder7.C("", (byte) 116, 67);
                    encodedStrings[3] = StringDecoder7.D("", (byte) 116, 68);
                    encodedStrings[4] = StringDecoder7.E("", (byte) 116, 69);
                    encodedStrings[5] = StringDecoder7.D("", (byte) 116, 68);
                    break;
                }
                case 2: {
                    encodedStrings[0] = StringDecoder7.E("", (byte) 116, 69);
                    break;
                }
                case 3: {
                    break;
                }
                case 4: {
                    encodedStrings[0] = StringDecoder7.A("", (byte) 116, 65);
                    break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decrypts the string at the given index once and caches it; the bootstrap looks this method up by the name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long rawKey = key ^ 0x4eL;
        rawKey = rawKey ^ 0x265bdda05c270e85L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory kf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                kf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 100, 67));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (rawKey >>> 56);
            for (int i = 1; i < bytes.length; i++) {
                bytes[i] = (byte) (rawKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(LoginHook.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 35, 70),
                                    LoginHook.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 35, 66) + name
                    + StringDecoder7.E("", (byte) 35, 69) + type.toString(), e);
        }
    }

    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<CallLinkage>(7);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                MethodType targetType = ((CallSite) result).getTarget().type();
                if (!targetType.equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(LoginHook.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkText0(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String linkText1(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String linkText2(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String linkText3(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String linkText4(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String linkText5(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }
}
