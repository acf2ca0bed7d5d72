package com.prisarel.login.security.twofactor.discord;


import com.prisarel.login.StringDecoder7;
import java.awt.Color;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.dv8tion.jda.api.EmbedBuilder;
import net.dv8tion.jda.api.entities.Message;
import net.dv8tion.jda.api.entities.MessageChannel;
import net.dv8tion.jda.api.entities.PrivateChannel;
import net.dv8tion.jda.api.entities.User;

public class DiscordMessageSender {

    public static String[] strings;
    public final DiscordTwoFactor plugin;
    public static String[] encodedParts;
    public static int[] ints;

    private void sendToUser(String s, String s1, String[] s2, boolean a, String s3, User user) {
        // A user that could not be resolved gets no message, and no pending code is stored.
        if (user != null) {
            user.openPrivateChannel().queue(pm -> sendPrivateEmbed(s, s1, s2, a, s3, pm));
        }
    }

    public void sendToUserId(String s3, String userId, String s, String s1, boolean a, String... s2) {
        plugin.getJda().retrieveUserById(userId).queue(user -> sendToUser(s, s1, s2, a, s3, user));
    }

    public void sendEmbed(MessageChannel channel, String s1, String s2, String... s3) {
        EmbedBuilder eb = buildEmbed(channel, s1, s2, Color.GREEN, s3);

        channel.sendTyping().queue();
        channel.sendMessage(eb.build()).queue();

        // Clearing is safe at this point because build() has already produced the embed handed to
        // sendMessage.
        eb.clear();
    }

    private EmbedBuilder buildEmbed(MessageChannel channel, String s1, String s2, Color color, String... s3) {
        EmbedBuilder eb = new EmbedBuilder();
        eb.setTitle(strings[ints[0]] + s1);
        eb.setDescription(s2);
        eb.setThumbnail(strings[ints[1]]);
        for (String s : s3) {
            // Entries that are empty or lack the separator are skipped rather than turned into
            // fields.
            if (!s.isEmpty() && s.contains(strings[ints[2]])) {
                String[] st = s.split(strings[ints[3]]);
                eb.addField(st[ints[0]], st[ints[1]], ints[0] != 0);
            }
        }
        eb.setColor(color);
        return eb;
    }

    public DiscordMessageSender(DiscordTwoFactor plugin) {
        this.plugin = plugin;
    }

    static {
        // Order matters here: initInts must run first because the other two index ints, and
        // loadFragments must precede initStrings because initStrings reads encodedParts and then
        // discards it.
        initInts();
        loadFragments();
        initStrings();
    }

    private void sendPrivateEmbed(String s, String s1, String[] s2, boolean a, String s3, PrivateChannel channel) {
        EmbedBuilder eb = buildEmbed(channel, s, s1, Color.GREEN, s2);

        channel.sendTyping().queue();
        channel.sendMessage(eb.build()).queue(message -> registerMessage(a, s3, message));
    }

    private static void registerMessage(boolean a, String s3, Message message) {
        if (a) {
            message.addReaction(strings[ints[4]]).queue();
            message.addReaction(strings[ints[5]]).queue();
        }
        // The code is stored under the message id only after the send succeeds, because this runs
        // in the send callback. The reactions added above do not gate it.
        DiscordPrimaryListener.pendingCodes.put(message.getId(), s3);
    }

    public static void initStrings() {
        // The array is sized by ints[6], but only the six slots below are filled.
        strings = new String[ints[6]];
        strings[ints[0]] = decrypt(encodedParts[ints[0]], encodedParts[ints[1]], -633149611047672671L);

        strings[ints[1]] = decrypt(encodedParts[ints[2]], encodedParts[ints[3]], -5303871398164285316L);

        strings[ints[2]] = decrypt(encodedParts[ints[4]], encodedParts[ints[5]], 7526997982649413909L);

        strings[ints[3]] = decrypt(encodedParts[ints[6]], encodedParts[ints[7]], -5255077462623633049L);

        strings[ints[4]] = decrypt(encodedParts[ints[8]], encodedParts[ints[9]], -5721002140915964389L);

        strings[ints[5]] = decrypt(encodedParts[ints[10]], encodedParts[ints[11]], 371376808394985962L);

        // Dropped after use, so a second call to initStrings fails on the null array instead of
        // decrypting again.
        encodedParts = null;
    }

    public static void loadFragments() {
        // The fragments are cut from the file name of this stack frame. If the runtime reports no
        // file name, this throws inside the static initializer and the class fails to load.
        String className = new Exception().getStackTrace()[ints[0]].getFileName();
        encodedParts = className.substring(className.indexOf(StringDecoder7.F("\u05a0", (byte) 27, 70)) + ints[1],
                className.lastIndexOf(StringDecoder7.C("\u017b", (byte) 27, 67)))
                .split(StringDecoder7.D("\u04ab", (byte) 27, 68));
    }

    public static void initInts() {
        ints = new int[28];
        ints[0] = (0xfb ^ 0xb9 ^ (0x2e ^ 0x67)) & (0xab ^ 0xc0 ^ (0xda ^ 0xba)
                ^ -StringDecoder7.E("\u03d5", (byte) 32, 69).length());
        ints[1] = StringDecoder7.F("\u04dc", (byte) 32, 70).length();
        ints[2] = StringDecoder7.C("\u009f\u00a0", (byte) 32, 67).length();
        ints[3] = StringDecoder7.D("\u03d5\u03d6\u03d7", (byte) 32, 68).length();
        ints[4] = 0x49 ^ 0x4d;
        ints[5] = 0x16 ^ 0x13;
        ints[6] = 54 + 82 - 33 + 26 ^ 59 + 62 - 45 + 59;
        ints[7] = 10 + 44 - -57 + 61 ^ 50 + 144 - 108 + 85;
        ints[8] = 0x21 ^ 0x61 ^ (0x1a ^ 0x52);
        ints[9] = 0x69 ^ 0x63
                ^ StringDecoder7.G("\u04dc\u04dd\u04de", (byte) 32, 71).length();
        ints[10] = 86 + 143 - 161 + 104 ^ 118 + 154 - 144 + 38;
        ints[11] = 0x78 ^ 0x1e ^ (0x13 ^ 0x7e);
        ints[12] = 0x77 ^ 0x1e;
        ints[13] = 0x5c ^ 0 ^ (0xbf ^ 0x94);
        ints[14] = 0x7f ^ 0x19;
        ints[15] = 0x62 ^ 0x26;
        ints[16] = 0xe ^ 0x4f ^ (0x6a ^ 0x1e);
        ints[17] = 0x5f ^ 0x2c;
        ints[18] = 0xf8 ^ 0x85 ^ (0xb2 ^ 0xa7);
        ints[19] = 0x9d ^ 0x8a ^ (0xdf ^ 0x85);
        ints[20] = 3 ^ 0x6f;
        ints[21] = 0xca ^ 0xa1 ^ (0xe8 ^ 0xc1);
        ints[22] = 0x28 ^ 0x47;
        ints[23] = 0x9c ^ 0xb7 ^ (0x5f ^ 0x46);
        ints[24] = 85 + 37 - 59 + 78 ^ 147 + 153 - 152 + 32;
        ints[25] = 0x9f ^ 0xa8;
        ints[26] = -StringDecoder7.F("\u04dc", (byte) 32, 70).length();
        ints[27] = 0x16 ^ 0x2a;
    }

    public static String decrypt(final String cipherText, final String stringsIndex, final long n) {
        try {
            final byte[] bytes = new byte[ints[8]];
            final Charset charset = StandardCharsets.UTF_8;
            bytes[ints[5]] = (byte) ints[12];
            bytes[ints[3]] = (byte) ints[13];
            final byte[] bytes2 = new byte[ints[3]];
            bytes[4] = (byte) ints[14];
            bytes2[1] = (byte) ints[15];
            bytes2[2] = (byte) ints[16];
            bytes[6] = (byte) ints[17];
            bytes[7] = (byte) ints[18];
            new String(bytes2, charset);
            bytes2[0] = (byte) ints[19];
            final String s2 = new String(bytes2, charset);
            bytes[1] = (byte) ints[20];
            bytes[0] = (byte) ints[21];
            bytes[2] = (byte) ints[22];
            final String s3 = new String(bytes, charset);
            // The key is the digest of n written in decimal followed by the second fragment, so
            // each string depends on both its fragment pair and its long.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(s2).digest(new StringBuilder().append(n).append(stringsIndex).toString().getBytes(charset)), s3);
            final Cipher instance = Cipher.getInstance(s3);
            instance.init(ints[2], secretKeySpec);
            String s4 = cipherText;
            final int length = cipherText.length();
            final char[] value = new char[ints[2]];
            value[0] = (char) ints[23];
            value[1] = (char) ints[24];
            final int offset = ints[25];
            // the first character tells whether the trailing start index has two digits or one
            final boolean twoDigits;
            if (s4.charAt(length + length * ints[26])
                    == (char) (ints[27] / (Integer.parseInt(new String(value)) + ints[1]) * ints[10] + ints[9]) + offset) {
                twoDigits = true;
                if (StringDecoder7.E("\u03d5\u03d6", (byte) 120, 69).length()
                        < StringDecoder7.A("\u009f", (byte) 120, 65).length()) {
                    return null;
                }
            } else {
                twoDigits = false;
            }
            final int maxDigits = ints[2];
            final int minDigits = maxDigits - ints[1];
            final int digits;
            if (twoDigits) {
                digits = maxDigits;
                if (StringDecoder7.F("\u04dc\u04dd\u04de", (byte) 120, 70).length() <= 0) {
                    return null;
                }
            } else {
                digits = minDigits;
            }
            // The trailing one or two digits give the offset where the payload starts. The same
            // digits are cut off the end before Base64 decoding.
            final int start = Integer.parseInt(s4.substring(s4.length() - digits));
            s4 = s4.substring(start);
            final int endTrim;
            if (twoDigits) {
                endTrim = maxDigits;
                if (-StringDecoder7.F("\u04dc", (byte) 120, 70).length()
                        >= (139 + 83 - 109 + 59 ^ 60 + 45 - 80 + 143)) {
                    return null;
                }
            } else {
                endTrim = minDigits;
            }
            return new String(instance.doFinal(Base64.getDecoder().decode(s4.substring(ints[1], s4.length() - endTrim).getBytes(charset))), charset);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
