package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;
import com.velocitypowered.api.scheduler.ScheduledTask;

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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoaderTask implements LoginSession {

    private final Runnable task;
    private ScheduledTask scheduledTask;
    private boolean cancelled;

    public LoaderTask scheduleDelayed(VelocityLoader plugin, long delay, TimeUnit unit) {
        if (scheduledTask != null) {
            throw new IllegalStateException(decryptMessage1(DELAYED_MESSAGE, DELAYED_MESSAGE_KEY));
        }
        scheduledTask = plugin.getServer().getScheduler().buildTask(plugin, task)
                .delay(delay, unit).schedule();
        return this;
    }

    @Override
    public Runnable getTask() {
        return task;
    }

    public LoaderTask schedule3(VelocityLoader plugin) {
        if (scheduledTask != null) {
            throw new IllegalStateException(decryptMessage2(IMMEDIATE_MESSAGE, IMMEDIATE_MESSAGE_KEY));
        }
        scheduledTask = plugin.getServer().getScheduler().buildTask(plugin, task).schedule();
        return this;
    }

    LoaderTask(Consumer<LoginSession> input) {
        this.task = () -> {
            try {
                runningThreads.add(Thread.currentThread());
                input.accept(this);
            } finally {
                runningThreads.remove(Thread.currentThread());
            }
        };
    }

    public LoaderTask scheduleRepeating(VelocityLoader plugin, long delay, long period, TimeUnit unit) {
        if (scheduledTask != null) {
            throw new IllegalStateException(decryptMessage3(REPEATING_MESSAGE, REPEATING_MESSAGE_KEY));
        }
        scheduledTask = plugin.getServer().getScheduler().buildTask(plugin, task)
                .delay(delay, unit).repeat(period, unit).schedule();
        return this;
    }

    @Override
    public void reset() {
        cancelled = true;
        if (scheduledTask != null) {
            scheduledTask.cancel();
        }
    }

    LoaderTask(Runnable task) {
        this.task = task;
    }

    @Override
    public <T> T provide() {
        return (T) scheduledTask;
    }

    @Override
    public boolean isAuthenticated() {
        return cancelled;
    }

    @Override
    public boolean isPending() {
        return true;
    }

    private static final int DELAYED_MESSAGE = 1;

    private static final long DELAYED_MESSAGE_KEY = Long.reverse(6693191792202351015L);

    private static final int IMMEDIATE_MESSAGE = 0;

    private static final long IMMEDIATE_MESSAGE_KEY = Long.reverse(6693191792202351015L);

    private static final int REPEATING_MESSAGE = 2;

    private static final long REPEATING_MESSAGE_KEY = Long.reverse(6693191792202351015L);

    private static long seed;

    private static final int STRING_COUNT = 3;

    private static final String[] encodedStrings = new String[STRING_COUNT];

    private static final String[] decodedStrings = new String[STRING_COUNT];

    // Looked up by its name from the call-site bootstrap below.
    private static String a(int id, long version) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = version ^ 0x73L ^ 0x5fa65cf6ab3932afL;
        if (decodedStrings[id] == null) {
            Cipher des;
            SecretKeyFactory skf;
            try {
                des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 4, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            des.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[id] = new String(des
                    .doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }

    // Bootstrap for the string call sites; binds them to the decoder above.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoaderTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 112, 70),
                            LoaderTask.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 112, 68) + name
                    + StringDecoder7.A("", (byte) 112, 65)
                    + type.toString(), e);
        }
    }

    static {
        initStrings();
    }

    private static void initStrings() {
        seed = -1909504489631561911L;
        long key = seed ^ 0x5fa65cf6ab3932afL;
        try {
            Cipher des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            des.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 36, 65);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 36, 69);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 36, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 36, 69);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 36, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 36, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 36, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptMessage1(int init, long encryptKey) {
        final CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        CallSiteLinkage linked = cached;
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linked = CallSiteLinkage.keep(0, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(init, encryptKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        CallSiteLinkage linked = cached;
        if (linked == null) {
            try {
                Object handle = MethodHandles.lookup().findStatic(LoaderTask.class, "", bootstrapType());
                linked = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, java.lang.String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringSiteType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(java.lang.String.class, params);
    }

    private static String decryptMessage2(int init, long encryptKey) {
        final CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
        CallSiteLinkage linked = cached;
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linked = CallSiteLinkage.keep(2, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(init, encryptKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptMessage3(int init, long encryptKey) {
        final CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
        CallSiteLinkage linked = cached;
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linked = CallSiteLinkage.keep(3, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(init, encryptKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object created = bootstrap.invokeWithArguments(arguments);
                if (created instanceof CallSite) {
                    if (((CallSite) created).getTarget().type().equals(arguments[2])) {
                        return created;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error createdError) {
                throw createdError;
            } catch (Throwable createdProblem) {
                throw new BootstrapMethodError(createdProblem);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (Error createdError) {
                throw createdError;
            } catch (Throwable createdProblem) {
                throw new BootstrapMethodError(createdProblem);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable problem) throws T {
            throw (T) problem;
        }

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);

        final Object value;

        final LinkageError error;
    }

    static Set<Thread> runningThreads = ConcurrentHashMap.newKeySet();
}
