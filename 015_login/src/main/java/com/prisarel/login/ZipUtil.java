package com.prisarel.login;

import com.prisarel.login.lib.zip4j.ZipFile;

import java.io.File;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ZipUtil {

    private static long keyLong;

    static int seedHigh;

    static int seedLow;

    static long keyMask;

    static String[] decryptedStrings;

    static int decryptedCount;

    static int encryptedCount;

    static int[] constants;

    static String[] encryptedStrings;

    static void initConstants() {
        int index = 0;
        ZipUtil.constants = new int[10];
        ZipUtil.constants[index++] = (1 + 124 - 8 + 26 ^ 87 + 49 - 25 + 35) & (0x6d ^ 0x9 ^ (0x2a ^ 0x53) ^ -StringDecoder7.F("", (byte) 45, 70).length());
        ZipUtil.constants[index++] = -StringDecoder7.A("", (byte) 45, 65).length();
        ZipUtil.constants[index++] = 0x7b ^ 0x34 ^ (0 ^ 0xf);
        ZipUtil.constants[index++] = 0xf3 ^ 0xb5;
        ZipUtil.constants[index++] = StringDecoder7.B("", (byte) 45, 66).length();
        ZipUtil.constants[index++] = ~0x57bc & 0x457bc;
        ZipUtil.constants[index++] = 0xb8 ^ 0xb1 ^ (0x95 ^ 0xae);
        ZipUtil.constants[index++] = 0x78 ^ 0x70;
        ZipUtil.constants[index++] = 0xd2 ^ 0xa9 ^ (0xd6 ^ 0x95);
        ZipUtil.constants[index++] = StringDecoder7.F("", (byte) 45, 70).length();
    }

    static {
        initConstants();
        seedLow = Integer.reverse(ZipUtil.constants[0]);
        seedHigh = Integer.reverse(ZipUtil.constants[1]);
        keyMask = Long.reverse(3932465758168005018L);
        ZipUtil.decryptedCount = (ZipUtil.constants[2] >>> ZipUtil.constants[3] | ZipUtil.constants[2] << (ZipUtil.constants[3] ^ ZipUtil.constants[1]) + ZipUtil.constants[4]) & ZipUtil.constants[1];
        ZipUtil.encryptedCount = (ZipUtil.constants[5] >>> ZipUtil.constants[6] | ZipUtil.constants[5] << -ZipUtil.constants[6]) & ZipUtil.constants[1];
        ZipUtil.decryptedStrings = new String[ZipUtil.decryptedCount];
        ZipUtil.encryptedStrings = new String[ZipUtil.encryptedCount];
        initCipher();
    }

    public static void unzip(File zipFile, File output) {
        new ZipFile(zipFile).extractAll(output.toString());
    }

    // Builds the DES key and fills the encrypted string table
    static void initCipher() {
        ZipUtil.keyLong = 6457527969869416744L;
        long key = ZipUtil.keyLong ^ 0xc9c10cb8df366d67L;
        try {
            Cipher cipher;
            cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 106, 68));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 106, 65));
            byte[] keyBytes = new byte[ZipUtil.constants[7]];
            keyBytes[ZipUtil.constants[0]] = (byte) (key >>> ZipUtil.constants[8]);
            for (int i = ZipUtil.constants[4]; i < ZipUtil.constants[7]; i++) {
                keyBytes[i] = (byte) (key << i * ZipUtil.constants[7] >>> ZipUtil.constants[8]);
                "".length();
                if (StringDecoder7.D("", (byte) 106, 68).length() <= StringDecoder7.C("", (byte) 106, 67).length())
                    return;
            }
            cipher.init(ZipUtil.constants[9], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[ZipUtil.constants[7]]));
            for (int i = ZipUtil.constants[0]; i < ZipUtil.constants[4]; i++) {
                switch (i) {
                    case 1:
                        ZipUtil.encryptedStrings[ZipUtil.constants[0]] = StringDecoder7.B("", (byte) 106, 66);
                        "".length();
                        if (((0x27 ^ 0x2b ^ (0x7d ^ 0x43)) & (175 + 62 - 17 + 21 ^ 85 + 9 - 83 + 184 ^ -StringDecoder7.A("", (byte) 106, 65).length())) >= StringDecoder7.C("", (byte) 106, 67).length())
                            return;
                        break;
                    case 2:
                        ZipUtil.encryptedStrings[ZipUtil.constants[0]] = StringDecoder7.E("", (byte) 106, 69);
                        "".length();
                        if (StringDecoder7.D("", (byte) 106, 68).length() > (115 + 119 - 201 + 150 ^ 31 + 79 - 82 + 151))
                            return;
                        break;
                    case 0:
                        ZipUtil.encryptedStrings[ZipUtil.constants[0]] = StringDecoder7.D("", (byte) 106, 68);
                        "".length();
                        if (((0x97 ^ 0xa8 ^ (0x52 ^ 0x35)) & (0x82 ^ 0xbc ^ (0xc4 ^ 0xa2) ^ -StringDecoder7.B("", (byte) 106, 66).length())) != 0)
                            return;
                        break;
                    case 4:
                        ZipUtil.encryptedStrings[ZipUtil.constants[0]] = StringDecoder7.F("", (byte) 106, 70);
                        break;
                }
                "".length();
                if (-StringDecoder7.B("", (byte) 106, 66).length() > ((0xce ^ 0x9a) & ~(6 ^ 0x52)))
                    return;
            }
            "".length();
            if ((103 + 90 - 109 + 58 ^ 39 + 29 - -21 + 49) != (49 + 59 - 26 + 68 ^ 43 + 27 - -13 + 63))
                return;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        Object result = null;
        try {
            MutableCallSite callSite = new MutableCallSite(caller.findStatic(ZipUtil.class, StringDecoder7.A("", (byte) 65, 65), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 65, 70), ZipUtil.class.getClassLoader())).asType(type));
            result = callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 65, 69) + name + StringDecoder7.B("", (byte) 65, 66) + type.toString(), e);
        }
        return result;
    }

    public static void zipFiles(List<File> paths, File zipOutput) {
        ArgumentChecker.check(link(seedLow & seedHigh, keyMask), paths);
        ZipFile zip = new ZipFile(zipOutput);
        zip.addFiles(paths);
    }

    // Decrypts the string at the given index once and caches it
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 68L;
        key ^= 0xc9c10cb8df366d67L;
        if (ZipUtil.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 39, 70));
                factory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 39, 67));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 39, 69));
            }
            "".length();
            if ((0xae ^ 0xaa) < (0x4c ^ 0x48))
                return null;
            byte[] keyBytes = new byte[ZipUtil.constants[7]];
            keyBytes[ZipUtil.constants[0]] = (byte) (key >>> ZipUtil.constants[8]);
            for (int i = ZipUtil.constants[4]; i < ZipUtil.constants[7]; i++) {
                keyBytes[i] = (byte) (key << i * ZipUtil.constants[7] >>> ZipUtil.constants[8]);
                "".length();
                if (-StringDecoder7.F("", (byte) 39, 70).length() > 0)
                    return null;
            }
            cipher.init(ZipUtil.constants[9], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[ZipUtil.constants[7]]));
            ZipUtil.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ZipUtil.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return ZipUtil.decryptedStrings[index];
    }

    public static void addToZip(File source, File zipOutput) {
        ZipFile zip = new ZipFile(zipOutput);
        if (source.isDirectory()) {
            zip.addFolder(source);
            "".length();
            if (StringDecoder7.D("", (byte) 68, 68).length() < 0)
                return;
        } else {
            zip.addFile(source);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Lazily links the bootstrap call site and invokes its target
    private static String link(int siteIndex, long key) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null)
            try {
                linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(0, null, e);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteIndex, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null)
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup()
                        .findStatic(ZipUtil.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(1, null, e);
            }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallLinkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectionFailure) {
            if (reflectionFailure.getCause() instanceof LinkageError)
                return (LinkageError) reflectionFailure.getCause();
            LinkageError error = new IncompatibleClassChangeError(reflectionFailure.getMessage());
            if (reflectionFailure instanceof IllegalAccessException)
                error = new IllegalAccessError(reflectionFailure.getMessage());
            if (reflectionFailure instanceof NoSuchMethodException)
                error = new NoSuchMethodError(reflectionFailure.getMessage());
            if (reflectionFailure instanceof NoSuchFieldException)
                error = new NoSuchFieldError(reflectionFailure.getMessage());
            error.initCause((reflectionFailure.getCause() == null) ? reflectionFailure : reflectionFailure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
