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

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class PluginTask implements AuthSession {

    private final String creationSite;
    private final Runnable taskRunnable;
    private final boolean async;
    private boolean active;
    private BukkitTask task;

    public PluginTask runNow(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            if (task != null) {
                throw new IllegalStateException(PluginTask.messageB(PluginTask.msgCodeC, PluginTask.msgKeyB));
            }
            task = (async ? plugin.getServer().getScheduler().runTaskAsynchronously(plugin, taskRunnable) :
                    plugin.getServer().getScheduler().runTask(plugin, taskRunnable));
        }
        return this;
    }

    public PluginTask runLater(JavaPlugin plugin, long delay, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (task != null) {
                throw new IllegalStateException(PluginTask.messageA(PluginTask.msgCodeA, PluginTask.msgCodeB));
            }
            task = (async ? plugin.getServer().getScheduler().runTaskLaterAsynchronously(plugin, taskRunnable, unit.toMillis(delay) / PluginTask.asyncDelayDivisor) :
                    plugin.getServer().getScheduler().runTaskLater(plugin, taskRunnable, unit.toMillis(delay) / PluginTask.syncDelayDivisor));
        }
        return this;
    }

    public PluginTask runTimer(JavaPlugin plugin, long delay, long time, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (task != null) {
                throw new IllegalStateException(PluginTask.messageC(PluginTask.maskA & PluginTask.mask, PluginTask.keyA));
            }
            task = (async ? plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, taskRunnable, unit.toMillis(delay) / PluginTask.asyncTimerDelayDivisor, unit.toMillis(time) / PluginTask.asyncTimerPeriodDivisor) :
                    plugin.getServer().getScheduler().runTaskTimer(plugin, taskRunnable, unit.toMillis(delay) / PluginTask.syncTimerDelayDivisor, unit.toMillis(time) / PluginTask.syncTimerPeriodDivisor));
        }
        return this;
    }

    @Override
    public void reset() {
        if (task != null) {
            task.cancel();
        }
        active = (PluginTask.doneValue != 0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get2() {
        return (T) task;
    }

    @Override
    public String getLabel() {
        return creationSite;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    private static String[] decryptedCache;
    private static String[] encryptedStrings;

    static {
        initStrings();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.F("", (byte) 123, 70), PluginTask.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 123, 65) + name
                    + StringDecoder7.E("", (byte) 123, 69) + type.toString(), e);
        }
    }

    private static void initStrings() {
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        initEncryptedStrings();
    }

    PluginTask(boolean async, PendingRegistry registry, Runnable runnable) {
        this.creationSite = (new Exception()).getStackTrace()[PluginTask.stackIndexA].toString();
        this.async = async;
        this.taskRunnable = () -> {
            try {
                registry.register(this);
                runnable.run();
            } finally {
                registry.unregister(this);
            }
        };
    }

    PluginTask(boolean async, PendingRegistry registry,
               Consumer<AuthSession> authSessionConsumer) {
        this.creationSite = (new Exception()).getStackTrace()[PluginTask.stackIndexB].toString();
        this.async = async;
        this.taskRunnable = () -> {
            try {
                registry.register(this);
                authSessionConsumer.accept(this);
            } finally {
                registry.unregister(this);
            }
        };
    }

    private static final int stackIndexB = Integer.reverse(Integer.MIN_VALUE>>>1);

    static void cancelAll(JavaPlugin plugin) {
        plugin.getServer().getScheduler().cancelTasks(plugin);
    }

    private static final int doneValue = Integer.reverse(Integer.MIN_VALUE);
    private static final int stackIndexA = Integer.reverse(Integer.MIN_VALUE>>>1);

    private static void initEncryptedStrings() {
        try {

            PluginTask.desKeySeed = -2894066023359241477L;

            // Utilizando a chave DES primária
            long key = PluginTask.desKeySeed ^ 0x803b8e98b3e55c23L;

            // Iniciando decriptografia do Cipher
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            @SuppressWarnings("SpellCheckingInspection") SecretKeyFactory skf = SecretKeyFactory
                    .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int counts = 0; counts < count; counts++) {
                switch (counts) {

                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 8, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 8, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 8, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 8, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 8, 68);
                        break;
                    }
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 8, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 8, 65);
                        break;
                    }
                    default:
                        break;
                }
            }

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static final long keyA = Long.reverse(3838373654545853419L);
    private static final int cacheSize = 3;
    private static long desKeySeed;

    private static final int maskA = 2;
    private static final int mask = -1;
    private static final int encryptedSize = 3;
    private static final int msgCodeC = Integer.reverse(0);
    private static final long msgCodeB = Long.reverse(3838373654545853419L);
    private static final int msgCodeA = Integer.reverse(Integer.MIN_VALUE);
    private static final long msgKeyB = Long.reverse(3838373654545853419L);

    // O nome deste método é buscado pelo bootstrap das chamadas dinâmicas
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x57L ^ 0x803b8e98b3e55c23L;
        if (decryptedCache[index] == null){
            // Iniciando decriptografia do Cipher

            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 78, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            decryptedCache[index] =  new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // 50 ms por tick do servidor
    private static final long asyncDelayDivisor = 50L;

    private static final long syncDelayDivisor = 50L;
    private static final long asyncTimerDelayDivisor = 50L;
    private static final long asyncTimerPeriodDivisor = 50L;
    private static final long syncTimerDelayDivisor = 50L;
    private static final long syncTimerPeriodDivisor = 50L;

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String messageA(int code, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLink linked = CallSiteLink.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(1,
                        MethodHandles.lookup().findStatic(PluginTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(1, null, error);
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

    private static String messageB(int code, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String messageC(int code, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static final class CallSiteLink {
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLink keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLink(value, error));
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
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
