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

import lombok.Generated;

public class LoginMessenger implements MessageSender {

    private static String[] encryptedStrings;
    private static int permissionFlag;
    private static int decryptedSize;
    private static long keySeed;
    private static int nameIndex = Integer.reverse(0);
    private static long nameKeyMask;
    private static long nameKey = Long.reverse(52882294860872479L);
    private static int formatFlag;
    private static int encryptedSize;
    private static String[] decryptedStrings;
    public static final LoginMessenger INSTANCE;

    private static void loadStrings() {
        try {
            keySeed = -513577468992955136L;
            long key = keySeed ^ 0x1c360bb364005bd9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("\u00cf\u00d2\u00e7\u00bd\u00db\u00ee\u00e9\u00d8\u0103\u00cd\u0102\u00c9", (byte) 1, 66);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u00ea\u00f8\u00dc\u00c7\u00ff\u00d6\u00fe\u00ec\u00d4\u00bd\u00f6\u00c0\u00ff\u00cf\u00f0\u00df\u00f7\u00e4\u00f7\u00e4\u00f8\u00e7\u00d4\u00d5", (byte) 1, 65);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u00f5\u00fa\u00fa\u00e7\u00d4\u00b8\u00f8\u00e9\u00e2\u00fe\u00df\u00e2\u00f6\u00bd\u0102\u00f9\u00d7\u00db\u00ea\u00fc\u00fb\u00e7\u00d4\u00d5", (byte) 1, 65);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u03ec\u03e9\u03ef\u040f\u0407\u0416\u03f0\u03ee\u0402\u0433\u043b\u03f9\u0426\u043b\u03fc\u040a\u040d\u0438\u0430\u0444\u0419\u0439\u042f\u0413\u0429\u0428\u0428\u042a\u0424\u0409\u042a\u040d", (byte) 1, 68);
                        break;
                }
            }

        } catch (Throwable x) {
            throw sneakyThrow(x);
        }
    }

    // Bootstrap method of the name call site; looked up by its name "c".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginMessenger.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u014f\u0171\u0173\u0153\u0177\u0196\u018e\u01a4\u0190\u015f\u019d\u0193\u01a1\u019b\u0164\u0189\u01ab\u01aa\u01a2\u01a8\u01a2\u0177", (byte) 84, 66), LoginMessenger.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0514\u0521\u0520\u04e3\u0523\u051f\u051a\u0523\u052e\u051d\u04ea\u0528\u052c\u0525\u0528\u052e\u04f0\u087b\u087b\u0885\u087d\u086e\u088a\u087d\u0869\u087f\u086b\u088f\u0507", (byte) 84, 67)
                    + name + StringDecoder7.B("\u0161", (byte) 84, 66) + type.toString(), e);
        }
    }

    @Override
    public void send(String message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissionFlag != 0;
    }

    @Override
    public <T> T unwrap() {
        throw new UnsupportedOperationException();
    }

    // Decrypts and caches an entry of the string table; linked by the name "a" from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x44L ^ 0x1c360bb364005bd9L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C(
                        "\u046f\u047c\u047b\u043e\u047e\u047a\u0475\u047e\u0489\u0478\u0445\u0483\u0487\u0480\u0483\u0489\u044b\u07d6\u07d6\u07e0\u07d8\u07c9\u07e5\u07d8\u07c4\u07da\u07c6\u07ea",
                        (byte) 29, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void print(String message) {
        System.out.println(ChatFormatter.stripColorCodes(message, formatFlag != 0));
    }

    @Override
    public String getName() {
        return decryptSite(nameIndex, nameKey ^ nameKeyMask);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    static {
        nameKeyMask = Long.reverse(2449958197289549824L);
        permissionFlag = Integer.reverse(Integer.MIN_VALUE);
        formatFlag = Integer.reverse(Integer.MIN_VALUE);
        decryptedSize = Integer.reverse(Integer.MIN_VALUE);
        encryptedSize = 4 >>> 98 | 4 << ~98 + 1;
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        loadStrings();
        INSTANCE = new LoginMessenger();
    }

    @Generated
    private LoginMessenger() {
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginMessenger.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = new Class[] { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    // Caches the linked call site and bootstrap handle, or the error raised while linking them.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<LoginMessenger.CallSiteLinkage> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LoginMessenger.CallSiteLinkage keep(int cellIndex, Object callSite, LinkageError exception) {
            cells.compareAndSet(cellIndex, null, new LoginMessenger.CallSiteLinkage(callSite, exception));
            return (LoginMessenger.CallSiteLinkage) cells.get(cellIndex);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return site;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            } else {
                LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    err = new IllegalAccessError(ex.getMessage());
                }

                if (ex instanceof NoSuchMethodException) {
                    err = new NoSuchMethodError(ex.getMessage());
                }

                if (ex instanceof NoSuchFieldException) {
                    err = new NoSuchFieldError(ex.getMessage());
                }

                err.initCause(ex.getCause() == null ? ex : ex.getCause());
                return err;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }
}
