package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.OpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FileUtils2 {

    private static int decryptedCount;

    private static int extractNotCreated;

    private static int base64CloseIndex;

    private static int writeCloseIndex;

    private static int encryptedCount;

    private static int base64OpenOptionCount;

    private static int base64FailCloseIndex;

    private static long charsetKeyPart2;

    private static int tooNewResult;

    private static int formatArgIndex;

    private static String[] encryptedStrings;

    private static int allBitsMask;

    private static int copyOutputFailCloseIndex;

    private static int copySucceeded;

    private static int singlePartLength;

    private static int missingResourceIndex;

    private static int copyNotCreated;

    private static int trimmedParts;

    private static String[] decryptedStrings;

    private static long separatorKeyPart1;

    private static int copyInputFailCloseIndex;

    private static int digestCloseIndex;

    private static long separatorKeyPart2;

    private static int copyOutputOptionCount;

    private static int firstCounter;

    private static int extractEarlyCloseIndex;

    private static int firstPartIndex;

    private static int separatorIndex;

    private static int linkOptionCount;

    private static int existingResult;

    private static int writeOptionCount;

    private static long missingResourceKey;

    private static int joinerIndex;

    private static int writeFailCloseIndex;

    private static int formatArgCount;

    private static int digestOpenOptionCount;

    private static int extractFailCloseIndex;

    private static long joinerKey;

    private static long stringKeySeed;

    private static int copyInputOptionCount;

    private static int extractCloseIndex;

    private static int copyOutputCloseIndex;

    private static int extractSucceeded;

    private static int copyInputCloseIndex;

    private static int firstChildIndex;

    private static long charsetKeyPart1;

    private static int charsetIndex = (
        0 >>> 12 | 0 << ~12 + 1

    ) & ~0;

    private static int defaultOverwrite;

    private static int parentFailedResult;

    private static int digestFailCloseIndex;

    private static int oldEnoughResult;

    static {
        charsetKeyPart1 = Long.reverse(4670699183353823201L);
        charsetKeyPart2 = Long.reverse(3891110078048108544L);
        separatorIndex = Integer.reverse(Integer.MIN_VALUE);
        separatorKeyPart1 = Long.reverse(4670699183353823201L);
        separatorKeyPart2 = Long.reverse(3891110078048108544L);
        singlePartLength = 1048576 >>> 52 | 1048576 << -52;
        joinerIndex = Integer.reverse(1073741824);
        allBitsMask = (-1 >>> 244 | -1 << ~244 + 1) & ~0;
        joinerKey = Long.reverse(8561809261401931745L);
        firstPartIndex = Integer.reverse(0);
        trimmedParts = Integer.reverse(Integer.MIN_VALUE);
        firstCounter = 0 >>> 58 | 0 << -58;
        formatArgCount = (16777216 >>> 56 | 16777216 << -56) & ~0;
        formatArgIndex = (0 >>> 196 | 0 << -196) & ~0;
        firstChildIndex = 0 >>> 173 | 0 << -173;
        base64OpenOptionCount = Integer.reverse(0);
        base64CloseIndex = Integer.reverse(0);
        base64FailCloseIndex = (0 >>> 177 | 0 << ~177 + 1) & ~0;
        digestOpenOptionCount = (0 >>> 40 | 0 << ~40 + 1) & ~0;
        digestCloseIndex = (0 >>> 33 | 0 << -33) & ~0;
        digestFailCloseIndex = Integer.reverse(0);
        copyInputOptionCount = Integer.reverse(0);
        copyOutputOptionCount = Integer.reverse(0);
        copySucceeded = (16 >>> 228 | 16 << -228) & ~0;
        copyOutputCloseIndex = 0 >>> 182 | 0 << ~182 + 1;
        copyInputCloseIndex = Integer.reverse(0);
        copyOutputFailCloseIndex = Integer.reverse(0);
        copyInputFailCloseIndex = 0 >>> 104 | 0 << -104;
        copyNotCreated = Integer.reverse(0);
        missingResourceIndex = Integer.reverse(-1073741824);
        missingResourceKey = Long.reverse(8561809261401931745L);
        extractNotCreated = (0 >>> 94 | 0 << -94) & ~0;
        extractEarlyCloseIndex = (0 >>> 54 | 0 << -54) & ~0;
        extractSucceeded = Integer.reverse(Integer.MIN_VALUE);
        extractCloseIndex = Integer.reverse(0);
        extractFailCloseIndex = Integer.reverse(0);
        writeOptionCount = Integer.reverse(0);
        writeCloseIndex = 0 >>> 23 | 0 << ~23 + 1;
        writeFailCloseIndex = (0 >>> 2 | 0 << -2) & ~0;
        defaultOverwrite = Integer.reverse(0);
        existingResult = (8 >>> 3 | 8 << -3) & ~0;
        parentFailedResult = Integer.reverse(0);
        linkOptionCount = Integer.reverse(0);
        oldEnoughResult = Integer.reverse(Integer.MIN_VALUE);
        tooNewResult = Integer.reverse(0);
        decryptedCount = (8388608 >>> 53 | 8388608 << ~53 + 1) & ~0;
        encryptedCount = Integer.reverse(536870912);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    @CheckReturnValue
    public static BufferedOutputStream newBufferedOutput(File file, OpenOption... options) throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), options));
    }

    public static String readFileAsBase64(File file) throws IOException {
        InputStream stream = openBufferedInput(file, new OpenOption[base64OpenOptionCount]);
        String encoded;
        try {
            byte[] data = ResourceUtil.readAll(stream);
            encoded = new String(Base64.getEncoder().encode(data));
        } catch (Throwable e) {
            if (Collections.singletonList(stream).get(base64FailCloseIndex) != null) {
                stream.close();
            }
            throw e;
        }
        if (Collections.singletonList(stream).get(base64CloseIndex) != null) {
            stream.close();
        }
        return encoded;
    }

    public static String getBaseName(File file) {
        String name = file.getName();
        String[] splitted = name.split(decodeString0(separatorIndex, separatorKeyPart1 ^ separatorKeyPart2));
        if (splitted.length == singlePartLength) {
            return name;
        }
        return String.join(decodeString1(joinerIndex & allBitsMask, joinerKey),
                Arrays.copyOfRange(splitted, firstPartIndex, splitted.length - trimmedParts));
    }

    public static boolean isOlderThan(File file, long ms) throws IOException {
        long createdAt = Files.readAttributes(file.toPath(), BasicFileAttributes.class, new LinkOption[linkOptionCount])
                .creationTime().toMillis();
        return System.currentTimeMillis() - createdAt >= ms ? (oldEnoughResult & 1) != 0 : (tooNewResult & 1) != 0;
    }

    @CheckReturnValue
    public static BufferedInputStream openBufferedInput(File file, OpenOption... options) throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), options));
    }

    public static File getClassLocation(Class<?> clazz) {
        try {
            String path = URLDecoder.decode(clazz.getProtectionDomain().getCodeSource().getLocation().getPath(),
                    decodeString2(charsetIndex, charsetKeyPart1 ^ charsetKeyPart2));
            return new File(path);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean extractResource(String resourceName, File outFile) throws IOException {
        InputStream stream = ResourceUtil.openResource(resourceName);
        int notCreated;
        created: {
            int succeeded;
            try {
                if (stream == null) {
                    throw new IOException(decodeString3(missingResourceIndex, missingResourceKey) + resourceName);
                }
                if (!createFile(outFile)) {
                    notCreated = extractNotCreated;
                    break created;
                }
                copyStreamToFile(stream, outFile);
                succeeded = extractSucceeded;
            } catch (Throwable e) {
                if (Collections.singletonList(stream).get(extractFailCloseIndex) != null) {
                    stream.close();
                }
                throw e;
            }
            if (Collections.singletonList(stream).get(extractCloseIndex) != null) {
                stream.close();
            }
            return (succeeded & 1) != 0;
        }
        if (Collections.singletonList(stream).get(extractEarlyCloseIndex) != null) {
            stream.close();
        }
        return (notCreated & 1) != 0;
    }

    // Bootstrap for the string call sites: binds them to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(FileUtils2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 34, 70), FileUtils2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 34, 65) + name + StringDecoder7.F("", (byte) 34, 70)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

    public static void copyStreamToFile(InputStream input, File out) {
        try {
            BufferedOutputStream fileToWrite = newBufferedOutput(out, new OpenOption[writeOptionCount]);
            try {
                ResourceUtil.copyAll(input, fileToWrite);
            } catch (Throwable e) {
                if (Collections.singletonList(fileToWrite).get(writeFailCloseIndex) != null) {
                    fileToWrite.close();
                }
                throw e;
            }
            if (Collections.singletonList(fileToWrite).get(writeCloseIndex) != null) {
                fileToWrite.close();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static boolean createFile(File file) throws IOException {
        return createFile(file, defaultOverwrite != 0);
    }

    // Without overwrite an existing file counts as created.
    public static boolean createFile(File file, boolean overwrite) throws IOException {
        if (!overwrite && file.exists()) {
            return existingResult != 0;
        }
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
            return parentFailedResult != 0;
        }
        return file.createNewFile();
    }

    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                File[] children = files;
                int length = children.length;
                for (int index = firstChildIndex; index < length; index++) {
                    deleteRecursively(children[index]);
                }
            }
        }
        return file.delete();
    }

    // Formats a counter into the pattern until a name beside the given file is free.
    public static File nextAvailableFile(File parent, String formatPattern) {
        int counter = firstCounter;
        File parentFile = parent.getParentFile();
        File file;
        do {
            Object[] args = new Object[formatArgCount];
            args[formatArgIndex] = counter++;
            file = new File(parentFile, String.format(formatPattern, args));
        } while (file.exists());
        return file;
    }

    public static String digestFile(File file, MessageDigest digest) throws IOException {
        BufferedInputStream stream = openBufferedInput(file, new OpenOption[digestOpenOptionCount]);
        String hex;
        try {
            hex = ResourceUtil.digestToHex(stream, digest);
        } catch (Throwable e) {
            if (Collections.singletonList(stream).get(digestFailCloseIndex) != null) {
                stream.close();
            }
            throw e;
        }
        if (Collections.singletonList(stream).get(digestCloseIndex) != null) {
            stream.close();
        }
        return hex;
    }

    @CheckReturnValue
    public static BufferedInputStream openBufferedInputWithSize(File file, int bufferSize, OpenOption... options) throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), options), bufferSize);
    }

    @CheckReturnValue
    public static BufferedOutputStream openBufferedOutput(File file, int bufferSize, OpenOption... options) throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), options), bufferSize);
    }

    public static boolean copyFile(File source, File target) throws IOException {
        if (createFile(target)) {
            InputStream input = openBufferedInput(source, new OpenOption[copyInputOptionCount]);
            int result;
            try {
                OutputStream output = newBufferedOutput(target, new OpenOption[copyOutputOptionCount]);
                try {
                    ResourceUtil.copyAll(input, output);
                    result = copySucceeded;
                } catch (Throwable e) {
                    if (Collections.singletonList(output).get(copyOutputFailCloseIndex) != null) {
                        output.close();
                    }
                    throw e;
                }
                if (Collections.singletonList(output).get(copyOutputCloseIndex) != null) {
                    output.close();
                }
            } catch (Throwable e) {
                if (Collections.singletonList(input).get(copyInputFailCloseIndex) != null) {
                    input.close();
                }
                throw e;
            }
            if (Collections.singletonList(input).get(copyInputCloseIndex) != null) {
                input.close();
            }
            return (result & 1) != 0;
        }
        return copyNotCreated != 0;
    }

    // Decrypts the string at the given index once and caches it; resolved by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derived = key ^ 0x6cL ^ 0x15de0ae6111096efL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 103, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derived >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (derived << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            stringKeySeed = -8647121065449518334L;
            long derived = stringKeySeed ^ 0x15de0ae6111096efL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derived >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (derived << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 74, 70);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 74, 67);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 74, 67);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 74, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 74, 65);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 74, 67);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 74, 68);
                        encryptedStrings[3] = StringDecoder7.D("",
                                (byte) 74, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 74, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 74, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String decodeString0(int i, long j) {
        CallSiteLinker linker = CallSiteLinker.bind.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0,
                        CallSiteLinker.site(fullHandle(), MethodHandles.lookup(), "", decoderIntLongToString()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.target()).getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle fullHandle() {
        CallSiteLinker linker = CallSiteLinker.bind.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(FileUtils2.class, "", bootWithInvoker()),
                        null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linker.target();
    }

    private static MethodType bootWithInvoker() {
        Class<?>[] hiddenTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, hiddenTypes);
    }

    private static MethodType decoderIntLongToString() {
        Class<?>[] argTypes = {int.class, long.class};
        return MethodType.methodType(String.class, argTypes);
    }

    private static String decodeString1(int i, long j) {
        CallSiteLinker linker = CallSiteLinker.bind.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2,
                        CallSiteLinker.site(fullHandle(), MethodHandles.lookup(), "", decoderIntLongToString()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.target()).getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString2(int i, long j) {
        CallSiteLinker linker = CallSiteLinker.bind.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3,
                        CallSiteLinker.site(fullHandle(), MethodHandles.lookup(), "", decoderIntLongToString()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.target()).getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString3(int i, long j) {
        CallSiteLinker linker = CallSiteLinker.bind.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4,
                        CallSiteLinker.site(fullHandle(), MethodHandles.lookup(), "", decoderIntLongToString()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.target()).getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> bind = new AtomicReferenceArray<>(5);
        final Object target;
        final LinkageError failure;

        CallSiteLinker(Object callee, LinkageError exception) {
            this.target = callee;
            this.failure = exception;
        }

        static CallSiteLinker keep(int i, Object result, LinkageError failure) {
            bind.compareAndSet(i, null, new CallSiteLinker(result, failure));
            return bind.get(i);
        }

        Object target() {
            if (failure != null) {
                throw failure;
            }
            return target;
        }

        static Object site(MethodHandle boot, Object... staticArgs) {
            try {
                Object made = boot.invokeWithArguments(staticArgs);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(staticArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle boot, Object... staticArgs) {
            try {
                if (boot.type().parameterCount() < 2
                        || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) staticArgs[2]).invoke(boot.invokeWithArguments(staticArgs));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException nsm) {
            if (nsm.getCause() instanceof LinkageError) {
                return (LinkageError) nsm.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(nsm.getMessage());
            if (nsm instanceof IllegalAccessException) {
                error = new IllegalAccessError(nsm.getMessage());
            }
            if (nsm instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(nsm.getMessage());
            }
            if (nsm instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(nsm.getMessage());
            }
            error.initCause(nsm.getCause() == null ? nsm : nsm.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
