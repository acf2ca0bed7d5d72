/*
 * Defines a cancellable event that carries the Player who logged in, plus a static secret that is
 * built once when the class loads. callEvent hands a LoginEvent for the same player to the plugin
 * scheduler and then dispatches this event through the server's plugin manager. The static block
 * runs its three init steps in a fixed order: the int table constants2 first, then classNameParts
 * from the source file name, then passwords, which consumes and clears those parts. The deprecated
 * password accessors never touch the player; every instance shares the one static passwords array.
 */
package com.prisarel.login.api.events;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.ncore.bukkit.events.CancellableEvent;
import com.prisarel.login.nLogin;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class AsyncLoginEvent extends CancellableEvent {

    public final Player player;

    public AsyncLoginEvent(Player player) {
        // The flag passed to CancellableEvent is fixed for the class by constants2[0], so callers
        // cannot choose it.
        super(constants2[0] != 0);
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void callEvent(nLogin plugin) {
        // constants2[1] evaluates to 0 ((0xc8 ^ 0xa8) is 0x60, masked with ~0x60), so the
        // scheduler gets false. The LoginEvent is queued before listeners see this event, and
        // cancellation is never checked here, so it is queued whatever the listeners decide.
        plugin.getScheduler().schedule(constants2[1] != 0, () -> new LoginEvent(player).callEvt());
        plugin.getBukkitServer().getPluginManager().callEvent(this);
    }

    @Deprecated
    public void setPassword(String password) { }

    @Deprecated
    public String getPassword() {
        // Returns the value that initPasswords decrypted at class load, the same for every player;
        // setPassword keeps nothing.
        return passwords[0];
    }

    public static String[] passwords;
    public static String[] classNameParts;

    public static void initClassNameParts() {
        // Frame 0 of a fresh exception is this method, so the name is that of the source file
        // declaring this class; the slice between the two markers is split into the parts that
        // initPasswords reads.
        final String fileName = new Exception().getStackTrace()[0].getFileName();
        classNameParts = fileName.substring(fileName.indexOf(StringDecoder7.G("", (byte) 84, 71)) + constants2[0],
                            fileName.lastIndexOf(StringDecoder7.F("", (byte) 84, 70))).split(StringDecoder7.D("", (byte) 84, 68));
    }

    public static void initPasswords() {
        passwords = new String[constants2[0]];
        passwords[constants2[1]] = decrypt(classNameParts[constants2[1]], classNameParts[constants2[0]], 5405061547090276986L);
        // The parts are dropped after one use, so this must run right after initClassNameParts,
        // and a second call would fail on the null array.
        classNameParts = null;
    }

    /**
     * Builds a text from name by XOR with the running index and a key mixed from seed, the name
     * length and a caller's class name. It Base64-decodes that text and runs it through a Cipher
     * keyed by a digest of seed and uuid. Any exception is printed and null is returned, which
     * leaves that passwords slot null.
     */
    public static String decrypt(String name, String uuid, long seed) {
        try {
            String playerName = name;
            String lowerName = uuid;

            // The class name at this stack depth feeds the key, so the result depends on which
            // class calls decrypt.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[constants2[2]];
            stackTraceElement.getLineNumber();
            String className = stackTraceElement.getClassName();
            long oldKey = seed;
            long key = seed;
            int nameLen = playerName.length();
            // constants2[3] is 5 (0x87 ^ 0x82); a 12-character name gives 12 % 5 = 2.
            int modulo = nameLen % constants2[3];
            String safeClassName;
            if (className != null) {
                safeClassName = className;
                "".length();
                if (StringDecoder7.C("", (byte) 103, 67).length() <= 0) return null;
            } else safeClassName = "";

            // For that name the key becomes seed XOR (2 + hash of the class name).
            key ^= (modulo + safeClassName.hashCode());

            char[] password = new char[playerName.length()];
            int index = constants2[4];
            for (char chn : playerName.toCharArray()) {
                // The pre-increment means the first character lands at constants2[4] + 1, and the
                // index also takes part in the XOR.
                password[++index] = (char) (chn ^ index ^ key);
                "".length();
                if (StringDecoder7.D("", (byte) 103, 68).length() < 0) return null;
            }

            Charset charset = StandardCharsets.UTF_8;
            byte[] bytes = new byte[constants2[5]];
            bytes[constants2[0]] = (byte) constants2[6];
            bytes[constants2[2]] = (byte) constants2[7];
            final String hashingAlgo = new String(bytes, charset);
            final String base64EncodedEncryptedMsg = new String(password);
            // Reuses the bytes array after changing one slot, so encryptionAlgo shares every other
            // byte with the earlier string.
            bytes[constants2[1]] = (byte) constants2[8];
            final String encryptionAlgo = new String(bytes, charset);
            byte[] bytes1 = new byte[constants2[5]];
            bytes1[constants2[2]] = (byte) constants2[9];

            bytes1[constants2[1]] = (byte) constants2[6];
            bytes1[constants2[0]] = (byte) constants2[10];
            final String encryptionAlgoAdvanced = new String(bytes1, charset);
            MessageDigest sha = MessageDigest.getInstance(encryptionAlgo);
            // The digest input is the decimal text of the unmodified seed followed by uuid; the
            // XORed key only shapes the Base64 text.
            byte[] digestKey = sha.digest((oldKey + lowerName).getBytes(charset));
            // constants2[11] is 8 (0x5d ^ 0x55), so the digest is cut down to 8 bytes before it
            // becomes the key.
            digestKey = Arrays.copyOf(digestKey, constants2[11]);
            SecretKeySpec secretKey = new SecretKeySpec(digestKey, encryptionAlgoAdvanced);
            Cipher cipher = Cipher.getInstance(encryptionAlgoAdvanced);
            cipher.init(constants2[2], secretKey);
            byte[] encryptedData = Base64.getDecoder().decode(base64EncodedEncryptedMsg.getBytes(charset));
            return new String(cipher.doFinal(encryptedData), charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static {
        // Order matters: both later steps index constants2, and initPasswords reads the parts the
        // step before it stores.
        initConstants2();
        initClassNameParts();
        initPasswords();
    }

    public static int[] constants2;

    public static void initConstants2() {
        constants2 = new int[12];
        constants2[0] = StringDecoder7.C("", (byte) 58, 67).length();
        constants2[1] = (0xc8 ^ 0xa8) & ~(0xb ^ 0x6b);
        constants2[2] = StringDecoder7.C("", (byte) 58, 67).length();
        constants2[3] = 0x87 ^ 0x82;
        constants2[4] = -StringDecoder7.F("", (byte) 58, 70).length();
        constants2[5] = StringDecoder7.E("", (byte) 58, 69).length();
        constants2[6] = 0xfb ^ 0xbf;
        constants2[7] = 0x4b ^ 0x7e;
        constants2[8] = 0x43 ^ 0x5f ^ (0xcb ^ 0x9a);
        constants2[9] = 221 + 90 - 264 + 190 ^ 49 + 26 - 74 + 189;
        constants2[10] = 0xd1 ^ 0x82 ^ (0xb5 ^ 0xa3);
        constants2[11] = 0x5d ^ 0x55;
    }

}
