/*
 * Static helpers for files on disk and in the classpath: they create files and their missing
 * parent folders, copy files and resources, hash or Base64-encode file contents, turn Base64 text
 * into streams, check file age, and delete or list folder trees. The static block must finish
 * first, because it builds the constant table that nearly every integer field and many branches
 * read from. Both copy methods call prepareFile, which calls createFile, before they open any
 * stream. getCodeLocation gets its charset name through decryptStringLinked, which links a
 * method-handle call site once, stores it in a CallSiteLinker cell and reuses it.
 */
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

public class FileUtils3 {

    /**
     * Table of 22 ints filled by initConstants before any other static field is set. Slot 0 is 0,
     * slot 19 is 8 and slot 20 is 56; these serve as array indexes, key length and byte shift.
     */
    private static final int[] constants = new int[22];
    /**
     * keySeedHigh and keySeedLow are combined with XOR into the seed that getCodeLocation passes
     * to decryptStringLinked.
     */
    private static final long keySeedHigh;
    private static final long keySeedLow;
    private static final int keyInt;
    private static int falseResult4;
    private static int zeroIndex5;
    private static int zeroIndex14;
    private static int zeroIndex3;
    private static int stringTableSize;
    private static int zeroIndex2;
    private static int zeroIndex1;
    private static int zeroIndex4;
    private static int zeroIndex13;
    private static int zeroIndex6;
    private static int stringCount;
    /**
     * Encoded text looked up by id in decryptString; its length comes from stringTableSize and its
     * entries are filled by initStrings.
     */
    private static String[] encodedStrings;
    private static int zeroIndex11;
    private static int overwriteFlag;
    private static int zeroIndex7;
    private static int zeroIndex15;
    private static int successCode;
    private static int falseResult1;
    private static int zeroIndex12;
    private static long keySeed;
    private static int zeroIndex10;
    private static int zeroIndex8;
    private static int zeroIndex9;
    private static int oldFileCode;
    private static int emptyResult;
    private static int falseCode2;
    /**
     * Cache of strings that decryptString has already decoded, indexed by the same id as
     * encodedStrings; a null entry means that id has not been decoded yet.
     */
    private static String[] decodedStrings;
    private static int zeroIndex16;
    private static int falseResult2;
    private static int falseCode;
    private static int trueCode;

    /**
     * Opens a buffered stream on the file and lets EmbeddedResources.digestHex consume it with the
     * given digest. The stream is closed whether the call returns or throws.
     */
    public static String digestFile(File file, MessageDigest messageDigest) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
        String digest;
        try {
            digest = EmbeddedResources.digestHex(in, messageDigest);
        } catch (Throwable e) {
            // On failure the stream is closed first and the same throwable is then rethrown, so
            // the caller sees the original error.
            if (Collections.singletonList(in).get(zeroIndex13) != null) {
                in.close();
            }
            throw e;
        }
        if (Collections.singletonList(in).get(zeroIndex14) != null) {
            in.close();
        }
        return digest;
    }

    /**
     * Copies the bytes of in into out once prepareFile has made sure out is there. It returns true
     * after a full copy, since trueCode is 1, and returns false when out cannot be created. Both
     * streams are closed on every path, the output before the input.
     */
    public static boolean copyFile(File in, File out) throws IOException {
        if (prepareFile(out)) {
            InputStream input = new FileInputStream(in);
            int result;
            try {
                OutputStream output = new FileOutputStream(out);
                try {
                    EmbeddedResources.copyStream(input, output);
                    result = trueCode;
                } catch (Throwable e) {
                    // the index fields hold zero, so each check is a null check before closing
                    if (Collections.singletonList(output).get(zeroIndex3) != null) {
                        output.close();
                    }
                    throw e;
                }
                // The output stream is closed before control leaves the outer try, so the input is
                // still open while the output flushes.
                if (Collections.singletonList(output).get(zeroIndex9) != null) {
                    output.close();
                }
            } catch (Throwable e) {
                if (Collections.singletonList(input).get(zeroIndex1) != null) {
                    input.close();
                }
                throw e;
            }
            if (Collections.singletonList(input).get(zeroIndex4) != null) {
                input.close();
            }
            return (result & 1) != 0;
        }

        // falseCode2 is Integer.reverse(0), which is 0, so this path returns false.
        return falseCode2 != 0;
    }

    /**
     * Reads the whole file through EmbeddedResources.readAllBytes and returns it as standard
     * Base64 with padding. new String uses the default charset, and that does not matter here
     * because Base64 output is ASCII only.
     */
    public static String fileToBase64(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        String encoded;
        try {
            byte[] data = EmbeddedResources.readAllBytes(fis);
            encoded = new String(Base64.getEncoder().encode(data));
        } catch (Throwable e) {
            if (Collections.singletonList(fis).get(zeroIndex2) != null) {
                fis.close();
            }
            throw e;
        }
        if (Collections.singletonList(fis).get(zeroIndex12) != null) {
            fis.close();
        }
        return encoded;
    }

    /**
     * Compares how long ago the file was created with the given age in milliseconds. For example,
     * a file created 5000 ms ago with time 3000 gives diff 5000, and compareLong returns 1, so the
     * oldFileCode branch is taken.
     */
    public static boolean isOlderThan(File file, long time) throws IOException {
        BasicFileAttributes attrs = Files.readAttributes(file.toPath(), BasicFileAttributes.class,
                new LinkOption[zeroIndex7]);
        long diff = System.currentTimeMillis() - attrs.creationTime().toMillis();
        int result;
        if (compareLong(diff, time) >= 0) {
            // Only the low bit of oldFileCode decides the result for old files; newer files get
            // falseCode, which is 0, so they return false.
            result = oldFileCode;
        } else {
            result = falseCode;
        }
        return (result & 1) != 0;
    }

    /**
     * Copies the classpath resource named by key, byte for byte, into dest through a buffered
     * stream, with no Base64 decoding on the way. It returns false when dest cannot be prepared,
     * or when the resource is missing or reports no available bytes, and true after a copy.
     */
    public static boolean writeBase64File(String key, File dest) throws IOException {
        if (prepareFile(dest)) {
            InputStream input = EmbeddedResources.openClasspathResource(key);
            int result;
            copyBlock: {
                int written;
                try {
                    // A null stream or one where available() is zero or less leaves the labeled
                    // block with result 0 (emptyResult), so the method returns false without
                    // creating an output stream.
                    if (input == null || input.available() <= 0) {
                        result = emptyResult;
                        break copyBlock;
                    }
                    OutputStream output = new BufferedOutputStream(new FileOutputStream(dest));
                    try {
                        EmbeddedResources.copyStream(input, output);
                        written = successCode;
                    } catch (Throwable e) {
                        if (Collections.singletonList(output).get(zeroIndex16) != null) {
                            output.close();
                        }
                        throw e;
                    }
                    if (Collections.singletonList(output).get(zeroIndex6) != null) {
                        output.close();
                    }
                } catch (Throwable e) {
                    if (Collections.singletonList(input).get(zeroIndex5) != null) {
                        input.close();
                    }
                    throw e;
                }
                if (Collections.singletonList(input).get(zeroIndex10) != null) {
                    input.close();
                }
                return (written & 1) != 0;
            }
            // Reached only through the break above. The input may be null here, so the check on it
            // before close is needed.
            if (Collections.singletonList(input).get(zeroIndex15) != null) {
                input.close();
            }
            return (result & 1) != 0;
        }
        return falseResult2 != 0;
    }

    /**
     * When overwrite is false and the file exists, this returns falseResult4 != 0, which is true
     * because falseResult4 is Integer.reverse(Integer.MIN_VALUE), which is 1. Callers therefore
     * treat an existing file as ready.
     */
    public static boolean createFile(File file, boolean overwrite) throws IOException {
        if (!overwrite && file.exists()) {
            return falseResult4 != 0;
        }
        File parent = file.getParentFile();
        // Missing parent folders are created first. If mkdirs fails, the method returns false
        // (falseResult1 is 0) before it tries createNewFile.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return falseResult1 != 0;
        }
        // When overwrite is true and the file already exists, createNewFile returns false and the
        // existing content stays as it is.
        return file.createNewFile();
    }

    public static boolean prepareFile(File file) throws IOException {
        // overwriteFlag is 0, so this always calls createFile with overwrite set to false.
        return createFile(file, overwriteFlag != 0);
    }

    /**
     * Decodes Base64 text whose characters are first turned into UTF-8 bytes; the stream holds the
     * decoded bytes, not the text.
     */
    public static InputStream utf8Stream(String data) {
        return base64Stream(data, StandardCharsets.UTF_8);
    }

    @CheckReturnValue
    public static InputStream base64Stream(String data, Charset charset) {
        // Base64.getDecoder throws IllegalArgumentException on input that is not valid Base64,
        // before any stream is built.
        return new ByteArrayInputStream(Base64.getDecoder().decode(data.getBytes(charset)));
    }

    /**
     * Deletes a folder's children depth first and then the entry itself. A symbolic link to a
     * folder is removed as a link, and its target is not entered. The return value reflects only
     * the final delete of this entry; a child that fails to delete makes that final delete fail on
     * a non-empty folder.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
            File[] children = file.listFiles();
            if (children != null) {
                for (int i = zeroIndex8; i < children.length; i++) {
                    deleteRecursively(children[i]);
                    if ((148 ^ 144) == StringDecoder7.D("", (byte) 66, 68).length()) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    /**
     * Collects the paths of files below dir, going down into subfolders and leaving out the
     * folders themselves. A path that does not exist or is not a folder yields an empty list.
     */
    public static List<Path> listFilesRecursive(File dir) {
        List<Path> files = new ArrayList<>();
        if (!dir.exists() || !dir.isDirectory()) {
            return files;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (int i = zeroIndex11; i < children.length; i++) {
                File child = children[i];
                if (child.isDirectory()) {
                    files.addAll(listFilesRecursive(child));
                    if (-StringDecoder7.C("", (byte) 116, 67).length() >= 0) {
                        return null;
                    }
                } else {
                    files.add(child.toPath());
                }
                if (StringDecoder7.F("", (byte) 116, 70).length()
                        <= StringDecoder7.F("", (byte) 116, 70).length()) {
                    return null;
                }
            }
        }
        return files;
    }

    public static File getCodeLocation(Class<?> clazz) {
        try {
            // A literal plus in the URL path is escaped to %2B first, because URLDecoder would
            // otherwise turn it into a space.
            String path = clazz.getProtectionDomain().getCodeSource().getLocation().getPath().replace("+", "%2B");
            // keyInt is 0, so the charset name comes from string slot 0, decoded with the seed
            // keySeedHigh ^ keySeedLow.
            return new File(URLDecoder.decode(path, decryptStringLinked(keyInt, keySeedHigh ^ keySeedLow)));
        } catch (UnsupportedEncodingException e) {
            // The checked encoding error is wrapped so the method can keep its unchecked
            // signature.
            throw new RuntimeException(e);
        }
    }

    private static void initConstants() {
        // Slot 0 works out as (190 ^ 146) & ~(6 ^ 42), which is 44 & ~44, so 0. Many other fields
        // are derived from this zero.
        constants[0] = (190 ^ 146) & ~(6 ^ 42);
        constants[1] = 107 ^ 98 ^ (207 ^ 179);
        constants[2] = -StringDecoder7.D("", (byte) 76, 68).length();
        constants[3] = StringDecoder7.E("", (byte) 76, 69).length();
        constants[4] = 123 + 9 - 109 + 151;
        constants[5] = 146 ^ 155 ^ (76 ^ 24);
        constants[6] = (157 + 162 - 246 + 172) ^ (167 + 158 - 180 + 35);
        constants[7] = 139 ^ 190;
        constants[8] = 42 ^ 11;
        constants[9] = 50 ^ 14;
        constants[10] = 244 ^ 197;
        constants[11] = 34 ^ 46;
        constants[12] = (63 ^ 30) + (209 ^ 176) - (41 ^ 77) + (196 ^ 190);
        constants[13] = 21 ^ 85;
        constants[14] = 111 ^ 6 ^ (166 ^ 169);
        constants[15] = ~9268 & 74804;
        constants[16] = 3 + 122 - 1 + 116;
        constants[17] = (76 ^ 90) + (215 ^ 140) - -StringDecoder7.A("", (byte) 76, 65).length()
                + (172 ^ 162);
        constants[18] = 127 ^ 120;
        constants[19] = 86 ^ 94;
        constants[20] = 24 ^ 111 ^ (45 ^ 98);
        constants[21] = StringDecoder7.E("", (byte) 76, 69).length();
    }

    private static int compareLong(long a, long b) {
        // Gives -1, 0 or 1 the way Long.compare does, so the caller's >= 0 test means a is at
        // least b.
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    static {
        initConstants();
        // keyInt is Integer.reverse(0), which is 0.
        keyInt = Integer.reverse(constants[0]);
        keySeedHigh = Long.reverse(-4261747094562705214L);
        keySeedLow = Long.reverse(-4467570830351532032L);
        // Each value built only from constants[0] is 0, because shifting or rotating zero stays
        // zero and Integer.reverse(0) is 0. Integer.reverse(Integer.MIN_VALUE) moves the top bit
        // to bit 0, which gives the 1 held by trueCode, successCode and falseResult4.
        zeroIndex11 = (constants[0] >>> constants[1]) | (constants[0] << ((constants[1] ^ constants[2]) + constants[3]));
        zeroIndex8 = Integer.reverse(constants[0]);
        zeroIndex12 = (constants[0] >>> constants[1]) | (constants[0] << ((constants[1] ^ constants[2]) + constants[3]));
        zeroIndex2 = (constants[0] >>> constants[4]) | (constants[0] << (-constants[4]));
        zeroIndex14 = (constants[0] >>> constants[5]) | (constants[0] << (-constants[5]));
        zeroIndex13 = ((constants[0] >>> constants[6]) | (constants[0] << ((constants[6] ^ constants[2]) + constants[3]))) & constants[2];
        trueCode = Integer.reverse(Integer.MIN_VALUE);
        zeroIndex9 = Integer.reverse(constants[0]);
        zeroIndex4 = Integer.reverse(constants[0]);
        zeroIndex3 = Integer.reverse(constants[0]);
        zeroIndex1 = (constants[0] >>> constants[7]) | (constants[0] << ((constants[7] ^ constants[2]) + constants[3]));
        falseCode2 = Integer.reverse(constants[0]);
        emptyResult = ((constants[0] >>> constants[8]) | (constants[0] << ((constants[8] ^ constants[2]) + constants[3]))) & constants[2];
        zeroIndex15 = Integer.reverse(constants[0]);
        successCode = Integer.reverse(Integer.MIN_VALUE);
        zeroIndex6 = (constants[0] >>> constants[9]) | (constants[0] << (-constants[9]));
        zeroIndex10 = Integer.reverse(constants[0]);
        zeroIndex16 = ((constants[0] >>> constants[10]) | (constants[0] << ((constants[10] ^ constants[2]) + constants[3]))) & constants[2];
        zeroIndex5 = Integer.reverse(constants[0]);
        falseResult2 = ((constants[0] >>> constants[11]) | (constants[0] << ((constants[11] ^ constants[2]) + constants[3]))) & constants[2];
        overwriteFlag = Integer.reverse(constants[0]);
        falseResult4 = Integer.reverse(Integer.MIN_VALUE);
        falseResult1 = ((constants[0] >>> constants[12]) | (constants[0] << ((constants[12] ^ constants[2]) + constants[3]))) & constants[2];
        zeroIndex7 = Integer.reverse(constants[0]);
        oldFileCode = ((constants[13] >>> constants[14]) | (constants[13] << ((constants[14] ^ constants[2]) + constants[3]))) & constants[2];
        falseCode = Integer.reverse(constants[0]);
        stringCount = (constants[15] >>> constants[16]) | (constants[15] << ((constants[16] ^ constants[2]) + constants[3]));
        stringTableSize = ((constants[17] >>> constants[18]) | (constants[17] << (-constants[18]))) & constants[2];
        // stringCount sizes the decode cache and stringTableSize sizes the encoded table, so any
        // id passed to decryptString must be below both.
        decodedStrings = new String[stringCount];
        encodedStrings = new String[stringTableSize];
        // Checked crypto errors are rethrown as RuntimeException, which makes class initialization
        // fail, so no method of this class can run afterwards.
        try {
            initStrings();
        } catch (InvalidAlgorithmParameterException | InvalidKeyException
                | NoSuchAlgorithmException | InvalidKeySpecException
                | NoSuchPaddingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds an 8-byte DES key from the seed, sets up the cipher with an 8-byte all-zero IV, and
     * then fills slot 0 of encodedStrings from a StringDecoder7 call chosen by the loop index.
     */
    private static void initStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        keySeed = 4831958085266103075L;
        // The key is the fixed seed XOR a fixed mask; decryptString uses the same mask, with 67
        // also mixed into its seed.
        long derivedKey = keySeed ^ 0x7aa8e0c722f0b36cL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 17, 66));
        SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 17, 65));
        // DES key bytes taken from the top byte of the seed shifted by whole bytes
        byte[] keyBytes = new byte[constants[19]];
        keyBytes[constants[0]] = (byte) (derivedKey >>> constants[20]);

        for (int i = constants[3]; i < constants[19]; ++i) {
            keyBytes[i] = (byte) ((derivedKey << (i * constants[19])) >>> constants[20]);
            if (StringDecoder7.D("", (byte) 17, 68).length() < -StringDecoder7.B("", (byte) 17, 66).length()) {
                return;
            }
        }

        cipher.init(constants[21], factory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[constants[19]]));

        // The loop runs i from 0 up to constants[3], and the case for each i picks which
        // StringDecoder7 variant supplies slot 0; index 3 falls to the default case and writes
        // nothing.
        for (int j = constants[3], i = constants[0]; i < j; ++i) {
            switch (i) {
                case 0:
                    encodedStrings[constants[0]] = StringDecoder7.E("", (byte) 17, 69);
                    if (StringDecoder7.D("", (byte) 17, 68).length() == 0) {
                        return;
                    }
                    break;
                case 1:
                    encodedStrings[constants[0]] = StringDecoder7.A("", (byte) 17, 65);
                    break;
                case 2:
                    encodedStrings[constants[0]] = StringDecoder7.F("", (byte) 17, 70);
                    if (((186 ^ 191 ^ (71 ^ 8)) & ((15 + 97 - 62 + 88) ^ (44 + 27 - 1 + 122)
                            ^ -StringDecoder7.F("", (byte) 17, 70).length())) != 0) {
                        return;
                    }
                    break;
                case 4:
                    encodedStrings[constants[0]] = StringDecoder7.E("", (byte) 17, 69);
                    break;
                default:
                    break;
            }
            if ((152 ^ 156) <= StringDecoder7.C("", (byte) 17, 67).length()) {
                return;
            }
        }

        if (StringDecoder7.F("", (byte) 17, 70).length()
                == StringDecoder7.C("", (byte) 17, 67).length()) {
            return;
        }
    }

    /**
     * Decodes string id once and then serves it from decodedStrings. The key comes from seed ^ 67
     * ^ the mask, taken top byte first into 8 bytes, and the cipher uses a zero IV. The
     * Base64-decoded entry of encodedStrings is run through doFinal and read as UTF-8.
     */
    private static String decryptString(int id, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 67 ^ 0x7aa8e0c722f0b36cL;

        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 125, 70));
                factory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 125, 65));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked error whose
                // message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.D("", (byte) 125, 68));
            }
            if (StringDecoder7.F("", (byte) 125, 70).length()
                    <= -StringDecoder7.C("", (byte) 125, 67).length()) {
                return null;
            }
            byte[] keyBytes = new byte[constants[19]];
            keyBytes[constants[0]] = (byte) (key >>> constants[20]);

            for (int i = constants[3]; i < constants[19]; ++i) {
                keyBytes[i] = (byte) ((key << (i * constants[19])) >>> constants[20]);
            }

            cipher.init(constants[21], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[19]]));
            // The result is cached only after doFinal succeeds, so a padding or block-size failure
            // leaves the slot null and a later call tries again.
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }

        return decodedStrings[id];
    }

    /**
     * Finds a static method of this class by the name and descriptor that StringDecoder7 returns,
     * adapts it to the requested type with asType, and wraps it in a MutableCallSite. Any lookup
     * failure is rethrown with the requested name and type in the message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(FileUtils3.class,
                    StringDecoder7.B("", (byte) 78, 66),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 78, 68),
                            FileUtils3.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 78, 65) + name
                    + StringDecoder7.F("", (byte) 78, 70) + type.toString(), e);
        }
    }

    // links the decryption call site once and caches it
    private static String decryptStringLinked(int index, long seed) {
        // Cell 0 holds the linked call site, or the LinkageError hit while linking it. After the
        // first attempt, every call reuses that same outcome.
        CallSiteLinker resolved = CallSiteLinker.cells.get(0);
        if (resolved == null) {
            CallSiteLinker created;
            try {
                Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                created = CallSiteLinker.keep(0, site, null);
            } catch (LinkageError error) {
                created = CallSiteLinker.keep(0, null, error);
            }
            resolved = created;
        }
        try {
            CallSite site = (CallSite) resolved.get();
            MethodHandle target = site.getTarget();
            // invokeExact needs the exact (int, long) to String shape that decryptType gave the
            // site, and the site method has already checked that the target matches it.
            return (String) target.invokeExact(index, seed);
        } catch (Throwable throwable) {
            // pass rethrows the original throwable unchanged, even a checked one, though this
            // method declares none.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Looks up the bootstrap method with the type from bootstrapType, and stores the handle or the
     * linkage failure in cell 1. A failed lookup is raised again on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker resolved = CallSiteLinker.cells.get(1);
        if (resolved == null) {
            CallSiteLinker created;
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(
                        FileUtils3.class,
                        "",
                        bootstrapType());
                created = CallSiteLinker.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                created = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                created = CallSiteLinker.keep(1, null, error);
            }
            resolved = created;
        }
        return (MethodHandle) resolved.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(
                String.class,
                int.class,
                long.class);
    }

    /**
     * Holds one result of a one-time link step, either a value or the LinkageError that replaced
     * it. Instances are published in cells, one slot per linked item.
     */
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            CallSiteLinker linker = new CallSiteLinker(value, error);
            // compareAndSet keeps the first linker stored in a slot. When threads race, each
            // caller gets back the winner from cells, not its own object.
            cells.compareAndSet(index, null, linker);
            return cells.get(index);
        }

        Object get() {
            // A cached failure is rethrown each time, so a link that failed keeps failing the same
            // way.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls a bootstrap handle with lookup, name and type, and accepts only a CallSite whose
         * target type equals the requested MethodType in args[2]. Errors pass through unchanged;
         * any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new java.lang.BootstrapMethodError(throwable);
            }
        }

        /**
         * Checks that the handle takes at least two parameters with a Lookup first, calls it, and
         * then runs the result through identity on the class in args[2], which casts or unboxes it
         * to that type.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                Object result = handle.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new java.lang.BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective failure into the matching LinkageError. A cause that is already a
         * LinkageError is returned as is. Otherwise the default IncompatibleClassChangeError is
         * replaced by the error type for illegal access, a missing method or a missing field, and
         * the original cause is attached.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }

            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());

            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }

            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        /**
         * The unchecked cast lets T be inferred as RuntimeException, so a checked throwable leaves
         * here undeclared. The declared return type lets callers write throw pass(t), although the
         * method never returns.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
