package com.prisarel.login;

import com.prisarel.login.loader.platform.BukkitLoader;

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

import org.bukkit.Bukkit;

public class BukkitSchedulerAdapter implements Scheduler {

    private static String[] encryptedStrings;
    private static long primaryKey, secondaryKey, seedKey;
    private static String[] decryptedCache;
    private static int linkIndex, stringCount, cacheSize;
    private static int emptyArgs, foldedFlag, plainFlag;

    private final BukkitLoader loader;
    private final boolean useTaskWrapper;

    public BukkitSchedulerAdapter(BukkitLoader loader) {
        this.loader = loader;
        // Picks the task implementation depending on whether Bukkit exposes the looked-up method
        this.useTaskWrapper = ReflectionHelper.findMethod(
                Bukkit.class, linkedString(linkIndex, primaryKey ^ secondaryKey),
                new Class[emptyArgs]) != null
                ? (foldedFlag & 1) != 0
                : (plainFlag & 1) != 0;
    }

    @Override
    public AuthStateHandler runTask(boolean sync, Consumer<AuthStateHandler> task) {
        if (useTaskWrapper) {
            return new BukkitTaskWrapper(sync, task).runTask(loader);
        } else {
            return new ScheduledTask2(sync, task).scheduleOnce(loader);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the call site bootstrap
    private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long actualKey = salt ^ 0x11L ^ 0x29d6d495c6df36f4L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 14, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (actualKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (actualKey << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    @Override
    public AuthStateHandler runRunnable(boolean sync, Runnable task) {
        if (useTaskWrapper) {
            return new BukkitTaskWrapper(sync, task).runTask(loader);
        } else {
            return new ScheduledTask2(sync, task).scheduleOnce(loader);
        }
    }

    @Override
    public AuthStateHandler scheduleDelayed(boolean sync, Consumer<AuthStateHandler> task, long delay, TimeUnit unit) {
        if (useTaskWrapper) {
            return new BukkitTaskWrapper(sync, task).scheduleLater(loader, delay, unit);
        } else {
            return new ScheduledTask2(sync, task).scheduleLater(loader, delay, unit);
        }
    }

    @Override
    public AuthStateHandler scheduleDelayedRunnable(boolean sync, Runnable task, long delay, TimeUnit unit) {
        if (useTaskWrapper) {
            return new BukkitTaskWrapper(sync, task).scheduleLater(loader, delay, unit);
        } else {
            return new ScheduledTask2(sync, task).scheduleLater(loader, delay, unit);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle target = caller.findStatic(
                    BukkitSchedulerAdapter.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 11, 68),
                            BukkitSchedulerAdapter.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 11, 70) + name
                    + StringDecoder7.E("", (byte) 11, 69) + type.toString(), e);
        }
    }

    @Override
    public AuthStateHandler scheduleRepeating(boolean sync, Consumer<AuthStateHandler> task, long delay, long period, TimeUnit unit) {
        if (useTaskWrapper) {
            return new BukkitTaskWrapper(sync, task).scheduleTimer(loader, delay, period, unit);
        } else {
            return new ScheduledTask2(sync, task).scheduleRepeating(loader, delay, period, unit);
        }
    }

    private static void initStrings() {
        try {
            seedKey = 3506364870475463215L;
            long actualKey = seedKey ^ 0x29d6d495c6df36f4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (actualKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (actualKey << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 72, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 72, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 72, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 72, 70);
                        break;
                }
            }
        } catch (Throwable t) {
            rethrowUnchecked(t);
        }
    }

    @Override
    public AuthStateHandler scheduleRepeatingRunnable(boolean sync, Runnable task, long delay, long period, TimeUnit unit) {
        if (useTaskWrapper) {
            return new BukkitTaskWrapper(sync, task).scheduleTimer(loader, delay, period, unit);
        } else {
            return new ScheduledTask2(sync, task).scheduleRepeating(loader, delay, period, unit);
        }
    }

    @Override
    public void cancelAll() {
        if (useTaskWrapper) {
            BukkitTaskWrapper.startOn(loader);
        } else {
            ScheduledTask2.cancelTasks2(loader);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T { throw (T) t; }

    static {
        linkIndex = (0) >>> 107 | (0) << (~107 + 1);
        primaryKey = Long.reverse(-838626425208007412L);
        secondaryKey = Long.reverse(-8646911284551352320L);
        emptyArgs = Integer.reverse(0);
        foldedFlag = ((256) >>> 40 | (256) << (-40)) & (~0);
        plainFlag = (0) >>> 76 | (0) << (~76 + 1);
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        stringCount = ((512) >>> 201 | (512) << (-201));
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        initStrings();
    }

    // Resolves the string through a lazily bootstrapped call site
    private static String linkedString(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BukkitSchedulerAdapter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType linkedStringType() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    private static final class CallSiteLinker {
        private static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
        private final Object value;
        private final LinkageError error;

        private CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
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
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

}
