/*
 * Sends chat output to one Bukkit player, either as clickable or hoverable components or as plain
 * text, and holds the static tables its fixed texts come from. Each send method checks its
 * required arguments. It then builds a ClickableMessage with a hover, command, click or suggest
 * action when nLogin.registry is not legacy and the component flag is on; otherwise it sends only
 * the bare line. sendLines prints a framed block of lines followed by a row of two buttons whose
 * commands embed the title. The static initializer fills numbers first, then encryptedParts from a
 * stack frame's file name, then messages by decrypting text and key pairs, and finally clears
 * encryptedParts.
 */
package com.prisarel.login;

import com.prisarel.login.core.nLogin;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

/**
 * Instances are made per player through forPlayer, and both instance fields are fixed at
 * construction.
 */
public class PlayerMessenger {
    /**
     * Index and constant table: array indexes, loop starts, character codes and byte values
     * throughout the class are read from here, so it must be filled before any other static step
     * runs.
     */
    static int[] numbers;
    /**
     * Decrypted texts, always looked up through an index taken from numbers; they serve as
     * exception messages, button labels, command parts and frame lines, and a slot that is never
     * assigned or whose decryption failed holds null.
     */
    static String[] messages;
    /**
     * Holds the pieces split out of the file name; it is only populated between init and the end
     * of initMessages, and is null afterwards.
     */
    static String[] encryptedParts;
    final Player player;
    /**
     * Read once from FeatureFlags in the constructor, so changing the flag later does not affect
     * an existing messenger.
     */
    final boolean useComponents;

    /**
     * Wraps the single line in an array, so it inherits sendLines' null checks, framing and button
     * row.
     */
    public void sendLine(String line, String title, boolean storeMessage) {
        sendLines(new String[]{line}, title, storeMessage);
    }

    public void sendFormatted(@NonNull String line, @NonNull String title) {
        // These explicit checks throw NullPointerException with a text from messages; this works
        // because the static initializer has filled messages before any instance can exist.
        if (line == null) {
            throw new NullPointerException(messages[numbers[0]]);
        } else if (title == null) {
            throw new NullPointerException(messages[numbers[1]]);
        } else if (!nLogin.registry.isLegacy() && this.useComponents) {
            new ClickableMessage(line).hover(title).send(this.player);
        } else {
            this.player.sendMessage(line);
        }
    }

    public void sendLines(@NonNull String[] lines, @NonNull String title, boolean storeMessage) {
        if (lines == null) {
            throw new NullPointerException(messages[numbers[13]]);
        } else if (title == null) {
            throw new NullPointerException(messages[numbers[14]]);
        } else {
            // The suffix is appended before the title is embedded in both button commands, so the
            // storeMessage flag changes the commands the buttons run.
            if (!storeMessage) {
                title = title + messages[numbers[15]];
            }

            // Each button's command is a prefix from messages, then the title, then a suffix;
            // format() runs before build() produces the TextComponent placed in the row.
            TextComponent warning = (new ClickableMessage(messages[numbers[16]])).hover(messages[numbers[17]]).command(messages[numbers[18]] + title + messages[numbers[19]]).format().build();
            TextComponent ok = (new ClickableMessage(messages[numbers[20]])).hover(messages[numbers[21]]).command(messages[numbers[22]] + title + messages[numbers[23]]).format().build();
            // A single spacer component, reused at several positions in the button row.
            TextComponent line = new TextComponent(messages[numbers[24]]);
            this.player.sendMessage(messages[numbers[25]]);
            // copy refers to the same array as lines rather than a copy, and the length is read
            // once before the loop.
            String[] copy = lines;
            int count = lines.length;

            // Each line is sent with a prefix from messages; with an empty array, only the header,
            // the footer, the button row and the trailing line are sent.
            for(int i = numbers[0]; i < count; ++i) {
                String s = copy[i];
                this.player.sendMessage(messages[numbers[26]] + s);
            }

            this.player.sendMessage(messages[numbers[27]]);
            // The row reads spacer, warning, three spacers, ok, spacer, sent as one component
            // message; unlike the single-line methods, it is sent without checking the legacy
            // registry or useComponents.
            this.player.spigot().sendMessage(new BaseComponent[]{line, warning, line, line, line, ok, line});
            this.player.sendMessage(messages[numbers[28]]);
        }
    }

    /**
     * title is not checked and goes straight to hover, so it may be null; suggestion is attached
     * as the click action.
     */
    public void sendHover(@NonNull String line, String title, @NonNull String suggestion) {
        if (line == null) {
            throw new NullPointerException(messages[numbers[11]]);
        } else if (suggestion == null) {
            throw new NullPointerException(messages[numbers[12]]);
        } else if (!nLogin.registry.isLegacy() && this.useComponents) {
            (new ClickableMessage(line)).hover(title).click(suggestion).send(this.player);
        } else {
            this.player.sendMessage(line);
        }
    }

    public void sendClickable(@NonNull String line, String title, @NonNull String suggestion) {
        if (line == null) {
            throw new NullPointerException(messages[numbers[7]]);
        } else if (suggestion == null) {
            throw new NullPointerException(messages[numbers[8]]);
        } else if (!nLogin.registry.isLegacy() && this.useComponents) {
            // The suggestion must start with the character taken from numbers[4]; if it already
            // does, it is used unchanged, otherwise that character is prefixed once, and an empty
            // suggestion makes charAt throw.
            if (suggestion.charAt(numbers[0]) != (char)numbers[4]) {
                suggestion = ((char)numbers[4]) + suggestion;
            }

            (new ClickableMessage(line)).hover(title).command(suggestion).send(this.player);
        } else {
            this.player.sendMessage(line);
        }
    }

    public void sendAdaptive(String line, String suggestion) {
        // The hover title is chosen from two messages entries according to
        // AuthManager.isStateDefault for the player's name, then sendHover does the sending.
        this.sendHover(line, AuthManager.isStateDefault(this.player.getName()) ? messages[numbers[9]] : messages[numbers[10]], suggestion);
    }

    public void sendWithDetail(@NonNull String line, String title, @NonNull String suggestion) {
        if (line == null) {
            throw new NullPointerException(messages[numbers[2]]);
        } else if (suggestion == null) {
            throw new NullPointerException(messages[numbers[3]]);
        } else if (!nLogin.registry.isLegacy() && this.useComponents) {
            // This applies the same leading-character rule as sendClickable, but hands off to
            // sendComponent, so the result is a suggest action rather than a command, and the null
            // and mode checks are repeated there.
            if (suggestion.charAt(numbers[0]) != (char)numbers[4]) {
                suggestion = ((char)numbers[4]) + suggestion;
            }

            this.sendComponent(line, title, suggestion);
        } else {
            this.player.sendMessage(line);
        }
    }

    public void sendRaw(String line, String title) {
        // numbers[1] != 0 is passed as the storeMessage flag, so whether the title suffix is added
        // depends on that table value.
        this.sendLine(line, title, numbers[1] != 0);
    }

    public void sendInfo(String line, String title) {
        // The argument named title becomes the command, and the hover is null.
        this.sendClickable(line, null, title);
    }

    public void sendPlain(String line, String title) {
        // This has the same body as sendTitled: the title argument becomes the suggestion, with no
        // hover.
        this.sendComponent(line, null, title);
    }

    public void sendTitled(String line, String title) {
        this.sendComponent(line, null, title);
    }

    public void sendComponent(@NonNull String line, String title, @NonNull String suggestion) {
        if (line == null) {
            throw new NullPointerException(messages[numbers[5]]);
        } else if (suggestion == null) {
            throw new NullPointerException(messages[numbers[6]]);
        } else if (!nLogin.registry.isLegacy() && this.useComponents) {
            (new ClickableMessage(line)).hover(title).suggest(suggestion).send(this.player);
        } else {
            this.player.sendMessage(line);
        }
    }

    PlayerMessenger(Player player) {
        // The constructor is package-private; outside code obtains instances through forPlayer.
        this.player = player;
        this.useComponents = FeatureFlags.CHAT_COMPONENTS.isEnabled();
    }

    public static PlayerMessenger forPlayer(Player player) {
        return new PlayerMessenger(player);
    }

    // The key seed is mixed with the calling class name before the characters are unscrambled and decrypted.
    public static String decryptWithCaller(String encryptedText, String encryptedKey, long seed) {
        try {
            // The class name of a frame from the current thread's stack feeds the seed, so calling
            // this from a different class or call depth changes the output.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[numbers[2]];
            stackTraceElement.getLineNumber();
            String className = stackTraceElement.getClassName();
            long startedSeed = seed;
            // Java precedence groups this as startedSeed ^ ((length % numbers[6]) + hashCode). For
            // example, a 10-character text with divisor d gives startedSeed XOR ((10 mod d) +
            // hash).
            seed = startedSeed ^ encryptedText.length() % numbers[6] + (className != null ? className : "").hashCode();
            char[] chars = new char[encryptedText.length()];
            // nudger both indexes chars and is mixed into each character. It is pre-incremented,
            // so the writes fill chars exactly only if it starts one below zero; any other start
            // runs past an end and falls into the catch.
            int nudger = numbers[30];
            char[] textChars = encryptedText.toCharArray();
            int textLength = textChars.length;

            for(int i = numbers[0]; i < textLength; ++i) {
                char c = textChars[i];
                // The (int) cast keeps only the low 32 bits of the long seed for the XOR.
                chars[++nudger] = (char)(c ^ nudger ^ (int)seed);
            }

            Charset utf8 = StandardCharsets.UTF_8;
            // The digest algorithm name is assembled from table bytes in this small array, which
            // is then reallocated and refilled to name the key algorithm.
            byte[] decodedText = new byte[numbers[3]];
            decodedText[numbers[1]] = (byte)numbers[31];
            decodedText[numbers[2]] = (byte)numbers[32];
            new String(decodedText, utf8);
            String cipherText = new String(chars);
            decodedText[numbers[0]] = (byte)numbers[33];
            String digestAlgorithm = new String(decodedText, utf8);
            decodedText = new byte[numbers[3]];
            decodedText[numbers[2]] = (byte)numbers[34];
            decodedText[numbers[0]] = (byte)numbers[31];
            decodedText[numbers[1]] = (byte)numbers[35];
            String keyAlgorithm = new String(decodedText, utf8);
            // The original seed, not the mixed one, is used here; because encryptedKey is a
            // String, + concatenates, so a seed of -5 and key "ab" digest the text "-5ab".
            byte[] secret = MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(startedSeed + encryptedKey).getBytes(utf8));
            // Only the first numbers[9] bytes of the digest become the key.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(secret, numbers[9]), keyAlgorithm);
            Cipher c = Cipher.getInstance(keyAlgorithm);
            c.init(numbers[2], keySpec);
            // The unscrambled text is Base64-decoded, decrypted and read as UTF-8. Any failure,
            // such as bad Base64, a missing algorithm or bad padding, prints the trace and returns
            // null, which then lands in messages.
            return new String(c.doFinal(Base64.getDecoder().decode(cipherText.getBytes(utf8))), utf8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // The trailing digits of the text give the offset where the encoded payload starts.
    public static String decryptWithSuffix(String encryptedText, String encryptedKey, long seed) {
        try {
            // The key algorithm name is written byte by byte into scattered positions of this
            // array, interleaved with building the digest name.
            byte[] algorithmBytes = new byte[numbers[9]];
            Charset utf8 = StandardCharsets.UTF_8;
            algorithmBytes[numbers[6]] = (byte)numbers[36];
            algorithmBytes[numbers[3]] = (byte)numbers[37];
            byte[] digestBytes = new byte[numbers[3]];
            algorithmBytes[numbers[5]] = (byte)numbers[38];
            digestBytes[numbers[1]] = (byte)numbers[31];
            digestBytes[numbers[2]] = (byte)numbers[32];
            algorithmBytes[numbers[7]] = (byte)numbers[39];
            algorithmBytes[numbers[8]] = (byte)numbers[40];
            new String(digestBytes, utf8);
            digestBytes[numbers[0]] = (byte)numbers[33];
            String digestAlgorithm = new String(digestBytes, utf8);
            algorithmBytes[numbers[1]] = (byte)numbers[41];
            algorithmBytes[numbers[0]] = (byte)numbers[42];
            algorithmBytes[numbers[2]] = (byte)numbers[43];
            String keyAlgorithm = new String(algorithmBytes, utf8);
            byte[] secret = MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(seed + encryptedKey).getBytes(utf8));
            // Unlike decryptWithCaller, the whole digest is used as the key, with no truncation.
            SecretKeySpec keySpec = new SecretKeySpec(secret, keyAlgorithm);
            Cipher c = Cipher.getInstance(keyAlgorithm);
            c.init(numbers[2], keySpec);
            String raw = encryptedText;
            int textLength = encryptedText.length();
            char[] digitChars = new char[numbers[2]];
            digitChars[numbers[0]] = (char)numbers[44];
            digitChars[numbers[1]] = (char)numbers[45];
            String digits = new String(digitChars);
            int offset = numbers[46];
            // A character at index textLength * (1 + numbers[30]) is compared with a computed
            // value; a match selects the wide suffix length, otherwise the narrow one.
            int marked = raw.charAt(textLength + textLength * numbers[30]) == (char)(numbers[47] / (Integer.parseInt(digits) + numbers[1]) * numbers[11] + numbers[10]) + offset ? numbers[1] : numbers[0];
            int wide = numbers[2];
            int narrow = wide - numbers[1];
            String suffix = raw.substring(raw.length() - (marked != 0 ? wide : narrow));
            // The trailing digits give the payload start; for example, a selected suffix reading
            // "12" gives start 12, and non-digit text throws NumberFormatException, which returns
            // null.
            int start = Integer.parseInt(suffix);
            double padding = 25.6737373474D;
            raw = raw.substring(start);
            encryptedText.length();
            // After cutting at start, numbers[1] leading characters and the same suffix length at
            // the end are dropped, leaving the Base64 payload.
            String decoded = raw.substring(numbers[1], raw.length() - (marked != 0 ? wide : narrow));
            return new String(c.doFinal(Base64.getDecoder().decode(decoded.getBytes(utf8))), utf8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static void init() {
        // The file name of the top frame of a fresh exception is trimmed to the text between the
        // first occurrence of one marker and the last occurrence of another, then split on a third
        // marker into encryptedParts.
        encryptedParts = (new Exception()).getStackTrace()[numbers[0]].getFileName().substring((new Exception()).getStackTrace()[numbers[0]].getFileName().indexOf(StringDecoderA.resolve("", (byte)7, 67)) + numbers[1], (new Exception()).getStackTrace()[numbers[0]].getFileName().lastIndexOf(StringDecoder9.lookup("", (byte)7, 68))).split(StringDecoder11.fetch("", (byte)7, 69));
    }

    static void initMessages() {
        // The first entries decrypt consecutive text and key pairs from encryptedParts, and the
        // later ones take both from decoder classes. Each entry decrypts correctly only with the
        // method and seed paired with it here.
        messages = new String[numbers[29]];
        messages[numbers[0]] = decryptWithSuffix(encryptedParts[numbers[0]], encryptedParts[numbers[1]], -5989641173953490418L);
        messages[numbers[1]] = decryptWithCaller(encryptedParts[numbers[2]], encryptedParts[numbers[3]], -2037113603417422362L);
        messages[numbers[2]] = decryptWithCaller(encryptedParts[numbers[5]], encryptedParts[numbers[6]], -516332811310749674L);
        messages[numbers[3]] = decryptWithCaller(encryptedParts[numbers[7]], encryptedParts[numbers[8]], -3938819207740137715L);
        messages[numbers[5]] = decryptWithSuffix(encryptedParts[numbers[9]], encryptedParts[numbers[10]], -9087660841062062750L);
        messages[numbers[6]] = decryptWithSuffix(encryptedParts[numbers[11]], encryptedParts[numbers[12]], 5713829771128092604L);
        messages[numbers[7]] = decryptWithCaller(encryptedParts[numbers[13]], encryptedParts[numbers[14]], -1148148201914924757L);
        messages[numbers[8]] = decryptWithCaller(StringDecoder11.read("", (byte)114, 70), StringDecoder15.decode("", (byte)114, 65), 2152706756056234306L);
        messages[numbers[9]] = decryptWithSuffix(StringDecoder19.lookup("", (byte)114, 68), FallbackStringDecoder.load("", (byte)114, 71), -7642571966217502178L);
        messages[numbers[10]] = decryptWithCaller(StringDecoder7.decode("", (byte)114, 65), StringDecoder5.lookup("", (byte)114, 68), -7712099821929563674L);
        messages[numbers[11]] = decryptWithSuffix(StringDecoder4.resolve("", (byte)114, 67), StringDecoder9.decode("", (byte)114, 65), -2097723619064227621L);
        messages[numbers[12]] = decryptWithSuffix(LookupStringDecoder.fetch("", (byte)114, 69), StringDecryptor9.lookup("", (byte)114, 68), 5201825835184323010L);
        messages[numbers[13]] = decryptWithCaller(ShiftDecoder.decode("", (byte)114, 65), StringDecryptor9.read("", (byte)114, 70), 7913366291674295055L);
        messages[numbers[14]] = decryptWithCaller(StringDecoder6.load("", (byte)114, 71), FallbackStringDecoder.lookup("", (byte)114, 68), -4128757878129462162L);
        messages[numbers[15]] = decryptWithCaller(StringDecoder15.fetch("", (byte)114, 69), StringDecoder9.load("", (byte)114, 71), 7611309226721512081L);
        messages[numbers[16]] = decryptWithSuffix(StringDecoder9.read("", (byte)114, 70), StringDecoder22.fetch("", (byte)114, 69), 7145566081245568655L);
        messages[numbers[17]] = decryptWithSuffix(StringDecryptor9.resolve("", (byte)114, 67), StringDecoder7.read("", (byte)114, 70), -7895097590407475283L);
        messages[numbers[18]] = decryptWithSuffix(StringDecoderA.load("", (byte)114, 71), StringDecoder4.fetch("", (byte)114, 69), -4693688805149626821L);
        messages[numbers[19]] = decryptWithSuffix(StringDecoder22.fetch("", (byte)114, 69), StringDecoder12.read("", (byte)114, 70), -6778360930880709472L);
        messages[numbers[20]] = decryptWithCaller(StringDecoder9.load("", (byte)114, 71), StringDecoderA.fetch("", (byte)114, 69), -8725710759301427551L);
        messages[numbers[21]] = decryptWithSuffix(StringDecoder22.lookup("", (byte)114, 68), StringDecoder10.fetch("", (byte)114, 69), -2429852987649137026L);
        messages[numbers[22]] = decryptWithCaller(StringDecoder15.read("", (byte)114, 70), LookupStringDecoder.fetch("", (byte)114, 69), 4757294504197123572L);
        messages[numbers[23]] = decryptWithCaller(ShiftDecoder.lookup("", (byte)114, 68), StringDecoder4.resolve("", (byte)114, 67), 6826420495550506115L);
        messages[numbers[24]] = decryptWithSuffix(StringDecoder11.fetch("", (byte)114, 69), StringDecoder11.fetch("", (byte)114, 69), -1359763483629204934L);
        messages[numbers[25]] = decryptWithCaller(FallbackStringDecoder.decode("", (byte)114, 65), StringDecoderAlt.decode("", (byte)114, 65), -8446389079566504757L);
        messages[numbers[26]] = decryptWithSuffix(StringDecoder.decode("", (byte)114, 65), ConstantProbeC.decode("", (byte)114, 65), 6111031354123772545L);
        messages[numbers[27]] = decryptWithCaller(StringDecoder6.read("", (byte)114, 70), StringDecoder7.fetch("", (byte)114, 69), -3874646569525462831L);
        messages[numbers[28]] = decryptWithSuffix(StringDecoder8.fetch("", (byte)114, 69), LookupStringDecoder.resolve("", (byte)114, 67), -1744430239638105186L);
        // Once encryptedParts is cleared, init would have to run again before initMessages could
        // be repeated.
        encryptedParts = null;
    }

    static void initNumbers() {
        // Entries come from constant expressions or from lengths of strings returned by decoder
        // classes, so those classes must load during static initialization.
        numbers = new int[48];
        numbers[0] = (0x71 ^ 4 ^ (0x65 ^ 0x5b)) & (0x17 ^ 0x4c ^ (0x2f ^ 0x3f) ^ -StringDecoder10.load("", (byte)27, 71).length());
        numbers[1] = StringDecoder12.fetch("", (byte)27, 69).length();
        numbers[2] = StringDecoder13.lookup("", (byte)27, 68).length();
        numbers[3] = StringDecoder7.resolve("", (byte)27, 67).length();
        numbers[4] = 179 + 118 - 126 + 19 ^ 106 + 58 - 25 + 6;
        numbers[5] = 0x6c ^ 0x68;
        numbers[6] = 0x7b ^ 0x7e;
        numbers[7] = 0x7c ^ 0x79 ^ StringDecoder19.resolve("", (byte)27, 67).length();
        numbers[8] = 0xd8 ^ 0xae ^ (0x78 ^ 9);
        numbers[9] = 0x80 ^ 0xc2 ^ (0x19 ^ 0x53);
        numbers[10] = 0x27 ^ 0x2e;
        numbers[11] = 0x66 ^ 0x6c;
        numbers[12] = 0x47 ^ 0x4c;
        numbers[13] = 144 + 93 - 100 + 33 ^ 150 + 109 - 161 + 68;
        numbers[14] = 155 + 107 - 137 + 38 ^ 109 + 95 - 78 + 48;
        numbers[15] = StringDecoderB.read("", (byte)27, 70).length() ^ (0x32 ^ 0x3f);
        numbers[16] = 0xab ^ 0xa4;
        numbers[17] = 0xb0 ^ 0xa0;
        numbers[18] = 0xd0 ^ 0xc1;
        numbers[19] = 0x6d ^ 0x4f ^ (0xa0 ^ 0x90);
        numbers[20] = 56 + 21 - -101 + 1 ^ 83 + 27 - 93 + 143;
        numbers[21] = 0x50 ^ 0x44;
        numbers[22] = 0xa2 ^ 0xb7;
        numbers[23] = 0xd2 ^ 0xc4;
        numbers[24] = 0x79 ^ 0x6e;
        numbers[25] = 0xdd ^ 0x96 ^ (0x76 ^ 0x25);
        numbers[26] = 0x61 ^ 0x78;
        numbers[27] = 0x6e ^ 0x34 ^ (0x5b ^ 0x1b);
        numbers[28] = 0x97 ^ 0x8c;
        numbers[29] = 0x74 ^ 0x68;
        numbers[30] = -StringCipherUtils.resolve("", (byte)27, 67).length();
        numbers[31] = 146 + 145 - 125 + 44 ^ 89 + 41 - 113 + 133;
        numbers[32] = 229 + 37 - 87 + 63 ^ 56 + 19 - 3 + 127;
        numbers[33] = 0x28 ^ 0x65;
        numbers[34] = 99 + 2 - 23 + 72 ^ 126 + 140 - 200 + 131;
        numbers[35] = 0x81 ^ 0xc4;
        numbers[36] = 0x1c ^ 0x75;
        numbers[37] = 0x3e ^ 0x49;
        numbers[38] = 0x16 ^ 0x70;
        numbers[39] = 0x2a ^ 0x59;
        numbers[40] = 0x33 ^ 0x5b;
        numbers[41] = 0xd2 ^ 0xbe;
        numbers[42] = 159 + 85 - 145 + 105 ^ 23 + 34 - -41 + 44;
        numbers[43] = 0xf5 ^ 0x9a;
        numbers[44] = 0x51 ^ 0x63;
        numbers[45] = 0x9e ^ 0xa7;
        numbers[46] = 0x97 ^ 0xa0;
        numbers[47] = 0x77 ^ 0x5d ^ (0x25 ^ 0x33);
    }

    static {
        // initNumbers must come first because both later steps index through numbers, and init
        // must precede initMessages because it supplies encryptedParts; an exception here fails
        // class initialization, making every later use of the class fail.
        initNumbers();
        init();
        initMessages();
    }
}
