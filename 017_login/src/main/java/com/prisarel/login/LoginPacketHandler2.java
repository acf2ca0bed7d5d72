/*
 * Wires the login plugin's packet listeners to the server and sends raw custom-payload packets
 * through ProtocolLibrary. At class load, a static table of numbers is built, encrypted text parts
 * are read from the class's source file name, and four log messages are decrypted from them. The
 * constructor starts the chat filter and tab-complete blocker, then starts the hidden-inventory
 * and login listeners according to feature flags. A later call to initialize(plugin) only toggles
 * those two flag-driven listeners, and shutdown stops whichever listeners are present.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.prisarel.login.bukkit.nLoginBukkit;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class LoginPacketHandler2 implements BukkitInitializable2 {

    final nLoginBukkit plugin;
    /**
     * Null whenever the login-listener flag is off or startup failed before reaching it.
     */
    LoginPacketListener3 loginManager;

    /**
     * Indices 0 through 8 hold their own value, so a lookup like constants[1] is simply 1, and
     * constants[0] != 0 is false.
     */
    static int[] constants;
    static String[] messages;
    /**
     * Pairs of (ciphertext, password) parts, consumed by initStrings and then cleared.
     */
    static String[] encryptedStrings;

    /**
     * Present only while both hide-inventory flags are enabled; handlePlayer checks it for null.
     */
    HiddenInventoryListener packetHandler;
    TabCompleteBlocker sessionCache;

    ChatPacketFilter dataManager;

    static {
        // Order matters: the other two steps index constants, and initStrings reads
        // encryptedStrings and then nulls it.
        initConstants();
        initSourceStrings();
        initStrings();
    }

    // the encrypted strings are packed into this class's source file name
    static void initSourceStrings() {
        // Frame 0 of a fresh exception is this method, so its file name is this class's source
        // file; renaming that file changes what is parsed.
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        String filename = stackTrace[constants[0]].getFileName();
        // Keeps the text after the start marker, skipping constants[1] characters, up to the last
        // end marker, then splits it into parts.
        encryptedStrings = filename.substring(filename.indexOf(StartMarkerDecoder.decode("", (byte) 65, 65)) + constants[1],
                filename.lastIndexOf(EndMarkerDecoder.decode("", (byte) 65, 68)))
                .split(SeparatorDecoder.decode("", (byte) 65, 69));
    }

    public LoginPacketHandler2(nLoginBukkit plugin) {
        this.plugin = plugin;
        initialize();
    }

    /**
     * Reconciles the two flag-driven listeners with the current flags: each starts once if enabled
     * and missing, or stops and clears if disabled and present, so repeated calls are harmless.
     */
    @Override
    public void initialize(nLoginBukkit plugin) {
        if (FeatureFlags.LOGIN_LISTENER.isEnabled()) {
            if (loginManager == null) {
                loginManager = new LoginPacketListener3(plugin);
                loginManager.onEnter();
            }
        } else {
            if (loginManager != null) {
                loginManager.onExit();
                loginManager = null;
            }
        }

        boolean disableInv = FeatureFlags.HIDE_INVENTORY.isEnabled() && FeatureFlags.HIDE_INVENTORY_PACKETS.isEnabled();
        if (disableInv) {
            if (packetHandler == null) {
                packetHandler = new HiddenInventoryListener(plugin);
                packetHandler.onEnter();
            }
        } else {
            if (packetHandler != null) {
                packetHandler.onExit();
                packetHandler = null;
            }
        }
    }

    public void handlePlayer(Player player) {
        // Read once into a local so a concurrent reconfigure that clears the field cannot cause a
        // null dereference between check and use.
        HiddenInventoryListener handler = this.packetHandler;
        if (handler != null) {
            handler.sendEmptyInventory(player);
        }
    }

    /**
     * Any exception aborts the remaining steps, so a failure in the chat filter leaves every later
     * listener unstarted, and the first message is logged.
     */
    final void initialize() {
        try {
            dataManager = new ChatPacketFilter(plugin);
            dataManager.onEnter();
            sessionCache = new TabCompleteBlocker(plugin);
            sessionCache.onEnter();
            if (FeatureFlags.HIDE_INVENTORY.isEnabled() && FeatureFlags.HIDE_INVENTORY_PACKETS.isEnabled()) {
                packetHandler = new HiddenInventoryListener(plugin);
                packetHandler.onEnter();
            }
            if (FeatureFlags.LOGIN_LISTENER.isEnabled()) {
                loginManager = new LoginPacketListener3(plugin);
                loginManager.onEnter();
            }
        } catch (Exception e) {
            MessageLogger2.logError(messages[constants[0]], e);
        }
    }

    /**
     * Stops listeners in the reverse-independent order they were created; if one onExit throws,
     * the rest are skipped and the second message is logged.
     */
    public void shutdown() {
        try {
            if (dataManager != null) {
                dataManager.onExit();
            }
            if (sessionCache != null) {
                sessionCache.onExit();
            }
            if (packetHandler != null) {
                packetHandler.onExit();
            }
            if (loginManager != null) {
                loginManager.onExit();
            }
        } catch (Exception e) {
            MessageLogger2.logError(messages[constants[1]], e);
        }
    }

    /**
     * Returns true only after the packet is handed to ProtocolLibrary; it returns false without
     * sending when the packet layout has key fields, lacks a string field or lacks a ByteBuf
     * field.
     */
    public boolean sendCustomPayload(Player player, String channel, byte[] data) {
        try {
            PacketContainer packet = new PacketContainer(
                    PacketType.Play.Server.CUSTOM_PAYLOAD);
            if (packet.getMinecraftKeys().size() > 0) {
                return constants[0] != 0;
            }
            if (packet.getStrings().size() == 0) {
                return constants[0] != 0;
            }
            if (packet.getModifier().withType(ByteBuf.class).size() == 0) {
                return constants[0] != 0;
            }
            // The channel name goes into the first string field of the packet.
            packet.getStrings().write(constants[0], channel);
            ByteBuf buffer = null;
            // Unpooled.wrappedBuffer shares the caller's array rather than copying it, so data
            // must not be changed before sending.
            buffer = Unpooled.wrappedBuffer(data);
            if (MinecraftReflection.is(
                    MinecraftReflection
                            .getPacketDataSerializerClass(),
                    buffer)) {
                packet
                        .getModifier()
                        .withType(ByteBuf.class)
                        .write(constants[0], buffer);
            } else {
                // Otherwise the buffer is wrapped in the server's packet serializer type before
                // being stored in the ByteBuf field.
                Object pds = MinecraftReflection
                        .getPacketDataSerializer(buffer);
                packet
                        .getModifier()
                        .withType(ByteBuf.class)
                        .write(constants[0], pds);
            }
            try {
                ProtocolLibrary
                        .getProtocolManager()
                        .sendServerPacket(player, packet);
                return constants[1] != 0;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodError e) {
            if (MessageLogger2.isDebugEnabled()) {
                e.printStackTrace();
            }
            String s;
            if (LoginHelper.useAlternateMessage()) {
                s = messages[constants[2]];
            } else {
                s = messages[constants[3]];
            }
            MessageLogger2.log(s);
        }
        return constants[0] != 0;
    }

    /**
     * Rebuilds the cipher and digest names from the constants table, hashes salt concatenated with
     * password as the key, strips a numeric prefix and suffix from the text, and decrypts the
     * rest; any failure prints the trace and returns null.
     */
    public static String decryptText(String encryptedMessage, String password, long salt) {
        try {
            byte[] keyToUse = new byte[constants[8]];
            keyToUse[constants[5]] = (byte) constants[9];
            keyToUse[constants[3]] = (byte) constants[10];
            keyToUse[constants[4]] =
                    (byte) constants[11];
            byte[] algoToUse = new byte[constants[3]];
            algoToUse[constants[1]] = (byte) constants[12];
            algoToUse[constants[2]] = (byte) constants[13];
            String algo = new String(algoToUse, StandardCharsets.UTF_8);
            keyToUse[constants[6]] =
                    (byte) constants[14];
            keyToUse[constants[7]] =
                    (byte) constants[15];
            algoToUse[constants[0]] = (byte) constants[16];
            algo = new String(algoToUse, StandardCharsets.UTF_8);
            keyToUse[constants[1]] = (byte) constants[17];
            keyToUse[constants[0]] = (byte) constants[18];
            keyToUse[constants[2]] = (byte) constants[19];
            String key = new String(keyToUse, StandardCharsets.UTF_8);
            // salt + password is string concatenation, so salt 5 and password "ab" hash the bytes
            // of "5ab".
            SecretKeySpec secretKey =
                    new SecretKeySpec(MessageDigest
                                    .getInstance(algo)
                                    .digest(String
                                            .valueOf(salt + password)
                                            .getBytes(StandardCharsets.UTF_8)),
                            key);
            Cipher cipher = Cipher.getInstance(key);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            String encodedMessage = encryptedMessage;
            int seed = encryptedMessage.length();
            int kid = Integer
                    .parseInt(new String(new char[]{(char) constants[20],
                            (char) constants[21]}));
            // the first character tells whether the trailing offset has two digits or one
            boolean twoDigitOffset = encodedMessage.charAt(
                    seed +
                            seed *
                                    constants[23])
                    == (char) (constants[24] /
                    (kid + constants[1]) *
                    constants[25] + constants[26]) + constants[22];
            // The suffix is two digits or one, and its value is how many leading characters to
            // skip.
            int suffixLength = twoDigitOffset ? constants[2] : constants[2] - constants[1];
            String checksumStr = encodedMessage.substring(encodedMessage.length() -
                    suffixLength);
            int checksum = Integer.parseInt(checksumStr);
            double bVal = 25.6737373474;
            // Example: a 20-character input with a one-digit suffix "3" drops characters 0 to 2
            // here, then the next line drops character 3 and the final digit, leaving characters 4
            // to 18 as Base64.
            encodedMessage = encodedMessage.substring(checksum);
            String msgToUse = encodedMessage.substring(constants[1], encodedMessage.length() -
                    suffixLength);
            return
                    new String(cipher
                            .doFinal(Base64.getDecoder()
                                    .decode(msgToUse.getBytes(StandardCharsets.UTF_8))),
                            StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decrypts with a character transform keyed by the caller, so the same input gives different
     * text when called from a different class; failures print the trace and return null.
     */
    public static String decryptWithCallerKey(String encryptedMessage, String password, long salt) {
        try {
            // the calling class's name is mixed into the character transform
            StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
            int lineNumber = caller.getLineNumber();
            String callerClassName = caller.getClassName();
            long k = salt;
            salt = k;
            int lengthMod = encryptedMessage.length() % constants[5];
            int classHash = (callerClassName != null) ?
                    callerClassName.hashCode() :
                    0;
            // Only the transform uses this mixed salt; the key below still hashes the original
            // salt k.
            salt = k ^ (lengthMod + classHash);
            char[] transformed = new char[encryptedMessage.length()];
            // Starting at -1 with a pre-increment puts the first character at index 0; each
            // character is XORed with its index and the low 16 bits of the mixed salt.
            int idx = constants[23];
            for (char t : encryptedMessage.toCharArray()) {
                transformed[++idx] =
                        (char) ((long) t ^ idx ^ salt);
            }
            String transformedText = new String(transformed);
            byte[] msg1 = new byte[constants[3]];
            msg1[constants[1]] = (byte) constants[12];
            msg1[constants[2]] = (byte) constants[13];
            String msg1s = new String(msg1, StandardCharsets.UTF_8);
            String algo3 = new String(transformed);
            msg1[constants[0]] = (byte) constants[16];
            algo3 = new String(msg1, StandardCharsets.UTF_8);
            byte[] msg2 = new byte[constants[3]];
            msg2[constants[2]] = (byte) constants[27];
            msg2[constants[0]] = (byte) constants[12];
            msg2[constants[1]] = (byte) constants[28];
            String keyAlgo = new String(msg2, StandardCharsets.UTF_8);
            // The digest is truncated to its first 8 bytes to form the key.
            SecretKeySpec secretKey =
                    new SecretKeySpec(Arrays.copyOf(MessageDigest
                                    .getInstance(algo3)
                                    .digest(String
                                            .valueOf(k + password)
                                            .getBytes(StandardCharsets.UTF_8)),
                            constants[8]),
                            keyAlgo);
            Cipher cipher = Cipher.getInstance(keyAlgo);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            String r = transformedText;
            byte[] base64Decoded = Base64.getDecoder().decode(r.getBytes(StandardCharsets.UTF_8));
            byte[] rawDecrypted = cipher.doFinal(base64Decoded);
            return
                    new String(rawDecrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Entries 0 to 8 serve as small indices and counts; the rest are byte and character values
     * used to build names and checks.
     */
    static void initConstants() {
        constants = new int[29];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 7;
        constants[8] = 8;
        constants[9] = 105;
        constants[10] = 119;
        constants[11] = 102;
        constants[12] = 68;
        constants[13] = 53;
        constants[14] = 115;
        constants[15] = 104;
        constants[16] = 77;
        constants[17] = 108;
        constants[18] = 66;
        constants[19] = 111;
        constants[20] = 50;
        constants[21] = 57;
        constants[22] = 55;
        constants[23] = -1;
        constants[24] = 60;
        constants[25] = 10;
        constants[26] = 9;
        constants[27] = 83;
        constants[28] = 69;
    }

    static void initStrings() {
        // Four messages from eight parts, each read as a (text, password) pair; a failed
        // decryption leaves that entry null, which later logging receives as is.
        messages = new String[constants[4]];
        messages[constants[0]] = decryptText(encryptedStrings[constants[0]], encryptedStrings[constants[1]], 3264458892218690281L);
        // Called from here, so the caller class mixed into this message's transform is this class.
        messages[constants[1]] = decryptWithCallerKey(encryptedStrings[constants[2]], encryptedStrings[constants[3]], 6861196297487725105L);
        messages[constants[2]] = decryptText(encryptedStrings[constants[4]], encryptedStrings[constants[5]], -2470125881212038980L);
        messages[constants[3]] = decryptText(encryptedStrings[constants[6]], encryptedStrings[constants[7]], -2553172084991480351L);
        // Parts are dropped once decoded so the array is not retained.
        encryptedStrings = null;
    }

}
