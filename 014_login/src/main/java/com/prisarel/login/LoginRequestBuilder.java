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

public class LoginRequestBuilder {
    private String source;
    private String name;
    private String secret;
    private String salt;
    private int level;
    private String tag;
    private EntryType session;

    LoginRequestBuilder() {
    }

    public LoginRequestBuilder setSession(EntryType session) {
        this.session = session;
        return this;
    }

    public LoginRequestBuilder setSource(String source) {
        this.source = source;
        return this;
    }

    public LoginRequestBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public LoginRequestBuilder setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public LoginRequestBuilder setSalt(String salt) {
        this.salt = salt;
        return this;
    }

    public LoginRequestBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public LoginRequestBuilder setLevel(int level) {
        this.level = level;
        return this;
    }

    public EntryBuilder build() {
        return new EntryBuilder(session, name, secret, salt, tag, level, source);
    }

    private static int sitePadding;

    private static int offset = Integer.reverse(0);

    private static long seedKey;

    private static long prefixKey;

    private static int maskC;

    private static long nameKey;

    private static int maskB;

    private static long keyC;

    private static int maskA;

    private static int maskE;

    private static long mixKey;

    private static int pairShift;

    private static long suffixKey;

    private static long tagKey;

    private static long tagMask;

    private static int shiftA;

    private static int fieldMask;

    private static long rotateKey;

    private static int rotateMask;

    private static int maskD;

    private static long finalKey;

    private static int maskBits;

    private static int flagMask;

    private static long cipherSeed;

    private static final int TABLE_SIZE = Integer.reverse(268435456);

    private static final String[] DECODED_STRINGS = new String[TABLE_SIZE];

    private static final String[] ENCODED_STRINGS = new String[TABLE_SIZE];

    static {
        sitePadding = 2621440 >>> 115 | 2621440 << -115;
        maskBits = -1 >>> 59 | -1 << -59;
        prefixKey = Long.reverse(204528825305770611L);
        maskD = (-1 >>> 239 | -1 << ~239 + 1) & ~0;
        seedKey = Long.reverse(-8358680908399640576L);
        keyC = Long.reverse(-8154152083093869965L);
        fieldMask = Integer.reverse(-1);
        pairShift = Integer.reverse(536870912);
        tagKey = Long.reverse(204528825305770611L);
        shiftA = 12 >>> 97 | 12 << ~97 + 1;
        mixKey = Long.reverse(-8154152083093869965L);
        tagMask = Long.reverse(-8358680908399640576L);
        maskA = Integer.reverse(-1073741824);
        maskE = Integer.reverse(-1);
        maskC = Integer.reverse(Integer.MIN_VALUE);
        flagMask = (1 >>> 255 | 1 << -255) & ~0;
        suffixKey = Long.reverse(-8154152083093869965L);
        rotateKey = Long.reverse(-8154152083093869965L);
        rotateMask = Integer.reverse(-536870912);
        nameKey = Long.reverse(-8154152083093869965L);
        finalKey = Long.reverse(-8154152083093869965L);
        maskB = Integer.reverse(-1);
        initTables();
    }

    // Fills the encoded string table after setting up the DES cipher from the seed
    private static void initTables() {
        try {
            cipherSeed = -3578754972474053824L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            long kp = cipherSeed ^ 0x7c9ddc3d54559f85L;
            byte[] key = new byte[8];
            key[0] = (byte) (kp >>> 56);
            key[1] = (byte) (kp << 8 >>> 56);
            key[2] = (byte) (kp << 16 >>> 56);
            key[3] = (byte) (kp << 24 >>> 56);
            key[4] = (byte) (kp << 32 >>> 56);
            key[5] = (byte) (kp << 40 >>> 56);
            key[6] = (byte) (kp << 48 >>> 56);
            key[7] = (byte) (kp << 56 >>> 56);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(key));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            int tables = 1;
            for (int i = 0; i < tables; i++) {
                switch (i) {
                    case 0:
                        ENCODED_STRINGS[0] = StringDecoder7.D("", (byte) 55, 68);
                        ENCODED_STRINGS[1] = StringDecoder7.F("", (byte) 55, 70);
                        ENCODED_STRINGS[2] = StringDecoder7.B("", (byte) 55, 66);
                        ENCODED_STRINGS[3] = StringDecoder7.F("", (byte) 55, 70);
                        ENCODED_STRINGS[4] = StringDecoder7.C("", (byte) 55, 67);
                        ENCODED_STRINGS[5] = StringDecoder7.D("", (byte) 55, 68);
                        ENCODED_STRINGS[6] = StringDecoder7.B("", (byte) 55, 66);
                        ENCODED_STRINGS[7] = StringDecoder7.F("", (byte) 55, 70);
                        break;
                    case 1:
                        ENCODED_STRINGS[0] = StringDecoder7.E("", (byte) 55, 69);
                        ENCODED_STRINGS[1] = StringDecoder7.B("", (byte) 55, 66);
                        ENCODED_STRINGS[2] = StringDecoder7.B("", (byte) 55, 66);
                        ENCODED_STRINGS[3] = StringDecoder7.F("", (byte) 55, 70);
                        ENCODED_STRINGS[4] = StringDecoder7.F("", (byte) 55, 70);
                        ENCODED_STRINGS[5] = StringDecoder7.F("", (byte) 55, 70);
                        ENCODED_STRINGS[6] = StringDecoder7.A("", (byte) 55, 65);
                        ENCODED_STRINGS[7] = StringDecoder7.E("", (byte) 55, 69);
                        break;
                    case 2:
                        ENCODED_STRINGS[0] = StringDecoder7.A("", (byte) 55, 65);
                        break;
                    case 4:
                        ENCODED_STRINGS[0] = StringDecoder7.F("", (byte) 55, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Decrypts and caches one table entry; looked up by name from the bootstrap method
    private static String a(int idx, long k)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long kp = k ^ 0x31L ^ 0x7c9ddc3d54559f85L;
        if (DECODED_STRINGS[idx] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 105, 68));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (kp >>> 56);
            key[1] = (byte) (kp << 8 >>> 56);
            key[2] = (byte) (kp << 16 >>> 56);
            key[3] = (byte) (kp << 24 >>> 56);
            key[4] = (byte) (kp << 32 >>> 56);
            key[5] = (byte) (kp << 40 >>> 56);
            key[6] = (byte) (kp << 48 >>> 56);
            key[7] = (byte) (kp << 56 >>> 56);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(key));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            DECODED_STRINGS[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(ENCODED_STRINGS[idx])), StandardCharsets.UTF_8);
        }
        return DECODED_STRINGS[idx];
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MutableCallSite cs = new MutableCallSite(caller.findStatic(LoginRequestBuilder.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 10, 65), LoginRequestBuilder.class.getClassLoader())).asType(type));
            return cs;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 10, 69) + name + StringDecoder7.B("", (byte) 10, 66)
                    + type.toString(), e);
        }
    }

    @Override
    public String toString() {
        return linkSite0(offset, prefixKey ^ seedKey) + this.session + linkSite1(maskC & maskBits, nameKey) + this.name + linkSite2(flagMask & maskB, keyC) + this.secret + linkSite3(maskA & maskE, mixKey) + this.salt + linkSite4(pairShift, suffixKey) + this.tag + linkSite5(sitePadding, tagKey ^ tagMask) + this.level + linkSite6(shiftA & fieldMask, rotateKey) + this.source + linkSite7(rotateMask & maskD, finalKey);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static MethodType bootstrapType() {
        Class<?>[] classes = new Class[3];
        classes[0] = MethodHandles.Lookup.class;
        classes[1] = java.lang.String.class;
        classes[2] = MethodType.class;
        return MethodType.methodType(Object.class, classes);
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell lookup = CallSiteCell.cells.get(1);
        if (lookup == null) {
            try {
                lookup = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(LoginRequestBuilder.class, "", bootstrapType()),
                                           null);
            } catch (ReflectiveOperationException failure) {
                lookup = CallSiteCell.keep(1, null, CallSiteCell.failure(failure));
            } catch (LinkageError failure) {
                lookup = CallSiteCell.keep(1, null, failure);
            }
        }
        return (MethodHandle) lookup.get();
    }

    private static MethodType linkType() { return MethodType.methodType(String.class, new Class[] {int.class, long.class}); }

    private static String linkSite0(int value, long offset) {
        CallSiteCell site = CallSiteCell.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteCell.keep(0, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "",
                                                              linkType()), null);
            } catch (LinkageError failure) {
                site = CallSiteCell.keep(0, null, failure);
            }
        }
        try {
            return (java.lang.String) ((CallSite) site.get()).getTarget().invokeExact(value, offset);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkSite1(int value, long offset) {
        CallSiteCell site = CallSiteCell.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteCell.keep(2, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "",
                                                              linkType()), null);
            } catch (LinkageError failure) {
                site = CallSiteCell.keep(2, null, failure);
            }
        }
        try {
            return (java.lang.String) ((CallSite) site.get()).getTarget().invokeExact(value, offset);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkSite2(int value, long offset) {
        CallSiteCell site = CallSiteCell.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteCell.keep(3, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "",
                                                              linkType()), null);
            } catch (LinkageError failure) {
                site = CallSiteCell.keep(3, null, failure);
            }
        }
        try {
            return (java.lang.String) ((CallSite) site.get()).getTarget().invokeExact(value, offset);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkSite3(int value, long offset) {
        CallSiteCell site = CallSiteCell.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteCell.keep(4, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError failure) {
                site = CallSiteCell.keep(4, null, failure);
            }
        }
        try {
            return (java.lang.String) ((CallSite) site.get()).getTarget().invokeExact(value, offset);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkSite4(int value, long offset) {
        CallSiteCell site = CallSiteCell.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteCell.keep(5, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError failure) {
                site = CallSiteCell.keep(5, null, failure);
            }
        }
        try {
            return (java.lang.String) ((CallSite) site.get()).getTarget().invokeExact(value, offset);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkSite5(int value, long offset) {
        CallSiteCell site = CallSiteCell.cells.get(6);
        if (site == null) {
            try {
                site = CallSiteCell.keep(6, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError failure) {
                site = CallSiteCell.keep(6, null, failure);
            }
        }
        try {
            return (java.lang.String) ((CallSite) site.get()).getTarget().invokeExact(value, offset);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkSite6(int value, long offset) {
        CallSiteCell site = CallSiteCell.cells.get(7);
        if (site == null) {
            try {
                site = CallSiteCell.keep(7, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError failure) {
                site = CallSiteCell.keep(7, null, failure);
            }
        }
        try {
            return (java.lang.String) ((CallSite) site.get()).getTarget().invokeExact(value, offset);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkSite7(int value, long offset) {
        CallSiteCell site = CallSiteCell.cells.get(8);
        if (site == null) {
            try {
                site = CallSiteCell.keep(8, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "",
                                                              linkType()), null);
            } catch (LinkageError failure) {
                site = CallSiteCell.keep(8, null, failure);
            }
        }
        try {
            return (java.lang.String) ((CallSite) site.get()).getTarget().invokeExact(value, offset);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    // Lazily linked call sites and method handles, one slot per site
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(9);

        final Object value;

        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) { this.value = value; this.error = error; }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() { if (this.error != null) throw this.error; return this.value; }

        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(arguments);
                Class<?> type = (Class<?>) arguments[2];
                return java.lang.invoke.MethodHandles.identity(type).invoke(result);
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) return (LinkageError) failure.getCause();
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) error = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException) error = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException) error = new NoSuchFieldError(failure.getMessage());
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
