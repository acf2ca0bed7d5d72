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
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesStringDecryptor extends PasswordLogin {
    private static long seedA;
    private static long seedB;
    private static int maskA2;
    private static int indexA;
    private static int indexB;
    private static int indexC;
    private static String[] cipherTexts;
    private static int indexD;
    private static String[] plainCache;
    private static int[] constants3;
    private static long seedC;
    private static long seedD;
    private static long seedE;
    private static long seedF;
    private static int maskB2;
    private static int indexF;

    public DesStringDecryptor(nLogin core) {
        super(core, LoginConstants3.moduleName,
                linkSite0(
                        CipherStrings0.intKeyB,
                        CipherStrings0.longKeyE ^ CipherStrings0.longKeyF
                ),
                linkSite1(
                        CipherStrings0.intKeyE,
                        CipherStrings0.longKeyH ^ CipherStrings0.longKeyG
                ),
                linkSite2(
                        CipherStrings0.intKeyA & CipherStrings0.intKeyC,
                        CipherStrings0.longKeyC
                ),
                linkSite3(
                        CipherStrings0.intKeyD,
                        CipherStrings0.longKeyA ^ CipherStrings0.longKeyD
                )
        );
    }

    // Fills the encrypted string table; the length checks are opaque predicates that never return early
    private static void initCiphers() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        CipherStrings0.longKeyB = 971901922471426621L;
        long keyValue = CipherStrings0.longKeyB ^ 0x34b989744fef619eL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 103, 65));
        SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 103, 65));
        byte[] keyBytes = new byte[CipherStrings0.constants7[9]];
        keyBytes[CipherStrings0.constants7[0]] = (byte) (keyValue >>> CipherStrings0.constants7[10]);
        int i = CipherStrings0.constants7[8];
        while (i < CipherStrings0.constants7[9]) {
            keyBytes[i] = (byte) (keyValue << i * CipherStrings0.constants7[9] >>> CipherStrings0.constants7[10]);
            i++;
            "".length();
            if (-StringDecoder7.F("", (byte) 103, 70).length() == ((0x41 ^ 0x62) & ~(0x1c ^ 0x3f))) {
                return;
            }
        }
        cipher.init(CipherStrings0.constants7[11], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[CipherStrings0.constants7[9]]));
        int length = CipherStrings0.constants7[8];
        int i2 = CipherStrings0.constants7[0];
        while (i2 < length) {
            switch (i2) {
                case 0:
                    {
                        CipherStrings0.encodedStrings[CipherStrings0.constants7[0]] = StringDecoder7.A("", (byte) 103, 65);
                        CipherStrings0.encodedStrings[CipherStrings0.constants7[8]] = StringDecoder7.D("", (byte) 103, 68);
                        CipherStrings0.encodedStrings[CipherStrings0.constants7[11]] = StringDecoder7.B("", (byte) 103, 66);
                        CipherStrings0.encodedStrings[CipherStrings0.constants7[12]] = StringDecoder7.B("", (byte) 103, 66);
                        "".length();
                        if (StringDecoder7.B("", (byte) 103, 66).length() < StringDecoder7.C("", (byte) 103, 67).length()) {
                            return;
                        }
                        break;
                    }
                case 1:
                    {
                        CipherStrings0.encodedStrings[CipherStrings0.constants7[0]] = StringDecoder7.F("", (byte) 103, 70);
                        CipherStrings0.encodedStrings[CipherStrings0.constants7[8]] = StringDecoder7.E("", (byte) 103, 69);
                        CipherStrings0.encodedStrings[CipherStrings0.constants7[11]] = StringDecoder7.D("", (byte) 103, 68);
                        CipherStrings0.encodedStrings[CipherStrings0.constants7[12]] = StringDecoder7.E("", (byte) 103, 69);
                        "".length();
                        if ((0x5c ^ 0x58) < -StringDecoder7.D("", (byte) 103, 68).length()) {
                            return;
                        }
                        break;
                    }
                case 2:
                    {
                        CipherStrings0.encodedStrings[CipherStrings0.constants7[0]] = StringDecoder7.E("", (byte) 103, 69);
                        "".length();
                        if ((23 + 71 - -13 + 30 ^ 96 + 55 - 99 + 89) <= -StringDecoder7.E("", (byte) 103, 69).length()) {
                            return;
                        }
                        break;
                    }
                case 4:
                    CipherStrings0.encodedStrings[CipherStrings0.constants7[0]] = StringDecoder7.F("", (byte) 103, 70);
                    break;
                default:
                    break;
            }
            i2++;
            "".length();
            if ((0x98 ^ 0x9c) < -StringDecoder7.E("", (byte) 103, 69).length()) {
                return;
            }
        }
        "".length();
        if ((0x54 ^ 0x50) == 0) {
            return;
        }
    }

    // Decrypts the string at the given index once and caches the result
    private static String decryptString0(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyValue = j ^ 0x2dL ^ 0x34b989744fef619eL;
        if (CipherStrings0.decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 13, 65));
                factory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 13, 70));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 13, 67));
            }
            "".length();
            if (StringDecoder7.A("", (byte) 13, 65).length() > StringDecoder7.D("", (byte) 13, 68).length()) {
                return null;
            }
            byte[] keyBytes = new byte[CipherStrings0.constants7[9]];
            keyBytes[CipherStrings0.constants7[0]] = (byte) (keyValue >>> CipherStrings0.constants7[10]);
            int i2 = CipherStrings0.constants7[8];
            while (i2 < CipherStrings0.constants7[9]) {
                keyBytes[i2] = (byte) (keyValue << i2 * CipherStrings0.constants7[9] >>> CipherStrings0.constants7[10]);
                i2++;
                "".length();
                if (StringDecoder7.D("", (byte) 13, 68).length() != StringDecoder7.E("", (byte) 13, 69).length()) {
                    return null;
                }
            }
            cipher.init(CipherStrings0.constants7[11], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[CipherStrings0.constants7[9]]));
            CipherStrings0.decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(CipherStrings0.encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return CipherStrings0.decodedStrings[i];
    }

    private static void initConstants7() {
        CipherStrings0.constants7 = new int[13];
        CipherStrings0.constants7[0] = (47 + 39 - -5 + 36 ^ (0xb ^ 0x3a)) & (0x4d ^ 0x13 ^ (0x95 ^ 0x85) ^ -StringDecoder7.B("", (byte) 15, 66).length());
        CipherStrings0.constants7[1] = -(~0x5056 & 0x7edf) & (~0x5056 & 0x20007ede);
        CipherStrings0.constants7[2] = 0x96 ^ 0x8b;
        CipherStrings0.constants7[3] = ~0x21c & 0x4000021c;
        CipherStrings0.constants7[4] = -StringDecoder7.C("", (byte) 15, 67).length();
        CipherStrings0.constants7[5] = -(~0x528d & 0x4000528d);
        CipherStrings0.constants7[6] = -(~0x2840 & 0x3ef8) & (~0x4108 & 0x5fbf);
        CipherStrings0.constants7[7] = 0xea ^ 0x83;
        CipherStrings0.constants7[8] = StringDecoder7.A("", (byte) 15, 65).length();
        CipherStrings0.constants7[9] = 0x60 ^ 0xc ^ (0x1d ^ 0x79);
        CipherStrings0.constants7[10] = 0x23 ^ 0x5f ^ (0xcf ^ 0x8b);
        CipherStrings0.constants7[11] = StringDecoder7.E("", (byte) 15, 69).length();
        CipherStrings0.constants7[12] = StringDecoder7.F("", (byte) 15, 70).length();
    }

    private static Object bootstrapCallSite4(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(CipherStrings0.class, StringDecoder7.D("", (byte) 117, 68), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 117, 70), CipherStrings0.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 117, 67) + str + StringDecoder7.F("", (byte) 117, 70) + methodType.toString(), e);
        }
    }

    private static String linkSite0(int i, long j) {
        int i2 = 0;
        CallSiteLinker linker = CallSiteLinker.cells.get(i2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(i2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DesStringDecryptor.callSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(i2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String linkSite1(int i, long j) {
        int i2 = 2;
        CallSiteLinker linker = CallSiteLinker.cells.get(i2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(i2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DesStringDecryptor.callSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(i2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String linkSite2(int i, long j) {
        int i2 = 3;
        CallSiteLinker linker = CallSiteLinker.cells.get(i2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(i2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DesStringDecryptor.callSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(i2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String linkSite3(int i, long j) {
        int i2 = 4;
        CallSiteLinker linker = CallSiteLinker.cells.get(i2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(i2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DesStringDecryptor.callSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(i2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    // Lazily linked call sites and method handles, each kept once per cell
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        static {
            cells = new AtomicReferenceArray<>(5);
        }

        final Object value;

        final LinkageError error;

        CallSiteLinker(Object obj, LinkageError error2) {
            this.value = obj;
            this.error = error2;
        }

        static CallSiteLinker keep(int i, Object obj, LinkageError error2) {
            cells.compareAndSet(i, null, new CallSiteLinker(obj, error2));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }

    private static MethodHandle bootstrapHandle() {
        int cell = 1;
        CallSiteLinker linker = CallSiteLinker.cells.get(cell);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(cell, MethodHandles.lookup().findStatic(CipherStrings0.class, "", DesStringDecryptor.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(cell, null, CallSiteLinker.failure(e));
            } catch (LinkageError e2) {
                linker = CallSiteLinker.keep(cell, null, e2);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType callSiteType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }
}
