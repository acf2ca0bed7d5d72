/*
 * Stops tab-completion requests from players who are not authenticated, acting as a ProtocolLib
 * listener on the client TAB_COMPLETE packet. onEnter registers it with the protocol manager and
 * onExit removes it, so it only sees packets between those calls. For each packet,
 * onPacketReceiving checks the sender's name with SessionManager.authenticate and cancels the
 * event when that returns false. The static block prepares the one log message needed.
 * initConstants fills the index table, initParts cuts encrypted pieces from the source file name,
 * and initMessages decrypts one of them.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.FieldAccessException;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class TabCompleteBlocker extends PacketAdapter
implements StateListener3 {
    /**
     * Encrypted pieces read from the source file name; only initMessages reads them, and it clears
     * the array afterwards.
     */
    static String[] parts;
    /**
     * Computed ints that replace every index, size and byte literal in this class; filled first by
     * the static block.
     */
    static int[] constants;
    /**
     * Decrypted text; the entry at constants[1] is the message logged when reading the packet
     * fails.
     */
    static String[] messages;

    static {
        // Order matters: initParts and initMessages both index through constants, and initMessages
        // consumes what initParts stores.
        TabCompleteBlocker.initConstants();
        TabCompleteBlocker.initParts();
        TabCompleteBlocker.initMessages();
    }

    static void initConstants() {
        TabCompleteBlocker.constants = new int[27];
        TabCompleteBlocker.constants[0] = StringDecoder14.decodeOffset127("", (byte)10, (int)67).length();
        TabCompleteBlocker.constants[1] = (0x9C ^ 0xC2) & ~(0x14 ^ 0x4A);
        TabCompleteBlocker.constants[2] = 0x43 ^ 8 ^ (0x68 ^ 0x2b);
        TabCompleteBlocker.constants[3] = 0x32 ^ 0x18 ^ (0xb1 ^ 0x9e);
        TabCompleteBlocker.constants[4] = 0x54 ^ 0x3d;
        TabCompleteBlocker.constants[5] = StringCipherUtils.unshiftCharsByOffset127("", (byte)10, (int)67).length();
        TabCompleteBlocker.constants[6] = 0x95 ^ 0xa2 ^ (0xf2 ^ 0xb2);
        TabCompleteBlocker.constants[7] = 0x51 ^ 0x24 ^ (0x7d ^ 0xc);
        TabCompleteBlocker.constants[8] = 0xc4 ^ 0xa5 ^ (0xc0 ^ 0xc7);
        TabCompleteBlocker.constants[9] = 0x5e ^ 0x58 ^ (0xf6 ^ 0xb4);
        TabCompleteBlocker.constants[10] = StringDecoder10.decodeOffset949Other("", (byte)10, (int)69).length();
        TabCompleteBlocker.constants[11] = 0x40 ^ 0x4e ^ (0xa1 ^ 0x9a);
        TabCompleteBlocker.constants[12] = 83 + 8 - 16 + 107 ^ 10 + 32 - -8 + 126;
        TabCompleteBlocker.constants[13] = 0x66 ^ 0x74 ^ (0x4f ^ 0x2e);
        TabCompleteBlocker.constants[14] = 114 + 133 - 218 + 128 ^ 113 + 144 - 131 + 28;
        TabCompleteBlocker.constants[15] = 0xbe ^ 0x82 ^ (0x93 ^ 0xc7);
        TabCompleteBlocker.constants[16] = 0x3e ^ 0x5d ^ (0x28 ^ 6);
        TabCompleteBlocker.constants[17] = 9 ^ 0x65;
        TabCompleteBlocker.constants[18] = 0x78 ^ 0x3a;
        TabCompleteBlocker.constants[19] = 189 + 175 - 240 + 81 ^ 72 + 124 - 150 + 116;
        TabCompleteBlocker.constants[20] = 0x27 ^ 0x15;
        TabCompleteBlocker.constants[21] = 0x1b ^ 0x22;
        TabCompleteBlocker.constants[22] = 0xa3 ^ 0x94;
        TabCompleteBlocker.constants[23] = -StringDecoderA.decodeBase("", (byte)10, (int)65).length();
        TabCompleteBlocker.constants[24] = 177 + 91 - 154 + 77 ^ 12 + 100 - -10 + 9;
        TabCompleteBlocker.constants[25] = 110 + 140 - 113 + 38 ^ 88 + 93 - 23 + 7;
        TabCompleteBlocker.constants[26] = 0xc9 ^ 0xc0;
    }

    @Override
    public void onPacketReceiving(PacketEvent packetEvent) {
        Object object;
        // Packets already cancelled by an earlier listener are left alone.
        if (packetEvent.isCancelled()) {
            return;
        }
        object = packetEvent.getPlayer();
        if (object == null) {
            return;
        }
        try {
            String name = ((Player)object).getName();
            boolean authenticated = SessionManager.authenticate(name);
            if (!authenticated) {
                // The cancel flag is derived from constants[0] rather than a literal true.
                packetEvent.setCancelled((TabCompleteBlocker.constants[0] != 0 ? 1 : 0) != 0);
            }
        }
        catch (FieldAccessException fieldAccessException) {
            // FieldAccessException is ProtocolLib's error for unreadable packet fields; it is
            // logged with the decrypted message, and the packet is left uncancelled.
            Object message = messages[TabCompleteBlocker.constants[1]];
            MessageLogger2.logError((String)message, fieldAccessException);
            return;
        }
        ((CharSequence)"").length();
        if (((0xe8 ^ 0xa1) & ~(0x5e ^ 0x17)) > 0) {
            return;
        }
    }

    /**
     * Listens only to the client TAB_COMPLETE packet, at NORMAL priority, on behalf of the given
     * plugin.
     */
    public TabCompleteBlocker(nLoginBukkit bukkit) {
        super(bukkit, ListenerPriority.NORMAL, new PacketType[]{PacketType.Play.Client.TAB_COMPLETE});
    }

    /**
     * Decrypts one encrypted piece. Trailing digits give how many leading characters to drop, and
     * a tail of the same width is removed. The rest is Base64 decoded and passed through a block
     * cipher keyed by the digest of seed's decimal text followed by keyPart. Returns null if
     * anything throws.
     */
    public static String decrypt(String encrypted, String keyPart, long seed) {
        try {
            // The cipher and digest names are built byte by byte from constants before the key and
            // cipher are created.
            byte[] cipherName = new byte[TabCompleteBlocker.constants[2]];
            Charset charset = StandardCharsets.UTF_8;
            cipherName[TabCompleteBlocker.constants[3]] = (byte)TabCompleteBlocker.constants[4];
            cipherName[TabCompleteBlocker.constants[5]] = (byte)TabCompleteBlocker.constants[6];
            byte[] digestName = new byte[TabCompleteBlocker.constants[5]];
            cipherName[TabCompleteBlocker.constants[7]] = (byte)TabCompleteBlocker.constants[8];
            digestName[TabCompleteBlocker.constants[0]] = (byte)TabCompleteBlocker.constants[9];
            digestName[TabCompleteBlocker.constants[10]] = (byte)TabCompleteBlocker.constants[11];
            cipherName[TabCompleteBlocker.constants[12]] = (byte)TabCompleteBlocker.constants[13];
            cipherName[TabCompleteBlocker.constants[14]] = (byte)TabCompleteBlocker.constants[15];
            new String(digestName, charset);
            digestName[TabCompleteBlocker.constants[1]] = (byte)TabCompleteBlocker.constants[16];
            String digestAlgorithm = new String(digestName, charset);
            cipherName[TabCompleteBlocker.constants[0]] = (byte)TabCompleteBlocker.constants[17];
            cipherName[TabCompleteBlocker.constants[1]] = (byte)TabCompleteBlocker.constants[18];
            cipherName[TabCompleteBlocker.constants[10]] = (byte)TabCompleteBlocker.constants[19];
            String cipherAlgorithm = new String(cipherName, charset);
            // Unlike FileEntryLoader.decryptKeyed, the whole digest becomes the key with no XOR
            // stage first, so the digest length must be a key size the cipher accepts.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(new StringBuilder().append(seed).append(keyPart)).getBytes(charset)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(TabCompleteBlocker.constants[10], secretKeySpec);
            String text = encrypted;
            int textLength = encrypted.length();
            char[] digitChars = new char[TabCompleteBlocker.constants[10]];
            digitChars[TabCompleteBlocker.constants[1]] = (char)TabCompleteBlocker.constants[20];
            digitChars[TabCompleteBlocker.constants[0]] = (char)TabCompleteBlocker.constants[21];
            String digitString = new String(digitChars);
            int charOffset = TabCompleteBlocker.constants[22];
            // The last character tells how wide the trailing length field is
            int marker;
            // The checked index is textLength plus textLength times constants[23], and the
            // expected character combines several constants with charOffset; a match selects the
            // wide length field.
            if (text.charAt(textLength + textLength * TabCompleteBlocker.constants[23]) == (char)(TabCompleteBlocker.constants[24] / (Integer.parseInt(digitString) + TabCompleteBlocker.constants[0]) * TabCompleteBlocker.constants[25] + TabCompleteBlocker.constants[26]) + charOffset) {
                marker = TabCompleteBlocker.constants[0];
                "".length();
                if (StringDecoder10.decodeOffset949Other("", (byte)120, (int)69).length() <= ((0x7a ^ 0x35) & ~(0x31 ^ 0x7e))) {
                    return null;
                }
            } else {
                marker = TabCompleteBlocker.constants[1];
            }
            int wideSuffix = marker;
            int suffixWidth = TabCompleteBlocker.constants[10];
            int narrowWidth = suffixWidth - TabCompleteBlocker.constants[0];
            String source = text;
            int sourceLength = text.length();
            int width;
            // wideSuffix chooses between suffixWidth (constants[10]) and suffixWidth minus
            // constants[0] as the width of the length field.
            if (wideSuffix != 0) {
                width = suffixWidth;
                "".length();
                if (-(0xf1 ^ 0x80 ^ (0x2b ^ 0x5e)) > 0) {
                    return null;
                }
            } else {
                width = narrowWidth;
            }
            // For example, with width 2 and text ending in "12", prefixLength is 12 and the first
            // twelve characters are dropped; a non-numeric tail makes parseInt throw, which the
            // catch turns into null.
            String suffix = source.substring(sourceLength - width);
            int prefixLength = Integer.parseInt(suffix);
            double factor = 25.6737373474;
            text = text.substring(prefixLength);
            encrypted.length();
            String trimmed = text;
            int start = TabCompleteBlocker.constants[0];
            int trimmedLength = text.length();
            int trailWidth;
            if (wideSuffix != 0) {
                trailWidth = suffixWidth;
                "".length();
                if (((135 + 143 - 134 + 48 ^ 70 + 83 - 85 + 65) & (0xb3 ^ 0x86 ^ (3 ^ 0x73)
                        ^ -CharShiftDecoder.decode("", (byte)120, (int)71).length())) != 0) {
                    return null;
                }
            } else {
                trailWidth = narrowWidth;
            }
            // The payload runs from index constants[0] up to trailWidth characters before the end
            // of the shortened text, which keeps the length field out of the Base64 input.
            byte[] payload = trimmed.substring(start, trimmedLength - trailWidth).getBytes(charset);
            // Decoding and decryption errors all reach the catch below, which prints the trace and
            // returns null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Reads the encrypted string table out of this class's source file name
    static void initParts() {
        Exception exception = new Exception();
        StackTraceElement stackTraceElement = exception.getStackTrace()[TabCompleteBlocker.constants[1]];
        String sourceName = stackTraceElement.getFileName();
        // The start skips constants[0] characters past the first separator, and the end stops at
        // the last closing marker; the piece separator then splits the text between them.
        int start = sourceName.indexOf(StringDecoder6.unshiftBy949("", (byte)17, (int)69)) + TabCompleteBlocker.constants[0];
        String encoded = sourceName.substring(start, sourceName.lastIndexOf(StringDecrypter2.decodeShift1212B("", (byte)17, (int)70)));
        TabCompleteBlocker.parts = encoded.split(StringDecoder11.decodeOffset949("", (byte)17, (int)68));
    }

    static void initMessages() {
        TabCompleteBlocker.messages = new String[TabCompleteBlocker.constants[0]];
        // Only one message is decrypted: the piece at constants[1] as ciphertext and the piece at
        // constants[0] as key part, with a fixed seed.
        TabCompleteBlocker.messages[TabCompleteBlocker.constants[1]] = TabCompleteBlocker.decrypt(TabCompleteBlocker.parts[TabCompleteBlocker.constants[1]], TabCompleteBlocker.parts[TabCompleteBlocker.constants[0]], -7484531186953061697L);
        TabCompleteBlocker.parts = null;
    }

    @Override
    public void onExit() {
        // Removing the listener stops further callbacks until onEnter adds it again.
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    @Override
    public void onEnter() {
        // Adding the listener starts delivery of TAB_COMPLETE packets to onPacketReceiving.
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }
}
