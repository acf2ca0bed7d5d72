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

public final class StringDecryptor2 {
    private static long seedHigh = Long.reverse(-6975555286750636110L);
    private static long encodedKey;
    private static long seedLow = Long.reverse(1585267068834414592L);
    private static int argCount = 0 >>> 158 | 0 << -158;
    private static int defaultIndex = 0 >>> 133 | 0 << -133;
    private static int zeroIndex = Integer.reverse(0);
    private static int decodedCacheSize = 524288 >>> 51 | 524288 << -51;
    private static String[] decodedStrings;
    private static int siteIndex = 0 >>> 117 | 0 << -117;
    private static int encodedCount = Integer.reverse(0x80000000);
    private static String[] encodedStrings;

    static {
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCount];
        StringDecryptor2.initEncodedStrings();
    }

    public static void sendMessage(AuthState2 authState, Recipient recipient) {
        LogFilterBase logFilterBase;
        Logger2.b(StringDecryptor2.invokeSite(siteIndex, seedHigh ^ seedLow), new Object[argCount]);
        switch (EnumSwitchMap10.$SwitchMap$com$prisarel$login$AuthState2[authState.ordinal()]) {
            case 1: {
                ChatFilter2 chatFilter2 = new ChatFilter2(recipient);
                logFilterBase = chatFilter2;
                Logger2.a(logFilterBase, new LogFilterBase[defaultIndex]);
                return;
            }
            case 2: 
            case 3: {
                CommandLogFilter commandLogFilter = new CommandLogFilter(recipient);
                LogFilterBase logFilterBase2 = commandLogFilter;
                Logger2.a(logFilterBase2, new LogFilterBase[zeroIndex]);
            }
        }
    }

    // Bootstrap for the emulated invokedynamic site: binds to the static method named "a" below.
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            MutableCallSite mutableCallSite = new MutableCallSite(lookup.findStatic(StringDecryptor2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)97, 70), StringDecryptor2.class.getClassLoader())).asType(methodType));
            return mutableCallSite;
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte)97, 69) + string + StringDecoder7.B("", (byte)97, 66) + methodType.toString(), exception);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        byte[] byArray;
        DESKeySpec dESKeySpec;
        SecretKeyFactory secretKeyFactory;
        Cipher cipher;
        long l2 = l ^ 0x68L ^ 0x87c617d295461d6L;
        if (decodedStrings[n] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte)14, 68));
            }
            byArray = new byte[8];
            byArray[0] = (byte)(l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l2 << i * 8 >>> 56);
            }
            dESKeySpec = new DESKeySpec(byArray);
            cipher.init(2, secretKeyFactory.generateSecret(dESKeySpec), new IvParameterSpec(new byte[8]));
            decodedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return decodedStrings[n];
    }

    private static void initEncodedStrings() {
        try {
            encodedKey = 5614445558792686841L;
            long l = encodedKey ^ 0x87c617d295461d6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l << i * 8 >>> 56);
            }
            DESKeySpec dESKeySpec = new DESKeySpec(byArray);
            cipher.init(2, secretKeyFactory.generateSecret(dESKeySpec), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("", (byte)7, 68);
                        continue;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.C("", (byte)7, 67);
                        continue;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.B("", (byte)7, 66);
                        continue;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("", (byte)7, 70);
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily links the call site through the bootstrap method and invokes its target.
    private static String invokeSite(int n, long l) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(StringDecryptor2.bootstrapHandle(), MethodHandles.lookup(), (Object)"", StringDecryptor2.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor2.class, "", StringDecryptor2.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linked = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decryptType() {
        Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    // Holds a linked value or the linkage error, stored once per cell.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static Linkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object t = methodHandle.invokeWithArguments(objectArray);
                if (!(t instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)t).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return t;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            IncompatibleClassChangeError failure = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                failure = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(ex.getMessage());
            }
            failure.initCause(ex.getCause() == null ? ex : ex.getCause());
            return failure;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
