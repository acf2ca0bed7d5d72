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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.scheduler.ScheduledTask;

public class ScheduledTaskBuilder implements LoginHandler {

    private static int stackIndex = Integer.reverse(1073741824);

    private static long messageKeyB;
    private static int messageIndexB;

    private static int cancelFlag;

    private static long decryptKey;

    private static int encodedCount;

    private final String origin;

    private static int stateCode;
    private static long messageIndexA;
    private static long messageKeyA;

    private static String[] encodedStrings;

    private static int stateMask;
    private static long messageKeyC;
    private final Runnable task;

    private static String[] decodedStrings;

    private static int cacheSize;

    private static int stackDepth;

    static {
        stackDepth = (131072 >>> 80 | 131072 << ~80 + 1) & ~0;
    }

    private ScheduledTask scheduledTask;
    private boolean cancelled;

    private static int stateShift;

    static {
        stateCode = (0 >>> 231 | 0 << -231) & ~0;
        messageKeyC = Long.reverse(-5237992049989016028L);
        messageKeyB = Long.reverse(5044031582654955520L);
        stateShift = 16 >>> 4 | 16 << -4;
        stateMask = -1 >>> 77 | -1 << ~77 + 1;
        messageKeyA = Long.reverse(-1058651595789195740L);
    }

    static {
        messageIndexB = Integer.reverse(1073741824);
        messageIndexA = Long.reverse(-1058651595789195740L);
        cancelFlag = Integer.reverse(-2147483648);
        cacheSize = (24 >>> 3 | 24 << -3) & ~0;
        encodedCount = Integer.reverse(-1073741824);
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyMix = key ^ 0x62L ^ 0x279819e3c0cef6c0L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 109, 69));
            }
            byte[] bs = new byte[8];
            bs[0] = (byte) (int) (keyMix >>> 56);
            int i = 1;
            while (i < 8) {
                bs[i] = (byte) (keyMix << i * 8 >>> 56);
                i = i + 1 | 0;
            }
            DESKeySpec keySpec = new DESKeySpec(bs);
            SecretKey key2 = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, key2, iv);
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap that binds a call site to the static string decryptor.
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ScheduledTaskBuilder.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 72, 66), ScheduledTaskBuilder.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 72, 68) + name + StringDecoder7.A("", (byte) 72, 65) + type.toString(), ex);
        }
    }

    ScheduledTaskBuilder(ListenerRegistry context, Consumer<LoginHandler> consumer) {
        origin = new Exception().getStackTrace()[stackDepth].toString();
        task = () -> {
            try {
                context.taskStarted(this);
                consumer.accept(this);
            } finally {
                context.taskFinished(this);
            }
        };
    }

    private static void initEncodedStrings() {
        try {
            decryptKey = 2622687290171290349L;
            long key = decryptKey ^ 0x279819e3c0cef6c0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            bs[0] = (byte) (key >>> 56);
            int i = 1;
            while (i < 8) {
                bs[i] = (byte) (key << i * 8 >>> 56);
                i = i + 1 | 0;
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 39, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 39, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 39, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 39, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public ScheduledTaskBuilder runLater(Plugin plugin, long delay, TimeUnit unit) {
        if (scheduledTask != null) {
            throw new IllegalStateException(errorMessage0(stateShift & stateMask, messageKeyA));
        }
        scheduledTask = plugin.getProxy().getScheduler().schedule(plugin, task, delay, unit);
        return this;
    }

    ScheduledTaskBuilder(ListenerRegistry context, Runnable runnable) {
        origin = new Exception().getStackTrace()[stackIndex].toString();
        task = () -> {
            try {
                context.taskStarted(this);
                runnable.run();
            } finally {
                context.taskFinished(this);
            }
        };
    }

    @Override
    public <T> T provide() {
        return (T) scheduledTask;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        if (scheduledTask != null) {
            scheduledTask.cancel();
        }
        cancelled = cancelFlag != 0;
    }

    public ScheduledTaskBuilder runRepeating(Plugin plugin, long delay, long period, TimeUnit unit) {
        if (scheduledTask != null) {
            throw new IllegalStateException(errorMessage1(messageIndexB, messageIndexA));
        }
        scheduledTask = plugin.getProxy().getScheduler().schedule(plugin, task, delay, period, unit);
        return this;
    }

    public ScheduledTaskBuilder runAsync(Plugin plugin) {
        if (scheduledTask != null) {
            throw new IllegalStateException(errorMessage2(stateCode, messageKeyC ^ messageKeyB));
        }
        scheduledTask = plugin.getProxy().getScheduler().runAsync(plugin, task);
        return this;
    }

    @Override
    public String getOrigin() {
        return origin;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String errorMessage0(int code, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError th) {
                linked = CallSiteLinkage.keep(0, null, th);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ScheduledTaskBuilder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException th) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(th));
            } catch (LinkageError th) {
                linked = CallSiteLinkage.keep(1, null, th);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType messageType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String errorMessage1(int code, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError th) {
                linked = CallSiteLinkage.keep(2, null, th);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    private static String errorMessage2(int code, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError th) {
                linked = CallSiteLinkage.keep(3, null, th);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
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
            } catch (Error th) {
                throw th;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error th) {
                throw th;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException th) {
            if (th.getCause() instanceof LinkageError) {
                return (LinkageError) th.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(th.getMessage());
            if (th instanceof IllegalAccessException) {
                error = new IllegalAccessError(th.getMessage());
            }
            if (th instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(th.getMessage());
            }
            if (th instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(th.getMessage());
            }
            error.initCause(th.getCause() == null ? th : th.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
