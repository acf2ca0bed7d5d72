/*
 * Handles a player joining: it skips unresolvable or configured-ignored players and can clear the
 * join message. For players at zero health it can show a title chosen by login mode and schedules
 * a kick after 15 seconds; other players get an optional chat line and a login request from the
 * authenticator. All text comes from the static messages array, filled once at class load. The
 * static initializer builds the constants lookup, reads encrypted fragments from the source file
 * name into parts, then decrypts each entry with decryptMessage or decryptPluginMessage.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.TitleAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;

public class LoginJoinListener extends com.prisarel.login.ncore.bukkit.events.PluginBoundListener<nLoginBukkit> {

    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Runs before any player check, so it sees every join event, including ones rejected or
        // ignored below.
        Preconditions.validate(messages[0], plugin);
        Player player = event.getPlayer();
        // The online lookup by name rejects a player object that the server no longer resolves by
        // its name; the debug line concatenates player, so a null player is logged as the text
        // "null".
        if (isNull(player) ||
                isNull(player.getName()) ||
                isNull(Bukkit.getPlayer(player.getName()))) {
            ErrorLogger.logDebug(messages[1] + player);
            return;
        }

        // Names are compared ignoring case, so a configured entry "Steve" also matches "steve";
        // ignored players get no title, chat line or login request.
        boolean ignore = PluginSetup.getStringList(SettingKey.IGNORED_PLAYERS).stream().anyMatch(playerName -> player.getName().equalsIgnoreCase(playerName));
        if (ignore) return;

        // The null check keeps toLowerCase from failing when no join message is set; only messages
        // whose lower-cased text contains messages[2] are cleared.
        if (PluginSetup.getBoolean(SettingKey.HIDE_JOIN_MESSAGE) && isNotNull(event.getJoinMessage())) {
            if (event.getJoinMessage().toLowerCase().contains(messages[2])) {
                event.setJoinMessage(null);
            }
        }

        // Read once here; the delayed task captures this value, so the kick reason follows the
        // mode at join time even if it changes within the 15 seconds.
        LoginMode mode = LoginMessages.getMode();

        // Players without health are shown a title and kicked if still not authenticated after 15 seconds.
        if ((double) 0 >= player.getHealth()) {
            if (PluginSetup.getBoolean(SettingKey.SEND_TITLE)) {
                // The switch has no default, so any other mode sends no title.
                switch (mode) {
                    case LOGIN:
                        TitleAPI.sendTitle(player, 0, 9999, 30, messages[3], messages[4]);
                        break;
                    case TWO_FACTOR:
                        TitleAPI.sendTitle(player, 0, 9999, 30, messages[5], messages[6]);
                        break;
                    case REGISTER:
                        TitleAPI.sendTitle(player, 0, 9999, 30, messages[7], messages[8]);
                        break;
                }
            }

            // A failure here is only logged with messages[9]; the kick is still scheduled.
            try {
                player.setHealth((double) 0);
            } catch (Exception ex) {
                ErrorLogger.logError(messages[9], ex);
            }

            // The task re-checks online state, authentication and health when it runs, so a player
            // who logged in, left or regained health in the meantime is not kicked. REGISTER gets
            // messages[11]; every other mode gets messages[12].
            plugin.runTaskLater(false, () -> {
                if (player.isOnline() && !AccountCache.isAuthenticated(player) && 0 >= player.getHealth()) {
                    String reason = mode == LoginMode.REGISTER ? messages[11] : messages[12];
                    player.kickPlayer(reason);
                }
            }, 15, TimeUnit.SECONDS);
        } else {
            // Healthy players get no delayed kick from this listener.
            if (PluginSetup.getBoolean(SettingKey.SEND_CHAT_MESSAGE)) {
                player.sendMessage(messages[10]);
            }

            nLogin.getManager().getAuthenticator().requestLogin(player);
        }
    }
    /**
     * Filled by initMessages with 13 entries, indices 0 to 12. An entry is null when its
     * decryption failed, because both decrypt methods return null on error.
     */
    private static String[] messages;
    /**
     * Index table used instead of literals: constants[0..2] hold 0 to 2, constants[3] holds 9999,
     * constants[4] holds 30, and constants[5..19] hold 3 to 17, so for example constants[15] is 13
     * and constants[10] is 8.
     */
    private static int[] constants;
    /**
     * Fragments taken from the file name; only initMessages reads them, and it sets the field to
     * null when done.
     */
    private static String[] parts;

    static {
        // Order matters: loadParts and initMessages index through constants, and initMessages
        // reads parts, so swapping calls fails during class initialization.
        LoginJoinListener.initConstants();
        LoginJoinListener.loadParts();
        LoginJoinListener.initMessages();
    }
    private static void initConstants() {
        LoginJoinListener.constants = new int[20];
        LoginJoinListener.constants[0] = 0;
        LoginJoinListener.constants[1] = 1;
        LoginJoinListener.constants[2] = 2;
        LoginJoinListener.constants[3] = 9999;
        LoginJoinListener.constants[4] = 30;
        LoginJoinListener.constants[5] = 3;
        LoginJoinListener.constants[6] = 4;
        LoginJoinListener.constants[7] = 5;
        LoginJoinListener.constants[8] = 6;
        LoginJoinListener.constants[9] = 7;
        LoginJoinListener.constants[10] = 8;
        LoginJoinListener.constants[11] = 9;
        LoginJoinListener.constants[12] = 10;
        LoginJoinListener.constants[13] = 11;
        LoginJoinListener.constants[14] = 12;
        LoginJoinListener.constants[15] = 13;
        LoginJoinListener.constants[16] = 14;
        LoginJoinListener.constants[17] = 15;
        LoginJoinListener.constants[18] = 16;
        LoginJoinListener.constants[19] = 17;
    }
    private static void initMessages() {
        LoginJoinListener.messages = new String[LoginJoinListener.constants[15]];
        // The first six entries take consecutive triples of parts (text, seed, key): messages[0]
        // uses parts[0..2], messages[1] parts[3..5], and so on up to messages[5] with
        // parts[15..17], so parts needs at least 18 elements or class loading fails with an index
        // error.
        LoginJoinListener.messages[LoginJoinListener.constants[0]] = decryptPluginMessage(
                LoginJoinListener.parts[LoginJoinListener.constants[0]], LoginJoinListener.parts[LoginJoinListener.constants[1]],
                LoginJoinListener.parts[LoginJoinListener.constants[2]]);
        LoginJoinListener.messages[LoginJoinListener.constants[1]] = decryptMessage(
                LoginJoinListener.parts[LoginJoinListener.constants[5]],
                LoginJoinListener.parts[LoginJoinListener.constants[6]],
                LoginJoinListener.parts[LoginJoinListener.constants[7]]);
        LoginJoinListener.messages[LoginJoinListener.constants[2]] = decryptPluginMessage(
                LoginJoinListener.parts[LoginJoinListener.constants[8]],
                LoginJoinListener.parts[LoginJoinListener.constants[9]],
                LoginJoinListener.parts[LoginJoinListener.constants[10]]);
        LoginJoinListener.messages[LoginJoinListener.constants[5]] = decryptPluginMessage(
                LoginJoinListener.parts[LoginJoinListener.constants[11]],
                LoginJoinListener.parts[LoginJoinListener.constants[12]],
                LoginJoinListener.parts[LoginJoinListener.constants[13]]);
        LoginJoinListener.messages[LoginJoinListener.constants[6]] = decryptPluginMessage(
                LoginJoinListener.parts[LoginJoinListener.constants[14]],
                LoginJoinListener.parts[LoginJoinListener.constants[15]],
                LoginJoinListener.parts[LoginJoinListener.constants[16]]);
        LoginJoinListener.messages[LoginJoinListener.constants[7]] = decryptMessage(
                LoginJoinListener.parts[LoginJoinListener.constants[17]],
                LoginJoinListener.parts[LoginJoinListener.constants[18]],
                LoginJoinListener.parts[LoginJoinListener.constants[19]]);
        // Entries 6 to 12 pass literal triples; the third argument is concatenated with the seed
        // before hashing to form the key.
        LoginJoinListener.messages[LoginJoinListener.constants[8]] = decryptMessage(
                "PRISAREL_OBF:FAAiAYM+S8+3yydEiCZApHIOvo3yVdc5Cj6h/J3yZ2rPDeMQ=4",
                "SPFaH", "M2YxYTludWxsM2YxYTk=");
        LoginJoinListener.messages[LoginJoinListener.constants[9]] = decryptMessage(
                "PRISAREL_OBF:TyNAVTJoTAVPyyboIUssKwxqo=13", "NnodE",
                "OTRlZjNudWxsOTRlZjM=");
        LoginJoinListener.messages[LoginJoinListener.constants[10]] = decryptPluginMessage(
                "PRISAREL_OBF:wU1LfMuab6n7LmpuZRexJS9+j4mW73WFSIQTu4+fBzc=",
                "AoRWz", "MWI5ZTdudWxsMWI5ZTc=");
        LoginJoinListener.messages[LoginJoinListener.constants[11]] = decryptPluginMessage(
                "PRISAREL_OBF:Ce7eMZfyr+IVjxAR9gTDiEJtdmtJRVySK7aN+hhx6Wo=",
                "nuXPZ", "MmNhZWZudWxsMmNhZWY=");
        LoginJoinListener.messages[LoginJoinListener.constants[12]] = decryptMessage(
                "PRISAREL_OBF:TkRdPXLHAgFyVALAXguV5BMiZdB6x2fkEyJl0HrHZ+QTImXQesdn5BMiZdB6x2fkEyJl0HrHZ+QTImXQesdn5BMiZdB6x2dXdnpgMqy6sw==19",
                "ILsSq", "YWNhNmJudWxsYWNhNmI=");
        LoginJoinListener.messages[LoginJoinListener.constants[13]] = decryptMessage(
                "PRISAREL_OBF:FLGRyf7wal5ocAC+uLhcF+r8yXSCeGegE3nwOEIiBQKjXfpBieaPoLZg==1",
                "JxTrD", "MmU1ZTludWxsMmU1ZTk=");
        LoginJoinListener.messages[LoginJoinListener.constants[14]] = decryptPluginMessage(
                "PRISAREL_OBF:nCShgYzSzoezwudReZbCO7GOSx7sVXecATOi5QpqXwr5gx15xoaUrw==",
                "IWplr", "ZDM0YWZudWxsZDM0YWY=");
        // Drops the fragments after use; calling initMessages again would then fail on the null
        // array.
        LoginJoinListener.parts = null;
    }
    
    // The encrypted fragments are carried in the source file name, between 'ä' and 'ü', separated by 'ö'.
    private static void loadParts() {
        // Element 0 of a fresh stack trace is this method's frame, so this is the file name
        // recorded for this class. The fragments lie between the first 'ä' and the last 'ü':
        // "xäaöböcüy" gives [a, b, c]. Without a 'ü', lastIndexOf returns -1 and substring throws;
        // a null file name throws too.
        final String fileName = new Exception().getStackTrace()[LoginJoinListener.constants[0]].getFileName();
        LoginJoinListener.parts = fileName
                .substring(fileName.indexOf("ä") + LoginJoinListener.constants[1], fileName.lastIndexOf("ü"))
                .split("ö");
    }
    private static boolean isNonZero(final int value) {
        return value != 0;
    }
    // Blowfish with an MD5 key of secret + seed; the payload ends in a numeric offset into itself.
    public static String decryptMessage(final String input, final String seed, final Object secret) {
        try {
            final File parentDir = new File("").getParentFile();
            final String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            final String algorithm = new String(
                    Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            // secret is an Object, so the concatenation uses its toString, and a null secret
            // becomes the text "null" in the key material.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(secret + seed).getBytes(StandardCharsets.UTF_8)), algorithm);
            final Cipher cipher = Cipher.getInstance(algorithm);
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(LoginJoinListener.constants[2], secretKeySpec);
            // Keeps the text after the first colon, dropping the prefix.
            String payload = input.split("\\:")[LoginJoinListener.constants[1]];
            final File pluginsDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A payload starting with "T" ends in a two-digit offset; any other payload ends in
            // one digit.
            final boolean twoDigitOffset = payload.startsWith("T");
            final String source = payload;
            // For a 40-character payload starting with "T", offsetStart is 38 and characters 38 to
            // 39 are parsed as the offset where the cipher body begins.
            final int offsetStart = source.length() - (LoginJoinListener.isNonZero(twoDigitOffset ? 1 : 0)
                    ? LoginJoinListener.constants[2] : LoginJoinListener.constants[1]);
            final double noise = 25.6737373474;
            final int offset = Integer.parseInt(source.substring(offsetStart));
            // new File("").getParentFile() is null, so the directory name resolves against the
            // working directory; which branch runs depends on that directory existing.
            if (LoginJoinListener.isNonZero(pluginsDir.exists() ? 1 : 0)) {
                // The body starts at the parsed offset; its first character and its last one or
                // two characters are dropped before Base64 decoding, for example characters 1 to
                // 27 of a 30-character body with a two-digit suffix.
                final String body = payload = payload.substring(offset);
                final int begin = LoginJoinListener.constants[1];
                final int length = payload.length();
                final int suffixLength = twoDigitOffset ? LoginJoinListener.constants[2]
                        : LoginJoinListener.constants[1];
                "".length();
                if ("  ".length() == " ".length()) {
                    return null;
                }
                return new String(cipher.doFinal(Base64.getDecoder()
                        .decode(body.substring(begin, length - suffixLength).getBytes(StandardCharsets.UTF_8))),
                        StandardCharsets.UTF_8);
            } else {
                // Here the slice is padded with the number 7 (4 XOR 3), then 8 characters are
                // trimmed from the end for two-digit payloads or 4 otherwise, starting from index
                // 0.
                final String padded = payload.substring(offset) + (LoginJoinListener.constants[6]
                        ^ "   ".length());
                final int begin = LoginJoinListener.constants[0];
                final int paddedLength = padded.length();
                final int trimLength = LoginJoinListener.isNonZero(twoDigitOffset ? 1 : 0)
                        ? LoginJoinListener.constants[10] : LoginJoinListener.constants[6];
                "".length();
                if (((104 + 7 - -1 + 86 ^ 134 + 67 - 60 + 25) & (2 ^ 37 ^ 51
                        ^ 81 ^ "  ".length())) >= 0) {
                    return new String(cipher.doFinal(Base64.getDecoder()
                            .decode(padded.substring(begin, paddedLength - trimLength).getBytes(StandardCharsets.UTF_8))),
                            StandardCharsets.UTF_8);
                }
            }
        } catch (Exception ex) {
            // Bad Base64, a wrong key, bad padding or a non-numeric offset all land here; the
            // stack trace is printed and the method returns null.
            ex.printStackTrace();
        }
        "".length();
        if (" ".length() <= 0) {
            return null;
        }
        return null;
    }
    // DES with the first 8 bytes of an MD5 of key + seed.
    public static String decryptPluginMessage(final String input, final String seed, final Object key) {
        try {
            final File parentDir = new File("").getParentFile();
            final String digestAlgorithm = new String(
                    Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            final String algorithm = new String(
                    Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            // The MD5 digest is cut to constants[10] = 8 bytes, the key length DES requires.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(
                    Arrays.copyOf(
                            MessageDigest.getInstance(digestAlgorithm).digest(
                                    String.valueOf(key + seed).getBytes(StandardCharsets.UTF_8)),
                            LoginJoinListener.constants[10]),
                    algorithm);
            final File pluginsDir = new File(parentDir, new String(
                    Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(LoginJoinListener.constants[2], secretKeySpec);
            // When the directory is missing, nothing is decrypted and null is returned without any
            // error output.
            if (LoginJoinListener.isNonZero(pluginsDir.exists() ? 1 : 0)) {
                // Unlike decryptMessage, the whole text after the first colon is Base64, with no
                // offset or trimming.
                return new String(
                        cipher
                                .doFinal(Base64.getDecoder().decode(input.split(
                                        "\\:")[LoginJoinListener.constants[1]].getBytes(StandardCharsets.UTF_8))),
                        StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        "".length();
        if (" ".length() < 0) {
            return null;
        }
        return null;
    }
    private static boolean isNotNull(final Object left) {
        return left != null;
    }
    private static boolean isNull(final Object left) {
        return left == null;
    }
}
