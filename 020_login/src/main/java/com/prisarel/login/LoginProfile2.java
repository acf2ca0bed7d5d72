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
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class LoginProfile2 {

    private static int radix = 0 >>> 20 | 0 << ~20 + 1;
    private static long stamp;
    private static String[] encodedTexts;
    private static long seedA;
    private static String[] decodedCache;
    private static long seedC;
    private static int maskA;
    private static long stateJ;
    private static int flags;
    private static long mask;
    private static int stateK;
    private static int maskB;

    private static final EncryptedEntry[] defaultSections;

    private static int stateL;
    private static int stateE;
    private static int tag;
    private final UUID uuid;
    private static long key;

    private final String name;

    private final EncryptedEntry[] sections;

    static {
        stamp = Long.reverse(-3538532034127809774L);
        tag = (131072 >>> 49 | 131072 << ~49 + 1) & ~0;
        seedA = Long.reverse(-3538532034127809774L);
        maskA = 64 >>> 133 | 64 << -133;
        seedC = Long.reverse(8423028576168227602L);
        mask = Long.reverse(-5044031582654955520L);
        flags = 100663296 >>> 89 | 100663296 << ~89 + 1;
        maskB = -1 >>> 128 | -1 << ~128 + 1;
        stateJ = Long.reverse(-3538532034127809774L);
        stateK = (8388608 >>> 85 | 8388608 << ~85 + 1) & ~0;
        stateL = (512 >>> 103 | 512 << ~103 + 1) & ~0;
        stateE = 0 >>> 199 | 0 << ~199 + 1;
        decodedCache = new String[stateK];
        encodedTexts = new String[stateL];
        initTexts();
        defaultSections = new EncryptedEntry[stateE];
    }

    // Fills the table of encoded texts that a(int, long) decrypts on demand.
    private static void initTexts() {
        try {
            key = 5245883119446861614L;
            long k = key ^ 0x53c61a48c7adf5fdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] raw = new byte[8];
            raw[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) raw[i] = (byte) (k << i * 8 >>> 56);
            DESKeySpec spec = new DESKeySpec(raw);
            SecretKey secretKey = factory.generateSecret(spec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            for (int i1 = 0; i1 < 1; i1++) {
                switch (i1) {
                    case 0:
                        encodedTexts[0] = StringDecoder7.D("", (byte) 37, 68);
                        encodedTexts[1] = StringDecoder7.C("", (byte) 37, 67);
                        encodedTexts[2] = StringDecoder7.F("", (byte) 37, 70);
                        encodedTexts[3] = StringDecoder7.A("", (byte) 37, 65);
                        break;
                    case 1:
                        encodedTexts[0] = StringDecoder7.A("", (byte) 37, 65);
                        encodedTexts[1] = StringDecoder7.F("", (byte) 37, 70);
                        encodedTexts[2] = StringDecoder7.B("", (byte) 37, 66);
                        encodedTexts[3] = StringDecoder7.A("", (byte) 37, 65);
                        break;
                    case 2:
                        encodedTexts[0] = StringDecoder7.B("", (byte) 37, 66);
                        break;
                    case 4:
                        encodedTexts[0] = StringDecoder7.E("", (byte) 37, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public LoginProfile2(UUID uuid, String name) {
        this(uuid, name, defaultSections);
    }

    @Generated
    public LoginProfile2(UUID uuid, String name, EncryptedEntry[] sections) {
        this.uuid = uuid;
        this.name = name;
        this.sections = sections;
    }

    @Generated
    public String getName() {
        return name;
    }

    @Generated
    public EncryptedEntry[] getSections() {
        return sections;
    }

    @Generated
    public UUID getUuid() {
        return uuid;
    }

    @Override
    @Generated
    public String toString() {
        return link0(radix, stamp) + getUuid() + link1(tag, seedA) + getName() + link2(maskA, seedC ^ mask)
                + Arrays.deepToString(getSections()) + link3(flags & maskB, stateJ);
    }

    // Decrypts the text at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        long stateN = key ^ 0x5dL ^ 0x53c61a48c7adf5fdL;

        if (decodedCache[index] != null) return decodedCache[index];

        Cipher cipher;
        SecretKeyFactory factory;
        try {
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 63, 69));
        }

        byte[] raw = new byte[8];
        raw[0] = (byte) (stateN >>> 56);
        for (int i1 = 1; i1 < 8; i1++) {
            raw[i1] = (byte) (stateN << i1 * 8 >>> 56);
        }

        DESKeySpec spec = new DESKeySpec(raw);
        SecretKey secretKey = factory.generateSecret(spec);

        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
        return decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTexts[index])), StandardCharsets.UTF_8);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginProfile2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 65, 70), LoginProfile2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.B("", (byte) 65, 66) + name + StringDecoder7.B("", (byte) 65, 66) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String link0(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginProfile2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType linkType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String link1(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String link2(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String link3(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Holds each linked call site, or the error its linkage failed with.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
