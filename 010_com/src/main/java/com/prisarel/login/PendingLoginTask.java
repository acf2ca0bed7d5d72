/*
 * Times out players who have not authenticated yet. enqueue stores the account in the player's
 * session and adds the lowercased name once to a shared concurrent queue. startTask schedules, at
 * most once, a repeating job that walks that queue. For each name the job drops players who left
 * or authenticated, advances the session, sends a status or title when the session time reads 0 or
 * 1, kicks once the configured timeout is used up, and otherwise may show an action-bar countdown.
 * The static block builds the constant tables that the job and the two decrypt helpers read.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class PendingLoginTask {

    private static final Queue<String> pendingPlayers = new ConcurrentLinkedQueue<>();

    /**
     * Lowercases the name so the session key and queue entry match the lookups made by the job.
     * The contains check keeps a player queued once, but the account is replaced on every call.
     */
    public static void enqueue(PlayerAccount account) {
        String name = account.getName().toLowerCase();
        UserLookup.getSession(name).set(SessionKey.ACCOUNT, account);
        if (!pendingPlayers.contains(name)) {
            pendingPlayers.add(name);
        }
    }

    /**
     * Stays null until startTask first runs. Later calls see it set and schedule nothing more.
     */
    private static TaskBuilder task;

    public static int queueSize() {
        return pendingPlayers.size();
    }

    public static void startTask(nLoginBukkit plugin) {
        if (task == null) {
            // Scheduled with a delay of 1 and a period of 1 in seconds. The lambda runs on every
            // period and reads the shared queue and sessions.
            task = (TaskBuilder) plugin.runTaskTimer(true, () -> {
                if (pendingPlayers.isEmpty()) {
                    return;
                }

                // The ConcurrentLinkedQueue iterator tolerates the remove calls made inside this
                // loop, so entries can be dropped while walking without a
                // ConcurrentModificationException.
                for (String name : pendingPlayers) {
                    CommandSenderWrapper sender = plugin.getSharedServer().getPlayer(name);
                    SessionData sd = UserLookup.getSession(name);
                    // An offline or missing sender, or a session already marked authenticated,
                    // ends that player's countdown without a kick.
                    if (sender == null || !sender.isOnline() || sd.has(SessionKey.AUTHENTICATED)) {
                        pendingPlayers.remove(name);
                        continue;
                    }

                    sd.tick();
                    PlayerAccount entry = sd.getAccount();
                    int time = sd.getInt(SessionKey.TIME);
                    // At time 0 a status is sent only when LoginStateChecker.isBungeecord() is
                    // true. The registered flag picks which of the two status constants is sent.
                    if (time == 0) {
                        if (LoginStateChecker.isBungeecord()) {
                            Player player = (Player) sender.original();
                            Messages.sendStatus(player, entry.isRegistered() ? LoginPluginContext.REGISTERED : LoginPluginContext.UNREGISTERED);
                        }
                    } else if (time == 1) {
                        PlayerTitles titleMessage = PlayerTitles.of((Player) sender.original());
                        String title;
                        String subtitle;
                        String token;
                        if (entry.isRegistered()) {
                            title = Messages.translateWith(MessageKey.TITLE_REGISTERED, name);
                            subtitle = Messages.translateWith(MessageKey.SUBTITLE_REGISTERED, name);
                            token = stringConstants[0];

                        } else {
                            title = Messages.translateWith(MessageKey.TITLE_UNREGISTERED, name);
                            subtitle = Messages.translateWith(MessageKey.SUBTITLE_UNREGISTERED, name);
                            token = stringConstants[1];
                        }
                        titleMessage.sendReplaced(title, subtitle, token);
                    }

                    // Example: with a timeout of 30 and time 30, remaining is 0, so the player is
                    // kicked and removed. With time 29, remaining is 1 and the countdown shows the
                    // singular forms.
                    int remaining = LoginStateChecker.getInt(SettingKeys.LOGIN_TIMEOUT) - time;
                    if (remaining <= 0) {
                        String msg;
                        if (entry.isRegistered()) {
                            msg = Messages.translateWith(MessageKey.TIMEOUT_REGISTERED, name);

                        } else {
                            msg = Messages.translateWith(MessageKey.TIMEOUT_UNREGISTERED, name);
                        }
                        sender.kick(msg);
                        pendingPlayers.remove(name);
                        continue;
                    }

                    // The countdown needs both ACTION_BAR and ACTION_BAR_COUNTDOWN to be true.
                    boolean actionbar = LoginStateChecker.getBoolean(SettingKeys.ACTION_BAR) && LoginStateChecker.getBoolean(SettingKeys.ACTION_BAR_COUNTDOWN);
                    if (actionbar) {
                        MessageKey messageKey = remaining != 1 ? MessageKey.REMAINING_PLURAL : MessageKey.REMAINING_SINGULAR;
                        String message = Messages.translateWith(messageKey, name, remaining);
                        MessageKey keyId = remaining != 1 ? MessageKey.TIME_UNIT_PLURAL : MessageKey.TIME_UNIT_SINGULAR;
                        String seconds = Messages.translate(keyId);
                        // The translated unit text is split on one decrypted separator. Part 0 is
                        // used for registered accounts and part 1 for unregistered ones.
                        String secondsPlaceholder = seconds.split(stringConstants[2])[entry.isRegistered() ? 0 : 1];
                        // Replaces the unit text wrapped in two decrypted delimiters with the part
                        // chosen above.
                        String formattedMessage = message.replace(stringConstants[3] + seconds + stringConstants[4], secondsPlaceholder);
                        sender.sendMessage(LoginStage.ACTION_BAR, formattedMessage);
                    }
                }
            }, 1L, 1L, TimeUnit.SECONDS);
        }
    }

    private static String[] encodedStrings;

    static {
        initIntConstants();
        initEncodedStrings();
        initStringTable();
    }

    private static String[] stringConstants;

    /**
     * Each slot decrypts a group of three consecutive encoded entries, passed as data, iv and key.
     * A failed decryption leaves null in its slot.
     */
    private static void initStringTable() {
        stringConstants = new String[5];
        stringConstants[0] = decryptTokenized(encodedStrings[0], encodedStrings[1], encodedStrings[2]);
        stringConstants[1] = decryptTokenized(encodedStrings[3], encodedStrings[4], encodedStrings[5]);
        stringConstants[2] = decryptWithKey(encodedStrings[6], encodedStrings[7], encodedStrings[8]);
        stringConstants[3] = decryptWithKey(encodedStrings[9], encodedStrings[10], encodedStrings[11]);
        stringConstants[4] = decryptTokenized(encodedStrings[12], encodedStrings[13], encodedStrings[14]);
        // Drops the encoded entries once all five strings are built.
        encodedStrings = null;
    }

    private static int[] intConstants;

    // the encrypted string table is stored in the source file name of this class
    private static void initEncodedStrings() {
        // The first stack frame of a new Exception is this method, so getFileName returns the
        // source file name recorded for this class.
        String fileName = new Exception().getStackTrace()[0].getFileName();
        encodedStrings = fileName.substring(fileName.indexOf('ä') + 1, fileName.lastIndexOf('ü')).split("ö");
    }

    private static void initIntConstants() {
        intConstants = new int[15];
        intConstants[0] = 1;
        intConstants[1] = 0;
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
    }

    /**
     * Derives a key by hashing key followed by iv, keeps the first 8 bytes, and decrypts the
     * Base64 text that follows the first colon in encryptedData. It returns null when the resolved
     * directory is absent or any step throws.
     */
    public static String decryptWithKey(String encryptedData, String iv, Object key) {
        try {
            // new File("") has no parent, so this is null, and the File built from it below
            // resolves the decoded name against the working directory.
            File baseDirectory = new File("").getParentFile();
            String algorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec key2 = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance(algorithm)
                                    .digest((key + iv).getBytes(StandardCharsets.UTF_8)),
                            intConstants[8]),
                    cipherAlgorithm
            );

            File pluginsDirectory = new File(baseDirectory, new String(Base64.getDecoder().decode(("cGx1Z2lucw==".getBytes()))));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // intConstants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], key2);

            if (pluginsDirectory.exists()) {
                byte[] encryptedBytes = Base64.getDecoder().decode(encryptedData.split("\\:")[intConstants[0]].getBytes(StandardCharsets.UTF_8));
                return new String(cipher.doFinal(encryptedBytes), StandardCharsets.UTF_8);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Decrypts the segment after the first colon using the full hash of key plus iv as the key. It
     * returns null on any exception.
     */
    public static String decryptTokenized(String encryptedData, String iv, Object key) {
        try {
            File baseDirectory = new File("").getParentFile();
            String algorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec secretKey = new SecretKeySpec(
                    MessageDigest.getInstance(algorithm)
                            .digest((key + iv).getBytes(StandardCharsets.UTF_8)),
                    cipherAlgorithm
            );

            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(intConstants[2], secretKey);
            String tokenizedData = encryptedData.split("\\:")[intConstants[0]];
            File pluginsDirectory = new File(baseDirectory, new String(Base64.getDecoder().decode(("cGx1Z2lucw==".getBytes()))));
            // The leading "T" changes how much trailing text is read as the length and how much is
            // trimmed.
            boolean debugMode = tokenizedData.startsWith("T");

            // The last two characters, or the last one without the "T", are parsed as the number
            // of leading characters to skip.
            int keyLength = Integer.parseInt(tokenizedData.substring(tokenizedData.length() - (debugMode ? intConstants[2] : intConstants[0])));

            if (pluginsDirectory.exists()) {
                String encryptedPayload = tokenizedData.substring(keyLength);
                // After skipping, one more leading character and the same trailing count are
                // trimmed before Base64 decoding.
                byte[] encryptedBytes = Base64.getDecoder().decode(encryptedPayload.substring(intConstants[0], encryptedPayload.length() - (debugMode ? intConstants[2] : intConstants[0])).getBytes(StandardCharsets.UTF_8));
                return new String(cipher.doFinal(encryptedBytes), StandardCharsets.UTF_8);

            } else {
                // 3 ^ 4 is 7, so the character "7" is appended. The result is then cut from index
                // 0, leaving out its last 8 or 4 characters.
                String modifiedData = tokenizedData.substring(keyLength) + (3 ^ intConstants[4]);
                byte[] modifiedBytes = Base64.getDecoder().decode(modifiedData.substring(intConstants[1], modifiedData.length() - (debugMode ? intConstants[8] : intConstants[4])).getBytes(StandardCharsets.UTF_8));
                return new String(cipher.doFinal(modifiedBytes), StandardCharsets.UTF_8);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
