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

public class StringDecryptor4 {

    private static long key;
    private static final String[] decryptedCache = new String[1];
    private static final String[] encryptedStrings = new String[1];
    private static final int zeroOffset = Integer.reverse(0);
    private static final int mask = Integer.reverse(-1);
    private static final long messageKey = Long.reverse(3257406899717485836L);
    private static final int zeroIndex = Integer.reverse(0);
    private final ActionType cache;
    private final EncodedPair loader;

    static {
        initStrings();
    }

    public StringDecryptor4(ActionType cache, EncodedPair loader) {
        this.cache = cache;
        this.loader = loader;
    }

    public static StringDecryptor4[] createAll(Player2 sender, ActionType... cacheArray) {
        if (cacheArray.length == 0) {
            throw new IllegalArgumentException(invokeDecrypt(zeroOffset & mask, messageKey));
        }
        StringDecryptor4[] rarray = new StringDecryptor4[cacheArray.length];
        for (int i = zeroIndex; i < rarray.length; ++i) {
            rarray[i] = cacheArray[i].create(sender);
        }
        return rarray;
    }

    // Decrypts the string at the given index with a DES key derived from the long argument and caches it
    private static String a(int cp, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        l ^= 57L;
        l ^= 0xf577ca12af7430deL;
        if (decryptedCache[cp] == null) {
            Cipher ch;
            SecretKeyFactory factory;
            try {
                ch = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte)92, 70));
            }
            byte[] bse64k = new byte[8];
            bse64k[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                bse64k[i] = (byte)(l << i * 8 >>> 56);
            }
            ch.init(2, factory.generateSecret(new DESKeySpec(bse64k)), new IvParameterSpec(new byte[8]));
            decryptedCache[cp] = new String(ch.doFinal(Base64.getDecoder().decode(encryptedStrings[cp])), StandardCharsets.UTF_8);
        }
        return decryptedCache[cp];
    }

    private static void initStrings() {
        try {
            key = 3507329223184690317L;
            long l = key;
            l ^= 0xf577ca12af7430deL;
            Cipher ch = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bse64k = new byte[8];
            bse64k[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                bse64k[i] = (byte)(l << i * 8 >>> 56);
            }
            ch.init(2, factory.generateSecret(new DESKeySpec(bse64k)), new IvParameterSpec(new byte[8]));
            int n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    default: {
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)32, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)32, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)32, 65);
                        break;
                    }
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)32, 67);
                    }
                }
            }
        }
        catch (Throwable meh) {
            throw StringDecryptor4.rethrow(meh);
        }
    }

    // Bootstrap method binding the call site to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType expectedType) {
        try {
            MutableCallSite callSite = new MutableCallSite(lookup.findStatic(StringDecryptor4.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)60, 65), StringDecryptor4.class.getClassLoader())).asType(expectedType));
            return callSite;
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte)60, 70) + string + StringDecoder7.A("", (byte)60, 65) + expectedType.toString(), ex);
        }
    }

    public ActionType getCache() {
        return this.cache;
    }

    public EncodedPair getLoader() {
        return this.loader;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String invokeDecrypt(int n, long l) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(0);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(0, CallSiteLinkage.site(StringDecryptor4.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor4.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)entry.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(1);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor4.class, "", StringDecryptor4.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                entry = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)entry.get();
    }

    private static MethodType bootstrapType() {
        Class[] clsArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clsArray);
    }

    private static MethodType decryptType() {
        Class[] clsArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clsArray);
    }

    // Lazily links and caches the call site and its bootstrap handle, or the linkage error
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object object = bootstrap.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
