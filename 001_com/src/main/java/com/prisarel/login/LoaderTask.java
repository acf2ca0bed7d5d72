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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class LoaderTask implements LoginSession {

    private ScheduledTask scheduledTask;
    private final Runnable action;
    private final String origin;

    LoaderTask(TaskTracker tracker, Runnable runnable) {
        // Remembers where the task was created
        this.origin = new Exception().getStackTrace()[runnableStackIndex].toString();
        this.action = () -> {
            try {
                tracker.register(this);
                runnable.run();
            } finally {
                tracker.unregister(this);
            }
        };
    }

    LoaderTask(TaskTracker tracker, Consumer<LoginSession> consumer) {
        // Remembers where the task was created
        this.origin = new Exception().getStackTrace()[consumerStackIndex].toString();
        this.action = () -> {
            try {
                tracker.register(this);
                consumer.accept(this);
            } finally {
                tracker.unregister(this);
            }
        };
    }

    @Override
    public String getName() {
        return origin;
    }

    public LoaderTask schedule(VelocityLoader loader) {
        if (scheduledTask != null) {
            throw new IllegalStateException(decryptString1(cipherKey & indexMask, linkSeedE));
        }
        scheduledTask = loader.getServer().getScheduler().buildTask(loader, action).schedule();
        return this;
    }

    public LoaderTask schedule(VelocityLoader loader, long delay, TimeUnit unit) {
        if (scheduledTask != null) {
            throw new IllegalStateException(decryptString2(flagMaskF & flagMaskG, linkSeedH));
        }
        scheduledTask = loader.getServer().getScheduler().buildTask(loader, action).delay(delay, unit).schedule();
        return this;
    }

    public LoaderTask schedule(VelocityLoader loader, long delay, long period, TimeUnit unit) {
        if (scheduledTask != null) {
            throw new IllegalStateException(decryptString0(errorIndex, errorSeed));
        }
        scheduledTask = loader.getServer().getScheduler().buildTask(loader, action).delay(delay, unit).repeat(period, unit).schedule();
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getValue() {
        return (T) scheduledTask;
    }

    private boolean enabled;

    @Override
    public void reload() {
        if (scheduledTask != null) {
            scheduledTask.cancel();
        }
        enabled = enabledFlag != 0;
    }

    private static void initStrings() {
        try {
            cipherSeed = -7127846034443105111L;
            long key = cipherSeed ^ 0xebb71e0b3e883ba0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] k = new byte[8];
            k[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 89, 69);
                    encryptedStrings[1] = StringDecoder7.C("", (byte) 89, 67);
                    encryptedStrings[2] = StringDecoder7.A("", (byte) 89, 65);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 89, 70);
                    encryptedStrings[1] = StringDecoder7.B("", (byte) 89, 66);
                    encryptedStrings[2] = StringDecoder7.D("", (byte) 89, 68);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 89, 66);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 89, 69);
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoaderTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 68, 69), LoaderTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 68, 66) + name + StringDecoder7.C("", (byte) 68, 67) + type.toString(), e);
        }

    }

    private static long cipherSeed;
    private static int cipherKey;
    private static int indexMask;
    private static long linkSeedE;
    private static int flagMaskF;
    private static int flagMaskG;
    private static long linkSeedH;
    private static int errorIndex;
    private static long errorSeed;
    private static int enabledFlag;
    private static int consumerStackIndex;
    private static int decryptedCount;
    private static String[] decryptedStrings;
    private static int encryptedCount;
    private static String[] encryptedStrings;
    private static int runnableStackIndex;

    static {
        runnableStackIndex = Integer.reverse(1073741824);
        consumerStackIndex = Integer.reverse(1073741824);
        cipherKey = 0 >>> 247 | 0 << ~247 + 1;
        indexMask = Integer.reverse(-1);
        linkSeedE = Long.reverse(8156558750274234553L);
        flagMaskF = Integer.reverse(Integer.MIN_VALUE);
        flagMaskG = -1 >>> 70 | -1 << ~70 + 1;
        linkSeedH = Long.reverse(8156558750274234553L);
        errorIndex = Integer.reverse(1073741824);
        errorSeed = Long.reverse(8156558750274234553L);
        enabledFlag = (134217728 >>> 187 | 134217728 << -187) & ~0;
        decryptedCount = (768 >>> 168 | 768 << ~168 + 1) & ~0;
        encryptedCount = Integer.reverse(-1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mix = seed ^ 39L ^ 0xebb71e0b3e883ba0L;

        if ((decryptedStrings[i]) == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 92, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mix >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (mix << j * 8 >>> 56);
            }

            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    private static String decryptString0(int index, long seed) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(), stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(LoaderTask.class, new String(), bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static String decryptString1(int index, long seed) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(), stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String decryptString2(int index, long seed) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(), stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    // Holds a lazily linked call site or handle, or the error raised while linking it
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object obj, LinkageError err) {
            cells.compareAndSet(cell, null, new Linkage(obj, err));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bsm, Object... shape) {
            try {
                Object result = bsm.invokeWithArguments(shape);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(shape[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... shape) {
            try {
                if (bsm.type().parameterCount() < 2 || (bsm.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) shape[2]).invoke(bsm.invokeWithArguments(shape));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            } else {
                LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    e = new IllegalAccessError(ex.getMessage());
                }
                if (ex instanceof NoSuchMethodException) {
                    e = new NoSuchMethodError(ex.getMessage());
                }
                if (ex instanceof NoSuchFieldException) {
                    e = new NoSuchFieldError(ex.getMessage());
                }
                e.initCause(ex.getCause() == null ? ex : ex.getCause());
                return e;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

    }
}
