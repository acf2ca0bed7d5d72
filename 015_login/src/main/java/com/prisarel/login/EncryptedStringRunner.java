package com.prisarel.login;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringRunner {
    final ExecutorService executor = Executors.newFixedThreadPool(poolSize,
            new ThreadFactoryBuilder().setNameFormat(linkedDecrypt(threadNameIndex, threadNameSeedA ^ threadNameSeedB))
                    .build());
    static long cipherKeySeed;
    static long threadNameSeedA;
    static long threadNameSeedB;
    static String[] encryptedStrings;
    static String[] decryptedStrings;
    static int encryptedStringCount;
    static int decryptedStringCount;
    static int threadNameIndex;
    static int[] constants;
    static int poolSize;

    public void execute(Runnable runnable) {
        executor.submit(runnable);
    }

    private static String decrypt(int idx, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        long mask = seed ^ 0x27 ^ 0x74019124644377fcL;
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 54, 68));
                factory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 54, 69));
            } catch (Exception error) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 54, 66));
            }

            byte[] key = new byte[constants[9]];
            key[constants[1]] = (byte) (mask >>> constants[10]);
            for (int index = constants[6]; index < constants[9]; index++) {
                key[index] = (byte) (mask << (index * constants[9]) >>> constants[10]);
                if (StringDecoder7.A("", (byte) 54, 65).length() < 0) {
                    return null;
                }
            }

            cipher.init(constants[11], factory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[constants[9]]));
            decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])),
                    StandardCharsets.UTF_8);
        }

        return decryptedStrings[idx];
    }

    // Bootstrap that links a call site to the string decryption method
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStringRunner.class,
                    StringDecoder7.E("", (byte) 36, 69),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 36, 69),
                            EncryptedStringRunner.class.getClassLoader())).asType(type));
        } catch (Exception error) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.F("", (byte) 36, 70)).append(name)
                    .append(StringDecoder7.C("", (byte) 36, 67))
                    .append(type.toString())), error);
        }
    }

    static {
		initConstants();
        poolSize = Integer.reverse(constants[0]);
        threadNameIndex = constants[1] >>> constants[2] | constants[1] << -constants[2];
        threadNameSeedA = Long.reverse(-8245125274124620882L);
        threadNameSeedB = Long.reverse(-2017612633061982208L);
        int sub = constants[4] ^ constants[5];
        decryptedStringCount = (constants[3] >>> constants[4] | constants[3] << (sub + constants[6])) & constants[5];
        encryptedStringCount = (constants[7] >>> constants[8]
                | constants[7] << ((constants[8] ^ constants[5]) + constants[6])) & constants[5];
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
		initCipher();
    }

    static void initConstants() {
        constants = new int[12];
        constants[0] = ~0x6ba5 & 0x10006ba5;
        constants[1] = ((77 + 142 - 75 + 33) ^ (136 + 49 - 122 + 89))
                & (49 ^ 79 ^ (94 ^ 9) ^ -StringDecoder7.E("", (byte) 29, 69).length());
        constants[2] = ((0x99 ^ 0x8e) + (0x57 ^ 0x13) - (0x4a ^ 0x74) + (0x21 ^ 0x42));
        constants[3] = ~0x7ba1 & 0x807ba1;
        constants[4] = ((0xaa ^ 0x89) + (3 + 112 - 11 + 27) - (0x7a ^ 0x34) + (0x1a ^ 0x45));
        constants[5] = -StringDecoder7.E("", (byte) 29, 69).length();
        constants[6] = StringDecoder7.F("", (byte) 29, 70).length();
        constants[7] = -(~0xa03 & 0x7b1f) & (~0x24 & 0x793f);
        constants[8] = (0xa1 ^ 0xb7) ^ (0x70 ^ 0x6d);
        constants[9] = 0x55 ^ 0x5d;
        constants[10] = 0x62 ^ 0x5a;
        constants[11] = StringDecoder7.A("", (byte) 29, 65).length();
    }

    static void initCipher() {
        try {
            cipherKeySeed = 8491304924300626353L;
            long mask = cipherKeySeed ^ 0x74019124644377fcL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 3, 69));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 3, 65));

            byte[] key = new byte[constants[9]];
            key[constants[1]] = (byte) (mask >>> constants[10]);
            for (int index = constants[6]; index < constants[9]; index++) {
                key[index] = (byte) (mask << (index * constants[9]) >>> constants[10]);
            }

            cipher.init(constants[11], factory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[constants[9]]));

            for (int index = constants[1]; index < constants[6]; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[constants[1]] = StringDecoder7.A("", (byte) 3, 65);
                        if (StringDecoder7.B("", (byte) 3, 66).length()
                                >= StringDecoder7.E("", (byte) 3, 69).length()) {
                            return;
                        }
                        break;
                    case 1:
                        encryptedStrings[constants[1]] = StringDecoder7.C("", (byte) 3, 67);
                        if (StringDecoder7.D("", (byte) 3, 68).length() < 0) {
                            return;
                        }
                        break;
                    case 2:
                        encryptedStrings[constants[1]] = StringDecoder7.A("", (byte) 3, 65);
                        if (StringDecoder7.F("", (byte) 3, 70).length() < 0) {
                            return;
                        }
                        break;
                    case 4:
                        encryptedStrings[constants[1]] = StringDecoder7.B("", (byte) 3, 66);
                        break;
                }
                if (StringDecoder7.D("", (byte) 3, 68).length() < 0) {
                    return;
                }
            }
            if (((0x1b ^ 0x25 ^ (0xd9 ^ 0xbe)) & (0x7c ^ 0x32 ^ (0x98 ^ 0x8f)
                    ^ -StringDecoder7.C("", (byte) 3, 67).length())) > ((0xea ^ 0xa9
                    ^ (0x1e ^ 0x1a)) & (63 + 117 - -38 + 24 ^ 97 + 24 - 29 + 89
                    ^ -StringDecoder7.B("", (byte) 3, 66).length()))) {
                return;
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Links the decryption call once through the bootstrap and caches the call site or its error
    private static String linkedDecrypt(int index, long mask) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static MethodHandle decryptHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedStringRunner.class, "", lookupType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType lookupType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }

        static CallLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        Object get() { if (error != null) throw error; return value; }

        static Object site(MethodHandle factory, Object... args) {
            try {
                Object site = factory.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error error) { throw error; }
            catch (Throwable throwable) { throw new BootstrapMethodError(throwable); }
        }

        static Object constant(MethodHandle probe, Object... args) {
            try {
                if (probe.type().parameterCount() < 2 || probe.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(probe.invokeWithArguments(args));
            } catch (Error error) { throw error; }
            catch (Throwable throwable) { throw new BootstrapMethodError(throwable); }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) linkage = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) linkage = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) linkage = new NoSuchFieldError(error.getMessage());
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
