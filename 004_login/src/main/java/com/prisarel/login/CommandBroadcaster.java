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
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class CommandBroadcaster extends AbstractSqlTask {

    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static long keySeed;
    private static long keyPartA;
    private static long keyPartB;
    private static long keyPartC;
    private static long keyPartD;
    private static long keyPartE;
    private static long keyPartF;
    private static long keyPartG;
    private static int flagA;
    private static int flagB;
    private static int flagC;
    private static int flagD;
    private static int flagE;
    private static int flagF;
    private static int flagG;
    private static int flagH;
    private static int separatorIndex = (0 >>> 27 | 0 << ~27 + 1) & ~0;
    private static int visibilityFlags;
    private static int emptyArgsLength;
    private static int cacheSize;
    private static int encryptedCount;
    static
    {
        keyPartA = Long.reverse(4350745456832060757L);
        flagA = Integer.reverse(Integer.MIN_VALUE);
        keyPartF = Long.reverse(4350745456832060757L);
        flagD = Integer.reverse(1073741824);
        keyPartG = Long.reverse(4350745456832060757L);
        flagE = 24576 >>> 237 | 24576 << ~237 + 1;
        flagF = (-1 >>> 142 | -1 << -142) & ~0;
        keyPartC = Long.reverse(4350745456832060757L);
        flagB = 256 >>> 102 | 256 << -102;
        keyPartE = Long.reverse(4350745456832060757L);
        flagG = (655360 >>> 49 | 655360 << -49) & ~0;
        flagC = (-1 >>> 8 | -1 << -8) & ~0;
        keyPartD = Long.reverse(4350745456832060757L);
        visibilityFlags = 1610612736 >>> 92 | 1610612736 << -92;
        flagH = -1 >>> 112 | -1 << ~112 + 1;
        keyPartB = Long.reverse(4350745456832060757L);
        emptyArgsLength = Integer.reverse(0);
        cacheSize = 58720256 >>> 247 | 58720256 << ~247 + 1;
        encryptedCount = Integer.reverse(-536870912);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }
    private final String serverName, channelName;

    public CommandBroadcaster(AuthContext authContext, ConnectionConstants connectionConstants, String serverName, String channelName) {
        super(authContext, connectionConstants);
        this.serverName = serverName;
        this.channelName = channelName;
    }

    protected abstract void deliver(FileBackedConfig fileBackedConfig, String hexUUID, String finalMessage);

    @Override
    protected void execute(MessageSender sender) {
        FileBackedConfig fileBackedConfig = new FileBackedConfig(serverName, getSenderType());
        Set<String> keysSet = fileBackedConfig.keys(channelName);
        index = keysSet.size();
        for (String hexUUID : keysSet) {
            try {
                String finalMessage = channelName + decryptSite0(separatorIndex, keyPartA) + hexUUID + decryptSite1(flagA, keyPartF);
                deliver(fileBackedConfig, hexUUID, finalMessage);
            } catch (Exception e) {
                String hexUUIDnull = hexUUID == null ? decryptSite4(flagB, keyPartE) : hexUUID + decryptSite5(flagG & flagC, keyPartD);
                ErrorLogger.log(decryptSite2(flagD, keyPartG) + source.getName() + decryptSite3(flagE & flagF, keyPartC) + hexUUIDnull + decryptSite6(visibilityFlags & flagH, keyPartB), e, new Object[emptyArgsLength]);
            } finally {
                limit++;
            }
        }
        keysSet.clear();
        finish(sender);
    }

    private static Object createCallSite(java.lang.invoke.MethodHandles.Lookup lookup, String callSiteName, MethodType expectedMethodType) {
        try {
            Class<?> currentClass = CommandBroadcaster.class;
            MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 51, 70), currentClass.getClassLoader());
            String methodName = new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8);
            MethodHandle targetHandle = lookup.findStatic(currentClass, methodName, methodType);
            MethodHandle adaptedHandle = targetHandle.asType(expectedMethodType);
            return new MutableCallSite(adaptedHandle);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 51, 70) + callSiteName + StringDecoder7.C("", (byte) 51, 67) + expectedMethodType.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = -6144746726574062028L;
            long currentKey = keySeed ^ 0x3e2be2766bb17aabL;
            Cipher cipherInstance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactoryInstance = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (currentKey >>> 56);
            for (int i = 1; i < 8; i++) {
                desKeyBytes[i] = (byte) (currentKey << (i * 8) >>> 56);
            }
            // The cipher is only prepared here; the strings are decrypted lazily in a(int, long)
            cipherInstance.init(Cipher.DECRYPT_MODE, secretKeyFactoryInstance.generateSecret(new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));
            int encryptedStringsCount = 1;
            for (int index = 0; index < encryptedStringsCount; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 17, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 17, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 17, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 17, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 17, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 17, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 17, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 17, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 17, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 17, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 17, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 17, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 17, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 17, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 17, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 17, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Resolved by name through createCallSite
    private static String a(int arrayIndex, long timestamp) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long secondaryKey = 8L;
        long xorKey1 = secondaryKey ^ timestamp;
        long finalKey = xorKey1 ^ 0x3e2be2766bb17aabL;
        if (decryptedCache[arrayIndex] == null) {
            Cipher cipherInstance;
            SecretKeyFactory secretKeyFactoryInstance;
            try {
                cipherInstance = javax.crypto.Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactoryInstance = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 8, 67));
            }
            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (finalKey >>> 56);
            for (int i = 1; i < 8; i++) {
                desKeyBytes[i] = (byte) (finalKey << (i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new javax.crypto.spec.DESKeySpec(desKeyBytes);
            SecretKey secretKey = secretKeyFactoryInstance.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new javax.crypto.spec.IvParameterSpec(new byte[8]);
            cipherInstance.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            byte[] decodedBytes = java.util.Base64.getDecoder().decode(encryptedStrings[arrayIndex]);
            decryptedCache[arrayIndex] = new String(cipherInstance.doFinal(decodedBytes), StandardCharsets.UTF_8);
        }
        return decryptedCache[arrayIndex];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static MethodHandle bootstrapDecryption() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(CommandBroadcaster.class, "", getBootstrapMethodType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType getBootstrapMethodType() {
        Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType getDecryptionMethodType() {
        Class<?>[] parameterTypes = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decryptSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapDecryption(), MethodHandles.lookup(), "", getDecryptionMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String decryptSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapDecryption(), MethodHandles.lookup(), "", getDecryptionMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String decryptSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapDecryption(), MethodHandles.lookup(), "", getDecryptionMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String decryptSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapDecryption(), MethodHandles.lookup(), "", getDecryptionMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String decryptSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapDecryption(), MethodHandles.lookup(), "", getDecryptionMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String decryptSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapDecryption(), MethodHandles.lookup(), "", getDecryptionMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String decryptSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapDecryption(), MethodHandles.lookup(), "", getDecryptionMethodType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    // Caches each lazily linked call site or handle, together with the error that linking raised
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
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
