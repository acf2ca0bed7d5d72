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

public class StringDecoder extends BaseModule {

    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static long serialVersionUID;
    private static int idxPerms = Integer.reverse(0);
    private static long keySeed;
    private static int decryptedCount;
    private static int encryptedCount;

    static {
        serialVersionUID = Long.reverse(6469642781184771331L);
        decryptedCount = 67108864 >>> 58 | 67108864 << ~58 + 1;
        encryptedCount = (Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << ~127 + 1) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long i = seed ^ 'J' ^ 0xC9E6D867B8E5F222L;
        if (StringDecoder.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception t) { throw new RuntimeException(StringDecoder7.D("", (byte) 40, 68)); }
            final byte[] array = new byte[8];
            array[0] = (byte)(i >>> 56);
            for (int j = 1; j < 8; ++j) {
                array[j] = (byte)(i << j * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            StringDecoder.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(StringDecoder.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return StringDecoder.decryptedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            StringDecoder.keySeed = -4566073675466206256L;
            final long n = StringDecoder.keySeed ^ 0xC9E6D867B8E5F222L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory instance = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n << i * 8 >>> 56);
            }
            cipher.init(2, instance.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            final int n2 = 1;
            for (int j = 0; j < n2; ++j) {
                switch (j) {
                    case 0: {
                        StringDecoder.encryptedStrings[0] = StringDecoder7.C("", (byte) 34, 67);
                        break;
                    }
                    case 1: {
                        StringDecoder.encryptedStrings[0] = StringDecoder7.D("", (byte) 34, 68);
                        break;
                    }
                    case 2: {
                        StringDecoder.encryptedStrings[0] = StringDecoder7.E("", (byte) 34, 69);
                        break;
                    }
                    case 4: {
                        StringDecoder.encryptedStrings[0] = StringDecoder7.A("", (byte) 34, 65);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public StringDecoder(final PluginHost pluginHost) {
        super(pluginHost, ConfigKeys.MODULE_KEY, link(StringDecoder.idxPerms, StringDecoder.serialVersionUID));
    }

    // Bootstrap method that binds a call site to the decryption method.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecoder.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 13, 69), StringDecoder.class.getClassLoader())).asType(methodType));
        }
        catch (Exception cause) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 13, 69) + s + StringDecoder7.C("", (byte) 13, 67) + methodType.toString(), cause);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Resolves the call site on first use and invokes it.
    private static String link(int n, long n2) {
        CallSiteCache firstCall_Initialize = CallSiteCache.cache.get(0);
        if (firstCall_Initialize == null) {
            try {
                firstCall_Initialize = CallSiteCache.firstCall_Initialize(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                firstCall_Initialize = CallSiteCache.firstCall_Initialize(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)firstCall_Initialize.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cache.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.firstCall_Initialize(1, MethodHandles.lookup().findStatic(StringDecoder.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteCache.firstCall_Initialize(1, null, CallSiteCache.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteCache.firstCall_Initialize(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        final Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteCache
    {
        static final AtomicReferenceArray<CallSiteCache> cache = new AtomicReferenceArray<>(2);
        final Object callsite;
        final LinkageError error;

        CallSiteCache(final Object callsite, final LinkageError error) {
            this.callsite = callsite;
            this.error = error;
        }

        static CallSiteCache firstCall_Initialize(final int index, final Object value, final LinkageError error) {
            CallSiteCache.cache.compareAndSet(index, null, new CallSiteCache(value, error));
            return CallSiteCache.cache.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.callsite;
        }

        static Object link(final MethodHandle methodHandle, final Object... args) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(args);
                if (invokeWithArguments instanceof CallSite) {
                    if (((CallSite)invokeWithArguments).getTarget().type().equals(args[2])) {
                        return invokeWithArguments;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object deferStaticCall(final MethodHandle methodHandle, final Object... args) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(methodHandle.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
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
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
