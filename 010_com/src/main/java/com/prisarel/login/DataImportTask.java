/*
 * Imports account entries from a file in the data source directory. execute reads the file's lines
 * through a decoder, keeps only lines holding a marker string, splits each into a lower-cased name
 * and a rewritten value, hands them to importEntry, then calls finish. The marker, separators and
 * replacements come from an eight-slot static string table. That table is built once in the static
 * block: initInts fills an index array, initEncoded splits encoded triples out of the class's
 * recorded source file name, and initStrings decrypts them. The steps must run in that order,
 * because each one reads the array the previous step filled.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DataImportTask extends AbstractDataTask {

    /**
     * File name resolved against getSourceFile() when execute runs.
     */
    private final String fileName;

    /**
     * Defaults the file name to strings[0]. The static block has already filled the table before
     * any constructor runs.
     */
    public DataImportTask(nLoginBukkit plugin, DataSourceType source) {
        this(plugin, source, strings[0]);
    }

    public DataImportTask(nLoginBukkit plugin, DataSourceType source, String fileName) {
        super(plugin, source);
        this.fileName = fileName;
    }
    
    /**
     * Decrypted constants, eight slots: slot 0 is the default file name, 1 the line marker, 2 and
     * 3 the split separators, and 4 to 7 two search/replace pairs.
     */
    private static String[] strings;
    /**
     * Flat list of (cipher text, secret, prefix) triples, 24 entries for the 8 slots. It is only
     * needed during class initialisation.
     */
    private static String[] encodedParts;
    
    private static void initStrings() {
    	DataImportTask.strings = new String[8];
    	// Triple k sits at encodedParts[3k..3k+2]. The slots alternate between the two decryptors,
    	// and either one yields null on failure.
    	DataImportTask.strings[0] = decryptWithFileCheck(DataImportTask.encodedParts[0], DataImportTask.encodedParts[1], DataImportTask.encodedParts[2]);
    	DataImportTask.strings[1] = decryptWithFileCheck(DataImportTask.encodedParts[3], DataImportTask.encodedParts[4], DataImportTask.encodedParts[5]);
    	DataImportTask.strings[2] = decryptWithLength(DataImportTask.encodedParts[6], DataImportTask.encodedParts[7], DataImportTask.encodedParts[8]);
    	DataImportTask.strings[3] = decryptWithFileCheck(DataImportTask.encodedParts[9], DataImportTask.encodedParts[10], DataImportTask.encodedParts[11]);
    	DataImportTask.strings[4] = decryptWithFileCheck(DataImportTask.encodedParts[12], DataImportTask.encodedParts[13], DataImportTask.encodedParts[14]);
    	DataImportTask.strings[5] = decryptWithFileCheck(DataImportTask.encodedParts[15], DataImportTask.encodedParts[16], DataImportTask.encodedParts[17]);
    	DataImportTask.strings[6] = decryptWithLength(DataImportTask.encodedParts[18], DataImportTask.encodedParts[19], DataImportTask.encodedParts[20]);
    	DataImportTask.strings[7] = decryptWithLength(DataImportTask.encodedParts[21], DataImportTask.encodedParts[22], DataImportTask.encodedParts[23]);
    	// Drops the encoded parts once decrypted, so initStrings can run only once.
    	DataImportTask.encodedParts = null;
    }
    
    /**
     * Paired with "cond ? 1 : 0" throughout, so a boolean round-trips through an int.
     */
    private static boolean isTrue(final int n) {
        return n != 0;
    }
    
    // The encrypted string table is carried in the source file name recorded for this class.
    private static void initEncoded() {
        // Frame 0 is initEncoded itself, so getFileName returns the source file name stored for
        // this class. A missing name throws here and fails class initialisation.
        final String fileName = new Exception().getStackTrace()[DataImportTask.ints[0]].getFileName();
        // Takes the text after the first "ä" (ints[1] skips the marker itself) up to the last "ü",
        // then splits it on "ö". For example, "xäaöböcü" gives ["a","b","c"].
        DataImportTask.encodedParts = fileName.substring(fileName.indexOf("ä") + DataImportTask.ints[1], fileName.lastIndexOf("ü")).split("ö");
    }
    
    static {
        initInts();
        initEncoded();
        initStrings();
    }
    
    private static void initInts() {
        // Identity table where ints[i] == i. The code indexes it instead of writing literals.
        DataImportTask.ints = new int[24];
        DataImportTask.ints[0] = 0;
        DataImportTask.ints[1] = 1;
        DataImportTask.ints[2] = 2;
        DataImportTask.ints[3] = 3;
        DataImportTask.ints[4] = 4;
        DataImportTask.ints[5] = 5;
        DataImportTask.ints[6] = 6;
        DataImportTask.ints[7] = 7;
        DataImportTask.ints[8] = 8;
        DataImportTask.ints[9] = 9;
        DataImportTask.ints[10] = 10;
        DataImportTask.ints[11] = 11;
        DataImportTask.ints[12] = 12;
        DataImportTask.ints[13] = 13;
        DataImportTask.ints[14] = 14;
        DataImportTask.ints[15] = 15;
        DataImportTask.ints[16] = 16;
        DataImportTask.ints[17] = 17;
        DataImportTask.ints[18] = 18;
        DataImportTask.ints[19] = 19;
        DataImportTask.ints[20] = 20;
        DataImportTask.ints[21] = 21;
        DataImportTask.ints[22] = 22;
        DataImportTask.ints[23] = 23;
    }
    
    // The trailing one or two digits of the payload give the offset at which the cipher text starts.
    public static String decryptWithLength(final String encrypted, final String secret, final Object prefix) {
        try {
            // A File built from an empty path has no parent, so this is null and checkFile
            // resolves against the working directory.
            final File parent = new File("").getParentFile();
            final String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String cipherAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The key is the full digest of prefix followed by secret. decryptWithFileCheck
            // instead truncates its digest to 8 bytes.
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(new StringBuilder().append(prefix).append(secret)).getBytes(StandardCharsets.UTF_8)), cipherAlgorithm);
            final Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // ints[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(DataImportTask.ints[2], keySpec);
            // Uses only the text after the first colon. A payload without a colon throws, which is
            // caught below and gives null.
            String payload = encrypted.split(":")[DataImportTask.ints[1]];
            final File checkFile = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final boolean longSuffix = payload.startsWith("T");
            // A payload starting with "T" carries a two-digit offset suffix, otherwise one digit.
            // For example, "T…12" gives offset 12, and "…7" gives 7.
            final String offsetSuffix = payload.substring(payload.length() - (isTrue(longSuffix ? 1 : 0) ? DataImportTask.ints[2] : DataImportTask.ints[1]));
            final int offset = Integer.parseInt(offsetSuffix);
            final double filler = 25.6737373474;
            // When the directory exists, the first offset characters are dropped. Then one more
            // leading character and the suffix are cut, and the rest is Base64-decoded and
            // decrypted.
            if (isTrue(checkFile.exists() ? 1 : 0)) {
                payload = payload.substring(offset);
                return new String(cipher.doFinal(Base64.getDecoder().decode(payload.substring(DataImportTask.ints[1], payload.length() - (isTrue(longSuffix ? 1 : 0) ? DataImportTask.ints[2] : DataImportTask.ints[1])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            // Otherwise "7" (3 XOR 4) is appended, and 4 characters (short suffix) or 8 (long
            // suffix) are cut from the end. For example, a 20-character remainder becomes 21, and
            // the short case keeps substring(0, 17).
            final String padded = String.valueOf(new StringBuilder().append(payload.substring(offset)).append(3 ^ DataImportTask.ints[4]));
            return new String(cipher.doFinal(Base64.getDecoder().decode(padded.substring(DataImportTask.ints[0], padded.length() - (isZero(longSuffix ? 1 : 0) ? DataImportTask.ints[4] : DataImportTask.ints[8])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    private static boolean isZero(final int n) {
        return n == 0;
    }
    
    /**
     * Decrypts the text after the first colon using a key built from the first 8 digest bytes of
     * prefix followed by secret. It returns null when the checked directory is absent or when
     * anything fails.
     */
    public static String decryptWithFileCheck(final String encrypted, final String secret, final Object prefix) {
        try {
            final File parent = new File("").getParentFile();
            final String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(new StringBuilder().append(prefix).append(secret)).getBytes(StandardCharsets.UTF_8)), DataImportTask.ints[8]), cipherAlgorithm);
            final File checkFile = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(DataImportTask.ints[2], keySpec);
            if (isTrue(checkFile.exists() ? 1 : 0)) {
                return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.split("\\:")[DataImportTask.ints[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }
    
    /**
     * Declared without an initialiser, so this line does not overwrite the array that initInts
     * assigns from the earlier static block. Adding "= …" here would replace it after
     * initialisation.
     */
    private static int[] ints;

    @Override
    protected void execute(MessageSenderCommand messageSenderCommand) {
        File file = new File(this.getSourceFile(), this.fileName);
        StringDecoder stringDecoder = CryptoFileUtils.getStringDecoder();
        // The returned list is treated as the file's lines.
        List<String> decoded = stringDecoder.computeFileHash(file);
        // Counts every line, including lines later skipped for lacking the marker.
        this.version = decoded.size();
        for (String line : decoded) {
            if (isTrue(line.contains(DataImportTask.strings[1]) ? 1 : 0)) {
                // The name is the text before the first strings[2] separator, lower-cased. The
                // value is the second field after splitting on strings[3], with two replace passes
                // applied. A line lacking strings[3] throws ArrayIndexOutOfBoundsException.
                this.importEntry(line.split(DataImportTask.strings[2])[DataImportTask.ints[0]].toLowerCase(), line.split(DataImportTask.strings[3])[DataImportTask.ints[1]].replace(DataImportTask.strings[4], DataImportTask.strings[5]).replace(DataImportTask.strings[6], DataImportTask.strings[7]), null);
            }
        }
        // Empties the list once every line has been handed to importEntry.
        decoded.clear();
        this.finish(this.plugin, messageSenderCommand);
    }
}
