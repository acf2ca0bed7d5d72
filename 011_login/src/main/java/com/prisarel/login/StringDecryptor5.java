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

public class StringDecryptor5 extends BootstrapHost {

    private static int siteOffset = 0 >>> 31 | 0 << -31;
    private static int siteMaskA = Integer.reverse(-1);
    private static long keyMaskLow = Long.reverse(-6195688521999802724L);
    private static int siteMaskB = Integer.reverse(Integer.MIN_VALUE);
    private static long siteKeyA = Long.reverse(-7204494838530793828L);
    private static long siteKeyB = Long.reverse(3891110078048108544L);
    private static int siteIndexA = Integer.reverse(1073741824);
    private static long siteKeyC = Long.reverse(-7204494838530793828L);
    private static long siteKeyD = Long.reverse(3891110078048108544L);
    private static int siteIndexB = 24576 >>> 205 | 24576 << -205;
    private static long siteKeyE = Long.reverse(-7204494838530793828L);
    private static long keyMaskHigh2 = Long.reverse(3891110078048108544L);
    private static int tableSize2 = Integer.reverse(536870912);
    private static int encryptedCount4 = (128 >>> 133 | 128 << ~133 + 1) & ~0;
    private static String[] decryptedStrings4;
    private static String[] encryptedStrings21;
    private static long cipherSeed;

    static {
        decryptedStrings4 = new String[tableSize2];
        encryptedStrings21 = new String[encryptedCount4];
        initTables();
    }

    public StringDecryptor5(AuthPlugin plugin) {
        super(plugin, CallSiteFactory.DEFAULT, decryptSite0(siteOffset & siteMaskA, keyMaskLow), decryptSite1(siteMaskB, siteKeyA ^ siteKeyB), decryptSite2(siteIndexA, siteKeyC ^ siteKeyD), decryptSite3(siteIndexB, siteKeyE ^ keyMaskHigh2));
    }

    // Resolved by name through bootstrapCallSite, so the name must stay "a".
    private static String a(int n, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 108L ^ 0xDF289D1069A4EF9AL;
        if (decryptedStrings4[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte)3, 69));
            }
            byte[] arrby = new byte[8];
            arrby[0] = (byte)(key >>> 56);
            for (int n2 = 1; n2 < 8; ++n2) {
                arrby[n2] = (byte)((key << n2 * 8) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[8]));
            StringDecryptor5.decryptedStrings4[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings21[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings4[n];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor5.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)34, 69), StringDecryptor5.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte)34, 70) + string + StringDecoder7.C("", (byte)34, 67) + methodType.toString(), exception);
        }
    }

    private static void initTables() {
        try {
            StringDecryptor5.cipherSeed = 4141408203784986681L;
            long n = StringDecryptor5.cipherSeed ^ 0xDF289D1069A4EF9AL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] arrby = new byte[8];
            arrby[0] = (byte)(n >>> 56);
            for (int n2 = 1; n2 < 8; ++n2) {
                arrby[n2] = (byte)((n << n2 * 8) >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(arrby));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int n3 = 1;
            for (int n4 = 0; n4 < n3; ++n4) {
                switch (n4) {
                    case 0: {
                        StringDecryptor5.encryptedStrings21[0] = StringDecoder7.A("", (byte)93, 65);
                        StringDecryptor5.encryptedStrings21[1] = StringDecoder7.A("", (byte)93, 65);
                        StringDecryptor5.encryptedStrings21[2] = StringDecoder7.D("", (byte)93, 68);
                        StringDecryptor5.encryptedStrings21[3] = StringDecoder7.A("", (byte)93, 65);
                        break;
                    }
                    case 1: {
                        StringDecryptor5.encryptedStrings21[0] = StringDecoder7.A("", (byte)93, 65);
                        StringDecryptor5.encryptedStrings21[1] = StringDecoder7.C("", (byte)93, 67);
                        StringDecryptor5.encryptedStrings21[2] = StringDecoder7.B("", (byte)93, 66);
                        StringDecryptor5.encryptedStrings21[3] = StringDecoder7.D("", (byte)93, 68);
                        break;
                    }
                    case 2: {
                        StringDecryptor5.encryptedStrings21[0] = StringDecoder7.F("", (byte)93, 70);
                        break;
                    }
                    case 4: {
                        StringDecryptor5.encryptedStrings21[0] = StringDecoder7.A("", (byte)93, 65);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw StringDecryptor5.sneakyThrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptSite0(int n, long key) {
        CallSiteLinker slot = CallSiteLinker.cells.get(0);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(0, CallSiteLinker.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkage) {
                slot = CallSiteLinker.keep(0, null, linkage);
            }
        }
        try {
            return (String)((CallSite)slot.get()).getTarget().invokeExact(n, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker slot = CallSiteLinker.cells.get(1);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringDecryptor5.class, "", StringDecryptor5.bootstrapType()), null);
            } catch (ReflectiveOperationException roe) {
                slot = CallSiteLinker.keep(1, null, CallSiteLinker.failure(roe));
            } catch (LinkageError linkage) {
                slot = CallSiteLinker.keep(1, null, linkage);
            }
        }
        return (MethodHandle)slot.get();
    }

    private static MethodType bootstrapType() {
        Class[] p = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType decryptType() {
        Class[] p = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, p);
    }

    private static String decryptSite1(int n, long key) {
        CallSiteLinker slot = CallSiteLinker.cells.get(2);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(2, CallSiteLinker.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkage) {
                slot = CallSiteLinker.keep(2, null, linkage);
            }
        }
        try {
            return (String)((CallSite)slot.get()).getTarget().invokeExact(n, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite2(int n, long key) {
        CallSiteLinker slot = CallSiteLinker.cells.get(3);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(3, CallSiteLinker.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkage) {
                slot = CallSiteLinker.keep(3, null, linkage);
            }
        }
        try {
            return (String)((CallSite)slot.get()).getTarget().invokeExact(n, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite3(int n, long key) {
        CallSiteLinker slot = CallSiteLinker.cells.get(4);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(4, CallSiteLinker.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkage) {
                slot = CallSiteLinker.keep(4, null, linkage);
            }
        }
        try {
            return (String)((CallSite)slot.get()).getTarget().invokeExact(n, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(5);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return (CallSiteLinker)cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError) {
                return (LinkageError)roe.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) {
                error = new IllegalAccessError(roe.getMessage());
            }
            if (roe instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(roe.getMessage());
            }
            if (roe instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(roe.getMessage());
            }
            error.initCause(roe.getCause() == null ? (Throwable)roe : roe.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
