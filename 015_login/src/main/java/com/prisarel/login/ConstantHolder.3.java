package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConstantHolder {

    private static long keySeedHigh;
    private static long keySeedLow;
    private static long keySeed;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static int base64CloseIndex;
    private static int base64ErrorCloseIndex;
    private static int digestCloseIndex;
    private static int digestErrorCloseIndex;
    private static int copyInputCloseIndex;
    private static int copyInputErrorCloseIndex;
    private static int copyOutputCloseIndex;
    private static int copyOutputErrorCloseIndex;
    private static int listStartIndex;
    private static int linkOptionCount;
    private static int spareTrue;
    private static int spareZero;
    private static int idleZero;
    private static int blankZero;
    private static int quietZero;
    private static int rotatedZero;
    private static int maskedZero;
    private static int paddingZero;
    private static int trueCode;
    private static int falseCode;
    private static int falseCode2;
    private static int oldFileCode;
    private static int existingFileResult;
    private static int falseResult1;
    private static int emptyResult;
    private static int overwriteFlag;
    private static int keyInt;
    private static int stringCount;
    private static int stringTableSize;
    private static int[] constants;

    static {
        initConstants();
        keyInt = Integer.reverse(constants[0]);
        keySeedHigh = Long.reverse(-4261747094562705214L);
        keySeedLow = Long.reverse(-4467570830351532032L);
        listStartIndex = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3];
        spareZero = Integer.reverse(constants[0]);
        base64CloseIndex = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3];
        base64ErrorCloseIndex = constants[0] >>> constants[4] | constants[0] << -constants[4];
        digestCloseIndex = constants[0] >>> constants[5] | constants[0] << -constants[5];
        digestErrorCloseIndex = (constants[0] >>> constants[6] | constants[0] << (constants[6] ^ constants[2]) + constants[3]) & constants[2];
        trueCode = Integer.reverse(Integer.MIN_VALUE);
        copyOutputCloseIndex = Integer.reverse(constants[0]);
        copyInputCloseIndex = Integer.reverse(constants[0]);
        copyOutputErrorCloseIndex = Integer.reverse(constants[0]);
        copyInputErrorCloseIndex = constants[0] >>> constants[7] | constants[0] << (constants[7] ^ constants[2]) + constants[3];
        falseCode2 = Integer.reverse(constants[0]);
        maskedZero = (constants[0] >>> constants[8] | constants[0] << (constants[8] ^ constants[2]) + constants[3]) & constants[2];
        quietZero = Integer.reverse(constants[0]);
        spareTrue = Integer.reverse(Integer.MIN_VALUE);
        rotatedZero = constants[0] >>> constants[9] | constants[0] << -constants[9];
        blankZero = Integer.reverse(constants[0]);
        emptyResult = (constants[0] >>> constants[10] | constants[0] << (constants[10] ^ constants[2]) + constants[3]) & constants[2];
        idleZero = Integer.reverse(constants[0]);
        paddingZero = (constants[0] >>> constants[11] | constants[0] << (constants[11] ^ constants[2]) + constants[3]) & constants[2];
        overwriteFlag = Integer.reverse(constants[0]);
        existingFileResult = Integer.reverse(Integer.MIN_VALUE);
        falseResult1 = (constants[0] >>> constants[12] | constants[0] << (constants[12] ^ constants[2]) + constants[3]) & constants[2];
        linkOptionCount = Integer.reverse(constants[0]);
        oldFileCode = (constants[13] >>> constants[14] | constants[13] << (constants[14] ^ constants[2]) + constants[3]) & constants[2];
        falseCode = Integer.reverse(constants[0]);
        stringCount = constants[15] >>> constants[16] | constants[15] << (constants[16] ^ constants[2]) + constants[3];
        stringTableSize = (constants[17] >>> constants[18] | constants[17] << -constants[18]) & constants[2];
        decodedStrings = new String[stringCount];
        encodedStrings = new String[stringTableSize];
        try {
            initStrings();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    // Decrypts the string table entry at the given index once and caches it.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        long mixedKey = key ^ 0x43L ^ 0x7aa8e0c722f0b36cL;

        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(TextVault.transformation("", (byte) 14, 67));
                secretKeyFactory = SecretKeyFactory.getInstance(TextStore.keyAlgorithm("", (byte) 14, 70));
            } catch (Exception e) {
                throw new RuntimeException(TextBank.cryptoFailure("", (byte) 14, 70));
            }
            "".length();
            if (TextPool.cacheGuard("", (byte) 14, 69).length() <= -TextCache.cacheBound("", (byte) 14, 66).length()) {
                return null;
            }
            byte[] byteKey = new byte[8];
            byteKey[0] = (byte) (mixedKey >>> 56);

            for (int i = constants[3]; i < 8; i++) {
                byteKey[i] = (byte) ((mixedKey << i * 8) >>> 56);
                "".length();
                if (null != null) {
                    return null;
                }
            }

            cipher.init(constants[21],
                    secretKeyFactory.generateSecret(new DESKeySpec(byteKey)),
                    new IvParameterSpec(new byte[8])
            );
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initStrings() throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException {
        keySeed = 4831958085266103075L;
        long key = keySeed ^ 0x7aa8e0c722f0b36cL;

        Cipher cipher = Cipher.getInstance(TextLedger.transformation("", (byte) 37, 68));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(TextArchive.keyAlgorithm("", (byte) 37, 69));

        byte[] byteKey = new byte[8];
        byteKey[0] = (byte) (key >>> 56);

        for (int i = constants[3]; i < 8; i++) {
            byteKey[i] = (byte) ((key << i * 8) >>> 56);
            "".length();
            if (TextPool.loopGuard("", (byte) 37, 65).length() < -TextReserve.loopBound("", (byte) 37, 67).length()) {
                return;
            }
        }

        cipher.init(constants[21],
                secretKeyFactory.generateSecret(new DESKeySpec(byteKey)),
                new IvParameterSpec(new byte[8])
        );

        int entryCount = constants[3];
        for (int i = constants[0]; i < entryCount; i++) {
            switch (i) {
                case 0:
                    encodedStrings[0] = TextHoard.tableEntry("", (byte) 37, 68);
                    "".length();
                    if (TextArchive.entryGuard("", (byte) 37, 68).length() == 0) {
                        return;
                    }
                    break;
                case 1:
                    encodedStrings[0] = TextPool.tableEntry("", (byte) 37, 67);
                    "".length();
                    if ((0x10 ^ 0x56 ^ (0x15 ^ 0x57)) != (42 + 103 - 77 + 90 ^ 146 + 85 - 130 + 53)) {
                        return;
                    }
                    break;
                case 2:
                    encodedStrings[0] = TextVault.tableEntry("", (byte) 37, 65);
                    "".length();
                    if (((0xba ^ 0xbf ^ (0x47 ^ 8)) & (15 + 97 - 62 + 88 ^ 44 + 27 - 1 + 122
                            ^ -TextPool.switchGuard("", (byte) 37, 66).length())) != 0) {
                        return;
                    }
                    break;
                case 4:
                    encodedStrings[0] = TextVault.tableEntry("", (byte) 37, 65);
                    break;
            }
            "".length();
            if ((0x98 ^ 0x9c) <= TextDepot.methodName("", (byte) 37, 67).length()) {
                return;
            }
        }
        "".length();
        if (TextStash.endGuard("", (byte) 37, 65).length() == TextTrove.endBound("", (byte) 37, 68).length()) {
            return;
        }
    }

    @CheckReturnValue
    public static InputStream base64Stream(String string, Charset charset) {
        return new ByteArrayInputStream(Base64.getDecoder().decode(string.getBytes(charset)));
    }

    public static InputStream utf8Stream(String string) {
        return base64Stream(string, StandardCharsets.UTF_8);
    }

    public static boolean createFile(File file, boolean overwrite) throws IOException {
        if (!overwrite && file.exists())
            return existingFileResult != 0;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return falseResult1 != 0;
        }
        return file.createNewFile();
    }

    public static boolean prepareFile(File file) throws IOException {
        return createFile(file, overwriteFlag != 0);
    }

    public static boolean copyFile(File source, File to) throws IOException {
        if (prepareFile(to)) {
            InputStream in = new FileInputStream(source);
            int result;
            try {
                OutputStream out = new FileOutputStream(to);
                try {
                    StreamUtils.copy(in, out);
                    result = trueCode;
                } catch (Throwable e) {
                    if (Collections.singletonList(out).get(copyOutputErrorCloseIndex) != null) {
                        out.close();
                    }
                    throw e;
                }
                if (Collections.singletonList(out).get(copyOutputCloseIndex) != null) {
                    out.close();
                }
            } catch (Throwable e) {
                if (Collections.singletonList(in).get(copyInputErrorCloseIndex) != null) {
                    in.close();
                }
                throw e;
            }
            if (Collections.singletonList(in).get(copyInputCloseIndex) != null) {
                in.close();
            }
            return (result & 1) != 0;
        }
        return falseCode2 != 0;
    }

    public static String fileToBase64(File file) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(file);
        String encoded;
        try {
            byte[] bytes = StreamUtils.readAllBytes(fileInputStream);
            encoded = new String(Base64.getEncoder().encode(bytes));
        } catch (Throwable e) {
            if (Collections.singletonList(fileInputStream).get(base64ErrorCloseIndex) != null) {
                fileInputStream.close();
            }
            throw e;
        }
        if (Collections.singletonList(fileInputStream).get(base64CloseIndex) != null) {
            fileInputStream.close();
        }
        return encoded;
    }

    private static void initConstants() {
        constants = new int[22];
        constants[0] = 0;
        constants[1] = 117;
        constants[2] = -TextCrate.maskText("", (byte) 82, 67).length();
        constants[3] = TextStore.offsetText("", (byte) 82, 68).length();
        constants[4] = 174;
        constants[5] = 93;
        constants[6] = 65;
        constants[7] = 53;
        constants[8] = 33;
        constants[9] = 60;
        constants[10] = 49;
        constants[11] = 12;
        constants[12] = 152;
        constants[13] = 64;
        constants[14] = 102;
        constants[15] = 65536;
        constants[16] = 240;
        constants[17] = 127 + TextHoard.countText("", (byte) 82, 67).length();
        constants[18] = 7;
        constants[19] = 8;
        constants[20] = 56;
        constants[21] = TextBank.modeText("", (byte) 82, 67).length();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConstantHolder.class, TextDepot.methodName("", (byte) 100, 67), MethodType.fromMethodDescriptorString(TextChest.methodDescriptor("", (byte) 100, 69), ConstantHolder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(TextRecord.lookupFailure("", (byte) 100, 65) + name + TextLedger.separator("", (byte) 100, 69) + type.toString(), e);
        }
    }

    public static File getCodeLocation(Class<?> clazz) {
        try {
            return new File(URLDecoder.decode(clazz.getProtectionDomain().getCodeSource().getLocation().getPath(), decryptLinked(keyInt, keySeedHigh ^ keySeedLow)));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean isOlderThan(File file, long mills) throws IOException {
        long createdAt = Files.readAttributes(file.toPath(), BasicFileAttributes.class, new LinkOption[linkOptionCount]).creationTime().toMillis();
        int result;
        if (compare(System.currentTimeMillis() - createdAt, mills) >= 0) {
            result = oldFileCode;
            "".length();
            if (((0x1b ^ 0x55) & ~(0x56 ^ 0x18)) >= (0x86 ^ 0x82)) {
                return ((0x59 ^ 0x75) & ~(0x76 ^ 0x5a) & 1) != 0;
            }
        } else {
            result = falseCode;
        }
        return (result & 1) != 0;
    }

    public static List<Path> listFiles(File root) {
        List<Path> files = new ArrayList<>();

        if (root.exists() && root.isDirectory()) {
            File[] children = root.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        files.addAll(listFilesRecursive(child));
                        "".length();
                        "".length();
                        if (-TextDepot.directoryGuard("", (byte) 107, 66).length() >= 0) {
                            return null;
                        }
                    } else {
                        files.add(child.toPath());
                        "".length();
                    }
                    "".length();
                    if (TextShelf.iterationGuard("", (byte) 107, 65).length() <= TextChest.iterationBound("", (byte) 107, 70).length()) {
                        return null;
                    }
                }
            }
        }

        return files;
    }

    public static List<Path> listFilesRecursive(File directory) {
        return listFiles(directory);
    }

    public static String digestFile(File file, MessageDigest algorithm) throws IOException {
        BufferedInputStream input = new BufferedInputStream(new FileInputStream(file));
        String digest;
        try {
            digest = StreamUtils.digestToHex(input, algorithm);
        } catch (Throwable e) {
            if (Collections.singletonList(input).get(digestErrorCloseIndex) != null) {
                input.close();
            }
            throw e;
        }
        if (Collections.singletonList(input).get(digestCloseIndex) != null) {
            input.close();
        }
        return digest;
    }

    private static int compare(long a, long b) {
        return Long.compare(a, b);
    }

    // Resolves the decryption call site through the bootstrap method once, then invokes it.
    private static String decryptLinked(int value, long key) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) try {
            linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError error) {
            linked = CallLinkage.keep(0, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) try {
            linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(ConstantHolder.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException error) {
            linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
        } catch (LinkageError error) {
            linked = CallLinkage.keep(1, null, error);
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static final class CallLinkage {

        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError cause) {
            this.value = value;
            this.error = cause;
        }

        static CallLinkage keep(int position, Object value, LinkageError error) {
            cells.compareAndSet(position, null, new CallLinkage(value, error));
            return cells.get(position);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable bsmThrowable) {
                throw new BootstrapMethodError(bsmThrowable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();

            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable bsmThrowable) {
                throw new BootstrapMethodError(bsmThrowable);
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error)
                throws T {
            throw (T) error;
        }
    }

}
