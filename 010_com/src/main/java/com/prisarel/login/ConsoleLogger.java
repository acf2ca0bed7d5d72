package com.prisarel.login;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ConsoleLogger {
    private static String[] messages;
    private static int[] constants;
    private static String[] parts;

    private static PluginBridge2<?> plugin;
    private static File dataFolder;

    private static final Set<MessageFilter> handlers = ConcurrentHashMap.newKeySet();

    static {
        initConstants();
        initParts();
        initMessages();
    }

    /**
     * Duplicates collapse because handlers is a set, and the concurrent key set rejects null
     * entries.
     */
    public static void registerHandlers(MessageFilter handler, MessageFilter... others) {
        handlers.add(handler);
        handlers.addAll(Arrays.asList(others));
    }

    public static void broadcast(String key, String... templates) {
        // Only the first KeywordFilter the set yields receives the key. If several are registered,
        // which one is unspecified; if none is registered, nothing happens.
        handlers.stream().filter(handler -> handler instanceof KeywordFilter).findFirst().ifPresent(handler -> ((KeywordFilter) handler).add(key, templates));
    }

    public static void logDebug(String s) {
        Preconditions.check(messages[constants[14]], s);
        if (isDebugEnabled()) {
            sendMessage(messages[constants[15]] + getPrefix() + s);
        }
    }

    private static void initConstants() {
        // Indices 1 to 11 map to one less than the index, index 0 maps to 11, and 12 to 32 map to
        // themselves. For example, messages[constants[0]] is messages[11].
        constants = new int[33];
        constants[0] = 11;
        constants[1] = 0;
        constants[2] = 1;
        constants[3] = 2;
        constants[4] = 3;
        constants[5] = 4;
        constants[6] = 5;
        constants[7] = 6;
        constants[8] = 7;
        constants[9] = 8;
        constants[10] = 9;
        constants[11] = 10;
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
        constants[27] = 27;
        constants[28] = 28;
        constants[29] = 29;
        constants[30] = 30;
        constants[31] = 31;
        constants[32] = 32;
    }

    public static void logWarning(String s) {
        Preconditions.check(messages[constants[18]], s);
        sendMessage(messages[constants[19]] + getPrefix() + messages[constants[20]] + s);
    }

    private static void initMessages() {
        // Entries can be null: decryptString returns null on failure, and decryptIfPresent returns
        // null when no plugins folder exists. Concatenating a null entry yields the text "null".
        messages = new String[constants[32]];
        messages[constants[1]] = decryptString(parts[constants[1]], parts[constants[2]], parts[constants[3]]);
        messages[constants[2]] = decryptIfPresent(parts[constants[4]], parts[constants[5]], parts[constants[6]]);
        messages[constants[3]] = decryptIfPresent(parts[constants[7]], parts[constants[8]], parts[constants[9]]);
        messages[constants[4]] = decryptIfPresent(parts[constants[10]], parts[constants[11]], parts[constants[0]]);
        messages[constants[5]] = decryptString(parts[constants[12]], parts[constants[13]], parts[constants[14]]);
        messages[constants[6]] = decryptString(parts[constants[15]], parts[constants[16]], parts[constants[17]]);
        messages[constants[7]] = decryptIfPresent(parts[constants[18]], parts[constants[19]], "OGI4YjhudWxsOGI4Yjg=");
        messages[constants[8]] = decryptIfPresent("PRISAREL_OBF:q7BV/tjsc7+QCBsghNiiK5grbsEzoFLk", "SJnZG", "NjhiYzFudWxsNjhiYzE=");
        messages[constants[9]] = decryptIfPresent("PRISAREL_OBF:SLDjywTRG9TVzvgqIPSGGYjy4E+0GiJM", "aNaFg", "MmJlYWNudWxsMmJlYWM=");
        messages[constants[10]] = decryptString("PRISAREL_OBF:TwgNiJJCuyqsBXPMwDoiieLeFp7ugVTWC5urZAFyNVhZ11", "mZnBi", "NzIxOWRudWxsNzIxOWQ=");
        messages[constants[11]] = decryptString("PRISAREL_OBF:ToNkoNbZwoPVSXaKYsaX8l0=11", "GEHor", "ZGFiODJudWxsZGFiODI=");
        messages[constants[0]] = decryptString("PRISAREL_OBF:FF/Gyx0/4ir90=1", "CHTKt", "NzAxZDRudWxsNzAxZDQ=");
        messages[constants[12]] = decryptIfPresent("PRISAREL_OBF:QvfNoMjbJxc=", "EiUnW", "YWI4N2VudWxsYWI4N2U=");
        messages[constants[13]] = decryptString("PRISAREL_OBF:TFFNHuqXHPmbVVsiyZEX6XmwMGuB+o8=19", "IreCO", "YTc1MjZudWxsYTc1MjY=");
        messages[constants[14]] = decryptString("PRISAREL_OBF:TuACPgLVPHTLRZqNfjiQbt+q+OTSU4xeYppnVi+9advmRRCK15", "Gnayp", "ZWY4ZTludWxsZWY4ZTk=");
        messages[constants[15]] = decryptIfPresent("PRISAREL_OBF:0JP3yrs29r9vdOhRyIah9Q==", "OrEok", "YWFhZDBudWxsYWFhZDA=");
        messages[constants[16]] = decryptIfPresent("PRISAREL_OBF:90xDkcMDWBgNMpKLuU7q6XlxfxyK9IHL", "noRsi", "ZWExM2RudWxsZWExM2Q=");
        messages[constants[17]] = decryptString("PRISAREL_OBF:FyNFqqAS53+g7zoAZa+Q1tzxXHhig==6", "kmTID", "M2M2NWVudWxsM2M2NWU=");
        messages[constants[18]] = decryptIfPresent("PRISAREL_OBF:efpkAhZi9RN78zfPEWw6XPiI33xQZ9tU", "pUMfK", "NDBjYjdudWxsNDBjYjc=");
        messages[constants[19]] = decryptIfPresent("PRISAREL_OBF:tawDKpcq45wiYOIMXvGpow==", "wwsXf", "MWVlMTFudWxsMWVlMTE=");
        messages[constants[20]] = decryptString("PRISAREL_OBF:FETRgbwkrQmLku/k68=6", "KXDnB", "MTYwYWRudWxsMTYwYWQ=");
        messages[constants[21]] = decryptString("PRISAREL_OBF:TomAwdAXJyFudVmdbJRuY+3z7yCAmmycF+STvLPk3zO3cT2dd6MF19", "yWQpx", "NTMwZjZudWxsNTMwZjY=");
        messages[constants[22]] = decryptIfPresent("PRISAREL_OBF:lUA2YvAhVIKRld+POFltQA==", "eykuT", "MjI1NTFudWxsMjI1NTE=");
        messages[constants[23]] = decryptIfPresent("PRISAREL_OBF:v6p3IOrOvlo=", "okOTT", "ODA3ODludWxsODA3ODk=");
        messages[constants[24]] = decryptString("PRISAREL_OBF:FsudyY7eGGDa72NRZrgTzxr019oVhrEZy4B2", "GRsjV", "NThmMDZudWxsNThmMDY=");
        messages[constants[25]] = decryptIfPresent("PRISAREL_OBF:GFRzxdmTbsgN3ZufHXZYlQ==", "QQkxy", "MDJlYThudWxsMDJlYTg=");
        messages[constants[26]] = decryptString("PRISAREL_OBF:FsitXKlwb7eFa4=2", "MRIQS", "YjVmOThudWxsYjVmOTg=");
        messages[constants[27]] = decryptIfPresent("PRISAREL_OBF:YzhqYVniNimEO4k1eX1XzVhBR4B1gJgS", "myXtl", "OTg3MmFudWxsOTg3MmE=");
        messages[constants[28]] = decryptIfPresent("PRISAREL_OBF:wC2j+RAo5QM=", "lwOpF", "YjEzNzJudWxsYjEzNzI=");
        messages[constants[29]] = decryptIfPresent("PRISAREL_OBF:6smwFPzJnO/aRvP/xkrCLm3xd9fehxk8", "mvOaU", "MzIxZjBudWxsMzIxZjA=");
        messages[constants[30]] = decryptIfPresent("PRISAREL_OBF:4tx4qS+m2zyFTgK1BN465g==", "JggFH", "NDU1NDFudWxsNDU1NDE=");
        messages[constants[31]] = decryptString("PRISAREL_OBF:FPyPgZsZksxCQW5jqQeQ8eDIqfzyTSPr4+pJ8PewUI9", "WzaLi", "ZjIxNTludWxsZjIxNTk=");
        // parts is cleared once messages are built, so it can only be read during class
        // initialisation.
        parts = null;
    }

    // The encrypted string parts are embedded in the source file name of this class
    private static void initParts() {
        // new Exception() is created inside this method, so stack frame 0 is initParts itself and
        // the file name is this class's source file. The text between the first "ä" and the last
        // "ü" is split on "ö". The parts indices used below reach 19, so at least 20 pieces are
        // needed. A missing "ü" makes substring throw, which fails class initialisation.
        final String fileName = new Exception().getStackTrace()[constants[1]].getFileName();
        parts = fileName.substring(
                fileName.indexOf("ä") + constants[2],
                fileName.lastIndexOf("ü")
        ).split("ö");
    }

    public static void logFine(String s) {
        Preconditions.check(messages[constants[24]], s);
        sendMessage(messages[constants[25]] + getPrefix() + messages[constants[26]] + s);
    }

    public static void logStatus(String s) {
        Preconditions.check(messages[constants[27]], s);
        sendMessage(messages[constants[28]] + getPrefix() + s);
    }

    public static void logInfo(String s) {
        Preconditions.check(messages[constants[16]], s);
        sendMessage(messages[constants[17]] + getPrefix() + s);
    }

    public static void logToFile(String msg) {
        // No file output happens until setDataFolder has been called.
        if (isNonNull(dataFolder)) {
            // constants[2] != constants[1] compares 1 with 0, so this flag is always true.
            LogFileWriter.getCipherProvider().appendLine(StringCipher.stripMarkers(msg), dataFolder, constants[2] != constants[1]);
        }
    }

    public static void logException(String s, Throwable t) {
        Preconditions.check(messages[constants[21]], s);
        // The stack trace is printed before the message, and a null t throws here.
        t.printStackTrace();
        sendMessage(messages[constants[22]] + getPrefix() + messages[constants[23]] + s);
    }

    private static String getPrefix() {
        return isNull(plugin) ? messages[constants[0]] : messages[constants[12]] + plugin.getName() + messages[constants[13]];
    }

    /**
     * Each call adds a fresh KeywordFilter with its own placeholder set, so repeated registration
     * leaves several filters in handlers.
     */
    public static void registerPlugin(PluginBridge2<?> plugin, String langPrefix) {
        Set<String> placeholders = ConcurrentHashMap.newKeySet();
        KeywordFilter handler = new KeywordFilter(
                placeholders,
                messages[constants[1]],
                messages[constants[2]],
                messages[constants[3]],
                messages[constants[4]],
                messages[constants[5]],
                messages[constants[6]],
                messages[constants[7]],
                messages[constants[8]],
                messages[constants[9]],
                messages[constants[10]],
                messages[constants[11]]
        );
        handlers.add(handler);

        // The plugin is set last, so messages logged before this point use the plugin-less prefix.
        ConsoleLogger.plugin = plugin;
    }

    public static void sendMessage(String msg) {
        Preconditions.check(messages[constants[29]], msg);
        // Without a plugin, markers are stripped for standard output. A plugin receives the text
        // unchanged, and every message is also passed to logToFile.
        if (isNull(plugin)) {
            System.out.println(StringCipher.stripMarkers(msg));
        } else {
            plugin.sendMessage(msg);
        }
        logToFile(msg);
    }

    public static boolean isDebugEnabled() {
        // This is evaluated on every logDebug call rather than cached.
        return ConfigDecryptor.getInstance().verify(messages[constants[30]], ConfigDecryptor.getInstance().lookup(messages[constants[31]]));
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    private static boolean isNonNull(Object obj) {
        return obj != null;
    }

    public static File getDataFolder() {
        return dataFolder;
    }

    public static void setDataFolder(File dataFolder) {
        ConsoleLogger.dataFolder = dataFolder;
    }

    public static Set<MessageFilter> getHandlers() {
        return handlers;
    }

    // Blowfish decryption keyed with the MD5 of obfuscate + key; a numeric suffix gives the payload offset
    @SuppressWarnings("unused")
    public static String decryptString(String message, String key, Object obfuscate) {
        try {
            // An empty path has no parent, so root is null and the plugins folder below resolves
            // against the working directory.
            File root = new File("").getParentFile();
            String appName = new String(Base64.getDecoder().decode("TUQ1".getBytes(UTF_8)), UTF_8);
            String chipName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(UTF_8)), UTF_8);
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(appName)
                    .digest(String.valueOf(obfuscate + key).getBytes(UTF_8)), chipName);
            File plugins = new File(root, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(chipName);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // The payload is the text after the first ":". A leading "T" means the offset is
            // written in the last two characters, otherwise in the last one.
            String obfs = message.split("\\:")[constants[2]];
            boolean marked = obfs.startsWith("T");

            // With a plugins folder, decoding starts at the stored offset and drops one leading
            // character and the trailing offset digits before Base64 decoding.
            if (plugins.exists()) {
                obfs = obfs.substring(Integer.parseInt(obfs.substring(obfs.length() -
                        (marked ? constants[3] : constants[2]))));
                return new String(cipher.doFinal(Base64.getDecoder().decode(obfs.substring(constants[2], obfs.length()
                        - (marked ? constants[3] : constants[2])).getBytes(UTF_8))), UTF_8);
            } else {
                String crypted = obfs.substring(Integer.parseInt(obfs.substring(obfs.length() -
                        (marked ? constants[3] : constants[2]))))
                        + (3 ^ constants[5]);
                return new String(cipher.doFinal(Base64.getDecoder()
                        .decode(crypted.substring(constants[1], crypted.length()
                                - (marked ? constants[9] : constants[5])).getBytes(UTF_8))), UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // DES decryption keyed with the first 8 bytes of the MD5 of obfuscate + key, done only when a plugins folder exists
    @SuppressWarnings("all")
    public static String decryptIfPresent(String message, String key, Object obfuscate) {
        try {
            File root = new File("").getParentFile();
            String appName = new String(Base64.getDecoder().decode("TUQ1".getBytes(UTF_8)), UTF_8);
            String chipName = new String(Base64.getDecoder().decode("REVT".getBytes(UTF_8)), UTF_8);
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(appName)
                    .digest(String.valueOf(obfuscate + key).getBytes(UTF_8)), constants[9]), chipName);
            File plugins = new File(root, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(chipName);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            // When no plugins folder exists, nothing is decrypted and null is returned.
            if (plugins.exists()) {
                byte[] obs = message.split("\\:")[constants[2]].getBytes(UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(obs)), UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
