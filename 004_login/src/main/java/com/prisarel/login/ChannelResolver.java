package com.prisarel.login;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.netty.ChannelWrapper;

public class ChannelResolver {

    private static int emptyLength;
    private static int stringCount;
    private static int encodedCount;
    private static long prefixKey;
    private static long suffixKey;
    private static int prefixIndex = Integer.reverse(0);
    private static int suffixIndex;
    private static long keySeed;
    private static int wrapperFieldIndex;
    private static int channelFieldIndex;

    private static String[] encodedStrings;
    private static String[] decryptedStrings;

    private static final Field wrapperField;
    private static final Field channelField;

    static {
        prefixKey = Long.reverse(-212039889888481196L);
        suffixIndex = Integer.reverse(Integer.MIN_VALUE);
        suffixKey = Long.reverse(-212039889888481196L);
        emptyLength = 0 >>> 168 | 0 << ~168 + 1;
        stringCount = (Integer.MIN_VALUE >>> 254 | Integer.MIN_VALUE << ~254 + 1) & ~0;
        encodedCount = 4096 >>> 171 | 4096 << ~171 + 1;
        wrapperFieldIndex = (0 >>> 251 | 0 << -251) & ~0;
        channelFieldIndex = 0 >>> 132 | 0 << -132;
        decryptedStrings = new String[stringCount];
        encodedStrings = new String[encodedCount];
        initStrings();
        wrapperField = com.prisarel.login.ReflectionHelper.findFieldByTypeAndIndex(InitialHandler.class, ChannelWrapper.class, wrapperFieldIndex);
        channelField = com.prisarel.login.ReflectionHelper.findFieldByTypeAndIndex(ChannelWrapper.class, Channel.class, channelFieldIndex);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChannelResolver.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(com.prisarel.login.StringDecoder7.B("", (byte) 0x77, 66), ChannelResolver.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(com.prisarel.login.StringDecoder7.B("", (byte) 0x77, 66) + name + com.prisarel.login.StringDecoder7.D("", (byte) 0x77, 68) + type.toString(), e);
        }
    }

    @Nullable
    public static Channel getChannel(Object player, PendingConnection connection) {
        try {
            InitialHandler handler = (InitialHandler) connection;
            ChannelWrapper wrapper = (ChannelWrapper) wrapperField.get(handler);
            return (Channel) channelField.get(wrapper);
        } catch (Exception e) {
            Logger2.error(linkedString0(prefixIndex, prefixKey) + player.getClass().getCanonicalName() + linkedString1(suffixIndex, suffixKey), e, new Object[emptyLength]);
            return null;
        }
    }

    // looked up by name from bootstrap
    private static String a(int i, long connectedAt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = connectedAt ^ 0x0000000000000072L;
        seed = seed ^ 0xe754e53ac5c55830L;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(com.prisarel.login.StringDecoder7.D("", (byte) 0x4c, 68));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int j = 1; j < 8; j++) {
                key[j] = (byte) (seed << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    private static void initStrings() {
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        byte[] key;
        try {
            keySeed = 3030886471150432461L;
            long seed = keySeed ^ 0xe754e53ac5c55830L;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            for (int i = 0, len = 1; i < len; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = com.prisarel.login.StringDecoder7.A("", (byte) 75, 65);
                        encodedStrings[1] = com.prisarel.login.StringDecoder7.F("", (byte) 75, 70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = com.prisarel.login.StringDecoder7.C("", (byte) 75, 67);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 75, 65);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = com.prisarel.login.StringDecoder7.C("", (byte) 75, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = com.prisarel.login.StringDecoder7.C("", (byte) 75, 67);
                        break;
                    }
                }
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkedString0(int index, long key) {
        com.prisarel.login.ChannelResolver.LinkageCache cache = com.prisarel.login.ChannelResolver.LinkageCache.cells.get(0);
        if (cache == null) {
            try {
                cache = com.prisarel.login.ChannelResolver.LinkageCache.keep(0, com.prisarel.login.ChannelResolver.LinkageCache.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = com.prisarel.login.ChannelResolver.LinkageCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw com.prisarel.login.ChannelResolver.LinkageCache.pass(throwable);
        }
    }

    private static MethodHandle linkedHandle() {
        com.prisarel.login.ChannelResolver.LinkageCache cache = com.prisarel.login.ChannelResolver.LinkageCache.cells.get(1);
        if (cache == null) {
            try {
                cache = com.prisarel.login.ChannelResolver.LinkageCache.keep(1, MethodHandles.lookup().findStatic(ChannelResolver.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = com.prisarel.login.ChannelResolver.LinkageCache.keep(1, null, com.prisarel.login.ChannelResolver.LinkageCache.failure(error));
            } catch (LinkageError error) {
                cache = com.prisarel.login.ChannelResolver.LinkageCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String linkedString1(int index, long key) {
        com.prisarel.login.ChannelResolver.LinkageCache cache = com.prisarel.login.ChannelResolver.LinkageCache.cells.get(2);
        if (cache == null) {
            try {
                cache = com.prisarel.login.ChannelResolver.LinkageCache.keep(2, com.prisarel.login.ChannelResolver.LinkageCache.site(linkedHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = com.prisarel.login.ChannelResolver.LinkageCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw com.prisarel.login.ChannelResolver.LinkageCache.pass(throwable);
        }
    }

    private static final class LinkageCache {

        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                failure = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(error.getMessage());
            }
            failure.initCause(error.getCause() == null ? error : error.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
