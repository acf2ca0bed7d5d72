/*
 * Handles one intercepted login packet on a worker thread, following run(). It looks up a stored
 * LoginPayload by the player's socket address and uses the server RSA key pair to recover the
 * shared secret. It then checks the verify token, hands the secret to the connection's injector,
 * and asks the session service whether the player has joined. Depending on that answer and the
 * payload's settings, it replays a login-start packet, disconnects the player, or does nothing
 * more. The static initializer fills an index table and a decoded message table that every method
 * relies on, and builds the shared addressByName map.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.injector.server.TemporaryPlayerFactory;
import com.comphenix.protocol.reflect.FieldUtils;
import com.comphenix.protocol.reflect.FuzzyReflection;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.prisarel.login.core.nLogin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Optional;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

/**
 * Each instance serves one packet event: the constructor only captures state, and run() does all
 * the work.
 */
public class LoginSessionHandler implements Runnable {
    private final PacketEvent packetEvent;
    private final Player player;
    private final byte[] verifyToken;
    private final KeyPair keyPair;
    /**
     * Shared across instances: maps a lower-cased username to the host string of the connection
     * that passed the session check, written just before the login-start packet is replayed.
     */
    public static HashMap addressByName;

    /**
     * Filled by loadEncodedParts() and read only by decryptStrings(), which sets it back to null
     * when done.
     */
    private static String[] encodedParts;
    private static String[] strings;
    /**
     * Holds constants[i] == i for i from 0 to 16, so every constants[n] below is simply the number
     * n, and constants[k] != 0 is false for k = 0 and true otherwise.
     */
    private static int[] constants;

    public LoginSessionHandler(PacketEvent packetEvent, Player player, byte[] verifyToken, KeyPair keyPair) {
        this.packetEvent = packetEvent;
        this.player = player;
        // Copies the array so later changes by the caller cannot alter the bytes that
        // handleLoginRequest decrypts; the key pair is kept by reference.
        this.verifyToken = Arrays.copyOf(verifyToken, verifyToken.length);
        this.keyPair = keyPair;
    }

    private void sendLoginStart(String username) {
        PacketContainer loginStart = new PacketContainer(PacketType.Login.Client.START);
        // The UUID is random; only the username is carried over into the replayed packet.
        WrappedGameProfile profile = new WrappedGameProfile(UUID.randomUUID(), username);
        loginStart.getGameProfiles().write(constants[0], profile);
        try {
            // The third argument is false (constants[0] is 0), and the packet is delivered as if
            // this player's client had sent it.
            ProtocolLibrary.getProtocolManager().recieveClientPacket(this.player, loginStart, constants[0] != 0);
        }
        catch (InvocationTargetException | IllegalAccessException ex) {
            ErrorLogger.error(strings[constants[14]] + username, ex);
            this.sendDisconnect(strings[constants[15]] + ex.getMessage());
        }
    }

    // The source file name carries the encoded string table between marker characters.
    private static void loadEncodedParts() {
        // Stack frame 0 is this method itself, so getFileName() returns the source file name
        // recorded for this class.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        encodedParts = fileName.substring(fileName.indexOf("\u00e4") + constants[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    private static void decryptStrings() {
        // Sixteen slots, indices 0 to 15, and every slot is assigned below; any slot whose
        // decryption fails holds null.
        strings = new String[constants[16]];
        strings[constants[0]] = decryptPluginString(encodedParts[constants[0]], encodedParts[constants[1]], encodedParts[constants[2]]);
        strings[constants[1]] = decryptString(encodedParts[constants[3]], encodedParts[constants[4]], encodedParts[constants[5]]);
        strings[constants[2]] = decryptPluginString(encodedParts[constants[6]], encodedParts[constants[7]], encodedParts[constants[8]]);
        strings[constants[3]] = decryptPluginString(encodedParts[constants[9]], encodedParts[constants[10]], encodedParts[constants[11]]);
        strings[constants[4]] = decryptString(encodedParts[constants[12]], encodedParts[constants[13]], encodedParts[constants[14]]);
        // From index 5 on, the inputs are literals rather than pieces taken from the file name.
        strings[constants[5]] = decryptString("PRISAREL_OBF:TydkXEgoRHNmPkJgwEqyY45188SYBCbfRgK4DxGTF6l/goWyAGBcq2QHMMaPTMausM514WD49cmEZK0s52ndXVCUSd/Za16OYtWqDE3Z8EJbVdSQ9x2iTMlIq7c+HdXbR2PwTf6fIvswy/O2AA24mRFeuY5iI4QpCRPWW4U1VqUYpZOHfMnoMHGo8cCrp+os7pbJJ6v1wQ==19", "tbmNZ", "YzA0MDludWxsYzA0MDk=");
        strings[constants[6]] = decryptString("PRISAREL_OBF:TEHVFmqFNLFJyNyuNr3b/IYuvb5QanDnDH7euLqg2zBbN9jFS06JzgNOuzOTATjWtbfbFA==15", "PYnLn", "OThjZDVudWxsOThjZDU=");
        strings[constants[7]] = decryptString("PRISAREL_OBF:TNRCsJiqkTmFubqec9IZGYPvD5dTeIIrr3Mr2Lm3Y4cb6io14", "xrybv", "OTdkOThudWxsOTdkOTg=");
        strings[constants[8]] = decryptString("PRISAREL_OBF:FZFELodwVXPYcv2RYZkJH0yx1PhlyYYKmMTmwnU7GzqYwZTnykPRKHsC4STCQqMO5BQ+fJqTD8", "XfcDL", "ZTQwYTFudWxsZTQwYTE=");
        strings[constants[9]] = decryptPluginString("PRISAREL_OBF:xdvw9NfYsX3wSAiGvOlBUA==", "npVhm", "MjBkMGFudWxsMjBkMGE=");
        strings[constants[10]] = decryptString("PRISAREL_OBF:FT9O/mAGokK+A=1", "doFWU", "OGYyYTRudWxsOGYyYTQ=");
        strings[constants[11]] = decryptPluginString("PRISAREL_OBF:JBWCzT7NH7jNLsl0XCczMUBd3TyH0/LBmgJfg59Za6M=", "DLTxA", "NzNiYWRudWxsNzNiYWQ=");
        strings[constants[12]] = decryptString("PRISAREL_OBF:Fmoyqg7AvFoN/tqctbMF5pfewG3xHaJ2zv+fdQQu9K40mpA=3", "CCPPx", "MWIyNTNudWxsMWIyNTM=");
        strings[constants[13]] = decryptString("PRISAREL_OBF:TAmwAEFEqgbCNZRNGfN/LpxiD0mjm3KjxhvxyA==15", "esIJm", "MmJjYTZudWxsMmJjYTY=");
        strings[constants[14]] = decryptString("PRISAREL_OBF:FCXqlJ30jZfWNZxSqpAL5+LZyXPK2psmdJDXeqxUQb9y8a8jdpkqReX2mA==3", "IymqS", "ZTkxODludWxsZTkxODk=");
        strings[constants[15]] = decryptPluginString("PRISAREL_OBF:2JyMXDnM1a1+GUkpyKCaLXp/VvyeGt+L", "TXxJy", "NTRjMDdudWxsNTRjMDc=");
        encodedParts = null;
    }

    private Object readInjectorField() {
        try {
            // Locates a field of the named class on the player's injector and forces access to it;
            // a missing class or field surfaces as a Throwable.
            Object fieldAcessor = FuzzyReflection.getFieldValue(TemporaryPlayerFactory.getInjectorFromPlayer(this.player), Class.forName(strings[constants[8]]), constants[1] != 0);
            return FieldUtils.readField(fieldAcessor, strings[constants[9]], constants[1] != 0);
        }
        catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, checked or not, without wrapping it.
            throw rethrow(throwable);
        }
    }

    @Override
    public void run() {
        try {
            // The payload map is keyed by the InetSocketAddress string, so both host and port must
            // match what was stored.
            if (!nLogin.getManager().getPayload().containsKey(this.player.getAddress().toString())) {
                this.sendDisconnect(strings[constants[0]]);
            } else {
                this.handleLoginRequest((LoginPayload) nLogin.getManager().getPayload().get(this.player.getAddress().toString()));
            }
        }
        finally {
            // Cancelling under the async marker's processing lock keeps this change ordered with
            // ProtocolLib's own async processing; the finally block makes sure it happens even
            // when handling throws.
            synchronized (this.packetEvent.getAsyncMarker().getProcessingLock()) {
                this.packetEvent.setCancelled(constants[1] != 0);
            }
            // Releases the held packet event so ProtocolLib's asynchronous pipeline can move on;
            // without it the event would stay pending.
            ProtocolLibrary.getProtocolManager().getAsynchronousManager().signalPacketTransmission(this.packetEvent);
        }
    }

    private void sendDisconnect(String reason) {
        PacketContainer disconnect = new PacketContainer(PacketType.Login.Server.DISCONNECT);
        // The reason text goes into the packet's first chat component slot.
        disconnect.getChatComponents().write(constants[0], WrappedChatComponent.fromText(reason));
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(this.player, disconnect);
        }
        catch (InvocationTargetException e) {
            ErrorLogger.warn(strings[constants[12]] + this.player);
            try {
                // Fallback when the packet cannot be sent; any failure of the kick itself is
                // swallowed.
                this.player.kickPlayer(strings[constants[13]]);
            }
            catch (Exception ignored) {}
        }
    }

    private static boolean isTrue(int theInt) {
        return theInt != 0;
    }

    private static boolean isFalse(int theInt) {
        return theInt == 0;
    }

    // The key is derived from a digest of secretKey + salt; trailing digits of the payload give the data offset.
    public static String decryptString(String string, String salt, Object secretKey) {
        try {
            // An empty path has no parent, so parentFolder is null and checkedFolder below
            // resolves against the working directory.
            File parentFolder = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // secretKey + salt is string concatenation, so a String key and salt are simply joined
            // before hashing.
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(secretKey + salt).getBytes(StandardCharsets.UTF_8)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(constants[2], key);
            String payload = string.split("\\:")[constants[1]];
            File checkedFolder = new File(parentFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // Payload layout: a leading "T" means the trailing offset has two digits, otherwise
            // one. For example, a payload starting with "T" and ending in "15" gives offset 15.
            int twoDigitOffset = payload.startsWith("T") ? 1 : 0;
            int digitCount = isTrue(twoDigitOffset) ? constants[2] : constants[1];
            int offset = Integer.parseInt(payload.substring(payload.length() - digitCount));
            if (isTrue(checkedFolder.exists() ? 1 : 0)) {
                // Skips offset characters, then the substring drops one more leading character and
                // the trailing offset digits (two in the example) before Base64 decoding.
                payload = payload.substring(offset);
                int trimmed = isTrue(twoDigitOffset) ? constants[2] : constants[1];
                byte[] encoded = payload.substring(constants[1], payload.length() - trimmed).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
            }
            // 3 ^ constants[4] is 3 ^ 4 = 7, so the character "7" is appended before trimming.
            String padded = payload.substring(offset) + Integer.valueOf(3 ^ constants[4]);
            // With no "T" prefix, 4 characters are cut from the end; with one, 8 are cut.
            int trimmed = isFalse(twoDigitOffset) ? constants[4] : constants[8];
            byte[] encoded = padded.substring(constants[0], padded.length() - trimmed).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a bad Base64 body or a wrong key, yields null instead of a
            // message.
            return null;
        }
    }

    private boolean injectSecretKey(SecretKey sharedSecret) {
        try {
            Object injector = this.readInjectorField();
            FuzzyReflection reflection = FuzzyReflection.fromObject(injector);
            Method keyMethod = reflection.getMethodByParameters(strings[constants[10]], new Class[]{SecretKey.class});
            keyMethod.invoke(injector, sharedSecret);
        }
        catch (Exception e) {
            this.sendDisconnect(strings[constants[11]]);
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    private boolean checkTokenMatches(LoginPayload loginPayload, Cipher rsa, PrivateKey priv) {
        byte[] requestedToken = loginPayload.getPayload();
        byte[] reportedToken = EncryptionUtil.decryptData(rsa, this.packetEvent.getPacket().getByteArrays().read(constants[1]));
        if (!Arrays.equals(requestedToken, reportedToken)) {
            this.sendDisconnect(strings[constants[7]]);
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public static String decryptPluginString(String string, String salt, Object secretKey) {
        try {
            File parentFolder = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // Only the first 8 bytes of the digest are kept as key material.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(secretKey + salt).getBytes(StandardCharsets.UTF_8)), constants[8]), cipherAlgorithm);
            File checkedFolder = new File(parentFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(constants[2], key);
            // Returns null whenever the checked folder is absent; otherwise it decrypts the Base64
            // text after the colon directly, with no offset handling.
            if (isTrue(checkedFolder.exists() ? 1 : 0)) {
                String block = string.split("\\:")[constants[1]];
                return new String(cipher.doFinal(Base64.getDecoder().decode(block.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    private void handleLoginRequest(LoginPayload loginPayload) {
        String username = loginPayload.getName();
        try {
            LoaderCallback loaderCallback = new LoaderCallback(this);
            // Loads or fetches the cached accessor for this username through the callback; any
            // loading error disconnects with the message plus the exception text.
            PlayerLoginAccessor loginAccessor = (PlayerLoginAccessor) AsyncPacketHandler.loginCache.get(username, loaderCallback);
            loginAccessor.setActive(constants[1] != 0);
        }
        catch (Exception e) {
            e.printStackTrace();
            this.sendDisconnect(strings[constants[1]] + e.getMessage());
            return;
        }
        PrivateKey priv = this.keyPair.getPrivate();
        Cipher rsa;
        SecretKey sharedSecret;
        try {
            rsa = Cipher.getInstance(priv.getAlgorithm());
            // Mode 2 is Cipher.DECRYPT_MODE, so this cipher decrypts with the server's private
            // key.
            rsa.init(constants[2], priv);
            // The bytes captured as verifyToken are what gets decrypted into the shared secret.
            sharedSecret = EncryptionUtil.decryptSharedSecret(rsa, this.verifyToken);
        }
        catch (GeneralSecurityException ex) {
            this.sendDisconnect(strings[constants[2]]);
            return;
        }
        try {
            // Short-circuit order matters: the secret is only handed to the injector after the
            // token matches, and each helper sends its own disconnect before returning false.
            if (!this.checkTokenMatches(loginPayload, rsa, priv) || !this.injectSecretKey(sharedSecret)) {
                return;
            }
        }
        catch (Exception e) {
            this.sendDisconnect(strings[constants[3]]);
            return;
        }
        // The hash combines a fixed server id string, the shared secret and the public key; the
        // session service checks it against what the client reported.
        String serverID = EncryptionUtil.getServerIdHash(strings[constants[4]], sharedSecret, this.keyPair.getPublic());
        InetSocketAddress loginAddress = this.player.getAddress();
        try {
            Optional authenticationInfo = nLogin.getManager().getSessionService().hasJoined(username, serverID, loginAddress.getAddress());
            boolean forceOnlineMode = loginPayload.getSettings().isForceOnlineMode();
            if (authenticationInfo.isPresent()) {
                // When the session check succeeds but cracked accounts are allowed and online mode
                // is not forced, neither branch runs and the player gets no further packet from
                // here.
                if (!loginPayload.getSettings().isAllowCracked() || forceOnlineMode) {
                    addressByName.put(username.toLowerCase(), this.packetEvent.getPlayer().getAddress().getHostString());
                    this.sendLoginStart(username);
                }
            } else if (forceOnlineMode) {
                this.sendDisconnect(strings[constants[5]]);
            }
        }
        catch (IOException e2) {
            this.sendDisconnect(strings[constants[6]]);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    static {
        // Order is required: the two string loaders index through constants, and decryptStrings
        // reads the parts loadEncodedParts stores.
        LoginSessionHandler.initConstants();
        LoginSessionHandler.loadEncodedParts();
        LoginSessionHandler.decryptStrings();
        addressByName = new HashMap<>();
    }

    private static void initConstants() {
        constants = new int[17];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 7;
        constants[8] = 8;
        constants[9] = 9;
        constants[10] = 10;
        constants[11] = 11;
        constants[12] = 12;
        constants[13] = 13;
        constants[14] = 14;
        constants[15] = 15;
        constants[16] = 16;
    }
}
