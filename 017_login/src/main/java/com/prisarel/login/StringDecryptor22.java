/*
 * Decrypts the plugin's user-facing texts once at class load and uses them to tell permitted
 * players about a plugin version change. The static block fills the integer table first. It then
 * cuts the encrypted entries out of the source file name, decrypts each one into the messages
 * array with one of two cipher routines, and drops the encrypted entries. At runtime,
 * scheduleUpdateCheck decides whether a player should hear about the version and schedules
 * notifyPlayer to run nine seconds later, which picks either a short notice or the full set of
 * title, chat and action bar messages. Nearly every index, array length and text is read through
 * the numbers and messages tables, so the static state must be filled in that order before any
 * method runs.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;
import com.prisarel.login.tasks.UpdateMessageTask;
import com.prisarel.ncore.plugin.bukkit.enums.Sounds;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.TitleAPI;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

/**
 * All state lives in the three static arrays below, and every method reads them directly.
 */
public final class StringDecryptor22 {
    /**
     * Filled by initConstants and used for array indexes, array sizes, title timings and the bytes
     * that spell the algorithm names, so editing one entry changes every place that reads it.
     */
    static int[] numbers;
    /**
     * Sized from numbers[55] and filled by initializeStrings; a slot whose decryption failed stays
     * null and shows up as "null" wherever it is concatenated.
     */
    static String[] messages;
    /**
     * Split out of the file name by initializeData, consumed by initializeStrings and then set to
     * null, so it only holds data during class initialisation.
     */
    static String[] encoded;

    static {
        // The order matters because initializeData and initializeStrings both index through
        // numbers, and initializeStrings also reads encoded; swapping these calls throws a
        // NullPointerException while the class loads.
        initConstants();
        initializeData();
        initializeStrings();
    }

    /**
     * Hashes the seed followed by the key into the secret key, strips the padding around the
     * payload, then Base64-decodes and deciphers it and reads the result as UTF-8. Any failure,
     * such as a non-digit suffix, a wrong key or bad padding, prints the stack trace and returns
     * null.
     */
    public static String decryptAes(String input, String key, long seed) {
        try {
            // algorithm names are assembled from the constant table
            byte[] cipherName = new byte[numbers[9]];
            Charset charset = StandardCharsets.UTF_8;
            cipherName[numbers[7]] = (byte) numbers[56];
            cipherName[numbers[5]] = (byte) numbers[57];
            byte[] digestName = new byte[numbers[5]];
            cipherName[numbers[6]] = (byte) numbers[58];
            digestName[numbers[1]] = (byte) numbers[59];
            digestName[numbers[4]] = (byte) numbers[54];
            cipherName[numbers[3]] = (byte) numbers[60];
            cipherName[numbers[8]] = (byte) numbers[61];
            digestName[numbers[0]] = (byte) numbers[62];
            // All three slots of digestName have been written by now; each slot of cipherName is
            // written exactly once before it is turned into a string below.
            String digestAlgorithm = new String(digestName, charset);
            cipherName[numbers[1]] = (byte) numbers[63];
            cipherName[numbers[0]] = (byte) numbers[64];
            cipherName[numbers[4]] = (byte) numbers[65];
            String cipherAlgorithm = new String(cipherName, charset);

            // String.valueOf(seed + key) concatenates the long and the key text, so seed 5 with
            // key "ab" hashes "5ab"; the whole digest output becomes the key bytes.
            SecretKeySpec secretKeySpec =
                    new SecretKeySpec(
                            MessageDigest.getInstance(digestAlgorithm)
                                    .digest(String.valueOf(seed + key).getBytes(charset)),
                            cipherAlgorithm);

            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // numbers[4] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(numbers[4], secretKeySpec);

            // a leading 'T' marks a two-digit offset at the end, otherwise it has one digit
            int suffixLength = input.charAt(0) == 'T' ? 2 : 1;

            // The last one or two characters must be decimal digits; otherwise parseInt throws and
            // the method returns null.
            String result = input.substring(input.length() - suffixLength);
            int offset = Integer.parseInt(result);

            // Drops the first offset characters of the full input, counted from the start, not
            // from the suffix.
            result = input.substring(offset);

            // Drops one more leading character and the digit suffix. Example: a 20-character input
            // starting with 'x' and ending in "7" gives suffixLength 1 and offset 7, so result
            // holds characters 7 to 19, and characters 8 to 18 are Base64-decoded.
            byte[] decodedString =
                    result.substring(numbers[1], result.length() - suffixLength).getBytes(charset);

            return new String(
                    cipher.doFinal(Base64.getDecoder().decode(decodedString)),
                    charset);

        } catch (Exception ex) {
            // The exception is printed and swallowed, so the caller sees null rather than an
            // error.
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Undoes a per-character XOR with a seed and the position, then deciphers the resulting Base64
     * text with a key taken from a truncated digest of defaultSeed followed by key. Any failure
     * prints the stack trace and returns null.
     */
    public static String decryptXorAes(String input, String key, long defaultSeed) {
        try {
            // Index numbers[4], which is 2, skips getStackTrace and this method, so the element
            // describes whoever called decryptXorAes; wrapping this call in a helper would change
            // which class name goes into the seed.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[numbers[4]];
            stackTraceElement.getLineNumber();

            String clazz = stackTraceElement.getClassName();
            if (clazz == null) {
                clazz = "";
            }

            // the calling class name is mixed into the seed
            long seed = defaultSeed ^ input.length() % numbers[7] + clazz.hashCode();

            // The seed above groups as defaultSeed ^ ((input.length() % numbers[7]) +
            // clazz.hashCode()), because % binds tighter than + and + binds tighter than ^. The
            // output buffer holds one char for each input char.
            char[] decodedString = new char[input.length()];

            // numbers[68] is -1, so the pre-increment gives index 0 to the first character, and i
            // always equals the position of c.
            int i = numbers[68];
            for (char c : input.toCharArray()) {
                // The XOR is computed as a long because seed is a long, and the cast keeps only
                // its low 16 bits. Example: at position 3 with c = 'A' (65) and low seed bits of
                // 0, the result is 65 ^ 3 = 66, which is 'B'.
                decodedString[++i] = (char) (c ^ i ^ seed);
            }

            Charset charset = StandardCharsets.UTF_8;
            byte[] digestName = new byte[numbers[5]];
            digestName[numbers[1]] = (byte) numbers[59];
            digestName[numbers[4]] = (byte) numbers[54];
            // Despite its name, decodedKey holds the unmasked Base64 payload that is deciphered
            // below, not key material.
            String decodedKey = new String(decodedString);
            digestName[numbers[0]] = (byte) numbers[62];
            String digestAlgorithm = new String(digestName, charset);
            byte[] cipherName = new byte[numbers[5]];
            cipherName[numbers[4]] = (byte) numbers[70];
            cipherName[numbers[0]] = (byte) numbers[59];
            cipherName[numbers[1]] = (byte) numbers[71];
            String cipherAlgorithm = new String(cipherName, charset);

            // Unlike decryptAes, the key uses defaultSeed rather than the mixed seed, and
            // Arrays.copyOf keeps only the first numbers[9] bytes of the digest.
            SecretKeySpec secretKeySpec =
                    new SecretKeySpec(
                            Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                                    .digest(String.valueOf(defaultSeed + key).getBytes(charset)), numbers[9]),
                            cipherAlgorithm);


            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // Uses the same decrypt-mode value as decryptAes.
            cipher.init(numbers[4], secretKeySpec);

            return new String(
                    cipher.doFinal(Base64.getDecoder().decode(decodedKey.getBytes(charset))),
                    charset);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the settings' isPremium flag, and when it is true also sets the updater's force
     * flag. A false result leaves whatever force flag was set earlier unchanged.
     */
    static boolean refreshState(nLoginBukkit nLoginBukkit) {
        boolean forceUpdate = nLoginBukkit.getNplugin().getSettings().isPremium();

        if (forceUpdate) {
            nLoginBukkit.getManagement().getPluginUpdater().setForceUpdate(true);
        }

        return forceUpdate;
    }

    /**
     * Returns false without scheduling when the player is null, offline or lacks the permission
     * named by messages[0], or when neither condition below holds. Otherwise it schedules the
     * notice and returns true.
     */
    public static boolean scheduleUpdateCheck(nLoginBukkit nLoginBukkit, Player player) {
        if (player == null || !player.isOnline() || !player.hasPermission(messages[numbers[0]])) {
            return false;
        }

        NativePlugin nativePlugin = nLoginBukkit.getNplugin();

        // A mismatch with the stored version counts only while nLogin.registry is not active.
        boolean versionChanged = isVersionChanged(nLoginBukkit) && !nLogin.registry.isActive();
        boolean versionMatch = nativePlugin.getSettings().isVersionMatch();

        // One condition is enough. For example, versionChanged true with versionMatch false still
        // schedules, and notifyPlayer then picks sendNotice.
        if (!versionChanged && !versionMatch) {
            return false;
        }

        // The lambda captures versionMatch, so the branch taken nine seconds later follows the
        // settings value read now, not the value at the time the task runs.
        nLoginBukkit.runTaskLater(
                false,
                new UpdateMessageTask(
                        () ->
                                notifyPlayer(
                                        player, versionMatch, nLoginBukkit)),
                9L,
                TimeUnit.SECONDS);
        return true;
    }

    /**
     * Sends a title whose texts depend on whether the player's session state is LOGGED_IN and adds
     * a chat line for logged-in players. It then records the running plugin version in the data
     * store and saves it. Any exception is logged, not rethrown.
     */
    static void sendNotice(nLoginBukkit nLoginBukkit, Player player) {
        try {
            if (SessionManager.getAccount(player).getState() != AuthState.LOGGED_IN) {
                // Title timings here come from numbers[0], numbers[2] and numbers[3];
                // sendUpdateMessages uses numbers[14] and numbers[15] for the last two.
                TitleAPI.sendTitle(
                        player,
                        numbers[0],
                        numbers[2],
                        numbers[3],
                        messages[numbers[1]],
                        messages[numbers[4]]);
            } else {
                TitleAPI.sendTitle(
                        player,
                        numbers[0],
                        numbers[2],
                        numbers[3],
                        messages[numbers[5]],
                        messages[numbers[6]]);
                player.sendMessage(messages[numbers[7]]);
            }

            // Writes under the key messages[numbers[3]] and saves at once, while isVersionChanged
            // reads the keys messages[numbers[53]] and messages[numbers[54]].
            nLoginBukkit.getManagement().getDataStore().set(messages[numbers[3]], nLoginBukkit.getDescription().getVersion()).save();

        } catch (Exception e) {
            MessageLogger2.logError(messages[numbers[8]], e);
        }
    }

    /**
     * True when the data store has no entry for the first key, or when the string stored under the
     * second key differs from the running version. Because of short-circuiting, getString runs
     * only when the first key exists.
     */
    static boolean isVersionChanged(nLoginBukkit nLoginBukkit) {
        return ((!nLoginBukkit.getManagement()
                .getDataStore()
                .contains(messages[numbers[53]]))
                || !nLoginBukkit
                .getManagement()
                .getDataStore()
                .getString(messages[numbers[54]])
                .equals(nLoginBukkit.getDescription().getVersion()))
        ;
    }

    /**
     * Can exit early in two cases. Otherwise it builds one version line, chooses a title and a
     * chat or action bar layout from the player's state and the isPremium flag, and may play a
     * sound. Exceptions are logged with the player's name appended.
     */
    static void sendUpdateMessages(nLoginBukkit nLoginBukkit, Player player) {
        try {
            NativePlugin nativePlugin = nLoginBukkit.getNplugin();
            AuthHandler config = nativePlugin.getSettings();
            String passwordHash = config.getHashedPassword();
            // With no hashed password in the settings, only the force flag is set and the player
            // receives nothing.
            if (passwordHash == null) {
                nLoginBukkit.getManagement().getPluginUpdater().setForceUpdate(true);
                return;
            }

            PluginUpdater pluginUpdater = nLoginBukkit.getManagement().getPluginUpdater();
            // refreshState may set the force flag itself, so it has to run before isForceUpdate is
            // read on the next line.
            boolean updateDetected = refreshState(nLoginBukkit);
            boolean forceUpdate = pluginUpdater.isForceUpdate();
            // Returns silently when isPremium is false but a forced update was requested earlier.
            // When isPremium is true the force flag is always set, so the code continues.
            if (!updateDetected && forceUpdate) {
                return;
            }

            String pluginMessage;
            BukkitEventListener authQuality;
            String currentVersion = nLoginBukkit.getDescription().getVersion();
            String serverName = config.getPrefix();

            {
                StringBuilder builder = new StringBuilder();
                // Compares the running version with the hashed-password string from the settings.
                // Equal values select a fixed text; otherwise the text is built from a lead text,
                // the running version, a middle text, the stored value and a closing text.
                boolean versionMatch = currentVersion.equals(passwordHash);
                String message;
                if (versionMatch) {
                    {
                        message = messages[numbers[9]];
                    }

                } else {
                    {
                        message =
                                messages[numbers[10]]
                                        + currentVersion
                                        + messages[numbers[11]]
                                        + passwordHash
                                        + messages[numbers[12]];
                    }
                }

                // Every version line ends with messages[numbers[13]] followed by the configured
                // prefix, and the same line is reused in each branch below.
                pluginMessage = builder.append(message).append(messages[numbers[13]]).append(serverName).toString();
            }


            // isStateDefault for the player's name chooses between two title pairs and two message
            // layouts.
            if (!LoginHelper.isStateDefault(player.getName())) {
                TitleAPI.sendTitle(
                        player,
                        numbers[0],
                        numbers[14],
                        numbers[15],
                        messages[numbers[16]],
                        messages[numbers[17]]);

                // When isPremium is true, four plain chat lines are sent, the second of which
                // carries the version line, and the profile classification is skipped.
                if (updateDetected) {
                    player.sendMessage(messages[numbers[18]]);

                    player.sendMessage(
                            new StringBuilder(messages[numbers[19]])
                                    .append(pluginMessage).toString());

                    player.sendMessage(messages[numbers[20]]);

                    player.sendMessage(
                            messages[numbers[15]]);
                } else {
                    // The profile from the settings is classified, and PRIMARY, SECONDARY or any
                    // other value each select a different label for the third messenger line.
                    authQuality = BukkitEventListener.of(nativePlugin.getSettings().getProfile());
                    // The three sendInfo lines each pass a second text and sit between two plain
                    // chat lines.
                    PlayerMessenger actionBarMessenger = PlayerMessenger.forPlayer(player);
                    player.sendMessage(
                            messages[numbers[21]]);

                    actionBarMessenger.sendInfo(
                            new StringBuilder(messages[numbers[22]])
                                    .append(pluginMessage).toString(),
                            messages[numbers[23]]);

                    actionBarMessenger.sendInfo(
                            messages[numbers[24]],
                            messages[numbers[25]]);

                    actionBarMessenger.sendInfo(
                            new StringBuilder(messages[numbers[26]])
                                    .append(authQuality == BukkitEventListener.PRIMARY
                                            ? messages[numbers[27]]
                                            : authQuality == BukkitEventListener.SECONDARY
                                            ? messages[numbers[28]]
                                            : messages[numbers[29]])
                                    .toString(),
                            messages[numbers[30]]);

                    player.sendMessage(messages[numbers[31]]);
                }
            } else {
                // Uses the same timings as the other branch but different title texts.
                TitleAPI.sendTitle(
                        player,
                        numbers[0],
                        numbers[14],
                        numbers[15],
                        messages[numbers[2]],
                        messages[numbers[32]]);

                if (updateDetected) {
                    player.sendMessage(
                            messages[numbers[33]]);

                    player.sendMessage(
                            new StringBuilder(messages[numbers[34]])
                                    .append(
                                            pluginMessage)
                                    .toString());

                    player.sendMessage(messages[numbers[35]]);

                    player.sendMessage(
                            messages[numbers[36]]);
                } else {
                    // In this layout the profile's name and detail, joined by
                    // messages[numbers[40]], also form the second text of the first sendWithDetail
                    // call.
                    authQuality = BukkitEventListener.of(nativePlugin.getSettings().getProfile());
                    PlayerMessenger actionBarMessenger = PlayerMessenger.forPlayer(player);
                    player.sendMessage(
                            messages[numbers[37]]);

                    actionBarMessenger.sendWithDetail(
                            new StringBuilder(messages[numbers[38]])
                                    .append(pluginMessage)
                                    .toString(),
                            new StringBuilder(messages[numbers[39]])
                                    .append(
                                            authQuality.getName()
                                                    + messages[numbers[40]]
                                                    + authQuality.getDetail())
                                    .toString(),
                            messages[numbers[41]]);

                    actionBarMessenger.sendWithDetail(
                            messages[numbers[42]],
                            messages[numbers[43]],
                            messages[numbers[44]]);

                    actionBarMessenger.sendWithDetail(
                            new StringBuilder(messages[numbers[45]])
                                    .append(
                                            authQuality == BukkitEventListener.PRIMARY
                                                    ? messages[numbers[46]]
                                                    : authQuality == BukkitEventListener.SECONDARY
                                                    ? messages[numbers[47]]
                                                    : messages[numbers[48]])
                                    .toString(),
                            messages[numbers[49]],
                            messages[numbers[50]]);

                    player.sendMessage(
                            messages[numbers[51]]);
                }
            }

            // The sound plays after either layout when the flag is on, at volume 15.0 and pitch
            // 1.0.
            if (FeatureFlags.SOUNDS.isEnabled()) {
                player.playSound(
                        player.getLocation(), Sounds.LEVEL_UP.bukkitSound(), 15.0F, 1.0F);
            }

        } catch (Exception ex) {
            // The player's name is read here as well, so the log line identifies whose messages
            // failed.
            MessageLogger2.logError(messages[numbers[52]] + player.getName(), ex);
        }
    }

    /**
     * Each slot is filled by one of the two decrypt routines, given a text, a key and a fixed
     * seed. Slots are addressed through numbers, so their order here does not follow slot order. A
     * failed decryption prints a trace and leaves that slot null but does not stop the remaining
     * slots.
     */
    static void initializeStrings() {
        messages = new String[numbers[55]];
        // The first seven slots take both text and key from pairs of encoded entries. This pair
        // uses entries numbers[0] and numbers[1], that is 0 and 1.
        messages[numbers[0]] = decryptAes(encoded[numbers[0]], encoded[numbers[1]], 461440621382404006L);

        messages[numbers[1]] = decryptAes(encoded[numbers[4]], encoded[numbers[5]], 596885869348815349L);

        messages[numbers[4]] = decryptAes(encoded[numbers[6]], encoded[numbers[7]], -7713872344553773693L);

        messages[numbers[5]] = decryptAes(encoded[numbers[3]], encoded[numbers[8]], 5973544252798353539L);

        // For decryptXorAes calls made from this method, the caller's class name that enters the
        // seed is this class's name. Renaming or moving the class therefore changes every text
        // decrypted that way.
        messages[numbers[6]] = decryptXorAes(encoded[numbers[9]], encoded[numbers[10]], -3130329184227121450L);

        messages[numbers[7]] = decryptAes(encoded[numbers[11]], encoded[numbers[12]], -2021602249176634206L);

        messages[numbers[3]] = decryptXorAes(encoded[numbers[13]], encoded[numbers[16]], 2641709083348503921L);

        // From this slot on, text and key come from helper calls rather than from encoded.
        messages[numbers[8]] = decryptXorAes(StringDecryptor1.decrypt("", (byte) 96, 67),
                StringDecryptor2.deobfuscate("", (byte) 96, 68), 4009719994789538562L);

        messages[numbers[9]] = decryptXorAes(StringDecryptor3.decrypt("", (byte) 96, 67),
                StringDecryptor4.unmask("", (byte) 96, 70), 7519215551349594699L);

        messages[numbers[10]] = decryptAes(StringDecryptor5.deobfuscate("", (byte) 96, 68),
                StringDecryptor6.unmask("", (byte) 96, 70), 6798510793446766062L);

        messages[numbers[11]] = decryptAes(StringDecryptor7.unmask("", (byte) 96, 70),
                StringDecryptor8.unmask("", (byte) 96, 70), -5061055420468831140L);

        messages[numbers[12]] = decryptXorAes(StringDecryptor2.reveal("", (byte) 96, 71),
                StringDecryptor9.unscramble("", (byte) 96, 69), -196873155499209690L);

        messages[numbers[13]] = decryptAes(StringDecryptor10.unmask("", (byte) 96, 70),
                StringDecryptor11.deobfuscate("", (byte) 96, 68), 3274762112734349012L);

        messages[numbers[16]] = decryptXorAes(StringDecryptor12.decode("", (byte) 96, 65),
                StringDecryptor13.deobfuscate("", (byte) 96, 68), -3175952846830175740L);

        messages[numbers[17]] = decryptAes(StringDecryptor14.unscramble("", (byte) 96, 69),
                StringDecryptor5.deobfuscate("", (byte) 96, 68), 5162399855035915201L);

        messages[numbers[18]] = decryptXorAes(StringDecryptor15.unmask("", (byte) 96, 70),
                StringDecryptor5.decrypt("", (byte) 96, 67), 8700340907120606851L);

        messages[numbers[19]] = decryptAes(StringDecryptor10.decrypt("", (byte) 96, 67),
                StringDecryptor4.decrypt("", (byte) 96, 67), 4597749238002169086L);

        messages[numbers[20]] = decryptXorAes(StringDecryptor3.deobfuscate("", (byte) 96, 68),
                StringDecryptor12.deobfuscate("", (byte) 96, 68), 566948958841958102L);

        messages[numbers[15]] = decryptXorAes(StringDecryptor8.unmask("", (byte) 96, 70),
                StringDecryptor16.deobfuscate("", (byte) 96, 68), -2284446463383902239L);

        messages[numbers[21]] = decryptXorAes(StringDecryptor13.decode("", (byte) 96, 65),
                StringDecryptor9.reveal("", (byte) 96, 71), -3304234463565019452L);

        messages[numbers[22]] = decryptXorAes(StringDecryptor7.unscramble("", (byte) 96, 69),
                StringDecryptor17.decrypt("", (byte) 96, 67), 3512919000417671235L);

        messages[numbers[23]] = decryptXorAes(StringDecryptor18.reveal("", (byte) 96, 71),
                StringDecryptor17.decode("", (byte) 96, 65), -5969229534461691163L);

        messages[numbers[24]] = decryptXorAes(StringDecryptor11.decrypt("", (byte) 96, 67),
                StringDecryptor8.decode("", (byte) 96, 65), 4780174792879561160L);

        messages[numbers[25]] = decryptXorAes(StringDecryptor12.reveal("", (byte) 96, 71),
                StringDecryptor6.unmask("", (byte) 96, 70), -6421382657030967447L);

        messages[numbers[26]] = decryptAes(StringDecryptor19.deobfuscate("", (byte) 96, 68),
                StringDecryptor20.reveal("", (byte) 96, 71), -7290250115490707032L);

        messages[numbers[27]] = decryptXorAes(StringDecryptor18.deobfuscate("", (byte) 96, 68),
                StringDecryptor5.deobfuscate("", (byte) 96, 68), -7234882118566430744L);

        messages[numbers[28]] = decryptAes(StringDecryptor3.decode("", (byte) 96, 65),
                StringDecryptor6.deobfuscate("", (byte) 96, 68), 8591046510035099604L);

        messages[numbers[29]] = decryptXorAes(StringDecryptor18.unscramble("", (byte) 96, 69),
                StringDecryptor4.reveal("", (byte) 96, 71), 683983346759606330L);

        messages[numbers[30]] = decryptXorAes(StringDecryptor18.decrypt("", (byte) 96, 67),
                StringDecryptor21.reveal("", (byte) 96, 71), -6337750142812457970L);

        messages[numbers[31]] = decryptXorAes(StringDecryptor23.deobfuscate("", (byte) 96, 68),
                StringDecryptor24.deobfuscate("", (byte) 96, 68), -1283341548996649883L);

        messages[numbers[2]] = decryptAes(StringDecryptor1.decode("", (byte) 96, 65),
                StringDecryptor8.reveal("", (byte) 96, 71), 1289924720433798962L);

        messages[numbers[32]] = decryptXorAes(StringDecryptor19.unmask("", (byte) 96, 70),
                StringDecryptor20.decode("", (byte) 96, 65), 4999334074493971256L);

        messages[numbers[33]] = decryptXorAes(StringDecryptor25.unmask("", (byte) 96, 70),
                StringDecryptor26.unmask("", (byte) 96, 70), -7280019941015979564L);

        messages[numbers[34]] = decryptAes(StringDecryptor8.unmask("", (byte) 96, 70),
                StringDecryptor11.unscramble("", (byte) 96, 69), 7690492754460535694L);

        messages[numbers[35]] = decryptXorAes(StringDecryptor3.unscramble("", (byte) 96, 69),
                StringDecryptor5.reveal("", (byte) 96, 71), 8126054628622653202L);

        messages[numbers[36]] = decryptXorAes(StringDecryptor26.deobfuscate("", (byte) 96, 68),
                StringDecryptor1.decode("", (byte) 96, 65), 724115233482335422L);

        messages[numbers[37]] = decryptAes(StringDecryptor25.decode("", (byte) 96, 65),
                StringDecryptor9.decode("", (byte) 96, 65), 960409504270895359L);

        messages[numbers[38]] = decryptXorAes(StringDecryptor15.reveal("", (byte) 96, 71),
                StringDecryptor21.decrypt("", (byte) 96, 67), -9132534528700305531L);

        messages[numbers[39]] = decryptAes(StringDecryptor17.reveal("", (byte) 96, 71),
                StringDecryptor5.decrypt("", (byte) 96, 67), 2639727531386818367L);

        messages[numbers[40]] = decryptAes(StringDecryptor20.reveal("", (byte) 96, 71),
                StringDecryptor16.reveal("", (byte) 96, 71), 5837390974469588497L);

        messages[numbers[41]] = decryptAes(StringDecryptor5.decrypt("", (byte) 96, 67),
                StringDecryptor27.unmask("", (byte) 96, 70), 6105501357814228285L);

        messages[numbers[42]] = decryptAes(StringDecryptor12.decrypt("", (byte) 96, 67),
                StringDecryptor21.unmask("", (byte) 96, 70), 4504600139504533857L);

        messages[numbers[43]] = decryptXorAes(StringDecryptor17.reveal("", (byte) 96, 71),
                StringDecryptor20.decode("", (byte) 96, 65), 6495619902465277516L);

        messages[numbers[44]] = decryptAes(StringDecryptor23.unmask("", (byte) 96, 70),
                StringDecryptor2.decode("", (byte) 96, 65), -5907104929195570177L);

        messages[numbers[45]] = decryptAes(StringDecryptor11.unmask("", (byte) 96, 70),
                StringDecryptor6.reveal("", (byte) 96, 71), 9141766355541035392L);

        messages[numbers[46]] = decryptXorAes(StringDecryptor2.decode("", (byte) 96, 65),
                StringDecryptor8.decode("", (byte) 96, 65), 3681648647248706201L);

        messages[numbers[47]] = decryptAes(StringDecryptor11.deobfuscate("", (byte) 96, 68),
                StringDecryptor7.decode("", (byte) 96, 65), -2778903530046656445L);

        messages[numbers[48]] = decryptAes(StringDecryptor20.deobfuscate("", (byte) 96, 68),
                StringDecryptor16.decode("", (byte) 96, 65), -6440836222622201400L);

        messages[numbers[49]] = decryptAes(StringDecryptor12.unscramble("", (byte) 96, 69),
                StringDecryptor27.decode("", (byte) 96, 65), 5209045968165622815L);

        messages[numbers[50]] = decryptXorAes(StringDecryptor16.decode("", (byte) 96, 65),
                StringDecryptor1.unmask("", (byte) 96, 70), 7994425504956089104L);

        messages[numbers[51]] = decryptXorAes(StringDecryptor9.unmask("", (byte) 96, 70),
                StringDecryptor1.decrypt("", (byte) 96, 67), -7379754051185498861L);

        messages[numbers[52]] = decryptXorAes(StringDecryptor17.decrypt("", (byte) 96, 67),
                StringDecryptor28.decode("", (byte) 96, 65), -6044661065992981990L);

        messages[numbers[53]] = decryptAes(StringDecryptor18.reveal("", (byte) 96, 71),
                StringDecryptor11.deobfuscate("", (byte) 96, 68), -7462222515897730904L);

        messages[numbers[54]] = decryptXorAes(StringDecryptor3.decode("", (byte) 96, 65),
                StringDecryptor3.decrypt("", (byte) 96, 67), -9171501280351270956L);

        // Drops the encrypted entries once all slots are filled; any later read of encoded would
        // throw a NullPointerException.
        encoded = null;
    }

    /**
     * Runs inside the scheduled task and does nothing if the player left during the delay. welcome
     * true leads to the full message set, false to the short notice.
     */
    static void notifyPlayer(Player player, boolean welcome, nLoginBukkit nLoginBukkit) {
        if (!player.isOnline()) {
            return;
        }
        if (!welcome) {
            sendNotice(nLoginBukkit, player);
        } else {
            sendUpdateMessages(nLoginBukkit, player);
        }
    }

    /**
     * Reads the source file name from this method's own stack frame (index numbers[0], which is
     * 0), takes the text between a start marker and the last end marker, and splits it into
     * encoded.
     */
    static void initializeData() {
        Exception exception = new Exception();

        StackTraceElement[] stackTraceElements = exception.getStackTrace();

        // the encoded strings are carried in the source file name between two markers
        String fileName = stackTraceElements[numbers[0]].getFileName();

        // Adding numbers[1] skips one character at the start marker. A missing start marker gives
        // -1 + 1 = 0, so the cut starts at the beginning, while a missing end marker makes
        // substring throw and class initialisation fail. split treats its argument as a regular
        // expression.
        encoded = fileName.substring(fileName.indexOf(StringDecryptor27.unmask("", (byte) 10, 70)) + numbers[1],
                        fileName.lastIndexOf(StringDecryptor28.decode("", (byte) 10, 65)))
                .split(StringDecryptor11.decode("", (byte) 10, 65));
    }

    /**
     * Fills the 72-entry table. Entries 0, 1, 4, 5 and 68 are literals and the rest are arithmetic
     * expressions that evaluate to fixed ints.
     */
    static void initConstants() {
        numbers = new int[72];
        numbers[0] = 0;
        numbers[1] = 1;
        numbers[2] = 0x22 ^ 0x2c ^ (0x6d ^ 0x7d);
        // 0x95 ^ 0x93 is 6. This entry serves as an index into messages and encoded and also as a
        // title timing in sendNotice, so it cannot be changed for one use alone.
        numbers[3] = 0x95 ^ 0x93;
        numbers[4] = 2;
        numbers[5] = 3;
        numbers[6] = 0xba ^ 0xbe;
        numbers[7] = 0x18 ^ 0x31 ^ (0x18 ^ 0x34);
        numbers[8] = 0xf ^ 8;
        numbers[9] = 0x54 ^ 0x34 ^ (0xd1 ^ 0xb9);
        numbers[10] = 0x3c ^ 0x35;
        // Addition and subtraction bind tighter than ^, so this reads (151+62-173+141) ^
        // (139+55-27+24) = 181 ^ 191 = 10.
        numbers[11] = 151 + 62 - 173 + 141 ^ 139 + 55 - 27 + 24;
        numbers[12] = 40 + 134 - 94 + 97 ^ 95 + 162 - 216 + 145;
        numbers[13] = 26 + 42 - 43 + 104 ^ 96 + 58 - 94 + 81;
        numbers[14] = 43 + 212 - 233 + 207 ^ 5 + 59 - -49 + 44;
        numbers[15] = 0xae ^ 0xbc;
        numbers[16] = 0xb0 ^ 0xbd;
        numbers[17] = 138 + 156 - 264 + 146 ^ 148 + 57 - 132 + 117;
        numbers[18] = 72 + 56 - 46 + 51 ^ 38 + 38 - -3 + 59;
        numbers[19] = 0x9b ^ 0x8b;
        numbers[20] = 63 + 69 - 74 + 155 ^ 102 + 191 - 281 + 184;
        numbers[21] = 0x11 ^ 0x6c ^ (0x1d ^ 0x73);
        numbers[22] = 83 + 53 - 43 + 54 ^ 50 + 67 - 68 + 86;
        numbers[23] = 0xc ^ 0x3f ^ (0x78 ^ 0x5e);
        numbers[24] = 0x6b ^ 0x7d;
        numbers[25] = 0x48 ^ 0x5f;
        numbers[26] = 0xb3 ^ 0xc3 ^ (0x20 ^ 0x48);
        numbers[27] = 0x93 ^ 0x8a;
        numbers[28] = 0x86 ^ 0xb6 ^ (0xb6 ^ 0x9c);
        numbers[29] = 0x29 ^ 0x32;
        numbers[30] = 5 ^ 0x19;
        numbers[31] = 0x48 ^ 0xa ^ (0x46 ^ 0x19);
        numbers[32] = 0xab ^ 0xb4;
        numbers[33] = 33 + 35 - 6 + 79 ^ 153 + 159 - 252 + 113;
        numbers[34] = 0xfb ^ 0x9b ^ (0xdc ^ 0x9d);
        numbers[35] = 157 + 58 - 12 + 21 ^ 42 + 106 - 73 + 119;
        numbers[36] = 0xbb ^ 0x98;
        numbers[37] = 116 + 21 - 73 + 119 ^ 74 + 33 - 77 + 117;
        numbers[38] = 0xd0 ^ 0x90 ^ (0xe0 ^ 0x85);
        numbers[39] = 0x1a ^ 0x63 ^ (0xdc ^ 0x83);
        numbers[40] = 103 + 114 - 202 + 155 ^ 104 + 64 - 36 + 9;
        numbers[41] = 0x57 ^ 0x31 ^ (0x29 ^ 0x67);
        numbers[42] = 0x2c ^ 0x24 ^ (0x2f ^ 0xe);
        numbers[43] = 112 + 112 - 145 + 58 ^ 27 + 147 - 103 + 92;
        numbers[44] = 0xd4 ^ 0x9e ^ (0xee ^ 0x8f);
        numbers[45] = 0x1e ^ 0x32;
        numbers[46] = 0x4a ^ 0x67;
        numbers[47] = 0x43 ^ 0x35 ^ (0xd7 ^ 0x8f);
        numbers[48] = 63 + 57 - 72 + 96 ^ 171 + 128 - 262 + 154;
        numbers[49] = 0x18 ^ 0x55 ^ (0x3e ^ 0x43);
        numbers[50] = 60 + 62 - 71 + 76 ^ (0x4d ^ 3);
        numbers[51] = 0x17 ^ 0x25;
        numbers[52] = 0xa4 ^ 0xc1 ^ (0x49 ^ 0x1f);
        numbers[53] = 0xbf ^ 0x8b;
        numbers[54] = 0xf6 ^ 0xc3;
        // This entry sizes messages, so it must stay larger than every numbers value used as a
        // messages index, or initializeStrings throws ArrayIndexOutOfBoundsException.
        numbers[55] = 0xd1 ^ 0x9f ^ (0x11 ^ 0x69);
        numbers[56] = 0xb9 ^ 0xc3 ^ (0x9b ^ 0x88);
        numbers[57] = 0x62 ^ 0x51 ^ (0xc0 ^ 0x84);
        numbers[58] = 0x77 ^ 0x11;
        numbers[59] = 0x24 ^ 3 ^ (0xeb ^ 0x88);
        numbers[60] = 0xe ^ 0x7d;
        numbers[61] = 127 + 50 - 111 + 106 ^ 78 + 103 - -9 + 6;
        numbers[62] = 0x52 ^ 0x1f;
        numbers[63] = 0x5d ^ 0x5a ^ (0x63 ^ 8);
        numbers[64] = 0x4b ^ 0x43 ^ (0x8d ^ 0xc7);
        numbers[65] = 87 + 56 - 107 + 91 ^ (0x6f ^ 0x7f);
        numbers[66] = 0xf9 ^ 0xb1 ^ (0x23 ^ 0x52);
        numbers[67] = 0x48 ^ 0xb ^ (0xb1 ^ 0xc5);
        // The starting value for the position counter in decryptXorAes, chosen so the first
        // pre-increment yields 0.
        numbers[68] = -1;
        numbers[69] = 0x6f ^ 0x53;
        numbers[70] = 0x8e ^ 0xaf ^ (0x78 ^ 0xa);
        numbers[71] = 0x20 ^ 0x65;
    }
}
