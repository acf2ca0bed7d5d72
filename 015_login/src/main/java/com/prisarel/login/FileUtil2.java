/*
 * Reads files as text, either as one whole-file string, as a list of lines, or through a
 * LineReader, and treats a missing file as empty content rather than as an error. The public
 * methods default to UTF-8 and go through createLineReader or readText, and readLines drains a
 * LineReader into a list and closes it whether reading succeeds or fails. Class loading first
 * fills a shared int table that every later static step indexes. It then sizes two string arrays
 * from that table and fills a table of Base64 strings, and decryptString later turns an entry into
 * text with a DES key and caches the result.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FileUtil2 {
    /**
     * Shared integer table filled by initConstants; key sizes, shift distances, array lengths and
     * the cipher mode are all read from it, so it must be filled before anything else in the
     * static initializer runs.
     */
    private static int[] constants;
    private static long keyLongA;
    private static long keyLongB;
    /**
     * Base64 text that decryptString decodes and decrypts, indexed the same way as decryptedCache.
     */
    private static String[] encryptedStrings;
    /**
     * Per-index cache of decrypted text; a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedCache;
    private static int mixedInt;
    private static long keySeed;
    private static int decryptedCount;
    private static int encryptedCount;

    // Fills the table of integer constants used throughout the class.
    private static void initConstants() {
        // Some entries are lengths of StringDecoder7 results, so their values depend on that
        // class's output rather than on literals here.
        FileUtil2.constants = new int[11];
        FileUtil2.constants[0] = (0x1c ^ 0x5e ^ (0x66 ^ 0x45)) & (146 + 0 - -33
                + 67 ^ 34 + 111 - 97 + 103 ^ -StringDecoder7.F("\u0514", (byte) 56, 70).length());
        FileUtil2.constants[1] = 0x64 ^ 0x31;
        FileUtil2.constants[2] = -StringDecoder7.E("\u0514", (byte) 56, 69).length();
        FileUtil2.constants[3] = StringDecoder7.F("\u0514", (byte) 56, 70).length();
        FileUtil2.constants[4] = 0x14 ^ 4;
        FileUtil2.constants[5] = 0x51 ^ 0x7f ^ (0x44 ^ 0x2e);
        FileUtil2.constants[6] = -(~0x4881 & 0x7fff) & (~0x4002 & 0x800777f);
        FileUtil2.constants[7] = 131 + 15 - 145 + 218;
        FileUtil2.constants[8] = 0x77 ^ 0x7f;
        FileUtil2.constants[9] = 0x63 ^ 0x5b;
        FileUtil2.constants[10] = StringDecoder7.C("\u047d\u047e", (byte) 56, 67).length();
    }

    // Prepares the DES cipher and stores the Base64 encrypted string table.
    private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        // The key is this seed XORed with a fixed mask; decryptString derives its key with the
        // same mask plus an extra XOR with 0x30.
        FileUtil2.keySeed = 3595452192633088534L;
        long key = FileUtil2.keySeed ^ 0x2f42d792d866d5a0L;
        Cipher cipher = Cipher.getInstance(StringDecoder7.A("\u0123\u0125\u0134\u0111\u0126\u0126\u0128\u0115\u0137\u0133\u012c\u013d\u0120\u013c\u014e\u0152\u0153\u0159\u015f\u0159",
                (byte) 48, 65));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("\u0123\u0125\u0134",
                (byte) 48, 66));
        // constants[8] is 0x77 ^ 0x7f = 8, the length DESKeySpec reads and the block size that the
        // all-zero IV below must match.
        byte[] keyBytes = new byte[FileUtil2.constants[8]];
        keyBytes[FileUtil2.constants[0]] = (byte) (int) (key >>> FileUtil2.constants[9]);
        int index = FileUtil2.constants[3];
        while (index < FileUtil2.constants[8]) {
            // Each position p takes (key << 8p) >>> 56, which is the p-th most significant byte of
            // the long; for example, p = 1 keeps bits 55 down to 48.
            keyBytes[index] = (byte) (int) (key << index * FileUtil2.constants[8] >>> FileUtil2.constants[9]);
            index++;
            "".length();
            if (-StringDecoder7.D("\u0465", (byte) 48, 68).length()
                    >= ((0x19 ^ 0x22) & ~(0xb ^ 0x30))) {
                return;
            }
        }
        // The cipher mode comes from constants[10], and the IV is eight zero bytes.
        cipher.init(FileUtil2.constants[10],
                keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[FileUtil2.constants[8]]));
        int count = FileUtil2.constants[3];
        int slot = FileUtil2.constants[0];
        while (slot < count) {
            // Each pass stores a StringDecoder7 result into the table; slots other than 0, 1, 2
            // and 4 store nothing.
            switch (slot) {
                case 0:
                    {
                        FileUtil2.encryptedStrings[FileUtil2.constants[0]] = StringDecoder7.D("\u04bd\u0479\u0493\u04b3\u0496\u048b\u0481\u047b\u0490\u04a7\u0494\u048d",
                                (byte) 48, 68);
                        "".length();
                        if (-StringDecoder7.A("\u00ff\u0100\u0101", (byte) 48, 65).length() > 0) {
                            return;
                        }
                        break;
                    }
                case 1:
                    {
                        FileUtil2.encryptedStrings[FileUtil2.constants[0]] = StringDecoder7.F("\u055f\u0539\u0550\u0547\u0558\u055a\u053a\u052c\u0567\u053b\u054b\u0534",
                                (byte) 48, 70);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                case 2:
                    {
                        FileUtil2.encryptedStrings[FileUtil2.constants[0]] = StringDecoder7.A("\u0139\u0137\u0123\u014e\u0153\u013d\u013f\u014c\u012a\u0120\u0138\u014e\u0152\u0155\u0139\u0120\u0154\u0146\u013b\u0139\u0123\u015b\u0132\u0133",
                                (byte) 48, 65);
                        "".length();
                        if (StringDecoder7.C("\u0465\u0466\u0467", (byte) 48, 67).length()
                                != StringDecoder7.F("\u050c\u050d\u050e", (byte) 48, 70).length()) {
                            return;
                        }
                        break;
                    }
                case 4:
                    FileUtil2.encryptedStrings[FileUtil2.constants[0]] = StringDecoder7.D("\u04bf\u0491\u04b0\u0489\u04a0\u04ba\u04b5\u04b2\u049c\u047f\u0499\u04b4\u04a0\u04c3\u0497\u048a\u04ae\u049b\u04b0\u0491\u049e\u049c\u048e\u04d3\u048e\u04c3\u04c8\u04b8\u04d8\u04af\u04c5\u04dc",
                            (byte) 48, 68);
                    break;
                default:
                    break;
            }
            slot++;
            "".length();
            if (StringDecoder7.B("\u00ff\u0100\u0101", (byte) 48, 66).length()
                    > StringDecoder7.D("\u0465\u0466\u0467", (byte) 48, 68).length()) {
                return;
            }
        }
        "".length();
        if (-(0xb0 ^ 0xb4) >= 0) {
            return;
        }
    }

    public static LineReader openReader(final File file) {
        // Delegates to createLineReader with a fixed UTF-8 charset.
        return FileUtil2.createLineReader(file, StandardCharsets.UTF_8);
    }

    public static String readString(final File file) {
        // Delegates to readText with a fixed UTF-8 charset.
        return FileUtil2.readText(file, StandardCharsets.UTF_8);
    }

    private static String readText(final File file, final Charset charset) {
        // As readLines: a missing file reads as empty, never as an error.
        if (!file.exists()) {
            return "";
        }
        try {
            // The whole file is read into memory in one go, so the file's size bounds the memory
            // this call uses.
            return new String(Files.readAllBytes(file.toPath()), charset);
        } catch (IOException e) {
            // I/O failures are rethrown unchecked, so callers need no throws clause but still see
            // the failure.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Returns an empty list, not null, when the file does not exist.
     */
    public static List<String> readLines(final File file, final Charset charset) {
        List<String> list = new ArrayList<>();
        if (file.exists()) {
            LineReader reader = FileUtil2.createLineReader(file, charset);
            // Holds the exception raised while reading, so that an exception from close can be
            // attached to it as suppressed instead of replacing it.
            Throwable primary = null;
            try {
                try {
                    String element;
                    // Collects lines in order until readLine returns null.
                    while ((element = reader.readLine()) != null) {
                        list.add(element);
                        "".length();
                        "".length();
                        if (-(0x4a ^ 0x4e) >= 0) {
                            return null;
                        }
                    }
                } catch (Throwable t) {
                    // The failure is recorded before it is rethrown, so the outer handler knows to
                    // close the reader and keep this exception as the primary one.
                    primary = t;
                    throw t;
                }
            } catch (Throwable t) {
                if (reader != null) {
                    if (primary != null) {
                        try {
                            reader.close();
                        } catch (Throwable suppressed) {
                            // A failure in close is attached to the reading failure, and the
                            // reading failure is what propagates.
                            primary.addSuppressed(suppressed);
                            "".length();
                            if (-StringDecoder7.F("\u053a", (byte) 94, 70).length()
                                    < -StringDecoder7.C("\u04ef", (byte) 94, 67).length()) {
                                return null;
                            }
                            throw t;
                        }
                        "".length();
                        if (StringDecoder7.A("\u015b\u015c", (byte) 94, 65).length()
                                == StringDecoder7.F("\u053a\u053b\u053c", (byte) 94, 70).length()) {
                            return null;
                        }
                    } else {
                        reader.close();
                    }
                }
                // Every reading failure leaves here after the reader has been closed.
                throw t;
            }
            if (reader != null) {
                if (primary != null) {
                    try {
                        reader.close();
                    } catch (Throwable suppressed) {
                        primary.addSuppressed(suppressed);
                        "".length();
                        if ((0xa8 ^ 0xac) < ((0x7c ^ 0x47) & ~(1 ^ 0x3a))) {
                            return null;
                        }
                        return list;
                    }
                    "".length();
                    if (-StringDecoder7.B("\u015b", (byte) 94, 66).length()
                            >= StringDecoder7.D("\u04ef", (byte) 94, 68).length()) {
                        return null;
                    }
                } else {
                    // On a normal finish no primary exception exists, so the reader is closed
                    // directly; a failure in this close propagates unchanged.
                    reader.close();
                    "".length();
                    if (-StringDecoder7.E("\u053a", (byte) 94, 69).length()
                            != -StringDecoder7.B("\u015b", (byte) 94, 66).length()) {
                        return null;
                    }
                }
            }
        }
        return list;
    }

    // Decrypts the Base64 DES string at the given index once and caches the result.
    private static String decryptString(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with 0x30 and the same mask that initEncryptedStrings uses, then split
        // into eight bytes by the same shifts.
        long key = seed ^ 0x30L ^ 0x2f42d792d866d5a0L;
        // Decryption runs only for an empty slot; later calls with the same index return the
        // cached string without touching the cipher or the seed.
        if (FileUtil2.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("\u012d\u012f\u013e\u011b\u0130\u0130\u0132\u011f\u0141\u013d\u0136\u0147\u012a\u0146\u0158\u015c\u015d\u0163\u0169\u0163",
                        (byte) 53, 66));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u0535\u0537\u0546",
                        (byte) 53, 70));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u014c\u0159\u0158\u011b\u015b\u0157\u0152\u015b\u0166\u0155\u0122\u0160\u0164\u015d\u0160\u0166\u0128\u04ac\u049b\u04c0\u04bd\u04bc\u04bf\u049b\u04c8\u04b9\u04a9\u04aa\u04a0\u04b7",
                        (byte) 53, 66));
            }
            "".length();
            if (StringDecoder7.B("\u0109\u010a", (byte) 53, 66).length() < 0) {
                return null;
            }
            byte[] keyBytes = new byte[FileUtil2.constants[8]];
            keyBytes[FileUtil2.constants[0]] = (byte) (int) (key >>> FileUtil2.constants[9]);
            int position = FileUtil2.constants[3];
            while (position < FileUtil2.constants[8]) {
                keyBytes[position] = (byte) (int) (key << position * FileUtil2.constants[8] >>> FileUtil2.constants[9]);
                position++;
                "".length();
                if ((0x36 ^ 0x32) == ((0x49 ^ 1) & ~(0xf7 ^ 0xbf))) {
                    return null;
                }
            }
            cipher.init(FileUtil2.constants[10],
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[FileUtil2.constants[8]]));
            // The stored text is Base64-decoded, run through the cipher, and the resulting bytes
            // are read as UTF-8.
            FileUtil2.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(FileUtil2.encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return FileUtil2.decryptedCache[index];
    }

    public static LineReader createLineReader(final File file, final Charset charset) {
        // Builds a new reader on every call; the caller must close it, as readLines does.
        return new LineReader(file, charset);
    }

    static {
        FileUtil2.initConstants();
        // Java uses only the low five bits of an int shift distance, so shift amounts larger than
        // 31 or negative still give a shift between 0 and 31.
        FileUtil2.mixedInt = FileUtil2.constants[0] >>> FileUtil2.constants[1] | FileUtil2.constants[0] << (FileUtil2.constants[1] ^ FileUtil2.constants[2]) + FileUtil2.constants[3];
        // Long.reverse mirrors the bit order, so bit 0 of the literal becomes bit 63 of the stored
        // value.
        FileUtil2.keyLongA = Long.reverse(7518428883083437964L);
        FileUtil2.keyLongB = Long.reverse(864691128455135232L);
        FileUtil2.decryptedCount = (FileUtil2.constants[4] >>> FileUtil2.constants[5] | FileUtil2.constants[4] << (FileUtil2.constants[5] ^ FileUtil2.constants[2]) + FileUtil2.constants[3]) & FileUtil2.constants[2];
        // With a distance of 219 the right shift acts as 27, because 219 & 31 = 27, and the left
        // shift by -219 acts as 5, so together they rotate constants[6] right by 27 bits.
        FileUtil2.encryptedCount = (FileUtil2.constants[6] >>> FileUtil2.constants[7] | FileUtil2.constants[6] << -FileUtil2.constants[7]) & FileUtil2.constants[2];
        // Both arrays must exist before initEncryptedStrings writes into encryptedStrings and
        // before decryptString reads either one.
        FileUtil2.decryptedCache = new String[FileUtil2.decryptedCount];
        FileUtil2.encryptedStrings = new String[FileUtil2.encryptedCount];
        try {
            FileUtil2.initEncryptedStrings();
        } catch (GeneralSecurityException e) {
            // Any key or cipher setup failure aborts class initialization, so later uses of the
            // class fail instead of running with half-set tables.
            throw new ExceptionInInitializerError(e);
        }
    }
}
