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

public class SecureStringTable extends HashedLoginHandler {

    private static int siteIdZero = 0 >>> 123 | 0 << ~123 + 1;
    private static int siteIdOne = Integer.reverse(Integer.MIN_VALUE);
    private static int siteIdTwo = Integer.reverse(1073741824);
    private static long seedA = Long.reverse(530674919604141781L);
    private static long seedB = Long.reverse(-5476377146882523136L);
    private static long seedC = Long.reverse(530674919604141781L);
    private static long seedD = Long.reverse(-5476377146882523136L);
    private static long seedE = Long.reverse(530674919604141781L);
    private static long seedF = Long.reverse(-5476377146882523136L);
    private static long encodedKey = -6089591992157029664L;
    private static String[] decryptedCache3;
    private static String[] encryptedTable;
    private static int cacheSize4 = Integer.reverse(-1073741824);
    private static int tableSize = Integer.reverse(-1073741824);

    static {
        decryptedCache3 = new String[cacheSize4];
        encryptedTable = new String[tableSize];
        initEncryptedStrings();
    }

    // Resolved by name ("a") from the bootstrap method, so the name must stay.
    private static String a(int index, long dynamicKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyValue = dynamicKey ^ 0x2dL ^ 0xa2e817eac52d7aaeL;
        if (decryptedCache3[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 107, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyValue >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (keyValue << j * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache3[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache3[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SecureStringTable.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 47, 67), SecureStringTable.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 47, 69) + name + StringDecoder7.D("", (byte) 47, 68) + type.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            long dynamicInitKey = encodedKey ^ 0xa2e817eac52d7aaeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] initKeyBytes = new byte[8];
            initKeyBytes[0] = (byte) (int) (dynamicInitKey >>> 56);
            for (int k = 1; k < 8; k++) {
                initKeyBytes[k] = (byte) (int) (dynamicInitKey << k * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(initKeyBytes)), new IvParameterSpec(new byte[8]));
            int initSize = 1;
            for (int i = 0; i < initSize; i++) {
                switch (i) {
                    case 4:
                        encryptedTable[0] = StringDecoder7.F("", (byte) 126, 70);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.A("", (byte) 126, 65);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedTable[1] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedTable[2] = StringDecoder7.C("", (byte) 126, 67);
                        break;
                    case 0:
                        encryptedTable[0] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedTable[1] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedTable[2] = StringDecoder7.D("", (byte) 126, 68);
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    public SecureStringTable(nLogin accountLogicHandler) {
        super(accountLogicHandler, ImportSource.DEFAULT, lookupDecrypt0(siteIdZero, seedA ^ seedB), lookupDecrypt1(siteIdOne, seedC ^ seedD), lookupDecrypt2(siteIdTwo, seedE ^ seedF), null);
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String lookupDecrypt0(int index, long key) {
        CallSiteLinkage cellValue = CallSiteLinkage.cells.get(0);
        if (cellValue == null) {
            try {
                cellValue = CallSiteLinkage.keep(0, CallSiteLinkage.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cellValue = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cellValue.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle decryptBootstrapHandle() {
        CallSiteLinkage cellValue = CallSiteLinkage.cells.get(1);
        if (cellValue == null) {
            try {
                cellValue = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SecureStringTable.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cellValue = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError error) {
                cellValue = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cellValue.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decryptType() {
        Class<?>[] argumentTypes = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, argumentTypes);
    }

    private static String lookupDecrypt1(int index, long key) {
        CallSiteLinkage cellValue = CallSiteLinkage.cells.get(2);
        if (cellValue == null) {
            try {
                cellValue = CallSiteLinkage.keep(2, CallSiteLinkage.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cellValue = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cellValue.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String lookupDecrypt2(int index, long key) {
        CallSiteLinkage cellValue = CallSiteLinkage.cells.get(3);
        if (cellValue == null) {
            try {
                cellValue = CallSiteLinkage.keep(3, CallSiteLinkage.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cellValue = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cellValue.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError throwable) {
            this.value = value;
            this.error = throwable;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError throwable) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, throwable));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object s = bootstrap.invokeWithArguments(arguments);
                if (!(s instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) s).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return s;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            LinkageError out;
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            out = new IncompatibleClassChangeError(e.getMessage());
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

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
