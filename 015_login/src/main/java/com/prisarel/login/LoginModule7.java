package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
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

public class LoginModule7 extends PasswordLogin {
    private static long fourthKey;
    private static int secondIndex;
    private static long thirdKey;
    private static int thirdIndexMask;
    private static int fourthIndex;
    private static int spareIndex;
    private static long secondKey;
    private static int firstIndexMask;
    private static int[] constants;
    private static long secondKeyMask;
    private static int thirdIndex;
    private static String[] encodedTexts;
    private static long firstKey;
    private static long spareKey;
    private static int fourthIndexMask;
    private static int firstIndex;
    private static String[] decodedTexts;

    private static void initConstants() {
        LoginModule7.constants = new int[16];
        LoginModule7.constants[0] = (0x27 ^ 0x3f) & ~(0x86 ^ 0x9e);
        LoginModule7.constants[1] = -StringDecoder7.A("",
                (byte) 70, 65).length();
        LoginModule7.constants[2] = 0x8a ^ 0x94;
        LoginModule7.constants[3] = ~0x1b71 & 0x201b71;
        LoginModule7.constants[4] = (0x6f ^ 0) + (0xda ^ 0xb4) - (15 + 168 - 180 + 176) + (0xab ^ 0xc0);
        LoginModule7.constants[5] = -(~0x887 & 0x6caf) & (~0x9c0 & 0x40006de7);
        LoginModule7.constants[6] = -(-(~0x2a02 & 0x7fdf) & (~0x822 & 0x40005dfe));
        LoginModule7.constants[7] = ~0x12a1 & 0x80012a1;
        LoginModule7.constants[8] = 23 + 54 - -93 + 47;
        LoginModule7.constants[9] = StringDecoder7.E("",
                (byte) 70, 69).length();
        LoginModule7.constants[10] = (0x89 ^ 0xb8) + (0xce ^ 0x83) - (0x1a ^ 0x3f) + (0xa9 ^ 0x8e);
        LoginModule7.constants[11] = 0x52 ^ 0x57;
        LoginModule7.constants[12] = 151 + 139 - 198 + 62 ^ 59 + 75 - 129 + 141;
        LoginModule7.constants[13] = 0x5f ^ 0x5b ^ (0x39 ^ 5);
        LoginModule7.constants[14] = StringDecoder7.F("",
                (byte) 70, 70).length();
        LoginModule7.constants[15] = StringDecoder7.A("",
                (byte) 70, 65).length();
    }

    // Decrypts the encoded text at the given index once and caches the result.
    private static String decodeText(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x43L ^ 0x84a2f441fd5373c7L;
        if (LoginModule7.decodedTexts[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("",
                        (byte) 54, 66));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("",
                        (byte) 54, 65));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 54, 70));
            }
            "".length();
            if ((0x72 ^ 6 ^ (0x64 ^ 0x14)) <= StringDecoder7.E("", (byte) 54, 69).length()) {
                return null;
            }
            byte[] keyBytes = new byte[LoginModule7.constants[12]];
            keyBytes[LoginModule7.constants[0]] = (byte) (int) (derivedKey >>> LoginModule7.constants[13]);
            int position = LoginModule7.constants[9];
            while (position < LoginModule7.constants[12]) {
                keyBytes[position] = (byte) (int) (derivedKey << position * LoginModule7.constants[12]
                        >>> LoginModule7.constants[13]);
                position++;
                "".length();
                if (StringDecoder7.A("", (byte) 54, 65).length()
                        > StringDecoder7.B("", (byte) 54, 66).length()) {
                    return null;
                }
            }
            cipher.init(LoginModule7.constants[14], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[LoginModule7.constants[12]]));
            LoginModule7.decodedTexts[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(LoginModule7.encodedTexts[index])), StandardCharsets.UTF_8);
        }
        return LoginModule7.decodedTexts[index];
    }

    public LoginModule7(nLogin plugin) {
        super(plugin, ModuleKind.STANDARD,
                firstText(LoginModule7.firstIndex & LoginModule7.firstIndexMask,
                LoginModule7.firstKey),
                secondText(LoginModule7.secondIndex,
                LoginModule7.secondKey ^ LoginModule7.secondKeyMask),
                thirdText(LoginModule7.thirdIndex & LoginModule7.thirdIndexMask,
                LoginModule7.thirdKey),
                fourthText(LoginModule7.fourthIndex & LoginModule7.fourthIndexMask,
                LoginModule7.fourthKey));
    }

    private static String firstText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginModule7.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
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

    private static String secondText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String thirdText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fourthText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links the dynamic call sites and caches either the result or the linkage error.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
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
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
