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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.Getter;

public class ResourceStore implements ValueProvider {
    @Getter private final String suffix;
    @Getter private final String prefix;
    @Getter private final Object value;

    private static long firstLabelKey;
    private static long secondLabelKey;
    private static long thirdLabelKey;
    private static long closingKeyPart;
    private static long closingKeyMask;

    private static int firstLabelIndex;
    private static int firstLabelMask;
    private static int secondLabelIndex;
    private static int secondLabelMask;
    private static int thirdLabelIndex;
    private static int thirdLabelMask;
    private static int closingLabelIndex;

    private static long cipherSeed;
    private static int encryptedCount;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static int cacheCount;

    static {
        firstLabelIndex = Integer.reverse(0);
        firstLabelMask = Integer.reverse(-1);
        firstLabelKey = Long.reverse(2013541410219934954L);
        secondLabelIndex = Integer.reverse(-2147483648);
        secondLabelMask = Integer.reverse(-1);
        secondLabelKey = Long.reverse(2013541410219934954L);
        thirdLabelIndex = Integer.reverse(1073741824);
        thirdLabelMask = Integer.reverse(-1);
        thirdLabelKey = Long.reverse(2013541410219934954L);
        closingLabelIndex = (96 >>> 229 | 96 << ~229 + 1) & ~0;
        closingKeyPart = Long.reverse(-6056909122027993878L);
        closingKeyMask = Long.reverse(-5764607523034234880L);
        cacheCount = 262144 >>> 240 | 262144 << -240;
        encryptedCount = Integer.reverse(536870912);
        decryptedCache = new String[cacheCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Sets up the DES cipher and fills the table of encrypted payloads.
    private static void initStrings() {
        try {
            cipherSeed = 6278947008624562133L;
            long key = cipherSeed ^ 0x9246c88ec3500da5L;

            Cipher cipherInstance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << 8 * i >>> 56);
            }

            Cipher cipher = cipherInstance;
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(desKeySpec);

            byte[] iv_bytes = new byte[8];
            IvParameterSpec iv = new IvParameterSpec(iv_bytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            int i = 0;
            int len = 1;
            while (i < len) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E( "", (byte) 87, 69);
                        encryptedStrings[1] = StringDecoder7.B( "", (byte) 87, 66);
                        encryptedStrings[2] = StringDecoder7.F( "", (byte) 87, 70);
                        encryptedStrings[3] = StringDecoder7.E( "", (byte) 87, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C( "", (byte) 87, 67);
                        encryptedStrings[1] = StringDecoder7.A( "", (byte) 87, 65);
                        encryptedStrings[2] = StringDecoder7.B( "", (byte) 87, 66);
                        encryptedStrings[3] = StringDecoder7.B( "", (byte) 87, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E( "", (byte) 87, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E( "", (byte) 87, 69);
                        break;
                    }
                }
                i++;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Generated
    public ResourceStore(String prefix, String suffix, Object value) {
        this.prefix = prefix;
        this.suffix = suffix;
        this.value = value;
    }

    // Looked up by name from createCallSite; decrypts the payload at the index once and caches it.
    private static String a(int id, long decryptId)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        long key = decryptId ^ 0xdL ^ 0x9246c88ec3500da5L;
        if (decryptedCache[id] == null) {

            Cipher cipherInstance;
            SecretKeyFactory factory;
            try {
                cipherInstance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",(byte) 12, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << 8 * i >>> 56);
            }

            Cipher cipher = cipherInstance;
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(desKeySpec);

            byte[] iv_bytes = new byte[8];
            IvParameterSpec iv = new IvParameterSpec(iv_bytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            decryptedCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedCache[id];
    }

    private static MethodHandle bootstrapHandle()
    {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ResourceStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ResourceStore.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 69, 66), ResourceStore.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",(byte) 69, 65) + name + StringDecoder7.B("",(byte) 69, 66) + methodType.toString(), e);
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    @Override
    @Generated
    public String toString() {
        return decodeFirstLabel((firstLabelIndex & firstLabelMask), firstLabelKey) + getPrefix()
                + decodeSecondLabel((secondLabelIndex & secondLabelMask), secondLabelKey) + getSuffix()
                + decodeThirdLabel((thirdLabelIndex & thirdLabelMask), thirdLabelKey) + getValue()
                + decodeClosingLabel(closingLabelIndex, closingKeyPart ^ closingKeyMask);
    }

    @Override
    public <T> T unwrap() {
        return (T) value;
    }

    private static String decodeFirstLabel(int id, long decryptId)
    {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, decryptId);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeSecondLabel(int id, long decryptId)
    {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, decryptId);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeThirdLabel(int id, long decryptId)
    {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, decryptId);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeClosingLabel(int id, long decryptId)
    {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, decryptId);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Links each dynamic call site once and keeps the result or the linkage error per cell.
    private static final class CallSiteLinker
    {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinker( Object value,  LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteLinker>(5);
        }
        static CallSiteLinker keep( int n, Object value,  LinkageError error) {
            CallSiteLinker.cells.compareAndSet(n, null, new CallSiteLinker(value, error));
            return CallSiteLinker.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site( final MethodHandle handle, final Object... args) {
            try {
                final Object invokeWithArguments = handle.invokeWithArguments(args);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(args[2])) {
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

        static Object constant( final MethodHandle methodHandle, final Object... args) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(methodHandle.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure( final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError depException = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                depException = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                depException = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                depException = new NoSuchFieldError(ex.getMessage());
            }
            depException.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return depException;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
