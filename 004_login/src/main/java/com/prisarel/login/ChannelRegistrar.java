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

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class ChannelRegistrar extends AbstractEncryptedStringHandler<BukkitBootstrap> {
    private static int formatArgCount = Integer.reverse(536870912);
    private static int secondFileParamIndex = Integer.reverse(-2147483648);
    private static int maskB = (0 >>> 95 | 0 << -95) & ~0;
    private static int classNameKey = Integer.reverse(-1073741824);
    private static int methodAccessibleFlag = Integer.reverse(1073741824);
    private static int descriptorKey = (32768 >>> 109 | 32768 << -109) & ~0;
    private static long descriptorSize = Long.reverse(-4035225266123964416L);
    private static long fileParamIndex = Long.reverse(5876568732494681089L);
    private static long classNameSize = Long.reverse(-4035225266123964416L);
    private static long mapParamIndex = Long.reverse(5876568732494681089L);
    private static long expiry;
    private static long classNameArgIndex = Long.reverse(-7382028570484059135L);
    private static long descriptorMask = Long.reverse(-7382028570484059135L);
    private static String[] encryptedStrings2;
    private static String[] decryptedStrings;

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initEncryptedStrings() {
        try {
            expiry = -9211337409572916839L;
            long obf = expiry ^ 0x8474561c4ece5bf7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(obf >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(obf << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int index = 1;
            for (int i = 0; i < index; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings2[0] = StringDecoder7.C("", (byte)17, 67);
                        encryptedStrings2[1] = StringDecoder7.F("", (byte)17, 70);
                        encryptedStrings2[2] = StringDecoder7.E("", (byte)17, 69);
                        encryptedStrings2[3] = StringDecoder7.C("", (byte)17, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings2[0] = StringDecoder7.D("", (byte)17, 68);
                        encryptedStrings2[1] = StringDecoder7.E("", (byte)17, 69);
                        encryptedStrings2[2] = StringDecoder7.A("", (byte)17, 65);
                        encryptedStrings2[3] = StringDecoder7.A("", (byte)17, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings2[0] = StringDecoder7.A("", (byte)17, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings2[0] = StringDecoder7.F("", (byte)17, 70);
                        break;
                    }
                }
            }
        }
        catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap.
    private static String a(int id, long timestamp) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long obf = timestamp ^ 0x13L ^ 0x8474561c4ece5bf7L;
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte)103, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(obf >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(obf << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings2[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    @Override
    public void register(Object ref) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregister(Object channel) {
        if (!(channel instanceof String)) {
            throw new IllegalArgumentException(ChannelRegistrar.linkedString0(classNameKey, descriptorMask ^ descriptorSize));
        }
        String channelStr = (String)channel;
        Plugin plugin = owner.getPlugin();
        Messenger messenger = plugin.getServer().getMessenger();
        messenger.unregisterIncomingPluginChannel(plugin, channelStr);
        messenger.unregisterOutgoingPluginChannel(plugin, channelStr);
    }

    // Bootstrap for the string call sites: binds them to the decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChannelRegistrar.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)113, 65), ChannelRegistrar.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)113, 70) + name + StringDecoder7.D("", (byte)113, 68) + type.toString(), e);
        }
    }

    public ChannelRegistrar(BukkitBootstrap ref) {
        super(ref);
    }

    @Override
    public void register(Object channel, Object listener) {
        if (listener == null) {
            throw new IllegalArgumentException(ChannelRegistrar.linkedString1(maskB, fileParamIndex));
        }
        if (!(listener instanceof PluginMessageListener)) {
            throw new IllegalArgumentException(ChannelRegistrar.linkedString2(secondFileParamIndex, mapParamIndex) + listener.getClass().getCanonicalName());
        }
        if (!(channel instanceof String)) {
            throw new IllegalArgumentException(ChannelRegistrar.linkedString3(methodAccessibleFlag, classNameArgIndex ^ classNameSize));
        }
        String channelStr = (String)channel;
        Plugin plugin = owner.getPlugin();
        Messenger messenger = plugin.getServer().getMessenger();
        if (!messenger.isOutgoingChannelRegistered(plugin, channelStr)) {
            messenger.registerOutgoingPluginChannel(plugin, channelStr);
        }
        if (!messenger.isIncomingChannelRegistered(plugin, channelStr)) {
            messenger.registerIncomingPluginChannel(plugin, channelStr, (PluginMessageListener)listener);
        }
    }
    static {
        decryptedStrings = new String[descriptorKey];
        encryptedStrings2 = new String[formatArgCount];
        ChannelRegistrar.initEncryptedStrings();
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    private static String linkedString0(int i, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(ChannelRegistrar.bootstrapHandle(), MethodHandles.lookup(), "", ChannelRegistrar.stringSiteType()), null);
            } catch (LinkageError lastError) {
                callSiteCache = CallSiteCache.keep(0, null, lastError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ChannelRegistrar.class, "", ChannelRegistrar.bootstrapType()), null);
            } catch (ReflectiveOperationException lastError) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(lastError));
            } catch (LinkageError lastError2) {
                callSiteCache = CallSiteCache.keep(1, null, lastError2);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clsArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clsArray);
    }

    private static MethodType stringSiteType() {
        Class<?>[] clsArray = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clsArray);
    }

    private static String linkedString1(int i, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(ChannelRegistrar.bootstrapHandle(), MethodHandles.lookup(), "", ChannelRegistrar.stringSiteType()), null);
            } catch (LinkageError lastError) {
                callSiteCache = CallSiteCache.keep(2, null, lastError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString2(int i, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(ChannelRegistrar.bootstrapHandle(), MethodHandles.lookup(), "", ChannelRegistrar.stringSiteType()), null);
            } catch (LinkageError lastError) {
                callSiteCache = CallSiteCache.keep(3, null, lastError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString3(int i, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(ChannelRegistrar.bootstrapHandle(), MethodHandles.lookup(), "", ChannelRegistrar.stringSiteType()), null);
            } catch (LinkageError lastError) {
                callSiteCache = CallSiteCache.keep(4, null, lastError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(5);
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
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
