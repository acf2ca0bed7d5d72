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

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class FileHandleWrapper {
    private static int suffixIndex;
    private static int decodedCount;
    private static long keySeed;
    private static String[] encodedStrings;
    private static long idPrefixKey;
    private static int flagPrefixIndex = Integer.reverse(0);
    private static int codePrefixIndexMask;
    private static long suffixMask;
    private static long flagPrefixMask;
    private static int encodedCount;
    private static long codePrefixKey;
    private static long suffixKey;
    private static long causePrefixMask;
    private static int codePrefixIndex;
    private static int causePrefixIndex;
    private static int idPrefixIndexMask;
    private static long flagPrefixKey = Long.reverse(274487790074756315L);
    private static long causePrefixKey;
    private static String[] decodedStrings;
    private static int idPrefixIndex;

    public FileHandleWrapper(boolean flag, int code, long id) {
        this(flag, code, id, null);
    }

    static {
        flagPrefixMask = Long.reverse(-3602879701896396800L);
        codePrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        codePrefixIndexMask = Integer.reverse(-1);
        codePrefixKey = Long.reverse(-3616622287973352229L);
        idPrefixIndex = Integer.reverse(1073741824);
        idPrefixIndexMask = -1 >>> 120 | -1 << -120;
        idPrefixKey = Long.reverse(-3616622287973352229L);
        causePrefixIndex = (98304 >>> 207 | 98304 << -207) & ~0;
        causePrefixKey = Long.reverse(274487790074756315L);
        causePrefixMask = Long.reverse(-3602879701896396800L);
        suffixIndex = 256 >>> 70 | 256 << ~70 + 1;
        suffixKey = Long.reverse(274487790074756315L);
        suffixMask = Long.reverse(-3602879701896396800L);
        decodedCount = Integer.reverse(-1610612736);
        encodedCount = (2560 >>> 201 | 2560 << ~201 + 1) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            keySeed = -2648563622351670336L;
            long key = keySeed ^ 0x1f21209617dd318cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            IvParameterSpec spec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);
            int count = 1;
            for (int version = 0; version < count; version++) {
                switch (version) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 126, 65);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 126, 66);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 126, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 126, 68);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 126, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 126, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 126, 65);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 126, 68);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 126, 69);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 126, 70);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 126, 65);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 126, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it; found by name from the call site bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x73L;
        key ^= 0x1f21209617dd318cL;

        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 35, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

            byte[] decodedBytes = Base64.getDecoder().decode(encodedStrings[index]);
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            String decodedString = new String(decryptedBytes, StandardCharsets.UTF_8);

            decodedStrings[index] = decodedString;
        }

        return decodedStrings[index];
    }

    private final boolean flag;
    private final int code;
    private final long id;
    private final Throwable cause;

    @Override
    public String toString() {
        return flagPrefix(flagPrefixIndex, flagPrefixKey ^ flagPrefixMask) + isFlag()
                + codePrefix(codePrefixIndex & codePrefixIndexMask, codePrefixKey) + getCode()
                + idPrefix(idPrefixIndex & idPrefixIndexMask, idPrefixKey) + getId()
                + causePrefix(causePrefixIndex, causePrefixKey ^ causePrefixMask) + getCause()
                + suffix(suffixIndex, suffixKey ^ suffixMask);
    }

    // Bootstrap for the string call sites: binds them to the decrypting method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(FileHandleWrapper.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 14, 67),
                            FileHandleWrapper.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 14, 68) + name
                    + StringDecoder7.C("", (byte) 14, 67)
                    + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String flagPrefix(int index, long key) {
        return invokeSite(0, index, key);
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(FileHandleWrapper.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String codePrefix(int index, long key) {
        return invokeSite(2, index, key);
    }

    private static String idPrefix(int index, long key) {
        return invokeSite(3, index, key);
    }

    private static String causePrefix(int index, long key) {
        return invokeSite(4, index, key);
    }

    private static String suffix(int index, long key) {
        return invokeSite(5, index, key);
    }

    // Links the call site kept in the given cell on first use and invokes it
    private static String invokeSite(int cell, int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(cell,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(cell, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles
                        .identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError) thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            }

            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
