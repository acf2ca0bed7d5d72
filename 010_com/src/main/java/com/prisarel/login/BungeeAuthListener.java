package com.prisarel.login;

import com.prisarel.login.api.events.internal.BungeeAPIResponseEvent;
import com.prisarel.login.proxy.bungee.nLoginBungee;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.event.EventHandler;

/**
 * Listens for chat and API response events for players who already have an authenticated session.
 * All text it sends or matches comes from decodedStrings, which the static block fills before any
 * handler can run.
 */
public class BungeeAuthListener extends PluginListenerBase<nLoginBungee> {

    /**
     * Re-checks the session because this method is public and can be called from outside onChat.
     * Both the password and the key must be given, so any count other than exactly 2 only gets a
     * usage message.
     */
    public void handleAuthCommand(ProxiedPlayer player, String command, String[] args) {
        if (!AuthCache.isAuthenticated(player.getName())) {
            return;
        }

        if (args.length != 2) {
            player.sendMessage(TextComponent.fromLegacyText(decodedStrings[10] + command + decodedStrings[11]));
            return;
        }

        String password = args[0];
        String key = args[1];

        plugin.getHelper().execute(() -> forwardToAuthManager(player, password, key));
    }

    @EventHandler
    public void onApiResponse(BungeeAPIResponseEvent event) {
        // Only CHANGEPASSWORD responses are handled. The order of fields matters: caller, then two
        // skipped fields, then the old and new values. Reordering these reads would shift every
        // value after it.
        if (event.getType() != BungeeAPIResponseEvent.Type.CHANGEPASSWORD)
            return;

        String caller = event.read();
        if (caller == null || !AuthCache.isAuthenticated(caller))
            return;

        nLoginBungee bungee = plugin;
        ProxiedPlayer player = bungee.getProxy().getPlayer(caller);
        if (player == null || !player.isConnected())
            return;

        // Drops the two fields between the caller and the password pair.
        event.skip(2);

        String oldPassword = event.read();
        String newPassword = event.read();
        if (oldPassword == null || newPassword == null)
            return;

        // Result 4 is logged with one message. Any other result is logged with its number
        // appended.
        int result = PasswordValidator.validate(oldPassword);
        // An empty second value sends nothing to the player.
        if (!newPassword.isEmpty()) {
            player.sendMessage(TextComponent.fromLegacyText(newPassword));
        }

        if (result == 4) {
            LoginLogger.print(decodedStrings[15] + caller + decodedStrings[16]);
        } else {
            LoginLogger.print(decodedStrings[17] + caller + decodedStrings[18] + result);
        }
    }

    @EventHandler
    public void onChat(ChatEvent e) {
        // Ignores events another listener has already cancelled, and messages from senders that
        // are not players.
        if (e.isCancelled() || !(e.getSender() instanceof ProxiedPlayer))
            return;

        ProxiedPlayer player = (ProxiedPlayer) e.getSender();
        if (!AuthCache.isAuthenticated(player.getName()))
            return;

        // Lowercases the message. When it contains decodedStrings[0], the message is cut at the
        // first match of decodedStrings[1], so only its first token is compared.
        String command = e.getMessage().contains(decodedStrings[0]) ? e.getMessage().toLowerCase().split(decodedStrings[1])[0] : e.getMessage().toLowerCase();
        if (!command.equalsIgnoreCase(decodedStrings[2]) &&
                !command.equalsIgnoreCase(decodedStrings[3]) &&
                !command.equalsIgnoreCase(decodedStrings[4]) &&
                !command.equalsIgnoreCase(decodedStrings[5])) return;

        // Cancels before parsing, so a matched message is never passed on, even when the usage
        // reply below is sent.
        e.setCancelled(true);

        if (!e.getMessage().contains(decodedStrings[6])) {
            player.sendMessage(TextComponent.fromLegacyText(decodedStrings[7] + command + decodedStrings[8]));
            return;
        }

        String[] split = e.getMessage().split(decodedStrings[9]);
        // Drops the first token and passes only the arguments after it.
        handleAuthCommand(player, command, Arrays.copyOfRange(split, 1, split.length));
    }

    private void forwardToAuthManager(ProxiedPlayer player, String password, String key) {
        // The array order must stay name, password, key.
        plugin.getChannelSender().sendBytes(null, DataChannel.SERVER, decodedStrings[12],
                PacketReader.encodeStrings(decodedStrings[13], decodedStrings[14],
                        player.getName(), password, key)
        );
    }

    private static String decodedStrings[];
    private static String stringParts[];
    private static int constants[];

    /**
     * Every slot holds its own index, so constants[i] == i for 0 to 22. The other initializers
     * read these slots, so this must run first.
     */
    private static void initConstants() {
        constants = new int[23];
        constants[4] = 4;
        constants[15] = 15;
        constants[13] = 13;
        constants[5] = 5;
        constants[10] = 10;
        constants[1] = 1;
        constants[17] = 17;
        constants[3] = 2 + 1;
        constants[0] = 0;
        constants[8] = 8;
        constants[12] = 12;
        constants[9] = 9;
        constants[16] = 16;
        constants[21] = 21;
        constants[22] = 22;
        constants[18] = 18;
        constants[20] = 20;
        constants[19] = 19;
        constants[7] = 7;
        constants[11] = 11;
        constants[14] = 14;
        constants[6] = 6;
        constants[2] = 1 + 1;
    }

    // The encrypted string parts are carried in the source file name, separated by 'ö' between 'ä' and 'ü'.
    private static void initStringParts() {
        // Frame 0 is this method, so this is the source file name of this class. If the name lacks
        // 'ü', substring gets an end of -1 and the class fails to initialize.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        stringParts = fileName.substring(fileName.indexOf("ä") + constants[1], fileName.lastIndexOf("ü")).split("ö");
    }

    private static void initDecodedStrings() {
        // Holds 19 entries, indexes 0 to 18. Entries 0 to 7 use 23 parts, 0 to 22, all taken from
        // the file name. The parts are cleared afterwards, so this must run only once.
        decodedStrings = new String[constants[19]];
        decodedStrings[constants[0]] = decryptCommandTextPadded(stringParts[constants[0]], stringParts[constants[1]], stringParts[constants[2]]);
        decodedStrings[constants[1]] = decryptCommandTextPadded(stringParts[constants[3]], stringParts[constants[4]], stringParts[constants[5]]);
        decodedStrings[constants[2]] = decryptCommandText(stringParts[constants[6]], stringParts[constants[7]], stringParts[constants[8]]);
        decodedStrings[constants[3]] = decryptCommandTextPadded(stringParts[constants[9]], stringParts[constants[10]], stringParts[constants[11]]);
        decodedStrings[constants[4]] = decryptCommandText(stringParts[constants[12]], stringParts[constants[13]], stringParts[constants[14]]);
        decodedStrings[constants[5]] = decryptCommandTextPadded(stringParts[constants[15]], stringParts[constants[16]], stringParts[constants[17]]);
        decodedStrings[constants[6]] = decryptCommandText(stringParts[constants[18]], stringParts[constants[19]], stringParts[constants[20]]);
        decodedStrings[constants[7]] = decryptCommandText(stringParts[constants[21]], stringParts[constants[22]], "MWE4M2NudWxsMWE4M2M=");
        decodedStrings[constants[8]] = decryptCommandTextPadded("PRISAREL_OBF:QMkazd1cvHOgPvHi0aHUBLXSGh+4q+rUrmdtaii/bs4=", "HlOuW", "ZmRkYzBudWxsZmRkYzA=");
        decodedStrings[constants[9]] = decryptCommandTextPadded("PRISAREL_OBF:jJsYygf9BOg=", "WDuWY", "YzQyMTVudWxsYzQyMTU=");
        decodedStrings[constants[10]] = decryptCommandTextPadded("PRISAREL_OBF:ZVw1ggqMaJrMCTmeLGHR62Nxvbha2eku", "Zehyn", "YzkwOTZudWxsYzkwOTY=");
        decodedStrings[constants[11]] = decryptCommandTextPadded("PRISAREL_OBF:fKjAt+qpbXNUTecslcBxU3BNotHDTNFkYdeaANsIpUM=", "tMpoj", "ZmQ5ZjFudWxsZmQ5ZjE=");
        decodedStrings[constants[12]] = decryptCommandText("PRISAREL_OBF:FZJRkN1o+LUUnd4AyGOGWL/m3Ew==4", "GTzSo", "ZGI4ZDBudWxsZGI4ZDA=");
        decodedStrings[constants[13]] = decryptCommandText("PRISAREL_OBF:FbfZx9xIiSdfoQbNl38KLq1w==1", "tGfeT", "MWZlYjFudWxsMWZlYjE=");
        decodedStrings[constants[14]] = decryptCommandTextPadded("PRISAREL_OBF:9/3G1zv/a6ljvg8R8l/Hyw==", "ttshL", "MTk1MDhudWxsMTk1MDg=");
        decodedStrings[constants[15]] = decryptCommandTextPadded("PRISAREL_OBF:aVwgMjJ7RkBpjJKW4NoF6Q==", "PxZSd", "YzUzMWZudWxsYzUzMWY=");
        decodedStrings[constants[16]] = decryptCommandTextPadded("PRISAREL_OBF:8G00CmiEy5YUwJYCgj+rvzyH5ohl5WS6sHDL11Q2ong=", "FWheG", "NjgzNzBudWxsNjgzNzA=");
        decodedStrings[constants[17]] = decryptCommandText("PRISAREL_OBF:FLmbWlHIPsC9cNDT7E9R//oRd1O35m1Vd+WdXXZOxsvSwQU=3", "SZbyr", "NjlmYjdudWxsNjlmYjc=");
        decodedStrings[constants[18]] = decryptCommandTextPadded("PRISAREL_OBF:pzsFp78/OwTlzhMdCcZR0A==", "daHWc", "M2NmYmZudWxsM2NmYmY=");
        stringParts = null;
    }

    // Blowfish-encrypted text; its trailing digits give the length of the prefix to strip before decoding.
    public static String decryptCommandText(String str, String salt, Object password) {
        try {
            File parent = new File("").getParentFile();
            String string = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String otherString = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            MessageDigest messageDigest = MessageDigest.getInstance(string);
            SecretKeySpec secretKeySpec = new SecretKeySpec(messageDigest.digest(String.valueOf(new StringBuilder().append(password).append(salt)).getBytes(StandardCharsets.UTF_8)), otherString);
            Cipher cipher = Cipher.getInstance(otherString);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

            // Takes the text after the first ':'. If it starts with "T", the last two characters
            // are read as a number, otherwise only the last one. For example, text ending in "4"
            // gives 4.
            String blowfishText = str.split("\\:")[constants[1]];
            File nexXault = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean checksumtest = blowfishText.startsWith("T");
            int checksumSize;
            if (checksumtest) {
                checksumSize = constants[2];
            } else {
                checksumSize = constants[1];
            }

            int nChecksumSize = Integer.parseInt(blowfishText.substring(blowfishText.length() - checksumSize));
            // If the file built from the Base64 literal, relative to the working directory, is
            // missing, the other branch is taken.
            return nexXault.exists() ?
                    new String(cipher.doFinal(Base64.getDecoder().decode(blowfishText.substring(nChecksumSize).substring(constants[1], blowfishText.substring(nChecksumSize).length() - ((checksumtest) ? constants[2] : constants[1])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8) :
                            new String(cipher.doFinal(Base64.getDecoder().decode((blowfishText.substring(nChecksumSize) + (constants[4] ^ 3)).substring(constants[0], (blowfishText.substring(nChecksumSize) + (constants[4] ^ 3)).length() - ((checksumtest) ? constants[8] : constants[4])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as a bad key, bad Base64 or a non-numeric suffix, is printed and
            // null is returned.
            e.printStackTrace();
        }

        return null;
    }

    public static String decryptCommandTextPadded(String str, String salt, Object password) {
        try {
            File parent = new File("").getParentFile();
            String string = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String otherString = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            MessageDigest messageDigest = MessageDigest.getInstance(string);
            // The key is the first 8 bytes of the digest of password followed by salt.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(messageDigest.digest(String.valueOf(new StringBuilder().append(password).append(salt)).getBytes(StandardCharsets.UTF_8)), constants[8]), otherString);
            File nexXault = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(otherString);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            // Returns null when that file is missing or decryption fails.
            return nexXault.exists() ?
                    new String(cipher.doFinal(Base64.getDecoder().decode(str.split("\\:")[constants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8) :
                            null;
        } catch (Exception cipher) {
            cipher.printStackTrace();
        }

        return null;
    }

    static {
        initConstants();
        initStringParts();
        initDecodedStrings();
    }
}
