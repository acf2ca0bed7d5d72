package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers for files, Base64 and hashing. The static block fills a string table from this
 * class's source file name at class load.
 */
public final class CryptoFileUtils {
    private static final CipherProvider cipherProvider;
    private static String[] decryptedStrings;
    private static int[] intConstants;
    private static final ZipUtil resourceLocator;
    private static final FileCopier fileCodec;
    private static final ResourceCopier classLoaderHelper;
    private static String[] fileNameParts;
    private static final EncryptedLinesReader stringDecoder;

    static {
        // Order matters: every later step indexes intConstants, and initDecryptedStrings reads the
        // fileNameParts that loadFileNameParts fills.
        initIntConstants();
        loadFileNameParts();
        initDecryptedStrings();
        classLoaderHelper = new ResourceCopier();
        fileCodec = new FileCopier();
        resourceLocator = new ZipUtil();
        cipherProvider = new CipherProvider();
        stringDecoder = new EncryptedLinesReader();
    }

    /**
     * The key is the digest of firstPart followed by secondPart, cut to intConstants[10] bytes. A
     * null firstPart is appended as the text "null". Returns null when the marker directory is
     * absent or on any exception.
     */
    public static String decryptWithShortKey(String data, String secondPart, Object firstPart) {
        try {
            // new File("") has no parent, so this is null and markerDir resolves against the
            // working directory.
            File parentDir = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(
                    MessageDigest.getInstance(digestName).digest(
                            String.valueOf(new StringBuilder().append(firstPart).append(secondPart)).getBytes(StandardCharsets.UTF_8)),
                    intConstants[10]), cipherName);
            File markerDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherName);
            // intConstants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], key);
            if (isNonZero(markerDir.exists() ? 1 : 0)) {
                // Only the segment after the first ':' is decrypted. Input without ':' throws, is
                // caught, and yields null.
                return new String(cipher.doFinal(Base64.getDecoder().decode(
                                data.split("\\:")[intConstants[1]].getBytes(StandardCharsets.UTF_8))),
                        StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        "".length();
        if ((0xb5 ^ 0xb1) <= "  ".length()) {
            return null;
        }
        return null;
    }

    /**
     * Unlike decryptWithShortKey, the full digest is the key. The payload after ':' ends in
     * decimal digits giving an offset. A leading "T" means two digits, otherwise one. Any parse,
     * index or cipher failure returns null.
     */
    public static String decryptWithOffset(String data, String secondPart, Object firstPart) {
        try {
            File parentDir = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec key = new SecretKeySpec(
                    MessageDigest.getInstance(digestName).digest(
                            String.valueOf(new StringBuilder().append(firstPart).append(secondPart)).getBytes(StandardCharsets.UTF_8)),
                    cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(intConstants[2], key);
            String payload = data.split("\\:")[intConstants[1]];
            File markerDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // For the literal on line 237 the payload starts with "T", so the last two characters
            // "15" give offset 15.
            boolean useShortSuffix = payload.startsWith("T");
            String value = payload;
            int length = payload.length();
            int suffixLength;
            if (isNonZero(useShortSuffix ? 1 : 0)) {
                suffixLength = intConstants[2];
                "".length();
                if (-" ".length() >= " ".length()) {
                    return null;
                }
            } else {
                suffixLength = intConstants[1];
            }
            // the trailing digits of the payload hold the offset of the encrypted body
            String suffix = value.substring(length - suffixLength);
            int offset = Integer.parseInt(suffix);
            double scale = 25.6737373474;
            if (isNonZero(markerDir.exists() ? 1 : 0)) {
                // In this branch the body is cut at the offset. Then one leading character and the
                // suffix-length trailing characters are dropped before Base64 decoding.
                payload = payload.substring(offset);
                String body = payload;
                int start = intConstants[1];
                int bodyLength = payload.length();
                int endTrim;
                if (isNonZero(useShortSuffix ? 1 : 0)) {
                    endTrim = intConstants[2];
                    "".length();
                    if ((0x9b ^ 0x9f) == -" ".length()) {
                        return null;
                    }
                } else {
                    endTrim = intConstants[1];
                }
                byte[] bodyBytes = body.substring(start, bodyLength - endTrim).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(bodyBytes)), StandardCharsets.UTF_8);
            }
            // Without the marker directory the text decoded is built differently: no leading
            // character is dropped, a digit is appended, and the trim differs. So the result
            // differs from the other branch, or decoding fails and null is returned.
            String combined = String.valueOf(new StringBuilder().append(payload.substring(offset)).append(Integer.valueOf("   ".length() ^ intConstants[4])));
            int start = intConstants[0];
            int combinedLength = combined.length();
            int endTrim;
            if (isZero(useShortSuffix ? 1 : 0)) {
                endTrim = intConstants[4];
                "".length();
                if ((0x78 ^ 0x7c) <= " ".length()) {
                    return null;
                }
            } else {
                endTrim = intConstants[10];
            }
            byte[] combinedBytes = combined.substring(start, combinedLength - endTrim).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(combinedBytes)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static FileCopier getFileCodec() {
        return fileCodec;
    }

    /**
     * Returns only non-directory files, with subdirectories flattened depth-first. A missing path
     * or a plain file gives an empty list.
     */
    public static List<File> listFilesRecursive(File file) {
        Preconditions.checkNotNull(decryptedStrings[intConstants[0]], file);
        List list = new ArrayList<Object>();
        if (isNonZero(file.exists() ? 1 : 0) && isNonZero(file.isDirectory() ? 1 : 0)) {
            File[] files = file.listFiles();
            int length = files.length;
            int i = intConstants[0];
            while (isLessThan(i, length)) {
                File child = files[i];
                if (isNonZero(child.isDirectory() ? 1 : 0)) {
                    list.addAll(listFilesRecursive(child));
                    "".length();
                    "".length();
                    if ((0x5d ^ 0x59) == 0) {
                        return null;
                    }
                } else {
                    list.add(child);
                    "".length();
                }
                ++i;
                "".length();
                if (("  ".length() & ("  ".length() ^ -" ".length())) >= " ".length()) {
                    return null;
                }
            }
        }
        return list;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    // the encrypted string table is stored in this class's source file name
    private static void loadFileNameParts() {
        // Frame 0 is this method, so the file name is the one recorded for this class. Parts lie
        // between the first "ä" and the last "ü", separated by "ö".
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        fileNameParts = fileName.substring(fileName.indexOf("ä") + intConstants[1], fileName.lastIndexOf("ü")).split("ö");
    }

    private static boolean isPositive(int i) {
        return i > 0;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    public static EncryptedLinesReader getStringDecoder() {
        return stringDecoder;
    }

    private static void initIntConstants() {
        intConstants = new int[22];
        intConstants[0] = (0x10 ^ 0xE) & ~(0xB ^ 0x15);
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 111 + 134 - 136 + 40 ^ 82 + 23 - 42 + 82;
        intConstants[5] = 0x56 ^ 4 ^ (0xC ^ 0x5B);
        intConstants[6] = 0x35 ^ 0x56 ^ (0x76 ^ 0x13);
        intConstants[7] = -(~0 & 0x13AE) & (~0x802 & 0x3BAF);
        intConstants[8] = 80 + 23 - 6 + 35 ^ 0 + 70 - -34 + 44;
        intConstants[9] = 0xA9 ^ 0xAE;
        intConstants[10] = 0x6F ^ 0x67;
        intConstants[11] = 0x8C ^ 0x85 ^ (0x4F ^ 0x48) & ~(0x61 ^ 0x66);
        intConstants[12] = 170 + 175 - 182 + 38 ^ 151 + 94 - 97 + 47;
        intConstants[13] = 0x79 ^ 0x72;
        intConstants[14] = 0x13 ^ 0x1F;
        intConstants[15] = 11 + 78 - 22 + 71 ^ 112 + 44 - 149 + 128;
        intConstants[16] = "  ".length() ^ (0xBA ^ 0xB6);
        intConstants[17] = 1 ^ 0x63 ^ (0xD3 ^ 0xBE);
        intConstants[18] = 0xAA ^ 0xBB;
        intConstants[19] = 0x35 ^ 0x27;
        intConstants[20] = 0x4E ^ 0x5D;
        intConstants[21] = 0x2B ^ 0x5E ^ (0x2A ^ 0x4B);
    }

    private static void initDecryptedStrings() {
        // Every slot is filled from fileNameParts or a fixed literal. Slot order is relied on by
        // the methods reading decryptedStrings.
        decryptedStrings = new String[intConstants[12]];
        decryptedStrings[intConstants[0]] = decryptWithOffset(fileNameParts[intConstants[0]], fileNameParts[intConstants[1]], fileNameParts[intConstants[2]]);
        decryptedStrings[intConstants[1]] = decryptWithOffset(fileNameParts[intConstants[3]], fileNameParts[intConstants[4]], fileNameParts[intConstants[5]]);
        decryptedStrings[intConstants[2]] = decryptWithShortKey(fileNameParts[intConstants[6]], fileNameParts[intConstants[9]], fileNameParts[intConstants[10]]);
        decryptedStrings[intConstants[3]] = decryptWithShortKey(fileNameParts[intConstants[11]], fileNameParts[intConstants[12]], fileNameParts[intConstants[13]]);
        decryptedStrings[intConstants[4]] = decryptWithOffset(fileNameParts[intConstants[14]], fileNameParts[intConstants[15]], fileNameParts[intConstants[16]]);
        decryptedStrings[intConstants[5]] = decryptWithShortKey(fileNameParts[intConstants[17]], fileNameParts[intConstants[8]], fileNameParts[intConstants[18]]);
        decryptedStrings[intConstants[6]] = decryptWithShortKey(fileNameParts[intConstants[19]], fileNameParts[intConstants[20]], fileNameParts[intConstants[21]]);
        decryptedStrings[intConstants[9]] = decryptWithOffset("PRISAREL_OBF:TbuFiZPFisuVVPFTbSMKccf08savDvTZoXir3RWCD9gylavMKwXHj3bm0/8be+Pt3hku8261QfvCwhirP+zK0PXduV4=15", "KqPAj", "Y2M4MGRudWxsY2M4MGQ=");
        decryptedStrings[intConstants[10]] = decryptWithShortKey("PRISAREL_OBF:s+YZe2zhJMKNKeQnYFquT0pLP7oIRWPnfXasx/t9hxI=", "XVcdL", "YTFlZWVudWxsYTFlZWU=");
        decryptedStrings[intConstants[11]] = decryptWithShortKey("PRISAREL_OBF:FU+v2X6F7+M4gq1Sue9/wmv/Ouof22BlX75PKp4t+zIzw/HAxdypOfXxYrTz8Ms6xaWcrtwss2Q=", "AKpys", "ZDBhNmFudWxsZDBhNmE=");
        // Released after use. Calling any step that reads fileNameParts after this would fail.
        fileNameParts = null;
    }

    /**
     * Reads the whole file into one array sized by file.length(). Returns null if the file cannot
     * be opened or read.
     */
    public static String encodeFileBase64(File file) {
        Preconditions.checkNotNull(decryptedStrings[intConstants[3]], file);
        String encoded = null;
        try {
            FileInputStream stream = new FileInputStream(file);
            try {
                byte[] bytes = new byte[(int)file.length()];
                stream.read(bytes);
                "".length();
                encoded = new String(Base64.getEncoder().encode(bytes));
            } catch (Throwable e) {
                // The stream is closed before the exception is rethrown, so a failed read does not
                // leave the file open.
                if (isNotNull(Collections.singletonList(stream).get(intConstants[0]))) {
                    stream.close();
                }
                throw e;
            }
            if (isNotNull(Collections.singletonList(stream).get(intConstants[0]))) {
                stream.close();
                "".length();
                if (((0 ^ 0x61) & ~(0x60 ^ 1)) > 0) {
                    return null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return encoded;
        }
        "".length();
        if (null != null) {
            return null;
        }
        return encoded;
    }

    public static ResourceCopier getClassLoaderHelper() {
        return classLoaderHelper;
    }

    public static File getLocationFile(Class<?> clazz) {
        try {
            // Percent-escapes in the code source path, such as %20, are decoded with the charset
            // named in the table. Any failure is rethrown unchecked.
            return new File(URLDecoder.decode(clazz.getProtectionDomain().getCodeSource().getLocation().getPath(), decryptedStrings[intConstants[2]]));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static CipherProvider getCipherProvider() {
        return cipherProvider;
    }

    private static boolean isLessThan(int i, int i1) {
        return i < i1;
    }

    /**
     * The digest algorithm comes from the string table. A read failure is wrapped in a
     * RuntimeException after the stream is closed. A close failure is wrapped too.
     */
    public static String computeFileHash(File file) throws FileNotFoundException, NoSuchAlgorithmException {
        Preconditions.checkNotNull(decryptedStrings[intConstants[5]], file);
        MessageDigest digest = MessageDigest.getInstance(decryptedStrings[intConstants[6]]);
        InputStream stream = new FileInputStream(file);
        byte[] buffer = new byte[intConstants[7]];
        String result;
        try {
            try {
                int read;
                // The loop ends on -1 at end of stream, and also on a 0-byte read.
                while (isPositive(read = stream.read(buffer))) {
                    digest.update(buffer, intConstants[0], read);
                    "".length();
                    if ((0xBD ^ 0xB9) <= 0) {
                        return null;
                    }
                }
                byte[] hash = digest.digest();
                // Signum 1 keeps the hash non-negative. Printing in radix intConstants[8] (16)
                // drops leading zeros: a digest starting 0x0A prints as "a…", so the length can be
                // shorter than two characters per byte.
                result = new BigInteger(intConstants[1], hash).toString(intConstants[8]);
            } catch (IOException e) {
                throw new RuntimeException(decryptedStrings[intConstants[10]], e);
            }
        } catch (Throwable e) {
            try {
                stream.close();
            } catch (IOException closeException) {
                throw new RuntimeException(decryptedStrings[intConstants[11]], closeException);
            }
            "".length();
            if ((0x58 ^ 0x5C) > (0xA0 ^ 0xA4)) {
                return null;
            }
            throw e;
        }
        try {
            stream.close();
        } catch (IOException e) {
            Exception cause = e;
            throw new RuntimeException(decryptedStrings[intConstants[9]], cause);
        }
        "".length();
        if ("   ".length() <= " ".length()) {
            return null;
        }
        return result;
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. Child results
     * are ignored; only the outcome for the given file is returned.
     */
    public static boolean deleteRecursively(File file) {
        Preconditions.checkNotNull(decryptedStrings[intConstants[1]], file);
        if (isNonZero(file.isDirectory() ? 1 : 0)) {
            File[] children = file.listFiles();
            int length = children.length;
            int i = intConstants[0];
            while (isLessThan(i, length)) {
                File f = children[i];
                CryptoFileUtils.deleteRecursively(f);
                "".length();
                ++i;
                "".length();
                if ("  ".length() <= 0) {
                    return ((0x96 ^ 0xC1 ^ (0x7C ^ 0x76)) & (0x4B ^ 0x10 ^ (0xA3 ^ 0xA5) ^ -" ".length()) & 1) != 0;
                }
            }
        }
        return file.delete();
    }

    public static ZipUtil getResourceLocator() {
        return resourceLocator;
    }

    public static InputStream decodeBase64Stream(String encoded) {
        Preconditions.checkNotNull(decryptedStrings[intConstants[4]], encoded);
        // The whole input is decoded into memory. Malformed Base64 throws IllegalArgumentException
        // from the decoder.
        byte[] bytes = Base64.getDecoder().decode(encoded.getBytes());
        return new ByteArrayInputStream(bytes);
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so a checked exception leaves undeclared. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(t)"; it never
        // returns.
        throw (T) thrown;
    }
}
