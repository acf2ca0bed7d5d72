package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

@Getter
public abstract class AbstractCommandDispatcher<T extends PluginAccessor<?>> {

    private static double defaultCacheDelay = 0.5D;
    private static double defaultTimeoutFactor = 0.2D;

    private static final Set<String> inFlight = ConcurrentHashMap.newKeySet();
    private static final Cache<String, Long> recentSends =
            Caffeine.newBuilder().expireAfterWrite(5L, TimeUnit.SECONDS).build();

    // Keys handed to the encrypted string call sites
    private static final long STRING_KEY = Long.reverse(-6194085907307375326L);
    private static final long MIXED_STRING_KEY = Long.reverse(-1150054324652419806L) ^ Long.reverse(6485183463413514240L);

    protected T plugin;
    private PlayerRegistry platform;

    private String commandName;
    private List<String> aliases;
    private List<String> exemptNames;
    private String commandPrefix;
    private boolean async;
    private double cacheDelay = defaultCacheDelay;
    private double timeoutFactor = defaultTimeoutFactor;
    private boolean deduplicate = true;

    public AbstractCommandDispatcher(String commandPrefix) {
        this.commandPrefix = commandPrefix;
        this.aliases = new ArrayList<>();
        this.exemptNames = new ArrayList<>();
    }

    protected abstract void execute(LoginCommandSender sender, String name, String[] args);

    protected List<String> collectResults(LoginCommandSender sender, String name, String[] args) {
        return null;
    }

    public void onAttach() {}

    public void addAliases(String... values) {
        for (String alias : values) {
            aliases.add(alias.toLowerCase(Locale.ENGLISH));
        }
    }

    public void addExemptName(String name) {
        exemptNames.add(name.toLowerCase(Locale.ENGLISH));
    }

    public AbstractCommandDispatcher<T> setCommandName(String commandName) {
        this.commandName = commandName;
        return this;
    }

    public AbstractCommandDispatcher<T> setExemptNames(List<String> exemptNames) {
        this.exemptNames = exemptNames;
        return this;
    }

    public AbstractCommandDispatcher<T> setCommandPrefix(String commandPrefix) {
        this.commandPrefix = commandPrefix;
        return this;
    }

    public AbstractCommandDispatcher<T> setAliases(List<String> aliases) {
        this.aliases = aliases;
        return this;
    }

    public AbstractCommandDispatcher<T> enableAsync() {
        this.async = true;
        return this;
    }

    public AbstractCommandDispatcher<T> setCacheDelay(double cacheDelay) {
        this.cacheDelay = cacheDelay;
        return this;
    }

    public AbstractCommandDispatcher<T> setTimeoutFactor(double timeoutFactor) {
        this.timeoutFactor = timeoutFactor;
        return this;
    }

    public AbstractCommandDispatcher<T> setDeduplicate(boolean deduplicate) {
        this.deduplicate = deduplicate;
        return this;
    }

    protected boolean isExempt(LoginCommandSender sender, String commandLabel, String[] args, boolean byUser) {
        if (exemptNames.isEmpty()) {
            return true;
        } else {
            for (String exemptName : exemptNames) {
                if (sender.hasPermission(exemptName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public CachedSession attachTo(PluginAccessor<?> plugin) {
        this.plugin = (T) plugin;
        this.platform = this.plugin.getServer();
        CachedSession holder = platform.register(this);
        holder.activate();
        onAttach();
        return holder;
    }

    public final void dispatch(LoginCommandSender sender, String name, String[] args) {
        if (!isExempt(sender, name, args, false)) {
            return;
        }
        Runnable task = () -> {
            if (sender instanceof LoginUser && !((LoginUser) sender).isOnline()) {
                return;
            }
            try {
                execute(sender, name, args);
            } catch (Exception ex) {
                sender.sendMessage(resolveString2(5, STRING_KEY));
                ErrorLogger.error(resolveString3(6, STRING_KEY) + name.toLowerCase(Locale.ENGLISH)
                        + resolveString4(7, MIXED_STRING_KEY) + sender.getName()
                        + resolveString5(8, MIXED_STRING_KEY) + async, ex, new Object[0]);
            }
        };
        if (async) {
            plugin.setEnabled(true).execute(task);
        } else {
            task.run();
        }
    }

    public final void dispatchTo(Object indexed, String dispatchKey, boolean targeted, String name, String[] args) {
        String key = dispatchKey.toLowerCase(Locale.ENGLISH);
        String cacheKey = resolveString7(0, STRING_KEY) + key;
        if (targeted) {
            long now = System.currentTimeMillis();
            Long last = recentSends.getIfPresent(cacheKey);
            if (last != null && now - last <= cacheDelay) {
                return;
            }
            recentSends.put(cacheKey, now);
        }
        if (deduplicate && !inFlight.add(cacheKey)) {
            return;
        }
        try {
            dispatch(targeted ? platform.get2(indexed) : platform.getOnlinePlayers(), name, args);
        } finally {
            inFlight.remove(cacheKey);
        }
    }

    public final void dispatchOnce(LoginCommandSender sender, String name, String[] args) {
        String key = resolveString6(1, STRING_KEY) + sender.getName().toLowerCase(Locale.ENGLISH);
        if (sender instanceof LoginUser) {
            long now = System.currentTimeMillis();
            Long last = recentSends.getIfPresent(key);
            if (last != null && now - last <= cacheDelay) {
                return;
            }
            recentSends.put(key, now);
        }
        if (deduplicate && !inFlight.add(key)) {
            return;
        }
        try {
            dispatch(sender, name, args);
        } finally {
            inFlight.remove(key);
        }
    }

    @Nullable
    public final List<String> dispatchCollect(Object indexed, String dispatchKey, boolean targeted, String name, String[] args) {
        String key = dispatchKey.toLowerCase(Locale.ENGLISH);
        String cacheKey = resolveString8(2, MIXED_STRING_KEY) + key;
        if (targeted) {
            long now = System.currentTimeMillis();
            Long last = recentSends.getIfPresent(cacheKey);
            if (last != null && now - last <= cacheDelay) {
                return null;
            }
            recentSends.put(cacheKey, now);
        }
        if (deduplicate && !inFlight.add(cacheKey)) {
            return null;
        }
        try {
            return sendAndCollect(targeted ? platform.get2(indexed) : platform.getOnlinePlayers(), name, args);
        } finally {
            inFlight.remove(cacheKey);
        }
    }

    private List<String> sendAndCollect(LoginCommandSender targets, String name, String[] args) {
        if (!isExempt(targets, name, args, true)) {
            return null;
        }
        try {
            return collectResults(targets, name, args);
        } catch (Exception ex) {
            targets.sendMessage(resolveString0(3, STRING_KEY));
            ErrorLogger.error(resolveString1(4, STRING_KEY) + name.toLowerCase(Locale.ENGLISH), ex, new Object[0]);
            return null;
        }
    }

    private static long decryptKey;
    private static String[] decryptedEntries = new String[9];
    private static String[] encryptedEntries = new String[9];

    static {
        initDecryptTable();
    }

    // Resolved by name ("a") from bootstrapCallSite
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = key ^ 0x5aL ^ 0x1d7da96f992eee96L;
        if (decryptedEntries[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 86, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int j = 1; j < 8; j++)
                keyBytes[j] = (byte) (k << (j * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            String decodedEntry = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedEntries[idx])), StandardCharsets.UTF_8);
            decryptedEntries[idx] = decodedEntry;
        }
        return decryptedEntries[idx];
    }

    private static void initDecryptTable() {
        try {
            decryptKey = 4948063299921268751L;
            long k = decryptKey ^ 0x1d7da96f992eee96L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int j = 1; j < 8; j++)
                keyBytes[j] = (byte) (k << (j * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            for (int i = 0, count = 1; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedEntries[0] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedEntries[1] = StringDecoder7.E("", (byte) 8, 69);
                        encryptedEntries[2] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedEntries[3] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedEntries[4] = StringDecoder7.F("", (byte) 8, 70);
                        encryptedEntries[5] = StringDecoder7.A("", (byte) 8, 65);
                        encryptedEntries[6] = StringDecoder7.A("", (byte) 8, 65);
                        encryptedEntries[7] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedEntries[8] = StringDecoder7.A("", (byte) 8, 65);
                        break;
                    case 1:
                        encryptedEntries[0] = StringDecoder7.A("", (byte) 8, 65);
                        encryptedEntries[1] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedEntries[2] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedEntries[3] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedEntries[4] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedEntries[5] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedEntries[6] = StringDecoder7.F("", (byte) 8, 70);
                        encryptedEntries[7] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedEntries[8] = StringDecoder7.A("", (byte) 8, 65);
                        break;
                    case 2:
                        encryptedEntries[0] = StringDecoder7.B("", (byte) 8, 66);
                        break;
                    case 4:
                        encryptedEntries[0] = StringDecoder7.E("", (byte) 8, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(10);

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String label, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(AbstractCommandDispatcher.class, (new String(new byte[] { (byte) 97 }, StandardCharsets.UTF_8)),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 5, 68), AbstractCommandDispatcher.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 5, 70) + label
                    + StringDecoder7.D("", (byte) 5, 68) + type.toString(), ex);
        }
    }

    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            AbstractCommandDispatcher.cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return AbstractCommandDispatcher.cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... data) {
            try {
                Object site = bootstrap.invokeWithArguments(data);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(data[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... data) {
            try {
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) data[2]).invoke(bootstrap.invokeWithArguments(data));
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if ((cause.getCause() instanceof LinkageError)) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new java.lang.IncompatibleClassChangeError(cause.getMessage());
            if ((cause instanceof java.lang.IllegalAccessException)) {
                error = new java.lang.IllegalAccessError(cause.getMessage());
            }
            if ((cause instanceof NoSuchMethodException)) {
                error = new java.lang.NoSuchMethodError(cause.getMessage());
            }
            if ((cause instanceof NoSuchFieldException)) {
                error = new java.lang.NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AbstractCommandDispatcher.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            } catch (LinkageError ex) {
                linker = CallSiteLinker.keep(1, null, ex);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType stringCallType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String resolveString0(int code, long key) {
        CallSiteLinker linker = cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError ex) {
                linker = CallSiteLinker.keep(0, null, ex);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(code, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String resolveString1(int code, long key) {
        CallSiteLinker linker = cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError ex) {
                linker = CallSiteLinker.keep(2, null, ex);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(code, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String resolveString2(int code, long key) {
        CallSiteLinker linker = cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError ex) {
                linker = CallSiteLinker.keep(3, null, ex);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(code, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String resolveString3(int code, long key) {
        CallSiteLinker linker = cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError ex) {
                linker = CallSiteLinker.keep(4, null, ex);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(code, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String resolveString4(int code, long key) {
        CallSiteLinker linker = cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError ex) {
                linker = CallSiteLinker.keep(5, null, ex);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(code, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String resolveString5(int code, long key) {
        CallSiteLinker linker = cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError ex) {
                linker = CallSiteLinker.keep(6, null, ex);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(code, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String resolveString6(int code, long key) {
        CallSiteLinker linker = cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError ex) {
                linker = CallSiteLinker.keep(7, null, ex);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(code, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String resolveString7(int code, long key) {
        CallSiteLinker linker = cells.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError ex) {
                linker = CallSiteLinker.keep(8, null, ex);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(code, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String resolveString8(int code, long key) {
        CallSiteLinker linker = cells.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError ex) {
                linker = CallSiteLinker.keep(9, null, ex);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(code, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }
}
