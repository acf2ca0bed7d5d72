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

public class SessionInfo {

    final long timestamp;
    private final String name;
    private static String[] aesString;
    private static String[] dynCallSite;
    private static int cacheSize;
    private static int firstIndex = 0 >>> 242 | 0 << ~242 + 1;
    private static long firstKey;
    private static long secondKeyMask;
    private static long secondKey;
    private static long thirdKey;
    private static int thirdIndex;
    private static long keySeed;
    private static int stringCount;
    private static int secondIndex;

    static {
        long n = 2797611142137903733L;
        SessionInfo.firstKey = Long.reverse(n);
        int n2 = -2147483648;
        SessionInfo.secondIndex = Integer.reverse(n2);
        long n3 = 8418103477096282741L;
        SessionInfo.secondKey = Long.reverse(n3);
        n = 5908722711110090752L;
        SessionInfo.secondKeyMask = Long.reverse(n);
        SessionInfo.thirdIndex = 4 >>> 129 | 4 << ~129 + 1;
        n = 2797611142137903733L;
        SessionInfo.thirdKey = Long.reverse(n);
        SessionInfo.cacheSize = (3 >>> 224 | 3 << -224) & ~(0 | 0);
        SessionInfo.stringCount = (n2 = Integer.reverse(-1073741824));
        aesString = new String[SessionInfo.cacheSize];
        dynCallSite = new String[SessionInfo.stringCount];
        initStrings();
    }

    // Fills the encrypted string table; only the first pass of the loop runs.
    private static void initStrings() {
        try {
            SessionInfo.keySeed = -5881785400984810706L;
            long l = SessionInfo.keySeed ^ 0xa1c300d4892f4455L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (l >>> 56);
            for (int n = 1; n < 8; ++n) {
                byArray[n] = (byte) (l << n * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int n = 0; n < count; ++n) {
                switch (n) {
                    case 0:
                        dynCallSite[0] = StringDecoder7.B("", (byte) 82, 66);
                        dynCallSite[1] = StringDecoder7.B("", (byte) 82, 66);
                        dynCallSite[2] = StringDecoder7.F("", (byte) 82, 70);
                        break;
                    case 1:
                        dynCallSite[0] = StringDecoder7.B("", (byte) 82, 66);
                        dynCallSite[1] = StringDecoder7.F("", (byte) 82, 70);
                        dynCallSite[2] = StringDecoder7.C("", (byte) 82, 67);
                        break;
                    case 2:
                        dynCallSite[0] = StringDecoder7.B("", (byte) 82, 66);
                        break;
                    case 4:
                        dynCallSite[0] = StringDecoder7.D("", (byte) 82, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public SessionInfo(long n, String key) {
        this.timestamp = n;
        this.name = key;
    }

    @Override
    public String toString() {
        return firstString(SessionInfo.firstIndex, SessionInfo.firstKey) + this.getTimestamp() + secondString(SessionInfo.secondIndex, SessionInfo.secondKey ^ SessionInfo.secondKeyMask) + this.getName() + thirdString(SessionInfo.thirdIndex, SessionInfo.thirdKey);
    }

    public String getName() {
        return this.name;
    }

    // Bootstrap for the string call sites; binds to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String clazz, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(SessionInfo.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 18, 69), SessionInfo.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 18, 70) + clazz + StringDecoder7.B("", (byte) 18, 66) + methodType.toString(), exception);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int origin, long param) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        long l3 = param ^ 0x4aL ^ 0xa1c300d4892f4455L;
        String string = SessionInfo.aesString[origin];
        if (string == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 4, 66));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (l3 >>> 56);
            for (int n = 1; n < 8; ++n) {
                byArray[n] = (byte) (l3 << n * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            SessionInfo.aesString[origin] = new String(cipher.doFinal(Base64.getDecoder().decode(SessionInfo.dynCallSite[origin])), StandardCharsets.UTF_8);
        }
        return SessionInfo.aesString[origin];
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String firstString(int origin, long param) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(SessionInfo.bootstrapHandle(), MethodHandles.lookup(), "", SessionInfo.siteType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(origin, param);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Object object = CallSiteLinker.cells.get(1);
        if (object == null) {
            try {
                MethodHandle methodHandle = MethodHandles.lookup().findStatic(SessionInfo.class, "", SessionInfo.bootstrapType());
                object = CallSiteLinker.keep(1, methodHandle, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                object = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                object = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)((CallSiteLinker)object).get();
    }

    private static MethodType bootstrapType() {
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        MethodType methodType = MethodType.methodType(Object.class, classArray);
        return methodType;
    }

    private static MethodType siteType() {
        Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        MethodType methodType = MethodType.methodType(String.class, classArray);
        return methodType;
    }

    private static String secondString(int origin, long param) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(SessionInfo.bootstrapHandle(), MethodHandles.lookup(), "", SessionInfo.siteType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(origin, param);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String thirdString(int origin, long param) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(SessionInfo.bootstrapHandle(), MethodHandles.lookup(), "", SessionInfo.siteType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(origin, param);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinker(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        // Runs the bootstrap and checks that it produced a call site of the expected type.
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            Throwable throwable = reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause();
            linkageError.initCause(throwable);
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
