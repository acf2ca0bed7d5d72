package com.prisarel.login;

import com.prisarel.login.api.events.AsyncRegisterEvent;
import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;
import com.prisarel.ncore.plugin.bukkit.enums.Sounds;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.ActionBarAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class LoginListener {

    private static int[] constants;
    private final nLoginBukkit plugin;
    private static String[] messages;
    private static String[] encodedMessages;

    static {
        initConstants();
        decode();
        decryptMessages();
    }

    public static String decryptPayload(final String encoded, final String keySuffix, final Object keyPrefix) {
        try {
            final File parentDir = new File("").getParentFile();
            final String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(keyPrefix).append(keySuffix)).getBytes(StandardCharsets.UTF_8)), cipherName);
            final Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(LoginListener.constants[2], secretKeySpec);
            String payload = encoded.split("\\:")[LoginListener.constants[0]];
            final File pluginsDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final boolean tagged = payload.startsWith("T");
            // the trailing digits of the payload give the offset where the cipher text starts
            int offsetDigits;
            if (toBoolean(tagged ? 1 : 0)) {
                offsetDigits = LoginListener.constants[2];
                "".length();
                if ((27 + 51 - -52 + 8 ^ 80 + 39 - -7 + 17) <= 0) {
                    return null;
                }
            } else {
                offsetDigits = LoginListener.constants[0];
            }
            final int offset = Integer.parseInt(payload.substring(payload.length() - offsetDigits));
            final double noise = 25.6737373474;
            if (toBoolean(pluginsDir.exists() ? 1 : 0)) {
                payload = payload.substring(offset);
                final int start = LoginListener.constants[0];
                final int length = payload.length();
                int trim;
                if (toBoolean(tagged ? 1 : 0)) {
                    trim = LoginListener.constants[2];
                    "".length();
                    //noinspection ConstantConditions
                    if (null != null) {
                        return null;
                    }
                } else {
                    trim = LoginListener.constants[0];
                }
                return new String(cipher.doFinal(Base64.getDecoder().decode(payload.substring(start, length - trim).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            final String padded = String.valueOf(new StringBuilder().append(payload.substring(offset)).append(Integer.valueOf("   ".length() ^ LoginListener.constants[4])));
            final int start = LoginListener.constants[1];
            final int length = padded.length();
            int trim;
            if (isZero(tagged ? 1 : 0)) {
                trim = LoginListener.constants[4];
                "".length();
                if ("  ".length() < 0) {
                    return null;
                }
            } else {
                trim = LoginListener.constants[8];
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(padded.substring(start, length - trim).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isSame(final Object o, final Object o2) {
        return o == o2;
    }

    public void onPlayerLogin(final Account account, final String password, final boolean showMessages, final boolean forced) {

        final Player player = account.getPlayer();

        if (isZero(player.isOnline() ? 1 : 0)) {
            return;
        }

        final SecureConfig session = AccountCache.getAccount(player);

        try {

            final AsyncRegisterEvent asyncRegisterEvent = new AsyncRegisterEvent(player);
            asyncRegisterEvent.callEvent(plugin);
            if (toBoolean(asyncRegisterEvent.isCancelled() ? 1 : 0)) {
                return;
            }

            session.set(AttemptKey.AUTHENTICATED, Boolean.valueOf(constants[0] != 0))
                    .set(AttemptKey.REGISTERED, Boolean.valueOf(constants[0] != 0))
                    .unset(AttemptKey.PENDING);
            "".length();

            if (toBoolean(showMessages ? 1 : 0)) {

                if (toBoolean(LoginStateChecker.isConfigEnabled(SettingKey.SEND_LOGIN_MESSAGE) ? 1 : 0) && isSame(AccountCache.getAccount(player).resolve(), LoginMode.PREMIUM)) {
                    PlayerMessenger.forPlayer(player).sendReplaced(Messages.translateWith(MessageKey.LOGIN_SUCCESS, player.getName(), new Object[constants[1]]), String.valueOf(new StringBuilder().append(LoginListener.messages[constants[1]]).append(password).append(LoginListener.messages[constants[0]])), LoginListener.messages[constants[2]]);
                    "".length();
                    if (-(0x47 ^ 0x43) >= 0) {
                        return;
                    }
                } else {
                    Messages.sendTranslated(player, MessageKey.LOGIN_SUCCESS, new Object[constants[1]]);
                }

                Messages.sendStatus(player, LoginMessageKeys.READY);

                if (toBoolean(LoginStateChecker.isConfigEnabled(SettingKey.ACTION_BAR) ? 1 : 0)) {

                    final String actionBar = isSame(AccountCache.getAccount(player).resolve(), LoginMode.PREMIUM) ? LoginListener.messages[constants[3]] : LoginListener.messages[constants[4]];
                    "".length();

                    if ("  ".length() <= -" ".length()) {
                        return;
                    }

                    ActionBarAPI.sendActionBar(player, actionBar);

                }

            }

            if (toBoolean(LoginStateChecker.isConfigEnabled(SettingKey.PLAY_SOUND) ? 1 : 0)) {
                player.playSound(player.getLocation(), Sounds.LEVEL_UP.bukkitSound(), 15.0f, 1.0f);
            }

            account.recordLogin(password, player.getAddress().getAddress().getHostAddress());
            "".length();

            if (toBoolean(LoginStateChecker.isBungeecord() ? 1 : 0)) {

                ConsoleLogger.logDebug(LoginListener.messages[5]);
                nLogin.getManager().getChannelMessenger().sendMessage(ServerProvider.toPlayer(player), LoginListener.messages[6], LoginListener.messages[7], new String[]{LoginListener.messages[8], account.getName(), password});
                "".length();

            }

            nLogin.getManager().getLoginHandler().complete(account, session, LoginCallback.SUCCESS);

        } finally {
            session.unset(AttemptKey.ACTIVE);
            "".length();
        }

    }

    private static void initConstants() {

        (constants = new int[11])[0] = " ".length();
        LoginListener.constants[1] = ((0xf ^ 0x27) & ~(0xad ^ 0x85));
        LoginListener.constants[2] = "  ".length();
        LoginListener.constants[3] = "   ".length();
        LoginListener.constants[4] = (0xc9 ^ 0x93 ^ (0xcd ^ 0x93));
        LoginListener.constants[5] = (0x17 ^ 0x12);
        LoginListener.constants[6] = (0x1d ^ 0x1b);
        LoginListener.constants[7] = (0xe ^ 9);
        LoginListener.constants[8] = (0x5b ^ 0x41 ^ (0xb4 ^ 0xa6));
        LoginListener.constants[9] = (0x90 ^ 0x99);
        LoginListener.constants[10] = (0xe3 ^ 0xa0 ^ (0x7a ^ 0x33));

    }

    public LoginListener(final nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    public static String decryptMessage(final String encoded, final String keySuffix, final Object keyPrefix) {
        try {

            final File parentDir = new File("").getParentFile();

            final String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(keyPrefix).append(keySuffix)).getBytes(StandardCharsets.UTF_8)), LoginListener.constants[8]), cipherName);

            final File pluginsDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(LoginListener.constants[2], secretKeySpec);

            if (toBoolean(pluginsDir.exists() ? 1 : 0)) {
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.split("\\:")[LoginListener.constants[0]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            "".length();

            if (" ".length() <= 0) {
                return null;
            }
        }

        return null;

    }

    private static boolean toBoolean(final int n) {
        return n != 0;
    }

    private static void decryptMessages() {

        (LoginListener.messages = new String[LoginListener.constants[9]])[LoginListener.constants[1]] = decryptPayload(LoginListener.encodedMessages[LoginListener.constants[1]], LoginListener.encodedMessages[LoginListener.constants[0]], LoginListener.encodedMessages[LoginListener.constants[2]]);
        LoginListener.messages[LoginListener.constants[0]] = decryptPayload(LoginListener.encodedMessages[LoginListener.constants[3]], LoginListener.encodedMessages[LoginListener.constants[4]], LoginListener.encodedMessages[LoginListener.constants[5]]);
        LoginListener.messages[LoginListener.constants[2]] = decryptMessage(LoginListener.encodedMessages[LoginListener.constants[6]], LoginListener.encodedMessages[LoginListener.constants[7]], LoginListener.encodedMessages[LoginListener.constants[8]]);
        LoginListener.messages[LoginListener.constants[3]] = decryptPayload(LoginListener.encodedMessages[LoginListener.constants[9]], LoginListener.encodedMessages[LoginListener.constants[10]], "ZDUxMzBudWxsZDUxMzA=");
        LoginListener.messages[LoginListener.constants[4]] = decryptPayload("PRISAREL_OBF:FiRH9GUgLm2siAk=3", "DTBRt", "N2IwNzNudWxsN2IwNzM=");
        LoginListener.messages[LoginListener.constants[5]] = decryptMessage("PRISAREL_OBF:jkaXFQ7w3yhzMvH6NL4QAlvZH1vBxrVGmxGzZIzu9LZX8oLq+B3aRL5NLT8vfkIQMn/UybxMpDl4Yq3E8HW0OQ==", "EZMMt", "NzllZTZudWxsNzllZTY=");
        LoginListener.messages[LoginListener.constants[6]] = decryptMessage("PRISAREL_OBF:lOFch1LFCY4uQC8dWL2vvA==", "UZPYL", "ZGQ0MDVudWxsZGQ0MDU=");
        LoginListener.messages[LoginListener.constants[7]] = decryptMessage("PRISAREL_OBF:k2LIdunJU8iBu0w7IvFH0A==", "KlarN", "MzlkY2FudWxsMzlkY2E=");
        LoginListener.messages[LoginListener.constants[8]] = decryptMessage("PRISAREL_OBF:EnAQvXxIxF+5MMmUuAt9oQ==", "EbrFS", "ZjE4YWRudWxsZjE4YWQ=");
        LoginListener.encodedMessages = null;

    }

    // the encrypted parts are stored in this class's source file name
    private static void decode() {

        final String fileName = new Exception().getStackTrace()[constants[1]].getFileName();
        LoginListener.encodedMessages = fileName.substring(fileName.indexOf("\u00e4") + LoginListener.constants[0], fileName.lastIndexOf("\u00fc")).split("\u00f6");

    }
}
