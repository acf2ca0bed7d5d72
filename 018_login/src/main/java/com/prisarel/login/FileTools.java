/*
 * Static file helpers: check a file's age, pick the next free numbered name, list and delete
 * trees, create files along with their parent folders, copy files, extract classpath resources,
 * return Base64 or digest text, and open buffered streams. Copying, reading and hashing go through
 * ResourceUtil. The delimiters, the charset name and one error prefix are not literals. They come
 * from the linkedString methods, which bind a call site through bootstrapCallSite and then decrypt
 * entries of encryptedStrings. Those entries exist only after the static block has allocated and
 * filled the tables, which class initialisation does before any public method runs.
 */
package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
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

public class FileTools {
    /**
     * The int and long fields are set once, by their initializers or by the static block, and are
     * only read afterwards. Many are rotations of zero or Integer.reverse(0), so they are 0: loop
     * starts, close indexes, and the sizes of the empty OpenOption and LinkOption arrays.
     */
    private static int decodeMaskF;
    /**
     * Holds the Base64 ciphertext for each index, which a() decrypts. Its length is
     * encryptedCount.
     */
    private static String[] encryptedStrings;
    private static int base64ReadOptionCount;
    private static int listLoopStart;
    private static int closeIndexC;
    private static int writeOptionCountB;
    private static int closeIndexG;
    private static int closeIndexL;
    private static int decodeMaskB;
    private static int noLinkOptionCount;
    private static int falseConstantA;
    private static int decodeMaskE;
    private static int encryptedCount;
    private static int copyStart;
    private static int overwriteFlag;
    private static int readOptionCountB;
    private static int falseConstantC;
    private static int skippedResult;
    private static int copyResultFlag;
    private static long decodeKeyC;
    private static int writeOptionCountA;
    private static int decodeMaskA;
    private static int decodeMaskG = 0 >>> 179 | 0 << ~179 + 1;
    private static int formatStart;
    private static int singlePartCount;
    private static int trueFlag;
    private static int closeIndexJ;
    private static int decryptedCount;
    private static long decodeKeyA;
    private static long decodeKeyB;
    private static int closeIndexD;
    private static int decodeMaskC;
    private static int trimSuffixLength;
    private static int deleteLoopStart;
    private static long decodeKeyD = Long.reverse(-6851490172541576657L);
    private static int falseConstantB;
    /**
     * Acts as a per-index cache for a(): an entry stays null until its first decryption, and later
     * calls reuse the stored String.
     */
    private static String[] decryptedStrings;
    private static int readOptionCountC;
    private static int copyResultFlagB;
    private static int falseFlag;
    private static int decodeMaskD;
    private static long keySeed;

    static {
        // The fields must be assigned in this block before the arrays are sized and
        // loadEncryptedStrings runs, because that call writes into encryptedStrings.
        decodeMaskA = 134217728 >>> 219 | 134217728 << ~219 + 1;
        decodeMaskB = (-1 >>> 214 | -1 << -214) & ~0;
        decodeKeyA = Long.reverse(-6851490172541576657L);
        singlePartCount = Integer.reverse(Integer.MIN_VALUE);
        decodeMaskC = Integer.reverse(1073741824);
        decodeMaskD = -1 >>> 143 | -1 << -143;
        decodeKeyB = Long.reverse(-6851490172541576657L);
        copyStart = 0 >>> 33 | 0 << -33;
        trimSuffixLength = 2048 >>> 107 | 2048 << ~107 + 1;
        formatStart = (0 >>> 20 | 0 << -20) & ~0;
        listLoopStart = Integer.reverse(0);
        deleteLoopStart = 0 >>> 81 | 0 << ~81 + 1;
        base64ReadOptionCount = Integer.reverse(0);
        closeIndexD = (0 >>> 128 | 0 << ~128 + 1) & ~0;
        readOptionCountC = 0 >>> 92 | 0 << ~92 + 1;
        closeIndexC = 0 >>> 66 | 0 << ~66 + 1;
        readOptionCountB = (0 >>> 33 | 0 << -33) & ~0;
        writeOptionCountB = Integer.reverse(0);
        copyResultFlag = (128 >>> 167 | 128 << ~167 + 1) & ~0;
        closeIndexF = Integer.reverse(0);
        closeIndexG = 0 >>> 7 | 0 << ~7 + 1;
        falseConstantA = 0 >>> 100 | 0 << -100;
        decodeMaskE = 25165824 >>> 55 | 25165824 << ~55 + 1;
        decodeMaskF = Integer.reverse(-1);
        decodeKeyC = Long.reverse(-6851490172541576657L);
        skippedResult = 0 >>> 222 | 0 << -222;
        copyResultFlagB = (512 >>> 137 | 512 << -137) & ~0;
        closeIndexJ = Integer.reverse(0);
        writeOptionCountA = Integer.reverse(0);
        closeIndexL = 0 >>> 51 | 0 << ~51 + 1;
        overwriteFlag = 0 >>> 250 | 0 << ~250 + 1;
        falseConstantB = (268435456 >>> 28 | 268435456 << -28) & ~0;
        falseConstantC = Integer.reverse(0);
        noLinkOptionCount = Integer.reverse(0);
        trueFlag = 1024 >>> 106 | 1024 << ~106 + 1;
        falseFlag = 0 >>> 31 | 0 << -31;
        // 65536 is 2^16, and a right rotation by 206 is 14 within an int, which gives 4.
        // encryptedCount likewise comes to 4, so both tables have four slots.
        decryptedCount = (65536 >>> 206 | 65536 << -206) & ~0;
        encryptedCount = (16777216 >>> 22 | 16777216 << ~22 + 1) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // This call must come after both arrays exist, since it stores into encryptedStrings at
        // indexes 0 to 3.
        loadEncryptedStrings();
    }

    private static int closeIndexF;

    /**
     * Measures age from the creation time, not the last-modified time. It returns true when at
     * least time milliseconds have passed since the file was created.
     */
    public static boolean isFileOlderThan(File file, long time) throws IOException {
        // The LinkOption array has noLinkOptionCount (0) entries, so it is empty and symbolic
        // links are followed to their target.
        long l = Files.readAttributes(file.toPath(), BasicFileAttributes.class, new LinkOption[noLinkOptionCount]).creationTime().toMillis();
        // trueFlag works out to 1 and falseFlag to 0. Example: a file created 5000 ms ago with
        // time 3000 gives 2000 >= 3000 false... rather 5000 >= 3000, so the result is true; with
        // time 0 any file not dated in the future gives true.
        return System.currentTimeMillis() - l >= time ? (trueFlag  & 1) != 0 : (falseFlag & 1) != 0;
    }

    /**
     * Searches the parent folder of file, not file itself, for the first name string produces with
     * a counter starting at formatStart (0) that does not exist yet. The file is never created, so
     * two callers can receive the same name.
     */
    public static File nextAvailableFile(File file, String string) {
        int n = formatStart;
        File file2 = file.getParentFile();
        File file3;
        // The post-increment advances the counter on every test. Example: with pattern
        // "log-%d.txt", where log-0.txt and log-1.txt exist, the loop checks 0, then 1, then 2,
        // and returns log-2.txt.
        while ((file3 = new File(file2, String.format(string, new Object[]{n++}))).exists()) {
        }
        return file3;
    }

    /**
     * Walks the tree depth first and collects only non-directory entries. Folders never appear in
     * the list. A missing path or a plain file gives an empty list.
     */
    public static List<Path> listFilesRecursive(File dir) {
        ArrayList<Path> resources = new ArrayList<>();
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            // listFiles returns null when the folder cannot be read. That subtree is then skipped
            // silently instead of failing.
            if (files != null) {
                File[] files2 = files;
                int n = files2.length;
                int n2 = listLoopStart;
                while (n2 < n) {
                    File file = files2[n2];
                    if (file.isDirectory()) {
                        // Results from nested folders are appended in place, so each folder's
                        // files come out in listFiles order, with subfolder contents spliced in
                        // where the subfolder appeared.
                        resources.addAll(FileTools.listFilesRecursive(file));
                    } else {
                        resources.add(file.toPath());
                    }
                    ++n2;
                }
            }
        }
        return resources;
    }

    /**
     * Deletes children before their parent, because File.delete cannot remove a non-empty folder.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                File[] files2 = files;
                int n = files2.length;
                int n2 = deleteLoopStart;
                while (n2 < n) {
                    File file2 = files2[n2];
                    // Each child's result is ignored. If one child stays, the final delete of this
                    // folder fails and the method returns false.
                    FileTools.deleteRecursively(file2);
                    ++n2;
                }
            }
        }
        // Only this result is returned, so true means this path itself was removed.
        return file.delete();
    }

    /**
     * Copies inputStream into file, replacing any earlier content, since empty options mean
     * create, truncate and write. Only the output stream is closed here. The caller keeps
     * ownership of inputStream and must close it.
     */
    public static void writeStreamToFile(InputStream inputStream, File file) {
        try {
            BufferedOutputStream bufferedOutputStream = FileTools.openOutputBuffered(file, new OpenOption[writeOptionCountA]);
            try {
                ResourceUtil.copy(inputStream, bufferedOutputStream);
            } finally {
                // singletonList(x).get(closeIndexL) is x itself, because the index is 0, so this
                // is a null check before close.
                if (Collections.singletonList(bufferedOutputStream).get(closeIndexL) != null) {
                    bufferedOutputStream.close();
                }
            }
        } catch (Throwable throwable) {
            // rethrow passes checked IOExceptions out unchanged even though this method declares
            // none, so callers can still receive them.
            throw FileTools.rethrow(throwable);
        }
    }

    /**
     * Splits the name on a decoded regex delimiter and drops the last piece. When the split yields
     * a single piece (singlePartCount is 1), the name is returned as is.
     */
    public static String stripExtension(File file) {
        String string = file.getName();
        String[] stringArray = string.split(linkedString0(decodeMaskA & decodeMaskB, decodeKeyA));
        if (stringArray.length == singlePartCount) {
            return string;
        }
        // Keeps pieces copyStart (0) through length minus trimSuffixLength (1), joined by a second
        // decoded separator. Example: a three-piece name keeps pieces 0 and 1.
        return String.join((CharSequence)linkedString1(decodeMaskC & decodeMaskD, decodeKeyB), (CharSequence[])Arrays.copyOfRange(stringArray, copyStart, stringArray.length - trimSuffixLength));
    }

    /**
     * Turns the code-source URL path of clazz into a File, URL-decoding it with a charset name
     * from linkedString2 so that escapes such as %20 become characters.
     */
    public static File getClassLocationFile(Class<?> clazz) {
        try {
            String string = URLDecoder.decode(clazz.getProtectionDomain().getCodeSource().getLocation().getPath(), linkedString2(decodeMaskG, decodeKeyD));
            return new File(string);
        }
        catch (UnsupportedEncodingException unsupportedEncodingException) {
            // The checked encoding exception is wrapped so callers need no handler.
            throw new RuntimeException(unsupportedEncodingException);
        }
    }

    /**
     * Passes overwriteFlag != 0, which is false, so createFile skips its create step when file
     * already exists.
     */
    public static boolean createFileIfMissing(File file) throws IOException {
        return FileTools.createFile(file, overwriteFlag != 0);
    }

    /**
     * Writes a classpath resource to file only when createFileIfMissing reports true. It returns
     * true after writing and false when it skips.
     */
    public static boolean extractResource(String string, File file) throws IOException {
        InputStream inputStream = ResourceUtil.loadResource(string);
        try {
            if (inputStream == null) {
                // The finally block below still runs with a null stream, which is why it checks
                // for null before closing.
                throw new IOException(linkedString3(decodeMaskE & decodeMaskF, decodeKeyC) + string);
            }
            if (!FileTools.createFileIfMissing(file)) {
                // skippedResult is 0, so this path returns false and the existing file is left
                // untouched.
                int n = skippedResult;
                return (n & 1) != 0;
            }
            // writeStreamToFile leaves inputStream open. The finally block closes it.
            FileTools.writeStreamToFile(inputStream, file);
            // copyResultFlagB is 512 rotated right by 9, which is 1, so the result is true.
            int n = copyResultFlagB;
            return (n & 1) != 0;
        } finally {
            if (Collections.singletonList(inputStream).get(closeIndexJ) != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Reads the whole file and returns its bytes as Base64 text. It encodes rather than decodes.
     */
    public static String readBase64(File file) throws IOException {
        InputStream inputStream = FileTools.openInputBuffered(file, new OpenOption[base64ReadOptionCount]);
        try {
            byte[] byArray = ResourceUtil.readAllBytes(inputStream);
            return new String(Base64.getEncoder().encode(byArray));
        } finally {
            if (Collections.singletonList(inputStream).get(FileTools.closeIndexD) != null) {
                inputStream.close();
            }
        }
    }

    /**
     * The flag bl forces an attempt even when the file exists. Without it, an existing file
     * returns early, before any folder is made, with a result taken from falseConstantB.
     */
    public static boolean createFile(File file, boolean bl) throws IOException {
        if (!bl && file.exists()) {
            return falseConstantB != 0;
        }
        File file2 = file.getParentFile();
        // Creates any missing parent folders first. If mkdirs fails, it returns falseConstantC,
        // which is 0 and so false. A null parent means a bare relative name, and that needs no
        // folder.
        if (file2 != null && !file2.exists() && !file2.mkdirs()) {
            return falseConstantC != 0;
        }
        // createNewFile returns false when the file already exists, so a forced call on an
        // existing file still gives false.
        return file.createNewFile();
    }

    /**
     * Copies file into file2 only when createFileIfMissing(file2) returns true. Otherwise it
     * returns falseConstantA, which is 0 and so false. The destination is truncated and written
     * with the default options.
     */
    public static boolean copyFile(File file, File file2) throws IOException {
        if (FileTools.createFileIfMissing(file2)) {
            BufferedInputStream bufferedInputStream = FileTools.openInputBuffered(file, new OpenOption[readOptionCountB]);
            try {
                BufferedOutputStream bufferedOutputStream = FileTools.openOutputBuffered(file2, new OpenOption[writeOptionCountB]);
                try {
                    ResourceUtil.copy(bufferedInputStream, bufferedOutputStream);
                    // copyResultFlag is 128 rotated right by 7, which is 1, so a finished copy
                    // returns true.
                    int n = copyResultFlag;
                    return (n & 1) != 0;
                } finally {
                    // The nested finally blocks close the output before the input, and each close
                    // runs even if the copy throws.
                    if (Collections.singletonList(bufferedOutputStream).get(closeIndexF) != null) {
                        bufferedOutputStream.close();
                    }
                }
            } finally {
                if (Collections.singletonList(bufferedInputStream).get(closeIndexG) != null) {
                    bufferedInputStream.close();
                }
            }
        }
        return falseConstantA != 0;
    }

    /**
     * Streams the file through messageDigest by way of ResourceUtil.digestToHex and closes the
     * input whatever the outcome.
     */
    public static String computeDigest(File file, MessageDigest messageDigest) throws IOException {
        BufferedInputStream bufferedInputStream = FileTools.openInputBuffered(file, new OpenOption[readOptionCountC]);
        try {
            return ResourceUtil.digestToHex(bufferedInputStream, messageDigest);
        } finally {
            if (Collections.singletonList(bufferedInputStream).get(closeIndexC) != null) {
                bufferedInputStream.close();
            }
        }
    }

    /**
     * n sets the buffer size. With no options, Files.newOutputStream creates or truncates the
     * file. The caller owns the stream and must close it.
     */
    @CheckReturnValue
    public static BufferedOutputStream openOutputBuffered(File file, int n, OpenOption ... openOptionArray) throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), openOptionArray), n);
    }

    @CheckReturnValue
    public static BufferedOutputStream openOutputBuffered(File file, OpenOption ... openOptionArray) throws IOException {
        return new BufferedOutputStream(Files.newOutputStream(file.toPath(), openOptionArray));
    }

    /**
     * n sets the buffer size. The caller must close the returned stream.
     */
    @CheckReturnValue
    public static BufferedInputStream openInputBuffered(File file, int n, OpenOption ... openOptionArray) throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), openOptionArray), n);
    }

    @CheckReturnValue
    public static BufferedInputStream openInputBuffered(File file, OpenOption ... openOptionArray) throws IOException {
        return new BufferedInputStream(Files.newInputStream(file.toPath(), openOptionArray));
    }

    // Fills the table of encrypted string constants after preparing the DES cipher.
    private static void loadEncryptedStrings() {
        try {
            keySeed = -839312455544252613L;
            // XORs the seed with a fixed mask to get a 64-bit DES key, which is then laid out byte
            // by byte.
            long key = keySeed ^ 0x7d2b23d6abcd131eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the key into 8 bytes, most significant first: shifting left by 8·i and then
            // right by 56 isolates byte i. Example: 0x0102030405060708 becomes bytes 01 through
            // 08.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int i = 1;
            // Since i is 1, the loop runs once with step 0, and the four slots come from the case
            // 0 branch.
            for (int step = 0; step < i; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 95, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 95, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 95, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 95, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 95, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 95, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 95, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 95, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 95, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 95, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw FileTools.rethrow(throwable);
        }
    }

    // Decrypts and caches the string constant at the given index; looked up by name from the bootstrap method.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Builds the key from the seed argument, the 0x3e term and the same mask used in
        // loadEncryptedStrings, so different seeds give different keys.
        long key = seed ^ 0x3eL ^ 0x7d2b23d6abcd131eL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 114, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Builds a fresh cipher for each miss and splits its key into bytes the same way as
            // loadEncryptedStrings, so one string's decryption does not affect another.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the result as UTF-8. It is
            // then cached so later calls skip all of this work.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Builds the call site for the linkedString methods. It looks up a static method of FileTools
     * whose type is parsed from a decoded descriptor, adapts it to methodType with asType, and
     * wraps it in a MutableCallSite.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(FileTools.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)121, 66), FileTools.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // The error message names the requested string and methodType and keeps the original
            // exception as its cause.
            throw new RuntimeException(StringDecoder7.B("", (byte)121, 66) + string + StringDecoder7.E("", (byte)121, 69) + methodType.toString(), exception);
        }
    }

    /**
     * T is inferred as RuntimeException at each call, so a checked Throwable escapes without a
     * throws clause. The RuntimeException return type lets callers write throw rethrow(t), so the
     * compiler treats that path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // The linkedString methods resolve a dynamically linked string decoder on first use.
    private static String linkedString0(int mask, long key) {
        // Cell 0 caches this method's call site, or the LinkageError from binding it, so binding
        // happens at most once, and every later call reuses the site or rethrows the same error.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // bootstrapHandle is called inside this try, so a cached failure from cell 1 is
                // caught and also stored in cell 0.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type. site() has already checked that
            // the target has that type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            // Throwables from the target pass through unchanged, checked ones included.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle for bootstrapCallSite, shared by all four linkedString methods.
     * Reflective failures are turned into LinkageErrors so they can be cached.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(FileTools.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Returns the (Lookup, String, MethodType)Object type that the findStatic lookup in
     * bootstrapHandle requires.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Returns the (int, long)String type that site() compares with the target and that invokeExact
     * depends on.
     */
    private static MethodType linkedStringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like linkedString0 but uses cell 2.
     */
    private static String linkedString1(int mask, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Works like linkedString0 but uses cell 3.
     */
    private static String linkedString2(int mask, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Works like linkedString0 but uses cell 4.
     */
    private static String linkedString3(int mask, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Stores either a linked value or the LinkageError from linking it, one per slot. Cells 0 to 4
     * belong to linkedString0, bootstrapHandle, linkedString1, linkedString2 and linkedString3.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet from null means the first writer wins. Reading the cell back gives
            // racing threads the same entry, whatever they built themselves.
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        /**
         * Rethrows the stored error, the same instance each time, or returns the stored value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type). It checks that the result is a
         * CallSite whose target type equals objectArray[2], the requested type.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is a Lookup. It invokes the
         * handle and runs the result through an identity handle for the class in objectArray[2],
         * which casts it to that type.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a matching LinkageError. A LinkageError cause is returned
         * as is. Otherwise IllegalAccess, NoSuchMethod and NoSuchField map to their Error forms,
         * and anything else maps to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original cause when there is one, otherwise the exception itself,
            // so the stack trace is kept.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Uses the same unchecked rethrow as FileTools.rethrow, so target failures reach
         * linkedString callers unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
