/*
 * Sets up a Netty channel for a proxy connection to a backend server and holds two static helpers
 * that decrypt Base64 cipher text. initChannel applies the base pipeline, inserts handshake-state
 * packet decoder and encoder after named handlers, and gives the channel's HandlerBoss an
 * EncryptedServerConnector built from the instance fields. Both decrypt helpers derive a key by
 * digesting the salt's decimal text followed by the password, with algorithm names assembled byte
 * by byte from the shared integer table. The static block fills that table before anything else
 * can run.
 */
package com.prisarel.login;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.BungeeServerInfo;
import net.md_5.bungee.UserConnection;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.netty.HandlerBoss;
import net.md_5.bungee.netty.PipelineUtils;
import net.md_5.bungee.protocol.MinecraftDecoder;
import net.md_5.bungee.protocol.MinecraftEncoder;
import net.md_5.bungee.protocol.Protocol;

class BungeeChannelInitializer3 extends ChannelInitializer<Channel> {

    /**
     * The creating code assigns these package-private fields before the channel is initialized.
     * initChannel passes callback, serverInfo, pendingConnection and userConnection to the
     * connector and reads bungeeCord's version.
     */
    Runnable callback;
    BungeeServerInfo serverInfo;
    private static String[] stringTableA;
    private static String[] stringTableB;
    /**
     * This is the shared lookup table that both helpers and initChannel index for sizes,
     * positions, byte values and modes.
     */
    private static int[] intConstants;
    PendingConnection pendingConnection;
    BungeeCord bungeeCord;
    UserConnection userConnection;
    LoginHandler3 loginSession;

    static {
        // initConstants runs first, so intConstants is filled before any method here indexes it.
        initConstants();
        loadFileNameParts();
        decryptPipelineNames();
    }

    public static String decrypt(String base64CipherText, String password, long salt) {
        try {
            // Despite its name, ivBytes ends up as the text passed as both the key algorithm and
            // the Cipher transformation.
            byte[] ivBytes = new byte[intConstants[8]];
            Charset charset = StandardCharsets.UTF_8;
            ivBytes[intConstants[5]] = (byte) intConstants[10];
            ivBytes[intConstants[3]] = (byte) intConstants[11];
            byte[] keyTransformationBytes = new byte[intConstants[3]];
            ivBytes[intConstants[4]] = (byte) intConstants[12];
            keyTransformationBytes[intConstants[1]] = (byte) intConstants[13];
            keyTransformationBytes[intConstants[2]] = (byte) intConstants[14];
            ivBytes[intConstants[6]] = (byte) intConstants[15];
            ivBytes[intConstants[7]] = (byte) intConstants[16];
            new String(keyTransformationBytes, charset);
            keyTransformationBytes[intConstants[0]] = (byte) intConstants[17];
            // This name selects the MessageDigest used to turn the salt and password into key
            // bytes.
            String keyHashAlgorithm = new String(keyTransformationBytes, charset);
            ivBytes[intConstants[1]] = (byte) intConstants[18];
            ivBytes[intConstants[0]] = (byte) intConstants[19];
            ivBytes[intConstants[2]] = (byte) intConstants[20];
            String iv16ByteSeparators = new String(ivBytes, charset);
            // The key is the full digest of the salt followed by the password. For example, salt
            // 42 and password "pw" digest the UTF-8 bytes of "42pw".
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(keyHashAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(salt).append(password)).getBytes(charset)), iv16ByteSeparators);
            Cipher cipher = Cipher.getInstance(iv16ByteSeparators);
            // The cipher mode is taken from the table.
            cipher.init(intConstants[2], secretKeySpec);
            String fakeLengthData = base64CipherText;
            int msgLength = base64CipherText.length();
            char[] ivChar = new char[intConstants[2]];
            ivChar[intConstants[0]] = (char) intConstants[21];
            ivChar[intConstants[1]] = (char) intConstants[22];
            String lengthHeaderStr = new String(ivChar);
            int markerOffset = intConstants[23];
            int i;
            // One character of the input, at a position derived from its length, is compared with
            // a computed value. The result chooses whether the trailing offset field has
            // longSuffixLength digits or one fewer.
            if (fakeLengthData.charAt(msgLength + msgLength * intConstants[24])
                    == (char) (intConstants[25]
                    / (Integer.parseInt(lengthHeaderStr) + intConstants[1])
                    * intConstants[26]
                    + intConstants[9]) + markerOffset) {
                i = intConstants[1];
                "".length();
                if (TextMixer.mix("", (byte) 74, 65).length()
                        < -TextPadder.pad("", (byte) 74, 68).length()) {
                    return null;
                }
            } else {
                i = intConstants[0];
            }
            int expectedLengthInt = i;
            int longSuffixLength = intConstants[2];
            int shortSuffixLength = longSuffixLength - intConstants[1];
            String s = fakeLengthData;
            int length = fakeLengthData.length();
            int suffixLength;
            if (expectedLengthInt != 0) {
                suffixLength = longSuffixLength;
                "".length();
                if (TextShifter.shift("", (byte) 74, 67).length()
                        >= TextMixer.mix("", (byte) 74, 65).length()) {
                    return null;
                }
            } else {
                suffixLength = shortSuffixLength;
            }
            // The trailing digits hold the offset at which the payload starts
            String realLengthStrValue = s.substring(length - suffixLength);
            // A non-numeric tail makes parseInt throw, which ends in the catch and a null result.
            int realLengthValue = Integer.parseInt(realLengthStrValue);
            double unusedRatio = 25.6737373474;
            // Everything before the offset is dropped. For example, if the field is two digits and
            // the text ends in "05", the first five characters go.
            fakeLengthData = fakeLengthData.substring(realLengthValue);
            base64CipherText.length();
            String trimmed = fakeLengthData;
            int startIndex = intConstants[1];
            int trimmedLength = fakeLengthData.length();
            int endTrim;
            if (expectedLengthInt != 0) {
                endTrim = longSuffixLength;
                "".length();
                if ((23 + 30 - -8 + 106 ^ 30 + 53 - -47 + 33) < 0) {
                    return null;
                }
            } else {
                endTrim = shortSuffixLength;
            }
            // The text then loses startIndex leading characters and the trailing offset digits,
            // which leaves the Base64 payload.
            byte[] cipherDataBytes = trimmed.substring(startIndex, trimmedLength - endTrim).getBytes(charset);
            // The payload is Base64-decoded, decrypted and read back as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherDataBytes)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Works like decrypt, except the input is first unmasked character by character with a value
     * tied to the calling class and the input length, and there is no offset field to strip.
     */
    public static String decryptWithCallerKey(String base64CipherText, String password, long salt) {
        try {
            // This reads a stack frame at a depth taken from the table. Its class name feeds the
            // mask, so the same input decrypts correctly only when called from the expected class.
            StackTraceElement nextMethod = Thread.currentThread().getStackTrace()[intConstants[2]];
            nextMethod.getLineNumber();
            String className = nextMethod.getClassName();
            // originalSalt keeps the caller's salt for key derivation, because salt itself is
            // overwritten with the mask value.
            long originalSalt = salt;
            long baseSalt = salt;
            int lengthMod = base64CipherText.length() % intConstants[5];
            String callerName;
            if (className != null) {
                callerName = className;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                callerName = "";
            }
            // The characters are unmasked with a key that depends on the calling class
            salt = baseSalt ^ lengthMod + callerName.hashCode();
            char[] t1Alt = new char[base64CipherText.length()];
            int t2Alt = intConstants[24];
            char[] t3Alt = base64CipherText.toCharArray(); // encrypted data
            int t5 = t3Alt.length;
            int t6 = intConstants[0];
            while (t6 < t5) {
                char t4Alt = t3Alt[t6];
                t2Alt++;
                // t2Alt is incremented before each write and serves as both the target index and
                // part of the mask. The cast to char keeps only the low 16 bits of the long XOR
                // result.
                t1Alt[t2Alt] = (char) (int) (t4Alt ^ t2Alt ^ salt);
                t6++;
                "".length();
                if (-TextFolder.fold("", (byte) 24, 67).length()
                        > -TextMasker.mask("", (byte) 24, 65).length()) {
                    return null;
                }
            }

            Charset charset = StandardCharsets.UTF_8;
            // The digest name is built from the same table entries at the same positions as in
            // decrypt, so both helpers use the same digest.
            byte[] byteHeader = new byte[intConstants[3]];
            byteHeader[intConstants[1]] = (byte) intConstants[13];
            byteHeader[intConstants[2]] = (byte) intConstants[14];
            new String(byteHeader, charset);
            String cipherText = new String(t1Alt);
            byteHeader[intConstants[0]] = (byte) intConstants[17];
            String digestAlgorithm = new String(byteHeader, charset);
            byte[] cipherNameBytes = new byte[intConstants[3]];
            cipherNameBytes[intConstants[2]] = (byte) intConstants[27];
            cipherNameBytes[intConstants[0]] = (byte) intConstants[13];
            cipherNameBytes[intConstants[1]] = (byte) intConstants[28];
            // This transformation comes from a separate byte array and is used both for the key
            // spec and for Cipher.getInstance.
            String transformation = new String(cipherNameBytes, charset);
            // Arrays.copyOf cuts the digest to the table's key length, or pads it with zeros if
            // the digest is shorter. The key uses originalSalt, not the masked value.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(originalSalt).append(password)).getBytes(charset)),
                    intConstants[8]), transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(intConstants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void initChannel(Channel ch) {
        try {
            // Base setup must come first, because addAfter needs the named handlers it creates and
            // throws if a name is absent.
            PipelineUtils.BASE.initChannel(ch);
            // The decoder starts in the handshake protocol at the proxy's own version. The
            // connector is expected to switch protocol states later.
            ch.pipeline().addAfter(pipelineNames[intConstants[0]], pipelineNames[intConstants[1]], new MinecraftDecoder(Protocol.HANDSHAKE, intConstants[0] != 0, bungeeCord.getVersion()));
            "".length();
            // The encoder mirrors the decoder's protocol, flag and version so outbound packets
            // match what the backend expects.
            ch.pipeline().addAfter(pipelineNames[intConstants[2]], pipelineNames[intConstants[3]], new MinecraftEncoder(Protocol.HANDSHAKE, intConstants[0] != 0, bungeeCord.getVersion()));
            "".length();
            // Replacing the HandlerBoss handler routes every inbound packet on this channel to the
            // connector.
            ch.pipeline().get(HandlerBoss.class).setHandler(new EncryptedServerConnector(pendingConnection, callback, serverInfo, userConnection));
        } catch (Throwable e) {
            ErrorLogger.logError(pipelineNames[intConstants[4]], e);
            return;
        }
        "".length();
        if (((0x1f ^ 0x6b ^ (0xb0 ^ 0x86)) & (0x50 ^ 0x43 ^ (0xfc ^ 0xad)
                ^ -TextSplicer.splice("", (byte) 41, 65).length())) != 0) {
            return;
        }
    }

    /**
     * Fills the 29-entry table from fixed XOR and arithmetic expressions and from lengths returned
     * by the text helpers. Every method here depends on these exact values and positions.
     */
    private static void initConstants() {
        intConstants = new int[29];
        intConstants[0] = (0x12 ^ 0x5d) & ~(0x4f ^ 0);
        intConstants[1] = TextRotator.rotate("", (byte) 82, 69).length();
        intConstants[2] = TextShifter.unshift("", (byte) 82, 68).length();
        intConstants[3] = TextMixer.blend("", (byte) 82, 71).length();
        intConstants[4] = 74 + 52 - 9 + 17 ^ 101 + 89 - 156 + 96;
        intConstants[5] = 0x8f ^ 0x8a;
        intConstants[6] = 0x69 ^ 0xd ^ (0x17 ^ 0x75);
        intConstants[7] = 0x4a ^ 0x4d;
        intConstants[8] = 0x57 ^ 0x5f;
        intConstants[9] = 0x5e ^ 0x57;
        intConstants[10] = 0x6b ^ 0x74 ^ (0x33 ^ 0x45);
        intConstants[11] = 0x74 ^ 3;
        intConstants[12] = 0x6a ^ 0xc;
        intConstants[13] = 0x2b ^ 0x6f;
        intConstants[14] = 143 + 76 - 102 + 54 ^ 62 + 78 - 72 + 90;
        intConstants[15] = 0xdd ^ 0xae;
        intConstants[16] = 0x53 ^ 6 ^ (0x21 ^ 0x1c);
        intConstants[17] = 188 + 152 - 225 + 78 ^ 80 + 0 - 53 + 113;
        intConstants[18] = 0xc5 ^ 0xa9;
        intConstants[19] = 0xe0 ^ 0xa2;
        intConstants[20] = 0x55 ^ 3 ^ (6 ^ 0x3f);
        intConstants[21] = 0x58 ^ 0x6a;
        intConstants[22] = 0x88 ^ 0xa5 ^ (0xd ^ 0x19);
        intConstants[23] = 4 + 16 - -18 + 146 ^ 124 + 55 - 146 + 110;
        intConstants[24] = -TextShifter.rotate("", (byte) 82, 69).length();
        intConstants[25] = 0xa2 ^ 0x9e;
        intConstants[26] = 0xba ^ 0xb0;
        intConstants[27] = 0xd9 ^ 0x8a;
        intConstants[28] = TextShifter.reverse("", (byte) 82, 70).length() ^ (0x48 ^ 0xf);
    }
}
