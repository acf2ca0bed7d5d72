/*
 * Builds a table of 32 text entries when the class loads and uses them to report plugin errors.
 * The static block has to run its three steps in order: the integer table comes first because both
 * other steps index through it, then the key fragments are cut from the source file name, and then
 * decryption consumes those fragments and drops them. init stores the plugin and sets up ErrorLog
 * from two of the entries, so it must come before reportError. reportError submits a trace through
 * TraceReporter and writes a block of lines to ErrorLog, chosen by the LoginSupport mode and the
 * debug setting.
 */
package com.prisarel.login;

import com.google.common.base.Throwables;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;

public class LoginSupport2 {

    /**
     * Set only by init; until then reportError dereferences null and falls through to its catch
     * line.
     */
    private static nLoginBukkit plugin;

    /**
     * Holds the key fragments cut from the file name; entries 0 to 17 are read in groups of three
     * by initDecodedStrings, and the array is then nulled.
     */
    private static String[] stringParts;
    /**
     * After initIntConstants runs, intConstants[i] equals i for every i from 0 to 32, so each
     * intConstants[n] index below is the same as the literal n.
     */
    private static int[] intConstants;
    /**
     * Each entry holds the result of one decrypt call, so an entry is null wherever its call
     * failed or found no plugins entry.
     */
    private static String[] decodedStrings;

    static {
        // Reordering these calls would index a null array, throw during class initialisation and
        // leave the class unusable.
        initIntConstants();
        initStringParts();
        initDecodedStrings();
    }

    // the key parts for the first strings are packed into this class's source file name
    private static void initStringParts() {
        // Element 0 of a fresh stack trace is this method's own frame, so this reads the source
        // file name recorded for this class; getFileName returns null when none was recorded, and
        // the next line would then throw.
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        stringParts = fileName.substring(fileName.indexOf("\u00e4") + intConstants[1], fileName.lastIndexOf("\u00fc"))
                .split("\u00f6");
    }

    public static void init(nLoginBukkit plugin) {
        LoginSupport2.plugin = plugin;
        // Entry 0 is handed to ErrorLog.setup, and entry 1 names the log file inside the plugin
        // data folder.
        ErrorLog.setup(plugin, decodedStrings[intConstants[0]]);
        ErrorLog.setFile(new File(plugin.getDataFolder(), decodedStrings[intConstants[1]]));
    }

    private static void initIntConstants() {
        // There are 33 slots so that index 32, used as the size of decodedStrings, exists.
        intConstants = new int[32 + 1];
        intConstants[0] = 0;
        intConstants[1] = 3 - 2;
        intConstants[2] = 2 * 2 - 2;
        intConstants[3] = 6 - 6 + 3;
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 8;
        intConstants[9] = 9;
        intConstants[10] = 10;
        intConstants[11] = 11;
        intConstants[0x000C] = 12;
        intConstants[0x000D] = 13;
        intConstants[0x000E] = 14;
        intConstants[0x000F] = 15;
        intConstants[0x0010] = 16;
        intConstants[0x0011] = 17;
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
        intConstants[28] = 28;
        intConstants[29] = 29;
        intConstants[30] = 30;
        intConstants[31] = 31;
        intConstants[32] = 32;
    }

    private static void initDecodedStrings() {
        // Every call below passes, in order, a payload whose text after ":" is decoded, a key
        // part, and a key seed that is joined in front of the key part before hashing.
        decodedStrings = new String[intConstants[32]];
        decodedStrings[intConstants[0]] = decryptBlowfish(stringParts[intConstants[0]], stringParts[intConstants[1]], stringParts[intConstants[2]]);
        decodedStrings[intConstants[1]] = decryptDes(stringParts[intConstants[3]], stringParts[intConstants[4]], stringParts[intConstants[5]]);
        decodedStrings[intConstants[2]] = decryptDes(stringParts[intConstants[6]], stringParts[intConstants[7]], stringParts[intConstants[8]]);
        decodedStrings[intConstants[3]] = decryptBlowfish(stringParts[intConstants[9]], stringParts[intConstants[10]], stringParts[intConstants[11]]);
        decodedStrings[intConstants[4]] = decryptBlowfish(stringParts[intConstants[12]], stringParts[intConstants[13]], stringParts[intConstants[14]]);
        decodedStrings[intConstants[5]] = decryptBlowfish(stringParts[intConstants[15]], stringParts[intConstants[16]], stringParts[intConstants[17]]);
        decodedStrings[intConstants[6]] = decryptBlowfish("PRISAREL_OBF:FqRZo2uP/Ao7lIUE=4", "zcbfB", "ODRlZjRudWxsODRlZjQ=");
        decodedStrings[intConstants[7]] = decryptBlowfish("PRISAREL_OBF:FEy/xzBqRXLiARNzi5BGIVy6GlUMRFU2F+H2", "DauNZ", "OTBjMzBudWxsOTBjMzA=");
        decodedStrings[intConstants[8]] = decryptDes("PRISAREL_OBF:fzffSFbNy4lrMMblFohJZY3vZSa/lMv9", "yRAeK", "MGU4YzJudWxsMGU4YzI=");
        decodedStrings[intConstants[9]] = decryptDes("PRISAREL_OBF:ezW2sgyI8npgIMPWhQvApjf0nkAQicil", "OsTWC", "OGFkZjVudWxsOGFkZjU=");
        decodedStrings[intConstants[10]] = decryptBlowfish("PRISAREL_OBF:FmRyzwdwE4n3ZiFanhG4CXAmvq2FA/dfAyB2WMFecpIFr6nN1vMvL65c8g==3", "nLRiZ", "NWExYTZudWxsNWExYTY=");
        decodedStrings[intConstants[11]] = decryptDes("PRISAREL_OBF:O/fVY3NAq9k=", "PHjke", "NzQ2NTFudWxsNzQ2NTE=");
        decodedStrings[intConstants[12]] = decryptDes("PRISAREL_OBF:/y2cEqSSL1o=", "WNkKR", "OWI0ZmZudWxsOWI0ZmY=");
        decodedStrings[intConstants[13]] = decryptBlowfish("PRISAREL_OBF:FuVNTZuqiFs1KOBi2iYZ6711Q0y4EHqkCfzVzkZ77J1xy+qgnzPoUcISwe4G4E2A==9", "zHWSV", "N2I3NWRudWxsN2I3NWQ=");
        decodedStrings[intConstants[14]] = decryptBlowfish("PRISAREL_OBF:FoVEoVuVHXnnyryetxThBtU3biFwJWTb6sKOHIV8Ju9I12hSm/M972FDXuVnDR8w==9", "Unjpa", "NDJmNGVudWxsNDJmNGU=");
        decodedStrings[intConstants[15]] = decryptDes("PRISAREL_OBF:BoYCxnp+VQ8=", "ePyeI", "YzYxZWNudWxsYzYxZWM=");
        decodedStrings[intConstants[16]] = decryptBlowfish("PRISAREL_OBF:FqZgbYebU4Z7y5utIVqk4FL3PIo8NmhqXV/KUQpFG7ZVJyEs=4", "UpUgh", "NGU4ODludWxsNGU4ODk=");
        decodedStrings[intConstants[17]] = decryptBlowfish("PRISAREL_OBF:FykwoPCikbaaeqOZW/PY=8", "LkRUy", "NGE4NDdudWxsNGE4NDc=");
        decodedStrings[intConstants[18]] = decryptBlowfish("PRISAREL_OBF:FF54rePXYdonM=1", "CTMUq", "NzZmODhudWxsNzZmODg=");
        decodedStrings[intConstants[19]] = decryptDes("PRISAREL_OBF:TKmcIVcsRM4dxdOWQjn7Kt8IfNkuRztf", "TkZxD", "NGVjMTRudWxsNGVjMTQ=");
        decodedStrings[intConstants[20]] = decryptBlowfish("PRISAREL_OBF:FJymEsFEX9dVNiFZ0Om0=8", "HCOBF", "OWM1MDdudWxsOWM1MDc=");
        decodedStrings[intConstants[21]] = decryptBlowfish("PRISAREL_OBF:FdUszAhHI1fyA=1", "SCHlo", "MWVjNmFudWxsMWVjNmE=");
        decodedStrings[intConstants[22]] = decryptDes("PRISAREL_OBF:emZyQVhKQeo=", "TjsSV", "NjA5MzFudWxsNjA5MzE=");
        decodedStrings[intConstants[23]] = decryptBlowfish("PRISAREL_OBF:FiLduhzwbnan18Q=3", "dDEtb", "MWViYjVudWxsMWViYjU=");
        decodedStrings[intConstants[24]] = decryptDes("PRISAREL_OBF:R4wvP8XsAXmUqvEKSC79ZB97eOVHh+ZKx2RgmIKxwm3/Tj3QIjvxgq4lCvMFLdUGW60aouhSICSMZEz6IkHQKSG/MDUQurSbrKC1rk9T7ccZNwUJEUN5Kn02mKwrcwP2", "CtYTJ", "ZTFlYTFudWxsZTFlYTE=");
        decodedStrings[intConstants[25]] = decryptBlowfish("PRISAREL_OBF:TsdVwAwssgVJJLEF8YhpbZQoW/PgVSG5DLEIHV0LJG2P298zPyjTCyirwEh2Kq3b308JmgmdCMwUmqNlPU8fWM+p1AEmQEdmGVP0nTwHEXzfR6NEw4wzd6adNnc=15", "zefWw", "ODgzMzFudWxsODgzMzE=");
        decodedStrings[intConstants[26]] = decryptDes("PRISAREL_OBF:BSxs7ou/Qyc=", "UKBtC", "OTdhYTRudWxsOTdhYTQ=");
        decodedStrings[intConstants[27]] = decryptDes("PRISAREL_OBF:auET4r4qdRWXh1hrEN+2ixE4MDiFoH8y", "qaUYx", "ZmJmNmFudWxsZmJmNmE=");
        decodedStrings[intConstants[28]] = decryptDes("PRISAREL_OBF:0dT2so6rq/yc15qPWhJGG9HADJQO9L3P", "pQiRS", "MTNjYzdudWxsMTNjYzc=");
        decodedStrings[intConstants[29]] = decryptBlowfish("PRISAREL_OBF:TooPLTEqTXkCiomRXPmmMc9HMIj0hH0=19", "AsGln", "NzMwOWFudWxsNzMwOWE=");
        decodedStrings[intConstants[30]] = decryptDes("PRISAREL_OBF:FtGiQxSjjXE9kVRM38WJtq0kZYLh3QuEWIMRe4nEjYE=", "MelmC", "NTJmMGVudWxsNTJmMGU=");
        decodedStrings[intConstants[31]] = decryptDes("PRISAREL_OBF:qGvfN79KgKP5VN+dFF66dk2R6LCkSf4v/4V4BlDOhi3G8WNDoYdjoAywek1GT4QAqj5yLQFqC+/7Gp2piYZkCaqnzhdKPMK1ppgf9osEK+FuBUfdUcr7hQ==", "boYZt", "NzA0ZTZudWxsNzA0ZTY=");
        // Drops the fragments once they are used, so this method cannot run a second time.
        stringParts = null;
    }

    /**
     * Hashes fmt's string form followed by encoded and keeps the first 8 bytes as the key, then
     * decodes the Base64 text after the first ":" in salt and decrypts it. A null fmt contributes
     * "null". It returns null when no plugins entry exists, and also when anything throws, such as
     * a salt without ":".
     */
    public static String decryptDes(String salt, String encoded, Object fmt) {
        try {
            // An empty path has no parent, so this is null, and the File built on the next lines
            // resolves "plugins" against the working directory.
            File server = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest(String.valueOf(fmt + encoded).getBytes(StandardCharsets.UTF_8)), intConstants[8]), cipherName);
            File plugins = new File(server, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherName);
            // The mode value 2 is Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], key);
            if (plugins.exists()) {
                return new String(cipher.doFinal(Base64.getDecoder().decode(salt.split("\\:")[intConstants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the full digest of fmt plus data as the key. The text after ":" ends in a start index,
     * two digits long if the text begins with "T" and one digit otherwise. The method slices from
     * that index and decodes what is left. It returns null if anything throws, for example when
     * the suffix is not a number or the index runs past the end.
     */
    public static String decryptBlowfish(String salt, String data, Object fmt) {
        try {
            File server = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf(fmt + data).getBytes(StandardCharsets.UTF_8)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(intConstants[2], key);
            String surr = salt.split("\\:")[intConstants[1]];
            File plugins = new File(server, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // payloads starting with "T" carry a two-digit offset suffix, others a single digit
            boolean longSuffix = surr.startsWith("T");
            // Example: for "ABCDEF2" the suffix is "2", so valueIdx is 2.
            int valueIdx = Integer.parseInt(surr.substring(surr.length() - (longSuffix ? intConstants[2] : intConstants[1])));
            if (plugins.exists()) {
                // Continuing the example, the slice is "CDEF2"; dropping its first character and
                // its one-character suffix leaves "DEF". For "T1234567803", valueIdx is 3, and
                // "2345678903" becomes "3456789".
                return new String(cipher.doFinal(Base64.getDecoder().decode(surr.substring(valueIdx).substring(intConstants[1], surr.substring(valueIdx).length() - (longSuffix ? intConstants[2] : intConstants[1])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } else {
                // Without a plugins entry, "7" is appended and the slice is cut from position 0,
                // losing 4 characters from the end (8 for "T" text). So "CDEF2" becomes "CDEF27"
                // and then "CD", which is a different input to decrypt.
                return new String(cipher.doFinal(Base64.getDecoder().decode((surr.substring(valueIdx) + 7).substring(intConstants[0], (surr.substring(valueIdx) + 7).length() - (longSuffix ? intConstants[8] : intConstants[4])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * type and chattype are inserted both into the submitted trace and into the log lines. Any
     * exception inside, including one caused by init never having run, is swallowed and only
     * prints entry 31.
     */
    public static void reportError(Throwable t, String type, String chattype) {
        try {
            // With debug on, the stack trace is printed locally and the line that carries the
            // submitted trace result is skipped.
            boolean debug = ConfigValues.getBoolean(ConfigKey.DEBUG);
            if (debug) t.printStackTrace();
            // Entries 2 through 9 alternate with the plugin version, Bukkit version, data source
            // name, type, chattype, environment description, exception class name and full stack
            // trace. A null entry is appended as "null" and does not throw.
            String strace = TraceReporter.submit(new StringBuilder()
                    .append(decodedStrings[intConstants[2]])
                    .append(plugin.getDescription().getVersion())
                    .append(decodedStrings[intConstants[3]])
                    .append(Bukkit.getBukkitVersion())
                    .append(decodedStrings[intConstants[4]])
                    .append(plugin.getNplugin().getDataSource().getName())
                    .append(decodedStrings[intConstants[5]])
                    .append(type)
                    .append(decodedStrings[intConstants[6]])
                    .append(chattype)
                    .append(decodedStrings[intConstants[7]])
                    .append(ConsoleUtil.describe(plugin.getNplugin().getEnvironment()))
                    .append(decodedStrings[intConstants[8]])
                    .append(t.getClass().getSimpleName())
                    .append(decodedStrings[intConstants[9]])
                    .append(Throwables.getStackTraceAsString(t)).toString());
            // The third argument compares 1 with 0, so it is always true.
            ConsoleUtil.getInstance().print(decodedStrings[intConstants[10]], ErrorLog.getOutput(), intConstants[1] != 0);
            ErrorLog.log(decodedStrings[intConstants[11]]);
            // Each mode-dependent line picks a different pair of entries for PRIMARY and for any
            // other mode.
            ErrorLog.log(decodedStrings[intConstants[12]] + ((LoginSupport.getMode() == Mode.PRIMARY) ? decodedStrings[intConstants[13]] + plugin.getDescription().getVersion() : decodedStrings[intConstants[14]] + plugin.getDescription().getVersion()));
            ErrorLog.log(decodedStrings[intConstants[15]] + ((LoginSupport.getMode() == Mode.PRIMARY) ? decodedStrings[intConstants[16]] + type + decodedStrings[intConstants[17]] + chattype + decodedStrings[intConstants[18]] : decodedStrings[intConstants[19]] + chattype + decodedStrings[intConstants[20]]) + decodedStrings[intConstants[21]] + t.getClass().getSimpleName() + decodedStrings[intConstants[22]]);
            ErrorLog.log(decodedStrings[intConstants[23]] + ((LoginSupport.getMode() == Mode.PRIMARY) ? decodedStrings[intConstants[24]] : decodedStrings[intConstants[25]]));
            if (!debug) {
                // strace is the value returned by TraceReporter.submit above.
                ErrorLog.log(decodedStrings[intConstants[26]] + ((LoginSupport.getMode() == Mode.PRIMARY) ? decodedStrings[intConstants[27]] + strace : decodedStrings[intConstants[28]] + strace));
            }
            ErrorLog.log(decodedStrings[intConstants[29]]);
            ConsoleUtil.getInstance().print(decodedStrings[intConstants[30]], ErrorLog.getOutput(), intConstants[1] != 0);
        } catch (Exception e2) {
            // If entry 31 is itself null, this prints "null".
            System.out.println(decodedStrings[intConstants[31]]);
        }
    }

}
