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
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginPlugin2 extends AbstractCommand {

    private static int enabledFlag;
    private static int decryptedCount;
    private static String[] decryptedStrings;
    private static long seed;
    private static long labelKey;
    private static int extraLength;
    private static long messageMask;
    private static long messageKey;
    private static int disabledFlag;
    private static long firstArgumentKey;
    private static int encryptedCount;
    private static int secondSlot;
    private static String[] encryptedStrings;
    private static int labelIndex = Integer.reverse(0);
    private static int firstSlot;
    private static int firstIndexBits;
    private static int firstIndexMask;
    private static int secondIndexBits;
    private static int secondIndexMask;
    private static int argumentCount;
    private static int messageIndex;
    private static long secondArgumentKey;

    static {
        labelKey = Long.reverse(-2675745044938135141L);
        disabledFlag = 0 >>> 51 | 0 << -51;
        enabledFlag = (1 >>> 160 | 1 << -160) & ~0;
        extraLength = Integer.reverse(0);
        messageIndex = Integer.reverse(Integer.MIN_VALUE);
        messageKey = Long.reverse(-2531629856862279269L);
        messageMask = Long.reverse(432345564227567616L);
        argumentCount = Integer.reverse(1073741824);
        firstSlot = 0 >>> 52 | 0 << ~52 + 1;
        firstIndexBits = 512 >>> 104 | 512 << ~104 + 1;
        firstIndexMask = Integer.reverse(-1);
        firstArgumentKey = Long.reverse(-2675745044938135141L);
        secondSlot = Integer.reverse(Integer.MIN_VALUE);
        secondIndexBits = Integer.reverse(-1073741824);
        secondIndexMask = Integer.reverse(-1);
        secondArgumentKey = Long.reverse(-2675745044938135141L);
        decryptedCount = Integer.reverse(536870912);
        encryptedCount = (16384 >>> 236 | 16384 << ~236 + 1) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];

        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        byte[] keyBytes = null;
        Key secretKey = null;

        try {
            seed = -2767796809083667653L;
            long key = seed ^ 0x1296a0fbeb1109f7L;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));

            // Only the first round runs, so only the first table is loaded
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 13, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 13, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 13, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 13, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 13, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 13, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 13, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 13, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 13, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 13, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }


    public LoginPlugin2(PluginContext pluginContext) {
        super(pluginContext, linkedDecrypt0(labelIndex, labelKey), null, disabledFlag != 0, enabledFlag != 0, new String[extraLength]);
    }

    @Override
    public void run(CommandSender2 sender, String[] args) {
        String message = linkedDecrypt1(messageIndex, messageKey ^ messageMask);
        Object[] arguments = new Object[argumentCount];
        arguments[firstSlot] = linkedDecrypt2(firstIndexBits & firstIndexMask, firstArgumentKey);
        arguments[secondSlot] = linkedDecrypt3(secondIndexBits & secondIndexMask, secondArgumentKey);
        MessageBundle.send(sender, message, arguments);
    }

    // Looked up by the name "a" from bootstrap
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        byte[] keyBytes;
        Key secretKey;
        key = key ^ 0x60L ^ 0x1296a0fbeb1109f7L;
        if (decryptedStrings[id] == null) {
            // 1. Get the cipher and key factory instances
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 121, 66));
            }
            // 2. Generate the secret key using the provided 64-bit key
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            KeySpec keySpec = new DESKeySpec(keyBytes);
            secretKey = keyFactory.generateSecret(keySpec);

            // 3. Initialize the cipher for decryption
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // 4. Decrypt the input string
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        // 5. Return the decrypted string
        return decryptedStrings[id];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            MethodHandle methodHandle = lookup.findStatic(LoginPlugin2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 18, 68), LoginPlugin2.class.getClassLoader()));
            methodHandle = methodHandle.asType(methodType);
            return new MutableCallSite(methodHandle);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 18, 65) + string + StringDecoder7.A("", (byte) 18, 65) + methodType.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedDecrypt0(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite)linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginPlugin2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException st) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(st));
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(1, null, failure);
            }
        }
        return (MethodHandle)linker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parTps = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parTps);
    }

    private static MethodType decryptType() {
        Class<?>[] parTps = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parTps);
    }

    private static String linkedDecrypt1(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite)linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String linkedDecrypt2(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite)linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String linkedDecrypt3(int arg0, long arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linker = CallSiteLinker.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite)linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells =
                new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinker(value, error));
            return cells.get(id);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            Object result;
            try {
                result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                if (!site.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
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

        static LinkageError failure(ReflectiveOperationException root) {
            if (root.getCause() instanceof LinkageError) return (LinkageError) root.getCause();

            LinkageError error = new IncompatibleClassChangeError(root.getMessage());

            if (root instanceof IllegalAccessException) {
                error = new IllegalAccessError(root.getMessage());
            }

            if (root instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(root.getMessage());
            }

            if (root instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(root.getMessage());
            }

            error.initCause(root.getCause() == null ? root : root.getCause());

            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
