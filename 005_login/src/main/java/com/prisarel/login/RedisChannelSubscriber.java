package com.prisarel.login;

import com.prisarel.login.lib.jedis.JedisCluster;
import com.prisarel.login.lib.jedis.JedisPooled;
import com.prisarel.login.lib.jedis.JedisPubSub;
import com.prisarel.login.lib.jedis.UnifiedJedis;

import java.io.Closeable;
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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

class RedisChannelSubscriber extends JedisPubSub implements Closeable, Runnable {

    private static int siteMaskA;
    private static int siteMaskB;
    private static long siteKeyA;
    private static int siteMaskC;
    private static int siteMaskD;
    private static long siteKeyB;
    private static int emptyArgCount;
    private static int channelCount;
    private static int channelIndex;
    private static int labelKeyA;
    private static long labelKeyB;
    private static long labelKeyC;
    private static int labelKeyD;
    private static long labelKeyE;
    private static long labelKeyF;
    private static int errorArgCount;
    private static long reconnectDelay;
    private static int poolOpenFlag;
    private static int poolClosedFlag;
    private static int clusterOpenFlag;
    private static int clusterEmptyFlag;
    private static int siteMaskI;
    private static int siteMaskJ;
    private static long siteKeyC;
    private static int closeFlag;
    private static int siteMaskF;
    private static int siteMaskG;
    private static long siteKeyD;
    private static int siteMaskE;
    private static int siteMaskH;
    private static long siteKeyE;
    private static int logArgCount;
    private static int decryptedCount;
    private static int encryptedCount;
    private static int firstAttemptFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int laterAttemptFlag = Integer.reverse(0);
    private static long decryptKey;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private final RedisConnector redis;
    private final String channel;
    private final Consumer<String> handler;

    private boolean closed;

    @Override
    public void onMessage(String channel, String msg) {
        if (!channel.equals(this.channel)) {
            return;
        }
        handler.accept(msg);
    }

    private boolean isConnectionAlive() {
        UnifiedJedis jedis = redis.jedis;
        if (jedis instanceof JedisPooled) {
            return !((JedisPooled) jedis).getPool().isClosed() ? (poolOpenFlag & 1) != 0 : (poolClosedFlag & 1) != 0;
        } else if (jedis instanceof JedisCluster) {
            return !((JedisCluster) jedis).getClusterNodes().isEmpty() ? (clusterOpenFlag & 1) != 0 : (clusterEmptyFlag & 1) != 0;
        }
        throw new RuntimeException(unsupportedTypeMessage(siteMaskI & siteMaskJ, siteKeyC) + jedis.getClass().getName());
    }

    @Override
    public void run() {
        // the first subscription attempt is not logged, later re-subscriptions are
        int firstAttempt = firstAttemptFlag;
        while (!closed && !Thread.interrupted() && isConnectionAlive()) {
            try {
                if (firstAttempt != 0) {
                    firstAttempt = laterAttemptFlag;
                } else {
                    Logger2.info(startMessage(siteMaskA & siteMaskB, siteKeyA) + channel + startSuffix(siteMaskC & siteMaskD, siteKeyB), new Object[emptyArgCount]);
                }
                UnifiedJedis jedis = redis.jedis;
                String[] channels = new String[channelCount];
                channels[channelIndex] = channel;
                jedis.subscribe(this, channels);
            } catch (Exception e) {
                if (closed) {
                    return;
                }
                Logger2.error(errorMessagePrefix(labelKeyA, labelKeyB ^ labelKeyC) + channel + errorMessageSuffix(labelKeyD, labelKeyE ^ labelKeyF), e, new Object[errorArgCount]);
                try {
                    unsubscribe();
                } catch (Exception ignored) {
                }
                try {
                    Thread.sleep(reconnectDelay);
                } catch (InterruptedException e2) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public void close() {
        closed = closeFlag != 0;
        try {
            unsubscribe();
        } catch (Exception e) {
            Logger2.error(closeMessagePrefix(siteMaskF & siteMaskG, siteKeyD) + channel + closeMessageSuffix(siteMaskE & siteMaskH, siteKeyE), e, new Object[logArgCount]);
        }
    }

    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = mask ^ 0x43L ^ 0x1fa8e803c903960fL;
        final String s;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 40, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey key2 = factory.generateSecret(spec);
            cipher.init(Cipher.DECRYPT_MODE, key2, new IvParameterSpec(new byte[8]));
            s = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
            decryptedStrings[index] = s;
        } else {
            s = decryptedStrings[index];
        }
        return s;
    }

    private static void initStrings() {
        try {
            decryptKey = -6322718769303056714L;
            long key = decryptKey ^ 0x1fa8e803c903960fL;
            Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] array3 = new byte[8];
            array3[0] = (byte) (key >>> 56);
            for (int n = 1; n < 8; n++) {
                array3[n] = (byte) (key << n * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array3)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 65, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 65, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 65, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 65, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    static {
        siteMaskA = Integer.reverse(0);
        siteMaskB = Integer.reverse(-1);
        siteKeyA = Long.reverse(-5804859325657873899L);
        siteMaskC = Integer.reverse(Integer.MIN_VALUE);
        siteMaskD = Integer.reverse(-1);
        siteKeyB = Long.reverse(-5804859325657873899L);
        RedisChannelSubscriber.emptyArgCount = 0 >>> 242 | 0 << -242;
        RedisChannelSubscriber.channelCount = 8388608 >>> 23 | 8388608 << -23;
        RedisChannelSubscriber.channelIndex = Integer.reverse(0);
        labelKeyA = Integer.reverse(1073741824);
        RedisChannelSubscriber.labelKeyB = Long.reverse(7886083541548433941L);
        RedisChannelSubscriber.labelKeyC = Long.reverse(-4467570830351532032L);
        RedisChannelSubscriber.labelKeyD = Integer.reverse(-1073741824);
        RedisChannelSubscriber.labelKeyE = Long.reverse(7886083541548433941L);
        RedisChannelSubscriber.labelKeyF = Long.reverse(-4467570830351532032L);
        RedisChannelSubscriber.errorArgCount = Integer.reverse(0);
        RedisChannelSubscriber.reconnectDelay = Long.reverse(1281274093986906112L);
        RedisChannelSubscriber.poolOpenFlag = Integer.reverse(Integer.MIN_VALUE);
        RedisChannelSubscriber.poolClosedFlag = Integer.reverse(0);
        RedisChannelSubscriber.clusterOpenFlag = 8 >>> 131 | 8 << -131;
        RedisChannelSubscriber.clusterEmptyFlag = Integer.reverse(0);
        RedisChannelSubscriber.siteMaskI = 134217728 >>> 217 | 134217728 << -217;
        RedisChannelSubscriber.siteMaskJ = -1 >>> 153 | -1 << -153;
        RedisChannelSubscriber.siteKeyC = Long.reverse(-5804859325657873899L);
        RedisChannelSubscriber.closeFlag = Integer.reverse(Integer.MIN_VALUE);
        RedisChannelSubscriber.siteMaskF = 20480 >>> 12 | 20480 << -12;
        RedisChannelSubscriber.siteMaskG = -1 >>> 177 | -1 << -177;
        RedisChannelSubscriber.siteKeyD = Long.reverse(-5804859325657873899L);
        RedisChannelSubscriber.siteMaskE = Integer.reverse(1610612736);
        RedisChannelSubscriber.siteMaskH = -1 >>> 21 | -1 << -21;
        RedisChannelSubscriber.siteKeyE = Long.reverse(-5804859325657873899L);
        RedisChannelSubscriber.logArgCount = 0 >>> 152 | 0 << -152;
        decryptedCount = -1073741823 >>> 126 | -1073741823 << -126;
        encryptedCount = Integer.reverse(-536870912);
        decryptedStrings = new String[RedisChannelSubscriber.decryptedCount];
        encryptedStrings = new String[RedisChannelSubscriber.encryptedCount];
        initStrings();
    }

    @Generated
    RedisChannelSubscriber(final RedisConnector redis, final String channel, final Consumer<String> handler) {
        this.redis = redis;
        this.channel = channel;
        this.handler = handler;
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(RedisChannelSubscriber.class, new String(new byte[] { (byte)97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 59, 68), RedisChannelSubscriber.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 59, 68) + s + StringDecoder7.F("", (byte) 59, 70) + methodType.toString(), ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static String unsupportedTypeMessage(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(RedisChannelSubscriber.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    private static String startMessage(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String startSuffix(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String errorMessagePrefix(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String errorMessageSuffix(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String closeMessagePrefix(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String closeMessageSuffix(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache
    {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteCache keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteCache.cells.compareAndSet(n, null, new CallSiteCache(o, linkageError));
            return CallSiteCache.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            LinkageError linkageError;
            if (ex.getCause() instanceof LinkageError) {
                linkageError = (LinkageError)ex.getCause();
            }
            else {
                linkageError = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(ex.getMessage());
                }
                if (ex instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(ex.getMessage());
                }
                if (ex instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(ex.getMessage());
                }
                linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            }
            return linkageError;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteCache>(8);
        }
    }
}
