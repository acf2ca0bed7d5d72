package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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

import lombok.Generated;

public class BukkitPluginHook implements LoginCallback, PluginIntegration {

    private static String[] cachedStrings;
    private static int sessionIndex;
    private static int cacheSize;
    private static int settingsIndex;
    private static long pluginKeyMask;
    private static long sessionKey;
    private final nLoginBukkit plugin;
    private static int encodedCount;
    private static long keySeed;
    private static long settingsKey;
    private static int settingsIndexMask;
    private ResolvedValue auth;
    private static int pluginIndex = (0 >>> 240 | 0 << -240) & ~0;
    private static long pluginKey = Long.reverse(7577620612570827292L);
    private static long sessionKeyMask;
    private static String[] encodedStrings;

    static {
        pluginKeyMask = Long.reverse(6917529027641081856L);
        settingsIndex = 256 >>> 200 | 256 << -200;
        settingsIndexMask = (-1 >>> 171 | -1 << ~171 + 1) & ~0;
        settingsKey = Long.reverse(660091584929745436L);
        sessionIndex = Integer.reverse(1073741824);
        sessionKey = Long.reverse(7577620612570827292L);
        sessionKeyMask = Long.reverse(6917529027641081856L);
        cacheSize = 100663296 >>> 25 | 100663296 << ~25 + 1;
        encodedCount = Integer.reverse(-1073741824);
        cachedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    @Generated
    public BukkitPluginHook(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onStart() {
        if (plugin.getBukkitServer().getPluginManager().getPlugin(lookupPluginName(pluginIndex, pluginKey ^ pluginKeyMask)) != null) {
            auth = new ResolvedValue();
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPlayerUpdate(Player2 player, boolean join) {
        this.onStart();
    }

    @Override
    public SessionChecker getSettings() {
        throw new UnsupportedOperationException(lookupSettingsMessage(settingsIndex & settingsIndexMask, settingsKey));
    }

    @Override
    public SecureMessenger getSession() {
        throw new UnsupportedOperationException(lookupSessionMessage(sessionIndex, sessionKey ^ sessionKeyMask));
    }

    @Override
    @Generated
    public ResolvedValue getAuth() {
        return this.auth;
    }

    private static String lookupPluginName(int index, long k) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(0, (Object) null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, k);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String lookupSettingsMessage(int index, long k) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(2, (Object) null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, k);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String lookupSessionMessage(int index, long k) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(3, (Object) null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, k);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static void initStrings() {
        try {
            keySeed = 4058428711844222102L;
            long keyValue = keySeed ^ 0x354d48b4493e9a79L;
            Cipher key = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (keyValue >>> 56));

            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) ((int) (keyValue << index * 8 >>> 56));
            }

            key.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;

            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 44, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 44, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 44, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 44, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Decrypts and caches the string at the given index; the bootstrap method finds it by the name "a".
    private static String a(int index, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyValue = k ^ 6L ^ 0x354d48b4493e9a79L;
        if (cachedStrings[index] == null) {
            Cipher key;
            SecretKeyFactory keyFactory;
            try {
                key = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 62, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (keyValue >>> 56));

            for (int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) ((int) (keyValue << position * 8 >>> 56));
            }

            key.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            cachedStrings[index] = new String(key.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return cachedStrings[index];
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BukkitPluginHook.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cache = CallSiteCache.keep(1, (Object) null, CallSiteCache.failure(failure));
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(1, (Object) null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle handle = caller.findStatic(BukkitPluginHook.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 98, 69), BukkitPluginHook.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 98, 68) + name + StringDecoder7.E("", (byte) 98, 69) + type.toString(), e);
        }
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType callSiteType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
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
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class))
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) error = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException) error = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException) error = new NoSuchFieldError(failure.getMessage());
            error.initCause((failure.getCause() == null) ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
