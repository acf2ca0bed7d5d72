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
public class ScheduledLoaderTask implements LoginSession {
    private ScheduledTask task;
    private static long keySeed;
    private static int runnableFrameIndex = 8192 >>> 172 | 8192 << -172;
    private static long scheduleRepeatingKey;
    private static int clearedFlag;
    private static long scheduleDelayedKey;
    private static String[] encryptedStrings;
    private static long scheduleDelayedMask;
    private final Runnable action;
    private static String[] decryptedStrings;
    private static int scheduleDelayedIndex;
    private static int encryptedCount;
    private static int consumerFrameIndex = Integer.reverse(1073741824);
    private static long scheduleNowKey;
    private static int decryptedCount;
    private final String label;
    private static int scheduleRepeatingIndex;
    private static int scheduleNowIndex = (0 >>> 129 | 0 << -129) & ~0;
    private static long scheduleNowMask;
    private static long scheduleRepeatingMask;

    static {
        scheduleNowKey = Long.reverse(-8928769554570893318L);
        scheduleNowMask = Long.reverse(1152921504606846976L);
        scheduleDelayedIndex = Integer.reverse(-2147483648);
        scheduleDelayedKey = Long.reverse(-8928769554570893318L);
        scheduleDelayedMask = Long.reverse(1152921504606846976L);
        scheduleRepeatingIndex = Integer.reverse(1073741824);
        scheduleRepeatingKey = Long.reverse(-8928769554570893318L);
        scheduleRepeatingMask = Long.reverse(1152921504606846976L);
        clearedFlag = Integer.reverse(-2147483648);
        decryptedCount = Integer.reverse(-1073741824);
        encryptedCount = Integer.reverse(-1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = 6910032873693472801L;
            long key = keySeed ^ 0xc9dcb86006eff75dL;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] q = new byte[8];
            q[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                q[k] = (byte) ((key << k * 8) >>> 56);
            }

            cipher.init((int) ((0 >>> 26 ^ (0 << 39)) ^ 0x0000000000000002L), keyFactory.generateSecret(new DESKeySpec(q)), new IvParameterSpec(new byte[8]));
            int stageCount = 1;
            for (int i = 0; i < stageCount; i++) {
                switch (i) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 36, 67);
                    encryptedStrings[1] = StringDecoder7.A("", (byte) 36, 65);
                    encryptedStrings[2] = StringDecoder7.D("", (byte) 36, 68);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 36, 65);
                    encryptedStrings[1] = StringDecoder7.E("", (byte) 36, 69);
                    encryptedStrings[2] = StringDecoder7.F("", (byte) 36, 70);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 36, 65);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 36, 66);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable t$) {
            throw rethrow(t$);
        }
    }

    @Override
    public <T> T getTask() {
        return (T) task;
    }

    private boolean done;

    // Decrypts and caches the string at the given index; resolved by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key3 = key ^ 8L ^ 0xc9dcb86006eff75dL;

        String decryptedString = decryptedStrings[index];
        if (decryptedString == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 6, 66));
            }

            byte[] q = new byte[8];
            q[0] = (byte) (key3 >>> 56);
            for (int k = 1; k < 8; k++) {
                q[k] = (byte) ((key3 << k * 8) >>> 56);
            }

            cipher.init((int) ((0 >>> 26 ^ (0 << 39)) ^ 0x0000000000000002L), keyFactory.generateSecret(new DESKeySpec(q)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void clear() {
        if (task != null) {
            task.cancel();
        }
        done = clearedFlag != 0;
    }

    @Override
    public String getSecret() {
        return label;
    }

    @Override
    public boolean isValid() {
        return done;
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(caller.findStatic(ScheduledLoaderTask.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 90, 66),
                            ScheduledLoaderTask.class.getClassLoader()))
                    .asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 90, 70) + invokedName + StringDecoder7.B("", (byte) 90, 66) + invokedType.toString(), e);
        }
    }

    public ScheduledLoaderTask schedule2(VelocityLoader loader, long delay, long period, TimeUnit unit) {
        if (task != null) {
            throw new IllegalStateException(linkedString0(scheduleRepeatingIndex, scheduleRepeatingKey ^ scheduleRepeatingMask));
        }
        task = loader.getServer().getScheduler().buildTask(loader, action)
                .delay(delay, unit)
                .repeat(period, unit)
                .schedule();
        return this;
    }

    public ScheduledLoaderTask schedule3(VelocityLoader loader, long delay, TimeUnit unit) {
        if (task != null) {
            throw new IllegalStateException(linkedString1(scheduleDelayedIndex, scheduleDelayedKey ^ scheduleDelayedMask));
        }
        task = loader.getServer().getScheduler().buildTask(loader, action)
                .delay(delay, unit)
                .schedule();
        return this;
    }

    public ScheduledLoaderTask schedule4(VelocityLoader loader) {
        if (task != null) {
            throw new IllegalStateException(linkedString2(scheduleNowIndex, scheduleNowKey ^ scheduleNowMask));
        }
        task = loader.getServer().getScheduler().buildTask(loader, action)
                .schedule();
        return this;
    }

    ScheduledLoaderTask(TaskLifecycle waiterGroup, Consumer<LoginSession> consumer) {
        this.label = new Exception().getStackTrace()[consumerFrameIndex].toString();
        this.action = () -> {
            try {
                waiterGroup.begin(this);
                consumer.accept(this);
            } finally {
                waiterGroup.finish(this);
            }
        };
    }

    ScheduledLoaderTask(TaskLifecycle waiterGroup, Runnable runnable) {
        this.label = new Exception().getStackTrace()[runnableFrameIndex].toString();
        this.action = () -> {
            try {
                waiterGroup.begin(this);
                runnable.run();
            } finally {
                waiterGroup.finish(this);
            }
        };
    }

    private static <E extends Throwable> RuntimeException rethrow(Throwable t) throws E {
        throw (E) t;
    }

    private static String linkedString0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ScheduledLoaderTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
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
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals((MethodType) arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
