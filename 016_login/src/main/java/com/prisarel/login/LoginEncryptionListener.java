/*
 * Handles the client's encryption response during login, driven by process().
 * verifyEncryptionResponse checks the returned nonce; between 1.19 and 1.19.3, when a profile-key
 * verifier is present, it checks a salted signature instead. process then turns the packet's
 * secret into a SecretKeySpec with the key pair, and enableEncryption installs it on the
 * connection through a reflected network-manager method. Next, SessionLookup is queried with a
 * digest of the secret and the public key. By HTTP status the code either registers or updates the
 * account, stores a LoginSessionHandler2 in LoginSessions.pending and completes the login, or
 * disconnects the player. All texts and names come from a 39-entry table of Base64 ciphertexts,
 * filled by the static initializer and decrypted on first use through per-string call sites cached
 * in CallSiteCache.
 */
package com.prisarel.login;

import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.FuzzyReflection;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.mojang.datafixers.util.Either;
import com.prisarel.login.lib.ncore.bukkit.enums.BukkitVersion;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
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

public class LoginEncryptionListener extends AsyncPacketHandler {
    // Indices and keys passed to the string call sites
    private static int string0Index;
    /**
     * Every ...IndexMask in this block ends up as -1, either as Integer.reverse(-1) or as a
     * rotation of -1. So the index & mask done at each call site returns the index unchanged.
     */
    private static int string0IndexMask;
    private static long string0Key;
    private static int string1Index;
    private static int string1IndexMask;
    private static long string1Key;
    private static int string2Index;
    private static int string2IndexMask;
    private static long string2Key;
    private static int string3Index;
    private static long string3Key;
    /**
     * Each ...KeyMask is Long.reverse(-2305843009213693952L) = 7, because that value has only bits
     * 63, 62 and 61 set. Each key field paired with a mask is Long.reverse(3255890960672970150L),
     * and xoring it with 7 gives exactly Long.reverse(-3661638066968111706L), the unmasked key. So
     * every string call hands the same long to the decrypting method.
     */
    private static long string3KeyMask;
    private static int string4Index;
    private static long string4Key;
    private static int string5Index;
    private static int string5IndexMask;
    private static long string5Key;
    private static int string6Index;
    private static long string6Key;
    private static long string6KeyMask;
    private static int string7Index;
    private static long string7Key;
    private static long string7KeyMask;
    private static int string8Index;
    private static long string8Key;
    private static long string8KeyMask;
    private static int string9Index;
    private static long string9Key;
    private static long string9KeyMask;
    private static int string10Index;
    private static long string10Key;
    private static long string10KeyMask;
    private static int string11Index;
    private static long string11Key;
    private static long string11KeyMask;
    private static int string12Index;
    private static long string12Key;
    private static long string12KeyMask;
    private static int string13Index;
    private static long string13Key;
    private static int string14Index;
    private static long string14Key;
    private static int string15Index;
    private static int string15IndexMask;
    private static long string15Key;
    private static int string16Index;
    private static int string16IndexMask;
    private static long string16Key;
    private static int string17Index;
    private static long string17Key;
    private static int string18Index;
    private static long string18Key;
    private static long string18KeyMask;
    private static int string19Index;
    private static long string19Key;
    private static long string19KeyMask;
    private static int string20Index;
    private static long string20Key;
    private static long string20KeyMask;
    private static int string21Index;
    private static int string21IndexMask;
    private static long string21Key;
    private static int string22Index;
    private static long string22Key;
    private static long string22KeyMask;
    private static int string23Index;
    private static long string23Key;
    private static long string23KeyMask;
    private static int string24Index;
    private static long string24Key;
    private static long string24KeyMask;
    private static int string25Index;
    private static long string25Key;
    private static int string26Index;
    private static long string26Key;
    private static long string26KeyMask;
    private static int string27Index;
    private static long string27Key;
    private static long string27KeyMask;
    private static int string28Index;
    private static long string28Key;
    private static long string28KeyMask;
    private static int string29Index;
    private static long string29Key;
    private static int string30Index;
    private static long string30Key;
    private static long string30KeyMask;
    private static int string31Index;
    private static long string31Key;
    private static int string32Index;
    private static int string32IndexMask;
    private static long string32Key;
    private static int string33Index;
    private static int string33IndexMask;
    private static long string33Key;
    private static int string34Index;
    private static long string34Key;
    private static long string34KeyMask;
    private static int string35Index;
    private static int string35IndexMask;
    private static long string35Key;
    private static int string36Index;
    private static long string36Key;
    private static long string36KeyMask;
    private static int string37Index;
    private static long string37Key;
    /**
     * Both are set by their initializers during class initialization, ahead of the static block.
     * Rotating 0 by any amount gives 0 and Integer.reverse(-1) is -1, so the constructor's string
     * call gets index 0.
     */
    private static int string38Index = (0 >>> 188 | 0 << -188) & ~0;
    private static int string38IndexMask = Integer.reverse(-1);
    private static long string38Key;

    /**
     * These are 0 and 1 after the static block. Field 0 of the packet's byte arrays is read in
     * process to build the secret key; field 1 is read in verifyEncryptionResponse on versions
     * that do not use the Either field.
     */
    private static int sharedSecretFieldIndex;
    private static int eitherFieldIndex;
    private static int nonceFieldIndex;
    /**
     * signedPartsCount is 2 (8 rotated right by 194 mod 32 = 2 bits), with the stored payload at
     * nonceIndex 0 and the salt at saltIndex 1 in the array given to verifyData.
     */
    private static int signedPartsCount;
    private static int nonceIndex;
    private static int saltIndex;
    /**
     * Each result int becomes a boolean through != 0. Only validSignatureResult, nonceMatchResult
     * and encryptionEnabledResult are 1; every other result field is 0, so those paths return
     * false.
     */
    private static int missingSaltSignatureResult;
    private static int invalidSignatureResult;
    private static int validSignatureResult;
    private static int missingNonceResult;
    private static int nonceMismatchResult;
    private static int nonceMatchResult;
    private static int verifyErrorResult;
    private static int missingHandlerResult;
    /**
     * Argument layouts for the reflected calls. The decrypt and encrypt arrays each hold 2 slots:
     * mode at 0 and key at 1. decryptMode is 2 and encryptMode is 1, the values of
     * Cipher.DECRYPT_MODE and Cipher.ENCRYPT_MODE. The pair array puts the decrypt cipher at 0 and
     * the encrypt cipher at 1.
     */
    private static int decryptCipherArgCount;
    private static int decryptCipherModeArgIndex;
    private static int decryptMode;
    private static int decryptCipherKeyArgIndex;
    private static int encryptCipherArgCount;
    private static int encryptCipherModeArgIndex;
    private static int encryptMode;
    private static int encryptCipherKeyArgIndex;
    private static int cipherPairArgCount;
    private static int decryptCipherArgIndex;
    private static int encryptCipherArgIndex;
    private static int encryptionEnabledResult;
    private static int encryptionErrorResult;
    /**
     * registerFlag, nameChangedFlag and extraSessionFlag are 0, so they pass false;
     * resolveNameFlag is 1, so it passes true. The ...ArgCount values are all 0, giving translate
     * an empty Object[]. primaryGroupIndex is 0.
     */
    private static int registerFlag;
    private static int registerFailedArgCount;
    private static int resolveNameFlag;
    private static int updateFailedArgCount;
    private static int replacedArgCount;
    private static int primaryGroupIndex;
    private static int nameChangedFlag;
    private static int extraSessionFlag;
    private static int lookupFailedArgCount;
    private static int noPremiumArgCount;
    /**
     * Both end up as 39, the number of table entries: one cache slot and one ciphertext slot per
     * string call site.
     */
    private static int decodedStringCount;
    private static int encodedStringCount;
    /**
     * Reflection signatures used by the static block: one SecretKey parameter at index 0; two
     * Cipher parameters at 0 and 1; an alias array of size 1; and an (int, Key) pair with the int
     * at 0 and the Key at 1.
     */
    private static int secretKeyParamCount;
    private static int secretKeyParamIndex;
    private static int cipherParamCount;
    private static int firstCipherParamIndex;
    private static int secondCipherParamIndex;
    private static int aliasCount;
    private static int aliasIndex;
    private static int cipherFactoryParamCount;
    private static int modeParamIndex;
    private static int keyParamIndex;

    /**
     * Combined in the static block with 0xA2C39482DD579B3CL to form the long whose eight bytes
     * become the DES key built there.
     */
    private static long stringKey;
    /**
     * Plain-text cache indexed like encodedStrings3. A slot stays null until the decrypting method
     * fills it on first request, and it is reused after that.
     */
    private static String[] decodedStrings2;
    /**
     * Base64 ciphertexts, one per entry, written by the static block. They must be in place before
     * any decryptStringN call reads its slot.
     */
    private static String[] encodedStrings3;
    /**
     * Set during class initialization from the first string call site, right after the table is
     * filled.
     */
    private static final String baseName;
    /**
     * Network-manager method that installs encryption. It takes a single SecretKey when that form
     * exists, and two Cipher arguments otherwise.
     */
    private static Method setSecretMethod;
    /**
     * Static (int, Key) cipher factory on a Minecraft class. It is set only when the two-Cipher
     * form was found, and enableEncryption branches on whether it is null.
     */
    private static Method encryptFunction;

    // Bootstrap of the string call sites; looked up by name through bootstrapHandle
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType mt) {
        try {
            // Looks up a static method of this class by a name and a descriptor built from byte
            // data, then adapts it with asType to mt. site() later requires that type to equal
            // (int, long)String exactly. The MutableCallSite wraps the adapted handle.
            return new MutableCallSite(lookup.findStatic(LoginEncryptionListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 113, 68), LoginEncryptionListener.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException carrying the call name
            // and type. site() then wraps it in a BootstrapMethodError, which the callers cache as
            // a LinkageError.
            throw new RuntimeException(StringDecoder7.F("", (byte) 113, 70) + name + StringDecoder7.F("", (byte) 113, 70) + mt.toString(), e);
        }
    }

    // Decrypts and caches one entry of the string table; looked up by name from c
    private static String a(int inx, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The working key is the argument xored with 7 and a fixed constant. Because every caller
        // passes the same long, all entries are decrypted with one key.
        long key = mask ^ 7L ^ 0xa2c39482dd579b3cL;
        // Decrypts only when the slot is empty; later requests for the same index return the
        // cached string.
        if (decodedStrings2[inx] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // If either provider lookup throws, one RuntimeException is raised without the
                // original cause attached.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 7, 65));
            }
            // The eight DES key bytes are the key's bytes, most significant first. For key
            // 0x0102030405060708, byte 0 is key >>> 56 = 0x01 and byte i is (key << 8i) >>> 56,
            // giving {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyArray[i] = (byte) (key << 8 * i >>> 56);
            }
            SecretKey secretKey = skf.generateSecret(new DESKeySpec(keyArray));
            // Mode 2 is Cipher.DECRYPT_MODE. With an IV of eight zero bytes, the same key and
            // ciphertext always yield the same text.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8 before caching. If doFinal
            // throws, the slot stays null and the next call for that index tries again.
            decodedStrings2[inx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings3[inx])), StandardCharsets.UTF_8);
        }
        return decodedStrings2[inx];
    }

    /**
     * Server key pair. Its private key is applied to the packet's secret and nonce bytes, and its
     * public key goes into the digest sent to SessionLookup.
     */
    private final KeyPair keyPair;
    /**
     * Earlier login state for this connection. It supplies the stored payload the nonce is
     * compared with, the label and name, any stored profile, the optional verifier, and the packet
     * passed to completeLogin.
     */
    private final EncryptedPacketMessage session2;

    /**
     * The first argument to the AsyncPacketHandler constructor is a table string fetched with
     * index 0 through the last call site; the session, packet event and channel are passed on
     * unchanged.
     */
    public LoginEncryptionListener(LoginContext session, PacketEvent packetEvent, Channel channel, KeyPair keyPair, EncryptedPacketMessage session2) {
        super(decryptString38(string38Index & string38IndexMask, string38Key), session, packetEvent, channel);
        this.keyPair = keyPair;
        this.session2 = session2;
    }

    /**
     * Steps run in a fixed order: verify the response, derive the key, enable encryption, then
     * query SessionLookup. Each failing step disconnects the player and returns, so a later step
     * runs only after every earlier one succeeded.
     */
    @Override
    protected void process() {
        if (!this.verifyEncryptionResponse(this.session2)) {
            return;
        }
        // Clones field 0 so the key code receives a copy rather than the packet's own array.
        byte[] nonce0 = packetEvent.getPacket().getByteArrays().read(sharedSecretFieldIndex).clone();
        byte[] decryptedNonce;
        SecretKeySpec decryptionKey;
        try {
            // The private-key result serves as the raw key material for the SecretKeySpec and also
            // as an input to the digest below, so the same bytes feed both.
            decryptedNonce = KeyUtils.encryptWithPrivateKey(this.keyPair, nonce0);
            // The algorithm name is table entry 1 (string26Index =
            // Integer.reverse(Integer.MIN_VALUE) = 1).
            decryptionKey = new SecretKeySpec(decryptedNonce, decryptString26(string26Index, string26Key ^ string26KeyMask));
        } catch (GeneralSecurityException e) {
            // A GeneralSecurityException from either step ends the login before any cipher is
            // installed on the connection.
            LoginPacketHelper.disconnect(player, decryptString27(string27Index, string27Key ^ string27KeyMask));
            return;
        }
        // enableEncryption has already disconnected the player when it returns false, so this only
        // stops further work.
        if (!this.enableEncryption(decryptionKey)) {
            return;
        }
        // Read once so the 200 branch and the 204 branch both see the same setting.
        boolean nameChangeSupport = PluginSettings.DisabledFlag.isNameChangeSupport();
        AccountSession accountSession = this.session.getAccountSession();
        AccountProfile sourceResult = this.session2.getSource();
        String lowerCasedName = this.session2.getLabel();
        // The digest is computed over a fixed table string, the secret bytes and the public key,
        // and SessionLookup receives it together with the label.
        String serverHash = KeyUtils.computeDigest(decryptString28(string28Index, string28Key ^ string28KeyMask), decryptedNonce, this.keyPair.getPublic());
        DecodedResult response2;
        // Branches on the HTTP status: 200 carries a profile body; 204, status 0 and any other
        // code each disconnect in their own way.
        switch ((response2 = SessionLookup.buildRequestUrl(this.session, lowerCasedName, serverHash, null)).getStatusCode()) {
            case 200: {
                PlayerProfile3 playerProfileRes = SessionLookup.parseLookupResult(response2.getBodyAsString());
                String name = playerProfileRes.getName();
                // Both name and UUID are required. A missing name appends the label to the
                // message; a missing UUID appends the looked-up name.
                if (name == null) {
                    LoginPacketHelper.disconnect(this.player, decryptString33(string33Index & string33IndexMask, string33Key) + lowerCasedName);
                    return;
                }
                UUID uuid = playerProfileRes.getUuid();
                if (uuid == null) {
                    LoginPacketHelper.disconnect(this.player, decryptString34(string34Index, string34Key ^ string34KeyMask) + name);
                    return;
                }
                // With no stored profile, a new one is registered with false (registerFlag is 0);
                // a null return means registration failed and the login stops.
                if (sourceResult == null) {
                    AccountProfile profile = accountSession.register(name, uuid, null, registerFlag != 0);
                    if (profile == null) {
                        LoginPacketHelper.disconnect(this.player, Messenger2.translate(Message2.PROFILE_ERROR, new Object[registerFailedArgCount]));
                        return;
                    }
                    sourceResult = profile;
                }
                // accountName starts as the looked-up name and changes only through resolveName
                // when name-change support is on.
                String accountName = name;
                // The host-address form of the remote IP feeds updateIdentity or verifyPremium and
                // is appended to both pending-map keys.
                InetAddress address = this.remoteAddress.getAddress();
                String ip = address.getHostAddress();
                // With name-change support on, the stored profile gets the new UUID, name and IP.
                // With it off, verifyPremium checks the profile and may replace it, reporting any
                // refusal through the disconnect callback.
                if (nameChangeSupport) {
                    // resolveNameFlag is 131072 (2^17) rotated right by 113 mod 32 = 17 bits,
                    // which is 1, so true is passed.
                    accountName = LoginSettings2.resolveName(name, resolveNameFlag != 0);
                    if (!accountSession.updateIdentity(sourceResult, uuid, name, ip)) {
                        LoginPacketHelper.disconnect(this.player, Messenger2.translate(Message2.PROFILE_ERROR, new Object[updateFailedArgCount]));
                        return;
                    }
                } else {
                    AccountProfile result = accountSession.verifyPremium(sourceResult, ip, playerProfileRes, s -> LoginPacketHelper.disconnect(player, s));
                    // A null result returns without another disconnect here; any message on this
                    // path is left to the callback passed above.
                    if (result == null) {
                        return;
                    }
                    sourceResult = result;
                }
                // An already logged-in player under accountName gets loadProfileAsync with the
                // SESSION_REPLACED text before the new session is stored.
                AuthPlayer oldPLayer = this.session.getPlayerManager().getPlayer(accountName);
                if (oldPLayer != null && oldPLayer.isLoggedIn()) {
                    oldPLayer.loadProfileAsync(Messenger2.translate(Message2.SESSION_REPLACED, new Object[replacedArgCount]));
                }
                StringPair[] groups = playerProfileRes.getGroups();
                // Takes group 0 when the profile lists any groups; an empty array gives null.
                StringPair selectedGroup = groups.length > 0 ? groups[primaryGroupIndex] : null;
                // The post-task and the handler both use the stored profile's UUID, not the uuid
                // from the lookup.
                Runnable postTask = LoginPacketHelper.updateGameProfileUuid(this.player, accountName, sourceResult.getUuid());
                LoginSessionHandler2 loginSessionHandler = new LoginSessionHandler2(sourceResult, name, sourceResult.getUuid(), LoginEncryptionListener.nameChangedFlag != 0, postTask, this.channel, LoginEncryptionListener.extraSessionFlag != 0, selectedGroup);
                // The handler is stored under two keys, original name + IP and account name + IP,
                // so a later lookup by either finds it. When the names match, the second put
                // rewrites the same key with the same handler.
                LoginSessions.pending.put(this.session2.getName() + address.getHostAddress(), loginSessionHandler);
                LoginSessions.pending.put(accountName + address.getHostAddress(), loginSessionHandler);
                // Finishes the login under accountName using the packet kept in session2, after
                // the handler is in place.
                LoginPacketHelper.completeLogin(player, accountName, session2.getPacket());
                break;
            }
            case HttpURLConnection.HTTP_NO_CONTENT: {
                // Example: with name-change support off and no stored profile, the reason is
                // NO_PREMIUM_ACCOUNT. With support on, or with a stored premium profile, it is
                // PREMIUM_LOOKUP_FAILED.
                String reason = !nameChangeSupport && (sourceResult == null || !sourceResult.isPremium()) ? Messenger2.translate(Message2.NO_PREMIUM_ACCOUNT, new Object[noPremiumArgCount]) : Messenger2.translate(Message2.PREMIUM_LOOKUP_FAILED, new Object[lookupFailedArgCount]);
                LoginPacketHelper.disconnect(this.player, reason);
                break;
            }
            case 0: {
                // Status 0 is handled apart from other codes: an error disconnect, plus a severe
                // log line naming the label and the code.
                LoginPacketHelper.disconnectWithError(this.player, decryptString29(string29Index, string29Key));
                Logger2.severe(decryptString30(string30Index, string30Key ^ string30KeyMask) + lowerCasedName + decryptString31(string31Index, string31Key) + response2.getStatusCode() + decryptString32(string32Index & string32IndexMask, string32Key));
                break;
            }
            default: {
                // Any other status gives an error disconnect and logs the code between two fixed
                // fragments.
                LoginPacketHelper.disconnectWithError(this.player, decryptString35(string35Index & string35IndexMask, string35Key));
                Logger2.severe(decryptString36(string36Index, string36Key ^ string36KeyMask) + response2.getStatusCode() + decryptString37(string37Index, string37Key));
            }
        }
    }

    /**
     * Returns true only when the returned data checks out. Every false path has already
     * disconnected the player, and process stops on false.
     */
    private boolean verifyEncryptionResponse(EncryptedPacketMessage encryptedPacket) {
        byte[] signature;
        try {
            // Only versions from 1.19 up to but not including 1.19.3 read the response as an
            // Either (field 0); every other version reads byte-array field 1 directly.
            if (BukkitVersion.getVersion().isNewerOrEqual(BukkitVersion.v1_19) && BukkitVersion.getVersion().isOlder(BukkitVersion.v1_19_3)) {
                Either signature2 = packetEvent.getPacket().getSpecificModifier(Either.class).read(eitherFieldIndex);
                ProfileKeyVerifier context = encryptedPacket.getContext();
                // With a verifier present, the right side (a salted signature) is required. A
                // valid signature returns true here, skipping the private-key nonce comparison
                // further down.
                if (context != null) {
                    Optional right = signature2.right();
                    if (!right.isPresent()) {
                        LoginPacketHelper.disconnect(this.player, decryptString6(string6Index, string6Key ^ string6KeyMask));
                        Logger2.warning(decryptString7(string7Index, string7Key ^ string7KeyMask) + encryptedPacket.getLabel() + decryptString8(string8Index, string8Key ^ string8KeyMask) + this.player.getAddress() + decryptString9(string9Index, string9Key ^ string9KeyMask));
                        // missingSaltSignatureResult is 0, so false is returned after the warning
                        // naming the label and address.
                        return missingSaltSignatureResult != 0;
                    }
                    // EncodedPayload.readFrom splits the right value into the signature bytes and
                    // their salt.
                    EncodedPayload encodedPayload = EncodedPayload.readFrom(right.get());
                    byte[] signature3 = encodedPayload.getData();
                    // The signed data is [stored payload, salt] in that order: 2 parts at indices
                    // 0 and 1.
                    byte[][] signedParts = new byte[signedPartsCount][];
                    signedParts[nonceIndex] = encryptedPacket.getPayload();
                    signedParts[saltIndex] = encodedPayload.getSalt();
                    // A failed check disconnects and returns false, because invalidSignatureResult
                    // is 0.
                    if (!context.verifyData(signature3, signedParts)) {
                        LoginPacketHelper.disconnect(this.player, decryptString10(string10Index, string10Key ^ string10KeyMask));
                        return invalidSignatureResult != 0;
                    }
                    return validSignatureResult != 0;
                }
                // Without a verifier, the left side must carry the encrypted nonce bytes, which
                // then go through the same comparison as older versions.
                Optional left = signature2.left();
                if (!left.isPresent()) {
                    LoginPacketHelper.disconnect(this.player, decryptString11(string11Index, string11Key ^ string11KeyMask));
                    Logger2.warning(decryptString12(string12Index, string12Key ^ string12KeyMask) + encryptedPacket.getLabel() + decryptString13(string13Index, string13Key) + this.player.getAddress() + decryptString14(string14Index, string14Key));
                    return missingNonceResult != 0;
                }
                signature = (byte[]) left.get();
            } else {
                signature = (byte[]) packetEvent.getPacket().getByteArrays().read(nonceFieldIndex);
            }
            byte[] expectedSignature = encryptedPacket.getPayload();
            // The nonce passes only if the private-key result equals the stored payload byte for
            // byte, including its length.
            if (!Arrays.equals(expectedSignature, KeyUtils.encryptWithPrivateKey(this.keyPair, signature))) {
                LoginPacketHelper.disconnect(this.player, decryptString15(string15Index & string15IndexMask, string15Key));
                // The warning dumps the expected payload and the raw bytes received, both with
                // Arrays.toString.
                Logger2.warning(decryptString16(string16Index & string16IndexMask, string16Key) + encryptedPacket.getLabel() + decryptString17(string17Index, string17Key) + this.player.getAddress() + decryptString18(string18Index, string18Key ^ string18KeyMask) + Arrays.toString(expectedSignature) + decryptString19(string19Index, string19Key ^ string19KeyMask) + Arrays.toString(signature));
                return nonceMismatchResult != 0;
            }
            return nonceMatchResult != 0;
        } catch (Exception e) {
            LoginPacketHelper.disconnect(this.player, decryptString20(string20Index, string20Key ^ string20KeyMask));
            if (!(e instanceof GeneralSecurityException)) {
                Logger2.severe(decryptString21(string21Index & string21IndexMask, string21Key));
            }
            return verifyErrorResult != 0;
        }
    }

    /**
     * Installs the secret on the player's network manager. The channel pipeline must already hold
     * a handler with a fixed table name; otherwise the player is disconnected and false returns
     * before anything changes.
     */
    private boolean enableEncryption(SecretKey secretKey) {
        try {
            Object networkManager = LoginPacketHelper.getPlayerHandle(this.player);
            Channel channel = LoginPacketHelper.getChannel(networkManager);
            if (channel.pipeline().get(decryptString22(string22Index, string22Key ^ string22KeyMask)) == null) {
                LoginPacketHelper.disconnect(this.player, decryptString23(string23Index, string23Key ^ string23KeyMask));
                return missingHandlerResult != 0;
            }
            // The static block fixed setSecretMethod's shape: a null encryptFunction means the
            // method takes the SecretKey itself.
            if (LoginEncryptionListener.encryptFunction == null) {
                LoginEncryptionListener.setSecretMethod.invoke(networkManager, secretKey);
            } else {
                // Otherwise two Ciphers are built from the same key through encryptFunction(mode,
                // key), with mode 2 for decrypting, which is Integer.reverse(1073741824) and
                // Cipher.DECRYPT_MODE.
                Object[] decryptArgs = new Object[decryptCipherArgCount];
                decryptArgs[decryptCipherModeArgIndex] = decryptMode;
                decryptArgs[decryptCipherKeyArgIndex] = secretKey;
                Object decryptCipher = encryptFunction.invoke(null, decryptArgs);
                Object[] encryptArgs = new Object[encryptCipherArgCount];
                // encryptMode is Integer.reverse(Integer.MIN_VALUE) = 1, Cipher.ENCRYPT_MODE; the
                // key sits at index 1, which is 128 rotated right by 103 mod 32 = 7.
                encryptArgs[encryptCipherModeArgIndex] = encryptMode;
                encryptArgs[encryptCipherKeyArgIndex] = secretKey;
                Object encryptCipher = encryptFunction.invoke(null, encryptArgs);
                // The pair is passed decrypt cipher first and encrypt cipher second; Method.invoke
                // spreads the Object[] over the two Cipher parameters, so the order must stay as
                // is.
                Object[] cipherArgs = new Object[cipherPairArgCount];
                cipherArgs[decryptCipherArgIndex] = decryptCipher;
                cipherArgs[encryptCipherArgIndex] = encryptCipher;
                LoginEncryptionListener.setSecretMethod.invoke(networkManager, cipherArgs);
            }
            return encryptionEnabledResult != 0;
        } catch (Exception e) {
            // Reflection or cipher errors disconnect the player, are logged with the exception,
            // and return false (encryptionErrorResult is 0).
            LoginPacketHelper.disconnect(this.player, decryptString24(string24Index, string24Key ^ string24KeyMask));
            Logger2.error(decryptString25(string25Index, string25Key), e);
            return encryptionErrorResult != 0;
        }
    }

    static {
        // Order matters: every index, key and count is set first, the arrays are sized from the
        // counts, the ciphertexts are written, and only then may a string call run. Rotations are
        // written as x >>> n | x << -n (~n + 1 equals -n), which rotates right by n mod 32.
        string38Key = Long.reverse(-3661638066968111706L);
        sharedSecretFieldIndex = Integer.reverse(0);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1, while
        // Integer.reverse(0) stays 0.
        string26Index = Integer.reverse(Integer.MIN_VALUE);
        string26Key = Long.reverse(3255890960672970150L);
        string26KeyMask = Long.reverse(-2305843009213693952L);
        // 1024 rotated right by 137 mod 32 = 9 bits is 2, the index for string 27.
        string27Index = (1024 >>> 137 | 1024 << ~137 + 1) & ~0;
        string27Key = Long.reverse(3255890960672970150L);
        string27KeyMask = Long.reverse(-2305843009213693952L);
        // 98304 is 3 × 32768, so rotating right by 15 gives 3, the index for string 28.
        string28Index = 98304 >>> 15 | 98304 << ~15 + 1;
        string28Key = Long.reverse(3255890960672970150L);
        string28KeyMask = Long.reverse(-2305843009213693952L);
        string33Index = Integer.reverse(536870912);
        string33IndexMask = -1 >>> 94 | -1 << ~94 + 1;
        string33Key = Long.reverse(-3661638066968111706L);
        string34Index = (-1610612736 >>> 125 | -1610612736 << ~125 + 1) & ~0;
        string34Key = Long.reverse(3255890960672970150L);
        string34KeyMask = Long.reverse(-2305843009213693952L);
        registerFlag = Integer.reverse(0);
        registerFailedArgCount = Integer.reverse(0);
        resolveNameFlag = 131072 >>> 113 | 131072 << ~113 + 1;
        updateFailedArgCount = (0 >>> 163 | 0 << ~163 + 1) & ~0;
        replacedArgCount = Integer.reverse(0);
        primaryGroupIndex = Integer.reverse(0);
        nameChangedFlag = 0 >>> 26 | 0 << -26;
        extraSessionFlag = 0 >>> 218 | 0 << ~218 + 1;
        lookupFailedArgCount = 0 >>> 77 | 0 << -77;
        noPremiumArgCount = Integer.reverse(0);
        string29Index = Integer.reverse(1610612736);
        string29Key = Long.reverse(-3661638066968111706L);
        string30Index = Integer.reverse(-536870912);
        string30Key = Long.reverse(3255890960672970150L);
        string30KeyMask = Long.reverse(-2305843009213693952L);
        string31Index = Integer.reverse(268435456);
        string31Key = Long.reverse(-3661638066968111706L);
        string32Index = 9216 >>> 234 | 9216 << ~234 + 1;
        string32IndexMask = Integer.reverse(-1);
        string32Key = Long.reverse(-3661638066968111706L);
        string35Index = Integer.reverse(1342177280);
        string35IndexMask = Integer.reverse(-1);
        string35Key = Long.reverse(-3661638066968111706L);
        string36Index = 23068672 >>> 245 | 23068672 << -245;
        string36Key = Long.reverse(3255890960672970150L);
        string36KeyMask = Long.reverse(-2305843009213693952L);
        string37Index = 6144 >>> 233 | 6144 << -233;
        string37Key = Long.reverse(-3661638066968111706L);
        eitherFieldIndex = Integer.reverse(0);
        string6Index = (3328 >>> 168 | 3328 << ~168 + 1) & ~0;
        string6Key = Long.reverse(3255890960672970150L);
        string6KeyMask = Long.reverse(-2305843009213693952L);
        string7Index = 224 >>> 196 | 224 << ~196 + 1;
        string7Key = Long.reverse(3255890960672970150L);
        string7KeyMask = Long.reverse(-2305843009213693952L);
        string8Index = Integer.reverse(-268435456);
        string8Key = Long.reverse(3255890960672970150L);
        string8KeyMask = Long.reverse(-2305843009213693952L);
        string9Index = Integer.reverse(134217728);
        string9Key = Long.reverse(3255890960672970150L);
        string9KeyMask = Long.reverse(-2305843009213693952L);
        missingSaltSignatureResult = 0 >>> 114 | 0 << -114;
        // 8 rotated right by 194 mod 32 = 2 bits is 2, the number of signed parts.
        signedPartsCount = 8 >>> 194 | 8 << ~194 + 1;
        nonceIndex = Integer.reverse(0);
        saltIndex = Integer.reverse(Integer.MIN_VALUE);
        string10Index = Integer.reverse(-2013265920);
        string10Key = Long.reverse(3255890960672970150L);
        string10KeyMask = Long.reverse(-2305843009213693952L);
        invalidSignatureResult = 0 >>> 238 | 0 << -238;
        validSignatureResult = (256 >>> 168 | 256 << -168) & ~0;
        string11Index = Integer.reverse(1207959552);
        string11Key = Long.reverse(3255890960672970150L);
        string11KeyMask = Long.reverse(-2305843009213693952L);
        string12Index = 1275068416 >>> 250 | 1275068416 << ~250 + 1;
        string12Key = Long.reverse(3255890960672970150L);
        string12KeyMask = Long.reverse(-2305843009213693952L);
        string13Index = (-2147483646 >>> 157 | -2147483646 << ~157 + 1) & ~0;
        string13Key = Long.reverse(-3661638066968111706L);
        string14Index = 88080384 >>> 54 | 88080384 << -54;
        string14Key = Long.reverse(-3661638066968111706L);
        missingNonceResult = Integer.reverse(0);
        nonceFieldIndex = Integer.reverse(Integer.MIN_VALUE);
        string15Index = Integer.reverse(1744830464);
        string15IndexMask = (-1 >>> 187 | -1 << -187) & ~0;
        string15Key = Long.reverse(-3661638066968111706L);
        string16Index = (48234496 >>> 213 | 48234496 << ~213 + 1) & ~0;
        string16IndexMask = Integer.reverse(-1);
        string16Key = Long.reverse(-3661638066968111706L);
        string17Index = (3145728 >>> 209 | 3145728 << -209) & ~0;
        string17Key = Long.reverse(-3661638066968111706L);
        string18Index = (838860800 >>> 153 | 838860800 << ~153 + 1) & ~0;
        string18Key = Long.reverse(3255890960672970150L);
        string18KeyMask = Long.reverse(-2305843009213693952L);
        string19Index = Integer.reverse(1476395008);
        string19Key = Long.reverse(3255890960672970150L);
        string19KeyMask = Long.reverse(-2305843009213693952L);
        nonceMismatchResult = Integer.reverse(0);
        nonceMatchResult = Integer.reverse(Integer.MIN_VALUE);
        string20Index = (216 >>> 227 | 216 << -227) & ~0;
        string20Key = Long.reverse(3255890960672970150L);
        string20KeyMask = Long.reverse(-2305843009213693952L);
        string21Index = 14 >>> 255 | 14 << ~255 + 1;
        string21IndexMask = Integer.reverse(-1);
        string21Key = Long.reverse(-3661638066968111706L);
        verifyErrorResult = (0 >>> 44 | 0 << -44) & ~0;
        string22Index = Integer.reverse(-1207959552);
        string22Key = Long.reverse(3255890960672970150L);
        string22KeyMask = Long.reverse(-2305843009213693952L);
        string23Index = 15728640 >>> 51 | 15728640 << -51;
        string23Key = Long.reverse(3255890960672970150L);
        string23KeyMask = Long.reverse(-2305843009213693952L);
        missingHandlerResult = 0 >>> 89 | 0 << -89;
        decryptCipherArgCount = Integer.reverse(1073741824);
        decryptCipherModeArgIndex = Integer.reverse(0);
        decryptMode = Integer.reverse(1073741824);
        decryptCipherKeyArgIndex = Integer.reverse(Integer.MIN_VALUE);
        encryptCipherArgCount = Integer.reverse(1073741824);
        encryptCipherModeArgIndex = Integer.reverse(0);
        encryptMode = Integer.reverse(Integer.MIN_VALUE);
        encryptCipherKeyArgIndex = (128 >>> 103 | 128 << -103) & ~0;
        // Integer.MIN_VALUE rotated right by 158 mod 32 = 30 bits moves bit 31 to bit 1, giving 2
        // cipher slots.
        cipherPairArgCount = Integer.MIN_VALUE >>> 158 | Integer.MIN_VALUE << ~158 + 1;
        decryptCipherArgIndex = Integer.reverse(0);
        encryptCipherArgIndex = 64 >>> 6 | 64 << ~6 + 1;
        encryptionEnabledResult = Integer.reverse(Integer.MIN_VALUE);
        string24Index = Integer.reverse(-134217728);
        string24Key = Long.reverse(3255890960672970150L);
        string24KeyMask = Long.reverse(-2305843009213693952L);
        string25Index = 8388608 >>> 242 | 8388608 << ~242 + 1;
        string25Key = Long.reverse(-3661638066968111706L);
        encryptionErrorResult = (0 >>> 57 | 0 << -57) & ~0;
        // 1308622848 has bits 30, 27, 26 and 25 set; rotating right by 153 mod 32 = 25 moves them
        // to bits 5, 2, 1 and 0, so the count is 32 + 4 + 2 + 1 = 39.
        decodedStringCount = 1308622848 >>> 153 | 1308622848 << ~153 + 1;
        // -469762048 is 0xE4000000 (bits 31, 30, 29, 26); reversing gives bits 0, 1, 2, 5, which
        // is 39 again, so both arrays cover indices 0 to 38.
        encodedStringCount = Integer.reverse(-469762048);
        // 1056 rotated right by 69 mod 32 = 5 bits is 1056 / 32 = 33, since its low five bits are
        // 0.
        string0Index = 1056 >>> 69 | 1056 << ~69 + 1;
        string0IndexMask = -1 >>> 79 | -1 << ~79 + 1;
        string0Key = Long.reverse(-3661638066968111706L);
        string1Index = 1140850688 >>> 217 | 1140850688 << -217;
        string1IndexMask = Integer.reverse(-1);
        string1Key = Long.reverse(-3661638066968111706L);
        secretKeyParamCount = 8 >>> 99 | 8 << -99;
        secretKeyParamIndex = 0 >>> 230 | 0 << -230;
        string2Index = Integer.reverse(-1006632960);
        string2IndexMask = Integer.reverse(-1);
        string2Key = Long.reverse(-3661638066968111706L);
        // 1 rotated right by 127 mod 32 = 31 bits equals a left rotation by 1, giving 2
        // parameters.
        cipherParamCount = 1 >>> 127 | 1 << -127;
        firstCipherParamIndex = Integer.reverse(0);
        secondCipherParamIndex = (536870912 >>> 253 | 536870912 << ~253 + 1) & ~0;
        string3Index = Integer.reverse(603979776);
        string3Key = Long.reverse(3255890960672970150L);
        string3KeyMask = Long.reverse(-2305843009213693952L);
        string4Index = 4736 >>> 103 | 4736 << ~103 + 1;
        string4Key = Long.reverse(-3661638066968111706L);
        aliasCount = (16777216 >>> 56 | 16777216 << -56) & ~0;
        aliasIndex = (0 >>> 15 | 0 << ~15 + 1) & ~0;
        string5Index = Integer.reverse(1677721600);
        string5IndexMask = (-1 >>> 110 | -1 << -110) & ~0;
        string5Key = Long.reverse(-3661638066968111706L);
        cipherFactoryParamCount = 32 >>> 68 | 32 << ~68 + 1;
        modeParamIndex = Integer.reverse(0);
        keyParamIndex = (1073741824 >>> 94 | 1073741824 << -94) & ~0;
        // Both sizes come from the counts set just above, so these lines must stay after them.
        decodedStrings2 = new String[decodedStringCount];
        encodedStrings3 = new String[encodedStringCount];
        stringKey = 7325819820777993396L;
        // The eight bytes of masterKey, most significant first, become a DES key exactly as in the
        // decrypting method.
        long masterKey = stringKey ^ 0xA2C39482DD579B3CL;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (masterKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (masterKey << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // batchCount is 1, so the loop runs once with batch 0, which writes all 39 entries
            // from StringDecoder7.
            int batchCount = 1;
            for (int batch = 0; batch < batchCount; batch++) {
                switch (batch) {
                    case 0:
                        encodedStrings3[0] = StringDecoder7.C("", (byte) 30, 67);
                        encodedStrings3[1] = StringDecoder7.E("", (byte) 30, 69);
                        encodedStrings3[2] = StringDecoder7.D("", (byte) 30, 68);
                        encodedStrings3[3] = StringDecoder7.E("", (byte) 30, 69);
                        encodedStrings3[4] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings3[5] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings3[6] = StringDecoder7.C("", (byte) 30, 67);
                        encodedStrings3[7] = StringDecoder7.A("", (byte) 30, 65);
                        encodedStrings3[8] = StringDecoder7.D("", (byte) 30, 68);
                        encodedStrings3[9] = StringDecoder7.B("", (byte) 30, 66);
                        encodedStrings3[10] = StringDecoder7.E("", (byte) 30, 69);
                        encodedStrings3[11] = StringDecoder7.D("", (byte) 30, 68);
                        encodedStrings3[12] = StringDecoder7.A("", (byte) 30, 65);
                        encodedStrings3[13] = StringDecoder7.C("", (byte) 30, 67);
                        encodedStrings3[14] = StringDecoder7.B("", (byte) 30, 66);
                        encodedStrings3[15] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings3[16] = StringDecoder7.C("", (byte) 30, 67);
                        encodedStrings3[17] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings3[18] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings3[19] = StringDecoder7.E("", (byte) 30, 69);
                        encodedStrings3[20] = StringDecoder7.D("", (byte) 30, 68);
                        encodedStrings3[21] = StringDecoder7.D("", (byte) 30, 68);
                        encodedStrings3[22] = StringDecoder7.C("", (byte) 30, 67);
                        encodedStrings3[23] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings3[24] = StringDecoder7.D("", (byte) 30, 68);
                        encodedStrings3[25] = StringDecoder7.D("", (byte) 30, 68);
                        encodedStrings3[26] = StringDecoder7.C("", (byte) 30, 67);
                        encodedStrings3[27] = StringDecoder7.E("", (byte) 30, 69);
                        encodedStrings3[28] = StringDecoder7.C("", (byte) 30, 67);
                        encodedStrings3[29] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings3[30] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings3[31] = StringDecoder7.C("", (byte) 30, 67);
                        encodedStrings3[32] = StringDecoder7.B("", (byte) 30, 66);
                        encodedStrings3[33] = StringDecoder7.C("", (byte) 30, 67);
                        encodedStrings3[34] = StringDecoder7.C("", (byte) 30, 67);
                        encodedStrings3[35] = StringDecoder7.E("", (byte) 30, 69);
                        encodedStrings3[36] = StringDecoder7.B("", (byte) 30, 66);
                        encodedStrings3[37] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings3[38] = StringDecoder7.B("", (byte) 30, 66);
                        break;
                    case 1:
                        encodedStrings3[0] = StringDecoder7.C("", (byte) 30, 67);
                        encodedStrings3[1] = StringDecoder7.D("", (byte) 30, 68);
                        encodedStrings3[2] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings3[3] = StringDecoder7.E("", (byte) 30, 69);
                        encodedStrings3[4] = StringDecoder7.D("", (byte) 30, 68);
                        encodedStrings3[5] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings3[6] = StringDecoder7.D("", (byte) 30, 68);
                        encodedStrings3[7] = StringDecoder7.B("", (byte) 30, 66);
                        encodedStrings3[8] = StringDecoder7.A("", (byte) 30, 65);
                        encodedStrings3[9] = StringDecoder7.A("", (byte) 30, 65);
                        encodedStrings3[10] = StringDecoder7.B("", (byte) 30, 66);
                        encodedStrings3[11] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings3[12] = StringDecoder7.C("", (byte) 30, 67);
                        encodedStrings3[13] = StringDecoder7.D("", (byte) 30, 68);
                        encodedStrings3[14] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings3[15] = StringDecoder7.A("", (byte) 30, 65);
                        encodedStrings3[16] = StringDecoder7.E("", (byte) 30, 69);
                        encodedStrings3[17] = StringDecoder7.D("", (byte) 30, 68);
                        encodedStrings3[18] = StringDecoder7.A("", (byte) 30, 65);
                        encodedStrings3[19] = StringDecoder7.C("", (byte) 30, 67);
                        encodedStrings3[20] = StringDecoder7.A("", (byte) 30, 65);
                        encodedStrings3[21] = StringDecoder7.B("", (byte) 30, 66);
                        encodedStrings3[22] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings3[23] = StringDecoder7.E("", (byte) 30, 69);
                        encodedStrings3[24] = StringDecoder7.A("", (byte) 30, 65);
                        encodedStrings3[25] = StringDecoder7.D("", (byte) 30, 68);
                        encodedStrings3[26] = StringDecoder7.E("", (byte) 30, 69);
                        encodedStrings3[27] = StringDecoder7.B("", (byte) 30, 66);
                        encodedStrings3[28] = StringDecoder7.A("", (byte) 30, 65);
                        encodedStrings3[29] = StringDecoder7.E("", (byte) 30, 69);
                        encodedStrings3[30] = StringDecoder7.B("", (byte) 30, 66);
                        encodedStrings3[31] = StringDecoder7.B("", (byte) 30, 66);
                        encodedStrings3[32] = StringDecoder7.C("", (byte) 30, 67);
                        encodedStrings3[33] = StringDecoder7.C("", (byte) 30, 67);
                        encodedStrings3[34] = StringDecoder7.C("", (byte) 30, 67);
                        encodedStrings3[35] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings3[36] = StringDecoder7.E("", (byte) 30, 69);
                        encodedStrings3[37] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings3[38] = StringDecoder7.F("", (byte) 30, 70);
                        break;
                    case 2:
                        encodedStrings3[0] = StringDecoder7.D("", (byte) 30, 68);
                        break;
                    case 4:
                        encodedStrings3[0] = StringDecoder7.D("", (byte) 30, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure while filling the table is rethrown unchecked and fails class
            // initialization, so no string call can run against a partly filled table.
            throw rethrowUnchecked(throwable);
        }
        // This is the first string call, and it must follow the table fill above.
        baseName = LoginEncryptionListener.decryptString0(string0Index & string0IndexMask, string0Key);
        // Searches the network-manager class for the method that installs encryption, first trying
        // one that takes a single SecretKey under a table-given name.
        Class networkManagerClass = MinecraftReflection.getNetworkManagerClass();
        try {
            FuzzyReflection clazz = FuzzyReflection.fromClass(networkManagerClass);
            String string = LoginEncryptionListener.decryptString1(string1Index & string1IndexMask, string1Key);
            Class[] classArray = new Class[secretKeyParamCount];
            classArray[secretKeyParamIndex] = SecretKey.class;
            LoginEncryptionListener.setSecretMethod = clazz.getMethodByParameters(string, classArray);
        } catch (IllegalArgumentException ex) {
            FuzzyReflection clazz = FuzzyReflection.fromClass(networkManagerClass);
            String string = LoginEncryptionListener.decryptString2(string2Index & string2IndexMask, string2Key);
            Class[] classArray = new Class[cipherParamCount];
            classArray[firstCipherParamIndex] = Cipher.class;
            classArray[secondCipherParamIndex] = Cipher.class;
            LoginEncryptionListener.setSecretMethod = clazz.getMethodByParameters(string, classArray);
            String minecraftPackage = LoginEncryptionListener.decryptString3(string3Index, string3Key ^ string3KeyMask);
            String qualifiedName = decryptString4(string4Index, string4Key) + minecraftPackage;
            String[] aliases = new String[aliasCount];
            aliases[aliasIndex] = minecraftPackage;
            FuzzyReflection minecraftEncryption = FuzzyReflection.fromClass(MinecraftReflection.getMinecraftClass(qualifiedName, aliases));
            String string2 = LoginEncryptionListener.decryptString5(string5Index & string5IndexMask, string5Key);
            Class[] classArray2 = new Class[cipherFactoryParamCount];
            classArray2[modeParamIndex] = int.class;
            classArray2[keyParamIndex] = Key.class;
            // encryptFunction is set only here, which is what tells enableEncryption to build the
            // ciphers itself.
            LoginEncryptionListener.encryptFunction = minecraftEncryption.getMethodByParameters(string2, classArray2);
        }
    }

    /**
     * Throws any Throwable without declaring it. T is inferred as RuntimeException at the call
     * site, so checked exceptions pass the compiler, and the return type lets callers write throw
     * rethrowUnchecked(t).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Per-call-site memo: each cell holds either the resolved object or the LinkageError raised
     * while resolving it, so a failed link fails the same way on every later call instead of being
     * retried.
     */
    private static final class CallSiteCache {
        /**
         * 40 cells: cell 0 serves decryptString0, cell 1 holds the bootstrap handle, and cell k +
         * 1 serves decryptStringk for k from 1 to 38.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(40);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null lets the first stored result win; reading the cell afterwards
         * returns that winner, so threads that resolved at the same time all use one result.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error, the same instance every time, or returns the stored value.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Runs the bootstrap with (lookup, name, type). The result must be a CallSite whose target
         * type equals boot[2] exactly, which makes the later invokeExact with (int, long) and a
         * String cast valid. Errors pass through; any other Throwable, including the two thrown
         * here, becomes a BootstrapMethodError, which callers catch as a LinkageError and cache.
         */
        static Object site(MethodHandle bootstrap, Object... boot) {
            try {
                Object instance = bootstrap.invokeWithArguments(boot);
                if (!(instance instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)instance).getTarget().type().equals(boot[2])) {
                    throw new WrongMethodTypeException();
                }
                return instance;
            } catch (Error e) {
               throw e;
            } catch (Throwable t) {
               throw new BootstrapMethodError(t);
            }
        }

        /**
         * Variant for bootstraps yielding a plain value. It needs at least two parameters with a
         * Lookup first, then passes the bootstrap's result through identity on the class in
         * boot[2], which converts it or throws; any other shape gives a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... boot) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) boot[2]).invoke(bootstrap.invokeWithArguments(boot));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
               throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective failure into a LinkageError. A LinkageError cause is returned as is.
         * Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to
         * IllegalAccessError, NoSuchMethodError and NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError. The attached cause is the inner cause, or the exception
         * itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    error = new IllegalAccessError(cause.getMessage());
                }
                if (cause instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(cause.getMessage());
                }
                if (cause instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(cause.getMessage());
                }
                error.initCause(cause.getCause() == null ? cause : cause.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked; the string methods use it so a Throwable
         * from invokeExact leaves them unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Resolves its call site once through cell 0, then invokes the target with (index, key). The
     * argument types must stay int and long, because invokeExact has to match decryptSiteType
     * exactly. A link failure is cached, so later calls rethrow it.
     */
    private static String decryptString0(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(0);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(0, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Looks up the bootstrap handle once and keeps it in cell 1. A ReflectiveOperationException is
     * converted by failure() before caching, so callers only ever see a LinkageError, which their
     * catch blocks store in their own cells.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(LoginEncryptionListener.class, "", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException ge) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(ge));
            } catch (LinkageError ge) {
                cache = CallSiteCache.keep(1, null, ge);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object: the shape findStatic must find for the
     * bootstrap, matching c.
     */
    private static java.lang.invoke.MethodType bootstrapMethodType() {
        Class<?>[] params = { java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class };
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, params);
    }

    /**
     * (int, long) returning String, the type every string call site is checked against and invoked
     * with.
     */
    private static java.lang.invoke.MethodType decryptSiteType() {
        Class<?>[] params = { int.class, long.class };
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, params);
    }

    /**
     * Same steps as decryptString0, in cell 2. Used in the static block for the SecretKey method
     * name; string1Index is 34, since 1140850688 has bits 30 and 26 set and rotating right by 25
     * leaves bits 5 and 1.
     */
    private static String decryptString1(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(2);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(2, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 3; names the two-Cipher method in the fallback. string2Index is
     * Integer.reverse(0xC4000000) = 35, as bits 31, 30 and 26 become 0, 1 and 5.
     */
    private static String decryptString2(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(3);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(3, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 4; gives the class-name part that is both appended to the prefix and passed as the
     * alias.
     */
    private static String decryptString3(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(4);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(4, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 5; gives the prefix of that qualified class name, placed before the part from cell 4.
     */
    private static String decryptString4(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(5);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(5, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 6; names the (int, Key) cipher factory method on the resolved class.
     */
    private static String decryptString5(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(6);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(6, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 7; the disconnect text used when the Either has no salt signature.
     */
    private static String decryptString6(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(7);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(7, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 8; the opening fragment of the missing-signature warning, placed before the label.
     */
    private static String decryptString7(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(8);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(8, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 9; the fragment between the label and the address in that warning.
     */
    private static String decryptString8(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(9);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(9, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 10; the closing fragment of that warning, after the address.
     */
    private static String decryptString9(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(10);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(10, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 11; the disconnect text for a signature that verifyData rejects.
     */
    private static String decryptString10(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(11);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(11, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 12; the disconnect text used when the Either carries no nonce bytes.
     */
    private static String decryptString11(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(12);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(12, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 13; the opening fragment of the missing-nonce warning, before the label.
     */
    private static String decryptString12(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(13);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(13, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 14; the fragment between the label and the address. Its caller passes the unmasked key,
     * which equals the masked keys after their ^ 7.
     */
    private static String decryptString13(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(14);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(14, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 15; the closing fragment of the missing-nonce warning.
     */
    private static String decryptString14(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(15);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(15, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 16; the disconnect text for a nonce that does not match the stored payload.
     */
    private static String decryptString15(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(16);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(16, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 17; the opening fragment of the mismatch warning, before the label.
     */
    private static String decryptString16(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(17);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(17, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 18; the fragment between the label and the address in that warning.
     */
    private static String decryptString17(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(18);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(18, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 19; the fragment before the dump of the expected payload.
     */
    private static String decryptString18(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(19);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(19, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 20; the fragment before the dump of the bytes received.
     */
    private static String decryptString19(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(20);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(20, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 21; the disconnect text for any exception thrown during verification.
     */
    private static String decryptString20(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(21);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(21, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 22; the severe log text for verification failures that are not
     * GeneralSecurityException.
     */
    private static String decryptString21(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(22);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(22, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 23; the name of the pipeline handler that must exist before encryption is enabled.
     */
    private static String decryptString22(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(23);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(23, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 24; the disconnect text used when that handler is absent.
     */
    private static String decryptString23(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(24);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(24, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 25; the disconnect text used when enabling encryption throws.
     */
    private static String decryptString24(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(25);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(25, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 26; the error log text written together with that exception.
     */
    private static String decryptString25(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(26);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(26, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 27; the algorithm name handed to SecretKeySpec, fetched with index 1.
     */
    private static String decryptString26(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(27);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(27, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 28; the disconnect text used when the private-key step throws; string27Index is 2.
     */
    private static String decryptString27(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(28);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(28, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 29; the first argument to the digest sent to SessionLookup; string28Index is 3.
     */
    private static String decryptString28(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(29);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(29, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 30; the error disconnect text for status 0.
     */
    private static String decryptString29(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(30);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(30, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 31; the opening of the status-0 log line, before the label.
     */
    private static String decryptString30(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(31);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(31, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 32; the fragment between the label and the status code.
     */
    private static String decryptString31(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(32);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(32, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 33; the closing fragment of the status-0 log line, after the code.
     */
    private static String decryptString32(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(33);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(33, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 34; the disconnect prefix used when the lookup returns no name, with the label
     * appended.
     */
    private static String decryptString33(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(34);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(34, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 35; the disconnect prefix used when the lookup returns no UUID, with the name appended.
     */
    private static String decryptString34(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(35);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(35, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 36; the error disconnect text for any status other than 200, 204 and 0.
     */
    private static String decryptString35(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(36);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(36, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 37; the log prefix placed before an unexpected status code.
     */
    private static String decryptString36(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(37);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(37, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(37, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 38; the log suffix placed after that code.
     */
    private static String decryptString37(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(38);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(38, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(38, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    /**
     * Cell 39, the last of the 40. It supplies the constructor's first argument, called with index
     * 0.
     */
    private static String decryptString38(int a, long b) {
        CallSiteCache cacheA = CallSiteCache.cells.get(39);
        if (cacheA == null) {
            try {
                cacheA = CallSiteCache.keep(39, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError ge) {
                cacheA = CallSiteCache.keep(39, null, ge);
            }
        }
        try {
            return (String) ((CallSite) cacheA.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }
}
