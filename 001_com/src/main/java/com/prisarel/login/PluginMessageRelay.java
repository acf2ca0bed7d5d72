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

import lombok.Generated;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class PluginMessageRelay implements PluginMessageListener {

    private static String[] cache;
    private static String[] encoded;
    private static int channelIndex = Integer.reverse(0);
    private static int cacheSize;
    private static long channelKey = Long.reverse(-7762695485947412623L);
    final CacheContext plugin;
    private static long channelKeyMask = Long.reverse(-6773413839565225984L);
    private static long keySeed;
    private static int encodedSize;

    // Looked up by name from the call site bootstrap; decrypts and caches the entry at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x45L ^ 0x6F0A40D4F54FFA32L;
        if (PluginMessageRelay.cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex2) {
                throw new RuntimeException(StringDecoder7.E("", (byte)57, 69));
            }
            // Key bytes are taken from the long, most significant byte first.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(mixedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            PluginMessageRelay.cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(PluginMessageRelay.encoded[index])), StandardCharsets.UTF_8);
        }
        return PluginMessageRelay.cache[index];
    }
    
    private static void initCache() {
        try {
            keySeed = -8142849929820593623L;
            final long key = keySeed ^ 0x6F0A40D4F54FFA32L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final int parts = 1;
            for (int j = 0; j < parts; ++j) {
                switch (j) {
                    case 0: {
                        PluginMessageRelay.encoded[0] = StringDecoder7.B("", (byte)47, 66);
                        break;
                    }
                    case 1: {
                        PluginMessageRelay.encoded[0] = StringDecoder7.D("", (byte)47, 68);
                        break;
                    }
                    case 2: {
                        PluginMessageRelay.encoded[0] = StringDecoder7.E("", (byte)47, 69);
                        break;
                    }
                    case 4: {
                        PluginMessageRelay.encoded[0] = StringDecoder7.F("", (byte)47, 70);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    @Override
    public void onPluginMessageReceived(@NotNull final String s, final Player player, final byte[] array) {
        if (s.equals(resolveString(PluginMessageRelay.channelIndex, PluginMessageRelay.channelKey ^ PluginMessageRelay.channelKeyMask))) {
            this.plugin.handleMessage(this.plugin.platform.getPlayerProvider().wrap(player), array);
        }
    }
    
    // Bootstrap that binds the call site to the decrypting method.
    private static Object caller2CallSite(final MethodHandles.Lookup lookup, final String text, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginMessageRelay.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)119, 68), PluginMessageRelay.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex2) {
            throw new RuntimeException(StringDecoder7.A("", (byte)119, 65) + text + StringDecoder7.C("", (byte)119, 67) + methodType.toString(), ex2);
        }
    }
    
    @Generated
    public PluginMessageRelay(final CacheContext plugin) {
        this.plugin = plugin;
    }
    
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static String resolveString(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PluginMessageRelay.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType resolverType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Lazily linked call sites and handles, keeping either the value or the linkage failure.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    
    static {
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        encodedSize = Integer.reverse(Integer.MIN_VALUE);
        cache = new String[cacheSize];
        encoded = new String[encodedSize];
        initCache();
    }
}
