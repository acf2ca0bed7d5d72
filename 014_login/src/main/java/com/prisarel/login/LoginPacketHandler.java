/*
 * Handles a connecting player's encryption response. It checks the verify token, decrypts the
 * shared secret with the server key pair and switches the network manager to encrypted mode. It
 * then asks SessionService whether the player joined and, on success, creates or links an account,
 * queues a PendingLogin and completes the login. The static initializer decides once, when the
 * class loads, which network-manager method and optional cipher factory enableEncryption calls
 * through reflection. Most literal messages and reflective names come from decodeSite methods,
 * which link a call site once through Linkage cells and then call it with an index into
 * encryptedStrings and a key; initEncodedStrings must fill those tables before the first such
 * call.
 */
package com.prisarel.login;

import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.FuzzyReflection;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.mojang.datafixers.util.Either;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// Handles the client's encryption response: checks the verify token, enables encryption and looks up the session.
public class LoginPacketHandler extends PacketTask {

    // Keys handed to the string call sites.
    private static final long PRIMARY_KEY = Long.reverse(-5012248357763493974L);
    /**
     * Every use XORs this with KEY_MASK first, so the value reaching a call site differs from this
     * constant only in bit 0.
     */
    private static final long SECONDARY_KEY = Long.reverse(4211123679091281834L);
    /**
     * Long.MIN_VALUE has only bit 63 set, so reversing its bits yields 1L; XOR with it toggles
     * only the lowest bit of a key.
     */
    private static final long KEY_MASK = Long.reverse(Long.MIN_VALUE);

    /**
     * Holds the string for index 33 under PRIMARY_KEY, fetched during class initialization right
     * after the string tables are filled.
     */
    private static final String first_encrypt;

    // Network manager method that installs the encryption handlers.
    private static Method addOutHandler;
    // Cipher factory, only found when the network manager takes ciphers instead of a key.
    private static Method handlerFactoryMethod;

    /**
     * Per-index plaintext cache that a fills lazily; a null slot means that index has not been
     * decrypted yet. Its length of 39 matches encryptedStrings and covers indices 0 to 38, the
     * range the decodeSite calls pass.
     */
    private static String[] decryptedCache;
    /**
     * Base64 text per index, written by initEncodedStrings and read by a when an index is
     * decrypted for the first time.
     */
    private static String[] encryptedStrings;
    /**
     * Set at the start of initEncodedStrings and XORed there with a fixed constant to form the DES
     * key bits for that method's cipher.
     */
    private static long stringSeed;

    /**
     * Login state captured earlier in the handshake for this connection; handle and validateToken
     * read the account, names, verify token, profile key and login data from it.
     */
    private final LoginPacket session2;
    /**
     * Server key pair: the private key decrypts the client's token and shared secret, and the
     * public key is fed into the server hash.
     */
    private final KeyPair keyPair;

    static {
        // Both arrays must exist before initEncodedStrings writes into them; they share one index
        // space.
        decryptedCache = new String[39];
        encryptedStrings = new String[39];
        // Runs before the first decode below, because a reads encryptedStrings by index.
        initEncodedStrings();
        first_encrypt = decodeSite0(33, PRIMARY_KEY);
        // Resolved once; both lookup attempts below reflect over this class.
        Class networkManagerClass = MinecraftReflection.getNetworkManagerClass();
        try {
            FuzzyReflection reflection = FuzzyReflection.fromClass(networkManagerClass);
            String methodName = decodeSite1(34, SECONDARY_KEY ^ KEY_MASK);
            Class[] parameters = new Class[1];
            parameters[0] = SecretKey.class;
            // First attempt: a network-manager method taking a single SecretKey. When it is found,
            // handlerFactoryMethod stays null, and that null is what makes enableEncryption pass
            // the key directly.
            addOutHandler = reflection.getMethodByParameters(methodName, parameters);
        } catch (IllegalArgumentException e) {
            // the method takes a decrypt and an encrypt cipher instead
            FuzzyReflection reflection = FuzzyReflection.fromClass(networkManagerClass);
            // Fallback shape: the setup method takes two Cipher arguments, so a static factory
            // that builds a Cipher from a mode int and a Key must also be found.
            String methodName = decodeSite2(35, PRIMARY_KEY);
            Class[] parameters = new Class[2];
            parameters[0] = Cipher.class;
            parameters[1] = Cipher.class;
            addOutHandler = reflection.getMethodByParameters(methodName, parameters);
            String simpleName = decodeSite3(36, PRIMARY_KEY);
            // The full class name is a decoded prefix followed by the decoded simple name; the
            // simple name on its own is also passed to getMinecraftClass as an alias.
            String className = decodeSite4(37, SECONDARY_KEY ^ KEY_MASK) + simpleName;
            String[] aliases = new String[1];
            aliases[0] = simpleName;
            FuzzyReflection cryptReflection = FuzzyReflection.fromClass(MinecraftReflection.getMinecraftClass(className, aliases));
            String factoryName = decodeSite5(38, SECONDARY_KEY ^ KEY_MASK);
            Class[] factoryParameters = new Class[2];
            factoryParameters[0] = int.class;
            factoryParameters[1] = Key.class;
            // An exception thrown inside this catch block is not caught, so it fails class
            // initialization and the handler cannot be loaded.
            handlerFactoryMethod = cryptReflection.getMethodByParameters(factoryName, factoryParameters);
        }
    }

    /**
     * Passes the string for index 0, plus the listener, event and channel, to PacketTask, then
     * keeps the key pair and session for handle.
     */
    public LoginPacketHandler(LoginListener listener, PacketEvent event, Channel channel, KeyPair keyPair,
            LoginPacket session) {
        super(decodeSite6(0, PRIMARY_KEY), listener, event, channel);
        this.keyPair = keyPair;
        this.session2 = session;
    }

    /**
     * Runs in a fixed order and returns early at each failure: token check, shared-secret
     * decryption, encryption switch, then the session lookup. The secret must be decrypted before
     * the server hash, because the hash is computed from it.
     */
    @Override
    protected void handle() {
        // validateToken has already disconnected the player whenever it returns false, so nothing
        // more is sent here.
        if (!validateToken(session2)) {
            return;
        }
        // Byte array 0 of the packet holds the RSA-encrypted shared secret; cloning gives
        // decryption its own copy of the array.
        byte[] encryptedSecret = event.getPacket().getByteArrays().read(0).clone();
        byte[] sharedSecret;
        SecretKeySpec secretKey;
        try {
            // Only GeneralSecurityException is caught here, from either decryption or key
            // construction; any other exception leaves handle.
            sharedSecret = EncryptionUtil.decrypt(keyPair, encryptedSecret);
            secretKey = new SecretKeySpec(sharedSecret, decodeSite7(1, SECONDARY_KEY ^ KEY_MASK));
        } catch (GeneralSecurityException e) {
            ConnectionUtil.disconnect(player, decodeSite8(2, SECONDARY_KEY ^ KEY_MASK));
            return;
        }
        // enableEncryption disconnects the player itself before returning false.
        if (!enableEncryption(secretKey)) {
            return;
        }
        // Read once per login; it decides both how the 200 branch links the account and which
        // message the 204 branch sends.
        boolean premiumUuid = Settings.PREMIUM_UUID.asBoolean();
        AccountManager accountManager = plugin.getAccountManager();
        Account account = session2.getAccount();
        String playerName = session2.getName();
        // Combines a decoded server id, the decrypted shared secret and the server public key into
        // the hash sent to the session lookup.
        String serverHash = EncryptionUtil.serverHash(decodeSite9(3, PRIMARY_KEY), sharedSecret, keyPair.getPublic());
        HttpResponse response = SessionService.hasJoined(plugin, playerName, serverHash, null);
        // Statuses 0, 200 and 204 each have their own handling; any other code goes to the default
        // branch.
        switch (response.getStatusCode()) {
            // Status 0 disconnects with the error variant and logs a warning built from three
            // decoded pieces around the player name and the code.
            case 0:
                ConnectionUtil.disconnectWithError(player, decodeSite10(6, SECONDARY_KEY ^ KEY_MASK));
                Log.warn(decodeSite11(7, PRIMARY_KEY) + playerName + decodeSite12(8, SECONDARY_KEY ^ KEY_MASK)
                        + response.getStatusCode() + decodeSite13(9, PRIMARY_KEY));
                break;
            case 200:
                {
                    // The profile name and the UUID are each checked for null before use; a
                    // missing one disconnects with a message ending in the player name or the
                    // profile name.
                    Profile profile = SessionService.parseProfile(response.getBody());
                    String name = profile.getName();
                    if (name == null) {
                        ConnectionUtil.disconnect(player, decodeSite14(4, SECONDARY_KEY ^ KEY_MASK) + playerName);
                        return;
                    }
                    String profileName = name;
                    UUID uuid = profile.getUniqueId();
                    if (uuid == null) {
                        ConnectionUtil.disconnect(player, decodeSite15(5, SECONDARY_KEY ^ KEY_MASK) + profileName);
                        return;
                    }
                    // A player with no stored account gets one created from the profile name and
                    // UUID; a null result aborts with LOGIN_FAILED.
                    if (account == null) {
                        Account created = accountManager.createAccount(profileName, uuid, null, false);
                        if (created == null) {
                            ConnectionUtil.disconnect(player,
                                    Messages.format(MessageKey.LOGIN_FAILED, new Object[0]));
                            return;
                        }
                        account = created;
                    }
                    // Defaults to the exact profile name and is replaced by the normalized form
                    // only in premium-UUID mode. This name keys the online-player lookup, the
                    // second pending-login entry and completeLogin.
                    String loginName = profileName;
                    InetAddress address = socketAddress.getAddress();
                    String hostAddress = address.getHostAddress();
                    if (premiumUuid) {
                        loginName = NameUtil.normalize(profileName, true);
                        // In premium-UUID mode the account is linked to the profile UUID and the
                        // current host address; false means linking failed.
                        if (!accountManager.linkPremium(account, uuid, profileName, hostAddress)) {
                            ConnectionUtil.disconnect(player,
                                    Messages.format(MessageKey.LOGIN_FAILED, new Object[0]));
                            return;
                        }
                    } else {
                        // Otherwise verifyPremium decides. It receives a callback that disconnects
                        // with a given message, and a null result ends handle here without sending
                        // anything, so any message reaches the player through that callback.
                        Account verified = accountManager.verifyPremium(account, hostAddress, profile,
                                message -> ConnectionUtil.disconnect(player, message));
                        if (verified == null) {
                            return;
                        }
                        account = verified;
                    }
                    LoginPlayer onlinePlayer = plugin.getPlayerManager().getPlayer(loginName);
                    // An existing session under the same login name that is still online is kicked
                    // before the new login goes on, freeing the name for this connection.
                    if (onlinePlayer != null && onlinePlayer.isOnline()) {
                        onlinePlayer.kick(Messages.format(MessageKey.ALREADY_CONNECTED, new Object[0]));
                    }
                    ProfileProperty[] properties = profile.getProperties();
                    // Only the first profile property is kept: with two properties properties[0]
                    // is used, and an empty array yields null.
                    ProfileProperty property = properties.length > 0 ? properties[0] : null;
                    // The callback is built for this player, the chosen login name and the account
                    // id.
                    Runnable callback = ConnectionUtil.createLoginCallback(player, loginName, account.getId());
                    PendingLogin pendingLogin = new PendingLogin(account, profileName, account.getId(), false,
                            callback, channel, false, property);
                    // Stored under two keys, each a name directly followed by the host address:
                    // the name the client first sent, and the resolved login name. When the two
                    // names are equal, the second put overwrites the first with the same object.
                    LoginCache.pendingLogins.put(session2.getOriginalName() + address.getHostAddress(), pendingLogin);
                    LoginCache.pendingLogins.put(loginName + address.getHostAddress(), pendingLogin);
                    // Runs last, after both pending entries exist, and passes the login data kept
                    // from the earlier handshake.
                    ConnectionUtil.completeLogin(player, loginName, session2.getLoginData());
                    break;
                }
            case 204:
                {
                    // NOT_PREMIUM is chosen only when premium-UUID mode is off and there is either
                    // no account or a non-premium one. For example, mode off with a premium
                    // account, or mode on with any account, gives INVALID_SESSION.
                    String message = !premiumUuid && (account == null || !account.isPremium())
                            ? Messages.format(MessageKey.NOT_PREMIUM, new Object[0])
                            : Messages.format(MessageKey.INVALID_SESSION, new Object[0]);
                    ConnectionUtil.disconnect(player, message);
                    break;
                }
            // Any other status disconnects with the error variant and logs a warning containing
            // the code between two decoded pieces.
            default:
                ConnectionUtil.disconnectWithError(player, decodeSite16(10, SECONDARY_KEY ^ KEY_MASK));
                Log.warn(decodeSite17(11, PRIMARY_KEY) + response.getStatusCode()
                        + decodeSite18(12, SECONDARY_KEY ^ KEY_MASK));
                break;
        }
    }

    // Links each string call site to the static decoder method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class whose name is built from one byte and whose type
            // is parsed from a descriptor string, adapts it to the requested type with asType and
            // wraps it in a MutableCallSite. Any failure becomes a RuntimeException whose message
            // carries the site name and the requested type.
            return new MutableCallSite(lookup.findStatic(LoginPacketHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 0, 66),
                            LoginPacketHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 0, 65) + name
                    + StringDecoder7.B("", (byte) 0, 66) + type.toString(), e);
        }
    }

    /**
     * Loads encryptedStrings for later use by a. The key is derived as in a: eight bytes taken
     * from keyBits, most significant first, used as a DES key with an eight-byte IV of zeros.
     */
    private static void initEncodedStrings() {
        try {
            stringSeed = 6193327641837637212L;
            // XOR with the fixed constant gives the 64 key bits; a uses the same constant.
            long keyBits = stringSeed ^ 0x5022ff644974bbdcL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            // Byte 0 is the top eight bits. For i from 1 to 7, shifting left by i*8 drops the
            // higher bytes, and >>> 56 keeps the next one. With keyBits 0x0102030405060708 this
            // yields the bytes 01 02 03 04 05 06 07 08.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Only the first table is loaded; the other cases are never reached.
            int tableCount = 1;
            // The first table assigns all 39 slots, indices 0 to 38.
            for (int table = 0; table < tableCount; table++) {
                switch (table) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[29] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[30] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[33] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[34] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[35] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[36] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[37] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[38] = StringDecoder7.D("", (byte) 21, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[31] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[34] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[35] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[36] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[37] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[38] = StringDecoder7.B("", (byte) 21, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 21, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 21, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked exception leave without a throws clause; coming out of the
            // static initializer it then surfaces as a class initialization failure.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns true only when the client proves it holds the expected verify token, and disconnects
     * before every false return. Inside the salt-signature version range the packet carries an
     * Either; outside it, a plain encrypted byte array at index 1.
     */
    private boolean validateToken(LoginPacket loginPacket) {
        try {
            byte[] token;
            if (ServerVersion.current().isAtLeast(ServerVersion.SALT_SIGNATURE_START)
                    && ServerVersion.current().isAtMost(ServerVersion.SALT_SIGNATURE_END)) {
                // The left side holds an encrypted token and the right side a salt signature;
                // which side is required depends on whether the session has a profile key.
                Either either = event.getPacket().getSpecificModifier(Either.class).read(0);
                ProfilePublicKey profileKey = loginPacket.getProfileKey();
                // With a profile key the client must sign. The signature covers the verify token
                // and then the salt, and a valid one returns true without any RSA decryption.
                if (profileKey != null) {
                    Optional optional = either.right();
                    // A missing signature despite a profile key disconnects the player and
                    // debug-logs the name and address.
                    if (!optional.isPresent()) {
                        ConnectionUtil.disconnect(player, decodeSite19(13, PRIMARY_KEY));
                        Log.debug(decodeSite20(14, SECONDARY_KEY ^ KEY_MASK)
                                + loginPacket.getName() + decodeSite21(15, SECONDARY_KEY ^ KEY_MASK) + player.getAddress()
                                + decodeSite22(16, PRIMARY_KEY));
                        return false;
                    }
                    SaltSignature saltSignature = SaltSignature.from(optional.get());
                    byte[] signature = saltSignature.getSignature();
                    byte[][] signedData = new byte[2][];
                    signedData[0] = loginPacket.getVerifyToken();
                    signedData[1] = saltSignature.getSalt();
                    if (!profileKey.verify(signature, signedData)) {
                        ConnectionUtil.disconnect(player, decodeSite23(17, PRIMARY_KEY));
                        return false;
                    }
                    return true;
                }
                // Without a profile key the left side must be present; its bytes then go through
                // the same RSA comparison used outside the version range.
                Optional optional = either.left();
                if (!optional.isPresent()) {
                    ConnectionUtil.disconnect(player, decodeSite24(18, PRIMARY_KEY));
                    Log.debug(decodeSite25(19, PRIMARY_KEY)
                            + loginPacket.getName() + decodeSite26(20, SECONDARY_KEY ^ KEY_MASK) + player.getAddress()
                            + decodeSite27(21, SECONDARY_KEY ^ KEY_MASK));
                    return false;
                }
                token = (byte[]) optional.get();
            } else {
                // Outside the range the encrypted token is byte array 1; array 0 is the shared
                // secret that handle reads.
                token = event.getPacket().getByteArrays().read(1);
            }
            byte[] expected = loginPacket.getVerifyToken();
            // The token is decrypted with the private key and compared byte by byte. On a mismatch
            // the debug log shows both the expected token and the received encrypted bytes.
            if (!Arrays.equals(expected, EncryptionUtil.decrypt(keyPair, token))) {
                ConnectionUtil.disconnect(player, decodeSite28(22, PRIMARY_KEY));
                Log.debug(decodeSite29(23, PRIMARY_KEY)
                        + loginPacket.getName() + decodeSite30(24, SECONDARY_KEY ^ KEY_MASK) + player.getAddress()
                        + decodeSite31(25, SECONDARY_KEY ^ KEY_MASK) + Arrays.toString(expected)
                        + decodeSite32(26, PRIMARY_KEY) + Arrays.toString(token));
                return false;
            }
            return true;
        } catch (Exception e) {
            ConnectionUtil.disconnect(player, decodeSite33(27, PRIMARY_KEY));
            // Cryptographic failures only disconnect; any other exception also logs a warning.
            if (!(e instanceof GeneralSecurityException)) {
                Log.warn(decodeSite34(28, PRIMARY_KEY));
            }
            return false;
        }
    }

    /**
     * Returns the plaintext of encryptedStrings[index], decrypting on first use and caching it in
     * decryptedCache, so later calls with the same index skip the cipher. The key only affects the
     * first decryption of an index; once cached, the stored string is returned whatever key is
     * passed. Its shape, (int, long) returning String, matches siteType.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Computes key ^ 1 ^ constant, so a toggle of bit 0 made with KEY_MASK is undone here:
        // SECONDARY_KEY ^ KEY_MASK becomes SECONDARY_KEY ^ constant, while PRIMARY_KEY keeps bit 0
        // flipped.
        long keyBits = key ^ 1L ^ 0x5022ff644974bbdcL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception;
                // failures in init and doFinal leave as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.C("", (byte) 71, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            // Same big-endian byte split as in initEncodedStrings: byte i is bits 63-8i down to
            // 56-8i of keyBits.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8; the slot is written only
            // after doFinal succeeds, so a failure leaves it null for a later retry.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Turns on encryption for this player's connection through the setup method chosen in the
     * static initializer. It disconnects and returns false when the expected pipeline handler is
     * absent or when any reflective call fails, and logs that failure with its stack trace.
     */
    private boolean enableEncryption(SecretKey key) {
        try {
            Object networkManager = ConnectionUtil.getNetworkManager(player);
            // The channel pipeline must already contain a handler under the decoded name; without
            // it, encryption is not attempted.
            if (ConnectionUtil.getChannel(networkManager).pipeline().get(decodeSite35(29, PRIMARY_KEY)) == null) {
                ConnectionUtil.disconnect(player, decodeSite36(30, PRIMARY_KEY));
                return false;
            }
            // A null factory means the single-SecretKey method was found, so the key is passed as
            // is.
            if (handlerFactoryMethod == null) {
                Method setup = addOutHandler;
                Object[] args = new Object[1];
                args[0] = key;
                setup.invoke(networkManager, args);
            } else {
                Method decryptFactory = handlerFactoryMethod;
                Object[] decryptArgs = new Object[2];
                decryptArgs[0] = Cipher.DECRYPT_MODE;
                decryptArgs[1] = key;
                // The factory is static, hence the null target. It is called twice with the same
                // key, first with DECRYPT_MODE and then with ENCRYPT_MODE, and the two ciphers go
                // to the setup method in that order.
                Object decryptCipher = decryptFactory.invoke(null, decryptArgs);
                Method encryptFactory = handlerFactoryMethod;
                Object[] encryptArgs = new Object[2];
                encryptArgs[0] = Cipher.ENCRYPT_MODE;
                encryptArgs[1] = key;
                Object encryptCipher = encryptFactory.invoke(null, encryptArgs);
                Method setup = addOutHandler;
                Object[] setupArgs = new Object[2];
                setupArgs[0] = decryptCipher;
                setupArgs[1] = encryptCipher;
                setup.invoke(networkManager, setupArgs);
            }
            return true;
        } catch (Exception e) {
            ConnectionUtil.disconnect(player, decodeSite37(31, SECONDARY_KEY ^ KEY_MASK));
            Log.error(decodeSite38(32, PRIMARY_KEY), e);
            return false;
        }
    }

    /**
     * The cast to T is erased, so the Throwable is thrown unchanged while the compiler sees no
     * checked exception. The RuntimeException return type lets callers write throw rethrow(...) so
     * the path counts as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns the string for an index and key through a call site cached in Linkage cell 0. The
     * first call links it through bootstrapHandle and Linkage.site; a LinkageError is stored in
     * the cell instead, so later calls rethrow that same error rather than linking again.
     */
    private static String decodeSite0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments are the lookup, a name and siteType(); Linkage.site checks the
                // resulting target against the third.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) returning String, which
            // Linkage.site has already checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Whatever the target throws, checked or not, is rethrown unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to the static bootstrap method, shared by every decodeSite. It is
     * looked up once, and a failed lookup is kept as a LinkageError so each caller fails the same
     * way.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginPacketHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError by
                // Linkage.failure before they are stored.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the shape of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String: the index and key each decodeSite receives, and the string it
     * returns.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern on cell 2; called with index 34 to name the single-SecretKey method in the
     * static initializer.
     */
    private static String decodeSite1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; called with index 35 to name the two-Cipher setup method.
     */
    private static String decodeSite2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; called with index 36 for the simple name of the class that holds the cipher factory.
     */
    private static String decodeSite3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; called with index 37 for the prefix placed before that simple name.
     */
    private static String decodeSite4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; called with index 38 to name the Cipher factory method.
     */
    private static String decodeSite5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; called with index 0 for the first argument the constructor passes to PacketTask.
     */
    private static String decodeSite6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; called with index 1 for the algorithm name given to SecretKeySpec.
     */
    private static String decodeSite7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; called with index 2 for the disconnect message used when the shared secret cannot be
     * decrypted.
     */
    private static String decodeSite8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; called with index 3 for the server id that goes into the server hash.
     */
    private static String decodeSite9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; called with index 6 for the error disconnect on status 0.
     */
    private static String decodeSite10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; called with index 7 for the text before the player name in the status-0 warning.
     */
    private static String decodeSite11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; called with index 8 for the text between the player name and the code in that
     * warning.
     */
    private static String decodeSite12(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; called with index 9 for the text after the code in that warning.
     */
    private static String decodeSite13(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; called with index 4 for the message prefix used when the profile has no name.
     */
    private static String decodeSite14(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; called with index 5 for the message prefix used when the profile has no UUID.
     */
    private static String decodeSite15(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17; called with index 10 for the error disconnect on an unrecognised status.
     */
    private static String decodeSite16(int p0, long p1) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18; called with index 11 for the text before the code in that warning.
     */
    private static String decodeSite17(int p0, long p1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19; called with index 12 for the text after the code in that warning.
     */
    private static String decodeSite18(int p0, long p1) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20; called with index 13 for the disconnect used when a profile key exists but no
     * signature was sent.
     */
    private static String decodeSite19(int p0, long p1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21; called with index 14 for the debug text before the player name in that case.
     */
    private static String decodeSite20(int p0, long p1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22; called with index 15 for the debug text between the name and the address.
     */
    private static String decodeSite21(int p0, long p1) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23; called with index 16 for the debug text after the address.
     */
    private static String decodeSite22(int p0, long p1) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24; called with index 17 for the disconnect used when signature verification fails.
     */
    private static String decodeSite23(int p0, long p1) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25; called with index 18 for the disconnect used when the Either has no left side.
     */
    private static String decodeSite24(int p0, long p1) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26; called with index 19 for the debug text before the player name in that case.
     */
    private static String decodeSite25(int p0, long p1) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27; called with index 20 for the debug text between the name and the address.
     */
    private static String decodeSite26(int p0, long p1) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28; called with index 21 for the debug text after the address.
     */
    private static String decodeSite27(int p0, long p1) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29; called with index 22 for the disconnect used when the decrypted token does not
     * match.
     */
    private static String decodeSite28(int p0, long p1) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30; called with index 23 for the debug text before the player name in the mismatch log.
     */
    private static String decodeSite29(int p0, long p1) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31; called with index 24 for the debug text between the name and the address.
     */
    private static String decodeSite30(int p0, long p1) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32; called with index 25 for the debug text before the expected token bytes.
     */
    private static String decodeSite31(int p0, long p1) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 33; called with index 26 for the debug text before the received bytes.
     */
    private static String decodeSite32(int p0, long p1) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 34; called with index 27 for the disconnect used when validateToken catches an
     * exception.
     */
    private static String decodeSite33(int p0, long p1) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 35; called with index 28 for the warning logged for exceptions that are not
     * GeneralSecurityException.
     */
    private static String decodeSite34(int p0, long p1) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 36; called with index 29 for the pipeline handler name that enableEncryption requires.
     */
    private static String decodeSite35(int p0, long p1) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 37; called with index 30 for the disconnect used when that handler is absent.
     */
    private static String decodeSite36(int p0, long p1) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 38; called with index 31 for the disconnect used when the encryption setup throws.
     */
    private static String decodeSite37(int p0, long p1) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 39, the last slot; called with index 32 for the message logged with that setup
     * exception.
     */
    private static String decodeSite38(int p0, long p1) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links and caches the string call sites.
    private static final class Linkage {
        /**
         * Forty slots: cell 0 and cells 2 to 39 hold the call sites of decodeSite0 to
         * decodeSite38, and cell 1 holds the bootstrap handle. A slot, once set, is never
         * replaced.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(40);
        /**
         * The callers pass a value or an error, not both. get throws the error when one is set and
         * otherwise returns this value.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs the entry only if the cell is still empty, and the cell is
            // then read back. When two threads link the same cell at once, both use the first
            // entry installed and the other result is dropped.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown on every access, so a failed link is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the arguments the callers pass as lookup, name and type. The
         * result must be a CallSite whose target type equals arguments[2], so a later invokeExact
         * with that type matches. Errors pass through unchanged; anything else, including the
         * exceptions from these two checks, becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and Lookup first, then passes its
         * result through an identity handle for the class in arguments[2], which casts it to that
         * type. Errors propagate unchanged; other throwables become BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned
         * directly. Otherwise the default IncompatibleClassChangeError is replaced by
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError for the matching exception
         * type.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause becomes the original cause, or the exception itself when it has none; for
            // example, a NoSuchMethodException with no cause turns into a NoSuchMethodError caused
            // by that exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow; the decodeSite methods use it so that
         * whatever the call-site target throws leaves unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
