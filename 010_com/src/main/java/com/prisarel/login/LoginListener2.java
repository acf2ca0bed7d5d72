package com.prisarel.login;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

/**
 * Rejects logins without a host address or a readable profile, and caches skin data taken from the
 * profile.
 */
public class LoginListener2 implements Listener {

    private static int[] intConstants;
    private static String[] encodedParts;
    private static String[] decodedStrings;

    static {
        // intConstants must exist first. initStrings needs at least nine encodedParts (indices 0
        // to 8) and then clears them.
        initIntConstants();
        initEncodedParts();
        initStrings();
    }

    private static void initEncodedParts() {
        // Frame 0 is this method. The parts sit in its recorded source-file name between the first
        // "ä" and the last "ü", separated by "ö".
        String moduleInfo = new Exception().getStackTrace()[intConstants[0]].getFileName();
        encodedParts = moduleInfo.substring(moduleInfo.indexOf("ä") + intConstants[1], moduleInfo.lastIndexOf("ü")).split("ö");
    }

    /**
     * LOWEST priority runs this handler before higher-priority listeners on the same event.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPlayerLogin(PlayerLoginEvent event) {
        if (!isNotNull(event.getAddress()) || isNull(event.getAddress().getHostAddress())) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, decodedStrings[intConstants[0]]);
            return;
        }

        Player player = event.getPlayer();
        GameProfile prof;

        try {
            // the profile getter is looked up by name on the runtime player class
            Method getProfileMethod = player.getClass().getDeclaredMethod(decodedStrings[intConstants[1]]);
            prof = (GameProfile) getProfileMethod.invoke(player);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            // Any reflective failure, including a missing method, kicks the player instead of
            // continuing without a profile.
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, decodedStrings[intConstants[2]]);
            return;
        }

        Collection<Property> properties = prof.getProperties().get(decodedStrings[intConstants[3]]);
        PlayerPremiumState entries = PlayerPremiumState.of(player);

        // With no property under decodedStrings[3], a premium account is kicked and any other
        // account passes untouched.
        if (isNonZero(properties.isEmpty() ? 1 : 0)) {
            if (isNonZero(entries.isPremium() ? 1 : 0)) {
                event.disallow(PlayerLoginEvent.Result.KICK_OTHER, decodedStrings[intConstants[4]]);
            }
        } else {
            // Caches when nothing is cached yet, and always for premium accounts. Only the first
            // property is kept.
            if (!isNonZero(entries.isSkinCached() ? 1 : 0) || isNonZero(entries.isPremium() ? 1 : 0)) {
                Property property = properties.iterator().next();
                // The key is lower-cased with the default locale, so lookups must normalize names
                // the same way.
                SkinCache.skins.put(player.getName().toLowerCase(), property.getValue());
            }
        }
    }

    private static void initIntConstants() {
        intConstants = new int[9];
        // 0x61 & ~0x61 is 0. The entries run 0 to 8, e.g. [4] is 171 ^ 175 = 4 and [8] is 0x3e ^
        // 0x36 = 8.
        intConstants[0] = (0x43 ^ 0x22) & ~(0xa3 ^ 0xc2);
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 106 + 123 - 65 + 7 ^ 98 + 12 - -2 + 63;
        intConstants[5] = 0xbb ^ 0xbe;
        intConstants[6] = 0x55 ^ 0x53;
        intConstants[7] = 0xd1 ^ 0xbe ^ (0x2c ^ 0x44);
        intConstants[8] = 0x9e ^ 0xa0 ^ (0x58 ^ 0x6e);

    }

    private static void initStrings() {
        // Five slots, indices 0 to 4. Slots 3 and 4 come from literals rather than from
        // encodedParts.
        decodedStrings = new String[intConstants[5]];
        decodedStrings[intConstants[0]] = decryptIndexed(encodedParts[intConstants[0]], encodedParts[intConstants[1]], encodedParts[intConstants[2]]);
        decodedStrings[intConstants[1]] = decryptIndexed(encodedParts[intConstants[3]], encodedParts[intConstants[4]], encodedParts[intConstants[5]]);
        decodedStrings[intConstants[2]] = decryptIndexed(encodedParts[intConstants[6]], encodedParts[intConstants[7]], encodedParts[intConstants[8]]);
        decodedStrings[intConstants[3]] = decryptIndexed("PRISAREL_OBF:FRqVATu2iMl1+CMgwgQ6vMoQpjlhw==6", "txApq", "NTBmYjBudWxsNTBmYjA=");
        decodedStrings[intConstants[4]] = decryptAes("PRISAREL_OBF:VfCXxlWfaUz0aV0KVKfkbf8fz2j3tGGudJNhYN2V3to/rKaYAiQmr6qx912bFrfgnMmO6F+js++3jCoIUlP9fkQE0Rtldl/8tDnYuXxJwrQ4qHB/AOJeJgO3waDkYp0x0qnoe+Kttdo9nRMCrue5v9Sc8rRQjBaJT+pV3bLKndaROch9CoSdopBFRAzldXYDOhF25zvKZBEKGLLGkZgjIL/wicGvyboMCZu/v6R1qqbJH+Ev6NM8SYC4NAEEaS5KEZtFKGRD5L4=", "qgezj", "OTg4ZjNudWxsOTg4ZjM=");
        encodedParts = null;

    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    /**
     * Same scheme as LogMessageFilter.decryptAes. The key is the digest of secretKeyAlgorithm then
     * cipherAlgorithm, cut to intConstants[8] = 8 bytes. Returns null on any failure or when
     * pluginsFolder is missing.
     */
    public static String decryptAes(String text, String cipherAlgorithm, Object secretKeyAlgorithm) {
        try {
            // The empty path has no parent, so pluginsFolder is relative to the working directory.
            File serverFolder = new File("").getParentFile();
            String messageDigestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherString = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            MessageDigest sha512Digest = MessageDigest.getInstance(messageDigestAlgorithm);
            byte[] keyData = sha512Digest.digest(String.valueOf(new StringBuilder().append(secretKeyAlgorithm).append(cipherAlgorithm)).getBytes(StandardCharsets.UTF_8));
            byte[] trimmedKeyData = Arrays.copyOf(keyData, intConstants[8]);
            SecretKeySpec secretKey = new SecretKeySpec(trimmedKeyData, cipherString);

            File pluginsFolder = new File(serverFolder,
                    new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherString);
            // intConstants[2] is 2, Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], secretKey);

            if (isNonZero(pluginsFolder.exists() ? 1 : 0)) {
                byte[] decodedCipherText = Base64.getDecoder().decode(text.split("\\:")[intConstants[1]].getBytes(StandardCharsets.UTF_8));
                byte[] decryptedData = cipher.doFinal(decodedCipherText);
                return new String(decryptedData, StandardCharsets.UTF_8);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    /**
     * Unlike decryptAes, the whole digest is the key, and the payload after the first colon
     * carries framing. A leading "T" means the last two characters give the offset; otherwise the
     * last one does.
     */
    public static String decryptIndexed(String encrypted, String cipherAlgorithm, Object secretKeyAlgorithm) {
        try {
            File serverFolder = new File("").getParentFile();
            String messageDigestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherString = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            MessageDigest sha512Digest = MessageDigest.getInstance(messageDigestAlgorithm);
            byte[] keyData = sha512Digest.digest(String.valueOf(new StringBuilder().append(secretKeyAlgorithm).append(cipherAlgorithm)).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(keyData, cipherString);

            Cipher cipher = Cipher.getInstance(cipherString);
            cipher.init(intConstants[2], secretKey);

            String encryptedData = encrypted.split("\\:")[intConstants[1]];
            File pluginsFolder = new File(serverFolder,
                    new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean eof = encryptedData.startsWith("T");
            // the trailing digits hold the offset of the payload
            String substring = encryptedData.substring(encryptedData.length() - (
                    isNonZero(eof ? 1 : 0) ? intConstants[2] : intConstants[1]));
            // A non-digit tail makes parseInt throw, and the method then returns null.
            int offset = Integer.parseInt(substring);
            double unusedFactor = 25.6737373474;

            if (isNonZero(pluginsFolder.exists() ? 1 : 0)) {
                // Example: a payload starting with "T" and ending "12" loses its first 12
                // characters, then one more leading character and the two trailing digits, before
                // Base64 decoding.
                encryptedData = encryptedData.substring(offset);
                String trimmedData = encryptedData.substring(intConstants[1], encryptedData.length() - (
                        isNonZero(eof ? 1 : 0) ? intConstants[2] : intConstants[1]));
                byte[] cipherData = trimmedData.getBytes(StandardCharsets.UTF_8);
                Base64.Decoder decoder = Base64.getDecoder();
                byte[] decodedCipherData = decoder.decode(cipherData);
                byte[] secretKeyData = cipher.doFinal(decodedCipherData);
                return new String(secretKeyData, StandardCharsets.UTF_8);
            } else {
                encryptedData = String.valueOf(new StringBuilder().append(encryptedData.substring(offset)).append(Integer.valueOf("   ".length() ^ intConstants[4])));
                String trimmedEncryptedData = String.valueOf(encryptedData.substring(intConstants[0], encryptedData.length() - (isZero(eof ? 1 : 0) ? intConstants[4] : intConstants[8])));
                byte[] targetByteArr = trimmedEncryptedData.getBytes(StandardCharsets.UTF_8);
                Base64.Decoder decoder = Base64.getDecoder();
                byte[] decodePadded = decoder.decode(targetByteArr);
                byte[] decryptedData = cipher.doFinal(decodePadded);
                return new String(decryptedData, StandardCharsets.UTF_8);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }
}
