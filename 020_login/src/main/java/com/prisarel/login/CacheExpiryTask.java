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
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class CacheExpiryTask extends TimerTask {

    private static int decodedCapacity;
    private static int encodedCapacity;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long keySeed;

    private static int flagMask;
    private static int siteIndex;
    private static long siteSeed;
    private static int baseFlag;
    private static long altSeed;

    static {
        siteSeed = Long.reverse(-1093446461813163175L);
        altSeed = Long.reverse(-1093446461813163175L);

        decodedCapacity = Integer.reverse(1073741824);
        encodedCapacity = Integer.reverse(1073741824);

        baseFlag = 1 >>> 160 | 1 << -160;
        int bias = ~(0 >>> 201 | 0 << (~201 + 1));
        missFlag = (0 >>> 201 | 0 << (~201 + 1)) & bias;

        siteIndex = 0 >>> 42 | 0 << (~42 + 1);
        flagMask = -1 >>> 228 | -1 << -228;
        int mask = ~0;
        flagMask &= mask;
        int amount = ~234 + 1;
        hitFlag = 1024 >>> 234 | 1024 << amount;

        decodedStrings = new String[decodedCapacity];
        encodedStrings = new String[encodedCapacity];
        initStrings();
    }

    private static int hitFlag;
    private static int missFlag;

    private static void initStrings() {
        try {
            keySeed = -7286844545630549215L;
            long keyValue = keySeed ^ 0x9543808c70cf20cfL;

            Cipher cipher;
            SecretKeyFactory keyFactory;

            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);

            int i = 1;
            while (i < keyBytes.length) {
                keyBytes[i] = (byte) (keyValue << i * 8 >>> 56);
                i++;
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            byte[] ivBytes = new byte[8];
            IvParameterSpec iv = new IvParameterSpec(ivBytes);

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), iv);

            int idx = 0, limit = 1;
            while (idx < limit) {
                switch (idx) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 95, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 95, 67);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 95, 68);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 95, 69);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 95, 68);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 95, 67);
                        break;
                    }
                }
                idx++;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Looked up by the name "a" from the call site bootstrap; decrypts and caches the string at the index.
    private static String a(int index, long keyData) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        String str = decodedStrings[index];
        Base64.Decoder decoder;
        long keyValue;
        if (str == null) {
            keyValue = keyData ^ 46L;
            keyValue = keyValue ^ 0x9543808c70cf20cfL;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 36, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);

            int i = 1;
            while (i < keyBytes.length) {
                keyBytes[i] = (byte) (keyValue << i * 8 >>> 56);
                i++;
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            byte[] ivBytes = new byte[8];
            IvParameterSpec iv = new IvParameterSpec(ivBytes);

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), iv);

            String encoded = encodedStrings[index];

            decoder = Base64.getDecoder();
            byte[] decodedBytes = decoder.decode(encoded);
            decodedStrings[index] = new String(cipher.doFinal(decodedBytes), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private final AuthPlayer key;
    private final MessageRouter cache;

    CacheExpiryTask(MessageRouter cache, AuthPlayer key) {
        this.cache = cache;
        this.key = key;
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CacheExpiryTask.class, new String(new byte[]{(byte) 'a'}, StandardCharsets.UTF_8), 
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 72, 65), 
                    CacheExpiryTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 72, 66) + name + 
                    StringDecoder7.F("", (byte) 72, 70) + type.toString(), e);
        }
    }

    @Override
    public void run() {
        Object value = cache.playerCache.asMap().remove(key);
        boolean removed = value != null;
        int removedFlag = removed ? hitFlag : missFlag;
        if (removedFlag == 0) {
            AuthPlayer current = cache.manager.getPlayers().find(key.getId());
            if (key.equals(current)) {
                if (Messages.isSecondaryFlagSet()) {
                    key.sendMessage(decodeSiteA(siteIndex, siteSeed));
                } else {
                    key.sendMessage(decodeSiteB(baseFlag & flagMask, altSeed));
                }
            }
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decodeSiteA(int idx, long keyData) {
        CallSiteCache cache = (CallSiteCache) CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(CacheExpiryTask.bootstrapHandle(), MethodHandles.lookup(), "", CacheExpiryTask.decodeType()), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return ((String) ((CallSite) cache.get()).getTarget().invokeExact(idx, keyData));
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = (CallSiteCache) CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CacheExpiryTask.class, "", CacheExpiryTask.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return ((MethodHandle) cache.get());
    }

    private static MethodType bootstrapType() {
        Class<?>[] arr = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, arr);
    }

    private static MethodType decodeType() {
        Class<?>[] arr = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, arr);
    }

    private static String decodeSiteB(int idx, long keyData) {
        CallSiteCache cache = (CallSiteCache) CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(CacheExpiryTask.bootstrapHandle(), MethodHandles.lookup(), "", CacheExpiryTask.decodeType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(2, null, err);
            }
        }
        try {
            return ((String) ((CallSite) cache.get()).getTarget().invokeExact(idx, keyData));
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache {

        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray cells;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return (CallSiteCache)cells.get(index);
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object b = handle.invokeWithArguments(args);
                if (!(b instanceof CallSite))
                    throw new ClassCastException();
                if (!(((CallSite)b).getTarget().type().equals(args[2])))
                    throw new WrongMethodTypeException();
                return b;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class)args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError)
                return (LinkageError)roe.getCause();
            LinkageError le = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException)
                le = new IllegalAccessError(roe.getMessage());
            if (roe instanceof NoSuchMethodException)
                le = new NoSuchMethodError(roe.getMessage());
            if (roe instanceof NoSuchFieldException)
                le = new NoSuchFieldError(roe.getMessage());
            le.initCause(roe.getCause() == null ? roe : roe.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        static {
            cells = new AtomicReferenceArray<>(3);
        }
    }
}
