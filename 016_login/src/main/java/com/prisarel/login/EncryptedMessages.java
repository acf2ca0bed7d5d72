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

public class EncryptedMessages extends AbstractCommand2 {

    private static int nameIndex = Integer.reverse(0);
    private static long nameKey = Long.reverse(-445800203179244034L);
    private static long nameMask = Long.reverse(6052837899185946624L);
    private static int permissionIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long permissionKey = Long.reverse(-5922177350061767170L);
    private static int firstFlag = Integer.reverse(0);
    private static int secondFlag = Integer.reverse(0);
    private static int aliasCount = Integer.reverse(0);
    private static int messageAIndex = (512 >>> 200 | 512 << ~200 + 1) & ~0;
    private static long messageAKey = Long.reverse(-445800203179244034L);
    private static long messageAMask = Long.reverse(6052837899185946624L);
    private static int messageBIndex = (96 >>> 165 | 96 << -165) & ~0;
    private static long messageBKey = Long.reverse(-445800203179244034L);
    private static long messageBMask = Long.reverse(6052837899185946624L);
    private static int cacheSize = (8388608 >>> 21 | 8388608 << -21) & ~0;
    private static int encryptedCount = Integer.reverse(536870912);
    private static long baseKey;
    private static String[] decryptedCache = new String[cacheSize];
    private static String[] fileDefaultFlag = new String[encryptedCount];

    static {
        try {
            baseKey = 9196962883320941471L;
            long keyLong = baseKey ^ 0x519ee6f6993ed152L;

            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            keyBytes[1] = (byte) (keyLong << 8 >>> 56);
            keyBytes[2] = (byte) (keyLong << 16 >>> 56);
            keyBytes[3] = (byte) (keyLong << 24 >>> 56);
            keyBytes[4] = (byte) (keyLong << 32 >>> 56);
            keyBytes[5] = (byte) (keyLong << 40 >>> 56);
            keyBytes[6] = (byte) (keyLong << 48 >>> 56);
            keyBytes[7] = (byte) (keyLong << 56 >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int methodCount = 1;
            for (int i = 0; i < methodCount; i++) {
                switch (i) {
                    case 0:
                        fileDefaultFlag[0] = StringDecoder7.D("",
                                (byte) 32, 68);
                        fileDefaultFlag[1] = StringDecoder7.B("",
                                (byte) 32, 66);
                        fileDefaultFlag[2] = StringDecoder7.F("",
                                (byte) 32, 70);
                        fileDefaultFlag[3] = StringDecoder7.A("",
                                (byte) 32, 65);
                        break;
                    case 1:
                        fileDefaultFlag[0] = StringDecoder7.A("",
                                (byte) 32, 65);
                        fileDefaultFlag[1] = StringDecoder7.E("",
                                (byte) 32, 69);
                        fileDefaultFlag[2] = StringDecoder7.A("",
                                (byte) 32, 65);
                        fileDefaultFlag[3] = StringDecoder7.E("",
                                (byte) 32, 69);
                        break;
                    case 2:
                        fileDefaultFlag[0] = StringDecoder7.C("",
                                (byte) 32, 67);
                        break;
                    case 4:
                        fileDefaultFlag[0] = StringDecoder7.E("",
                                (byte) 32, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    public EncryptedMessages(LoginContext loginRef) {
        super(loginRef,
                decryptName(nameIndex, nameKey ^ nameMask),
                decryptPermission(permissionIndex, permissionKey),
                firstFlag != 0,
                secondFlag != 0,
                new String[aliasCount]);
    }

    @Override
    public void doExecute(CommandSender2 sender, String[] arg) {
        if (ResourceCopyTask.getCopying()) {
            sender.sendMessage(isThreadSafe()
                    ? decryptMessageA(messageAIndex, messageAKey ^ messageAMask)
                    : decryptMessageB(messageBIndex, messageBKey ^ messageBMask));
            return;
        }
        ResourceCopyTask.copyFiles(plugin, sender, isThreadSafe());
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    // Decrypts the encrypted string at the given index once and caches it; linked by name from the bootstrap.
    private static String a(int i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keySeed = seed ^ 0x2aL ^ 0x519ee6f6993ed152L;
        if (decryptedCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 111, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            keyBytes[1] = (byte) (keySeed << 8 >>> 56);
            keyBytes[2] = (byte) (keySeed << 16 >>> 56);
            keyBytes[3] = (byte) (keySeed << 24 >>> 56);
            keyBytes[4] = (byte) (keySeed << 32 >>> 56);
            keyBytes[5] = (byte) (keySeed << 40 >>> 56);
            keyBytes[6] = (byte) (keySeed << 48 >>> 56);
            keyBytes[7] = (byte) (keySeed << 56 >>> 56);

            cipher.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(fileDefaultFlag[i])), StandardCharsets.UTF_8);
        }
        return decryptedCache[i];
    }

    // Lazily linked call sites, one cell per site, holding either the linked value or the linkage error.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells
                = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError e) {
            this.value = value;
            this.error = e;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError e) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, e));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (result instanceof CallSite) {
                    if (((CallSite) result).getTarget().type().equals(args[2])) {
                        return result;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    // Bootstrap that binds a call site to the string decryptor.
    private static Object bootstrap(MethodHandles.Lookup caller, String name,
                                    MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(EncryptedMessages.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                            (byte) 105, 68),
                            EncryptedMessages.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 105, 67)
                    + name + StringDecoder7.D("",
                    (byte) 105, 68) + type.toString(), e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedMessages.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {
                MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static String decryptName(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptPermission(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptMessageA(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptMessageB(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
}
