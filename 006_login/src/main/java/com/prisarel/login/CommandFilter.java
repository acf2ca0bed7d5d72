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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class CommandFilter implements LogFilter {

    private final LoginCommandFilter whitelist;

    CommandFilter(LoginCommandFilter whitelist) {
        this.whitelist = whitelist;
    }

    // Takes the first token following the located text and checks it against the configured commands.
    @Override
    public boolean filter(String s, String s1, Object... objects) {
        int index = s1.indexOf(linkSite1(delimiterKey, keyA ^ keyB));
        if (index > notFoundIndex) {
            int startIndex = index + linkSite2(maskB & maskA, keyC).length();
            if (s1.length() - startIndex > CommandFilter.minLength) {
                String command = s1.substring(startIndex).split(linkSite3(shiftA, keyD ^ keyE))[commandIndex].toLowerCase(Locale.ENGLISH);
                return whitelist.getCommands().stream().anyMatch(command::equals);
            }
        }
        return allowUnknown != 0;
    }

    private static long keyA = Long.reverse(5782820239897325976L);
    private static long keyB = Long.reverse(5908722711110090752L);
    private static int delimiterKey = (0 >>> 58 | 0 << -58) & ~0;
    private static int notFoundIndex = Integer.reverse(-1);
    private static int maskA = Integer.reverse(-1);
    private static long keyC = Long.reverse(162327904938946968L);
    private static int maskB = 4 >>> 66 | 4 << -66;
    private static int shiftA = Integer.reverse(1073741824);
    private static long keyD = Long.reverse(5782820239897325976L);
    private static long keyE = Long.reverse(5908722711110090752L);
    private static int commandIndex = (0 >>> 231 | 0 << ~231 + 1) & ~0;
    private static int minLength = Integer.reverse(Integer.MIN_VALUE);
    private static int allowUnknown = Integer.reverse(0);
    private static int lengthA = (8388608 >>> 213 | 8388608 << -213) & ~0;
    private static int countB = Integer.reverse(536870912);
    private static int offsetA = Integer.reverse(-1073741824);
    private static long keyF = Long.reverse(5782820239897325976L);
    private static long keyG = Long.reverse(5908722711110090752L);

    private static String[] decodedStrings = new String[lengthA];
    private static String[] encodedStrings = new String[countB];

    private static long keyH;

    static {
        initEncodedStrings();
    }

    private static final String prefixString = linkSite0(offsetA, keyF ^ keyG);

    // Fills the table of encrypted strings that are decrypted lazily later.
    private static void initEncodedStrings() {
        try {
            keyH = 1841726959767061002L;
            long decryptionKey = keyH ^ 0x3ff5779e0d99922eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (decryptionKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int arrayAmount = 1;
            for (int i = 0; i < arrayAmount; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 72, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 72, 68);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 72, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 72, 70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 72, 69);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 72, 70);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 72, 68);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 72, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 72, 66);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 72, 69);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Bootstrap that links the call sites to the string decryption method.
    static private Object bootstrap(MethodHandles.Lookup lookup, String string0, MethodType methodType) {
        try {
            return new MutableCallSite(
                lookup.findStatic(
                    CommandFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 104, 65), CommandFilter.class.getClassLoader())
                ).asType(methodType)
            );
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 104, 68) + string0 + StringDecoder7.B("", (byte) 104, 66) + methodType.toString(), exception);
        }
    }

    // Resolved by name from the bootstrap method, so the name must stay as it is.
    private static String a(int index, long decryptionNumber) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        decryptionNumber = decryptionNumber ^ 0x4aL ^ 0x3ff5779e0d99922eL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 113, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionNumber >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (decryptionNumber << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    static private String linkSite0(int int0, long long0) {
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(0);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache.keep(0, CallSiteCache.site(CommandFilter.linkHandle(), MethodHandles.lookup(), "", CommandFilter.decryptType()), null);
            } catch (LinkageError linkedError) {
                callSiteCache2 = CallSiteCache.keep(0, null, linkedError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache2.get()).getTarget().invokeExact(int0, long0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    static private MethodHandle linkHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                MethodType methodType = CommandFilter.bootstrapType();
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CommandFilter.class, "", methodType), null);
            } catch (ReflectiveOperationException reflectiveError) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveError));
            } catch (LinkageError linkedError) {
                callSiteCache = CallSiteCache.keep(1, null, linkedError);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    static private MethodType bootstrapType() {
        Class<?>[] parameterArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterArray);
    }

    static private MethodType decryptType() {
        Class<?>[] parameterArray = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterArray);
    }

    static private String linkSite1(int int0, long long1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(CommandFilter.linkHandle(), MethodHandles.lookup(), "", CommandFilter.decryptType()), null);
            } catch (LinkageError linkedError) {
                callSiteCache = CallSiteCache.keep(2, null, linkedError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(int0, long1);
        } catch (Throwable throwable1) {
            throw CallSiteCache.pass(throwable1);
        }
    }

    static private String linkSite2(int int0, long long2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(CommandFilter.linkHandle(), MethodHandles.lookup(), "", CommandFilter.decryptType()), null);
            } catch (LinkageError linkedError) {
                callSiteCache = CallSiteCache.keep(3, null, linkedError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(int0, long2);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    static private String linkSite3(int int0, long long3) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                MethodType methodType = CommandFilter.decryptType();
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(CommandFilter.linkHandle(), MethodHandles.lookup(), "", methodType), null);
            } catch (LinkageError linkedError) {
                callSiteCache = CallSiteCache.keep(4, null, linkedError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(int0, long3);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Caches each linked call site or the linkage error it produced.
    static private final class CallSiteCache {

        final static AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(5);
        
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(cell);
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... objectArray) {
            try {
                Object obj = bootstrap.invokeWithArguments(objectArray);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) obj).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... objectArray) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(bootstrap.invokeWithArguments(objectArray));
            } catch (Error err) {
                throw err;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException refectiveError) {
            LinkageError linkageError;
            if (refectiveError.getCause() instanceof LinkageError) {
                linkageError = (LinkageError) refectiveError.getCause();
            } else {
                linkageError = new IncompatibleClassChangeError(refectiveError.getMessage());
                if (refectiveError instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(refectiveError.getMessage());
                }
                if (refectiveError instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(refectiveError.getMessage());
                }
                if (refectiveError instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(refectiveError.getMessage());
                }
                linkageError.initCause(refectiveError.getCause() == null ? refectiveError : refectiveError.getCause());
            }
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
