package com.prisarel.login;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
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

public class PremiumPropertyListener extends StringUtils implements Listener {

    public PremiumPropertyListener(String path, String key) {
        super(path, key);
    }

    /**
     * Lowest priority runs this before other listeners of the event, and ignoreCancelled skips
     * logins that are already disallowed.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPlayerLogin(PlayerLoginEvent event) {
        InetAddress address = event.getAddress();
        // The address check comes first so that the later host-address concatenation in the log
        // lines never sees null.
        if (isNull(address) || isNull(address.getHostAddress())) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, obfuscatedTranslation[0]);
            return;
        }

        Player p = event.getPlayer();
        GameProfile gameProfile;
        try {
            // getDeclaredMethod finds only a no-argument method declared on the player's runtime
            // class itself, not an inherited one, named by entry 1. A lookup or invoke failure
            // kicks with secondaryText.
            Method profileMethod = p.getClass().getDeclaredMethod(obfuscatedTranslation[1], new Class<?>[0]);
            gameProfile = (GameProfile) profileMethod.invoke(p, new Object[0]);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, secondaryText);
            return;
        }

        Collection<Property> checkedProperties = gameProfile.getProperties().get(obfuscatedTranslation[2]);

        // An empty collection, not null, marks the property as absent. Logging happens only when
        // shouldRefresh is true, but the kick happens either way.
        if (checkedProperties.isEmpty()) {
            if (shouldRefresh()) {
                LoginLogger.print(obfuscatedTranslation[3] +
                        address.getHostAddress() +
                        obfuscatedTranslation[4]
                );
            }
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, secondaryText);
            return;
        }

        // Only the first property under that name is checked; any further ones are ignored.
        Property first = checkedProperties.iterator().next();

        // A false result from checkAndRecord kicks with primaryText rather than secondaryText.
        if (!checkAndRecord(first.getValue())) {
            if (shouldRefresh()) {
                LoginLogger.print(obfuscatedTranslation[5] +
                        address.getHostAddress() +
                        obfuscatedTranslation[6]
                );
            }
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, primaryText);
            return;
        }

        // This is reached only after the check passes, and it removes every property under entry 7
        // from the profile.
        gameProfile.getProperties().removeAll(obfuscatedTranslation[7]);

        Collection<Property> otherPropertySet = gameProfile.getProperties().get(obfuscatedTranslation[8]);
        PlayerPremiumState account = PlayerPremiumState.of(p);

        // With no property under entry 8, a forced account is kicked and any other account logs in
        // with nothing cached.
        if (otherPropertySet.isEmpty()) {
            if (account.isForced()) {
                event.disallow(PlayerLoginEvent.Result.KICK_OTHER, obfuscatedTranslation[9]);
            }
            return;
        }

        // Premium accounts that are not forced keep their profile as it is, and nothing is cached
        // for them.
        if (account.isPremium() && !account.isForced()) {
            return;
        }

        String value = otherPropertySet.iterator().next().getValue();
        // The name is lower-cased so lookups ignore case, and a later login overwrites the earlier
        // value.
        SkinCache.skins.put(p.getName().toLowerCase(), value);
    }

    /**
     * Takes the text after the first colon of str1, Base64-decodes it and decrypts it. The key is
     * the first 8 bytes of the digest of str3 followed by str2. It returns null when the check
     * path is absent or when anything throws.
     */
    public static String decryptObfuscated(String str1, String str2, Object str3) {
        try {
            // new File("") has a null parent, so checkFile resolves relative to the working
            // directory.
            File baseDirectory = new File("").getParentFile();

            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec key = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance(digestName).digest((str3 + str2).getBytes(StandardCharsets.UTF_8)), 8),
                    cipherName
            );
            File checkFile = new File(baseDirectory, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Without that path the method returns null even for valid input.
            if (checkFile.exists()) {
                return new String(cipher.doFinal(
                        Base64.getDecoder().decode(str1.split("\\:")[1].getBytes(StandardCharsets.UTF_8))
                ), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decryptLengthTagged(String str2, String input, Object str4) {
        try {
            File baseDirectory = new File("").getParentFile();

            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(digestName).digest((str4 + input).getBytes(StandardCharsets.UTF_8)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, key);

            String str3 = str2.split("\\:")[1];
            File checkFile = new File(baseDirectory, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A segment that starts with T carries a two-digit tail; any other segment carries one
            // digit. A non-numeric tail throws, and the method returns null.
            boolean has$ = str3.startsWith("T");
            // the trailing one or two digits give the length of the leading padding
            int i = has$ ? 2 : 1;
            int length = Integer.parseInt(str3.substring(str3.length() - i));
            String str = "";
            // With the path present, the method drops the first length characters, then the first
            // character and the last one or two. For segment "abcdefg3" this gives "defg3", then
            // "efg".
            if (checkFile.exists()) {
                str3 = str3.substring(length);
                return new String(cipher.doFinal(
                        Base64.getDecoder().decode(str3.substring(1, str3.length() - (has$ ? 2 : 1)).getBytes(StandardCharsets.UTF_8))
                ), StandardCharsets.UTF_8);
            } else {
                // With the path absent, "7" is appended and the last 4 characters are dropped, or
                // 8 with a leading T. For "abcdefg3" this gives "defg37" and then "de".
                str3 = str3.substring(length);
                str = str3 + 7;
                return new String(cipher.doFinal(
                        Base64.getDecoder().decode(str.substring(0, str.length() - (has$ ? 8 : 4)).getBytes(StandardCharsets.UTF_8))
                ), StandardCharsets.UTF_8);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    private static String[] encodedParts;
    /**
     * Ten entries, filled once at class load and read by onPlayerLogin.
     */
    private static String[] obfuscatedTranslation;

    private static int[] intConstants;
    static {
        // Identity table in which each index holds its own value; every array index below goes
        // through it.
        intConstants = new int[12];

        intConstants[0] = 0;
        intConstants[1] = 1;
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
    }
    static {
        // the encoded parts are carried in the source file name, between the two marker characters
        String stackString = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // Frame 0 is this static initializer, so the name is this class's own source file. A null
        // name or a missing end marker throws here and leaves the class uninitialised.
        stackString = stackString.substring(stackString.indexOf("ä") + intConstants[1], stackString.lastIndexOf("ü"));
        encodedParts = stackString.split("ö");
    }
    static {
        // Entries 0 to 3 come from the twelve parts, taken in triples of data, word and salt;
        // entries 4 to 9 come from inline literals.
        obfuscatedTranslation = new String[intConstants[10]];

        obfuscatedTranslation[intConstants[0]] = decryptLengthTagged(encodedParts[intConstants[0]], encodedParts[intConstants[1]], encodedParts[intConstants[2]]);
        obfuscatedTranslation[intConstants[1]] = decryptLengthTagged(encodedParts[intConstants[3]], encodedParts[intConstants[4]], encodedParts[intConstants[5]]);
        obfuscatedTranslation[intConstants[2]] = decryptObfuscated(encodedParts[intConstants[6]], encodedParts[intConstants[7]], encodedParts[intConstants[8]]);
        obfuscatedTranslation[intConstants[3]] = decryptObfuscated(encodedParts[intConstants[9]], encodedParts[intConstants[10]], encodedParts[intConstants[11]]);
        obfuscatedTranslation[intConstants[4]] = decryptObfuscated("PRISAREL_OBF:2YMWQWAyppFY95D2UGw8XAb++jRva8WP", "uEfhn", "Y2VlMDhudWxsY2VlMDg=");
        obfuscatedTranslation[intConstants[5]] = decryptObfuscated("PRISAREL_OBF:LGsY+PD5V4j87UBEdEvn3oRDB0nLAgpjSE7LXjp1odVgucrpM64n8w==", "QcOdE", "YTY1MWRudWxsYTY1MWQ=");
        obfuscatedTranslation[intConstants[6]] = decryptLengthTagged("PRISAREL_OBF:FTxAkfFhbk8EwW1AwDePv5RWko05CQzXsp9+vmXnmCjA4=1", "hxmmn", "NDliZmFudWxsNDliZmE=");
        obfuscatedTranslation[intConstants[7]] = decryptLengthTagged("PRISAREL_OBF:FLkdo1XsgcepOIxNxLwDhIuw30ROM1zHHcTh/4", "YfGSO", "OGRjNzdudWxsOGRjNzc=");
        obfuscatedTranslation[intConstants[8]] = decryptLengthTagged("PRISAREL_OBF:FTlCo+PUwgQGVlNDADd9uBxg==1", "GraoP", "YjdhZWRudWxsYjdhZWQ=");
        obfuscatedTranslation[intConstants[9]] = decryptObfuscated("PRISAREL_OBF:ebo/9tGIphadoheZWNzYKJD3TBh+78+T2kGTSUjir7kGkrwooF8gkV7J6oNu1yHU4LMtOWtiTm2iF6k2gdtFokqkbxaD4zmFESfbbkn/2Lfu4ETkamckOoLQQHN/xJfBFXk8+k3haWrxIrTh4zjWiEmEKpeQDew2qPSyG+889HcQt1055/Zl8U4RbXS0/fwRf0cozH4obeqM5UAcLx0Wh94GvvAJuUYa4lxvZif3Kquf2oMtbY0GuSsE7/N6us/C7ZWPaowRxSw=", "bdzPO", "ODczMmRudWxsODczMmQ=");

        // Dropped once every entry is filled; only the decrypted strings remain.
        encodedParts = null;
    }
}
