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

public class ChannelAccessor {
    private static long prefixKeyMask;
    private static long prefixKey;
    private static int wrapperFieldIndex;
    private static int suffixIndexMask;
    private static long seed;
    private static final Field channelWrapperField;
    private static String[] enc;
    private static long suffixKey;
    private static String[] decrypted;
    private static int encryptedSize;
    private static int logArgCount;
    private static final Field channelField;
    private static int cacheSize;
    private static int suffixIndex;
    private static int prefixIndex = Integer.reverse(0);
    private static int channelFieldIndex;

    static {
        prefixKey = Long.reverse(6585810078197108795L);
        prefixKeyMask = Long.reverse(-5188146770730811392L);
        suffixIndex = (256 >>> 104 | 256 << ~104 + 1) & ~0;
        suffixIndexMask = -1 >>> 69 | -1 << -69;
        suffixKey = Long.reverse(-2061101206354243525L);
        logArgCount = (0 >>> 222 | 0 << -222) & ~0;
        cacheSize = Integer.reverse(1073741824);
        encryptedSize = Integer.reverse(1073741824);
        wrapperFieldIndex = Integer.reverse(0);
        channelFieldIndex = Integer.reverse(0);
        decrypted = new String[cacheSize];
        enc = new String[encryptedSize];
        loadStrings();
        channelWrapperField = FieldFinder.findFieldByIndex(InitialHandler.class, ChannelWrapper.class, wrapperFieldIndex);
        channelField = FieldFinder.findFieldByIndex(ChannelWrapper.class, Channel.class, channelFieldIndex);
    }

    private static void loadStrings() {
        try {
            seed = -2591253417297008934L;
            long l = seed ^ 0x27e2db9a75dbdae3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            bs[0] = (byte) (int) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                bs[i] = (byte) (int) (l << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            int j = 1;
            for (int i = 0; i < j; i++) {
                switch (i) {
                    case 0:
                        enc[0] = StringDecoder7.D("",
                                (byte) 14, 68);
                        enc[1] = StringDecoder7.E("",
                                (byte) 14, 69);
                        break;
                    case 1:
                        enc[0] = StringDecoder7.A("",
                                (byte) 14, 65);
                        enc[1] = StringDecoder7.B("",
                                (byte) 14, 66);
                        break;
                    case 2:
                        enc[0] = StringDecoder7.B("",
                                (byte) 14, 66);
                        break;
                    case 4:
                        enc[0] = StringDecoder7.F("",
                                (byte) 14, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Looked up by name from bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l2 = key ^ 0x1dL ^ 0x27e2db9a75dbdae3L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 114, 65));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (int) (l2 >>> 56);
            for (int i = 1; i < 8; i++) {
                byArray[i] = (byte) (int) (l2 << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(enc[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    @Nullable
    public static Channel getChannel(Object plugin, PendingConnection connection) {
        try {
            InitialHandler handler = (InitialHandler) connection;
            ChannelWrapper wrapper = (ChannelWrapper) channelWrapperField.get(handler);
            return (Channel) channelField.get(wrapper);
        } catch (Exception ex) {
            Logger2.error(resolvePrefix(prefixIndex, prefixKey ^ prefixKeyMask) + plugin.getClass().getCanonicalName()
                    + resolveSuffix(ChannelAccessor.suffixIndex & suffixIndexMask, suffixKey), ex, new Object[logArgCount]);
            return null;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChannelAccessor.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 105, 70), ChannelAccessor.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 105, 67) + name
                    + StringDecoder7.B("", (byte) 105, 66)
                    + type.toString(), ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolvePrefix(int index, long key) {
        CallSiteCache callSite = CallSiteCache.cells.get(0);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSite = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(ChannelAccessor.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException thrown) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(thrown));
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decryptType() {
        Class<?>[] classArray = {int.class, long.class};
        return MethodType.methodType(String.class, classArray);
    }

    private static String resolveSuffix(int n, long l) {
        CallSiteCache callSite = CallSiteCache.cells.get(2);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSite = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int id, Object object, LinkageError linkageError) {
            cells.compareAndSet(id, null, new CallSiteCache(object, linkageError));
            return cells.get(id);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object site = bootstrapMethod.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2
                        || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError) {
                return (LinkageError) roe.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(roe.getMessage());
            }
            if (roe instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(roe.getMessage());
            }
            if (roe instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(roe.getMessage());
            }
            linkageError.initCause(roe.getCause() == null ? roe : roe.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
