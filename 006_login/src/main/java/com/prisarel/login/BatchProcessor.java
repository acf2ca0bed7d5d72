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
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class BatchProcessor extends AbstractFileTask {

    private final String category;
    private final String target;

    public BatchProcessor(CommandContext context, TableType type, String category, String target) {
        super(context, type);
        this.category = category;
        this.target = target;
    }

    @Override
    protected void process(CommandSender2 sender) {
        FileStore store = new FileStore(category, getStorage());
        Set<String> keys = store.keys(target);
        total = keys.size();
        for (String key : keys) {
            try {
                handleEntry(store, key, target + decryptString0(cipherKey, keyB ^ resultNone) + key + decryptString1(shiftB & keyI, keyD));
            } catch (Exception e) {
                ErrorLogger.log(decryptString2(shiftD, allBits ^ shiftE) + source.getName() + decryptString3(keyJ, sizeA ^ keyF) + (key == null ? decryptString4(encodedSize, encodedMask) : key + decryptString5(timeout & maskAll, unique)) + decryptString6(async, maskHigh ^ maskLow), e);
            } finally {
                processed += 1L;
            }
        }
        keys.clear();
        finish(sender);
    }

    protected abstract void handleEntry(FileStore store, String key, String messageKey);

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x6FL ^ 0x828159FACD751123L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 0x40, 70));
            }
            int i = 1;
            byte[] bs = new byte[1 + 7];
            bs[0] = (byte) (key >>> 56);
            for (; i < 8; ++i) {
                bs[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }


    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(BatchProcessor.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 0x08, 70), BatchProcessor.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 0x08, 70) + name + StringDecoder7.D("", (byte) 0x08, 68) + type.toString(), e);
        }
    }

    private static int cipherKey = 0 >>> 167 | 0 << ~167 + 1;
    private static String[] decodedStrings;
    private static long resultNone;
    private static int shiftB;
    private static int keyI;
    private static long keyB = Long.reverse(2158249378081660179L);
    private static long keyD;
    private static int shiftD;
    private static long allBits;
    private static long shiftE;
    private static int keyJ;
    private static long sizeA;
    private static long keyF;
    private static int encodedSize;
    private static long encodedMask;
    private static int timeout;
    private static int maskAll;
    private static long unique;
    private static int async;
    private static long maskHigh;
    private static long maskLow;
    private static int keyA;
    private static int keyC;
    private static String[] encodedStrings;
    private static long timeout2;

    static {
        resultNone = Long.reverse(-720575940379279360L);
        shiftB = 16 >>> 228 | 16 << -228;
        keyI = Integer.reverse(-1);
        keyD = Long.reverse(-1444630323814736621L);
        shiftD = Integer.reverse(1073741824);
        allBits = Long.reverse(2158249378081660179L);
        shiftE = Long.reverse(-720575940379279360L);
        keyJ = Integer.reverse(-1073741824);
        sizeA = Long.reverse(2158249378081660179L);
        keyF = Long.reverse(-720575940379279360L);
        encodedSize = 524288 >>> 49 | 524288 << -49;
        encodedMask = Long.reverse(-1444630323814736621L);
        timeout = Integer.reverse(-1610612736);
        maskAll = -1 >>> 223 | -1 << -223;
        unique = Long.reverse(-1444630323814736621L);
        async = Integer.reverse(1610612736);
        maskHigh = Long.reverse(2158249378081660179L);
        maskLow = Long.reverse(-720575940379279360L);
        keyA = Integer.reverse(-536870912);
        keyC = Integer.reverse(-536870912);
        decodedStrings = new String[keyA];
        encodedStrings = new String[keyC];
        loadEncodedStrings();
    }

    private static void loadEncodedStrings() {
        try {
            timeout2 = -3982375332867616840L;
            long key = timeout2 ^ 0x828159FACD751123L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            bs[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                bs[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            int key1 = 0;
            int iterator = 1;
            while (key1 < iterator) {
                switch (key1) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 0x54, 67);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 0x54, 68);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 0x54, 70);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 0x54, 69);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 0x54, 66);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 0x54, 67);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 0x54, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 0x54, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 0x54, 67);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 0x54, 66);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 0x54, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 0x54, 68);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 0x54, 69);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 0x54, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 0x54, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 0x54, 68);
                        break;
                    default:
                        break;
                }
                key1 += 1;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }



    private static String decryptString0(int paramInt, long paramLong) {
        CallSite callSite;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSite = (CallSite) CallSiteCache.site(BatchProcessor.bootstrapHandle(), MethodHandles.lookup(), "", BatchProcessor.decryptType());
                callSiteCache = CallSiteCache.keep(0, callSite, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            callSite = (CallSite) callSiteCache.get();
            return (String) callSite.getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        MethodHandle methodHandle;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
                try {
                    methodHandle = MethodHandles.lookup().findStatic(BatchProcessor.class, "", BatchProcessor.bootstrapType());
                    callSiteCache = CallSiteCache.keep(1, methodHandle, null);
                } catch (ReflectiveOperationException reflectiveOperationException) {
                    callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
                } catch (LinkageError linkageError) {
                    callSiteCache = CallSiteCache.keep(1, null, linkageError);
                }
            }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class[] classes;
        Class[] classArray = new Class[3];
        classes = classArray;
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, classes);
    }

    private static MethodType decryptType() {
        Class[] classes;
        Class[] classArray = new Class[2];
        classes = classArray;
        classArray[0] = Integer.TYPE;
        classArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, classes);
    }

    private static String decryptString1(int paramInt, long paramLong) {
        CallSite callSite;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSite = (CallSite) CallSiteCache.site(BatchProcessor.bootstrapHandle(), MethodHandles.lookup(), "", BatchProcessor.decryptType());
                callSiteCache = CallSiteCache.keep(2, callSite, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            callSite = (CallSite) callSiteCache.get();
            return (String) callSite.getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptString2(int paramInt, long paramLong) {
        CallSite callSite;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSite = (CallSite) CallSiteCache.site(BatchProcessor.bootstrapHandle(), MethodHandles.lookup(), "", BatchProcessor.decryptType());
                callSiteCache = CallSiteCache.keep(3, callSite, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            callSite = (CallSite) callSiteCache.get();
            return (String) callSite.getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptString3(int paramInt, long paramLong) {
        CallSite callSite;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSite = (CallSite) CallSiteCache.site(BatchProcessor.bootstrapHandle(), MethodHandles.lookup(), "", BatchProcessor.decryptType());
                callSiteCache = CallSiteCache.keep(4, callSite, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            callSite = (CallSite) callSiteCache.get();
            return (String) callSite.getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptString4(int paramInt, long paramLong) {
        CallSite callSite;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSite = (CallSite) CallSiteCache.site(BatchProcessor.bootstrapHandle(), MethodHandles.lookup(), "", BatchProcessor.decryptType());
                callSiteCache = CallSiteCache.keep(5, callSite, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            callSite = (CallSite) callSiteCache.get();
            return (String) callSite.getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptString5(int paramInt, long paramLong) {
        CallSite callSite;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSite = (CallSite) CallSiteCache.site(BatchProcessor.bootstrapHandle(), MethodHandles.lookup(), "", BatchProcessor.decryptType());
                callSiteCache = CallSiteCache.keep(6, callSite, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            callSite = (CallSite) callSiteCache.get();
            return (String) callSite.getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptString6(int paramInt, long paramLong) {
        CallSite callSite;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSite = (CallSite) CallSiteCache.site(BatchProcessor.bootstrapHandle(), MethodHandles.lookup(), "", BatchProcessor.decryptType());
                callSiteCache = CallSiteCache.keep(7, callSite, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            callSite = (CallSite) callSiteCache.get();
            return (String) callSite.getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Lazily linked call sites and method handles, one slot per index; a linkage failure is cached and rethrown.
    private static final class CallSiteCache {
        private final Object value;
        private final LinkageError error;
        private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args)
                throws BootstrapMethodError {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (site instanceof CallSite) {
                    CallSite callSite = (CallSite) site;
                    if (callSite.getTarget().type().equals(args[2])) return site;
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args)
                throws BootstrapMethodError {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Class<?> type = (Class<?>) args[2];
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity(type).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable)
                throws T {
            throw (T) throwable;
        }
    }

}
