package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.bukkit.entity.Player;

public final class LoginReminder {

    public static String decrypt(String decode, String xor, long key) {
        try {
            StackTraceElement st = Thread.currentThread().getStackTrace()[constants[2]];
            st.getLineNumber();
            String name = st.getClassName();
            long originalKey = key;

            // the calling class name is mixed into the character key
            key ^= decode.length() % constants[8] + (name != null ? name : "").hashCode();

            char[] decChars = new char[decode.length()];
            for (int i = constants[0], x2 = constants[4]; i < decode.length(); i++) {
                char letter = decode.toCharArray()[i];
                decChars[++x2] = ((char) (letter ^ x2 ^ key));
            }

            byte[] digestName = new byte[constants[3]];
            digestName[constants[1]] = (byte) constants[71];
            digestName[constants[2]] = (byte) constants[56];
            new String(digestName, StandardCharsets.UTF_8);
            String saltKey = new String(decChars);
            digestName[constants[0]] = (byte) constants[80];
            String saltKey0 = new String(digestName, StandardCharsets.UTF_8);
            byte[] cipherName = new byte[constants[3]];
            cipherName[constants[2]] = (byte) constants[86];
            cipherName[constants[0]] = (byte) constants[71];
            cipherName[constants[1]] = (byte) constants[72];
            String saltKey1 = new String(cipherName, StandardCharsets.UTF_8);

            SecretKeySpec divKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(saltKey0).digest(String.valueOf(originalKey + xor).getBytes(StandardCharsets.UTF_8)), constants[11]), saltKey1);
            Cipher saltSampleCipher = Cipher.getInstance(saltKey1);
            saltSampleCipher.init(constants[2], divKey);
            return new String(saltSampleCipher.doFinal(Base64.getDecoder().decode(saltKey.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static void sendLoginReminders(AccountData account) {
        Player player = account.getPlayer();
        if (player != null && player.isOnline()) {
            String name = player.getName();
            if (SessionManager.authenticate(name)) {
                final PlayerSession2 session = SessionManager.getAccount(name);

                // report the stored counter to the player, then reset it
                if (FeatureFlags.LOGIN_FAILURE_ALERT.isEnabled()) {
                    if (session.hasFlag(AccessLevel.REMINDED)) {
                        int failures = session.getCounter(AccessLevel.COUNTER);
                        AuthManager.runPlayerAction(player, LoginAction.NOTIFY);
                        Message2 message = failures != constants[1] ? Message2.FAILED_LOGIN_MULTIPLE : Message2.FAILED_LOGIN_SINGLE;
                        Object[] args = new Object[constants[1]];
                        args[constants[0]] = failures;
                        AuthManager.sendLines(player, message, args);
                        session.setValue(AccessLevel.COUNTER, Integer.valueOf(constants[0])).setValue(AccessLevel.REMINDED, Boolean.valueOf(constants[0] != 0));
                        return;
                    }
                }

                // send duplicate accounts alert
                if (FeatureFlags.DUPLICATE_ACCOUNTS_ALERT.isEnabled()) {
                    final int accounts = account.getLinkedAccounts().size();
                    if (accounts != 0 && FeatureFlags.DUPLICATE_ACCOUNTS_LIMIT.getValue() <= accounts) {
                        // no alert once the limit of accounts is reached
                    } else {
                        String dupDecoded = AuthManager.formatLines(Message2.DUPLICATE_ACCOUNTS, name, new Object[constants[0]]);
                        PlayerMessenger.forPlayer(player).sendInfo(dupDecoded, stringTable[constants[136]]);
                        return;
                    }
                }

                // send re-password reminder
                if (FeatureFlags.PASSWORD_REMINDER.isEnabled() && !session.hasFlag(AccessLevel.SENT) && RegexPatterns.matches(account.getStoredPassword())) {
                    AuthManager.runPlayerAction(player, LoginAction.NOTIFY);

                    String scode1 = CodeGenerator.generate(stringTable[constants[137]], constants[8]) + CodeGenerator.generate(CodeType.DEFAULT, constants[7]) + CodeGenerator.generate(stringTable[constants[138]], constants[1]);
                    Object[] args = new Object[constants[1]];
                    args[constants[0]] = scode1;
                    AuthManager.sendLines(player, Message2.PASSWORD_REMINDER, args);
                    session.setValue(AccessLevel.SENT, Boolean.valueOf(constants[1] != 0));
                    return;
                }

                // send email reminder
                if (FeatureFlags.EMAIL_REMINDER.isEnabled() && !(account.getEmail() != null)
                        && player.hasPermission(stringTable[constants[139]])) {
                    AuthManager.sendLines(player, Message2.EMAIL_REMINDER, new Object[constants[0]]);
                    return;
                }

                // send discord reminder
                if (FeatureFlags.DISCORD_REMINDER.isEnabled() && !(account.getDiscord() != null)
                        && player.hasPermission(stringTable[constants[140]])) {
                    AuthManager.sendLines(player, Message2.DISCORD_REMINDER, new Object[constants[0]]);
                    return;
                }

                // send twitter reminder
                if (FeatureFlags.TWITTER_REMINDER.isEnabled() && !(account.getTwitter() != null)
                        && player.hasPermission(stringTable[constants[141]])) {
                    AuthManager.sendLines(player, Message2.TWITTER_REMINDER, new Object[constants[0]]);
                }
            }
        }
    }

    static boolean active;
    static int[] constants;
    static String[] stringTable;
}
