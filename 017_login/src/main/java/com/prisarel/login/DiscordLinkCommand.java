/*
 * Runs the Discord link and unlink subcommands for a player account. Linking makes a code, stores
 * it in the player's session and in DiscordPrimaryListener.pendingCodes, and tells the player to
 * send it to the bot whose tag comes from JDA. Unlinking checks the argument count, needs an
 * existing Discord contact and must pass a cooldown before unlinkDiscord runs. Every chat fragment
 * comes from the static messages table. The static initializer builds intConstants, then keyParts,
 * then messages, in that order, because each step indexes into the arrays the step before it
 * filled.
 */
package com.prisarel.login;

import com.prisarel.login.api.TwoFactorType;
import com.prisarel.login.security.twofactor.discord.DiscordPrimaryListener;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

/**
 * Bound to TwoFactorType.DISCORD through the super constructor. The inherited method field
 * supplies the display name used in messages and the enum name used for the cooldown bucket.
 */
public class DiscordLinkCommand extends LinkMethodCommand {

    public DiscordLinkCommand(nLogin plugin) {
        super(plugin, TwoFactorType.DISCORD);
    }

    /**
     * The default branch ignores args and only shows usage for this label.
     */
    @Override
    protected void handleDefault(AccountRecord account, String label, String[] args) {
        handleUsage(account, label);
    }

    @Override
    protected void handleLink(AccountRecord data, String label, String[] args) {
        // The profile value is cast to Player, so this handler expects an online player; any other
        // value type throws ClassCastException.
        Player player = (Player) data.getProfile().getValue();
        String username = player.getName();

        // An account that already has a Discord contact gets ALREADY_LINKED, with the method name
        // as its only parameter, and no code is made.
        if (data.getContacts().getDiscord() != null) {
            Object[] params = new Object[intConstants[0]];
            params[intConstants[1]] = method.getName();
            MessageService.send(player, MessageKey.ALREADY_LINKED, params);
            return;
        }

        // The config key and its default both come from the messages table; the result is shown to
        // the player as part of every instruction below.
        String override = plugin.getPlugin().getConfig().getString(messages[intConstants[1]], messages[intConstants[0]]);
        // When the session already holds a LINK_CODE, that earlier code is repeated with the bot's
        // tag. Execution then still continues, and a new code is generated and stored over the
        // session value.
        if (AccountManager.getSession(username).has(AuthFlag.LINK_CODE)) {
            // isAllowed only selects between two parallel sets of fragments; both branches build
            // text of the same shape.
            if (isAllowed()) {
                player.sendMessage(messages[intConstants[2]] + AccountManager.getSession(username).getString(AuthFlag.LINK_CODE) + messages[intConstants[3]] + plugin.getTwoFactorHandler().getJda().getSelfUser().getAsTag() + messages[intConstants[4]]);
                player.sendMessage(messages[intConstants[5]] + override);
            } else {
                player.sendMessage(messages[intConstants[6]] + AccountManager.getSession(username).getString(AuthFlag.LINK_CODE) + messages[intConstants[7]] + plugin.getTwoFactorHandler().getJda().getSelfUser().getAsTag() + messages[intConstants[8]]);
                player.sendMessage(messages[intConstants[9]] + override);
            }
        }

        // The code is drawn from ChatColors.CODE_CHARS, with its length taken from the constant
        // table.
        String linkCode = KeyMixer.generate(ChatColors.CODE_CHARS, intConstants[10]);
        // The code is kept in two places. The session flag lets the next call see a pending code,
        // and pendingCodes, keyed by code, lets the Discord side map an incoming code back to this
        // username.
        AccountManager.getSession(username).store(AuthFlag.LINK_CODE, linkCode);
        DiscordPrimaryListener.pendingCodes.put(linkCode, username);
        if (isAllowed()) {
            player.sendMessage(messages[intConstants[11]]);
            player.sendMessage(messages[intConstants[12]] + override + messages[intConstants[13]] + plugin.getTwoFactorHandler().getJda().getSelfUser().getAsTag() + messages[intConstants[14]]);
            // The last of the three strings passed to sendFormatted ends with the fresh link code.
            SessionFactory.of(player).sendFormatted(messages[intConstants[15]], messages[intConstants[16]], messages[intConstants[17]] + linkCode);
        } else {
            player.sendMessage(messages[intConstants[18]]);
            player.sendMessage(messages[intConstants[19]] + override + messages[intConstants[20]] + plugin.getTwoFactorHandler().getJda().getSelfUser().getAsTag() + messages[intConstants[10]]);
            SessionFactory.of(player).sendFormatted(messages[intConstants[21]], messages[intConstants[22]], messages[intConstants[23]] + linkCode);
        }
    }

    @Override
    protected void handleUnlink(AccountRecord data, String label, String[] args) {
        // Same cast as in handleLink; a non-Player profile value throws here.
        Player player = (Player) data.getProfile().getValue();

        // Unlink demands an exact argument count from the table. Otherwise a USAGE message is
        // assembled from the lower-cased label, the first argument and the method name.
        if (args.length != intConstants[2]) {
            Object[] params = new Object[intConstants[0]];
            params[intConstants[1]] = messages[intConstants[24]] + label.toLowerCase() + messages[intConstants[25]] + args[intConstants[1]].toLowerCase() + messages[intConstants[26]] + method.getName() + messages[intConstants[27]];
            MessageService.send(player, MessageKey.USAGE, params);
            return;
        }

        // The stored Discord value is passed unchanged to unlinkDiscord later; a null contact
        // stops with NOT_LINKED.
        String discord = data.getContacts().getDiscord();
        if (discord == null) {
            Object[] params = new Object[intConstants[0]];
            params[intConstants[1]] = method.getName();
            MessageService.send(player, MessageKey.NOT_LINKED, params);
            return;
        }

        String username = player.getName();
        // The bucket key joins this username with the method's lower-cased enum name plus a
        // suffix, so the 300.0 cooldown is counted per player and per method.
        String bucketKey = method.name().toLowerCase() + messages[intConstants[28]];
        boolean couldRun = CooldownGuard.tryStartCooldown(username, bucketKey, 300.0);
        // When tryStartCooldown returns false, nothing is unlinked. A session carrying the UNLINK
        // flag gets UNLINK_CONFIRM, and any other session gets a plain message picked by
        // isAllowed.
        if (!couldRun) {
            if (AccountManager.getSession(username).has(AuthFlag.UNLINK)) {
                MessageService.send(player, MessageKey.UNLINK_CONFIRM, new Object[intConstants[1]]);
            } else {
                player.sendMessage(isAllowed() ? messages[intConstants[29]] : messages[intConstants[30]]);
            }
            return;
        }
        // Reached only after all three checks pass; UNLINKED is sent after unlinkDiscord returns.
        unlinkDiscord(discord, data);
        MessageService.send(player, MessageKey.UNLINKED, new Object[intConstants[1]]);
    }

    /**
     * messages holds every chat fragment, indexed through intConstants. keyParts holds cipher
     * inputs only from initKeyParts until the end of initMessages.
     */
    static String[] messages, keyParts;
    // Table of small integers used as indices, sizes and character codes
    static int[] intConstants;
    /**
     * Fills a local array and publishes it to the static field in one final assignment. Entries
     * serve as array sizes, indices and character codes elsewhere, so changing one entry changes
     * every place that reads it.
     */
    static void initIntConstants() {
        final int[] intConstants = new int[50];
        intConstants[0] = StringDecoder7.C("", (byte) 32, 67).length();
        intConstants[1] = (0x7e ^ 0x20) & ~(0x23 ^ 0x7d);
        intConstants[2] = StringDecoder7.G("", (byte) 32, 71).length();
        intConstants[3] = StringDecoder7.A("", (byte) 32, 65).length();
        intConstants[4] = 0x66 ^ 0x62;
        intConstants[5] = 0xf9 ^ 0x8e ^ (0xc ^ 0x7e);
        intConstants[6] = 0x12 ^ 0x14;
        intConstants[7] = (0x89 ^ 0x9b) & ~(0x11 ^ 3) ^ (0x37 ^ 0x30);
        intConstants[8] = 0x8d ^ 0x85;
        intConstants[9] = 131 + 58 - 54 + 27 ^ 8 + 82 - -3 + 78;
        intConstants[10] = 0x3a ^ 0x2e;
        intConstants[11] = 0x9d ^ 0x92 ^ (0x1b ^ 0x1e);
        intConstants[12] = 0x14 ^ 0x1f;
        intConstants[13] = 0x52 ^ 0x2c ^ (0x7c ^ 0xe);
        intConstants[14] = 61 + 110 - -6 + 0 ^ 121 + 84 - 118 + 101;
        intConstants[15] = 118 + 76 - 53 + 2 ^ 56 + 88 - 16 + 1;
        intConstants[16] = 0x48 ^ 0x47;
        intConstants[17] = 0x57 ^ 0x47;
        intConstants[18] = 0xc ^ 0x6c ^ (0xc3 ^ 0xb2);
        intConstants[19] = 0x21 ^ 0x33;
        intConstants[20] = 0x46 ^ 0x23 ^ (0xd5 ^ 0xa3);
        intConstants[21] = 0x3a ^ 0x4c ^ (0x79 ^ 0x1a);
        intConstants[22] = 0x70 ^ 0x66;
        intConstants[23] = 0x39 ^ 0x14 ^ (0x11 ^ 0x2b);
        intConstants[24] = 30 + 130 - 44 + 74 ^ 137 + 6 - 113 + 136;
        intConstants[25] = 0xa8 ^ 0xb1;
        intConstants[26] = 0x5d ^ 0x47;
        intConstants[27] = 31 + 109 - 43 + 69 ^ 115 + 105 - 150 + 119;
        intConstants[28] = 72 + 3 - -63 + 52 ^ 133 + 78 - 81 + 32;
        intConstants[29] = 0x83 ^ 0x9e;
        intConstants[30] = 0x4d ^ 0x53;
        intConstants[31] = 23 + 153 - 112 + 113 ^ 46 + 58 - 28 + 98;
        // Negated length; decryptXor uses this entry as its starting counter and decryptAes uses
        // it as a multiplier in its marker index.
        intConstants[32] = -StringDecoder7.D("", (byte) 32, 68).length();
        intConstants[33] = 0xff ^ 0xbb;
        intConstants[34] = 0xa0 ^ 0xae ^ (0x3e ^ 5);
        intConstants[35] = 0xc2 ^ 0x8f;
        intConstants[36] = 0x90 ^ 0xc3;
        intConstants[37] = 126 + 149 - 255 + 199 ^ 6 + 121 - 89 + 120;
        intConstants[38] = 0x7c ^ 0x18 ^ (0x48 ^ 0x45);
        intConstants[39] = 0xd3 ^ 0xa4;
        intConstants[40] = 4 ^ 0x62;
        intConstants[41] = 2 ^ 0x71;
        intConstants[42] = 0x3a ^ 0x79 ^ (0x5f ^ 0x74);
        intConstants[43] = 176 + 111 - 230 + 140 ^ 69 + 126 - 126 + 100;
        intConstants[44] = 1 ^ 0x43;
        intConstants[45] = 0xf5 ^ 0x83 ^ (0x47 ^ 0x5e);
        intConstants[46] = 0xaa ^ 0x98;
        intConstants[47] = 0x11 ^ 0x28;
        intConstants[48] = 0x87 ^ 0xb0;
        intConstants[49] = 0x37 ^ 0xb;
        DiscordLinkCommand.intConstants = intConstants;
    }

    // The encrypted key parts are carried in the source file name of this class
    static void initKeyParts() {
        // The stack frame chosen by the table index supplies a source file name, and the text
        // between two markers is split into keyParts. If the class carries no source file name,
        // getFileName returns null and static initialization fails.
        String file = new Exception().getStackTrace()[intConstants[1]].getFileName();
        keyParts = file.substring(file.indexOf(StringDecoder7.G("", (byte) 58, 71)) + intConstants[0], file.lastIndexOf(StringDecoder7.E("", (byte) 58, 69))).split(StringDecoder7.C("", (byte) 58, 67));
    }

    /**
     * Builds both the digest name and the cipher name byte by byte from the table. It hashes the
     * salt and secret into a key, strips a framing prefix and suffix from the input,
     * Base64-decodes the rest and runs it through the cipher.
     */
    public static String decryptAes(String input, String secret, long salt) {
        try {
            byte[] algo = new byte[intConstants[8]];
            Charset charset = StandardCharsets.UTF_8;
            algo[intConstants[5]] = (byte)intConstants[38];
            algo[intConstants[3]] = (byte)intConstants[39];
            byte[] temp = new byte[intConstants[3]];
            algo[intConstants[4]] = (byte)intConstants[40];
            temp[intConstants[0]] = (byte)intConstants[33];
            temp[intConstants[2]] = (byte)intConstants[34];
            algo[intConstants[6]] = (byte)intConstants[41];
            algo[intConstants[7]] = (byte)intConstants[42];
            temp[intConstants[1]] = (byte)intConstants[35];
            String alg = new String(temp, charset);
            algo[intConstants[0]] = (byte)intConstants[43];
            algo[intConstants[1]] = (byte)intConstants[44];
            algo[intConstants[2]] = (byte)intConstants[45];
            String transformation = new String(algo, charset);
            // Because secret is a String, salt + secret concatenates text: salt 5 with secret "ab"
            // hashes "5ab". The full digest becomes the key.
            byte[] keyData = MessageDigest.getInstance(alg).digest(String.valueOf(salt + secret).getBytes(charset));
            SecretKeySpec keySpec = new SecretKeySpec(keyData, transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(intConstants[2], keySpec);
            String stripped = input;
            int length = input.length();
            char[] digitChars = new char[intConstants[2]];
            digitChars[intConstants[1]] = (char)intConstants[46];
            digitChars[intConstants[0]] = (char)intConstants[47];
            String digits = new String(digitChars);
            // charOffset and the two-character digits string feed only the marker comparison
            // below.
            int charOffset = intConstants[48];
            // a marker in the first character selects the length of the trailing offset field
            boolean modified = stripped.charAt(length + length * intConstants[32]) == (char) (intConstants[49] / (Integer.parseInt(digits) + intConstants[0]) * intConstants[11] + intConstants[9]) + charOffset;
            // The trailing suffixLength characters are a decimal offset. With a two-character
            // suffix "12", for example, the first 12 characters are dropped, and then the leading
            // table-given count and the suffix are trimmed, leaving only the Base64 body.
            int suffixLength = modified ? intConstants[2] : (intConstants[2] - intConstants[0]);
            int offset = Integer.parseInt(stripped.substring(length - suffixLength));
            stripped = stripped.substring(offset);
            stripped = stripped.substring(intConstants[0], stripped.length() - suffixLength);
            stripped = new String(cipher.doFinal(Base64.getDecoder().decode(stripped.getBytes(charset))), charset);
            return stripped;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Derives a key from the salt, the input length and the caller's class. It undoes a
     * per-character xor, then Base64-decodes the text and runs it through a cipher keyed from a
     * truncated digest of salt and secret.
     */
    public static String decryptXor(String input, String secret, long salt) {
        try {
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            // The frame index selects the caller, so the same input decodes differently when
            // called from another class.
            String clazz = ste[intConstants[2]].getClassName();
            // the caller's class name is mixed into the xor key
            long key = salt
                    ^ input.length() % intConstants[5]
                    + (clazz != null ? clazz : "").hashCode();
            char[] chars = new char[input.length()];
            // The counter is pre-incremented before each write, so characters are stored starting
            // one past this initial value. Each character is xored with its own index and the key,
            // and the char cast keeps only the low 16 bits.
            int i = intConstants[32];
            for (char c : input.toCharArray()) {
                chars[++i] = (char) (c ^ i ^ key);
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] temp = new byte[intConstants[3]];
            temp[intConstants[0]] = (byte)intConstants[33];
            temp[intConstants[2]] = (byte)intConstants[34];
            String text = new String(chars);
            temp[intConstants[1]] = (byte)intConstants[35];
            String alg = new String(temp, charset);
            byte[] algo = new byte[intConstants[3]];
            algo[intConstants[2]] = (byte)intConstants[36];
            algo[intConstants[1]] = (byte)intConstants[33];
            algo[intConstants[0]] = (byte)intConstants[37];
            String transformation = new String(algo, charset);
            byte[] hash = MessageDigest.getInstance(alg).digest(String.valueOf(salt + secret).getBytes(charset));
            // Arrays.copyOf cuts the digest to a table-given length, so only that many leading
            // bytes form the key.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(hash, intConstants[8]), transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(intConstants[2], keySpec);
            byte[] decoded = Base64.getDecoder().decode(text.getBytes(charset));
            return new String(cipher.doFinal(decoded), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sizes messages from the table and fills slots in a fixed order. Each call passes the encoded
     * text first, the secret second and a salt third; both helpers fold the salt into the digest
     * input.
     */
    static void initMessages() {
        messages = new String[intConstants[31]];
        // The early entries read their text and secret from keyParts, so initKeyParts must have
        // run before this method.
        messages[intConstants[1]] = decryptXor(keyParts[intConstants[1]], keyParts[intConstants[0]], -5531642859858784710L);
        messages[intConstants[0]] = decryptXor(keyParts[intConstants[2]], keyParts[intConstants[3]], -7922803216113831009L);
        messages[intConstants[2]] = decryptAes(keyParts[intConstants[4]], keyParts[intConstants[5]], 2713654515632231155L);
        messages[intConstants[3]] = decryptAes(keyParts[intConstants[6]], keyParts[intConstants[7]], 7158711362165533936L);
        messages[intConstants[4]] = decryptXor(keyParts[intConstants[8]], keyParts[intConstants[9]], -3085665114506062655L);
        messages[intConstants[5]] = decryptXor(keyParts[intConstants[11]], keyParts[intConstants[12]], 4114615737109614388L);
        messages[intConstants[6]] = decryptXor(keyParts[intConstants[13]], keyParts[intConstants[14]], 3633226068609003L);
        messages[intConstants[7]] = decryptAes(keyParts[intConstants[15]], keyParts[intConstants[16]], 3437244589873180531L);
        messages[intConstants[8]] = decryptXor(keyParts[intConstants[17]], keyParts[intConstants[18]], 6908223583679779504L);
        messages[intConstants[9]] = decryptAes(keyParts[intConstants[19]], keyParts[intConstants[20]], 6320187626848612969L);
        // From here on, both text and secret come from StringDecoder7 instead of keyParts.
        messages[intConstants[11]] = decryptXor(StringDecoder7.A("", (byte) 126, 65), StringDecoder7.G("", (byte) 126, 71), -1119968885297781664L);
        messages[intConstants[12]] = decryptAes(StringDecoder7.A("", (byte) 126, 65), StringDecoder7.G("", (byte) 126, 71), -7776893241341344145L);
        messages[intConstants[13]] = decryptAes(StringDecoder7.G("", (byte) 126, 71), StringDecoder7.A("", (byte) 126, 65), -8919966354913381252L);
        messages[intConstants[14]] = decryptAes(StringDecoder7.E("", (byte) 126, 69), StringDecoder7.C("", (byte) 126, 67), 9197832438081960615L);
        messages[intConstants[15]] = decryptAes(StringDecoder7.F("", (byte) 126, 70), StringDecoder7.G("", (byte) 126, 71), 856193713951116229L);
        messages[intConstants[16]] = decryptXor(StringDecoder7.G("", (byte) 126, 71), StringDecoder7.E("", (byte) 126, 69), 499404859764980706L);
        messages[intConstants[17]] = decryptXor(StringDecoder7.D("", (byte) 126, 68), StringDecoder7.C("", (byte) 126, 67), 5773973713104596965L);
        messages[intConstants[18]] = decryptXor(StringDecoder7.F("", (byte) 126, 70), StringDecoder7.E("", (byte) 126, 69), -3416630921260379821L);
        messages[intConstants[19]] = decryptXor(StringDecoder7.C("", (byte) 126, 67), StringDecoder7.C("", (byte) 126, 67), 8949404934558663866L);
        messages[intConstants[20]] = decryptAes(StringDecoder7.C("", (byte) 126, 67), StringDecoder7.C("", (byte) 126, 67), -7283731395525516673L);
        messages[intConstants[10]] = decryptXor(StringDecoder7.C("", (byte) 126, 67), StringDecoder7.A("", (byte) 126, 65), -3999425248202301849L);
        messages[intConstants[21]] = decryptXor(StringDecoder7.D("", (byte) 126, 68), StringDecoder7.C("", (byte) 126, 67), 5812427512610391270L);
        messages[intConstants[22]] = decryptAes(StringDecoder7.C("", (byte) 126, 67), StringDecoder7.E("", (byte) 126, 69), -230061823319972422L);
        messages[intConstants[23]] = decryptAes(StringDecoder7.A("", (byte) 126, 65), StringDecoder7.D("", (byte) 126, 68), 6987314560235346762L);
        messages[intConstants[24]] = decryptAes(StringDecoder7.G("", (byte) 126, 71), StringDecoder7.F("", (byte) 126, 70), -4627793426279275385L);
        messages[intConstants[25]] = decryptXor(StringDecoder7.A("", (byte) 126, 65), StringDecoder7.F("", (byte) 126, 70), 1338912315031650737L);
        messages[intConstants[26]] = decryptXor(StringDecoder7.E("", (byte) 126, 69), StringDecoder7.G("", (byte) 126, 71), -9213780928297246202L);
        messages[intConstants[27]] = decryptAes(StringDecoder7.D("", (byte) 126, 68), StringDecoder7.F("", (byte) 126, 70), 1633645881212250223L);
        messages[intConstants[28]] = decryptAes(StringDecoder7.G("", (byte) 126, 71), StringDecoder7.G("", (byte) 126, 71), -455578895170308260L);
        messages[intConstants[29]] = decryptAes(StringDecoder7.D("", (byte) 126, 68), StringDecoder7.D("", (byte) 126, 68), -7758625735574737451L);
        messages[intConstants[30]] = decryptAes(StringDecoder7.C("", (byte) 126, 67), StringDecoder7.F("", (byte) 126, 70), -7026563791755361583L);
        // Dropped once every entry is decoded; keyParts is not read again after this point.
        keyParts = null;
    }

    static {
        // The order is fixed: initKeyParts indexes with intConstants, and initMessages reads both
        // intConstants and keyParts.
        initIntConstants();
        initKeyParts();
        initMessages();
    }
}
