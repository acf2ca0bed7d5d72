package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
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
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConstantHolder {

    static int zeroIndex1;
    static int falseResult1;
    static int zeroIndex2;
    static int zeroIndex3;
    static int zeroIndex4;
    static int zeroIndex5;
    static int falseResult2;
    static int successCode;
    static int zeroIndex6;
    static int falseCode2;
    static int overwriteFlag;
    static int zeroIndex7;
    static int stringCount;
    static int stringTableSize;
    static long keySeedHigh;
    static long keySeed;
    static int falseResult4;
    static int zeroIndex8;
    static String[] encodedStrings;
    static int falseCode;
    static int zeroIndex9;
    static int emptyResult;
    static int zeroIndex10;
    static int oldFileCode;
    static int keyInt;
    static int[] constants;
    static String[] decodedStrings;
    static long keySeedLow;
    static int zeroIndex11;
    static int zeroIndex12;
    static int trueCode;
    static int zeroIndex13;
    static int zeroIndex14;
    static int zeroIndex15;
    static int zeroIndex16;

    static int compareLong(long first, long second) {
        return first < second ? -1 : first == second ? 0 : 1;
    }

    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] fileArray = file.listFiles();
            if (fileArray != null) {
                for (File file2 : fileArray) {
                    ConstantHolder.deleteRecursively(file2);
                    if ((0x94 ^ 0x90) == AsciiDecoder.decode("", (byte)58, 65).length()) {
                        return ((0x11 ^ 0x33) & ~(0x6b ^ 0x49)) != 0;
                    }
                }
            }
        }
        return file.delete();
    }

    @CheckReturnValue
    public static InputStream base64Stream(String string, Charset charset) {
        byte[] byArray = Base64.getDecoder().decode(string.getBytes(charset));
        return new ByteArrayInputStream(byArray);
    }

    public static String digestFile(File file, MessageDigest messageDigest) throws IOException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
        try {
            String string = StreamUtils.digestToHex(bufferedInputStream, messageDigest);
            return string;
        } finally {
            if (Collections.singletonList(bufferedInputStream).get(zeroIndex13) != null) {
                bufferedInputStream.close();
            }
        }
    }

    static {
        ConstantHolder.initConstants();
        keyInt = Integer.reverse(constants[0]);
        keySeedHigh = Long.reverse(-4261747094562705214L);
        keySeedLow = Long.reverse(-4467570830351532032L);
        zeroIndex11 = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3];
        zeroIndex8 = Integer.reverse(constants[0]);
        zeroIndex12 = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3];
        zeroIndex2 = constants[0] >>> constants[4] | constants[0] << - constants[4];
        zeroIndex14 = constants[0] >>> constants[5] | constants[0] << - constants[5];
        zeroIndex13 = (constants[0] >>> constants[6] | constants[0] << (constants[6] ^ constants[2]) + constants[3]) & constants[2];
        trueCode = Integer.reverse(Integer.MIN_VALUE);
        zeroIndex9 = Integer.reverse(constants[0]);
        zeroIndex4 = Integer.reverse(constants[0]);
        zeroIndex5 = Integer.reverse(constants[0]);
        zeroIndex1 = constants[0] >>> constants[7] | constants[0] << (constants[7] ^ constants[2]) + constants[3];
        falseCode2 = Integer.reverse(constants[0]);
        emptyResult = (constants[0] >>> constants[8] | constants[0] << (constants[8] ^ constants[2]) + constants[3]) & constants[2];
        zeroIndex15 = Integer.reverse(constants[0]);
        successCode = Integer.reverse(Integer.MIN_VALUE);
        zeroIndex6 = constants[0] >>> constants[9] | constants[0] << - constants[9];
        zeroIndex10 = Integer.reverse(constants[0]);
        zeroIndex16 = (constants[0] >>> constants[10] | constants[0] << (constants[10] ^ constants[2]) + constants[3]) & constants[2];
        zeroIndex3 = Integer.reverse(constants[0]);
        falseResult2 = (constants[0] >>> constants[11] | constants[0] << (constants[11] ^ constants[2]) + constants[3]) & constants[2];
        overwriteFlag = Integer.reverse(constants[0]);
        falseResult4 = Integer.reverse(Integer.MIN_VALUE);
        falseResult1 = (constants[0] >>> constants[12] | constants[0] << (constants[12] ^ constants[2]) + constants[3]) & constants[2];
        zeroIndex7 = Integer.reverse(constants[0]);
        oldFileCode = (constants[13] >>> constants[14] | constants[13] << (constants[14] ^ constants[2]) + constants[3]) & constants[2];
        falseCode = Integer.reverse(constants[0]);
        stringCount = constants[15] >>> constants[16] | constants[15] << (constants[16] ^ constants[2]) + constants[3];
        stringTableSize = (constants[17] >>> constants[18] | constants[17] << - constants[18]) & constants[2];
        decodedStrings = new String[stringCount];
        encodedStrings = new String[stringTableSize];
        ConstantHolder.initStrings();
    }

    public static boolean isOlderThan(File file, long duration) throws IOException {
        long creationMillis = Files.readAttributes(((File)file).toPath(), BasicFileAttributes.class, new LinkOption[zeroIndex7]).creationTime().toMillis();
        long ageDifferenceMillis = System.currentTimeMillis() - creationMillis;
        int result;
        if (ConstantHolder.compareLong(ageDifferenceMillis, duration) >= 0) {
            result = oldFileCode;
            if (((0x1b ^ 0x55) & ~(0x56 ^ 0x18)) >= (0x86 ^ 0x82)) {
                return ((0x59 ^ 0x75) & ~(0x76 ^ 0x5a) & 1) != 0;
            }
        } else {
            result = falseCode;
        }
        return (result & 1) != 0;
    }

    public static String fileToBase64(File file) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(file);
        try {
            byte[] byArray = StreamUtils.readAllBytes(fileInputStream);
            String string = new String(Base64.getEncoder().encode(byArray));
            return string;
        } finally {
            if (Collections.singletonList(fileInputStream).get(zeroIndex2) != null) {
                fileInputStream.close();
            }
        }
    }

    public static boolean copyFile(File source, File target) throws IOException {
        if (!ConstantHolder.prepareFile(target)) {
            return falseCode2 != 0;
        }
        FileInputStream fileInputStream = new FileInputStream(source);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(target);
            try {
                StreamUtils.copy(fileInputStream, fileOutputStream);
            } finally {
                if (Collections.singletonList(fileOutputStream).get(zeroIndex9) != null) {
                    fileOutputStream.close();
                }
            }
        } finally {
            if (Collections.singletonList(fileInputStream).get(zeroIndex4) != null) {
                fileInputStream.close();
            }
        }
        return (trueCode & 1) != 0;
    }

    // Decrypts the string table entry at the given index with a DES key derived from the seed and caches it.
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long hash = seed ^ 0x43L ^ 0x7AA8E0C722F0B36CL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(BootstrapErrorText.unmask("", (byte)57, 69));
                factory = SecretKeyFactory.getInstance(StringDecoderF2.restore("", (byte)57, 70));
            }
            catch (Exception exception) {
                throw new RuntimeException(CipherStringsR.decode("", (byte)57, 65));
            }
            if (StringDecoderF2.resolve("", (byte)57, 66).length() <= -CipherStringsQ.unpack("", (byte)57, 68).length()) {
                return null;
            }
            byte[] keyBytes = new byte[constants[19]];
            keyBytes[constants[0]] = (byte)(hash >>> constants[20]);
            for (int i = constants[3]; i < constants[19]; ++i) {
                keyBytes[i] = (byte)(hash << i * constants[19] >>> constants[20]);
                if (null != null) {
                    return null;
                }
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(constants[21], factory.generateSecret(keySpec), new IvParameterSpec(new byte[constants[19]]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public static InputStream utf8Stream(String string) {
        return ConstantHolder.base64Stream(string, StandardCharsets.UTF_8);
    }

    public static boolean createFile(File file, boolean overwrite) throws IOException {
        if (!overwrite && file.exists()) {
            return falseResult4 != 0;
        }
        File parentFile = file.getParentFile();
        if (!(parentFile == null || parentFile.exists() || parentFile.mkdirs())) {
            return falseResult1 != 0;
        }
        return file.createNewFile();
    }

    public static boolean prepareFile(File file) throws IOException {
        return ConstantHolder.createFile(file, overwriteFlag != 0);
    }

    // Bootstrap method that links a call site to the string decryption method.
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConstantHolder.class, CipherStringsR.resolve("", (byte)94, 66), MethodType.fromMethodDescriptorString(StringDecoderE.restore("", (byte)94, 70), ConstantHolder.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(CipherStringsT.unmask("", (byte)94, 69)).append(name).append(AsciiDecoder.expand("", (byte)94, 67)).append(type.toString())), exception);
        }
    }

    public static boolean writeBase64File(String base64, File file) throws IOException {
        if (!ConstantHolder.prepareFile(file)) {
            return falseResult2 != 0;
        }
        InputStream inputStream = StreamUtils.getResourceStream(base64);
        try {
            if (inputStream == null || inputStream.available() <= 0) {
                boolean bl = (emptyResult & 1) != 0;
                return bl;
            }
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
            try {
                StreamUtils.copy(inputStream, outputStream);
            } finally {
                if (Collections.singletonList(outputStream).get(zeroIndex16) != null) {
                    outputStream.close();
                }
            }
        } finally {
            if (Collections.singletonList(inputStream).get(zeroIndex3) != null) {
                inputStream.close();
            }
        }
        return (successCode & 1) != 0;
    }

    public static File getCodeLocation(Class<?> clazz) {
        try {
            return new File(URLDecoder.decode(clazz.getProtectionDomain().getCodeSource().getLocation().getPath(), ConstantHolder.site$0(keyInt, keySeedHigh ^ keySeedLow)));
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static List<Path> listFilesRecursive(File dir) {
        ArrayList<Path> filePaths = new ArrayList<Path>();
        if (dir.exists() && dir.isDirectory()) {
            File[] fileArray = dir.listFiles();
            if (fileArray != null) {
                for (File file : fileArray) {
                    if (file.isDirectory()) {
                        filePaths.addAll(ConstantHolder.listFilesRecursive(file));
                        if (-GuardText.resolve("", (byte)16, 66).length() >= 0) {
                            return null;
                        }
                    } else {
                        filePaths.add(file.toPath());
                    }
                    if (AsciiDecoder.decode("", (byte)16, 65).length() <= FillerText.unmask("", (byte)16, 69).length()) {
                        return null;
                    }
                }
            }
        }
        return filePaths;
    }

    static void initConstants() {
        constants = new int[22];
        ConstantHolder.constants[0] = (0xbe ^ 0x92) & ~(6 ^ 0x2a);
        ConstantHolder.constants[1] = 0x6b ^ 0x62 ^ (0xcf ^ 0xb3);
        ConstantHolder.constants[2] = -StringDecoderT.restore("", (byte)24, 70).length();
        ConstantHolder.constants[3] = StringDecoderI.restore("", (byte)24, 70).length();
        ConstantHolder.constants[4] = 123 + 9 - 109 + 151;
        ConstantHolder.constants[5] = 0x92 ^ 0x9b ^ (0x4c ^ 0x18);
        ConstantHolder.constants[6] = 157 + 162 - 246 + 172 ^ 167 + 158 - 180 + 35;
        ConstantHolder.constants[7] = 0xbe ^ 0x8b;
        ConstantHolder.constants[8] = 0x2a ^ 0xb;
        ConstantHolder.constants[9] = 0x32 ^ 0xe;
        ConstantHolder.constants[10] = 0xf4 ^ 0xc5;
        ConstantHolder.constants[11] = 0x22 ^ 0x2e;
        ConstantHolder.constants[12] = (0x3f ^ 0x1e) + (0xd1 ^ 0xb0) - (0x29 ^ 0x4d) + (0xc4 ^ 0xbe);
        ConstantHolder.constants[13] = 0x15 ^ 0x55;
        ConstantHolder.constants[14] = 0x6f ^ 6 ^ (0xa6 ^ 0xa9);
        ConstantHolder.constants[15] = ~0x2434 & 0x12434;
        ConstantHolder.constants[16] = 3 + 122 - 1 + 116;
        ConstantHolder.constants[17] = (0x4c ^ 0x5a) + (0xd7 ^ 0x8c) - -StringDecoderE.expand("", (byte)24, 67).length() + (0xac ^ 0xa2);
        ConstantHolder.constants[18] = 0x7f ^ 0x78;
        ConstantHolder.constants[19] = 0x56 ^ 0x5e;
        ConstantHolder.constants[20] = 0x18 ^ 0x6f ^ (0x2d ^ 0x62);
        ConstantHolder.constants[21] = StringDecoderP.restore("", (byte)24, 70).length();
    }

    // Prepares the DES cipher and fills the encrypted string table.
    static void initStrings() {
        try {
            keySeed = 4831958085266103075L;
            long hash = keySeed ^ 0x7AA8E0C722F0B36CL;
            Cipher cipher = Cipher.getInstance(CipherStringsQ.restore("", (byte)9, 70));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(CipherStringsQ.resolve("", (byte)9, 66));
            byte[] keyBytes = new byte[constants[19]];
            keyBytes[constants[0]] = (byte)(hash >>> constants[20]);
            for (int i = constants[3]; i < constants[19]; ++i) {
                keyBytes[i] = (byte)(hash << i * constants[19] >>> constants[20]);
                if (FillerText.resolve("", (byte)9, 66).length() < -AsciiDecoder.restore("", (byte)9, 70).length()) {
                    return;
                }
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(constants[21], factory.generateSecret(keySpec), new IvParameterSpec(new byte[constants[19]]));
            int count = constants[3];
            for (int i = constants[0]; i < count; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[constants[0]] = StringDecoderA.restore("", (byte)9, 70);
                        if (StringDecoderF2.expand("", (byte)9, 67).length() == 0) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encodedStrings[constants[0]] = StringDecoderH.unpack("", (byte)9, 68);
                        if ((0x10 ^ 0x56 ^ (0x15 ^ 0x57)) != (42 + 103 - 77 + 90 ^ 146 + 85 - 130 + 53)) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encodedStrings[constants[0]] = StringDecoderF2.expand("", (byte)9, 67);
                        if (((0xba ^ 0xbf ^ (0x47 ^ 8)) & (15 + 97 - 62 + 88 ^ 44 + 27 - 1 + 122
                                ^ -MaskText.restore("", (byte)9, 70).length())) != 0) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        encodedStrings[constants[0]] = StringDecoderA.resolve("", (byte)9, 66);
                        break;
                    }
                    default:
                        break;
                }
                if ((0x98 ^ 0x9c) <= GuardText.unpack("", (byte)9, 68).length()) {
                    return;
                }
            }
            if (AuthTexts.restore("", (byte)9, 70).length() == StringDecoderH2.expand("", (byte)9, 67).length()) {
                return;
            }
        }
        catch (Throwable throwable) {
            throw ConstantHolder.rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String site$0(int seedInt, long seedLong) {
        LinkageCache linkageCache = LinkageCache.cells.get(0);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.keep(0, LinkageCache.site(ConstantHolder.bootstrapHandle(), MethodHandles.lookup(), "", ConstantHolder.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = LinkageCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCache.get()).getTarget().invokeExact(seedInt, seedLong);
        }
        catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCache linkageCache = LinkageCache.cells.get(1);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.keep(1, MethodHandles.lookup().findStatic(ConstantHolder.class, "", ConstantHolder.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linkageCache = LinkageCache.keep(1, null, LinkageCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkageCache = LinkageCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkageCache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static final class LinkageCache {
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCache(value, error));
            return (LinkageCache)cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                out = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(ex.getMessage());
            }
            out.initCause(ex.getCause() == null ? ex : ex.getCause());
            return out;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
