/*
 * Provides file helpers for the login module: listing a directory tree, deleting it, copying and
 * extracting files, creating files with their parent directories, checking a file's age, and
 * turning Base64 text into streams. Most of the work is passed to static methods of ConstantHolder
 * and StreamUtils, and boolean results come from integer codes held in ConstantHolder, read either
 * by their low bit or by comparing them with zero. Strings such as charset and cipher names come
 * from StringDecoder7 or from a call site that is linked once: callSite asks bootstrapHandle for a
 * handle, runs it through IndyLinkage.site, and caches the result or the error in
 * IndyLinkage.cells. decryptString and initEncryptedStrings build a DES key from a long seed and
 * decrypt Base64 text into ConstantHolder.decodedStrings.
 */
package com.prisarel.login;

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
import java.nio.file.attribute.FileTime;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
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

public class FileUtils2 {
    private static int loopStartIndex;
    private static int prepareFailFlag;
    private static int reservedFlag;
    private static int outputCloseIndex;
    private static int inputCloseIndex;
    private static long keyMaskLow;
    private static long keySeedValue;
    private static int inputErrorCloseIndex;
    private static int extractSuccessCode;
    private static int copyErrorCloseIndex;
    private static int reservedIndex;
    private static int existingFileFlag;
    private static int oldFileFlag;
    private static int overwriteFlag;
    private static String[] decryptedStrings;

    private static int mkdirFailFlag;
    private static int reservedCode;
    private static int emptyCloseIndex;
    private static int noResourceCode;
    private static int deleteLoopStart;
    private static int reservedCount;
    private static int noLinkOptions;
    private static int copySuccessCode;
    private static int falseCode;
    private static String[] encodedStrings;
    private static int reservedValue;
    private static long keyMaskHigh;
    private static int urlEncodingIndex;

    /**
     * Gathers the paths under baseDir. Each child directory is expanded by
     * ConstantHolder.listFilesRecursive, and each plain file is added as its own path. A missing
     * path or a non-directory gives an empty list, and so does a null from listFiles. The loop
     * starts at ConstantHolder.collectStartIndex, so any children before that index are skipped.
     */
    public static List<Path> collectFiles(File baseDir) {
        List<Path> files = new ArrayList<>();
        if (baseDir.exists() && baseDir.isDirectory()) {
            File[] children = baseDir.listFiles();
            if (children != null) {
                for (int i = ConstantHolder.collectStartIndex; i < children.length; i++) {
                    File file = children[i];
                    if (file.isDirectory()) {
                        files.addAll(ConstantHolder.listFilesRecursive(file));
                        "".length();
                        "".length();
                        if (-StringDecoder7.E("", (byte) 93, 69).length() >= 0) {
                            return null;
                        }
                    } else {
                        files.add(file.toPath());
                        "".length();
                    }
                    "".length();
                    if (StringDecoder7.E("", (byte) 93, 69).length() <= StringDecoder7.D("", (byte) 93, 68).length()) {
                        return null;
                    }
                }
            }
        }
        return files;
    }

    /**
     * Finds the file or directory this class was loaded from by URL-decoding the path of the code
     * source location, so escapes such as %20 become spaces. The charset name given to URLDecoder
     * comes from callSite with keys from ConstantHolder. An unknown charset name raises
     * UnsupportedEncodingException, which is rethrown unchecked.
     */
    public static File getJarFile(Class<?> clazz) {
        try {
            return new File(URLDecoder.decode(clazz.getProtectionDomain().getCodeSource().getLocation().getPath(), callSite(ConstantHolder.keyInt, ConstantHolder.keySeedHigh ^ ConstantHolder.keySeedLow)));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes a file or a whole directory tree. Children are removed first through
     * ConstantHolder.deleteRecursively, because File.delete fails on a non-empty directory. Only
     * the result of deleting file itself is returned, so a child that could not be removed leaves
     * the directory in place and the result is false.
     */
    public static boolean deleteRecursive(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (int i = ConstantHolder.deleteStartIndex; i < children.length; i++) {
                    ConstantHolder.deleteRecursively(children[i]);
                    "".length();
                    "".length();
                    if ((0x94 ^ 0x90) == StringDecoder7.E("", (byte) 96, 69).length()) {
                        return ((0x11 ^ 0x33) & ~(0x6b ^ 0x49)) != 0;
                    }
                }
            }
        }
        return file.delete();
    }

    /**
     * Copies sourceFile into targetFile once ConstantHolder.prepareFile has readied the target. If
     * preparation fails, no stream is opened and the result is copyFailCode compared with zero.
     * The input is opened first and the streams are closed in reverse order, output then input,
     * both after a successful copy and when it throws; in the failure case the exception is
     * rethrown after closing.
     */
    public static boolean copyFile(File sourceFile, File targetFile) throws IOException {
        int isCopied;
        if (ConstantHolder.prepareFile(targetFile)) {
            InputStream inputStream = new FileInputStream(sourceFile);
            try {
                OutputStream outputStream = new FileOutputStream(targetFile);
                try {
                    StreamUtils.copy(inputStream, outputStream);
                    isCopied = ConstantHolder.trueCode;
                } catch (Throwable e) {
                    // Each close is guarded by a null check on the stream, read back from a
                    // one-element list at an index held in ConstantHolder. singletonList accepts
                    // only index 0, so any other index throws IndexOutOfBoundsException here.
                    if (Collections.singletonList(outputStream).get(ConstantHolder.copyOutputErrorIndex) != null) {
                        outputStream.close();
                    }
                    throw e;
                }
                if (Collections.singletonList(outputStream).get(ConstantHolder.copyOutputIndex) != null) {
                    outputStream.close();
                }
            } catch (Throwable e) {
                if (Collections.singletonList(inputStream).get(ConstantHolder.copyInputErrorIndex) != null) {
                    inputStream.close();
                }
                throw e;
            }
            if (Collections.singletonList(inputStream).get(ConstantHolder.copyInputIndex) != null) {
                inputStream.close();
            }
            // Only the lowest bit of trueCode decides the result: for example, a code of 1 gives
            // true and a code of 2 gives false.
            return (isCopied & 1) != 0;
        }
        return ConstantHolder.copyFailCode != 0;
    }

    /**
     * Links a call site. It finds a static method on ConstantHolder whose name and descriptor come
     * from StringDecoder7, adapts it with asType to the requested methodType, and wraps it in a
     * MutableCallSite. nameToResolve is used only in the error message. Any lookup or adaptation
     * failure becomes a RuntimeException that names the requested type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String nameToResolve, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ConstantHolder.class, StringDecoder7.B("", (byte) 28, 66), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 28, 70), ConstantHolder.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.B("", (byte) 28, 66)).append(nameToResolve).append(StringDecoder7.F("", (byte) 28, 70)).append(methodType.toString())), exception);
        }
    }

    /**
     * Reports whether the file's creation time is at least millis in the past. The age is the
     * current time minus the creation time from the basic attributes. For example, a file created
     * 5000 ms ago checked against millis 3000 compares 5000 with 3000, giving 1, so oldFileCode is
     * chosen; against 8000 the comparison gives -1, so falseCode is chosen. The result is the low
     * bit of the chosen code.
     */
    public static boolean isCreatedBefore(File file, long millis) throws IOException {
        Path path = file.toPath();
        BasicFileAttributes attrs = Files.readAttributes(path, BasicFileAttributes.class, new LinkOption[ConstantHolder.linkOptionCount]);
        FileTime time = attrs.creationTime();
        long creationTimeMillis = time.toMillis();
        long currentTimeMillis = System.currentTimeMillis();
        int isOld;
        if (ConstantHolder.compareLong(currentTimeMillis - creationTimeMillis, millis) >= 0) {
            isOld = ConstantHolder.oldFileCode;
            "".length();
            // The condition works out to 0 >= 4, so this branch is never taken.
            if (((0x1b ^ 0x55) & ~(0x56 ^ 0x18)) >= (0x86 ^ 0x82)) {
                return ((0x59 ^ 0x75) & ~(0x76 ^ 0x5a) & 1) != 0;
            }
        } else {
            isOld = ConstantHolder.falseCode;
        }
        return (isOld & 1) != 0;
    }

    /**
     * Hands the resource path and UTF-8 to ConstantHolder.base64Stream and returns its stream
     * unchanged.
     */
    public static InputStream openResource(String resourcePath) {
        return ConstantHolder.base64Stream(resourcePath, StandardCharsets.UTF_8);
    }

    /**
     * Three-way comparison of two longs that gives -1, 0 or 1; for example, compareLongs(5, 9) is
     * -1. Comparing directly avoids the overflow that subtracting x - y could cause with values
     * far apart.
     */
    private static int compareLongs(long x, long y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    /**
     * Writes a resource, looked up by StreamUtils.getResourceStream, into destination once
     * ConstantHolder.prepareFile succeeds. If the stream is null or available() reports no bytes,
     * the write is skipped and control leaves the labelled block with emptyResult. Otherwise the
     * bytes are copied through a buffered output stream, and the streams are closed output first,
     * then input, on success and on failure.
     */
    public static boolean extractResource(String resource, File destination) throws IOException {
        if (ConstantHolder.prepareFile(destination)) {
            InputStream is = StreamUtils.getResourceStream(resource);
            int emptyCode;
            readResource:
            {
                int copied;
                try {
                    // The null test comes before available(), so a missing resource does not throw
                    // here. For a null stream, the close guard after the block reads back null and
                    // skips the close.
                    if (is == null || is.available() <= 0) {
                        emptyCode = ConstantHolder.emptyResult;
                        break readResource;
                    }
                    OutputStream os = new BufferedOutputStream(new FileOutputStream(destination));
                    try {
                        StreamUtils.copy(is, os);
                        copied = ConstantHolder.successCode;
                    } catch (Throwable e) {
                        if (Collections.singletonList(os).get(ConstantHolder.extractOutputErrorIndex) != null) {
                            os.close();
                        }
                        throw e;
                    }
                    if (Collections.singletonList(os).get(ConstantHolder.extractOutputIndex) != null) {
                        os.close();
                    }
                } catch (Throwable e) {
                    if (Collections.singletonList(is).get(ConstantHolder.extractInputErrorIndex) != null) {
                        is.close();
                    }
                    throw e;
                }
                if (Collections.singletonList(is).get(ConstantHolder.extractInputIndex) != null) {
                    is.close();
                }
                // Reached only after a completed copy; the result is the low bit of successCode.
                return (copied & 1) != 0;
            }
            if (Collections.singletonList(is).get(ConstantHolder.extractEmptyInputIndex) != null) {
                is.close();
            }
            // Reached only through the break for a missing or empty resource.
            return (emptyCode & 1) != 0;
        }
        // prepareFile refused the destination, so nothing is read.
        return ConstantHolder.extractFailCode != 0;
    }

    /**
     * Creates file, first making any missing parent directories. When replaceExisting is false and
     * the file already exists, nothing is touched and existingFileCode decides the result.
     * createNewFile returns false when the file exists, so even with replaceExisting true an
     * existing file is neither truncated nor recreated, and the result is false.
     */
    public static boolean createFile(File file, boolean replaceExisting) throws IOException {
        if (replaceExisting || !file.exists()) {
            File parent = file.getParentFile();
            // parent is null for a bare name with no directory part. If mkdirs fails, the method
            // returns mkdirFailCode compared with zero without trying to create the file.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return ConstantHolder.mkdirFailCode != 0;
            }
            return file.createNewFile();
        }
        return ConstantHolder.existingFileCode != 0;
    }

    /**
     * Returns a String for (i, key) through a call site that is linked once and stored in cell 0
     * of IndyLinkage.cells. The site comes from calling the bootstrapHandle handle with this
     * class's lookup, an empty name and the (int, long) to String type. A LinkageError during
     * linking is stored instead, so every later call rethrows that same error.
     */
    private static String callSite(int i, long key) {
        IndyLinkage linkage = IndyLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = IndyLinkage.keep(0, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = IndyLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match the target type exactly, so the String cast and
            // the int and long arguments must stay as written. Failures from the target, checked
            // ones included, leave unchanged through pass.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable cause) {
            throw IndyLinkage.pass(cause);
        }
    }

    /**
     * Looks up, once, a static method on ConstantHolder with an empty name and the (Lookup,
     * String, MethodType) to Object shape, and caches it in cell 1. Reflective failures are turned
     * into the matching LinkageError by IndyLinkage.failure and cached, so a missing method fails
     * the same way on every call.
     */
    private static MethodHandle bootstrapHandle() {
        IndyLinkage linkage = IndyLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = IndyLinkage.keep(1, MethodHandles.lookup().findStatic(ConstantHolder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException cause) {
                linkage = IndyLinkage.keep(1, null, IndyLinkage.failure(cause));
            } catch (LinkageError error) {
                linkage = IndyLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class[] parameters = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it. Each of the two
     * cells is filled with compareAndSet, so when threads race, the first stored result wins and
     * every caller sees that one.
     */
    private static final class IndyLinkage {
        static final AtomicReferenceArray<IndyLinkage> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        IndyLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores the new entry only if the cell is still empty, then returns whatever the cell
         * holds, which may be another thread's entry rather than the one passed in.
         */
        static IndyLinkage keep(int index, Object bits, LinkageError failure) {
            IndyLinkage.cells.compareAndSet(index, null, new IndyLinkage(bits, failure));
            return (IndyLinkage) IndyLinkage.cells.get(index);
        }

        /**
         * Throws the cached error instead of returning a value, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and checks that it returned a CallSite
         * whose target type equals arguments[2], the requested MethodType. Errors pass through
         * unchanged; any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters, the first being a Lookup, then
         * calls it. The result is passed through an identity handle for the class in arguments[2],
         * which casts or converts the value to that type. Failures are reported as
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective exception to the matching linkage error. A cause that is already a
         * LinkageError is returned as it is. Otherwise IllegalAccess, NoSuchMethod and NoSuchField
         * exceptions map to their Error forms, anything else maps to IncompatibleClassChangeError,
         * and the original cause is chained.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Rethrows any throwable without wrapping it: the unchecked cast to T lets checked
         * exceptions leave methods that do not declare them. It never returns, so callers write
         * throw pass(e) only to satisfy the compiler.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    /**
     * Calls ConstantHolder.createFile, with replaceExisting true exactly when overwriteFlag is
     * nonzero.
     */
    public static boolean ensureFile(File file) throws IOException {
        return ConstantHolder.createFile(file, ConstantHolder.overwriteFlag != 0);
    }

    // Decrypts the string at the given index once and caches it
    private static String decryptString(int index, long sharedSet) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key value is sharedSet XORed with 0x43 and with a fixed mask. XOR undoes itself, so
        // the caller's value must already carry the same masking to yield the intended key.
        long resolved = ((sharedSet ^ 0x43L) ^ 0x7aa8e0c722f0b36cL);

        String decoded = (ConstantHolder.decodedStrings[index] != null) ? ConstantHolder.decodedStrings[index] : null;

        if (decoded == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // Both the cipher and the key factory are looked up by names from StringDecoder7.
                // A missing algorithm becomes a RuntimeException whose message also comes from
                // StringDecoder7.
                cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 95, 70));
                skf = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 95, 68));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 95, 67));
            }

            "".length();

            if (StringDecoder7.B("", (byte) 95, 66).length() > -StringDecoder7.B("", (byte) 95, 66).length()) {

                // The key array has constants[19] bytes. DESKeySpec reads the first eight, so a
                // shorter array makes it throw InvalidKeyException.
                byte[] keyBytes = new byte[ConstantHolder.constants[19]];
                // Byte 0 is the resolved value shifted right by constants[20]. Each later byte i
                // is first shifted left by i * constants[19], so the same right shift picks a
                // different part of the long.
                keyBytes[ConstantHolder.constants[0]] = (byte) (resolved >>> ConstantHolder.constants[20]);

                for (int i = ConstantHolder.constants[3]; i < ConstantHolder.constants[19]; ++i) {
                    keyBytes[i] = (byte) (resolved << i * ConstantHolder.constants[19] >>> ConstantHolder.constants[20]);

                    "".length();

                    // null != null is always false, so the loop has no early exit.
                    if (null != null) {
                        return null;
                    }
                }

                cipher.init(ConstantHolder.constants[21], skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[ConstantHolder.constants[19]]));
                // The Base64 text at the same index is decoded, decrypted and read as UTF-8. The
                // result is stored so that later calls for this index skip the cipher work.
                ConstantHolder.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ConstantHolder.encodedStrings[index])), StandardCharsets.UTF_8);
            }
        }

        // If the guard above is not taken, the entry stays null and null is returned.
        return ConstantHolder.decodedStrings[index];
    }

    /**
     * Sets ConstantHolder.keySeed, builds a DES key from it the same way decryptString does, and
     * initialises a cipher whose name comes from StringDecoder7. It then loops up to constants[3]
     * times, storing a StringDecoder7 string into encodedStrings. Several branches return early,
     * depending on the lengths of StringDecoder7 strings.
     */
    private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        ConstantHolder.keySeed = 4831958085266103075L;
        long resolvedSeed = ConstantHolder.keySeed ^ 0x7aa8e0c722f0b36cL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 118, 69));
        SecretKeyFactory skf = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 118, 68));

        byte[] keyBytes = new byte[ConstantHolder.constants[19]];
        keyBytes[ConstantHolder.constants[0]] = (byte) (resolvedSeed >>> ConstantHolder.constants[20]);

        for (int i = ConstantHolder.constants[3]; i < ConstantHolder.constants[19]; ++i) {
            keyBytes[i] = (byte) (resolvedSeed << i * ConstantHolder.constants[19] >>> ConstantHolder.constants[20]);

            "".length();
            if (StringDecoder7.A("", (byte) 118, 65).length() < -StringDecoder7.A("", (byte) 118, 65).length()) {
                return;
            }
        }

        cipher.init(ConstantHolder.constants[21], skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[ConstantHolder.constants[19]]));

        int limit = ConstantHolder.constants[3];

        // Every case writes the same slot, constants[0], so a later case overwrites an earlier
        // one, and case 3 writes nothing.
        for (int i = ConstantHolder.constants[0]; i < limit; ++i) {
            switch (i) {
                case 0: {
                    ConstantHolder.encodedStrings[ConstantHolder.constants[0]] = StringDecoder7.E("", (byte) 118, 69);
                    "".length();

                    if (StringDecoder7.A("", (byte) 118, 65).length() == 0) {
                        return;
                    }
                    break;
                }

                case 1: {
                    ConstantHolder.encodedStrings[ConstantHolder.constants[0]] = StringDecoder7.F("", (byte) 118, 70);

                    "".length();
                    // Both sides work out to 4, so this return is never taken and case 1 ends at
                    // its break.
                    if ((0x10 ^ 0x56 ^ (0x15 ^ 0x57)) != (42 + 103 - 77 + 90 ^ 146 + 85 - 130 + 53)) {
                        return;
                    }
                    break;
                }

                case 2: {
                    ConstantHolder.encodedStrings[ConstantHolder.constants[0]] = StringDecoder7.A("", (byte) 118, 65);

                    "".length();
                    if (((0xBA ^ 0xBF ^ (0x47 ^ 8)) & (15 + 97 - 62 + 88 ^ 44 + 27 - 1 + 122 ^ -StringDecoder7.D("", (byte) 118, 68).length())) != 0) {
                        return;
                    }
                    break;
                }

                case 3:
                    break;

                case 4: {
                    ConstantHolder.encodedStrings[ConstantHolder.constants[0]] = StringDecoder7.F("", (byte) 118, 70);
                    break;
                }
            }

            "".length();

            if ((0x98 ^ 0x9C) <= StringDecoder7.D("", (byte) 118, 68).length()) {
                return;
            }
        }

        "".length();

        if (StringDecoder7.F("", (byte) 118, 70).length() == StringDecoder7.A("", (byte) 118, 65).length()) {
            return;
        }
    }

    /**
     * Encodes the text with the given charset, Base64-decodes the bytes, and returns them as an
     * in-memory stream. Malformed Base64 throws IllegalArgumentException, and a null argument
     * fails before any stream is created.
     */
    @CheckReturnValue
    public static InputStream decodeBase64Stream(String encoded, Charset charset) {
        byte[] decodedBytes = Base64.getDecoder().decode(encoded.getBytes(charset));
        return new ByteArrayInputStream(decodedBytes);
    }
}
