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
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class LoginMessageListener implements PluginMessageListener {

    private static final long keyHigh = Long.reverse(8022334990798111441L);
    private static final long keyLow = Long.reverse(8022334990798111441L);
    private final nLoginBukkit plugin;
    private final ConfigSection processor;

    public LoginMessageListener(nLoginBukkit plugin, ConfigSection processor) {
        this.plugin = plugin;
        this.processor = processor;
    }

    @Override
    public void onPluginMessageReceived(@NotNull String channel, Player player, byte[] message) {
        if (!channel.equals(decryptLinkedFirst(0, keyHigh))) return;
        try {
            processor.getHandler().handle(plugin.getSenderProvider().wrap(player), message);
        } catch (Exception e) {
            if (ErrorLogger.isDebug()) {
                e.printStackTrace();
            }
            ErrorLogger.log(decryptLinkedSecond(1, keyLow) + player.getName());
        }
    }

    private static
            String

                decryptLinkedFirst

                    (int index,
                     long key)
    {
        Linkage cachedLink = Linkage.cells.get(0<<0);
        if (cachedLink == null) {
            try {
                cachedLink = Linkage.keep(0, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                cachedLink = Linkage.keep(0, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cachedLink.get()).getTarget()
                .invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static
            String

                decryptLinkedSecond

                    (int index,
                     long key)
    {
        Linkage cachedLink = Linkage.cells.get(2);
        if (cachedLink == null) {
            try {
                cachedLink = Linkage.keep(2, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
                        decryptType()), null);
            } catch (LinkageError linkageError) {
                cachedLink = Linkage.keep(2, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cachedLink.get()).getTarget()
                .invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static
            MethodHandle

                bootstrapHandle
                    ()
    {
        Linkage cachedLink = Linkage.cells.get(1<<0);
        if (cachedLink == null) try {
            cachedLink = Linkage.keep(1<<0,
                    MethodHandles.lookup().findStatic(LoginMessageListener.class,
                            new String(new byte[] {}, StandardCharsets.UTF_8), bootstrapType()), null);
        } catch (ReflectiveOperationException reflectiveException) {
            cachedLink = Linkage.keep(1<<0, Linkage.failure(reflectiveException));
        } catch (LinkageError linkageError) {
            cachedLink = Linkage.keep(1<<0, linkageError);
        }
        return (MethodHandle) cachedLink.get();
    }
    private static
            MethodType

                bootstrapType
                    ()
    {
        Class<?>[] classes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classes);
    }
    private static
            MethodType

                decryptType
                    ()
    {
        Class<?>[] classes = {int.class, long.class};
        return MethodType.methodType(String.class, classes);
    }

    // Links a call site to the static method named "a"
    private static
            Object

                bootstrap
                    (MethodHandles.Lookup lookup,
                     String name,
                     MethodType type)
    {
        try {
            return new MutableCallSite(lookup.findStatic(LoginMessageListener.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 98, 70),
                            LoginMessageListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 98, 67) + name + StringDecoder7.B("", (byte) 98, 66) + type.toString(), e);
        }
    }
    // Looked up by name from bootstrap, so the name stays "a"
    private static
             String

                a
                    (int index,
                     long key)
            throws
                InvalidAlgorithmParameterException,
                InvalidKeyException,
                InvalidKeySpecException,
                BadPaddingException,
                IllegalBlockSizeException
    {
        key = key ^ 23;
        key = key ^ 0x4498f6b3ea0fa197L;
        String value;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 3, 68));
            }
            byte[] keyBytes = new byte[0x08];
            keyBytes[0] = (byte)(key >>> 56);
            for (int byteOffset = 0x01; byteOffset < keyBytes.length; ++byteOffset) {
                keyBytes[byteOffset] = (byte)(key << 8 * byteOffset >>> 56);
            }
            IvParameterSpec iv = new IvParameterSpec(new byte[0x08]);
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            decodedCache[index] = new String
                (cipher.doFinal(
                    Base64 .getDecoder()
                    .decode(encodedStrings[index])),
                StandardCharsets.UTF_8);
        }
        value = decodedCache[index];
        return value;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }


    private static String[] encodedStrings = new String[2];

    private static String[] decodedCache = new String[2];
    
    static {
        initStrings();
    }

    private static void initStrings() {
        try {
            seed = -8411970105961829663L;
            long key = seed;
            byte[] byteArray = new byte[0x08];
            key ^= 0x4498f6b3ea0fa197L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                StandardCharsets.UTF_8));
            byteArray[0] = (byte) (key >>> 56);
            for (int byteIndex = 0x01; byteIndex < byteArray.length; ++byteIndex) {
                byteArray[byteIndex] = (byte) (key << 8 * byteIndex >>> 56);
            }
            IvParameterSpec iv = new IvParameterSpec(new byte[0x08]);
            Key secretKey = secretKeyFactory.generateSecret(new DESKeySpec(byteArray));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            int stringIndex = 0x00;
            for(stringIndex = 0x00;stringIndex < 0x01; ++stringIndex) {
                switch (stringIndex) {
                    case 0x00:
                        encodedStrings[stringIndex]
                            = StringDecoder7.D("", (byte) 107, 68);
                        encodedStrings[1 + stringIndex]
                            = StringDecoder7.E("", (byte) 107, 69);
                        break;
                    case 0x01:
                        encodedStrings[0]
                            = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[1]
                            = StringDecoder7.E("", (byte) 107, 69);
                        break;
                    case 0x02:
                        encodedStrings[0]
                            = StringDecoder7.F("", (byte) 107, 70);
                        break;
                    case 0x04:
                        encodedStrings[0]
                            = StringDecoder7.F("", (byte) 107, 70);
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(3 << 0);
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
        static Linkage keep(int cell, LinkageError error) {
            return keep(cell, null, error);
        }
        Object get() {
            if (error != null) throw error;
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... dynamicArgs) {
            try {
                Object result = bootstrap.invokeWithArguments(dynamicArgs);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(dynamicArgs[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... dynamicArgs) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) dynamicArgs[2])
                        .invoke(bootstrap.invokeWithArguments(dynamicArgs));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static LinkageError failure(ReflectiveOperationException reflectiveException) {
            if (reflectiveException.getCause() instanceof LinkageError)
                return (LinkageError) reflectiveException.getCause();
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveException.getMessage());
            if (reflectiveException instanceof IllegalAccessException) linkageError = new IllegalAccessError(reflectiveException.getMessage());
            if (reflectiveException instanceof NoSuchMethodException) linkageError = new NoSuchMethodError(reflectiveException.getMessage());
            if (reflectiveException instanceof NoSuchFieldException) linkageError = new NoSuchFieldError(reflectiveException.getMessage());
            linkageError.initCause(reflectiveException.getCause() == null ? reflectiveException : reflectiveException.getCause());
            return linkageError;
        }
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }



    private static long seed;

}
