package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SessionCommand extends BaseCommand {

    public SessionCommand(nLoginBukkit plugin) {
        // Name, second string and alias all come from stringConstants, which the static block must
        // have filled. Both flags are false because intConstants[0] is 0.
        super(plugin, stringConstants[intConstants[0]], stringConstants[intConstants[1]], Arrays.asList(stringConstants[intConstants[2]]), intConstants[0] != 0, intConstants[0] != 0);
    }

    @Override
    public void execute(MessageSenderCommand sender, String[] args) {
        // Exactly two arguments are required. Any other count prints usage built from the
        // lower-cased command name.
        if (notEqual(args.length, intConstants[2])) {
            sender.sendMessage(LoginMessages.translate(MessageKey.USAGE, new Object[]{String.valueOf(new StringBuilder().append(stringConstants[intConstants[3]]).append(getName().toLowerCase()).append(stringConstants[intConstants[4]]))}));
        } else {
            String value = args[intConstants[1]];
            AccountRegistry accountRegistry = new AccountRegistry(value);
            // When the registry built from the value reports empty, its player name is used and
            // the session lookup below is skipped.
            if (isTrue(accountRegistry.isEmpty() ? 1 : 0)) {
                String playerName = accountRegistry.getPlayerName();
                // A missing throttle entry for the name plus a suffix only sends a message;
                // nothing is invalidated.
                if (isNull(AccountCache.throttleCache.getIfPresent(String.valueOf(new StringBuilder().append(playerName).append(stringConstants[intConstants[5]]))))) {
                    sender.sendMessage(stringConstants[intConstants[6]]);
                    return;
                } else {
                    AccountCache.throttleCache.invalidate(String.valueOf(new StringBuilder().append(playerName).append(stringConstants[intConstants[7]])));
                    sender.sendMessage(String.valueOf(new StringBuilder().append(stringConstants[intConstants[8]]).append(playerName).append(stringConstants[intConstants[9]])));
                    return;
                }
            }

            AccountSession accountSession = AccountSession.getSession(value);
            if (isZero(accountSession.isValid() ? 1 : 0)) {
                // The translation receives an empty argument array (length 0).
                sender.sendMessage(LoginMessages.translate(MessageKey.INVALID_NAME, new Object[intConstants[0]]));
                return;
            }

            String accountName = accountSession.getAccountName();
            if (isNull(AccountCache.throttleCache.getIfPresent(String.valueOf(new StringBuilder().append(accountName).append(stringConstants[intConstants[10]]))))) {
                sender.sendMessage(stringConstants[intConstants[11]]);
                return;
            }

            AccountCache.throttleCache.invalidate(String.valueOf(new StringBuilder().append(accountName).append(stringConstants[intConstants[12]])));
            sender.sendMessage(String.valueOf(new StringBuilder().append(stringConstants[intConstants[13]]).append(accountName).append(stringConstants[intConstants[14]]).append(accountSession.getName()).append(stringConstants[intConstants[15]])));
        }
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean notEqual(int value, int check) {
        return value != check;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isTrue(int checker) {
        return checker != 0;
    }

    /**
     * The key is a digest of rC's text followed by s. Any failure prints the trace and returns
     * null, so a constant can end up null.
     */
    public static String decryptString(String rS, String s, Object rC) {
        try {
            File dir = new File("").getParentFile();
            String l = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String L = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec sks = new SecretKeySpec(MessageDigest.getInstance(l).digest(String.valueOf(new StringBuilder().append(rC).append(s)).getBytes(StandardCharsets.UTF_8)), L);
            Cipher cipher = Cipher.getInstance(L);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], sks);
            // Only the text after the first colon is used. Input without a colon throws, is
            // caught, and yields null.
            String string = rS.split("\\:")[intConstants[1]];
            // The parent of new File("") is null, so this directory is resolved against the
            // working directory.
            File checkDir = new File(dir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean b = string.startsWith("T");
            // A payload starting with "T" keeps its offset in the last two characters, any other
            // in the last one. For example "Txyz12" gives offset 12.
            int to = isTrue(b ? 1 : 0) ? intConstants[2] : intConstants[1];
            // the trailing digits of the payload give the offset of the cipher text
            int offset = Integer.parseInt(string.substring(string.length() - to));
            double d = 25.6737373474;
            int from;
            if (isTrue(checkDir.exists() ? 1 : 0)) {
                string = string.substring(offset);
                from = intConstants[1];
                to = isTrue(b ? 1 : 0) ? intConstants[2] : intConstants[1];
            } else {
                // 3 ^ 4 is 7, so the digit 7 is appended before trimming 4 or 8 characters.
                string = String.valueOf(new StringBuilder().append(string.substring(offset)).append(Integer.valueOf(3 ^ intConstants[4])));
                from = intConstants[0];
                to = isZero(b ? 1 : 0) ? intConstants[4] : intConstants[8];
            }
            // The trimmed text must be valid Base64 of whole cipher blocks, or the exception path
            // returns null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.substring(from, string.length() - to).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }
    /**
     * Returns null without decrypting when the directory is absent.
     */
    public static String decryptFromFile(String rS, String s, Object rC) {
        try {
            File dir = new File("").getParentFile();
            String l = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String L = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // Arrays.copyOf keeps only the first 8 bytes of the digest as the key.
            SecretKeySpec sks = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(l).digest(String.valueOf(new StringBuilder().append(rC).append(s)).getBytes(StandardCharsets.UTF_8)), intConstants[8]), L);
            File checkDir = new File(dir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(L);
            cipher.init(intConstants[2], sks);
            return isTrue(checkDir.exists() ? 1 : 0) ? new String(cipher.doFinal(
                    Base64.getDecoder().decode(rS.split("\\:")[intConstants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8) : null;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }
    private static String[] stringConstants;
    private static int[] intConstants;
    private static String[] sStrings;

    static {
        initIntConstants();
        initEncryptedParts();
        initStringConstants();
    }

    private static void initStringConstants() {
        // Sixteen slots, indices 0..15. Any slot whose decryption fails stays null.
        stringConstants = new String[intConstants[16]];
        stringConstants[intConstants[0]] = decryptString(sStrings[intConstants[0]], sStrings[intConstants[1]], sStrings[intConstants[2]]);
        stringConstants[intConstants[1]] = decryptFromFile(sStrings[intConstants[3]], sStrings[intConstants[4]], sStrings[intConstants[5]]);
        stringConstants[intConstants[2]] = decryptString(sStrings[intConstants[6]], sStrings[intConstants[7]], sStrings[intConstants[8]]);
        stringConstants[intConstants[3]] = decryptFromFile(sStrings[intConstants[9]], sStrings[intConstants[10]], sStrings[intConstants[11]]);
        stringConstants[intConstants[4]] = decryptString(sStrings[intConstants[12]], sStrings[intConstants[13]], sStrings[intConstants[14]]);
        stringConstants[intConstants[5]] = decryptFromFile(sStrings[intConstants[15]], sStrings[intConstants[16]], sStrings[intConstants[17]]);
        stringConstants[intConstants[6]] = decryptFromFile(sStrings[intConstants[18]], sStrings[intConstants[19]], sStrings[intConstants[20]]);
        stringConstants[intConstants[7]] = decryptFromFile(sStrings[intConstants[21]], sStrings[intConstants[22]], "ZmYwMjdudWxsZmYwMjc=");
        stringConstants[intConstants[8]] = decryptString("PRISAREL_OBF:TFJkXRJNHCAN4zu/ndw4m/PsfwpnXCqQKg8qvABK+ciK11", "oonFo", "MDhhYjFudWxsMDhhYjE=");
        stringConstants[intConstants[9]] = decryptString("PRISAREL_OBF:FFALZVCvg7WxvQD6P6T7D7OOJBChNawAa9Hw/ngjVhPVwr6DvFlIZ43cmIlDvbVuBb1W07wTzLwXIW9Jv4=6", "lbvJV", "MmFmZWNudWxsMmFmZWM=");
        stringConstants[intConstants[10]] = decryptString("PRISAREL_OBF:TkAFykuoFuwwAbNnJG9ImPuvDA=14", "fMNLV", "ZTA4MjJudWxsZTA4MjI=");
        stringConstants[intConstants[11]] = decryptFromFile("PRISAREL_OBF:9mmZkxuRb86f2ZxdzEu12+SjgW4gCfU8tvmTAb32gMAu1flPzDyXkQ==", "ymTwK", "MWU0YjRudWxsMWU0YjQ=");
        stringConstants[intConstants[12]] = decryptFromFile("PRISAREL_OBF:5brc+cWiI38=", "HsZqA", "M2YyZGFudWxsM2YyZGE=");
        stringConstants[intConstants[13]] = decryptString("PRISAREL_OBF:FHNBdWDp6KU0Az5/YY93vMkiO72YwTgV+21", "dAXiO", "N2JjNDZudWxsN2JjNDY=");
        stringConstants[intConstants[14]] = decryptString("PRISAREL_OBF:FXZAmLgJrA5yaZGoas=6", "BtXMb", "YTBiMDdudWxsYTBiMDc=");
        stringConstants[intConstants[15]] = decryptFromFile("PRISAREL_OBF:6AhOh0kZFI+GjrnwHXxNFqXslnsp0yAEp8WPWnx5ovqurehqg6eBDcIuAMUk7Mtm3lks0hvPw1I=", "gqbJl", "NTY1M2ZudWxsNTY1M2Y=");
        // sStrings is cleared here, so nothing may read it after initialisation.
        sStrings = null;
    }

    private static void initEncryptedParts() {
        // the encrypted parts are carried in the source file name of this class
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // Takes the text after the first "ä" up to the last "ü" and splits it on "ö". Later reads
        // need at least 21 pieces (indices 0..20).
        sStrings = fileName.substring(fileName.indexOf("ä") + intConstants[1], fileName.lastIndexOf("ü")).split("ö");
    }

    private static void initIntConstants() {
        // Every slot holds its own index (intConstants[i] == i for 0..22), so each indexed lookup
        // equals its literal number.
        intConstants = new int[23];
        intConstants[0] = 0;
        intConstants[1] = 1;
        intConstants[2] = 2;
        intConstants[3] = 3;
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
    }

}
