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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.scheduler.ScheduledTask;

public class DelayedTask implements TaskHandle {
    private static int runnableCallerDepth = Integer.reverse(1073741824);
    private static int onceMessageIndex;
    private static long repeatMessageKey;
    private static String[] encodedStrings;
    private static long onceMessageKey;
    private boolean done;
    private static long asyncMessageMask;
    private static long stringSeed;
    private static long repeatMessageMask;
    private static int repeatMessageIndex;
    private ScheduledTask scheduledTask;
    private static int consumerCallerDepth = (1 >>> 223 | 1 << ~223 + 1) & ~0;
    private static int decodedCount;
    private static int asyncMessageIndex = 0 >>> 218 | 0 << ~218 + 1;
    private static String[] decodedStrings;
    private final String origin;
    private static long asyncMessageKey = Long.reverse(4875929018186813134L);
    private static int cancelledFlag;
    private static int encodedCount;
    private final Runnable wrappedJob;

    static {
        asyncMessageMask = Long.reverse(5908722711110090752L);
        onceMessageIndex = (8388608 >>> 247 | 8388608 << ~247 + 1) & ~0;
        onceMessageKey = Long.reverse(1273049316290416334L);
        repeatMessageIndex = 32 >>> 132 | 32 << -132;
        repeatMessageKey = Long.reverse(4875929018186813134L);
        repeatMessageMask = Long.reverse(5908722711110090752L);
        cancelledFlag = (1 >>> 224 | 1 << ~224 + 1) & ~0;
        decodedCount = (12 >>> 162 | 12 << -162) & ~0;
        encodedCount = Integer.reverse(-1073741824);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    // Looked up reflectively by the name "a"; decrypts and caches the string at the given index.
    private static String a(int idx, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long localKey = k ^ 0x4aL ^ 0x831ebc45485edd22L;
        if (decodedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 42, 69));
            }
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (localKey >>> 56);
            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) (localKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decodedStrings[idx];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup2, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup2.findStatic(DelayedTask.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 115, 70),
                                    DelayedTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 115, 69) + name
                    + StringDecoder7.C("", (byte) 115, 67)
                    + type.toString(), e);
        }
    }

    DelayedTask(ListenerLatch latch, Runnable job) {
        this.origin = new Exception().getStackTrace()[runnableCallerDepth].toString();
        this.wrappedJob = () -> {
            try {
                latch.addListener(this);
                job.run();
            } finally {
                latch.removeListener(this);
            }
        };
    }

    DelayedTask(ListenerLatch latch, Consumer<TaskHandle> job) {
        this.origin = new Exception().getStackTrace()[consumerCallerDepth].toString();
        this.wrappedJob = () -> {
            try {
                latch.addListener(this);
                job.accept(this);
            } finally {
                latch.removeListener(this);
            }
        };
    }

    private static void initStrings() {
        try {
            stringSeed = 8318941181688108482L;
            long seedKey = stringSeed ^ 0x831ebc45485edd22L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (seedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) (seedKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            int totalStrings = 1;
            for (int step = 0; step < totalStrings; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 80, 70);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 80, 66);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 80, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 80, 68);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 80, 69);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 80, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 80, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 80, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public boolean isDone() {
        return this.done;
    }

    @Override
    public void cancel() {
        if (this.scheduledTask != null) {
            this.scheduledTask.cancel();
        }
        this.done = cancelledFlag != 0;
    }

    @Override
    public String getOrigin() {
        return this.origin;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getTask() {
        return (T) this.scheduledTask;
    }

    public DelayedTask scheduleOnce(Plugin plugin, long delay, TimeUnit unit) {
        if (this.scheduledTask != null) {
            throw new IllegalStateException(decodeOnceMessage(onceMessageIndex, onceMessageKey));
        }
        this.scheduledTask = plugin.getProxy().getScheduler().schedule(plugin, this.wrappedJob, delay, unit);
        return this;
    }

    public DelayedTask scheduleRepeating(Plugin plugin, long delay, long period, TimeUnit unit) {
        if (this.scheduledTask != null) {
            throw new IllegalStateException(decodeRepeatMessage(repeatMessageIndex, repeatMessageKey ^ repeatMessageMask));
        }
        this.scheduledTask = plugin.getProxy().getScheduler().schedule(plugin, this.wrappedJob, delay, period, unit);
        return this;
    }

    public DelayedTask runAsync2(Plugin plugin) {
        if (this.scheduledTask != null) {
            throw new IllegalStateException(decodeAsyncMessage(asyncMessageIndex, asyncMessageKey ^ asyncMessageMask));
        }
        this.scheduledTask = plugin.getProxy().getScheduler().runAsync(plugin, this.wrappedJob);
        return this;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily links a call site through the bootstrap method and invokes it.
    private static String decodeRepeatMessage(int index, long key) {
        CallSiteCache entry = CallSiteCache.cells.get(0);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError thrown) {
                entry = CallSiteCache.keep(0, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache entry = CallSiteCache.cells.get(1);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(DelayedTask.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException thrown) {
                entry = CallSiteCache.keep(1, null, CallSiteCache.failure(thrown));
            } catch (LinkageError thrown) {
                entry = CallSiteCache.keep(1, null, thrown);
            }
        }
        return (MethodHandle) entry.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeAsyncMessage(int index, long key) {
        CallSiteCache entry = CallSiteCache.cells.get(2);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError thrown) {
                entry = CallSiteCache.keep(2, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeOnceMessage(int index, long key) {
        CallSiteCache entry = CallSiteCache.cells.get(3);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError thrown) {
                entry = CallSiteCache.keep(3, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) { this.value = value; this.error = error; }
        static CallSiteCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }
        Object get() {
            if (error != null) throw error;
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
