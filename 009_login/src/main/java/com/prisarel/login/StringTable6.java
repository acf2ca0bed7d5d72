package com.prisarel.login;

import io.netty.util.AttributeKey;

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

import lombok.Generated;

public class StringTable6 {

    private static int decodedCount;
    private static int encryptedCount;
    private static long cipherKey;
    private final int index;
    private final String label;
    private final Object value;
    private static int linkSeedA;
    private static String[] decodedStrings;
    private static String[] encryptedStrings;
    public static final AttributeKey<com.prisarel.login.StringTable6> ATTRIBUTE_KEY;
    private static long keyPartA;
    private static long keyPartB;

    static {
        StringTable6.decodedCount = Integer.reverse(-2147483648);
        StringTable6.encryptedCount = (524288 >>> 243 | 524288 << -243);
        StringTable6.linkSeedA = Integer.reverse(0);
        StringTable6.keyPartA = Long.reverse(8650295112635922410L);
        StringTable6.keyPartB = Long.reverse(-8214565720323784704L);
        StringTable6.decodedStrings = new String[StringTable6.decodedCount];
        StringTable6.encryptedStrings = new String[StringTable6.encryptedCount];
        initEncryptedStrings();
        ATTRIBUTE_KEY = AttributeKeys.attributeKey(callSite(StringTable6.linkSeedA, StringTable6.keyPartA ^ StringTable6.keyPartB));
    }

    @Generated
    public Object getValue() {
        return this.value;
    }

    @Generated
    public String getLabel() {
        return this.label;
    }

    private static void initEncryptedStrings() {
        try {
            StringTable6.cipherKey = 6335561351110340638L;
            final long keyLongL = StringTable6.cipherKey ^ 0x5F82B27796091E98L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] seedBs = new byte[8];
            seedBs[0] = (byte)(keyLongL >>> 56);
            for (int i = 1; i < 8; ++i) {
                seedBs[i] = (byte)(keyLongL << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedBs)), new IvParameterSpec(new byte[8]));
            for (int switchStepCount = 1, switchStep = 0; switchStep < switchStepCount; ++switchStep) {
                switch (switchStep) {
                    case 0:
                        StringTable6.encryptedStrings[0] = StringDecoder7.C("", (byte) 66, 67);
                        break;
                    case 1:
                        StringTable6.encryptedStrings[0] = StringDecoder7.E("", (byte) 66, 69);
                        break;
                    case 2:
                        StringTable6.encryptedStrings[0] = StringDecoder7.F("", (byte) 66, 70);
                        break;
                    case 4:
                        StringTable6.encryptedStrings[0] = StringDecoder7.A("", (byte) 66, 65);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Generated
    public StringTable6(final int index, final String label, final Object value) {
        this.index = index;
        this.label = label;
        this.value = value;
    }

    // Binds a call site to the static method named "a" of this class.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(com.prisarel.login.StringTable6.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 45, 70), com.prisarel.login.StringTable6.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 45, 68) + name + StringDecoder7.E("", (byte) 45, 69) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long derivedKey = key ^ 0x71L ^ 0x5F82B27796091E98L;
        if (StringTable6.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 32, 69));
            }
            final byte[] seedBs = new byte[8];
            seedBs[0] = (byte) (derivedKey >>> 56);
            for (int pos = 1; pos < 8; ++pos) {
                seedBs[pos] = (byte) (derivedKey << pos * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedBs)), new IvParameterSpec(new byte[8]));
            StringTable6.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(StringTable6.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return StringTable6.decodedStrings[index];
    }

    @Generated
    public int getIndex() {
        return this.index;
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String callSite(final int siteId, final long methodId) {
        Linkage bound = Linkage.cells.get(0);
        if (bound == null) {
            try {
                bound = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                bound = Linkage.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) bound.get()).getTarget().invokeExact(siteId, methodId);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage bound = Linkage.cells.get(1);
        if (bound == null) {
            try {
                bound = Linkage.keep(1, MethodHandles.lookup().findStatic(StringTable6.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                bound = Linkage.keep(1, null, Linkage.failure(err));
            } catch (LinkageError err) {
                bound = Linkage.keep(1, null, err);
            }
        }
        return (MethodHandle) bound.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType decryptType() {
        final Class<?>[] ptypes = {int.class, long.class};
        return MethodType.methodType(String.class, ptypes);
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int index, final Object value, final LinkageError error) {
            Linkage.cells.compareAndSet(index, null, new Linkage(value, error));
            return Linkage.cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(final ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError) err.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(err.getMessage());
            }
            if (err instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(err.getMessage());
            }
            if (err instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(err.getMessage());
            }
            mapped.initCause((err.getCause() == null) ? err : err.getCause());
            return mapped;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
