/*
 * Receives plugin-channel messages and acts on the account named in each one. Depending on the
 * action it replies with a tagged message, forces a login when the stored address matches, or
 * validates and applies a password change through the plugin scheduler. Every channel name, action
 * keyword and reply tag it compares or sends comes from the static strings table. The static
 * initializer fills that table once at class load, in a fixed order: constants first, then
 * encodedParts cut from the source file name, then the strings decoded from those parts. Two
 * static helpers ask the proxy to move a player to a named or a randomly chosen configured server.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.AsyncChangePasswordEvent;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class ServerListener implements PluginMessageListener {

    /**
     * Shared by every handler here: it supplies the channel registrar for replies, the runtime
     * helper for the session listener, the controller for forced logins and the scheduler for
     * password changes.
     */
    final nLogin plugin;

    public ServerListener(nLogin plugin) {
        this.plugin = plugin;
    }

    static {
        // The order is required. initEncodedParts indexes with constants, and initStrings reads
        // both constants and encodedParts, as do both decoders it calls. Swapping these calls
        // leaves those arrays null during class initialization, so loading the class fails.
        initConstants();
        initEncodedParts();
        initStrings();
    }
    /**
     * Declared after the static block and left without an initializer on purpose. An initializer
     * here would run after the block in textual order and wipe the values it set. The 72 entries
     * serve as indices into strings and encodedParts, as cipher mode and key-length arguments, and
     * as the bytes of algorithm names.
     */
    static int[] constants;
    /**
     * Holds the pieces cut from the source file name. It only has content during class
     * initialization, because initStrings sets it back to null once every slot is filled.
     */
    static String[] encodedParts;

    /**
     * Decodes one entry in two layers. First, each character is XORed with its position and with
     * the low 16 bits of the key, after the key is mixed with the caller's class name. Second, the
     * result is Base64-decoded and deciphered with a key made from a digest of the original key
     * followed by type, cut to constants[9] bytes. Any exception prints its trace and yields null,
     * and that null is stored as-is by initStrings.
     */
    public static String decryptString(
            String enc, String type, long key) {
        try {
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            // The stack frame is picked by a fixed index, so the class name, and with it the key,
            // depends on which class makes the call at that depth. Moving a call site into another
            // class or helper method changes every decoded result.
            StackTraceElement el = stack[constants[2]];
            int lineNumber = el.getLineNumber();
            String className = el.getClassName();
            long origKey = key;

            int encLen = enc.length();
            int modLen = encLen % constants[6];
            String nulled = (className == null
                    ? ""
                    : className);
            // the calling class name is mixed into the character key
            key ^= modLen + nulled.hashCode();

            char[] charArray = new char[encLen];
            // The counter is pre-incremented inside the loop, so the first character is written at
            // index constants[5] + 1 and each later one at the next index.
            int counter = constants[5];
            char[] encCharArray = enc.toCharArray();
            for (char v : encCharArray) {
                charArray[++counter] = (char) (v ^ counter ^ key);
            }
            enc = new String(charArray);

            String digestAlgorithm = new String(new byte[]{(byte) constants[64], (byte) constants[61], (byte) constants[54]}, StandardCharsets.UTF_8);
            String cypherAlgorithm = new String(new byte[]{(byte) constants[61], (byte) constants[71], (byte) constants[70]}, StandardCharsets.UTF_8);
            // origKey + type is long-plus-String concatenation, so the digest covers the decimal
            // text of the unmodified key followed by type. The XOR-mixed key is used only for the
            // character layer.
            byte[] digestedBytes = MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(origKey + type).getBytes(StandardCharsets.UTF_8));
            byte[] bytes = Arrays.copyOf(digestedBytes, constants[9]);
            SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, cypherAlgorithm);
            Cipher cipher = Cipher.getInstance(cypherAlgorithm);
            cipher.init(constants[2], secretKeySpec);
            byte[] decoded = Base64.getDecoder().decode(enc.getBytes(StandardCharsets.UTF_8));
            byte[] decrypted = cipher.doFinal(decoded);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Indexed only through constants entries. A slot whose decoder failed holds null.
     */
    static String[] strings;

    /**
     * Wraps the Bukkit player as the plugin's own session type and sends, on the player data
     * channel, a payload whose only field is the target server name. No check is made here that
     * the server exists.
     */
    public static void sendServerRequest(nLogin plugin, Player player, String targetServer) {
        PluginChannelRegistrar messenger = plugin.getChannelRegistrar();
        AuthPlayer session = OnlinePlayers.toPlayer(player);
        messenger.sendBytes(session, DataChannel.PLAYER, strings[constants[0]], PacketReader.buildFromStrings(strings[constants[1]], new String[] {targetServer}));
    }

    public static void sendRandomServerRequest(nLogin plugin, Player player) {
        // Does nothing unless CallSiteTable reports an authenticated state and the BUNGEE setting
        // is on, so callers can invoke this without checking either condition themselves.
        if (!CallSiteTable.isAuthenticated() || !ConfigSetting.BUNGEE.isEnabled()) {
            return;
        }
        List<String> serverList = ConfigSetting.SERVERS.asList();
        // Picks uniformly. With three configured servers, nextInt(3) yields 0, 1 or 2. An empty
        // SERVERS list makes nextInt throw IllegalArgumentException, while an empty-string entry
        // is picked but never sent.
        String targetServer = serverList.get(ThreadLocalRandom.current().nextInt(serverList.size()));
        if (!targetServer.isEmpty()) {
            sendServerRequest(plugin, player, targetServer);
        }
    }

    /** A message on the plugin's channel that 008's CustomPayloadListener takes from the packet. */
    public void handle(Player player, byte[] message) {
        // Routes the bytes through the same checks as a registered channel message by supplying
        // the primary channel name from the table.
        onPluginMessageReceived(strings[constants[2]], player, message);
    }

    @Override
    public void onPluginMessageReceived(@NotNull String channel, @NotNull Player player, @NotNull byte[] message) {
        // Messages on any channel other than the primary one are dropped, except on the channel in
        // strings[constants[3]]. That one goes to the session listener's API only when such a
        // listener exists and the payload has bytes left. An IOException from the reader is
        // rethrown unchecked.
        if (!channel.equals(strings[constants[2]])) {
            SessionListener labyModHook = plugin.getRuntimeHelper().getSessionListener();
            if (labyModHook != null && channel.equals(strings[constants[3]])) {
                try (PacketReader reader = new PacketReader(message)) {
                    if (reader.hasRemaining()) {
                        labyModHook.getApi().handle(player, reader);
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return;
        }
        // Expected layout: a marker string, an action name, a username, then any number of data
        // strings read until the payload is exhausted. A missing field or a wrong marker ends
        // handling silently, with no reply.
        try (PacketReader reader = new PacketReader(message)) {
            if (!reader.hasRemaining()) {
                return;
            }
            if (!reader.readUTF().equals(strings[constants[4]])) {
                return;
            }
            if (!reader.hasRemaining()) {
                return;
            }
            String action = reader.readUTF();
            if (!reader.hasRemaining()) {
                return;
            }
            String username = reader.readUTF();
            if (username == null) {
                return;
            }
            List<String> dataList = new ArrayList<>();
            while (reader.hasRemaining()) {
                dataList.add(reader.readUTF());
            }

            // An account lookup that yields no account record stops handling here, so every action
            // below may assume accountData is non-null.
            PlayerCache playerAccount = AccountManager.getSession(username);
            AccountRecord accountData = playerAccount.getAccount();
            if (accountData == null) {
                return;
            }

            // Needs at least constants[1] data entries and a free cooldown slot for this username
            // under the key in strings[constants[9]]. A second request within the 2.5 cooldown
            // argument is ignored. The first data entry is read as ip, but the checks below do not
            // use it.
            if (action.equals(strings[constants[6]])) {
                if (dataList.size() < constants[1]) {
                    return;
                }
                if (!CooldownGuard.tryStartCooldown(username, strings[constants[9]], 2.5)) {
                    return;
                }
                String ip = dataList.get(constants[0]);
                // With the login setting off, a warning is logged and a tagged reply is sent for
                // this username. The null first argument means the reply is not tied to a player
                // session.
                if (!ConfigSetting.LOGIN.isEnabled()) {
                    LoginLogger.logWarning(strings[constants[10]]);
                    PluginChannelRegistrar messenger = plugin.getChannelRegistrar();
                    String sender = strings[constants[11]];
                    String targetServer = strings[constants[12]];
                    messenger.sendBytes(null, DataChannel.PLAYER, sender, PacketReader.buildFromStrings(targetServer, new String[]{strings[constants[13]], username, strings[constants[14]]}));
                    return;
                }
                // A registered account that fails isValid gets its own reply tag and skips the
                // authentication check below.
                if (accountData.isRegistered() && !accountData.isValid()) {
                    PluginChannelRegistrar messenger = plugin.getChannelRegistrar();
                    String sender = strings[constants[15]];
                    String targetServer = strings[constants[16]];
                    messenger.sendBytes(null, DataChannel.PLAYER, sender, PacketReader.buildFromStrings(targetServer, new String[]{strings[constants[17]], username, strings[constants[18]]}));
                    return;
                }
                // An already authenticated session gets no reply. Only the remaining case sends
                // the third tag.
                if (playerAccount.has(AuthFlag.AUTHENTICATED)) {
                    return;
                }
                PluginChannelRegistrar messenger = plugin.getChannelRegistrar();
                String sender = strings[constants[19]];
                String targetServer = strings[constants[20]];
                messenger.sendBytes(null, DataChannel.PLAYER, sender, PacketReader.buildFromStrings(targetServer, new String[]{strings[constants[21]], username, strings[constants[22]]}));
            } else if (action.equals(strings[constants[7]])) {
                if (dataList.size() < constants[1]) {
                    return;
                }
                String ip = dataList.get(constants[0]);
                // isRegistered is checked first, so getAddress is only read for registered
                // accounts. The login is forced only when the stored address equals the first data
                // entry exactly.
                if (!accountData.isRegistered() || !accountData.getAddress().equals(ip)) {
                    return;
                }
                plugin.getController().forceLogin(accountData, constants[0] != 0);
            } else if (action.equals(strings[constants[8]])) {
                // Needs constants[2] data entries. The first is kept as password and the second as
                // hashedPassword, the value later length-checked and stored.
                if (dataList.size() < constants[2]) {
                    return;
                }
                String password = dataList.get(constants[0]);
                String hashedPassword = dataList.get(constants[1]);
                // The check runs later through the plugin scheduler, not inside this message
                // callback. The lambda captures this exact accountData, so the record looked up
                // here is the one changed.
                plugin.getScheduler().schedule(constants[1] != 0, () -> this.handleAuthResult(accountData, hashedPassword, username, password));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The checks run in order, and the first match picks the status, message and reply tag. A
     * valid account is handled first, then hashedPassword too short, too long, a wrong current
     * password, hashedPassword equal to the current one, either value starting with a reserved
     * prefix, and finally the event plus the change. With example limits of 6 and 16, a
     * 4-character value stops as too short, 20 characters as too long, and 10 continues to the
     * password checks.
     */
    final void handleAuthResult(AccountRecord accountData, String hashedPassword, String username, String password) {
        // status code and message are reported back on every exit
        int status = constants[5];
        String message = strings[constants[23]];
        String sender;
        String targetServer;
        String tag;
        try {
            int length;
            if (accountData.isValid()) {
                status = constants[3];
                sender = strings[constants[24]];
                targetServer = strings[constants[25]];
                tag = strings[constants[26]];
            } else if ((length = hashedPassword.length()) < ConfigSetting.MIN_LENGTH.asInt()) {
                status = constants[0];
                message = MessageService.format(MessageKey.TOO_SHORT, username);
                sender = strings[constants[27]];
                targetServer = strings[constants[28]];
                tag = strings[constants[29]];
            } else if (length > ConfigSetting.MAX_LENGTH.asInt()) {
                status = constants[1];
                message = MessageService.format(MessageKey.TOO_LONG, username);
                sender = strings[constants[30]];
                targetServer = strings[constants[31]];
                tag = strings[constants[32]];
            } else if (!accountData.comparePassword(password)) {
                status = constants[2];
                message = MessageService.format(MessageKey.WRONG_PASSWORD, username);
                sender = strings[constants[33]];
                targetServer = strings[constants[34]];
                tag = strings[constants[35]];
            } else if (accountData.comparePassword(hashedPassword)) {
                status = constants[3];
                message = MessageService.format(MessageKey.SAME_PASSWORD, username);
                sender = strings[constants[36]];
                targetServer = strings[constants[37]];
                tag = strings[constants[38]];
            } else if (password.startsWith(strings[constants[39]]) || hashedPassword.startsWith(strings[constants[40]])) {
                status = constants[3];
                message = strings[constants[41]];
                sender = strings[constants[42]];
                targetServer = strings[constants[43]];
                tag = strings[constants[44]];
            } else {
                status = constants[4];
                // getPlayerExact returns null when no online player has exactly this name, so
                // listeners may receive an event without a player.
                AsyncChangePasswordEvent event = new AsyncChangePasswordEvent(Bukkit.getServer().getPlayerExact(username));
                event.callEvent(plugin);
                if (event.isCancelled()) {
                    sender = strings[constants[45]];
                    targetServer = strings[constants[46]];
                    tag = strings[constants[47]];
                } else {
                    accountData.changePassword(hashedPassword);
                    // Whether the change took is judged by isAuthorized after changePassword. A
                    // false result reports the not-registered message instead of success.
                    boolean saved = accountData.isAuthorized();
                    if (!saved) {
                        message = MessageService.format(MessageKey.NOT_REGISTERED, username);
                        sender = strings[constants[48]];
                        targetServer = strings[constants[49]];
                        tag = strings[constants[50]];
                    } else {
                        message = MessageService.format(MessageKey.PASSWORD_CHANGED, username);
                        sender = strings[constants[51]];
                        targetServer = strings[constants[52]];
                        tag = strings[constants[53]];
                    }
                }
            }
        } catch (Throwable e) {
            PluginChannelRegistrar messenger = plugin.getChannelRegistrar();
            String errorSender = strings[constants[54]];
            String errorTargetServer = strings[constants[55]];
            messenger.sendBytes(null, DataChannel.PLAYER, errorSender, PacketReader.buildFromStrings(errorTargetServer, new String[]{strings[constants[56]], username, password, hashedPassword, String.valueOf(status), message}));
            throw e;
        }
        // Every branch above assigns sender, targetServer and tag. A new branch that skips any of
        // them will not compile, because they are read here.
        PluginChannelRegistrar messenger = plugin.getChannelRegistrar();
        messenger.sendBytes(null, DataChannel.PLAYER, sender, PacketReader.buildFromStrings(targetServer, new String[]{tag, username, password, hashedPassword, String.valueOf(status), message}));
    }

    /**
     * A second decoding scheme. Here the cipher key is the full digest of the key text followed by
     * type, with no truncation and no dependence on the caller's class. The ciphertext sits inside
     * a padded string that ends in a decimal offset. Failures print the trace and yield null, as
     * in decryptString.
     */
    public static String decryptPayload(String enc, String type, long key) {
        try {
            String algorithm = new String(new byte[]{(byte) constants[66], (byte) constants[65], (byte) constants[67], (byte) constants[59], (byte) constants[60], (byte) constants[58], (byte) constants[62], (byte) constants[63]}, StandardCharsets.UTF_8);
            String digestAlgorithm = new String(new byte[]{(byte) constants[64], (byte) constants[61], (byte) constants[54]}, StandardCharsets.UTF_8);
            byte[] digestedBytes = MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(key + type).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(digestedBytes, algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(constants[2], secretKeySpec);
            String encryptedPayload = enc;
            int payloadLength = encryptedPayload.length();
            // Two characters from the table are parsed as a decimal number. It feeds only the
            // marker comparison on the next lines, so changing either entry changes which payloads
            // are read with the longer offset.
            String numberText = new String(new char[]{(char) constants[51], (char) constants[68]});
            // the first character decides whether the trailing offset has two digits or one
            boolean hasExtraInfo = encryptedPayload.charAt(payloadLength + payloadLength * constants[5])
                    == (char) (constants[69] / (Integer.parseInt(numberText) + constants[1]) * constants[11] + constants[10]) + constants[56];
            int endOfString = hasExtraInfo ? constants[2] : constants[2] - constants[1];
            // With a two-digit suffix such as 12, the offset is 12, and everything before index 12
            // is discarded as padding.
            int offset = Integer.parseInt(encryptedPayload.substring(payloadLength - endOfString));
            encryptedPayload = encryptedPayload.substring(offset);
            // After the cut, the trailing offset digits are still present, so they are removed
            // here along with the first constants[1] characters before Base64 decoding.
            byte[] bytes = encryptedPayload.substring(constants[1], encryptedPayload.length() - endOfString).getBytes(StandardCharsets.UTF_8);
            byte[] decoded = Base64.getDecoder().decode(bytes);
            byte[] decrypted = cipher.doFinal(decoded);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Sizes the table with constants[57] and fills each slot by calling one of the two decoders
     * with a ciphertext part, a type part and a fixed key. Each slot's call must keep its own
     * decoder and key, because swapping them produces null or a different string. Later slots take
     * their parts from StringDecoder7 calls instead of encodedParts.
     */
    static void initStrings() {
        strings = new String[constants[57]];
        strings[constants[0]] = decryptString(encodedParts[constants[0]], encodedParts[constants[1]], -5235489397987860962L);
        strings[constants[1]] = decryptPayload(encodedParts[constants[2]], encodedParts[constants[3]], 5138918298084677505L);
        strings[constants[2]] = decryptString(encodedParts[constants[4]], encodedParts[constants[6]], -4443857783452564719L);
        strings[constants[3]] = decryptString(encodedParts[constants[7]], encodedParts[constants[8]], -1792621303795817368L);
        strings[constants[4]] = decryptString(encodedParts[constants[9]], encodedParts[constants[10]], 4906451988408902909L);
        strings[constants[6]] = decryptPayload(encodedParts[constants[11]], encodedParts[constants[12]], 601671467474309258L);
        strings[constants[7]] = decryptString(encodedParts[constants[13]], encodedParts[constants[14]], 1590089115188748577L);
        strings[constants[8]] = decryptString(encodedParts[constants[15]], encodedParts[constants[16]], -8566261201677302296L);
        strings[constants[9]] = decryptPayload(encodedParts[constants[17]], encodedParts[constants[18]], -464771485340256663L);
        strings[constants[10]] = decryptString(encodedParts[constants[19]], encodedParts[constants[20]], -3579633652621507640L);
        strings[constants[11]] = decryptPayload(encodedParts[constants[21]], encodedParts[constants[22]], -2798705608819299803L);
        strings[constants[12]] = decryptString(encodedParts[constants[23]], StringDecoder7.D("", (byte) 0x7C, 68), -7934149908167678961L);
        strings[constants[13]] = decryptString(StringDecoder7.D("", (byte) 0x7C, 68), StringDecoder7.C("", (byte) 0x7C, 67), 8153363496142260403L);
        strings[constants[14]] = decryptString(StringDecoder7.F("", (byte) 0x7C, 70), StringDecoder7.G("", (byte) 0x7C, 71), -1021856664326611990L);
        strings[constants[15]] = decryptString(StringDecoder7.G("", (byte) 0x7C, 71), StringDecoder7.E("", (byte) 0x7C, 69), 6452883227116879122L);
        strings[constants[16]] = decryptPayload(StringDecoder7.F("", (byte) 0x7C, 70), StringDecoder7.A("", (byte) 0x7C, 65), 7257805374949607599L);
        strings[constants[17]] = decryptPayload(StringDecoder7.F("", (byte) 0x7C, 70), StringDecoder7.G("", (byte) 0x7C, 71), -1252866987129338973L);
        strings[constants[18]] = decryptPayload(StringDecoder7.C("", (byte) 0x7C, 67), StringDecoder7.D("", (byte) 0x7C, 68), -1047686929670834961L);
        strings[constants[19]] = decryptString(StringDecoder7.E("", (byte) 0x7C, 69), StringDecoder7.E("", (byte) 0x7C, 69), -2127859278027109285L);
        strings[constants[20]] = decryptPayload(StringDecoder7.A("", (byte) 0x7C, 65), StringDecoder7.D("", (byte) 0x7C, 68), -6227681017802879820L);
        strings[constants[21]] = decryptString(StringDecoder7.D("", (byte) 0x7C, 68), StringDecoder7.F("", (byte) 0x7C, 70), 1525632989541750822L);
        strings[constants[22]] = decryptPayload(StringDecoder7.A("", (byte) 0x7C, 65), StringDecoder7.C("", (byte) 0x7C, 67), -2809670168600079307L);
        strings[constants[23]] = decryptString(StringDecoder7.F("", (byte) 0x7C, 70), StringDecoder7.G("", (byte) 0x7C, 71), -9149244695306224654L);
        strings[constants[24]] = decryptPayload(StringDecoder7.D("", (byte) 0x7C, 68), StringDecoder7.D("", (byte) 0x7C, 68), 4793775556654799461L);
        strings[constants[25]] = decryptString(StringDecoder7.E("", (byte) 0x7C, 69), StringDecoder7.F("", (byte) 0x7C, 70), -8078147205309619099L);
        strings[constants[26]] = decryptPayload(StringDecoder7.E("", (byte) 0x7C, 69), StringDecoder7.A("", (byte) 0x7C, 65), 2672175685208387098L);
        strings[constants[27]] = decryptPayload(StringDecoder7.D("", (byte) 0x7C, 68), StringDecoder7.G("", (byte) 0x7C, 71), -6244355006636236736L);
        strings[constants[28]] = decryptPayload(StringDecoder7.G("", (byte) 0x7C, 71), StringDecoder7.G("", (byte) 0x7C, 71), -3014507001306711589L);
        strings[constants[29]] = decryptString(StringDecoder7.F("", (byte) 0x7C, 70), StringDecoder7.D("", (byte) 0x7C, 68), 2398964634406600224L);
        strings[constants[30]] = decryptString(StringDecoder7.F("", (byte) 0x7C, 70), StringDecoder7.E("", (byte) 0x7C, 69), 4096635081835075960L);
        strings[constants[31]] = decryptString(StringDecoder7.G("", (byte) 0x7C, 71), StringDecoder7.E("", (byte) 0x7C, 69), -7303582709812699364L);
        strings[constants[32]] = decryptPayload(StringDecoder7.C("", (byte) 0x7C, 67), StringDecoder7.D("", (byte) 0x7C, 68), 8412324251379257223L);
        strings[constants[33]] = decryptPayload(StringDecoder7.C("", (byte) 0x7C, 67), StringDecoder7.E("", (byte) 0x7C, 69), 9146308870964383458L);
        strings[constants[34]] = decryptString(StringDecoder7.A("", (byte) 0x7C, 65), StringDecoder7.F("", (byte) 0x7C, 70), -545253423168405343L);
        strings[constants[35]] = decryptPayload(StringDecoder7.C("", (byte) 0x7C, 67), StringDecoder7.D("", (byte) 0x7C, 68), 2205628282024613110L);
        strings[constants[36]] = decryptPayload(StringDecoder7.E("", (byte) 0x7C, 69), StringDecoder7.E("", (byte) 0x7C, 69), -7646843529126250456L);
        strings[constants[37]] = decryptString(StringDecoder7.C("", (byte) 0x7C, 67), StringDecoder7.D("", (byte) 0x7C, 68), 6466436999694614500L);
        strings[constants[38]] = decryptPayload(StringDecoder7.C("", (byte) 0x7C, 67), StringDecoder7.E("", (byte) 0x7C, 69), 8518953400748870156L);
        strings[constants[39]] = decryptPayload(StringDecoder7.F("", (byte) 0x7C, 70), StringDecoder7.A("", (byte) 0x7C, 65), 3975765403169967541L);
        strings[constants[40]] = decryptPayload(StringDecoder7.D("", (byte) 0x7C, 68), StringDecoder7.C("", (byte) 0x7C, 67), -430374640507130462L);
        strings[constants[41]] = decryptString(StringDecoder7.D("", (byte) 0x7C, 68), StringDecoder7.F("", (byte) 0x7C, 70), 5370829090171747592L);
        strings[constants[42]] = decryptPayload(StringDecoder7.D("", (byte) 0x7C, 68), StringDecoder7.F("", (byte) 0x7C, 70), -4102314735534687906L);
        strings[constants[43]] = decryptString(StringDecoder7.A("", (byte) 0x7C, 65), StringDecoder7.G("", (byte) 0x7C, 71), -6910857658055152415L);
        strings[constants[44]] = decryptString(StringDecoder7.A("", (byte) 0x7C, 65), StringDecoder7.G("", (byte) 0x7C, 71), 4265504017453064641L);
        strings[constants[45]] = decryptPayload(StringDecoder7.G("", (byte) 0x7C, 71), StringDecoder7.G("", (byte) 0x7C, 71), -6373320063949873720L);
        strings[constants[46]] = decryptString(StringDecoder7.E("", (byte) 0x7C, 69), StringDecoder7.E("", (byte) 0x7C, 69), -7344645503811673242L);
        strings[constants[47]] = decryptPayload(StringDecoder7.A("", (byte) 0x7C, 65), StringDecoder7.D("", (byte) 0x7C, 68), 201299616436945770L);
        strings[constants[48]] = decryptPayload(StringDecoder7.F("", (byte) 0x7C, 70), StringDecoder7.C("", (byte) 0x7C, 67), -8168907989256918467L);
        strings[constants[49]] = decryptString(StringDecoder7.G("", (byte) 0x7C, 71), StringDecoder7.E("", (byte) 0x7C, 69), -7194509766225993481L);
        strings[constants[50]] = decryptString(StringDecoder7.A("", (byte) 0x7C, 65), StringDecoder7.E("", (byte) 0x7C, 69), 2064718879477073739L);
        strings[constants[51]] = decryptPayload(StringDecoder7.C("", (byte) 0x7C, 67), StringDecoder7.C("", (byte) 0x7C, 67), -8673239864203287500L);
        strings[constants[52]] = decryptString(StringDecoder7.E("", (byte) 0x7C, 69), StringDecoder7.C("", (byte) 0x7C, 67), 3182089749427691641L);
        strings[constants[53]] = decryptString(StringDecoder7.C("", (byte) 0x7C, 67), StringDecoder7.C("", (byte) 0x7C, 67), -2111860954678007778L);
        strings[constants[54]] = decryptString(StringDecoder7.G("", (byte) 0x7C, 71), StringDecoder7.G("", (byte) 0x7C, 71), 1389087663953789105L);
        strings[constants[55]] = decryptPayload(StringDecoder7.D("", (byte) 0x7C, 68), StringDecoder7.C("", (byte) 0x7C, 67), -7220391708624261751L);
        strings[constants[56]] = decryptPayload(StringDecoder7.F("", (byte) 0x7C, 70), StringDecoder7.A("", (byte) 0x7C, 65), 554891757009888554L);
        // Drops the parts once decoding is finished. Anything that reads encodedParts after class
        // initialization sees null.
        encodedParts = null;
    }

    /**
     * Each entry is folded from literals at class load. Some entries instead take the length of a
     * StringDecoder7 result, so they depend on that class's output. Entries used as indices must
     * stay below the lengths of strings and encodedParts.
     */
    static void initConstants() {
        constants = new int[72];
        constants[0] = (0xf1 ^ 0x91 ^ (0x64 ^ 0x15)) & (20 + 103 - -1 + 40 ^ 83 + 150 - 84 + 32
                ^ -StringDecoder7.A("", (byte) 0x74, 65).length());
        constants[1] = StringDecoder7.E("", (byte) 0x74, 69).length();
        constants[2] = StringDecoder7.E("", (byte) 0x74, 69).length();
        constants[3] = StringDecoder7.F("", (byte) 0x74, 70).length();
        constants[4] = 61 + 62 - -39 + 8 ^ 74 + 96 - 56 + 60;
        constants[5] = -StringDecoder7.F("", (byte) 0x74, 70).length();
        constants[6] = 0x1c ^ 0x19;
        constants[7] = 0x7f ^ 0x79;
        constants[8] = 0x3d ^ 0x3a;
        constants[9] = 0x80 ^ 0x88;
        constants[10] = 0x7a ^ 0x7f ^ (0x6c ^ 0x60);
        constants[11] = 0x5b ^ 0x2f ^ (0x25 ^ 0x5b);
        constants[12] = 0x48 ^ 0x43;
        constants[13] = 0x2a ^ 0x26;
        constants[14] = 30 + 47 - 50 + 102 ^ 124 + 42 - 148 + 122;
        constants[15] = 0x6c ^ 0x7d ^ (0xbc ^ 0xa3);
        constants[16] = 0xd5 ^ 0x89 ^ (0x56 ^ 5);
        constants[17] = 0x39 ^ 0x29;
        constants[18] = 0x92 ^ 0x83;
        constants[19] = 0x19 ^ 0x7e ^ (0x27 ^ 0x52);
        constants[20] = 0x53 ^ 0x40;
        constants[21] = 0x33 ^ 0x27;
        constants[22] = 23 + 130 - 35 + 44 ^ 127 + 80 - 47 + 23;
        constants[23] = 0xc ^ 0x1a;
        constants[24] = 2 ^ 0x15;
        constants[25] = 0x5f ^ 0x50 ^ (0x89 ^ 0x9e);
        constants[26] = 0x13 ^ 0xa;
        constants[27] = 75 + 107 - 99 + 46 ^ 153 + 105 - 257 + 154;
        constants[28] = 27 + 7 - 5 + 158 ^ 3 + 35 - -17 + 105;
        constants[29] = 0x98 ^ 0x84;
        constants[30] = 0x37 ^ 0x2a;
        constants[31] = 0x3a ^ 0x24;
        constants[32] = 0x58 ^ 0x47;
        constants[33] = 0x12 ^ 0x32;
        constants[34] = 98 + 94 - 167 + 110 ^ 150 + 112 - 142 + 46;
        constants[35] = 100 + 6 - 104 + 141 ^ 106 + 109 - 71 + 29;
        constants[36] = 162 + 71 - 71 + 18 ^ 146 + 117 - 161 + 49;
        constants[37] = 6 ^ 0x22;
        constants[38] = 0xb1 ^ 0x94;
        constants[39] = 25 + 145 - 116 + 122 ^ 112 + 92 - 98 + 44;
        constants[40] = 0x46 ^ 0x20 ^ (0x11 ^ 0x50);
        constants[41] = 115 + 125 - 199 + 123 ^ 69 + 48 - 56 + 79;
        constants[42] = 0xda ^ 0x9f ^ (0xd8 ^ 0xb4);
        constants[43] = 0x4f ^ 0x65;
        constants[44] = 0x9e ^ 0xb5;
        constants[45] = 71 + 117 - 90 + 82 ^ 44 + 49 - 91 + 150;
        constants[46] = 92 + 146 - 124 + 66 ^ 103 + 20 - 102 + 132;
        constants[47] = 72 + 121 - 147 + 110 ^ 100 + 171 - 237 + 144;
        constants[48] = 0xa1 ^ 0xc4 ^ (0x5b ^ 0x11);
        constants[49] = 0x2f ^ 0x1f;
        constants[50] = 0x50 ^ 0x61;
        constants[51] = StringDecoder7.F("", (byte) 0x74, 70).length()
                ^ (0xa5 ^ 0x95);
        constants[52] = 0xf5 ^ 0xc6;
        constants[53] = 29 + 88 - -38 + 29 ^ 37 + 111 - 79 + 71;
        constants[54] = 2 ^ 0x31 ^ (0x81 ^ 0x87);
        constants[55] = 0x12 ^ 4 ^ (0x46 ^ 0x66);
        constants[56] = 0x44 ^ 0x73;
        constants[57] = 0x5e ^ 0x15 ^ (0x45 ^ 0x36);
        constants[58] = 0xc4 ^ 0xad;
        constants[59] = 9 + 166 - 141 + 198 ^ 97 + 18 - 86 + 130;
        constants[60] = 0x79 ^ 0x1f;
        constants[61] = 0xb ^ 0x4f;
        constants[62] = 31 + 158 - 165 + 171 ^ 154 + 49 - 40 + 13;
        constants[63] = 0xf4 ^ 0x9c;
        constants[64] = 0x46 ^ 0xb;
        constants[65] = 6 ^ 0x6a;
        constants[66] = 192 + 116 - 229 + 159 ^ 126 + 56 - 48 + 38;
        constants[67] = 0x44 ^ 0x3e ^ (0xf ^ 0x1a);
        constants[68] = 77 + 82 - 140 + 108 ^ (0x79 ^ 0x3f);
        constants[69] = 0x55 ^ 0x6f ^ (0x8c ^ 0x8a);
        constants[70] = 0x3b ^ 0x68;
        constants[71] = 0x86 ^ 0xc3;
    }

    /**
     * Reads the frame chosen by constants[0] from a fresh exception. The parts are the text
     * between one marker, skipping constants[1] characters past its first occurrence, and the last
     * occurrence of a second marker. That text is split on a third marker, which String.split
     * treats as a regular expression. getFileName returns null when the frame has no source file
     * name, and then this line throws and class loading fails.
     */
    static void initEncodedParts() {
        // the encrypted string parts are carried in the source file name of this class
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        String fileName = stackTrace[constants[0]].getFileName();
        encodedParts = fileName.substring(fileName.indexOf(StringDecoder7.E("", (byte) 0x44, 69)) + constants[1], fileName.lastIndexOf(StringDecoder7.C("", (byte) 0x44, 67))).split(StringDecoder7.G("", (byte) 0x44, 71));
    }

}
