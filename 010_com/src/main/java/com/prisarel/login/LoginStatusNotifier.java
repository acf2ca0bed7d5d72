/*
 * Shows a delayed title and chat status report to an online player with a certain permission about
 * the plugin's setup state, and records the running version in the plugin's data config.
 * scheduleLoginCheck is the entry point: it filters the player, then after nine seconds runs
 * sendLoginPrompt and showStatusMessages. needsUpdate decides whether the first-run prompt applies
 * and the settings' configured flag decides whether the status report applies. All shown text and
 * config keys come from decodedStrings, which the static initializer fills once by decrypting
 * stored strings with decryptValue and decryptConfigEntry, so initIntConstants must run before any
 * lookup.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.ncore.plugin.bukkit.enums.Sounds;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.TitleAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public final class LoginStatusNotifier {

    /**
     * Index and size table used everywhere in place of literal numbers; initIntConstants fills it
     * in the static block before any other member reads it, so it must stay first in that block.
     */
    private static final int[] intConstants = new int[63];
    /**
     * Fragments split out of this class's source file name by initEncodedParts; only the first
     * five decryptions read it, and the static block sets it to null afterwards, so no method may
     * use it later.
     */
    private static String[] encodedParts;
    /**
     * Decrypted message texts, permission name and config keys, indexed through intConstants; an
     * entry is null when its decryption fails, and such nulls surface later only when the text is
     * used.
     */
    private static final String[] decodedStrings;

    /**
     * Runs only when needsUpdate is true and the settings are not yet configured, so on a
     * configured server this method does nothing and showStatusMessages does the work instead.
     */
    private static void sendLoginPrompt(nLoginBukkit nLoginBukkit, Player player) {
        try {
            if (isNonZero(needsUpdate(nLoginBukkit) ? 1 : 0) && isZero(nLoginBukkit.getNplugin().getSettings().isConfigured() ? 1 : 0)) {
                // Players whose account mode is anything other than DEFAULT get the first title
                // pair only; DEFAULT players get a different title pair plus one extra chat line.
                if (isNotSameRef(AccountCache.getAccount(player).getMode(), LoginMode.DEFAULT)) {
                    TitleAPI.sendTitle(player, intConstants[0], intConstants[2], intConstants[3], decodedStrings[intConstants[1]], decodedStrings[intConstants[4]]);
                } else {
                    TitleAPI.sendTitle(player, intConstants[0], intConstants[2], intConstants[3], decodedStrings[intConstants[5]], decodedStrings[intConstants[6]]);
                    player.sendMessage(decodedStrings[intConstants[7]]);
                }

                // Writes the running plugin version into the data config and saves it inside the
                // guarded block, so the value is only stored after a prompt was actually sent.
                nLoginBukkit.getManagement().getDataConfig().set(decodedStrings[intConstants[3]], nLoginBukkit.getDescription().getVersion()).save();
            }
        } catch (Exception e) {
            // Any failure, including a null account from AccountCache, is logged rather than
            // thrown, because this runs inside a scheduled task.
            ErrorLogger.logException(decodedStrings[intConstants[8]], e);
        }
    }

    /**
     * Returns the decrypted text, or null when any step throws, for example when the input has no
     * colon, the trailing offset is not a number, or the Base64 or cipher step rejects the
     * payload.
     */
    public static String decryptConfigEntry(String encrypted, String salt, Object ivSource) {
        try {
            // new File("") has no parent, so userdir is null and the checked file below resolves
            // relative to the working directory.
            File userdir = new File("").getParentFile();
            // The hash and cipher algorithm names are held Base64-encoded and rebuilt on each
            // call; the second one differs from decryptValue's.
            String hash = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipher = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The key is the full digest of ivSource's string form followed by salt;
            // StringBuilder.append(Object) turns a null ivSource into the text "null".
            SecretKeySpec skc = new SecretKeySpec(MessageDigest.getInstance(hash).digest(String.valueOf(new StringBuilder().append(ivSource).append(salt)).getBytes(StandardCharsets.UTF_8)), cipher);
            Cipher instance = Cipher.getInstance(cipher);
            // intConstants[4] is 2, which is Cipher.DECRYPT_MODE.
            instance.init(intConstants[4], skc);
            // Only the segment after the first colon is used, so a prefix such as "PRISAREL_OBF"
            // is ignored; a string with no colon throws and yields null.
            String input = encrypted.split("\\:")[intConstants[1]];
            File checkFile = new File(userdir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A leading "T" marks a two-digit trailing offset and any other first character a
            // one-digit one; e.g. "TydVkXgCFdNdRkm2fC2EdFeoBw=14" reads offset 14, while
            // "Fo6zxFk9k9hbc=1" reads offset 1.
            boolean longEncryption = input.startsWith("T");
            // the trailing digits hold the offset at which the payload starts
            int offset = Integer.parseInt(input.substring(input.length() - (longEncryption ? intConstants[4] : intConstants[1])));
            // The payload is decoded this way only when the checked file exists; otherwise a
            // different trimming is applied below.
            if (isNonZero(checkFile.exists() ? 1 : 0)) {
                input = input.substring(offset);
                // After cutting at the offset, one leading character and the trailing digits are
                // dropped; for "Fo6zxFk9k9hbc=1", substring(1) gives "o6zxFk9k9hbc=1" and then
                // substring(1, length - 1) gives "6zxFk9k9hbc=".
                byte[] decodedBytes = input.substring(intConstants[1], input.length() - (longEncryption ? intConstants[4] : intConstants[1])).getBytes(StandardCharsets.UTF_8);
                return new String(instance.doFinal(Base64.getDecoder().decode(decodedBytes)), StandardCharsets.UTF_8);
            }
            // Appends the number 3 ^ intConstants[6], that is 3 ^ 4 = 7, so the string gains a
            // trailing "7" before trimming.
            input = String.valueOf(new StringBuilder().append(input.substring(offset)).append(Integer.valueOf("   ".length() ^ intConstants[6])));
            // Here nothing is dropped at the front and 8 (long form) or 4 (short form) characters
            // are cut from the end, so the Base64 text fed to the cipher differs from the branch
            // above.
            byte[] decodedBytes = input.substring(intConstants[0], input.length() - (longEncryption ? intConstants[9] : intConstants[6])).getBytes(StandardCharsets.UTF_8);
            return new String(instance.doFinal(Base64.getDecoder().decode(decodedBytes)), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // Failures are printed and mapped to null, so static initialisation continues even
            // when one entry cannot be decrypted.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Reference comparison; callers use it on enum constants, where identity and equality
     * coincide.
     */
    private static boolean isSameRef(Object o, Object o2) {
        return o == o2;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    /**
     * Maps the selected type's name onto LoginType; any exception, such as a name with no matching
     * constant or a null along the settings chain, falls back to LoginType.NONE.
     */
    private static LoginType resolveLoginType(nLoginBukkit nLoginBukkit) {
        try {
            return LoginType.valueOf(nLoginBukkit.getNplugin().getSettings().getSelectedType().getName());
        } catch (Exception ignored) {
            return LoginType.NONE;
        }
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    /**
     * Returns the decrypted text only when the checked file exists, and null when it does not or
     * when any step throws.
     */
    public static String decryptValue(String encrypted, String salt, Object ivSource) {
        try {
            File userdir = new File("").getParentFile();
            String hash = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipher = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The digest of ivSource plus salt is cut to intConstants[9] = 8 bytes by
            // Arrays.copyOf, giving an 8-byte key; null ivSource becomes "null" as in
            // decryptConfigEntry.
            SecretKeySpec skc = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(hash).digest(String.valueOf(new StringBuilder().append(ivSource).append(salt)).getBytes(StandardCharsets.UTF_8)), intConstants[9]), cipher);
            File checkFile = new File(userdir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher instance = Cipher.getInstance(cipher);
            instance.init(intConstants[4], skc);
            // Without the checked file the try block falls through and the method returns null.
            if (isNonZero(checkFile.exists() ? 1 : 0)) {
                // Unlike decryptConfigEntry, the whole segment after the first colon is
                // Base64-decoded with no offset or trimming.
                return new String(instance.doFinal(Base64.getDecoder().decode(encrypted.split("\\:")[intConstants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only when the delayed task was scheduled; returns false at once for a null or
     * offline player, a player without the permission in decodedStrings[0], or when there is
     * nothing to show.
     */
    public static boolean scheduleLoginCheck(final nLoginBukkit nLoginBukkit, Player player) {
        // intConstants[0] is 0, so this return and the one below yield false.
        if (!isNotNull(player) || isZero(player.isOnline() ? 1 : 0) || isZero(player.hasPermission(decodedStrings[intConstants[0]]) ? 1 : 0)) {
            return intConstants[0] != 0;
        }

        LoginManager instance = nLoginBukkit.getNplugin();
        // Scheduling goes ahead when an update is pending or the settings are configured, which
        // match the guards inside sendLoginPrompt and showStatusMessages respectively.
        if (isZero(needsUpdate(nLoginBukkit) ? 1 : 0) && !isNonZero(instance.getSettings().isConfigured() ? 1 : 0)) {
            return intConstants[0] != 0;
        }

        // The task fires nine seconds later; the player may have left in that time, so their
        // online state is checked again before either message method runs.
        nLoginBukkit.runTaskLater(intConstants[0] != 0, () -> {
            if (isZero(player.isOnline() ? 1 : 0)) {
                return;
            }

            // sendLoginPrompt runs first and may store the version in the data config before
            // showStatusMessages reads the settings.
            sendLoginPrompt(nLoginBukkit, player);
            showStatusMessages(nLoginBukkit, player);
        }, 9L, TimeUnit.SECONDS);
        // intConstants[1] is 1, so this returns true.
        return intConstants[1] != 0;
    }

    /**
     * Returns false only when the data config contains the key in decodedStrings[59] and the
     * string stored under decodedStrings[60] equals the running plugin version; in every other
     * case it returns true.
     */
    private static boolean needsUpdate(nLoginBukkit nLoginBukkit) {
        int v;
        // If the key exists but getString returns null, the equals call throws a
        // NullPointerException, which propagates to the caller.
        if (isNonZero(nLoginBukkit.getManagement().getDataConfig().contains(decodedStrings[intConstants[60]]) ? 1 : 0) && !isZero(nLoginBukkit.getManagement().getDataConfig().getString(decodedStrings[intConstants[61]]).equals(nLoginBukkit.getDescription().getVersion()) ? 1 : 0)) {
            int n = intConstants[0];
            v = n;
        } else {
            int n = intConstants[1];
            v = n;
        }
        // v is either intConstants[0] = 0 or intConstants[1] = 1, so the low bit gives false or
        // true directly.
        return (v & 1) != 0;
    }

    private static boolean isZero(int v) {
        return v == 0;
    }

    /**
     * Returns the session flag from the settings and, when it is set, also marks the management's
     * notification state finished, so calling it has a side effect even though it looks like a
     * query.
     */
    private static boolean checkSessionFlag(nLoginBukkit nLoginBukkit) {
        boolean enabled = nLoginBukkit.getNplugin().getSettings().isSessionFlagEnabled();
        if (isNonZero(enabled ? 1 : 0)) {
            nLoginBukkit.getManagement().getNotificationState().setFinished(intConstants[1] != 0);
        }
        return enabled;
    }

    private static boolean isNotSameRef(Object o, Object o2) {
        return o != o2;
    }

    /**
     * Does nothing unless the settings are configured; any exception is logged with the player's
     * name.
     */
    private static void showStatusMessages(nLoginBukkit nLoginBukkit, Player player) {
        try {
            PluginSettings settings = nLoginBukkit.getNplugin().getSettings();
            if (isNonZero(settings.isConfigured() ? 1 : 0)) {
                String status;
                String requiredVersion = settings.getRequiredVersion();
                // With no required version there is nothing to compare, so the notification state
                // is marked finished and no message is sent.
                if (isNull(requiredVersion)) {
                    nLoginBukkit.getManagement().getNotificationState().setFinished(intConstants[1] != 0);
                    return;
                }

                String currentVersion = nLoginBukkit.getDescription().getVersion();
                String message = settings.getStatusMessage();
                // An exact string match gives the fixed text in decodedStrings[8]; otherwise the
                // text embeds both versions, e.g. current "2.0" and required "2.1" yield prefix +
                // "2.0" + middle + "2.1" + suffix.
                if (isNonZero(currentVersion.equals(requiredVersion) ? 1 : 0)) {
                    status = decodedStrings[intConstants[9]];
                } else {
                    status = String.valueOf(new StringBuilder().append(decodedStrings[intConstants[10]]).append(currentVersion).append(decodedStrings[intConstants[11]]).append(requiredVersion).append(decodedStrings[intConstants[12]]));
                }

                String statusString = status;
                // The two branches mirror each other with different string indices; only the
                // DEFAULT-mode branch ends with a sound.
                if (isNotSameRef(AccountCache.getAccount(player).getMode(), LoginMode.DEFAULT)) {
                    TitleAPI.sendTitle(player, intConstants[0], intConstants[13], intConstants[14], decodedStrings[intConstants[15]], decodedStrings[intConstants[16]]);
                    // When the session flag is set, a short four-line report is sent and the
                    // method returns before the login type is resolved.
                    if (isNonZero(checkSessionFlag(nLoginBukkit) ? 1 : 0)) {
                        player.sendMessage(decodedStrings[intConstants[17]]);
                        player.sendMessage(String.valueOf(new StringBuilder().append(decodedStrings[intConstants[18]]).append(statusString).append(decodedStrings[intConstants[19]]).append(message)));
                        player.sendMessage(decodedStrings[intConstants[20]]);
                        player.sendMessage(decodedStrings[intConstants[14]]);
                        return;
                    }

                    LoginType loginType = resolveLoginType(nLoginBukkit);
                    player.sendMessage(decodedStrings[intConstants[21]]);
                    PlayerMessenger pm = PlayerMessenger.forPlayer(player);
                    // Each sendTagged call takes three strings; the first line combines the status
                    // with the settings' status message, the second names the login type and its
                    // display name.
                    pm.sendTagged(String.valueOf(new StringBuilder().append(decodedStrings[intConstants[22]]).append(statusString).append(decodedStrings[intConstants[23]]).append(message)), String.valueOf(new StringBuilder().append(decodedStrings[intConstants[24]]).append(loginType.getName()).append(decodedStrings[intConstants[25]]).append(loginType.getDisplayName())), decodedStrings[intConstants[26]]);
                    pm.sendTagged(decodedStrings[intConstants[27]], decodedStrings[intConstants[28]], decodedStrings[intConstants[29]]);
                    // PRIMARY and SECONDARY each select their own text, and every other type,
                    // including the NONE fallback, selects a third.
                    pm.sendTagged(String.valueOf(new StringBuilder().append(decodedStrings[intConstants[30]]).append(isSameRef(loginType, LoginType.PRIMARY) ? decodedStrings[intConstants[31]] : isSameRef(loginType, LoginType.SECONDARY) ? decodedStrings[intConstants[2]] : decodedStrings[intConstants[32]])), decodedStrings[intConstants[33]], decodedStrings[intConstants[34]]);
                    player.sendMessage(decodedStrings[intConstants[35]]);
                } else {
                    TitleAPI.sendTitle(player, intConstants[0], intConstants[13], intConstants[14], decodedStrings[intConstants[36]], decodedStrings[intConstants[37]]);
                    if (isNonZero(checkSessionFlag(nLoginBukkit) ? 1 : 0)) {
                        player.sendMessage(decodedStrings[intConstants[38]]);
                        player.sendMessage(String.valueOf(new StringBuilder().append(decodedStrings[intConstants[39]]).append(statusString).append(decodedStrings[intConstants[40]]).append(message)));
                        player.sendMessage(decodedStrings[intConstants[41]]);
                        player.sendMessage(decodedStrings[intConstants[42]]);
                        return;
                    }

                    LoginType loginType = resolveLoginType(nLoginBukkit);
                    player.sendMessage(decodedStrings[intConstants[43]]);
                    PlayerMessenger pm = PlayerMessenger.forPlayer(player);
                    pm.sendTagged(String.valueOf(new StringBuilder().append(decodedStrings[intConstants[44]]).append(statusString).append(decodedStrings[intConstants[45]]).append(message)), String.valueOf(new StringBuilder().append(decodedStrings[intConstants[46]]).append(loginType.getName()).append(decodedStrings[intConstants[47]]).append(loginType.getDisplayName())), decodedStrings[intConstants[48]]);
                    pm.sendTagged(decodedStrings[intConstants[49]], decodedStrings[intConstants[50]], decodedStrings[intConstants[51]]);
                    pm.sendTagged(String.valueOf(new StringBuilder().append(decodedStrings[intConstants[52]]).append(isSameRef(loginType, LoginType.PRIMARY) ? decodedStrings[intConstants[53]] : isSameRef(loginType, LoginType.SECONDARY) ? decodedStrings[intConstants[54]] : decodedStrings[intConstants[55]])), decodedStrings[intConstants[56]], decodedStrings[intConstants[57]]);
                    player.sendMessage(decodedStrings[intConstants[58]]);
                    // The sound plays only for DEFAULT-mode players and only when the PLAY_SOUNDS
                    // setting is on; Bukkit reads 15.0f as volume and 1.0f as pitch.
                    if (isNonZero(PluginSetup.isConfigEnabled(SettingKey.PLAY_SOUNDS) ? 1 : 0)) {
                        player.playSound(player.getLocation(), Sounds.LEVEL_UP.bukkitSound(), 15.0f, 1.0f);
                    }
                }
            }
        } catch (Exception e) {
            // player.getName() is called here too, so a failure caused by a null player would
            // throw again from this handler.
            ErrorLogger.logException(String.valueOf(new StringBuilder().append(decodedStrings[intConstants[59]]).append(player.getName())), e);
        }
    }

    static {
        // initIntConstants must run first because every later line, including initEncodedParts,
        // indexes through intConstants.
        LoginStatusNotifier.initIntConstants();
        LoginStatusNotifier.initEncodedParts();
        // intConstants[62] is 0x46 ^ 0x7B = 61, so indices 0 to 60 are valid; the largest index
        // assigned below is intConstants[61] = 60.
        decodedStrings = new String[intConstants[62]];
        // The first five entries take their ciphertext, salt and key source from encodedParts;
        // every later entry passes literal strings instead.
        LoginStatusNotifier.decodedStrings[intConstants[0]] = LoginStatusNotifier.decryptValue(encodedParts[intConstants[0]], encodedParts[intConstants[1]], encodedParts[intConstants[4]]);
        LoginStatusNotifier.decodedStrings[intConstants[1]] = LoginStatusNotifier.decryptConfigEntry(encodedParts[intConstants[5]], encodedParts[intConstants[6]], encodedParts[intConstants[7]]);
        LoginStatusNotifier.decodedStrings[intConstants[4]] = LoginStatusNotifier.decryptValue(encodedParts[intConstants[3]], encodedParts[intConstants[8]], encodedParts[intConstants[9]]);
        LoginStatusNotifier.decodedStrings[intConstants[5]] = LoginStatusNotifier.decryptConfigEntry(encodedParts[intConstants[10]], encodedParts[intConstants[11]], encodedParts[intConstants[12]]);
        LoginStatusNotifier.decodedStrings[intConstants[6]] = LoginStatusNotifier.decryptConfigEntry(encodedParts[intConstants[15]], encodedParts[intConstants[16]], encodedParts[intConstants[17]]);
        LoginStatusNotifier.decodedStrings[intConstants[7]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:wjBYiiR2qfXA8iT/rkO9cjae8RfFsu/kjcIFIKVOWloA2Zld4JyFKVXUwgaSnJFEVj+RQd1wOJDchxCBjjbCpfWNJfMwXZrQF000iKJeFjnduvKocANazw==", "ACtzn", "YWMzYThudWxsYWMzYTg=");
        LoginStatusNotifier.decodedStrings[intConstants[3]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:iKNs0W+WNKTkJXAET+7I/A5TnucVvhqz", "aXXRG", "OGU0ZTVudWxsOGU0ZTU=");
        LoginStatusNotifier.decodedStrings[intConstants[8]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:KaPYS5YQ+ZqqK9E5YDEvTpc57HFTy/MO4i/KDTrg0soe6sqCMzqF7g==", "AJkyW", "YmMyZjRudWxsYmMyZjQ=");
        LoginStatusNotifier.decodedStrings[intConstants[9]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:bgRoqK4iOqE=", "CPLht", "MjBlY2RudWxsMjBlY2Q=");
        LoginStatusNotifier.decodedStrings[intConstants[10]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:TVCPRgbPoAsLwXaS/WiwFwkKM=13", "tJdEE", "NjVmOGNudWxsNjVmOGM=");
        LoginStatusNotifier.decodedStrings[intConstants[11]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:WWXg33Y6hsM=", "uATkC", "Mzc4YWZudWxsMzc4YWY=");
        LoginStatusNotifier.decodedStrings[intConstants[12]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:hG9p7VC7OK8=", "DFXsb", "NTM0NjludWxsNTM0Njk=");
        LoginStatusNotifier.decodedStrings[intConstants[15]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:FpIhjAlIeSqwTJ/SgxCbAA==", "QNJac", "MjczNjZudWxsMjczNjY=");
        LoginStatusNotifier.decodedStrings[intConstants[16]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:TkFbXEkmRiRogTwwHyVws9Yo9bmFmHQ+nZs/TKs6EB+8MeWTmUYfIplhcDYiR6M=19", "Erlug", "M2Y3OWVudWxsM2Y3OWU=");
        LoginStatusNotifier.decodedStrings[intConstants[17]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:mdEQLujMkyA=", "rOAfP", "NzVhNmFudWxsNzVhNmE=");
        LoginStatusNotifier.decodedStrings[intConstants[18]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:TiqgqRqZmFyELgAkPbHHaice+o9qoiAXs1K+lfpQbW68k10Hh9j9RGL1wFZ0ikDAzwlgB0rakw==19", "iZiYf", "YWMzODhudWxsYWMzODg=");
        LoginStatusNotifier.decodedStrings[intConstants[19]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:FJJXJFymiPSHyRfraFXwo=9", "GBGQV", "OWRkNDJudWxsOWRkNDI=");
        LoginStatusNotifier.decodedStrings[intConstants[20]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:OUCwSBIyDPLAB3gpa4zJEicXHNplbyIfTn6bAgoVUcRhsrt7NXRRLAP16THRdqFp9spENpjToX0=", "mkXPk", "ZGFmZGVudWxsZGFmZGU=");
        LoginStatusNotifier.decodedStrings[intConstants[14]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:TydVkXgCFdNdRkm2fC2EdFeoBw=14", "zHzlB", "NTlkNzludWxsNTlkNzk=");
        LoginStatusNotifier.decodedStrings[intConstants[21]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:Fo6zxFk9k9hbc=1", "yBany", "ZDc0YmZudWxsZDc0YmY=");
        LoginStatusNotifier.decodedStrings[intConstants[22]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:FuFkmmix98xlXmNzAJcyfk9Hh12bAdZR8a+i7DBfUilwvk1iwwZwdYDD8tJJA==6", "lZWUT", "ODkxZWVudWxsODkxZWU=");
        LoginStatusNotifier.decodedStrings[intConstants[23]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:QOzYVkBNRYg=", "HYATY", "YjA3MmVudWxsYjA3MmU=");
        LoginStatusNotifier.decodedStrings[intConstants[24]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:9/e+YYZbJgxNzrfyZ33mGgiOlhb6DJ23dnnmaYJHHMU=", "SYeQP", "YmQ0YzRudWxsYmQ0YzQ=");
        LoginStatusNotifier.decodedStrings[intConstants[25]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:tVLrNJ7NeeDtK8Ais0G//Jyh3sVKlHRI", "iiRCV", "ZTA0MmVudWxsZTA0MmU=");
        LoginStatusNotifier.decodedStrings[intConstants[26]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:g1HA/hYMDqXKQqAzJFYoOQ==", "VIgKK", "ODlhODZudWxsODlhODY=");
        LoginStatusNotifier.decodedStrings[intConstants[27]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:FqgCbpi0y/3Pv/uQqQTqFPIDN/wpWmchmihWTWbFLVP1W2P2Q5Q59+t+FkhODH4jdlGeY2rAzCD0t0GVA21Z+u0OiMA==4", "IcPLa", "Zjk3YTRudWxsZjk3YTQ=");
        LoginStatusNotifier.decodedStrings[intConstants[28]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:FFXVmXPFWPK+SFHyMqYce+QgZNjobZqbxILNCAA9Ls4QK/4KCP7gCxcusUjRA==6", "FhkAY", "NjQ5OWJudWxsNjQ5OWI=");
        LoginStatusNotifier.decodedStrings[intConstants[29]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:FkTTdqmNHYZjD6LlcMcJQIWc0+oL74g==8", "hJcen", "MTM2YjJudWxsMTM2YjI=");
        LoginStatusNotifier.decodedStrings[intConstants[30]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:TmFLgiVLAEXmwkqVULV/KDY/R741Bhejc+2aZbwso3GInFQl15", "LzoOO", "MzhlMjhudWxsMzhlMjg=");
        LoginStatusNotifier.decodedStrings[intConstants[31]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:TARqiHLuVCRuTwxNxUy9oQwRQXMl3cl5+2aAeAvqz/Tm/213", "HrzVW", "NzQ1ZjZudWxsNzQ1ZjY=");
        LoginStatusNotifier.decodedStrings[intConstants[2]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:guSF+nhMWH/v62zDXlg9+FQCyIse5GFJG2t6kGQi0TY=", "WvOWm", "NTZiNDVudWxsNTZiNDU=");
        LoginStatusNotifier.decodedStrings[intConstants[32]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:TgFAwLqPZsTdCRyRLVRA3vZ2eIIlxF6+eUi78BtGdrzK0BDeQBM81Wux+No=15", "WNLYr", "YmJjMzZudWxsYmJjMzY=");
        LoginStatusNotifier.decodedStrings[intConstants[33]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:FJheGVbRfZMT5DgN25eeVSC3CCxe+fxHdQTXZfptPyW8pCfxgTl9Z4gA==1", "zzSTB", "ZDE3NTJudWxsZDE3NTI=");
        LoginStatusNotifier.decodedStrings[intConstants[34]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:TmLPwgTPVXLFuXAXFWuZuhYrSOj5IiA4pEWvMA==15", "GeCmI", "Y2VmMGZudWxsY2VmMGY=");
        LoginStatusNotifier.decodedStrings[intConstants[35]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:XB5NhD3UP0s=", "HFWRt", "Y2EwOWVudWxsY2EwOWU=");
        LoginStatusNotifier.decodedStrings[intConstants[36]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:FsAFJYHNhVAwJBkYuTgfHwR4N9Q==4", "rXaOk", "ZDc4MzJudWxsZDc4MzI=");
        LoginStatusNotifier.decodedStrings[intConstants[37]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:EE/fx91u3LxSDSu9SvX26GJGqFCODHMFwGr9g0cf/eU9fMx+8BWFlQ==", "feXWP", "MmM4YTVudWxsMmM4YTU=");
        LoginStatusNotifier.decodedStrings[intConstants[38]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:TrkLrOtRQt8=", "VpyeN", "NDNhODhudWxsNDNhODg=");
        LoginStatusNotifier.decodedStrings[intConstants[39]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:FCdRELLmgpGe3vfz7Sr0WG1ZAHg4mbpq3aq8Sk62GNT+Y7kAiOsad7KdUrykGiVT4y8x19OBi2DRyd2crOVM=8", "aClUA", "ZGQ5N2JudWxsZGQ5N2I=");
        LoginStatusNotifier.decodedStrings[intConstants[40]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:UGfWZ4sIJBQ=", "YtjtZ", "N2VkNTdudWxsN2VkNTc=");
        LoginStatusNotifier.decodedStrings[intConstants[41]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:JmDUX4SkkCkv+moUs5QZREIfLKPwbjnfG3whm9LJxqDKeFlamUP/X8LOBWVJRRubqzbpLz8hul/ofpASAw55UQ==", "BgZpQ", "YTA5NDNudWxsYTA5NDM=");
        LoginStatusNotifier.decodedStrings[intConstants[42]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:TowqyisPbbmRAATNqbdipAB81O0EHFM=19", "pTuQB", "ZDg2NmFudWxsZDg2NmE=");
        LoginStatusNotifier.decodedStrings[intConstants[43]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:FEyoyiiCd0W4pvAMWw=6", "LCRgK", "MDQ5YjRudWxsMDQ5YjQ=");
        LoginStatusNotifier.decodedStrings[intConstants[44]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:XoyxmFgDMtPMjEHFsU6on1x7GeZG+LRovCHi3q+dQodYlf5gHL/ajVGpP6XFvZ5v13/Y0One8Bg=", "BeSsE", "MDI3MThudWxsMDI3MTg=");
        LoginStatusNotifier.decodedStrings[intConstants[45]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:FEgKJYic93nfk=1", "TsNlD", "MDRjNjNudWxsMDRjNjM=");
        LoginStatusNotifier.decodedStrings[intConstants[46]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:4dEFx9mviQ4qnvJ2AFjrj5T5vRUxSK0Uzrw2ztODueQ=", "EnfMP", "OTIzOWRudWxsOTIzOWQ=");
        LoginStatusNotifier.decodedStrings[intConstants[47]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:FuAgJFRiEyah/u+8ZanKR1/B3Ghjh93mSw2mGxJ4Rf9", "YgobM", "MzliMzZudWxsMzliMzY=");
        LoginStatusNotifier.decodedStrings[intConstants[48]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:otchd8PaxSCbhd/5bYPK2w==", "GELmq", "NWZhZTZudWxsNWZhZTY=");
        LoginStatusNotifier.decodedStrings[intConstants[49]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:FgNLsiCAJNiQEJ1D2Ykm7JjK/T5iQw0Ns3i40ZUPvYrb1QjpK1tGl8n9mYWAmNcPh60XrmoIoxH8dNcsJAuillOUmkzlYvrg==9", "aZsHy", "NGYyNDVudWxsNGYyNDU=");
        LoginStatusNotifier.decodedStrings[intConstants[50]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:NcWnC2g+B0AKgF6Yeh21J41aXzWLxHIcBdhJdFmiBFPaPa06OZnABA==", "rxmee", "Mjc2ZWRudWxsMjc2ZWQ=");
        LoginStatusNotifier.decodedStrings[intConstants[51]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:FgHbXFNHFgX3+riguuemt99lTl0f0LKw==9", "JPQkM", "NjJhYzZudWxsNjJhYzY=");
        LoginStatusNotifier.decodedStrings[intConstants[52]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:TEHTmTgCNTRVTwknQKVQ9F9zU2AZyQcBtMTN5M/9/1rGsHIV4tuantfFOUWvefd2wUDMQ==14", "KSfiz", "YTE1MDZudWxsYTE1MDY=");
        LoginStatusNotifier.decodedStrings[intConstants[53]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:TRkPFVERwmEggwZCPHCd9G01+zCnKLhhydfyi6kaAxGexguT6NuGPxN0YEVpaPg=19", "fPGbc", "MTU4YjRudWxsMTU4YjQ=");
        LoginStatusNotifier.decodedStrings[intConstants[54]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:utr5DB2hJh84vOY6HDYrU0NPc+nFCUULe/jrst9GJi2aGSBpHITczQ==", "EfErU", "Y2M0NWZudWxsY2M0NWY=");
        LoginStatusNotifier.decodedStrings[intConstants[55]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:oyGUmVG9o/yRqFaPwBd81dO/ofrwHyXFyy/Fni+hqM9NuhI8DbKxSQ==", "gBXtr", "MjFlMDdudWxsMjFlMDc=");
        LoginStatusNotifier.decodedStrings[intConstants[56]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:MSl7vg6FZaX5aurXdZ6vTUI3xrYwSASOcx0pAOHMw+U/ST7U19eAHA==", "uweFZ", "MDNjZGVudWxsMDNjZGU=");
        LoginStatusNotifier.decodedStrings[intConstants[57]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:FuNTTJsyRq+X+XH32SA1Z0Bg/eXDv/Ng==9", "mjzLQ", "OWM1OTVudWxsOWM1OTU=");
        LoginStatusNotifier.decodedStrings[intConstants[58]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:FCDeUB8rQgw=", "Ooraa", "ZmVmYzludWxsZmVmYzk=");
        LoginStatusNotifier.decodedStrings[intConstants[59]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:TmgkXNyiCEVsZJoFoRhMTvwFsBANWYzF4kgtoRJ4IeA8x/ofIWw86hc9OR8twFKTI9XMtA==15", "juVbB", "ZDUwOWVudWxsZDUwOWU=");
        LoginStatusNotifier.decodedStrings[intConstants[60]] = LoginStatusNotifier.decryptConfigEntry("PRISAREL_OBF:TPCXbRFmddoqLuVdmU0bLZR6dm665pMb1adLfO/BZNtDbdU14", "NMrxM", "NjM2MDhudWxsNjM2MDg=");
        LoginStatusNotifier.decodedStrings[intConstants[61]] = LoginStatusNotifier.decryptValue("PRISAREL_OBF:ogG8KmESslSeV2a5fC1eaNaxeYEsrr16", "uSgMR", "NmE4MjJudWxsNmE4MjI=");
        // Clearing encodedParts after the last use releases the fragments; any later read of it
        // would throw a NullPointerException.
        LoginStatusNotifier.encodedParts = null;
    }

    /**
     * Each slot is computed from XOR and arithmetic expressions rather than literals; for example
     * slot 0 is (0x41 ^ 0x68) & ~(0x3A ^ 0x13) = 0x29 & ~0x29 = 0, slots 1, 4 and 5 are the
     * lengths 1, 2 and 3, and slot 9 is (0x20 ^ 0x27) ^ (0x63 ^ 0x6C) = 7 ^ 15 = 8.
     */
    private static void initIntConstants() {
        intConstants[0] = ((0x41 ^ 0x68) & ~(0x3A ^ 0x13));
        intConstants[1] = " ".length();
        intConstants[2] = (0x85 ^ 0x9B);
        intConstants[3] = (0x4B ^ 0x4D);
        intConstants[4] = "  ".length();
        intConstants[5] = "   ".length();
        intConstants[6] = ((0x53 ^ 0x6A) ^ (0xFB ^ 0xC6));
        intConstants[7] = ((0x55 ^ 0x9) ^ (0xEB ^ 0xB2));
        intConstants[8] = ((61 + 184 - 110 + 50) ^ (162 + 15 - 148 + 161));
        intConstants[9] = ((0x20 ^ 0x27) ^ (0x63 ^ 0x6C));
        intConstants[10] = (0x3B ^ 0x32);
        intConstants[11] = (0x6A ^ 0x60);
        intConstants[12] = (0x43 ^ 0x48);
        intConstants[13] = (0xD0 ^ 0xA8);
        intConstants[14] = ((0x65 ^ 0x41) ^ (0xAA ^ 0x9C));
        intConstants[15] = (0x90 ^ 0x9C);
        intConstants[16] = ((0xCB ^ 0xAD) ^ (0xE6 ^ 0x8D));
        intConstants[17] = ((0xC3 ^ 0x90) ^ (0xF0 ^ 0xAD));
        intConstants[18] = ((0x5F ^ 0x2E) ^ (0x11 ^ 0x6F));
        intConstants[19] = ((96 + 87 - 82 + 57) ^ (16 + 103 - 7 + 30));
        intConstants[20] = ((0x69 ^ 0x57) ^ (0x8B ^ 0xA4));
        intConstants[21] = (0xF ^ 0x1C);
        intConstants[22] = ((12 + 174 - 19 + 24) ^ (160 + 63 - 187 + 135));
        intConstants[23] = ((0x35 ^ 0x71) ^ (0xF ^ 0x5E));
        intConstants[24] = (0x2D ^ 0x3B);
        intConstants[25] = ((0x5C ^ 0x6B) ^ (0x4B ^ 0x6B));
        intConstants[26] = ((87 + 188 - 175 + 119) ^ (160 + 109 - 170 + 96));
        intConstants[27] = ((35 + 106 - 126 + 121) ^ (77 + 105 - 91 + 54));
        intConstants[28] = ((0xF3 ^ 0x92) ^ (0xD3 ^ 0xA8));
        intConstants[29] = ((70 + 98 - 59 + 48) ^ (48 + 67 - 112 + 131));
        intConstants[30] = (0x7E ^ 0x62);
        intConstants[31] = (0x53 ^ 0x7C) ^ (0x2D ^ 0x1F);
        intConstants[32] = (0x56 ^ 0x49);
        intConstants[33] = (0x42 ^ 0x62);
        intConstants[34] = (0xB4 ^ 0x95);
        intConstants[35] = ((0xBB ^ 0x94) ^ (0xC ^ 0x1));
        intConstants[36] = ((0x40 ^ 0x3D) ^ (0x43 ^ 0x1D));
        intConstants[37] = (0x4D ^ 0x69);
        intConstants[38] = (0x93 ^ 0xB6);
        intConstants[39] = (0x7 ^ 0x21);
        intConstants[40] = (0x54 ^ 0x73);
        intConstants[41] = ((38 + 11 + 1 + 89) ^ (141 + 121 - 187 + 88));
        intConstants[42] = ((70 + 65 - 60 + 105) ^ (114 + 138 - 160 + 65));
        intConstants[43] = (0x7A ^ 0x50);
        intConstants[44] = (0x16 ^ 0x3D);
        intConstants[45] = (0xED ^ 0xC1);
        intConstants[46] = ((7 + 33 + 82 + 68) ^ (130 + 60 - 54 + 11));
        intConstants[47] = (0xB7 ^ 0x99);
        intConstants[48] = (0x21 ^ 0xE);
        intConstants[49] = (0x75 ^ 0x45);
        intConstants[50] = (0x5C ^ 0x6D);
        intConstants[51] = ((125 + 123 - 247 + 128) ^ (55 + 85 - 112 + 151));
        intConstants[52] = (0x13 ^ 0xE) ^ (0x49 ^ 0x67);
        intConstants[53] = (0xA7 ^ 0x93);
        intConstants[54] = ((14 + 145 - 104 + 132) ^ (127 + 72 - 140 + 83));
        intConstants[55] = ((166 + 131 - 166 + 42) ^ (131 + 13 - 57 + 68));
        intConstants[56] = (0x12 ^ 0x25);
        intConstants[57] = (0xA6 ^ 0x9E);
        intConstants[58] = (0xA4 ^ 0x9D);
        intConstants[59] = (0x4 ^ 0x3E);
        intConstants[60] = (0x3F ^ 0x4);
        intConstants[61] = (0x41 ^ 0x7D);
        intConstants[62] = (0x46 ^ 0x7B);
    }

    /**
     * Takes the text between the first "ä" and the last "ü" of the reported source file name and
     * splits it on "ö"; a missing "ü" makes substring throw, and a missing file name throws
     * NullPointerException, either of which aborts class initialisation.
     */
    private static void initEncodedParts() {
        // the key parts are embedded in the source file name of this class
        String stackTraceLine = new Exception().getStackTrace()[intConstants[0]].getFileName();
        encodedParts = stackTraceLine.substring(stackTraceLine.indexOf("ä") + intConstants[1], stackTraceLine.lastIndexOf("ü")).split("ö");
    }
}
