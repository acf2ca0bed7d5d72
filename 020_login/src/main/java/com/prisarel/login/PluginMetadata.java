package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class PluginMetadata {

    // Call site indices and key arguments passed by toString
    private static int seedA = Integer.reverse(0);
    private static long seedB = Long.reverse(-1197846103696570385L);
    private static int seedC;
    private static long seedD;
    private static long seedE;
    private static int seedF;
    private static int seedG;
    private static long seedH;
    private static int seedI;
    private static long seedJ;
    private static long seedK;
    private static int seedL;
    private static long seedM;
    private static int encryptedSize;
    private static int decryptedSize;
    private static long cipherKey;
    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    static {
        seedC = Integer.reverse(Integer.MIN_VALUE);
        seedD = Long.reverse(675651341289555951L);
        seedE = Long.reverse(-1873497444986126336L);
        seedF = (1073741824 >>> 61 | 1073741824 << ~61 + 1) & ~0;
        seedG = Integer.reverse(-1);
        seedH = Long.reverse(-1197846103696570385L);
        seedI = Integer.reverse(-1073741824);
        seedJ = Long.reverse(675651341289555951L);
        seedK = Long.reverse(-1873497444986126336L);
        seedL = Integer.reverse(536870912);
        seedM = Long.reverse(-1197846103696570385L);
        decryptedSize = Integer.reverse(-1610612736);
        encryptedSize = Integer.reverse(-1610612736);
        decryptedCache = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        initStrings();
    }

    private final String name;
    private final String version;

    private final List<String> entries;
    private final @Nullable Path file;

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index
    private static String a(int index, long keyMask)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        keyMask ^= 0x67L;
        keyMask ^= 0x6C5C7AF565648AF8L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 0x7, 0x44));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyMask >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keyMask << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = factory.generateSecret(keySpec);
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MutableCallSite callSite = new MutableCallSite(
                    lookup.findStatic(
                            PluginMetadata.class,
                            new String(new byte[] { (byte) 0x61 }, StandardCharsets.UTF_8),
                            MethodType
                                    .fromMethodDescriptorString(StringDecoder7.B("", (byte) 0x41, 0x42),
                                            PluginMetadata.class.getClassLoader()))
                            .asType(type));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.F("", (byte) 0x41, 0x46) + name + StringDecoder7.C("", (byte) 0x41, 0x43) + type.toString(),
                    e);
        }
    }

    @Override
    public String toString() {
        return decodeText0(seedA, seedB) + this.getName() +
                decodeText1(seedC, seedD ^ seedE) + this.getVersion() +
                decodeText2(seedF & seedG, seedH) + this.getEntries() +
                decodeText3(seedI, seedJ ^ seedK) + this.getFile() +
                decodeText4(seedL, seedM);
    }

    private static void initStrings() {
        try {
            cipherKey = -585140619036981616L;
            long keyMask = cipherKey ^ 0x6c5c7af565648af8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyMask >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keyMask << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = factory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0x46, 0x42);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 0x46, 0x45);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 0x46, 0x42);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 0x46, 0x43);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 0x46, 0x46);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 0x46, 0x43);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 0x46, 0x42);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 0x46, 0x41);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 0x46, 0x41);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 0x46, 0x41);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0x46, 0x46);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 0x46, 0x44);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    private static String decodeText0(final int n, final long n2) {
        final CallSiteLinkage value = CallSiteLinkage.cells.get(0);
        CallSiteLinkage keep;
        if (value == null) {
            try {
                keep = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(0, null, error);
            }
        }
        else {
            keep = value;
        }
        try {
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        final CallSiteLinkage value = CallSiteLinkage.cells.get(1);
        CallSiteLinkage keep;
        if (value == null) {
            try {
                keep = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PluginMetadata.class, "", bootstrapType()), null);
            }
            catch (final ReflectiveOperationException ex) {
                keep = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            }
            catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(1, null, error);
            }
        }
        else {
            keep = value;
        }
        return (MethodHandle)keep.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] array = new Class[3];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        return MethodType.methodType(Object.class, array);
    }

    private static MethodType stringType() {
        final Class<?>[] array = new Class[2];
        array[0] = Integer.TYPE;
        array[1] = Long.TYPE;
        return MethodType.methodType(String.class, array);
    }

    private static String decodeText1(final int n, final long n2) {
        final CallSiteLinkage value = CallSiteLinkage.cells.get(2);
        CallSiteLinkage keep;
        if (value == null) {
            try {
                keep = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(2, null, error);
            }
        }
        else {
            keep = value;
        }
        try {
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeText2(final int n, final long n2) {
        final CallSiteLinkage value = CallSiteLinkage.cells.get(3);
        CallSiteLinkage keep;
        if (value == null) {
            try {
                keep = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(3, null, error);
            }
        }
        else {
            keep = value;
        }
        try {
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeText3(final int n, final long n2) {
        final CallSiteLinkage value = CallSiteLinkage.cells.get(4);
        CallSiteLinkage keep;
        if (value == null) {
            try {
                keep = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(4, null, error);
            }
        }
        else {
            keep = value;
        }
        try {
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeText4(final int n, final long n2) {
        final CallSiteLinkage value = CallSiteLinkage.cells.get(5);
        CallSiteLinkage keep;
        if (value == null) {
            try {
                keep = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (final LinkageError error) {
                keep = CallSiteLinkage.keep(5, null, error);
            }
        }
        else {
            keep = value;
        }
        try {
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage
    {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinkage keep(final int i, final Object value, final LinkageError error) {
            CallSiteLinkage.cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(i);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... args) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(args);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... args) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(methodHandle.invokeWithArguments(args));
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return error;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(6);
        }
    }
}
