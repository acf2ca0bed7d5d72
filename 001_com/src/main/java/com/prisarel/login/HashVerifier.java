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

public class HashVerifier extends PasswordHasher implements PasswordEncoder {

    private static int enabledFlag;

    // Decrypts the string constant at the given index on first use and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        long mixedKey = key ^ 0x71L;
        long desKey = mixedKey ^ 0x554bdb6cfe72b3e9L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (34 + 34), (byte) (11 + 58), (byte) (58 + 25), (byte) (5 + 42), (byte) (15 + 52), (byte) (3 + 63), (byte) (8 + 59), (byte) (17 + 30), (byte) (31 + 49), (byte) (5 + 70), (byte) (54 + 13), (byte) (11 + 72), (byte) (12 + 41), (byte) (68 + 12), (byte) (50 + 47), (byte) (25 + 75), (byte) (60 + 40), (byte) (84 + 21), (byte) (8 + 102), (byte) (16 + 87)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (5 + 64), (byte) (39 + 44)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0487\u0494\u0493\u0456\u0496\u0492\u048d\u0496\u04a1\u0490\u045d\u049b\u049f\u0498\u049b\u04a1\u0463\u07f5\u07e8\u07f1\u07f5\u07f4\u07f9\u07d6\u07f6\u07dd\u07f2\u07e5\u0804\u0807\u07fd", (byte) 37, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];

    }

    private static int partCount;

    private static int failResult;

    private static int hashIndex;

    private static int typeCode;

    private static int encryptedCount;

    private static int secondCode;

    private static long keyHigh;

    private static int saltIndex;

    private static int argCount;

    private static int iterationsIndex;

    private static int cacheSize;

    private static int delimiterMode = (0 >>> 91 | 0 << -91) & ~0;

    private static String[] decryptedStrings;

    private static long keyLow;

    private static long suffixKey;

    private static String[] encryptedStrings;

    private static long delimiterKey = Long.reverse(-6932951744798748759L);

    private static int delimiterMask = (-1 >>> 128 | -1 << ~128 + 1) & ~0;

    private static long bootstrapKey;

    static {
        partCount = Integer.reverse(1610612736);
        failResult = 0 >>> 14 | 0 << -14;
        algorithmIndex = 512 >>> 8 | 512 << -8;
        iterationsIndex = Integer.reverse(-1073741824);
        saltIndex = Integer.reverse(536870912);
        hashIndex = (10 >>> 65 | 10 << ~65 + 1) & ~0;
        enabledFlag = Integer.reverse(0);
        argCount = (0 >>> 185 | 0 << ~185 + 1) & ~0;
        typeCode = Integer.reverse(-2147483648);
        keyHigh = Long.reverse(1281613975525035945L);
        keyLow = Long.reverse(-8214565720323784704L);
        secondCode = Integer.reverse(1073741824);
        suffixKey = Long.reverse(-6932951744798748759L);
        cacheSize = Integer.reverse(-1073741824);
        encryptedCount = (96 >>> 229 | 96 << ~229 + 1) & ~0;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }



    @Override
    public boolean verifyPassword(String plainPassword) {
        return enabledFlag != 0;
    }

    // Bootstrap method: links a call site to the string decryption method
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(HashVerifier.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u051e\u0540\u0542\u0522\u0546\u0565\u055d\u0573\u055f\u052e\u056c\u0562\u0570\u056a\u0533\u0558\u057a\u0579\u0571\u0577\u0571\u0546", (byte) 58, 70), HashVerifier.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04c6\u04d3\u04d2\u0495\u04d5\u04d1\u04cc\u04d5\u04e0\u04cf\u049c\u04da\u04de\u04d7\u04da\u04e0\u04a2\u0834\u0827\u0830\u0834\u0833\u0838\u0815\u0835\u081c\u0831\u0824\u0843\u0846\u083c\u04bc", (byte) 58, 68) + name + StringDecoder7.F("\u0530", (byte) 58, 70) + type.toString(), e);
        }
    }

    private static int algorithmIndex;

    // Fills the table of encrypted string constants
    private static void loadEncryptedStrings() {
        try {
            bootstrapKey = -7642298043782622328L;
            long desKey = bootstrapKey ^ 0x554bdb6cfe72b3e9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (16 + 52), (byte) (22 + 47), (byte) (52 + 31), (byte) (3 + 44), (byte) (62 + 5), (byte) (37 + 29), (byte) (35 + 32), (byte) (45 + 2), (byte) (58 + 22), (byte) (29 + 46), (byte) (39 + 28), (byte) (27 + 56), (byte) (20 + 33), (byte) (14 + 66), (byte) (49 + 48), (byte) (59 + 41), (byte) (35 + 65), (byte) (85 + 20), (byte) (77 + 33), (byte) (48 + 55)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (25 + 43), (byte) (44 + 25), (byte) (3 + 80)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int step = 0, steps = 1; step < steps; ++step) {
                switch (step) {

                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("\u03fd\u0431\u041a\u0439\u0422\u041d\u0446\u0434\u0403\u0406\u0447\u0412", (byte) 7, 67);
                        encryptedStrings[1] = StringDecoder7.C("\u0403\u0444\u0422\u0402\u0416\u0445\u0417\u0443\u0427\u042b\u043f\u040a\u043a\u044d\u0411\u041b\u0420\u040b\u0454\u0448\u0451\u0446\u041d\u041e", (byte) 7, 67);
                        encryptedStrings[2] = StringDecoder7.C("\u0443\u043f\u03fc\u0419\u0421\u0428\u0447\u041e\u0401\u0440\u0437\u0412", (byte) 7, 67);
                        continue;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u052a\u050a\u0538\u050c\u0537\u0515\u052a\u0514\u053a\u04ff\u0516\u050b", (byte) 7, 69);
                        encryptedStrings[1] = StringDecoder7.E("\u04fc\u053d\u051b\u04fb\u050f\u053e\u0510\u053c\u0520\u0524\u0539\u0524\u051e\u0543\u051e\u053b\u0540\u0505\u050e\u0523\u0549\u053f\u0516\u0517", (byte) 7, 69);
                        encryptedStrings[2] = StringDecoder7.A("\u00e3\u00de\u00f0\u00d1\u00f9\u00e6\u00e4\u00e3\u010a\u010f\u00fe\u00d5", (byte) 7, 65);
                        continue;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0537\u050e\u0531\u0527\u0539\u04fd\u0541\u04fc\u0544\u051f\u052f\u053b\u0504\u051f\u051b\u0526\u0534\u0549\u052d\u0547\u051c\u0519\u0516\u0517", (byte) 7, 69);
                        continue;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u03f5\u0420\u0433\u03fd\u03f9\u0426\u0423\u0422\u0421\u0405\u0449\u043d\u043f\u0423\u0426\u0410\u0451\u0428\u0446\u0453\u0437\u0456\u041d\u041e", (byte) 7, 67);
                        continue;
                    default:
                        continue;

                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public String hashPassword(String plainPassword) {
        String algorithm = ConfigSettings.hashAlgorithm.format(new Object[argCount]);
        int iterations = ConfigSettings.hashIterations.asInt();

        return prefixString(typeCode, keyHigh ^ keyLow) + algorithm + separatorString(secondCode, suffixKey) + hashWithSalt(algorithm, iterations, plainPassword);
    }

    @Override
    public boolean matches(String plainPassword, String storedHash) {
        String[] parts = storedHash.split(delimiterString(delimiterMode & delimiterMask, delimiterKey));
        if (parts.length != partCount) {
           return failResult != 0;
        }

        String algorithm = parts[algorithmIndex];
        int iterations = Integer.parseInt(parts[iterationsIndex]);
        int keyLength = getMacOutputBits(algorithm);
        byte[] salt = Base64.getUrlDecoder().decode(parts[saltIndex]);
        byte[] expectedHash = Base64.getUrlDecoder().decode(parts[hashIndex]);
        byte[] actualHash = pbkdf2(algorithm, plainPassword.toCharArray(), salt, iterations, keyLength);
       return constantTimeEquals(expectedHash, actualHash);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    // Lazily linked call sites and bootstrap handles, one cell each
    private static final class CallSiteLinker {

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable ex$) {
                throw new BootstrapMethodError(ex$);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable ex$) {
                throw new BootstrapMethodError(ex$);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }

            LinkageError failure = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                failure = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(cause.getMessage());
            }
            failure.initCause(cause.getCause() == null ? cause : cause.getCause());
            return failure;
        }

        static CallSiteLinker keep(int cellIndex, Object value, LinkageError failure) {
            cells.compareAndSet(cellIndex, null, new CallSiteLinker(value, failure));
            return cells.get(cellIndex);
        }

        final Object value;

        final LinkageError failure;

        CallSiteLinker(Object value, LinkageError failure) {
            this.value = value;
            this.failure = failure;
        }

        Object get() {
            if (failure != null) {
                throw failure;
            }
            return value;
        }

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(4);
    }

    private static String prefixString(int var, long var2) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if(linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch(LinkageError throwable) {
                linker = CallSiteLinker.keep(0, null, throwable);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(var, var2);
        } catch(Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String separatorString(int var, long var2) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if(linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch(LinkageError throwable) {
                linker = CallSiteLinker.keep(2, null, throwable);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(var, var2);
        } catch(Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String delimiterString(int var, long var2) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if(linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch(LinkageError throwable) {
                linker = CallSiteLinker.keep(3, null, throwable);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(var, var2);
        } catch(Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if(linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(HashVerifier.class, "c", bootstrapType()), null);
            } catch(ReflectiveOperationException throwable) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(throwable));
            } catch(LinkageError throwable) {
                linker = CallSiteLinker.keep(1, null, throwable);
            }
        }

        return (MethodHandle)linker.get();
    }

    private static MethodType bootstrapType() {
        Class[] params = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType siteType() {
        Class[] params = new Class[] {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, params);
    }

}
