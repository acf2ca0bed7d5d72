package com.prisarel.login;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PayloadCodec {

    private static long cipherSeed;
    private static String[] decryptedCache;
    private static int cacheSize;
    private static int encryptedCount;
    private static String[] encryptedStrings;
    private static int paramStride = (32 >>> 36 | 32 << -36) & ~0;
    private static int maskBase;
    private static int errorMask;
    private static long errorKey;
    private static int loopStart;
    private static int separatorBase;
    private static int separatorMask;
    private static long separatorKey;
    private static int nullMask;
    private static int nullMaskB;
    private static long nullKey;
    private static int charsetMask;
    private static long charsetBase;
    private static long charsetKey;
    private static int pairSeparatorBase;
    private static int pairSeparatorMask;
    private static long pairSeparatorKey;
    private static int nullTextMask;
    private static long nullTextKey;
    private static int encodingMask;
    private static long encodingBase;
    private static long encodingKey;
    private static int sitMaskA;
    private static long sitKeyA;
    private static int sitMaskB;
    private static long sitKeyB;
    private static long sitKeyC;
    private static int sitMaskC;
    private static int sitMaskD;
    private static long sitKeyD;

    public static byte[] encodeFormData(Object... params) {
        if (params.length % paramStride != 0) {
            throw new IllegalArgumentException((String)oddLengthText(maskBase & errorMask, errorKey));
        }
        
        StringBuilder content = new StringBuilder();
        for (int i = loopStart; i < params.length;) {
            if (content.length() > 0) {
                content.append((String)pairDelimiterText(separatorBase & separatorMask, separatorKey));
            }

            Object key = params[i++];
            if (key == null) {
                throw new IllegalArgumentException((String)nullKeyText(nullMask & nullMaskB, nullKey));
            }

            Object value = params[i];
            try {
                content
                        .append(URLEncoder.encode(key.toString(), (String)keyCharsetText(charsetMask, charsetBase ^ charsetKey)))
                        .append((String)keyValueDelimiterText(pairSeparatorBase & pairSeparatorMask, pairSeparatorKey))
                        .append(URLEncoder.encode(value == null ? (String)nullValueText(nullTextMask, nullTextKey) : value.toString(), (String)valueCharsetText(encodingMask, encodingBase ^ encodingKey)));
                i++;
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        
        return content.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] compress(PayloadTarget target, byte[] data) {
        target.put((String)targetKeyText(sitMaskA, sitKeyA), (String)targetValueText(sitMaskB, sitKeyB ^ sitKeyC));
        
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            try (GZIPOutputStream gzipStream = new GZIPOutputStream(byteStream)) {
                gzipStream.write(data);
            }
            return byteStream.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException((String)compressFailureText(sitMaskC & sitMaskD, sitKeyD), e);
        }
    }

    // Resolved by name ("a") from the bootstrap method, so the name must stay.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x75L ^ 0x6cbc2318ca892510L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 125, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PayloadCodec.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 85, 68), PayloadCodec.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 85, 69) + methodName + StringDecoder7.A("", (byte) 85, 65) + type.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            PayloadCodec.cipherSeed = 6567196899207177331L;
            long key = cipherSeed;
            key ^= 0x6cbc2318ca892510L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int count = 1;

            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 45, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 45, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 45, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 45, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static String targetKeyText(int mask, long key) {
        CallSiteCache entry = (CallSiteCache)CallSiteCache.cells.get(0);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(0, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache entry = (CallSiteCache)CallSiteCache.cells.get(1);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PayloadCodec.class, "", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                entry = CallSiteCache.keep(1, (Object)null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)entry.get();
    }

    private static MethodType bootstrapType() {
        Class[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType siteType() {
        Class[] types = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, types);
    }

    private static String targetValueText(int mask, long key) {
        CallSiteCache entry = (CallSiteCache)CallSiteCache.cells.get(2);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(2, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String compressFailureText(int mask, long key) {
        CallSiteCache entry = (CallSiteCache)CallSiteCache.cells.get(3);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(3, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String oddLengthText(int mask, long key) {
        CallSiteCache entry = (CallSiteCache)CallSiteCache.cells.get(4);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(4, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String pairDelimiterText(int mask, long key) {
        CallSiteCache entry = (CallSiteCache)CallSiteCache.cells.get(5);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(5, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String nullKeyText(int mask, long key) {
        CallSiteCache entry = (CallSiteCache)CallSiteCache.cells.get(6);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(6, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String nullValueText(int mask, long key) {
        CallSiteCache entry = (CallSiteCache)CallSiteCache.cells.get(7);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(7, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String valueCharsetText(int mask, long key) {
        CallSiteCache entry = (CallSiteCache)CallSiteCache.cells.get(8);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(8, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String keyValueDelimiterText(int mask, long key) {
        CallSiteCache entry = (CallSiteCache)CallSiteCache.cells.get(9);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(9, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String keyCharsetText(int mask, long key) {
        CallSiteCache entry = (CallSiteCache)CallSiteCache.cells.get(10);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(10, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    static {
        PayloadCodec.maskBase = (0 >>> 7 | 0 << -7) & ~0;
        PayloadCodec.errorMask = Integer.reverse(-1);
        PayloadCodec.errorKey = Long.reverse(6928316132537058522L);
        PayloadCodec.loopStart = (0 >>> 244 | 0 << -244) & ~0;
        PayloadCodec.separatorBase = 131072 >>> 113 | 131072 << -113;
        PayloadCodec.separatorMask = (-1 >>> 96 | -1 << ~96 + 1) & ~0;
        PayloadCodec.separatorKey = Long.reverse(6928316132537058522L);
        PayloadCodec.nullMask = Integer.reverse(1073741824);
        PayloadCodec.nullMaskB = Integer.reverse(-1);
        PayloadCodec.nullKey = Long.reverse(6928316132537058522L);
        PayloadCodec.charsetMask = 6291456 >>> 181 | 6291456 << ~181 + 1;
        PayloadCodec.charsetBase = Long.reverse(-3592092597000420134L);
        PayloadCodec.charsetKey = Long.reverse(-5908722711110090752L);
        PayloadCodec.pairSeparatorBase = Integer.reverse(536870912);
        PayloadCodec.pairSeparatorMask = -1 >>> 68 | -1 << -68;
        PayloadCodec.pairSeparatorKey = Long.reverse(6928316132537058522L);
        PayloadCodec.nullTextMask = 335544320 >>> 250 | 335544320 << ~250 + 1;
        PayloadCodec.nullTextKey = Long.reverse(6928316132537058522L);
        PayloadCodec.encodingMask = (6291456 >>> 116 | 6291456 << -116) & ~0;
        PayloadCodec.encodingBase = Long.reverse(-3592092597000420134L);
        PayloadCodec.encodingKey = Long.reverse(-5908722711110090752L);
        PayloadCodec.sitMaskA = Integer.reverse(-536870912);
        PayloadCodec.sitKeyA = Long.reverse(6928316132537058522L);
        PayloadCodec.sitMaskB = (67108864 >>> 215 | 67108864 << ~215 + 1) & ~0;
        PayloadCodec.sitKeyB = Long.reverse(-3592092597000420134L);
        PayloadCodec.sitKeyC = Long.reverse(-5908722711110090752L);
        PayloadCodec.sitMaskC = (9 >>> 96 | 9 << ~96 + 1) & ~0;
        PayloadCodec.sitMaskD = -1 >>> 246 | -1 << -246;
        PayloadCodec.sitKeyD = Long.reverse(6928316132537058522L);
        PayloadCodec.cacheSize = Integer.reverse(1342177280);
        PayloadCodec.encryptedCount = 5120 >>> 169 | 5120 << -169;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray cells = new AtomicReferenceArray(11);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, (Object)null, new CallSiteCache(value, error));
            return (CallSiteCache)cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    CallSite callSite = (CallSite)site;
                    if (!callSite.getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return site;
                    }
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Class expected = (Class)args[2];
                    MethodHandle identity = MethodHandles.identity(expected);
                    return identity.invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            } else {
                Object converted = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    converted = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    converted = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    converted = new NoSuchFieldError(error.getMessage());
                }

                ((LinkageError)converted).initCause(error.getCause() == null ? error : error.getCause());
                return (LinkageError)converted;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T)error;
        }
    }
}
