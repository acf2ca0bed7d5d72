package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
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

public class EncryptedStrings7 extends PasswordLogin {
    private static String[] decryptedStrings17;
    private static long siteSeedB;
    private static String[] encryptedStrings28;
    private static int unusedIntB;
    private static int siteMaskB;
    private static int siteMaskD;
    private static int siteMaskC;
    private static int siteMaskE;
    private static long stringSeed;
    private static long keySeed5;
    private static long siteSeedA;
    private static int siteMaskG;
    private static long siteSeedD;
    private static int siteMaskF;
    private static int unusedIntA;

    private static void initConstants58() {
        EncryptedMessages.constants14 = new int[16];
        EncryptedMessages.constants14[0] = (0x27 ^ 0x3f) & ~(0x86 ^ 0x9e);
        EncryptedMessages.constants14[1] = -StringDecoder7.A("", (byte) 89, 65).length();
        EncryptedMessages.constants14[2] = 0x8a ^ 0x94;
        EncryptedMessages.constants14[3] = ~0x1b71 & 0x201b71;
        EncryptedMessages.constants14[4] = (0x6f ^ 0) + (0xda ^ 0xb4) - (15 + 168 - 180 + 176) + (0xab ^ 0xc0);
        EncryptedMessages.constants14[5] = -(~0x887 & 0x6caf) & (~0x9c0 & 0x40006de7);
        EncryptedMessages.constants14[6] = -(-(~0x2a02 & 0x7fdf) & (~0x822 & 0x40005dfe));
        EncryptedMessages.constants14[7] = ~0x12a1 & 0x80012a1;
        EncryptedMessages.constants14[8] = 23 + 54 - -93 + 47;
        EncryptedMessages.constants14[9] = StringDecoder7.F("", (byte) 89, 70).length();
        EncryptedMessages.constants14[10] = (0x89 ^ 0xb8) + (0xce ^ 0x83) - (0x1a ^ 0x3f) + (0xa9 ^ 0x8e);
        EncryptedMessages.constants14[11] = 0x52 ^ 0x57;
        EncryptedMessages.constants14[12] = 151 + 139 - 198 + 62 ^ 59 + 75 - 129 + 141;
        EncryptedMessages.constants14[13] = 0x5f ^ 0x5b ^ (0x39 ^ 5);
        EncryptedMessages.constants14[14] = StringDecoder7.F("", (byte) 89, 70).length();
        EncryptedMessages.constants14[15] = StringDecoder7.C("", (byte) 89, 67).length();
    }

    public EncryptedStrings7(final nLogin login) {
        super(login,
                LoginConstants3.type,
                decryptSite0(
                        EncryptedMessages.maskG & EncryptedMessages.maskB4,
                        EncryptedMessages.keyLongA
                ),
                decryptSite1(
                        EncryptedMessages.maskA4,
                        EncryptedMessages.keyLongC ^ EncryptedMessages.longKeyA
                ),
                decryptSite2(
                        EncryptedMessages.maskC2 & EncryptedMessages.maskD,
                        EncryptedMessages.keyLongB
                ),
                decryptSite3(
                        EncryptedMessages.maskE & EncryptedMessages.maskF,
                        EncryptedMessages.keyLongD
                )
        );
    }

    private static void initEncryptedStrings9() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        EncryptedMessages.seedKey = 5460282273002398211L;
        long seedKey = EncryptedMessages.seedKey ^ 0x84a2f441fd5373c7L;
        final Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 52, 70));
        final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 52, 69));
        // The key bytes are taken from the seed, most significant byte first
        final byte[] keyBytes = new byte[EncryptedMessages.constants14[12]];
        keyBytes[EncryptedMessages.constants14[0]] = (byte) (seedKey >>> EncryptedMessages.constants14[13]);
        int keyIndex = EncryptedMessages.constants14[9];
        while (keyIndex < EncryptedMessages.constants14[12]) {
            keyBytes[keyIndex] = (byte) (seedKey << keyIndex * EncryptedMessages.constants14[12] >>> EncryptedMessages.constants14[13]);
            ++keyIndex;
            "".length();
            if (((213 + 74 - 269 + 201 ^ 98 + 86 - 72 + 43) & (148 + 216 - 341 + 208 ^ 123 + 55 - 47 + 36 ^ -StringDecoder7.F("", (byte) 52, 70).length())) != 0) {
                return;
            }
        }
        cipher.init(EncryptedMessages.constants14[14], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[EncryptedMessages.constants14[12]]));
        int stringCount = EncryptedMessages.constants14[9];
        int stringIndex = EncryptedMessages.constants14[0];
        while (stringIndex < stringCount) {
            switch (stringIndex) {
                case 0: {
                    EncryptedMessages.encryptedStrings12[EncryptedMessages.constants14[0]] = StringDecoder7.A("", (byte) 52, 65);
                    EncryptedMessages.encryptedStrings12[EncryptedMessages.constants14[9]] = StringDecoder7.D("", (byte) 52, 68);
                    EncryptedMessages.encryptedStrings12[EncryptedMessages.constants14[14]] = StringDecoder7.E("", (byte) 52, 69);
                    EncryptedMessages.encryptedStrings12[EncryptedMessages.constants14[15]] = StringDecoder7.F("", (byte) 52, 70);
                    "".length();
                    if (StringDecoder7.A("", (byte) 52, 65).length() >= StringDecoder7.C("", (byte) 52, 67).length()) {
                        return;
                    }
                    break;
                }
                case 1: {
                    EncryptedMessages.encryptedStrings12[EncryptedMessages.constants14[0]] = StringDecoder7.C("", (byte) 52, 67);
                    EncryptedMessages.encryptedStrings12[EncryptedMessages.constants14[9]] = StringDecoder7.E("", (byte) 52, 69);
                    EncryptedMessages.encryptedStrings12[EncryptedMessages.constants14[14]] = StringDecoder7.B("", (byte) 52, 66);
                    EncryptedMessages.encryptedStrings12[EncryptedMessages.constants14[15]] = StringDecoder7.A("", (byte) 52, 65);
                    "".length();
                    if (((29 + 9 - 1 + 160 ^ 65 + 88 - 77 + 66) & (195 + 56 - 135 + 123 ^ 77 + 159 - 198 + 126 ^ -StringDecoder7.E("", (byte) 52, 69).length())) != 0) {
                        return;
                    }
                    break;
                }
                case 2: {
                    EncryptedMessages.encryptedStrings12[EncryptedMessages.constants14[0]] = StringDecoder7.A("", (byte) 52, 65);
                    "".length();
                    if ((0xbf ^ 0xba) <= 0) {
                        return;
                    }
                    break;
                }
                case 4: {
                    EncryptedMessages.encryptedStrings12[EncryptedMessages.constants14[0]] = StringDecoder7.D("", (byte) 52, 68);
                    break;
                }
            }
            ++stringIndex;
            "".length();
            if (((0x78 ^ 0x5a ^ (0xea ^ 0x86)) & (100 + 27 - 92 + 171 ^ 68 + 60 - 54 + 54 ^ -StringDecoder7.E("", (byte) 52, 69).length())) != 0) {
                return;
            }
        }
        "".length();
        if (StringDecoder7.F("", (byte) 52, 70).length() <= 0) {
            return;
        }
    }

    // Decrypts the string at the given index once and caches the result
    private static String decryptString43(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long keyValue = key ^ 0x43L ^ 0x84a2f441fd5373c7L;
        if (EncryptedMessages.decryptedCache3[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 125, 67));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 125, 66));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 125, 69));
            }
            "".length();
            if ((0x72 ^ 6 ^ (0x64 ^ 0x14)) <= StringDecoder7.F("", (byte) 125, 70).length()) {
                return null;
            }
            final byte[] keyBytes = new byte[EncryptedMessages.constants14[12]];
            keyBytes[EncryptedMessages.constants14[0]] = (byte) (keyValue >>> EncryptedMessages.constants14[13]);
            int keyIndex = EncryptedMessages.constants14[9];
            while (keyIndex < EncryptedMessages.constants14[12]) {
                keyBytes[keyIndex] = (byte) (keyValue << keyIndex * EncryptedMessages.constants14[12] >>> EncryptedMessages.constants14[13]);
                ++keyIndex;
                "".length();
                if (StringDecoder7.C("", (byte) 125, 67).length() > StringDecoder7.C("", (byte) 125, 67).length()) {
                    return null;
                }
            }
            cipher.init(EncryptedMessages.constants14[14], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[EncryptedMessages.constants14[12]]));
            EncryptedMessages.decryptedCache3[index] = new String(cipher.doFinal(Base64.getDecoder().decode(EncryptedMessages.encryptedStrings12[index])), StandardCharsets.UTF_8);
        }
        return EncryptedMessages.decryptedCache3[index];
    }

    private static String decryptSite0(final int i, final long j) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decryptType()}), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedMessages.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(reflectiveOperationException));
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String decryptSite1(final int i, final long j) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decryptType()}), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(final int i, final long j) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decryptType()}), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(final int i, final long j) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decryptType()}), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    // Holds lazily linked call sites, or the error raised while linking them
    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(5);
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
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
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

        // Rethrows the throwable unchanged without declaring it
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
