package com.prisarel.login;

import com.velocitypowered.api.proxy.InboundConnection;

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

public class ConnectionChannelResolver {

    private static final long MIXED_KEY = Long.reverse(8064160103616593292L) ^ Long.reverse(4611686018427387904L);
    private static final long PLAIN_KEY = Long.reverse(3452474085189205388L);

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long stringSeed;

    private static final Class<?> connectionClass;
    private static final Class<?> inboundConnectionClass;

    private static final Field connectionChannelField;
    private static final Field channelField;
    private static Field proxyConnectionField;

    private static final Field connectionField;

    static {
        decryptedStrings = new String[17];
        encryptedStrings = new String[17];
        initStrings();
        resolveString(0, 2, MIXED_KEY);
        resolveString(2, 3, MIXED_KEY);

        Class<?> ownerClass;
        if ((ownerClass = ReflectionChecks.findClass(resolveString(3, 4, MIXED_KEY), new String[0])) == null) {
            throw new IllegalArgumentException(resolveString(4, 5, MIXED_KEY));
        }

        if ((connectionClass = ReflectionChecks.findClass(resolveString(5, 6, PLAIN_KEY), new String[0])) == null) {
            throw new IllegalArgumentException(resolveString(6, 7, MIXED_KEY));
        }

        if ((inboundConnectionClass = ReflectionChecks.findClass(resolveString(7, 8, MIXED_KEY), new String[0])) == null) {
            throw new IllegalArgumentException(resolveString(8, 9, MIXED_KEY));
        }

        // find the connection channel field
        if ((connectionChannelField = ReflectionHelper.findFieldByIndex(ownerClass, connectionClass, 0)) == null) {
            throw new IllegalArgumentException(resolveString(9, 10, PLAIN_KEY)
                    + connectionClass + resolveString(10, 11, MIXED_KEY)
                    + ownerClass);
        }

        // find the connection field
        if ((connectionField = ReflectionHelper.findFieldByIndex(inboundConnectionClass, connectionClass, 0)) == null) {
            throw new IllegalArgumentException(resolveString(11, 12, MIXED_KEY)
                    + connectionClass + resolveString(12, 13, MIXED_KEY)
                    + inboundConnectionClass);
        }

        // find the proxy session connection field
        Class<?> proxyConnectionClass = ReflectionChecks.findClass(resolveString(13, 14, PLAIN_KEY), new String[0]);
        if (proxyConnectionClass != null) {
            String[] names = new String[1];
            names[0] = resolveString(14, 15, MIXED_KEY);
            proxyConnectionField = ReflectionHelper.findFieldByAnyName(proxyConnectionClass, names);
            if (proxyConnectionField == null) {
                throw new NullPointerException(resolveString(15, 16, PLAIN_KEY));
            }
        } else {
            proxyConnectionField = null;
        }

        // find the channel field
        channelField = ReflectionHelper.findFieldByIndex(connectionClass, Channel.class, 0);
    }

    @Nullable
    public static Channel getChannel(Object player, InboundConnection connection) {
        try {
            Object minecraftConnection;
            if (connection.getClass().isAssignableFrom(inboundConnectionClass)) {
                minecraftConnection = connectionField.get(connection);
            } else if (proxyConnectionField != null) {
                InboundConnection proxyConnection = (InboundConnection) proxyConnectionField.get(connection);
                minecraftConnection = connectionChannelField.get(proxyConnection);
            } else {
                minecraftConnection = connectionChannelField.get(connection);
            }
            return (Channel) channelField.get(minecraftConnection);
        } catch (Exception exception) {
            Logger2.error(resolveString(16, 0, PLAIN_KEY)
                    + player.getClass().getCanonicalName() + resolveString(17, 1, MIXED_KEY), exception, new Object[0]);
            return null;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(caller.findStatic(ConnectionChannelResolver.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 114, 69),
                            ConnectionChannelResolver.class.getClassLoader())).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 114, 68) + invokedName
                    + StringDecoder7.F("", (byte) 114, 70) + invokedType.toString(), e);
        }
    }

    // Looked up by name from bootstrap, so it keeps its short name.
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 2L ^ 0x7cc1c5ec9283d306L;
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 58, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(
                    2,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    private static void initStrings() {
        try {
            stringSeed = 3584178996728141814L;
            long localKey = stringSeed ^ 0x7cc1c5ec9283d306L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyByte = new byte[8];
            keyByte[0] = (byte) (localKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyByte[i] = (byte) (localKey << i * 8 >>> 56);
            }
            cipher.init(
                    2,
                    keyFactory.generateSecret(new DESKeySpec(keyByte)),
                    new IvParameterSpec(new byte[8]));
            int groupCount = 1;
            for (int runIndex = 0; runIndex < groupCount; runIndex++) {
                switch (runIndex) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 16, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 16, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 16, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 16, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Each cell caches its own call site; cell 1 holds the bootstrap handle.
    private static String resolveString(int cell, int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(cell);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(cell,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError le) {
                cached = CallSiteCache.keep(cell, null, le);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(ConnectionChannelResolver.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException roe) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(roe));
            } catch (LinkageError le) {
                cached = CallSiteCache.keep(1, null, le);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType stringCallSiteType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<ConnectionChannelResolver.CallSiteCache>(18);

        final Object              value;

        final LinkageError        error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cellNumber, Object value, LinkageError error) {
            cells.compareAndSet(cellNumber, null, new CallSiteCache(value, error));
            return cells.get(cellNumber);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) args[2])
                            .invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError) {
                return (LinkageError) roe.getCause();
            } else {
                LinkageError newEx = new IncompatibleClassChangeError(roe.getMessage());
                if (roe instanceof IllegalAccessException) {
                    newEx = new IllegalAccessError(roe.getMessage());
                }

                if (roe instanceof NoSuchMethodException) {
                    newEx = new NoSuchMethodError(roe.getMessage());
                }

                if (roe instanceof NoSuchFieldException) {
                    newEx = new NoSuchFieldError(roe.getMessage());
                }

                newEx.initCause(roe.getCause() == null ? roe : roe.getCause());
                return newEx;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
