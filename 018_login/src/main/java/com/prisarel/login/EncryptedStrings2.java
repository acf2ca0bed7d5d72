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

public class EncryptedStrings2 extends CipherMessageHandler {

    private static long seedA = Long.reverse(-5107433680278538976L);
    private static long seedB = Long.reverse(-5107433680278538976L);

    private static int siteKey2 = (((0 >>> 171) | (0 << -171)) & (0 | ~0));
    // Seed of the table key, set in initDecryptTables()
    private static long keyA;
    private static long keyB = Long.reverse(-6052837899185946624L);
    private static int keyE = Integer.reverse(-2147483648);
    private static long keyD = Long.reverse(-6052837899185946624L);
    private static long keyC = Long.reverse(1521864971210831136L);
    private static int keyF = Integer.reverse(1073741824);
    private static int decryptedCount = Integer.reverse(-1073741824);
    private static int encryptedCount = ((6 >>> 33) | (6 << (~33 + 1)));

    private static String[] encryptedStrings = new String[encryptedCount];
    private static String[] decryptedStrings = new String[decryptedCount];

    public EncryptedStrings2(AuthPlugin authPlugin) {
        super(authPlugin, MessageFormat.DEFAULT, decryptLinkA(siteKey2, seedA ^ keyB), decryptLinkB(keyE, seedB ^ keyD), decryptLinkC(keyF, keyC), null);
    }

    static {
        initDecryptTables();
    }

    // Bootstrap of the string call sites: binds them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStrings2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 115, 66),
                            EncryptedStrings2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 115, 67) + name
                    + StringDecoder7.C("", (byte) 115, 67) + type.toString(), e);
        }
    }

    private static void initDecryptTables() {
        try {
            keyA = 337071451524003997L;
            long instanceSeed = keyA ^ 0x6cccffe59aa1bfe1L;
            Cipher decrypt = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (instanceSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (instanceSeed << (8 * i) >>> 56);
            }
            decrypt.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) (0 | 3), 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) (87 ^ 84), 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 3, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) (0 | 3), 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 3, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 3, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 3, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static String a(int index, long instanceSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        instanceSeed = 0x6cccffe59aa1bfe1L ^ 0x35L ^ instanceSeed;
        if (decryptedStrings[index] == null) {
            Cipher decrypt;
            SecretKeyFactory factory;
            try {
                decrypt = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) (120 - 1), 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (instanceSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (instanceSeed << (8 * i) >>> 56);
            }
            decrypt.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(decrypt.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptLinkA(int arg0, long arg1) {
        CallSiteCache s = CallSiteCache.cells.get(0);
        if (s == null) {
            try {
                Object callSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                s = CallSiteCache.keep(0, callSite, null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache mh = CallSiteCache.cells.get(1);
        if (mh == null) {
            try {
                mh = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                mh = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                mh = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) mh.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decryptLinkB(int arg0, long arg1) {
        CallSiteCache s = CallSiteCache.cells.get(2);
        if (s == null) {
            try {
                Object callSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                s = CallSiteCache.keep(2, callSite, null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptLinkC(int arg0, long arg1) {
        CallSiteCache s = CallSiteCache.cells.get(3);
        if (s == null) {
            try {
                Object callSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                s = CallSiteCache.keep(3, callSite, null);
            } catch (LinkageError e) {
                s = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache {

        private final Object value;
        private final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(final int index, final Object value, final LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle mh, final Object... args) {
            try {
                Object callSite = mh.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle mh, final Object... args) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(mh.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }

        private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(4);
    }

}
