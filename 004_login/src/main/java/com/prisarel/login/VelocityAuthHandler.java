package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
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
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class VelocityAuthHandler implements ServiceHolder {

    private static long decryptKeyA;
    private static String[] decryptedStrings;
    private static int decryptedCount;
    private static String[] decryptedCache;
    private static long cipherKeyLong;
    private static int decryptedCacheSize;
    private static long decryptKeyC;
    private static int keyIndex = (0 >>> 139 | 0 << -139) & ~0;
    private static long decryptKeyB;
    private static int flagB;
    private static int flagA;
    private final nLoginVelocity proxy;
    private final PluginMessageForwarder context;
    private SecureMessenger listener;
    private SessionChecker state;

    static {
        decryptKeyC = Long.reverse(-1508668926298098830L);
        decryptKeyA = Long.reverse(-7061644215716937728L);
        flagA = 128 >>> 135 | 128 << -135;
        flagB = -1 >>> 213 | -1 << -213;
        decryptKeyB = Long.reverse(8435279050935956338L);
        decryptedCacheSize = Integer.reverse(1073741824);
        decryptedCount = Integer.reverse(1073741824);
        decryptedCache = new String[decryptedCacheSize];
        decryptedStrings = new String[decryptedCount];
        initStrings();
    }

    private static void initStrings() {
        
    try {
        cipherKeyLong =  5678804020811270359L
     ;                    
        long key = cipherKeyLong ^ 0x5db01897a301dc14L ;
        Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        javax.crypto.SecretKeyFactory keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (key >>> 56);
        for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (key << (8 * i) >>> 56);
        }
        javax.crypto.spec.DESKeySpec spec = new javax.crypto.spec.DESKeySpec(keyBytes);

        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(spec), new IvParameterSpec(new byte[8]));
        for (int i=0; i < 1 ; i++) {
            switch (i) {
    case 0:
        decryptedStrings[0] = StringDecoder7.B("", (byte) 43,66);
        decryptedStrings[1] = StringDecoder7.C("", (byte) 43,  67);
        break;
    case 1:
        decryptedStrings[0] = StringDecoder7.C("", (byte) 43,  67);
        decryptedStrings[1] = StringDecoder7.A("", (byte) 43,65);
        break;
    case 2:
        decryptedStrings[0] = StringDecoder7.B("", (byte) 43,  66);
        break;
    case 4:
        decryptedStrings[0] = StringDecoder7.A("", (byte) 43,65);
        break;
            }
        }
    } catch (Throwable t) {
        throw rethrow(t);
    }
    }
    @Override
    public void disable() {
        if (this.listener != null) {
            ChannelRegistry channelRegistry = this.proxy.getChannelRegistry();
            channelRegistry.onReceive(PluginMessageForwarder.LEGACY_CHANNEL);
            channelRegistry.onReceive(PluginMessageForwarder.MODERN_CHANNEL);
            this.listener = null;
        }
        this.state = null;
    }

    // Looked up by name ("a") from the bootstrap method below.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = (seed ^ 0x79L) ^ 0x5db01897a301dc14L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            javax.crypto.SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 47,  65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (8 * i) >>> 56);
            }
            javax.crypto.spec.DESKeySpec spec = new javax.crypto.spec.DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(spec), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup callerClass,java.lang.String bootstrap,java.lang.invoke.MethodType typeDescr) {
        try {return new java.lang.invoke.MutableCallSite(callerClass.findStatic(VelocityAuthHandler.class,new String(new byte[]{97}, StandardCharsets.UTF_8),java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 124,  66),VelocityAuthHandler.class.getClassLoader())).asType(typeDescr));}catch (Exception e) {throw new RuntimeException(StringDecoder7.F("", (byte) 124, 70)+bootstrap+StringDecoder7.B("", (byte) 124, 66)+typeDescr.toString(),e);}
    }

    @Generated
    public VelocityAuthHandler(final nLoginVelocity proxy, final PluginMessageForwarder context) {
        this.proxy = proxy;
        this.context = context;
    }

    @Generated
    @Override
    public SecureMessenger getSessionManager() {
        return this.listener;
    }

    @Generated
    @Override
    public SessionChecker getCommandRegistry() {
        return this.state;
    }

    @Override
    public void stop() {
        final PluginHost platform = this.proxy.getPluginHost();
        if (((PlatformPlugin) this.proxy).getDescription().contains(decryptLinkedA(keyIndex,
        (decryptKeyC ^ decryptKeyA)))) {
            this.state = new LoginStep(platform);
        } else if (((PlatformPlugin) this.proxy).getDescription().contains(decryptLinkedB((flagA
        & flagB),decryptKeyB))) {
            this.state = new BedrockPlayerDetector();
        } else {
            this.state = null;
        }

        if (this.listener == null) {
            final ChannelRegistry channelRegistry = this.proxy.getChannelRegistry();
            channelRegistry.dispatch(PluginMessageForwarder.LEGACY_CHANNEL, this.context);
            channelRegistry.dispatch(PluginMessageForwarder.MODERN_CHANNEL, this.context);
            this.listener = new SecureMessenger(platform);
        }
    }

    @Override
    public void onComplete(final PluginHost me) {
        this.stop();
    }

    

private static <T extends Throwable> RuntimeException rethrow(Throwable t)
    throws T {
        throw (T)t;
    }
     // Lazily linked call sites and handles, one cell each.
     private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells =
        new AtomicReferenceArray<>(3);



        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {

        this.value = value;
        this.error = error;
        }
        static CallSiteCache keep(
        int index, Object value, LinkageError error) {

        cells.compareAndSet(index, null,
        

        new CallSiteCache(value, error));
        return cells.get(index);


        }




        Object get() {


        
        if (error != null) {


        throw error;
        }
        return value;
        }
        
        

        static Object site(java.lang.invoke.MethodHandle bootstrap,
        Object... arguments) {
        try {


        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {


        throw new ClassCastException();
        } else if (!((CallSite) made).getTarget().type().equals(
                arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
        } catch (Error e) {



        throw e;
        } catch (Throwable thrown) {


        throw new BootstrapMethodError(thrown);
        }
        }






        static Object constant(
    java.lang.invoke.MethodHandle bootstrap, Object... arguments) {


        try {


        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            } else {
        return java.lang.invoke.MethodHandles
        .identity((Class<?>) arguments[2])
        .invoke(bootstrap.invokeWithArguments(arguments));
            }





        } catch (Error thrown) {
        throw thrown;



        } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
        }
        }








        static LinkageError failure(
        ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(
                    failure.getMessage());
                if (failure instanceof IllegalAccessException) {
                    error = new IllegalAccessError(failure.getMessage());
                }
                if (failure instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(failure.getMessage());
                }
                if (failure instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(failure.getMessage());
                }
                error.initCause(failure.getCause() == null ? failure : failure.getCause());
                return error;
            }
        }







        static <T extends Throwable> RuntimeException pass(Throwable t)
        throws T {
        throw (T)t;

        }
    }
    
    
        private static String decryptLinkedA(int n, long n2) {
        Object object =
        (CallSiteCache.cells.get(0));
        if (object == null) {
            try {
                object = CallSiteCache.keep(
                    0,
                    CallSiteCache.site(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
        (String) "", decryptType()), null);
            } catch (LinkageError error) {
                object = CallSiteCache.keep(
                        0, null, error);
            }
        }
        try {
            return (String)((CallSite)((CallSiteCache) object).get()).getTarget().invokeExact(n,
        n2
        );
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache =
        CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                Object object =
                MethodHandles.lookup().findStatic(
                    (Class<VelocityAuthHandler>) VelocityAuthHandler.class, (String)
                "", bootstrapType());
                callSiteCache = CallSiteCache.keep(
                        1,
                        object, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                    callSiteCache = CallSiteCache.keep(1,
        null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(
                        1,
                        null, linkageError);
            }
        }
        return (java.lang.invoke.MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class[] arrclass = new Class[3];
        arrclass[0] = MethodHandles.Lookup.class;
        arrclass[1] = String.class;
        arrclass[2] = MethodType.class;
        return MethodType.methodType(Object.class, arrclass);
    }
        private static MethodType decryptType() {
        Class[] arrclass = new Class[2];
        arrclass[0] = Integer.TYPE;
        arrclass[1] = Long.TYPE;
        return MethodType.methodType(String.class, arrclass);
    }
    private static String decryptLinkedB(int n, long n2) {
        Object object = CallSiteCache.cells.get(2);
        if (object == null) {
            try {
                object = CallSiteCache.keep(
                    2,
        CallSiteCache.site(
        bootstrapHandle(),
        java.lang.invoke.MethodHandles
        .lookup(),

                    (String) "",
                    decryptType()), null);
            } catch (LinkageError linkageError) {
                object = CallSiteCache.keep(
                        2,
                        null, linkageError);
            }
        }
        try {
            return (String) ((CallSite)
            ((CallSiteCache) object).get()).getTarget().invokeExact(n,
            n2);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(
                    throwable);
        }
        }
            
}
