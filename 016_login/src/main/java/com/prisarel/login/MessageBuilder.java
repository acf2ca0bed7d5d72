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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class MessageBuilder {

    private MessageLevel level;
    private String title;
    private String header;
    private String footer;
    private String name;
    private int count;
    private String suffix;

    public MessageBuilder setHeader(String header) {
        this.header = header;
        return this;
    }

    public MessageBuilder setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    public MessageBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public MessageBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    MessageBuilder() {}

    public MessageSnapshot build() {
        return new MessageSnapshot(level, title, header, footer, name, count, suffix);
    }

    public MessageBuilder setLevel(MessageLevel level) {
        this.level = level;
        return this;
    }

    public MessageBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageBuilder setFooter(String footer) {
        this.footer = footer;
        return this;
    }

    @Override
    public String toString() {
        return callSite0(levelLabelIndex, levelLabelKey) + level + callSite1(titleLabelIndex, titleLabelKey ^ titleLabelMask) + title + callSite2(headerLabelIndex, headerLabelKey) + header + callSite3(footerLabelIndex, footerLabelKey ^ footerLabelMask) + footer + callSite4(nameLabelIndex, nameLabelKey) + name + callSite5(countLabelIndex, countLabelKey) + count + callSite6(suffixLabelIndex, suffixLabelKey ^ suffixLabelMask) + suffix + callSite7(trailerLabelIndex, trailerLabelKey ^ trailerLabelMask);
    }
    private static int levelLabelIndex = Integer.reverse(0);
    private static long levelLabelKey = Long.reverse(3991237971799412424L);
    private static int titleLabelIndex = 134217728 >>> 91 | 134217728 << -91;
    private static long titleLabelKey = Long.reverse(-6529170757738066232L);
    private static long titleLabelMask = Long.reverse(-7926335344172072960L);
    private static int headerLabelIndex = (2097152 >>> 116 | 2097152 << ~116 + 1) & ~0;
    private static long headerLabelKey = Long.reverse(3991237971799412424L);
    private static int footerLabelIndex = Integer.reverse(-1073741824);
    private static long footerLabelKey = Long.reverse(-6529170757738066232L);
    private static long footerLabelMask = Long.reverse(-7926335344172072960L);
    private static int nameLabelIndex = Integer.reverse(536870912);
    private static long nameLabelKey = Long.reverse(3991237971799412424L);
    private static int countLabelIndex = Integer.reverse(-1610612736);
    private static long countLabelKey = Long.reverse(3991237971799412424L);
    private static int suffixLabelIndex = 6144 >>> 106 | 6144 << -106;
    private static long suffixLabelKey = Long.reverse(-6529170757738066232L);
    private static long suffixLabelMask = Long.reverse(-7926335344172072960L);
    private static int trailerLabelIndex = Integer.reverse(-536870912);
    private static long trailerLabelKey = Long.reverse(-6529170757738066232L);
    private static long trailerLabelMask = Long.reverse(-7926335344172072960L);
    private static int cacheSize = Integer.reverse(268435456);
    private static int blockSize = Integer.reverse(268435456);

    private static String[] resolveDecryptedCache = new String[cacheSize];
    private static String[] resolveB64Block = new String[blockSize];
    private static long resolveSeed;

    static {
        initEncodedStrings();
    }

    // Bootstrap for the toString call sites: binds them to the static decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String siteName, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageBuilder.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 65, 69),
                            MessageBuilder.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 65, 70) + siteName
                    + StringDecoder7.C("", (byte) 65, 67) + type.toString(), e);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 73L ^ 0x6930c5e252d79cd7L;
        if (resolveDecryptedCache[id] == null) {
            javax.crypto.Cipher pd; javax.crypto.SecretKeyFactory sf;
            try {
                pd = javax.crypto.Cipher.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
                sf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(com.prisarel.login.StringDecoder7.A("",(byte) 41,65));
            }
            byte[] kb = new byte[8];
            kb[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                kb[i] = (byte) ((key << (i * 8)) >>> 56);
            }

            pd.init(javax.crypto.Cipher.DECRYPT_MODE,
                    sf.generateSecret(new javax.crypto.spec.DESKeySpec(kb)),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));

            resolveDecryptedCache[id] = new String(pd.doFinal(java.util.Base64.getDecoder().decode(resolveB64Block[id])), java.nio.charset.StandardCharsets.UTF_8);
        }
        return resolveDecryptedCache[id];
    }

    private static void initEncodedStrings() {
        try {
            resolveSeed = 1401152539274888869L;
            long keyUsed = resolveSeed ^ 0x6930c5e252d79cd7L;

            javax.crypto.Cipher pd = javax.crypto.Cipher.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory sf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
            byte[] kb = new byte[8];
            kb[0] = (byte) (keyUsed >>> 56);
            for (int i = 1; i < 8; i++) {
                kb[i] = (byte) ((keyUsed << (i * 8)) >>> 56);
            }

            pd.init(javax.crypto.Cipher.DECRYPT_MODE, sf.generateSecret(new javax.crypto.spec.DESKeySpec(kb)), new javax.crypto.spec.IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        resolveB64Block[0] = StringDecoder7.C("",(byte) 107,67);
                        resolveB64Block[1] = StringDecoder7.B("",(byte) 107,66);
                        resolveB64Block[2] = StringDecoder7.F("",(byte) 107,70);
                        resolveB64Block[3] = StringDecoder7.D("",(byte) 107,68);
                        resolveB64Block[4] = StringDecoder7.D("",(byte) 107,68);
                        resolveB64Block[5] = StringDecoder7.B("",(byte) 107,66);
                        resolveB64Block[6] = StringDecoder7.D("",(byte) 107,68);
                        resolveB64Block[7] = StringDecoder7.D("",(byte) 107,68);
                        continue;
                    case 1:
                        resolveB64Block[0] = StringDecoder7.C("",(byte) 107,67);
                        resolveB64Block[1] = StringDecoder7.E("",(byte) 107,69);
                        resolveB64Block[2] = StringDecoder7.C("",(byte) 107,67);
                        resolveB64Block[3] = StringDecoder7.E("",(byte) 107,69);
                        resolveB64Block[4] = StringDecoder7.A("",(byte) 107,65);
                        resolveB64Block[5] = StringDecoder7.D("",(byte) 107,68);
                        resolveB64Block[6] = StringDecoder7.A("",(byte) 107,65);
                        resolveB64Block[7] = StringDecoder7.D("",(byte) 107,68);
                        continue;
                    case 2:
                        resolveB64Block[0] = StringDecoder7.A("",(byte) 107,65);
                        continue;
                    case 4:
                        resolveB64Block[0] = StringDecoder7.F("",(byte) 107,70);
                        continue;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String callSite0(int v, long a) {
        int k = 0;
        CallSiteCache cached = CallSiteCache.cells.get(k);
        if (cached == null) {
            try {
                MethodHandle bootstrap = lookupHandle();
                Object result = CallSiteCache.site(bootstrap, MethodHandles.lookup(), "", stringIntLongType());
                cached = CallSiteCache.keep(k, result, null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(k, null, failure);
            }
        }
        try {
            CallSite cs = (CallSite) cached.get();
            return (String) cs.getTarget().invokeExact(v, a);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static MethodHandle lookupHandle() {
        int k = 1;
        CallSiteCache cached = CallSiteCache.cells.get(k);
        if (cached == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(MessageBuilder.class, "", bootstrapType());
                cached = CallSiteCache.keep(k, bootstrap, null);
            } catch (ReflectiveOperationException failure) {
                cached = CallSiteCache.keep(k, null, CallSiteCache.failure(failure));
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(k, null, failure);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringIntLongType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String callSite1(int v, long a) {
        int k = 2;
        CallSiteCache cached = CallSiteCache.cells.get(k);
        if (cached == null) {
            try {
                MethodHandle bootstrap = lookupHandle();
                Object result = CallSiteCache.site(bootstrap, MethodHandles.lookup(), "", stringIntLongType());
                cached = CallSiteCache.keep(k, result, null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(k, null, failure);
            }
        }
        try {
            CallSite cs = (CallSite) cached.get();
            return (String) cs.getTarget().invokeExact(v, a);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String callSite2(int v, long a) {
        int k = 3;
        CallSiteCache cached = CallSiteCache.cells.get(k);
        if (cached == null) {
            try {
                MethodHandle bootstrap = lookupHandle();
                Object result = CallSiteCache.site(bootstrap, MethodHandles.lookup(), "", stringIntLongType());
                cached = CallSiteCache.keep(k, result, null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(k, null, failure);
            }
        }
        try {
            CallSite cs = (CallSite) cached.get();
            return (String) cs.getTarget().invokeExact(v, a);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String callSite3(int v, long a) {
        int k = 4;
        CallSiteCache cached = CallSiteCache.cells.get(k);
        if (cached == null) {
            try {
                MethodHandle bootstrap = lookupHandle();
                Object result = CallSiteCache.site(bootstrap, MethodHandles.lookup(), "", stringIntLongType());
                cached = CallSiteCache.keep(k, result, null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(k, null, failure);
            }
        }
        try {
            CallSite cs = (CallSite) cached.get();
            return (String) cs.getTarget().invokeExact(v, a);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String callSite4(int v, long a) {
        int k = 5;
        CallSiteCache cached = CallSiteCache.cells.get(k);
        if (cached == null) {
            try {
                MethodHandle bootstrap = lookupHandle();
                Object result = CallSiteCache.site(bootstrap, MethodHandles.lookup(), "", stringIntLongType());
                cached = CallSiteCache.keep(k, result, null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(k, null, failure);
            }
        }
        try {
            CallSite cs = (CallSite) cached.get();
            return (String) cs.getTarget().invokeExact(v, a);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String callSite5(int v, long a) {
        int k = 6;
        CallSiteCache cached = CallSiteCache.cells.get(k);
        if (cached == null) {
            try {
                MethodHandle bootstrap = lookupHandle();
                Object result = CallSiteCache.site(bootstrap, MethodHandles.lookup(), "", stringIntLongType());
                cached = CallSiteCache.keep(k, result, null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(k, null, failure);
            }
        }
        try {
            CallSite cs = (CallSite) cached.get();
            return (String) cs.getTarget().invokeExact(v, a);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String callSite6(int v, long a) {
        int k = 7;
        CallSiteCache cached = CallSiteCache.cells.get(k);
        if (cached == null) {
            try {
                MethodHandle bootstrap = lookupHandle();
                Object result = CallSiteCache.site(bootstrap, MethodHandles.lookup(), "", stringIntLongType());
                cached = CallSiteCache.keep(k, result, null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(k, null, failure);
            }
        }
        try {
            CallSite cs = (CallSite) cached.get();
            return (String) cs.getTarget().invokeExact(v, a);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String callSite7(int v, long a) {
        int k = 8;
        CallSiteCache cached = CallSiteCache.cells.get(k);
        if (cached == null) {
            try {
                MethodHandle bootstrap = lookupHandle();
                Object result = CallSiteCache.site(bootstrap, MethodHandles.lookup(), "", stringIntLongType());
                cached = CallSiteCache.keep(k, result, null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(k, null, failure);
            }
        }
        try {
            CallSite cs = (CallSite) cached.get();
            return (String) cs.getTarget().invokeExact(v, a);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(9);

        private final Object value;
        private final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int k, Object o, LinkageError linkageError) {
            cells.compareAndSet(k, null, new CallSiteCache(o, linkageError));
            return cells.get(k);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error err) {
                throw err;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) args[2];
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity(type).invoke(value);
            } catch (Error err) {
                throw err;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                result = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(cause.getMessage());
            }
            result.initCause(cause.getCause() == null ? cause : cause.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable current) throws T {
            throw (T) current;
        }
    }
}
