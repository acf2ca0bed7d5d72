package com.prisarel.login;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginRequestBuilder {

    private static int maskA = Integer.reverse(0);
    private static int maskB = Integer.reverse(-1);
    private static long keyD = Long.reverse(-6036265776015174913L);
    private static int maskE;
    private static long keyF;
    private static long keyG;
    private static int maskH;
    private static long keyI;
    private static int maskJ;
    private static int maskK;
    private static long keyL;
    private static int maskM;
    private static long keyN;
    private static int maskO;
    private static int maskP;
    private static long keyQ;
    private static int maskR;
    private static long keyS;
    private static long keyT;
    private static int maskU;
    private static long keyV;
    private static long keyW;
    private EntryType session;
    private String username;
    private String password;
    private String email;
    private String server;
    private int level;
    private String token;

    private static int cacheSize;
    private static int encodedSize;
    private static String[] decodedCache;
    private static String[] encodedStrings;
    private static long keyC;


    LoginRequestBuilder() { }

    public LoginRequestBuilder setPassword(String password) {
        this.password = password;
        return this;
    }

    public LoginRequestBuilder setSession(EntryType session) {
        this.session = session;
        return this;
    }

    @Override
    public String toString() {
        return fragment0(maskA & maskB, keyD) + this.session + fragment1(maskE, keyF ^ keyG) + this.username + fragment2(maskH, keyI)
                + this.password + fragment3(maskJ & maskK, keyL) + this.email + fragment4(maskM, keyN)
                + this.server + fragment5(maskO & maskP, keyQ) + this.level
                + fragment6(maskR, keyS ^ keyT) + this.token + fragment7(maskU, keyV ^ keyW);
    }

    public LoginRequestBuilder setLevel(int level) {
        this.level = level;
        return this;
    }

    public LoginRequestBuilder setEmail(String email) {
        this.email = email;
        return this;
    }

    static {
        maskE = (16 >>> 164 | 16 << -164) & ~0;
        keyF = Long.reverse(448917687398339327L);
        keyG = Long.reverse(-6196953087261802496L);
        maskH = (16384 >>> 13 | 16384 << ~13 + 1) & ~0;
        keyI = Long.reverse(-6036265776015174913L);
        maskJ = 12582912 >>> 182 | 12582912 << ~182 + 1;
        maskK = -1 >>> 76 | -1 << ~76 + 1;
        keyL = Long.reverse(-6036265776015174913L);
        maskM = 65536 >>> 206 | 65536 << ~206 + 1;
        keyN = Long.reverse(-6036265776015174913L);
        maskO = (1073741825 >>> 158 | 1073741825 << ~158 + 1) & ~0;
        maskP = Integer.reverse(-1);
        keyQ = Long.reverse(-6036265776015174913L);
        maskR = Integer.reverse(1610612736);
        keyS = Long.reverse(448917687398339327L);
        keyT = Long.reverse(-6196953087261802496L);
        maskU = Integer.reverse(-536870912);
        keyV = Long.reverse(448917687398339327L);
        keyW = Long.reverse(-6196953087261802496L);
        cacheSize = (67108864 >>> 183 | 67108864 << -183) & ~0;
        encodedSize = Integer.reverse(268435456);
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        loadEncodedStrings();
    }

    private static void loadEncodedStrings() {
        try {
            keyC = -51471058766177184L;
            long dKey = keyC ^ 0x6dd829cc3c72ef9dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] k = new byte[8];
            k[0] = (byte)(dKey >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte)(dKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 87, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 87, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 87, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 87, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 87, 68);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 87, 69);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 87, 67);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 87, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 87, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 87, 70);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 87, 68);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 87, 69);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 87, 66);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 87, 65);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 87, 68);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 87, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 87, 66);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 87, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable ak) {
            throw sneakyThrow(ak);
        }
    }

    public LoginRequestBuilder setServer(String server) {
        this.server = server;
        return this;
    }

    public EncodedStringTable build() {
        return new EncodedStringTable(this.session, this.username, this.password, this.email, this.server,
                this.level, this.token);
    }

    // Looked up by the name "a" in bootstrap, so the name must stay.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long dKey = seed ^ 0x55L ^ 0x6dd829cc3c72ef9dL;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 8, 67));
            }
            byte[] k = new byte[8];
            k[0] = (byte)(dKey >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte)(dKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    public LoginRequestBuilder setUsername(String username) {
        this.username = username;
        return this;
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String quoted_name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(
                    LoginRequestBuilder.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 57, 68), LoginRequestBuilder.class.getClassLoader())
            ).asType(type));
        } catch  (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 57, 67) + quoted_name + StringDecoder7.B("", (byte) 57, 66) + type.toString(), e);
        }
    }

    public LoginRequestBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static final class CallSiteCache {

        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(9);

        final Object value;
        final LinkageError failure;

        CallSiteCache(Object value, LinkageError failure) {
            this.value = value;
            this.failure = failure;
        }

        static CallSiteCache keep(int which, Object value, LinkageError failure) {
            cells.compareAndSet(which, null, new CallSiteCache(value, failure));
            return cells.get(which);
        }

        Object get() {
            if (failure != null) {
                throw failure;
            }
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }

            LinkageError later = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                later = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                later = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                later = new NoSuchFieldError(failure.getMessage());
            }
            later.initCause(failure.getCause() == null ? failure : failure.getCause());
            return later;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

    private static String fragment0(int kNum, long kKey) {
        CallSiteCache stored = CallSiteCache.cells.get(0);
        if (stored == null) {
            try {
                stored = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError later) {
                stored = CallSiteCache.keep(0, null, later);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) stored.get()).getTarget().invokeExact(kNum, kKey);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache stored = CallSiteCache.cells.get(1);
        if (stored == null) {
            try {
                stored = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginRequestBuilder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                stored = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError later) {
                stored = CallSiteCache.keep(1, null, later);
            }
        }
        return (MethodHandle) stored.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[] { Integer.TYPE, Long.TYPE });
    }

    private static String fragment1(int kNum, long kKey) {
        CallSiteCache stored = CallSiteCache.cells.get(2);
        if (stored == null) {
            try {
                stored = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError later) {
                stored = CallSiteCache.keep(2, null, later);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) stored.get()).getTarget().invokeExact(kNum, kKey);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static String fragment2(int kNum, long kKey) {
        CallSiteCache stored = CallSiteCache.cells.get(3);
        if (stored == null) {
            try {
                stored = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError later) {
                stored = CallSiteCache.keep(3, null, later);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) stored.get()).getTarget().invokeExact(kNum, kKey);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static String fragment3(int kNum, long kKey) {
        CallSiteCache stored = CallSiteCache.cells.get(4);
        if (stored == null) {
            try {
                stored = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError later) {
                stored = CallSiteCache.keep(4, null, later);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) stored.get()).getTarget().invokeExact(kNum, kKey);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static String fragment4(int kNum, long kKey) {
        CallSiteCache stored = CallSiteCache.cells.get(5);
        if (stored == null) {
            try {
                stored = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError later) {
                stored = CallSiteCache.keep(5, null, later);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) stored.get()).getTarget().invokeExact(kNum, kKey);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static String fragment5(int kNum, long kKey) {
        CallSiteCache stored = CallSiteCache.cells.get(6);
        if (stored == null) {
            try {
                stored = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError later) {
                stored = CallSiteCache.keep(6, null, later);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) stored.get()).getTarget().invokeExact(kNum, kKey);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static String fragment6(int kNum, long kKey) {
        CallSiteCache stored = CallSiteCache.cells.get(7);
        if (stored == null) {
            try {
                stored = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError later) {
                stored = CallSiteCache.keep(7, null, later);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) stored.get()).getTarget().invokeExact(kNum, kKey);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static String fragment7(int kNum, long kKey) {
        CallSiteCache stored = CallSiteCache.cells.get(8);
        if (stored == null) {
            try {
                stored = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError later) {
                stored = CallSiteCache.keep(8, null, later);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) stored.get()).getTarget().invokeExact(kNum, kKey);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }
}
