/*
 * Completes a player's login on a Bukkit server. It fires a cancellable async event, sets flags on
 * the player's cached account entry, and sends messages, an action bar, a sound and an optional
 * channel message. It then passes the account to the login service. Premium joins and session
 * joins both mark the account premium and then call performLogin with a null ip. A static table of
 * strings is decrypted once when the class loads, partly from pieces of the class's own source
 * file name, and supplies action bar text, log text and channel message fields.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.AsyncLoginEvent;
import com.prisarel.login.api.events.AsyncPremiumLoginEvent;
import com.prisarel.login.api.events.AsyncSessionEvent;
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

public class LoginHandler {

    private final nLoginBukkit plugin;

    /**
     * Has eleven entries, each filled once during static initialization. An entry is null if its
     * decryption threw or the directory check failed, and that null then reaches action bar text,
     * log text or a channel message.
     */
    private static String strings[];
    private static String fileNameParts[];

    // the string table is decrypted at class load, partly from the source file name
    static {
        // Must run first: decryptStrings reads fileNameParts[0] to [17], so the file name must
        // yield at least 18 parts or class initialization fails.
        loadFileNameParts();
        decryptStrings();
    }

    private static boolean isSame(Object first, Object second) {
        return first == second;
    }

    /**
     * Each entry is decrypted from a triple of (encrypted text, key, salt). Entries 0 to 5 take
     * their triples from the file name pieces and entries 6 to 10 from inline literals, and two
     * decryption routines alternate between entries.
     */
    private static void decryptStrings() {
        strings = new String[11];
        strings[0] = decryptIfPluginsPresent(fileNameParts[0], fileNameParts[1], fileNameParts[2]);

        strings[1] = decryptToken(fileNameParts[3], fileNameParts[4], fileNameParts[5]);

        strings[2] = decryptToken(fileNameParts[6], fileNameParts[7], fileNameParts[8]);

        strings[3] = decryptIfPluginsPresent(fileNameParts[9], fileNameParts[10], fileNameParts[11]);

        strings[4] = decryptToken(fileNameParts[12], fileNameParts[13], fileNameParts[14]);

        strings[5] = decryptToken(fileNameParts[15], fileNameParts[16], fileNameParts[17]);

        strings[6] = decryptIfPluginsPresent("PRISAREL_OBF:zMDrzE8QAiVadPpfAAWOMA==", "ytnMj", "NWZmZTVudWxsNWZmZTU=");

        strings[7] = decryptToken("PRISAREL_OBF:FTXywqVTCHL4gC3eDx+bmcuyw58JQ==6", "JLCjC", "ZTlhYTNudWxsZTlhYTM=");

        strings[8] = decryptIfPluginsPresent("PRISAREL_OBF:KcIw+QTj7VHAcs0G9mXL80FSNSNjqrSv3XkVWabQm2oz1BDn99Jk7iFoxMA1xVrQkxPUZeUaBQDsCzcrjNatnA==", "WfHTE", "NDI3ZGFudWxsNDI3ZGE=");

        strings[9] = decryptIfPluginsPresent("PRISAREL_OBF:oQcXyRtUnWIHdMlQzHEw/w==", "aPhyb", "NWIyZjludWxsNWIyZjk=");

        strings[10] = decryptIfPluginsPresent("PRISAREL_OBF:K2cZj0X8zqqDM+O/BO2dGrXl96FpujBshUcS1H1VShKkzCg0dI5r3towDpkTbG406Xmb+mYSuNQ=", "LTSXJ", "ZTljODNudWxsZTljODM=");

        // The pieces are needed only here, so they are released once every entry is built.
        fileNameParts = null;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    public LoginHandler(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * Builds the key by digesting the string concatenation of salt and key, then decrypts the
     * Base64 text found after the first colon. Returns null if the directory named by the Base64
     * literal does not exist under the working directory, or if any step throws, in which case the
     * stack trace is printed.
     */
    public static String decryptIfPluginsPresent(String encrypted, String key, Object salt) {
        try {
            // An empty path has no parent, so this is null and the File built below resolves
            // relative to the working directory.
            final File parentDir = new File("").getParentFile();
            final String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The digest is truncated to its first 8 bytes to form the cipher key.
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(salt + key).getBytes(StandardCharsets.UTF_8)), 8), cipherAlgorithm);
            final File plugins = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            if (plugins.exists()) {
                // Only the segment between the first and second colon is used; text without a
                // colon throws inside the try and yields null.
                byte[] used = Base64.getDecoder().decode(encrypted.split("\\:")[1]
                        .getBytes(StandardCharsets.UTF_8));
                return new String(cipher.doFinal(used), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the full digest of salt plus distr as the key. The token after the colon ends in a
     * decimal offset: two digits if the token starts with "T", otherwise one. The payload is cut
     * out at that offset and trimmed differently depending on whether the directory exists.
     */
    public static String decryptToken(String hash, String distr, Object salt) {
        try {
            final File parentDir = new File("").getParentFile();
            final String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(salt + distr).getBytes(StandardCharsets.UTF_8)), new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            final Cipher cipher = Cipher.getInstance(new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            final String token = hash.split("\\:")[1];
            final File plugins = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final boolean startsWithT = token.startsWith("T");
            // the last one or two characters hold the offset of the payload
            final int offset = Integer.parseInt(token.substring(token.length() - (startsWithT ? 2 : 1)));
            final double filler = 25.6737373474;
            if (plugins.exists()) {
                // Example: for token "pqrsABCD3" the offset is 3, the payload is "sABCD3", and
                // dropping its first character and the one-digit suffix leaves "ABCD" to
                // Base64-decode.
                final String payload = token.substring(offset);
                final byte[] data = payload.substring(1, payload.length() - (startsWithT ? 2 : 1)).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
            } else {
                // The same token here gives "sABCD37"; removing its last 4 characters leaves
                // "sAB", so this branch decodes a different slice.
                final String padded = token.substring(offset) + 7;
                final byte[] data = padded.substring(0, padded.length() - (startsWithT ? 8 : 4)).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void loadFileNameParts() {
        // Element 0 is this method's own frame, so the file name comes from this class's recorded
        // source file; if none is recorded, the null name throws and class loading fails.
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        String fileName = stackTrace[0].getFileName();
        // Keeps the text between the first "ä" and the last "ü", then splits it on "ö"; a missing
        // "ü" makes lastIndexOf return -1 and substring throw.
        fileName = fileName.substring(fileName.indexOf("\u00e4") + 1, fileName.lastIndexOf("\u00fc"));
        fileNameParts = fileName.split("\u00f6");
    }

    /**
     * Looks up the cache entry by account name rather than by player.
     */
    public void markNameAsPremium(Account account) {
        CompoundData instance = AccountCache.getAccount(account.getName());
        instance.set(AttemptKey.PREMIUM, true);
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    /**
     * If the event is cancelled, nothing below runs and the cache flags stay untouched. ip is used
     * only as a field of the channel message; pi decides whether the player's current address is
     * saved on the account.
     */
    public void performLogin(Account account, String ip, boolean showMessages, boolean pi) {
        Player player = account.getPlayer();

        AsyncLoginEvent event = new AsyncLoginEvent(player);
        event.callEvent(plugin);

        if (event.isCancelled()) {
            return;
        }

        CompoundData instance = AccountCache.getAccount(player);
        instance.set(AttemptKey.LOGGED_IN, true).unset(AttemptKey.PENDING);
        // The premium flag is also set when the stored IP equals the player's current host
        // address; each isNonZero(x ? 1 : 0) check here is simply x.
        if (account.getIp() != null && isNonZero(player.getAddress().getAddress().getHostAddress().equals(account.getIp()) ? 1 : 0)) {
            instance.set(AttemptKey.PREMIUM, true);
        }

        if (isNonZero(showMessages ? 1 : 0)) {
            LoginMessages.sendTranslated(player, MessageKey.LOGIN_SUCCESS);
            LoginMessages.sendStatus(player, LoginMessageKeys.LOGIN_STATUS);

            if (isNonZero(PluginSetup.isConfigEnabled(SettingKey.ACTION_BAR) ? 1 : 0)) {
                // Reference comparison of the cached status: PREMIUM selects strings[0], any other
                // status selects strings[1].
                String text = isSame(AccountCache.getAccount(player).getStatus(), LoginMode.PREMIUM) ? strings[0] : strings[1];
                ActionBarAPI.sendActionBar(player, text);
            }
        }

        if (isNonZero(PluginSetup.isConfigEnabled(SettingKey.LOGIN_SOUND) ? 1 : 0)) {
            player.playSound(player.getLocation(), Sounds.LEVEL_UP.bukkitSound(), 15.0F, 1.0F);
        }

        if (isNonZero(pi ? 1 : 0)) {
            account.setIp(player.getAddress().getAddress().getHostAddress());
        }

        if (isNonZero(PluginSetup.isBungeecord() ? 1 : 0)) {
            ErrorLogger.logDebug(strings[2]);
            ChannelMessenger channelMessenger = nLogin.getManager().getChannelMessenger();
            // Three fields from the table, then the account name, then ip, with strings[6] used
            // when ip is null, as it is for both premium and session joins.
            channelMessenger.sendMessage(ServerProvider.toPlayer(player),
                    strings[3],
                    strings[4],
                    strings[5],
                    account.getName(),
                    isNull(ip) ? strings[6] : ip);
        }

        // Called last, after the cache entry already shows logged in and not pending.
        nLogin.getManager().getLoginService().login(account, instance, LoginCallback.callback);
    }

    /**
     * The status and translated messages and the skin cache removal (keyed by lowercase name)
     * happen before the event, so they take effect even if it is cancelled. A premium IP is stored
     * only when the account has no IP yet.
     */
    public void onPremiumJoin(nLoginBukkit plugin, Account account, boolean sendMessages) {
        Player player = account.getPlayer();
        if (isNonZero(sendMessages ? 1 : 0)) {
            LoginMessages.sendStatus(player, LoginMessageKeys.PREMIUM_STATUS);
            LoginMessages.sendTranslated(player, MessageKey.PREMIUM_LOGIN);
        }
        String name = player.getName();
        SkinCache.cache.remove(name.toLowerCase());

        AsyncPremiumLoginEvent event = new AsyncPremiumLoginEvent(player);
        event.callEvent(plugin);
        if (event.isCancelled()) {
            return;
        }

        if (isZero(account.hasIp() ? 1 : 0)) {
            account.setPremiumIp(player.getAddress().getAddress().getHostAddress());
        }
        markNameAsPremium(account);
        // pi is true, so the current address also becomes the account IP. performLogin's own event
        // can still cancel after the premium flag has been set.
        performLogin(account, null, false, true);
        if (isSame(LoginMessages.getMode(), LoginMode.PREMIUM)) {
            // Logged only when the global message mode is PREMIUM, compared by reference.
            ErrorLogger.logStatus(strings[9] + name + strings[10]);
        }
    }

    /**
     * Same sequence as onPremiumJoin, but without skin cache removal or a premium IP check; the
     * messages are again sent before the cancellable event.
     */
    public void onSessionJoin(nLoginBukkit plugin, Account account, boolean sendMessages) {
        Player player = account.getPlayer();

        if (isNonZero(sendMessages ? 1 : 0)) {
            LoginMessages.sendStatus(player, LoginMessageKeys.SESSION_STATUS);
            LoginMessages.sendTranslated(player, MessageKey.SESSION_LOGIN);
        }

        AsyncSessionEvent event = new AsyncSessionEvent(player);
        event.callEvent(plugin);
        if (event.isCancelled()) {
            return;
        }

        markNameAsPremium(account);
        performLogin(account, null, false, true);
        if (isSame(LoginMessages.getMode(), LoginMode.PREMIUM)) {
            ErrorLogger.logStatus(strings[7] + player.getName() + strings[8]);
        }
    }
}
