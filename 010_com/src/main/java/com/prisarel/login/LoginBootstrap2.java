package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.plugin.Plugin;

/**
 * Holds the decrypted string table used to choose and register this plugin's login listeners; all
 * three static arrays are filled once in the static block below.
 */
public class LoginBootstrap2 {

    private static String[] keyTokens;
    private static String[] decryptedStrings;
    private static int[] constants;
    private final Plugin plugin;

    public LoginBootstrap2(Plugin plugin) {
        this.plugin = plugin;
    }

    public void onEnable() {
        String firstChoice;
        // isSame compares by identity, so the LOGGED_IN branch is taken only when getMode returns
        // that exact instance.
        if (isSame(LoginMessages.getMode(), LoginStatus.LOGGED_IN)) {
            firstChoice = decryptedStrings[constants[0]];
        } else {
            firstChoice = decryptedStrings[constants[1]];
        }
        String firstText = firstChoice;
        String secondChoice;
        if (isSame(LoginMessages.getMode(), LoginStatus.LOGGED_IN)) {
            secondChoice = decryptedStrings[constants[2]];
        } else {
            secondChoice = decryptedStrings[constants[3]];
        }
        String secondText = secondChoice;
        // The checks are exclusive: the class check wins first, then the plugin lookup, and only
        // when both fail is PremiumLoginListener registered alone.
        if (isNonZero(isClassPresent() ? 1 : 0)) {
            ConsoleLogger.logDebug(decryptedStrings[constants[4]]);
            final HandshakeListener handshakeListener = new HandshakeListener(firstText, secondText);
            this.plugin.getServer().getPluginManager().registerEvents(handshakeListener, this.plugin);
            final LoginListener2 loginListener2 = new LoginListener2();
            this.plugin.getServer().getPluginManager().registerEvents(loginListener2, this.plugin);
        } else {
            if (isNonZero(this.isPluginLoaded() ? 1 : 0)) {
                ConsoleLogger.logDebug(decryptedStrings[constants[5]]);
                new ProtocolDisconnectHandler(firstText, secondText).registerListener(this.plugin);
                final LoginListener2 loginListener = new LoginListener2();
                this.plugin.getServer().getPluginManager().registerEvents(loginListener, this.plugin);
            } else {
                ConsoleLogger.logDebug(decryptedStrings[constants[6]]);
                final PremiumLoginListener premiumLoginListener = new PremiumLoginListener(firstText, secondText);
                this.plugin.getServer().getPluginManager().registerEvents(premiumLoginListener, this.plugin);
            }
        }
    }

    private boolean isPluginLoaded() {
        // True when the plugin named by entry 8 is found; otherwise the result follows
        // constants[0].
        final boolean loaded = isNotNull(this.plugin.getServer().getPluginManager().getPlugin(decryptedStrings[constants[8]])) ? (constants[1] != 0) : (constants[0] != 0);
        return loaded;
    }

    private static void initConstants() {
        constants = new int[10];
        constants[0] = (52 + 111 - -5 + 14 ^ 16 + 167 - 178 + 183) & (30 + 53 - 76 + 137 ^ 52 + 44 - -3 + 55 ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 122 + 26 - 14 + 5 ^ 87 + 106 - 130 + 80;
        constants[5] = 0xe7 ^ 0x8e ^ (0xf ^ 0x63);
        constants[6] = 0x1b ^ 0x7f ^ (0xcd ^ 0xaf);
        constants[7] = 0x1a ^ 0x1d;
        constants[8] = 0x79 ^ 0xb ^ (0x32 ^ 0x48);
        constants[9] = 0x80 ^ 0x88 ^ " ".length();
    }

    /**
     * Must run after initConstants and initTokens: the table size and indexes come from constants,
     * and entry 0 is built from keyTokens.
     */
    private static void initStrings() {
        decryptedStrings = new String[constants[9]];
        // Entry 0 is the only one whose ciphertext and key parts come from the file-name tokens
        // instead of literals.
        decryptedStrings[constants[0]] = decryptConfigValue(keyTokens[constants[0]], keyTokens[constants[1]], keyTokens[constants[2]]);
        decryptedStrings[constants[1]] = decryptString("PRISAREL_OBF:8lAfuszpJDR7vhiKdTr3WlgQFu+ohh3YrQLbzNyYvllafR/uZAOeATyGwr2cxK23B10X8MtbSLgyB4+0H6IdmDiG0gVwa6VNHfvr6s2mFk2NwNTvSbTOL0j5wDE4zEYifbBZ17k4WWGj3JKxScDWyM4OR8V6pLhnwPvuiG81uO7guXFfG+GejCDaUE/6ZB/KcykNfHiWqxKiYiMAupObgixXp1HMalhll+A5lfCiuVcUd+9b8AOnmdIuFIStXlKrsawH5SOFokW2hXG27Zmca8RoeBWTwxVdAICVbAvnWjURI9NDZbq3v4o9r29AqODaNeGcBTELQLXxtdPzXaROj+1A8LKGxmi0gBAZR8MYOoAetWuxpnfC/+OmP1wAtxNIwzlSMrCDJgA=", "kDMbE", "YjRiZGZudWxsYjRiZGY=");
        decryptedStrings[constants[2]] = decryptConfigValue("PRISAREL_OBF:TVyPLPbqRCbmqykqOmEu2NfuVt0DMsyNpvwvR3uNuTJu43YcE3ONBqZPoRraYDADqHzEaCYTLBN+SO98SJe9eeOV+9fNLwLxBcRg/Eev31EOHQ5l4MYPUfQP686z5o/E2q5X0Nb6XidV/KMsBKOeReVptokSgCViETz/o+bIiD5S7fTkEcphISkOr2+IQ+oHUEIQHgWmVWIV6hT2MNvsU7jZg6ux3heLc1J1+RLry7gPIpCu+YcsHZbkqd4oVj1ypKbLA==14", "OlCCl", "MDMxYWJudWxsMDMxYWI=");
        decryptedStrings[constants[3]] = decryptString("PRISAREL_OBF:2+xAUEq6pqbX9FqYvrTwQwlxq38BZB8UKSMDoshuZ9L+FKE3trKPxAFK6drkknqsW4WawhXTkARU8IJVVA63m0oVC7Ba+spY+ruZwl9B7ava0h/9dllRpZMsxC+K38C+kG/f9olCpmZHyUVA3EpmMqcH2grMHUXTU5aUeGC2W7fBdAoLtJy+x/AvEFTdmRCauyTJAAZkucQREPs2hpYorU1YY8IC0aDKJxZarAhEPtIBfWejlE8W+A==", "XtCHY", "ZWM5M2VudWxsZWM5M2U=");
        decryptedStrings[constants[4]] = decryptConfigValue("PRISAREL_OBF:TumZbkVuNEXgubM4o20fNQ2/mvOf5keXhEmFsJ/iZwhTDlqZwkWOqSKJ2Jr6XcX6MBIfOX7HaemZssJu6prY/Wh3fEW6MCV8OhzxeKpL9dVhwDQiYjBsey6n8=13", "WZlpc", "MzUzNDFudWxsMzUzNDE=");
        decryptedStrings[constants[5]] = decryptString("PRISAREL_OBF:2cZ7Z4HsgLX0K/6DcbkXUIag6xXaO41AfhhHer5BXScWL4vveBnKmzOMgw2tDUk5XEZElBpqM+EQ+lLVCXH3gA==", "FBqQD", "MDUzOGZudWxsMDUzOGY=");
        decryptedStrings[constants[6]] = decryptString("PRISAREL_OBF:mB8GCUw9HJIUhhQgVZRGhFs9JgAcFncn76SwmUM00YWa4nsR84vU256RjWQilK5lfTYE5+Nlw8y6VA8zHDSJVQ==", "STGgS", "ZjllMTFudWxsZjllMTE=");
        decryptedStrings[constants[7]] = decryptConfigValue("PRISAREL_OBF:FVskuOP2HWYM2MM9d1USNVChuSTP68XWeH9nEgY+2S10EjUICrUHe0Fr/iTyqfKFn05sxd6rFMmEqFwH+UWezt8tsw==3", "gxglq", "ZjlkZGRudWxsZjlkZGQ=");
        decryptedStrings[constants[8]] = decryptString("PRISAREL_OBF:kL0nz48M+vqhMvvvslyisQ==", "fZEzZ", "ODhlZGNudWxsODhlZGM=");
        // keyTokens is cleared once consumed, so initStrings cannot be run a second time.
        keyTokens = null;
    }

    public static String decryptString(final String input, final String keySuffix, final Object keyPrefix) {
        try {
            // An empty path has no parent, so this is null and the "plugins" directory below
            // resolves against the working directory.
            final File baseDir = new File("").getParentFile();
            final String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The key is the digest of keyPrefix followed by keySuffix, cut to constants[8] bytes.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest((keyPrefix + keySuffix).getBytes(StandardCharsets.UTF_8)), constants[8]), cipherName);
            final File pluginsDir = new File(baseDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final Cipher cipher = Cipher.getInstance(cipherName);
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[2], secretKeySpec);
            // Without that directory nothing is decrypted and null is returned; any cipher or
            // Base64 failure also yields null after printing the trace.
            if (isNonZero(pluginsDir.exists() ? 1 : 0)) {
                // Only the text between the first and second colon is decoded.
                return new String(cipher.doFinal(Base64.getDecoder().decode(input.split("\\:")[constants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return null;
    }

    public static String decryptConfigValue(final String input, final String keySuffix, final Object keyPrefix) {
        try {
            final File baseDir = new File("").getParentFile();
            final String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // Here the full digest is the key; it is not truncated.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest((keyPrefix + keySuffix).getBytes(StandardCharsets.UTF_8)), cipherName);
            final Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants[2], secretKeySpec);
            String payload = input.split("\\:")[constants[1]];
            final File pluginsDir = new File(baseDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A payload starting with "T" ends in two offset digits, any other in one. For
            // example, entry 2 starts "TV" and ends "14", so the offset is 14; entry 7 ends "3",
            // so it is 3.
            final boolean startsWith = payload.startsWith("T");
            // The trailing digits give the offset where the encoded data starts
            final String suffix = payload.substring(payload.length() - (startsWith ? constants[2] : constants[1]));
            final int offset = Integer.parseInt(suffix);
            final double filler = 25.6737373474;
            byte[] encodedBytes;
            if (isNonZero(pluginsDir.exists() ? 1 : 0)) {
                // After skipping the offset, the first character and the trailing digits are
                // dropped before Base64 decoding.
                payload = payload.substring(offset);
                encodedBytes = payload.substring(constants[1], payload.length() - (startsWith ? constants[2] : constants[1])).getBytes(StandardCharsets.UTF_8);
            } else {
                final String padded = payload.substring(offset) + ("   ".length() ^ constants[4]);
                encodedBytes = padded.substring(constants[0], padded.length() - (startsWith ? constants[8] : constants[4])).getBytes(StandardCharsets.UTF_8);
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedBytes)), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Loads the class named by entry 7; when it exists the result is true, otherwise it follows
     * constants[0].
     */
    private static boolean isClassPresent() {
        try {
            Class.forName(decryptedStrings[constants[7]]);
            "  ".length();
            return constants[1] != 0;
        } catch (ClassNotFoundException ex) {
            return constants[0] != 0;
        }
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    private static boolean isSame(final Object o, final Object o2) {
        return o == o2;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    static {
        // Order matters: every other step indexes constants, and initStrings needs keyTokens.
        initConstants();
        initTokens();
        initStrings();
    }

    // Key parts are read from between marker characters in the source file name
    private static void initTokens() {
        // Reads the source file name of the current stack frame. When the "ä" and "ü" markers are
        // missing, substring throws and class initialization fails.
        final String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        keyTokens = fileName.substring(fileName.indexOf("\u00e4") + constants[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }
}
