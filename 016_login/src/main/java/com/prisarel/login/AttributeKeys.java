package com.prisarel.login;

import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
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

public class AttributeKeys {
    private static long keySeed;
    private static int prefixIndex;
    private static int paramIndex;
    private static long prefixKey;
    private static String[] encoded;
    private static int suffixIndex;
    private static long prefixMask;
    private static int paramCount = 16 >>> 164 | 16 << ~164 + 1;
    private static int argIndex;
    private static long suffixMask;
    private static String[] decrypted;
    private static int argCount;
    private static int encodedSize;
    private static long suffixKey;
    private static int decryptedSize;

    static {
        paramIndex = Integer.reverse(0);
        argCount = 1073741824 >>> 30 | 1073741824 << ~30 + 1;
        argIndex = (0 >>> 245 | 0 << -245) & ~0;
        prefixIndex = Integer.reverse(0);
        prefixKey = Long.reverse(2020920662584738798L);
        prefixMask = Long.reverse(-5188146770730811392L);
        suffixIndex = (64 >>> 198 | 64 << ~198 + 1) & ~0;
        suffixKey = Long.reverse(2020920662584738798L);
        suffixMask = Long.reverse(-5188146770730811392L);
        decryptedSize = 2 >>> 64 | 2 << ~64 + 1;
        encodedSize = 134217728 >>> 122 | 134217728 << ~122 + 1;
        decrypted = new String[decryptedSize];
        encoded = new String[encodedSize];
        loadEncodedStrings();
    }

    // Looked up by name from the bootstrap method, so the name must stay "a".
    private static String a(int n, long n2)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        long epoch = n2 ^ 0x1dL ^ 0x967dcd18048d8a1bL;
        if (AttributeKeys.decrypted[n] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[] {} , StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[] {} , StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("" , (byte)5 , 65));
            }
            final byte[] array = new byte['\b'];
            array[0] = (byte)(epoch >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(epoch << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            AttributeKeys.decrypted[n] = new String(instance.doFinal(Base64.getDecoder().decode(AttributeKeys.encoded[n])), StandardCharsets.UTF_8);
        }
        return AttributeKeys.decrypted[n];
    }

    private static void loadEncodedStrings() {
        try {
            AttributeKeys.keySeed = 8629522668229742648L;
            final long key = AttributeKeys.keySeed ^ 0x967dcd18048d8a1bL;
            Cipher instance = Cipher.getInstance(new String(new byte[] {} , StandardCharsets.UTF_8));
            SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[] {} , StandardCharsets.UTF_8));
            final byte[] array = new byte['\b'];
            array[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(key << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            for (int j = 0; j < 1; ++j) {
                switch (j) {
                    case 0: {
                        AttributeKeys.encoded[0] = StringDecoder7.B("" , (byte)104 , 66);
                        AttributeKeys.encoded[1] = StringDecoder7.B("" , (byte)104 , 66);
                        break;
                    }
                    case 1: {
                        AttributeKeys.encoded[0] = StringDecoder7.B("" , (byte)104 , 66);
                        AttributeKeys.encoded[1] = StringDecoder7.E("" , (byte)104 , 69);
                        break;
                    }
                    case 2: {
                        AttributeKeys.encoded[0] = StringDecoder7.F("" , (byte)104 , 70);
                        break;
                    }
                    case 4: {
                        AttributeKeys.encoded[0] = StringDecoder7.E("" , (byte)104 , 69);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static String messagePrefix(final int n, final long n2) {
        CallSiteCache site = CallSiteCache.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteCache.keep(0, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "" , decryptType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            final Object value = site.get();
            return (String)((CallSite)value).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache site = CallSiteCache.cells.get(1);
        if (site == null) {
            try {
                site = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AttributeKeys.class, "" , bootstrapType()), null);
            } catch (ReflectiveOperationException t) {
                site = CallSiteCache.keep(1, null, CallSiteCache.failure(t));
            } catch (LinkageError linkageError) {
                site = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)site.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] array = new Class[3];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        return MethodType.methodType(Object.class, array);
    }

    private static MethodType decryptType() {
        final Class<?>[] array = new Class[2];
        array[0] = Integer.TYPE;
        array[1] = Long.TYPE;
        return MethodType.methodType(String.class, array);
    }

    private static String messageSuffix(final int n, final long n2) {
        CallSiteCache site = CallSiteCache.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteCache.keep(2, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "" , decryptType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            final Object value = site.get();
            return (String)((CallSite)value).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    // Bootstrap for the string call sites: binds them to the static decrypt method.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String str, final MethodType methodType) {
        try {
            final MethodHandle findStatic = lookup.findStatic(AttributeKeys.class, new String(new byte[] { 97 } , StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("" , (byte)97 , 69), AttributeKeys.class.getClassLoader()));
            return new MutableCallSite(findStatic.asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("" , (byte)97 , 67) + str + StringDecoder7.C("" , (byte)97 , 67) + methodType.toString(), e);
        }
    }
    
    @SuppressWarnings("unchecked")
    public static <T> AttributeKey<T> keyOf(final String str) {
        try {
            return AttributeKey.valueOf(str);
        } catch (NoSuchMethodError e) {
            // Falls back to the String constructor when valueOf is not available.
            try {
                final Class<AttributeKey> clazz = AttributeKey.class;
                final Class<String> clazz2 = String.class;
                final Class<?>[] array = new Class[AttributeKeys.paramCount];
                array[AttributeKeys.paramIndex] = clazz2;
                final Constructor<AttributeKey> constructor = clazz.getConstructor(array);
                final String s = str;
                final Object[] array2 = new Object[AttributeKeys.argCount];
                array2[AttributeKeys.argIndex] = s;
                return constructor.newInstance(array2);
            } catch (ReflectiveOperationException reflectectiveOperationException) {
                throw new RuntimeException(messagePrefix(AttributeKeys.prefixIndex, AttributeKeys.prefixKey ^ AttributeKeys.prefixMask) + str + messageSuffix(AttributeKeys.suffixIndex, AttributeKeys.suffixKey ^ AttributeKeys.suffixMask), reflectectiveOperationException);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static final class CallSiteCache
    {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteCache> cells;
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteCache>(3);
        }
        
        static CallSiteCache keep(final int index, final Object o, final LinkageError e) {
            CallSiteCache.cells.compareAndSet(index, null, new CallSiteCache(o, e));
            return CallSiteCache.cells.get(index);
        }
        
        static Object linkSite(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (Error t) {
                throw t;
            } catch (Throwable t2) {
                throw new BootstrapMethodError(t2);
            }
        }
        
        static Object linkConstant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            } catch (Error t) {
                throw t;
            } catch (Throwable t2) {
                throw new BootstrapMethodError(t2);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                e = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(ex.getMessage());
            }
            e.initCause((ex.getCause() != null) ? ex.getCause() : ex);
            return e;
        }
        
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
    }
}
