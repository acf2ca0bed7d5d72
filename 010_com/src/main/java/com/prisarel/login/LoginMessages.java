/*
 * Builds, when the class loads, a table of 44 message and config strings by decrypting encoded
 * triples, some cut from this class's own source file name. These strings are then used to
 * register one TitleDefaults per login mode, to pick the server's current mode and to build lookup
 * keys for translated and listed messages. The static block must run readSourceParts before
 * decryptStrings, because the second reads the parts and then clears them. runStartup should run
 * before translate(key, args), which otherwise resolves against the DEFAULT mode set at load.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class LoginMessages {

    /**
     * Encoded triples (payload, key, key addon) for the first six table entries; holds at least 18
     * elements until decryptStrings sets it back to null.
     */
    private static String[] sourceParts;
    private static LoginMode currentMode;
    /**
     * Decrypted strings indexed by fixed position; a slot is null when its decryption threw.
     */
    private static String[] strings;

    static {
        readSourceParts();
        decryptStrings();
        currentMode = LoginMode.DEFAULT;
    }

    /**
     * Registers a TitleDefaults for every mode, then sets currentMode from the prefix setting and
     * checks the config against that mode's limit. The do/while keeps going until i reaches the
     * number of modes, and only then runs the post-loop work and returns.
     */
    public static void runStartup(nLoginBukkit plugin) {
        CountdownTime countdownTime = new CountdownTime();
        String prefix = getPrefix();
        LoginMode[] loginModes = LoginMode.values();
        int length = loginModes.length, i = 0;
        do {
            if (!(i < length)) {
                // currentMode changes only here, after registration, so each TitleDefaults built
                // in the loop saw the earlier mode.
                currentMode = LoginMode.fromName(prefix);
                AuthStore nConfig = plugin.getNConfig();
                boolean hasKey = nConfig.hasKey(strings[1]);
                if (hasKey) {
                    // Worked case: configured 5 and a mode limit of 3 renames the config file; a
                    // limit of -1, or a configured value of 0, -1 or a missing key, leaves it
                    // alone.
                    int configured = nConfig.getInt(strings[2], -1);
                    if (configured > 0) {
                        int limit = currentMode.limit;
                        if (limit != -1 && limit != configured) {
                            File renamedFile = new File(plugin.getDataFolder(), strings[3]);
                            // The store below is created only when the rename succeeds, and its
                            // content is written only if its file does not yet exist, so a repeat
                            // run never overwrites it.
                            boolean renamed = nConfig.getFile().renameTo(renamedFile);
                            if (renamed) {
                                AuthStore store = new AuthStore(strings[4]);
                                if (!store.fileExists()) {
                                    store.writeContent(strings[5] + currentMode.tag);
                                    ConsoleLogger.logDebug(strings[6] + currentMode.fileName + strings[7]);
                                }
                            }
                        }
                    }
                }

                // Timing covers the whole method, from the CountdownTime created on entry up to
                // this point.
                ConsoleLogger.logDebug(strings[8] + countdownTime.elapsedMillis() + strings[9]);
                return;
            }
            LoginMode loginMode = loginModes[i];
            // NONE is only registered when the configured prefix resolves to it
            if (loginMode != LoginMode.NONE || LoginMode.fromName(prefix) == LoginMode.NONE) {
                // Registration key is strings[0] followed by the mode name; the lookups further
                // down use other table prefixes plus a mode name and find an entry only when the
                // two keys match.
                ConfigDecryptor.getHelper().sendMessage(strings[0] + loginMode.name(), new TitleDefaults(plugin, loginMode, loginMode != LoginMode.NONE ? loginMode.text : prefix));
            }

            ++i;
        } while(true);

    }

    public static String getPrefix() {
        return PluginSetup.getConfigString(SettingKey.PREFIX);
    }

    public static LoginMode getMode() {
        return currentMode;
    }

    /**
     * Sends four header lines, then one of two bodies of six entries each, then a closing line. A
     * TimedMessageSender gets labelled and nick messages through a PlayerMessenger; any other
     * sender gets plain lines.
     */
    public static void sendInstructions(MessageSenderCommand sender) {
        sender.sendMessage(strings[17]);
        sender.sendMessage(strings[18]);
        sender.sendMessage(strings[19]);
        sender.sendMessage(strings[20]);
        boolean timed = sender instanceof TimedMessageSender;
        if (timed) {
            // Requires original() to return a Player whenever the sender is a TimedMessageSender,
            // because the cast fails otherwise.
            PlayerMessenger p = PlayerMessenger.forPlayer((Player)sender.original());
            p.sendWithLabel(strings[21], strings[22]);
            p.sendNickMessage(strings[23], strings[24], strings[25]);
            p.sendWithLabel(strings[26], strings[27]);
            p.sendNickMessage(strings[28], strings[29], strings[30]);
            p.sendNickMessage(strings[31], strings[32], strings[33]);
            p.sendNickMessage(strings[34], strings[35], strings[36]);
        } else {
            sender.sendMessage(strings[37]);
            sender.sendMessage(strings[38]);
            sender.sendMessage(strings[39]);
            sender.sendMessage(strings[40]);
            sender.sendMessage(strings[41]);
            sender.sendMessage(strings[42]);
        }

        sender.sendMessage(strings[43]);
    }

    public static void sendStatus(Player player, LoginMessageKeys keys) {
        // Uses the player's account mode rather than currentMode, so players on different modes
        // get their own mode's instructions.
        TitleDefaults titleDefaults = ConfigDecryptor.getHelper().getTyped(strings[16] + AccountCache.getAccount(player).getMode().name(), TitleDefaults.class);
        titleDefaults.titleFor(keys).sendInstructions(player);
    }

    public static void sendTranslated(Player player, MessageKey key, Object... args) {
        String message = ConfigDecryptor.getHelper().getTyped(strings[12] + AccountCache.getAccount(player).getMode().name(), TitleDefaults.class).translate(key, args);
        // An empty translation is sent as nothing at all, rather than as a blank chat line.
        if ((message.isEmpty() ? 1 : 0) == 0) {
            player.sendMessage(message);
        }

    }

    public static String translate(MessageKey key, Object... args) {
        // Resolves against the server-wide currentMode rather than any account, so the result
        // depends on whether runStartup has run yet.
        return ConfigDecryptor.getHelper().getTyped(strings[10] + currentMode.name(), TitleDefaults.class).translate(key, args);
    }

    public static String translate(MessageKey key, String username, Object... args) {
        // Same lookup as the Player overload, but the account is found by username.
        String message = ConfigDecryptor.getHelper().getTyped(strings[11] + AccountCache.getAccount(username).getMode().name(), TitleDefaults.class).translate(key, args);
        return message;
    }

    public static void sendList(Player player, MessageKey key, Object... args) {
        List<String> list = ConfigDecryptor.getHelper().getTyped(strings[13] + AccountCache.getAccount(player).getMode().name(), TitleDefaults.class).getList(key, args);
        // All list lines go out as one message, joined by strings[14] and ending with strings[15].
        player.sendMessage(String.join(strings[14], list) + strings[15]);
    }

    /**
     * Decrypts a payload in the form prefix:body. The key is a digest of keyAddon followed by key,
     * and both algorithm names are Base64-decoded from literals. Any exception is printed and
     * turns into null.
     */
    public static String decrypt(String string, String key, Object keyAddon) {
        try {
            // The parent of an empty path is null, so the directory checked below is resolved
            // against the working directory.
            File parent = (new File("")).getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            MessageDigest digest = MessageDigest.getInstance(digestName);
            SecretKeySpec keySpec = new SecretKeySpec(digest.digest((keyAddon + key).getBytes(StandardCharsets.UTF_8)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            String[] parts = string.split("\\:");
            String payload = parts[1];
            File pluginsDir = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // a leading "T" marks a two-digit offset at the end of the payload
            boolean twoDigitOffset = payload.startsWith("T");
            int payloadLength = payload.length();
            int offsetLength;
            if (twoDigitOffset) {
                offsetLength = 2;
            } else {
                offsetLength = 1;
            }

            // Example without a leading T: a payload ending in 3 gives offsetText "3" and offset
            // 3. With a leading T, the last two characters give the offset, for example "10".
            String offsetText = payload.substring(payloadLength - offsetLength);
            int offset = Integer.parseInt(offsetText);
            double unusedFactor = 25.6737373474D;
            String result;
            // Which slicing is used depends on whether that directory exists, so the same input
            // decodes differently in the two environments.
            if (pluginsDir.exists()) {
                // Example: payload "FabXzzzz3" has offset 3, giving trimmed "Xzzzz3". Dropping the
                // first character and one trailing digit leaves "zzzz". With T,
                // "T123456789Xzzzz10" trims to "Xzzzz10" and then to "zzzz".
                String trimmed = payload.substring(offset);
                int start = 1;
                int trimmedLength = trimmed.length();
                int suffixLength;
                if (twoDigitOffset) {
                    suffixLength = 2;
                } else {
                    suffixLength = 1;
                }

                String encoded = trimmed.substring(start, trimmedLength - suffixLength);
                byte[] data = encoded.getBytes(StandardCharsets.UTF_8);
                result = new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
                return result;
            } else {
                String trimmed = payload.substring(offset);
                Object appended = Integer.valueOf(7);
                // Appending 7 turns the earlier "Xzzzz3" into "Xzzzz37". Cutting 4 characters, or
                // 8 when T is set, then leaves "Xzz". Unlike the other branch, no leading
                // character is dropped.
                result = trimmed + appended;
                String padded = result;
                int start = 0;
                int end = padded.length();
                if (!twoDigitOffset) {
                    end -= 4;
                } else {
                    end -= 8;
                }

                String encoded = padded.substring(start, end);
                byte[] data = encoded.getBytes(StandardCharsets.UTF_8);
                result = new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypts the whole body after the colon, without any offset or suffix handling. The key is
     * the first 8 bytes of the same digest of keyAddon plus key, and the cipher name comes from a
     * different literal.
     */
    public static String decryptOptional(String string, String key, Object keyAddon) {
        try {
            File parent = (new File("")).getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            MessageDigest digest = MessageDigest.getInstance(digestName);
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(digest.digest((keyAddon + key).getBytes(StandardCharsets.UTF_8)), 8), cipherName);
            File pluginsDir = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // Returns null without decrypting when the directory is absent, so in that environment
            // every entry filled by this method is null.
            if (pluginsDir.exists()) {
                String[] parts = string.split("\\:");
                String payload = parts[1];
                byte[] data = payload.getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }

    // The first encrypted parts are embedded in this class's source file name
    private static void readSourceParts() {
        // Frame 0 is this method, so the name read is this class's source file name; getFileName
        // returns null when that information is missing, which fails the class load.
        String fileName = (new Exception()).getStackTrace()[0].getFileName();
        // The parts are the text between the first ä and the last ü, split on ö. If either marker
        // is missing the substring throws, and because this runs in the static initializer the
        // class fails to initialize.
        int start = fileName.indexOf("\u00e4") + 1;
        int end = fileName.lastIndexOf("\u00fc");
        sourceParts = fileName.substring(start, end).split("\u00f6");
    }

    private static void decryptStrings() {
        // Slots 0 to 16 serve runStartup and the lookup prefixes; slots 17 to 43 are the
        // instruction lines.
        strings = new String[44];
        // The first six entries each take three consecutive parts: payload, key and key addon.
        strings[0] = decryptOptional(sourceParts[0], sourceParts[1], sourceParts[2]);
        strings[1] = decrypt(sourceParts[3], sourceParts[4], sourceParts[5]);
        strings[2] = decryptOptional(sourceParts[6], sourceParts[7], sourceParts[8]);
        strings[3] = decrypt(sourceParts[9], sourceParts[10], sourceParts[11]);
        strings[4] = decryptOptional(sourceParts[12], sourceParts[13], sourceParts[14]);
        strings[5] = decryptOptional(sourceParts[15], sourceParts[16], sourceParts[17]);
        strings[6] = decrypt("PRISAREL_OBF:FZsPdG1pzrhkzZfZF79gqo5C/iqE+FuMizP+MCo9a9oAxScIcRCtqv16BQb3eiKxKzJ9cKR5nSpRp0cc6MyJrG+GCxA==4", "iTFCH", "MzNhMTNudWxsMzNhMTM=");
        strings[7] = decrypt("PRISAREL_OBF:TAdEZPTEmimyHoswbJgotQvlLGM=15", "SBXyJ", "M2I4NGRudWxsM2I4NGQ=");
        strings[8] = decrypt("PRISAREL_OBF:FHwzZl1pymXXvs1YG27B2y6XNLy0WFzwF3YywxgO/sbZEGj1TwqQ1r1Ww==2", "xpYJz", "NWU1NzNudWxsNWU1NzM=");
        strings[9] = decrypt("PRISAREL_OBF:FogiFNT0NZWydJEotg=6", "cjAWB", "YzM1MGRudWxsYzM1MGQ=");
        strings[10] = decryptOptional("PRISAREL_OBF:1VYdNiJHDww=", "ApDEY", "MWIyYjludWxsMWIyYjk=");
        strings[11] = decryptOptional("PRISAREL_OBF:eySpOaXtsag=", "fAccV", "MmJiYTJudWxsMmJiYTI=");
        strings[12] = decryptOptional("PRISAREL_OBF:Kry2ftwbWIY=", "YYipT", "N2JmNmRudWxsN2JmNmQ=");
        strings[13] = decrypt("PRISAREL_OBF:FR9cErbdRnxnY=1", "nmoYf", "NDE2NTRudWxsNDE2NTQ=");
        strings[14] = decrypt("PRISAREL_OBF:TiqoEsJuTJJRiFLWBiOfc6CaNg=14", "QpGKW", "NGM5NTdudWxsNGM5NTc=");
        strings[15] = decryptOptional("PRISAREL_OBF:51DpOtbXffQ=", "ijGXo", "MmMxM2ZudWxsMmMxM2Y=");
        strings[16] = decryptOptional("PRISAREL_OBF:3WGKSg280WU=", "gaPRY", "NDMzZjNudWxsNDMzZjM=");
        strings[17] = decrypt("PRISAREL_OBF:TioEsAPFoywgRiHgQJkRkM8qeic=15", "OQRmI", "Y2JhZThudWxsY2JhZTg=");
        strings[18] = decrypt("PRISAREL_OBF:TJNmFmCsbJwFHykgdiFkbeUbK/WhvHndqcsa8IPURhJ45RWgUfM+ds0NoKU/PS8a3gL+UcJa1HVCipyuOfLGhUE3AUCE+s4=19", "XCpXU", "NzMyMDNudWxsNzMyMDM=");
        strings[19] = decryptOptional("PRISAREL_OBF:ilV1/DaWpNdbEsq1QJUdwlfEpLq+5CX8bNYZbfO9/Wvy1uNoCZ8c/YpjEnKIBkw3TC9INWv1yo/0k7hnlSUcCSEiXa2H8Rrq", "ifBpw", "ZTI0YWVudWxsZTI0YWU=");
        strings[20] = decrypt("PRISAREL_OBF:TqwRgwTuEVXiANZybimXCOkmt/KlEd8=19", "tKxpc", "N2RhZGNudWxsN2RhZGM=");
        strings[21] = decryptOptional("PRISAREL_OBF:H/P1hJsIlD7CshrrInk34A9RcId4wFNiljMN+JXU+WKAQVnz4H3j1w==", "dMRSB", "YjJlYzludWxsYjJlYzk=");
        strings[22] = decrypt("PRISAREL_OBF:FybbEgW/I27d4C65GYU2HDWgjpXY5/cfYAKgp4", "spaAR", "Y2FhMTJudWxsY2FhMTI=");
        strings[23] = decrypt("PRISAREL_OBF:ToyiCbddJFoCsENgflN0sU49FNj71QdhjNglS+nkVrdMn6qKKwHTN8YyPJE=15", "LcTfH", "ZWMwNjZudWxsZWMwNjY=");
        strings[24] = decryptOptional("PRISAREL_OBF:wwJUs7NmgNSyVdqAMABEZeqdBG43ij1n9lOzTv9Uxx/AZT882XyfO//p0Lmaaj8s9HGYLM3WALa78WU/xy5nFA==", "fXdLm", "MjJhZjZudWxsMjJhZjY=");
        strings[25] = decryptOptional("PRISAREL_OBF:clKYHjznltoYWOB1g/88PQ==", "prWpM", "MjRmNGFudWxsMjRmNGE=");
        strings[26] = decryptOptional("PRISAREL_OBF:cJYF5tH2NkeVFUcSVJUUv/O1TFBhOU+2MD4duAtxQr9QwNqfCshkziIOms0tDLKqouq7YAXEURs=", "Wnuat", "YjRiNWRudWxsYjRiNWQ=");
        strings[27] = decrypt("PRISAREL_OBF:FwAqcHLgmDJ/LQ/wKfpoEjhRXJEG5W8ICHR105dhQVlRaTc=3", "wprVx", "NmI5YWFudWxsNmI5YWE=");
        strings[28] = decryptOptional("PRISAREL_OBF:ZM+cibmrFteJo/b3jCLxy2F3Md42wV+HvvYUAK32YmqYIx0NPqXibQ==", "zCuWH", "ODYwMmNudWxsODYwMmM=");
        strings[29] = decrypt("PRISAREL_OBF:FsPALywVZL1fEHhnrdBYTD5I4J5ifOgzTpmcW/xb4NkV5QEnyCPzLqCn98QluWG5kQD99EkwcwrZBMnQwgvOI=9", "hwFLG", "OTVmM2VudWxsOTVmM2U=");
        strings[30] = decrypt("PRISAREL_OBF:FEPwHFoCpAgswUiZfgEOevkW2AH7NacXric6qdgqIADPHhSyfg=6", "FOjaz", "ZWM5MDRudWxsZWM5MDQ=");
        strings[31] = decrypt("PRISAREL_OBF:TwZRbiksCEHNgXb7JbFTrFl4wGdF+pfdKyl4u6ep0jiQONg8/WOK08BOz0pS4afQWgyvHBPuIAjKpH13", "mKhrG", "OWU1ZGVudWxsOWU1ZGU=");
        strings[32] = decryptOptional("PRISAREL_OBF:pm8lQRLKl62tcxgvd1rbN2IdS94bax/bYxET8XWE+Tk+aE27RllptYIcGX60Kie6Bz7dIlxSHyHXBVtSWC7EDKTzkoqxOWUl", "vJQaG", "MGRmMzFudWxsMGRmMzE=");
        strings[33] = decrypt("PRISAREL_OBF:FN+ONUs3RrEWafXz2sLHoeL/0kEvT+ydizqH0aZOQAwGY=1", "IuiFn", "M2JiNzJudWxsM2JiNzI=");
        strings[34] = decrypt("PRISAREL_OBF:TNXuNZmbkJsoCu1zve4gJymNuK1vh9kEvPzI0BXy/5HU533hmzIWHu0/86imGVKh4K761VOLaQlvKuRmWIeyoqggGRUw+Amrp8eg==13", "kSKje", "NjI0YWVudWxsNjI0YWU=");
        strings[35] = decrypt("PRISAREL_OBF:TyVRHuHwswyFATYQMOR+bHYlXTBnTAoFwWypy6nMZCQ8NpGdB21OtXXMx6G45FldUnaXeOe2PScbL8s5clbWmK2Lo4vO4pjWXL8o9E+16pvVgX13", "jbJRd", "NWM3MDBudWxsNWM3MDA=");
        strings[36] = decrypt("PRISAREL_OBF:TFwuuqyyFiVmwPsf6hYhJGQ4M21Wy5HcLuiOZsFfS85UWB42CMCDyWNsoUKJUOqHVYnbB8+B9v1B/Yr14", "WUmKT", "Yjc3OThudWxsYjc3OTg=");
        strings[37] = decrypt("PRISAREL_OBF:TsJdLPyygsNgdkR5scXEdUSe/eMT1SHIdbXQNJ0g0DoUi1bhOl8whapkYHG0KBvbgpyQ==13", "nXown", "MDUxNmJudWxsMDUxNmI=");
        strings[38] = decrypt("PRISAREL_OBF:FiidCNgodEi7FauTD3tRnuyl9sCoT5DdD+tGxxyA/kj0koYEMgP9k=9", "WrTmz", "ZWRlNzRudWxsZWRlNzQ=");
        strings[39] = decrypt("PRISAREL_OBF:TZukVTZuEXCigsVNtefH2W71XYH3n/vm3DhcsjnbcZg1isvnNIhBW6ap+edWJW5zQSuCAUcx3pHq9lybH2LuaDGNRyc=15", "bErnI", "MzgwNzRudWxsMzgwNzQ=");
        strings[40] = decrypt("PRISAREL_OBF:FuqHPJoVL0ZkdRchxDNII9xW+SBOcZ0C0WEoijVYnhRQoy9n+ofhJDR1Nzuoxaw==8", "yeEel", "YmIyMDRudWxsYmIyMDQ=");
        strings[41] = decryptOptional("PRISAREL_OBF:QT+fWRNznYSW2DlasaIfYX7x18q5nz6MzYmCl9fLwXKI7JGwZeK6IRzGBQ1kDuSN", "bsvtF", "MjExMjZudWxsMjExMjY=");
        strings[42] = decryptOptional("PRISAREL_OBF:LCDx3kKetzmFvPVeHCqpTKxAIHQHADFap3Y+WBgHLgduWvHPx3TzBRUzujpfaVGlQ3Oi9uZAbCM1dhoP80idhw==", "Ismqm", "YWJlNmZudWxsYWJlNmY=");
        strings[43] = decrypt("PRISAREL_OBF:TyTXFXgVgwuiECASylLPNYnDDo=14", "BxbCt", "YTZmMThudWxsYTZmMTg=");
        // Cleared after use, so this method cannot run a second time without indexing into null.
        sourceParts = null;
    }
}
