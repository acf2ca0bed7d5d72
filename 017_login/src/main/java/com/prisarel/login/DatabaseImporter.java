/*
 * Imports stored accounts from another login store into this plugin, reading either a SQL database
 * or a local file according to a configuration file. Every setting key, file name, query, column
 * name and log text it uses is held encrypted and decrypted once into a static table when the
 * class loads. The two static blocks must run in their textual order: the first fills the index
 * table, then the second reads the encrypted parts and decrypts them. The import itself runs in
 * handleLogin, which walks the query rows and registers each account.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

/**
 * Subclass of LoginSession5 whose login hook performs a one-pass account import; the inherited
 * database, plugin and type fields are used and assigned here.
 */
public class DatabaseImporter extends LoginSession5 {

    // --- CRYPTOGRAPHY & OBFUSCATION LOGIC ---
    public static String decryptWithCallerSeed(String encryptedBase64, String password, long staticKey) {
        try {
            // Frame 2 is the method that called this one, so the key depends on the calling class
            // name; calling through a helper or from another class yields a different key and a
            // wrong or failed result.
            StackTraceElement source = Thread.currentThread().getStackTrace()[2];
            String className = null != source.getClassName() ? source.getClassName() : "";
            long dynamicKey = staticKey ^ (encryptedBase64.length() % 5 + className.hashCode());
            char[] decodedChars = new char[encryptedBase64.length()];
            int index = -1;
            // The pre-increment runs before the right side, so the first character is XORed with
            // 0, the second with 1, and so on; the long result is cut to its low 16 bits by the
            // char cast.
            for (char c : encryptedBase64.toCharArray()) decodedChars[++index] = (char) (c ^ index ^ dynamicKey);
            Charset encoder = StandardCharsets.UTF_8;
            String actualSeedB64 = new String(decodedChars);
            String hashAlgo = new String(new byte[]{0x4D, 0x44, 0x35}, encoder);
            String cipherAlgo = new String(new byte[]{0x44, 0x45, 0x53}, encoder);
            // The digest input is the decimal key followed by the password text, for example key 5
            // and password "ab" give "5ab"; only the first 8 digest bytes form the key.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(hashAlgo).digest(String.valueOf(staticKey + password).getBytes(encoder)), 8), cipherAlgo);
            Cipher cipher = Cipher.getInstance(cipherAlgo);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(actualSeedB64.getBytes(encoder))), encoder);
        } catch (Exception e) {
            // Any failure, including bad Base64 or padding, is printed and reported as null, so
            // callers receive null entries rather than an exception.
            e.printStackTrace();
            return null;
        }
    }

    public static String decryptWithInlineSeed(String encryptedBase64Complex, String password, long staticKey) {
        try {
            String cipherAlgo = new String(new byte[]{0x42, 0x6C, 0x6F, 0x77, 0x66, 0x69, 0x73, 0x68}, StandardCharsets.UTF_8);
            String hashAlgo = new String(new byte[]{0x4D, 0x44, 0x35}, StandardCharsets.UTF_8);
            // Unlike the caller-seeded variant, the whole digest is the key and the input string
            // is not XORed first.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(hashAlgo).digest(String.valueOf(staticKey + password).getBytes(StandardCharsets.UTF_8)), cipherAlgo);
            Cipher cipher = Cipher.getInstance(cipherAlgo);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            String complexString = encryptedBase64Complex;
            // A leading 'T' marks a two-digit offset at the end, otherwise the offset has one digit
            boolean isExpected = complexString.charAt(0) == 'T';
            int subLen = isExpected ? 2 : 1;
            int sliceLen = Integer.parseInt(complexString.substring(complexString.length() - subLen));
            // A leading 'T' lies inside this dropped prefix; an empty input fails at charAt and
            // ends in the null return.
            complexString = complexString.substring(sliceLen);
            byte[] pureBase64 = complexString.substring(1, complexString.length() - subLen).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(pureBase64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encrypted texts and passwords in alternating order, filled by readSourceFileParts and
     * cleared by initDecodedStrings once used.
     */
    static String[] fileNameParts5;
    /**
     * Decrypted texts looked up through intConstants; each slot is set once at class load and may
     * be null when its decryption failed.
     */
    static String[] decodedStrings;

    /**
     * Sized to 46 entries; it must be filled before the second static block runs, which the
     * textual order of the static blocks guarantees.
     */
    static int[] intConstants = new int[46];

    // Lookup table of indices and character codes; some entries come from decoded string lengths
    static {
        intConstants[0] = 15 & (15 ^ -StringDecrypter2.decodeShift949A("", (byte) 125, 69).length());
        intConstants[1] = OffsetStringDecoder.decodeOffset1212("", (byte) 125, 71).length();
        intConstants[2] = StringDecoder11.decodeOffset1212Alt("", (byte) 125, 71).length();
        intConstants[3] = ShiftStringDecoder.decodeShift949("", (byte) 125, 69).length();
        // From here to index 27 each entry equals its own index, so the pair passed to each
        // decryption in initDecodedStrings sits at consecutive even and odd slots.
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 8;
        intConstants[9] = 9;
        intConstants[10] = 10;
        intConstants[11] = 11;
        intConstants[12] = 12;
        intConstants[13] = 13;
        intConstants[14] = 14;
        intConstants[15] = 15;
        intConstants[16] = 16;
        intConstants[17] = 17;
        intConstants[18] = 18;
        intConstants[19] = 19;
        intConstants[20] = 20;
        intConstants[21] = 21;
        intConstants[22] = 22;
        intConstants[23] = 23;
        intConstants[24] = 24;
        intConstants[25] = 25;
        intConstants[26] = 26;
        intConstants[27] = 27;
        intConstants[28] = -StringDecryptorAlt.decryptShift949Copy("", (byte) 125, 69).length();
        intConstants[29] = 0x44;
        intConstants[30] = 0x35;
        intConstants[31] = 0x4D;
        intConstants[32] = 0x53;
        intConstants[33] = 0x45;
        intConstants[34] = 0x69;
        intConstants[35] = 0x77;
        intConstants[36] = 0x66;
        intConstants[37] = 0x73;
        intConstants[38] = 0x68;
        intConstants[39] = 0x6C;
        intConstants[40] = 0x42;
        intConstants[41] = 0x6F;
        intConstants[42] = 0x32;
        intConstants[43] = 0x39;
        intConstants[44] = 55;
        intConstants[45] = 60;
    }

    // --- CONSTRUCTOR ---
    public DatabaseImporter(nLoginBukkit plugin) {
        // The import source constant fixes which kind of store this importer handles.
        super(plugin, PluginConstants.IMPORT_SOURCE);
    }

    // --- CORE EXECUTION ---
    @Override
    @SneakyThrows
    protected void handleLogin(CommandSender4 sender) {
        // The configuration is read from the plugin data folder; whether a setting value matches a
        // decoded word, ignoring case, selects SQL over the file store.
        EncryptedFileConfig config = new EncryptedFileConfig(decodedStrings[intConstants[0]], getDataFile());
        boolean useSql = config.getString(decodedStrings[intConstants[1]], decodedStrings[intConstants[2]]).equalsIgnoreCase(decodedStrings[intConstants[3]]);

        if (useSql) {
            // The connection string joins a configured value, a fixed separator and a second value
            // with a default; arguments go to SqlDatabase in the order shown.
            String jdbc = config.getString(decodedStrings[intConstants[4]]) + decodedStrings[intConstants[5]] + config.getString(decodedStrings[intConstants[6]], decodedStrings[intConstants[7]]);
            String host = config.getString(decodedStrings[intConstants[8]]);
            String user = config.getString(decodedStrings[intConstants[9]]);
            String pass = config.getString(decodedStrings[intConstants[10]]);
            this.database = new SqlDatabase(jdbc, pass, host, user);
        } else {
            File dataFile = new File(getDataFile(), decodedStrings[intConstants[11]]);
            this.database = new FileDatabase(dataFile);
        }
        // The store must be initialised before any query is prepared from it.
        this.database.initialize();

        loadUserId(decodedStrings[intConstants[12]]);

        // Try-with-resources closes the result wrapper even when a row or the loop fails; a
        // failure in prepare itself propagates unchecked and skips onPluginStart.
        try (ImportResultSet wrapper = this.database.prepare(decodedStrings[intConstants[13]])) {
            ResultSet resultSet = wrapper.resultSet;
            // Checking isEnabled on each row stops the import early if the plugin is disabled
            // midway, leaving the remaining rows unread.
            while (resultSet.next() && plugin.isEnabled()) {
                String userName = null;
                try {
                    userName = resultSet.getString(decodedStrings[intConstants[14]]);
                    String password = StringDecoder16.decodeBase64String(resultSet.getString(decodedStrings[intConstants[15]]));
                    // Rows whose stored password cannot be decoded are skipped silently instead of
                    // being registered.
                    if (password == null) {
                        continue;
                    }

                    registerPlayer(userName, password, null);
                } catch (Exception e) {
                    // A failing row only logs a warning naming the import type and the user when
                    // known, then the loop moves to the next row.
                    PluginLogger.logPluginWarning(decodedStrings[intConstants[16]] + type.getName() + decodedStrings[intConstants[17]] + (userName == null ? decodedStrings[intConstants[18]] : userName + decodedStrings[intConstants[19]]) + decodedStrings[intConstants[20]]);
                }
            }
        }
        // Runs only after the whole result set has been processed and closed.
        onPluginStart(plugin, sender);
    }
    
    // --- INITIALIZATION BLOCKS ---
    static void initDecodedStrings() {
        decodedStrings = new String[intConstants[21]];
        // Entries 0 to 13 take their encrypted text and password from the parts read out of the
        // source file name, each with its own fixed long key.
        decodedStrings[ intConstants[0] ] = decryptWithInlineSeed(fileNameParts5[ intConstants[0] ], fileNameParts5[ intConstants[1] ], 1780086651257172862L);
        decodedStrings[ intConstants[1] ] = decryptWithInlineSeed(fileNameParts5[ intConstants[2] ], fileNameParts5[ intConstants[3] ], -54858158365704935L);
        // Caller-seeded entries use this class's name in their key, so renaming or moving this
        // class changes what they decrypt to.
        decodedStrings[ intConstants[2] ] = decryptWithCallerSeed(fileNameParts5[ intConstants[4] ], fileNameParts5[ intConstants[5] ], -2887135025922921788L);
        decodedStrings[ intConstants[3] ] = decryptWithInlineSeed(fileNameParts5[ intConstants[6] ], fileNameParts5[ intConstants[7] ], -6236829319932713846L);
        decodedStrings[ intConstants[4] ] = decryptWithInlineSeed(fileNameParts5[ intConstants[8] ], fileNameParts5[ intConstants[9] ], -8200166477873883336L);
        decodedStrings[ intConstants[5] ] = decryptWithCallerSeed(fileNameParts5[ intConstants[10] ], fileNameParts5[ intConstants[11] ], -2508557572044036919L);
        decodedStrings[ intConstants[6] ] = decryptWithCallerSeed(fileNameParts5[ intConstants[12] ], fileNameParts5[ intConstants[13] ], 7764103160156069314L);
        decodedStrings[ intConstants[7] ] = decryptWithInlineSeed(fileNameParts5[ intConstants[14] ], fileNameParts5[ intConstants[15] ], -8007386956704413650L);
        decodedStrings[ intConstants[8] ] = decryptWithInlineSeed(fileNameParts5[ intConstants[16] ], fileNameParts5[ intConstants[17] ], 4025851266614246419L);
        decodedStrings[ intConstants[9] ] = decryptWithCallerSeed(fileNameParts5[ intConstants[18] ], fileNameParts5[ intConstants[19] ], 6529775754669372465L);
        decodedStrings[ intConstants[10] ] = decryptWithInlineSeed(fileNameParts5[ intConstants[20] ], fileNameParts5[ intConstants[21] ], 8458782482223049843L);
        decodedStrings[ intConstants[11] ] = decryptWithCallerSeed(fileNameParts5[ intConstants[22] ], fileNameParts5[ intConstants[23] ], 6378086663082401055L);
        decodedStrings[ intConstants[12] ] = decryptWithInlineSeed(fileNameParts5[ intConstants[24] ], fileNameParts5[ intConstants[25] ], 4543551271973584630L);
        decodedStrings[ intConstants[13] ] = decryptWithCallerSeed(fileNameParts5[ intConstants[26] ], fileNameParts5[ intConstants[27] ], -4095301934132365793L);
        // From here on the encrypted text and its password come from other decoder calls rather
        // than from the file name parts.
        decodedStrings[ intConstants[14] ] = decryptWithInlineSeed(ShiftDecoder.decodeFirst("", (byte) 116, 69), StringDecoder13.decodeIndexed949("", (byte) 116, 69), -5991489192745671822L);
        decodedStrings[ intConstants[15] ] = decryptWithInlineSeed(StringDecoder4.decodeOffset949Block("", (byte) 116, 68), StringDecoder21.decodeShiftedLow("", (byte) 116, 67), 5541825273916233005L);
        decodedStrings[ intConstants[16] ] = decryptWithInlineSeed(StringDecoder19.decodeShiftBack949Alt("", (byte) 116, 69), StringDecoder20.decodeOffset949("", (byte) 116, 68), 8159197375366422503L);
        decodedStrings[ intConstants[17] ] = decryptWithInlineSeed(StringDecoder11.decodeOffset949Alt("", (byte) 116, 69), StringDecoder21.decodeShiftedLowAlt("", (byte) 116, 65), 7347628069026747512L);
        decodedStrings[ intConstants[18] ] = decryptWithCallerSeed(StringDecoder19.decodeShiftBack949("", (byte) 116, 68), StringDecoder20.decodeOffset127Alt("", (byte) 116, 67), 7050526173218496685L);
        decodedStrings[ intConstants[19] ] = decryptWithCallerSeed(StringUnshifter.unshiftOffset127Alt("", (byte) 116, 65), StringDecoder6.unshiftBy949("", (byte) 116, 69), 8844712339473557481L);
        decodedStrings[ intConstants[20] ] = decryptWithInlineSeed(LookupStringDecoder.shiftBack1212Alt("", (byte) 116, 71), StringDecoder15.decodeWithOffset1212("", (byte) 116, 70), 7423525886501325968L);
        // Clearing the parts means a second call to this method would fail with a
        // NullPointerException, so it must run exactly once, after readSourceFileParts.
        fileNameParts5 = null;
    }

    // The encrypted string table is stored in this class's source file attribute
    static void readSourceFileParts() {
        // The frame's file name is the class's source file attribute, not a path on disk, and it
        // carries the encrypted parts.
        String fileName = new Exception().getStackTrace()[ intConstants[0] ].getFileName();
        // The text between two decoded markers is cut out and split on a decoded separator; the
        // markers must be present or the substring call throws during class loading.
        fileNameParts5 = fileName.substring(fileName.indexOf(StringDecryptorAlt.decryptShift1212Copy("", (byte) 30, 71)) + intConstants[1], fileName.lastIndexOf(StringDecoder19.decodeShiftBack949Alt("", (byte) 30, 69))).split(CharShiftCipher.unshiftBytes949("", (byte) 30, 69));
    }

    static {
        // readSourceFileParts has to come first because initDecodedStrings consumes and then
        // clears the parts it produces.
        readSourceFileParts();
        initDecodedStrings();
    }

}
