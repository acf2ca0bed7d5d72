/*
 * Starts a Discord bot through JDA when a class lookup and some configuration checks pass. While
 * it runs, it keeps the bot's presence text showing the server's online and maximum player counts.
 * check registers the object, decides whether to start, builds the client and schedules a
 * repeating presence update, and isAllowed shuts the client down. Every text it logs, compares or
 * shows comes from the static strings table. The static initializer fills that table once by
 * running decrypt and decryptFile over segments cut from the class's source file name and over
 * inline literals.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.login.LoginException;

import net.dv8tion.jda.core.AccountType;
import net.dv8tion.jda.core.JDA;
import net.dv8tion.jda.core.JDABuilder;
import net.dv8tion.jda.core.OnlineStatus;
import net.dv8tion.jda.core.entities.Game;

import org.bukkit.Bukkit;

public class DiscordBot implements BukkitCondition {
    
    private String name;
    private String id;
    private boolean enabled;
    /**
     * Stays null until build() returns, so both the timer task and isAllowed check it before use.
     */
    private JDA jda;

    @Override
    public boolean check(nLoginBukkit plugin) {
        // Registration comes before any test, so the object is registered even when check returns
        // false or the bot never starts.
        nLogin.getManager().register(this);
        // The array argument is empty because constants[0] is 0. When the lookup fails, the method
        // logs strings[1] and returns false, since constants[0] != 0 is false.
        if (isZero(ClassLookup.classExists(strings[0], new String[constants[0]]) ? 1 : 0)) {
            ConsoleLogger.logStatus(strings[1]);
            return constants[0] != 0;
        }
        EncryptedFileStore nConfig = plugin.getNConfig();
        // The bot starts only when the config has key strings[2] and the value under strings[3]
        // differs from strings[4], ignoring case. Any other case falls through, logs strings[5]
        // and returns true.
        if (isNonZero(nConfig.hasKey(strings[2]) ? 1 : 0) && !isNonZero(nConfig.getString(strings[3]).equalsIgnoreCase(strings[4]) ? 1 : 0)) {
            String token = nConfig.getString(strings[6]);
            // The token comes from config key strings[6], and auto-reconnect is on because
            // constants[1] is 1. The initial game text is strings[7], later replaced by the timer
            // task.
            JDABuilder builder = new JDABuilder(AccountType.BOT).setToken(token).setAutoReconnect(constants[1] != 0).setStatus(OnlineStatus.ONLINE).setGame(Game.of(Game.GameType.DEFAULT, strings[7])).addEventListener(new DiscordCommandListener(plugin));
            try {
                // build() may throw LoginException or IllegalArgumentException, both caught below,
                // so enabled becomes true only after it returns.
                jda = builder.build();
                enabled = constants[1] != 0;
                ConsoleLogger.logStatus(strings[8]);
                // The task reads the player counts anew on each run. For example, 3 players online
                // of 20 gives strings[10] + "3" + strings[11] + "20" + strings[12]. It also sets
                // the status back to ONLINE each time.
                plugin.runTaskTimer(constants[1] != 0, () -> {
                    if (isNotNull(jda)) {
                        jda.getPresence().setGame(Game.of(Game.GameType.DEFAULT, new StringBuilder().append(strings[10]).append(Bukkit.getOnlinePlayers().size()).append(strings[11]).append(Bukkit.getMaxPlayers()).append(strings[12]).toString()));
                        jda.getPresence().setStatus(OnlineStatus.ONLINE);
                    }
                }, 0L, 5L, TimeUnit.SECONDS);
            } catch (LoginException |IllegalArgumentException e) {
                e.printStackTrace();
                // A failed login clears the flag that isActive reports, logs strings[9], and still
                // returns true like the success path.
                enabled = constants[0] != 0;
                ConsoleLogger.logWarning(strings[9]);
                return constants[1] != 0;
            }
            return constants[1] != 0;
        }
        ConsoleLogger.logSuccess(strings[5]);
        return constants[1] != 0;
    }

    @Override
    public boolean isAllowed(nLoginBukkit plugin) {
        // It always returns true. jda is not cleared, so getJda still returns the shut-down
        // client.
        if (isNotNull(jda)) jda.shutdown();
        return constants[1] != 0;
    }

    public JDA getJda() {
        return jda;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean isActive() {
        return enabled;
    }

    @Override
    public BukkitCondition withEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * The key is a digest of key followed by codesegment, and the cipher runs in mode
     * constants[2], which is 2, the value of Cipher.DECRYPT_MODE. Any exception prints a stack
     * trace and the method returns null.
     */
    public static String decrypt(String encrypted, String codesegment, Object key) {
        try {
            // new File("").getParentFile() is null, so the File built from it below resolves its
            // Base64-named child against the working directory.
            File pluginFile = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            // StringBuilder.append(Object) turns key into text, so a null key adds "null" to the
            // digest input.
            SecretKeySpec key1 = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest(new StringBuilder().append(key).append(codesegment).toString().getBytes(StandardCharsets.UTF_8)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(constants[2], key1);
            // Only the segment after the first colon is used. Input without a colon throws, which
            // the catch turns into null.
            String encrypted1 = encrypted.split("\\:")[constants[1]];
            File toCheck = new File(pluginFile, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A leading "T" means the offset is written as two trailing digits, otherwise as one.
            // For example, "T…12" gives 12 and "x…5" gives 5.
            boolean returnText = encrypted1.startsWith("T");
            String code1Lenght = encrypted1;
            // the trailing digits hold the offset of the payload
            String code1 = code1Lenght.substring(code1Lenght.length() - (isNonZero(returnText ? 1 : 0) ? constants[2] : constants[1]));
            int code2 = Integer.parseInt(code1);
            if (isNonZero(toCheck.exists() ? 1 : 0)) {
                // With offset 3, the text from index 3 is kept. Then its first character and the
                // trailing digit or digits are dropped before Base64 decoding.
                encrypted1 = encrypted1.substring(code2);
                byte[] dec = encrypted1.substring(constants[1], encrypted1.length() - (isNonZero(returnText ? 1 : 0) ? constants[2] : constants[1])).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(dec)), StandardCharsets.UTF_8);
            } else {
                // This branch appends "7" (3 ^ 4) to the text from the offset, keeps it from index
                // 0, and cuts 4 characters off the end, or 8 when it starts with "T". For example,
                // "abcdef5" becomes "abcdef57", and cutting 4 leaves "abcd".
                byte[] dec = (new StringBuilder().append(encrypted1.substring(code2)).append(3 ^ constants[4]).toString()).substring(constants[0], new StringBuilder().append(encrypted1.substring(code2)).append(3 ^ constants[4]).toString().length() - (isZero(returnText ? 1 : 0) ? constants[4] : constants[8])).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(dec)), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The digest is cut to its first 8 bytes (constants[8]), and the whole segment after the first
     * colon is decoded with no offset or digit trimming. It returns null when the directory does
     * not exist or on any exception.
     */
    public static String decryptFile(String encrypted, String codesegment, Object key) {
        try {
            File pluginFile = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            SecretKeySpec key1 = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest(new StringBuilder().append(key).append(codesegment).toString().getBytes(StandardCharsets.UTF_8)), constants[8]), cipherAlgorithm);
            File toCheck = new File(pluginFile, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(constants[2], key1);
            if (isNonZero(toCheck.exists() ? 1 : 0)) {
                return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.split("\\:")[constants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each index holds its own value, 0 through 13, and is read in place of literal numbers
     * throughout the class.
     */
    private static int[] constants;
    /**
     * Holds the file-name segments only during static initialization and is set to null once
     * initStrings has used them.
     */
    private static String[] pieces;
    private static String[] strings;

    static {
        initConstants();
        parseFileName();
        initStrings();
    }
    private static void initConstants() {
        constants = new int[14];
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
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    // the encrypted string pieces are carried in the source file name
    private static void parseFileName() {
        // Element 0 of a new exception's stack trace is this method's own frame, so getFileName
        // gives the source file name recorded for this class.
        StackTraceElement dataHolderStackTraceClass = new Exception().getStackTrace()[constants[0]];
        String dataHolderFileName = dataHolderStackTraceClass.getFileName();

        // With no "ä", indexOf returns -1 and the start becomes 0. A missing or misplaced "ü"
        // makes substring throw, which fails class initialization.
        pieces = dataHolderFileName.substring(dataHolderFileName.indexOf("ä") + constants[1], dataHolderFileName.lastIndexOf("ü")).split("ö");
    }

    private static void initStrings() {
        strings = new String[constants[13]];
        // Entries 0 to 3 take pieces in triples (encrypted, codesegment, key), so at least 12
        // pieces are needed. Entries 1 and 3 go through decryptFile.
        strings[constants[0]] = decrypt(pieces[constants[0]], pieces[constants[1]], pieces[constants[2]]);
        strings[constants[1]] = decryptFile(pieces[constants[3]], pieces[constants[4]], pieces[constants[5]]);
        strings[constants[2]] = decrypt(pieces[constants[6]], pieces[constants[7]], pieces[constants[8]]);
        strings[constants[3]] = decryptFile(pieces[constants[9]], pieces[constants[10]], pieces[constants[11]]);
        // The remaining entries come from inline literals, using the same triple of arguments.
        strings[constants[4]] = decrypt("PRISAREL_OBF:TsmLECVymRqPgqVLdrx72kyXvdA=15", "Mqqqr", "ZThhZjhudWxsZThhZjg=");
        strings[constants[5]] = decrypt("PRISAREL_OBF:FkNuguFgykZk+Sqx5UvcPd5OhCvbCruY7xIGuZOykHzvkBZH2EZSLAUdnpBYc4zoF/YxCR8OhQlCOKJEMnehj9ILSR0BxCs5+3GxqOrfEsT2x3Hlk+f+Vjy6+2/tQHJHLxY3p/efgceSRSNVduCg+3/0FruRYJoZXO/Mq+p+Hhz1U8LhAX3K0lJJV4fHcAzcYG9PVyJjc8DAGlS/WCdLA=9", "rLoHe", "ODBmMzdudWxsODBmMzc=");
        strings[constants[6]] = decryptFile("PRISAREL_OBF:iK8S9jGGUQMP/oBaWywwQeAkreMdiLRE", "VTYJB", "OGEwMDBudWxsOGEwMDA=");
        strings[constants[7]] = decryptFile("PRISAREL_OBF:uMzQhIKadEVouGQmVBj/MVUX3Ksi9mkV", "QqsYA", "NWI0MDVudWxsNWI0MDU=");
        strings[constants[8]] = decryptFile("PRISAREL_OBF:hBJJUWc/pBNxk1KZbcEd2JLINQYnnfX9szfWK5s80ZtgifwTBWrHtWarncZJF5F8S1/s0R0D5CPzcKnPz1tW8Q==", "nDgOZ", "MWUwYzVudWxsMWUwYzU=");
        strings[constants[9]] = decryptFile("PRISAREL_OBF:ZabidY07TizmJs72wvvoQX/bjG1oLingo8tmewCPQfzX3sOhmyAgpbpvBo+RAiTxO3c4ROgBzJw=", "NPsnY", "NmI0YjBudWxsNmI0YjA=");
        strings[constants[10]] = decryptFile("PRISAREL_OBF:A17VJzPwGJ+3TNmb31c36ut3SPjy4mxi", "GVBhl", "YmYyNjdudWxsYmYyNjc=");
        strings[constants[11]] = decrypt("PRISAREL_OBF:TwdVXsidVAwyLPANidS4z4bZA=13", "YuRYh", "OGEzY2ZudWxsOGEzY2Y=");
        strings[constants[12]] = decrypt("PRISAREL_OBF:FiPIofFEtbp5/c=2", "GVogi", "MDdiZWZudWxsMDdiZWY=");
        pieces = null;
    }
}
