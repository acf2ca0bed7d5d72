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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.Plugin;

public class LoginPluginListener implements EventRegistrar6 {

    private static long stringKey;

    private static int cacheSize;

    private static int encryptedSize;

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    private static long disableMask = Long.reverse(-5908722711110090752L);

    private static long disableSalt = Long.reverse(-5134771717135774643L);

    private static int decryptedCache = Integer.reverse(0);

    private static long enableSalt = Long.reverse(1638642122429451341L);

    private static int enableNameKey = Integer.reverse(-2147483648);

    private static void initEncryptedStrings() {
        try {
            stringKey = -5606305713677288163L;
            long stringMask = stringKey ^ 0xec5f8369abff697bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Spread the 64-bit mask into the 8 DES key bytes, most significant first
            final byte[] bytes = new byte[8];
            bytes[0] = (byte)(int)(stringMask >>> 56);
            int byteIndex = 1;
            while (byteIndex < 8) {
                bytes[byteIndex] = (byte)(int)(stringMask << byteIndex * 8 >>> 56);
                ++byteIndex;
            }
            final DESKeySpec pbeKeySpec = new DESKeySpec(bytes);
            cipher.init(2, factory.generateSecret(pbeKeySpec), new IvParameterSpec(new byte[8]));
            int stringCount = 1;
            int resultIndex = 0;
            while (resultIndex < stringCount) {
                switch (resultIndex) {
                    case 0: {
                        LoginPluginListener.encryptedStrings[0] = StringDecoder7.F("", (byte)'q', 70);
                        LoginPluginListener.encryptedStrings[1] = StringDecoder7.E("", (byte)'q', 69);
                        break;
                    }
                    case 1: {
                        LoginPluginListener.encryptedStrings[0] = StringDecoder7.F("", (byte)'q', 70);
                        LoginPluginListener.encryptedStrings[1] = StringDecoder7.E("", (byte)'q', 69);
                        break;
                    }
                    case 2: {
                        LoginPluginListener.encryptedStrings[0] = StringDecoder7.D("", (byte)'q', 68);
                        break;
                    }
                    case 4: {
                        LoginPluginListener.encryptedStrings[0] = StringDecoder7.A("", (byte)'q', 65);
                        break;
                    }
                }
                ++resultIndex;
            }
        } catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Name must stay "a": the call site bootstrap looks this method up by name.
    private static String a(final int cacheSize, final long key2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long decryptionMask = key2 ^ 0x75L ^ 0xec5f8369abff697bL;
        if (LoginPluginListener.decryptedStrings[cacheSize] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 37, 69));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(decryptionMask >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(int)(decryptionMask << i * 8 >>> 56);
                ++i;
            }
            final DESKeySpec pbeKeySpec = new DESKeySpec(keyBytes);
            cipher.init(2, factory.generateSecret(pbeKeySpec), new IvParameterSpec(new byte[8]));
            LoginPluginListener.decryptedStrings[cacheSize] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginPluginListener.encryptedStrings[cacheSize])), StandardCharsets.UTF_8);
        }
        return LoginPluginListener.decryptedStrings[cacheSize];
    }

    static {
        LoginPluginListener.cacheSize = Integer.reverse(1073741824);
        LoginPluginListener.encryptedSize = Integer.reverse(1073741824);
        LoginPluginListener.decryptedStrings = new String[LoginPluginListener.cacheSize];
        LoginPluginListener.encryptedStrings = new String[LoginPluginListener.encryptedSize];
        initEncryptedStrings();
    }

    private final LoginHooks controller;

    public LoginPluginListener(final LoginHooks controller) {
        this.controller = controller;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPluginDisable(final PluginDisableEvent event) {
        final Plugin plugin = event.getPlugin();
        if (plugin != null && decryptNameOne(LoginPluginListener.decryptedCache, LoginPluginListener.disableSalt ^ LoginPluginListener.disableMask).equals(plugin.getName())) {
            ((LoginCore) this.controller).getManager().disable();
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPluginEnable(final PluginEnableEvent event) {
        final Plugin plugin = event.getPlugin();
        if (plugin != null && decryptNameTwo(LoginPluginListener.enableNameKey, LoginPluginListener.enableSalt).equals(plugin.getName())) {
            this.controller.reset();
        }
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginPluginListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 88, 70), LoginPluginListener.class.getClassLoader())).asType(type));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 88, 65) + name + StringDecoder7.F("", (byte) 88, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Cached dynamic string lookup via InvokeDynamic bootstrap

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

        final Object value;

        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error e) {
                throw e;
            } catch (final Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(final ReflectiveOperationException e) {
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

        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                final MethodHandle callSite = MethodHandles.lookup().findStatic(LoginPluginListener.class, "", bootstrapType());
                cache = CallSiteCache.keep(1, callSite, null);
            } catch (final ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String decryptNameOne(final int cacheSize, final long key2) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                final Object callSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = CallSiteCache.keep(0, callSite, null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String)((CallSite) cache.get()).getTarget().invokeExact(cacheSize, key2);
        } catch (final Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decryptNameTwo(final int cacheSize, final long key2) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                final Object callSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cache = CallSiteCache.keep(2, callSite, null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite) cache.get()).getTarget().invokeExact(cacheSize, key2);
        } catch (final Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

}
