package com.prisarel.login.bungee;

import com.prisarel.login.core.nLogin;
import com.prisarel.login.AuthMode;
import com.prisarel.login.ChatListener;
import com.prisarel.login.ExternalPluginHook;
import com.prisarel.login.LoginConfigLoader;
import com.prisarel.login.ProxyListener;
import com.prisarel.login.PreLoginListener;
import com.prisarel.login.ConfigRecord;
import com.prisarel.login.ChannelMessenger2;
import com.prisarel.login.LoginType;
import com.prisarel.login.AuthCache;
import com.prisarel.login.EventListener;
import com.prisarel.login.ConsoleLogger;
import com.prisarel.login.BungeeLoginListener;
import com.prisarel.login.LoginPlugin2;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.BungeeCord;

public class nLoginBungee extends LoginPlugin2 {

    public static final String BUNGEE_OUT_SUBCHANNEL;
    public static final String BUNGEE_INPUT_SUBCHANNEL;
    public static final Set<String> DEFAULT_COMMANDS;

    private static String[] fileParts;

    private static int[] intConstants;

    private static String[] decodedStrings;

    static {
        // The three init calls must keep this order: the string table is sized from
        // intConstants[43], both decrypt helpers read intConstants, and entries 0 to 4 read
        // fileParts.
        initIntConstants();
        initFileParts();
        initDecodedStrings();

        BUNGEE_OUT_SUBCHANNEL = decodedStrings[31];
        BUNGEE_INPUT_SUBCHANNEL = decodedStrings[32];

        // A HashSet accepts a null element, so an entry whose decryption returned null ends up in
        // the set as null.
        DEFAULT_COMMANDS = new HashSet<>(Arrays.asList(
                decodedStrings[33],
                decodedStrings[34],
                decodedStrings[35],
                decodedStrings[36],
                decodedStrings[37],
                decodedStrings[38],
                decodedStrings[39],
                decodedStrings[40],
                decodedStrings[41],
                decodedStrings[42]
        ));
    }

    /**
     * This initializer runs after the static block above because it comes later in the file.
     * Moving it above the block would copy a DEFAULT_COMMANDS that is still null and throw.
     */
    public static final Set<String> HIDDEN_COMMANDS = new HashSet<>(DEFAULT_COMMANDS);

    public nLoginBungee() {
        // Java finishes static initialization before any constructor runs, so entry 0 is already
        // filled here.
        super(decodedStrings[0]);
    }

    private static void initFileParts() {
        // The source file name is read from the stack trace. If it is null, the indexOf call
        // throws.
        String fileName = new Exception().getStackTrace()[0].getFileName();
        // The text kept lies between the first "ä" and the last "ü". With no "ü", lastIndexOf
        // gives -1 and substring throws. Entries 0 to 4 need at least 15 parts.
        int startIndex = fileName.indexOf("ä") + 1;
        int endIndex = fileName.lastIndexOf("ü");
        String content = fileName.substring(startIndex, endIndex);
        fileParts = content.split("ö");
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isSameReference(Object obj1, Object obj2) {
        return obj1 == obj2;
    }

    private static boolean isNull2(Object obj) {
        return obj == null;
    }

    private static void initIntConstants() {
        // Each slot holds its own index, so intConstants[n] == n for n in 0..43.
        intConstants = new int[44];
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
        intConstants[12] = 12;
        intConstants[13] = 13;
        intConstants[14] = 14;
        intConstants[15] = 15;
        intConstants[16] = 16;
        intConstants[17] = 17;
        intConstants[18] = 18;
        intConstants[19] = 19;
        intConstants[20] = 20;
        intConstants[21] = 21;
        intConstants[22] = 22;
        intConstants[23] = 23;
        intConstants[24] = 24;
        intConstants[25] = 25;
        intConstants[26] = 26;
        intConstants[27] = 27;
        intConstants[28] = 28;
        intConstants[29] = 29;
        intConstants[30] = 30;
        intConstants[31] = 31;
        intConstants[32] = 32;
        intConstants[33] = 33;
        intConstants[34] = 34;
        intConstants[35] = 35;
        intConstants[36] = 36;
        intConstants[37] = 37;
        intConstants[38] = 38;
        intConstants[39] = 39;
        intConstants[40] = 40;
        intConstants[41] = 41;
        intConstants[42] = 42;
        intConstants[43] = 43;
    }

    private static void initDecodedStrings() {
        // intConstants[43] is 43, which gives slots 0..42, exactly the indexes filled below.
        decodedStrings = new String[intConstants[43]];
        decodedStrings[0] = decryptConfigString(fileParts[0], fileParts[1], fileParts[2]);
        decodedStrings[1] = decryptConfigString(fileParts[3], fileParts[4], fileParts[5]);
        decodedStrings[2] = decryptConfigString(fileParts[6], fileParts[7], fileParts[8]);
        decodedStrings[3] = decryptConfigString(fileParts[9], fileParts[10], fileParts[11]);
        decodedStrings[4] = decryptConfigString(fileParts[12], fileParts[13], fileParts[14]);
        decodedStrings[5] = decryptConfigString("PRISAREL_OBF:TCPqwoimNCmCuF2eF8TXOJEWbhDNBmrypXMoiK0qh5KXA9be1j7aBNqkW2SC7EvJEQ==11", "nRFkX", "Y2QzMzdudWxsY2QzMzc=");
        decodedStrings[6] = decryptConfigString("PRISAREL_OBF:TRRRJPuqykVEVwOIdxTi0bqXmz4WRSWth1BHlklFN05D1KT7i9yQznUPk9FW1CU2xkLA==13", "NBXJB", "NzE4NGFudWxsNzE4NGE=");
        decodedStrings[7] = decryptStringIfFileExists("PRISAREL_OBF:mw/AVvQBLs2bD8BW9AEuzeKPigK5WdaQmw/AVvQBLs221HwD8LYdxw==", "JVfcc", "MWU0MzRudWxsMWU0MzQ=");
        decodedStrings[8] = decryptStringIfFileExists("PRISAREL_OBF:JGeQsSYwm+yR0Zz8z0BFriLbLhUcC5vrNxWMwE9+qus=", "qVwFZ", "MTFjMjZudWxsMTFjMjY=");
        decodedStrings[9] = decryptConfigString("PRISAREL_OBF:FViuyIWvkVdnifRw=4", "IGmTp", "NjA2ZGNudWxsNjA2ZGM=");
        decodedStrings[10] = decryptStringIfFileExists("PRISAREL_OBF:y7UyxB+E/vc=", "jqFLY", "NmRkMGFudWxsNmRkMGE=");
        decodedStrings[11] = decryptStringIfFileExists("PRISAREL_OBF:UOXiRsU91dQ=", "fBGMT", "OGJhZDZudWxsOGJhZDY=");
        decodedStrings[12] = decryptStringIfFileExists("PRISAREL_OBF:Q7+VXIw2npyzWrH/a+gI8ljkPg7erfAVCpsGrECYVl7tXrxmfjjzmDFiEApOnaO3", "wKOYe", "NjcxODhudWxsNjcxODg=");
        decodedStrings[13] = decryptStringIfFileExists("PRISAREL_OBF:jfBaYB4K+jol2WNFI5EIIhZKIt7padAZ", "OChYw", "ZWU4YWZudWxsZWU4YWY=");
        decodedStrings[14] = decryptConfigString("PRISAREL_OBF:TkumqHmmHgFgkJAtZLt/Hb22H9Phd/9ymfa6g==14", "dtkvK", "ODk5M2NudWxsODk5M2M=");
        decodedStrings[15] = decryptStringIfFileExists("PRISAREL_OBF:djO9yzpp4W09vOa3C0H3yBBC/pxvzUR77GT+vfp9NyQ=", "COfzE", "YzA2MTNudWxsYzA2MTM=");
        decodedStrings[16] = decryptStringIfFileExists("PRISAREL_OBF:wCyYOdGYOt+nw+elW8NjhA==", "ARYhE", "YjNhMzdudWxsYjNhMzc=");
        decodedStrings[17] = decryptStringIfFileExists("PRISAREL_OBF:VXlrGNsRbhUBScGIebPcPlGKm5+Ebc3GbzgF+4siS3cZbzClWyJK30okLOTXpMKRnqv+MOb5LY5bE7zcG9SE8hO3gxQ2QkAReTsixkH/7arOlQyWsWY2YVMjsgs+teHS1VgcmkIsDq6xectWYJtPIBHn7jS+ffVz72ZPstdvk1Wk4xjzLJf/TbRjjACjs4xi", "Ierab", "MzAwZWFudWxsMzAwZWE=");
        decodedStrings[18] = decryptConfigString("PRISAREL_OBF:TFFwZPdXNsqLn9z+8S0V/uA=11", "pdQQc", "MjZjZjFudWxsMjZjZjE=");
        decodedStrings[19] = decryptConfigString("PRISAREL_OBF:THLLFPACidgZVNil89ujeZ+LdRSc2RrqIi6w==13", "ycZgc", "NGFkNjNudWxsNGFkNjM=");
        decodedStrings[20] = decryptStringIfFileExists("PRISAREL_OBF:kDgoER1y5b4Q30BV+kIwsg==", "ntEqq", "MmIxMjRudWxsMmIxMjQ=");
        decodedStrings[21] = decryptConfigString("PRISAREL_OBF:TugRdPNyNdmoANHLmiCEAjBdHeNyzw1xX/pbuhJZKA==19", "YrUfi", "YjQ3ZGVudWxsYjQ3ZGU=");
        decodedStrings[22] = decryptStringIfFileExists("PRISAREL_OBF:b2bhy96HjmIxjFFvTqO1Vg==", "XTJWM", "ZGYyZGNudWxsZGYyZGM=");
        decodedStrings[23] = decryptStringIfFileExists("PRISAREL_OBF:WFRWZBxJAsd8IiMspqMyOA==", "gsSFJ", "MGNkOWRudWxsMGNkOWQ=");
        decodedStrings[24] = decryptStringIfFileExists("PRISAREL_OBF:lccuqrt9GB58Xc1T58xzCg==", "KXWhT", "YmY4ZWRudWxsYmY4ZWQ=");
        decodedStrings[25] = decryptConfigString("PRISAREL_OBF:FkGbpT2JYbXik=1", "yJizc", "ZjdmYjBudWxsZjdmYjA=");
        decodedStrings[26] = decryptConfigString("PRISAREL_OBF:TwVddEHiHAmNARRiEkuFm9Uwaifvw3klau8d0i+lsYnOVGrCmZMTIjArtrfOnDu1NGP+KqE4HJ8m7YfKRSTt19", "qWxXI", "MjZlNDFudWxsMjZlNDE=");
        decodedStrings[27] = decryptConfigString("PRISAREL_OBF:TXERRbXRobomJHqoz6w968m8zVo=15", "vICKS", "YWYyMjVudWxsYWYyMjU=");
        decodedStrings[28] = decryptStringIfFileExists("PRISAREL_OBF:3v9MwKZJdKBlrWExpczBXSOZ4xolyC6V", "zfNKn", "NjllZWRudWxsNjllZWQ=");
        decodedStrings[29] = decryptStringIfFileExists("PRISAREL_OBF:bvzYkAeQYURg3ZGkxWupeg==", "zOTBo", "NGI2YzFudWxsNGI2YzE=");
        decodedStrings[30] = decryptStringIfFileExists("PRISAREL_OBF:UUNH3HY4qVh3GwDFypYAh8GR9fKaeCq4/tpnPOmOdFckZ2zA+xPXsg==", "pXbnU", "MWU5OTRudWxsMWU5OTQ=");
        decodedStrings[31] = decryptStringIfFileExists("PRISAREL_OBF:gU+P88SnhCZqJNxthhk9WQ==", "gXGAL", "ZGNkMTdudWxsZGNkMTc=");
        decodedStrings[32] = decryptStringIfFileExists("PRISAREL_OBF:jtOn+ddfp9aa27V/UOfT9g==", "QSoLI", "YzM3ODdudWxsYzM3ODc=");
        decodedStrings[33] = decryptStringIfFileExists("PRISAREL_OBF:zvLL3O5XPCw8NHfauJq/j4gCDOarhcpFIdyjexyyrNbQBw9GXZ3hjA==", "rWbcM", "OTJlMWVudWxsOTJlMWU=");
        decodedStrings[34] = decryptConfigString("PRISAREL_OBF:FsEJcx8+euREiGs=3", "WHsCF", "YzlhNmZudWxsYzlhNmY=");
        decodedStrings[35] = decryptConfigString("PRISAREL_OBF:FJSdBxZrMakhkCU3fKjB6Xmw==1", "HKLhe", "ZjZiNzZudWxsZjZiNzY=");
        decodedStrings[36] = decryptConfigString("PRISAREL_OBF:Fsd7kOZCRDFFzy7nQhY8rPITQ==2", "sEAlL", "ZTY3ZDJudWxsZTY3ZDI=");
        decodedStrings[37] = decryptConfigString("PRISAREL_OBF:FyAAVmEluYx4nHXeWY=6", "IivrH", "MjJmOWFudWxsMjJmOWE=");
        decodedStrings[38] = decryptConfigString("PRISAREL_OBF:TNwZRECsyCZEHVNFlih2pMyNeQOkSmfO8kbZkA==15", "mkonB", "YzgyNDhudWxsYzgyNDg=");
        decodedStrings[39] = decryptStringIfFileExists("PRISAREL_OBF:xxE5629ErLQ=", "uLuta", "MTIzMTBudWxsMTIzMTA=");
        decodedStrings[40] = decryptConfigString("PRISAREL_OBF:TVFFdNywgAAFodQPwpBDxPDgT6HgvjXZdZcQ==13", "zilQH", "M2RlMzFudWxsM2RlMzE=");
        decodedStrings[41] = decryptConfigString("PRISAREL_OBF:FVudE5+bgr6XEjmBhz0Vk0wH0QA==4", "OGMQI", "OGZhN2FudWxsOGZhN2E=");
        decodedStrings[42] = decryptConfigString("PRISAREL_OBF:TmZmkTousukLgCVIze51BbzD0s=14", "DHVYE", "MTExNDdudWxsMTExNDc=");
        // Dropped once entries 0 to 4 are built; nothing after this point reads fileParts.
        fileParts = null;
    }

    @Override
    public void disablePlugin() {
        getProxy().unregisterChannel(decodedStrings[29]);
        ConsoleLogger.logStatus(decodedStrings[30]);
    }

    @Override
    public void enablePlugin() {
        // This call is outside the try below, so a failure here does not stop the proxy through
        // the catch.
        nLogin.startup(this);
        try {
            // Created first so elapsedMillis() in the last status line covers the whole startup.
            ConfigRecord nLoginConfigRecord = new ConfigRecord();
            AuthMode mode = getNplugin().getBridge().getMode();
            String prefix = decodedStrings[1];
            ConsoleLogger.logStatus(prefix + decodedStrings[2]);
            ConsoleLogger.logStatus(prefix + decodedStrings[3]);
            ConsoleLogger.logStatus(prefix + decodedStrings[4]);
            ConsoleLogger.logStatus(prefix + decodedStrings[5]);
            ConsoleLogger.logStatus(prefix + decodedStrings[6]);
            ConsoleLogger.logStatus(prefix + decodedStrings[7]);
            ConsoleLogger.logStatus(prefix + decodedStrings[8] + getVersion() + decodedStrings[9] + mode + decodedStrings[10]);
            ConsoleLogger.logStatus(decodedStrings[11]);
            ConsoleLogger.logStatus(prefix + decodedStrings[12]);
            getNplugin().registerPrefix(prefix, true);
            try {
                // Any mode other than these two logs nothing here.
                if (isSameReference(mode, AuthMode.PREMIUM)) {
                    LoginType.PREMIUM.logSuccess(getVersion());
                } else if (isSameReference(mode, AuthMode.CRACKED)) {
                    LoginType.CRACKED.logSuccess(getVersion());
                }
            } catch (Exception e) {
                ConsoleLogger.logStatus(decodedStrings[13] + mode);
            }
            ChannelMessenger2 messenger = new ChannelMessenger2(this);
            messenger.registerChannel2(decodedStrings[14], new BungeeLoginListener());
            nLogin.getManager().registerMessenger(messenger);
            registerListeners(new AuthCache(), new EventListener[]{new PreLoginListener(), new ChatListener()});
            ConsoleLogger.logDebug(decodedStrings[15]);
            // Settings must be loaded before forceOnline is read on the next line.
            LoginConfigLoader.loadSettings(this);
            if (isNonZero(LoginConfigLoader.forceOnline ? 1 : 0)) {
                registerListeners(new ProxyListener(), new EventListener[0]);
            }
            // The hook is enabled only when the plugin named by entry 16 is not installed.
            if (isNull2(getProxy().getPluginManager().getPlugin(decodedStrings[16]))) {
                ConsoleLogger.logStatus(prefix + decodedStrings[17]);
                new ExternalPluginHook(this).onEnable();
            }
            // Because this is a set, a repeated enable adds no duplicates.
            HIDDEN_COMMANDS.addAll(Arrays.asList(decodedStrings[18],
                    decodedStrings[19],
                    decodedStrings[20],
                    decodedStrings[21],
                    decodedStrings[22],
                    decodedStrings[23],
                    decodedStrings[24],
                    decodedStrings[25]));
            for (String command : HIDDEN_COMMANDS) {
                ConsoleLogger.broadcast(command, new String[0]);
            }
            ConsoleLogger.logStatus(decodedStrings[26] + nLoginConfigRecord.elapsedMillis() + decodedStrings[27]);
        } catch (Throwable t) {
            ConsoleLogger.logException(decodedStrings[28], t);
            BungeeCord.getInstance().stop();
        }
    }

    public static String decryptConfigString(String secretText, String secretCode, Object secretNumber) {
        try {
            // An empty path has no parent, so this is null. The marker file below then resolves
            // against the working directory.
            File parentDir = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The key is the digest of secretNumber's text followed by secretCode.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(new StringBuilder().append(secretNumber).append(secretCode)).getBytes(StandardCharsets.UTF_8)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], keySpec);
            // Only the part after the first colon is used. Input without a colon makes this index
            // throw, and the method returns null.
            String payload = secretText.split("\\:")[intConstants[1]];
            File markerFile = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A leading "T" means the trailing offset has two digits; otherwise it has one.
            boolean twoDigitOffset = payload.startsWith("T");
            // the last one or two characters hold the offset at which the encoded text starts
            int offsetLength = isNonZero(twoDigitOffset ? 1 : 0) ? intConstants[2] : intConstants[1];
            int offset = Integer.parseInt(payload.substring(payload.length() - offsetLength));
            // The two branches cut the encoded text differently, so the result depends on whether
            // the marker file exists in the working directory.
            if (isNonZero(markerFile.exists() ? 1 : 0)) {
                // Example: an 18-character payload ending in "4" with no leading "T" has offset 4.
                // Taking substring(4) leaves 14 characters, and dropping the first and last of
                // those leaves 12 to decode.
                payload = payload.substring(offset);
                int suffixLength = isNonZero(twoDigitOffset ? 1 : 0) ? intConstants[2] : intConstants[1];
                byte[] encoded = payload.substring(intConstants[1], payload.length() - suffixLength).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
            }
            // Without the marker, a "7" is appended. Then 4 trailing characters are cut, or 8 when
            // the payload starts with "T".
            String padded = String.valueOf(new StringBuilder().append(payload.substring(offset)).append(7));
            int cutLength = isZero(twoDigitOffset ? 1 : 0) ? intConstants[4] : intConstants[8];
            byte[] encoded = padded.substring(intConstants[0], padded.length() - cutLength).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decryptStringIfFileExists(String key, String value, Object key2) {
        try {
            File parentDir = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The digest is cut to its first 8 bytes to form the key.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(new StringBuilder().append(key2).append(value)).getBytes(StandardCharsets.UTF_8)), intConstants[8]), cipherAlgorithm);
            File markerFile = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(intConstants[2], keySpec);
            boolean exists = markerFile.exists();
            // With no marker file in the working directory, nothing is decrypted and the method
            // returns null.
            if (isNonZero(exists ? 1 : 0)) {
                // Unlike decryptConfigString, the text after the colon is decoded whole, with no
                // offset or trimming.
                return new String(cipher.doFinal(Base64.getDecoder().decode(key.split("\\:")[intConstants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }
}
