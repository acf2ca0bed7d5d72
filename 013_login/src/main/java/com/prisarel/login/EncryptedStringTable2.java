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

public class EncryptedStringTable2 extends EncryptedAuthenticator {
    private static long lookupKeyHigh;
    private static long lookupKeyLow;
    private static int siteFlagInt2;
    private static long siteKeyGamma;
    private static String[] decryptedCache8;
    private static long siteKeyAlpha;
    private static int siteFlagInt0 = 0 >>> 94 | 0 << -94;
    private static int tableSize;
    private static int siteFlagInt1;
    private static long seedKey;
    private static int encryptedTableSize;
    private static String[] encryptedTable;
    private static long siteKeyBeta;

    static {
        siteKeyAlpha = Long.reverse(9092629931883609886L);
        siteKeyBeta = Long.reverse(6196953087261802496L);
        siteFlagInt1 = (16777216 >>> 152 | 16777216 << ~152 + 1) & ~0;
        siteKeyGamma = Long.reverse(9092629931883609886L);
        lookupKeyHigh = Long.reverse(6196953087261802496L);
        siteFlagInt2 = Integer.reverse(1073741824);
        lookupKeyLow = Long.reverse(2895676844621807390L);
        tableSize = 12 >>> 194 | 12 << ~194 + 1;
        encryptedTableSize = Integer.reverse(-1073741824);
        decryptedCache8 = new String[tableSize];
        encryptedTable = new String[encryptedTableSize];
        initTables();
    }

    // Looked up reflectively by the name "a" in bootstrap, so the name must stay.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l1 = key ^ 0x6aL ^ 0x1e601003da31d0c5L;
        if (decryptedCache8[index] == null) {
            Cipher instance;
            SecretKeyFactory instance1;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance1 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 48, 67));
            }
            byte[] bs = new byte[8];
            bs[0] = (byte) (int) (l1 >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                bs[i1] = (byte) (int) (l1 << i1 * 8 >>> 56);
            }
            instance.init(Cipher.DECRYPT_MODE, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            decryptedCache8[index] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache8[index];
    }

    private static void initTables() {
        try {
            seedKey = 8718265405849859198L;
            long l = EncryptedStringTable2.seedKey ^ 0x1e601003da31d0c5L;
            Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory instance1 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            bs[0] = (byte) (int) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                bs[i] = (byte) (int) (l << i * 8 >>> 56);
            }
            instance.init(Cipher.DECRYPT_MODE, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int i1 = 0; i1 < i; i1++) {
                switch (i1) {
                    case 0: {
                        encryptedTable[0] = StringDecoder7.A("", (byte) 50, 65);
                        encryptedTable[1] = StringDecoder7.E("", (byte) 50, 69);
                        encryptedTable[2] = StringDecoder7.F("", (byte) 50, 70);
                        break;
                    }
                    case 1: {
                        encryptedTable[0] = StringDecoder7.B("", (byte) 50, 66);
                        encryptedTable[1] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedTable[2] = StringDecoder7.A("", (byte) 50, 65);
                        break;
                    }
                    case 2: {
                        encryptedTable[0] = StringDecoder7.E("", (byte) 50, 69);
                        break;
                    }
                    case 4: {
                        encryptedTable[0] = StringDecoder7.C("", (byte) 50, 67);
                        break;
                    }
                }
            }
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    public EncryptedStringTable2(AuthEventReporter reporter) {
        super(reporter, AuthStorage.defaultStorage, linkedString0(siteFlagInt0, siteKeyAlpha ^ siteKeyBeta), linkedString1(siteFlagInt1, siteKeyGamma ^ lookupKeyHigh), linkedString2(siteFlagInt2, lookupKeyLow), null);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStringTable2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 109, 69), EncryptedStringTable2.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 109, 69) + (s) + StringDecoder7.D("", (byte) 109, 68) + (methodType.toString()), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedString0(int p0, long p1) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStringTable2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringCallType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String linkedString1(int p0, long p1) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedString2(int p0, long p1) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray(4);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
