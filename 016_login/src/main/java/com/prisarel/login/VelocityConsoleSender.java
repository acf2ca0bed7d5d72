package com.prisarel.login;

import com.velocitypowered.api.proxy.ConsoleCommandSource;
import com.velocitypowered.api.proxy.ProxyServer;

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

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class VelocityConsoleSender implements MessageSender {

    public static VelocityConsoleSender create(ProxyServer server, ConsoleCommandSource console) {
        return new VelocityConsoleSender(server, console);
    }

    private static final LegacyComponentSerializer serializer = LegacyComponentSerializer.legacySection()
            .toBuilder()
            .hexColors()
            .build();

    private final ProxyServer proxy;
    private final ConsoleCommandSource source;

    private VelocityConsoleSender(ProxyServer proxy, ConsoleCommandSource source) {
        this.proxy = proxy;
        this.source = source;
    }

    @Override
    public boolean hasPermission(String permission) {
        return this.source.hasPermission(permission);
    }

    @Override
    public String getName() {
        return callSiteString(seed, keyHigh ^ keyLow);
    }

    @Override
    public <T> T supply() {
        return (T) this.source;
    }

    @Override
    public void sendMessage(String msg) {
        this.source.sendMessage(serializer.deserialize(msg));
    }

    @Override
    public void send(String msg) {
        // Drop a leading '/' before dispatching the command.
        if (msg.length() >= prefixLength && msg.charAt(zeroIndex) == slashChar) {
            msg = msg.substring(prefixOffset);
        }
        this.proxy.getCommandManager().executeImmediatelyAsync(this.source, msg);
    }

    private static long keyMaterial;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static int seed;
    private static long keyHigh;
    private static long keyLow;
    private static int decodedCount;
    private static int encodedCount;

    static {
        keyMaterial = -8556068756375166227L;
        encodedCount = (4194304 >>> 54 | 4194304 << -54) & ~0;
        decodedCount = 2097152 >>> 117 | 2097152 << -117;
        seed = Integer.reverse(0);
        keyHigh = Long.reverse(-5240766707726990703L);
        keyLow = Long.reverse(2161727821137838080L);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            long keyValue = keyMaterial ^ 0xc5c0ef76d04c9badL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] xorKey = new byte[8];
            xorKey[0] = (byte)(keyValue >>> 56);
            for (int i = 1; i < 8; ++i) {
                xorKey[i] = (byte)(keyValue << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(xorKey)), new IvParameterSpec(new byte[8]));

            int element = 1;
            for (int i = 0; i < element; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 34, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 34, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 34, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 34, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches a string.
    private static String a(int element, long keyValue) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        keyValue ^= 120L ^ 0xc5c0ef76d04c9badL;

        if (decodedStrings[element] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 65, 69));
            }

            byte[] xorKey = new byte[8];
            xorKey[0] = (byte)(keyValue >>> 56);
            for (int i = 1; i < 8; ++i) {
                xorKey[i] = (byte)(keyValue << i * 8 >>> 56);
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(xorKey)), new IvParameterSpec(new byte[8]));
            decodedStrings[element] = new String(
                cipher.doFinal(Base64.getDecoder().decode(encodedStrings[element])),
                StandardCharsets.UTF_8
            );
        }

        return decodedStrings[element];
    }

    private static int zeroIndex;
    private static int prefixLength;
    private static int slashChar;
    private static int prefixOffset;

    static {
        zeroIndex = 0 >>> 134 | 0 << ~134 + 1;
        prefixLength = Integer.reverse(1073741824);
        slashChar = Integer.reverse(-201326592);
        prefixOffset = 1 << 28 >>> 124 | 1 << 28 << ~124 + 1;
        prefixOffset &= ~0;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(VelocityConsoleSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 35, 67), VelocityConsoleSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 35, 69) + name + StringDecoder7.F("", (byte) 35, 70) + type.toString(), e);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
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
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String callSiteString(int meth, long slot) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(0, CallSiteLinkage.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                site = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            return (String)((CallSite) site.get()).getTarget().invokeExact(meth, slot);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle callSiteHandle() {
        CallSiteLinkage site = CallSiteLinkage.cells.get(1);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(VelocityConsoleSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                site = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                site = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }
}
