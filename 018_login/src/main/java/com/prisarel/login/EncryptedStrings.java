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

public class EncryptedStrings extends UserDataLoader {

    private static final String[] CIPHER_TEXTS = new String[1];
    private static long CIPHER_KEY;
    private static final String[] clearValues = new String[1];

    static {
        initStrings();
    }

    public EncryptedStrings(AuthPlugin plugin) {
        super(plugin,
                ConstantsHolder.NAME,
                decryptSite(0, Long.reverse(-3389660301623860751L) ^ Long.reverse(3458764513820540928L)));
    }

    private static void initStrings() {
        try {
            CIPHER_KEY = -8104528605192540405L;
            long desKey = CIPHER_KEY ^ 0xFC9687135D0F11A0L;

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << (i * 8) >>> 56);
            }
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            for (int c = 0; c < 1; c++) {
                switch (c) {
                    case 0: CIPHER_TEXTS[0] = StringDecoder7.E("", (byte) 120, 69);
                        break;
                    case 1: CIPHER_TEXTS[0] = StringDecoder7.C("", (byte) 120, 67);
                        break;
                    case 2: CIPHER_TEXTS[0] = StringDecoder7.B("", (byte) 120, 66);
                        break;
                    case 4: CIPHER_TEXTS[0] = StringDecoder7.F("", (byte) 120, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite(int key, long cipherKey) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(0);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError e) {
                cs = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(key, cipherKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Looked up by name from the bootstrap method.
    private static String a(int index, long cipherKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = cipherKey ^ 0x0C ^ 0xFC9687135D0F11A0L;

        if (clearValues[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 14, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            clearValues[index] = new String(cipher.doFinal(Base64.getDecoder().decode(CIPHER_TEXTS[index])),
                    StandardCharsets.UTF_8);
        }

        return clearValues[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String await, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStrings.class, String.valueOf((char) 97),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 124, 65),
                            EncryptedStrings.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 124, 68) + await
                    + StringDecoder7.A("", (byte) 124, 65) + type.toString(), e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(1);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedStrings.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                cs = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cs = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cs.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static final class CallSiteLinkage {

        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        private static Object site(MethodHandle mh, Object... args) {
            try {
                Object ret = mh.invokeWithArguments(args);
                if (!(ret instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) ret).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return ret;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static Object constant(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2
                        || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(mh.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                out = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(e.getMessage());
            }
            out.initCause(e.getCause() != null ? e.getCause() : e);
            return out;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
