/*
 * Helpers that read and write static state on ChatEventRegistrar: a table of integer constants,
 * encoded and decoded key strings, and an enabled flag. initConstants fills the table first,
 * because initKeys, decrypt and registerHandler all index it. initKeys decodes two key strings
 * through decryptString and then clears the encoded source array. decrypt turns masked text back
 * into plain text through a per-caller XOR, a key derived from a message digest, and a cipher.
 * registerHandler finds an event's static HandlerList and hands the executor to
 * ChatEventRegistrar.registerListener.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.reflection.Reflection;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.EventExecutor;

public abstract class LoginHandler2 implements EventExecutor, Listener {

    private static boolean enabled;

    private static int[] offsets;

    private static String[] stringPool;

    private static String[] keys;

    /**
     * Reports the enabled flag kept on ChatEventRegistrar.
     */
    public static boolean isEnabled() {
        return ChatEventRegistrar.enabled;
    }

    /**
     * The output array is sized from constants[2], so initConstants has to run before this. A
     * second call fails, because the encoded array has been nulled by then.
     */
    private static void initKeys() {
        ChatEventRegistrar.keys = new String[ChatEventRegistrar.constants[2]];

        // decrypt the stored key strings, then drop the encoded ones
        ChatEventRegistrar.keys[ChatEventRegistrar.constants[1]] = ChatEventRegistrar.decryptString(
                ChatEventRegistrar.encodedKeys[ChatEventRegistrar.constants[1]],
                ChatEventRegistrar.encodedKeys[ChatEventRegistrar.constants[0]],
                7861804765768221159L);
        ChatEventRegistrar.keys[ChatEventRegistrar.constants[0]] = ChatEventRegistrar.decryptString(
                ChatEventRegistrar.encodedKeys[ChatEventRegistrar.constants[2]],
                ChatEventRegistrar.encodedKeys[ChatEventRegistrar.constants[3]],
                -8475341070537289922L);
        // From here on the decoded keys array is the only copy of these values.
        ChatEventRegistrar.encodedKeys = null;
    }

    /**
     * Returns null instead of throwing on any failure and prints the stack trace, so callers have
     * to check the result.
     */
    public static String decrypt(String text, String key, long offset) {
        try {
            // the character mask depends on the calling class
            StackTraceElement frame = Thread.currentThread().getStackTrace()[ChatEventRegistrar.constants[2]];
            frame.getLineNumber();
            String className = frame.getClassName();
            String name;
            if (className != null) {
                name = className;
                if ((0xb5 ^ 0xb1) <= 0) {
                    return null;
                }
            } else {
                name = "";
            }
            // The sum of the text length modulo constants[4] and the class name hash is int
            // arithmetic and can wrap. It is widened to long only for the XOR with the offset.
            long newOffset = offset ^ (text.length() % ChatEventRegistrar.constants[4] + name.hashCode());
            char[] newText = new char[text.length()];
            // Because of the pre-increment, the first character is written at constants[5] + 1.
            // Each character is XORed with its position and with the mixed offset, and the cast to
            // char keeps only the low 16 bits.
            int index = ChatEventRegistrar.constants[5];
            for (char c : text.toCharArray()) {
                newText[++index] = (char) (c ^ index ^ newOffset);
                if (StringDecoder13.decodeString("", (byte) 89, 70).length() == (0x11 ^ 0x15)) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            // The digest algorithm name is built byte by byte from constants. The first String
            // built from it is discarded, and only the one with all three bytes set is used.
            byte[] digestName = new byte[ChatEventRegistrar.constants[3]];
            digestName[ChatEventRegistrar.constants[0]] = (byte) ChatEventRegistrar.constants[6];
            digestName[ChatEventRegistrar.constants[2]] = (byte) ChatEventRegistrar.constants[7];
            new String(digestName, charset);
            String encoded = new String(newText);
            digestName[ChatEventRegistrar.constants[1]] = (byte) ChatEventRegistrar.constants[8];
            String algorithm = new String(digestName, charset);
            // The cipher name is built the same way and serves both the key spec and
            // Cipher.getInstance.
            byte[] cipherName = new byte[ChatEventRegistrar.constants[3]];
            cipherName[ChatEventRegistrar.constants[2]] = (byte) ChatEventRegistrar.constants[9];
            cipherName[ChatEventRegistrar.constants[1]] = (byte) ChatEventRegistrar.constants[6];
            cipherName[ChatEventRegistrar.constants[0]] = (byte) ChatEventRegistrar.constants[10];
            String cipherAlgorithm = new String(cipherName, charset);
            // The original offset is prefixed in decimal, not the mixed one, so the digest input
            // does not depend on the calling class.
            key = String.valueOf(new StringBuilder().append(offset).append(key));
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] digest = md.digest(key.getBytes(charset));
            // Arrays.copyOf truncates the digest to constants[11] bytes, or pads it with zeros if
            // the digest is shorter.
            byte[] secret = Arrays.copyOf(digest, ChatEventRegistrar.constants[11]);
            SecretKeySpec key2 = new SecretKeySpec(secret, cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // constants[2] is passed as the Cipher opmode.
            cipher.init(ChatEventRegistrar.constants[2], key2);
            // The unmasked characters are treated as Base64 text. Bad Base64, a wrong key or bad
            // padding throws and ends in the catch.
            byte[] bytes = encoded.getBytes(charset);
            Base64.Decoder decoder = Base64.getDecoder();
            bytes = decoder.decode(bytes);
            bytes = cipher.doFinal(bytes);
            return new String(bytes, charset);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Registers the executor class with the handler list of the given event.
     *
     * @param plugin plugin
     * @param eventClass event of the HandlerList
     * @param executor executor class
     */
    private static void registerHandler(AbstractLoginPlugin plugin, Class<? extends Event> eventClass, Class<? extends ChatEventRegistrar> executor) {
        // The HandlerList field is found through Reflection.getField and read with get(null), so
        // it has to be static. An event class without such a field makes this call fail.
        HandlerList handlerList = (HandlerList) Reflection.getField(eventClass, HandlerList.class,
                ChatEventRegistrar.constants[1]).get(null);
        ChatEventRegistrar.registerListener(plugin, handlerList, eventClass, executor);
    }

    private static void initConstants() {
        // Every other method here indexes this twelve-slot table. Nothing shown writes it after
        // this.
        ChatEventRegistrar.constants = new int[12];
        ChatEventRegistrar.constants[0] = StringDecoder17.decodeCharsMinus1212("", (byte) 50, 70).length();
        ChatEventRegistrar.constants[1] = (19 ^ 8) & ~(126 ^ 101);
        ChatEventRegistrar.constants[2] = StringDecoder8.shiftBack949Alt("", (byte) 50, 68).length();
        ChatEventRegistrar.constants[3] = StringDecoder7.decodeShift127Alt("", (byte) 50, 65).length();
        ChatEventRegistrar.constants[4] = 44 ^ 41;
        ChatEventRegistrar.constants[5] = -StringDecoder7.decodeShift127Alt("", (byte) 50, 65).length();
        ChatEventRegistrar.constants[6] = 81 ^ 21;
        ChatEventRegistrar.constants[7] = 121 ^ 76;
        ChatEventRegistrar.constants[8] = 91 ^ 22;
        ChatEventRegistrar.constants[9] = 44 + 147 - 167 + 186 ^ 89 + 33 - -6 + 1;
        ChatEventRegistrar.constants[10] = 0xea ^ 0x87 ^ (3 ^ 0x2b);
        ChatEventRegistrar.constants[11] = 141 ^ 133;
    }
}
