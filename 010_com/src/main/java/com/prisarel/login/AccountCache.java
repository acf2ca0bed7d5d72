/*
 * Keeps per-player account records in memory, keyed by lower-cased username, and remembers which
 * names have already passed the verification check. getAccount loads a SecureConfig on first use
 * and returns the same instance afterwards; isVerifiedName reads the REGISTERED and VERIFIED flags
 * from that record, plus plugin settings, and stores a positive answer in verifiedNames so later
 * checks skip the lookup. removeAccount clears the record, the verified name and the matching
 * SkinCache entry together. The static initializer must run its steps in order: the index table
 * first, then the fragments, then the messages built from both.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AccountCache {

    /**
     * Built with no expiry or size limit, so an entry stays until it is invalidated or evicted.
     */
    private static final Cache<String, SecureConfig> accountCache;
    /**
     * Holds lower-cased names only. A name added here is treated as verified until removeAccount
     * removes it.
     */
    static Set<String> verifiedNames;

    /**
     * Nine texts, passed as the first argument of each NullChecks.checkNotNull call below and used
     * in the wrap message of getAccount.
     */
    private static String[] messages;
    private static String[] fragments;
    /**
     * Index table used in place of literal numbers. Slots that are not assigned stay 0. For
     * example, intConstants[18] is 9, which sizes messages, and intConstants[1] != 0 evaluates to
     * true.
     */
    private static int[] intConstants;

    public static final String keyPrefix;
    public static final Cache<String, Long> throttleCache;

    /**
     * Wrappers for null and zero tests, used by the checks below.
     */
    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static void initIntConstants() {
        intConstants = new int[35];
        intConstants[0] = 0;
        intConstants[1] = 1;
        intConstants[2] = 2;
        intConstants[3] = 3;
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 8;
        intConstants[9] = 16;
        intConstants[18] = 9;
        intConstants[20] = 10;
        intConstants[22] = 11;
        intConstants[24] = 12;
        intConstants[26] = 13;
        intConstants[28] = 14;
        intConstants[30] = 15;
        intConstants[32] = 17;
        intConstants[33] = 18;
        intConstants[34] = 19;
    }

    /**
     * Needs loadFragments to have run first, because slots 0 to 5 read three fragments each. Slot
     * 6 goes through decryptConfigValue, and slots 7 and 8 use literal arguments. Any slot whose
     * decryption fails holds null.
     */
    private static void initMessages() {
        messages = new String[intConstants[18]];
        messages[intConstants[0]] = decryptMessage(fragments[intConstants[0]], fragments[intConstants[1]], fragments[intConstants[2]]);
        messages[intConstants[1]] = decryptMessage(fragments[intConstants[3]], fragments[intConstants[4]], fragments[intConstants[5]]);
        messages[intConstants[2]] = decryptMessage(fragments[intConstants[6]], fragments[intConstants[7]], fragments[intConstants[8]]);
        messages[intConstants[3]] = decryptMessage(fragments[intConstants[18]], fragments[intConstants[20]], fragments[intConstants[22]]);
        messages[intConstants[4]] = decryptMessage(fragments[intConstants[24]], fragments[intConstants[26]], fragments[intConstants[28]]);
        messages[intConstants[5]] = decryptMessage(fragments[intConstants[30]], fragments[intConstants[9]], fragments[intConstants[32]]);
        messages[intConstants[6]] = decryptConfigValue(fragments[intConstants[33]], fragments[intConstants[34]], "ZDZiMWFudWxsZDZiMWE=");
        messages[intConstants[7]] = decryptMessage("PRISAREL_OBF:AfzQIDXvU2uLvyAN+RgrawCQNRgo+IV6", "aOLuB", "ODZiMWRudWxsODZiMWQ=");
        messages[intConstants[8]] = decryptMessage("PRISAREL_OBF:0DXO+rX60aWIRv99SIWhoBxuN/SwcUYr", "FCOkn", "NjY5ODdudWxsNjY5ODc=");
        // The split pieces are no longer needed once every message is built.
        fragments = null;
    }

    // The encoded fragments are stored in this class's source file name.
    private static void loadFragments() {
        // Frame 0 is this method, so the name read is this class's source file. The text between
        // the first ä and the last ü is split on ö.
        String s = new Exception().getStackTrace()[intConstants[0]].getFileName();
        fragments = s.substring(s.indexOf("\u00e4") + intConstants[1], s.lastIndexOf("\u00fc")).split("\u00f6");
    }

    /**
     * Derives the key by digesting seed concatenated with password, then decrypts the part of
     * value after the first colon. Any exception is printed and null is returned.
     */
    public static String decryptConfigValue(String value, String password, Object seed) {
        try {
            // An empty path has no parent, so this is null and the File built from it below is
            // relative to the working directory.
            final File gameDirectory = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(UTF_8)), UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(UTF_8)), UTF_8);
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest((seed + password).getBytes(UTF_8)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            String encryptedValue = value.split("\\:")[intConstants[1]];
            final File pluginsDirectory = new File(gameDirectory, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean tagged = encryptedValue.startsWith("T");
            // the trailing digits give the offset of the payload
            int suffixStart = encryptedValue.length() - (isNonZero(tagged ? 1 : 0) ? intConstants[2] : intConstants[1]);
            // For an untagged value ending in 3, the suffix is one character long, so offset is 3
            // and the payload starts at index 3.
            int offset = Integer.parseInt(encryptedValue.substring(suffixStart));
            if (isNonZero(pluginsDirectory.exists() ? 1 : 0)) {
                // Drops the first character and the one or two trailing digits before Base64
                // decoding.
                String encryptedString = encryptedValue.substring(offset);
                byte[] encryptedBytes = encryptedString.substring(intConstants[1], encryptedString.length() - (isNonZero(tagged ? 1 : 0) ? intConstants[2] : intConstants[1])).getBytes(UTF_8);
                byte[] decoded = Base64.getDecoder().decode(encryptedBytes);
                return new String(cipher.doFinal(decoded), UTF_8);
            } else {
                // Appends 7, which is 3 XOR 4, and then cuts four characters from the end, or
                // eight when tagged.
                String padded = encryptedValue.substring(offset) + (intConstants[3] ^ intConstants[4]);
                byte[] encryptedBytes = padded.substring(intConstants[0], padded.length() - (isZero(tagged ? 1 : 0) ? intConstants[4] : intConstants[8])).getBytes(UTF_8);
                byte[] decoded = Base64.getDecoder().decode(encryptedBytes);
                return new String(cipher.doFinal(decoded), UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the first 8 bytes of the digest of seed plus password as the key. Returns null when the
     * directory checked below does not exist or when decryption throws.
     */
    public static String decryptMessage(String value, String password, Object seed) {
        try {
            final File gameDirectory = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(UTF_8)), UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(UTF_8)), UTF_8);
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest((seed + password).getBytes(UTF_8)), intConstants[8]), cipherAlgorithm);
            final File pluginsDirectory = new File(gameDirectory, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            if (isNonZero(pluginsDirectory.exists() ? 1 : 0)) {
                return new String(cipher.doFinal(Base64.getDecoder().decode(value.split("\\:")[intConstants[1]].getBytes(UTF_8))), UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    public static boolean isVerified(TimedMessageSender player) {
        return isVerifiedName(player.getName());
    }

    public static boolean isPlayerVerified(Player player) {
        return isVerifiedName(player.getName());
    }

    /**
     * Only drops the cached record. The name stays in verifiedNames.
     */
    public static void invalidateAccount(String username) {
        NullChecks.checkNotNull(messages[intConstants[7]], username);
        accountCache.invalidate(username.toLowerCase());
    }

    public static SecureConfig getAccount(String username) {
        NullChecks.checkNotNull(messages[intConstants[1]], username);
        try {
            // The cache key is lower case, but the loader builds the record with the name as
            // given, so the first caller's spelling is the one used.
            return accountCache.get(username.toLowerCase(), () -> new SecureConfig(username));
        } catch (ExecutionException e) {
            // The loader's failure is kept as the cause. The message places the username between
            // two stored texts.
            throw new RuntimeException(messages[intConstants[2]] + username + messages[intConstants[3]], e);
        }
    }

    public static SecureConfig getAccount(Player player) {
        NullChecks.checkNotNull(messages[intConstants[5]], player);
        return getAccount(player.getName());
    }

    public static SecureConfig getAccount(TimedMessageSender player) {
        NullChecks.checkNotNull(messages[intConstants[4]], player);
        return getAccount(player.getName());
    }

    /**
     * Unlike getAccount, this only checks the cache and never loads a record.
     */
    public static boolean hasCachedAccount(String username) {
        NullChecks.checkNotNull(messages[intConstants[6]], username);
        return isNotNull(accountCache.getIfPresent(username.toLowerCase()));
    }

    public static boolean isVerifiedName(String username) {
        NullChecks.checkNotNull(messages[intConstants[8]], username);
        String lowerName = username.toLowerCase();
        // A name checked earlier returns true without touching its record.
        if (isNonZero(verifiedNames.contains(lowerName) ? 1 : 0)) {
            return intConstants[1] != 0;
        }
        // Loads the record, or creates one if absent, so a check on an unknown name leaves an
        // entry in accountCache.
        SecureConfig account = AccountCache.getAccount(lowerName);
        if (isZero(account.getBoolean(AttemptKey.REGISTERED) ? 1 : 0)) {
            // Unregistered names return false and are not remembered, so the next call checks
            // again.
            return intConstants[0] != 0;
        } else if (isZero(account.getBoolean(AttemptKey.VERIFIED) ? 1 : 0)) {
            boolean verification2FA = PluginSetup.isConfigEnabled(SettingKey.TWO_FACTOR_VERIFICATION);
            boolean verificationBungeeCord = PluginSetup.isConfigEnabled(SettingKey.BUNGEECORD_VERIFICATION) || PluginSetup.isConfigEnabled(SettingKey.BUNGEECORD_FORCE_VERIFICATION);
            if (verification2FA || verificationBungeeCord) {
                CachedAccount cachedAccount = account.getCachedEntry();
                // When a 2FA or BungeeCord option is on, a registered but unverified account
                // counts as unverified if its cached entry holds a hash, a salt or a recovery
                // token.
                if (!isNull(cachedAccount.getHash()) || !isNull(cachedAccount.getSalt()) || isNotNull(cachedAccount.getRecoveryToken())) {
                    return intConstants[0] != 0;
                }
            }
        }

        // Reached for verified accounts, and for unverified ones when none of the conditions above
        // apply.
        verifiedNames.add(lowerName);
        return intConstants[1] != 0;
    }

    public static void removeAccount(String username) {
        NullChecks.checkNotNull(messages[intConstants[0]], username);
        // getAccount creates a record if none is cached, so evict is always called on a non-null
        // instance.
        AccountCache.getAccount(username).evict();
        verifiedNames.remove(username.toLowerCase());
        SkinCache.entries.remove(username.toLowerCase());
    }

    public static Set<Map.Entry<String, SecureConfig>> getAccountEntries() {
        // Returns the cache's live map view, so it reflects later loads and invalidations.
        return accountCache.asMap().entrySet();
    }

    public static Set<String> getVerifiedNames() {
        // The internal set itself is returned, so changes made by callers change what
        // isVerifiedName sees.
        return verifiedNames;
    }

    static {
        initIntConstants();
        loadFragments();
        initMessages();
        keyPrefix = "KEY_PLACEHOLDER";
        // Entries expire two hours after they are written.
        throttleCache = CacheBuilder.newBuilder().expireAfterWrite(2L, TimeUnit.HOURS).build();
        accountCache = CacheBuilder.newBuilder().build();
        verifiedNames = new HashSet<>();
    }

}
