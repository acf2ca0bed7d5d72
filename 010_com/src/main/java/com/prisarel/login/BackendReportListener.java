/*
 * Handles plugin messages that backend servers send through the proxy and turns them into
 * proxy-side authentication events. The static initializer fills an int table, reads key material
 * from the source file name, and decrypts the channel name, the expected first field, the
 * subchannel names, the result codes and the log texts into decodedStrings. onPluginMessage then
 * compares incoming fields against those strings. A matched message is cancelled and fires one of
 * the authenticate, register, login, premium or change-password events, and it may also log or
 * update AuthCache and PreLoginHandler.blockedNames. Both decrypt helpers return null on any
 * failure, which leaves the matching entry null.
 */
package com.prisarel.login;

import com.prisarel.login.api.BungeePremiumLoginResult;
import com.prisarel.login.api.events.bungee.BungeeAuthenticateEvent;
import com.prisarel.login.api.events.internal.BungeeAPIResponseEvent;
import com.prisarel.login.api.events.bungee.BungeeLoginEvent;
import com.prisarel.login.api.events.bungee.BungeePremiumLoginEvent;
import com.prisarel.login.api.events.bungee.BungeeRegisterEvent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.ServerConnection;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.event.EventHandler;

public class BackendReportListener implements BungeeListenerRegistrar {

    /**
     * Decrypted texts at indices 0 to 17: entries 0 and 1 gate the channel, 2 to 6 name the
     * subchannels, 13 to 15 are premium result codes, and 7 to 12, 16 and 17 are log prefixes and
     * suffixes.
     */
    private static String[] decodedStrings;
    /**
     * Filled by initConstants: [0] is 0, [1] is 1, [2] is -1 as the "no match" action, and every
     * index n from 3 up holds n - 1 (so [3] is 2 and [9] is 8).
     */
    private static int[] constants;
    /**
     * Ciphertexts, key suffixes and key prefixes cut from the file name; only decodeStrings reads
     * them, and it sets the field to null afterwards.
     */
    private static String[] encodedParts;
    static {
        // The order matters: the other two steps index into constants, and decodeStrings reads
        // encodedParts, so swapping them would throw a NullPointerException during class
        // initialization.
        initConstants();
        readFileNameParts();
        decodeStrings();
    }

    // Key parts are taken from the source file name, between the marker characters
    private static void readFileNameParts() {
        // constants[0] is 0, so this is the frame of readFileNameParts itself; if the class has no
        // source file information, getFileName returns null and initialization fails.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // Skips the first "ä" (constants[1] is 1) and stops before the last "ü"; the split on "ö"
        // must give at least 20 pieces, because decodeStrings reads indices 0 to 19.
        encodedParts = fileName.substring(fileName.indexOf("ä") + constants[1], fileName.lastIndexOf("ü")).split("ö");
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean isLess(int i, int j) {
        return i < j;
    }

    /**
     * Decrypts the text after the first ':' using a key made from keyPrefix followed by keySuffix,
     * hashed and cut to 8 bytes (constants[9]); returns null when checkDir is missing or any step
     * throws.
     */
    public static String decryptWithPluginsKey(String encoded, String keySuffix, Object keyPrefix) {
        try {
            // An empty path has no parent, so this is null and checkDir below resolves against the
            // working directory.
            File parentDir = new File("").getParentFile();
            String hashAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(hashAlgorithm).digest(String.valueOf(new StringBuilder().append(keyPrefix).append(keySuffix)).getBytes(StandardCharsets.UTF_8)), constants[9]), cipherAlgorithm);
            File checkDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // constants[3] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[3], secretKey);
            if (isNonZero(checkDir.exists() ? 1 : 0)) {
                // Index 1 of the split keeps only the text between the first and second ':'; for
                // example "A:B:C" gives "B".
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.split("\\:")[constants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    @EventHandler
    public void onPluginMessage(PluginMessageEvent pluginMessageEvent) {
        // Messages that are already cancelled are left alone, so an earlier listener's decision
        // stands.
        if (isNonZero(pluginMessageEvent.isCancelled() ? 1 : 0)) {
            return;
        }
        // If entry 0 failed to decrypt it is null, equals is then always false, and every message
        // is ignored.
        if (isZero(pluginMessageEvent.getTag().equals(decodedStrings[constants[0]]) ? 1 : 0)) {
            return;
        }
        // Only connections to backend servers count as senders; the same channel arriving from a
        // player connection is ignored.
        if (isZero(pluginMessageEvent.getSender() instanceof ServerConnection ? 1 : 0)) {
            return;
        }
        // The payload is read as strings: a marker, then the subchannel, then positional arguments
        // until none remain.
        PacketReader byteArrayDataReader = new PacketReader(pluginMessageEvent.getData());
        if (isZero(byteArrayDataReader.hasRemaining() ? 1 : 0)) {
            return;
        }
        if (isZero(byteArrayDataReader.readUTF().equals(decodedStrings[constants[1]]) ? 1 : 0)) {
            return;
        }
        if (isZero(byteArrayDataReader.hasRemaining() ? 1 : 0)) {
            return;
        }
        String string = byteArrayDataReader.readUTF();
        ArrayList<String> arrayList = new ArrayList<>();
        while (isNonZero(byteArrayDataReader.hasRemaining() ? 1 : 0)) {
            arrayList.add(byteArrayDataReader.readUTF());
        }
        // The action stays -1 when the subchannel matches none of entries 2 to 6; the final switch
        // then does nothing and the message is not cancelled.
        int action = constants[2];
        // Each hash case is confirmed with equals, so a hash collision alone selects no action;
        // entry 2 maps to action 0, 3 to 1, 4 to 2, 5 to 3 and 6 to 4.
        switch (string.hashCode()) {
            case -1310296010:
                if (isNonZero(string.equals(decodedStrings[constants[3]]) ? 1 : 0)) {
                    action = constants[0];
                }
                break;
            case -1234731150:
                if (isNonZero(string.equals(decodedStrings[constants[6]]) ? 1 : 0)) {
                    action = constants[4];
                }
                break;
            case -117024636:
                if (isNonZero(string.equals(decodedStrings[constants[4]]) ? 1 : 0)) {
                    action = constants[1];
                }
                break;
            case 568981800:
                if (isNonZero(string.equals(decodedStrings[constants[5]]) ? 1 : 0)) {
                    action = constants[3];
                }
                break;
            case 866786891:
                if (isNonZero(string.equals(decodedStrings[constants[7]]) ? 1 : 0)) {
                    action = constants[5];
                }
                break;
            default:
                break;
        }
        switch (action) {
            case 0: {
                // Every recognized subchannel is cancelled (constants[1] is 1, giving true) before
                // its arguments are checked, so even a short message is not forwarded.
                pluginMessageEvent.setCancelled((constants[1] == 0 ? 0 : 1) != 0);
                // Authenticate needs at least the player name in argument 0.
                if (isLess(arrayList.size(), constants[1])) break;
                String string2 = arrayList.get(constants[0]);
                // The flag is 1 only when a second argument exists and parses as true, ignoring
                // case: ["p","TRUE"] gives 1, while ["p","yes"] and ["p"] give 0.
                int n = isGreater(arrayList.size(), constants[1]) && isNonZero(Boolean.parseBoolean(arrayList.get(constants[1])) ? 1 : 0) ? constants[1] : constants[0];
                new BungeeAuthenticateEvent(string2).callEvt();
                LoginLogger.logMessage(String.valueOf(new StringBuilder().append(decodedStrings[constants[8]]).append(string2).append(decodedStrings[constants[9]])));
                AuthCache.forget(string2);
                if (isNonZero(n)) {
                    // The name is kept in PreLoginHandler.blockedNames after AuthCache.forget
                    // drops its cached state.
                    PreLoginHandler.blockedNames.add(string2);
                }
                break;
            }
            case 1: {
                pluginMessageEvent.setCancelled((constants[1] == 0 ? 0 : 1) != 0);
                // Register requires two arguments, although it reads only argument 0.
                if (isLess(arrayList.size(), constants[3])) break;
                String string2 = arrayList.get(constants[0]);
                new BungeeRegisterEvent(string2).callEvt();
                LoginLogger.logMessage(String.valueOf(new StringBuilder().append(decodedStrings[constants[10]]).append(string2).append(decodedStrings[constants[11]])));
                break;
            }
            case 2: {
                pluginMessageEvent.setCancelled((constants[1] == 0 ? 0 : 1) != 0);
                // Login also requires two arguments and reads only argument 0.
                if (isLess(arrayList.size(), constants[3])) break;
                String string2 = arrayList.get(constants[0]);
                new BungeeLoginEvent(string2).callEvt();
                LoginLogger.logMessage(String.valueOf(new StringBuilder().append(decodedStrings[constants[12]]).append(string2).append(decodedStrings[constants[13]])));
                break;
            }
            case 3: {
                pluginMessageEvent.setCancelled((constants[1] == 0 ? 0 : 1) != 0);
                // Premium reads the player from argument 0 and a result code from argument 1.
                if (isLess(arrayList.size(), constants[3])) break;
                String string2 = arrayList.get(constants[1]);
                String string3 = arrayList.get(constants[0]);
                // An unknown result code leaves -1, so no event fires and nothing is logged, but
                // the message stays cancelled.
                int result = constants[2];
                // A code equal to entry 13 gives DO_NOT_ACTIVE, entry 14 gives
                // RESOURCE_NOT_ENABLED and entry 15 gives SUCCESS_LOGIN; only the success case is
                // logged.
                switch (string2.hashCode()) {
                    case 1006294820:
                        if (isNonZero(string2.equals(decodedStrings[constants[15]]) ? 1 : 0)) {
                            result = constants[1];
                        }
                        break;
                    case 1253721133:
                        if (isNonZero(string2.equals(decodedStrings[constants[16]]) ? 1 : 0)) {
                            result = constants[3];
                        }
                        break;
                    case 1643520550:
                        if (isNonZero(string2.equals(decodedStrings[constants[14]]) ? 1 : 0)) {
                            result = constants[0];
                        }
                        break;
                    default:
                        break;
                }
                switch (result) {
                    case 0: {
                        new BungeePremiumLoginEvent(string3, BungeePremiumLoginResult.DO_NOT_ACTIVE).callEvt();
                        break;
                    }
                    case 1: {
                        new BungeePremiumLoginEvent(string3, BungeePremiumLoginResult.RESOURCE_NOT_ENABLED).callEvt();
                        break;
                    }
                    case 2: {
                        new BungeePremiumLoginEvent(string3, BungeePremiumLoginResult.SUCCESS_LOGIN).callEvt();
                        LoginLogger.logMessage(String.valueOf(new StringBuilder().append(decodedStrings[constants[17]]).append(string3).append(decodedStrings[constants[18]])));
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 4: {
                pluginMessageEvent.setCancelled((constants[1] == 0 ? 0 : 1) != 0);
                // constants[5] is 4, so at least five arguments are needed; arguments past index 4
                // are ignored.
                if (isGreater(arrayList.size(), constants[5])) {
                    Connection sender = pluginMessageEvent.getSender();
                    BungeeAPIResponseEvent.Type type = BungeeAPIResponseEvent.Type.CHANGEPASSWORD;
                    // constants[6] is 5, and arguments 0 to 4 are copied into the same positions.
                    String[] values = new String[constants[6]];
                    values[constants[0]] = arrayList.get(constants[0]);
                    values[constants[1]] = arrayList.get(constants[1]);
                    values[constants[3]] = arrayList.get(constants[3]);
                    values[constants[4]] = arrayList.get(constants[4]);
                    values[constants[5]] = arrayList.get(constants[5]);
                    // The backend connection that sent the request is passed along with the copied
                    // values.
                    new BungeeAPIResponseEvent(sender, type, values).callEvt();
                }
                break;
            }
            default:
                break;
        }
    }

    private static boolean isGreater(int i, int j) {
        return i > j;
    }

    /**
     * Works like decryptWithPluginsKey, but it uses the full digest as the key, decodes a
     * different algorithm name, and expects the body after ':' to end with a numeric offset.
     */
    public static String decryptWithPrefix(String encoded, String keySuffix, Object keyPrefix) {
        try {
            File parentDir = new File("").getParentFile();
            String hashAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(hashAlgorithm).digest(String.valueOf(new StringBuilder().append(keyPrefix).append(keySuffix)).getBytes(StandardCharsets.UTF_8)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(constants[3], secretKey);
            String string = encoded.split("\\:")[constants[1]];
            File checkDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // The last one or two characters hold the offset of the cipher text
            int n = string.startsWith("T") ? constants[3] : constants[1];
            double d = 25.6737373474;
            if (isNonZero(checkDir.exists() ? 1 : 0)) {
                // For a body that starts with "T" and ends in "11", n is 2 and the offset is 11;
                // the text from index 11 on is taken, then its first character and last two
                // characters are trimmed before Base64 decoding.
                String string2 = string.substring(Integer.parseInt(string.substring(string.length() - n)));
                int n2 = constants[1];
                int n3 = string2.length();
                int n4 = string.startsWith("T") ? constants[3] : constants[1];
                return new String(cipher.doFinal(Base64.getDecoder().decode(string2.substring(n2, n3 - n4).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            // When checkDir is absent, the text from the offset gets "7" (constants[5] ^ 3, which
            // is 4 ^ 3) appended; then 8 characters are cut from the end for a "T" body, or 4
            // otherwise, and nothing is cut from the front.
            int n5 = Integer.parseInt(string.substring(string.length() - n));
            String string3 = String.valueOf(new StringBuilder().append(string.substring(n5)).append(constants[5] ^ 3));
            int n6 = constants[0];
            int n7 = string3.length();
            int n8 = string.startsWith("T") ? constants[9] : constants[5];
            return new String(cipher.doFinal(Base64.getDecoder().decode(string3.substring(n6, n7 - n8).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    private static void decodeStrings() {
        // constants[19] is 18, so indices 0 to 17 are filled below.
        decodedStrings = new String[constants[19]];
        // Entries 0 to 5 each take a ciphertext, suffix and prefix from consecutive file-name
        // parts (0-2, 3-5, and so on); entry 6 uses parts 18 and 19 with a fixed prefix.
        BackendReportListener.decodedStrings[constants[0]] = BackendReportListener.decryptWithPrefix(encodedParts[constants[0]], encodedParts[constants[1]], encodedParts[constants[3]]);
        BackendReportListener.decodedStrings[constants[1]] = BackendReportListener.decryptWithPluginsKey(encodedParts[constants[4]], encodedParts[constants[5]], encodedParts[constants[6]]);
        BackendReportListener.decodedStrings[constants[3]] = BackendReportListener.decryptWithPrefix(encodedParts[constants[7]], encodedParts[constants[8]], encodedParts[constants[9]]);
        BackendReportListener.decodedStrings[constants[4]] = BackendReportListener.decryptWithPrefix(encodedParts[constants[10]], encodedParts[constants[11]], encodedParts[constants[12]]);
        BackendReportListener.decodedStrings[constants[5]] = BackendReportListener.decryptWithPrefix(encodedParts[constants[13]], encodedParts[constants[14]], encodedParts[constants[15]]);
        BackendReportListener.decodedStrings[constants[6]] = BackendReportListener.decryptWithPrefix(encodedParts[constants[16]], encodedParts[constants[17]], encodedParts[constants[18]]);
        BackendReportListener.decodedStrings[constants[7]] = BackendReportListener.decryptWithPrefix(encodedParts[constants[19]], encodedParts[constants[20]], "MmM0MWVudWxsMmM0MWU=");
        // From entry 7 on the ciphertexts are inline; each is passed to whichever helper its
        // format matches.
        BackendReportListener.decodedStrings[constants[8]] = BackendReportListener.decryptWithPluginsKey("PRISAREL_OBF:bMU80oZeHNLD9OS8Y85YQw==", "GqGNs", "YWJkYjludWxsYWJkYjk=");
        BackendReportListener.decodedStrings[constants[9]] = BackendReportListener.decryptWithPluginsKey("PRISAREL_OBF:JfcB3hlwcpGkO0K4NbM0NC7NPQfslPHxbUNJ4BuGVS8=", "TjJBk", "Y2FkZTFudWxsY2FkZTE=");
        BackendReportListener.decodedStrings[constants[10]] = BackendReportListener.decryptWithPrefix("PRISAREL_OBF:TPZsVbmPNuTb09X8Q/xEmAtTB9772uXtQg==11", "mOnRZ", "ODc4ZjRudWxsODc4ZjQ=");
        BackendReportListener.decodedStrings[constants[11]] = BackendReportListener.decryptWithPluginsKey("PRISAREL_OBF:Z4Pa+0bdO9qfw+gb8XTFTV5ebCm1Apjm", "boLgq", "OTlhMzJudWxsOTlhMzI=");
        BackendReportListener.decodedStrings[constants[12]] = BackendReportListener.decryptWithPrefix("PRISAREL_OBF:FAiTFxM1GymIIClrypCQ3Fr1ZyA==4", "hLtap", "NTE5ZjBudWxsNTE5ZjA=");
        BackendReportListener.decodedStrings[constants[13]] = BackendReportListener.decryptWithPrefix("PRISAREL_OBF:TCwVFXTswVJwJdsw41WMjMEJSkvfMkZJuiUbU+GZVpxmc1mO15", "qDFuH", "YTFhZjRudWxsYTFhZjQ=");
        BackendReportListener.decodedStrings[constants[14]] = BackendReportListener.decryptWithPluginsKey("PRISAREL_OBF:dOCpBRloqvdXRQXp17V8Ew==", "Aztlg", "NWFjNWNudWxsNWFjNWM=");
        BackendReportListener.decodedStrings[constants[15]] = BackendReportListener.decryptWithPluginsKey("PRISAREL_OBF:6B8gRWgIzLZjvr/lfVMoR5J5gvm+4DkQ", "QbJfh", "Y2JiMTludWxsY2JiMTk=");
        BackendReportListener.decodedStrings[constants[16]] = BackendReportListener.decryptWithPluginsKey("PRISAREL_OBF:HSPEQUA5w5rY04M+pvYY2A==", "eHiPh", "MzdlYWZudWxsMzdlYWY=");
        BackendReportListener.decodedStrings[constants[17]] = BackendReportListener.decryptWithPluginsKey("PRISAREL_OBF:o/OtabBBqtZ8SbccXcW/Fw==", "DYNmm", "ZjVhZjdudWxsZjVhZjc=");
        BackendReportListener.decodedStrings[constants[18]] = BackendReportListener.decryptWithPrefix("PRISAREL_OBF:TmJPCEkFEFFHRwdXSueJwRYX1MK1kU8ctr51p5wc/EHA6AoY2vIDbW5lxeFFvSrT8+ABXA==15", "zGncA", "N2RiZTBudWxsN2RiZTA=");
        // The parts are released, so decodeStrings cannot run a second time without rereading
        // them.
        encodedParts = null;
    }

    private static void initConstants() {
        // 21 slots; index 20 is read only by decodeStrings, for entry 6.
        constants = new int[21];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = -1;
        constants[3] = 2;
        constants[4] = 3;
        constants[5] = 5 ^ 1;
        constants[6] = 5;
        constants[7] = 6;
        constants[8] = 7;
        constants[9] = 8;
        constants[10] = 9;
        constants[11] = 10;
        constants[12] = 11;
        constants[13] = 12;
        constants[14] = 13;
        constants[15] = 14;
        constants[16] = 15;
        constants[17] = 16;
        constants[18] = 17;
        constants[19] = 18;
        constants[20] = 19;
    }
}
