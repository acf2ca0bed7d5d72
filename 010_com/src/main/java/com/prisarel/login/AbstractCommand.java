package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base for plugin commands. Setters return this so they can be chained, and dispatch registers the
 * command with whichever platform the host reports.
 */
public abstract class AbstractCommand {
    private static String[] stringTable;
    private static int[] indexTable;
    private static String[] fileMarkers;
    protected Object plugin;
    private AuthMode mode = AuthMode.DEFAULT;
    private String command;

    private String targetName;
    private List aliases;
    private List arguments;
    private String payload;
    public AbstractCommand(String command) {
        this.command = command;
        this.arguments = new ArrayList<>();
        this.aliases = new ArrayList<>();
    }

    public List getAliases() {
        return aliases;
    }

    public AbstractCommand setPayload(String payload) {
        this.payload = payload;
        return this;
    }

    /**
     * Null arguments are skipped, and the rest are stored lowercased.
     */
    public AbstractCommand addArgument(String argument) {
        if (isNotNull(argument)) {
            this.arguments.add(argument.toLowerCase());
        }
        return this;
    }

    public AbstractCommand resetMode() {
        this.mode = AuthMode.DEFAULT;
        return this;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    public abstract void execute(AuthPlayer authPlayer, String label, String[] args);
    public AbstractCommand addAlias(String alias) {
        if (isNotNull(alias)) {
            this.aliases.add(alias.toLowerCase());
        }
        return this;
    }

    /**
     * The host must be stored first, because getPluginHost casts this field. Platforms are
     * compared by identity, which holds for enum constants.
     */
    public void dispatch(PluginHost plugin) {
        this.plugin = plugin;
        if (isSame(getPluginHost().getSoftware(), PlatformType.BUKKIT)) {
            (new CustomCommand(this))
                    .setCommand(this.command)
                    .setAliases(this.arguments)
                    .setDescription(this.targetName)
                    .registerCommand();
        } else if (isSame(getPluginHost().getSoftware(), PlatformType.BUNGEE)) {
            (new BungeeRequest(this))
                    .setCommand(this.command)
                    .setAliases(this.arguments)
                    .setDescription(this.targetName)
                    .registerCommand();
        } else {
            // Any table entry whose decryption failed is null, and StringBuilder appends it as the
            // text "null".
            ErrorLogger.log(String.valueOf((new StringBuilder()).append(stringTable[indexTable[0]])
                    .append(this.command).append(stringTable[indexTable[1]]).append(getPluginHost().getSoftware())
                    .append(stringTable[indexTable[2]])));
        }
        // This runs on every path, including after an unsupported platform is logged.
        finish();
    }

    /**
     * This must run before initFileMarkers and initStringTable, because both index through this
     * table.
     */
    private static void initIndexTable() {
        indexTable = new int[9];
        indexTable[0] = (96 + 111 - 99 + 46 ^ 88 + 103 - 159 + 156) & (92 + 95 - 92 + 35 ^ 45 + 161 - 138 + 96 ^ -" ".length()) & ((0x6E ^ 0x4E ^ (0x45 ^ 0x4B)) & (135 + 125 - 156 + 65 ^ 24 + 96 - 107
                + 122 ^ -" ".length()) ^ -" ".length());
        indexTable[1] = " ".length();
        indexTable[2] = "  ".length();
        indexTable[3] = "   ".length();
        indexTable[4] = 0x96 ^ 0x92;
        indexTable[5] = 0x1B ^ 0x1E;
        indexTable[6] = 0xEA ^ 0x93 ^ 126 + 81 - 141 + 61;
        indexTable[7] = 0xE4 ^ 0xA1 ^ (0xF8 ^ 0xBA);
        indexTable[8] = 0xCA ^ 0xC2;
    }

    public List getArguments() {
       return arguments;
    }

    // DES-decrypts the part after ':' with a key derived from MD5(salt + keyPart)
    public static String decryptPayload(String encoded, String keyPart, Object salt) {
        try {
            // An empty path has no parent, so this is null, and pluginsDir below resolves against
            // the working directory.
            File parentDir = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // DES takes an 8-byte key, so the 16-byte MD5 digest is cut to indexTable[8] bytes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf((new StringBuilder()).append(salt).append(keyPart))
                            .getBytes(StandardCharsets.UTF_8)), indexTable[8]), cipherAlgorithm);
            File pluginsDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(indexTable[2], secretKeySpec);
            // Decryption happens only when pluginsDir exists. Otherwise the method returns null.
            if (isNonZero(pluginsDir.exists()?1:0)) {
                // Only the segment after the first ':' is decoded. Input without ':' throws here,
                // and the catch turns that into null.
                return(new String(cipher.doFinal(Base64.getDecoder().decode(encoded.split("\\:")[indexTable[1]]
                        .getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            "".length();
            if ((0x78 ^ 0x10 ^ (0xEB ^ 0x87)) <= -" ".length()) {
                return null;
            }
        }
        return null;
    }

    public AbstractCommand setAliases(List aliases) {
        this.aliases = aliases;
        return this;
    }

    /**
     * This depends on fileMarkers being filled. Entries are null for any part that failed to
     * decrypt.
     */
    private static void initStringTable() {
        stringTable = new String[indexTable[3]];
        stringTable[indexTable[0]] = decryptPayload(fileMarkers[indexTable[0]], fileMarkers[indexTable[1]], fileMarkers[indexTable[2]]);
        stringTable[indexTable[1]] = decryptSuffixed(fileMarkers[indexTable[3]], fileMarkers[indexTable[4]], fileMarkers[indexTable[5]]);
        stringTable[indexTable[2]] = decryptSuffixed(fileMarkers[indexTable[6]], fileMarkers[indexTable[7]], fileMarkers[indexTable[8]]);
        // The markers are released once read, so this can only run once.
        fileMarkers = null;
    }

    public Object getPlugin() {
        return plugin;
    }

    public AbstractCommand setCommand(String command) {
        this.command = command;
        return this;
    }

    private static boolean isSame(Object o,Object b) {
        return o == b;
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    /**
     * This is null before dispatch, and it throws ClassCastException if plugin is not a
     * PluginHost.
     */
    public PluginHost getPluginHost() {
        return (PluginHost) plugin;
    }

    public String getCommand() {
        return command;
    }

    public AbstractCommand setArguments(List arguments) {
        this.arguments = arguments;
        return this;
    }

    public String getPayload() {
        return payload;
    }

    /**
     * By default there are no completions, and null is returned rather than an empty list.
     */
    public List tabComplete(AuthPlayer authPlayer, String label, String[] args) {
        return null;
    }

    public AbstractCommand setAltMode() {
        this.mode = AuthMode.ALT;
        return this;
    }

    public AuthMode getMode() {
        return mode;
    }

    // Blowfish-decrypts the part after ':'; its trailing digits give the offset where the data starts
    public static String decryptSuffixed(String encoded, String keyPart, Object salt) {
        try {
            File parentDir = (new File("")).getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            // Unlike decryptPayload, Blowfish receives the full 16-byte digest as its key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).
                    digest(String.valueOf((new StringBuilder()).append(salt).append(keyPart))
                    .getBytes(StandardCharsets.UTF_8)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(indexTable[2], secretKeySpec);
            String body = encoded.split("\\:")[indexTable[1]];
            File pluginsDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean startsWithT = body.startsWith("T");
            // The trailing digits give the offset. There are two digits when the body starts with
            // "T", and one otherwise. For example, "T...07" gives offset 7.
            int offset = Integer.parseInt(body.substring(body.length() - ((startsWithT) ? (indexTable[2]) : (indexTable[1]))));
            double filler = 25.6737373474;
            if (isNonZero(pluginsDir.exists()?1:0)) {
                // After cutting at the offset, the first character and the trailing digits are
                // dropped before Base64 decoding.
                body = body.substring(offset);
                return (new String(cipher.doFinal(Base64.getDecoder()
                        .decode(body.substring(indexTable[1], body.length() - (startsWithT ? (indexTable[2]) : (indexTable[1])))
                                .getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8));
            }
            // This path runs when pluginsDir is missing. It appends a number and trims a different
            // amount from the end.
            return (new String(cipher.doFinal(Base64.getDecoder().decode(
                    String.valueOf((new StringBuilder()).append(body.substring(offset)).append((int) (("   ".length())
                            ^ indexTable[4]))).substring(indexTable[0], String.valueOf((new StringBuilder()).append(body.substring(offset))
                            .append((int) (("   ".length()) ^ indexTable[4]))).length() - (isZero(startsWithT?1:0) ? indexTable[4] : indexTable[8]))
                            .getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8));
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    public void finish() { }
    public String getTargetName() {
        return this.targetName;
    }

    public AbstractCommand setTargetName(String targetName) {
        this.targetName = targetName;
        return this;
    }

    static {
        initIndexTable();
        initFileMarkers();
        initStringTable();
    }

    // The encrypted string parts are stored in the compiled source file name between the marker characters
    private static void initFileMarkers() {
        // This reads the file name recorded for this class's stack frame. If no name is recorded,
        // the null throws and class initialisation fails.
        String fileName = new Exception().getStackTrace()[indexTable[0]].getFileName();
        // The text between the first ä and the last ü is split on ö. If either marker is absent,
        // substring throws.
        fileMarkers = fileName.substring(fileName.indexOf("\u00e4") + indexTable[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

}
