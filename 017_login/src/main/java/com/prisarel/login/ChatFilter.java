/*
 * Cancels chat messages that EventFilter.isBlocked rejects for the sender and replaces their text
 * with a stored string. One stored string is exempt from this check. All text lives in strings,
 * which the static initializer fills in a fixed order. initConstants24 runs first because every
 * later step indexes constants. loadEncodedParts then slices encoded pieces out of a stack frame's
 * source file name, and initStrings decrypts pairs of those pieces and then discards them. Each
 * decrypt helper hashes a long seed joined to a second piece to get a key, then runs
 * base64-decoded text through a Cipher set up with mode constants[2].
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.jetbrains.annotations.NotNull;

public class ChatFilter extends ChatEventRegistrar {

    static {
        initConstants24();
        loadEncodedParts();
        initStrings();
        // This must follow initStrings: before that call strings is null, so reading it here would
        // fail class initialization.
        sentinel = ChatFilter.strings[ChatFilter.constants[2]];
    }

    static final String sentinel;
    /**
     * Plugin instance handed to EventFilter.isBlocked on every chat event.
     */
    final nLoginBukkit bukkit;

    /**
     * Decrypted texts, indexed through constants; index constants[0] is the exempt message and
     * index constants[1] is the replacement text.
     */
    static String[] strings;
    static int[] constants;
    /**
     * Encoded pieces taken from the file name; they exist only between loadEncodedParts and the
     * end of initStrings.
     */
    static String[] encodedParts;

    static void initStrings() {
        strings = new String[constants[3]];
        strings[constants[0]] = decryptWithSlicedKey(encodedParts[constants[0]], encodedParts[constants[1]], 4717846303354084015L);
        strings[constants[1]] = decryptWithSlicedKey(encodedParts[constants[2]], encodedParts[constants[3]], -783813779270021563L);
        strings[constants[2]] = decryptWithClassKey(encodedParts[constants[4]], encodedParts[constants[5]], -1722985928889233206L);
        // The pieces are dropped once decrypted, so initStrings cannot run again unless
        // loadEncodedParts runs before it.
        encodedParts = null;
    }

    // The encoded string parts are carried inside the source file name attribute.
    static void loadEncodedParts() {
        // constants[0] selects the stack frame. getFileName may return null, and the next line
        // would then throw and abort class loading.
        String internal = new Exception().getStackTrace()[constants[0]].getFileName();
        // Keeps the text after the first marker, shifted by constants[1] characters, and before
        // the last marker, then splits it on a third separator; initStrings reads pieces at
        // constants[0] through constants[5].
        encodedParts = internal.substring(internal.indexOf(StringDecoder6.unshiftBy949("", (byte) 126, 69)) + constants[1], internal.lastIndexOf(StringDecoder13.decodeIndexed949("", (byte) 126, 69))).split(FallbackStringDecoder.decodeOffsetXLAlt("", (byte) 126, 71));
    }

    static void initConstants24() {
        // Later code uses these slots as array sizes, indices, byte values and a cipher mode, so
        // no entry may be moved or renumbered.
        constants = new int[29];
        constants[0] = (59 + 103 - 111 + 88 ^ 38 + 108 - 98 + 97) & (32 + 9 - -72 + 19 ^ 49 + 89 - 57 + 77 ^ -StringDecoder13.decodeIndexedAlt("", (byte) 87, 70).length());
        constants[1] = StringDecoder8.shiftBack1212Alt("", (byte) 87, 71).length();
        constants[2] = StringCipherUtils.unshiftCharsBy1212("", (byte) 87, 70).length();
        constants[3] = StringDecoder13.decodeIndexedAlt("", (byte) 87, 70).length();
        constants[4] = 0x6f ^ 0x5a ^ (0xf3 ^ 0xc2);
        constants[5] = 0x1f ^ 0x7a ^ (0xc7 ^ 0xa7);
        constants[6] = -StringDecoder12.decodeShift1212Alt("", (byte) 87, 71).length();
        constants[7] = 0xfa ^ 0xbe;
        constants[8] = 0x94 ^ 0xa1;
        constants[9] = 0xe0 ^ 0xbe ^ (1 ^ 0x12);
        constants[10] = 0x36 ^ 0x65;
        constants[11] = 0xd9 ^ 0x9c;
        constants[12] = 0x74 ^ 0x7c;
        constants[13] = 193 + 63 - 76 + 50 ^ 21 + 33 - -62 + 27;
        constants[14] = 0x6c ^ 0x1b;
        constants[15] = 166 + 104 - 105 + 85 ^ 57 + 133 - 92 + 58;
        constants[16] = 104 + 58 - 98 + 106 ^ 154 + 95 - 177 + 100;
        constants[17] = 6 ^ 0x4d ^ (0xb7 ^ 0x8f);
        constants[18] = 0x29 ^ 0x41 ^ (0xf4 ^ 0x9b);
        constants[19] = 0x25 ^ 0x4d;
        constants[20] = 132 + 222 - 202 + 92 ^ 4 + 94 - 28 + 82;
        constants[21] = 0x3e ^ 0x6a ^ (0x39 ^ 0x2f);
        constants[22] = 0x2d ^ 0x42;
        constants[23] = 0xf5 ^ 0xc7;
        constants[24] = 0 ^ 0x39;
        constants[25] = 0xb2 ^ 0xac ^ (0x6c ^ 0x45);
        constants[26] = 0x11 ^ 0x74 ^ (0x1b ^ 0x42);
        constants[27] = 18 + 94 - -1 + 24 ^ 94 + 119 - 164 + 82;
        constants[28] = 2 ^ 0xb;
    }

    @Override
    public void execute(@NotNull Listener listener, @NotNull Event event) {
        // Only AsyncPlayerChatEvent is handled; every other event passes through unchanged.
        if (!(event instanceof AsyncPlayerChatEvent)) {
            return;
        }
        AsyncPlayerChatEvent chatEvent = (AsyncPlayerChatEvent) event;
        String str = chatEvent.getMessage();
        // A null message or one equal to strings[constants[0]] is never filtered; otherwise the
        // trimmed text is checked, but any replacement covers the whole message.
        if (str != null && !str.equals(strings[constants[0]]) && EventFilter.isBlocked(this.bukkit, chatEvent.getPlayer(), str.trim())) {
            chatEvent.setCancelled(constants[1] != 0);
            chatEvent.setMessage(strings[constants[1]]);
        }
    }

    public ChatFilter(nLoginBukkit bukkit) {
        this.bukkit = bukkit;
    }

    // Decodes a string whose character key also depends on the calling class name.
    public static String decryptWithClassKey(String str, String classSuffix, long baseKey) {
        try {
            // The frame at depth constants[2] supplies the class name mixed into the character
            // key, so calling from another class or depth changes the key.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[constants[2]];
            stackTraceElement.getLineNumber();
            String className = stackTraceElement.getClassName();
            long originalKey = baseKey;
            long key = baseKey;
            // The input length modulo constants[5] is added to the class name's hash; a null class
            // name hashes as the empty string.
            int offset = str.length() % constants[5];
            int hashedOffset = offset + (className != null ? className : "").hashCode();
            long finalKey = key ^ hashedOffset;
            char[] decodedChars = new char[str.length()];
            int keyIndex = constants[6];
            char[] charArray = str.toCharArray();
            int length = charArray.length;
            int posIndex = constants[0];
            // Each output char is the input char XORed with a running counter and finalKey. The
            // counter starts at constants[6] and is incremented before use, so the first write
            // lands at constants[6] + 1.
            while (posIndex < length) {
                char c = charArray[posIndex];
                int keyIndex2 = keyIndex + 1;
                decodedChars[keyIndex2] = (char) (c ^ keyIndex2 ^ finalKey);
                posIndex++;
                keyIndex = keyIndex2;
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] bytes = new byte[constants[3]];
            bytes[constants[1]] = (byte) constants[7];
            bytes[constants[2]] = (byte) constants[8];
            bytes[constants[0]] = (byte) constants[9];
            String decryptedKey = new String(bytes, charset);
            String base64Input = new String(decodedChars);
            byte[] algBytes = new byte[constants[3]];
            algBytes[constants[2]] = (byte) constants[10];
            algBytes[constants[0]] = (byte) constants[7];
            algBytes[constants[1]] = (byte) constants[11];
            String decryptedAlg = new String(algBytes, charset);
            // Both algorithm names are built from constant byte tables at run time; an unsupported
            // name makes getInstance throw, which ends in the null return below.
            MessageDigest messageDigest = MessageDigest.getInstance(decryptedKey);
            // The key hashes the decimal text of the untouched seed followed by classSuffix; only
            // the first constants[12] digest bytes are kept on the next line.
            byte[] algKey = messageDigest.digest(String.valueOf(originalKey + classSuffix).getBytes(charset));
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(algKey, constants[12]), decryptedAlg);
            Cipher cipher = Cipher.getInstance(decryptedAlg);
            cipher.init(constants[2], secretKey);
            byte[] decoded = Base64.getDecoder().decode(base64Input.getBytes(charset));
            byte[] decrypted = cipher.doFinal(decoded);
            return new String(decrypted, charset);
        } catch (Exception e) {
            // Bad base64, a wrong key or an unknown algorithm all end here with a printed trace
            // and a null result.
            e.printStackTrace();
            return null;
        }
    }

    // Decodes a string whose payload is framed by a trailing start index.
    public static String decryptWithSlicedKey(String str, String entropy, long baseKey) {
        try {
            // Filled in two batches around the hash-name step; the finished array becomes the
            // cipher name used at 221.
            byte[] keyPartBytes = new byte[constants[12]];
            Charset charset = StandardCharsets.UTF_8;
            keyPartBytes[constants[5]] = (byte) constants[13];
            keyPartBytes[constants[3]] = (byte) constants[14];
            keyPartBytes[constants[4]] = (byte) constants[15];
            keyPartBytes[constants[16]] = (byte) constants[17];
            keyPartBytes[constants[18]] = (byte) constants[19];
            byte[] hashBytes = new byte[constants[3]];
            hashBytes[constants[1]] = (byte) constants[7];
            hashBytes[constants[2]] = (byte) constants[8];
            hashBytes[constants[0]] = (byte) constants[9];
            String hashAlgo = new String(hashBytes, charset);
            keyPartBytes[constants[1]] = (byte) constants[20];
            keyPartBytes[constants[0]] = (byte) constants[21];
            keyPartBytes[constants[2]] = (byte) constants[22];
            String keyAlgo = new String(keyPartBytes, charset);
            MessageDigest digest = MessageDigest.getInstance(hashAlgo);
            // Unlike decryptWithClassKey, the full digest becomes the key with no truncation.
            SecretKeySpec secretKey = new SecretKeySpec(digest.digest(String.valueOf(baseKey + entropy).getBytes(charset)), keyAlgo);
            Cipher cipher = Cipher.getInstance(keyAlgo);
            cipher.init(constants[2], secretKey);
            String payload = str;
            String payloadStr = payload;
            int payloadLength = str.length();
            char[] charArray = new char[constants[2]];
            charArray[constants[0]] = (char) constants[23];
            charArray[constants[1]] = (char) constants[24];
            String charStr = new String(charArray);
            int i = constants[25];
            int flag;
            // Compares one character of the payload with a computed value; the result sets flag,
            // which chooses whether the trailing index field is index or index2 characters long.
            if (payloadStr.charAt(payloadLength + (payloadLength * constants[6])) == (char) (constants[26] / (Integer.parseInt(charStr) + constants[1]) * constants[27] + constants[28]) + i) {
                flag = constants[1];
            } else {
                flag = constants[0];
            }

            int index = constants[2];
            int index2 = index - constants[1];
            String payloadStr2 = payloadStr;
            int payloadLen2 = payloadStr.length();
            // The trailing field of that length is parsed as the start of the framed section; a
            // non-numeric tail throws NumberFormatException and yields null.
            int idx = payloadLen2 - (flag != 0 ? index : index2);
            String indexSubstring = payloadStr2.substring(idx);
            int startIndex = Integer.parseInt(indexSubstring);
            String filtered = payloadStr.substring(startIndex);
            String filteredStr = filtered;
            int beginIndex = constants[1];
            int shift = flag != 0 ? index : index2;
            int endIndex = filteredStr.length() - (shift);
            // From startIndex, constants[1] leading characters and the trailing field are cut off,
            // leaving the base64 text that is decoded and passed to the cipher.
            String payloadSection = filteredStr.substring(beginIndex, endIndex);
            byte[] payloadBytes = payloadSection.getBytes(charset);
            byte[] payloadDecoded = Base64.getDecoder().decode(payloadBytes);
            byte[] decryptedBytes = cipher.doFinal(payloadDecoded);
            return new String(decryptedBytes, charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


}
