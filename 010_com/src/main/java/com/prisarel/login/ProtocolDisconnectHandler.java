package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.injector.server.TemporaryPlayerFactory;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ProtocolDisconnectHandler extends AbstractAuthEntry {

    /**
     * Needs at least three parts taken from the source file name. It is cleared once the single
     * string is decoded.
     */
    private static String[] encodedParts;
    private static int[] intValues;
    private static String[] decryptedStrings;

    /**
     * Initializes the integer array intValues.
     */
    private static void initIntValues() {
        // (2 & 2) + 3 gives 5 slots, holding 0, 1, 2, 4 and 8. The index expression for slot 2
        // evaluates to 2.
        intValues = new int[(2 & 2) + 3];
        // The trailing & 0 makes this 0.
        intValues[(0 | 0) | 0] = (33 ^ 27 ^ (47 ^ 74)) & (244 ^ 158 ^ (43 ^ 17) ^ -(((0 & 0 | 1) | 1))) & 0;
        intValues[(((1 & 1) | (1 & 1)) & 1) & 1] = 1 ^ 0;
        intValues[(((2 | 2) & 0) | (2 ^ 2)) | 2] = 2;
        intValues[3] = 4;
        intValues[4] = 8;
    }

    /**
     * Checks if the given integer is not zero.
     *
     * @param value the integer to check
     * @return true if the integer is not zero, false otherwise
     */
    private static boolean isNonZero(int value) {
        return value != (((0 & 0) & 0) & 0);
    }

    /**
     * Initializes the string array decryptedStrings.
     */
    private static void initDecryptedStrings() {
        // intValues[1] is 1, so only one string is kept, built from parts 0, 1 and 2.
        decryptedStrings = new String[intValues[1]];
        decryptedStrings[intValues[0]] = decrypt(encodedParts[intValues[0]], encodedParts[intValues[1]], encodedParts[intValues[2]]);
        encodedParts = null;
    }

    /**
     * Constructor for ProtocolDisconnectHandler.
     *
     * @param str1 the first string
     * @param str2 the second string
     */
    public ProtocolDisconnectHandler(String str1, String str2) {
        super(str1, str2);
    }

    /**
     * Registers the login packet listener with ProtocolLib for the given plugin.
     *
     * @param plugin the plugin that owns the listener
     */
    public void registerListener(Plugin plugin) {
        ProtocolLibrary.getProtocolManager().addPacketListener(new LoginPacketListener2(this, plugin));
    }

    /**
     * Initializes the encoded parts array from this class's source file name.
     */
    private static void initEncodedParts() {
        Exception exception = new Exception();
        StackTraceElement[] stackTrace = exception.getStackTrace();
        // Frame 0 is initEncodedParts itself, so the file name is the one recorded for this class.
        StackTraceElement element = stackTrace[0];
        String fileName = element.getFileName();
        int index1 = fileName.indexOf("ä");
        int index2 = fileName.lastIndexOf("ü");
        // The +1 skips the 'ä'. A name without 'ü' throws here and fails class initialization.
        String substring = fileName.substring(index1 + intValues[1], index2);
        encodedParts = substring.split("ö");
    }

    /**
     * Sends a disconnect message to the given player, closes the connection
     * and writes the stored string into the given packet.
     *
     * @param player   the player to disconnect
     * @param disconnectReason the message to send
     * @param container the packet whose first string is replaced
     */
    static void sendDisconnect(Player player, String disconnectReason, PacketContainer container) {
        try {
            PacketContainer disconnectPacket = new PacketContainer(PacketType.Login.Server.DISCONNECT);
            PacketContainer packetContainer = disconnectPacket;
            StructureModifier<Object> modifier = packetContainer.getModifier();
            // Fields are filled with defaults so that only the reason needs to be set before
            // sending.
            modifier.writeDefaults();
            // Legacy color codes become components serialized to JSON, because the packet field is
            // a chat component.
            BaseComponent[] components = TextComponent.fromLegacyText(disconnectReason);
            String jsonString = ComponentSerializer.toString(components);
            WrappedChatComponent wrappedChatComponent = WrappedChatComponent.fromJson(jsonString);
            packetContainer.getChatComponents().write(intValues[0], wrappedChatComponent);
            ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
            protocolManager.sendServerPacket(player, disconnectPacket);
            // The socket is closed only after sendServerPacket returns. A failure while building,
            // sending or closing goes to the catch.
            TemporaryPlayerFactory.getInjectorFromPlayer(player).getSocket().close();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Both paths write the stored string into the first string field of container, whether
            // or not the disconnect worked. The value is null if decoding failed.
            container.getStrings().write(intValues[0], decryptedStrings[intValues[0]]);
            return;
        }
        container.getStrings().write(intValues[0], decryptedStrings[intValues[0]]);
    }

    /**
     * Helper method to check if an integer is zero.
     *
     * @param value the integer to check.
     * @return true if the value is zero, false otherwise.
     */
    private static boolean isZero(int value) {
        return value == (0 & 0);
    }

    /**
     * Decrypts the part after the ':' with a Blowfish key made from the MD5 hash
     * of the two key parts.
     *
     * @param fullString       the encrypted string to decrypt
     * @param base64Key        the second key part
     * @param password         the first key part
     * @return the decrypted string, or null on failure
     */
    public static String decrypt(String fullString, String base64Key, Object password) {
        try {
            File file = new File("");
            File parentFile = file.getParentFile();
            String algString1 = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String algString2 = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            MessageDigest messageDigest = MessageDigest.getInstance(algString1);
            byte[] hashedBytes = messageDigest.digest((password + base64Key).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(hashedBytes, algString2);
            Cipher cipher = Cipher.getInstance(algString2);
            // intValues[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(intValues[2], secretKey);
            String[] parts = fullString.split("\\:");
            String partWithoutPrefix = parts[intValues[1]];
            File file1 = new File(parentFile, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean isTrue = partWithoutPrefix.startsWith("T");
            String subStr = partWithoutPrefix;
            int originalInt = partWithoutPrefix.length();
            // The count takes 2 trailing characters when the payload starts with 'T', otherwise 1.
            // A non-numeric suffix throws, and null is returned.
            int truncatedInt = isNonZero(isTrue ? intValues[1] : intValues[0]) ? intValues[2] : intValues[1];
            String truncatedStr = subStr.substring(originalInt - truncatedInt);
            int num = Integer.parseInt(truncatedStr);
            double dec = 25.6737373474;
            if (file1.exists()) {
                // Example: a 20-character payload ending in "1" loses 1 leading character here,
                // then one more and the final digit, leaving 17 characters to decode.
                partWithoutPrefix = partWithoutPrefix.substring(num);
                String subStr2 = partWithoutPrefix;
                int startIndex = intValues[1];
                int endIndex = partWithoutPrefix.length();
                int subLength = isNonZero(isTrue ? intValues[1] : intValues[0]) ? intValues[2] : intValues[1];
                String subStr3 = subStr2.substring(startIndex, endIndex - subLength);
                byte[] subStrBytes = subStr3.getBytes(StandardCharsets.UTF_8);
                byte[] decodedBytes = Base64.getDecoder().decode(subStrBytes);
                byte[] resultBytes = cipher.doFinal(decodedBytes);
                String resultStr = new String(resultBytes, StandardCharsets.UTF_8);
                return resultStr;
            } else {
                String truncatedStr2 = partWithoutPrefix.substring(num);
                // 3 ^ 4 is 7, appended as the character "7". Then 4 characters are cut from the
                // end, or 8 for a 'T' payload.
                String combinedStr = truncatedStr2 + (3 ^ intValues[3]);
                int startIndex2 = intValues[0];
                int endIndex2 = combinedStr.length();
                int subLength2 = isZero(isTrue ? intValues[1] : intValues[0]) ? 
                    intValues[3] : intValues[4];
                String subStr4 = combinedStr.substring(startIndex2, endIndex2 - subLength2);
                byte[] subStrBytes2 = subStr4.getBytes(StandardCharsets.UTF_8);
                byte[] decodedBytes2 = Base64.getDecoder().decode(subStrBytes2);
                byte[] resultBytes2 = cipher.doFinal(decodedBytes2);
                String resultStr2 = new String(resultBytes2, StandardCharsets.UTF_8);
                return resultStr2;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Static initializer block to initialize the encoded parts array,
     * the integer array, and the decrypted strings array.
     */
    static {
        // Order matters: initEncodedParts reads intValues[1], and the decoded string needs
        // encodedParts.
        initIntValues();
        initEncodedParts();
        initDecryptedStrings();
    }
}
