/*
 * Starts and stops up to three optional verifier components for a Bukkit login plugin, gated by
 * settings and feature flags. It takes the arguments for its dependency checks and log calls from
 * a table of text decrypted once when the class loads. initialize first tears down anything still
 * running through stopModules. It then builds the Twitter and authenticator components at once
 * when their dependency checks pass, and schedules handleMode two seconds later to build the
 * Discord component. The three instance fields are the shared state: start paths assign them,
 * stopModules clears them and the getters expose them, possibly null.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.security.twofactor.discord.DiscordTwoFactor;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each instance holds its own component references, while the decrypted tables are static and
 * shared by every instance.
 */
public class AuthSecurityModule implements BukkitInitializable2 {

    /**
     * Filled by initStrings with 26 entries in a fixed order: initialize uses indexes 0–16,
     * stopModules 17–22 and handleMode 23–25. A failed decryption leaves null in that slot.
     */
    static String[] strings;
    /**
     * Ciphertext and key-suffix pieces cut from the source file name; they exist only during class
     * initialization, since initStrings sets this to null once done.
     */
    static String[] stringParts;
    LoginAuthenticator sessionManager;
    DiscordTwoFactor discordVerifier;
    TwitterLoginProvider secondaryVerifier;
    /**
     * Index table read by the decryption helpers and string setup, so it must be filled before
     * anything else in the static block.
     */
    static int[] constants;

    @Override
    public void initialize(nLoginBukkit plugin) {
        LoginSession4 nplugin = plugin.getNplugin();
        // A disabled setting or a value of exactly zero skips every component, and in that case
        // nothing already running is stopped either.
        if (!nplugin.getSettings().isActive() || nplugin.getSettings().getValue() == 0D) {
            return;
        }

        // Stopping first lets initialize be called again without leaving earlier components alive;
        // each field is then reassigned below as its component is created.
        stopModules(plugin);
        DependencyManager dependencyManager = plugin.getDependencyManager();
        AuthState state = LoginHelper.getCurrentState();

        // Each component has its own try block, so an exception in one start path is logged and
        // the remaining components are still attempted.
        try {
            if (FeatureFlags.twitterEnabled.isEnabled()) {
                // A single dependency check with three table arguments decides whether the Twitter
                // component is built; when it fails, only a severe log entry is written and the
                // field stays null, as stopModules already cleared it.
                if (dependencyManager.checkDependencies(strings[0], strings[1], strings[2])) {
                    (secondaryVerifier = new TwitterLoginProvider()).isEnabledFor(plugin);
                } else {
                    MessageLogger2.logSevere(strings[3]);
                }
            }
        } catch (Exception exception) {
            // The log text is chosen by whether the current state is PRIMARY, so the same failure
            // is reported with one of two messages.
            MessageLogger2.logError(state == AuthState.PRIMARY ? strings[4] : strings[5], exception);
        }

        try {
            if (FeatureFlags.authenticatorEnabled.isEnabled()) {
                boolean dependencyPresent = dependencyManager.checkDependencies(strings[6], strings[7], strings[8]);
                // Because && short-circuits, the second check runs only when the first passes, and
                // both must pass before the authenticator is created.
                dependencyPresent = dependencyPresent
                        && dependencyManager.checkDependencies(strings[9], strings[10], strings[11]);
                if (dependencyPresent) {
                    (sessionManager = new LoginAuthenticator()).isEnabledFor(plugin);
                } else {
                    MessageLogger2.logSevere(strings[12]);
                }
            }
        } catch (Exception exception) {
            MessageLogger2.logError(state == AuthState.PRIMARY ? strings[13] : strings[14], exception);
        }

        try {
            if (FeatureFlags.handleModeEnabled.isEnabled()) {
                // handleMode is deferred two seconds instead of running inline, and it receives
                // the state captured at the start of initialize, not one read later.
                plugin.runTaskLater(true, () -> handleMode(state, plugin), 2L, TimeUnit.SECONDS);
            }
        } catch (Exception exception) {
            MessageLogger2.logError(state == AuthState.PRIMARY ? strings[15] : strings[16], exception);
        }
    }

    /**
     * Shuts down the Discord, Twitter and authenticator components in that order, each in its own
     * try so one failure does not skip the rest; every branch checks for null first, so calling
     * this with nothing running does nothing.
     */
    public void stopModules(nLoginBukkit plugin) {
        try {
            if (discordVerifier != null) {
                MessageLogger2.logIfEnabled(strings[17]);
                discordVerifier.isSupported(plugin);
                // The field is cleared only after the call on it returns; if that call throws, the
                // reference is kept and the error is logged.
                discordVerifier = null;
            }
        } catch (Exception exception) {
            MessageLogger2.logError(strings[18], exception);
        }

        try {
            if (secondaryVerifier != null) {
                MessageLogger2.logIfEnabled(strings[19]);
                secondaryVerifier.isSupported(plugin);
                secondaryVerifier = null;
            }
        } catch (Exception exception) {
            MessageLogger2.logError(strings[20], exception);
        }

        try {
            if (sessionManager != null) {
                MessageLogger2.logIfEnabled(strings[21]);
                sessionManager.isSupported(plugin);
                sessionManager = null;
            }
        } catch (Exception exception) {
            MessageLogger2.logError(strings[22], exception);
        }
    }

    /**
     * Runs from the task scheduled in initialize; the Discord component is built only when the
     * check on table entry 23 passes, otherwise a tagged message chosen by state is logged.
     */
    final void handleMode(AuthState state, nLoginBukkit plugin) {
        if (StringDecryptor20.isClassAvailable(strings[23], new String[0])) {
            (this.discordVerifier = new DiscordTwoFactor()).isEnabledFor(plugin);
        } else {
            MessageLogger2.logTagged(state == AuthState.PRIMARY ? strings[24] : strings[25]);
        }
    }

    /**
     * Returns null when the authenticator was never started, failed its dependency checks or has
     * been stopped.
     */
    public LoginAuthenticator getSessionManager() {
        return sessionManager;
    }

    public DiscordTwoFactor getDiscordVerifier() {
        return discordVerifier;
    }

    public TwitterLoginProvider getSecondaryVerifier() {
        return secondaryVerifier;
    }

    static {
        // Order matters: initStringParts indexes through constants, and initStrings reads both
        // constants and stringParts.
        initConstants();
        initStringParts();
        initStrings();
    }

    static void initConstants() {
        // Entries 0 to 26 equal their own index, so constants[i] is simply i there; entry 27 is
        // -1, used as a starting index and as a negating factor in the helpers below.
        constants = new int[45];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 7;
        constants[8] = 8;
        constants[9] = 9;
        constants[10] = 10;
        constants[11] = 11;
        constants[12] = 12;
        constants[13] = 13;
        constants[14] = 14;
        constants[15] = 15;
        constants[16] = 16;
        constants[17] = 17;
        constants[18] = 18;
        constants[19] = 19;
        constants[20] = 20;
        constants[21] = 21;
        constants[22] = 22;
        constants[23] = 23;
        constants[24] = 24;
        constants[25] = 25;
        constants[26] = 26;
        constants[27] = -1;
        constants[28] = 'D';
        constants[29] = '5';
        constants[30] = 'M';
        constants[31] = 'S';
        constants[32] = 'E';
        constants[33] = 'i';
        constants[34] = 'w';
        constants[35] = 'f';
        constants[36] = 's';
        constants[37] = 'h';
        constants[38] = 'l';
        constants[39] = 'B';
        constants[40] = 'o';
        constants[41] = '2';
        constants[42] = '9';
        constants[43] = 55;
        constants[44] = 60;
    }

    // The encrypted string parts are carried in the class's source file name.
    static void initStringParts() {
        // A fresh exception's stack trace has this method as element 0, so the file name read is
        // the one recorded for this class.
        StackTraceElement caller = new Exception().getStackTrace()[constants[0]];
        String me = caller.getFileName();
        // Keeps the text strictly between the first occurrence of one marker and the last
        // occurrence of another, the +1 skipping past the opening marker.
        me = me.substring(me.indexOf(AlphaFragments.seventhPart("", (byte) 74, 71)) + constants[1],
                me.lastIndexOf(BetaFragments.thirdPart("", (byte) 74, 67)));
        // initStrings consumes the resulting pieces in pairs, ciphertext first and key suffix
        // second.
        stringParts = me.split(GammaFragments.fifthPart("", (byte) 74, 69));
    }

    static void initStrings() {
        // One slot for each message used by initialize, stopModules and handleMode.
        strings = new String[constants[26]];
        // Entries 0–8 take consecutive pairs from stringParts, pair n at indexes 2n and 2n+1; from
        // entry 9 on, both halves come from fragment helper classes. Each entry has its own seed
        // and one of two ciphers, and both must match those used to produce that ciphertext.
        strings[constants[0]] = decryptDes(stringParts[constants[0]], stringParts[constants[1]],
                3025404292346274792L);
        strings[constants[1]] = decryptBlowfish(stringParts[constants[2]], stringParts[constants[3]],
                797335223376126537L);
        strings[constants[2]] = decryptBlowfish(stringParts[constants[4]], stringParts[constants[5]],
                -1910501837123635915L);
        strings[constants[3]] = decryptBlowfish(stringParts[constants[6]], stringParts[constants[7]],
                -5170851036662762174L);
        strings[constants[4]] = decryptDes(stringParts[constants[8]], stringParts[constants[9]],
                7517273001024665499L);
        strings[constants[5]] = decryptDes(stringParts[constants[10]], stringParts[constants[11]],
                -626066837150907585L);
        strings[constants[6]] = decryptBlowfish(stringParts[constants[12]], stringParts[constants[13]],
                -2414414069074283697L);
        strings[constants[7]] = decryptBlowfish(stringParts[constants[14]], stringParts[constants[15]],
                6856178344368567214L);
        strings[constants[8]] = decryptDes(stringParts[constants[16]], stringParts[constants[17]],
                -8025616420479828533L);
        strings[constants[9]] = decryptBlowfish(DeltaFragments.sixthPart("", (byte) 3, 70),
                BetaFragments.fifthPart("", (byte) 3, 69), -8000643667463908042L);
        strings[constants[10]] = decryptDes(EpsilonFragments.seventhPart("", (byte) 3, 71),
                ZetaFragments.sixthPart("", (byte) 3, 70), -3665931054228151954L);
        strings[constants[11]] = decryptDes(EtaFragments.sixthPart("", (byte) 3, 70),
                ThetaFragments.firstPart("", (byte) 3, 65), -4394234454146358307L);
        strings[constants[12]] = decryptBlowfish(IotaFragments.thirdPart("", (byte) 3, 67),
                KappaFragments.sixthPart("", (byte) 3, 70), -508394444379473787L);
        strings[constants[13]] = decryptDes(IotaFragments.sixthPart("", (byte) 3, 70),
                LambdaFragments.fifthPart("", (byte) 3, 69), -2229420822967150581L);
        strings[constants[14]] = decryptBlowfish(MuFragments.sixthPart("", (byte) 3, 70),
                NuFragments.sixthPart("", (byte) 3, 70), 1883763006576469031L);
        strings[constants[15]] = decryptBlowfish(AlphaFragments.firstPart("", (byte) 3, 65),
                XiFragments.firstPart("", (byte) 3, 65), -5981361387608904221L);
        strings[constants[16]] = decryptBlowfish(OmicronFragments.firstPart("", (byte) 3, 65),
                PiFragments.thirdPart("", (byte) 3, 67), 3473322917114446832L);
        strings[constants[17]] = decryptDes(RhoFragments.thirdPart("", (byte) 3, 67),
                KappaFragments.firstPart("", (byte) 3, 65), -5523977399232627878L);
        strings[constants[18]] = decryptDes(ThetaFragments.sixthPart("", (byte) 3, 70),
                LambdaFragments.seventhPart("", (byte) 3, 71), -4154207858213381100L);
        strings[constants[19]] = decryptBlowfish(SigmaFragments.firstPart("", (byte) 3, 65),
                RhoFragments.firstPart("", (byte) 3, 65), -8679688936452809180L);
        strings[constants[20]] = decryptBlowfish(TauFragments.firstPart("", (byte) 3, 65),
                OmicronFragments.sixthPart("", (byte) 3, 70), -7527555279646217944L);
        strings[constants[21]] = decryptDes(UpsilonFragments.seventhPart("", (byte) 3, 71),
                EtaFragments.firstPart("", (byte) 3, 65), -4538123792286737193L);
        strings[constants[22]] = decryptDes(TauFragments.firstPart("", (byte) 3, 65),
                PhiFragments.fourthPart("", (byte) 3, 68), 5324021963311927177L);
        strings[constants[23]] = decryptDes(IotaFragments.fourthPart("", (byte) 3, 68),
                ChiFragments.sixthPart("", (byte) 3, 70), 2181313638796294681L);
        strings[constants[24]] = decryptBlowfish(OmicronFragments.fourthPart("", (byte) 3, 68),
                UpsilonFragments.thirdPart("", (byte) 3, 67), -2085863546934968435L);
        strings[constants[25]] = decryptDes(PsiFragments.sixthPart("", (byte) 3, 70),
                RhoFragments.sixthPart("", (byte) 3, 70), 268691953619393609L);

        // Dropped once all entries are built, so the raw pieces are not kept for the life of the
        // class.
        stringParts = null;
    }

    // Blowfish with an MD5-derived key; the payload is framed by an offset read from its trailing digits.
    public static String decryptBlowfish(String encoded, String keySuffix, long keySeed) {
        try {
            // The cipher and digest names are assembled byte by byte from the constants table; the
            // order of these assignments does not matter, only the final indexes.
            byte[] algorithmBytes = new byte[constants[8]];
            Charset charset = StandardCharsets.UTF_8;
            algorithmBytes[constants[5]] = (byte) constants[33];
            algorithmBytes[constants[3]] = (byte) constants[34];
            byte[] digestBytes = new byte[constants[3]];
            algorithmBytes[constants[4]] = (byte) constants[35];
            digestBytes[constants[1]] = (byte) constants[28];
            digestBytes[constants[2]] = (byte) constants[29];
            algorithmBytes[constants[6]] = (byte) constants[36];
            algorithmBytes[constants[7]] = (byte) constants[37];
            digestBytes[constants[0]] = (byte) constants[30];
            String digestAlgorithm = new String(digestBytes, charset);
            algorithmBytes[constants[1]] = (byte) constants[38];
            algorithmBytes[constants[0]] = (byte) constants[39];
            algorithmBytes[constants[2]] = (byte) constants[40];
            String algorithm = new String(algorithmBytes, charset);
            // The key is the digest of the seed's decimal text followed by the suffix; for
            // example, seed 12 and suffix "ab" digest the bytes of "12ab".
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(keySeed).append(keySuffix)).getBytes(charset)),
                    algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(constants[2], secretKey);
            String data = encoded;
            int length = encoded.length();
            char[] digits = new char[constants[2]];
            digits[constants[0]] = (char) constants[41];
            digits[constants[1]] = (char) constants[42];
            String number = new String(digits);
            int offset = constants[43];
            // a marker as first character means the trailing offset has two digits instead of one
            boolean twoDigitSuffix = data.charAt(length + length * constants[27])
                    == (char) (constants[44] / (Integer.parseInt(number) + constants[1]) * constants[10]
                    + constants[9]) + offset;
            int twoDigits = constants[2];
            int oneDigit = twoDigits - constants[1];
            int suffixLength = twoDigitSuffix ? twoDigits : oneDigit;
            // Example with a one-digit suffix: if data is "xyzQ" + payload + "3", the trailing 3
            // drops "xyz", and the next line skips "Q" and strips the final digit, leaving the
            // Base64 payload.
            int start = Integer.parseInt(data.substring(data.length() - suffixLength));
            data = data.substring(start);
            byte[] payload = data.substring(constants[1], data.length() - suffixLength).getBytes(charset);
            // The payload is Base64-decoded, decrypted and read as UTF-8; malformed input, bad
            // padding or a wrong key all land in the catch.
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception e) {
            // Failures print the trace and return null, so the matching strings slot becomes null
            // instead of aborting class initialization.
            e.printStackTrace();
            return null;
        }
    }

    // DES with an MD5-derived key; the text is first unmasked with a key bound to the calling class.
    public static String decryptDes(String encoded, String keySuffix, long keySeed) {
        try {
            // Element 0 is getStackTrace itself and element 1 is this method, so element 2 is
            // whoever called decryptDes; the same ciphertext gives different text when called from
            // another class.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
            String callerClass = caller.getClassName();
            long originalSeed = keySeed;
            int lengthMod = encoded.length() % constants[5];
            String classPart = callerClass != null ? callerClass : "";
            // Only the masking key mixes in the length modulo 5 and the caller's name hash;
            // originalSeed keeps the unmixed value for the cipher key below.
            keySeed = keySeed ^ (lengthMod + classPart.hashCode());
            char[] decoded = new char[encoded.length()];
            int index = constants[27];
            // index starts at -1, so the first character is unmasked with position 0; each
            // character is XORed with its position and the seed, and the cast keeps the low 16
            // bits.
            for (char ch : encoded.toCharArray()) {
                index++;
                decoded[index] = (char) (int) (ch ^ index ^ keySeed);
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestBytes = new byte[constants[3]];
            digestBytes[constants[1]] = (byte) constants[28];
            digestBytes[constants[2]] = (byte) constants[29];
            String text = new String(decoded);
            digestBytes[constants[0]] = (byte) constants[30];
            String digestAlgorithm = new String(digestBytes, charset);
            byte[] algorithmBytes = new byte[constants[3]];
            algorithmBytes[constants[2]] = (byte) constants[31];
            algorithmBytes[constants[0]] = (byte) constants[28];
            algorithmBytes[constants[1]] = (byte) constants[32];
            String algorithm = new String(algorithmBytes, charset);
            // The digest is cut to its first 8 bytes because a DES key is 8 bytes long; the
            // seed-and-suffix text is built the same way as in decryptBlowfish.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(originalSeed).append(keySuffix))
                            .getBytes(charset)), constants[8]),
                    algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(constants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
