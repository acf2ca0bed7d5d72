/*
 * Provides static file helpers for a login module: copying files and bundled resources, Base64
 * encoding and decoding, hashing file contents, zipping and unzipping through the zip4j library,
 * recursive listing and deletion, and reading and appending text lines. Messages, charset names
 * and other text constants come from the strings table, which the static initializer builds once
 * before any helper runs. initNumbers fills the integer table first, loadParts splits encrypted
 * pieces out of this class's recorded source file name, and initStrings decrypts them with
 * decryptWithCallerKey or decryptWithDigestKey. Most helpers report I/O failure by printing the
 * stack trace and returning a failure value instead of throwing.
 */
package com.prisarel.login;

import com.prisarel.libs.net.lingala.zip4j.ZipFile;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.annotation.CheckReturnValue;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;
import lombok.SneakyThrows;

public final class FileUtils {

    /**
     * Integer constants used in place of literals throughout the class (indexes, buffer sizes,
     * loop bounds, byte values), filled once by initNumbers.
     */
    static int[] numbers;
    /**
     * Decrypted text constants (exception messages, charset and algorithm names, resource prefix,
     * separators), filled by initStrings and read-only afterwards.
     */
    static String[] strings;
    /**
     * Encrypted pieces read from the source file name; they are only needed while initStrings runs
     * and are cleared at its end.
     */
    static String[] parts;

    static {
        // The order is required: loadParts and initStrings both index numbers, and initStrings
        // reads the parts that loadParts stores, so swapping any two calls fails during class
        // initialization.
        initNumbers();
        loadParts();
        initStrings();
    }

    static void initStrings() {
        // The table length comes from numbers[32], so indexes 0 to 28 used below must stay within
        // it.
        strings = new String[numbers[32]];
        // Entries 0 to 7 take their data and salt from consecutive pairs of parts, and entries 8
        // onward take them from values obtained from other classes. If either decrypt method fails
        // it returns null, which leaves that entry null.
        strings[0] = decryptWithCallerKey(parts[0], parts[1], -5146714896467026337L);
        strings[1] = decryptWithDigestKey(parts[2], parts[3], -3318989161621674592L);
        strings[2] = decryptWithDigestKey(parts[4], parts[5], 1762083222012994515L);
        strings[3] = decryptWithCallerKey(parts[6], parts[7], 6856684362683460028L);
        strings[4] = decryptWithCallerKey(parts[8], parts[9], -7785092738495388793L);
        strings[5] = decryptWithDigestKey(parts[10], parts[11], -5294783044962925603L);
        strings[6] = decryptWithCallerKey(parts[12], parts[13], -8706848987068121666L);
        strings[7] = decryptWithCallerKey(parts[14], parts[15], -4659832560693140320L);
        strings[8] = decryptWithDigestKey(u3b8u3b3u3a0u393u39bu3a9u3b3u394u394u3bfu3ba.G("", (byte) 34, 71), u3bbu3b1u394u3c0u3bfu3b4u3c5u3bcu3c7u3a9u3b6u3beu3b6.G("", (byte) 34, 71), -3352532608299227732L);
        strings[9] = decryptWithDigestKey(u3c9u3b8u3bbu394u3a3u3b6u3a3u3beu3b8u3bd.D("", (byte) 34, 68), u3b6u39bu3c8u3bdu39bu3b7u3c2u3b2u3c5u39bu3c5u3b2.A("", (byte) 34, 65), -2760764152785686724L);
        strings[10] = decryptWithDigestKey(u3bau3c7u3c1u3b1u3b4u3c3u3c2u3a0u3c0u3bcu3a8u3c6u3a0.E("", (byte) 34, 69), u3c9u3b8u3bbu394u3a3u3b6u3a3u3beu3b8u3bd.F("", (byte) 34, 70), -3697157096657289690L);
        strings[11] = decryptWithDigestKey(u3c5u393u3b8u3c0u3b7u3b5u3b1u3a9u3a0u3a0u3c8u3c5.E("", (byte) 34, 69), u3b1u3bcu3a8u3c6u3b1u3b6u3b3u3c0u3b1u3c4u3b8.C("", (byte) 34, 67), 5553130691173307773L);
        strings[12] = decryptWithCallerKey(u3bau3c7u3c1u3b1u3b4u3c3u3c2u3a0u3c0u3bcu3a8u3c6u3a0.D("", (byte) 34, 68), u3b1u3bcu3a8u3c6u3b1u3b6u3b3u3c0u3b1u3c4u3b8.A("", (byte) 34, 65), 5214786968563359216L);
        strings[13] = decryptWithDigestKey(u394u3bau393u3bdu3b7u3c0u3c7u3a9u3b3u3bbu3a9u3ba.E("", (byte) 34, 69), u3b6u3a0u3c8u3beu3c0u393u3b1u3b7.C("", (byte) 34, 67), 2137415617465489209L);
        strings[14] = decryptWithDigestKey(u393u3c4u3c4u3c2u3bdu3b3u3a8u3b5u3c9u3c7u3b2u3b8u3b4.A("", (byte) 34, 65), u3b8u3c2u3bau3a3u3c2u3c6u3b6u3b6u3c4.F("", (byte) 34, 70), -967211477042447182L);
        strings[15] = decryptWithCallerKey(u3bau3c7u3c1u3b1u3b4u3c3u3c2u3a0u3c0u3bcu3a8u3c6u3a0.F("", (byte) 34, 70), u3bbu3b1u394u3c0u3bfu3b4u3c5u3bcu3c7u3a9u3b6u3beu3b6.C("", (byte) 34, 67), 5598975686469570947L);
        strings[16] = decryptWithDigestKey(u3c8u3c5u3b3u3c2u3b2u3b4u3a8u3c8u394u3c7u3b2.A("", (byte) 34, 65), u3c2u393u3bau3a6u393u3c0u3c6u3c1u3b7u3c8u3c7u3bd.C("", (byte) 34, 67), 3621600152920359108L);
        strings[17] = decryptWithDigestKey(u3a9u3c6u393u39bu3a9u3b1u3b9u3b9u3bdu3b8u3bbu3a8.C("", (byte) 34, 67), u3b6u39bu3c8u3bdu39bu3b7u3c2u3b2u3c5u39bu3c5u3b2.D("", (byte) 34, 68), -328049302522607529L);
        strings[18] = decryptWithDigestKey(u3b2u3b4u3b3u3a9u3c7u394u3a0u3bcu3a6u3b5.D("", (byte) 34, 68), u394u3bau393u3bdu3b7u3c0u3c7u3a9u3b3u3bbu3a9u3ba.A("", (byte) 34, 65), -892108845608621253L);
        strings[19] = decryptWithCallerKey(u3c2u3b2u3c1u3bdu3c9u3b5u3b1u3b1u3beu3a3u3beu3b2u3b6u3a0.G("", (byte) 34, 71), u3c8u3c5u3b3u3c2u3b2u3b4u3a8u3c8u394u3c7u3b2.F("", (byte) 34, 70), -3073540655616693489L);
        strings[20] = decryptWithCallerKey(u39bu39bu3b2u3a9u3beu394u3b9u3c0.E("", (byte) 34, 69), u3bcu3a8u3a3u3c7u3c8u393u3bau3beu3c1.E("", (byte) 34, 69), 3939830701167443807L);
        strings[21] = decryptWithCallerKey(u3c5u393u3b8u3c0u3b7u3b5u3b1u3a9u3a0u3a0u3c8u3c5.C("", (byte) 34, 67), u3b6u39bu3c8u3bdu39bu3b7u3c2u3b2u3c5u39bu3c5u3b2.D("", (byte) 34, 68), -4736352669127069977L);
        strings[22] = decryptWithDigestKey(u3c2u3b4u3a9u3bau3bbu3b1u3c1u3bdu3a3u3c9u39bu39bu3bc.G("", (byte) 34, 71), u3c2u3b4u3a9u3bau3bbu3b1u3c1u3bdu3a3u3c9u39bu39bu3bc.D("", (byte) 34, 68), -5020444862834338660L);
        strings[23] = decryptWithDigestKey(u39bu39bu3b2u3a9u3beu394u3b9u3c0.A("", (byte) 34, 65), u3bau3c7u3c1u3b1u3b4u3c3u3c2u3a0u3c0u3bcu3a8u3c6u3a0.C("", (byte) 34, 67), 1272200185913824602L);
        strings[24] = decryptWithDigestKey(u3b2u3b4u3b3u3a9u3c7u394u3a0u3bcu3a6u3b5.F("", (byte) 34, 70), u3b1u3c3u394u3b8u3c1u3bdu3bau3a6u3bdu3beu3b2u3c0u3ba.G("", (byte) 34, 71), -6785386590554049611L);
        strings[25] = decryptWithCallerKey(u3c5u3bfu3bcu3c5u3c8u3c5u3b3u3b9u3c4u3a3u3a6u3a6.F("", (byte) 34, 70), u3beu3b3u3c4u3beu3b6u3beu3b5u3c3u3b4u3c2u3c5u3b2u39b.F("", (byte) 34, 70), -9203123892341224279L);
        strings[26] = decryptWithDigestKey(u3c2u393u3bau3a6u393u3c0u3c6u3c1u3b7u3c8u3c7u3bd.E("", (byte) 34, 69), u3bbu3a9u3bbu3c7u3b5u3bau3a0u3bd.E("", (byte) 34, 69), -5220802504901360135L);
        strings[27] = decryptWithCallerKey(u39bu39bu3b2u3a9u3beu394u3b9u3c0.A("", (byte) 34, 65), u3b1u3bau3c8u3c5u3beu3a9u394u3bau3a3u3b5u3bdu3bau3c0u3c4.D("", (byte) 34, 68), -8678513157452259481L);
        strings[28] = decryptWithCallerKey(u3b1u3bau3c8u3c5u3beu3a9u394u3bau3a3u3b5u3bdu3bau3c0u3c4.G("", (byte) 34, 71), u3bfu393u3c8u3a0u3bfu3c4u3c6u3c1u3b1u3c3u3c0.E("", (byte) 34, 69), -2440343015387253875L);
        // Dropping the parts array after use means any later read of parts gets null, so
        // initStrings cannot be run a second time.
        parts = null;
    }

    /**
     * Despite its name, this reads the whole file and returns its bytes Base64-encoded as a
     * String. It returns null if opening or reading throws an IOException.
     */
    public static String decodeBase64(final @NonNull File file) {
        String encoded = null;
        if (file == null) {
            throw new NullPointerException(strings[3]);
        }
        try (final FileInputStream stream = new FileInputStream(file)) {
            // The buffer is sized from file.length() cast to int, and the bytes are read with a
            // single read call.
            final byte[] content = new byte[(int) file.length()];
            stream.read(content);
            encoded = new String(Base64.getEncoder().encode(content));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encoded;
    }

    /**
     * Copies a bundled resource, found through getResource, into target. It returns the success
     * value from numbers[1] only after a full copy, and returns the failure value from numbers[0]
     * when the resource is missing or reports no available bytes, or when any exception occurs.
     */
    public static boolean extractResource(final @NonNull String resource, final @NonNull File target) {
        if (resource == null) {
            throw new NullPointerException(strings[13]);
        } else if (target == null) {
            throw new NullPointerException(strings[14]);
        }
        try {
            if (!target.exists()) {
                // The target is created before the resource is looked up, so an empty target file
                // can remain even when the resource is not found.
                target.createNewFile();
            }
            try (final InputStream input = getResource(resource)) {
                if (input != null && input.available() > 0) {
                    try (final OutputStream output = new BufferedOutputStream(new FileOutputStream(target))) {
                        final byte[] buffer = new byte[numbers[14]];
                        int read;
                        // The loop stops when read returns the value in numbers[18], which is the
                        // negated length of a value obtained from another class.
                        while ((read = input.read(buffer)) != numbers[18]) {
                            output.write(buffer, numbers[0], read);
                        }
                        output.flush();
                        return numbers[1] != 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return numbers[0] != 0;
    }

    /**
     * Walks the tree depth-first in listFiles order and collects only non-directory entries;
     * directories themselves are never added. A path that does not exist or is not a directory
     * gives an empty list.
     */
    public static List<File> listFilesRecursive(final @NonNull File directory) {
        if (directory == null) {
            throw new NullPointerException(strings[0]);
        }
        final List<File> files = new ArrayList<File>();
        if (directory.exists() && directory.isDirectory()) {
            final File[] children;
            final int count = (children = directory.listFiles()).length;
            int index = numbers[0];
            while (index < count) {
                final File child = children[index];
                if (child.isDirectory()) {
                    // Recursion merges each subdirectory's files at the point where that
                    // subdirectory appears among its siblings.
                    files.addAll(listFilesRecursive(child));
                }
                else {
                    files.add(child);
                }
                ++index;
            }
        }
        return files;
    }

    /**
     * Looks up a resource relative to this class with the strings[12] prefix put before the name.
     * Class.getResourceAsStream returns null when nothing matches, and the caller owns and must
     * close a returned stream.
     */
    @CheckReturnValue
    public static InputStream getResource(final String name) {
        return FileUtils.class.getResourceAsStream(strings[12] + name);
    }

    /**
     * Logs the file list through DebugLog and adds every file to the archive in one zip4j call. An
     * IOException gives the failure value from numbers[0] instead of propagating.
     */
    public static boolean addFilesToZip(final @NonNull List<File> files, final @NonNull File archive) {
        if (files == null) {
            throw new NullPointerException(strings[26]);
        }
        else if (archive == null) {
            throw new NullPointerException(strings[27]);
        }
        DebugLog.log(strings[28], files);
        try {
            new ZipFile(archive).addFiles(files);
            return numbers[1] != 0;
        } catch (IOException e) {
            e.printStackTrace();
            return numbers[0] != 0;
        }
    }

    /**
     * Returns the file or directory that the given class was loaded from. The URL path is
     * percent-decoded with the charset named by strings[2], and SneakyThrows lets the checked
     * decoding exception escape undeclared.
     */
    @SneakyThrows
    public static File getClassLocation(final Class<?> type) {
        return new File(URLDecoder.decode(type.getProtectionDomain().getCodeSource().getLocation().getPath(), strings[2]));
    }

    /**
     * Copies source to target byte for byte, overwriting any existing content, and returns the
     * numbers[1] value on success or the numbers[0] value after any exception.
     */
    public static boolean copyFile(final @NonNull File source, final @NonNull File target) {
        if (source == null) {
            throw new NullPointerException(strings[10]);
        } else if (target == null) {
            throw new NullPointerException(strings[11]);
        }
        try {
            if (!target.exists()) {
                // Only one missing parent level is created here, because mkdir does not build
                // intermediate directories.
                if (!target.getParentFile().exists()) {
                    target.getParentFile().mkdir();
                }
                target.createNewFile();
            }
            try (final InputStream input = new FileInputStream(source);
                 final OutputStream output = new FileOutputStream(target)) {
                final byte[] buffer = new byte[numbers[14]];
                int read;
                // The copy stops when read returns zero or less, which covers end of stream.
                while ((read = input.read(buffer)) > 0) {
                    output.write(buffer, numbers[0], read);
                }
                output.flush();
                return numbers[1] != 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return numbers[0] != 0;
    }

    /**
     * Decodes Base64 text into an in-memory stream. The text is turned to bytes with the platform
     * default charset, and malformed input throws from the decoder because nothing here catches
     * it.
     */
    public static InputStream decodeBase64Stream(final @NonNull String encoded) {
        if (encoded == null) {
            throw new NullPointerException(strings[4]);
        }
        final byte[] content = Base64.getDecoder().decode(encoded.getBytes());
        return new ByteArrayInputStream(content);
    }

    /**
     * Hashes the file's contents with the digest algorithm named by strings[6] and returns the
     * digest as text. The digest bytes are read as a BigInteger with signum numbers[1] and printed
     * in radix numbers[8], so leading zero bytes do not show up in the text.
     */
    public static String computeFileHash(final @NonNull File file) throws FileNotFoundException, NoSuchAlgorithmException {
        if (file == null) {
            throw new NullPointerException(strings[5]);
        }
        final MessageDigest digest = MessageDigest.getInstance(strings[6]);
        int read;
        final InputStream stream = new FileInputStream(file);
        final byte[] buffer = new byte[numbers[7]];
        final String hash;
        try {
            try {
                // Reads in chunks of numbers[7] bytes and feeds only the bytes actually read into
                // the digest.
                while ((read = stream.read(buffer)) > 0) {
                    digest.update(buffer, numbers[0], read);
                }
                final byte[] hashBytes = digest.digest();
                hash = new BigInteger(numbers[1], hashBytes).toString(numbers[8]);
            }
            catch (IOException e) {
                throw new RuntimeException(strings[8], e);
            }
        }
        catch (Throwable e) {
            // On any failure the stream is closed before the error is rethrown. A failing close
            // replaces the original error with a RuntimeException carrying strings[9].
            try {
                stream.close();
            }
            catch (IOException closeError) {
                throw new RuntimeException(strings[9], closeError);
            }
            throw e;
        }
        // The normal path closes the stream separately, after the hash text has been built.
        try {
            stream.close();
        }
        catch (IOException e) {
            throw new RuntimeException(strings[7], e);
        }
        return hash;
    }

    // The key is derived from the seed and the salt; the data is additionally masked with the caller's class name.
    public static String decryptWithCallerKey(final String data, final String salt, final long seed) {
        // The data is unmasked one character at a time, then Base64-decoded and decrypted. The key
        // is the first numbers[10] bytes of a digest of String.valueOf(seed) + salt; for example,
        // seed 7 and salt "xy" hash the text "7xy". Any exception is printed, and the method
        // returns null.
        try {
            // The mask depends on the class name of the stack frame at index numbers[2], so the
            // same arguments can give a different result when called from another place.
            final StackTraceElement caller = Thread.currentThread().getStackTrace()[numbers[2]];
            caller.getLineNumber();
            final String className = caller.getClassName();
            long mask = seed;
            // The mask is the seed XORed with the data length modulo numbers[5], plus the hash
            // code of the class name; a null class name counts as the empty string.
            mask ^= (data.length() % numbers[5] + ((className != null) ? className : "").hashCode());
            int position = numbers[18];
            final char[] unmasked = new char[data.length()];
            final char[] masked;
            final int count = (masked = data.toCharArray()).length;
            int index = numbers[0];
            while (index < count) {
                final char character = masked[index];
                // position starts at numbers[18] and is incremented before each use, so the first
                // character is XORed with numbers[18] + 1, the next with numbers[18] + 2, and so
                // on. The char cast keeps only the low 16 bits of the mask.
                ++position;
                unmasked[position] = (char)(character ^ position ^ mask);
                ++index;
            }
            final Charset charset = StandardCharsets.UTF_8;
            // The digest and cipher names are put together byte by byte from numbers entries at
            // run time, and the names are decoded as UTF-8.
            final byte[] digestName = new byte[numbers[3]];
            digestName[numbers[1]] = (byte)numbers[36];
            digestName[numbers[2]] = (byte)numbers[37];
            final String encoded = new String(unmasked);
            digestName[numbers[0]] = (byte)numbers[40];
            final String digestAlgorithm = new String(digestName, charset);
            final byte[] cipherName = new byte[numbers[3]];
            cipherName[numbers[2]] = (byte)numbers[48];
            cipherName[numbers[0]] = (byte)numbers[36];
            cipherName[numbers[1]] = (byte)numbers[49];
            final String cipherAlgorithm = new String(cipherName, charset);
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest((String.valueOf(seed) + salt).getBytes(charset)), numbers[10]), cipherAlgorithm);
            final Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // The cipher mode constant is taken from numbers[2].
            cipher.init(numbers[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // The data carries a numeric suffix telling how many leading characters to skip before the encrypted body.
    public static String decryptWithDigestKey(final String data, final String salt, final long seed) {
        // Builds the cipher and digest names from numbers entries, keys the cipher with the full
        // digest of String.valueOf(seed) + salt (unlike decryptWithCallerKey, the digest is not
        // shortened), then strips the framing from data before Base64-decoding and decrypting.
        // Errors are printed, and the method returns null.
        try {
            final byte[] cipherName = new byte[numbers[10]];
            final Charset charset = StandardCharsets.UTF_8;
            cipherName[numbers[5]] = (byte)numbers[33];
            cipherName[numbers[3]] = (byte)numbers[34];
            final byte[] digestName = new byte[numbers[3]];
            cipherName[numbers[4]] = (byte)numbers[35];
            digestName[numbers[1]] = (byte)numbers[36];
            digestName[numbers[2]] = (byte)numbers[37];
            cipherName[numbers[6]] = (byte)numbers[38];
            cipherName[numbers[9]] = (byte)numbers[39];
            digestName[numbers[0]] = (byte)numbers[40];
            final String digestAlgorithm = new String(digestName, charset);
            cipherName[numbers[1]] = (byte)numbers[41];
            cipherName[numbers[0]] = (byte)numbers[42];
            cipherName[numbers[2]] = (byte)numbers[43];
            final String cipherAlgorithm = new String(cipherName, charset);
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest((String.valueOf(seed) + salt).getBytes(charset)), cipherAlgorithm);
            final Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(numbers[2], key);
            String trimmed = data;
            final int length = data.length();
            final char[] digits = new char[numbers[2]];
            digits[numbers[0]] = (char)numbers[44];
            digits[numbers[1]] = (char)numbers[45];
            final String divisor = new String(digits);
            final int offset = numbers[46];
            // The character at index length * (1 + numbers[18]) is compared with a value computed
            // from numbers entries and the parsed digits string, and the result picks a long
            // suffix of numbers[2] characters or a short one of numbers[2] - numbers[1].
            final boolean longSuffix = trimmed.charAt(length + length * numbers[18])
                    == (char)(numbers[47] / (Integer.parseInt(divisor) + numbers[1]) * numbers[12] + numbers[11]) + offset;
            final int longSuffixLength = numbers[2];
            final int shortSuffixLength = longSuffixLength - numbers[1];
            final String untrimmed = trimmed;
            final int suffixLength = longSuffix ? longSuffixLength : shortSuffixLength;
            // The suffix at the end of the untrimmed data is parsed as a decimal start offset. For
            // a suffix length L and a parsed value S, the body is data.substring(S), taken from
            // index numbers[1] up to L characters before its end. A suffix that is not a number
            // throws NumberFormatException, which the catch turns into null.
            final String suffix = untrimmed.substring(untrimmed.length() - suffixLength);
            final int start = Integer.parseInt(suffix);
            trimmed = trimmed.substring(start);
            final byte[] body = trimmed.substring(numbers[1], trimmed.length() - suffixLength).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(body)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Extracts every entry of the archive into the destination directory through zip4j, returning
     * the numbers[1] value on success and the numbers[0] value on IOException.
     */
    public static boolean unzip(final @NonNull File archive, final @NonNull File destination) {
        if (archive == null) {
            throw new NullPointerException(strings[22]);
        }
        else if (destination == null) {
            throw new NullPointerException(strings[23]);
        }
        try {
            new ZipFile(archive).extractAll(destination.toString());
            return numbers[1] != 0;
        } catch (IOException e) {
            e.printStackTrace();
            return numbers[0] != 0;
        }
    }

    /**
     * Adds a directory as a folder, keeping its tree, or adds a single file otherwise. The archive
     * is written by zip4j, and the result values follow the same numbers[1] and numbers[0] pattern
     * as unzip.
     */
    public static boolean zip(final @NonNull File source, final @NonNull File archive) {
        if (source == null) {
            throw new NullPointerException(strings[24]);
        }
        else if (archive == null) {
            throw new NullPointerException(strings[25]);
        }
        try {
            final ZipFile zipFile = new ZipFile(archive);
            if (source.isDirectory()) {
                zipFile.addFolder(source);
            }
            else {
                zipFile.addFile(source);
            }
            return numbers[1] != 0;
        } catch (IOException e) {
            e.printStackTrace();
            return numbers[0] != 0;
        }
    }

    /**
     * Appends each non-empty line with a line separator, creating missing parent directories and
     * the file first. An empty array returns before touching the file system, and a null element
     * throws a NullPointerException from isEmpty.
     */
    public static void appendLines(final @NonNull File file, final @NonNull String... lines) {
        if (file == null) {
            throw new NullPointerException(strings[20]);
        }
        else if (lines == null) {
            throw new NullPointerException(strings[21]);
        }
        else if (lines.length == 0) {
            return;
        }
        final File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // The second FileWriter argument comes from numbers[1] and selects append mode rather
            // than truncation.
            try (final FileWriter fileWriter = new FileWriter(file, numbers[1] != 0);
                 final PrintWriter writer = new PrintWriter(fileWriter)) {
                final String[] entries;
                final int count = (entries = lines).length;
                int index = numbers[0];
                while (index < count) {
                    final String line = entries[index];
                    if (!line.isEmpty()) {
                        writer.println(line);
                    }
                    ++index;
                }
                writer.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins all lines read by readLines with the strings[16] separator. A missing file gives an
     * empty string, because the joined list is empty.
     */
    public static String readTextFile(final File file) {
        final List<String> lines = readLines(file);
        return String.join(strings[16], lines);
    }

    /**
     * With timestamp set, the line becomes strings[17] + date + strings[18] + time + strings[19] +
     * the message passed through StringTools.stripPattern. Without it the message is written
     * unchanged. Either way the line goes through appendLines, so an empty line is skipped.
     */
    public static void appendLine(final File file, final String message, final boolean timestamp) {
        if (timestamp) {
            final RelativeTime time = new RelativeTime();
            final String[] lines = new String[numbers[1]];
            lines[numbers[0]] = strings[17] + time.getDate() + strings[18] + time.getTime() + strings[19] + StringTools.stripPattern(message);
            appendLines(file, lines);
        }
        else {
            final String[] lines = new String[numbers[1]];
            lines[numbers[0]] = message;
            appendLines(file, lines);
        }
    }

    /**
     * Reads the file as UTF-8 into a list of lines without terminators. A missing file yields an
     * empty list, and an IOException partway through keeps the lines read so far.
     */
    public static List<String> readLines(final @NonNull File file) {
        if (file == null) {
            throw new NullPointerException(strings[15]);
        }
        final List<String> lines = new ArrayList<String>();
        if (file.exists()) {
            try (final InputStream stream = new FileInputStream(file);
                 final InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
                 final BufferedReader bufferedReader = new BufferedReader(reader)) {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return lines;
    }

    /**
     * Deletes children before their parent, because File.delete removes only empty directories.
     * Results of delete are ignored, so a failure leaves the entry in place silently.
     */
    public static void deleteRecursively(final @NonNull File file) {
        if (file == null) {
            throw new NullPointerException(strings[1]);
        }
        if (file.isDirectory()) {
            final File[] children;
            final int count = (children = file.listFiles()).length;
            int index = numbers[0];
            while (index < count) {
                final File child = children[index];
                deleteRecursively(child);
                ++index;
            }
        }
        file.delete();
    }

    /**
     * Fills the 50-entry table from constant integer expressions and, for some entries, from the
     * lengths of values obtained from other classes. It must run before loadParts and initStrings,
     * which read these entries.
     */
    static void initNumbers() {
        (numbers = new int[50])[0] = ((166 + 56 - 197 + 161 ^ 123 + 123 - 183 + 85) & (84 + 24 - -127 + 0 ^ 21 + 26 - 37 + 187 ^ -u3b1u3c3u394u3b8u3c1u3bdu3bau3a6u3bdu3beu3b2u3c0u3ba.E("", (byte) 108, 69).length()));
        FileUtils.numbers[1] = u3b1u3c3u394u3b8u3c1u3bdu3bau3a6u3bdu3beu3b2u3c0u3ba.D("", (byte) 108, 68).length();
        FileUtils.numbers[2] = u3c5u393u3b8u3c0u3b7u3b5u3b1u3a9u3a0u3a0u3c8u3c5.A("", (byte) 108, 65).length();
        FileUtils.numbers[3] = u3a9u3c6u393u39bu3a9u3b1u3b9u3b9u3bdu3b8u3bbu3a8.A("", (byte) 108, 65).length();
        FileUtils.numbers[4] = (127 + 127 - 199 + 85 ^ 120 + 57 - 91 + 50);
        FileUtils.numbers[5] = (0x95 ^ 0x90);
        FileUtils.numbers[6] = (0xa8 ^ 0xae);
        FileUtils.numbers[7] = (~0xec3 & 0x2ec3);
        FileUtils.numbers[8] = (0x8f ^ 0xc5 ^ (0xc ^ 0x56));
        FileUtils.numbers[9] = (28 + 30 - -84 + 10 ^ 123 + 140 - 237 + 133);
        FileUtils.numbers[10] = (4 ^ 0xc);
        FileUtils.numbers[11] = (0x2c ^ 0x25);
        FileUtils.numbers[12] = (0x95 ^ 0x9f);
        FileUtils.numbers[13] = (0xc2 ^ 0xc4 ^ (0x1f ^ 0x12));
        FileUtils.numbers[14] = (~0x69f5 & 0x79f5);
        FileUtils.numbers[15] = (191 + 102 - 134 + 47 ^ 165 + 51 - 24 + 2);
        FileUtils.numbers[16] = (0xa1 ^ 0x9b ^ (0x4b ^ 0x7c));
        FileUtils.numbers[17] = (0x22 ^ 0x2c);
        FileUtils.numbers[18] = -u3c2u3b4u3a9u3bau3bbu3b1u3c1u3bdu3a3u3c9u39bu39bu3bc.A("", (byte) 108, 65).length();
        FileUtils.numbers[19] = (0xdd ^ 0xa0 ^ (0x5e ^ 0x2c));
        FileUtils.numbers[20] = (0x3d ^ 0x1f ^ (0x28 ^ 0x1b));
        FileUtils.numbers[21] = (0x56 ^ 0x7c ^ (0x4e ^ 0x76));
        FileUtils.numbers[22] = (0x56 ^ 0x45);
        FileUtils.numbers[23] = (26 + 101 - -33 + 9 ^ 55 + 54 - 36 + 116);
        FileUtils.numbers[24] = (0x66 ^ 0x4a ^ (0xb9 ^ 0x80));
        FileUtils.numbers[25] = (0x4d ^ 0x5b);
        FileUtils.numbers[26] = (0x96 ^ 0x81);
        FileUtils.numbers[27] = (75 + 176 - 139 + 106 ^ 177 + 121 - 287 + 183);
        FileUtils.numbers[28] = (0x2a ^ 0x44 ^ (0x49 ^ 0x3e));
        FileUtils.numbers[29] = (0x4e ^ 0x54);
        FileUtils.numbers[30] = (0x50 ^ 0x4b);
        FileUtils.numbers[31] = (0xbb ^ 0xa7);
        FileUtils.numbers[32] = (0x3c ^ 0x21);
        FileUtils.numbers[33] = (0x22 ^ 0x4b);
        FileUtils.numbers[34] = (0x17 ^ 0x60);
        FileUtils.numbers[35] = (0x10 ^ 0x76);
        FileUtils.numbers[36] = (0x23 ^ 0x67);
        FileUtils.numbers[37] = (0x34 ^ 1);
        FileUtils.numbers[38] = (0x62 ^ 0x51 ^ (0x56 ^ 0x16));
        FileUtils.numbers[39] = (0x41 ^ 0x48 ^ (0xd9 ^ 0xb8));
        FileUtils.numbers[40] = (0xda ^ 0x97);
        FileUtils.numbers[41] = (u3b6u3a0u3c8u3beu3c0u393u3b1u3b7.E("", (byte) 108, 69).length() ^ (0x70 ^ 0x1e));
        FileUtils.numbers[42] = (0x25 ^ 0x4a ^ (0x11 ^ 0x3c));
        FileUtils.numbers[43] = (0x40 ^ 0x26 ^ (0x7c ^ 0x75));
        FileUtils.numbers[44] = (0x47 ^ 0x16 ^ (0x7d ^ 0x1e));
        FileUtils.numbers[45] = (38 + 33 - -28 + 79 ^ 114 + 81 - 192 + 136);
        FileUtils.numbers[46] = (80 + 11 - 61 + 112 ^ 70 + 22 - -54 + 39);
        FileUtils.numbers[47] = (0x3a ^ 6);
        FileUtils.numbers[48] = (17 + 136 - 21 + 86 ^ 30 + 14 - 21 + 114);
        FileUtils.numbers[49] = (72 + 86 - 11 + 53 ^ 76 + 97 - 44 + 12);
    }

    // The encrypted string parts are carried in the source file name recorded for this class.
    static void loadParts() {
        // The file name comes from the stack frame at index numbers[0] of a new exception, which
        // depends on the source file name attribute kept in the compiled class.
        final String fileName = new Exception().getStackTrace()[FileUtils.numbers[0]].getFileName();
        // The text between one delimiter (skipping numbers[1] characters past where it is found)
        // and the last occurrence of a second delimiter is split on a third value. String.split
        // treats that value as a regular expression.
        FileUtils.parts = fileName.substring(fileName.indexOf(u3a9u3c6u393u39bu3a9u3b1u3b9u3b9u3bdu3b8u3bbu3a8.A("", (byte) 31, 65)) + FileUtils.numbers[1], fileName.lastIndexOf(u3b6u39bu3c8u3bdu39bu3b7u3c2u3b2u3c5u39bu3c5u3b2.G("", (byte) 31, 71))).split(u3b8u3b3u3a0u393u39bu3a9u3b3u394u394u3bfu3ba.D("", (byte) 31, 68));
    }
}
