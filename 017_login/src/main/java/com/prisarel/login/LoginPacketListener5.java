/*
 * Intercepts the client handshake packet and, when the handshake is moving into the login state,
 * passes its hostname string to SessionTokenParser. An OwnedName result leads to an optional
 * warning log and a disconnect whose text depends on its AuthStatus. Any other result is treated
 * as an EncodedPayload, and its hostname is written back into the packet. Message texts come from
 * the static initializer: initConstants fills the index table, initFileNameParts splits the source
 * file name into encrypted parts, and initMessages decrypts those parts, with each step reading
 * what the one before it built.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class LoginPacketListener5 extends PacketAdapter {

    /**
     * Supplies the logging switch and the denied and kick texts used when a connection is refused.
     */
    final LoginPacketGuard guard;

    public LoginPacketListener5(LoginPacketGuard guard, Plugin plugin) {
        // LOWEST priority makes ProtocolLib call this listener before listeners at higher
        // priorities, so they see the rewritten hostname.
        super(plugin, ListenerPriority.LOWEST, PacketType.Handshake.Client.SET_PROTOCOL);
        this.guard = guard;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        Player player = event.getPlayer();
        PacketContainer packet = event.getPacket();

        try {
            // Handshakes moving into any state other than LOGIN, such as status pings, pass
            // through unchanged.
            if (packet.getProtocols().read(constants[1]) != PacketType.Protocol.LOGIN) {
                return;
            }

            SessionTokenParser result = SessionTokenParser.parse(packet.getStrings().read(constants[1]));
            if (result instanceof OwnedName) {
                OwnedName authResult = (OwnedName) result;
                if (!guard.isLogDisabled()) {
                    ErrorLogger.logWarning(messages[constants[1]] + authResult.getName()
                            + messages[constants[0]] + authResult.getOwner().name());
                }

                String message;
                if (authResult.getOwner() == AuthStatus.INVALID) {
                    message = messages[constants[2]];
                    if (0 > ShiftDecoder.scramble("", (byte) 6, 70).length()) {
                        return;
                    }
                } else if (authResult.getOwner() == AuthStatus.DENIED) {
                    message = guard.deniedMessage;
                } else {
                    message = guard.kickMessage;
                }

                try {
                    // The inner catch only prints the error, so a failed disconnect does not reach
                    // the outer handler and send a second disconnect.
                    LoginPacketGuard.sendDisconnect(player, message, packet);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A result that is neither OwnedName nor EncodedPayload throws ClassCastException
                // here, which the outer catch turns into a disconnect.
                EncodedPayload encodedPayload = (EncodedPayload) result;
                packet.getStrings().write(constants[1], encodedPayload.getHostname());
            }
        } catch (Throwable e) {
            LoginPacketGuard.sendDisconnect(player, messages[constants[3]], packet);
            new Exception(messages[constants[4]], e).printStackTrace();
        }
    }

    // Decrypts a message; the key mixes the given number with the caller's class name
    public static String decryptString(String data, String orig, long ext) {
        try {
            String secret = orig;

            // The chosen stack frame belongs to a caller, so the key depends on which class asks
            // for the decryption.
            StackTraceElement e = Thread.currentThread().getStackTrace()[constants[2]];

            e.getLineNumber();

            String clsName = e.getClassName();

            int lengthMod = data.length() % constants[5];

            String name;
            if (clsName != null) {
                name = clsName;
                if (StringMask.unshift("", (byte) 3, 69).length() == 0) {
                    return null;
                }
            } else {
                name = "";
            }

            // The + binds tighter than ^, so this is ext ^ (lengthMod + hash); for example ext 10,
            // lengthMod 2 and hash 5 give 10 ^ 7 = 13.
            long key = ext ^ lengthMod + name.hashCode();

            char[] chars = new char[data.length()];
            int k = constants[10];

            for (char c : data.toCharArray()) {
                // k is incremented before each write, so its starting value sets the slot of the
                // first character; each character is XORed with its index and with the low 16 bits
                // of the key.
                chars[++k] = (char) (int) (c ^ k ^ key);
                if (StringPad.shift("", (byte) 3, 68).length() <= 0) {
                    return null;
                }
            }

            Charset cs = StandardCharsets.UTF_8;

            String enc = new String(chars);

            // The names of the digest and cipher algorithms are assembled byte by byte from the
            // constants table.
            byte[] digestName = new byte[constants[3]];
            digestName[constants[0]] = (byte) constants[11];
            digestName[constants[2]] = (byte) constants[12];
            digestName[constants[1]] = (byte) constants[13];
            String algo = new String(digestName, cs);

            byte[] cipherName = new byte[constants[3]];
            cipherName[constants[2]] = (byte) constants[14];
            cipherName[constants[1]] = (byte) constants[11];
            cipherName[constants[0]] = (byte) constants[15];
            String alg = new String(cipherName, cs);

            // The key is the first constants[8] bytes of the digest of ext followed by the secret;
            // Arrays.copyOf pads with zero bytes if the digest is shorter.
            SecretKeySpec sk = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest
                            .getInstance(algo).digest((ext + secret).getBytes(cs)), constants[8]), alg
            );

            Cipher cipher = Cipher.getInstance(alg);
            cipher.init(constants[2], sk);

            // The XOR output is read as Base64, decrypted, and decoded as UTF-8.
            return new String(
                    cipher.doFinal(Base64.getDecoder().decode(enc.getBytes(cs))), cs
            );
        } catch (Exception e) {
            // Any failure is printed and null is returned, so an entry in messages can be null.
            e.printStackTrace();
        }

        return null;
    }

    static String[] messages;
    static String[] fileNameParts;
    static int[] constants;

    static void initMessages() {
        messages = new String[constants[5]];

        // Each message pairs one file-name part as data with another as secret, plus its own fixed
        // number.
        messages[constants[1]] = decryptString(fileNameParts[constants[1]], fileNameParts[constants[0]], 5031877098699670141L);
        messages[constants[0]] = decryptString(fileNameParts[constants[2]], fileNameParts[constants[3]], 4734614880420053461L);
        messages[constants[2]] = decryptString(fileNameParts[constants[4]],
                fileNameParts[constants[5]], -3669587328316368178L);
        messages[constants[3]] = decryptString(fileNameParts[constants[6]],
                fileNameParts[constants[7]], 6357887626436422122L);
        messages[constants[4]] = decryptString(fileNameParts[constants[8]],
                fileNameParts[constants[9]], -7423473792289471768L);

        // The parts are dropped once they are decrypted, so this method can run only once after
        // initFileNameParts.
        fileNameParts = null;
    }

    // The encrypted messages are packed into the source file name
    static void initFileNameParts() {
        // The file name of the selected stack frame holds the packed parts.
        String fn = new Exception().getStackTrace()[constants[1]].getFileName();
        // The text between the first start marker and the last end marker is split on a separator
        // into the parts.
        fileNameParts = fn.substring(fn.indexOf(StringDecrypter2.unscramble("", (byte) 90, 71)) + constants[0],
                fn.lastIndexOf(StringDecoder17.unscramble("", (byte) 90, 71)))
                .split(StringDecrypter2.unshift("", (byte) 90, 69));
    }

    static void initConstants() {
        // This table has to be filled first, because the other initializers index through it.
        constants = new int[16];

        constants[0] = StringUnshifter.unshift("", (byte) 102, 69).length();
        constants[1] = 0x60 & (0x60 ^ -CharShiftCipher.unscramble("", (byte) 102, 71).length());
        constants[2] = StringDecoder12.unshift("", (byte) 102, 69).length();
        constants[3] = KeyStringDecoder.shift("", (byte) 102, 68).length();
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 6 ^ StringDecoder19.unshift("", (byte) 102, 69).length();
        constants[8] = 8;
        constants[9] = 9;
        constants[10] = -ShiftDecoder.decodeCountA("", (byte) 102, 68).length();
        constants[11] = 0x44;
        constants[12] = 0x35;
        constants[13] = 0x4d;
        constants[14] = 0x53;
        constants[15] = 0x45;
    }

    static {
        initConstants();
        initFileNameParts();
        initMessages();
    }
}
