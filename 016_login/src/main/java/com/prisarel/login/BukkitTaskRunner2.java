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

public class BukkitTaskRunner2 implements TaskScheduler {

    private static long keyPartA;
    private static int decodedCount;
    private static long cipherSeed;
    private static int stringIndex = 0 >>> 87 | 0 << -87;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private final BukkitLoader loader;
    private static int absentFlag;
    private static int presentFlag;
    private static int encodedCount;
    private static long keyPartB;
    private static int ARG_COUNT;
    // Chooses the scheduler implementation depending on whether the looked-up Bukkit method exists
    private final boolean bukkitAvailable = ReflectionUtil.findMethod(Bukkit.class,
            linkString(stringIndex, keyPartA ^ keyPartB),
            new Class[ARG_COUNT]) != null
            ? (presentFlag & 1) != 0
            : (absentFlag & 1) != 0;

    static {
        keyPartA = Long.reverse(-5451498496683048233L);
        keyPartB = Long.reverse(4467570830351532032L);
        ARG_COUNT = 0 >>> 251 | 0 << -251;
        presentFlag = 524288 >>> 243 | 524288 << -243;
        absentFlag = Integer.reverse(0);
        decodedCount = Integer.reverse(Integer.MIN_VALUE);
        encodedCount = Integer.reverse(Integer.MIN_VALUE);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    public BukkitTaskRunner2(BukkitLoader loader) {
        this.loader = loader;
    }

    @Override
    public PluginModule schedule(boolean async, Runnable runnable) {
        return bukkitAvailable ? new FoliaTask(async, runnable).register(loader) : new BukkitTaskRunner(async, runnable).start(loader);
    }

    @Override
    public PluginModule schedule(boolean async, Runnable runnable, long delay, TimeUnit timeUnit) {
        return bukkitAvailable ? new FoliaTask(async, runnable).registerWithDelay(loader, delay, timeUnit) : new BukkitTaskRunner(async, runnable).startLater(loader, delay, timeUnit);
    }

    @Override
    public PluginModule schedule(boolean async, Consumer<PluginModule> consumer) {
        return bukkitAvailable ? new FoliaTask(async, consumer).register(loader) : new BukkitTaskRunner(async, consumer).start(loader);
    }

    @Override
    public PluginModule schedule(boolean async, Consumer<PluginModule> consumer, long delay, TimeUnit timeUnit) {
        return bukkitAvailable ? new FoliaTask(async, consumer).registerWithDelay(loader, delay, timeUnit) : new BukkitTaskRunner(async, consumer).startLater(loader, delay, timeUnit);
    }

    @Override
    public PluginModule schedule(boolean async, Runnable runnable, long delay, long period, TimeUnit timeUnit) {
        return bukkitAvailable ? new FoliaTask(async, runnable).registerWithPeriod(loader, delay, period, timeUnit) : new BukkitTaskRunner(async, runnable).startTimer(loader, delay, period, timeUnit);
    }

    @Override
    public PluginModule schedule(boolean async, Consumer<PluginModule> consumer, long delay, long period, TimeUnit timeUnit) {
        return bukkitAvailable ? new FoliaTask(async, consumer).registerWithPeriod(loader, delay, period, timeUnit) : new BukkitTaskRunner(async, consumer).startTimer(loader, delay, period, timeUnit);
    }

    @Override
    public void shutdown() {
        if (bukkitAvailable) FoliaTask.unregister(loader);
        else BukkitTaskRunner.cancelAll(loader);
    }

    // Prepares the DES cipher and fills the encrypted string table
    private static void initStrings() {
        try {
            cipherSeed = -1494766524437226963L;
            long key = cipherSeed ^ 0x2804e425919dff62L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 25, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 25, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 25, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 25, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        Object callSite;
        try {
            byte[] targetName = new byte[]{97};
            callSite = new MutableCallSite(lookup.findStatic(BukkitTaskRunner2.class, new String(targetName, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 77, 70), BukkitTaskRunner2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 77, 66) + name + StringDecoder7.E("", (byte) 77, 69) + type.toString(), e);
        }

        return callSite;
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x7cL ^ 0x2804e425919dff62L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 19, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(BukkitTaskRunner2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object resolved, LinkageError failure) {
            this.value = resolved;
            this.error = failure;
        }

        static CallSiteLinkage keep(int cell, Object resolved, LinkageError failure) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(resolved, failure));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle factory, Object... args) {
            try {
                Object made = factory.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
