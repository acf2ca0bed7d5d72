/*
 * Wraps a byte array in a DataInputStream and offers typed read methods. On an IOException these
 * methods print the stack trace and return a value from the constant table, or null for strings,
 * instead of throwing. Static helpers build byte arrays through a Guava ByteArrayDataOutput,
 * writing varints and length-prefixed UTF-8 strings. At class load the static block fills three
 * tables in a fixed order: first ints, then encodedParts taken from a stack frame's file name,
 * then messages. The messages come from the two decrypt methods and supply exception text and a
 * placeholder for null strings.
 */
package com.prisarel.login;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;
import lombok.SneakyThrows;

public class DataReader implements Closeable {

    /**
     * Reads over a clone of data, so changing the array that getData returns never changes what
     * the stream yields.
     */
    final DataInputStream stream;

    public DataReader(final byte[] data) {
        this.data = data;
        this.stream = new DataInputStream(new ByteArrayInputStream(data.clone()));
    }

    final byte[] data;

    public byte[] getData() {
        return this.data;
    }

    public DataInputStream getStream() {
        return this.stream;
    }

    /**
     * encodedParts lives only during static init, while messages stays filled afterwards; ints
     * must be filled before either, since every index goes through it.
     */
    static String[] messages, encodedParts;
    static int[] ints;
    /**
     * Each message slot is decrypted from a pair of encoded parts with a fixed salt. The
     * decryptByCaller slots also depend on the class name found in the current stack trace, so the
     * same arguments give different output when called from elsewhere.
     */
    static void initMessages() {
        messages = new String[ints[2]];
        messages[ints[1]] = decryptString(encodedParts[ints[1]],encodedParts[ints[0]],-5696395305789683194L);
        messages[ints[0]] = decryptString(encodedParts[ints[7]], encodedParts[ints[8]], -3926865214517041459L);
        messages[ints[7]] = decryptByCaller(encodedParts[ints[9]], encodedParts[ints[2]], 124313886119281875L);
        messages[ints[8]] = decryptByCaller(encodedParts[ints[10]], encodedParts[ints[4]], -9218029672272994515L);
        messages[ints[9]] = decryptString(encodedParts[ints[11]], encodedParts[ints[12]], 6893914187630944989L);
        // After this, a second call to initMessages throws NullPointerException on encodedParts.
        encodedParts = null;
    }
    // The encoded parts are cut out of this class's source file name.
    static void initEncodedParts() {
        // The file name comes from a frame of a fresh exception's stack trace; if the frame
        // carries no file name, indexOf below throws NullPointerException.
        String fileName = new Exception().getStackTrace()[ints[1]].getFileName();
        String prefix = StringDecoder9.decodeLegacyChars1212Neg("", (byte) 116, 70);
        String suffix = StringDecryption6.decryptOffset1212Alt("", (byte) 116, 71);
        int startIdx = fileName.indexOf(prefix);
        int endIdx = fileName.lastIndexOf(suffix);
        String splitText = NewCrypt5.decryptOffsetMinus1212("", (byte) 116, 68);
        // Takes the text between the first prefix match (skipping ints[0] characters from its
        // start) and the last suffix match. String.split treats splitText as a regular expression.
        encodedParts = fileName.substring(startIdx + ints[0], endIdx).split(splitText);
    }
    // Constant table used throughout this class.
    static void initInts() {
        // All 32 slots are filled below. Several entries are lengths of strings returned by other
        // decoder classes, so those classes must load and succeed first.
        ints = new int[32];
        ints[0] = StringDecryption5.decryptFallback("", (byte) 93, 67).length();
        ints[1] = (102 ^ 120) & ~(32 ^ 62);
        ints[2] = 169 ^ 172;
        ints[3] = 114 + 84 - 87 + 16;
        ints[4] = 70 ^ 65;
        ints[5] = 17 + 87 - 27 + 51;
        ints[6] = -LengthLimitDecoder.decodeLimit("", (byte) 93, 67).length() & 32767;
        ints[7] = NewStringDecoder12.decodeSymmetricBitwiseAlt("", (byte) 93, 71).length();
        ints[8] = StringDecoder14.decodeLegacyChars1212Neg("", (byte) 93, 71).length();
        ints[9] = 244 ^ 240;
        ints[10] = 36 ^ 34;
        ints[11] = (129 + 161 - 93 + 8) ^ (151 + 12 - 114 + 148);
        ints[12] = 5 ^ 118 ^ (51 ^ 73);
        ints[13] = 96 ^ 9;
        ints[14] = StringDecoder3.decodeLegacyShift127("", (byte) 93, 69).length() ^ (88 ^ 44);
        ints[15] = 90 ^ 60;
        ints[16] = 107 ^ 68 ^ (84 ^ 63);
        ints[17] = 170 ^ 159;
        ints[18] = (4 + 225 - 53 + 64) ^ (55 + 79 - 36 + 33);
        ints[19] = 248 ^ 144;
        ints[20] = (178 + 46 - 181 + 158) ^ (42 + 28 + 43 + 19);
        ints[21] = 54 ^ 7 ^ (210 ^ 143);
        ints[22] = 66;
        ints[23] = 126 ^ 17;
        ints[24] = 52 ^ 6;
        ints[25] = (8 + 102 - 22 + 60) ^ (36 + 100 - 20 + 57);
        ints[26] = 147 ^ 164;
        ints[27] = -IndexOffsetDecoder.decodeOffset("", (byte) 93, 67).length();
        ints[28] = 118 ^ 74;
        ints[29] = 51 ^ 57;
        ints[30] = 194 ^ 145;
        ints[31] = (45 + 76 - 36 + 43) ^ (97 + 79 - 168 + 189);
    }

    public int readVarInt() {
        // Caps the varint at ints[2] bytes.
        return readVarIntLimited(ints[2]);
    }

    /**
     * Decodes a little-endian varint. Each byte's payload bits, masked by ints[3], are shifted
     * left by ints[4] times the number of bytes already read and OR-ed into result. Reading
     * continues while the flag bit ints[5] is set.
     */
    public int readVarIntLimited(final int limit) {
        int result = 0, numByte = 0;

        byte input;
        do {
            int readByte = (input = this.readByte()) & ints[3];
            result |= readByte << numByte++ * ints[4];
            // The check runs after the byte is merged, so the byte that pushes the count past
            // limit causes the throw with messages[ints[1]].
            if (numByte > limit)
                throw new RuntimeException(messages[ints[1]]);
        } while ((input & ints[5]) == ints[5]);

        return result;
    }

    public String readString() {
        int length = this.readVarInt();
        // A length above ints[6], or one exceeding the remaining bytes, returns null; the varint
        // prefix has already been consumed, but the payload is not.
        if (length > ints[6])
            return null;
        try {
            if (this.stream.available() < length) return null;
            byte[] bytes = new byte[length];
            // Since available() covered length, the underlying ByteArrayInputStream fills the
            // whole array in this single read.
            this.stream.read(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public short readShort() {
        try {
            // Like the other primitive readers, an EOFException at the end of data lands here and
            // yields the ints[1] default rather than an exception.
            return this.stream.readShort();
        } catch (IOException e) {
            e.printStackTrace();
            return (short) ints[1];
        }
    }

    public int readUnsignedShort() {
        try {
            return this.stream.readUnsignedShort();
        } catch (IOException e) {
            e.printStackTrace();
            return ints[1];
        }
    }

    public int readInt() {
        try {
            return this.stream.readInt();
        } catch (IOException e) {
            e.printStackTrace();
            return ints[1];
        }
    }

    public long readLong() {
        try {
            return this.stream.readLong();
        } catch (IOException e) {
            e.printStackTrace();
            return ints[1];
        }
    }

    public float readFloat() {
        try {
            return this.stream.readFloat();
        } catch (IOException e) {
            e.printStackTrace();
            return ints[1];
        }
    }

    public double readDouble() {
        try {
            return this.stream.readDouble();
        } catch (IOException e) {
            e.printStackTrace();
            return ints[1];
        }
    }

    public byte readByte() {
        try {
            return this.stream.readByte();
        } catch (IOException e) {
            e.printStackTrace();
            return (byte) ints[1];
        }
    }

    public int readUnsignedByte() {
        try {
            return this.stream.readUnsignedByte();
        } catch (IOException e) {
            e.printStackTrace();
            return ints[1];
        }
    }

    public char readChar() {
        try {
            return this.stream.readChar();
        } catch (IOException e) {
            e.printStackTrace();
            return (char) ints[1];
        }
    }

    public boolean readBoolean() {
        try {
            return this.stream.readBoolean();
        } catch (IOException e) {
            e.printStackTrace();
            return ints[1] != 0;
        }
    }

    public String readUTF() {
        try {
            // Unlike readString, this expects DataInputStream's two-byte unsigned length prefix
            // followed by modified UTF-8.
            return this.stream.readUTF();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int skipBytes(int n) {
        try {
            // Near the end of data this can skip fewer than n bytes; the return value is the count
            // actually skipped.
            return this.stream.skipBytes(n);
        } catch (IOException e) {
            e.printStackTrace();
            return ints[1];
        }
    }

    public boolean isReadable() {
        try {
            // Decides from whether any unread bytes remain, with the answer routed through ints[0]
            // and ints[1].
            int result = this.stream.available() > 0 ? ints[0] : ints[1];
            return (result & ints[0]) != 0;
        } catch (IOException e) {
            e.printStackTrace();
            return ints[1] != 0;
        }
    }

    /**
     * SneakyThrows lets an IOException from close escape unchecked. The null check never fails,
     * since the final field is set in the constructor.
     */
    @Override
    @SneakyThrows
    public void close() {
        if (this.stream != null) {
            this.stream.close();
        }
    }

    /**
     * The prefix goes first in writeUTF form, then the consumer appends freely. Lombok's NonNull
     * makes a null argument throw NullPointerException before any writing.
     */
    public static byte[] buildWithPrefix(final @NonNull String prefix, final @NonNull Consumer<ByteArrayDataOutput> data) {
        ByteArrayDataOutput buffer = ByteStreams.newDataOutput();

        buffer.writeUTF(prefix);
        data.accept(buffer);

        return buffer.toByteArray();
    }

    public static byte[] buildFromWriter(final @NonNull Consumer<ByteArrayDataOutput> data) {
        ByteArrayDataOutput buffer = ByteStreams.newDataOutput();

        data.accept(buffer);

        return buffer.toByteArray();
    }

    public static byte[] buildFromStrings(final String prefix, final String... data) {
        // Writes each string with writeUTF after the prefix; a null entry becomes
        // messages[ints[9]], but a null array throws in the loop.
        return buildWithPrefix(prefix, out -> writeStringArray(data, out));
    }

    //////////////////////
    // Static helpers   //
    //////////////////////

    private static void writeStringArray(final String[] data, final ByteArrayDataOutput out) {
        for (String data1 : data)
            out.writeUTF(data1 == null ? messages[ints[9]] : data1);
    }

    public static boolean writeString(final String toWrite, final ByteArrayDataOutput out) {
        // The limit is checked against the char count before encoding. Over the limit, nothing is
        // written and the method returns false; otherwise the UTF-8 byte count is written as a
        // varint prefix before the bytes.
        if (toWrite.length() > ints[6])
            return ints[1] != 0;
        byte[] stringBytes = toWrite.getBytes(com.google.common.base.Charsets.UTF_8);
        writeVarInt(stringBytes.length, out);
        out.write(stringBytes);

        return ints[0] != 0;
    }

    /**
     * Emits the low payload group first and sets the flag bit ints[5] while more bits remain. The
     * unsigned shift makes negative values end after a fixed number of bytes; zero writes one
     * byte.
     */
    public static void writeVarInt(int toWrite, ByteArrayDataOutput out) {
        do {
            int temp = toWrite & ints[3];
            toWrite >>>= ints[4];
            if (toWrite != 0)
                temp |= ints[5];
            out.writeByte(temp);
        } while (toWrite != 0);
    }

    // The payload offset is stored in the last one or two characters of the text.
    public static String decryptString(String chipertxt, String key, long salt) {
        // Builds the digest and cipher names from byte arrays. The key is the digest of the salt's
        // decimal text concatenated with key, and the cipher is initialised in mode ints[7].
        try {
            byte[] arr = new byte[ints[11]];
            Charset ascii = StandardCharsets.UTF_8;
            arr[ints[2]] = (byte)ints[13];
            arr[ints[8]] = (byte)ints[14];
            byte[] arr1 = new byte[ints[8]];
            arr[ints[9]] = (byte)ints[15];
            arr1[ints[0]] = (byte)ints[16];
            arr1[ints[7]] = (byte)ints[17];
            arr[ints[10]] = (byte)ints[18];
            arr[ints[4]] = (byte)ints[19];
            // The result is discarded; only the later string built from arr1 is used.
            new String(arr1, ascii);
            arr1[ints[1]] = (byte)ints[20];
            String hashString = new String(arr1, ascii);
            arr[ints[0]] = (byte)ints[21];
            arr[ints[1]] = (byte)ints[22];
            arr[ints[7]] = (byte)ints[23];
            String crypto = new String(arr, ascii);
            SecretKeySpec spec = new SecretKeySpec(MessageDigest.getInstance(hashString).digest(String.valueOf(salt+key).getBytes(ascii)), crypto);
            Cipher cipher = Cipher.getInstance(crypto);
            cipher.init(ints[7], spec);
            String cipherTxt = chipertxt;
            int start = cipherTxt.length();
            char[] cArr = new char[ints[7]];
            cArr[ints[1]] = (char)ints[24];
            cArr[ints[0]] = (char)ints[25];
            String idxStr = new String(cArr);
            int delta = ints[26];
            // One character of the text is compared with a value computed from the table, to
            // decide whether the trailing offset uses ints[7] characters or one fewer.
            boolean twoDigitOffset = cipherTxt.charAt(start + start * ints[27]) == ints[28] / (Integer.parseInt(idxStr) + ints[0]) * ints[29] + ints[12] + delta;
            int lenDiff = twoDigitOffset ? ints[7] : ints[7] - ints[0];
            String tempTxt = cipherTxt.substring(cipherTxt.length() - lenDiff);
            int offset = Integer.parseInt(tempTxt);
            // The parsed offset drops that many leading characters. Then ints[0] more leading
            // characters and the same tail length are removed, and the rest is Base64 decoded and
            // decrypted.
            cipherTxt = cipherTxt.substring(offset);
            int dropTail = twoDigitOffset ? ints[7] : ints[7] - ints[0];
            byte[] str = cipherTxt.substring(ints[0], cipherTxt.length() - dropTail).getBytes(ascii);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str)), ascii);
        } catch (Exception e) {
            // Any failure, such as a malformed offset, bad Base64 or a cipher error, leaves the
            // caller with null.
            e.printStackTrace();
        }
        return null;
    }

    // The characters are unmasked with the salt mixed with the calling class name.
    public static String decryptByCaller(String chipertxt, String key, long salt) {
        try {
            // The frame at index ints[7] supplies the class name; the line number read next is
            // unused.
            StackTraceElement callerElement = Thread.currentThread().getStackTrace()[ints[7]];
            callerElement.getLineNumber();
            String className = callerElement.getClassName();

            long baseSalt = salt;
            int textLen = chipertxt.length();
            String namePart = className == null ? "" : className;
            // Only the unmasking salt changes here: text length mod ints[2] plus the class name
            // hash. The key digest below still uses baseSalt.
            salt = baseSalt ^ (long)(textLen % ints[2] + namePart.hashCode());

            char[] buffer = new char[chipertxt.length()];
            int logicalIndex = ints[27];
            char[] srcChars = chipertxt.toCharArray();
            for (char srcChar : srcChars) {
                // The pre-increment from ints[27] sets the first slot written. Each char is XOR-ed
                // with its index and the low 16 bits of salt.
                buffer[++logicalIndex] = (char) (srcChar ^ logicalIndex ^ salt);
            }
            Charset ascii = StandardCharsets.UTF_8;
            byte[] alg = new byte[ints[8]];
            alg[ints[0]] = (byte)ints[16];
            alg[ints[7]] = (byte)ints[17];
            new String(alg, ascii);
            String bufferStr = new String(buffer);
            alg[ints[1]] = (byte)ints[20];
            String algDecoded = new String(alg, ascii);
            byte[] algConfig = new byte[ints[8]];
            algConfig[ints[7]] = (byte)ints[30];
            algConfig[ints[1]] = (byte)ints[16];
            algConfig[ints[0]] = (byte)ints[31];
            String ecbPart = new String(algConfig, ascii);
            byte[] sha = MessageDigest.getInstance(algDecoded).digest(String.valueOf(baseSalt + key).getBytes(ascii));
            // Arrays.copyOf truncates the digest, or pads it with zeros, to ints[11] bytes for the
            // key.
            SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(sha, ints[11]), ecbPart);
            Cipher cipher = Cipher.getInstance(ecbPart);
            cipher.init(ints[7], spec);
            byte[] extracted = bufferStr.getBytes(ascii);
            byte[] extractedBytes = Base64.getDecoder().decode(extracted);
            return new String(cipher.doFinal(extractedBytes), ascii);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static {
        // The order is required: initEncodedParts and initMessages both index ints, and
        // initMessages consumes encodedParts.
        initInts();
        initEncodedParts();
        initMessages();
    }
}
