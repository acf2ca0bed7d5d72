/*
 * Runs the premium-account check for one login attempt off the packet thread. run() looks up the
 * player's cached session and then kicks the player, sends a login encryption request carrying the
 * server ID, public key and a fresh verify token, or does neither. It always releases the held
 * login packet afterwards. The token is stored with the session under the player's address.
 * Messages and the server ID come from a static string table that the static initializer builds in
 * a fixed order: the index table, then encoded strings read from the source file name, then six
 * decrypted strings.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.prisarel.login.com.github.games647.util.EncryptionUtil;
import com.prisarel.login.core.nLogin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class EncryptionLoginTask
implements Runnable {
    /**
     * The login packet held back asynchronously; run() signals its transmission when done, and
     * processAccountSession cancels it under its processing lock.
     */
    private final PacketEvent packetEvent;
    /**
     * Source of the verify token sent in each encryption request.
     */
    private final Random random;
    /**
     * Account name used to look up the session, the login flag cache and the provider.
     */
    private final String name;
    private final Player player;
    private final PublicKey publicKey;
    /**
     * Entries taken from the source file name; read only by initDecryptedStrings, which sets the
     * array to null afterwards.
     */
    private static String[] encodedStrings;
    /**
     * Six entries: 0 is the kick message, 1 and 2 wrap the name in run's error log, 3 is the
     * server ID, and 4 and 5 wrap the session name when the request fails.
     */
    private static String[] decryptedStrings;
    private static int[] constants;
    static {
        // The order matters: both later initializers index through constants, and
        // initDecryptedStrings reads encodedStrings before clearing it.
        EncryptionLoginTask.initConstants();
        EncryptionLoginTask.initEncodedStrings();
        EncryptionLoginTask.initDecryptedStrings();
    }
    
    /**
     * Sends a login-phase disconnect with the message as a text component in chat field 0.
     */
    public void disconnect(String message) {
        ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
        PacketContainer disconnect2 = new PacketContainer(PacketType.Login.Server.DISCONNECT);
        disconnect2.getChatComponents().write(constants[0], WrappedChatComponent.fromText((String)message));
        "".length();
        try {
            protocolManager.sendServerPacket(this.player, disconnect2);
        }
        finally {
            // the player is kicked even if the disconnect packet could not be sent
            this.player.kickPlayer(message);
        }
    }
    
    /**
     * Writes the server ID, public key and new token into the first string, PublicKey and byte
     * array fields of an encryption-begin packet and sends it to the player. The token is returned
     * so the caller can store it with the session; send failures propagate to the caller.
     */
    public byte[] sendEncryptionRequest(String serverID) {
        PublicKey publicKey = this.publicKey;
        byte[] verificationToken = EncryptionUtil.generateVerifyToken((Random)this.random);
        PacketContainer packet = new PacketContainer(PacketType.Login.Server.ENCRYPTION_BEGIN);
        packet.getStrings().write(constants[0], serverID);
        "".length();
        packet.getSpecificModifier(PublicKey.class).write(constants[0], publicKey);
        "".length();
        packet.getByteArrays().write(constants[0], verificationToken);
        "".length();
        ProtocolLibrary.getProtocolManager().sendServerPacket(this.player, packet);
        return verificationToken;
    }
    
    public EncryptionLoginTask(PacketEvent packetEvent, Random random, Player player, String name, PublicKey publicKey) {
        this.packetEvent = packetEvent;
        this.random = random;
        this.player = player;
        this.name = name;
        this.publicKey = publicKey;
    }
    
    @Override
    public void run() {
        try {
            AccountSession session = AccountCache.getAccount(this.name).getSession();
            int n = session.isPremiumAccount() ? 1 : 0;
            // With premium auto-login turned off in the config, a premium player is disconnected
            // with message 0 and no request is sent.
            if (EncryptionLoginTask.isZero(PluginSetup.isConfigEnabled(SettingKey.PREMIUM_AUTO_LOGIN) ? 1 : 0) && EncryptionLoginTask.isNonZero(n)) {
                this.disconnect(decryptedStrings[constants[0]]);
                return;
            }
            LoginFlag loginFlag;
            // Because && binds tighter than ||, a premium account always proceeds. Otherwise the
            // cached flag must be absent or enabled, the provider must resolve to PROVIDER_FLAG,
            // and the session must not be authenticated. loginFlag is only read for non-premium
            // accounts.
            if (!EncryptionLoginTask.isZero(n)
                    || (!EncryptionLoginTask.isNotNull(loginFlag = (LoginFlag)LoginPacketListener.loginCache.getIfPresent(this.name))
                    || EncryptionLoginTask.isNonZero(loginFlag.getEnabled() ? 1 : 0))
                    && EncryptionLoginTask.isSameObject(new LoginProviderResolver(this.name).resolveProvider(), LoginFlags2.PROVIDER_FLAG)
                    && EncryptionLoginTask.isZero(session.isAuthenticated() ? 1 : 0)) {
                // A fresh LoginFlag replaces any cached one before the request goes out.
                LoginPacketListener.loginCache.put(this.name, new LoginFlag());
                this.processAccountSession(session);
            }
        }
        catch (Exception e2) {
            // Any failure is logged with the name between entries 1 and 2; the finally block still
            // releases the packet.
            ErrorLogger.logException(String.valueOf(new StringBuilder().append(decryptedStrings[constants[1]]).append(this.name).append(decryptedStrings[constants[2]])), e2);
        }
        finally {
            // the delayed login packet is always released
            ProtocolLibrary.getProtocolManager().getAsynchronousManager().signalPacketTransmission(this.packetEvent);
        }
    }
    
    private void processAccountSession(AccountSession session) {
        String serverID = decryptedStrings[constants[3]];
        byte[] eb;
        try {
            // If sending fails, the attempt is logged, nothing is stored and the packet is not
            // cancelled.
            eb = this.sendEncryptionRequest(serverID);
        }
        catch (Exception e2) {
            ErrorLogger.logException(String.valueOf(new StringBuilder().append(decryptedStrings[constants[4]]).append(session.getName()).append(decryptedStrings[constants[5]])), e2);
            return;
        }
        "".length();
        if (" ".length() != " ".length()) {
            return;
        }
        // Keyed by the string form of the player's socket address.
        nLogin.getManager().getSessions().put(this.packetEvent.getPlayer().getAddress().toString(), new TaskPayload(session, eb));
        "".length();
        Object object = this.packetEvent.getAsyncMarker().getProcessingLock();
        synchronized (object) {
            // constants[1] is 1, so this always cancels the packet; the flag is set while the
            // event's processing lock is held.
            this.packetEvent.setCancelled(constants[1] != 0);
            "".length();
            if (true != true) {
                return;
            }
            return;
        }
    }
    
    private static boolean isNonZero(int n2) {
        return n2 != 0;
    }
    
    private static void initDecryptedStrings() {
        // constants[6] is 6, one slot per decrypted entry.
        EncryptionLoginTask.decryptedStrings = new String[constants[6]];
        // Each call takes a triple from the table: payload, key suffix and key prefix. Table
        // entries 0 to 5 feed the DES helper and entries 6 to 11 feed the Blowfish one.
        EncryptionLoginTask.decryptedStrings[constants[0]] = EncryptionLoginTask.decryptIfPluginPresent(encodedStrings[constants[0]], encodedStrings[constants[1]], encodedStrings[constants[2]]);
        EncryptionLoginTask.decryptedStrings[constants[1]] = EncryptionLoginTask.decryptIfPluginPresent(encodedStrings[constants[3]], encodedStrings[constants[4]], encodedStrings[constants[5]]);
        EncryptionLoginTask.decryptedStrings[constants[2]] = EncryptionLoginTask.decryptTimestamped(encodedStrings[constants[6]], encodedStrings[constants[7]], encodedStrings[constants[8]]);
        EncryptionLoginTask.decryptedStrings[constants[3]] = EncryptionLoginTask.decryptTimestamped(encodedStrings[constants[9]], encodedStrings[constants[10]], encodedStrings[constants[11]]);
        EncryptionLoginTask.decryptedStrings[constants[4]] = EncryptionLoginTask.decryptTimestamped("PRISAREL_OBF:FL5O+haFEBkfaPx0An7GGdxkR7UYEBfKLh4EwSyvbrZcwx6F4KkGCdYr2LZn4XHKIT666PEMI0JzwUUWjZa7gjVX5dGmJ1of/U1",
                                                                                                  "FGBKj",
                                                                                                  "NDk2NjBudWxsNDk2NjA=");
        EncryptionLoginTask.decryptedStrings[constants[5]] = EncryptionLoginTask.decryptTimestamped("PRISAREL_OBF:TJTNwiyiXuNREoTwgPJo4shyC8jklio=19",
                                                                                                  "SSdIV",
                                                                                                  "ZjY5N2NudWxsZjY5N2M=");
        encodedStrings = null;
    }
    
    // DES with an MD5-derived key; only decrypts when a "plugins" folder exists
    public static String decryptIfPluginPresent(String encryptedPayload, String keySuffix, Object keyPrefix) {
        try {
            // An empty relative path has no parent, so this is null and the folder below resolves
            // against the working directory.
            File pluginParent = new File("").getParentFile();
            String messageDigestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String encAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The key is a digest of the prefix's text followed by the suffix; the prefix is
            // hashed as given, not decoded.
            byte[] digest = MessageDigest.getInstance(messageDigestAlgorithm).digest(String.valueOf(new StringBuilder().append(keyPrefix).append(keySuffix)).getBytes(StandardCharsets.UTF_8));
            // DES takes an 8-byte key, so the digest is cut to its first constants[8] = 8 bytes.
            byte[] keyBytes = Arrays.copyOf(digest, constants[8]);
            SecretKeySpec key = new SecretKeySpec(keyBytes, encAlgorithm);
            File pluginFolder = new File(pluginParent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher decryptCipher = Cipher.getInstance(encAlgorithm);
            // Mode 2 is Cipher.DECRYPT_MODE.
            decryptCipher.init(constants[2], key);
            if (EncryptionLoginTask.isNonZero(pluginFolder.exists() ? 1 : 0)) {
                // Only the text after the first ':' is decrypted; a payload without ':' throws and
                // yields null.
                String encryptedBlock = encryptedPayload.split("\\:")[constants[1]];
                return new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedBlock.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        }
        catch (Exception e2) {
            // A failure prints the stack trace and yields null, which the caller stores as the
            // table entry.
            e2.printStackTrace();
            return null;
        }
        "".length();
        if (" ".length() != " ".length()) {
            return null;
        }
        // Without the folder the result is null.
        return null;
    }
    
    // the encoded string table is carried in this source file's name
    private static void initEncodedStrings() {
        // constants[0] is 0, so this frame is this method, and the name is this class's source
        // file.
        String className = new Exception().getStackTrace()[constants[0]].getFileName();
        // The table lies between the first ä (exclusive) and the last ü, split on ö. A name
        // missing the ü marker makes substring throw during class initialization.
        EncryptionLoginTask.encodedStrings = className.substring(className.indexOf("\u00e4") + constants[1], className.lastIndexOf("\u00fc")).split("\u00f6");
    }
    
    // Blowfish with an MD5-derived key; the block ends with the offset at which the payload starts
    public static String decryptTimestamped(String suffixedEncryptedPayload, String keySuffix, Object keyPrefix) {
        try {
            File pluginParent = new File("").getParentFile();
            String messageDigestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String blowfishAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            byte[] digest = MessageDigest.getInstance(messageDigestAlgorithm).digest(String.valueOf(new StringBuilder().append(keyPrefix).append(keySuffix)).getBytes(StandardCharsets.UTF_8));
            // The full digest is used as the Blowfish key, with no truncation.
            SecretKeySpec key = new SecretKeySpec(digest, blowfishAlgorithm);
            Cipher decryptCipher = Cipher.getInstance(blowfishAlgorithm);
            decryptCipher.init(constants[2], key);
            String blockIndex = suffixedEncryptedPayload.split("\\:")[constants[1]];
            File pluginFolder = new File(pluginParent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A tag starting with T carries a two-digit offset in its last two characters;
            // otherwise the offset is its last single digit.
            boolean plainString = blockIndex.startsWith("T");
            String timestamp = blockIndex.substring(blockIndex.length() - (EncryptionLoginTask.isNonZero(plainString ? 1 : 0) ? constants[2] : constants[1]));
            int midpoint = Integer.parseInt(timestamp);
            double decoyValue = 25.6737373474;
            boolean live = EncryptionLoginTask.isNonZero(pluginFolder.exists() ? 1 : 0);
            if (live) {
                // After skipping offset characters, one leading character and the trailing offset
                // digits are also dropped. For example, a T tag of length 40 with offset 12 yields
                // characters 13 through 37 as the Base64 text.
                blockIndex = blockIndex.substring(midpoint);
                byte[] encyptedPayload = blockIndex.substring(constants[1], blockIndex.length() - (EncryptionLoginTask.isNonZero(plainString ? 1 : 0) ? constants[2] : constants[1])).getBytes(StandardCharsets.UTF_8);
                return new String(decryptCipher.doFinal(Base64.getDecoder().decode(encyptedPayload)), StandardCharsets.UTF_8);
            }
            // Without the folder, 3 ^ 4 = 7 is appended and the cut starts at index 0. It then
            // drops 4 trailing characters for a tag without T and 8 for one with T.
            blockIndex = String.valueOf(new StringBuilder().append(blockIndex.substring(midpoint)).append(Integer.valueOf("   ".length() ^ constants[4])));
            String encyptedPayload = new String(decryptCipher.doFinal(Base64.getDecoder().decode(blockIndex.substring(constants[0], blockIndex.length() - (EncryptionLoginTask.isZero(plainString ? 1 : 0) ? constants[4] : constants[8])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            return encyptedPayload;
        }
        catch (Exception e2) {
            // Bad Base64, wrong padding or a non-numeric tail all end here with null.
            e2.printStackTrace();
            return null;
        }
    }
    
    private static boolean isZero(int n2) {
        return n2 == 0;
    }
    
    private static void initConstants() {
        // Every expression evaluates to its own index, so constants[i] == i for i from 0 to 11.
        // For example, (0x21 ^ 0xb) & ~(0x4c ^ 0x66) = 0x2a & ~0x2a = 0, and 0x30 ^ 0x34 = 4.
        EncryptionLoginTask.constants = new int[12];
        EncryptionLoginTask.constants[0] = (0x21 ^ 0xb) & ~(0x4c ^ 0x66);
        EncryptionLoginTask.constants[1] = " ".length();
        EncryptionLoginTask.constants[2] = "  ".length();
        EncryptionLoginTask.constants[3] = "   ".length();
        EncryptionLoginTask.constants[4] = 0x30 ^ 0x34;
        EncryptionLoginTask.constants[5] = 0xa5 ^ 0xc6 ^ (0x6b ^ 0xd);
        EncryptionLoginTask.constants[6] = 0x7c ^ 0x16 ^ (0xc1 ^ 0xad);
        // + and - bind tighter than ^, so this is 138 ^ 141 = 7.
        EncryptionLoginTask.constants[7] = 94 + 131 - 190 + 103 ^ 91 + 113 - 124 + 61;
        EncryptionLoginTask.constants[8] = 0x3e ^ 0x36;
        EncryptionLoginTask.constants[9] = 0xa2 ^ 0xab;
        EncryptionLoginTask.constants[10] = 0xce ^ 0xc4;
        EncryptionLoginTask.constants[11] = 0x6c ^ 0x3f ^ (0x7e ^ 0x26);
    }
    
    private static boolean isNotNull(Object object) {
        return object != null;
    }
    
    private static boolean isSameObject(Object object, Object obj) {
        return object == obj;
    }
}
