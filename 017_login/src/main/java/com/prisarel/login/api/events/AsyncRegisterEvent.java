/*
 * Defines a cancellable event that carries the Player who registered, plus a static secret
 * decrypted once when the class loads. callEvent queues a RegisterEvent on the plugin scheduler,
 * then dispatches this event through the plugin manager. The static block fills constants4, then
 * slices classNameParts from this class's source file name, then decrypts the parts into passwords
 * and clears them. The deprecated password accessors ignore the player and share one static value.
 */
package com.prisarel.login.api.events;

import com.prisarel.login.ncore.bukkit.events.CancellableEvent;
import com.prisarel.login.StringDecoder7;
import com.prisarel.login.nLogin;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class AsyncRegisterEvent extends CancellableEvent {

    public final Player player;

    public AsyncRegisterEvent(Player player) {
        super(constants4[0] != 0);
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void callEvent(nLogin plugin) {
        // The RegisterEvent is queued before listeners run and regardless of cancellation, since
        // the result of this event is never read here.
        plugin.getScheduler().schedule(constants4[1] != 0, () -> new RegisterEvent(player).callEvt());
        plugin.getBukkitServer().getPluginManager().callEvent(this);
    }

    @Deprecated
    public void setPassword(String password) { }

    @Deprecated
    public String getPassword() {
        // Reads the same index that initPasswords writes, constants4[1], so both stay in step if
        // that constant changes.
        return passwords[constants4[1]];
    }

    public static String[] passwords;
    public static String[] classNameParts;

    public static void initClassNameParts() {
        // A fresh exception's frame at index constants4[1] gives the source file name that
        // classNameParts is cut from.
        final String fileName = new Exception().getStackTrace()[constants4[1]].getFileName();
        classNameParts = fileName.substring(fileName.indexOf(StringDecoder7.G("", (byte) 104, 71)) + constants4[0],
                fileName.lastIndexOf(StringDecoder7.E("", (byte) 104, 69))).split(StringDecoder7.D("", (byte) 104, 68));
    }

    public static void initPasswords() {
        passwords = new String[constants4[0]];
        passwords[constants4[1]] = decrypt(classNameParts[constants4[1]], classNameParts[constants4[0]], 3613715461841299932L);
        // Cleared after one use, so initPasswords must follow initClassNameParts exactly once.
        classNameParts = null;
    }

    /**
     * Same scheme as in the login event, with this class's constants4 table and seed. The name
     * characters, XORed with index and key, form Base64 text that is decrypted with a key digested
     * from seed plus uuid. Failures print a stack trace and yield null.
     */
    public static String decrypt(String name, String uuid, long seed) {
        try {
            String playerName = name;
            String lowerName = uuid;

            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[constants4[2]];
            stackTraceElement.getLineNumber();
            String className = stackTraceElement.getClassName();
            long oldKey = seed;
            long key = seed;
            int nameLen = playerName.length();
            // constants4[3] is 5 (0xb ^ 0xe), so an 8-character name gives 8 % 5 = 3.
            int modulo = nameLen % constants4[3];
            String safeClassName;
            if (className != null) {
                safeClassName = className;
                "".length();
                if (((9 ^ 0x54) & ~(0x34 ^ 0x69)) > ((0x8c ^ 0xb6) & ~(0xa9 ^ 0x93))) return null;
            } else safeClassName = "";

            // The caller's class name hash enters the key, so the same arguments decrypt
            // differently from another caller class.
            key ^= (modulo + safeClassName.hashCode());

            char[] password = new char[playerName.length()];
            int index = constants4[4];
            for (char chn : playerName.toCharArray()) {
                // With the pre-increment, index runs from constants4[4] + 1 upward, one step for
                // each character of name.
                password[++index] = (char) (chn ^ index ^ key);
                "".length();
                if (StringDecoder7.D("", (byte) 100, 68).length()
                        == StringDecoder7.G("", (byte) 100, 71).length()) continue;
                return null;
            }

            Charset charset = StandardCharsets.UTF_8;
            byte[] bytes = new byte[constants4[5]];
            bytes[constants4[0]] = (byte) constants4[6];
            bytes[constants4[2]] = (byte) constants4[7];
            final String hashingAlgo = new String(bytes, charset);
            final String base64EncodedEncryptedMsg = new String(password);
            bytes[constants4[1]] = (byte) constants4[8];
            final String encryptionAlgo = new String(bytes, charset);
            byte[] bytes1 = new byte[constants4[5]];
            bytes1[constants4[2]] = (byte) constants4[9];

            bytes1[constants4[1]] = (byte) constants4[6];
            bytes1[constants4[0]] = (byte) constants4[10];
            final String encryptionAlgoAdvanced = new String(bytes1, charset);
            MessageDigest sha = MessageDigest.getInstance(encryptionAlgo);
            // The untouched seed is used here as decimal text, not the XORed key.
            byte[] digestKey = sha.digest((oldKey + lowerName).getBytes(charset));
            // constants4[11] is (97 + 101 - 104 + 76) ^ (123 + 118 - 154 + 75), that is 170 ^ 162
            // = 8 key bytes.
            digestKey = Arrays.copyOf(digestKey, constants4[11]);
            SecretKeySpec secretKey = new SecretKeySpec(digestKey, encryptionAlgoAdvanced);
            Cipher cipher = Cipher.getInstance(encryptionAlgoAdvanced);
            cipher.init(constants4[2], secretKey);
            byte[] encryptedData = Base64.getDecoder().decode(base64EncodedEncryptedMsg.getBytes(charset));
            return new String(cipher.doFinal(encryptedData), charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static {
        // constants4 must be filled first, as the next two steps index it.
        initConstants4();
        initClassNameParts();
        initPasswords();
    }

    public static int[] constants4;

    public static void initConstants4() {
        constants4 = new int[12];
        constants4[0] = StringDecoder7.E("", (byte) 39, 69).length();
        constants4[1] = (0x82 ^ 0xa0 ^ (0xe8 ^ 0x92)) & (0x70 ^ 0x2f ^ (0x1d ^ 0x1a) ^ -StringDecoder7.G("", (byte) 39, 71).length());
        constants4[2] = StringDecoder7.A("", (byte) 39, 65).length();
        constants4[3] = 0xb ^ 0xe;
        constants4[4] = -StringDecoder7.G("", (byte) 39, 71).length();
        constants4[5] = StringDecoder7.G("", (byte) 39, 71).length();
        constants4[6] = 103 + 87 - 11 + 68 ^ 133 + 32 - 104 + 118;
        constants4[7] = 0xb6 ^ 0xbb ^ (3 ^ 0x3b);
        constants4[8] = 0x41 ^ 0x73 ^ 121 + 97 - 201 + 110;
        constants4[9] = 186 + 84 - 202 + 145 ^ 114 + 47 - 109 + 82;
        constants4[10] = 0xf1 ^ 0xb4;
        constants4[11] = 97 + 101 - 104 + 76 ^ 123 + 118 - 154 + 75;
    }

}
