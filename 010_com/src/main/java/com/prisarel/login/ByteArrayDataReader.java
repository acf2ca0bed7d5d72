/*
 * Reads big-endian primitives and modified-UTF strings from a byte array, and builds payloads that
 * start with a nickname followed by fields the caller writes. A failed read prints the stack trace
 * and returns zero, false or null instead of throwing. A static block first fills a table of
 * integer constants, then cuts encoded parts from this class's recorded source file name, then
 * decrypts two strings from them. Every later index goes through that table, so the three steps
 * must run in that order.
 */
package com.prisarel.login;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ByteArrayDataReader {

    /**
     * Two entries, filled once during class initialization; an entry is null when decryption fails
     * or the checked directory is absent.
     */
    private static String[] decryptedStrings;
    private static String[] encodedParts;
    /**
     * Values after initialization: [0]=1, [1]=0, [2] to [5] are 2 to 5, and [6]=8; indices and
     * fallback values below are read from here.
     */
    private static int[] constants;
    private final DataInputStream input;
    private final byte[] data;

    static {
        // Must run first, because the file-part and decryption steps index through constants.
        initConstants();
        initFileParts();
        initStrings();
    }

    public ByteArrayDataReader(byte[] array) {
        data = array;
        // Reads from a clone, so later writes to the caller's array do not change what is read,
        // while getData still returns the caller's original array.
        input = new DataInputStream(new ByteArrayInputStream(array.clone()));
    }

    public static byte[] encodeStrings(String nickname, String... strings) {
        return encodeWith(nickname, (out) -> {
            for (String string : strings) {
                // null entries are written as the second decrypted string
                if (isNull(string)) {
                    string = decryptedStrings[constants[0]];
                }
                out.writeUTF(string);
            }
        });
    }

    public static byte[] encodeWith(String nickname, Consumer<ByteArrayDataOutput> consumer) {
        // Uses decrypted entry 0 (constants[1]=0) as the log message, passed along with the
        // nickname.
        DebugLog.log(decryptedStrings[constants[1]], nickname);
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        // The nickname is always the first UTF field, so a receiver must read it with readString
        // before reading the consumer's fields.
        out.writeUTF(nickname);
        consumer.accept(out);
        return out.toByteArray();
    }

    public DataInputStream getInput() {
        return input;
    }

    public byte[] getData() {
        return data;
    }

    public boolean readBoolean() {
        try {
            return input.readBoolean();
        } catch (IOException ex) {
            ex.printStackTrace();
            // constants[1] is 0, so a failed read yields false; the numeric readers likewise fall
            // back to 0.
            return constants[1] != 0;
        }
    }

    public byte readByte() {
        try {
            return input.readByte();
        } catch (IOException ex) {
            ex.printStackTrace();
            return (byte) constants[1];
        }
    }

    public int readUnsignedByte() {
        try {
            return input.readUnsignedByte();
        } catch (IOException ex) {
            ex.printStackTrace();
            return constants[1];
        }
    }

    public short readShort() {
        try {
            return input.readShort();
        } catch (IOException ex) {
            ex.printStackTrace();
            return (short) constants[1];
        }
    }

    public int readUnsignedShort() {
        try {
            return input.readUnsignedShort();
        } catch (IOException ex) {
            ex.printStackTrace();
            return constants[1];
        }
    }

    public char readChar() {
        try {
            return input.readChar();
        } catch (IOException ex) {
            ex.printStackTrace();
            return (char) constants[1];
        }
    }

    public int readInteger() {
        try {
            return input.readInt();
        } catch (IOException ex) {
            ex.printStackTrace();
            return constants[1];
        }
    }

    public long readLong() {
        try {
            return input.readLong();
        } catch (IOException ex) {
            ex.printStackTrace();
            return 0L;
        }
    }

    public float readFloat() {
        try {
            return this.input.readFloat();
        } catch (IOException ex) {
            ex.printStackTrace();
            return 0.0F;
        }
    }

    public double readDouble() {
        try {
            return this.input.readDouble();
        } catch (IOException ex) {
            ex.printStackTrace();
            return 0.0;
        }
    }

    public int skipBytes(int n) {
        try {
            return this.input.skipBytes(n);
        } catch (IOException ex) {
            ex.printStackTrace();
            return constants[1];
        }
    }

    public String readString() {
        try {
            return this.input.readUTF();
        } catch (IOException ex) {
            ex.printStackTrace();
            // Unlike the numeric readers, a failed string read gives null, so callers must check
            // for it.
            return null;
        }
    }

    public boolean isReadable() {
        try {
            // If available() is above zero, constants[0] is chosen and compared with itself,
            // giving true; zero chooses constants[1]=0, giving false. For example, 3 bytes left
            // returns true.
            return (isPositive(this.input.available()) ? constants[0] : constants[1]) == constants[0];
        } catch (IOException e) {
            e.printStackTrace();
            // 0 == 1 is false, so an I/O error reports nothing readable.
            return (constants[1] == 1);
        }
    }

    // Decrypts the part after ':' with a DES key derived from the MD5 of cipherBase + algo
    public static String decryptString(String base, String algo, Object cipherBase) {
        try {
            // An empty path has no parent, so this is null and the directory below resolves
            // against the working directory.
            File directory = new File("").getParentFile();
            String keySpecConfig = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherConfig = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The key is the first constants[6]=8 bytes of the digest of cipherBase concatenated
            // with algo.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(keySpecConfig).digest(String.valueOf(cipherBase + algo).getBytes(StandardCharsets.UTF_8)), constants[6]), cipherConfig);
            File pluginsDirectory = new File(directory, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherConfig);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(constants[2], key);
            // Decryption happens only when the directory exists; otherwise control falls through
            // to return null.
            if (isNonZero(pluginsDirectory.exists() ? constants[0] : constants[1])) {
                return new String(cipher.doFinal(Base64.getDecoder().decode(base.split("\\:")[constants[0]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null covers a missing directory and any exception, including a base with no part after
        // ':', which makes the index past the split array fail.
        return null;
    }

    // The encoded parts are taken from the source file name recorded in the stack trace
    private static void initFileParts() {
        // Frame constants[1]=0 is this method itself, so this is the source file name recorded for
        // this class.
        String fileName = new Exception().getStackTrace()[constants[1]].getFileName();
        // Keeps the text after the first 'ä' up to the last 'ü' and splits it on 'ö'; initStrings
        // needs at least six parts, indices 0 to 5.
        String encoded = fileName.substring(fileName.indexOf("ä") + constants[0], fileName.lastIndexOf("ü"));
        encodedParts = encoded.split("ö");
    }

    private static void initStrings() {
        decryptedStrings = new String[constants[2]];
        // Entry 0 decrypts part 0 with a key from parts 2 then 1; entry 1 decrypts part 3 with a
        // key from parts 5 then 4.
        decryptedStrings[constants[1]] = decryptString(encodedParts[constants[1]], encodedParts[constants[0]], encodedParts[constants[2]]);
        decryptedStrings[constants[0]] = decryptString(encodedParts[constants[3]], encodedParts[constants[4]], encodedParts[constants[5]]);
        // Released after both decryptions; nothing reads it afterward.
        encodedParts = null;
    }

    private static void initConstants() {
        constants = new int[7];
        constants[0] = " ".length();
        // 129^216 and 64^25 both equal 89, and 89 & ~89 gives 0.
        constants[1] = (129 ^ 216) & ~(64 ^ 25);
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = "    ".length();
        constants[5] = "     ".length();
        // 115^125 is 14 and 34^21 is 55; 14 & ~55 keeps only bit 8, giving 8.
        constants[6] = (115 ^ 125) & ~(34 ^ 21);
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }
}
